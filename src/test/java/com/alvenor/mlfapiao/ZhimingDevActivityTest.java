/*
 * Robolectric test that builds zhimingDevActivity001, checks that its list has 99 rows, checks the
 * label and image resource of the first and last rows, and checks that the back image closes the
 * screen.
 */
package com.alvenor.mlfapiao;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.mlfapiao.Activity.zhimingDevActivity001;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer image list. */
@RunWith(RobolectricTestRunner.class)
public class ZhimingDevActivityTest {

    @Test
    public void listsTheNinetyNineImagesInOrderAndBackCloses() {
        zhimingDevActivity001 activity = Robolectric.buildActivity(zhimingDevActivity001.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Only the endpoints are checked: position 0 shows "第1个" with zhiming102, and position 98
        // shows "第99个" with zhiming200.
        assertEquals(99, list.getAdapter().getCount());
        assertRow(list, 0, "第1个", R.drawable.zhiming102);
        assertRow(list, 98, "第99个", R.drawable.zhiming200);

        activity.findViewById(R.id.back_image_view).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the row with no view to recycle. Robolectric's shadow gives the resource id the
     * drawable was loaded from, and the drawable must be a bitmap.
     */
    private static void assertRow(ListView list, int position, String label, int drawable) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(label, ((TextView) row.findViewById(R.id.id_name)).getText().toString());
        ImageView image = row.findViewById(R.id.id_img);
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
