/*
 * Receives WeChat callbacks for two flows and finishes itself after each one. For invoices chosen
 * from the WeChat card package, it fetches an app access token and asks the batch invoice endpoint
 * for their details. It then downloads each invoice PDF in turn, renders its first page to an
 * image and saves a record through FaPiaoBeanSqlUtil. For login, it trades the auth code for a
 * token and openid, loads the user profile and reports the outcome to YYPaySDK.mOnWxLoginListener.
 * The download queue and its counter are static fields, and an EventBus ShowFapiaoBean event plus
 * a toast mark the end of an import.
 */
package com.alvenor.mlfapiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvenor.mlfapiao.AD.ADSDK;
import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Bean.ShowFapiaoBean;
import com.alvenor.mlfapiao.Fapiao.FaPiaoSDK;
import com.alvenor.mlfapiao.Fapiao.ImportEnum;
import com.alvenor.mlfapiao.Util.ImgUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.alvenor.mlfapiao.wxapi.Bean.WxFaPiaoRes;
import com.alvenor.mlfapiao.wxapi.Bean.WxFapiaoList;
import com.alvenor.mlfapiao.wxapi.Bean.WxTokenBean;
import com.alvenor.mlfapiao.wxapi.Bean.WxUserBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youyi.yyviewsdklibrary.ArrayGson;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handing the launching intent to the SDK makes it call onReq or onResp on this activity.
        api= WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }


    /**
     * Card package responses are picked out by type first, and every other response is treated as
     * a login result. The activity finishes in every case, while the network work it started goes
     * on in its callbacks.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
            //从微信卡包选择的发票

            ChooseCardFromWXCardPackage.Resp fapiao = (ChooseCardFromWXCardPackage.Resp) resp;
            // cardItemList is a JSON array of the chosen cards and is passed as it is to
            // getInvoiceInfoList, which parses it.
            final String json = fapiao.cardItemList;

            // This moves the token and invoice requests off the callback thread. A cancelled or
            // failed choice imports nothing.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        getToken(json);
                    }
                });
            }

        } else {

            Log.i("TAG-02", "微信分享的第二个回调");
            switch (resp.errCode) {
                // A refused login and a cancelled login report the same message to the listener.
                case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                    if (YYPaySDK.mOnWxLoginListener != null) {
                        YYPaySDK.mOnWxLoginListener.result(false,"取消登录",null);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                    if (YYPaySDK.mOnWxLoginListener != null) {
                        YYPaySDK.mOnWxLoginListener.result(false,"取消登录",null);
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only a SendAuth response starts the token request; an ERR_OK response of any
                    // other type reports nothing.
                    if (resp instanceof SendAuth.Resp) {
                        //返回信息微信登录
                        String code=((SendAuth.Resp) resp).code;
                        requestOpenId(code);
                    }
                    break;
                default:
                    if (YYPaySDK.mOnWxLoginListener != null) {
                        // Other codes put the raw errCode into the failure message.
                        YYPaySDK.mOnWxLoginListener.result(false,"未知错误:"+resp.errCode,null);
                    }
                    break;
            }

        }
        finish();
    }
    /**
     * 请求access_token
     */
    private void requestOpenId(String code) {
        // Exchanges the one-time auth code for a user access token and openid.
        String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
                + "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        OkHttpUtils.get().url(URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (YYPaySDK.mOnWxLoginListener != null) {
                            YYPaySDK.mOnWxLoginListener.result(false,"网络错误！",null);
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson();
                        WxTokenBean wxTokenBean=gson.fromJson(response,WxTokenBean.class);
                        // Chains the profile request from this callback, so the login listener
                        // hears the outcome only when getUserInfo's reply arrives.
                        getUserInfo(wxTokenBean.getAccess_token(),wxTokenBean.getOpenid());
                    }
                });
    }

    /**
     * 获取微信的个人信息
     */
    private void getUserInfo(String access_token,String openid){
        String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
                + "&openid=" + openid;
        OkHttpUtils.get().url(USER_INFO_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (YYPaySDK.mOnWxLoginListener != null) {
                            YYPaySDK.mOnWxLoginListener.result(false,"网络错误！",null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson();
                        WxUserBean userBean=gson.fromJson(response,WxUserBean.class);
                        // An error body, e.g. for an expired code, carries no openid.
                        if(userBean.getOpenid()==null){
                            if (YYPaySDK.mOnWxLoginListener != null) {
                                YYPaySDK.mOnWxLoginListener.result(false,"登录失败！",null);
                            }
                        }else if(YYPaySDK.mOnWxLoginListener!=null){
                            // The reported openid gets a wx prefix and an appFlag suffix. Example:
                            // raw openid abc with appFlag F becomes wxabcF. If no listener is set,
                            // a successful profile is dropped.
                            userBean.setOpenid("wx"+userBean.getOpenid()+ADSDK.appFlag);
                            YYPaySDK.mOnWxLoginListener.result(true,"",userBean);
                        }
                    }
                });
    }

    /**
     * Runs on the background thread started in onResp. A token reply that is not valid JSON shows
     * an error toast; a parsed token goes straight to getInvoiceInfoList.
     */
    public void getToken(final String json) {

        // Invoice lookup uses the app-level client_credential token, not the user OAuth token.
        OkHttpUtils.get().url("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG,e.getMessage());
                        YYSDK.toast(YYSDK.YToastEnum.err,"发票导入失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        WxTokenBean wxTokenBean = null;
                        try {
                            Gson gson = new Gson();
                            wxTokenBean = gson.fromJson(response, WxTokenBean.class);
                            Log.d(TAG,"access token received");

                            getInvoiceInfoList(wxTokenBean.getAccess_token(), json);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            YYSDK.toast(YYSDK.YToastEnum.err,"无法识别！");
                        }

                    }
                });

    }

    public void getInvoiceInfoList(String access_token,String json) {

        ArrayGson arrayGson = new ArrayGson();
        // The chosen cards are rewrapped in a WxFapiaoList, and its JSON form is the body of the
        // batch request.
        ArrayList<WxFapiaoList.ItemListBean> list = arrayGson.fromJsonList(json, WxFapiaoList.ItemListBean.class);

        WxFapiaoList wxFapiaoList = new WxFapiaoList(list);
        Gson gson = new Gson();
        String params = gson.toJson(wxFapiaoList);

        String URL = "https://api.weixin.qq.com/card/invoice/reimburse/getinvoicebatch?access_token=" + access_token;

        OkHttpUtils.postString()
                .url(URL)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        YYSDK.toast(YYSDK.YToastEnum.err,"发票导入失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            ArrayGson arrayGson = new ArrayGson();
                            WxFaPiaoRes wxFaPiaoRes = arrayGson.fromJson(response, WxFaPiaoRes.class);
                            // An errcode of 0 means success; otherwise the server's errmsg is
                            // shown as the toast.
                            if (wxFaPiaoRes.getErrcode() == 0) {

                                item_list = wxFaPiaoRes.getItem_list();
                                // size counts the invoices for the final toast; item_list shrinks
                                // as each item is handled, and a skipped item lowers size.
                                size=item_list.size();
                                if(size>0){
                                    //逐张下载发票
                                    downFapiaoMethod();
                                }else{
                                    YYSDK.toast(YYSDK.YToastEnum.err,"发票导入失败！");
                                }

                            } else {
                                YYSDK.toast(YYSDK.YToastEnum.err,wxFaPiaoRes.getErrmsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            YYSDK.toast(YYSDK.YToastEnum.err,"发票导入失败！");
                        }
                    }
                });
    }

    /**
     * Static, so the download chain does not depend on this activity instance, which onResp
     * finishes right after it starts the import.
     */
    private static List<WxFaPiaoRes.ItemListBean> item_list;
    /**
     * Example: 3 invoices returned, 1 of which yields no image, gives a final toast reporting 2.
     */
    private static int size;
    /**
     * Handles the head of item_list and removes it only inside onResponse, then calls itself
     * again. Downloads therefore run one at a time. A failed download is skipped like a PDF that
     * gives no image, and the chain goes on.
     */
    private void downFapiaoMethod() {
        // An empty queue is the end condition, and it leads to the refresh event and the count
        // toast.
        if(item_list.size()>0) {
            WxFaPiaoRes.ItemListBean itemListBean = item_list.get(0);
            WxFaPiaoRes.ItemListBean.UserInfoBean userInfoBean = itemListBean.getUser_info();
            String url = userInfoBean.getPdf_url();

            YYSDK.toast(YYSDK.YToastEnum.info,"正在下载发票……");

            File file = MyApp.getContext().getFilesDir();
            OkHttpUtils.get().url(url).build()
                    .execute(new FileCallBack(file.getAbsolutePath(), itemListBean.getCard_id() + ".pdf") {
                        @Override
                        public void onError(Call call, Exception e) {
                            onResponse(null);
                        }

                        @Override
                        public void inProgress(float progress, long total) {

                        }

                        @Override
                        public void onResponse(File file) {
                            String fapiaoPath=null;
                            if (file != null) {
                                // Only the first rendered page becomes the stored image.
                                List<Bitmap> list = FaPiaoSDK.getInstance().pdfToBitmaps(file.getAbsolutePath());
                                if (list.size() > 0) {
                                    Bitmap bitmap = list.get(0);
                                    try {
                                        // The PNG is written first, then decoded and converted to
                                        // JPG, and fapiaoPath takes whatever path the converter
                                        // returns. An IOException from creating the file leaves
                                        // fapiaoPath null, so the invoice is skipped.
                                        File fapiaoFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                                        if (!fapiaoFile.exists()) {
                                            new File(fapiaoFile.getParent()).mkdirs();
                                            fapiaoFile.createNewFile();
                                        }
                                        fapiaoPath = ImgUtil.saveBitmapToFilePng(bitmap, fapiaoFile);
                                        fapiaoPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(fapiaoPath), fapiaoPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if(!TextUtils.isEmpty(fapiaoPath)) {
                                List<String> huoList = new ArrayList<>();
                                List<WxFaPiaoRes.ItemListBean.UserInfoBean.InfoBean> infoList = userInfoBean.getInfo();
                                if (infoList != null && infoList.size() > 0) {
                                    // Only the first goods line's name is kept; with no info list,
                                    // the record gets an empty goods list.
                                    huoList.add(infoList.get(0).getName());
                                }
                                List<String> price =new ArrayList<>();
                                // fee is divided by 100 and formatted with two decimals. Example:
                                // 12345 becomes 123.45.
                                price.add(new DecimalFormat("0.00").format(userInfoBean.getFee()/100f));

                                // billing_time is multiplied by 1000 as a long, so large values
                                // cannot overflow int arithmetic before formatting.
                                FaPiaoBean bean = new FaPiaoBean(null, TimeUtils.createID(), ImportEnum.WX.toString(), "0",
                                        fapiaoPath, "", userInfoBean.getBilling_code(),
                                        TimeUtils.getCurrentTimeWx(userInfoBean.getBilling_time() * 1000L), userInfoBean.getTitle(), itemListBean.getPayee(), huoList, null, null, null, price, null, null, "", null, false, false, TimeUtils.getCurrentTime());

                                FaPiaoBeanSqlUtil.getInstance().add(bean);
                            } else {
                                size--;
                            }
                            // Removal happens whether or not a record was saved.
                            item_list.remove(0);
                            downFapiaoMethod();
                        }
                    });
        }else{
                // The event is posted before the toast. An import in which every item was skipped
                // still ends here, with a count of 0.
                EventBus.getDefault().post(new ShowFapiaoBean(true));
            YYSDK.toast(YYSDK.YToastEnum.success,"成功从微信导入"+size+"张发票");
        }
    }
}
