package com.mellerex.uiwidget;

import android.view.View;

/**
 * 更新列表头部的接口
 * 
 */
public interface ITreeViewHeaderUpdater {
	

	/**
	 * 组隐藏
	 */
	int STATE_GONE = 0;
	/**
	 * 组全部可见
	 */
	int STATE_VISIBLE_ALL = 1;
	/**
	 * 组可见部分
	 */
	int STATE_VISIBLE_PART = 2;

    /**
     * 获取组显示状态
     * 
     * @param groupPosition 组的索引
     * @param childPosition 组里面显示的子的索引，可能为AdapterView#INVALID_POSITION，
     *   表示显示的为组里面的第一个元素之前或者组中的不能被点击的子的位置
     * @return 返回{@link #STATE_GONE}, {@link #STATE_VISIBLE_ALL}或{@link #STATE_VISIBLE_PART}
     */
    int getHeaderState(int groupPosition, int childPosition);

    /**
     * 绑定显示在组头的组的位置
     * 
     * @param headerView 组的视图
     * @param groupPosition 组的索引
     * @param childPosition 组里面显示的子的索引，可能为AdapterView#INVALID_POSITION，
     *   表示显示的为组里面的第一个元素之前或者组中的不能被点击的子的位置
     * @param alpha 组的透明度（0~255）,0为完全透明，255为完全不透亮
     */
    void updateHeader(View headerView, int groupPosition, int childPosition, int alpha);

    /**
     * 返回组被点击的状态
     * 
     * @param groupPosition 组被点击的位置 的索引
     */
    int getHeaderClickStatus(int groupPosition);

    /**
     * 当组被点击时调用
     * 
     * @param groupPosition 组被点击的位置 的索引
     * @param status 点击的时候的值
     */
    void onHeaderClick(int groupPosition, int status);
}
