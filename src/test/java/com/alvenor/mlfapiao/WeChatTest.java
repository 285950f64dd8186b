/*
 * Robolectric tests of the WeChat paths: importing invoices from WeChat's card package, WeChat
 * login on the settings tab, the user ID, and the pay result screen. Each test resets shared
 * state, starts a local WxApiServer, points OkHttpUtils at its port, then builds MainActivity.
 * WeChat's replies are injected by calling onResp on freshly built WXEntryActivity or
 * WXPayEntryActivity instances. Outcomes are read from the latest toast, stored FaPiaoBean rows
 * and the YYPaySDK preferences. Replies that go through the server finish later, so those checks
 * poll until a toast or flag appears.
 */
package com.alvenor.mlfapiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvenor.mlfapiao.AD.ADSDK;
import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Activity.MainActivity;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Fapiao.ImportEnum;
import com.alvenor.mlfapiao.stubs.WxApiServer;
import com.alvenor.mlfapiao.wxapi.PhoneUtil;
import com.alvenor.mlfapiao.wxapi.WXEntryActivity;
import com.alvenor.mlfapiao.wxapi.WXPayEntryActivity;
import com.alvenor.mlfapiao.wxapi.YYPaySDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat import, login and pay results, and the user ID. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private final WxApiServer server = new WxApiServer();
    private final Context ctx = MyApp.getContext();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the client and activity are set up, so both are made against reset state.
        TestSupport.resetSingletons();
        server.start();
        // Installed before MainActivity is built, so every request from the activity or later
        // callbacks reaches the local server.
        OkHttpUtils.initClient(WxApiServer.client(server.port()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted, so its views are settled before a test touches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A new WXEntryActivity is built for each reply and given the response directly, the same
     * entry WeChat's answer would use.
     */
    private static void answer(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Server replies arrive asynchronously, so this polls until the latest toast equals text; text
     * also labels a timeout.
     */
    private void waitToast(String text) {
        TestSupport.waitUntil(text, () -> text.equals(toast()));
    }

    /**
     * Builds cardItemList as a JSON array. For example, cards("a","b") gives
     * [{"card_id":"a","encrypt_code":"enc_a"},{"card_id":"b","encrypt_code":"enc_b"}].
     */
    private static ChooseCardFromWXCardPackage.Resp cards(String... ids) {
        StringBuilder json = new StringBuilder();
        for (String id : ids) {
            json.append(json.length() == 0 ? "[" : ",").append("{\"card_id\":\"").append(id)
                    .append("\",\"encrypt_code\":\"enc_").append(id).append("\"}");
        }
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        resp.cardItemList = json + "]";
        return resp;
    }

    @Test
    public void weChatImportWarnsWithoutWeChatAndStoresTheChosenInvoices() throws Exception {
        GridView grid = main.findViewById(R.id.id_gridview);
        // No com.tencent.mm package is installed yet, so tapping the WX import cell only warns.
        grid.getAdapter().getView(ImportEnum.WX.ordinal(), null, grid).performClick();
        assertEquals("请先下载安装微信！", toast());

        // Card i is registered with amount 1234*i, which becomes "12.34" or "24.68". Its PDF is
        // generated with a matching QR text, and the PDF bytes are served for that card.
        for (int i = 1; i <= 2; i++) {
            File pdf = TestSupport.invoicePdf(new File(ctx.getCacheDir(), i + ".pdf"),
                    TestSupport.qrText("044001900111", "0000000" + i, "12.34", "20230506"));
            // 2023-05-06 12:00 UTC
            server.registerInvoice("card" + i, 1234 * i, "买方公司", 1683374400L, "0000000" + i,
                    "卖方" + i, "办公用品", Files.readAllBytes(pdf.toPath()));
        }
        // A choice cancelled in WeChat's card package, which answers no cards, imports nothing.
        ChooseCardFromWXCardPackage.Resp cancelled = new ChooseCardFromWXCardPackage.Resp();
        cancelled.errCode = ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        // An invoice whose PDF fails to download is skipped; the rest are still imported.
        server.registerInvoice("card3", 100, "买方公司", 1683374400L, "00000003", "卖方3", "办公用品", null);
        // The failing card sits between two good ones, showing that a failure does not stop later
        // cards and that the toast counts only stored invoices.
        answer(cards("card1", "card3", "card2"));
        waitToast("成功从微信导入2张发票");
        List<FaPiaoBean> beans = FaPiaoBeanSqlUtil.getInstance().searchAll();
        assertEquals(2, beans.size());
        for (FaPiaoBean bean : beans) {
            // Rows come back in no guaranteed order, so the index is recovered from the code's
            // last digit.
            int i = bean.getCodeID().endsWith("1") ? 1 : 2;
            assertEquals("WX", bean.getSrcType());
            assertEquals("0000000" + i, bean.getCodeID());
            assertEquals("2023年05月06日", bean.getCodedate());
            assertEquals("卖方" + i, bean.getCodeSeller());
            assertEquals(i == 1 ? "12.34" : "24.68", bean.getMoneyList().get(0));
            assertTrue(new File(bean.getImgPath()).length() > 0);
        }
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // After a successful import, the bottom navigation has moved to the range tab.
        assertEquals(R.id.id_menu_range, navigation.getSelectedItemId());

        // The server rejects the unknown card id and its error text is toasted. The row count
        // stays 2, so card1 is not stored a second time.
        answer(cards("card1", "nosuchcard"));
        waitToast("invalid card_id");
        assertEquals(2, FaPiaoBeanSqlUtil.getInstance().searchAll().size());
    }

    @Test
    public void weChatLoginFromTheSettingsTab() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
        // Idling lets the settings tab's views exist before the login row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_login_layout).performClick();
        assertEquals("请先下载安装微信！", toast());

        // Reads the signature the open SDK expects for WeChat from its private constant. A
        // com.tencent.mm package signed with it makes the SDK treat WeChat as installed.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(ctx.getPackageManager()).installPackage(weChat);
        // With WeChat present, the click stores the login listener and sends the auth request, so
        // the replies below reach that listener.
        main.findViewById(R.id.id_login_layout).performClick();

        // Denied and cancelled replies both toast "取消登录". The toast is reset on each pass, so the
        // check sees only the current reply's toast.
        for (int err : new int[]{ErrCode.ERR_AUTH_DENIED, ErrCode.ERR_USER_CANCEL}) {
            ShadowToast.reset();
            SendAuth.Resp refused = new SendAuth.Resp();
            refused.errCode = err;
            answer(refused);
            assertEquals("取消登录", toast());
        }
        assertFalse(YYPaySDK.getLoginByWx(ctx));
        // A code WeChat's server refuses gives error bodies, not a login.
        SendAuth.Resp expired = new SendAuth.Resp();
        expired.code = "";
        answer(expired);
        waitToast("登录失败！");
        assertFalse(YYPaySDK.getLoginByWx(ctx));

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "c1";
        answer(ok);
        // The server derives the openid from the code; the test asks for the same derivation to
        // know the expected ID.
        String openid = WxApiServer.openidFor("c1");
        TestSupport.waitUntil("login", () -> YYPaySDK.getLoginByWx(ctx));
        // The stored WeChat ID is "wx" plus the openid plus appFlag.
        assertEquals("wx" + openid + ADSDK.appFlag, YYPaySDK.getWxID(ctx));
        assertEquals(WxApiServer.nicknameFor(openid), ((TextView) main.findViewById(R.id.id_login_name)).getText().toString());
        // The shown user ID is whatever getIMEI now returns, which after login depends on the
        // WeChat ID.
        assertEquals(PhoneUtil.getIMEI(ctx), ((TextView) main.findViewById(R.id.id_user_id)).getText().toString());
    }

    @Test
    public void userIdComesFromTheWeChatOpenidWhenLoggedInElseIsAStableRandomId() {
        // Not logged in, the ID is appFlag plus 16 letters or digits. The second call returning
        // the same value shows it is kept, not regenerated.
        String id = PhoneUtil.getIMEI(ctx);
        assertTrue(id, id.matches(ADSDK.appFlag + "[A-Za-z0-9]{16}"));
        assertEquals(id, PhoneUtil.getIMEI(ctx));

        // Once both the WeChat ID and the login flag are stored, the ID is no longer random: it is
        // this fixed value followed by appFlag.
        YYPaySDK.setWxID(ctx, "wxabc" + ADSDK.appFlag);
        YYPaySDK.setLoginByWx(ctx, true);
        assertEquals("f3f82e5529b3c31e" + ADSDK.appFlag, PhoneUtil.getIMEI(ctx));
    }

    /**
     * Returns the activity so callers can check whether the reply closed it.
     */
    private static WXPayEntryActivity pay(int errCode) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void payResultsToastAndCloseTheScreen() {
        // Success toasts and shows a dialog but keeps the screen open until the dialog's positive
        // button is tapped.
        WXPayEntryActivity paid = pay(ErrCode.ERR_OK);
        assertEquals("支付成功!", toast());
        assertFalse(paid.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.isFinishing());

        // Cancel and communication errors close the screen at once, each with its own toast.
        assertTrue(pay(ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("您已取消付款!", toast());
        assertTrue(pay(ErrCode.ERR_COMM).isFinishing());
        assertEquals("付款参数错误!", toast());
    }
}
