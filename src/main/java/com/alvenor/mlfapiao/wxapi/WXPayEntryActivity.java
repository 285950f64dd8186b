/*
 * Receives WeChat pay results and turns each into feedback for the user. Success shows a toast and
 * the pay-result dialog and leaves this activity open; cancellation and other failures show an
 * error toast and then finish. Results arrive through handleIntent in onCreate and onNewIntent,
 * which calls onResp.
 */
package com.alvenor.mlfapiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvenor.mlfapiao.Util.LayoutDialogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

/**
 * 微信支付回调
 * */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // setIntent keeps getIntent matching the newest result when the activity is reused.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String extData = ((PayResp)resp).extData;
		switch (resp.getType()) {
			default:
				break;
		}

		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			//支付成功
			ToastUtil.success("支付成功!");
			// The activity is passed to the dialog as its host and is not finished on success.
			LayoutDialogUtil.getInstance().showPayResult(WXPayEntryActivity.this);

		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			//支付取消
			ToastUtil.err("您已取消付款!");
			finish();

		} else {
			//支付错误
			ToastUtil.err("付款参数错误!");
			finish();
		}
	}
}
