/*
 * Shows a fixed set of tags from a TagListView in the lonely_elders_tag_view layout. Each preset
 * tag is styled as checked, has checking turned off and is put into mTagList at construction. Only
 * the constructor taking context, flag and tag list registers the check listener. That listener
 * adds a checked tag to mTagList and removes an unchecked one by title. initTagData and the
 * getters work like those of AddTagView, and the getters return null when mTagList is empty.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TagAdapter;
import com.mellerex.uiwidget.TagListView;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CentenarianTagView extends LinearLayout {
	private Button mAdd_tag_btn;
	private EditText mEditText_add_tag_content;
	private TagListView mTagListView;
	private AddTagGridView mGridView_add_tag;

	private LinearLayout mAdd_tag_lin;

	private Context mContext;
	private TagAdapter mTagAdapter;
	private List<Tag> mTags = new ArrayList<Tag>();

	/**
	 * Starts holding every preset tag after construction; the getters read from here.
	 */
	private List<Tag> mTagList = new ArrayList<Tag>();

	private List<TagView> mAllTagViewList = new ArrayList<TagView>();


	public void setmTagList(List<Tag> lists) {
		mTagList = lists;
	}

	/**
	 * This constructor and the next do not call initEvent, so check changes never reach mTagList
	 * for views built with them.
	 */
	public CentenarianTagView(Context context, AttributeSet attrs, int defStyle, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
	}

	public CentenarianTagView(Context context, AttributeSet attrs, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context, attrs);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
	}

	public CentenarianTagView(Context context, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
		initEvent();
	}

	private void initView(boolean add_tag_lin_visibility, List<Tag> tags) {

		initView(mContext, add_tag_lin_visibility);
		mTags = tags;
		mAllTagViewList = mTagListView.setTags(tags);
		// Each preset is drawn as checked and locked, and counted as picked, even though its own
		// checked flag is not set here.
		if(mTagListView.getTags().size()>0){
			List<Tag> tag=mTagListView.getTags();
			for (int i = 0; i < tag.size(); i++) {
				// The cast relies on getViewByTag returning the TagView built for that tag.
				TagView mTagView=(TagView) mTagListView.getViewByTag(tag.get(i));
				mTagView.setTextColor(0xff333333);
				mTagView.setBackgroundResource(R.drawable.tag_bg);
				mTagView.setCheckEnable(false);
				mTagList.add(tag.get(i));
			}
		}
	}

	private void initView(Context context, boolean add_tag_lin_visibility) {
		View.inflate(context, R.layout.lonely_elders_tag_view, this);
		mTagListView = (TagListView) findViewById(R.id.tagview);
	}

	private void initEvent() {


		mTagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {

			@Override
			public void onTagCheckedChanged(TagView tagView, Tag tag, boolean isChecked) {

				tagView.setBackgroundResource(R.drawable.tag_bg);

				if (isChecked) {
					tagView.setTextColor(0xff333333);
					tag.setChecked(true);
					// Added without a title check, so a tag checked twice would appear twice in
					// mTagList.
					mTagList.add(tag);
				} else {
					tagView.setTextColor(0xff999999);
					tag.setChecked(false);
					if (mTagList != null && mTagList.size() > 0) {
						// Only the first entry with the title is removed, and the loop ends right
						// away to avoid a ConcurrentModificationException.
						for (Tag t : mTagList) {
							if (tag.getTitle().equals(t.getTitle())) {
								mTagList.remove(t);
								break;
							}
						}
					}

				}
			}
		});
	}

	/**
	 * 初始化标签数据（自定义）
	 * 
	 * @param title
	 *            所选中的
	 */
	public void initTagData(String[] title) {
		// The new tag is left checked only when mTagList is empty. For example, with presets
		// already in mTagList, each new title is added unchecked, with its array index as id.
		for (int i = 0; i < title.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			boolean found = false;

			if (mTagList != null && mTagList.size() > 0) {
				for (Tag t : mTagList) {
					if (t.getTitle().equals(title[i])) {
						found = true;
						break;
					}

					tag.setChecked(false);
				}
			}

			tag.setTitle(title[i]);
			if (!found) {
				mTagList.add(tag);
			}
		}

		// mTagAdapter is never assigned in this class, so it is only updated when present.
		mAllTagViewList = mTagListView.setTags(mTags);
		if (mTagAdapter != null) {
			mTagAdapter.setViewList(mAllTagViewList);
			mTagAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Titles come in mTagList order: the presets first, then tags added later.
	 */
	public List<String> getTagTitlesList() {
		List<String> list = null;
		if (mTagList != null && mTagList.size() > 0) {
			list = new ArrayList<String>();
			for (Tag t : mTagList) {
				list.add(t.getTitle());
			}
		}
		return list;
	}
	
	public List<Integer> getTagTitlesListForId() {
		List<Integer> list = null;
		if (mTagList != null && mTagList.size() > 0) {
			list = new ArrayList<Integer>();
			for (Tag t : mTagList) {
				list.add(t.getId());
			}
		}
		return list;
	}
	
	/**
	 * Same parsing as AddTagView: "x,y" gives ids 0 and 1, and a null or empty string gives an
	 * empty list.
	 */
	public static List<Tag> setTagListFromSpritDot(String string){
		List<Tag> list= new ArrayList<Tag>();
		
		if(!StringUtils.isEmpty(string)){
			String[] args=string.split(",");
			for (int i = 0; i < args.length; i++) {
				String title=args[i];
				Tag tag=new Tag();
				tag.setId(i);
				tag.setTitle(title);
				list.add(tag);
			}
		}
		
		return list;
	}

}
