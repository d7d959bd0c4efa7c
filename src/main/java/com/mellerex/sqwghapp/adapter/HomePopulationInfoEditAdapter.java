/*
 * Binds each Population in the given list to a row that shows name, sex, family ties, birth date
 * and address, and gives every row two actions. The edit area opens
 * PopulationDetailInfoEditActivity with that person's id. The delete area opens a popup at the
 * bottom that dims the host window and offers move-out or death registration; each choice starts
 * HomePopuInfoEditRemoveActivity for a result, carrying the person id, a type code and the
 * household id. The context must be a HomeDetailInfoEditActivity, because the popup casts it to
 * reach its window and to start activities for a result. Any other context throws
 * ClassCastException once the popup opens.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomeDetailInfoEditActivity;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomePopuInfoEditRemoveActivity;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoEditActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一步 户籍采集界面人口信息Activity对应的adapter
 *
 * 编辑修改已录入未上传的人口信息、户籍迁出、去世登记
 */
public class HomePopulationInfoEditAdapter extends BaseAdapter {

	private Context mContext;
	/** 列表中的布局 */
	private int mResource; 
	/**
	 * Every element must be a Population, because getView casts each one without checking.
	 */
	private List mPopuInfoList = null;

	/** 待删除的人口Id列表 */
	private List<String> mDeletePopuIdList = new ArrayList<String>();
	
	/** 点击删除后弹出的户籍迁出、去世登记选择窗口 */
    private PopupWindow popupWindow;
    
    /**
     * Household id, sent as the "id" extra with both removal choices.
     */
    private final String homeId;
	
	public HomePopulationInfoEditAdapter(Context context, int resource, List popuinfoList, String homeId) {
		this.mContext = context;
		this.mPopuInfoList = popuinfoList;
		this.mResource = resource;
		this.homeId = homeId;
	}
	
	/**
	 * Returns the adapter's own list object rather than a copy, so a caller's changes to it are
	 * shared with the adapter.
	 */
	public List<String> getmDeletePopuIdList() {
		return mDeletePopuIdList;
	}

