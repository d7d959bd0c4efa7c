package com.mellerex.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选标签的流式列表，每个 Tag 对应一个 TagView
 */
public class TagListView extends FlowLayout {

    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag, boolean isChecked);
    }

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener l) {
        mOnTagCheckedChangedListener = l;
    }

    public List<TagView> setTags(List<Tag> tags) {
        removeAllViews();
        mTags.clear();
        List<TagView> views = new ArrayList<TagView>();
        if (tags == null) {
            return views;
        }
        for (final Tag tag : tags) {
            mTags.add(tag);
            final TagView tagView = new TagView(getContext());
            if (tag.getBackgroundResId() > 0) {
                tagView.setBackgroundResource(tag.getBackgroundResId());
            }
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
            tagView.setText(tag.getTitle());
            tagView.setTag(tag);
            tagView.setChecked(tag.isChecked());
            tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tag.setChecked(isChecked);
                    if (mOnTagCheckedChangedListener != null) {
                        mOnTagCheckedChangedListener.onTagCheckedChanged(tagView, tag, isChecked);
                    }
                }
            });
            addView(tagView);
            views.add(tagView);
        }
        return views;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }
}
