/*
 * Lets the user pick exactly one fire-unit type from fourteen radio buttons spread over eight
 * RadioGroups, and returns its key to the caller. A RadioGroup only keeps one choice inside
 * itself, so every group shares a listener that clears all other groups and maps the checked
 * button's position to the matching key in name. A type key passed in as the unitType extra is
 * turned into its Chinese label through the unitType map, and the button showing that label is
 * checked at start. Saving with a choice finishes with result code 1004 and the key under
 * selectedName.
 */
package com.mellerex.sqwghapp.ui.activity.fireUnit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireUnitTypeSelectActivity extends BaseActivity{
	private RadioButton RadioButton1,RadioButton2,RadioButton21,RadioButton22,RadioButton31,RadioButton32,
						RadioButton41,RadioButton42,RadioButton51,
						RadioButton61,RadioButton62,RadioButton71,RadioButton72,RadioButton81;
	
	private RadioGroup radioGroup1,radioGroup2,radioGroup3,radioGroup4,radioGroup5,radioGroup6,radioGroup7,radioGroup8;
	/**
	 * Re-entry guard: set while clearGroup runs, so listener calls caused by its own clearCheck()
	 * calls are ignored.
	 */
	private Boolean changeedGroup = false;
	List<RadioGroup> addlist = new ArrayList<RadioGroup>();
	/**
	 * Order must match the name array index for index: position k maps to name[k], e.g.
	 * RadioButton21 is position 2 and yields market.
	 */
	List<RadioButton> addlistBtn = new ArrayList<RadioButton>();
	
	//控制单选添加
	public String[] name = new String[]{"hotel", "education", "market", "big_entertainment", "rental_house","other",
			 "workshop", "stall", "small_entertainment", "work_site","health",	"fire_key_unit",
			 "factory", "fifteen_kinds"};
	/**
	 * Empty until a button is checked; clearing other groups never resets it, and save refuses to
	 * finish while it is still empty.
	 */
	public String selectedName = "";
	private String unitTypeString;
	//类型
	private Map<String, String> unitType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消防单位类型");
		unitTypeString = getIntent().getStringExtra("unitType");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_fireunit_type_select);
		unitType =  new HashMap<String, String>();
		// Must run before initView, since setButton in initView reads this map.
		putUnitType();
		initView();
	}

	private void initView() {
		radioGroup1 = (RadioGroup) findViewById(R.id.RadioGroup01);
		radioGroup1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup2 = (RadioGroup) findViewById(R.id.RadioGroup02);
		radioGroup2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup3 = (RadioGroup) findViewById(R.id.RadioGroup03);
		radioGroup3.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup4 = (RadioGroup) findViewById(R.id.RadioGroup04);
		radioGroup4.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup5 = (RadioGroup) findViewById(R.id.RadioGroup05);
		radioGroup5.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup6 = (RadioGroup) findViewById(R.id.RadioGroup06);
		radioGroup6.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup7 = (RadioGroup) findViewById(R.id.RadioGroup07);
		radioGroup7.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		radioGroup8 = (RadioGroup) findViewById(R.id.RadioGroup08);
		radioGroup8.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
		
		RadioButton1 = (RadioButton) findViewById(R.id.RadioButton1);
		RadioButton2 = (RadioButton) findViewById(R.id.RadioButton2);
		RadioButton21 = (RadioButton) findViewById(R.id.RadioButton21);
		RadioButton22= (RadioButton) findViewById(R.id.RadioButton22);
		RadioButton31= (RadioButton) findViewById(R.id.RadioButton31);
		RadioButton32= (RadioButton) findViewById(R.id.RadioButton32);
		RadioButton41= (RadioButton) findViewById(R.id.RadioButton41);
		RadioButton42= (RadioButton) findViewById(R.id.RadioButton42);
		RadioButton51= (RadioButton) findViewById(R.id.RadioButton51);
		RadioButton61= (RadioButton) findViewById(R.id.RadioButton61);
		RadioButton62= (RadioButton) findViewById(R.id.RadioButton62);
		RadioButton71= (RadioButton) findViewById(R.id.RadioButton71);
		RadioButton72= (RadioButton) findViewById(R.id.RadioButton72);
		RadioButton81= (RadioButton) findViewById(R.id.RadioButton81);
		
		addlist.add(radioGroup1);
		addlist.add(radioGroup2);
		addlist.add(radioGroup3);
		addlist.add(radioGroup4);
		addlist.add(radioGroup5);
		addlist.add(radioGroup6);
		addlist.add(radioGroup7);
		addlist.add(radioGroup8);
		
		addlistBtn.add(RadioButton1);
		addlistBtn.add(RadioButton2);
		addlistBtn.add(RadioButton21);
		addlistBtn.add(RadioButton22);
		addlistBtn.add(RadioButton31);
		addlistBtn.add(RadioButton32);
		addlistBtn.add(RadioButton41);
		addlistBtn.add(RadioButton42);
		addlistBtn.add(RadioButton51);
		addlistBtn.add(RadioButton61);
		addlistBtn.add(RadioButton62);
		addlistBtn.add(RadioButton71);
		addlistBtn.add(RadioButton72);
		addlistBtn.add(RadioButton81);
		//改变button的默认状态
		if(!StringUtils.isEmpty(unitTypeString)){
			// Only when a type key was passed in; with none, nothing starts checked.
			setButton();
		}
	}
	
	private void putUnitType(){
		unitType.put("hotel", "酒店类");
		unitType.put("education", "教育类");
		unitType.put("market", "市场类");
		unitType.put("big_entertainment", "大娱乐场所");
		unitType.put("rental_house", "出租屋");
		unitType.put("other", "其他");
		unitType.put("workshop", "小作坊");
		unitType.put("stall", "小档口");
		unitType.put("small_entertainment", "小娱乐场所");
		unitType.put("work_site", "工地类");
		unitType.put("health", "卫生类");
		unitType.put("fire_key_unit", "消防重点单位");
		unitType.put("factory", "工厂企业");
		unitType.put("fifteen_kinds","十五类场所");
	}
	/**
	 * 设置button的状态
	 */
	private void setButton(){
		// Compares labels, not ids: the passed key is looked up as a label and matched against
		// each button's text. An unknown key gives a null label, which equals no text, so nothing
		// is checked. Checking a button here also fires its group's listener, so selectedName is
		// set as if the user had tapped it.
		for(int i=0;i<addlistBtn.size();i++){
			String fucker = unitType.get(unitTypeString.toString());
			Log.d("fucker", fucker+"---------");
			Log.d("fucker", addlistBtn.get(i).getText().toString()+"");
			if(addlistBtn.get(i).getText().toString().equals(fucker)){
				addlistBtn.get(i).setChecked(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		menu.findItem(R.id.menu_building_add_edit).setVisible(false);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
		// Save only: an empty choice shows a toast and returns false, keeping the screen open.
		if (item.getItemId() == R.id.menu_building_add_save) { 
			if(selectedName.equals("")){
				ToastUtils.showToast(this, "请先选择类型再确定");
				return false;
			}
			Intent intent = new Intent();
			intent.putExtra("selectedName", (selectedName));
			// The caller reads the key under selectedName from this result code 1004.
			setResult(1004, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 清除其他分组的选中状态，并记录选中的类型
	 */
	private void clearGroup(RadioGroup group, int checkedId) {
		
		// clearCheck() on another group reports back through this same listener with no checked
		// id. The guard in the listener drops that call; otherwise it would clear the group the
		// user just picked in.
		for (int i = 0; addlist.size() > i; i++) {
			//非当前选中项...默认取消选项
			if (group != addlist.get(i)) {
				addlist.get(i).clearCheck();
			}
		}

		int k=0;
		// Finds the checked button's position in addlistBtn and takes the key at that position in
		// name; an id matching no button leaves selectedName as it was.
		for(k=0;addlistBtn.size()>k;k++){
			if(checkedId == addlistBtn.get(k).getId()){
				selectedName = name[k];
			}
		}
		
	}
	
	class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The flag is reset after clearGroup returns, so the next user tap is handled again.
			if (!changeedGroup) {
				changeedGroup = true;
				
				clearGroup(group, checkedId);

				changeedGroup = false;
			}
		}
	}
	
}
