/*
 * Builds the settings tab from R.layout.fm_setting and wires each row to its action. The member
 * row sends non-members to YYPaySDK.checkVIP, the sign-in row runs YYPaySDK's WeChat login, the
 * switch writes DataUtil's search-bar flag, and the privacy row opens a bundled page in
 * H5WebViewActivity. The sign-in flag comes from YYPaySDK, but the nickname to show is kept in
 * this fragment's own preferences file, so showLoginName reads both. mContext must be set by the
 * constructor or by onAttach before onCreateView runs, because every listener uses it.
 */
package com.alvenor.mlfapiao.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alvenor.mlfapiao.Activity.H5WebViewActivity;
import com.alvenor.mlfapiao.R;
import com.alvenor.mlfapiao.Util.DataUtil;
import com.alvenor.mlfapiao.wxapi.Bean.WxUserBean;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * Settings tab: membership state, WeChat sign-in, the user ID, the app version, the switch for
 * the invoice list's search bar, and the privacy policy.
 */
public class PaySettingFragment extends Fragment {

    /**
     * Name of the private preferences file that, in this class, holds only the WeChat nickname
     * shown on the sign-in row.
     */
    private static final String SP_NAME = "PaySettingFragment";
    private static final String KEY_NICKNAME = "wxNickname";

    TitleBarView mIdTitleBar;
    TextView mIdVipState;
    TextView mIdLoginName;
    TextView mIdUserId;
    TextView mIdVersion;
    Switch mIdSearchSwitch;
    private Context mContext;

    public PaySettingFragment() {
    }

    /**
     * Keeps the host's context for the listeners below; onAttach fills it in only when this
     * constructor was not the one used.
     */
    public PaySettingFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system re-creates comes through the no-argument constructor.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_setting, null);

        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdVipState = view.findViewById(R.id.id_vip_state);
        mIdLoginName = view.findViewById(R.id.id_login_name);
        mIdUserId = view.findViewById(R.id.id_user_id);
        mIdVersion = view.findViewById(R.id.id_version);
        mIdSearchSwitch = view.findViewById(R.id.id_search_switch);

        mIdTitleBar.showBack(false);
        mIdTitleBar.showIvMenu(false);

        // Read when the view is built, from YYPaySDK's stored membership flag.
        mIdVipState.setText(YYPaySDK.getVip(mContext) ? "已开通" : "未开通");
        view.findViewById(R.id.id_vip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap by a member does nothing. A non-member sees YYPaySDK's join prompt naming
                // the features that membership unlocks.
                if (!YYPaySDK.getVip(mContext)) {
                    YYPaySDK.checkVIP(mContext, "开通会员后可使用导出Excel、合并PDF、打包压缩等功能。");
                }
            }
        });

        showLoginName();
        view.findViewById(R.id.id_login_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYPaySDK.getInstance().loginByWx(mContext, new YYPaySDK.OnWxLoginListener() {
                    @Override
                    public void result(boolean isSuccess, String msg, WxUserBean user) {
                        // On success the sign-in flag, the openid (used as the WeChat ID) and the
                        // nickname are stored before the row is redrawn, because showLoginName
                        // reads the flag and the stored nickname rather than this user object.
                        if (isSuccess) {
                            YYPaySDK.setLoginByWx(mContext, true);
                            YYPaySDK.setWxID(mContext, user.getOpenid());
                            sp().edit().putString(KEY_NICKNAME, user.getNickname()).apply();
                            showLoginName();
                            // The ID row is filled again from PhoneUtil.getIMEI once sign-in has
                            // succeeded.
                            mIdUserId.setText(PhoneUtil.getIMEI(mContext));
                        } else {
                            // On failure nothing is stored and YYPaySDK's message is shown as an
                            // error toast.
                            ToastUtil.err(msg);
                        }
                    }
                });
            }
        });

        mIdUserId.setText(PhoneUtil.getIMEI(mContext));
        mIdVersion.setText(PhoneUtil.getAPPVersionName());

        // The switch starts from the stored flag, and each change is written straight back through
        // DataUtil, where the invoice list can read it.
        mIdSearchSwitch.setChecked(DataUtil.getShowSearch(mContext));
        mIdSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataUtil.setShowSearch(mContext, isChecked);
            }
        });

        view.findViewById(R.id.id_privacy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                // The page is passed as title and url extras; the address is privacy.html in the
                // app's assets folder.
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "file:///android_asset/privacy.html");
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Opened on each call rather than kept, so it always uses the current mContext.
     */
    private SharedPreferences sp() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user's nickname, or 未登录.
     */
    private void showLoginName() {
        // If the flag is set but no nickname was stored in this file, the row shows an empty name.
        if (YYPaySDK.getLoginByWx(mContext)) {
            mIdLoginName.setText(sp().getString(KEY_NICKNAME, ""));
        } else {
            mIdLoginName.setText("未登录");
        }
    }
}
