/*
 * Shows one service record read-only. The fragment takes only a record id and fetches the record
 * on a worker thread once the activity exists, then fills five labelled rows with its values.
 * onActivityCreated creates the Handler first and then calls loadServerEntity, whose thread posts
 * back either the parsed first record or an empty message. initContentData turns the stored type
 * and form codes into display names through SysParamDao and reformats the service time with the
 * yyyy-MM-dd pattern.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.CentenarianServerVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentenarianServerDetailInfoFrag extends BaseUIFragmentForV4 implements OnClickListener {

	/**
	 * Same key string that the edit form uses for the record id; newInstance writes it and
	 * onCreate reads it.
	 */
	private static final String ARG_PARAM_SERVER_ID = "serverID";
	public static final int STATUS_ADD = 0; // 新增状态
	public static final int STATUS_EDIT = 1; // 编辑状态
	public static final int UPDATE_SUCCESS = 2; // 编辑成功

	private Context mContext;
	// 视图相关
	private View mView;

	private View mCentenarian_server_type;
	private View mCentenarian_server_form;
	private View mCentenarian_server_time;
	private View mCentenarian_server_money;
	private View mCentenarian_server_remarks;
	/**
	 * Text view inside the remarks row, held so it can be made multi-line.
	 */
	private TextView mCentenarian_server_remarks_content;

	private ProgressDialog mProgressDialog;

	/**
	 * Record loaded by loadServerEntity; it is set only from the handler.
	 */
	private CentenarianServerVo mServer;

	private String serverId;
	private Handler handler;

	public CentenarianServerDetailInfoFrag() {
		// Required empty public constructor
	}

	/**
	 *
	 * @return A new instance of fragment CentenarianServerDetailInfoFrag.
	 */
	public static CentenarianServerDetailInfoFrag newInstance(String serverId) {
		CentenarianServerDetailInfoFrag fragment = new CentenarianServerDetailInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_SERVER_ID, serverId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments serverId stays null, and loadServerEntity still runs with it.
		if (getArguments() != null) {
			serverId = getArguments().getString(ARG_PARAM_SERVER_ID);
		}
		mContext = getActivity();
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_centenarian_server_detail, container, false);

		// initView must run before initNameData, which labels the row views that initView assigns.
		initView();
		initNameData();

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message is sent for every outcome; obj holds the record only when one was loaded.
				// The progress dialog is dismissed in every case.
				if (msg.obj != null) {
					mServer = (CentenarianServerVo) msg.obj;
					initContentData();
				}
				mProgressDialog.dismiss();
			}
		};
		// The load starts only once the handler it posts to exists.
		loadServerEntity();
	}


	@Override
	public void onClick(View view) {
	}

	private void initView() {

		mCentenarian_server_type = mView.findViewById(R.id.frag_centenarian_server_detail_type);
		mCentenarian_server_form = mView.findViewById(R.id.frag_centenarian_server_detail_form);
		mCentenarian_server_time = mView.findViewById(R.id.frag_centenarian_server_detail_time);
		mCentenarian_server_money = mView.findViewById(R.id.frag_centenarian_server_detail_money);
		mCentenarian_server_remarks = mView.findViewById(R.id.frag_centenarian_server_detail_remarks);
		// The lookup goes through the remarks row because rows share child ids such as
		// item_content.
		mCentenarian_server_remarks_content = (TextView) mCentenarian_server_remarks.findViewById(R.id.item_content);




		// Multi-line, so a long remark wraps instead of being cut to one line.
		mCentenarian_server_remarks_content.setSingleLine(false);



		setNessaryInvisible();
	}

	/**
	 * 将必填的视图标识取消
	 */
	private void setNessaryInvisible() {

		// All five rows drop their required mark, since nothing on this screen is entered.
		UIHelper.setViewSignInvisible(mCentenarian_server_time);
		UIHelper.setViewSignInvisible(mCentenarian_server_type);
		UIHelper.setViewSignInvisible(mCentenarian_server_form);
		UIHelper.setViewSignInvisible(mCentenarian_server_money);
		UIHelper.setViewSignInvisible(mCentenarian_server_remarks);
	}

	private void initNameData() {
		UIHelper.setViewNameConfig(mCentenarian_server_type, "服务类型");
		UIHelper.setViewNameConfig(mCentenarian_server_form, "服务形式");
		UIHelper.setViewNameConfig(mCentenarian_server_money, "补助金额");
		UIHelper.setViewNameConfig(mCentenarian_server_time, "服务时间");
		UIHelper.setViewNameConfig(mCentenarian_server_remarks, "简要说明");
		UIHelper.setViewUnit(mCentenarian_server_money,"元");
	}


	public void loadServerEntity() { // 加载服务记录详情
		// setCancelable(false) keeps the dialog up until the handler dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {

					Message message = Message.obtain();
					List<CentenarianServerVo> data = new ArrayList<CentenarianServerVo>();
					CentenarianServerVo myData = new CentenarianServerVo();
					Map<String, String> dataMap = new HashMap<>();
					// The request carries only the record id, serialised as a one-entry JSON map.
					dataMap.put("id", serverId);
					String dataJson = GSONUtils.objToJson(dataMap);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(dataJson, "queryBslrServiceDeatil");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// The date pattern here includes a time part, unlike the edit form. An
						// empty result list leaves obj null.
						message.obj = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
								new TypeToken<List<CentenarianServerVo>>() {
								}.getType());
						data = (List<CentenarianServerVo>) message.obj;
						myData = data.isEmpty() ? null : data.get(0);
						message.obj = myData;
					}
					// The message is sent on every response code, so the dialog is always dismissed.
					handler.sendMessage(message);
				} catch (AppException e) {
					e.printStackTrace();
					// An AppException sends an empty message, which only closes the dialog and
					// leaves the rows blank.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void initContentData() {

		// The record holds codes, and getParamByCode turns each into its display name; a code with
		// no match leaves that row blank.
		SelectionItem serverType = SysParamDao.getInstance().getParamByCode("service_type", mServer.getService_type());
		if (serverType != null) {
			UIHelper.setViewContent(mCentenarian_server_type, serverType.getName());
		}
		SelectionItem serverForm = SysParamDao.getInstance().getParamByCode("service_form", mServer.getService_form());
		if (serverForm != null) {
			UIHelper.setViewContent(mCentenarian_server_form, serverForm.getName());
		}
		String time = null;
		// An empty time leaves the row unset; a parse failure leaves time null, and null is
		// written to the row.
		if (!StringUtils.isEmpty(mServer.getService_time())) {
			try {
				time = DateUtils.format(DateUtils.parse(mServer.getService_time(), "yyyy-MM-dd"), "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			UIHelper.setViewContent(mCentenarian_server_time, time);
		}
		// Amount is shown as stored, next to the unit that initNameData set on the row.
		String money = mServer.getAmount();
		UIHelper.setViewContent(mCentenarian_server_money, money);
		UIHelper.setViewContent(mCentenarian_server_remarks, mServer.getRemark());
	}

}
