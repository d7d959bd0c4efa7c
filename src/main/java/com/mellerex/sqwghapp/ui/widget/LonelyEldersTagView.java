/*
 * A tag panel for a person living alone: a titled TagListView that shows tags passed in or built
 * from strings. Each constructor inflates the layout, sets the title and displays the given tags
 * in a fixed style with checking turned off. initTagData appends new titles to mTagList and
 * redisplays that list, and the getters read titles or ids back from mTagList. The static helpers
 * turn strings split by "," or "||" into Tag lists; the "||" helper resolves each code through
 * SysParamDao.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TagAdapter;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.TagListView;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LonelyEldersTagView extends LinearLayout{

	private TagListView mTagListView;
	private AddTagGridView mGridView_add_tag;
	private TagAdapter mTagAdapter;
	private List<Tag> mTags = new ArrayList<Tag>();
	private List<TagView> mAllTagViewList = new ArrayList<TagView>();
	/**
	 * The working list that the getters read and initTagData extends. setmTagList stores the
	 * caller's list object itself, so later changes here are seen by that caller.
	 */
	private List<Tag> mTagList = new ArrayList<Tag>();
	private EditText mEditText_add_tag_content;//添加标签的数据内容
	private Button mAdd_tag_btn;
	private LinearLayout mAdd_tag_lin;//添加标签整个控件
	private TextView mTitle;//标题
	private Context mContext;
	
	public LonelyEldersTagView(Context context, AttributeSet attrs,
			int defStyle,boolean flag,List<Tag> mTags,String title) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(flag,mTags,title);
	}

	public LonelyEldersTagView(Context context, AttributeSet attrs, boolean flag,List<Tag> mTags,String title) {
		super(context, attrs);
		this.mContext = context;
		initView(flag,mTags,title);
	}
	
	public LonelyEldersTagView(Context context, boolean flag,List<Tag> mTags,String title) {
		super(context);
		this.mContext = context;
		initView(flag,mTags,title);
	}
	
	public void setmTagList(List<Tag> mTagList) {
		this.mTagList = mTagList;
	}

	private void initView(boolean flag,List<Tag> mTags,String title){
		initView(mContext, flag, title);
		this.mTags = mTags;
		// setTags returns the created views. Each one is then restyled and made non-checkable, so
		// taps on these tags do not toggle them.
		mAllTagViewList = mTagListView.setTags(mTags);
		if(mTagListView.getTags().size() > 0){
			List<Tag> listTags = mTagListView.getTags();
			for(int i = 0; i < listTags.size();i++){
				TagView view= (TagView) mTagListView.getViewByTag(listTags.get(i));
				view.setTextColor(0xff333333);
				view.setBackgroundResource(R.drawable.tag_checked_bg_1);
				view.setCheckEnable(false);
			}
		}
	}
	
	private void initView(Context context,boolean flag,String title){
		View.inflate(context, R.layout.lonely_elders_tag_view, this);
		mTagListView = (TagListView) findViewById(R.id.tagview);
		mTitle = (TextView) findViewById(R.id.tag_view_title);
		// An empty title keeps whatever text the layout gives the title view.
		if(!StringUtils.isEmpty(title)){
			mTitle.setText(title);
		}
		
	}
	
	
	private void initEvent(){
		mTagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener(){
			@Override
			public void onTagCheckedChanged(TagView view, Tag tag,boolean currentState) {
				view.setBackgroundResource(R.drawable.tag_bg);
				if(currentState){
					view.setTextColor(0xff333333);
					tag.setChecked(true);
					mTagList.add(tag);
				}else{
					view.setTextColor(0xff999999);
					tag.setChecked(false);
					if (mTagList != null && mTagList.size() > 0) {
						for (Tag tag1 : mTagList) {
							if(tag.getTitle().equals(tag1.getTitle())){
								mTagList.remove(tag1);
								return;
							} 
						}
					}
				}
			}
		});
	}
	
	//根据数组初始化
	public void initTagData(String[] strs){
		// Each new tag takes its array position as id; a title that a tag already has is not added
		// again.
		for(int i = 0; i < strs.length; i++){
			
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			boolean found = false;
			// Only a tag added while mTagList is empty stays checked. For example, {"a","b","a"}
			// on an empty list adds "a" (id 0, checked) and "b" (id 1, unchecked), and skips the
			// second "a". Ids restart at 0 on each call, so they can repeat across calls.
			if (mTagList != null && mTagList.size() > 0) {
				tag.setChecked(false);
				for (Tag tag1 : mTagList) {
					if(tag1.getTitle().equals(strs[i])){
						found = true;
						break;
					}
					
				}
			}
			tag.setTitle(strs[i]);
			if (!found) {
				mTagList.add(tag);
			}
		}
	
		// The whole mTagList replaces the tags shown before. An adapter is refreshed only when one
		// has been set.
		mAllTagViewList = mTagListView.setTags(mTagList);
		if (mTagAdapter != null) {
			mTagAdapter.setViewList(mAllTagViewList);
			mTagAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获得已选中的所有Tag的title的集合，即标签的汉字标题的集合
	 */
	public List<String> getTagTitlesList() {
		// Returns null rather than an empty list when there are no tags, so callers must check for
		// null.
		if (mTagList != null && mTagList.size() > 0) {
			List<String> strings = new ArrayList<String>();
			for (Tag tag : mTagList) {
				strings.add(tag.getTitle());
			}
			return strings;
		} else {
			return null;
		}
	}
	
	/**
	 * 获得已选中的所有Tag的id的集合，即标签的id值的集合
	 */
	public List<Integer> getTagTitlesListForId() {
		// The ids are the array positions given by initTagData or the static helpers, so they are
		// not unique across calls.
		if (mTagList != null && mTagList.size() > 0) {
			List<Integer> strings = new ArrayList<Integer>();
			for (Tag tag : mTagList) {
				strings.add(tag.getId());
			}
			return strings;
		} else {
			return null;
		}
	}
	
	//从,分割的字符串集合转换为List<Tag>
	public static List<Tag> setTagListFromSpritDot(String content){
		List<Tag> mTagList = new ArrayList<Tag>();
		if(!StringUtils.isEmpty(content)){
			// String.split drops trailing empty strings, so "a,b," gives two tags with ids 0 and
			// 1. Null or empty content gives an empty list.
			String[] array = content.split(",");
			for(int i = 0; i < array.length; i ++){
				String tagValue = array[i];
				Tag tag = new Tag();
				tag.setId(i);
				tag.setTitle(tagValue);
				mTagList.add(tag);
			}
		}
		return mTagList;
	}
	
	//从||分割的字符串集合转换为List<Tag>
	public static List<Tag> setTagListFromVerticalLine(String content){
		List<Tag> mTagList = new ArrayList<Tag>();
		if(!StringUtils.isEmpty(content)){
			// The bars are escaped because split takes a regex, so the separator is the literal
			// "||".
			String[] array = content.split("\\|\\|");
			for(int i = 0; i < array.length; i ++){
				String tagValue = array[i];
				SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("unit_tag", tagValue);
				// A code with no "unit_tag" entry is skipped, but the ids keep their positions:
				// with "x||y||z" and y unknown, the ids are 0 and 2. The title is the item's name,
				// not the code.
				if(null != selectionItem){
					Tag tag = new Tag();
					tag.setId(i);
					tag.setTitle(selectionItem.getName());
					mTagList.add(tag);
				}
			}
		}
		return mTagList;
	}
}