	@Override
	public int getCount() {
		return mPopuInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return mPopuInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids shift whenever the list changes.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder kept in its tag. With a null parent, the layout root's own layout parameters are
		// not applied.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(mResource, null);
			
			viewHolder.home_popuinfo_edit_name = (TextView) view.findViewById(R.id.home_popuinfo_edit_name);
			viewHolder.home_popuinfo_edit_sex = (TextView) view.findViewById(R.id.home_popuinfo_edit_sex);
			viewHolder.home_popuinfo_edit_family_ties = (TextView) view.findViewById(R.id.home_popuinfo_edit_family_ties);
			viewHolder.home_popuinfo_edit_birth = (TextView) view.findViewById(R.id.home_popuinfo_edit_birth);
			viewHolder.home_popuinfo_edit_address = (TextView) view.findViewById(R.id.home_popuinfo_edit_address);
			viewHolder.home_popuinfo_edit =  (ImageView) view.findViewById(R.id.home_popuinfo_edit);
			viewHolder.lin_home_popuinfo_edit = (LinearLayout) view.findViewById(R.id.lin_home_popuinfo_edit);
			viewHolder.home_popuinfo_delete = (ImageView) view.findViewById(R.id.home_popuinfo_delete);
			viewHolder.lin_home_popuinfo_delete = (LinearLayout) view.findViewById(R.id.lin_home_popuinfo_delete);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Population population = (Population) mPopuInfoList.get(position);

		// Both tags are set again on every bind, so a recycled row's listeners read the person now
		// shown there, not the one the row was first built for.
		viewHolder.lin_home_popuinfo_delete.setTag(population);
		// 对点击户籍迁出与去世登记后的事件
		viewHolder.lin_home_popuinfo_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Population population = (Population) view.getTag();
				showPopuWindow(population);
			}
		});
		
		viewHolder.lin_home_popuinfo_edit.setTag(population);
		// 对编辑事件的处理
		viewHolder.lin_home_popuinfo_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Population population = (Population) view.getTag();
				Intent intent = new Intent(mContext, PopulationDetailInfoEditActivity.class);
				// 携带页面对应的人口数据Id，进行跳转到需要修改的人口数据介绍页面
				intent.putExtra("populationId", population.getId());
				mContext.startActivity(intent);
			}
		});
		
		viewHolder.home_popuinfo_edit_name.setText(population.getName());
		// Sex and family ties are stored as dictionary codes and shown by name. When a code has no
		// entry the text is cleared.
		SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex", population.getSex());
		if (sex != null) {
			viewHolder.home_popuinfo_edit_sex.setText(sex.getName());
		} else {
			viewHolder.home_popuinfo_edit_sex.setText("");
		}
		
		SelectionItem familyTies = SysParamDao.getInstance().getParamByCode("family_ties", population.getFamilyTies());
		if (familyTies != null) {
			viewHolder.home_popuinfo_edit_family_ties.setText(familyTies.getName());
		} else {
			viewHolder.home_popuinfo_edit_family_ties.setText("");
		}
		
		// A null birth date clears the text. A new SimpleDateFormat
		// is built for each row, so no formatter is shared between rows.
		if (population.getBirth() != null) {
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			viewHolder.home_popuinfo_edit_birth.setText(format1.format(population.getBirth()));
		} else {
			viewHolder.home_popuinfo_edit_birth.setText("");
		}
		
		viewHolder.home_popuinfo_edit_address.setText(population.getAddress());

		return view;
	}
	
	/**
     * PopupWindow提示是否户籍迁出还是去世登记
     *
     * @param population 户籍迁出与去世登记对应的人口数据
     */
   private void showPopuWindow(final Population population) {
	   	
	    // A new popup view and window are built on each call, and the field is pointed at the
	    // newest window, which is the one the button listeners dismiss.
	    View view = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null); 
	  
	    /** 设置popupWindow显示后，后面视图的透明度*/
	    WindowManager.LayoutParams params = ((HomeDetailInfoEditActivity) mContext).getWindow().getAttributes();
	    // Dims the host window to 30% opacity while the popup is showing; the dismiss listener
	    // below sets it back to full.
	    params.alpha = 0.3f;
	    ((HomeDetailInfoEditActivity) mContext).getWindow().setAttributes(params);

	    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	    // A focusable popup takes key and touch focus, so its buttons receive clicks and a back
	    // press can close it.
	    popupWindow.setFocusable(true);

	    TextView button1 = (TextView) view.findViewById(R.id.com_popup_button1); 
	    button1.setText("户籍迁出");
	    button1.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	Intent intent = new Intent(mContext, HomePopuInfoEditRemoveActivity.class);
	        	intent.putExtra("popuId", population.getId());
				// Both choices use the same target, the same extras and request code 0, and differ
				// only in this type code ("hjqc" here, "swdj" for the death button). The host's
				// onActivityResult therefore cannot tell them apart by request code.
				intent.putExtra("type","hjqc");
				intent.putExtra("id",homeId);
				((HomeDetailInfoEditActivity) mContext).startActivityForResult(intent, 0);

				// Dismissing also fires the dismiss listener, which restores the window's opacity.
				popupWindow.dismiss();

	        }
	    });
	    
	    TextView button2 = (TextView) view.findViewById(R.id.com_popup_button2); 
	    button2.setText("死亡登记");
	    
	    button2.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	Intent intent = new Intent(mContext, HomePopuInfoEditRemoveActivity.class);
	        	intent.putExtra("popuId", population.getId());
				intent.putExtra("type", "swdj");
				intent.putExtra("id", homeId);
				((HomeDetailInfoEditActivity) mContext).startActivityForResult(intent, 0);

				popupWindow.dismiss();

	        }
	    });
	    
	    TextView button3 = (TextView) view.findViewById(R.id.com_popup_button3); 
	    button3.setText("其他户");
	    // The third slot of the shared popup layout is hidden, so only the two choices and cancel
	    // appear.
	    button3.setVisibility(View.GONE);

	    TextView cancel = (TextView) view.findViewById(R.id.com_popup_cancel); 
	    cancel.setText("取消");
	    cancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            popupWindow.dismiss();
	        }
	    });

	    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            Log.i("popupTouch", "onTouch : ");
	            // 这里如果返回true的话，touch事件将被拦截
	            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
	            return false;
	        }
	    });

	    // 如果不设置PopupWindow的背景，无法触发OnDismissListener事件
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());

	    // 设置好参数之后再show
       popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        /** 监听popupWindow的消失事件，当消失时，设置背后一层的视图透明度修改为1 */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every way the popup closes, whether through a button, cancel or a touch
            // outside, so the dimming is undone each time.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((HomeDetailInfoEditActivity) mContext).getWindow().getAttributes();
                params.alpha = 1f;
                ((HomeDetailInfoEditActivity) mContext).getWindow().setAttributes(params);
            }
        });

    }
	
	/**
	 * Holds the row's child views so that recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		TextView home_popuinfo_edit_name;
		TextView home_popuinfo_edit_sex;
		TextView home_popuinfo_edit_family_ties;
		TextView home_popuinfo_edit_birth;
		TextView home_popuinfo_edit_address;

		ImageView home_popuinfo_edit;
		LinearLayout lin_home_popuinfo_edit;
		
		ImageView home_popuinfo_delete;
		LinearLayout lin_home_popuinfo_delete;
	}

}
