/*
 * Lists the stored invoices, narrowed by source, reimbursement state, date range and tag, with a
 * free-text search, plus a multi-select mode for sharing, zipping, merging into a PDF, exporting
 * to Excel or deleting. onResume resets every filter and calls showFapiaoListView, which reloads
 * all records from FaPiaoBeanSqlUtil and passes them through filterSrc, filterState, filterTime
 * and filterRemark into a new FapiaoAdapter. The selection state in mChoseFlag, mAllChoseFlag and
 * the ID set mChoseSet is shared by the rows, the bottom bar and the bulk actions, and
 * showChoseView switches the mode on or off. mContext must be the hosting MainActivity, because
 * several paths cast it. Each bulk action looks every selected ID up again in the database before
 * it uses the record.
 */
package com.alvenor.mlfapiao.Activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.czy1121.view.CornerLabelView;
import com.google.gson.Gson;
import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.AD.OnBasicListener;
import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Bean.RemarkBean;
import com.alvenor.mlfapiao.Bean.RemarkBeanSqlUtil;
import com.alvenor.mlfapiao.Fapiao.FaPiaoSDK;
import com.alvenor.mlfapiao.Fapiao.ImportEnum;
import com.alvenor.mlfapiao.Fapiao.PDFUtils;
import com.alvenor.mlfapiao.R;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.ExcelUtil;
import com.alvenor.mlfapiao.Util.LayoutDialogUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.alvenor.mlfapiao.Util.ZipUtilOld;
import com.alvenor.mlfapiao.wxapi.YYPaySDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBackRange;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyButtomView;
import com.youyi.yyviewsdklibrary.View.MyImgTextView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Fragment_FaPiao extends Fragment implements View.OnClickListener {
    private static final String TAG = "Fragment_FaPiao";
    LinearLayout mIdSearchLayout;
    LinearLayout mIdEmptyLayout;
    LinearLayout mIdTopMenuLayout;
    TextView mIdBtImport;
    TextView mIdBtTimeValue;
    TextView mIdBtRemarkValue;
    TextView mIdBtSrcValue;
    LinearLayout mIdBtSrc;
    LinearLayout mIdBtTime;
    LinearLayout mIdBtRemark;
    TitleBarView mIdTitleBar;
    MyButtomView mIdMybottom;
    RelativeLayout mIdHomeMain;
    /**
     * True while multi-select mode is on: rows then show check icons, a tap toggles selection
     * instead of opening the detail screen, and a long press no longer restarts the selection.
     */
    private boolean mChoseFlag;
    /**
     * Toggled by the bottom bar's sure button and reset to false whenever selection mode ends;
     * tapping single rows never changes it.
     */
    private boolean mAllChoseFlag;
    EditText mIdSearchEdit;
    /**
     * Holds the current search text; FapiaoAdapter.setData also overwrites it with the key it is
     * given, null when the search is cleared.
     */
    private String mSearchName;
    ImageView mIdClear;
    ListView mIdListview;
    /**
     * Every stored invoice as last loaded by showFapiaoListView, before any filter; the search box
     * scans this list, not the filtered one.
     */
    private List<FaPiaoBean> mFaPiaoBeanList;
    /**
     * Rebuilt on every refresh that finds at least one stored record, so it stays null until the
     * first non-empty load; code that reaches it from listeners checks for null first.
     */
    private FapiaoAdapter mFapiaoAdapter;
    MyImgTextView mIdBottomShare;
    MyImgTextView mIdBottomExcel;
    MyImgTextView mIdBottomPdf;
    MyImgTextView mIdBottomZip;
    MyImgTextView mIdBottomDel;
    LinearLayout mIdBottomLayout;
    LinearLayout mIdRangeLayout;

    private RadioGroup mIdRadioGroup;
    private RadioButton mBtAll;
    private RadioButton mBtDone;
    private RadioButton mBtUndone;
    private List<RemarkBean> mRemarkBeanList;
    private RemarkAdapter mRemarkAdapter;
    /**
     * Filter values, where an empty string means no filter: the source holds the ImportEnum
     * constant string stored in getSrcType, and the state holds "0" or "1".
     */
    private String mFilterSrc;//来源
    private String mFilterState;//发票状态
    /**
     * Both time bounds must be non-empty for filterTime to apply; they use the yyyy年MM月dd日 text
     * form that filterTime parses.
     */
    private String mFilterTimeStart;
    private String mFilterTimeEnd;
    /**
     * Matched as a substring of an invoice's tags by filterRemark, so a short tag name also keeps
     * invoices whose tags merely contain it.
     */
    private String mFilterRemark;
    /**
     * Set only by the one-argument constructor; many paths cast it to MainActivity or use it to
     * inflate and start activities.
     */
    private Context mContext;

    /**
     * Leaves mContext null, so the views, listeners and casts that use it need the one-argument
     * constructor to have been used instead.
     */
    public Fragment_FaPiao() {
    }

    /**
     * Lint flags fragments with non-default constructors, because the framework recreates
     * fragments only through the no-argument one, which would leave mContext unset.
     */
    @SuppressLint("ValidFragment")
    public Fragment_FaPiao(Context context) {
        this.mContext = context;
    }

    /**
     * IDs from getFaPiaoID of the selected invoices; being a set, adding an ID twice keeps one
     * entry, and its iteration order, which the bulk actions follow, is not the list's order.
     */
    private Set<String> mChoseSet = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from fragment_fapiao are
        // not applied against the container.
        View view = inflater.inflate(R.layout.fragment_fapiao, null);
        //region 绑定
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdMybottom = view.findViewById(R.id.id_mybottom);
        mIdHomeMain = view.findViewById(R.id.id_home_main);
        mIdBtImport = view.findViewById(R.id.id_bt_import);
        mIdEmptyLayout = view.findViewById(R.id.id_empty_layout);
        mIdBtSrcValue = view.findViewById(R.id.id_bt_src_value);
        mIdBtSrc = view.findViewById(R.id.id_bt_src);
        mIdBtTimeValue = view.findViewById(R.id.id_bt_time_value);
        mIdBtTime = view.findViewById(R.id.id_bt_time);
        mIdBtRemarkValue = view.findViewById(R.id.id_bt_remark_value);
        mIdBtRemark = view.findViewById(R.id.id_bt_remark);
        mIdTopMenuLayout = view.findViewById(R.id.id_top_menu_layout);
        mIdSearchEdit = view.findViewById(R.id.id_search_edit);
        mIdClear = view.findViewById(R.id.id_clear);
        mIdSearchLayout = view.findViewById(R.id.id_search_layout);
        mIdListview = view.findViewById(R.id.id_listview);
        mIdBottomShare = view.findViewById(R.id.id_bottom_share);
        mIdBottomExcel = view.findViewById(R.id.id_bottom_excel);
        mIdBottomPdf = view.findViewById(R.id.id_bottom_pdf);
        mIdBottomZip = view.findViewById(R.id.id_bottom_zip);
        mIdBottomDel = view.findViewById(R.id.id_bottom_del);
        mIdBottomLayout = view.findViewById(R.id.id_bottom_layout);
        mIdRangeLayout = view.findViewById(R.id.id_range_layout);
        mIdRadioGroup = view.findViewById(R.id.id_radio_group);
        mBtAll = view.findViewById(R.id.bt_all);
        mBtDone = view.findViewById(R.id.bt_done);
        mBtUndone = view.findViewById(R.id.bt_undone);
        //endregion
        //region 点击事件
        mBtAll.setOnClickListener(this);
        mBtDone.setOnClickListener(this);
        mBtUndone.setOnClickListener(this);
        mIdBtImport.setOnClickListener(this);
        mIdBtSrc.setOnClickListener(this);
        mIdBtTime.setOnClickListener(this);
        mIdBtRemark.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        mIdBottomShare.setOnClickListener(this);
        mIdBottomExcel.setOnClickListener(this);
        mIdBottomPdf.setOnClickListener(this);
        mIdBottomZip.setOnClickListener(this);
        mIdBottomDel.setOnClickListener(this);
        //endregion
        setView();
        setEdit();
        return view;
    }

    /**
     * Wires the title bar and the selection bar: the title bar's back button opens the import
     * menu, its menu icon starts selection mode with nothing chosen, and the bottom bar's sure
     * button flips between selecting all shown rows and clearing them.
     */
    private void setView() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                addFaPiao(v);
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
                // Starting selection only when it is off keeps an existing selection from being
                // wiped by a second tap on the menu icon.
                if (!mChoseFlag) {
                    // The set is cleared before showChoseView(true), which does not clear it on
                    // entry, so the title then reads 0.
                    mChoseSet.clear();
                    showChoseView(true);
                    mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                }
            }
        });
        mIdMybottom.setOnItemClickListener(new MyButtomView.onItemClickListener() {
            @Override
            public void onSureClick(View v) {
                // Select-all takes IDs from the adapter's current list, so only rows left after
                // filters and search count: with ten stored invoices of which three are shown, the
                // title reads 已选择3个.
                mAllChoseFlag = !mAllChoseFlag;
                if (mAllChoseFlag) {
                    // The button reads 反选 while everything is selected and 全选 otherwise, and the
                    // second press empties the set rather than inverting it row by row.
                    mIdMybottom.setTvSure("反选");
                    for (FaPiaoBean bean : mFapiaoAdapter.getList()) {
                        mChoseSet.add(bean.getFaPiaoID());
                    }
                } else {
                    mIdMybottom.setTvSure("全选");
                    mChoseSet.clear();
                }
                mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                // Rows draw their check icons from mChoseSet, so they are redrawn after the bulk
                // change.
                mFapiaoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelClick(View v) {
                // showChoseView(false) also clears mChoseSet and mAllChoseFlag, so cancelling
                // drops the selection.
                showChoseView(false);
            }
        });
    }

    /**
     * Lists the import sources by ImportEnum.values() order, so the menu position picked indexes
     * the same importEnums array; for example, position 2 passes importEnums[2] to
     * FaPiaoSDK.doAction.
     */
    private void addFaPiao(View v) {
        ImportEnum[] importEnums = ImportEnum.values();
        List<String> strings = new ArrayList<>();
        for (ImportEnum importEnum : importEnums) {
            strings.add(importEnum.getName());
        }
        String[] allNames = strings.toArray(new String[strings.size()]);
        YYSDK.getInstance().showBottomListMenu(mContext, null, allNames, new OnSelectListener() {

            @Override
            public void onSelect(int position, String name) {
                // Needs mContext to be MainActivity, or the cast throws ClassCastException.
                MainActivity mainActivity = (MainActivity) mContext;
                FaPiaoSDK.getInstance().doAction(mainActivity, importEnums[position]);
            }
        });
    }

    /**
     * Filters the list live as the user types, matching against every field of each invoice.
     */
    private void setEdit() {
        mIdSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again from the full list rather than narrowing the previous
                // result, so deleting characters widens the match.
                mSearchName = s.toString();
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdClear.setVisibility(View.GONE);
                    if (mFapiaoAdapter != null) {
                        // Clearing the text hands the adapter the unfiltered full load, so filters
                        // chosen from the top menu no longer narrow what is shown until the next
                        // refresh.
                        mFapiaoAdapter.setData(mFaPiaoBeanList, null);
                    }
                } else {
                    mIdClear.setVisibility(View.VISIBLE);
                    List<FaPiaoBean> list = new ArrayList<>();
                    // With no stored invoices the adapter is left untouched, so nothing changes
                    // while typing.
                    if (mFaPiaoBeanList != null && mFaPiaoBeanList.size() > 0) {
                        for (FaPiaoBean faPiaoBean : mFaPiaoBeanList) {
                            // The whole bean is turned into Gson JSON and searched as a substring,
                            // so a query can match any field, including IDs and image paths;
                            // typing 12 keeps an invoice whose amount, date or number contains 12.
                            if (new Gson().toJson(faPiaoBean).contains(mSearchName)) {
                                list.add(faPiaoBean);
                            }
                        }
                        if (mFapiaoAdapter != null) {
                            mFapiaoAdapter.setData(list, mSearchName);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        // Each return to this screen drops every filter and any selection, then reloads from the
        // database.
        super.onResume();
        //恢复初始值
        mFilterSrc = "";
        mFilterState = "";
        mFilterTimeStart = "";
        mFilterTimeEnd = "";
        mFilterRemark = "";
        showChoseView(false);
        // The search bar's visibility follows the DataUtil setting, read again on each resume.
        mIdSearchLayout.setVisibility(DataUtil.getShowSearch(mContext) ? View.VISIBLE : View.GONE);
        // setText("") fires onTextChanged, which hides the clear icon and resets the adapter
        // before the reload below replaces it.
        if (mIdSearchEdit.getVisibility() == View.VISIBLE) {
            mIdSearchEdit.setText("");
        }
        // Runs after the filters are reset, so the first list on resume shows every stored
        // invoice.
        showFapiaoListView();
    }


    /**
     * Reloads all records and applies the source, state, time and remark filters in turn; each
     * filter returns its input unchanged when its value is empty, and otherwise a new list. The
     * empty view depends on the unfiltered count, so filters that leave nothing show an empty
     * list, not the empty layout.
     */
    private void showFapiaoListView() {
        mFaPiaoBeanList = FaPiaoBeanSqlUtil.getInstance().searchAll();
        List<FaPiaoBean> newList0 = filterSrc(mFilterSrc, mFaPiaoBeanList);
        List<FaPiaoBean> newList1 = filterState(mFilterState, newList0);
        List<FaPiaoBean> newList2 = filterTime(mFilterTimeStart, mFilterTimeEnd, newList1);
        List<FaPiaoBean> newList = filterRemark(mFilterRemark, newList2);

        // The back button, used here to import, and the menu icon are shown only when at least one
        // invoice is stored.
        if (mFaPiaoBeanList.size() > 0) {
            mIdEmptyLayout.setVisibility(View.GONE);
            mFapiaoAdapter = new FapiaoAdapter(newList);
            mIdListview.setAdapter(mFapiaoAdapter);
            mIdTitleBar.showBack(true);
            mIdTitleBar.showIvMenu(true);
        } else {
            mIdEmptyLayout.setVisibility(View.VISIBLE);
            mIdTitleBar.showBack(false);
            mIdTitleBar.showIvMenu(false);
        }
    }

    /**
     * Keeps invoices whose getSrcType equals the selected source string exactly; once a source
     * filter is set, records with an empty or null source are always dropped.
     */
    private List<FaPiaoBean> filterSrc(String filterSrc, List<FaPiaoBean> list) {
        if (TextUtils.isEmpty(filterSrc)) return list;
        List<FaPiaoBean> newList = new ArrayList<>();
        if (list.size() > 0) {
            for (FaPiaoBean faPiaoBean : list) {
                String srcType = faPiaoBean.getSrcType();
                if (!TextUtils.isEmpty(srcType)) {
                    if (srcType.equals(filterSrc)) {
                        newList.add(faPiaoBean);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * A null or empty state counts as "0", the same rule the rows use to show 未报销, so filtering on
     * "0" also keeps records that never had a state stored.
     */
    private List<FaPiaoBean> filterState(String filterState, List<FaPiaoBean> list) {
        if (TextUtils.isEmpty(filterState)) return list;
        List<FaPiaoBean> newList = new ArrayList<>();
        if (list.size() > 0) {
            for (FaPiaoBean faPiaoBean : list) {
                String faPiaoState = faPiaoBean.getFaPiaoState();
                faPiaoState = TextUtils.isEmpty(faPiaoState) ? "0" : faPiaoState;
                if (faPiaoState.equals(filterState)) {
                    newList.add(faPiaoBean);
                }
            }
        }
        return newList;
    }

    /**
     * Keeps an invoice when any of its tags contains the filter text; the break adds each invoice
     * once even if several tags match, and invoices with no tags are dropped. With filter 出差, a
     * tag 出差北京 matches.
     */
    private List<FaPiaoBean> filterRemark(String filterRemark, List<FaPiaoBean> list) {
        if (TextUtils.isEmpty(filterRemark)) return list;
        List<FaPiaoBean> newList = new ArrayList<>();
        if (list.size() > 0) {
            for (FaPiaoBean faPiaoBean : list) {
                List<String> remarkList = faPiaoBean.getRemarkList();
                if (remarkList != null && remarkList.size() > 0) {
                    for (String remark : remarkList) {
                        if (remark.equals(filterRemark) || remark.contains(filterRemark)) {
                            newList.add(faPiaoBean);
                            break;
                        }
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Keeps invoices whose getCodedate falls between the two bounds, both ends included; all three
     * values are parsed with the pattern yyyy年MM月dd日, and if a bound fails to parse the outer
     * catch returns the still-empty list.
     */
    private List<FaPiaoBean> filterTime(String filterTimeStart, String filterTimeEnd, List<FaPiaoBean> list) {
        if (TextUtils.isEmpty(filterTimeStart) || TextUtils.isEmpty(filterTimeEnd)) return list;
        List<FaPiaoBean> newList = new ArrayList<>();
        if (list.size() > 0) {
            try {

                // Lenient parsing also reads one-digit months and days, such as the 3月 form built
                // by the custom range picker.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date date0 = sdf.parse(filterTimeStart);
                Date date1 = sdf.parse(filterTimeEnd);

                for (FaPiaoBean faPiaoBean : list) {
                    Date date;
                    try {
                        date = sdf.parse(faPiaoBean.getCodedate());
                    } catch (Exception e) {
                        // A missing or unreadable date falls outside every range.
                        continue;
                    }
                    // All three dates parse to midnight, so an invoice dated on either bound day
                    // passes the inclusive comparison.
                    if (date.getTime() >= date0.getTime() && date.getTime() <= date1.getTime()) {
                        newList.add(faPiaoBean);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newList;
    }

    @Override
    public void onClick(View v) {
        // Radio buttons set only the state filter: "" shows all, "1" the reimbursed and "0" the
        // unreimbursed; the other filters stay as they are.
        switch (v.getId()) {
            case R.id.bt_all:
                mFilterState = "";
                showFapiaoListView();
                break;
            case R.id.bt_done:
                mFilterState = "1";
                showFapiaoListView();
                break;
            case R.id.bt_undone:
                mFilterState = "0";
                showFapiaoListView();
                break;
            case R.id.id_bottom_del:
                // Each bulk action first makes sure at least one invoice is selected.
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // Deletion runs only when the user confirms, which the listener receives as
                // backValue true.
                LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", "删除记录后，不可恢复，您确定要删除吗？", true, false, "返回", "确认删除", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean backValue) {
                        if (backValue) {
                            try {
                                // Each selected record is reloaded to find its image, the image
                                // file is deleted, then the row; an exception stops the loop,
                                // leaving earlier deletions in place and skipping the toast and
                                // refresh.
                                for (String key : mChoseSet) {
                                    FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(key);
                                    File imgFile = new File(faPiaoBean.getImgPath());
                                    if (imgFile.exists()) {
                                        imgFile.delete();
                                    }
                                    FaPiaoBeanSqlUtil.getInstance().delByID(faPiaoBean.getFaPiaoID());
                                }
                                YYSDK.toast(YYSDK.YToastEnum.success, "删除成功！");
                                // Leaving selection mode clears mChoseSet before the reload, so
                                // stale IDs of deleted records do not remain selected.
                                showChoseView(false);
                                showFapiaoListView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case R.id.id_bottom_excel:
                // Membership is checked before the selection, so a non-member is prompted by
                // YYPaySDK.checkVIP even with nothing selected.
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    YYPaySDK.checkVIP(mContext, "该功能需要会员才可以支持哦！");
                    return;
                }
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // Storage permission is asked here and again inside exportExcelOne; the records
                // are gathered only once it is granted.
                YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean isGranted, String errorInfo) {
                        if (isGranted) {
                            // Records are gathered in mChoseSet iteration order, which sets the
                            // order of rows in the sheet.
                            List<FaPiaoBean> faPiaoBeanList = new ArrayList<>();
                            for (String key : mChoseSet) {
                                faPiaoBeanList.add(FaPiaoBeanSqlUtil.getInstance().searchByID(key));
                            }
                            exportExcelOne(faPiaoBeanList);
                        }
                    }
                });
                break;
            case R.id.id_bottom_pdf:
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    YYPaySDK.checkVIP(mContext, "该功能需要会员才可以支持哦！");
                    return;
                }
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // Image paths are merged into one PDF named with TimeUtils.getCurrentTime(); pages
                // follow mChoseSet iteration order.
                List<String> pathList = new ArrayList<>();
                for (String key : mChoseSet) {
                    FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(key);
                    pathList.add(faPiaoBean.getImgPath());
                }
                PDFUtils.getInstance().imagesToPdf("合并发票_" + TimeUtils.getCurrentTime(), pathList, new OnBasicListener() {
                    @Override
                    public void result(boolean backValue, String msgOrPath) {
                        if (backValue) {
                            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareFile(mContext, msgOrPath);
                                }
                            });
                        } else {
                            // On failure the second argument holds the error message rather than a
                            // path, and it is shown as is.
                            YYSDK.toast(YYSDK.YToastEnum.err, msgOrPath);
                        }
                    }
                });
                break;
            case R.id.id_bottom_share:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                shareImgList();
                break;
            case R.id.id_bottom_zip:
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    YYPaySDK.checkVIP(mContext, "该功能需要会员才可以支持哦！");
                    return;
                }
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                try {
                    List<File> fileList = new ArrayList<>();
                    for (String key : mChoseSet) {
                        FaPiaoBean faPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(key);
                        fileList.add(new File(faPiaoBean.getImgPath()));
                    }
                    // The zip goes into the app-private files directory under a name with the
                    // current time; its parent is created and an empty file made before ZipUtilOld
                    // writes into it.
                    final File zipFile = new File(MyApp.getContext().getFilesDir(), "发票压缩文件_" + TimeUtils.getCurrentTime() + ".zip");
                    if (!zipFile.exists()) {
                        new File(zipFile.getParent()).mkdirs();
                        zipFile.createNewFile();
                    }
                    // The share runs on the UI thread after a successful compression; an exception
                    // while collecting paths or creating the file is caught and nothing is shared.
                    ZipUtilOld.zipFiles(fileList, zipFile, new ZipUtilOld.ZipListener() {
                        @Override
                        public void result(boolean isSuccess) {
                            if (isSuccess) {
                                ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareFile(mContext, zipFile.getAbsolutePath());
                                    }
                                });
                            } else {
                                YYSDK.toast(YYSDK.YToastEnum.err, "压缩失败！");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_bt_import:
                addFaPiao(v);
                break;
            case R.id.id_bt_remark:
                showRemarkDialog();
                break;
            case R.id.id_bt_src:
                // The popup lists 全部 first and then the ImportEnum names, so popup position p maps
                // to values[p - 1]; for example, position 2 picks values[1].
                final ImportEnum[] values = ImportEnum.values();
                List<String> sortList = new ArrayList<>();
                sortList.add("全部");
                for (ImportEnum importEnum : values) {
                    sortList.add(importEnum.getName());
                }
                String[] sortArray = sortList.toArray(new String[sortList.size()]);
                YYSDK.getInstance().showPopup(mContext, sortArray, null, mIdBtSrc,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (text.equals("全部")) {
                                    mFilterSrc = "";
                                    mIdBtSrcValue.setText("来源");
                                    mIdBtSrcValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                                } else {
                                    mIdBtSrcValue.setText(text);
                                    mIdBtSrcValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                                    // The stored string is compared with getSrcType in filterSrc,
                                    // while the button shows the readable name.
                                    mFilterSrc = values[position - 1].toString();
                                }
                                showFapiaoListView();
                            }
                        });
                break;
            case R.id.id_bt_time:
                // Positions 1 to 4 take preset ranges from TimeUtils and 5 opens a date-range
                // picker; filterTime parses every bound with yyyy年MM月dd日, so a bound in another
                // form leaves the list empty.
                String[] timeArray = {"全部", "今天", "昨天", "本月", "上个月", "自定义"};
                YYSDK.getInstance().showPopup(mContext, timeArray, null, mIdBtTime,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (text.equals("全部")) {
                                    mFilterTimeStart = "";
                                    mFilterTimeEnd = "";
                                    mIdBtTimeValue.setText("时间");
                                    mIdBtTimeValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                                } else {
                                    mIdBtTimeValue.setText(text);
                                    mIdBtTimeValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                                    switch (position) {
                                        case 1:
                                            mFilterTimeStart = TimeUtils.getTodayStart();
                                            mFilterTimeEnd = TimeUtils.getTodayEnd();
                                            break;
                                        case 2:
                                            mFilterTimeStart = TimeUtils.getYesStart();
                                            mFilterTimeEnd = TimeUtils.getYesEnd();
                                            break;
                                        case 3:
                                            mFilterTimeStart = TimeUtils.getMonthDay00Start();
                                            mFilterTimeEnd = TimeUtils.getMonthDay00End();
                                            break;
                                        case 4:
                                            mFilterTimeStart = TimeUtils.getLastMonthDay00Start();
                                            mFilterTimeEnd = TimeUtils.getLastMonthDay00End();
                                            break;
                                        case 5:
                                            // The picker fills the bounds and refreshes from its
                                            // own callback; the refresh after this switch runs at
                                            // once with the bounds held before the picker returns.
                                            YYSDK.getInstance().choseDateRange(mContext, false, true, 0, 0, 0, 0, 0, 0, new OnDateBackRange() {
                                                @Override
                                                public void result(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
                                                    // Parts are joined without zero padding, so month 3
                                                    // gives 3月, which lenient parsing in filterTime
                                                    // accepts.
                                                    mFilterTimeStart = startYear + "年" + startMonth + "月" + startDay + "日";
                                                    mFilterTimeEnd = endYear + "年" + endMonth + "月" + endDay + "日";
                                                    showFapiaoListView();
                                                }
                                            });
                                            break;
                                    }
                                }
                                // Runs for every choice, including 全部, so the list reflects the
                                // new time bounds right away.
                                showFapiaoListView();
                            }
                        });
                break;
            case R.id.id_clear:
                // Fires onTextChanged, which hides this icon and gives the adapter the full list
                // again.
                mIdSearchEdit.setText("");
                break;
        }
    }

    private void shareFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.err("分享失败！");
        } else {

            Uri uri = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("*/*");//此处可发送多种文件
            // Only a non-activity MyApp context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context instanceof MyApp)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    /**
     * Switches selection mode and tells MainActivity to show or hide its own bottom bar; entering
     * hides the title, filter menu and state tabs and shows the selection bars, while leaving
     * restores them and clears mChoseSet and mAllChoseFlag. Callers that need an empty selection
     * on entry clear the set first.
     */
    public void showChoseView(boolean isChose) {
        this.mChoseFlag = isChose;
        ((MainActivity) mContext).showBottom(isChose);
        if (mChoseFlag) {
            mIdMybottom.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
            mIdTitleBar.setVisibility(View.GONE);
            mIdTopMenuLayout.setVisibility(View.GONE);
            mIdRadioGroup.setVisibility(View.GONE);
        } else {
            mChoseSet.clear();
            mAllChoseFlag = false;
            mIdMybottom.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
            mIdTitleBar.setVisibility(View.VISIBLE);
            mIdTopMenuLayout.setVisibility(View.VISIBLE);
            mIdRadioGroup.setVisibility(View.VISIBLE);
        }
        // The rows show or hide their check icons by mChoseFlag, so they are redrawn.
        if (mFapiaoAdapter != null) {
            mFapiaoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the filtered or searched invoices; getItem and getItemId return null and 0, so list
     * positions are the only handle on a row, and each row keeps its own bean and views for its
     * listeners.
     */
    private class FapiaoAdapter extends BaseAdapter {

        List<FaPiaoBean> mList;

        public FapiaoAdapter(List<FaPiaoBean> list) {
            this.mList = list;
        }

        public List<FaPiaoBean> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, since convertView is not reused, so listeners
            // from an older row never point at another invoice.
            View view = View.inflate(mContext, R.layout.item_fapiao_list, null);
            ImageView chose = view.findViewById(R.id.id_chose);
            ImageView unchose = view.findViewById(R.id.id_unchose);
            RoundedImageView imgView = view.findViewById(R.id.id_img);
            ImageView ivState = view.findViewById(R.id.id_state);
            CornerLabelView ivStateView = view.findViewById(R.id.id_state_img);
            TextView companyView = view.findViewById(R.id.id_company);
            TextView moneyView = view.findViewById(R.id.id_money);
            TextView timeView = view.findViewById(R.id.id_time);
            TextView srcView = view.findViewById(R.id.id_src);
            TextView objectView = view.findViewById(R.id.id_object);
            TextView remarkView = view.findViewById(R.id.id_remark);
            TextView fromView = view.findViewById(R.id.id_from);
            final FaPiaoBean faPiaoBean = mList.get(position);
            //图片
            Glide.with(mContext).load(faPiaoBean.getImgPath()).into(imgView);
            //状态
            String faPiaoState = faPiaoBean.getFaPiaoState();
            // A missing state is shown as unreimbursed, matching filterState's rule.
            faPiaoState = TextUtils.isEmpty(faPiaoState) ? "0" : faPiaoState;
            if (faPiaoState.equals("1")) {
                ivStateView.setText1("已报销");
                ivStateView.setFillColor(mContext.getResources().getColor(R.color.success_color));
                Glide.with(mContext).load(R.drawable.ic_fdone).into(ivState);
            } else {
                ivStateView.setText1("未报销");
                ivStateView.setFillColor(mContext.getResources().getColor(R.color.warningColor));
                Glide.with(mContext).load(R.drawable.ic_fundone).into(ivState);
            }
            //来源
            try {
                fromView.setVisibility(View.VISIBLE);
                // valueOf throws for an unknown or null source string; the catch then hides the
                // source label.
                fromView.setText(ImportEnum.valueOf(faPiaoBean.getSrcType()).getName());
            } catch (Exception e) {
                fromView.setVisibility(View.GONE);
            }
            // Concatenating "" turns a null seller into the text null, and the same holds for the
            // date and buyer below.
            companyView.setText(faPiaoBean.getCodeSeller() + "");
            //金额
            List<String> moneyList = faPiaoBean.getMoneyList();
            if (moneyList!=null){
                if (moneyList.size() > 0) {
                    // Only the first amount in the list is shown, and 0 when there is none.
                    moneyView.setText(moneyList.get(0) + "");
                } else {
                    moneyView.setText("0");
                }
            } else {
                moneyView.setText("0");
            }
            timeView.setText(faPiaoBean.getCodedate() + "");
            srcView.setText(faPiaoBean.getCodeBuyder() + "");
            //货物或服务名称
            List<String> huoList = faPiaoBean.getHuoList();
            if (huoList!=null){
                if (huoList.size() > 0) {
                    objectView.setText(huoList.get(0));
                } else {
                    objectView.setText("");
                }
            } else {
                objectView.setText("");
            }
            //备注
            List<String> remarkList = faPiaoBean.getRemarkList();
            if (remarkList!=null){
            if (remarkList.size() > 0) {
                // Tags are joined with 、, so tags A, B and C show as A、B、C.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < remarkList.size(); i++) {
                    stringBuffer.append(remarkList.get(i));
                    if (i != remarkList.size() - 1) {
                        stringBuffer.append("、");
                    }
                }
                remarkView.setText(stringBuffer.toString());
            } else {
                remarkView.setText("");
            }
            }else{
                remarkView.setText("");
            }


            // After confirmation the tap flips the state between 0 and 1, updates this row's
            // label, color and icon in place, and saves the bean through FaPiaoBeanSqlUtil.add;
            // the list is not refilterred until the next refresh.
            ivStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutDialogUtil.showSureDialog(mContext, true, "修改状态", "您确定要修改发票状态吗？", true, true, "取消", "确定修改", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean backValue) {
                            if (backValue) {
                                // The state is read again at confirm time, because an earlier tap
                                // on the same row may already have changed the bean.
                                String faPiaoState = faPiaoBean.getFaPiaoState();
                                faPiaoState = TextUtils.isEmpty(faPiaoState) ? "0" : faPiaoState;
                                if (faPiaoState.equals("0")) {
                                    faPiaoBean.setFaPiaoState("1");
                                    ivStateView.setText1("已报销");
                                    ivStateView.setFillColor(mContext.getResources().getColor(R.color.success_color));
                                    Glide.with(mContext).load(R.drawable.ic_fdone).into(ivState);
                                } else {
                                    faPiaoBean.setFaPiaoState("0");
                                    ivStateView.setText1("未报销");
                                    ivStateView.setFillColor(mContext.getResources().getColor(R.color.warningColor));
                                    Glide.with(mContext).load(R.drawable.ic_fundone).into(ivState);
                                }
                                FaPiaoBeanSqlUtil.getInstance().add(faPiaoBean);
                                YYSDK.toast(YYSDK.YToastEnum.success, "修改成功！");
                            }
                        }
                    });
                }
            });

            // Tapping the thumbnail opens the full image from its stored path in a dialog.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutDialogUtil.showImg(mContext, faPiaoBean.getImgPath());
                }
            });

            // Icons show only in selection mode, picked by whether this invoice's ID is in
            // mChoseSet.
            if (mChoseFlag) {
                if (mChoseSet.contains(faPiaoBean.getFaPiaoID())) {
                    chose.setVisibility(View.VISIBLE);
                    unchose.setVisibility(View.GONE);
                } else {
                    chose.setVisibility(View.GONE);
                    unchose.setVisibility(View.VISIBLE);
                }
            } else {
                chose.setVisibility(View.GONE);
                unchose.setVisibility(View.GONE);
            }
            //长按事件
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mChoseFlag) {
                        mChoseSet.clear();
                        showChoseView(true);
                        mChoseSet.add(faPiaoBean.getFaPiaoID());
                        chose.setVisibility(View.VISIBLE);
                        unchose.setVisibility(View.GONE);
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    }
                    return true;
                }
            });
            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this ID in mChoseSet and updates only this
                    // row; otherwise it opens FaPiaoDetailActivity with the faPiaoID extra.
                    if (mChoseFlag) {
                        if (mChoseSet.contains(faPiaoBean.getFaPiaoID())) {
                            mChoseSet.remove(faPiaoBean.getFaPiaoID());
                            chose.setVisibility(View.GONE);
                            unchose.setVisibility(View.VISIBLE);
                        } else {
                            mChoseSet.add(faPiaoBean.getFaPiaoID());
                            chose.setVisibility(View.VISIBLE);
                            unchose.setVisibility(View.GONE);
                        }
                        // Single toggles update the count but leave mAllChoseFlag and the 全选 label
                        // as they were.
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    } else {
                        Intent intent = new Intent(mContext, FaPiaoDetailActivity.class);
                        intent.putExtra("faPiaoID", faPiaoBean.getFaPiaoID());
                        mContext.startActivity(intent);
                    }

                }
            });
            return view;
        }

        /**
         * Swaps the shown list without rebuilding the adapter, writes the key into the fragment's
         * mSearchName, and redraws.
         */
        public void setData(List<FaPiaoBean> list, String searchKey) {
            this.mList = list;
            mSearchName = searchKey;
            notifyDataSetChanged();
        }
    }

    /**
     * Loads each selected record again to collect its image path for sharing.
     */
    private void shareImgList() {
        List<String> imgPathList = new ArrayList<>();
        for (String key : mChoseSet) {
            imgPathList.add(FaPiaoBeanSqlUtil.getInstance().searchByID(key).getImgPath());
        }
        shareImgListMethod(mContext, imgPathList);
    }

    public void shareImgListMethod(final Context context, List<String> imgPathList) {
        final ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String imgPath : imgPathList) {
            Uri imgUri = getImageContentUri(mContext, new File(imgPath));
            imageUris.add(imgUri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        boolean fromApp = (context instanceof Application);
        if (fromApp) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        if (fromApp) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before anything is returned.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // The images are app-private files, which MediaStore refuses: share them through the FileProvider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Opens a bottom dialog with a grid of stored tags; the tag list is read fresh each time, so
     * reopening after an add or edit shows the change.
     */
    private void showRemarkDialog() {
        YYSDK.getInstance().showDefine(mContext, false, true, R.layout.fdg_bottom_remarklist, new OnViewBack() {
            @Override
            public void result(final XDialog xDialog, View view) {
                view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xDialog.dismiss();
                    }
                });
                GridView gridView = view.findViewById(R.id.id_gridview);
                mRemarkBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                mRemarkAdapter = new RemarkAdapter(xDialog, mRemarkBeanList);
                gridView.setAdapter(mRemarkAdapter);

            }
        });
    }

    /**
     * Lays out the tag grid with one extra cell after the tags for adding a new tag; it holds the
     * dialog so a cell can dismiss it before opening another.
     */
    private class RemarkAdapter extends BaseAdapter {
        private XDialog mXDialog;
        private List<RemarkBean> mBeanList;

        public RemarkAdapter(XDialog xDialog, List<RemarkBean> beanList) {
            this.mXDialog = xDialog;
            this.mBeanList = beanList;
        }

        @Override
        public int getCount() {
            // The extra cell is the add button, so three tags give four cells with the add button
            // at position 3.
            return mBeanList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.fteitem_remark, null);
            final TextView remark = view.findViewById(R.id.id_remark);
            ImageView addView = view.findViewById(R.id.id_remark_add);
            if (position == mBeanList.size()) {
                addView.setVisibility(View.VISIBLE);
                remark.setVisibility(View.GONE);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid dialog is dismissed before the input dialog opens, and
                        // showRemarkDialog reopens it afterwards whether or not text was entered.
                        mXDialog.dismiss();
                        YYSDK.getInstance().showEdit(mContext, "新建标签", "请输入标签名称", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!TextUtils.isEmpty(text)) {
                                    // Empty input adds nothing; a new tag is stored with a null
                                    // first argument, its text and the current time.
                                    RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, text, TimeUtils.getCurrentTime()));
                                    mBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                                    notifyDataSetChanged();
                                    YYSDK.toast(YYSDK.YToastEnum.success, "添加成功！");
                                }
                                showRemarkDialog();
                            }
                        });
                    }
                });
            } else {
                final RemarkBean remarkBean = mBeanList.get(position);
                addView.setVisibility(View.GONE);
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkBean.getRemark());
                // Long press offers a menu where position 0 edits and position 1 deletes the tag.
                remark.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String[] sortArray = {"修改标签", "删除标签"};
                        YYSDK.getInstance().showPopup(mContext, sortArray, null, remark,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int menuPosition, String text) {
                                        if (menuPosition == 0) {
                                            mXDialog.dismiss();
                                            // The input is prefilled with the current text; a
                                            // non-empty result is stored through add on the same
                                            // bean and shown in the cell, and the dialog reopens
                                            // either way.
                                            YYSDK.getInstance().showEdit(mContext, "编辑标签", "请输入标签名称", remarkBean.getRemark(), new OnInputConfirmListener() {
                                                @Override
                                                public void onConfirm(String text) {
                                                    if (!TextUtils.isEmpty(text)) {
                                                        remarkBean.setRemark(text);
                                                        RemarkBeanSqlUtil.getInstance().add(remarkBean);
                                                        remark.setText(text);
                                                    }
                                                    showRemarkDialog();

                                                }
                                            });
                                        } else if (menuPosition == 1) {
                                            // The tag is removed from this adapter's list by its
                                            // grid position, and delByID is passed the tag text.
                                            mBeanList.remove(position);
                                            RemarkBeanSqlUtil.getInstance().delByID(remarkBean.getRemark());
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                        return true;
                    }
                });
                // Tapping a tag closes the dialog and filters the invoices by it; a tag literally
                // named 全部 clears the tag filter and resets the button label to 标签.
                remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mXDialog.dismiss();
                        mFilterRemark = remarkBean.getRemark();
                        if (mFilterRemark.equals("全部")){
                            mFilterRemark = "";
                            mIdBtRemarkValue.setText("标签");
                            mIdBtRemarkValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                        } else {
                            mIdBtRemarkValue.setText(mFilterRemark);
                            mIdBtRemarkValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        }
                        showFapiaoListView();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Writes the given invoices to a .xls file named with TimeUtils.getDay() inside an AAA folder
     * under ExcelUtil.getSDPath(), so exports on the same day share one file name; then offers to
     * share it. An empty list only shows 数据为空.
     */
    public void exportExcelOne(final List<FaPiaoBean> faPiaoList) {
        YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean isGranted, String errorInfo) {
                if (faPiaoList.size() > 0) {
                    String excelName = TimeUtils.getDay();
                    // The twelve headers match, in order, the twelve cells each row from
                    // getRecordDataOne fills.
                    String[] title = {"发票号码", "开票日期", "购买方名称", "销售方名称", "货物或服务名称", "型号规格", "单位", "数量", "金额", "税率", "税额", "价税合计"};
                    File file = new File(ExcelUtil.getSDPath() + "/AAA");
                    ExcelUtil.makeDir(file);
                    String filePath = file.toString() + "/" + excelName + ".xls";
                    // initExcel creates the sheet with its header row and must run before
                    // writeObjListToExcel adds the data rows.
                    ExcelUtil.initExcel(filePath, title);
                    ExcelUtil.writeObjListToExcel(getRecordDataOne(faPiaoList), filePath, mContext);
                    LayoutDialogUtil.showSureDialog(mContext, true, "导出成功", "Excel已保存到以下路径：\n" + filePath, true, true, "确定", "分享Excel", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean backValue) {
                            if (backValue) {
                                shareFile(mContext, filePath);
                            }
                        }
                    });
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "数据为空！");
                }
            }
        });
    }

    /**
     * The j-th item of an invoice's goods column, or empty when the column is null or shorter,
     * as WeChat imports leave unit, quantity and tax.
     */
    private static String itemAt(List<String> column, int j) {
        return column != null && column.size() > j ? column.get(j) + "" : "";
    }

    /**
     * Builds one sheet row per goods line: an invoice's first row carries its number, date, buyer,
     * seller and total, and later rows leave those cells blank so its lines sit under one header.
     * An invoice with three goods gives three rows, with the total only on the first.
     */
    private ArrayList<ArrayList<String>> getRecordDataOne(List<FaPiaoBean> faPiaoList) {
        ArrayList<ArrayList<String>> recordList = new ArrayList<>();
        for (int i = 0; i < faPiaoList.size(); i++) {
            FaPiaoBean faPiaoBean = faPiaoList.get(i);
            List<String> goodsList = faPiaoBean.getHuoList();
            // The row count follows getHuoList(), and a null list gives no rows, as an empty one
            // does. The unit, quantity, amount, tax-rate and tax lists are read at the same index j.
            for (int j = 0; goodsList != null && j < goodsList.size(); j++) {
                ArrayList<String> rowList = new ArrayList<String>();//一行数据
                // If a cell throws, one empty cell is appended and finally still adds the partial
                // row, so such a row can hold fewer than twelve cells.
                try {
                    if (j == 0) {
                        rowList.add(faPiaoBean.getCodeID() + "");
                        rowList.add(faPiaoBean.getCodedate() + "");
                        rowList.add(faPiaoBean.getCodeBuyder() + "");
                        rowList.add(faPiaoBean.getCodeSeller() + "");
                        rowList.add(faPiaoBean.getHuoList().get(j) + "");
                        // The model column follows the same rule as itemAt: its j-th entry, or
                        // empty when the list is null or shorter.
                        List<String> xingList = faPiaoBean.getXingList();
                        if (xingList!=null){
                            if (xingList.size() > 0) {
                                if (xingList.size() > j) {
                                    rowList.add(xingList.get(j) + "");
                                } else {
                                    rowList.add("");
                                }
                            } else {
                                rowList.add("");
                            }
                        } else {
                            rowList.add("");
                        }
                        rowList.add(itemAt(faPiaoBean.getUnitList(), j));
                        rowList.add(itemAt(faPiaoBean.getNumList(), j));
                        rowList.add(itemAt(faPiaoBean.getMoneyList(), j));
                        rowList.add(itemAt(faPiaoBean.getShuiliList(), j));
                        rowList.add(itemAt(faPiaoBean.getShuieList(), j));
                        rowList.add(faPiaoBean.getCodeShuiTotal() + "");
                    } else {
                        // The four invoice-level cells are left blank on follow-up rows.
                        rowList.add("");
                        rowList.add("");
                        rowList.add("");
                        rowList.add("");
                        if (goodsList.size() > j) {
                            rowList.add(goodsList.get(j) + "");
                        } else {
                            rowList.add("");
                        }
                        List<String> xingList = faPiaoBean.getXingList();
                        if (xingList!=null){
                            if (xingList.size() > 0) {
                                if (xingList.size() > j) {
                                    rowList.add(xingList.get(j) + "");
                                } else {
                                    rowList.add("");
                                }
                            } else {
                                rowList.add("");
                            }
                        } else {
                            rowList.add("");
                        }
                        rowList.add(itemAt(faPiaoBean.getUnitList(), j));
                        rowList.add(itemAt(faPiaoBean.getNumList(), j));
                        rowList.add(itemAt(faPiaoBean.getMoneyList(), j));
                        rowList.add(itemAt(faPiaoBean.getShuiliList(), j));
                        rowList.add(itemAt(faPiaoBean.getShuieList(), j));
                        // The total cell stays empty on follow-up rows, so the invoice total
                        // appears once per invoice.
                        rowList.add("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rowList.add("");
                } finally {
                    recordList.add(rowList);
                }
            }
        }
        return recordList;
    }

}
