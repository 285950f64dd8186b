/*
 * Exercises the 发票 tab of MainActivity on invoices written straight to the database by store. Rows
 * are read back through the list adapter, and each is identified by the first letter of its
 * seller's name. Search, the source, state, time and tag filters, the tag sheet, select mode with
 * its bottom bar, and the delete, share, Excel, PDF and ZIP actions are each driven by clicks and
 * dialog answers. Each is then checked against the shown rows, the database, or the files shared.
 * The last test chooses a tag on the detail screen and then filters the list by it. Robolectric
 * runs no started activity, so started intents are read with getNextStartedActivity.
 */
package com.alvenor.mlfapiao;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Activity.FaPiaoDetailActivity;
import com.alvenor.mlfapiao.Activity.MainActivity;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Bean.RemarkBean;
import com.alvenor.mlfapiao.Bean.RemarkBeanSqlUtil;
import com.alvenor.mlfapiao.wxapi.YYPaySDK;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 发票 tab (Fragment_FaPiao in MainActivity): list, filters, tags, batch actions, and the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest {
    /**
     * Set by open. Most tests store their invoices before calling open, so the list shows them as
     * soon as the tab is built.
     */
    private MainActivity activity;
    private BottomNavigationView nav;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons before every test, so database counts and stored tags hold only this
        // test's data.
        TestSupport.resetSingletons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Seller id+"公司", two goods, total 32.50; no tags → a null remarkList. */
    private FaPiaoBean store(String id, String src, String state, String date, String... tags) throws Exception {
        // The image carries a real QR code for the same invoice and is saved in the app's files
        // directory as id.jpg. The share and ZIP tests expect exactly these names.
        File img = TestSupport.invoiceJpeg(TestSupport.qrText("044001900111", id + "001", "32.50", "20230305"),
                new File(MyApp.getContext().getFilesDir(), id + ".jpg"));
        // The second argument is the ID that searchByID and the faPiaoID extra use. The goods are
        // 10.00 with tax 1.30 and 20.00 with tax 1.20, and these add up to the stored total 32.50.
        FaPiaoBean bean = new FaPiaoBean(null, id, src, state, img.getPath(), "044001900111", id + "001", date,
                id + "买方", id + "公司", asList("货物" + id, "服务" + id), null, asList("个", "次"), asList("1", "2"),
                asList("10.00", "20.00"), asList("13%", "6%"), asList("1.30", "1.20"), "32.50",
                tags.length == 0 ? null : asList(tags), false, false, "2023-03-05 10:00:00");
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        return bean;
    }

    private static void tags(String... names) {
        for (String name : names) {
            RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, name, "2023-03-05 10:00:00"));
        }
    }

    /**
     * Tag names in the order searchAll returns them, which the tag-sheet test compares as ordered
     * lists.
     */
    private static List<String> storedTags() {
        return RemarkBeanSqlUtil.getInstance().searchAll().stream().map(RemarkBean::getRemark).collect(Collectors.toList());
    }

    /**
     * Starts MainActivity and moves to the 发票 tab; the list loads what is stored when it is built.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        nav = activity.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.id_menu_range);
        idle();
    }

    private View row(int i) {
        ListView list = activity.findViewById(R.id.id_listview);
        // Each row is built fresh through the adapter's getView rather than taken from the
        // ListView's children, so any position can be read whether or not it was laid out.
        return list.getAdapter().getView(i, null, list);
    }

    /** The ids of the rows shown, top first (each row's seller starts with its invoice's id). */
    private String shown() {
        ListView list = activity.findViewById(R.id.id_listview);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With sellers a公司 and b公司 shown b first, this gives "ba".
            ids.append(text(row(i), R.id.id_company).charAt(0));
        }
        return ids.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void sure() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens a filter's choice dialog and taps one item, chosen by its position in that dialog's
     * list.
     */
    private void pick(int button, int item) {
        click(button);
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    /** MyButtomView: 0 取消, 1 title, 2 全选/反选. */
    private TextView bar(int i) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.id_mybottom)).getChildAt(i);
    }

    private GridView sheet() {
        // The tag sheet is a plain Dialog holding a grid, so it is found through ShadowDialog
        // rather than as an AlertDialog.
        return ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.id_gridview);
    }

    private View cell(int i) {
        GridView grid = sheet();
        return grid.getAdapter().getView(i, null, grid);
    }

    private void edit(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        sure();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser, and the real send intent sits inside it as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void selectAll() {
        // A long press on row 0 enters select mode with that row chosen, then 全选 marks every row.
        row(0).performLongClick();
        bar(2).performClick();
        idle();
    }

    /** The one file made with this suffix, which the share chooser offers. */
    private File shared(String suffix) {
        // Exactly one file with this suffix must exist in the files directory, so the shared URI
        // can name only that file.
        File[] files = MyApp.getContext().getFilesDir().listFiles((d, n) -> n.endsWith(suffix));
        assertEquals(1, files.length);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The content URI is compared by its last segment, which must equal the file's name.
        assertEquals(files[0].getName(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        return files[0];
    }

    @Test
    public void emptyListOffersTheImportSourcesAndStoredInvoicesShowAsRows() throws Exception {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty_layout).getVisibility());
        click(R.id.id_bt_import);
        // The empty layout's import button lists six sources, 相册导入 first.
        assertEquals(6, dialog().getListView().getAdapter().getCount());
        assertEquals("相册导入", dialog().getListView().getAdapter().getItem(0));

        // Stored after the tab was built, so the rows appear only after the test leaves the tab
        // and comes back.
        store("a", "WX", null, "2023年03月05日", "差旅", "餐饮");
        store("b", "Png", "1", "2023年03月06日");
        nav.setSelectedItemId(R.id.id_menu_home);
        idle();
        nav.setSelectedItemId(R.id.id_menu_range);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty_layout).getVisibility());
        assertEquals("ba", shown());
        View a = row(1);
        // A row shows the first goods' price 10.00, not the total 32.50, and the first goods'
        // name. It also shows the tags joined by 、, and source WX as 微信导入.
        assertEquals(asList("a公司", "10.00", "2023年03月05日", "a买方", "货物a", "差旅、餐饮", "微信导入"),
                asList(text(a, R.id.id_company), text(a, R.id.id_money), text(a, R.id.id_time), text(a, R.id.id_src),
                        text(a, R.id.id_object), text(a, R.id.id_remark), text(a, R.id.id_from)));
        // The corner label's text is read from its private field mText1. A null state reads 未报销
        // and state 1 reads 已报销.
        assertEquals("未报销", ReflectionHelpers.getField(a.findViewById(R.id.id_state_img), "mText1"));
        assertEquals("已报销", ReflectionHelpers.getField(row(0).findViewById(R.id.id_state_img), "mText1"));
    }

    @Test
    public void searchMatchesTheInvoiceJsonAndClearingRestoresTheList() throws Exception {
        store("a", "WX", null, "2023年03月05日");
        store("b", "WX", null, "2023年03月05日");
        open();
        EditText search = activity.findViewById(R.id.id_search_edit);
        // 服务b appears only in b's goods, so only b matches.
        search.setText("服务b");
        assertEquals("b", shown());
        // codeShuiTotal matches both rows although no shown text holds it, so the search runs over
        // each invoice's JSON form, field names included.
        search.setText("codeShuiTotal");
        assertEquals("ba", shown());
        click(R.id.id_clear);
        // Clearing the search restores both rows and hides the clear button.
        assertEquals("ba", shown());
        assertEquals(View.GONE, activity.findViewById(R.id.id_clear).getVisibility());
    }

    @Test
    public void sourceAndStateFiltersKeepExactSourceAndCountAMissingStateAsUnreimbursed() throws Exception {
        store("a", "Png", "1", "2023年03月05日");
        store("b", "WX", "0", "2023年03月05日");
        store("c", null, null, "2023年03月05日");
        open();
        // Item 3 of the source dialog is 微信导入. Only b has source WX, and c with a null source is
        // left out, so the match is exact.
        pick(R.id.id_bt_src, 3);
        assertEquals("b", shown());
        assertEquals("微信导入", text(activity.getWindow().getDecorView(), R.id.id_bt_src_value));
        // Item 0 drops the source filter, so all three rows return.
        pick(R.id.id_bt_src, 0);
        assertEquals("cba", shown());
        // bt_done keeps state 1 only. bt_undone keeps both b's state 0 and c's null state, so a
        // missing state counts as unreimbursed.
        click(R.id.bt_done);
        assertEquals("a", shown());
        click(R.id.bt_undone);
        assertEquals("cb", shown());
        click(R.id.bt_all);
        assertEquals("cba", shown());
    }

    @Test
    public void timeFilterPresetsAndCustomRangeIncludeBothEnds() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        // sameMonth is false only on the first day of a month, when yesterday falls in last month;
        // the expectations below move y between the two month ranges accordingly.
        boolean sameMonth = c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        String yesterday = day.format(c.getTime());
        c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 of this month minus one day is the last day of last month, which is stored below
        // as l.
        c.add(Calendar.DAY_OF_MONTH, -1);
        // n and q lie one day outside the custom range set below, and o and p sit exactly on its
        // ends.
        store("n", null, null, "2019年12月31日");
        store("o", null, null, "2020年01月01日");
        store("p", null, null, "2020年01月05日");
        store("q", null, null, "2020年01月06日");
        store("l", null, null, day.format(c.getTime()));
        store("y", null, null, yesterday);
        store("t", null, null, today);
        open();
        // Time dialog items 0 to 4 are all, today, yesterday, this month and last month. All shows
        // every row, and this month holds y as well as t unless today is day 1.
        String[] expected = {"tylqpon", "t", "y", sameMonth ? "ty" : "t", sameMonth ? "l" : "yl"};
        for (int i = 4; i >= 0; i--) {
            pick(R.id.id_bt_time, i);
            assertEquals(expected[i], shown());
        }
        // Item 5 is the custom range. Two date dialogs follow in turn, for the start and then the
        // end; the month is zero-based, so 0 is January.
        pick(R.id.id_bt_time, 5);
        ((DatePickerDialog) dialog()).updateDate(2020, 0, 1);
        sure();
        ((DatePickerDialog) dialog()).updateDate(2020, 0, 5);
        sure();
        // Both ends are included: o on the start day and p on the end day are shown, while n one
        // day before and q one day after are not.
        assertEquals("po", shown());
        assertEquals("自定义", text(activity.getWindow().getDecorView(), R.id.id_bt_time_value));
    }

    @Test
    public void tappingATagFiltersByContainmentAndTheAllTagClearsIt() throws Exception {
        // a's tag 差旅报销 only contains 差旅, so the 差旅 filter below matches by containment; b's 餐饮
        // does not match.
        store("a", null, null, "2023年03月05日", "差旅报销", "餐饮");
        store("b", null, null, "2023年03月05日", "餐饮");
        store("c", null, null, "2023年03月05日");
        tags("差旅", "全部");
        open();
        click(R.id.id_bt_remark);
        cell(0).findViewById(R.id.id_remark).performClick();
        idle();
        assertEquals("a", shown());
        assertEquals("差旅", text(activity.getWindow().getDecorView(), R.id.id_bt_remark_value));
        // Choosing a tag closes the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.id_bt_remark);
        // Cell 1 is the stored tag 全部, which clears the tag filter rather than matching by name,
        // and the button goes back to 标签.
        cell(1).findViewById(R.id.id_remark).performClick();
        idle();
        assertEquals("cba", shown());
        assertEquals("标签", text(activity.getWindow().getDecorView(), R.id.id_bt_remark_value));
    }

    @Test
    public void tagSheetAddsEditsAndDeletesTags() throws Exception {
        store("a", null, null, "2023年03月05日");
        tags("差旅", "餐饮");
        open();
        click(R.id.id_bt_remark);
        // Two stored tags plus a final add cell make 3 cells, and only the last one shows the add
        // button.
        assertEquals(3, sheet().getAdapter().getCount());
        assertEquals("差旅", text(cell(0), R.id.id_remark));
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.id_remark_add).getVisibility());
        cell(2).findViewById(R.id.id_remark_add).performClick();
        // An empty name is not stored, and the sheet stays open for another try.
        edit("");
        assertEquals(asList("差旅", "餐饮"), storedTags());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        cell(2).findViewById(R.id.id_remark_add).performClick();
        edit("交通");
        assertEquals(asList("差旅", "餐饮", "交通"), storedTags());
        assertEquals(4, sheet().getAdapter().getCount());

        // A long press on a tag opens a menu. Item 0 edits, with the dialog filled in with the
        // current name, and item 1 deletes.
        cell(0).findViewById(R.id.id_remark).performLongClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("差旅", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        edit("出差");
        assertEquals(asList("出差", "餐饮", "交通"), storedTags());
        cell(1).findViewById(R.id.id_remark).performLongClick();
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(asList("出差", "交通"), storedTags());
    }

    @Test
    public void cornerLabelFlipsTheStateAndStoresIt() throws Exception {
        store("a", null, null, "2023年03月05日");
        open();
        View row = row(0);
        View label = row.findViewById(R.id.id_state_img);
        // Each confirmed tap flips the state and stores it: from null (counted as 0) to 1, then
        // back to 0.
        label.performClick();
        assertEquals("修改状态", shadowOf(dialog()).getTitle().toString());
        sure();
        assertEquals("已报销", ReflectionHelpers.getField(label, "mText1"));
        assertEquals("1", FaPiaoBeanSqlUtil.getInstance().searchByID("a").getFaPiaoState());
        label.performClick();
        sure();
        assertEquals("未报销", ReflectionHelpers.getField(label, "mText1"));
        assertEquals("0", FaPiaoBeanSqlUtil.getInstance().searchByID("a").getFaPiaoState());
    }

    @Test
    public void rowImageOpensTheImageDialogAndTheRowOpensTheDetail() throws Exception {
        store("a", null, null, "2023年03月05日");
        open();
        row(0).findViewById(R.id.id_img).performClick();
        // Tapping the row's image opens a dialog showing a 600-pixel-wide bitmap.
        assertEquals(600, ((BitmapDrawable) ((ImageView) shadowOf(dialog()).getView()).getDrawable()).getBitmap().getWidth());
        assertTrue(dialog().isShowing());
        row(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaPiaoDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row itself starts the detail screen with the invoice's ID in faPiaoID.
        assertEquals("a", next.getStringExtra("faPiaoID"));
    }

    @Test
    public void selectModeByLongPressOrMenuSelectsAllOrNoneAndCancelOrBackLeavesIt() throws Exception {
        store("a", null, null, "2023年03月05日");
        store("b", null, null, "2023年03月05日");
        open();
        View bottom = activity.findViewById(R.id.id_mybottom);
        // A long press hides the navigation bar and shows the bottom bar with one row chosen.
        row(0).performLongClick();
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("已选择1个", bar(1).getText().toString());
        // 全选 chooses both rows and turns into 反选; pressing it again here leaves none chosen.
        bar(2).performClick();
        assertEquals("已选择2个", bar(1).getText().toString());
        assertEquals("反选", bar(2).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.id_chose).getVisibility());
        bar(2).performClick();
        assertEquals("已选择0个", bar(1).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.id_unchose).getVisibility());
        // Cancel leaves select mode, restores the navigation bar and hides the check marks on the
        // rows.
        bar(0).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.id_unchose).getVisibility());

        ArrayList<View> menu = new ArrayList<>();
        // The title bar's menu button is found by its content description 菜单, and it enters select
        // mode with nothing chosen.
        activity.findViewById(R.id.id_title_bar).findViewsWithText(menu, "菜单", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menu.get(0).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, nav.getVisibility());
        assertEquals("已选择0个", bar(1).getText().toString());
        // Back in select mode is consumed, since onKeyDown returns true, and it leaves the mode
        // with the title bar still shown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_title_bar).getVisibility());
    }

    @Test
    public void deleteNeedsASelectionThenRemovesTheRowsAndImagesAfterConfirming() throws Exception {
        store("a", null, null, "2023年03月05日");
        FaPiaoBean b = store("b", null, null, "2023年03月05日");
        open();
        ArrayList<View> menu = new ArrayList<>();
        activity.findViewById(R.id.id_title_bar).findViewsWithText(menu, "菜单", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menu.get(0).performClick();
        // With nothing chosen, delete only shows a toast.
        click(R.id.id_bottom_del);
        assertEquals("请至少选择一个！", ShadowToast.getTextOfLatestToast());
        // In select mode a plain tap chooses row 0, which is b.
        row(0).performClick();
        click(R.id.id_bottom_del);
        sure();
        assertNull(FaPiaoBeanSqlUtil.getInstance().searchByID("b"));
        // The row's image file is deleted along with it.
        assertFalse(new File(b.getImgPath()).exists());
        assertEquals("a", shown());
        // Select mode ends after the deletion.
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    @Test
    public void shareSendsTheSelectedImages() throws Exception {
        store("a", null, null, "2023年03月05日");
        store("b", null, null, "2023年03月05日");
        open();
        selectAll();
        click(R.id.id_bottom_share);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both images go out in one ACTION_SEND_MULTIPLE and are compared by file name after
        // sorting.
        assertEquals(asList("a.jpg", "b.jpg"), uris.stream().map(Uri::getLastPathSegment).sorted().collect(Collectors.toList()));
    }

    @Test
    public void excelPdfAndZipAskNonMembersToJoin() throws Exception {
        store("a", null, null, "2023年03月05日");
        open();
        // Each of the three member actions is tried in turn, and cancel (bar 0) leaves select mode
        // before the next round.
        for (int id : new int[]{R.id.id_bottom_excel, R.id.id_bottom_pdf, R.id.id_bottom_zip}) {
            selectAll();
            click(id);
            assertEquals("会员功能", shadowOf(dialog()).getTitle().toString());
            dialog().dismiss();
            bar(0).performClick();
        }
        // No activity was started, so nothing was exported or shared.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void excelWritesOneRowPerGoodsItemWithNumberAndTotalOnTheFirstThenShares() throws Exception {
        YYPaySDK.setVip(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store("a", null, null, "2023年03月05日");
        // As WXEntryActivity stores a WeChat invoice: goods names and prices, no unit, quantity or tax.
        FaPiaoBeanSqlUtil.getInstance().add(new FaPiaoBean(null, "w", "WX", "0", "", "", "w001", "2023年03月05日",
                "w买方", "w公司", asList("办公用品"), null, null, null, asList("12.34"), null, null, "", null, false, false,
                "2023-03-05 10:00:00"));
        // As OCRSDK stores a recognised invoice whose answer has no goods column: no rows.
        FaPiaoBeanSqlUtil.getInstance().add(new FaPiaoBean(null, "n", null, "0", "", "", "n001", "2023年03月05日",
                "n买方", "n公司", null, null, null, null, null, null, null, "5.00", null, false, false,
                "2023-03-05 10:00:00"));
        open();
        selectAll();
        click(R.id.id_bottom_excel);
        // The finished dialog's message holds the file's path after its first line break.
        String message = shadowOf(dialog()).getMessage().toString();
        Workbook book = Workbook.getWorkbook(new File(message.substring(message.indexOf('\n') + 1)));
        Sheet sheet = book.getSheet(0);
        // A header plus three rows: a's two goods give two rows and w's one good gives one, while
        // n, with no goods, adds none.
        assertEquals(4, sheet.getRows());
        List<List<String>> rows = new ArrayList<>();
        for (int r = 1; r < 4; r++) {
            rows.add(asList(sheet.getRow(r)).stream().map(jxl.Cell::getContents).collect(Collectors.toList()));
        }
        book.close();
        // Rows are sorted by number, or by goods name for a continuation row, giving a001, then
        // w001, then 服务a.
        rows.sort(Comparator.comparing(row -> row.get(0).isEmpty() ? row.get(4) : row.get(0)));
        // Number, date, buyer, seller and total appear only on an invoice's first goods row.
        // Column 6 comes from the goods field stored as null and is empty in every row.
        assertEquals(asList("a001", "2023年03月05日", "a买方", "a公司", "货物a", "", "个", "1", "10.00", "13%", "1.30", "32.50"), rows.get(0));
        // Missing unit, quantity, tax and total lists leave their cells empty instead of dropping
        // the row.
        assertEquals(asList("w001", "2023年03月05日", "w买方", "w公司", "办公用品", "", "", "", "12.34", "", "", ""), rows.get(1));
        // a's second goods row fills only the goods columns.
        assertEquals(asList("", "", "", "", "服务a", "", "次", "2", "20.00", "6%", "1.20", ""), rows.get(2));
        // Confirming the dialog shares the file as a content URI whose last segment ends the
        // message's path.
        sure();
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(message.endsWith(stream.getLastPathSegment()));
    }

    @Test
    public void pdfMergesTheSelectedImagesOnePagePerImageThenShares() throws Exception {
        YYPaySDK.setVip(true);
        store("a", null, null, "2023年03月05日");
        store("b", null, null, "2023年03月05日");
        open();
        selectAll();
        click(R.id.id_bottom_pdf);
        // One page per selected image, so two images make two pages.
        try (PDDocument pdf = PDDocument.load(shared(".pdf"))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    public void zipPacksTheSelectedImagesThenShares() throws Exception {
        YYPaySDK.setVip(true);
        store("a", null, null, "2023年03月05日");
        store("b", null, null, "2023年03月05日");
        open();
        selectAll();
        click(R.id.id_bottom_zip);
        try (ZipFile zip = new ZipFile(shared(".zip"))) {
            // Entries carry the image files' names, a.jpg and b.jpg.
            assertEquals(asList("a.jpg", "b.jpg"), zip.stream().map(e -> e.getName()).sorted().collect(Collectors.toList()));
        }
    }

    @Test
    public void detailShowsTheInvoiceAndItsChosenTagsDriveTheListTagFilter() throws Exception {
        store("a", null, "1", "2023年03月05日");
        store("b", null, null, "2023年03月05日");
        tags("差旅", "餐饮");
        Intent intent = new Intent(MyApp.getContext(), FaPiaoDetailActivity.class).putExtra("faPiaoID", "a");
        // Built directly on an intent naming a, without going through the list.
        FaPiaoDetailActivity detail = Robolectric.buildActivity(FaPiaoDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // Goods are listed one per line as name, two spaces, then price, and state 1 shows as 已报销.
        assertEquals(asList("a001", "2023年03月05日", "a买方", "a公司", "货物a  10.00\n服务a  20.00", "32.50", "已报销"),
                asList(text(root, R.id.id_code), text(root, R.id.id_date), text(root, R.id.id_buyer), text(root, R.id.id_seller),
                        text(root, R.id.id_goods), text(root, R.id.id_total), text(root, R.id.id_state)));
        detail.findViewById(R.id.bt_remark).performClick();
        assertEquals("选择标签", shadowOf(dialog()).getTitle().toString());
        // Item 1 of the tag choice is 餐饮, the second stored tag; confirming stores it as a's only
        // tag and shows it on the screen.
        shadowOf(dialog()).clickOnItem(1);
        sure();
        assertEquals(asList("餐饮"), FaPiaoBeanSqlUtil.getInstance().searchByID("a").getRemarkList());
        assertEquals("餐饮", text(root, R.id.id_remark));

        // The list is built again after the tag change, so it reads a's new tag.
        open();
        click(R.id.id_bt_remark);
        // Cell 1 of the sheet is 餐饮, and only a carries it, so b is filtered out.
        cell(1).findViewById(R.id.id_remark).performClick();
        idle();
        assertEquals("a", shown());
    }
}
