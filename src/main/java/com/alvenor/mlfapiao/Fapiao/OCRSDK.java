/*
 * Recognises an invoice image through an OCR REST service in two chained HTTP calls: startFapiao
 * first fetches an access token, then recognize encodes the image in base64 and posts it with that
 * token. A successful answer becomes a FaPiaoBean, which is saved through FaPiaoBeanSqlUtil and
 * then passed to the listener. An error answer is reported to the same listener. Its source type
 * comes from the shared static DataUtil.codeSrcType, which the caller sets before starting.
 */
package com.alvenor.mlfapiao.Fapiao;

import android.content.Context;

import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.alvenor.mlfapiao.wxapi.PhoneUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Singleton that recognises a VAT invoice image with the OCR REST service: it fetches an access
 * token, posts the image in base64, stores the recognised invoice and reports it to the listener.
 * The listener is called on whatever thread the HTTP callback arrives on.
 */
public class OCRSDK {
    /**
     * Uses the client-credentials grant, with the key pair in the query string; a fresh token is
     * requested for every recognition and none is cached.
     */
    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials"
            + "&client_id=YOUR_OCR_API_KEY&client_secret=YOUR_OCR_SECRET_KEY";
    /**
     * The token is concatenated onto the end of this URL.
     */
    private static final String INVOICE_URL = "https://aip.baidubce.com/rest/2.0/ocr/v1/vat_invoice?access_token=";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final OCRSDK ourInstance = new OCRSDK();

    public static OCRSDK getInstance() {
        return ourInstance;
    }

    private OCRSDK() {
    }

    /**
     * 识别发票
     *
     * @param context
     * @param imgPath  发票图片
     * @param listener 识别结果
     */
    public void startFapiao(Context context, final String imgPath, final OnFapiaoListener listener) {
        // The context argument is not used; all work runs through the two asynchronous callbacks.
        OkHttpUtils.get().url(TOKEN_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        listener.result(false, null, "网络错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // A valid token answer has access_token; any other body is passed on
                        // unchanged as the failure message.
                        JsonObject tokenJson = new Gson().fromJson(response, JsonObject.class);
                        if (tokenJson.has("access_token")) {
                            recognize(tokenJson.get("access_token").getAsString(), imgPath, listener);
                        } else {
                            listener.result(false, null, response);
                        }
                    }
                });
    }

    /**
     * The file is encoded before any request, so an unreadable image fails at once without
     * touching the network.
     */
    private void recognize(String token, final String imgPath, final OnFapiaoListener listener) {
        String image;
        try {
            image = PhoneUtil.fileToBase64String(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
            listener.result(false, null, "无法读取图片！");
            return;
        }
        // The base64 text goes as the form parameter "image".
        OkHttpUtils.post().url(INVOICE_URL + token)
                .addParams("image", image)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        listener.result(false, null, "网络错误！");
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        FaPiaoResBean resBean = gson.fromJson(response, FaPiaoResBean.class);
                        FaPiaoResBean.WordsResultBean words = resBean.getWords_result();
                        // The answer counts as recognised only when words_result is present.
                        if (words == null) {
                            // An error answer carries error_code and error_msg instead.
                            JsonObject errJson = gson.fromJson(response, JsonObject.class);
                            // Falls back to the raw body when the error carries no error_msg.
                            listener.result(false, null, errJson.has("error_msg") ? errJson.get("error_msg").getAsString() : response);
                            return;
                        }
                        // The date is kept as the service gives it, "yyyy年MM月dd日".
                        FaPiaoBean bean = new FaPiaoBean(null, TimeUtils.createID(), DataUtil.codeSrcType, "0", imgPath,
                                words.getInvoiceCode(), words.getInvoiceNum(), words.getInvoiceDate(),
                                words.getPurchaserName(), words.getSellerName(),
                                wordList(words.getCommodityName()), wordList(words.getCommodityType()),
                                wordList(words.getCommodityUnit()), wordList(words.getCommodityNum()),
                                wordList(words.getCommodityAmount()), wordList(words.getCommodityTaxRate()),
                                wordList(words.getCommodityTax()), words.getAmountInFiguers(),
                                null, false, false, TimeUtils.getCurrentTime());
                        // DataUtil.codeSrcType was read when the bean was built above. The bean is
                        // saved before the listener is told, so the listener receives the stored
                        // record.
                        FaPiaoBeanSqlUtil.getInstance().add(bean);
                        listener.result(true, bean, "");
                    }
                });
    }

    /**
     * Each element of a Commodity* column is an object {row, word}; the word is the value. A column
     * the answer leaves out stays null.
     */
    private static List<String> wordList(List<?> column) {
        if (column == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (Object item : column) {
            // For example, {"row":"1","word":"办公用品"} yields 办公用品; an item without word yields the
            // text "null".
            list.add(String.valueOf(((Map<?, ?>) item).get("word")));
        }
        return list;
    }

    /**
     * On success the listener gets true, the saved bean and an empty message; on failure it gets
     * false, null and a reason.
     */
    public interface OnFapiaoListener {
        void result(boolean isSuccess, FaPiaoBean bean, String msg);
    }
}
