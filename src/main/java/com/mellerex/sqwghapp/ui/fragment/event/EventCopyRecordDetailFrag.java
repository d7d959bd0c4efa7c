/*
 * Shows the detail of one event copy (carbon-copy) record as a list of labelled rows, each row an
 * item layout with item_name and item_content text views. newInstance stores an
 * EventCopyReceiverVo in the arguments, and onCreate reads it back. onCreateView then inflates the
 * layout, looks up the rows, writes their labels and fills their contents from the VO, in that
 * order. Empty or null values leave a row's content untouched rather than clearing it. Read status
 * is shown as text chosen by the status code.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventCopyReceiverVo;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;

/**
 *.事件抄送记录详情
 */
public class EventCopyRecordDetailFrag extends BaseUIFragment {
	
	/**
	 * Bundle key shared by newInstance and onCreate to pass the record VO as a Serializable.
	 */
	private static final String ARG_PARAM_EVENT_COPY_RECEIVER_VO = "eventCopyReceiverVo";
    
    private View mView;
    private Context mContext;
    
    private View mEvent_copy_org;
    private View mEvent_copy_sender;
    private View mEvent_copy_time;
    private View mEvent_copy_receiver;
    private View mEvent_copy_receive_org;
	private View mEvent_copy_node;
	private View mEvent_copy_opinion;
	
	private View mEvent_copy_read_status;
	private View mEvent_copy_read_time;
	private View mEvent_copy_read_opinion;
	
	/**
	 * Set only from the arguments; setEventEntityData dereferences it without a null check, so the
	 * fragment has to be created through newInstance with a non-null VO.
	 */
	private EventCopyReceiverVo mEventCopyReceiverVo;

	public static EventCopyRecordDetailFrag newInstance(EventCopyReceiverVo param) {
		EventCopyRecordDetailFrag fragment = new EventCopyRecordDetailFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_EVENT_COPY_RECEIVER_VO, param);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
        	mEventCopyReceiverVo = (EventCopyReceiverVo) getArguments().getSerializable(ARG_PARAM_EVENT_COPY_RECEIVER_VO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.frag_event_copy_record_detail, container, false);
        
        // Order matters: the row fields are null until initView runs, and both label and content
        // setters call findViewById on them.
        initView();
        initNameData();
        setData();
        return mView;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    /**
     * Public so the content can be filled again, but setTextContent skips empty values, so a field
     * that became empty keeps its old text.
     */
    public void setData() {
        setEventEntityData();
    }
    
    private void initView() {
    	mEvent_copy_node = mView.findViewById(R.id.event_copy_node);
    	mEvent_copy_org = mView.findViewById(R.id.event_copy_org);
    	mEvent_copy_sender = mView.findViewById(R.id.event_copy_sender);
    	mEvent_copy_time = mView.findViewById(R.id.event_copy_time);
    	mEvent_copy_opinion = mView.findViewById(R.id.event_copy_opinion);
    	mEvent_copy_receive_org = mView.findViewById(R.id.event_copy_receive_org);
    	mEvent_copy_receiver = mView.findViewById(R.id.event_copy_receiver);
    	
    	mEvent_copy_read_status = mView.findViewById(R.id.event_copy_read_status);
    	mEvent_copy_read_time = mView.findViewById(R.id.event_copy_read_time);
    	mEvent_copy_read_opinion = mView.findViewById(R.id.event_copy_read_opinion);
    }
    
    private void initNameData() {
    	setViewNameConfig(mEvent_copy_node, "工单节点");
    	setViewNameConfig(mEvent_copy_org, "抄送机构");
    	setViewNameConfig(mEvent_copy_sender, "抄送人");
    	setViewNameConfig(mEvent_copy_time, "抄送时间");
    	setViewNameConfig(mEvent_copy_opinion, "抄送意见");
    	setViewNameConfig(mEvent_copy_receive_org, "接收机构");
    	setViewNameConfig(mEvent_copy_receiver, "接收人");
    	setViewNameConfig(mEvent_copy_read_status, "阅读状态");
    	setViewNameConfig(mEvent_copy_read_time, "阅读时间");
    	setViewNameConfig(mEvent_copy_read_opinion, "阅读意见");
    }
    
