/*
 * Lists events related to the one being viewed. Each row shows the address, ID card number or
 * mobile number only where it equals the matching value passed to the constructor. The swipe
 * adapter calls generateView to inflate a row with its SwipeLayout and fillValues to bind an
 * EventRelativeFormVo to it. The item is stored as the tag of both the row and its SwipeLayout.
 * Opening a swipe wires the revealed left view to remove that item from mRelativeFormList and
 * redraw the list.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;
import com.mellerex.sqwghapp.entity.vo.EventRelativeFormVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 查看事件详情 -- 列出相同地址的事件 .
 */
public class EventRelativeFormAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Row layout resource; it has to contain the SwipeLayout with id swipe and every id looked up
	 * in fillValues.
	 */
	private int mResource;
	private List<EventRelativeFormVo> mRelativeFormList = null;
	/**
	 * Reference values each item is compared against; a line is shown only on an exact equals
	 * match.
	 */
	private String mAddress;
	private String mCitizenCardNumber;
	private String mCitizenMobile;

	public EventRelativeFormAdapter (Context context, int resource,
	                                 List<EventRelativeFormVo> relativeFormList, String address,
	                                 String citizenCardNumber, String citizenMobile) {
		this.mContext = context;
		this.mRelativeFormList = relativeFormList;
		this.mResource = resource;
		this.mAddress = address;
		this.mCitizenCardNumber = citizenCardNumber;
		this.mCitizenMobile = citizenMobile;
	}

	@Override
	public int getCount() {
		return mRelativeFormList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRelativeFormList.get(position);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, whatever its position.
		return R.id.swipe;
	}

	//返回item
	@Override
	public View generateView(int position, ViewGroup parent) {

		View view;
		view = LayoutInflater.from(mContext).inflate(mResource, null);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		// Whenever the swipe opens, this listener plays the Tada animation on the trash view for
		// 500 ms after a 100 ms delay.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left); //拖拽边缘
		return view;
	}

	//填充数据
	@Override
	public void fillValues(int position, View convertView) {

		LinearLayout addressLin = (LinearLayout) convertView.findViewById(R.id.list_event_address_lin);      //地址
		TextView addressTv = (TextView) convertView.findViewById(R.id.list_event_address_tv);
		LinearLayout cardLin = (LinearLayout) convertView.findViewById(R.id.list_event_citizen_card_number_lin); //身份证号
		TextView cardTv = (TextView) convertView.findViewById(R.id.list_event_citizen_card_number_tv);
		RelativeLayout mobileRel = (RelativeLayout) convertView.findViewById(R.id.list_event_citizen_mobile_rel);    //手机号码
		TextView mobileTv = (TextView) convertView.findViewById(R.id.list_event_citizen_mobile_tv);
		TextView titleTv = (TextView) convertView.findViewById(R.id.list_event_title_tv);

		EventRelativeFormVo vo = mRelativeFormList.get(position);
		//地址
		if (!StringUtils.isEmpty(vo.getAddress())) {
			// Example: with mAddress "A", an item at "A" shows its address line, while an item at
			// "B" or with no address hides it. Card number and mobile follow the same rule.
			if (vo.getAddress().equals(mAddress)) {
				addressLin.setVisibility(View.VISIBLE);
				addressTv.setText(vo.getAddress());
			} else {
				addressLin.setVisibility(View.GONE);
			}
		} else {
			addressLin.setVisibility(View.GONE);
		}

		//身份证号
		if (!StringUtils.isEmpty(vo.getCard_number())) {
			if (vo.getCard_number().equals(mCitizenCardNumber)) {
				cardLin.setVisibility(View.VISIBLE);
				cardTv.setText(vo.getCard_number());
			} else {
				cardLin.setVisibility(View.GONE);
			}
		} else {
			cardLin.setVisibility(View.GONE);
		}
		//手机号
		if (!StringUtils.isEmpty(vo.getMobile())) {
			if (vo.getMobile().equals(mCitizenMobile)) {
				mobileRel.setVisibility(View.VISIBLE);
				mobileTv.setText(vo.getMobile());
			} else {
				mobileRel.setVisibility(View.GONE);
			}
		} else {
			mobileRel.setVisibility(View.GONE);
		}
		//标题和事件
		String jointHouse = "";
		// Title and report time are joined by three spaces; with no title only the time shows,
		// with no time only the title, and with neither the label is empty.
		if (!StringUtils.isEmpty(vo.getTitle())) {
			jointHouse = jointHouse + vo.getTitle();
		}
		if (StringUtils.isEmpty(vo.getReport_time())) {
			titleTv.setText(jointHouse);
		} else {
			jointHouse = jointHouse + "   " + vo.getReport_time();
			titleTv.setText(jointHouse);
		}
		convertView.setTag(vo);

		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// Swiping is switched off for every row on each bind; the listeners stay attached but fire
		// only when swiping is on.
		swipeLayout.setSwipeEnabled(false);
		// The listener is added only on the first bind of a view, while its tag is still unset.
		boolean firstBind = swipeLayout.getTag() == null;
		// The tag is refreshed on every bind, so the listener added on the first bind reads the
		// row's current item when it opens, not the item it was first bound to.
		swipeLayout.setTag(vo);
		//侧滑
		if (firstBind)
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {
				View listLefteSipe = layout.findViewById(R.id.com_list_leftswipe);
				// The item is copied onto the delete view so its click handler knows what to
				// remove.
				listLefteSipe.setTag(swipeLayout.getTag());
				listLefteSipe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventFormMessageVo vo = (EventFormMessageVo) view.getTag();
						// The item is removed from the shared list by equals, then the list is
						// redrawn and the swipe closed.
						mRelativeFormList.remove(vo);
						notifyDataSetChanged();
						layout.close();
					}
				});
			}
		});
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
