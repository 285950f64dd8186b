/*
 * Converts an invoice from a photo, the camera, a picked PDF, or a link in typed text into an
 * image for recognition. doAction stores the source in DataUtil.codeSrcType and branches: images
 * go to FaPiaoOcrActivity.crop, a PDF is rendered by pdfToBitmaps, and a link is resolved and
 * downloaded on a worker thread, rendered, and passed to OCRSDK. One eagerly created instance
 * serves every caller, so mPdfImgPath, mIntent and mThread are overwritten by each new call.
 * Handled failures end in a toast or a printed stack trace.
 */
package com.alvenor.mlfapiao.Fapiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Activity.ChoseImgActivity;
import com.alvenor.mlfapiao.Activity.FaPiaoDetailActivity;
import com.alvenor.mlfapiao.Activity.FaPiaoOcrActivity;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.ImgUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.alvenor.mlfapiao.wxapi.YYPaySDK;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.opencv.scan.SDK.YYScanSDK;

public class FaPiaoSDK {
    /**
     * Created when the class loads; the private constructor keeps this the only instance, so the
     * fields below are shared by every screen that calls it.
     */
    private static final FaPiaoSDK ourInstance = new FaPiaoSDK();
    /**
     * Path of the last PDF page saved as an image; written by both chosePdf and pdfToPngAndCode,
     * so a later call replaces an earlier one's value.
     */
    private String mPdfImgPath;
    private Intent mIntent;
    /**
     * Holds the latest download thread; starting a new download replaces the reference without
     * waiting for or stopping an earlier one.
     */
    private Thread mThread;

    public static FaPiaoSDK getInstance() {
        return ourInstance;
    }

    private FaPiaoSDK() {

    }

