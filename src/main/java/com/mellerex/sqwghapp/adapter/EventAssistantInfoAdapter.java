/*
 * Shows one collapsible row per assistance record, with a header bar naming the handling
 * organisation and a panel holding the first "ut_fqxb" approval's details plus a nested list of
 * all approvals. getView binds each row, fills the nested list through getAssistantData and
 * attaches a header click listener that toggles the panel. At most one row is expanded:
 * lastOpenView tracks the open row's view and position, closeTheLastView collapses any other
 * tracked row when a new one opens, and redisplayData restores the right look when ListView
 * recycles a view for another position.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.event.EventAssistant;
import com.mellerex.sqwghapp.entity.event.EventAssistantApproveContent;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description   协办情况
 * 
 */
public class EventAssistantInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List mAssistantVoList = null;
	private int mResource;
	/**
	 * Holds at most one entry, the row view whose panel is open and its position, because every
	 * put is preceded by a clear; an empty map means no row is open.
	 */
	private Map<View,Integer> lastOpenView = new HashMap<View,Integer>();
    private View choiceView = null;
    private int choicePosition;
	
	public EventAssistantInfoAdapter(Context context, int resource,List assistantVoList) {  
		this.mContext=context;
		this.mResource = resource;
		this.mAssistantVoList = assistantVoList;
	}
	
	/**
	 * 
	 * @return  ListView条数
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int size = 0;
		size = mAssistantVoList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mAssistantVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 
		final View rowView;
		// A freshly inflated row starts collapsed, and its holder is kept as the view tag so
		// recycled rows and closeTheLastView can reach it.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(
					mResource, null);
			
			holder.assistant_title_bg = (RelativeLayout) convertView.findViewById(R.id.assistant_title_bg);
			holder.assistant_org_name = (TextView) convertView.findViewById(R.id.assistant_org_name);
			holder.assistant_btn = (ImageView) convertView.findViewById(R.id.assistant_btn);
			holder.event_asi_handle_msg_tv = (TextView) convertView.findViewById(R.id.event_asi_handle_msg_tv);
			holder.event_asi_acti_head = (TextView) convertView.findViewById(R.id.event_asi_title_tv);
			holder.event_asi_time_tv = (TextView) convertView.findViewById(R.id.event_asi_time_tv);
			holder.event_asi_org_tv = (TextView) convertView.findViewById(R.id.event_asi_org_tv);
			holder.event_asi_person_tv = (TextView) convertView.findViewById(R.id.event_asi_person_tv);
			
			
			holder.assistant_linearlayout_listview = (LinearLayout) convertView.findViewById(R.id.assistant_linearlayout_listview);

			
			holder.assistant_listview = (ListView) convertView.findViewById(R.id.assistant_listview);
			setChoiceHouseInfoGone(holder);
			convertView.setTag(holder);
			rowView = convertView; // 当前行的布局设置交给holder进行管理
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view may still show the panel of the position it displayed before, so
			// when a row is open its look is reset against the tracked position; with nothing open
			// the recycled view keeps whatever state it had.
			if(lastOpenView != null && lastOpenView.size() > 0){		
	            //首先判断要打开的项的位置与运行到当前条件的holder是否为同一行，
                //如果不是，就进行关闭操作；
				
				//重新显示
				if(redisplayData(holder, position) == true){     //重新显示数据
					lastOpenView.clear();
					lastOpenView.put(convertView, position);  //放入马上要打开的
				}
			}
			rowView = convertView; // 当前行的布局设置交给holder进行管理
		}
		final EventAssistant assistant = (EventAssistant) mAssistantVoList.get(position);

		holder.assistant_btn.setTag(assistant);
		holder.assistant_org_name.setText(assistant.getStartHandleOrgName());  //主要事件承办单位
		
		//协办情况（1段）
		List<EventAssistantApproveContent> asiAppList = assistant.getAsiAppList();
		// Only the first approval entry fills the header fields, and only when its handle name is
		// ut_fqxb; otherwise the header fields are left blank.
		holder.event_asi_acti_head.setText("");
		holder.event_asi_org_tv.setText("");
		holder.event_asi_time_tv.setText("");
		holder.event_asi_person_tv.setText("");
		holder.event_asi_handle_msg_tv.setText("");
		if(asiAppList != null && asiAppList.size() > 0){
			EventAssistantApproveContent content = asiAppList.get(0);
			String handleName = content.getHandleName();  //ut_fqxb-发起协办
			// An empty org name makes the title the bare suffix "协办", otherwise the name plus that
			// suffix; a null application time leaves the time text blank instead of being
			// formatted.
			if("ut_fqxb".equals(handleName)){
				//时间格式化
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// 事件标题显示
				holder.event_asi_acti_head.setText(StringUtils.isEmpty(content.getAppOrgName()) ? "协办" : content.getAppOrgName() + "协办");  //标题
				// 申请单位的位置
				holder.event_asi_org_tv.setText(StringUtils.isEmpty(content.getAppOrgName()) ? "" : content.getAppOrgName());  //申请单位
				// 显示时间
				holder.event_asi_time_tv.setText((content.getAppTime() == null ? "" : sdf.format(content.getAppTime())));  //申请时间
				// 申请单位人员
				holder.event_asi_person_tv.setText(StringUtils.isEmpty(content.getAppUserName()) ? "" : content.getAppUserName());  //申请人
				// 具体信息
				holder.event_asi_handle_msg_tv.setText(StringUtils.isEmpty(content.getApproveContent()) ? "" : content.getApproveContent());
			}
		}
        // The nested list is rebuilt on every bind from the record's approval list, whether or not
        // the panel is expanded.
        if(getAssistantData(holder, assistant) == false){
            return convertView;
        }

		final ViewHolder finalHolder = holder; 
		// The listener is replaced on every bind, so its captured position and rowView match the
		// item this view now shows.
		holder.assistant_title_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)  
			{
				// Expanding shows this panel, collapses any other tracked row and records this row
				// as the single open one; e.g. with row 2 open, tapping row 5 collapses row 2 and
				// leaves lastOpenView as {row 5 view: 5}. Collapsing empties the map.
				if (finalHolder.assistant_linearlayout_listview.getVisibility() == View.GONE)
				{
					// 设置可见  
					setChoiceHouseInfoVisible(finalHolder);
					closeTheLastView(finalHolder, position, rowView);             //关闭其他Item
					choiceView = rowView;
					choicePosition = position;
				}
				else
				{
					// 设置不可见 
					
					setChoiceHouseInfoGone(finalHolder);
					lastOpenView.clear();
					choiceView= null;
					choicePosition = -1;
				}

			}
		});
		return convertView;
	}

    /**
     * 获取当前显示的列表信息lastOpenView与当前操作的列表holder是不是同一个
     * @param holder
     * @param position
     * @return
     */
	private boolean redisplayData(ViewHolder holder, int position) {
		// Since lastOpenView holds at most one entry, the loop runs at most once: a match expands
		// the holder and returns true so the caller re-keys the map; a mismatch or an empty map
		// collapses it and returns false.
		if(!lastOpenView.isEmpty()){
			for(Integer i: lastOpenView.values()){
				if(i.intValue() == position){
				    //如果两值相同，就是点击同1行了
					setChoiceHouseInfoVisible(holder);
					return true;
				}else{
					//点击不同行，以前的行收起不用显示了，我们得把以前显示的
					//重新给置空
					setChoiceHouseInfoGone(holder);
				}
			}
		}else{
			setChoiceHouseInfoGone(holder);
		}
		return false;
	}

	/**
	 * 第二步：为协办列表设置适配器并显示数据
	 * @param holder
	 * @param data
	 * @return
	 */
	private boolean getAssistantData(final ViewHolder holder, final EventAssistant data)
	{
		//适配childView
		EventProListViewAdapter adapter = new EventProListViewAdapter(mContext,data.getAsiAppList(),"event");
		holder.assistant_listview.setDivider(null);
		holder.assistant_listview.setAdapter(adapter);
		//获取适配器后需要重新计算ListView的高度
		UIHelper.setListViewHeightBasedOnChildren(holder.assistant_listview);
		return true; 
	}
	
	/**
	 * 第三步：关闭所有的View
	 * 
	 * @param holder
	 * @param position
	 * @param rowView
	 */
	private void closeTheLastView(ViewHolder holder, int position, View rowView){
		// Holders are compared by identity, as ViewHolder does not override equals, so only other
		// tracked rows are collapsed before this row becomes the single tracked one.
		if(!lastOpenView.isEmpty()){
			for(View v: lastOpenView.keySet()){
				//遍历查询当前View中是不是有Holder的
				ViewHolder tag = (ViewHolder) v.getTag();         //获得当前项的View的Holder对象
				if (!tag.equals(holder))
				{
				    //其他的全都GONE
					setChoiceHouseInfoGone(tag);
				}
			}
			lastOpenView.clear();
		}
		lastOpenView.put(rowView, position);
	}
	
	/**
	 * 第四步： 设置当前View为显示
	 * 
	 * @param holder
	 */
	public void setChoiceHouseInfoVisible(ViewHolder holder)
	{
		//顶部TITLE背景
		holder.assistant_title_bg.setBackgroundResource(R.drawable.com_title_open_bg);
		//TITLE内容
		holder.assistant_org_name.setTextColor(0xffffffff);
		//左边离单位名称隔的ImageView
		holder.assistant_btn.setBackgroundResource(R.drawable.arrow_up);
		
		// setChoiceHouseInfoGone reverses each of these four changes; white title text over the
		// open background marks the expanded state.
		holder.assistant_linearlayout_listview.setVisibility(View.VISIBLE);
	}
	

	/**
	 * 第五步：设置当前View为不可见
	 * @param holder
	 */
	public void setChoiceHouseInfoGone(ViewHolder holder)
	{
		//顶部TITLE背景
		holder.assistant_title_bg.setBackgroundResource(R.drawable.com_title_fold_bg);
		//TITLE内容
		holder.assistant_org_name.setTextColor(0xff666666);
		//左边离单位名称隔的ImageView
		holder.assistant_btn.setBackgroundResource(R.drawable.arrow_down);
		
		// GONE also removes the panel's space, so the row shrinks to its header bar.
		holder.assistant_linearlayout_listview.setVisibility(View.GONE);
	}
	
	public final class ViewHolder {
		RelativeLayout assistant_title_bg;
		TextView assistant_org_name;
		ImageView assistant_btn;
		TextView event_asi_handle_msg_tv;
		TextView event_asi_acti_head;
		TextView event_asi_time_tv;
		TextView event_asi_org_tv;
		TextView event_asi_person_tv;
		
		LinearLayout assistant_linearlayout_listview;
		ListView assistant_listview;

	}

}
