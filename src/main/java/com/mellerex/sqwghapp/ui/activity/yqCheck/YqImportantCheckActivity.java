/*
 * Hosts one health-registration fragment in a ViewPager and chooses which fragment from a shared
 * preference and an intent flag. onCreate copies the incoming extras into fields and reads
 * "ishospital" before calling initView, because initView passes those fields to the fragment
 * factory. A hospital user with ymtFlag 1 gets YqForeignRegFragment, which receives the port-entry
 * fields. Everyone else gets YqImportmentCheckFragment with a smaller set of fields. The two
 * header tabs and the page-change listener use the same coloring to highlight the selected tab.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqForeignRegFragment;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImportmentCheckFragment;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 健康登记
 */
public class YqImportantCheckActivity extends BaseFragmentActivity {

	
	private Context mContext;
	
	private TextView tv_djgj,tv_hcsb;
	private ViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	
	private List<Fragment> mFragmentList;

	LinearLayout ll_hcsb,ll_djgj;
	View view_hcsb,view_djgj;
	/**
	 * Read from the "ymtFlag" int extra with a default of 0; only the value 1 can select the
	 * foreign-registration fragment.
	 */
	private int ymtFlag = 0 ;//是否为口岸出入境上报
	private String fromNational = "";//从国际入市 还是县内
	private String credentials = "";//证件类型
	private String popRelationId = "";//人口目标id

	private SharedPreferences mPreferences;
	
	String type;
	String codeId;
	String idCrd;
    /**
     * This default applies only when the "ishospital" preference has never been stored.
     */
    private boolean isHospital = true;
    /**是否已黄码  1 是  0 否*/
    private int isYellowCode = 0;

    private String flight_number;
    private String port_name;
    private String fromCounty;
    private String nationality_cn;
    private String nationality_code;
    private String source_area;
    private String other;
	private String contact_type = "";//联系方式 1，手机号 2，其他
    
    private String reportData;
    private String station_type;
    private String station_id;//单位id
    private String menzhen_type;//疾控返回的诊断门诊类型的编码值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yq_importent_check);
		setTitle("健康登记");
		mContext = this;
        // Fields that start as "", such as contact_type, credentials, fromNational and
        // popRelationId, become null if their extra is absent, because getStringExtra returns null
        // for missing keys.
        Intent intent = getIntent();
        reportData = intent.getStringExtra("report_data");
        station_type = intent.getStringExtra("station_type");
        station_id = intent.getStringExtra("msid");
		type = intent.getStringExtra("type");
		codeId = intent.getStringExtra("codeId");
		idCrd = intent.getStringExtra("cardNo");
		menzhen_type = intent.getStringExtra("menzhen_type");
		contact_type = intent.getStringExtra("contact_type");

        //口岸出入境相关数据
        flight_number = intent.getStringExtra("flight_number");
        // flight_number, port_name, fromCounty, nationality_cn, source_area, other and
        // fromNational are used only by YqForeignRegFragment. The other branch uses credentials,
        // nationality_code, ymtFlag and popRelationId from this group.
        port_name = intent.getStringExtra("port_name");
        fromCounty = intent.getStringExtra("fromcounty");
        nationality_cn = intent.getStringExtra("nationality_cn");
        nationality_code = intent.getStringExtra("nationality_code");
        credentials = intent.getStringExtra("credentials");
        source_area = intent.getStringExtra("source_area");
        other = intent.getStringExtra("other");
        fromNational = intent.getStringExtra("fromNational");
        ymtFlag = intent.getIntExtra("ymtFlag",0);
        popRelationId = intent.getStringExtra("popRelationId");
		isYellowCode = intent.getIntExtra("YellowCodeState",0);
        //默认为医院用户
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        isHospital = mPreferences.getBoolean("ishospital", isHospital);
        
		initView();
	}

	private void initView(){
		tv_djgj = (TextView) findViewById(R.id.tv_djgj);
		tv_hcsb = (TextView) findViewById(R.id.tv_hcsb);
		mVpager = (ViewPager) findViewById(R.id.vpager);

		ll_hcsb = (LinearLayout) findViewById(R.id.ll_hcsb);
		view_hcsb = findViewById(R.id.view_hcsb);
		
		ll_djgj = (LinearLayout) findViewById(R.id.ll_djgj);
		view_djgj = findViewById(R.id.view_djgj);
		

		mVpager.setEnabled(false);

		mFragmentList = new ArrayList<Fragment>();
		// Example: with isHospital true and ymtFlag 1 the foreign fragment is built. With
		// isHospital false, or with ymtFlag 0, the check fragment is built and still receives
		// ymtFlag.
		if(isHospital && 1== ymtFlag){
			YqForeignRegFragment xcsbFragment = YqForeignRegFragment.newInstance(reportData, station_type, station_id, type, codeId,idCrd,
                    flight_number,port_name,fromCounty,nationality_cn,nationality_code,credentials,fromNational,popRelationId);

            // source_area, other and contact_type are set directly as fields on the new fragment
            // instead of going through newInstance.
            xcsbFragment.source_area = source_area;
            xcsbFragment.other = other;
            xcsbFragment.contact_type = contact_type;
            xcsbFragment.setYellowCode(1 == this.isYellowCode ? true :false);
			mFragmentList.add(xcsbFragment);
			
			ToastUtils.showToast(mContext,"dfdfd");
		}else{
			
			YqImportmentCheckFragment xcsbFragment = YqImportmentCheckFragment.newInstance(reportData, station_type, station_id, type, codeId,idCrd,ymtFlag,credentials,nationality_code,popRelationId);
            xcsbFragment.setYellowCode(1 == this.isYellowCode ? true :false);
            xcsbFragment.contact_type = contact_type;
			mFragmentList.add(xcsbFragment);
		}

		// The adapter gets a single-element list, so the pager has exactly one page, at index 0.
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		
		// The first tab listens on its whole row, but the second listens only on its text view;
		// each click handler sets the highlight colors itself.
		ll_hcsb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mVpager.setCurrentItem(0);
				ll_hcsb.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
				tv_hcsb.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
				ll_djgj.setBackgroundColor(getResources().getColor(R.color.white));
				tv_djgj.setTextColor(getResources().getColor(R.color.black));
			}
		});
		tv_djgj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				

				mVpager.setCurrentItem(1);
				ll_djgj.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
				tv_djgj.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
				
				ll_hcsb.setBackgroundColor(getResources().getColor(R.color.white));
				tv_hcsb.setTextColor(getResources().getColor(R.color.black));
			}
		});
		

		// onPageSelected applies the same coloring as the click handlers: position 0 highlights
		// the hcsb tab, and any other position highlights the djgj tab.
		mVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position==0) {
					ll_hcsb.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
					tv_hcsb.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
					ll_djgj.setBackgroundColor(getResources().getColor(R.color.white));
					tv_djgj.setTextColor(getResources().getColor(R.color.black));
				}else {
					ll_djgj.setBackgroundColor(getResources().getColor(R.color.yq_tab_color));
					tv_djgj.setTextColor(getResources().getColor(R.color.blue_5D9CEC));
					ll_hcsb.setBackgroundColor(getResources().getColor(R.color.white));
					tv_hcsb.setTextColor(getResources().getColor(R.color.black));
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	

}
