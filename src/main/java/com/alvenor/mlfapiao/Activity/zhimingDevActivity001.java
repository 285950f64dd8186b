/*
 * Shows a fixed list of drawable images in a ListView, each row pairing one image with a counter
 * label, and closes when the back image is tapped. The image list and its adapter are rebuilt in
 * onResume, so every return to the foreground replaces the adapter over the same images.
 */
package com.alvenor.mlfapiao.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.mlfapiao.R;

import java.util.ArrayList;
import java.util.List;

public class zhimingDevActivity001 extends BaseActivity implements View.OnClickListener {

    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;

    /**
     * Resource IDs in display order, filled in showListView and read by the adapter for both the
     * row count and each row's image.
     */
    private List<Integer> mImgList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhiming_dev_001);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed here rather than in onCreate, so it runs on every resume and not just once.
        showListView();

    }

    private void showListView() {
        // A new list on each call, so repeated resumes do not append duplicates to an older list.
        mImgList = new ArrayList<>();
        // IDs run from zhiming102 through zhiming200 in steps of one, 99 entries in all; position
        // 0 holds zhiming102 and position 98 holds zhiming200.
        mImgList.add(R.drawable.zhiming102);
        mImgList.add(R.drawable.zhiming103);
        mImgList.add(R.drawable.zhiming104);
        mImgList.add(R.drawable.zhiming105);
        mImgList.add(R.drawable.zhiming106);
        mImgList.add(R.drawable.zhiming107);
        mImgList.add(R.drawable.zhiming108);
        mImgList.add(R.drawable.zhiming109);
        mImgList.add(R.drawable.zhiming110);
        mImgList.add(R.drawable.zhiming111);
        mImgList.add(R.drawable.zhiming112);
        mImgList.add(R.drawable.zhiming113);
        mImgList.add(R.drawable.zhiming114);
        mImgList.add(R.drawable.zhiming115);
        mImgList.add(R.drawable.zhiming116);
        mImgList.add(R.drawable.zhiming117);
        mImgList.add(R.drawable.zhiming118);
        mImgList.add(R.drawable.zhiming119);
        mImgList.add(R.drawable.zhiming120);
        mImgList.add(R.drawable.zhiming121);
        mImgList.add(R.drawable.zhiming122);
        mImgList.add(R.drawable.zhiming123);
        mImgList.add(R.drawable.zhiming124);
        mImgList.add(R.drawable.zhiming125);
        mImgList.add(R.drawable.zhiming126);
        mImgList.add(R.drawable.zhiming127);
        mImgList.add(R.drawable.zhiming128);
        mImgList.add(R.drawable.zhiming129);
        mImgList.add(R.drawable.zhiming130);
        mImgList.add(R.drawable.zhiming131);
        mImgList.add(R.drawable.zhiming132);
        mImgList.add(R.drawable.zhiming133);
        mImgList.add(R.drawable.zhiming134);
        mImgList.add(R.drawable.zhiming135);
        mImgList.add(R.drawable.zhiming136);
        mImgList.add(R.drawable.zhiming137);
        mImgList.add(R.drawable.zhiming138);
        mImgList.add(R.drawable.zhiming139);
        mImgList.add(R.drawable.zhiming140);
        mImgList.add(R.drawable.zhiming141);
        mImgList.add(R.drawable.zhiming142);
        mImgList.add(R.drawable.zhiming143);
        mImgList.add(R.drawable.zhiming144);
        mImgList.add(R.drawable.zhiming145);
        mImgList.add(R.drawable.zhiming146);
        mImgList.add(R.drawable.zhiming147);
        mImgList.add(R.drawable.zhiming148);
        mImgList.add(R.drawable.zhiming149);
        mImgList.add(R.drawable.zhiming150);
        mImgList.add(R.drawable.zhiming151);
        mImgList.add(R.drawable.zhiming152);
        mImgList.add(R.drawable.zhiming153);
        mImgList.add(R.drawable.zhiming154);
        mImgList.add(R.drawable.zhiming155);
        mImgList.add(R.drawable.zhiming156);
        mImgList.add(R.drawable.zhiming157);
        mImgList.add(R.drawable.zhiming158);
        mImgList.add(R.drawable.zhiming159);
        mImgList.add(R.drawable.zhiming160);
        mImgList.add(R.drawable.zhiming161);
        mImgList.add(R.drawable.zhiming162);
        mImgList.add(R.drawable.zhiming163);
        mImgList.add(R.drawable.zhiming164);
        mImgList.add(R.drawable.zhiming165);
        mImgList.add(R.drawable.zhiming166);
        mImgList.add(R.drawable.zhiming167);
        mImgList.add(R.drawable.zhiming168);
        mImgList.add(R.drawable.zhiming169);
        mImgList.add(R.drawable.zhiming170);
        mImgList.add(R.drawable.zhiming171);
        mImgList.add(R.drawable.zhiming172);
        mImgList.add(R.drawable.zhiming173);
        mImgList.add(R.drawable.zhiming174);
        mImgList.add(R.drawable.zhiming175);
        mImgList.add(R.drawable.zhiming176);
        mImgList.add(R.drawable.zhiming177);
        mImgList.add(R.drawable.zhiming178);
        mImgList.add(R.drawable.zhiming179);
        mImgList.add(R.drawable.zhiming180);
        mImgList.add(R.drawable.zhiming181);
        mImgList.add(R.drawable.zhiming182);
        mImgList.add(R.drawable.zhiming183);
        mImgList.add(R.drawable.zhiming184);
        mImgList.add(R.drawable.zhiming185);
        mImgList.add(R.drawable.zhiming186);
        mImgList.add(R.drawable.zhiming187);
        mImgList.add(R.drawable.zhiming188);
        mImgList.add(R.drawable.zhiming189);
        mImgList.add(R.drawable.zhiming190);
        mImgList.add(R.drawable.zhiming191);
        mImgList.add(R.drawable.zhiming192);
        mImgList.add(R.drawable.zhiming193);
        mImgList.add(R.drawable.zhiming194);
        mImgList.add(R.drawable.zhiming195);
        mImgList.add(R.drawable.zhiming196);
        mImgList.add(R.drawable.zhiming197);
        mImgList.add(R.drawable.zhiming198);
        mImgList.add(R.drawable.zhiming199);
        mImgList.add(R.drawable.zhiming200);

        // Attached only after the list is full, since the adapter reads mImgList for its count and
        // images.
        mListView.setAdapter(new zhimingAdapter001());
    }

    /**
     * An inner class, so it reads mImgList from the activity directly and always sees the list
     * most recently built.
     */
    private class zhimingAdapter001 extends BaseAdapter{

        @Override
        public int getCount() {
            // Gives 99 with the images added above.
            return mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from mImgList by position in getView, so no item object or
            // stable ID is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call rather than reusing convertView.
            View view = View.inflate(zhimingDevActivity001.this, R.layout.item_zhiming001, null);
            TextView tv_name = view.findViewById(R.id.id_name);
            ImageView img = view.findViewById(R.id.id_img);

            img.setImageResource(mImgList.get(position));
            // Labels are one-based: position 0 shows 第1个 and position 98 shows 第99个.
            tv_name.setText("第"+(position+1)+"个");
            return view;
        }
    }

    private void initView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTopBar = findViewById(R.id.top_bar);
        mListView = findViewById(R.id.list_view);

        // The activity itself is the click listener, and onClick tells views apart by ID.
        mBackImageView.setOnClickListener(this);
    }





    @Override
    public void onClick(View v) {
        // Only the back image finishes the activity; any other view routed to this listener is
        // ignored.
        if (v.getId() == R.id.back_image_view) {
            finish();
        }
    }
}
