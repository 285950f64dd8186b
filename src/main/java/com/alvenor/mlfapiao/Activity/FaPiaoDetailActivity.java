/*
 * Loads one invoice through FaPiaoBeanSqlUtil using the "faPiaoID" extra, fills the image and text
 * fields, and shows the goods lines and tags as joined text. The tag button opens a multi-choice
 * dialog built from RemarkBeanSqlUtil's stored tags. Confirming writes the new tag list into the
 * bean and saves it through FaPiaoBeanSqlUtil.add, which overwrites the row with the same
 * faPiaoID, then redraws the tag line. initView must run before the bean is shown, because it
 * binds the views that are filled right after.
 */
package com.alvenor.mlfapiao.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenor.mlfapiao.Bean.FaPiaoBean;
import com.alvenor.mlfapiao.Bean.FaPiaoBeanSqlUtil;
import com.alvenor.mlfapiao.Bean.RemarkBean;
import com.alvenor.mlfapiao.Bean.RemarkBeanSqlUtil;
import com.alvenor.mlfapiao.R;
import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored invoice named by the extra "faPiaoID" and lets the user pick its tags from the
 * stored RemarkBean names.
 */
public class FaPiaoDetailActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    ImageView mIdImg;
    TextView mIdCode;
    TextView mIdDate;
    TextView mIdBuyer;
    TextView mIdSeller;
    TextView mIdGoods;
    TextView mIdTotal;
    TextView mIdState;
    TextView mIdRemark;
    TextView mBtRemark;
    /**
     * Loaded in onCreate; choseRemark changes only its remarkList and saves this same object, so
     * every other field is written back unchanged.
     */
    private FaPiaoBean mFaPiaoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_detail);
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

        // Looked up by faPiaoID, the same key FapiaoToolUtils puts in the intent after a
        // successful recognition.
        mFaPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(getIntent().getStringExtra("faPiaoID"));
        // Glide loads the stored file path into the image view asynchronously, so the picture can
        // appear after the text fields.
        Glide.with(this).load(mFaPiaoBean.getImgPath()).into(mIdImg);
        mIdCode.setText(mFaPiaoBean.getCodeID());
        mIdDate.setText(mFaPiaoBean.getCodedate());
        mIdBuyer.setText(mFaPiaoBean.getCodeBuyder());
        mIdSeller.setText(mFaPiaoBean.getCodeSeller());
        mIdGoods.setText(goodsText(mFaPiaoBean));
        mIdTotal.setText(mFaPiaoBean.getCodeShuiTotal());
        // Only the exact string "1" counts as reimbursed; "0", empty, null or any other value
        // shows 未报销.
        mIdState.setText("1".equals(mFaPiaoBean.getFaPiaoState()) ? "已报销" : "未报销");
        showRemark();
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdImg = findViewById(R.id.id_img);
        mIdCode = findViewById(R.id.id_code);
        mIdDate = findViewById(R.id.id_date);
        mIdBuyer = findViewById(R.id.id_buyer);
        mIdSeller = findViewById(R.id.id_seller);
        mIdGoods = findViewById(R.id.id_goods);
        mIdTotal = findViewById(R.id.id_total);
        mIdState = findViewById(R.id.id_state);
        mIdRemark = findViewById(R.id.id_remark);
        mBtRemark = findViewById(R.id.bt_remark);

        mBtRemark.setOnClickListener(this);
    }

    /**
     * One line per goods item: its name, then its amount when the amount list has one at that
     * index. WeChat imports leave the other lists null.
     */
    private String goodsText(FaPiaoBean bean) {
        // Example: huoList ["纸", "笔"] with moneyList ["10.00"] gives "纸  10.00\n笔". The second
        // line has no amount because moneyList has no index 1. A null huoList gives an empty
        // string.
        List<String> huoList = bean.getHuoList();
        List<String> moneyList = bean.getMoneyList();
        List<String> lines = new ArrayList<>();
        if (huoList != null) {
            for (int i = 0; i < huoList.size(); i++) {
                String line = huoList.get(i);
                // moneyList may be null or shorter than huoList; the size check keeps get(i) in
                // range.
                if (moneyList != null && moneyList.size() > i) {
                    line = line + "  " + moneyList.get(i);
                }
                lines.add(line);
            }
        }
        return TextUtils.join("\n", lines);
    }

    private void showRemark() {
        List<String> remarkList = mFaPiaoBean.getRemarkList();
        // Tags are joined with the Chinese list comma, so ["差旅", "餐饮"] shows 差旅、餐饮; a null list
        // clears the field.
        mIdRemark.setText(remarkList == null ? "" : TextUtils.join("、", remarkList));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_remark) {
            choseRemark();
        }
    }

    /**
     * Multi-choice dialog over the stored tag names, pre-checked with the invoice's tags. "确定"
     * stores the checked names, in the stored tags' order, as the invoice's remarkList.
     */
    private void choseRemark() {
        List<RemarkBean> remarkBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
        // With no stored tags there is nothing to choose, so the dialog is skipped and the user is
        // told to create tags first.
        if (remarkBeanList.size() == 0) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "请先在标签中添加标签");
            return;
        }
        List<String> current = mFaPiaoBean.getRemarkList();
        final String[] names = new String[remarkBeanList.size()];
        final boolean[] checked = new boolean[remarkBeanList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = remarkBeanList.get(i).getRemark();
            // A tag is pre-checked when its exact name is in the invoice's list. A name in the
            // invoice that is no longer a stored tag has no row here, so it is dropped on 确定,
            // because chosen is built only from names.
            checked[i] = current != null && current.contains(names[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle("选择标签")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The positive button reads this array rather than the dialog's own state,
                        // so each toggle must be copied into it here.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> chosen = new ArrayList<>();
                        for (int i = 0; i < names.length; i++) {
                            if (checked[i]) {
                                chosen.add(names[i]);
                            }
                        }
                        // The new list replaces the old one entirely; an empty selection is stored
                        // as an empty list "[]", not as null.
                        mFaPiaoBean.setRemarkList(chosen);
                        // add finds the existing row by faPiaoID and updates it, so no second copy
                        // of the invoice is created.
                        FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                        showRemark();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
