/*
 * Lists the steps of a delay approval. Each row shows the approval time, the organisation, the
 * handler, a handling status name looked up from the process_status parameters, and the approval
 * message. Rows whose handle name is "ut_yqsq" get different titles; because rows are recycled,
 * the layout's own titles are saved in the ViewHolder when a row is first inflated and put back
 * for every other row. Tapping a row starts EventDelayApproveContentActivity with that row's
 * record as the "delayApprove" extra.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventDelayApproveContent;
import com.mellerex.sqwghapp.ui.activity.event.EventDelayApproveContentActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 延期审批 ListView 适配器
 * 
 */
public class EventDelayApproveListViewAdapter extends BaseAdapter {
    /**
     * Context used to start the detail activity; the inflater is created from it once.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows appear in list order, and the adapter reads this list without changing it.
     */
    private List<EventDelayApproveContent> mEventDelayApproveContentList;

    public EventDelayApproveListViewAdapter(Context context,
            List<EventDelayApproveContent> delayApproveContentList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mEventDelayApproveContentList = delayApproveContentList;
    }

    // 返回条数
    @Override
    public int getCount() {
        return mEventDelayApproveContentList.size();
    }

    // 获取Item
    @Override
    public Object getItem(int position) {
        return mEventDelayApproveContentList.get(position);
    }

    // Item ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Item 视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row inflates event_delay_approve_list_item and caches its views; a recycled row
        // takes the ViewHolder from its tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_delay_approve_list_item, null);
            holder = new ViewHolder();
            holder.delayApproveTime =
                    (TextView) convertView.findViewById(R.id.event_delay_approve_time);
            holder.orgTitle = (TextView) convertView.findViewById(R.id.event_delay_approve_org);
            holder.org = (TextView) convertView.findViewById(R.id.event_delay_approve_org_tv);
            holder.handlemanTitle = (TextView) convertView.findViewById(R.id.event_delay_approve_handleman);
            holder.handleman = (TextView) convertView.findViewById(R.id.event_delay_approve_handleman_tv);
            holder.handle = (TextView) convertView.findViewById(R.id.event_delay_approve_handle_tv);
            holder.handleMsgTitle =
                    (TextView) convertView.findViewById(R.id.event_delay_approve_handlemsg);
            // The three title texts read right after inflation are the layout's defaults, kept so
            // that a recycled row that showed the ut_yqsq titles can be restored.
            holder.orgTitleDefault = holder.orgTitle.getText();
            holder.handlemanTitleDefault = holder.handlemanTitle.getText();
            holder.handleMsgTitleDefault = holder.handleMsgTitle.getText();
            holder.handleMsg =
                    (TextView) convertView.findViewById(R.id.evnt_delay_approve_handlemsg_tv);
            holder.attrImg =
                    (ImageView) convertView.findViewById(R.id.event_delay_approve_attr_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final EventDelayApproveContent eventDelayApproveContent =
                mEventDelayApproveContentList.get(position);
        // The titles are replaced only for the "ut_yqsq" handle name and restored to the layout
        // titles for other rows.
        if ("ut_yqsq".equals(eventDelayApproveContent.getHandleName())) {
                holder.orgTitle.setText("发起部门");
                holder.handlemanTitle.setText("发起人");
                holder.handleMsgTitle.setText("延期说明");
        } else {
            holder.orgTitle.setText(holder.orgTitleDefault);
            holder.handlemanTitle.setText(holder.handlemanTitleDefault);
            holder.handleMsgTitle.setText(holder.handleMsgTitleDefault);
        }
        // A null approval time clears the text; note the pattern has a
        // space after the year, for example "2020 01-05 08:30:00".
        if (eventDelayApproveContent.getAppTime() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");
            String time = sdf.format(eventDelayApproveContent.getAppTime());
            holder.delayApproveTime.setText(time);
        } else {
            holder.delayApproveTime.setText("");
        }
        // The names are set as given, and a null name shows as empty text in the TextView.
        holder.org.setText(eventDelayApproveContent.getAppOrgName());
        holder.handleman.setText(eventDelayApproveContent.getAppUserName());
        // The status lookup uses the handle name, or an empty code when that name is null or
        // empty; when no parameter matches, the status text is empty.
        SelectionItem item =
                SysParamDao.getInstance().getParamByCode("process_status",
                        !StringUtils.isEmpty(eventDelayApproveContent.getHandleName()) ? eventDelayApproveContent
                                .getHandleName() : "");
        holder.handle.setText(item != null ? item.getName() : "");
        holder.handleMsg.setText(eventDelayApproveContent.getApproveContent());

        // A new listener is set on each bind, so a recycled row opens the record it now shows. The
        // record travels as an intent extra, so its type must be one that putExtra accepts, such
        // as Serializable or Parcelable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventDelayApproveContentActivity.class);
                intent.putExtra("delayApprove", eventDelayApproveContent);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /** ListView 控件 */
    private class ViewHolder {
        TextView delayApproveTime;
        TextView orgTitle;
        TextView org;
        TextView handlemanTitle;
        TextView handleman;
        TextView handle;
        TextView handleMsgTitle;
        TextView handleMsg;
        ImageView attrImg;
        CharSequence orgTitleDefault;
        CharSequence handlemanTitleDefault;
        CharSequence handleMsgTitleDefault;
    }
}
