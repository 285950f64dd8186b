/*
 * Turns a camera shot, a picked PDF file or a PDF downloaded from a pasted link into one image
 * path and hands it to OCRSDK.startFapiao for invoice recognition. doAction first records the
 * chosen mode in DataUtil.codeSrcType, then runs the branch for it; each branch is asynchronous
 * and chained through permission, picker, dialog or network callbacks. PDFs are reduced to their
 * first page by pdfToPng, saved as a PNG in the app's files directory and converted to JPG before
 * recognition. Every recognition callback is moved onto the UI thread, where it hides the loading
 * dialog and, on success, opens FaPiaoDetailActivity with the new invoice ID. The single shared
 * instance keeps mPdfImgPath, mIntent and mThread, which each new call overwrites.
 */
package com.alvenor.mlfapiao.Fapiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Activity.FaPiaoDetailActivity;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.ImgUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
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

public class FapiaoToolUtils {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final FapiaoToolUtils ourInstance = new FapiaoToolUtils();
    private Intent mIntent;
    private Thread mThread;
    /**
     * Written by both openFile and pdfToPngAndCode, so two recognitions running at once overwrite
     * each other's path here.
     */
    private String mPdfImgPath;

    public static FapiaoToolUtils getInstance() {
        return ourInstance;
    }

    private FapiaoToolUtils() {

    }

