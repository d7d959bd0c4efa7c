/*
 * Shows a list of sent event messages, one EventFormMessageVo per row. BaseSwipeAdapter calls
 * generateView to inflate a row and add a trash animation, then fillValues to bind an item to that
 * row. The adapter keeps the caller's list itself, so the left-swipe delete removes from that same
 * list and notifyDataSetChanged redraws the rows. fillValues also turns swiping off for each row
 * it binds.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 过程-发送消息记录的listview适配器
 */
public class EventMessageRecordAdapter extends
	BaseSwipeAdapter {
    /** 列表数据集合 **/
    private List<EventFormMessageVo> mMessageRecodeList = null;

    /** 上下文对象 **/
    private Context mContext;

    /** 列表项布局文件的资源id **/
    private int mResource;

    /**
     * 构造方法 参数依次是：上下文对象，列表项布局的资源id，列表数据集合
     */
    public EventMessageRecordAdapter(Context context, int resource,
	    List<EventFormMessageVo> list) {
	this.mContext = context;
	// The list is kept by reference, not copied; getCount, getItem and the delete handler all read
	// and change the caller's list.
	this.mMessageRecodeList = list;
	this.mResource = resource;
    }

    @Override
    public int getCount() {
	return mMessageRecodeList.size();
    }

    @Override
    public Object getItem(int position) {
	return mMessageRecodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position doubles as the id, so ids shift when an earlier row is removed.
	return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
	// Every row uses the same SwipeLayout id, so the layout given to the constructor must contain
	// a view with R.id.swipe.
	return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
	// Inflating with a null parent means the row root's layout params from XML are not applied
	// against the list.
	View view = LayoutInflater.from(mContext).inflate(mResource, null);
	SwipeLayout swipeLayout = (SwipeLayout) view
		.findViewById(getSwipeLayoutResourceId(position));
	swipeLayout.addSwipeListener(new SimpleSwipeListener() {
	    @Override
	    public void onOpen(SwipeLayout layout) {
		// On open, this plays a 500 ms Tada animation after a 100 ms delay on the trash view
		// inside the opened layout.
		YoYo.with(Techniques.Tada).duration(500).delay(100)
			.playOn(layout.findViewById(R.id.trash));
	    }
	});
	swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
	return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
	TextView tv_send_user = (TextView) convertView
		.findViewById(R.id.list_event_sender);
	TextView tv_send_time = (TextView) convertView
		.findViewById(R.id.list_event_send_time);
	TextView tv_send_org = (TextView) convertView
		.findViewById(R.id.list_event_org_tv);
	TextView tv_receive_user = (TextView) convertView
		.findViewById(R.id.list_event_receiver_tv);
	TextView tv_receive_phone = (TextView) convertView
		.findViewById(R.id.list_event_receiver_phone_num_tv);
	TextView tv_send_content = (TextView) convertView
		.findViewById(R.id.list_event_message_content_tv);

	// 从数据集合中获取对应位置的对象
	EventFormMessageVo emv = mMessageRecodeList
		.get(position);

	tv_send_user.setText(emv.getSendUserName());
	// A null send time clears the text so a reused view does not show another row's time.
	if (emv.getSendTime() != null) {
	    // A new SimpleDateFormat is built on each bind and gives four-digit year, month, day and
	    // 24-hour time down to seconds.
	    tv_send_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		    .format(emv.getSendTime()));
	} else {
	    tv_send_time.setText("");
	}
	tv_send_org.setText(emv.getSendOrgName());
	tv_receive_user.setText(emv.getReceiver());
	tv_receive_phone.setText(emv.getReceiverPhone());
	tv_send_content.setText(emv.getContent());

	// The bound item is stored on the row view so code holding the row can read its item.
	convertView.setTag(emv);

	final SwipeLayout swipeLayout = (SwipeLayout) convertView
		.findViewById(getSwipeLayoutResourceId(position));
	// Swiping is turned off for every row, so the user cannot drag a row open.
	swipeLayout.setSwipeEnabled(false);

	// The item tag is replaced on every bind; this is how the listener, added only once, finds the
	// row's current item.
	swipeLayout.setTag(emv);

	// The listener is added once per view; it reads the current item from the tag at open time.
	if (swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
	// The flag sits under the left-swipe view id as a key, apart from the plain tag that holds the
	// item.
	swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
	swipeLayout.addSwipeListener(new SimpleSwipeListener() {
	    @Override
	    public void onOpen(final SwipeLayout layout) {
		View left = layout.findViewById(R.id.com_list_leftswipe);

		// The item is copied to the clickable view when the row opens, so the click deletes the
		// item shown now and not the one from the first bind.
		left.setTag(swipeLayout.getTag());

		left.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			EventFormMessageVo itemTag = (EventFormMessageVo) (v
				.getTag());

			// Removal matches by equals on the shared list; if the item is absent, remove returns
			// false and nothing changes.
			mMessageRecodeList.remove(itemTag);
			notifyDataSetChanged();
			layout.close();
		    }
		});
	    }
	});
	}
    }
}
