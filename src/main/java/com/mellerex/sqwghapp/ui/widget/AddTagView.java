/*
 * Lets the user pick tags from a TagListView of preset tags and add custom ones through an
 * optional input row. The picked tags are shown in a grid through a TagAdapter. mTagList holds the
 * picked tags and is handed to that adapter. After each change, the adapter is given the current
 * tag views and notified. Checking a preset tag adds it to mTagList, or unchecks and removes it if
 * its title is already there. Unchecking removes it by title. The getters return the titles or ids
 * of mTagList, or null when it is empty. isCheckable(false) makes tag-check changes be ignored.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TagAdapter;
import com.mellerex.uiwidget.TagListView;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签自定义控件（添加与选择标签)
 */
public class AddTagView extends LinearLayout {

	private TextView mTagTitle;
	private Button mAdd_tag_btn;
	private EditText mEditText_add_tag_content;
	private TagListView mTagListView;
	private AddTagGridView mGridView_add_tag;

	private LinearLayout mAdd_tag_lin;

	private Context mContext;
	private TagAdapter mTagAdapter;
	/**
	 * The preset tags given at construction; initTagData rebuilds the list views from these.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();

	/**
	 * Picked and custom tags; the adapter holds this same list, so changes here show in the grid
	 * after notifyDataSetChanged.
	 */
	private List<Tag> mTagList = new ArrayList<Tag>();

	/**
	 * Views returned by TagListView.setTags, passed to the adapter on each refresh.
	 */
	private List<TagView> mAllTagViewList = new ArrayList<TagView>();

	private boolean isCheckable = true;

	/**
	 * 获取名称的控件
	 * 
	 * @return
	 */
	public TextView getmTagTitle() {
		return mTagTitle;
	}

	public void setmTagList(List<Tag> lists) {
		mTagList = lists;
	}

	/**
	 * Every constructor inflates the layout before wiring events, because initEvent uses views
	 * that initView looks up.
	 */
	public AddTagView(Context context, AttributeSet attrs, int defStyle, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
		initEvent();
	}

	public AddTagView(Context context, AttributeSet attrs, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context, attrs);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
		initEvent();
	}

	public AddTagView(Context context, boolean add_tag_lin_visibility, List<Tag> tags) {
		super(context);
		this.mContext = context;
		initView(add_tag_lin_visibility, tags);
		initEvent();
	}

	private void initView(boolean add_tag_lin_visibility, List<Tag> tags) {

		initView(mContext, add_tag_lin_visibility);
		mTags = tags;
		// setTags both shows the presets and returns their views, which the adapter needs
		// alongside mTagList.
		mAllTagViewList = mTagListView.setTags(tags);
		mTagAdapter = new TagAdapter(mContext, mTagList, mAllTagViewList);
		mGridView_add_tag.setAdapter(mTagAdapter);
	}

	private void initView(Context context, boolean add_tag_lin_visibility) {
		LayoutInflater.from(context).inflate(R.layout.com_tag_view, this);
		mTagTitle = (TextView) findViewById(R.id.add_tag_title);
		mGridView_add_tag = (AddTagGridView) findViewById(R.id.add_tag);
		mTagListView = (TagListView) findViewById(R.id.tagview);
		mEditText_add_tag_content = (EditText) findViewById(R.id.add_tag_content);
		mAdd_tag_btn = (Button) findViewById(R.id.add_tag_btn);

		mAdd_tag_lin = (LinearLayout) findViewById(R.id.add_tag_lin);
		// When false, the input row with the text field and add button is removed from the layout.
		if (!add_tag_lin_visibility) {
			mAdd_tag_lin.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		mAdd_tag_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// StringUtils.isEmpty trims first, so whitespace-only input is rejected here.
				if (StringUtils.isEmpty(mEditText_add_tag_content.getText().toString())) {
					ToastUtils.showToast(mContext, "请输入标签信息");
					return;
				}
				String value = mEditText_add_tag_content.getText().toString().trim();

				// Titles are compared exactly after trimming, so "a" and " a " count as the same
				// tag, but "a" and "A" do not.
				for (int i = 0; i < mTagList.size(); i++) {
					if (value.equals(mTagList.get(i).getTitle())) {
						ToastUtils.showToast(mContext, "标签已存在");
						return;
					}
				}

				Tag tag = new Tag();
				// Id -1 marks a typed tag; preset and initTagData tags carry their array index
				// instead.
				tag.setId(-1);
				tag.setTitle(value);
				mTagList.add(tag);
				mTagAdapter.setViewList(mAllTagViewList);
				mTagAdapter.notifyDataSetChanged();
			}
		});

		mTagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {

			@Override
			public void onTagCheckedChanged(TagView tagView, Tag tag, boolean isChecked) {

				if (!isCheckable) {
					return;
				}

				tagView.setBackgroundResource(R.drawable.tag_bg);

				if (isChecked) {

					// If the title is already in mTagList, the check is undone and the entry is
					// removed. For example, checking preset "B" while mTagList holds "B" leaves
					// "B" unchecked and drops it.
					for (int i = 0; i < mTagList.size(); i++) {
						if (tag.getTitle().equals(mTagList.get(i).getTitle())) {
							tagView.setChecked(false);
							tag.setChecked(false);
							mTagList.remove(i);
							mTagAdapter.setViewList(mAllTagViewList);
							mTagAdapter.notifyDataSetChanged();
							return;
						}
					}

					tagView.setTextColor(0xff333333);
					tag.setChecked(true);
					mTagList.add(tag);
					mTagAdapter.setViewList(mAllTagViewList);
					mTagAdapter.notifyDataSetChanged();

				} else {

					tagView.setTextColor(0xff999999);
					tag.setChecked(false);
					if (mTagList != null && mTagList.size() > 0) {
						// The break is needed: removing from a list during a for-each and then
						// continuing throws ConcurrentModificationException.
						for (Tag t : mTagList) {
							if (tag.getTitle().equals(t.getTitle())) {
								mTagList.remove(t);
								break;
							}
						}
					}

					mTagAdapter.setViewList(mAllTagViewList);
					mTagAdapter.notifyDataSetChanged();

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
		// The existing-title loop unchecks the new tag once for every non-matching entry. With
		// mTagList empty a title is added checked; with mTagList holding "A", title "B" is added
		// unchecked.
		for (int i = 0; i < title.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			boolean found = false;

			// A title that a selected tag already has is not added again; a new tag's id is its
			// index in the array.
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

		// The list views are rebuilt from the preset mTags, not from the titles just added.
		mAllTagViewList = mTagListView.setTags(mTags);
		mTagAdapter.setViewList(mAllTagViewList);
		mTagAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns null rather than an empty list when nothing is picked; the id getter below does the
	 * same.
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
	 * Splits on commas and numbers the tags from 0. For example, "a,b" gives ids 0 and 1, while a
	 * null or empty string gives an empty list.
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

	/**
	 * When false, the check listener returns at once, so neither colours nor mTagList change.
	 */
	public void isCheckable(boolean isCheckable) {
		this.isCheckable = isCheckable;
	}

}
