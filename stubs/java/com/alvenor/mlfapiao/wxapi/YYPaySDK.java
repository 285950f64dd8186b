// Stand-in for the maker's pay and sign-in kit (not rebuilt, served by no registry); written from
// this project's calls.
package com.alvenor.mlfapiao.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.wxapi.Bean.WxTokenBean;
import com.alvenor.mlfapiao.wxapi.Bean.WxUserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import okhttp3.Call;

/**
 * STAND-IN for the maker's pay and sign-in kit, which is not rebuilt here. It has only the members
 * the app calls: the WeChat API (the real open SDK), choosing invoices from WeChat's card package,
 * WeChat sign-in, the stored user IDs, and the membership check. It makes no purchase: getVip
 * answers unpaid unless a test sets it with setVip.
 */
public class YYPaySDK {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String SP_NAME = "YYPaySDK";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Hears the end of a WeChat sign-in; WXEntryActivity calls it.
     */
    public static OnWxLoginListener mOnWxLoginListener;

    private static final YYPaySDK sInstance = new YYPaySDK();

    private IWXAPI mApi;
    private Context mApiContext;

    private YYPaySDK() {
    }

    public static YYPaySDK getInstance() {
        return sInstance;
    }

    /**
     * The app's WeChat API, registered with the app id. One is kept per application context (a
     * test run gets a fresh application, and with it a fresh API).
     */
    public IWXAPI getApi() {
        if (mApi == null || mApiContext != MyApp.getContext()) {
            mApiContext = MyApp.getContext();
            mApi = WXAPIFactory.createWXAPI(mApiContext, WX_APP_ID, true);
            mApi.registerApp(WX_APP_ID);
        }
        return mApi;
    }

    /**
     * Opens WeChat's card package to choose invoices: fetches the app token, then the wx_card
     * api_ticket, and sends a signed ChooseCardFromWXCardPackage.Req. WeChat answers to
     * WXEntryActivity.
     */
    public void getInvoice() {
        OkHttpUtils.get().url("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid="
                + WX_APP_ID + "&secret=" + WX_APP_SECRET)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.err("网络错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        WxTokenBean tokenBean = new Gson().fromJson(response, WxTokenBean.class);
                        getTicketAndChoose(tokenBean.getAccess_token());
                    }
                });
    }

    private void getTicketAndChoose(String accessToken) {
        OkHttpUtils.get().url("https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token="
                + accessToken + "&type=wx_card")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.err("网络错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonObject json = new Gson().fromJson(response, JsonObject.class);
                        String ticket = json.get("ticket").getAsString();

                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        req.appId = WX_APP_ID;
                        req.cardType = "INVOICE";
                        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        req.nonceStr = getRandomString(16);
                        req.signType = "SHA1";
                        req.canMultiSelect = "1";
                        req.cardSign = cardSign(ticket, req.appId, req.timeStamp, req.nonceStr, req.cardType);
                        getApi().sendReq(req);
                    }
                });
    }

    /**
     * WeChat's card signature for choosing cards: the values (api_ticket, app_id, time_stamp,
     * nonce_str, card_type; the empty location_id and card_id add nothing) sorted as strings,
     * joined, and SHA1-hashed to lowercase hex.
     */
    static String cardSign(String... values) {
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        StringBuilder joined = new StringBuilder();
        for (String value : sorted) {
            joined.append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs in with WeChat. Without WeChat it only warns. Otherwise the listener is kept and WeChat
     * is asked for an snsapi_userinfo code; WXEntryActivity takes it from there.
     */
    public void loginByWx(Context context, OnWxLoginListener listener) {
        if (!getApi().isWXAppInstalled()) {
            ToastUtil.warning("请先下载安装微信！");
            return;
        }
        mOnWxLoginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        getApi().sendReq(req);
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getWxID(Context context) {
        return sp(context).getString("wxID", "");
    }

    public static void setWxID(Context context, String wxID) {
        sp(context).edit().putString("wxID", wxID).apply();
    }

    public static boolean getLoginByWx(Context context) {
        return sp(context).getBoolean("loginByWx", false);
    }

    public static void setLoginByWx(Context context, boolean loginByWx) {
        sp(context).edit().putBoolean("loginByWx", loginByWx).apply();
    }

    public static String getUserID(Context context) {
        return sp(context).getString("userID", "");
    }

    public static void setUserID(Context context, String userID) {
        sp(context).edit().putString("userID", userID).apply();
    }

    public static String getUserIDNoSD(Context context) {
        return sp(context).getString("userIDNoSD", "");
    }

    public static void setUserIDNoSD(Context context, String userID) {
        sp(context).edit().putString("userIDNoSD", userID).apply();
    }

    /**
     * length random letters and digits.
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Whether the user is a member. The stand-in makes no purchase, so this is false unless a test
     * called setVip.
     */
    public static boolean getVip(Context context) {
        return sp(context).getBoolean("vip", false);
    }

    /**
     * Only tests call this; the stand-in makes no purchase. Stored in the application's
     * preferences, so it lasts for one test run.
     */
    public static void setVip(boolean vip) {
        sp(MyApp.getContext()).edit().putBoolean("vip", vip).apply();
    }

    /**
     * Tells a non-member that a feature needs membership: a dialog with the message and an OK
     * button that closes it.
     */
    public static void checkVIP(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("会员功能")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Hears the end of a WeChat sign-in: the user on success, otherwise a message.
     */
    public interface OnWxLoginListener {
        void result(boolean isSuccess, String msg, WxUserBean user);
    }
}
