/*
 * Settings screen for the server host, the port and the map coordinate system. Saved values are
 * read from default SharedPreferences, falling back to NetInfo.HOST, NetInfo.PORT and
 * AppConfig.CurrentCoor. The radio listener keeps the chosen system in mCurrMapCoor. Saving
 * persists all three values and rewrites the static NetInfo service paths and
 * AppConfig.CurrentCoor, so the running app picks them up without a restart. Reset asks for
 * confirmation, cleans application data, drops all database tables and reloads the fields.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.db.DatabaseHelper;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.DataCleanManager;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.File;

/**
 * @ClassName: NetSettingActivity
 * @Description: 网络设置 activity
 * 
 */
public class NetSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Public preference keys for the saved host and port.
	 */
	public static final String PRE_HOST = "PRE_URL_HOST";
	public static final String PRE_PORT = "PRE_URL_PORT";
	
	public static final String PRE_MAPCOOR = "PRE_MAPCOOR";

	private Context mContext;

	private EditText mHostTextView = null;
	private EditText mPortTextView = null;
	private SharedPreferences mPreferences;
	private AlertDialog alertDialog;

	private RadioButton mMapCoor_bd0911 = null;
	
	private RadioButton mMapCoor_gcj02 = null;
	
	private RadioButton mMapCoor_arcgis = null;
	
	/**
	 * Holds "bd09ll", "gcj02" or "arcgis". It is set by onCheckedChanged and written out on save.
	 */
	private String mCurrMapCoor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_setting);
		initView();
		initData();
	}

	private void initView() {
		mHostTextView = (EditText) findViewById(R.id.netinfo_setting_host);
		mPortTextView = (EditText) findViewById(R.id.netinfo_setting_port);
		mMapCoor_bd0911 = (RadioButton)findViewById(R.id.map_coor_bd09);
		mMapCoor_gcj02 = (RadioButton)findViewById(R.id.map_coor_gcj02);
		mMapCoor_arcgis = (RadioButton)findViewById(R.id.map_coor_arcgis);
		
		// The listeners are attached before initData runs, so the setChecked calls there also pass
		// through onCheckedChanged.
		mMapCoor_bd0911.setOnCheckedChangeListener(this);
		mMapCoor_gcj02.setOnCheckedChangeListener(this);
		mMapCoor_arcgis.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// Set here because the reset dialog's callback uses mContext and reruns initData.
		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String host = mPreferences.getString(PRE_HOST, NetInfo.HOST);
		String port = mPreferences.getString(PRE_PORT, NetInfo.PORT);
		mCurrMapCoor = mPreferences.getString(PRE_MAPCOOR, AppConfig.CurrentCoor);
		
		mHostTextView.setText(host);
		mPortTextView.setText(port);

		// Any stored value other than the two known ones checks the arcgis button. Because the
		// listener is already attached, that also sets mCurrMapCoor to "arcgis"; an unrecognised
		// saved value is therefore replaced by "arcgis" on the next save.
		if("bd09ll".equals(mCurrMapCoor))
		{
			mMapCoor_bd0911.setChecked(true);
		}
		else if("gcj02".equals(mCurrMapCoor))
		{
			mMapCoor_gcj02.setChecked(true);
		}
		else
		{
			mMapCoor_arcgis.setChecked(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_net_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.aciont_save) {
			// 保存当前设置
			if (StringUtils.isEmpty(mHostTextView.getText().toString())) {
				// An empty host or port leaves the screen open without saving and without any
				// message.
				return true;
			}
			if (StringUtils.isEmpty(mPortTextView.getText().toString())) {
				return true;
			}
			// Saves all three values, including the coordinate choice, before the static fields
			// are updated.
			saveDatas();
			NetInfo.HOST = mHostTextView.getText().toString();
			NetInfo.PORT = mPortTextView.getText().toString();
			// For example, host "h" and port "8080" give "h:8080/csfw_mobileserver/ws/" on
			// Android, where File.separator is "/".
			NetInfo.servicePath = NetInfo.HOST + ":" + NetInfo.PORT
					+ File.separator + "csfw_mobileserver" + File.separator
					+ "ws/";
			NetInfo.servicedownPath = NetInfo.HOST + ":" + NetInfo.PORT
					+ File.separator + "csfw_mobileserver";
			
			NetInfo.servicedownPath1 = NetInfo.HOST + ":" + NetInfo.PORT
					+ File.separator + "csfw_mobileserver";

			
			// Static update, so later code in this process reads the new coordinate system
			// immediately.
			AppConfig.CurrentCoor = mCurrMapCoor;            	
        	
        	mPreferences.edit().putString(PRE_MAPCOOR, mCurrMapCoor);

			Toast.makeText(NetSettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			this.finish();
			return true;
		} else if (id == R.id.action_reset) {
			// Reset runs only after the positive button is pressed; the negative button just
			// dismisses the dialog.
			alertDialog = new AlertDialog.Builder(this).setMessage("是否清除缓存数据（清除之后原本保存的数据将不存在）?")
					.setTitle("提示").setPositiveButton("确定清除数据",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Cleans application data and then drops every table through
									// DatabaseHelper.
									DataCleanManager.cleanApplicationData(mContext);
									DatabaseHelper helper=new DatabaseHelper(mContext);
									helper.DropAllTable();
									
									// Re-reads the preferences, so the fields show whatever
									// survived the cleaning, or the NetInfo and AppConfig
									// defaults.
									initData();
								}
							}).setNegativeButton("不清除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also tells AppManager to finish this activity whenever it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}

	private void resetAllTextView() {
		mHostTextView.setText("");
		mPortTextView.setText("");
	}

	private void saveDatas() {
		save(PRE_HOST, mHostTextView.getText().toString());
		save(PRE_PORT, mPortTextView.getText().toString());
		save(PRE_MAPCOOR, mCurrMapCoor);
	}

	/**
	 * Each key gets its own editor and apply call, so the three values are written separately and
	 * asynchronously.
	 */
	private void save(String key, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	private void restartApplication() {
		final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only the checked event changes the value. The unchecked event from the previously
		// selected button is ignored, so the newly checked button wins whatever order the events
		// arrive in.
		switch(buttonView.getId())
		{
			case R.id.map_coor_bd09:
				if(isChecked)
				mCurrMapCoor = "bd09ll";
				break;
			case R.id.map_coor_gcj02:
				if(isChecked)
				mCurrMapCoor = "gcj02";
				break;
			case R.id.map_coor_arcgis:
				if(isChecked)
				mCurrMapCoor = "arcgis";
				break;						
		}
		
	}
}
