/*
 * Shows a chosen image and, when the start button is tapped, sends that image to invoice
 * recognition, then opens the detail screen for the recognized invoice or simply closes on
 * failure. The static crop method stores the image path and starts the activity. onCreate decodes
 * that path into the zoomable view, and onClick runs recognition on a background executor while a
 * loading dialog is up. The recognition callback is moved back onto the UI thread, where it hides
 * the dialog, toasts the outcome and finishes this screen whether recognition succeeded or not.
 */
package com.alvenor.mlfapiao.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Fapiao.OCRSDK;
import com.alvenor.mlfapiao.R;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

public class FaPiaoOcrActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    PhotoView mIdPhotoview;
    TextView mBtStart;
    /**
     * Static so crop can hand the path to the instance it launches without an Intent extra; every
     * instance reads whichever path was stored last.
     */
    private static String mImgPath ;
    private int mRotation;

    /**
     * Stores the path before starting the activity, so the new instance's onCreate already sees it
     * when it decodes the image and onClick sends the same path.
     */
    public static void crop(Context mContext ,String imgPath){
        mImgPath = imgPath;
        mContext.startActivity(new Intent(mContext,FaPiaoOcrActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_ocr);
        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        });
        // decodeFile returns null when the file cannot be decoded as an image, which leaves the
        // view without a bitmap.
        mIdPhotoview.setImageBitmap(BitmapFactory.decodeFile(mImgPath));

    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdPhotoview = findViewById(R.id.id_photoview);
        mBtStart = findViewById(R.id.bt_start);

        mBtStart.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_start){
            // 调用发票识别接口
            try {
                LoadingDialog.show(FaPiaoOcrActivity.this, LoadingDialog.DialogType.CENTER,true,"识别中……");
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread; the dialog, toast and navigation in the
                        // callback are posted through runOnUiThread because views may only be
                        // touched on the UI thread.
                        OCRSDK.getInstance().startFapiao(FaPiaoOcrActivity.this, mImgPath, new OCRSDK.OnFapiaoListener() {
                            @Override
                            public void result(final boolean isSuccess, final FaPiaoBean bean, String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.hidden();
                                        if (isSuccess){
                                            YYSDK.toast(YYSDK.YToastEnum.success,"识别成功！");
                                            Intent intent = new Intent(FaPiaoOcrActivity.this,FaPiaoDetailActivity.class);
                                            // The detail screen receives only the invoice ID under
                                            // the key "faPiaoID", not the bean itself, and this
                                            // screen finishes right after so back does not return
                                            // here.
                                            intent.putExtra("faPiaoID",bean.getFaPiaoID());
                                            startActivity(intent);
                                            FaPiaoOcrActivity.this.finish();
                                        }else {
                                            YYSDK.toast(YYSDK.YToastEnum.err,"识别失败！");
                                            FaPiaoOcrActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

            } catch (Exception e) {
                // The catch covers only exceptions thrown while showing the dialog or queuing the
                // task; anything thrown later inside the background run is not caught here.
                e.printStackTrace();
            }
        }
    }
}