    /**
     * Returns as soon as the first dialog or permission request is shown; the rest happens in
     * callbacks. Because the enum does not override toString, codeSrcType receives the constant
     * name, e.g. "Scan", "Down" or "PDF".
     */
    public void doAction(Activity context, FaPiaoEnum fpe){
       DataUtil.codeSrcType=fpe.toString();
        switch (fpe){
            case Scan:
                // Scanning starts only after camera permission is granted; a denial or a failed
                // scan ends the flow without a message.
                YYPerUtils.camera(context, "扫描发票需要申请相机权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isSuccess, String msg) {
                        if(isSuccess){
                            YYScanSDK.getInstance().cameraScanOne(context, new YYScanSDK.OnBitmapListResultListener() {
                                @Override
                                public void result(boolean isSuccess, List<Bitmap> bitmaps) {
                                    if(isSuccess){
                                        // Only the first bitmap is recognised, even if the scanner
                                        // returns several.
                                        final Bitmap bitmap=bitmaps.get(0);
                                        faPiaoBitmap(context,bitmap);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case PDF:
                // After storage permission, a bottom menu offers two entries: index 0 opens the
                // picker directly and index 1 opens it with the folder flag; any other index does
                // nothing.
                YYPerUtils.sd(context, "选择文件需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isSuccess, String msg) {
                        if(isSuccess){
                            String []contents = new String[2];
                            contents[0] = "直接选择PDF文件";
                            contents[1] = "从某个文件夹选择";
                            YYSDK.getInstance().showBottomListMenu(context, null, contents, new OnSelectListener() {
                                @Override
                                public void onSelect(int select, String content) {
                                    if(select==0){
                                        openFile(context,false);
                                    }else if(select==1){
                                        openFile(context,true);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case Down:
                YYSDK.getInstance().showEdit(context, "请输入发票链接", "必须为可下载pdf文件的发票链接", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if(!TextUtils.isEmpty(text)){
                            String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(text);

                            List<String> strings=new ArrayList<>();

                            while (matcher.find()){
                                String url=matcher.group(0);
                                strings.add(url);
                            }

                            // Only the first URL found is downloaded; text with no URL gets the
                            // same error toast as empty input.
                            if(strings.size()>0){
                                String url=strings.get(0);
                                downMethod(context,url);
                            }else {
                                YYSDK.toast(YYSDK.YToastEnum.err,"没发现匹配结果");
                            }
                        }else {
                            YYSDK.toast(YYSDK.YToastEnum.err,"没发现匹配结果");
                        }
                    }
                });
                break;
        }
    }

    /**
     * A null bitmap is ignored before the loading dialog is shown. The bitmap is saved under a
     * fresh ID so OCR receives a file path rather than the bitmap.
     */
    private void faPiaoBitmap(final Activity context, Bitmap bitmap){
        if(bitmap!=null){
            LoadingDialog.show(context, LoadingDialog.DialogType.CENTER,true,"识别中……");
            String path = ImgUtil.saveBitmapToAPPFile(bitmap, TimeUtils.createID());
            OCRSDK.getInstance().startFapiao(context, path, new OCRSDK.OnFapiaoListener() {
                @Override
                public void result(final boolean isSuccess, final FaPiaoBean faPiaoBean, String msg) {
                    // The OCR callback may arrive on another thread, so the toast, dialog and
                    // activity start are posted to the UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isSuccess){
                                YYSDK.toast(YYSDK.YToastEnum.success,"识别成功！");
                                LoadingDialog.hidden();
                                Intent intent=new Intent(context,FaPiaoDetailActivity.class);
                                // The detail screen receives only the invoice ID under "faPiaoID"
                                // and loads the rest itself.
                                intent.putExtra("faPiaoID",faPiaoBean.getFaPiaoID());
                                context.startActivity(intent);
                            }else {
                                LoadingDialog.hidden();
                                YYSDK.toast(YYSDK.YToastEnum.err,"识别失败！");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the picker for at most one "pdf" file; folder selects which of the two menu modes is
     * used.
     */
    public void openFile(final Activity context, boolean folder){
        YYPickSDK.getInstance(context).choseFile("pdf", 1, folder, new YYPickSDK.OnPickListener() {

            @Override
            public void result(boolean isSuccess, String msg, List<String> fileList) {
                if(isSuccess){
                    // Only the first returned path is used. An empty path shows a read error,
                    // while a PDF that renders to null ends silently.
                    String path=fileList.get(0);
                    if(!TextUtils.isEmpty(path)){
                        Bitmap bitmap=pdfToPng(new File(path));
                        if(bitmap!=null){
                            try {
                                // The PNG is named by a fresh ID in the app's files directory; the
                                // parent directory is created before the file, and an IOException
                                // here is printed and skips recognition.
                                String rootPath = MyApp.getContext().getFilesDir().getPath();//获取根目录
                                File file = new File(rootPath, TimeUtils.createID() + ".png");
                                if (!file.exists()) {//文件不存在时先建目录，再建文件
                                    File file1 = new File(file.getParent());
                                    file1.mkdirs();
                                    file.createNewFile();
                                }
                                // The page is written as PNG, decoded back and converted to JPG;
                                // the path returned by the conversion replaces the PNG path, and
                                // that path is what OCR receives.
                                mPdfImgPath=ImgUtil.saveBitmapToFilePng(bitmap, file);
                                mPdfImgPath=ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath),mPdfImgPath);
                                OCRSDK.getInstance().startFapiao(context, mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                                    @Override
                                    public void result(final boolean isSuccess, final FaPiaoBean faPiaoBean, String msg) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Hidden before the branch so the dialog closes on
                                                // both success and failure.
                                                LoadingDialog.hidden();
                                                if(isSuccess){
                                                    Intent intent=new Intent(context,FaPiaoDetailActivity.class);
                                                    intent.putExtra("faPiaoID",faPiaoBean.getFaPiaoID());
                                                    context.startActivity(intent);
                                                }else {
                                                    ToastUtil.err("发票识别失败");
                                                }
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        YYSDK.toast(YYSDK.YToastEnum.err,"无法读取！");
                    }
                }
            }
        });
    }

    /**
     * Linear search of installed packages for an exact package name; a null list or no match gives
     * false.
     */
    public boolean checkPackName(Context context, String packName) {
        List<PackageInfo> list=context.getPackageManager().getInstalledPackages(0);
        if(list!=null){
            for(int i=0;i<list.size();i++){
                if(list.get(i).packageName.equals(packName))
                    return true;
            }
        }
        return false;
    }

    /**
     * getFileName makes a blocking network request, so the whole download runs on a new thread
     * kept in mThread.
     */
    private void downMethod(final Activity context, final String url){
        YYSDK.toast(YYSDK.YToastEnum.info,"正在下载发票……");
        mThread=new Thread(){
            @Override
            public void run() {
                super.run();
                // A null or empty name, from a failed request or from a final URL ending in "/",
                // makes the link open in the browser instead of downloading.
                String fileName = getFileName(url);
                if(TextUtils.isEmpty(fileName)){
                    YYSDK.toast(YYSDK.YToastEnum.warn,"此链接没有内容可下载，正为您尝试打开目标网页！");
                    openWeb(context,url);
                }else{
                    // Lowercases the saved name, e.g. "INV.PDF" becomes "inv.pdf".
                    fileName=fileName.toLowerCase();
                    File rootPath = MyApp.getContext().getFilesDir();//获取根目录
                    // Fetches the original URL again, this time saving the body into the files
                    // directory under the derived name; an error falls back to opening the page,
                    // and success passes the saved file on for rendering and recognition.
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(rootPath.getAbsolutePath(), fileName) {
                                @Override
                                public void onError(Call call, Exception e) {
                                    YYSDK.toast(YYSDK.YToastEnum.warn,"此链接没有内容可下载，正为您尝试打开目标网页！");
                                    openWeb(context,url);
                                }

                                @Override
                                public void inProgress(float progress, long total) {
                                }

                                @Override
                                public void onResponse(File response) {
                                    YYSDK.toast(YYSDK.YToastEnum.success,"下载成功！");
                                    pdfToPngAndCode(context,response);

                                }
                            });

                }
            }
        };
        mThread.start();

    }

    /**
     * Same render, save and recognise steps as openFile, but for a File already on disk. A null
     * file or a PDF that renders to null ends without a message.
     */
    private void pdfToPngAndCode(final Activity context, File file){
        if(file!=null){
            Bitmap bitmap=pdfToPng(file);
            if(bitmap!=null){
                try {
                    String rootPath = MyApp.getContext().getFilesDir().getPath();//获取根目录
                    File pngFile = new File(rootPath, TimeUtils.createID() + ".png");
                    if (!pngFile.exists()) {//文件不存在时先建目录，再建文件
                        File file1 = new File(pngFile.getParent());
                        file1.mkdirs();
                        pngFile.createNewFile();
                    }
                    mPdfImgPath=ImgUtil.saveBitmapToFilePng(bitmap, pngFile);
                    mPdfImgPath=ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath),mPdfImgPath);
                    OCRSDK.getInstance().startFapiao(context, mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                        @Override
                        public void result(final boolean isSuccess, final FaPiaoBean faPiaoBean, String msg) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    if(isSuccess){
                                        Intent intent=new Intent(context,FaPiaoDetailActivity.class);
                                        intent.putExtra("faPiaoID",faPiaoBean.getFaPiaoID());
                                        context.startActivity(intent);
                                    }else {
                                        ToastUtil.err("发票识别失败");
                                    }
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    public String getFileName(String pathAndName){
        String fileName=null;

        if(!TextUtils.isEmpty(pathAndName)){
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(pathAndName)
                        .build();
                //取跟随重定向后的最终地址
                Response response = okHttpClient.newCall(request).execute();
                HttpUrl httpUrl = response.request().url();
                // Only the final URL is needed, so the response is closed without reading its
                // body.
                response.close();
                if(httpUrl!=null){
                    String nUrl=httpUrl.toString();
                    int start=nUrl.lastIndexOf("/");
                    fileName=nUrl.substring(start+1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileName;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context. Any exception, such as no app being
     * able to handle the URL, is printed and swallowed.
     */
    public void openWeb(Context mContext,String url){
        try
        {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri content_url = Uri.parse(url);
            mIntent.setData(content_url);
            mContext.startActivity(mIntent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders every page into its own ARGB_8888 bitmap but returns only the first, e.g. a
     * three-page PDF renders three bitmaps and returns page 0. Zero pages gives null. If an
     * exception occurs after the array is created, the first entry is returned, which is null when
     * page 0 was never rendered.
     */
    private static Bitmap pdfToPng(File file) {
        PdfRenderer renderer=null;
        ParcelFileDescriptor parcelFileDescriptor=null;
        Bitmap[] bitmaps=null;
        try {
            parcelFileDescriptor=ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(parcelFileDescriptor);

            final int pageCount = renderer.getPageCount();
            bitmaps=new Bitmap[pageCount];
            for (int i = 0; i < pageCount; i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next one is opened.
                PdfRenderer.Page page = renderer.openPage(i);

                // Page size is in points, so the bitmap is one pixel per point, e.g. 595 × 842 for
                // an A4 page.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(),
                        page.getHeight(), Bitmap.Config.ARGB_8888);

                page.render(bitmap, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                bitmaps[i]=bitmap;

                page.close();
            }

            renderer.close();

            if(bitmaps.length>0)
                return bitmaps[0];
        }catch (Exception e) {
            e.printStackTrace();
            if(bitmaps!=null&&bitmaps.length>0){
                return bitmaps[0];
            }
        }

        return null;
    }

    private void resolveBitmapList(List<Bitmap> bitmaps) {
    }

}
