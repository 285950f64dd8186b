/*
 * Hosts three tabs (home, invoice list and settings) in one frame and switches between them with a
 * bottom navigation bar. onCreate builds the views, registers with EventBus, creates the fragments
 * and selects the home tab. In non-debug builds it may then exit after the signature check, and
 * last it clears the first-open flag. A ShowFapiaoBean event delivered on the main thread jumps to
 * the invoice tab, and the back key first restores a hidden navigation bar before leaving.
 */
package com.alvenor.mlfapiao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.alvenor.mlfapiao.AD.MyApp;
import com.alvenor.mlfapiao.Bean.ShowFapiaoBean;
import com.alvenor.mlfapiao.R;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.Util.DebugUtli;
import com.alvenor.mlfapiao.wxapi.PaySettingFragment;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.YYSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {


    private static final String TAG = "MainActivity";
    private Fragment_Home mFragmentHome;
    private Fragment_FaPiao mFragmentFaPiao;
    FrameLayout mIdMainFramelayout;
    private PaySettingFragment mPaySettingFragment;

    private Intent mIntent;
    BottomNavigationView mNavigation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setMenu();

        // Outside debug builds, the app exits when YYSDK reports that the signature check for
        // SignEnum.alvenor fails.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())){
            if (!YYSDK.getInstance().isRightSign(SignEnum.alvenor)) {
                MyApp.getInstance().exit();
            }
        }
        initFirstData();
    }



    /**
     * 第一次打开时清除首次打开标记
     */
    private void initFirstData() {
        if (DataUtil.getFirstData(MyApp.getContext())) {
            DataUtil.setFirstData(MyApp.getContext(), false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowFapiaoBean event) {
        // Setting the selected item fires the navigation listener, which swaps in the invoice
        // fragment.
        mNavigation.setSelectedItemId(R.id.id_menu_range);
    }

    /**
     * 添加底部导航条
     */
    private void setMenu() {
        // Each fragment is created once and reused on every tab switch, so its instance fields
        // persist between switches.
        mFragmentHome = new Fragment_Home(MainActivity.this);
        mFragmentFaPiao = new Fragment_FaPiao(MainActivity.this);
        mPaySettingFragment = new PaySettingFragment(MainActivity.this);  //设置界面
        MainActivityHelper.disableShiftMode(mNavigation);
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_home:
                        // commitAllowingStateLoss lets the swap go through even after the activity
                        // state has been saved, at the cost that such a swap may not survive a
                        // restore.
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, mFragmentHome).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_range:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, mFragmentFaPiao).commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_setting:
                        getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, mPaySettingFragment).commitAllowingStateLoss();
                        break;
                }
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });
        // Called after the listener is attached so the listener runs and the home fragment appears
        // first.
        mNavigation.setSelectedItemId(R.id.id_menu_home);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Passing true hides the bar and false shows it.
     */
    public void showBottom(boolean isShow) {
        if (isShow) {
            mNavigation.setVisibility(View.GONE);
        } else {
            mNavigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // GONE means another view hid the bar; back is consumed to restore it and close the
            // chooser in the invoice fragment instead of leaving the activity.
            if (mNavigation.getVisibility() == View.GONE) {
                // 底部导航隐藏时，恢复导航并关闭选择界面
                showBottom(false);
                mFragmentFaPiao.showChoseView(false);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mIdMainFramelayout = findViewById(R.id.id_main_framelayout);
        mNavigation = findViewById(R.id.navigation);
    }


}