    /**
     * 获取发票
     *
     * @param context
     * @param ie      发票来源
     */
    public void doAction(Activity context, ImportEnum ie) {
        // Set before the switch, so the source is recorded even when a permission is later refused
        // or a branch returns early.
        DataUtil.codeSrcType = ie.toString();
        switch (ie) {
            case Png:
                // Picture import runs only after storage permission is granted; on refusal nothing
                // is shown, unlike the PDF branch, which shows a toast.
                YYPerUtils.sdMIThree(context, "本地存储权限申请目的：\n" +
                        "读取本地发票图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                    @Override
                    public void result(boolean isGranted, String errorInfo) {
                        if (isGranted) {
                            YYChoseSDK.getInstance(context).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> arrayList, boolean isOriginal) {
                                    // Only the first selected photo is used; chosePic is asked for
                                    // one. Recognition works on the app's own copy of it.
                                    FaPiaoOcrActivity.crop(context, ImgUtil.saveBitmapToAPPFile(BitmapFactory.decodeFile(arrayList.get(0).path), TimeUtils.createID()));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });

                break;
            case Camera:
                YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照获取发票图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
                    @Override
                    public void result(boolean isGranted, String errorInfo) {
                        if (isGranted) {
                            YYScanSDK.getInstance().cameraScan(context, new YYScanSDK.OnBitmapListResultListener() {
                                @Override
                                public void result(boolean isSuccess, final List<Bitmap> list) {
                                    if (isSuccess) {
                                        // Only the first scanned bitmap is saved and cropped; a
                                        // failed scan does nothing, and a save error is only
                                        // printed.
                                        Bitmap bitmap = list.get(0);
                                        try {
                                            String path = ImgUtil.saveBitmapToAPPFile(bitmap, TimeUtils.createID());
                                            FaPiaoOcrActivity.crop(context, path);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case WX:
                // Checks for the WeChat app first, so getInvoice is not called when it is missing;
                // the warning toast and return skip the rest.
                if (!YYPaySDK.getInstance().getApi().isWXAppInstalled()) {
                    ToastUtil.warning("请先下载安装微信！");
                    return;
                }
                YYSDK.toast(YYSDK.YToastEnum.info, "正在拉起微信……");
                YYPaySDK.getInstance().getInvoice();
                break;
            case PDF:
                YYPerUtils.sdThree(context, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean isGranted, String errorInfo) {
                        if (isGranted) {
                            chosePdf(context);
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限！");
                        }
                    }
                });

                break;
            case URL:
                YYSDK.getInstance().showEdit(context, "请输入发票链接", "必须为可下载pdf文件的发票链接",
                        "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!TextUtils.isEmpty(text)) {
                                    // Takes the first web or ftp link in the typed text and
                                    // downloads it; empty input and input with no match get the
                                    // same error toast. Because \w covers only ASCII letters,
                                    // digits and underscore here, a space or a Chinese character
                                    // ends the match, so a link followed directly by Chinese text
                                    // is cut at the first Chinese character.
                                    Pattern p = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                                    Matcher mAll = p.matcher(text);
                                    List<String> list = new ArrayList<>();
                                    while (mAll.find()) {
                                        String match = mAll.group(0);
                                        list.add(match);
                                    }
                                    if (list.size() > 0) {
                                        String url = list.get(0);
                                        downMethod(context, url);
                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                    }
                                } else {
                                    YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                }
                            }
                        });
                break;
            case MSG:
                YYSDK.getInstance().showEdit(context, "发票短信", "请将短信复制到此地方",
                        "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!TextUtils.isEmpty(text)) {
                                    // Same extraction as the URL branch, applied to a pasted text
                                    // message; only the first link found is used, even when the
                                    // message holds several.
                                    Pattern p = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                                    Matcher mAll = p.matcher(text);
                                    List<String> list = new ArrayList<>();
                                    while (mAll.find()) {
                                        String match = mAll.group(0);
                                        list.add(match);
                                    }
                                    if (list.size() > 0) {
                                        String url = list.get(0);
                                        downMethod(context, url);
                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                    }
                                } else {
                                    YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 选择PDF文件
     *
     * @param context
     */
    public void chosePdf(final Activity context) {
        // Asks the picker for one PDF; when isSuccess is false nothing is shown, and an empty path
        // gets a read-error toast.
        YYPickSDK.getInstance(context).choseFile("pdf", 1, false, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean isSuccess, String msg, final List<String> list) {
                if (isSuccess) {
                    final String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        // All pages are rendered up front and the page count picks the path: 0
                        // pages gives an empty-file toast (a file that cannot be opened also
                        // yields 0), 1 page goes straight to cropping, and 2 or more are handed to
                        // ChoseImgActivity through the shared DataUtil.mBitmapList.
                        List<Bitmap> bitmaps = pdfToBitmaps(path);
                        if (bitmaps.size() == 0) {
                            ToastUtil.err("PDF文件为空!");
                        } else if (bitmaps.size() == 1) {
                            Bitmap bitmap = bitmaps.get(0);
                            File file = null;
                            try {
                                // A new file named from TimeUtils.createID() under the app's files
                                // directory; its parent directory is created first in case it does
                                // not exist.
                                file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                                if (!file.exists()) {
                                    new File(file.getParent()).mkdirs();
                                    file.createNewFile();
                                }
                                // Saves the page as PNG, then decodes it and rewrites it as JPG,
                                // keeping the path convertBitmap2Jpg returns; crop receives that
                                // final path.
                                mPdfImgPath = ImgUtil.saveBitmapToFilePng(bitmap, file);
                                mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath), mPdfImgPath);
                                FaPiaoOcrActivity.crop(context, mPdfImgPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DataUtil.mBitmapList = bitmaps;
                            Intent intent = new Intent(context, ChoseImgActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        YYSDK.toast(YYSDK.YToastEnum.err, "无法读取！");
                    }
                }
            }
        });
    }

    /**
     * 检查应用是否安装
     *
     * @param packageName
     * @return
     */
    private boolean checkHasPackName(Context context, String packageName) {
        // Returns false for a null or empty name and when the package manager reports the name as
        // not found, and true otherwise.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * 下载发票文件
     *
     * @param context
     * @param url
     */
    private void downMethod(final Activity context, final String url) {
        YYSDK.toast(YYSDK.YToastEnum.info, "正在下载发票……");
        // The work runs on a new thread because getFileName makes a blocking HTTP call, which
        // Android rejects on the main thread.
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // A null or empty name (a network error, or a final URL ending in a slash) means
                // there is nothing to download, so the link is opened in a browser instead.
                final String fname = getFileName(url);
                if (TextUtils.isEmpty(fname)) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                    openWeb(context, url);
                } else {
                    // The name is lowercased before saving, e.g. Invoice.PDF is saved as
                    // invoice.pdf in the app's files directory.
                    final String saveName = fname.toLowerCase();
                    File saveDir = MyApp.getContext().getFilesDir();
                    OkHttpUtils.get()//
                            .url(url)//
                            .build()//
                            .execute(new FileCallBack(saveDir.getAbsolutePath(), saveName)//
                            {
                                @Override
                                public void onError(Call call, Exception e) {
                                    YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                                    openWeb(context, url);
                                }

                                @Override
                                public void inProgress(float progress, long total) {
                                }

                                @Override
                                public void onResponse(File file) {
                                    YYSDK.toast(YYSDK.YToastEnum.success, "下载成功！");
                                    pdfToPngAndCode(context, file);
                                }
                            });
                }
            }
        };
        mThread.start();
    }

    /**
     * PDF转图片并识别发票
     *
     * @param context
     * @param file
     */
    private void pdfToPngAndCode(Activity context, File file) {
        // A null file does nothing; otherwise only the first page is recognized, unlike chosePdf,
        // which lets the user choose among several pages.
        if (file != null) {
            List<Bitmap> bitmaps = pdfToBitmaps(file.getAbsolutePath());
            if (bitmaps.size() > 0) {
                Bitmap bitmap = bitmaps.get(0);
                try {
                    File file2 = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                    if (!file2.exists()) {
                        new File(file2.getParent()).mkdirs();
                        file2.createNewFile();
                    }
                    mPdfImgPath = ImgUtil.saveBitmapToFilePng(bitmap, file2);
                    mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath), mPdfImgPath);
                    // Recognition runs through OCRSDK; the callback's work is posted with
                    // runOnUiThread so hiding the dialog and starting the activity happen on the
                    // UI thread, whatever thread calls back.
                    OCRSDK.getInstance().startFapiao(context, mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                                @Override
                                public void result(boolean isSuccess, final FaPiaoBean faPiaoBean, String msg) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDialog.hidden();
                                            // Success is judged by whether a bean came back, not
                                            // by isSuccess; on success only the bean's id travels
                                            // to FaPiaoDetailActivity under the key faPiaoID.
                                            if (faPiaoBean == null) {
                                                ToastUtil.err("发票识别失败");
                                            } else {
                                                Intent intent = new Intent(context, FaPiaoDetailActivity.class);
                                                intent.putExtra("faPiaoID", faPiaoBean.getFaPiaoID());
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.err("下载失败");
            }
        }
    }

    /**
     * 获取文件名
     *
     * @param strUrl
     * @return
     */
    public String getFileName(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return null;
        }
        String filename = null;
        try {
            // Sends a real GET request, and OkHttp follows redirects by default, so the request
            // attached to the response carries the final URL; the name is the text after its last
            // slash.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(strUrl).build();
            Response response = client.newCall(request).execute();
            HttpUrl realUrl = response.request().url();
            response.close();
            if (realUrl != null) {
                filename = realUrl.toString();
                // A final URL ending in /files/Invoice.PDF gives Invoice.PDF; a trailing slash
                // gives an empty string, and any query string stays part of the name.
                filename = filename.substring(filename.lastIndexOf("/") + 1);
            }
        } catch (IOException e) {
            // A network error leaves filename null, which downMethod treats like an empty name.
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 打开网页
     *
     * @param strURL
     */
    public void openWeb(Context context, String strURL) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; if no app can
            // show the link, the exception is printed and nothing else happens.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.setData(Uri.parse(strURL));
            context.startActivity(mIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pdf to bitmap
     *
     * @param pdfPath
     * @return
     */
    public List<Bitmap> pdfToBitmaps(String pdfPath) {
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fileDescriptor);
            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Every page is drawn at twice MyApp.mWidth, with the height keeping the page's
                // aspect ratio; the float casts avoid integer division, e.g. with mWidth 1080 a
                // 595 by 842 page gives 2160 by 3056 (3056.6 truncated).
                int width = MyApp.mWidth * 2;
                int height = (int) ((float) page.getHeight() / (float) page.getWidth() * width);
                // ARGB_8888 takes 4 bytes per pixel, so the page above needs about 26 MB, and
                // every page of the PDF is held in memory at once.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the next openPage because PdfRenderer allows only one
                // open page at a time.
                bitmaps.add(bitmap);
                // close the page
                page.close();
            }
            // close the renderer
            renderer.close();
            return bitmaps;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmaps;
        }
    }
}
