/*
 * Binds a list of household detail records to rows that show the head's name, the member count and
 * a household registration type, and lets each row delete its household on the server. getView
 * reuses a ViewHolder kept in the row's tag. It looks the type code up through SysParamDao to get
 * a label, and picks a background from the code it finds. The delete button carries the bound
 * record in its tag. A ProgressLoading runs the server call, and its success callback takes the
 * record out of the caller's own list and refreshes the view.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

/**
 * 普查住户的列表适配器
 */
public class HouseHomeInfoEditAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference, not a copy, so a successful delete also removes the
     * record from the caller's list; a null list makes getCount throw.
     */
    private List homeList = null;
    private int mResource;
    private Context mContext;
    private Handler handler;
    /**
     * Registration type codes compared with the code of the SelectionItem found in SysParamDao;
     * each one chooses the label's background drawable.
     */
    public final static String HOME_REG_TYPE_OTHER = "other";

    public final static String HOME_REG_TYPE_LIVE = "house_live";
    public final static String HOME_REG_TYPE_REG = "house_reg";

    public HouseHomeInfoEditAdapter(Context context, int resource, List list) {
        this.mContext = context;
        this.homeList = list;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return homeList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so every row after a deleted one gets a new id.
        return position;
    }

    /*
         * 优化效果： 每个view可以使用ViewHolder来保存引用
         * 这个ViewHolder类封装当前控件的引用（当前控件存在于一个View-LayoutItem里）。
         * 实现了View和ViewHolder之间一对一的关系 。
         * 达到的效果：将listView的convertView缓存起来，所要更新的view通过convertView找到ViewHolder的引用操作，
         * 减少了每次要即使更新都必须去findViewById。
         */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        //条目布局
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder();
            //获取控件
            viewHolder.tvOwner = (TextView) view.findViewById(R.id.house_home_edit_owner);
            viewHolder.tvPerCount = (TextView) view.findViewById(R.id.house_home_edit_num);
            viewHolder.tvRegType = (TextView) view.findViewById(R.id.house_homeinfo_edit_reg_type);
            viewHolder.home_edit = (ImageView) view.findViewById(R.id.house_homeinfo_edit);
            viewHolder.home_delete = view.findViewById(R.id.lin_house_popuinfo_delete);
            view.setTag(viewHolder);// 通过setTag将ViewHolder存储在View中
        } else {
            viewHolder = (ViewHolder) view.getTag();// 获取ViewHolder对象
        }
        // Every entry is cast to BaseBulidingHomeDetailInfoVo, so the list must hold only that
        // type or this line throws ClassCastException.
        BaseBulidingHomeDetailInfoVo m = (BaseBulidingHomeDetailInfoVo) homeList.get(position);
        //户主
        if (m.getName() != null) {
            viewHolder.tvOwner.setText(m.getName());
        } else {
            // The else branches clear the text, because a recycled row would otherwise keep the
            // previous household's name.
            viewHolder.tvOwner.setText("");
        }
        //成员数量
        if (m.getCount() != null) {
            // Appending an empty string turns the count into text, so the text overload of setText
            // is used rather than one that reads a number as a resource id.
            viewHolder.tvPerCount.setText((m.getCount()) + "");
        } else {
            viewHolder.tvPerCount.setText("");
        }

        // 户类型
        SelectionItem itemReg = SysParamDao.getInstance()
                .getParamByCode("home_reg_type", m.getHome_reg_type());
        // Example: a code in the home_reg_type group whose item has code house_live shows that
        // item's name on event_mportantpublic_shape; a missing item or name clears both text and
        // background.
        if (itemReg != null && itemReg.getName() != null) {
            // An unknown code falls through to default, which clears whatever background the
            // recycled view last had.
            switch (itemReg.getCode()) {
                case HOME_REG_TYPE_REG:
                    viewHolder.tvRegType.setBackgroundResource(R.drawable.event_general_shape);
                    break;
                case HOME_REG_TYPE_LIVE:
                    viewHolder.tvRegType.setBackgroundResource(R.drawable.event_mportantpublic_shape);
                    break;
                case HOME_REG_TYPE_OTHER:
                    viewHolder.tvRegType.setBackgroundResource(R.drawable.event_urgency_shape);
                    break;


                default:
                    viewHolder.tvRegType.setBackgroundResource(0);
                    break;
            }
            viewHolder.tvRegType.setText(itemReg.getName());
        } else {
            viewHolder.tvRegType.setText("");
            viewHolder.tvRegType.setBackgroundResource(0);
        }

        viewHolder.home_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tagging the delete button with the current record lets the click handler read whichever
        // record this row was last bound to.
        viewHolder.home_delete.setTag(m);
        viewHolder.home_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseBulidingHomeDetailInfoVo home = (BaseBulidingHomeDetailInfoVo) v.getTag();
                final String homeId = home.getId();
                new ProgressLoading(mContext, true) {
                    HttpBasicVo vo = new HttpBasicVo();

                    @Override
                    protected void working() {
                        try {
                            // The user id comes from the login info on AppContext, so the
                            // application context must be that class and a user must be logged in.
                            vo = HomeBLL.delByID(homeId, ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());//当前要删除的住户id
                            // Only a response code equal to HttpBasicVo.SUCCESS reports true; any
                            // other code, or an AppException, reports false.
                            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {//通信成功
                                sendMessage(true);
                                return;
                            }
                            sendMessage(false);
                        } catch (AppException e) {
                            sendMessage(false);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void workSucessed() {
                        // remove(Object) drops the first element equal to home rather than an
                        // index, so it still finds the record if earlier rows have moved.
                        homeList.remove(home);
                        notifyDataSetChanged();
                    }

                    @Override
                    protected void workFailued() {
                        // A failed delete leaves the list untouched and only shows a toast.
                        ToastUtils.showToast(mContext, "删除失败");
                    }

                }.show();
            }
        });
        return view;
    }

    /**
     * Cached child views of one row, created once per inflated row and reached again through the
     * view tag.
     */
    class ViewHolder {
        //定义视图对象
        TextView tvOwner;
        TextView tvPerCount;
        TextView tvRegType;

        public ImageView home_edit;
        public View home_delete;
    }

}
