/*
 * Shows the logged-in user's profile on a tab page and offers two actions, exit and switch user.
 * onCreateView gathers the context, the default preferences and the login user from the
 * application object. It then calls initView, which finds and styles the rows, wires the clicks
 * and calls setInfo to fill them. setInfo combines the user's own fields with two local lookups: a
 * sex parameter, and the grid row for the application's current org grid code. onClick either
 * exits at once or resets a preference flag and hands over to the login screen, finishing the host
 * activity.
 */
package com.mellerex.sqwghapp.ui.fragment.moreInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.uiwidget.CircleImageView;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;

public class More4HPFrag extends BaseUIFragmentForV4 implements View.OnClickListener {

    private View mView;
    private Context mContext;

    private SysUser user;
    private SharedPreferences mPreferences;

    private Button mMore_exit, mMore_switch;
    private View mMore_head, mMore_sex, mMore_org, mMore_gridCode;

    private CircleImageView mHeadLogoImg;

    private TextView mUserName, mUserAccount;

    private View mMyInfo;
    private View mIpSetting;
    private View mAbout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_more4hp, container, false);
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The user is read once, here, and setInfo dereferences it directly, so a login must exist
        // before this view is created.
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        initView();
        return mView;
    }

    private void initView() {
        // 头像
        mHeadLogoImg = (CircleImageView) mView.findViewById(R.id.frag_more_head_img);
        mUserName = (TextView) mView.findViewById(R.id.frag_more_username);
        mMore_sex = mView.findViewById(R.id.frag_more_sex);
        // Each of the three info rows has an item_name label and an item_content value. Both get
        // 13.3sp text, the label in gray_99 and the value in gray_66.
        TextView tView = (TextView) mMore_sex.findViewById(R.id.item_name);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_99));
        tView = (TextView) mMore_sex.findViewById(R.id.item_content);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_66));
        mMore_org = mView.findViewById(R.id.frag_more_org);
        tView = (TextView) mMore_org.findViewById(R.id.item_name);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_99));
        tView = (TextView) mMore_org.findViewById(R.id.item_content);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_66));
        mMore_gridCode = mView.findViewById(R.id.frag_more_gridcode);
        tView = (TextView) mMore_gridCode.findViewById(R.id.item_name);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_99));
        tView = (TextView) mMore_gridCode.findViewById(R.id.item_content);
        tView.setTextSize(13.3f);
        tView.setTextColor(getResources().getColor(R.color.textcolor_gray_66));

        mMore_exit = (Button) mView.findViewById(R.id.frag_more_exit);
        mMore_switch = (Button) mView.findViewById(R.id.frag_more_switch);
        mMore_head = mView.findViewById(R.id.frag_more_head);

        mMore_exit.setOnClickListener(this);
        mMore_switch.setOnClickListener(this);
        mMore_head.setOnClickListener(this);

        // Row labels are fixed strings; the content side of each row is filled by setInfo from the
        // user and the local lookups.
        UIHelper.setViewNameConfig(mMore_sex, "性别");
        UIHelper.setViewNameConfig(mMore_org, "职务");
        UIHelper.setViewNameConfig(mMore_gridCode, "所属辖区");
        // setInfo needs the widgets found above and the user from onCreateView, so it has to run
        // last.
        setInfo();

    }

    private void setInfo() {
        mHeadLogoImg.setImageResource(R.drawable.head_photo);
        mUserName.setText(user.getName());
        // The user holds only a sex code, and the displayed name comes from the local parameter
        // table under the "sex" group, so only a matched parameter's name is shown.
        SelectionItem item = SysParamDao.getInstance()
                .getParamByCode("sex", user.getSex());
        if (item != null) {
            UIHelper.setViewContent(mMore_sex, item.getName());
        }
        // The userZw value goes in as stored on the user, with no lookup.
        UIHelper.setViewContent(mMore_org, user.getUserZw());
        // The grid code comes from the application object, not from the user, so it reflects
        // whichever org grid the app currently holds.
        String currentOrg = ((AppContext) mContext.getApplicationContext())
                .getOrgGridCode();
        // Like the sex lookup, a grid code with no local SysGrid row leaves the row's content as
        // the layout gives it.
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(currentOrg);
        if (grid != null) {
            UIHelper.setViewContent(mMore_gridCode, grid.getName());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frag_more_exit:
                // 直接退出系统
                UIHelper.exit(mContext);
                break;
            case R.id.frag_more_switch:
                // 退出并切换用户
                SharedPreferences.Editor edit = mPreferences.edit();
                edit.putBoolean("gesture_ver", false);
                edit.apply();
                // The login activity receives "return" as the string "-1". The host activity is
                // finished so that back navigation does not lead to this page.
                Intent intent = new Intent(getActivity(), Login4HPActivity.class);
                intent.putExtra("return", "-1");
                startActivity(intent);
                getActivity().finish();

                break;
            default:
                break;
        }
    }

}
