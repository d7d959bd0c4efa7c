/*
 * Shows EventForm records for several event list screens, with title, code, emergency level, item
 * type, preview end time and grid name in each row. Codes on the event become display names
 * through SysParamDao, GridEntryItemItemDao and SysGridDao, and a lookup that finds nothing leaves
 * its field empty. The eventFunction given to the constructor decides whether rows can be swiped:
 * only the offline value leaves swiping on. generateView builds rows with a left drag edge and a
 * trash animation, and fillValues fills them.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 类描述：离线事件列表适配器
 */

public class EventOfflineListViewAdapter extends BaseSwipeAdapter {
	
    /**
     * These are the possible eventFunction values; fillValues compares against
     * EVENT_FUNCTION_OFFINLE only.
     */
    public static final String EVENT_FUNCTION_OFFINLE = "offline"; // 离线
    public static final String EVENT_FUNCTION_AREA = "area";  //本网格
    public static final String EVENT_FUNCTION_WAIT = "wait"; //待审核事件
    public static final String EVENT_EMERGENCYLEVEL_URGENT = "urgent"; // 特急
    public static final String EVENT_EMERGENCYLEVEL_URGENCY = "urgency"; // 紧急
    public static final String EVENT_EMERGENCYLEVEL_IMPORTANTPUBLIC = "importantPublic";
    public static final String EVENT_EMERGENCYLEVEL_GENERAL = "general"; // 一般


	private Handler handler;
	/**
	 * This is a raw List, so every element must be an EventForm because fillValues casts each one.
	 */
	private List EventFormList = null;
	private Context context;
	private int mResource ;
	private String mEventFunction;

	/**
	 * eventFunction must not be null, because fillValues calls equals on it.
	 */
	public EventOfflineListViewAdapter(Context context, int resource ,List EventFormList,String eventFunction) {
		this.context = context;
		this.EventFormList = EventFormList;
		this.mResource = resource;
		this.mEventFunction = eventFunction;
	}

	@Override
	public int getCount() {
		return EventFormList.size();
	}

	@Override
	public Object getItem(int position) {
		return EventFormList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating with a null parent means the row root's layout params from XML are not applied
		// against the list.
		View view = LayoutInflater.from(context).inflate(mResource, null);
		SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100)
						.playOn(layout.findViewById(R.id.trash));
			}
		});
		// Drag from the left edge to reveal the left-side content; the trash animation plays when
		// the row opens.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return view;
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView tv_name = (TextView) convertView.findViewById(R.id.list_event_name);
		TextView tv_number = (TextView) convertView.findViewById(R.id.list_event_code_content);
		TextView tv_emergencyLevel = (TextView) convertView.findViewById(R.id.list_event_emergency_level_content);
		TextView tv_type = (TextView) convertView.findViewById(R.id.list_event_type_tv);
		TextView tv_timeEnd = (TextView) convertView.findViewById(R.id.list_event_preview_end_time_tv);
		TextView tv_address = (TextView) convertView.findViewById(R.id.list_event_address_tv);
		ImageView img_emergencyLevel = (ImageView) convertView.findViewById(R.id.list_event_light_img);
		
		EventForm event = (EventForm) EventFormList.get(position);
		
		// A null title shows as empty text, while the event code is set as it is.
		tv_name.setText(event.getTitle()==null?"":event.getTitle());
		tv_number.setText(event.getEventCode());
		
		// The field is cleared first so a reused row never keeps a level from an earlier event.
		tv_emergencyLevel.setText("");
		if(StringUtils.isEmpty(event.getEmergencyLevel()) == false){
			// Emergency level is looked up in the "emergencyLevel" parameter group; an empty or
			// unknown code leaves the text empty.
			SelectionItem item = SysParamDao.getInstance().getParamByCode("emergencyLevel", event.getEmergencyLevel());
			if(item != null){
				tv_emergencyLevel.setText(item.getName());
			}
		}

		tv_type.setText("");
		if (StringUtils.isEmpty(event.getItemId()) == false) {
			// The type name comes from the item record found by the event's item id; an empty id
			// or a missing record leaves the type blank.
			GridEntryItemItem itemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(event.getItemId());
			if (itemItem != null) {
				tv_type.setText(itemItem.getApplicationName());
			}
		}
		
		// The field is cleared, then filled only when a preview end time exists.
		tv_timeEnd.setText("");
		if(event.getPreviewEndTime() != null){
			tv_timeEnd.setText(new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(event.getPreviewEndTime()));
		} 
		
		// The empty-code branch and the unknown-code branch both set empty text, so a reused row
		// never keeps the previous grid name.
		if(StringUtils.isEmpty(event.getGridCode()) == false){
			SysGrid grid = SysGridDao.getInstance().getGridByCODE(event.getGridCode());
			if(grid != null){
				tv_address.setText(grid.getName());
			} else {
				tv_address.setText("");
			}
		} else {
			tv_address.setText("");
		}
		// The event is stored on the row view so code holding the row can read it.
		convertView.setTag(event);

		final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
		
		// 只有离线事件列表允许滑动
		if (mEventFunction.equals(EVENT_FUNCTION_OFFINLE) == false) {
			// mEventFunction is fixed for each adapter, so either every row of this adapter can be
			// swiped or none can.
			swipeLayout.setSwipeEnabled(false);
		}

	}

}
