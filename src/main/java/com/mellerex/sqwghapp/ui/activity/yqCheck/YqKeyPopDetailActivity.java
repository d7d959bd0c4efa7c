/*
 * Shows the detail of one key-population person as two swipeable pages. Page 0 is a
 * YqKeyPopulationDetailFrag built from the launching Intent's extras, and page 1 is a
 * YqTravelRecordFragment for the same identity number. onCreate reads every extra first, then
 * initView builds both fragments from those fields, then initListener wires the two header tabs.
 * That order matters because the fragments take their arguments at construction and the listeners
 * use views that initView looks up. Tab clicks and page swipes apply the same highlight rule, so
 * the header marks the visible page, and setPassport passes a passport value on to the travel
 * page.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqKeyPopulationDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqTravelRecordFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**疫情防控--重点人员--人员详情的底部tab*/
public class YqKeyPopDetailActivity extends BaseFragmentActivity {

	private Context mContext;


	private ViewPager mVpager;
	/**
	 * populationId comes from the "id" extra, while identityNum is handed to both fragments.
	 */
	private String populationId, identityNum;


	private String mType;
	private String cardType;


	private FragmentViewPagerAdapter adapter;

	private List<Fragment> mFragmentList;
	private YqKeyPopulationDetailFrag populationDetailFrag;
	private YqTravelRecordFragment travelRecordFragment;

	private String inputName;
	private String inputPhone;
	private int ymtFlag ;
	public static final String INTENT_YMT = "ymtFlag";
	private String flight_number;
	private String port_name;
	private String fromCounty;
	private String sex;
	private SysUser user;
	private String isLast;
	private LinearLayout mHead;

	LinearLayout llUserInfo;
	LinearLayout llDjgj;
	private TextView  tvUserInfo;
	private TextView tvDjgj;

	private YmtInfo ymtInfo;
	private String report_data;
	private List<String> tabNames;
	private boolean onlyRead;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_unit_detail);
		mContext = this;
		user = ((AppContext) getApplication()).getLoginInfo();
		orgId = ((AppContext) getApplication()).getOrgId();

		Bundle bundle = getIntent().getExtras();
		populationId = bundle.getString("id");
		identityNum = bundle.getString("identityNum");
		report_data = bundle.getString("report_data");
		mType = bundle.getString("type");
		cardType = bundle.getString("cardType");
		inputName = getIntent().getStringExtra("inputName");
		inputPhone = getIntent().getStringExtra("inputPhone");
		// The int extra defaults to 0 and is overwritten below when a YmtInfo extra is present.
		ymtFlag = getIntent().getIntExtra(INTENT_YMT, 0);
		flight_number = getIntent().getStringExtra("flight_number");
		port_name = getIntent().getStringExtra("port_name");
		fromCounty = getIntent().getStringExtra("fromcounty");
		sex = getIntent().getStringExtra("sex");
		// The "OnlyRead" extra defaults to false and is later copied onto the detail fragment.
		onlyRead = getIntent().getBooleanExtra("OnlyRead",false);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Serializable ymtInfoData = getIntent().getExtras().getSerializable(
					"ymtInfo");
			if (ymtInfoData != null && ymtInfoData instanceof YmtInfo) {
				ymtInfo = (YmtInfo) ymtInfoData;
				// A YmtInfo extra takes precedence over the int extra: a ymtFlag of "1" gives 1,
				// and any other value, null included, gives 0.
				ymtFlag = "1".equals(ymtInfo.ymtFlag) ? 1 : 0;
			}
		}

		initView();
		initListener();
	}

	private void initListener() {
		// The selected tab gets a white background and black text, and the other tab gets
		// yq_tab_color with blue text. The same four colour pairs are repeated in onPageSelected,
		// so a change here must be mirrored there.
		llUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVpager.setCurrentItem(0);
				llDjgj.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
				tvDjgj.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
				llUserInfo.setBackgroundColor(getResources().getColor(R.color.white));
				tvUserInfo.setTextColor(getResources().getColor(R.color.black));
			}
		});
		llDjgj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVpager.setCurrentItem(1);
				llUserInfo.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
				tvUserInfo.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
				llDjgj.setBackgroundColor(getResources().getColor(R.color.white));
				tvDjgj.setTextColor(getResources().getColor(R.color.black));
			}
		});
		mVpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 is the personal details page, and any other position highlights the
				// travel-record tab. Without this, swiping would leave the header marking the
				// previous tab.
				if (position == 0) {
					llDjgj.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
					tvDjgj.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
					llUserInfo.setBackgroundColor(getResources().getColor(R.color.white));
					tvUserInfo.setTextColor(getResources().getColor(R.color.black));
				} else {
					llUserInfo.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
					tvUserInfo.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
					llDjgj.setBackgroundColor(getResources().getColor(R.color.white));
					tvDjgj.setTextColor(getResources().getColor(R.color.black));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initView() {
		mHead = (LinearLayout)findViewById(R.id.tab_head);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
		tvDjgj = (TextView) findViewById(R.id.tv_djgj);
		llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
		llDjgj = (LinearLayout) findViewById(R.id.ll_djgj);

		mFragmentList = new ArrayList<Fragment>();


		// All person fields go through newInstance, but onlyRead is assigned directly on the
		// returned fragment right after creation.
		populationDetailFrag = YqKeyPopulationDetailFrag.newInstance(populationId, identityNum, mType,report_data,
					cardType,inputName,inputPhone,ymtFlag,flight_number,port_name,fromCounty,sex,ymtInfo);
		populationDetailFrag.onlyRead = onlyRead;
		mFragmentList.add(populationDetailFrag);
		// The travel page is keyed by identityNum alone.
		travelRecordFragment =YqTravelRecordFragment.newInstance(identityNum,"");
		mFragmentList.add(travelRecordFragment);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager,
				mFragmentList);
		mVpager.setAdapter(adapter);

		mVpager.setCurrentItem(0);

		// The limit equals the page count (2), so neither fragment is destroyed while the other is
		// shown, which keeps travelRecordFragment alive for setPassport.
		mVpager.setOffscreenPageLimit(mFragmentList.size());
	}


	/**
	 * Forwards the value to the travel page. The null check only matters if this is called before
	 * initView has run in onCreate.
	 */
	public void setPassport(String passport) {
		if (travelRecordFragment != null) {
			travelRecordFragment.setPassport(passport);
		}
	}


}
