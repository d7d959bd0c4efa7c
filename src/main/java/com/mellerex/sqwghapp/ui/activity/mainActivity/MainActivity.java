package com.mellerex.sqwghapp.ui.activity.mainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainNewFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainWebViewFrag;
import com.mellerex.sqwghapp.ui.fragment.moreInfo.MoreFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.ui.ProgressLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格首页：首页、知识库、地图、数据、更多五页
 */
public class MainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Context mContext = null;
	private RadioGroup mRadioGroup;
	private DetailInfoViewPager mVpager;
	private List<Fragment> mFragmentList;
	private String mData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_grid);
		getActionBar().hide();
		mContext = this;
		mRadioGroup = (RadioGroup) findViewById(R.id.include);
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mVpager.setCanScoll(false);
		mVpager.setEnabled(false);
		mFragmentList = new ArrayList<Fragment>();
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				AppContext app = (AppContext) mContext.getApplicationContext();
				SysUser user = app.getLoginInfo();
				try {
					HttpBasicVo vo = IndexBLL.getIndexEx(user.getId(), app.getOrgGridCode(), app.getOrgId(), app.getAreaCodes());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						mData = vo.getData();
						sendMessage(true);
					} else {
						setMessage(vo.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					sendMessage(false);
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				setFragToViewPager(mData);
			}

			@Override
			protected void workFailued() {
				setFragToViewPager("");
			}
		}.show();
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	private void setFragToViewPager(String data) {
		mFragmentList.add(MainNewFrag.newInstance(data));
		mFragmentList.add(new MainWebViewFrag());
		mFragmentList.add(new AddressFrag());
		mFragmentList.add(MainFrag.newInstance(data));
		mFragmentList.add(new MoreFrag());
		mVpager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList));
		setSelectItem(0);
	}

	/** 切换到第index页(4为更多) */
	public void setSelectItem(int index) {
		((RadioButton) mRadioGroup.getChildAt(index)).setChecked(true);
		mVpager.setCurrentItem(index);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mVpager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认退出系统?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UIHelper.exit(mContext);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
