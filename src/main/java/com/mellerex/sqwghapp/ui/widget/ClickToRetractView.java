/*
 * Makes a header that collapses a linked section. It inflates a checkbox and a name label;
 * setViewGroup links the target group and only then registers the listeners. Checking the box sets
 * the group to GONE and unchecking sets it to VISIBLE, and a click anywhere on the view toggles
 * the box.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 点击收缩自定义控件
 */
public class ClickToRetractView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ViewGroup viewGroup;
	private CheckBox com_checkbox;
	private TextView com_name;
	private RelativeLayout rl_com;
	private String title;

	public ClickToRetractView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ClickToRetractView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public ClickToRetractView(Context context) {
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		// Inflates with this as parent, so the layout's views become children of this LinearLayout
		// and can be found below.
		View.inflate(context, R.layout.com_click_to_retract, this);
		com_checkbox = (CheckBox) findViewById(R.id.com_click_to_retract_checkbox);
		com_name = (TextView) findViewById(R.id.com_click_to_retract_name);
		this.rl_com = ((RelativeLayout) findViewById(R.id.building_base_info_title));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The title is stored even when the label is missing, and getTitle returns it either way.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (com_name != null) {
			com_name.setText(title);
		}
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	/**
	 * Until this runs, check changes do not affect any group. Registering does not sync the group
	 * with the current check state, so a box that is already checked leaves the group visible
	 * until it is toggled.
	 */
	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		com_checkbox.setOnCheckedChangeListener(this);
		setOnClickListener(this);
	}

	/**
	 * Switches the header to black 14sp text on the main color background.
	 */
	public void setViewStyle() {
		com_name.setTextColor(getResources().getColor(R.color.black));
		com_name.setTextSize(14);
		this.rl_com.setBackgroundColor(getResources().getColor(R.color.main));
	}

	public boolean getChecked() {
		return com_checkbox.isChecked();
	}

	public void setChecked(boolean boo) {
		com_checkbox.setChecked(boo);
	}

	public void setCheckBoxBackGround(int resId) {
		com_checkbox.setBackgroundResource(resId);
	}

	/**
	 * Toggling the box runs onCheckedChanged, which changes the group's visibility.
	 */
	@Override
	public void onClick(View v) {
		com_checkbox.setChecked(!com_checkbox.isChecked());
	}

}
