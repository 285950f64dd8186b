/*
 * Checks what starting MainActivity does. The first test covers a normal start: the three bottom
 * tabs, the home grid, the first-open flag and EventBus registration across a recreation. The
 * second test covers a start with the debuggable flag cleared, which must end with the activity
 * finishing.
 */
package com.alvenor.mlfapiao;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.GridView;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Activity.MainActivity;
import com.alvenor.mlfapiao.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreeTabsAndTheHomeGridAndClearsTheFirstOpenFlag() {
        // A fresh Robolectric application has no stored data, so the first-open flag must still
        // read true before the activity exists.
        assertTrue(DataUtil.getFirstData(MyApp.getContext()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Running the main looper's queued tasks lets any work the activity posted during setup
        // finish before its views are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals("首页", navigation.getMenu().getItem(0).getTitle().toString());
        assertEquals("发票", navigation.getMenu().getItem(1).getTitle().toString());
        assertEquals("设置", navigation.getMenu().getItem(2).getTitle().toString());
        // The home tab must be the one selected on start.
        assertEquals(R.id.id_menu_home, navigation.getSelectedItemId());
        GridView grid = activity.findViewById(R.id.id_gridview);
        // The home grid's adapter must hold six entries.
        assertEquals(6, grid.getAdapter().getCount());
        // Starting the activity is what turns the first-open flag to false, so a second start
        // would not be treated as a first open.
        assertFalse(DataUtil.getFirstData(MyApp.getContext()));
        assertFalse(activity.isFinishing());

        // Recreated, as on rotation: the old activity leaves EventBus and the new one joins it.
        controller.recreate();
        // The destroyed instance must have unregistered; otherwise EventBus would keep delivering
        // events to it.
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void aBuildThatIsNotDebuggableFailsTheSignatureCheckAndExits() {
        // Clearing the debuggable bit on the shared application info before setup sends the
        // activity down its non-debug check path, and the test expects that path to finish it.
        MyApp.getContext().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
