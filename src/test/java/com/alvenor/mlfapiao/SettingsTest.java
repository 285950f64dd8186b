/*
 * Drives the settings tab of MainActivity and the web page it opens. Each test builds a fresh
 * activity on the settings tab. It then clicks rows or switches and checks the shown text, the
 * stored preference, the other tab's layout or the started intent. The `tab` helper switches tabs,
 * and going away and back makes the settings views read their values again.
 */
package com.alvenor.mlfapiao;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.alvenor.mlfapiao.Activity.H5WebViewActivity;
import com.alvenor.mlfapiao.Activity.MainActivity;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.wxapi.PhoneUtil;
import com.alvenor.mlfapiao.wxapi.YYPaySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab and the page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Rebuilt for every test in setUp, so no state carries over between tests.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so that database helpers and FileProvider
        // roots come from this test's application and not from an earlier test's.
        TestSupport.resetSingletons();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.id_menu_setting);
    }

    /**
     * Selecting a tab and then idling the main looper lets the tab change and any posted work
     * complete before the caller reads views.
     */
    private void tab(int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowMembershipUserIdAndVersion() {
        assertEquals("未开通", text(R.id.id_vip_state));
        // With no membership, tapping the row opens an alert dialog, and the newest one must carry
        // the membership title.
        main.findViewById(R.id.id_vip_layout).performClick();
        assertEquals("会员功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The user id row shows the same value PhoneUtil reports for the device.
        assertEquals(PhoneUtil.getIMEI(main), text(R.id.id_user_id));
        assertEquals("1.0", PhoneUtil.getAPPVersionName());
        assertEquals("1.0", text(R.id.id_version));

        // The settings tab only picks up the new membership state after it is left and shown
        // again, hence the switch to home and back.
        YYPaySDK.setVip(true);
        tab(R.id.id_menu_home);
        tab(R.id.id_menu_setting);
        assertEquals("已开通", text(R.id.id_vip_state));
    }

    @Test
    public void searchSwitchHidesTheListsSearchBar() {
        ((Switch) main.findViewById(R.id.id_search_switch)).performClick();
        // One click on the switch leaves the stored search preference false, and the list tab
        // reads that preference when it lays out.
        assertFalse(DataUtil.getShowSearch(main));
        tab(R.id.id_menu_range);
        assertEquals(View.GONE, main.findViewById(R.id.id_search_layout).getVisibility());
    }

    @Test
    public void privacyPolicyOpensTheShippedPageUnderItsTitle() throws Exception {
        main.findViewById(R.id.id_privacy_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        main.getAssets().open(url.substring("file:///android_asset/".length())).close();

        H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get();
        View bar = page.findViewById(R.id.id_title_bar);
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the title bar may carry the page title.
        bar.findViewsWithText(found, "隐私政策", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // findViewsWithText appends to the list already holding the title view at index 0, so the
        // view described as back lands at index 1.
        bar.findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(1).performClick();
        assertTrue(page.isFinishing());
    }
}