    /**用于设置事件实体里面的数据 **/
    public void setEventEntityData() {
    	// The node row shows the display name looked up for the copy status code in the
    	// "process_status" parameter group; it stays blank when there is no copy object, the
    	// status is empty, or the lookup returns nothing.
    	if(mEventCopyReceiverVo.getEventCopy()!=null){
    		String eventCopyStatus = mEventCopyReceiverVo.getEventCopy().getEventCopyStatus();
    		if(!StringUtils.isEmpty(eventCopyStatus)) {
        		SelectionItem param = SysParamDao.getInstance().getParamByCode("process_status", eventCopyStatus);
        		if(param!=null) {
        			setTextContent(mEvent_copy_node, param.getName());
        		}
        	}
    	}
    	
		setTextContent(mEvent_copy_org, mEventCopyReceiverVo.getCopyOrgName());
		setTextContent(mEvent_copy_sender, mEventCopyReceiverVo.getCopyUserName());

		// One formatter with a 24-hour pattern including seconds is reused for both the copy time
		// and the read time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(mEventCopyReceiverVo.getCopyTime() != null){
			String dateStr = sdf.format(mEventCopyReceiverVo.getCopyTime());
			setTextContent(mEvent_copy_time, dateStr);
		}
		TextView tvOpinion = (TextView)mEvent_copy_opinion.findViewById(R.id.item_content);
		// Turns off single-line mode so a long opinion wraps across several lines instead of being
		// cut to one.
		tvOpinion.setSingleLine(false);
		setTextContent(mEvent_copy_opinion, mEventCopyReceiverVo.getCopyOpinion());
		
		setTextContent(mEvent_copy_receive_org, mEventCopyReceiverVo.getReceiverOrgName());
		setTextContent(mEvent_copy_receiver, mEventCopyReceiverVo.getReceiverName());
		
		TextView tvReadOpinion = (TextView)mEvent_copy_read_opinion.findViewById(R.id.item_content);
		tvReadOpinion.setSingleLine(false);
		// A read status of "1" puts the same read text in both the status and the read-opinion
		// rows. Any other non-empty code puts the unread text in the status row only and leaves
		// the opinion blank. An empty or null status leaves both rows blank.
		if(!StringUtils.isEmpty(mEventCopyReceiverVo.getReadStatus())) {
			if (mEventCopyReceiverVo.getReadStatus().equals("1")) {
				setTextContent(mEvent_copy_read_status, "已阅");
				setTextContent(mEvent_copy_read_opinion, "已阅");
			} else {
				setTextContent(mEvent_copy_read_status, "未阅");
			}
		}
		if(mEventCopyReceiverVo.getReadTime() != null){
			String dateStr = sdf.format(mEventCopyReceiverVo.getReadTime());
			setTextContent(mEvent_copy_read_time, dateStr);
		}
	}
    
    /**
     * Writes the row label into item_name; an empty name keeps whatever text the layout already
     * has.
     */
    private void setViewNameConfig(View view, String name) {
        TextView tv = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            tv.setText(name);
        }
    }
    @SuppressWarnings("unused")
    private void setUnitConfig(View view, String unit) {
        TextView tv = (TextView) view.findViewById(R.id.item_unit);
        tv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(unit)) {
            tv.setText(unit);
        }
    }
    /**
     * Writes the value into the row's item_content view only when it is non-empty, so null or ""
     * leaves the existing text in place.
     */
    private void setTextContent(View view, String value) {
        TextView tv = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(value)) {
            tv.setText(value);
        }
    }
    
}
