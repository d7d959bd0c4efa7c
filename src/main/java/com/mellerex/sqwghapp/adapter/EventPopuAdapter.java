/*
 * Shows the people chosen for an event, each EventChoosePopuVo holding a name, a sex code and an
 * ID number, in a ListView whose height is set from its rows. getView reuses row views through a
 * ViewHolder, looks the sex code up in SysParamDao, and passes the ID number through
 * UIHelper.checkPasswordVis before showing it. The remove button deletes the person from the
 * shared list; when enterFlag is edit, it also deletes the matching EventReferDao record.
 * Afterwards the ListView is resized to fit the rows that remain. An enterFlag of detail hides
 * each row's event layout.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 选择人员 listview 类
 */
public class EventPopuAdapter extends BaseAdapter { 
	/**上下文对象**/
	private Context mContext; 
	/**列表项布局文件的资源id**/
	private int mResource; 
	/**列表数据集合**/
	private List<EventChoosePopuVo> list; 
	
	/**
	 * This is the ListView that this adapter fills; it is kept so its height can be worked out
	 * again after a removal.
	 */
	private ListView listView;
	
	private ProgressDialog mDialog;
	/**
	 * popu 页面传过来的出入状态
	 **/
	private String enterFlag;
	
	/**
	 * 需要关联的mEventId
	 */
	private String mEventId;
	

	/**
	 * 构造方法 参数依次是：上下文对象，列表项布局的资源id，列表数据集合，所在的listview
	 */
	public EventPopuAdapter(Context context, int resource,
			List<EventChoosePopuVo> list, ListView lv) {
		super();
		this.mContext = context;
		this.mResource = resource;
		this.list = list;
		// This constructor leaves enterFlag null, which the checks treat like any flag other than
		// detail or edit: the layout stays visible and removal touches only the list.
		this.listView = lv;

	}
	
	/**
	 * 构造方法 参数依次是：上下文对象，列表项布局的资源id，列表数据集合，所在的listview，出入状态
	 */
	public EventPopuAdapter(Context context, int resource,
			List<EventChoosePopuVo> list, ListView lv,String enterFlag) {
		super();
		this.mContext = context;
		this.mResource = resource;
		this.list = list;
		this.listView = lv;
		this.enterFlag = enterFlag;
	}
	
	

	@Override
	public int getCount() { 
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		//ViewHolder的好处是父级不再反复查询孩子节点了，而是父级一次性查询完成，子级就不用反复查了
		ViewHolder viewHolder = null;

		// A null convertView means no reused row is available, so the holder is built once and
		// stored as the view's tag.
		if (convertView == null) { 
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			// 姓名 
			viewHolder.popu_name = (TextView) convertView.findViewById(R.id.com_list_event_popu_name); 
			// 性别
			viewHolder.popu_sex = (TextView)convertView.findViewById(R.id.com_list_event_popu_sex);
			// 身份证号码
			viewHolder.popu_id_number  = (TextView) convertView.findViewById(R.id.com_list_event_popu_id_number); 
		    viewHolder.event_lin = (LinearLayout) convertView.findViewById(R.id.event);
		    viewHolder.popu_remove = (ImageView) convertView.findViewById(R.id.list_event_popu_remove);
			// 为这个视图设置一个tag将viewHolder放在convertView里
			convertView.setTag(viewHolder); 
		} else {
			// A reused row carries its holder as the tag, so nothing else may replace that tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		EventChoosePopuVo ecv = list.get(position);
		// 填充数据
		//将获取到的人口信息分别赋给listview 中的textview 
		viewHolder.popu_name.setText(ecv.getName());
		// The sex field is cleared first; an empty code or an unknown code leaves it blank.
		viewHolder.popu_sex.setText("");
		if(StringUtils.isEmpty(ecv.getSex()) == false){
			SelectionItem item = SysParamDao.getInstance().getParamByCode("sex", ecv.getSex());
			if(item != null){
				viewHolder.popu_sex.setText(item.getName());
			}
		}
		viewHolder.popu_id_number.setText(UIHelper.checkPasswordVis(ecv.getID_number()));
		
		//出入状态是detail时隐藏该布局，否则显示
		if(!StringUtils.isEmpty(enterFlag)&&enterFlag.equals("detail")){
			viewHolder.event_lin.setVisibility(View.GONE);
		}else{
			viewHolder.event_lin.setVisibility(View.VISIBLE);
		}
		//选择人员本地数据库删除
		viewHolder.popu_remove.setTag(ecv);
		// Each bind sets a new listener in place of the old one, and that listener reads the
		// person from the button's tag.
		viewHolder.popu_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventChoosePopuVo itemTag = (EventChoosePopuVo) (v
						.getTag());
				if (!StringUtils.isEmpty(enterFlag) && enterFlag.equals("edit")) {
					// The refer record id is found from the person's id and then deleted; any
					// other flag changes only the in-memory list.
					String id = EventReferDao.getInstance().getIdByObjectId(itemTag.getId());
					EventReferDao.getInstance().delById(id);
				}

				// The person is removed by equals from the list the caller passed in.
				list.remove(itemTag);
				notifyDataSetChanged();

				Utility utility = new Utility();
				// Resizing after notifyDataSetChanged makes the ListView height match the shorter
				// list; without it, the old height stays.
				utility.setListViewHeightBasedOnChildren(listView);

			}
		});

		return convertView;
	}

	/**
	 * 存放listview 的各项 Holder 实例
	 */
	class ViewHolder{
		TextView popu_name;
		TextView popu_sex;
		TextView popu_id_number;
		LinearLayout event_lin;
		ImageView popu_remove;
    }
	
	/**
	 * 该内部类根据子项的高度重新设置listview 的高度
	 */
	class Utility {
	  
		/**
		 * Each row is measured by calling the adapter's getView with no convertView, so every row
		 * is inflated again; measure(0, 0) passes unspecified size specs, which lets each row take
		 * the height it wants.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			// With no adapter there is nothing to measure, so the height is left as it is.
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			// A single row adds no divider, since the count minus one is zero; for example, one
			// row of 100px gives 100.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Rows plus the dividers between them, e.g. 3 rows of 100px with 2px dividers give
			// 304.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	}

}
