package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * House build inspection screen: the map web view, the house existence selector,
 * the building use type and category selectors, the attachment galleries and the
 * confirm button state.
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private View view;
	private Context mContext;
	private View mView;
	private RadioGroup mSbss_doorplate_inspect_radio_group;
	private FrameLayout mSbss_framelayout;
	private RadioButton  mSbss_doorplate_inspect_door_info,mSbss_doorplate_inspect_buildig_info,mSbss_house_inspect_buildsituation_radi1o;

	private ClickToRetractView mSbss_doorplate_map_clicktoretract;
	private RelativeLayout mSbss_doorplate_map_rel;
	private TextView mSbss_doorplate_inspect_addtess_tv;
	private Button mSbss_doorplate_inspect_sure_btn,mSbss_inspect_house_exist_situ_btn;

	private ImageButton mSbss_inspect_map_location_btn;
	private TextView mHouse_category_tv,mHouse_category_sign;
	private SbssPageConnectInfo mPageInfo;
	private List<SelectionItem> mHouseExistSituList;
	private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;

	private View mView_doorplate_info;

    private LinearLayout mSbss_doorplate_building_info_lin;

    private View mView_building_info;

    private View mSbss_inspect_doorplate_buinding_extra;

    private EditText mSbss_inspect_doorplate_buinding_extra_edittext;

    private boolean mHasTroubleChecked_first = false;

	private GridView mGridView_atta = null;

	private GalleryController mGalleryCtl = null;

	private List<GalleryItem> mGirdList = null;

	private String mHouseExistSituName = "";

	private String mHouseExistSituCode = "";

	private int mButtonEXindex = 0;

	private String mButtonEXName = "";
	private List<GalleryItem> mGirdList_draw = null;

	private View mUse_type;

	private List<SelectionItem> mUse_type_select;

	private TextView mUse_type_tv, mUse_type_sign;

	private View mHouse_category;

	private List<SelectionItem> mHouse_category_select;
	private TagFlowLayout mUse_type_sel;
	private TagFlowLayout mHouse_category_sel;
	private String mUseId;
	private View sbss_housebuild_detail_address;

	private TextView mTextView_address;
	private WebView webView;
	private boolean loadError = false;

	private GridView mGridView_doornumpic,mGridView_other,mGridView_atta_house_stru_diagram;

	private GalleryController mGalleryCtl_doornumpic,mGalleryCtl_other,mGalleryCtl_house_stru_diagram;

	private List<GalleryItem> mGirdList_doornumpic,mGirdList_other,mGirdList_house_stru_diagram;

	private GalleryItem mGalleryItem = null;
	private String mTargetType = "";


	private void initView() {
		//地图相关
		mSbss_doorplate_map_clicktoretract = (ClickToRetractView) mView_doorplate_info.findViewById(R.id.sbss_doorplate_map_clicktoretract);
		mSbss_doorplate_map_rel = (RelativeLayout)mView_doorplate_info.findViewById(R.id.sbss_doorplate_map_lin);
		mSbss_doorplate_map_clicktoretract.setViewGroup(mSbss_doorplate_map_rel);
		// webView 地图相关
		mSbss_doorplate_map_clicktoretract.setTitle("地图展示");
		webView = (WebView)mView_doorplate_info.findViewById(R.id.sbss_building_map_view);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			// Runs after every page load, including error pages; the map script calls only make
			// sense once the page has defined initCenterData and eArcgisMap, which is why they
			// wait for this callback.
			public void onPageFinished(WebView view, String url) {
				Double addRessX = mPageInfo.getAddress_x();
				Double addRessY = mPageInfo.getAddress_y();

				// cover the error page with a blank view
				if (loadError) {
					View view1 = new View(mContext);
					view1.setBackgroundColor(0xffffffff);
					webView.addView(view1);
				}
				// Without both coordinates the map stays at the page's own default view and no
				// marker is added.
				if (addRessX != null && addRessY != null) {
					String strRess = addRessX.toString();
					String strY = addRessY.toString();
					// The calls run in order: seed the center data, center at zoom 12, drop a
					// marker, then switch to the build layer. Doubles print in Java's toString
					// form, e.g. 113.25 stays "113.25".
					webView.loadUrl("javascript:initCenterData(" + addRessX.toString() + "," + addRessY.toString() + ")");
					webView.loadUrl("javascript:eArcgisMap.prototype.setCenter("+addRessX.toString()+","+addRessY.toString()+",12)");
					webView.loadUrl("javascript:eArcgisMap.prototype.addMarker({x:"+addRessX.toString()+",y:"+addRessY.toString()+"})");
					webView.loadUrl("javascript:eArcgisMap.prototype.changeToBuild(true)");
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String title) {
				// Some error pages load without raising onReceivedError, so a title containing
				// "error" in any case is treated as a failed load as well.
				if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
					loadError = true;
				}
			}

		});

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSavePassword(false);
		// Loading starts only after both clients are attached, so no early callback is missed.
		webView.loadUrl(NetInfo.servicedownPath + "/statistics/testMap.do");

		mSbss_doorplate_inspect_addtess_tv = (TextView) mView_doorplate_info.findViewById(R.id.sbss_doorplate_inspect_addtess_tv);
		mSbss_inspect_map_location_btn = (ImageButton)  mView_doorplate_info.findViewById(R.id.sbss_inspect_map_location_btn);
		mSbss_inspect_house_exist_situ_btn = (Button) mView_doorplate_info.findViewById(R.id.sbss_doorplate_inspect_house_exist_situ_btn);

		mChoice_house_exist_situ_compoundbuttonexs = (CompoundButtonExs) mView_doorplate_info.findViewById(R.id.choice_house_exist_situ_compoundbuttonexs);
		mChoice_house_exist_situ_compoundbuttonexs.setResourceId(R.drawable.event_approve_handle_selector );
		mChoice_house_exist_situ_compoundbuttonexs.setTextSize(12.0F);

		mSbss_inspect_house_exist_situ_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		// The tag lets the shared click handler tell this button apart from the others routed to
		// the fragment.
		mSbss_inspect_house_exist_situ_btn.setTag(Integer.valueOf(10085));

		mHouseExistSituList = new ArrayList<SelectionItem>() ;
		SelectionItem selectionItem = new SelectionItem("1","实地有，图上有","syty");
		mHouseExistSituList.add(selectionItem);


		SelectionItem selectionItem2 = new SelectionItem("2","实地有，图上无","sytw");
		mHouseExistSituList.add(selectionItem2);

		SelectionItem selectionItem3 = new SelectionItem("3","实地无，图上有","swty");
		mHouseExistSituList.add(selectionItem3);

		SelectionItem selectionItem4 = new SelectionItem("4","实地有，图上有，但形态不一致","sytyno");
		mHouseExistSituList.add(selectionItem4);

		// Position 0 is preselected, so the initial code is set by hand to match, because the
		// change listener has not fired yet.
		mChoice_house_exist_situ_compoundbuttonexs.setInit(mHouseExistSituList, 0, CompoundButtonExs.Column_type.radio, 2);
		mHouseExistSituCode = "syty";
		mChoice_house_exist_situ_compoundbuttonexs.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Assumes the radio group always reports at least one selected position; get(0)
				// throws if the selection list is empty, and the Integer is auto-unboxed as a list
				// index.
				Integer positon = (Integer) mChoice_house_exist_situ_compoundbuttonexs.getSelectCompoundButtonPosition().get(0);
				SelectionItem selectionItem =mHouseExistSituList.get(positon);
				if(selectionItem!=null)
				{
					mHouseExistSituCode = selectionItem.getCode();
					mButtonEXName = selectionItem.getName();
					// Only the three non-default codes set mButtonEXindex (0, 1, 2); choosing
					// "syty" leaves the index at whatever an earlier choice stored.
					if(mHouseExistSituCode.equals("sytw")) {
						mButtonEXindex = 0;
					} else if(mHouseExistSituCode.equals("swty")) {
						mButtonEXindex = 1;
					} else if(mHouseExistSituCode.equals("sytyno")) {
						mButtonEXindex = 2;
					}
				}
				// Compares by reference, not content, so a "syty" code read from a SelectionItem
				// can still pass this check unless it is the same String instance; the outcome
				// then rests only on the non-empty test.
				if(selectionItem!= null && !StringUtils.isEmpty(selectionItem.getCode()) && selectionItem.getCode() != "syty")
				{
					// A non-empty mHouseExistSituName is what setSureButtonStatus reads as "a
					// problem was reported", so this assignment must come before that call.
					mHouseExistSituName = selectionItem.getName();
					mSbss_inspect_house_exist_situ_btn.setVisibility(View.VISIBLE);
					setSureButtonStatus();
				}
				else
				{
					// Clearing the name switches the confirm button back to its plain "确定" state
					// on the next setSureButtonStatus call.
					mHouseExistSituName = "";
					mSbss_inspect_house_exist_situ_btn.setVisibility(View.GONE);
					setSureButtonStatus();
				}
			}});

		//楼栋信息
		mSbss_doorplate_building_info_lin = (LinearLayout)mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_lin);

		mSbss_inspect_doorplate_buinding_extra = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_extra);
		mSbss_inspect_doorplate_buinding_extra.setVisibility(View.GONE);

		mSbss_inspect_doorplate_buinding_extra_edittext = (EditText)mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_content);
		View ExtraExtra_sign = mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_sign);
		ExtraExtra_sign.setVisibility(View.INVISIBLE);

		mSbss_framelayout = (FrameLayout) mView.findViewById(R.id.container);

		mSbss_doorplate_inspect_radio_group = (RadioGroup) mView.findViewById(R.id.sbss_doorplate_inspect_radio_group);
		try {
			// These radio buttons only show progress and take no taps; a missing view surfaces as
			// an exception that is logged and otherwise ignored, leaving later buttons unset.
			mSbss_doorplate_inspect_door_info = (RadioButton) mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_doorplate_inspect_door_radio);
			mSbss_doorplate_inspect_door_info.setClickable(false);

			mSbss_doorplate_inspect_buildig_info = (RadioButton)mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_doorplate_inspect_building_radio);
			mSbss_doorplate_inspect_buildig_info.setClickable(false);

			mSbss_house_inspect_buildsituation_radi1o = (RadioButton)mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_house_inspect_buildsituation_radio);
			mSbss_house_inspect_buildsituation_radi1o.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}


		mSbss_doorplate_inspect_sure_btn = (Button) mView.findViewById(R.id.sbss_doorplate_inspect_sure_btn);

		sbss_housebuild_detail_address = mView_building_info.findViewById(R.id.sbss_housebuild_detail_address) ;
		sbss_housebuild_detail_address.setVisibility(View.VISIBLE);
		mTextView_address = (TextView)sbss_housebuild_detail_address.findViewById(R.id.item_content);
		mTextView_address.setSingleLine(false);
		UIHelper.setViewNameConfig(sbss_housebuild_detail_address, "房屋栋地址：");

		mUse_type = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_use_type);
		mUse_type_sign = (TextView) mUse_type.findViewById(R.id.item_sign);
		mUse_type_sign.setVisibility(View.VISIBLE);
		mUse_type_tv = (TextView) mUse_type.findViewById(R.id.body_textview);
		mUse_type_sel = (TagFlowLayout)mUse_type.findViewById(R.id.info_select);
		mUse_type_tv.setText("房屋使用性质");
		mUse_type_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_property");
		TagAdapter mUse_type_TagAdapter = getTagAdapter(mUse_type_select);
		mUse_type_sel.setAdapter(mUse_type_TagAdapter);
		setOnTagClickListener(mUse_type_sel,null, mUse_type_select);

		mHouse_category = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_house_category);
		mHouse_category_sign = (TextView) mHouse_category.findViewById(R.id.item_sign);
		mHouse_category_sign.setVisibility(View.VISIBLE);
		mHouse_category_tv = (TextView) mHouse_category.findViewById(R.id.body_textview);
		mHouse_category_sel = (TagFlowLayout)mHouse_category.findViewById(R.id.info_select);
		mHouse_category_tv.setText("房屋类别");
		mHouse_category_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_category");
		TagAdapter mHouse_category_TagAdapter = getTagAdapter(mHouse_category_select);
		mHouse_category_sel.setAdapter(mHouse_category_TagAdapter);
		// The house category allows a single choice; the use type selector sets no limit.
		mHouse_category_sel.setMaxSelectCount(1);
		setOnTagClickListener(mHouse_category_sel,null, mHouse_category_select);

		UIHelper.setWaterMarkTextBg(mView, mContext, null);

	}

	/** * 加载文件上传的UI模块 * * @param view 文件上传模块的load布局 */
	private void loadfileupUi(View view) {
		mGridView_atta = (GridView) view.findViewById(R.id.sbss_doorplate_inspect_attachment);
		int mAttachmentType = 0;
		mGalleryCtl = new GalleryController(this, mGridView_atta, mAttachmentType);
		mGirdList = new ArrayList<GalleryItem>();

		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(item);

		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
		mGalleryCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				// The target type string marks which gallery the item came from and is stored for
				// use once the delete task finishes.
				showDelete(item, "houseBuild_appearance");
			}
		});
		// mGirdList_draw is filled here but not handed to any controller in this method. The local
		// mGalleryItem hides the field of the same name.
		mGirdList_draw = new ArrayList<GalleryItem>();

		GalleryItem mGalleryItem = new GalleryItem();
		mGalleryItem.setType(GalleryType.PICTUREADD);
		mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_draw.add(mGalleryItem);


		mGridView_atta_house_stru_diagram = (GridView) view.findViewById(R.id.sbss_doorplate_house_stru_diagram_attachment);

		int mAttachmentType_house_stru_diagram = 1;
		mGalleryCtl_house_stru_diagram = new GalleryController(this,mGridView_atta_house_stru_diagram, mAttachmentType_house_stru_diagram);
		mGirdList_house_stru_diagram = new ArrayList<GalleryItem>();

		GalleryItem item_house_stru_diagram = new GalleryItem();
		item_house_stru_diagram.setType(GalleryType.PICTUREADD);
		item_house_stru_diagram.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_house_stru_diagram.add(item_house_stru_diagram);

		mGalleryCtl_house_stru_diagram.setGirdList(mGirdList_house_stru_diagram);
		mGalleryCtl_house_stru_diagram.setMaxCount(5);
		mGalleryCtl_house_stru_diagram.setNumColumn(3);
		mGalleryCtl_house_stru_diagram.startExecute();
		mGalleryCtl_house_stru_diagram.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_structure");
			}
		});


		mGridView_doornumpic = (GridView) view.findViewById(R.id.sbss_doorplate_doornumpic_attachment);

		int mAttachmentType_doornimpic = 2;
		mGalleryCtl_doornumpic = new GalleryController(this,mGridView_doornumpic, mAttachmentType_doornimpic);
		mGirdList_doornumpic = new ArrayList<GalleryItem>();

		GalleryItem item_doornumpic = new GalleryItem();
		item_doornumpic.setType(GalleryType.PICTUREADD);
		item_doornumpic.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_doornumpic.add(item_doornumpic);

		mGalleryCtl_doornumpic.setGirdList(mGirdList_doornumpic);
		mGalleryCtl_doornumpic.setMaxCount(5);
		mGalleryCtl_doornumpic.setNumColumn(3);
		mGalleryCtl_doornumpic.startExecute();
		mGalleryCtl_doornumpic.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_doorplate");
			}
		});

		mGridView_other = (GridView) view.findViewById(R.id.sbss_doorplate_other_attachment);

		int mAttachmentType_other = 3;
		mGalleryCtl_other = new GalleryController(this,mGridView_other, mAttachmentType_other);
		mGirdList_other = new ArrayList<GalleryItem>();

		GalleryItem item_other = new GalleryItem();
		item_other.setType(GalleryType.PICTUREADD);
		item_other.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_other.add(item_other);

		mGalleryCtl_other.setGirdList(mGirdList_other);
		mGalleryCtl_other.setMaxCount(5);
		mGalleryCtl_other.setNumColumn(3);
		mGalleryCtl_other.startExecute();
		mGalleryCtl_other.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_other");
			}
		});
	}

	/**
	 * Keeps the item and its gallery type in fields before starting the asynchronous delete, so
	 * the result can be matched back to them. Only one delete is tracked at a time; a second call
	 * before the first finishes overwrites both fields.
	 */
	private void showDelete(GalleryItem item, String targetType) {
		this.mGalleryItem = item;
		this.mTargetType = targetType;
		Map<String, Object> params = new HashMap<>();
		params.put("userId", mUseId);
		// The item id is sent as-is; for a picture not yet uploaded it may have no id.
		params.put("delAttaIds", item.getId());
		String params2 = GSONUtils.objToJson(params);
		new DeleteOldAttaAsyncTask().execute(params2, "delSbssAttaById1");
	}

	private void initNameData() {
		setViewNameConfig(mSbss_inspect_doorplate_buinding_extra, "说明");
	}

	private void setViewNameConfig(View view, String name) {
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		// An empty name leaves the layout's default label unchanged.
		if (!StringUtils.isEmpty(name)) {
			item_name.setText(name);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every button routed here must carry an Integer tag, otherwise the cast or the unboxing
		// throws. Tags other than 1 to 3 are ignored.
		int buttonViewTag = (Integer) buttonView.getTag();
		switch(buttonViewTag){
			// Both branches do the same thing, because the button state depends only on the stored
			// exist-situation name and not on which box changed.
			case 1:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
			case 2:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
			case 3:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
		}
	}

	/**
	 * Any non-empty exist-situation name counts as a reported problem: the button then reads
	 * "提交核查记录" in the trouble color and mHasTroubleChecked_first becomes true. Otherwise it reads
	 * "确定" in the normal color.
	 */
	private void setSureButtonStatus() {
		if(StringUtils.isEmpty(mHouseExistSituName) ) {
			mHasTroubleChecked_first = false;
			mSbss_doorplate_inspect_sure_btn.setText("确定");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
		} else {
			mHasTroubleChecked_first = true;
			mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
		}
	}

}
