/*
 * Binds population records to list rows and wires up each row's report, check and house buttons.
 * getView fills a recycled row from one SbssPopulationVo, looking up nation and population-type
 * names in system parameters. It then loads the row's photo from the local attachment table when
 * the stored login type is offline, or through a PopulationAttaTask server query otherwise. One
 * click listener is shared by every row and reads the row's record from the clicked view's tag.
 * Depending on the button, it opens event reporting, the inspection screen or the detail screen,
 * or calls updCheckStatus, which confirms the check on the server and refreshes the host screen.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssPopulationListAdapter extends BaseAdapter {
	/**
	 * 处理状态-释放管控
	 */
	private static final String HANDLE_SITUATION_RELEASE = "01";
	/**
	 * 处理状态-上报回收
	 */
	private static final String HANDLE_SITUATION_TAKE_BACK = "02";

	/**
	 * 处理状态-上报其他
	 */
	private static final String HANDLE_SITUATION_TAKE_OTHER = "03";
	/**
	 * 流口 general一般 emphases 重点 others 其他
	 */
	private static final String OTHERS = "others";
	private static final String REASSURE = "reassure";
	private static final String EMPHASES = "emphases";
	private static final String GENERAL = "general";
	private Context mContext;
	private List<com.mellerex.sqwghapp.entity.vo.SbssPopulationVo> mSbssPopulationList;
	private int mResource;
	private BitmapManager mBitmapManager;
	/**
	 * Holds the record bound most recently by getView and is overwritten on every call, so click
	 * handling reads each row's record from view tags instead.
	 */
	private SbssPopulationVo vo;
	
	private String mLoginType;
	/**
	 * Population-type codes and names, loaded once in the constructor; getView scans this list in
	 * order to turn a record's population_type into display text.
	 */
	private List<SelectionItem> mLaneName_ListItem;
	/**
	 * Read only when a row is inflated, so a recycled row keeps the visibility its hiden_linear
	 * section got at inflation.
	 */
	Boolean isHiden = false;
	public SbssPopulationListAdapter(Context cxt,
			List res) {
		this.mContext = cxt;
		this.mSbssPopulationList = res;
		mLaneName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(
				"pop_type");
		// The login type is read once here; getView compares it with the offline constant to
		// choose local or server photo loading, and a missing preference yields an empty string.
		mLoginType=PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				"");
		
	}
	/**
	 * Same as the two-argument constructor, and also sets isHiden.
	 */
	public SbssPopulationListAdapter(Context cxt,
			List res,Boolean isHiden) {
		this(cxt, res);
		this.isHiden=isHiden;
		
	}

	@Override
	public int getCount() {
		return mSbssPopulationList.size();

	}

	@Override
	public Object getItem(int position) {
		return mSbssPopulationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflation and view lookup run once per row view; after that the holder stored as the
		// view's tag is reused whenever the list recycles the view.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_sbss_population, null);
			
			holder.sbss_population_img = (ImageView) convertView
					.findViewById(R.id.list_sbss_population_img);
			holder.sbss_population_name = (TextView) convertView
					.findViewById(R.id.list_sbss_population_name);
			
			holder.sbss_population_volk = (TextView) convertView
					.findViewById(R.id.list_sbss_population_volk);
			holder.sbss_population_cardnumber = (TextView) convertView
					.findViewById(R.id.list_sbss_population_cardnumber);
			holder.sbss_population_kind = (TextView) convertView
					.findViewById(R.id.list_sbss_population_kind);
			holder.sbss_population_liveaddres = (TextView) convertView
					.findViewById(R.id.list_sbss_population_liveaddres);
			holder.sbss_population_is_gov = (TextView) convertView
					.findViewById(R.id.list_sbss_population_is_gov);
			holder.sbss_population_check = (TextView) convertView
					.findViewById(R.id.list_sbss_population_check);
			holder.sbss_population_house = (TextView) convertView
					.findViewById(R.id.list_sbss_population_house);
			holder.sbss_population_remove = (TextView) convertView
					.findViewById(R.id.list_sbss_population_remove);
			
			holder.sbss_hiden_linear=(LinearLayout) convertView
					.findViewById(R.id.hiden_linear);
			if(isHiden){
				
				holder.sbss_hiden_linear.setVisibility(View.GONE);
				
			}
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		vo = mSbssPopulationList.get(position);
		// Each call puts a new BitmapManager, using the loading image as placeholder and with SD
		// saving off, into the shared field, and PopulationAttaTask uses the instance the field
		// holds when its response arrives.
		mBitmapManager = new BitmapManager(  
				BitmapFactory.decodeResource( mContext.getResources(),
						R.drawable.img_loading));  
		mBitmapManager.setSaveSD(false);
		
		
		// The default image is set first, so a recycled row does not keep the previous record's
		// photo while loading or when no attachment exists.
		holder.sbss_population_img.setImageResource(R.drawable.sbss_population_list);
		holder.sbss_population_name.setText(vo.getName());
		if(!StringUtils.isEmpty(vo.getNation())){
			// The nation code is resolved through the nation parameter list, and its name is shown
			// only when it resolves and the population type is not overseas_personnel; otherwise
			// the field is cleared.
			SelectionItem item=SysParamDao.getInstance().getParamByCode("nation", vo.getNation());
			if(item!=null&&!"overseas_personnel".equals(vo.getPopulation_type())){
				holder.sbss_population_volk.setText(item.getName());
			}else{
				holder.sbss_population_volk.setText("");
			}
		}else{
			holder.sbss_population_volk.setText("");
		}
		// The ID number goes through UIHelper.checkPasswordVis before display instead of being
		// shown as stored.
		holder.sbss_population_cardnumber.setText(UIHelper.checkPasswordVis(vo.getId_number()));
		// If no pop_type code matches, the kind text stays empty.
		holder.sbss_population_kind.setText("");
		for (int i = 0; i < mLaneName_ListItem.size(); i++) {
			if (mLaneName_ListItem.get(i).getCode()
					.equals(vo.getPopulation_type())) {
				holder.sbss_population_kind.setText(mLaneName_ListItem.get(i)
						.getName());
				break;
			}
		}
		// Status 2 shows "确定" and status 3 hides the button. Other values show "核查", also on a
		// recycled row.
		holder.sbss_population_check.setText("核查");
		holder.sbss_population_check.setVisibility(View.VISIBLE);
		if(!StringUtils.isEmpty(vo.getCheck_status())){
			if(vo.getCheck_status().equals("2")){
				holder.sbss_population_check.setText("确定");
			}else if(vo.getCheck_status().equals("3")){
				holder.sbss_population_check.setVisibility(View.GONE);
			}
		}
		holder.sbss_population_liveaddres.setText(vo.getAddress());
		// Only an is_gov of exactly "1" shows 是 (yes); null, empty or any other value shows 否
		// (no).
		if(!StringUtils.isEmpty(vo.getIs_gov())&&vo.getIs_gov().equals("1")){
			holder.sbss_population_is_gov.setText("是");
		}else{
			holder.sbss_population_is_gov.setText("否");
		}
		// 上报
		holder.sbss_population_remove.setTag(vo);
		holder.sbss_population_remove.setOnClickListener(mClick);

		// Every button carries its row's record as its tag, and all of them share mClick, which
		// dispatches on the view id.
		holder.sbss_population_check.setTag(vo);
		holder.sbss_population_check.setOnClickListener(mClick);

		holder.sbss_population_house.setTag(vo);
		holder.sbss_population_house.setOnClickListener(mClick);

		// The image's tag records which position it currently shows; PopulationAttaTask compares
		// against it to drop results for a row that has since been rebound.
		holder.sbss_population_img.setTag(position);
		
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
		
		
		// For an offline login, the first locally stored attachment for the record is decoded from
		// its file path on the calling thread; any other login type starts one server query per
		// bound row.
		if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLoginType)){
			List<SbssAttachment> attaList = SbssAttachmentDao.getInstance()
					.getSbssAttachmentByRelatedID(new String[] { vo.getId() });
			if (attaList != null && attaList.size() > 0) {
				if (attaList != null && attaList.size() > 0) {
					SbssAttachment atta  = attaList.get(0);
					if(!StringUtils.isEmpty(atta.getFile_path())){
						Bitmap bmp = ImageUtils.getBitmap(atta.getFile_path());
						holder.sbss_population_img.setImageBitmap(bmp);
					}else{
						holder.sbss_population_img.setImageResource(R.drawable.sbss_population_list);
					}
				}
			}
			
		}else{
			// The task is built right after the image's tag was set to this same position, so its
			// flag is true and the query runs.
			PopulationAttaTask attaTask = new PopulationAttaTask(holder.sbss_population_img, position);
			attaTask.execute(vo.getId());
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		ImageView sbss_population_img;
		TextView sbss_population_name;
		
		TextView sbss_population_volk;
		TextView sbss_population_cardnumber;
		TextView sbss_population_kind;
		TextView sbss_population_liveaddres;
		TextView sbss_population_is_gov;
		TextView sbss_population_check;
		TextView sbss_population_house;
		TextView sbss_population_remove;
		LinearLayout sbss_hiden_linear;
	}

	/**
	 * Fetches a record's attachments from the server and shows the first image in the row's
	 * ImageView, unless the row was rebound to another position in the meantime.
	 */
	public class PopulationAttaTask extends
			AsyncTask<String, Void, HttpPageVo> {
		private ImageView	imageView;
		private int	position;
		private boolean flag = false;

		public PopulationAttaTask(ImageView imageView, int position) {
			super();
			this.imageView = imageView;
			// The image must already carry an Integer tag; position is taken from that tag, and
			// flag records whether it matches the argument, with doInBackground skipping the
			// request when it does not.
			this.position = (Integer) imageView.getTag();
			if (this.position == position) {
				flag = true;
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected HttpPageVo doInBackground(final String... params) {
			HttpPageVo response = null;
			try {
				if (!flag) {
					return null;
				}
				Message.obtain();

				// The request body is JSON holding only the record id, sent with query code
				// qrySbssAtachment; an AppException yields null.
				Map paramMap = new HashMap();
				paramMap.put("id", params[0]);
				String paramString = JSONUtill.ObjToJson(paramMap);
				response = EvaluateBll.queryAtta(paramString,
						"qrySbssAtachment");
				return response;
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpPageVo response) {
			// If the image has been rebound to another position, this result is ignored, so a slow
			// response cannot overwrite a newer row's photo.
			if (!Integer.valueOf(position).equals(imageView.getTag())) {
				return;
			}
			if (response == null) {
				// A null response comes from an AppException or a skipped request, and both cases
				// show the failure toast.
				ToastUtils.showToast(mContext, "请求失败");
				return;
			}
			if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				Map<String, String> map = new HashMap<String, String>();
				// The response data is parsed as a JSON object mapping attachment id to relative
				// URL; each entry becomes an EventFormAttachmentVo, and only the first one the map
				// yields is displayed.
				map = gson.fromJson(response.getData(), type);
				if (map != null && map.size() > 0) {
					List<EventFormAttachmentVo> attaList = new ArrayList<EventFormAttachmentVo>();
					for (Object key : map.keySet()) {
						EventFormAttachmentVo attaVo = new EventFormAttachmentVo();
						attaVo.setId(key.toString());
						attaVo.setUrl(map.get(attaVo.getId()));
						attaList.add(attaVo);
					}
					if (attaList.size() > 0) {
						EventFormAttachmentVo atta = attaList.get(0);
						if (!StringUtils.isEmpty(atta.getUrl())){
							// The relative URL is appended to NetInfo.servicedownPath, so a url of
							// a/b.jpg is loaded from servicedownPath followed by a/b.jpg.
							mBitmapManager.loadBitmap(NetInfo.servicedownPath
									+ atta.getUrl(), imageView, false);
						}else{
							imageView.setImageResource(R.drawable.sbss_population_list);
						}
						
						}
					}
				}
			}
		}
	

	/**
	 * 上报、核查、关联房屋按钮的点击监听
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The record comes from the tag set in getView, which is how this single listener
			// serves every row.
			final com.mellerex.sqwghapp.entity.vo.SbssPopulationVo vo = (SbssPopulationVo) v
					.getTag();
			switch (v.getId()) {
			case R.id.list_sbss_population_remove:
				Map paramsMap = new HashMap();
				// Reporting needs both coordinates because they are parsed with Double.parseDouble
				// below; when either is empty, only a toast is shown and no screen opens.
				if (StringUtils.isEmpty(vo.getGz_x())
						|| StringUtils.isEmpty(vo.getGz_y())) {
					ToastUtils.showToast(mContext, "地址信息为空，不能上报事件...");
					break;
				}
				paramsMap.put("address", vo.getAddress());
				paramsMap.put("event_content", "删除人口："
						+ (StringUtils.isEmpty(vo.getName()) ? "" : vo.getName()));
				paramsMap.put("gridCode", vo.getGrid_code());
				paramsMap.put("title", "删除人口："
						+ (StringUtils.isEmpty(vo.getName()) ? "" : vo
								.getName()));
				// The grid entry item is the name of the population_del entry in the
				// sbss_entry_item_relation parameters.
				paramsMap
						.put("gridEntryItem",
								SysParamDao
										.getInstance()
										.getParamByCode(
												"sbss_entry_item_relation",
												"population_del")
										.getName());
				paramsMap.put("address_x", Double.parseDouble(vo.getGz_x()));
				paramsMap.put("address_y", Double.parseDouble(vo.getGz_y()));
				paramsMap.put("record_id", vo.getId());
				paramsMap.put("check_node", "house_del");

				// The map is passed as a single JSON string in taskParamMap, together with
				// event_type sbsstoevent.
				Intent intent = new Intent(mContext,EventCollectActivity.class);
				intent.putExtra("event_type", "sbsstoevent");
				String param = GSONUtils.objToJson(paramsMap);
				intent.putExtra("taskParamMap", param);
				mContext.startActivity(intent);
				break;
			case R.id.list_sbss_population_check:
				// A null check_status does nothing. Status 1 opens the inspection screen, whose
				// result arrives with request code 2004. Status 2 confirms the check on the
				// server.
				if("1".equals(vo.getCheck_status())){
					ToastUtils.showToast(mContext, "核查");
					Map fromMap = new HashMap();
					SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
					sbssPageConnectInfo.setId(vo.getId());
					sbssPageConnectInfo.setName(vo.getName());
					sbssPageConnectInfo.setType(vo.getPopulation_type());
					sbssPageConnectInfo.setAddress(vo.getAddress());
					sbssPageConnectInfo.setGridCode(vo.getGrid_code());
					// Null or empty coordinates are rejected before parseDouble.
					if (StringUtils.isEmpty(vo.getGz_x()) || StringUtils.isEmpty(vo.getGz_y())) {
						ToastUtils.showToast(mContext, "地址为空不能核查");
						break;
					}
					sbssPageConnectInfo.setType(vo.getPopulation_type());
					sbssPageConnectInfo
							.setAddress_x(Double.parseDouble(vo.getGz_x()));
					sbssPageConnectInfo
							.setAddress_y(Double.parseDouble(vo.getGz_y()));
					
					// mContext must be an Activity here, because the launch below casts it in
					// order to call startActivityForResult.
					Intent intent2 = new Intent(mContext, SbssInspectActivity.class);
					intent2.putExtra("param_sbss_type",
							"sbss_type_person");
					intent2.putExtra("param_sbss_data", sbssPageConnectInfo);
					((Activity) mContext).startActivityForResult(intent2,
							2004);
				}else if("2".equals(vo.getCheck_status())){
					updCheckStatus(vo);
				}
				break;
			case R.id.list_sbss_population_house:
				ToastUtils.showToast(mContext, "关联房屋");
				// Opens the detail screen with the record's id, type, check status, address and
				// house id, plus an empty populationCode and type list.
				Intent intent3 = new Intent(mContext,
						SbssPopulationDetailActivity.class);
				intent3.putExtra("populationId", vo.getId());
				intent3.putExtra("populationCode", "");
				intent3.putExtra("populationType", vo.getPopulation_type());
				intent3.putExtra("checkStatus", vo.getCheck_status());

				intent3.putExtra("address", vo.getAddress());
				intent3.putExtra("house_id", vo.getHouse_id());
				intent3.putExtra("type", "list");
				mContext.startActivity(intent3);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends the record's id to the server with query code updPopCheckStatus under a progress
	 * dialog; on success the host screen refreshes, otherwise the server's response description is
	 * shown.
	 */
	private void updCheckStatus(final SbssPopulationVo item) {

		new ProgressLoading(mContext, true) {
			private HttpBasicVo httpBasicVo;
			String queryCode = "updPopCheckStatus";
			Map paramMap = new HashMap();

			@Override
			protected void working() {
				try {

					paramMap.put("id", item.getId());

					String paramString = GSONUtils.objToJson(paramMap);
					httpBasicVo = EvaluateBll.insertData(paramString, queryCode);

					// Success is signalled even if insertData returned null, and workSucessed then
					// tells a null result apart from a non-success response code.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (httpBasicVo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Only these two host types are refreshed, so any other context gets no
						// visible update after a successful confirmation.
						if (mContext instanceof SbssListActivity){
							((SbssListActivity) mContext).refresh("population");
						} else if(mContext instanceof SbssBuildingDetailActivity){
							((SbssBuildingDetailActivity) mContext).refresh();
						}
				} else {
					ToastUtils.showToast(mContext, httpBasicVo.getResponseDesc());

				}
			}
		}.show();

	}

}
