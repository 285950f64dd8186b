/*
 * Shows the bitmaps held in the shared DataUtil.mBitmapList in a grid, labelled by their position.
 * Tapping a cell writes that bitmap to an app file named by TimeUtils.createID(), passes the path
 * to FaPiaoOcrActivity.crop and finishes this screen. The list must be filled before this activity
 * starts, because the adapter reads it directly for both the count and each cell.
 */
package com.alvenor.mlfapiao.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenor.mlfapiao.R;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.ImgUtil;
import com.alvenor.mlfapiao.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * Page chooser for a PDF with several pages: shows DataUtil.mBitmapList, and the tapped page is
 * saved and opened for recognition while this screen closes.
 */
public class ChoseImgActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    GridView mIdGridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_img);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);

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
        mIdGridview.setAdapter(new MyAdapter());
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DataUtil.mBitmapList.size();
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
            // A new item view is inflated for every position and convertView is not used, so each
            // cell is built from scratch.
            View view = View.inflate(ChoseImgActivity.this, R.layout.item_chose_img, null);
            ImageView img = view.findViewById(R.id.id_img);
            TextView name = view.findViewById(R.id.id_name);

            final Bitmap bitmap = DataUtil.mBitmapList.get(position);
            img.setImageBitmap(bitmap);
            // Positions start at 0, so the first cell reads 第1页 (0 + 1) and the third reads 第3页.
            name.setText("第" + (position + 1) + "页");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bitmap is written to disk only when its cell is tapped; the file name
                    // comes from TimeUtils.createID().
                    String path = ImgUtil.saveBitmapToAPPFile(bitmap, TimeUtils.createID());
                    FaPiaoOcrActivity.crop(ChoseImgActivity.this, path);
                    // The chooser closes right after handing off the path, so it is not left on
                    // the back stack behind the next screen.
                    finish();
                }
            });
            return view;
        }
    }
}
