/*
 * Backs a swipeable list of recurrent population records whose rows open from the left edge to
 * reveal a delete view. generateView inflates a row and adds an animation that plays on open.
 * fillValues binds a record's photo and fields, turns coded values into names through SysParamDao,
 * and stores the record as the tag of the row and of its SwipeLayout. Deleting removes the row
 * from populationList at once; DelTask then posts the deletion in the background and, on failure,
 * puts the row back at its old index. The click handler and DelTask's onPostExecute both run on
 * the UI thread, where populationList is changed.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecurrentPopulationListViewAdapter extends BaseSwipeAdapter {

	private Context context = null;
	/**
	 * Shared with the caller and changed by the delete flow. Every item must be a
	 * RecurrentPopulationListVo.
	 */
	private List populationList = null;
	private int mResource;
	private Handler handler;
	
	public RecurrentPopulationListViewAdapter(Context context, int list_buliding, List list) {
		this.context = context;
		this.populationList = list;
		this.mResource = list_buliding;
	}

	@Override
	public int getCount() {
		return populationList.size();
	}

	@Override
	public Object getItem(int position) {
		return populationList.get(position);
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
		View v = LayoutInflater.from(context).inflate(mResource, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// Each time the row opens, a 500 ms Tada animation plays on the trash view after a
				// 100 ms delay.
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final ImageView head_photo = (ImageView) convertView.findViewById(R.id.list_popu_head_photo);
		final TextView name = (TextView) convertView.findViewById(R.id.list_popu_name);
		final TextView contact = (TextView) convertView.findViewById(R.id.list_popu_contact);
		final TextView sex = (TextView) convertView.findViewById(R.id.list_popu_sex);
		final TextView birth = (TextView) convertView.findViewById(R.id.list_popu_birth);
		final TextView marital_status = (TextView) convertView.findViewById(R.id.list_popu_marital_status);
		final TextView work_status = (TextView) convertView.findViewById(R.id.list_popu_work_status);
		final TextView id_number = (TextView) convertView.findViewById(R.id.list_popu_ID_number);
		final TextView hukou_address = (TextView) convertView.findViewById(R.id.list_popu_address);

		final RecurrentPopulationListVo person = (RecurrentPopulationListVo) populationList.get(position);
		// A new BitmapManager is built on every bind, with the decoded img_loading bitmap as its
		// default image. The field keeps only the latest one.
		mBitmapManager = new BitmapManager(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.img_loading));// 指定默认图片
		// Without a photo path the bundled head_photo is shown. Otherwise the image is loaded from
		// NetInfo.servicedownPath followed by the record's photo path.
		if (!StringUtils.isEmpty(person.getPhoto_url())) {
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + person.getPhoto_url(), head_photo, false);
		} else {
			head_photo.setImageResource(R.drawable.head_photo);
		}

		// Every text field is set on every bind, with an empty string when the value is null, so a
		// recycled row never keeps text from the record it showed before.
		if (person.getName() != null) {
			name.setText(person.getName());// 姓名
		} else {
			name.setText("");
		}

		if (person.getSex() != null) {
			// Sex, marital status and work status are stored as codes and turned into display
			// names through SysParamDao. When a code has no match, the view is cleared.
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("sex", person.getSex());
			if (selectionItem != null) {
				sex.setText(selectionItem.getName());// 性别
			} else {
				sex.setText("");
			}
		} else {
			sex.setText("");
		}

		if (person.getContact() != null) {
			contact.setText(person.getContact());// 联系方式
		} else {
			contact.setText("");

		}

		// Unlike sex, an empty code here is treated like null and clears the view without a
		// lookup.
		if (person.getMarital_status() != null && !StringUtils.isEmpty(person.getMarital_status())) {
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("marital_status",
					person.getMarital_status());
			if (selectionItem != null) {
				marital_status.setText(selectionItem.getName());// 婚否
			} else {
				marital_status.setText("");
			}
		} else {
			marital_status.setText("");

		}

		if (person.getWork_status() != null && !StringUtils.isEmpty(person.getWork_status())) {
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("work_status",
					person.getWork_status());
			if (selectionItem != null) {
				work_status.setText(selectionItem.getName());// 就业状况
			} else {
				work_status.setText("");
			}
		} else {
			work_status.setText("");

		}

		if (person.getBirth() != null) {
			birth.setText(DateUtils.format(person.getBirth(), "yyyy-MM-dd"));// 出生日期
		} else {
			birth.setText("");

		}

		if (person.getID_number() != null) {
			id_number.setText((person.getID_number()));// 身份证号
		} else {
			id_number.setText("");

		}

		if (person.getHukou_address() != null) {
			hukou_address.setText((person.getHukou_address()));// 地址
		} else {
			hukou_address.setText("");
		}

		// The delete button reads the record from the SwipeLayout tag set just below, not from
		// this row tag.
		convertView.setTag(person);
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setTag(person);
		// A listener is added once per row view. Each onOpen sets the delete button's tag and
		// click listener again.
		if (swipeLayout.getTag(R.id.com_list_leftswipe) == null) {
		// The flag is stored under the R.id.com_list_leftswipe key, apart from the plain tag that
		// holds the record. Because fillValues runs on every rebind, this guard keeps listeners
		// from piling up.
		swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				View viewLeft = layout.findViewById(R.id.com_list_leftswipe);
				// The tag is read when the row opens, not captured at the first bind, so on a
				// recycled row the button deletes the record the row shows now.
				viewLeft.setTag(swipeLayout.getTag());

				viewLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecurrentPopulationListVo result = (RecurrentPopulationListVo) v.getTag();
						
						// The row is removed from the local list and the list is redrawn before
						// the server call. If the server delete fails, the row is put back.
						int index = populationList.indexOf(result);
						// The index is read before this removal so that a failed delete can
						// reinsert the row at the same spot. It is -1 if the record was not in the
						// list, and then no restore happens.
						populationList.remove(result);
						notifyDataSetChanged();
						layout.close();

						DelTask delTask = new DelTask(result.getId());
						delTask.item = result;
						delTask.index = index;
						delTask.execute();
					}
				});
			}
		});
		}
	}
	
	/**
	 * Deletes one record on the server. The caller must set item and index before execute for a
	 * failed call to restore the row; their defaults of null and -1 skip the restore.
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		private String id = null;
		private RecurrentPopulationListVo item = null;
		private int index = -1;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The id is wrapped in single quotes, so an id abc is sent as 'abc'.
				map.put("ids", "'"+id+"'");
				// The application context must be AppContext with a logged-in user, since
				// getLoginInfo().getId() is read here.
				map.put("userId",((AppContext) context.getApplicationContext()).getLoginInfo().getId());
				String mapToJson = JSONUtill.mapToJson(map);
				// Both values go out as one JSON string, together with the operation name
				// recurrentPopBatDelByIds.
				return EvaluateBll.deleteById(mapToJson,"recurrentPopBatDelByIds");
			} catch (AppException e) {
				// On AppException this returns null, and onPostExecute then puts the row back.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Any result other than SUCCESS, including null, counts as failure: the row goes back
			// into the list and a delete-failed toast is shown.
			if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				if (item != null && index >= 0) {
					// Math.min clamps the old index to the current size. If rows were removed
					// meanwhile and only 3 remain, an old index of 5 becomes 3, so the item is
					// appended instead of add throwing.
					populationList.add(Math.min(index, populationList.size()), item);
					notifyDataSetChanged();
				}
				ToastUtils.showToast(context, "删除失败");
				return;
			}

			result.getResponseCode();
		}
	}

	private BitmapManager mBitmapManager = null;

	private void deletePopulation() {
		new Thread() {
			public void run() {
				try {
					HttpBasicVo result = PopulationBLL.delByID(null);
					Message msg = Message.obtain();
					if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
