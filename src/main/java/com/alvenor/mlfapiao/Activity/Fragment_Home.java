/*
 * Home tab that lists every ImportEnum constant in a grid, each card showing an image loaded by
 * Glide, a name and a detail line. Tapping a card passes the host MainActivity and that constant
 * to FaPiaoSDK.doAction. The Context given to the constructor is used to inflate rows, for Glide,
 * and as the activity for the tap. The fragment therefore depends on being built through that
 * constructor by a MainActivity.
 */
package com.alvenor.mlfapiao.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvenor.mlfapiao.Fapiao.FaPiaoSDK;
import com.alvenor.mlfapiao.Fapiao.ImportEnum;
import com.alvenor.mlfapiao.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

public class Fragment_Home extends Fragment {


    private static final String TAG = "Fragment_Home";
    TitleBarView mIdTitleBar;
    GridView mIdGridview;
    private Context mContext;


    public Fragment_Home() {
    }

    /**
     * Only this constructor sets mContext; the no-argument one leaves it null, and getView needs
     * it.
     */
    public Fragment_Home(Context context) {
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_home, null);

        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdGridview = view.findViewById(R.id.id_gridview);

        showGridView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });
        return view;
    }


    private void showGridView() {
        ImportEnum[] importEnums = ImportEnum.values();
        // Grid order follows the declaration order of ImportEnum, since values() returns the
        // constants in that order.
        mIdGridview.setAdapter(new MyGridviewAdapter(importEnums));
    }


    private class MyGridviewAdapter extends BaseAdapter {

        private ImportEnum[] mEnums;

        public MyGridviewAdapter(ImportEnum[] mEnums) {
            this.mEnums = mEnums;
        }

        @Override
        public int getCount() {
            // One card per constant, so an enum with no constants gives an empty grid.
            return mEnums.length;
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
            // A new row view is inflated on each call rather than reusing convertView.
            View view = View.inflate(mContext, R.layout.item_home_type, null);
            RoundedImageView img_icon = view.findViewById(R.id.id_img);
            TextView tv_title = view.findViewById(R.id.id_name);
            TextView tv_detail = view.findViewById(R.id.id_detail);

            // Declared final so the click listener below can capture the constant for this
            // position.
            final ImportEnum importEnum = mEnums[position];
            Glide.with(mContext).load(importEnum.getImg()).into(img_icon);
            tv_title.setText(importEnum.getName());
            tv_detail.setText(importEnum.getDetail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires mContext to be a MainActivity; any other Context would
                    // throw ClassCastException on tap.
                    MainActivity activity = (MainActivity) mContext;
                    FaPiaoSDK.getInstance().doAction(activity,importEnum);
                }
            });

            return view;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
