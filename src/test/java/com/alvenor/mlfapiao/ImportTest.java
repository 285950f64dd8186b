/*
 * Drives each import source of MainActivity's home tab end to end under Robolectric. Invoice
 * images and PDFs carrying a QR code are placed in public storage or served over HTTP, a source
 * tile is tapped, and the test follows the started activities to a stored FaPiaoBean and its
 * detail screen. Recognition requests for aip.baidubce.com go to the local OcrServer, and link
 * downloads go to a local HttpServer that answers with the served bytes. Successful imports end in
 * opened, which checks the stored source type, the invoice number and the date 2023年05月06日 taken
 * from the QR text.
 */
package com.alvenor.mlfapiao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvenor.mlfapiao.Activity.ChoseImgActivity;
import com.alvenor.mlfapiao.Activity.FaPiaoDetailActivity;
import com.alvenor.mlfapiao.Activity.FaPiaoOcrActivity;
import com.alvenor.mlfapiao.Activity.MainActivity;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Fapiao.FaPiaoEnum;
import com.alvenor.mlfapiao.Fapiao.FapiaoToolUtils;
import com.alvenor.mlfapiao.Fapiao.ImportEnum;
import com.alvenor.mlfapiao.stubs.OcrServer;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.alvenor.mlfapiao.TestSupport.invoiceJpeg;
import static com.alvenor.mlfapiao.TestSupport.invoicePdf;
import static com.alvenor.mlfapiao.TestSupport.qrText;
import static com.alvenor.mlfapiao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Importing invoices from the home tab's sources, recognition and the page chooser. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Granted before each picker import; the refusal test denies both in a single permission
     * result.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final OcrServer ocr = new OcrServer();
    private HttpServer web;
    /**
     * Body returned for any request path ending in .pdf. Each download test sets it before
     * tapping, and every other path gets an empty reply.
     */
    private byte[] served;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else, so each test starts from fresh singletons and the searchAll
        // counts below see only this test's invoices.
        TestSupport.resetSingletons();
        ocr.start();
        // Maps the host aip.baidubce.com to the local OCR server's port, so recognition requests
        // made through OkHttpUtils are answered there.
        OkHttpUtils.initClient(TestSupport.client(Collections.singletonMap("aip.baidubce.com", ocr.port())));
        // Port 0 lets the system choose a free port; tests read it back with
        // web.getAddress().getPort() to build their links.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".pdf") ? served : new byte[0];
            // A length of -1 tells HttpServer there is no body, so a non-PDF path answers 200 with
            // nothing to download. The link test relies on this when it expects the link to go to
            // a browser.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        // The activity is built after the client is set up, so any request it makes goes through
        // the routed client.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Both servers are stopped so that the next test can start its own.
        ocr.stop();
        web.stop(0);
    }

    @Test
    public void galleryImageIsShownRecognisedAndOpened() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The photo is written to the public Pictures folder; pick(0) then chooses the first entry
        // of the dialog that the tap opens.
        File photo = invoiceJpeg(qr("10000001"), new File(dir(Environment.DIRECTORY_PICTURES), "invoice.jpg"));
        tap(ImportEnum.Png);
        pick(0);
        recognise("Png", "10000001");
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchAll().get(0);
        // The stored invoice points at its own copy, not at the user's photo, and the deletion
        // check below depends on this.
        assertNotEquals(photo.getPath(), bean.getImgPath());
        // Deleting the invoice on the 发票 tab removes its own image and leaves the user's photo.
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_range);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.id_listview);
        // A long press on row 0 enters select mode with that row chosen, so the delete button acts
        // on it.
        list.getAdapter().getView(0, null, list).performLongClick();
        main.findViewById(R.id.id_bottom_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FaPiaoBeanSqlUtil.getInstance().searchAll().size());
        // Deletion must remove the copied image and leave the original photo in Pictures.
        assertFalse(new File(bean.getImgPath()).exists());
        assertTrue(photo.exists());
    }

    @Test
    public void cameraShotIsSavedRecognisedAndOpened() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The shot is placed under DCIM/Camera, and no pick follows this tap.
        invoiceJpeg(qr("20000002"), new File(dir(Environment.DIRECTORY_DCIM), "Camera/shot.jpg"));
        tap(ImportEnum.Camera);
        recognise("Camera", "20000002");
    }

    @Test
    public void pdfOfOnePageGoesStraightToRecognition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A one-page PDF skips the page chooser, so recognition starts straight after the pick.
        invoicePdf(new File(dir(Environment.DIRECTORY_DOWNLOADS), "one.pdf"), qr("30000003"));
        tap(ImportEnum.PDF);
        pick(0);
        recognise("PDF", "30000003");
    }

    @Test
    public void pdfOfTwoPagesLetsTheUserChooseThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        invoicePdf(new File(dir(Environment.DIRECTORY_DOWNLOADS), "two.pdf"), qr("40000001"), qr("40000002"));
        tap(ImportEnum.PDF);
        pick(0);
        // Robolectric records activity starts without running them, so ChoseImgActivity is built
        // from the intent that MainActivity started.
        ChoseImgActivity chooser = Robolectric.buildActivity(ChoseImgActivity.class, next(ChoseImgActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pages = chooser.findViewById(R.id.id_gridview);
        assertEquals(2, pages.getAdapter().getCount());
        // Tapping the second page must close the chooser and pass that page on, so the recognised
        // number is 40000002, not the first page's 40000001.
        pages.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        recognise("PDF", "40000002");
    }

    @Test
    public void pdfRefusedPermissionOrEmptyFileIsToldToTheUser() throws Exception {
        tap(ImportEnum.PDF);
        // The permission request runs through a fragment tagged YYPerUtils. Answering it directly
        // with both permissions denied, under request code 1, acts as the user's refusal.
        Fragment asking = main.getSupportFragmentManager().findFragmentByTag("YYPerUtils");
        asking.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // waitUntil polls until the latest toast carries the refusal text.
        waitUntil("refusal toast", () -> "您还没同意权限！".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Called with no QR texts, so the file has no invoice pages and the import must report it
        // as empty.
        invoicePdf(new File(dir(Environment.DIRECTORY_DOWNLOADS), "empty.pdf"));
        tap(ImportEnum.PDF);
        pick(0);
        waitUntil("empty toast", () -> "PDF文件为空!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkIsDownloadedAndItsFirstPageRecognised() throws Exception {
        // Two pages are served, but a link import recognises only the first, so 50000001 is
        // expected.
        served = pdfBytes(qr("50000001"), qr("50000002"));
        tap(ImportEnum.URL);
        // The link comes after other text, so the dialog has to find the URL inside the entered
        // line.
        enter("发票 http://127.0.0.1:" + web.getAddress().getPort() + "/invoice.pdf");
        // Link imports reach the detail screen without a FaPiaoOcrActivity step, so opened is
        // called here instead of recognise.
        opened("URL", "50000001");
    }

    @Test
    public void linkDialogWithoutLinkOrWithNothingToDownload() {
        tap(ImportEnum.URL);
        enter("没有链接的文字");
        waitUntil("no-match toast", () -> "没发现匹配结果".equals(ShadowToast.getTextOfLatestToast()));

        String page = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
        tap(ImportEnum.URL);
        // The root path does not end in .pdf, so the server sends an empty reply; the test then
        // expects the link handed to a browser with ACTION_VIEW.
        enter(page);
        Intent browser = next(null);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
    }

    @Test
    public void smsPastedFromTheListTabIsDownloadedAndRecognised() throws Exception {
        served = pdfBytes(qr("60000006"));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_range);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.id_bt_import).performClick();
        // The list tab's import dialog is answered by the MSG source's ordinal, so its items are
        // taken to be in ImportEnum order.
        pick(ImportEnum.MSG.ordinal());
        enter("【电子发票】您的发票已开具，请点击http://127.0.0.1:" + web.getAddress().getPort()
                + "/sms/invoice.pdf 下载。");
        opened("MSG", "60000006");
    }

    @Test
    public void failedRecognitionSaysSoAndClosesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File blank = new File(dir(Environment.DIRECTORY_PICTURES), "blank.jpg");
        // An all-black 300×200 image with no QR code, which recognition is expected to fail on.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", blank);
        tap(ImportEnum.Png);
        pick(0);
        FaPiaoOcrActivity screen = startOcr();
        waitUntil("failure toast", () -> "识别失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed recognition must close the screen and store no invoice.
        assertTrue(screen.isFinishing());
        assertEquals(0, FaPiaoBeanSqlUtil.getInstance().searchAll().size());
    }

    @Test
    public void olderToolHelperScansPicksAndDownloads() throws Exception {
        // Storage and camera are granted together because this one test runs the scan, PDF and
        // download actions of FapiaoToolUtils in turn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE[0], STORAGE[1], Manifest.permission.CAMERA);
        invoiceJpeg(qr("70000001"), new File(dir(Environment.DIRECTORY_DCIM), "scan.jpg"));
        FapiaoToolUtils.getInstance().doAction(main, FaPiaoEnum.Scan);
        opened("Scan", "70000001");

        invoicePdf(new File(dir(Environment.DIRECTORY_DOWNLOADS), "tool.pdf"), qr("70000002"));
        FapiaoToolUtils.getInstance().doAction(main, FaPiaoEnum.PDF);
        // The PDF action here shows two dialogs in a row, and each is answered with its first
        // item.
        pick(0);
        pick(0);
        opened("PDF", "70000002");

        served = pdfBytes(qr("70000003"));
        // served is replaced before the download action, so the third invoice comes from a new
        // body on the same server.
        FapiaoToolUtils.getInstance().doAction(main, FaPiaoEnum.Down);
        enter("http://127.0.0.1:" + web.getAddress().getPort() + "/tool.pdf");
        opened("Down", "70000003");
    }

    private static String qr(String number) {
        // Every invoice shares code 044001900111, amount 106.00 and date 20230506, and only the
        // number differs; opened checks the number against codeID and the date as 2023年05月06日.
        return qrText("044001900111", number, "106.00", "20230506");
    }

    private static File dir(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    private byte[] pdfBytes(String... qrTexts) throws Exception {
        return Files.readAllBytes(invoicePdf(File.createTempFile("served", ".pdf"), qrTexts).toPath());
    }

    private void tap(ImportEnum source) {
        GridView grid = main.findViewById(R.id.id_gridview);
        // The source's ordinal is used as the tile index, so grid tiles are taken to be in
        // ImportEnum order.
        grid.getChildAt(source.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button submits the text; the caller waits for the result with next or
        // waitUntil.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The next activity started, which must be of the given class (null: any). */
    private static Intent next(Class<? extends Activity> cls) {
        // A one-slot array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent from Robolectric's queue, so every started
        // activity is seen exactly once.
        waitUntil("an activity start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (cls != null) {
            assertEquals(cls.getName(), started[0].getComponent().getClassName());
        }
        return started[0];
    }

    private static FaPiaoOcrActivity startOcr() {
        FaPiaoOcrActivity screen = Robolectric.buildActivity(FaPiaoOcrActivity.class, next(FaPiaoOcrActivity.class))
                .setup().get();
        // The picked image must already be on screen before recognition is started.
        assertNotNull(((ImageView) screen.findViewById(R.id.id_photoview)).getDrawable());
        screen.findViewById(R.id.bt_start).performClick();
        return screen;
    }

    private static void recognise(String srcType, String number) {
        FaPiaoOcrActivity screen = startOcr();
        opened(srcType, number);
        assertTrue(screen.isFinishing());
    }

    /** FaPiaoDetailActivity opened on the stored invoice recognised from the given source. */
    private static void opened(String srcType, String number) {
        Intent intent = next(FaPiaoDetailActivity.class);
        // The detail intent carries the stored invoice's ID in faPiaoID, and the bean is looked up
        // by that ID rather than by position.
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(intent.getStringExtra("faPiaoID"));
        assertEquals(srcType, bean.getSrcType());
        assertEquals(number, bean.getCodeID());
        assertEquals("2023年05月06日", bean.getCodedate());
        // The detail screen is also built on that intent, so it must open on the stored invoice
        // without failing.
        Robolectric.buildActivity(FaPiaoDetailActivity.class, intent).setup();
    }
}
