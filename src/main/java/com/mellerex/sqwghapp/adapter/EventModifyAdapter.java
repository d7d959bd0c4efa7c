/*
 * Shows a list of field change records, each EventModifyVo holding a field name, time, user and
 * the values before and after. generateView inflates a row and adds two open listeners to its
 * SwipeLayout: one animates the trash view and one sets a delete click on the left-swipe view.
 * fillValues then binds a record and turns swiping off. For the fields named 事件来源 and 紧急程度, the
 * before and after values are codes turned into names through SysParamDao. Any other name, or an
 * empty name, shows the values as they are.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;
import com.mellerex.sqwghapp.entity.vo.EventModifyVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class EventModifyAdapter extends BaseSwipeAdapter {

	private List<EventModifyVo> mEventModifyList = null;
	private Context mContext;
	private int mResource;
	
	
	public EventModifyAdapter(Context mContext, int resource, List<EventModifyVo> mEventModifyList) {
		super();
		this.mContext = mContext;
		// The list is kept by reference, so the delete handler changes the caller's list.
		this.mEventModifyList = mEventModifyList;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mEventModifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventModifyList.get(position);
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
		View view = LayoutInflater.from(mContext).inflate(mResource, null);
		// It is final so the second listener can read the record tag from this same layout when
		// the row opens.
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {
				View left = layout.findViewById(R.id.com_list_leftswipe);

				// The tag read here is the one the most recent fillValues call set on this row.
				left.setTag(swipeLayout.getTag());

				left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EventFormMessageVo itemTag = (EventFormMessageVo) (v.getTag());

						// The record is removed from the shared list by equals, and then the rows
						// are redrawn.
						mEventModifyList.remove(itemTag);
						notifyDataSetChanged();
						layout.close();
					}
				});
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return view;
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView tv_modify_field = (TextView) convertView.findViewById(R.id.list_event_modify_field);
		TextView tv_modify_time = (TextView) convertView.findViewById(R.id.list_event_modify_time);
		TextView tv_modify_person = (TextView) convertView.findViewById(R.id.list_event_modify_person_tv);
		TextView tv_modify_before = (TextView) convertView.findViewById(R.id.list_event_modify_before_tv);
		TextView tv_modify_after = (TextView) convertView.findViewById(R.id.list_event_modify_after_tv);

		EventModifyVo modify = mEventModifyList.get(position);
		tv_modify_field.setText(modify.getName());
		tv_modify_time.setText(modify.getUpdate_time());
		tv_modify_person.setText(modify.getUpdate_user());
		// Both value views are cleared first, so a reused row keeps no old text when a lookup
		// below finds nothing.
		tv_modify_before.setText("");
		tv_modify_after.setText("");
		if (StringUtils.isEmpty(modify.getName()) == false) {
			// Only an exact name match takes a lookup path; for example, a name of 处理人 would fall
			// through to the raw values.
			if (modify.getName().equals("事件来源")) {

				if (StringUtils.isEmpty(modify.getPre()) == false) {
					// Codes are looked up in the "info_source" parameter group; an unknown code
					// leaves the text view empty.
					SelectionItem item = SysParamDao.getInstance().getParamByCode("info_source", modify.getPre());
					if (item != null) {
						tv_modify_before.setText(item.getName());
					}
				}

				if (StringUtils.isEmpty(modify.getCur()) == false) {
					SelectionItem item = SysParamDao.getInstance().getParamByCode("info_source", modify.getCur());
					if (item != null) {
						tv_modify_after.setText(item.getName());
					}
				}

			} else if (modify.getName().equals("紧急程度")) {

				if (StringUtils.isEmpty(modify.getPre()) == false) {
					// Same lookup against the "emergency_level" group; an empty pre or cur, or an
					// unknown code, leaves the view empty.
					SelectionItem item = SysParamDao.getInstance().getParamByCode("emergency_level", modify.getPre());
					if (item != null) {
						tv_modify_before.setText(item.getName());
					}
				}

				if (StringUtils.isEmpty(modify.getCur()) == false) {
					SelectionItem item = SysParamDao.getInstance().getParamByCode("emergency_level", modify.getCur());
					if (item != null) {
						tv_modify_after.setText(item.getName());
					}
				}

			} else {

				// For other field names, pre and cur are shown unchanged, and null shows as empty.
				tv_modify_before.setText(modify.getPre());
				tv_modify_after.setText(modify.getCur());

			}

		} else {
			// An empty or null name also shows pre and cur unchanged.
			tv_modify_before.setText(modify.getPre());
			tv_modify_after.setText(modify.getCur());

		}

		// The record is stored on the row view so code holding the row can read it.
		convertView.setTag(modify);

		// 设置左右滑动的参数
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// 将可以删除操作的那一栏隐藏，禁止使用swipeLayout.setSwipeEnabled(false);
		swipeLayout.setSwipeEnabled(false);

		// This tag is what the delete listener from generateView copies to the left view when the
		// row opens.
		swipeLayout.setTag(modify);

	}

}
