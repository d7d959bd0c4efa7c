/*
 * Turns tag groups into pages of a view pager, building every view in code. fillView makes one
 * page per group and hands the pages and their titles to ESViewPager together. makeView lays a
 * group's tags out in rows of two, and getItemView builds each tag as a name and value pair.
 */
package com.mellerex.sqwghapp.entity.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.ESViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtTagGroupVo implements Serializable{
	private String tagGroupName;
	private String tagGroupID;
	private String tagGroupOrder;
	private List<ExtTagObjectVo> tagObjects;

	public String getTagGroupName() {
		return tagGroupName;
	}

	public void setTagGroupName(String tagGroupName) {
		this.tagGroupName = tagGroupName;
	}

	public String getTagGroupID() {
		return tagGroupID;
	}

	public void setTagGroupID(String tagGroupID) {
		this.tagGroupID = tagGroupID;
	}

	

	public String getTagGroupOrder() {
		return tagGroupOrder;
	}

	public void setTagGroupOrder(String tagGroupOrder) {
		this.tagGroupOrder = tagGroupOrder;
	}

	public List<ExtTagObjectVo> getTagObjects() {
		return tagObjects;
	}

	public void setTagObjects(List<ExtTagObjectVo> tagObjects) {
		this.tagObjects = tagObjects;
	}
	
	/**
	 * The title and page lists grow in step, so index i in both refers to list.get(i). A null
	 * group list throws NullPointerException.
	 */
	public static void fillView(List<ExtTagGroupVo> list,ESViewPager viewPager,Context context){
		List<String> titleList = new ArrayList<String>();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			ExtTagGroupVo groupVo = list.get(i);
			titleList.add(groupVo.getTagGroupName());
			View groupView = makeView(groupVo.getTagObjects(),context);
			views.add(groupView);
		}
		viewPager.setContentView(views, titleList);
	}

	// 每行放两个标签
	public static View makeView(List<ExtTagObjectVo> list,Context context){
		LinearLayout ly = new LinearLayout(context);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// One LayoutParams instance is shared by every row, so changing it later alters all rows
		// at once.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int padding =DensityUtil.dip2px(context, 5);
		linearParams.setMargins(padding, padding, padding, padding);
		// Index 0 is even, so the first pass always creates a row before addView runs, and childLy
		// is never null there.
		LinearLayout childLy = null;
		for (int i = 0; i < list.size(); i++) {
			ExtTagObjectVo objectVo = list.get(i);
			// With five tags, indexes 0 and 1 fill row one, 2 and 3 fill row two, and 4 sits alone
			// in row three. An empty list yields an empty container.
			if (0 == i % 2) {
				childLy = new LinearLayout(context);
				childLy.setOrientation(LinearLayout.HORIZONTAL);
				childLy.setLayoutParams(linearParams);
				ly.addView(childLy);
			}
			childLy.addView(getItemView(objectVo,context));
		}
		return ly;
	}

	/**
	 * Each item has width 0 and weight 1, so two items split a row evenly and a lone item takes
	 * the whole row.
	 */
	private static LinearLayout getItemView(ExtTagObjectVo tagObjectVo,Context context) {

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

		LinearLayout rootLinear = new LinearLayout(context);
		rootLinear.setLayoutParams(linearParams);

		TextView tvTitle = new TextView(context);
		tvTitle.setText(tagObjectVo.getTagName() + ":");
		tvTitle.setSingleLine(true);
		// Weights 2 and 4 give the title a third of the item width and the value the other two
		// thirds.
		LinearLayout.LayoutParams pamars = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) 2);
		tvTitle.setLayoutParams(pamars);
		rootLinear.addView(tvTitle);

		final TextView tvContent = new TextView(context);
		tvContent.setText(tagObjectVo.getValue());
		tvContent.setSingleLine(true);
		LinearLayout.LayoutParams pamars2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) 4);
		tvContent.setLayoutParams(pamars2);
		rootLinear.addView(tvContent);
		return rootLinear;
	}

	
}
