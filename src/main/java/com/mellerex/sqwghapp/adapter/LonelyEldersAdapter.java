/*
 * Binds centenarian records (CentenarianVo) into swipeable rows, using a row layout given to the
 * constructor. Each row shows name, ID number, grid name, birth, address and a combined
 * household-registration line. generateView builds each row view once, with a Tada animation on
 * the trash view and a left drag edge, and fillValues fills it on every bind. fillValues turns
 * swiping off on each bind, and the left-swipe handler it attaches removes the record only from
 * the list held in memory.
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
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class LonelyEldersAdapter extends BaseSwipeAdapter {
	private List mPopuInfoList = null;
	private Context mContext;
	/**
	 * Layout inflated for every row; it must contain R.id.swipe, R.id.trash,
	 * R.id.com_list_leftswipe and the centenarian_* text views, because these are looked up and
	 * used without null checks.
	 */
	private int mResource;

	public LonelyEldersAdapter(Context context, int res, List list) {
		mContext = context;
		mPopuInfoList = list;
		mResource = res;
	}

	@Override
	public int getCount() {
		return mPopuInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPopuInfoList.get(position);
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
		View v = LayoutInflater.from(mContext).inflate(mResource, null);
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(int position, final View convertView) {
		TextView name = (TextView) convertView.findViewById(R.id.centenarian_name);
		TextView number = (TextView) convertView.findViewById(R.id.centenarian_number);
		TextView city = (TextView) convertView.findViewById(R.id.centenarian_city);
		TextView birth = (TextView) convertView.findViewById(R.id.centenarian_birth);
		TextView address = (TextView) convertView.findViewById(R.id.centenarian_address);
		TextView hukouCity = (TextView) convertView.findViewById(R.id.centenarian_hukou);

		CentenarianVo centenarianVo = (CentenarianVo) mPopuInfoList.get(position);

		name.setText(centenarianVo.getName());

		String code = centenarianVo.getID_number();
		number.setText(code);

		String addr = centenarianVo.getAddress();
		address.setText(addr);

		// Cleared first so that a recycled row does not keep the previous record's grid name when
		// this record has no grid code or its grid has an empty name.
		city.setText("");
		if (!StringUtils.isEmpty(centenarianVo.getGrid_code())) {
			String gridName = centenarianVo.getGrid_code();
			// The grid code is resolved to a grid through SysGridDao, and that grid's name is what
			// gets shown.
			String gridString = SysGridDao.getInstance().getGridByCODE(gridName).getName();
			// An unknown or empty grid name leaves the city field empty.
			if (!StringUtils.isEmpty(gridString)) {
				city.setText(gridString);
			}
		}

		String birthString = centenarianVo.getBirth();
		birth.setText(birthString);

		// Province, city, county and address are joined with no separator and empty parts are
		// skipped; for example "A", empty, "C", "D" gives "ACD", and all empty gives "".
		String huKou = "";
		String hukou_province = centenarianVo.getHukou_province();
		if (!StringUtils.isEmpty(hukou_province)) {
			huKou += hukou_province;
		}
		String hukou_city = centenarianVo.getHukou_city();
		if (!StringUtils.isEmpty(hukou_city)) {
			huKou += hukou_city;
		}

		String hukou_county = centenarianVo.getHukou_county();
		if (!StringUtils.isEmpty(hukou_county)) {
			huKou += hukou_county;
		}
		String hukou_address = centenarianVo.getHukou_address();
		if (!StringUtils.isEmpty(hukou_address)) {
			huKou += hukou_address;
		}
		hukouCity.setText(huKou);

		name.setTag(centenarianVo);
		convertView.setTag(centenarianVo);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(false);
		swipeLayout.setTag(centenarianVo);
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			
			@Override
			public void onOpen(final SwipeLayout layout) {
				final View item = layout.findViewById(R.id.com_list_leftswipe);
				// The tag is read at open time, so the click acts on the record the row shows now,
				// not the one it showed when the listener was added.
				item.setTag(swipeLayout.getTag());
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CentenarianVo mVo = (CentenarianVo) v.getTag();
						// This list is the one passed to the constructor, so the caller's list
						// loses the record too; no call here saves the change anywhere.
						mPopuInfoList.remove(mVo);
						notifyDataSetChanged();
						layout.close();
					}
				});
			}
		});
	}
}
