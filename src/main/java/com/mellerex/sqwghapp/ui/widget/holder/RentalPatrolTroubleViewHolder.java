/*
 * Plain holder with public fields for one row's TextView and CheckBox.
 */
package com.mellerex.sqwghapp.ui.widget.holder;

import android.widget.CheckBox;
import android.widget.TextView;

public class RentalPatrolTroubleViewHolder {
//在ViewHolder类中添加两个控件变量
	public TextView tv;
	public CheckBox cb;
}
