/*
 * Provides one screen for adding, editing, changing or viewing a single address record, chosen by
 * the status argument. onCreateView builds the rows, the map, the spinners and the picture
 * gallery. For EDIT and CHANGE it then loads the record with getAddressInfoById, and for INFO with
 * loadAddressEntity; both run on worker threads and send the result to the handler made in
 * onActivityCreated, which fills the form through initContentData. Choosing a grid reloads the
 * road and estate lists, a road loads its lanes and a lane loads its doorplates, and each change
 * rebuilds the composed address text. Saving validates with judgeData, builds JSON in
 * getEditTextData and submits it through AddAddressAsyncTask, which then queues the gallery
 * pictures with FileUploadService and finishes the activity. The worker threads share the fields
 * paramJson1 and vo, and each query overwrites them.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewWithDeleteAdapter;
import com.mellerex.sqwghapp.bll.AddressDbBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.GpsEntity;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.doorplateItem;
import com.mellerex.sqwghapp.entity.estateItem;
import com.mellerex.sqwghapp.entity.foundation.AddressCheck;
import com.mellerex.sqwghapp.entity.foundation.Citypart;
import com.mellerex.sqwghapp.entity.laneItem;
import com.mellerex.sqwghapp.entity.roadItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.AddressDbDetailVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressBindActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for adding, editing, changing and viewing an address. Use the
 * {@link AddressAddFrag#newInstance} factory method to create an instance of
 * this fragment.
 * 
 */
public class AddressAddFrag extends BaseFragment implements View.OnClickListener
{
    /**
     * The four modes are ADD 0, EDIT 1, INFO 3 and CHANGE 4. UPDATE_SUCCESS (2) is not a mode: it
     * is the Message.what value that marks a successful save for the handler.
     */
    public static final int STATUS_ADD = 0, STATUS_EDIT = 1, STATUS_INFO = 3, STATUS_CHANGE = 4,UPDATE_SUCCESS = 2;
    private static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_ADDRESS_ID = "AddressID";
    Context mContext;
    /**
     * The current mode. It starts from the arguments and becomes STATUS_EDIT when the edit menu
     * item is chosen. The spinner listeners, the save branch and the upload branch all read it at
     * the moment they run.
     */
    int status;
    /**
     * Id of the record being shown. EDIT and CHANGE send it as "id" in the save JSON, and picture
     * uploads outside ADD and CHANGE use it as relatedId.
     */
    private String addressId;
    private View mView;
    /**
     * Attachments of the loaded record, built from its download URLs in initContentData. It stays
     * null until a record with attachments arrives.
     */
    private List<EventFormAttachmentVo> mAttachments = null;
    private boolean mIsChange = false;
    private TextView mTextView_addPhoto;
    /**
     * Row containers from the layout. UIHelper sets a title on each, and the content widget inside
     * is found by a shared child id (item_content or item_spinner).
     */
    private View mAddress_add_city, mAddress_add_county, mAddress_add_police, mAddress_add_community,
            mAddress_add_district, mAddress_add_gridCode, mAddress_add_roadName, mAddress_add_laneName,
            mAddress_add_doorplateName, mAddress_add_estateName, mAddress_add_specialBuild, mAddress_add_buildingNo,
            mAddress_add_ladder, mAddress_add_floor, mAddress_add_roomNo, mAddress_add_address, mAddress_change_reason, mAddress_add_checkStatus,mAddress_edit_checkStatus;
    private ImageView mAddress_change_reason_split_line;
    private EditText mEditText_change_reason;
    // add_content
    TextView mTextView_address;
    /**
     * Content fields found inside the row containers. The five free-text fields among them rebuild
     * the composed address whenever they change.
     */
    EditText mEditText_city, mEditText_county, mEditText_district, mEditText_roomNo, mEditText_floor,
            mEditText_ladder, mEditText_buildingNo, mEditText_police, mEditText_community, mEditText_specialBuild;
    private EditText mEditText_address;
    /**
     * Data behind the four address spinners. They start as local parameter lists and are then
     * cleared and refilled from server queries, so a spinner only shows new data after its adapter
     * is set again.
     */
    List<SelectionItem> mEstateName_ListItem, mRoadName_ListItem, mLaneName_ListItem, mDoorplateName_ListItem;
    private List<SelectionItem> mCheckStatus_ListItem;
    private EditText mEditText_gridCode;
    Spinner mSpinner_roadName, mSpinner_doorplateName, mSpinner_laneName, mSpinner_estateName;
    private Spinner mSpinner_checkStatus;
    /**
     * The chosen grid. It stays null until the grid dialog returns a choice or initContentData
     * builds one from the record. Its code drives setSpinner and the gridCode key of the save
     * JSON.
     */
    SelectionItem mSelectionItem;

    // add info
    private View mAddressInfo;
    private ListView lv_atta;
    private MenuItem mAction_edit;
    private MenuItem mAction_save;
    private ProgressDialog mProgressDialog;
    private EventDetailArrtListViewWithDeleteAdapter mAttaAdapter;
    private EventDetailArrtListViewAdapter mAttaAdapterInfo;

    /**
     * Ids of existing attachments that an EDIT save asks the server to delete. It is created in
     * onCreateView and filled while the record's pictures download.
     */
    private ArrayList<String> delList;
    /**
     * Main-thread handler created in onActivityCreated. Worker threads send it the loaded record
     * or a save result, and post toasts and dialog dismissals to it.
     */
    private Handler handler;
    /**
     * Set only when the handler receives an AddressDbDetailVo, which happens in EDIT and CHANGE.
     * Its download URL map is the source of the attachments.
     */
    private AddressDbDetailVo mAddressDbDetailVo;

    /**
     * The record being shown or edited. It stays null in ADD mode. In the other modes the spinner
     * listeners and getEditTextData read it.
     */
    AddressCheck info_address;

    private Citypart citypart;

    // 地图
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor bitmap; // marker图标
    LocationClient mLocClient;
    private String address = "";
    /**
     * Coordinates that the save sends. They come from the record in initContentData or from
     * AddressBindActivity in onActivityResult, and the bind button passes them back to that
     * activity.
     */
    private double latitude, longitude;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * True until the first location fix arrives; that fix centres the map once at zoom 18.
     */
    private boolean isFirstLoc = true;
    /**
     * Shared by all query threads: each writes the request JSON here and the response into vo
     * before reading it back. The UPDATE_SUCCESS branch of the handler also hands vo to
     * uploadFile.
     */
    String paramJson1 = "";
    HttpPageVo vo;

    private GridView mGridView_road_picture;
    private GalleryController mGalleryRoadPictureCtl;
    private Button mButton_bindAdress;
    private LinearLayout photo_Linear, photo_Grid;
    /**
     * Items shown by the picture gallery. The first item is the add-picture button, and downloaded
     * pictures are appended after it.
     */
    private List<GalleryItem> mGirdList;
    /**
     * Passed to the upload record as its otherinfo value.
     */
    private static final String CITYPART_ROAD_PICTURE_IMG = "roadpictureImg";

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param status
     *            one of the STATUS_ constants
     * @param addressId
     *            id of the address
     * @return A new instance of fragment AddressAddFrag.
     */
    public static AddressAddFrag newInstance(int status, String addressId)
    {
        AddressAddFrag fragment = new AddressAddFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_ADDRESS_ID, addressId);
        // Storing the values as arguments lets onCreate read them back, including when the system
        // recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    public AddressAddFrag()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((AppContext) getActivity().getApplication()).getLoginInfo();
        // Without arguments, status stays 0 (STATUS_ADD) and addressId stays null, so the screen
        // opens as an empty add form.
        if (getArguments() != null)
        {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            addressId = getArguments().getString(ARG_PARAM_ADDRESS_ID);
        }
        mContext = getActivity();
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Save and edit share one menu. The edit item starts hidden and only replaces save when
        // the mode is none of ADD, CHANGE or EDIT.
        inflater.inflate(R.menu.menu_add, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        mAction_edit.setVisible(false);
        // Example: STATUS_INFO (3) fails all three comparisons, so save is hidden and edit is
        // shown. STATUS_EDIT (1) keeps save visible.
        if (status != STATUS_ADD && status != STATUS_CHANGE&&status !=STATUS_EDIT)
        {
            mAction_save.setVisible(false);
            mAction_edit.setVisible(true);
        }

    }

    /**
     * Runs on the worker thread started by the grid text watcher. It calls queryRoadByCodes and
     * then queryEstate one after the other, and the estate query only runs when the road query
     * succeeds. It clears all four address lists first, so the lanes and doorplates stay empty
     * until a road or lane is chosen again. Network errors surface as AppException, and server
     * failures become a posted toast.
     */
    final void setSpinner() throws AppException
    {
        mRoadName_ListItem.clear();
        mLaneName_ListItem.clear();
        mDoorplateName_ListItem.clear();
        mEstateName_ListItem.clear();
        Map num = new HashMap();
        // For the four defined modes the outer test always holds. The inner test picks the grid
        // code: the record's code while the user has not picked a grid in EDIT, CHANGE or INFO,
        // and mSelectionItem's code in every other case.
        if ((isFirstStateForGrid
                && (status == AddressAddFrag.STATUS_INFO || status == AddressAddFrag.STATUS_CHANGE || status == AddressAddFrag.STATUS_EDIT))
                        || (!isFirstStateForGrid || status == AddressAddFrag.STATUS_ADD))
        {
            if (isFirstStateForGrid && (status == AddressAddFrag.STATUS_INFO || status == AddressAddFrag.STATUS_CHANGE
                    || status == AddressAddFrag.STATUS_EDIT))
            {
                num.put("codes", info_address.getGrid_code());
            }
            else
            {
                num.put("codes", mSelectionItem.getCode());
            }
        }
        // Example: grid code "G1" gives the request JSON {"codes":"G1"}.
        paramJson1 = GSONUtils.objToJson(num);
        vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryRoadByCodes");
        // On success the data is parsed as a list of roadItem, and each id and road name becomes a
        // SelectionItem with an empty third field.
        if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
        {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<roadItem> RoadItemlist;
            Type classOFT = new TypeToken<List<roadItem>>()
            {
            }.getType();
            RoadItemlist = gson.fromJson(vo.getData(), classOFT);
            // The list was cleared above, so add(i, ...) appends in server order.
            for (int i = 0; i < RoadItemlist.size(); i++)
            {
                mRoadName_ListItem.add(i, new SelectionItem(RoadItemlist.get(i).getId(), RoadItemlist.get(i)
                        .getRoad_name(), ""));
            }

            Map booksNum = new HashMap();
            // Same choice of grid code as above, sent under the key "gridCode". A null code is
            // sent as an empty string.
            if ((isFirstStateForGrid
                    && (status == AddressAddFrag.STATUS_INFO || status == AddressAddFrag.STATUS_CHANGE || status == AddressAddFrag.STATUS_EDIT))
                            || (!isFirstStateForGrid || status == AddressAddFrag.STATUS_ADD))
            {
                if (isFirstStateForGrid && (status == AddressAddFrag.STATUS_INFO
                        || status == AddressAddFrag.STATUS_CHANGE || status == AddressAddFrag.STATUS_EDIT))
                {
                    booksNum.put("gridCode", info_address.getGrid_code() == null ? ""
                            : info_address.getGrid_code());
                }
                else
                {
                    booksNum.put("gridCode", mSelectionItem.getCode() == null ? "" : mSelectionItem.getCode());
                }
            }
            paramJson1 = GSONUtils.objToJson(booksNum);
            vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryEstate");
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
            {
                Gson gson1 = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<estateItem> EstateItemlist;
                Type classOFT1 = new TypeToken<List<estateItem>>()
                {
                }.getType();
                EstateItemlist = gson1.fromJson(vo.getData(), classOFT1);
                for (int i = 0; i < EstateItemlist.size(); i++)
                {
                    mEstateName_ListItem.add(i, new SelectionItem(EstateItemlist.get(i).getId(), EstateItemlist.get(i)
                            .getEstate_name(), ""));
                }
            }
            else
            {
                // The estate list stays empty here, while the road list already holds the new
                // roads.
                postLoadFailToast(vo.getResponseDesc());
            }

        }
        else
        {
            // A failed road query leaves every list cleared; the grid watcher still rebinds the
            // road and estate spinners to the empty lists.
            postLoadFailToast(vo.getResponseDesc());
        }
    }

    /**
     * Posts the "获取数据失败" toast with the server's description to the main thread.
     */
    private void postLoadFailToast(final String desc)
    {
        // Goes through the fragment's handler so that worker threads can call this; the toast is
        // shown on the main thread.
        handler.post(new Runnable()
        {
            public void run()
            {
                ToastUtils.showToast(mContext, "获取数据失败" + desc);
            }
        });
    }

    /**
     * Cleared when the user picks a grid in the dialog. While it is true, setSpinner takes the
     * grid code from the loaded record instead of from mSelectionItem.
     */
    boolean isFirstStateForGrid = true;

    /**
     * Looks up every row container in the inflated view, so it must run after mView is set and
     * before initNameData, initMap and initSpinnerContent, which use these fields.
     */
    private void initView()
    {
        mTextView_addPhoto = (TextView) mView.findViewById(R.id.frag_check_detail_info_addphoto_textview);

        mAddressInfo = mView.findViewById(R.id.frag_address_add_addrInfo);
        mAddress_add_city = mView.findViewById(R.id.frag_address_add_city);
        mAddress_add_county = mView.findViewById(R.id.frag_address_add_county);
        mAddress_add_police = mView.findViewById(R.id.frag_address_add_police);
        mAddress_add_community = mView.findViewById(R.id.frag_address_add_community);
        mAddress_add_district = mView.findViewById(R.id.frag_address_add_district);
        mAddress_add_gridCode = mView.findViewById(R.id.frag_address_add_gridCode);
        mAddress_add_roadName = mView.findViewById(R.id.frag_address_add_roadName);
        mAddress_add_laneName = mView.findViewById(R.id.frag_address_add_laneName);
        mAddress_add_doorplateName = mView.findViewById(R.id.frag_address_add_doorplateName);
        mAddress_add_estateName = mView.findViewById(R.id.frag_address_add_estateName);
        mAddress_add_specialBuild = mView.findViewById(R.id.frag_address_add_specialBuild);
        mAddress_add_buildingNo = mView.findViewById(R.id.frag_address_add_buildingNo);
        mAddress_add_ladder = mView.findViewById(R.id.frag_address_add_ladder);
        mAddress_add_floor = mView.findViewById(R.id.frag_address_add_floor);
        mAddress_add_roomNo = mView.findViewById(R.id.frag_address_add_roomNo);
        mAddress_add_checkStatus=mView.findViewById(R.id.frag_address_add_checkStatus);
        mAddress_edit_checkStatus=mView.findViewById(R.id.frag_address_edit_checkStatus);
        // The editable status row is hidden for good; initContentData still writes the status name
        // into it.
        mAddress_edit_checkStatus.setVisibility(View.GONE);
        mAddress_add_address = mView.findViewById(R.id.frag_address_add_address);
        mAddress_change_reason = mView.findViewById(R.id.frag_address_change_reason);
        mAddress_change_reason_split_line = (ImageView) mView.findViewById(R.id.frag_address_change_reason_split_line);
        // The change-reason row and its divider are shown only in CHANGE mode, the same mode in
        // which judgeData requires a reason.
        if (status != STATUS_CHANGE)
        {
            mAddress_change_reason.setVisibility(View.GONE);
            mAddress_change_reason_split_line.setVisibility(View.GONE);
        }
        lv_atta = (ListView) mView.findViewById(R.id.frag_check_detail_info_lv_atta);
        photo_Linear = (LinearLayout) mView.findViewById(R.id.photo_linearlayout);
        photo_Grid = (LinearLayout) mView.findViewById(R.id.photo_grid);
        // initEditText finds its widgets inside the row containers found above, so the order of
        // these two calls matters.
        initEditText();
        setNessaryInvisible();

    }

    // 加载出以前的图片
    private void setAttrLs()
    {
        // 初始化附件
        if (mAttachments != null && mAttachments.size() > 0)
        {
            // Both adapters wrap the same mAttachments list. Later calls only notify, which
            // redraws whichever adapter the list is showing at that time.
            if (mAttaAdapter != null)
            {
                mAttaAdapter.notifyDataSetChanged();

            }
            else
            {
                mAttaAdapter = new EventDetailArrtListViewWithDeleteAdapter(mContext, mAttachments);
                mAttaAdapterInfo = new EventDetailArrtListViewAdapter(mContext, mAttachments);
                // The list starts with the read-only adapter; the edit menu item swaps in the
                // adapter with delete buttons.
                lv_atta.setAdapter(mAttaAdapterInfo);

                // Fixes the list height to the total of its rows so every attachment shows without
                // the list scrolling on its own.
                new Utility().setListViewHeightBasedOnChildren(lv_atta);
            }
        }
    }

    /**
     * Calls UIHelper.setViewSignInvisible on each listed row. The grid code, check status and
     * change reason rows are left out.
     */
    private void setNessaryInvisible()
    {
        UIHelper.setViewSignInvisible(mAddress_add_city);
        UIHelper.setViewSignInvisible(mAddress_add_county);
        UIHelper.setViewSignInvisible(mAddress_add_police);
        UIHelper.setViewSignInvisible(mAddress_add_community);
        UIHelper.setViewSignInvisible(mAddress_add_district);
        UIHelper.setViewSignInvisible(mAddress_add_roadName);
        UIHelper.setViewSignInvisible(mAddress_add_laneName);
        UIHelper.setViewSignInvisible(mAddress_add_doorplateName);
        UIHelper.setViewSignInvisible(mAddress_add_estateName);
        UIHelper.setViewSignInvisible(mAddress_add_specialBuild);
        UIHelper.setViewSignInvisible(mAddress_add_buildingNo);
        UIHelper.setViewSignInvisible(mAddress_add_ladder);
        UIHelper.setViewSignInvisible(mAddress_add_floor);
        UIHelper.setViewSignInvisible(mAddress_add_roomNo);
        UIHelper.setViewSignInvisible(mAddress_add_address);
    }

    /**
     * Binds every content widget, writes the fixed region text and locks the region, police,
     * community and district fields. It attaches the spinner listeners and text watchers that
     * rebuild the composed address in mTextView_address. The last lines pick the photo layout for
     * INFO mode.
     */
    private void initEditText()
    {
        mTextView_address = (TextView) mAddressInfo.findViewById(R.id.item_content);
        mTextView_address.setSingleLine(false);
        mEditText_city = (EditText) mAddress_add_city.findViewById(R.id.item_content);
        mEditText_city.setText("广东省中山市");
        mEditText_city.setEnabled(false);
        mEditText_county = (EditText) mAddress_add_county.findViewById(R.id.item_content);
        mEditText_county.setText("石岐区");
        mEditText_county.setEnabled(false);
        ;
        mEditText_police = (EditText) mAddress_add_police.findViewById(R.id.item_content);
        mEditText_police.setEnabled(false);
        ;
        mEditText_community = (EditText) mAddress_add_community.findViewById(R.id.item_content);
        mEditText_community.setEnabled(false);
        ;
        mEditText_district = (EditText) mAddress_add_district.findViewById(R.id.item_content);
        mEditText_district.setEnabled(false);
        ;
        mEditText_gridCode = (EditText) mAddress_add_gridCode.findViewById(R.id.item_content);
        mEditText_gridCode.setHint("请选择");
        // Not focusable, so a tap opens the grid dialog set up in onActivityCreated instead of a
        // keyboard.
        mEditText_gridCode.setFocusable(false);
        mEditText_gridCode.setBackgroundResource(R.drawable.spinner_background_arrow);

        // The composed address starts as the province and city text followed by the county text.
        mTextView_address.setText(mEditText_city.getText().toString() + mEditText_county.getText().toString());
        mSpinner_checkStatus = (Spinner) mAddress_add_checkStatus.findViewById(R.id.item_spinner);
        mSpinner_roadName = (Spinner) mAddress_add_roadName.findViewById(R.id.item_spinner);
        // Position 0 is ignored. Any other road rebuilds the address and loads that road's lanes
        // on a worker thread behind a modal dialog, then rebinds the lane and doorplate spinners.
        mSpinner_roadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // The listener object is created on the main thread, so this handler runs its posts on
            // the main thread.
            Handler handler = new Handler();

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {

                // The estate name is included only when the estate spinner holds something other
                // than the text 请选择.
                String estateName = "";
                if (i != 0)
                {
                    Map booksNum = new HashMap();
                    if (mSpinner_estateName.getSelectedItem() != null
                            && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                    {
                        estateName = mSpinner_estateName.getSelectedItem().toString();
                    }
                    // The editable modes read the road from the spinner, while INFO uses the
                    // record's road name. Both send it as road_name.
                    if (status == AddressAddFrag.STATUS_ADD || status == AddressAddFrag.STATUS_EDIT
                            || status == AddressAddFrag.STATUS_CHANGE)
                    {
                        booksNum.put("road_name", mSpinner_roadName.getSelectedItem().toString());
                        String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                                + mSpinner_roadName.getSelectedItem().toString() + estateName
                                + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                                + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                                + mEditText_roomNo.getText().toString();
                        mTextView_address.setText(address);
                    }
                    else
                    if (status == AddressAddFrag.STATUS_INFO)
                    {
                        booksNum.put("road_name", info_address.getRoad_name());
                        String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                                + info_address.getRoad_name() + estateName
                                + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                                + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                                + mEditText_roomNo.getText().toString();
                        mTextView_address.setText(address);
                    }

                    // The thread reads the shared paramJson1 and writes the shared vo, so a query
                    // started from another listener in between can overwrite either.
                    paramJson1 = GSONUtils.objToJson(booksNum);
                    final ProgressDialog proDialog = new ProgressDialog(mContext);
                    proDialog.setMessage("正在获取");
                    proDialog.setCancelable(false);
                    proDialog.show();

                    new Thread()
                    {
                        public void run()
                        {
                            // Prepares a looper for this worker thread. loop() is never called, so
                            // the thread ends when run returns.
                            Looper.prepare();
                            try
                            {
                                vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryLane");
                            }
                            catch (AppException e1)
                            {
                                // On a network error only the dialog is dismissed, and the lane
                                // list keeps its previous contents.
                                e1.printStackTrace();
                                handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        proDialog.dismiss();
                                    }
                                });
                                return;
                            }
                            if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                            {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                List<laneItem> LaneItemlist;
                                Type classOFT = new TypeToken<List<laneItem>>()
                                {
                                }.getType();
                                LaneItemlist = gson.fromJson(vo.getData(), classOFT);
                                // Cleared only after a successful response, so a failed query
                                // leaves the previous lanes in place.
                                mLaneName_ListItem.clear();
                                for (int i = 0; i < LaneItemlist.size(); i++)
                                {
                                    mLaneName_ListItem.add(i, new SelectionItem(LaneItemlist.get(i).getId(), LaneItemlist
                                            .get(i).getLane_name(), ""));
                                }

                            }
                            else
                            {
                                final String desc = vo.getResponseDesc();
                                handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        proDialog.dismiss();
                                        ToastUtils.showToast(mContext, "获取数据失败" + desc);
                                    }
                                });
                                return;
                            }
                            // Back on the main thread, both spinners are rebound because
                            // setSpinner or an earlier lane query may have changed their lists.
                            // Outside ADD the record's lane name is then selected again.
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    proDialog.dismiss();
                                    UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_laneName, mLaneName_ListItem,
                                            mContext, false);
                                    UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_doorplateName,
                                            mDoorplateName_ListItem, mContext, false);
                                    if (status == AddressAddFrag.STATUS_INFO || status == AddressAddFrag.STATUS_EDIT
                                            || status == AddressAddFrag.STATUS_CHANGE)
                                    {
                                        if (info_address.getLane_name() != null)
                                        {
                                            UIHelper.setSpinnerSelectionByValue(mSpinner_laneName, mLaneName_ListItem,
                                                    info_address.getLane_name());
                                        }
                                    }
                                }
                            });

                        }
                    }.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        mSpinner_laneName = (Spinner) mAddress_add_laneName.findViewById(R.id.item_spinner);
        // Position 0 is ignored. Any other lane clears the doorplates, rebuilds the address and
        // loads that lane's doorplates with queryDoorPlate on a worker thread.
        mSpinner_laneName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            Handler handler = new Handler();

            public void onItemSelected(final AdapterView<?> adapterView, final View view, int i, long l)
            {

                if (i == 0)
                {
                    return;
                }
                // Cleared before the query, so a failed query leaves no stale doorplates from the
                // previous lane.
                mDoorplateName_ListItem.clear();
                Map booksNum = new HashMap();
                String estateName = "";
                if (mSpinner_estateName.getSelectedItem() != null
                        && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateName = mSpinner_estateName.getSelectedItem().toString();
                }
                if (status == AddressAddFrag.STATUS_ADD || status == AddressAddFrag.STATUS_EDIT
                        || status == AddressAddFrag.STATUS_CHANGE)
                {
                    booksNum.put("lane_name", mSpinner_laneName.getSelectedItem().toString());// 里面输入参数
                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + mSpinner_roadName.getSelectedItem().toString()
                            + mSpinner_laneName.getSelectedItem().toString() + estateName
                            + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                            + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                            + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }
                else
                if (status == AddressAddFrag.STATUS_INFO)
                {
                    // INFO takes the lane from the record, while the other modes take it from the
                    // spinner.
                    booksNum.put("lane_name", info_address.getLane_name());// 里面输入参数
                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + mSpinner_roadName.getSelectedItem().toString() + info_address.getLane_name()
                            + estateName + mEditText_specialBuild.getText().toString()
                            + mEditText_buildingNo.getText().toString() + mEditText_ladder.getText().toString()
                            + mEditText_floor.getText().toString() + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }

                paramJson1 = GSONUtils.objToJson(booksNum);
                final ProgressDialog proDialog = new ProgressDialog(mContext);
                proDialog.setMessage("正在获取");
                proDialog.setCancelable(false);
                proDialog.show();

                new Thread()
                {
                    public void run()
                    {
                        Looper.prepare();
                        try
                        {
                            vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryDoorPlate");
                        }
                        catch (AppException e1)
                        {
                            e1.printStackTrace();
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    proDialog.dismiss();
                                }
                            });
                            return;
                        }
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                        {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            List<doorplateItem> DoorplateItemlist;
                            Type classOFT = new TypeToken<List<doorplateItem>>()
                            {
                            }.getType();
                            DoorplateItemlist = gson.fromJson(vo.getData(), classOFT);
                            mDoorplateName_ListItem.clear();
                            // A null or empty result leaves the doorplate list empty.
                            if (DoorplateItemlist != null && DoorplateItemlist.size() > 0)
                            {
                                for (int i = 0; i < DoorplateItemlist.size(); i++)
                                {
                                    mDoorplateName_ListItem
                                            .add(i, new SelectionItem(DoorplateItemlist.get(i).getId(),
                                                    DoorplateItemlist.get(i).getDoorplate_name(), ""));
                                }
                            }

                        }
                        else
                        {
                            final String desc = vo.getResponseDesc();
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    proDialog.dismiss();
                                    ToastUtils.showToast(mContext, "获取数据失败" + desc);
                                }
                            });
                            return;
                        }

                        // Rebinds the doorplate spinner to the new list. Outside ADD it also
                        // selects the record's doorplate name.
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                                proDialog.dismiss();
                                UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_doorplateName,
                                        mDoorplateName_ListItem, mContext, false);
                                if (status == AddressAddFrag.STATUS_INFO || status == AddressAddFrag.STATUS_EDIT
                                        || status == AddressAddFrag.STATUS_CHANGE)
                                {
                                    if (info_address.getDoorplate_name() != null)
                                    {
                                        UIHelper.setSpinnerSelectionByValue(mSpinner_doorplateName,
                                                mDoorplateName_ListItem, info_address.getDoorplate_name());
                                    }
                                }
                            }
                        });

                    };
                }.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        mSpinner_doorplateName = (Spinner) mAddress_add_doorplateName.findViewById(R.id.item_spinner);
        // Choosing a doorplate starts no query; it only rebuilds the composed address from road,
        // lane, doorplate and estate in that order, ignoring position 0.
        mSpinner_doorplateName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (i == 0)
                {
                    return;
                }
                String estateName = "";
                if (mSpinner_estateName.getSelectedItem() != null
                        && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateName = mSpinner_estateName.getSelectedItem().toString();
                }
                if (status == AddressAddFrag.STATUS_ADD || status == AddressAddFrag.STATUS_EDIT
                        || status == AddressAddFrag.STATUS_CHANGE)
                {
                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + mSpinner_roadName.getSelectedItem().toString()
                            + mSpinner_laneName.getSelectedItem().toString()
                            + mSpinner_doorplateName.getSelectedItem().toString() + estateName
                            + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                            + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                            + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }
                else
                if (status == AddressAddFrag.STATUS_INFO)
                {
                    // INFO mode takes the lane from the record and the road and doorplate from
                    // their spinners.
                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + mSpinner_roadName.getSelectedItem().toString() + info_address.getLane_name()
                            + mSpinner_doorplateName.getSelectedItem().toString() + estateName
                            + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                            + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                            + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        mSpinner_estateName = (Spinner) mAddress_add_estateName.findViewById(R.id.item_spinner);
        // Choosing an estate rebuilds the address with the estate after road, lane and doorplate.
        // In the editable modes placeholders are skipped; in INFO every spinner text is added as
        // shown.
        mSpinner_estateName.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
        {   
            

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if(i==0)
                {
                    return ;
                }
                if (status == AddressAddFrag.STATUS_ADD || status == AddressAddFrag.STATUS_EDIT
                        || status == AddressAddFrag.STATUS_CHANGE)
                {
                    // Example: road "R", lane 请选择, doorplate "D" and estate "E" build "RDE", which
                    // follows the region text in the composed address.
                    String estateNamesss = "";
                    if (mSpinner_roadName.getSelectedItem() != null && mSpinner_roadName.getSelectedItem().toString()!=null&&!mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                    {
                        estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                    }
                    if (mSpinner_laneName.getSelectedItem() != null && mSpinner_laneName.getSelectedItem().toString()!=null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                    {
                        estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                    }
                    
                    if (mSpinner_doorplateName.getSelectedItem() != null) 
                    {
                        if (!mSpinner_doorplateName.getSelectedItem().toString().equals("请选择"))
                        {
                            estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                        }
                    }
                    // Position 0 returned early above, so the selected estate is never the
                    // placeholder here.
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + estateNamesss + mEditText_specialBuild.getText().toString()
                            + mEditText_buildingNo.getText().toString() + mEditText_ladder.getText().toString()
                            + mEditText_floor.getText().toString() + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }
                else
                if (status == AddressAddFrag.STATUS_INFO)
                {
                    String estateNamesss = "";
                    if (mSpinner_roadName.getSelectedItem() != null)
                    {
                        estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                    }
                    if (mSpinner_laneName.getSelectedItem() != null)
                    {
                        estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                    }
                    if (mSpinner_doorplateName.getSelectedItem() != null)
                    {
                        estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                    }

                    String address = mEditText_city.getText().toString() + mEditText_county.getText().toString()
                            + estateNamesss + mSpinner_estateName.getSelectedItem().toString()
                            + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                            + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                            + mEditText_roomNo.getText().toString();
                    mTextView_address.setText(address);
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // These fields are bound after the spinner listeners are attached. The listeners only read
        // them once an item is selected, and by then they are set.
        mEditText_specialBuild = (EditText) mAddress_add_specialBuild.findViewById(R.id.item_content);
        mEditText_buildingNo = (EditText) mAddress_add_buildingNo.findViewById(R.id.item_content);
        mEditText_ladder = (EditText) mAddress_add_ladder.findViewById(R.id.item_content);
        mEditText_ladder.setHint("(如:1梯、2梯或A座、B座)");
        mEditText_floor = (EditText) mAddress_add_floor.findViewById(R.id.item_content);
        mEditText_roomNo = (EditText) mAddress_add_roomNo.findViewById(R.id.item_content);
        mEditText_roomNo.setHint("单元房/商铺卡号(含101房A)");
        mEditText_address=(EditText) mAddress_add_address.findViewById(R.id.item_content);
        mEditText_change_reason = (EditText) mAddress_change_reason.findViewById(R.id.item_content);
        // Each of the five free-text watchers builds the same text: region, then road, lane,
        // doorplate and estate with 请选择 skipped, then special building, building number, ladder,
        // floor and room. setText calls in initContentData trigger them too.
        mEditText_specialBuild.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String address = "";
                String estateNamesss = "";
                if (mSpinner_roadName.getSelectedItem() != null && !mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                }
                if (mSpinner_laneName.getSelectedItem() != null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                }
                if (mSpinner_doorplateName.getSelectedItem() != null && !mSpinner_doorplateName.getSelectedItem().toString().equals("请选择") ) 
                {
                    estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                }
                if (mSpinner_estateName.getSelectedItem() != null && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                }
                address = mEditText_city.getText().toString() + mEditText_county.getText().toString() + estateNamesss
                        + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                        + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                        + mEditText_roomNo.getText().toString();
                mTextView_address.setText(address);

            }
        });
        // Same rebuild as the special-building watcher, triggered by building number edits.
        mEditText_buildingNo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String address = "";
                String estateNamesss = "";
                if (mSpinner_roadName.getSelectedItem() != null && !mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                }
                if (mSpinner_laneName.getSelectedItem() != null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                }
                if (mSpinner_doorplateName.getSelectedItem() != null && !mSpinner_doorplateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                }
                if (mSpinner_estateName.getSelectedItem() != null && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                }
                address = mEditText_city.getText().toString() + mEditText_county.getText().toString() + estateNamesss
                        + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                        + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                        + mEditText_roomNo.getText().toString();
                mTextView_address.setText(address);

            }
        });
        // Same rebuild, triggered by ladder edits.
        mEditText_ladder.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String address = "";
                String estateNamesss = "";
                if (mSpinner_roadName.getSelectedItem() != null && !mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                }
                if (mSpinner_laneName.getSelectedItem() != null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                }
                if (mSpinner_doorplateName.getSelectedItem() != null && !mSpinner_doorplateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                }
                if (mSpinner_estateName.getSelectedItem() != null && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                }
                address = mEditText_city.getText().toString() + mEditText_county.getText().toString() + estateNamesss
                        + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                        + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                        + mEditText_roomNo.getText().toString();
                mTextView_address.setText(address);
            }
        });
        // Same rebuild, triggered by floor edits.
        mEditText_floor.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String address = "";
                String estateNamesss = "";
                if (mSpinner_roadName.getSelectedItem() != null && !mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                }
                if (mSpinner_laneName.getSelectedItem() != null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                }
                if (mSpinner_doorplateName.getSelectedItem() != null && !mSpinner_doorplateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                }
                if (mSpinner_estateName.getSelectedItem() != null && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                }
                address = mEditText_city.getText().toString() + mEditText_county.getText().toString() + estateNamesss
                        + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                        + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                        + mEditText_roomNo.getText().toString();
                mTextView_address.setText(address);

            }
        });
        // Same rebuild, triggered by room number edits.
        mEditText_roomNo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String address = "";
                String estateNamesss = "";
                if (mSpinner_roadName.getSelectedItem() != null && !mSpinner_roadName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss = mSpinner_roadName.getSelectedItem().toString();
                }
                if (mSpinner_laneName.getSelectedItem() != null&&!mSpinner_laneName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_laneName.getSelectedItem().toString();
                }
                if (mSpinner_doorplateName.getSelectedItem() != null && !mSpinner_doorplateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_doorplateName.getSelectedItem().toString();
                }
                if (mSpinner_estateName.getSelectedItem() != null && !mSpinner_estateName.getSelectedItem().toString().equals("请选择"))
                {
                    estateNamesss += mSpinner_estateName.getSelectedItem().toString();
                }
                address = mEditText_city.getText().toString() + mEditText_county.getText().toString() + estateNamesss
                        + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                        + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                        + mEditText_roomNo.getText().toString();
                mTextView_address.setText(address);

            }
        });

        // INFO mode shows the attachment list and hides the picture grid; the edit menu item shows
        // both again.
        if (status == STATUS_INFO)
        {
            photo_Linear.setVisibility(View.VISIBLE);
            photo_Grid.setVisibility(View.GONE);
        }

    }

    private void setInputType()
    {
    }

    /**
     * 设置各项的标题
     */
    private void initNameData()
    {
        // Each row gets its title through UIHelper.setViewNameConfig. This runs after initView has
        // found the rows.
        UIHelper.setViewNameConfig(mAddressInfo, "地址");
        UIHelper.setViewNameConfig(mAddress_add_city, "省市/县");
        UIHelper.setViewNameConfig(mAddress_add_county, "镇/区");
        UIHelper.setViewNameConfig(mAddress_add_police, "派出所");
        UIHelper.setViewNameConfig(mAddress_add_community, "社区");
        UIHelper.setViewNameConfig(mAddress_add_district, "片区");
        UIHelper.setViewNameConfig(mAddress_add_gridCode, "所属网格");
        UIHelper.setViewNameConfig(mAddress_add_roadName, "道/路/街");
        UIHelper.setViewNameConfig(mAddress_add_laneName, "巷");
        UIHelper.setViewNameConfig(mAddress_add_doorplateName, "门牌号");
        UIHelper.setViewNameConfig(mAddress_add_estateName, "建筑物名称");
        UIHelper.setViewNameConfig(mAddress_add_specialBuild, "特殊建筑物");
        UIHelper.setViewNameConfig(mAddress_add_buildingNo, "幢/栋");
        UIHelper.setViewNameConfig(mAddress_add_ladder, "梯/座");
        UIHelper.setViewNameConfig(mAddress_add_floor, "层");
        UIHelper.setViewNameConfig(mAddress_add_roomNo, "房/卡");
        UIHelper.setViewNameConfig(mAddress_add_checkStatus, "地址状态");
        UIHelper.setViewNameConfig(mAddress_edit_checkStatus, "地址状态");
        UIHelper.setViewNameConfig(mAddress_add_address, "自编地址");
        UIHelper.setViewNameConfig(mAddress_change_reason, "变更原因");
    }

    /**
     * Fills every spinner from local parameter lists before any server data arrives. These
     * assignments create the list objects that setSpinner and the query threads later clear and
     * refill.
     */
    private void initSpinnerContent()
    {
        mLaneName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("LaneName");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_laneName, mLaneName_ListItem, mContext, false);

        mRoadName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("RoadName");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_roadName, mRoadName_ListItem, mContext, false);

        mEstateName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("EstateName");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_estateName, mEstateName_ListItem, mContext, false);

        mDoorplateName_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("DoorplateName");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_doorplateName, mDoorplateName_ListItem, mContext, false);

        // The same address_status parameter list is used by initContentData to select a status by
        // code and by getEditTextData to map the chosen name back to a code.
        mCheckStatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("address_status");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_checkStatus, mCheckStatus_ListItem, mContext, true);
        // The status spinner stays locked until the edit menu item enables the form.
        mSpinner_checkStatus.setEnabled(false);
    }

    /**
     * Prepares the marker icon and the bind button, which opens AddressBindActivity with the
     * current coordinates under request code 1000; onActivityResult handles the answer. INFO mode
     * hides the button and skips locating. The other modes start the location client.
     */
    private void initMap()
    {
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);
        mButton_bindAdress = (Button) mView.findViewById(R.id.bindAddress);
        mButton_bindAdress.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), AddressBindActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, 1000);

            }
        });

        SDKInitializer.initialize(mContext);
        mMapView = (MapView) mView.findViewById(R.id.bmapView);
        mMapView.setEnabled(false);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);

        if (status == STATUS_INFO)
        {
            mButton_bindAdress.setVisibility(View.INVISIBLE);
        }
        else
        {
            getLocation();
        }

    }

    /**
     * Each call creates a new client that asks for BD-09 coordinates every 5000 ms with GPS on.
     * The listener stops the client after its first callback, so in practice one fix arrives per
     * call.
     */
    private void getLocation()
    {
        mLocClient = new LocationClient(mContext); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000); // 定位请求间隔5000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initSpinnerContent normally set this list already in onCreateView, so this only covers a
        // null list.
        if (mRoadName_ListItem == null)
        {
            mRoadName_ListItem = new ArrayList<SelectionItem>();
        }

        // Messages that carry an AddressDbDetailVo, or the AddressCheck sent by
        // loadAddressEntity, fill the form. Any other object only dismisses the dialog.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // A message with an AddressDbDetailVo comes from getAddressInfoById and one with
                // an AddressCheck from loadAddressEntity; both fill the form. Messages with no
                // object carry either UPDATE_SUCCESS or a failure, and a failure only dismisses
                // the dialog.
                if (msg.obj != null)
                {
                    if (msg.obj instanceof AddressDbDetailVo)
                    {
                        mAddressDbDetailVo = (AddressDbDetailVo) msg.obj;
                        info_address = mAddressDbDetailVo.getData();

                        if (mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                        }
                        if (info_address != null)
                        {
                            initContentData();
                        }

                    }
                    else if (msg.obj instanceof AddressCheck)
                    {
                        info_address = (AddressCheck) msg.obj;
                        initContentData();
                    }
                }
                else
                {
                    if (msg.what == UPDATE_SUCCESS)
                    {
                        // Queues the gallery pictures for upload, then shows a toast and finishes
                        // the activity with result -3.
                        uploadFile(vo);// 图片上传
                        ToastUtils.showToast(mContext, "修改成功");
                        mBaiduMap.setMyLocationEnabled(false);
                        getActivity().setResult(-3);
                        getActivity().finish();
                    }
                }
                // Every message ends here, so each sender must have created mProgressDialog before
                // sending.
                mProgressDialog.dismiss();
            }
        };

        // Opens the grid dialog with the organisation grid code from AppContext and the code of
        // the current choice. State 0 stores the chosen grid; state -1 only re-enables the field.
        mEditText_gridCode.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                AppContext appContext = (AppContext) getActivity().getApplication();
                String orgCode = appContext.getOrgGridCode();

                GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), orgCode, mSelectionItem == null
                        ? null
                        : mSelectionItem.getCode(), true);
                dialog.setDialogOnClick(new EsDialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(Object item, int state)
                    {
                        if (state == 0)
                        {
                            mSelectionItem = (SelectionItem) item;
                            // From now on setSpinner uses the grid the user picked instead of the
                            // record's grid.
                            isFirstStateForGrid = false;
                            // This setText fires the watcher below, which reloads the road and
                            // estate lists for the new grid.
                            mEditText_gridCode.setText(mSelectionItem.getName());
                            mEditText_gridCode.setError(null);
                            mEditText_gridCode.setEnabled(true);
                        }
                        else if (state == -1)
                        {
                            mEditText_gridCode.setEnabled(true);
                        }
                    }
                });
                dialog.show();
            }
        });

        mEditText_gridCode.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every change to the grid text reloads the road and estate lists, including the
                // setText in initContentData. It runs on a worker thread.
                if (s.toString().trim().length() > 0)
                {
                    mEditText_gridCode.setError(null);
                }

                // setSpinner runs off the main thread. The spinners are rebound afterwards even
                // when it threw, so they show whatever the lists hold at that point.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        try
                        {
                            setSpinner();
                        }
                        catch (AppException e)
                        {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                                UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_roadName, mRoadName_ListItem,
                                        mContext, false);
                                UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_estateName,
                                        mEstateName_ListItem, mContext, false);
                            }
                        });
                    }
                }.start();

            }
        });

    }

    /**
     * Measures each row with unspecified size specs, adds them up and adds one divider between
     * each pair of rows. Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304
     * px.
     */
    private class Utility
    {

        /**
         * 用于动态修改ListView高度
         *
         * @param listView
         */
        public void setListViewHeightBasedOnChildren(android.widget.ListView listView)
        {
            // 获取listview的adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null)
            {
                return;
            }
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++)
            {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Handle item selection
        switch (item.getItemId())
        {
            // Switches INFO mode to editing: enables the widgets, swaps the menu items, shows the
            // bind button and both photo areas, and shows attachments through the adapter with
            // delete buttons.
            case R.id.menu_building_add_edit:// 编辑
                initEditEnable(true);
                getActivity().setTitle("地址编辑");
                mAction_save.setVisible(true);
                mAction_edit.setVisible(false);
                mButton_bindAdress.setVisibility(View.VISIBLE);
                photo_Linear.setVisibility(View.VISIBLE);
                photo_Grid.setVisibility(View.VISIBLE);
                
                mTextView_addPhoto.setVisibility(View.GONE);
                lv_atta.setAdapter(mAttaAdapter);
                Utility util = new Utility();
                util.setListViewHeightBasedOnChildren(lv_atta);
                // Set last. From here on the spinner listeners read spinner text instead of record
                // values, and saving and uploading follow EDIT rules.
                status = STATUS_EDIT;
                break;
            // ADD, EDIT and CHANGE all validate, build the JSON and submit it the same way. A
            // failed check returns false without calling the superclass. In INFO mode the save
            // item is hidden.
            case R.id.menu_building_add_save:// 保存
                // 提交数据
                if (status == STATUS_ADD)
                {
                    if (judgeData())
                    {

                        String json = getEditTextData();
                        new AddAddressAsyncTask().execute(json);
                    }
                    else
                    {
                        return false;
                    }
                }
                else if (status == STATUS_EDIT)
                {
                    if (judgeData())
                    {

                        String json = getEditTextData();
                        new AddAddressAsyncTask().execute(json);
                    }
                    else
                    {
                        return false;
                    }
                }
                else if (status == STATUS_CHANGE)// 变更
                {
                    if (judgeData())
                    {

                        String json = getEditTextData();
                        new AddAddressAsyncTask().execute(json);
                    }
                    else
                    {
                        return false;
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks, in order, that a grid is chosen and, in CHANGE mode, that a reason is given. The
     * first failure shows an error on that field, moves focus to it and returns false.
     */
    public boolean judgeData()
    {
        if (StringUtils.isEmpty(mEditText_gridCode.getText().toString()))
        {
            mEditText_gridCode.setError("所属网格不能为空");
            mEditText_gridCode.requestFocus();

            return false;
        }

        if (status == STATUS_CHANGE)
        {

            if (StringUtils.isEmpty(mEditText_change_reason.getText().toString()))
            {
                mEditText_change_reason.setError("变更原因不能为空");
                mEditText_change_reason.requestFocus();

                return false;
            }

        }
        return true;

    }

    /**
     * Builds a flat map that Gson turns into the JSON for AddressDbBLL.saveAddress. The keys for
     * the mode come first and the shared keys follow. The "address" value set early is replaced
     * near the end by text rebuilt from the map.
     */
    public String getEditTextData()
    {
        Map map = new HashMap();
        SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        if (status == STATUS_ADD)
        {
            map.put("id", "''");
            map.put("address", mTextView_address.getText().toString());
            map.put("creator", user.getId());
            map.put("updateUser", user.getId());
            map.put("operateType", "add");
            map.put("userId", user.getId());
        }
        else if (status == STATUS_EDIT)
        {
            map.put("id", addressId);
            map.put("address", mTextView_address.getText().toString());
            map.put("operateType", "edit");
            map.put("userId", user.getId());
            // Quotes each id and joins them with commas. Example: ids a and b give 'a','b'.
            if (delList != null&&delList.size()>0)
            {
                String delAtta = "";
                for (int i = 0; i < delList.size(); i++)
                {
                    String attaId = delList.get(i);
                    if (!StringUtils.isEmpty(attaId))
                    {
                        if (i != delList.size() - 1)
                        {
                            delAtta = delAtta + "'" + attaId + "',";
                        }
                        else
                        {
                            delAtta = delAtta + "'" + attaId + "'";
                        }
                    }
                }

                if (!StringUtils.isEmpty(delAtta))
                {
                    map.put("delAttaIds", delAtta);
                }
            }
        }
        else if (status == STATUS_CHANGE)
        {
            map.put("id", addressId);
            map.put("address", mTextView_address.getText().toString());
            map.put("operateType", "change");
            map.put("userId", user.getId());
            map.put("operate_opinion", mEditText_change_reason.getText().toString());
            // The record's current address is sent as oldAddress, or an empty string when there is
            // no record or it has no address.
            if(info_address!=null&&!StringUtils.isEmpty(info_address.getAddress()))
            {
                map.put("oldAddress", info_address.getAddress());    
            }
            else
            {
                map.put("oldAddress","");
            }
        }

        // Without a grid choice the record's grid code is used. initContentData always sets
        // mSelectionItem, so in EDIT and CHANGE this branch only runs before the record has
        // loaded.
        if (mSelectionItem == null )
        {
            map.put("gridCode", info_address.getGrid_code());
        }
        else
        {
            map.put("gridCode", mSelectionItem.getCode());
        }
        map.put("specialBuild", mEditText_specialBuild.getText().toString());
        map.put("buildingNo", mEditText_buildingNo.getText().toString());
        map.put("ladder", mEditText_ladder.getText().toString());
        map.put("floor", mEditText_floor.getText().toString());
        map.put("roomNo", mEditText_roomNo.getText().toString());
        map.put("selfAddress", mEditText_address.getText().toString());
        map.put("police", mEditText_police.getText().toString());
        map.put("district", mEditText_district.getText().toString());

        // 根据选中的门牌号查找其id
        if (mSpinner_doorplateName.getSelectedItem() != null)
        {
            String doorplate = mSpinner_doorplateName.getSelectedItem().toString();
            for (SelectionItem selectItem : mDoorplateName_ListItem)
            {
                if (selectItem.getName().equals(doorplate))
                {
                    map.put("doorplateId", selectItem.getId());
                    break;
                }
            }
        }

        // Each spinner value is sent as an empty string when nothing is selected or the text is
        // 请选择. Both address strings below are built from these values.
        if (mSpinner_roadName.getSelectedItem() != null)
        {
            map.put("roadName", mSpinner_roadName.getSelectedItem().toString().equals("请选择") == true ? ""
                    : mSpinner_roadName.getSelectedItem().toString());
        }
        else
        {
            map.put("roadName", "");
        }

        if (mSpinner_laneName.getSelectedItem() != null)
        {
            map.put("laneName", mSpinner_laneName.getSelectedItem().toString().equals("请选择") == true ? ""
                    : mSpinner_laneName.getSelectedItem().toString());
        }
        else
        {
            map.put("laneName", "");
        }

        if (mSpinner_doorplateName.getSelectedItem() != null)
        {
            map.put("doorplateName", mSpinner_doorplateName.getSelectedItem().toString().equals("请选择") == true ? ""
                    : mSpinner_doorplateName.getSelectedItem().toString());
        }
        else
        {
            map.put("doorplateName", "");
        }

        if (mSpinner_estateName.getSelectedItem() != null)
        {
            map.put("estateName", mSpinner_estateName.getSelectedItem().toString().equals("请选择") == true ? ""
                    : mSpinner_estateName.getSelectedItem().toString());
        }
        else
        {
            map.put("estateName", "");
        }

        // Turns the selected status name back into its code. An unknown name leaves the
        // addressStatus key out.
        SelectionItem item = SysParamDao.getInstance().getCodeByValue("address_status",mSpinner_checkStatus.getSelectedItem().toString());
        if (item != null)
        {
            map.put("addressStatus", item.getCode());
        }

        // The province, city and county values are fixed rather than read from the form.
        map.put("province", "广东省");
        map.put("city", "中山市");
        map.put("county", "石岐区");

        map.put("community", mEditText_community.getText().toString());

        // The simple address has no region prefix: road, lane, doorplate, estate, special
        // building, building number, ladder, floor and room. Example: road "R" and building number
        // "2" give "R2".
        String addressText = map.get("roadName").toString() + map.get("laneName").toString() + map.get("doorplateName").toString()
                + map.get("estateName").toString() + mEditText_specialBuild.getText().toString()
                + mEditText_buildingNo.getText().toString() + mEditText_ladder.getText().toString()
                + mEditText_floor.getText().toString() + mEditText_roomNo.getText().toString();

        map.put("simpleAddress", addressText);

        // The full address is the fixed region prefix followed by the same parts as the simple
        // address.
        addressText = "广东省中山市石岐区" + map.get("roadName").toString() + map.get("laneName").toString()
                + map.get("doorplateName").toString() + map.get("estateName").toString()
                + mEditText_specialBuild.getText().toString() + mEditText_buildingNo.getText().toString()
                + mEditText_ladder.getText().toString() + mEditText_floor.getText().toString()
                + mEditText_roomNo.getText().toString();

        map.put("address", addressText);

        // When the app's coordinate system is BD-09, the stored coordinates are sent as they are:
        // centerY is the latitude, centerX the longitude, and a zero becomes an empty string.
        if ("bd09ll".equals(AppConfig.CurrentCoor))
        {
            if (latitude == 0)
            {
                map.put("centerY", "");
            }
            else
            {
                map.put("centerY", Double.toString(latitude));
            }
            if (longitude == 0)
            {
                map.put("centerX", "");
            }
            else
            {
                map.put("centerX",Double.toString(longitude));
            }

        }
        else
        {
            // Otherwise the coordinates are converted to WGS-84 into local copies. The fields keep
            // their values, so building this JSON again gives the same result.
            GpsEntity gpsInfo = PositionUtil.bd09_To_Gps84(latitude, longitude);
            double longitude = gpsInfo.getWgLon();
            double latitude = gpsInfo.getWgLat();
            // The zero checks apply to the converted values, so only an exact zero after
            // conversion becomes an empty string.
            if (latitude == 0)
            {
                map.put("centerY", "");
            }
            else
            {
                map.put("centerY", Double.toString(latitude));
            }

            if (longitude == 0)
            {
                map.put("centerX", "");
            }
            else
            {
                map.put("centerX",Double.toString(longitude));
            }

        }

        // The map is returned as a JSON string; onOptionsItemSelected passes it to
        // AddAddressAsyncTask.
        return GSONUtils.objToJson(map);
    }

    /**
     * Saves on a worker thread and tells the handler the outcome. A success message has what set
     * to UPDATE_SUCCESS and no object; any other response sends a blank message, which only
     * dismisses the dialog. An AppException sends nothing.
     */
    private void updateBuilding(final String dataMap)
    {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Message message = Message.obtain();
                    HttpBasicVo vo = AddressDbBLL.saveAddress(dataMap);
                    Log.v("vo", vo.getResponseCode() + "");

                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                    {
                        message.what = AddressAddFrag.UPDATE_SUCCESS;
                        handler.sendMessage(message);
                    }

                    else
                    {
                        handler.sendMessage(message);
                    }

                }
                catch (AppException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order of the calls below matters: rows before the map and titles, spinner lists
        // before any record fills them, and the gallery list before downloaded pictures are
        // appended to it.
        mView = inflater.inflate(R.layout.frag_address_add, container, false);

        citypart = new Citypart();
        // Created before any record loads, because initContentData adds attachment ids to it.
        delList = new ArrayList<String>();

        initView();
        initMap();
        initNameData();
        setInputType();
        initSpinnerContent();
        loadfileupUi(mView);
        // ADD shows the empty form. EDIT and CHANGE set a title and load the record by id, and
        // INFO loads the record together with its attachment query.
        switch (status)
        {
            case STATUS_ADD:
                break;
            case STATUS_EDIT:
                getActivity().setTitle("地址编辑");
                getAddressInfoById();
                break;
            case STATUS_CHANGE:
                getActivity().setTitle("地址变更");
                getAddressInfoById();
                break;
            case STATUS_INFO:
                loadAddressEntity();
                break;

        }
        return mView;
    }

    @Override
    public void onClick(View view)
    {
    }

    /**
     * 获取地址信息
     */
    private void loadAddressEntity()
    {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // On success the data is parsed as a list, and its first element is sent as the message
        // object. A non-success response sends a message with no object, and an AppException sends
        // an empty message; in both cases the handler only dismisses the dialog.
        // mAddressDbDetailVo stays null in this mode, so initContentData loads no attachments.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Message message = Message.obtain();
                    List<AddressCheck> list = new ArrayList<AddressCheck>();
                    // This local shadows the field; the field is only set by the handler on the
                    // main thread.
                    AddressCheck info_address = new AddressCheck();
                    Map map = new HashMap();
                    map.put("id", addressId);
                    HttpBasicVo vo = EvaluateBll.getComDbAndAttaByQueryParam(GSONUtils.objToJson(map),
                            "queryBaseAddressById", "queryBaseAttaById");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                    {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type classOFT = new TypeToken<List<AddressCheck>>()
                        {
                        }.getType();
                        list = gson.fromJson(vo.getData(), classOFT);
                        info_address = list.get(0);
                        message.obj = info_address;
                    }
                    handler.sendMessage(message);

                }
                catch (AppException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void getAddressInfoById()
    {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在加载...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Parses the response as an AddressDbDetailVo and sends it to the handler only when it is
        // not null. A null result, a failed response or an AppException only dismisses the dialog,
        // and the form stays empty.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Message message = Message.obtain();
                    AddressDbDetailVo addressDbDetailVo = new AddressDbDetailVo();
                    HttpBasicVo vo = AddressDbBLL.queryAddressById(addressId);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
                    {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type classOFT = new TypeToken<AddressDbDetailVo>()
                        {
                        }.getType();
                        addressDbDetailVo = gson.fromJson(vo.getData(), classOFT);
                        if (addressDbDetailVo != null)
                        {
                            message.obj = addressDbDetailVo;
                            handler.sendMessage(message);
                        }
                        else
                        {
                            if (mProgressDialog != null)
                            {
                                mProgressDialog.dismiss();
                            }
                        }

                    }
                    else
                    {
                        if (mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                        }
                    }

                }
                catch (AppException e)
                {
                    e.printStackTrace();
                    if (mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                    }
                }
            }
        }.start();
    }

    /**
     * Fills the form from info_address, builds the grid choice from the local grid table, selects
     * the status and places the record's coordinates on the map or starts locating. In EDIT mode
     * it then downloads the existing pictures into the gallery.
     */
    private void initContentData()
    {
        mTextView_address.setText(info_address.getAddress());// 地址
        mEditText_police.setText(info_address.getPolice());// 派出所
        mEditText_community.setText(info_address.getCommunity());// 社区
        mEditText_district.setText(info_address.getDistrict());// 片区
        // This setText fires the grid watcher. With isFirstStateForGrid still true, setSpinner
        // reloads the road and estate lists for the record's grid code.
        mEditText_gridCode.setText(info_address.getGridName());// 网格
        SysGrid grid = SysGridDao.getInstance().getGridByNAME(info_address.getGridName());
        // Looks the grid up by its name in the local grid table, so the record's grid name must
        // exist there.
        mSelectionItem = new SelectionItem(grid.getId(), grid.getName(), grid.getCode(), "");
        mEditText_ladder.setText(info_address.getLadder());// 梯/座
        mEditText_buildingNo.setText(info_address.getBuildingNo());// 幢/栋
        mEditText_specialBuild.setText(info_address.getSpecialBuild());// 特殊建筑物
        mEditText_floor.setText(info_address.getFloor());// 层
        mEditText_address.setText(info_address.getSelf_address());// 自编地址
        String status_address=info_address.getStatus();
        // Status codes may arrive with a decimal part, so the text is cut at the first dot.
        // Example: "1.0" becomes "1".
        if(status_address.contains("."))
        {
            status_address=status_address.substring(0,status_address.indexOf("."));
        }
        UIHelper.setSpinnerSelectionByCode(mSpinner_checkStatus,mCheckStatus_ListItem,status_address);
        SelectionItem item = SysParamDao.getInstance().getParamByCode("address_status",status_address);
        if(item!=null)
        {
            UIHelper.setViewContent(mAddress_edit_checkStatus, item.getName());
        }
        
        
        mEditText_roomNo.setText(info_address.getRoomNo());// 房/卡号
        String checkStatus = info_address.getCheckStatus();
        if (checkStatus.contains("."))
        {
            checkStatus = checkStatus.substring(0, checkStatus.indexOf("."));
        }
        
        // center_x holds the longitude and center_y the latitude. Both are trimmed and parsed, and
        // text that is not a number throws NumberFormatException.
        if (info_address.getCenter_x() != null && info_address.getCenter_y() != null)
        {
            longitude = Double.parseDouble(info_address.getCenter_x().trim());
            latitude = Double.parseDouble(info_address.getCenter_y().trim());
            if ("bd09ll".equals(AppConfig.CurrentCoor))
            {
               // A non-positive value or a point outside China only shows a toast; the map stays
               // where it was but the fields keep the parsed values.
               if(longitude<=0)
                {
                    ToastUtils.showToast(mContext, "定位失败，请重新定位");
                }
               else if(latitude<=0)
               {
                   ToastUtils.showToast(mContext, "定位失败，请重新定位");
               }
               else
                {
                    if (PositionUtil.outOfChina(latitude, longitude))
                    {
                        ToastUtils.showToast(mContext, "定位失败，请重新定位");
                        
                    }
                    else
                    {
                        showLocation(longitude, latitude);
                    }
                    

                }

            }
            else
            {
                if(longitude<=0)
                {
                    ToastUtils.showToast(mContext, "定位失败，请重新定位");
                }
               else if(latitude<=0)
               {
                   ToastUtils.showToast(mContext, "定位失败，请重新定位");
               }
               else
                {
                    if (PositionUtil.outOfChina(latitude, longitude))
                    {
                        ToastUtils.showToast(mContext, "定位失败，请重新定位");
                    }
                       else
                    {
                        // Stored WGS-84 values are converted to GCJ-02 and then to BD-09 for the
                        // map. The results overwrite the fields, and getEditTextData converts them
                        // back when saving.
                        GpsEntity gpsInfo = PositionUtil.gps84_To_Gcj02(longitude, latitude);
                        longitude = gpsInfo.getWgLon();
                        latitude = gpsInfo.getWgLat();
                        gpsInfo = PositionUtil.gcj02_To_Bd09(latitude, longitude);
                        latitude = gpsInfo.getWgLon();
                        longitude = gpsInfo.getWgLat();
                        showLocation(longitude, latitude);
                    }
                    

                }

            }
        }
        else
        {
            // Without stored coordinates the map follows a fresh location fix, and the user is
            // told so.
            getLocation();
            Toast.makeText(mContext, "没有地址信息，自动定位到当前位置", Toast.LENGTH_LONG).show();
        }
        // Attachments load only when a detail object arrived and the mode is not CHANGE, which in
        // practice means EDIT. Each key is an attachment id and each value a relative URL; the
        // file name is the text after the last slash. Example: "a/b/c.jpg" gives "c.jpg".
        if (status != STATUS_CHANGE && mAddressDbDetailVo != null)
        {

            Map<String,String> downUrl=new HashMap();
            downUrl=mAddressDbDetailVo.getDownUrl();
            if (downUrl != null && downUrl.size() > 0)
            {
                mAttachments = new ArrayList<EventFormAttachmentVo>();
                EventFormAttachmentVo attItem;
                for (String key : downUrl.keySet())
                {
                    attItem = new EventFormAttachmentVo();
                    if (downUrl.get(key) != null)
                    {

                        attItem.setId(key);

                        attItem.setUrl(downUrl.get(key));
                        attItem.setFile_name(
                                downUrl.get(key).substring(downUrl.get(key).lastIndexOf("/") + 1, downUrl.get(key).length()));
                        mAttachments.add(attItem);

                    }

                }
                if (mAttachments != null && mAttachments.size() > 0)
                {
                    for (EventFormAttachmentVo attachmentItem : mAttachments)
                    {

                        // Every existing attachment id is queued in delList. A failed download
                        // removes its id again, so an EDIT save asks the server to delete only the
                        // downloaded ones, and the pictures in the gallery are uploaded again.
                        delList.add(attachmentItem.getId());
                        downFile(attachmentItem.getUrl(), attachmentItem.getFile_name());// 下载已上传的图片
                    }

                }

            }
        }

    }

    /**
     * Downloads one stored picture into a gridapp folder on external storage. After a successful
     * download workSucessed adds the saved file to the gallery as a picture. A failure keeps the
     * attachment on the server through keepAttachment.
     */
    private void downFile(final String url, final String filename)
    {
        ProgressLoading diag = new ProgressLoading(mContext, true)
        {
            boolean success_file = false;
            private String respone = filename;
            private String folderPath = "";

            @Override
            protected void working()
            {
                try
                {
                    // The folder path is only set when external storage is mounted; the folder is
                    // created if it does not exist yet.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {

                        folderPath = Environment.getExternalStorageDirectory() + File.separator + "gridapp" + File.separator;
                    }
                    File folder = new File(folderPath);

                    if (!folder.exists())
                    {
                        folder.mkdirs();
                    }
                    // 文件路径
                    Log.d("address:", folderPath);

                    // The download URL is the service download path followed by the relative URL.
                    // workSucessed reads the file back as folderPath plus the name taken from that
                    // URL.
                    success_file = ApiClient.http_getFile((NetInfo.servicedownPath + url), folderPath);

                    // A failed download keeps the original attachment on the server and adds no
                    // item.
                    if (!success_file)
                    {
                        keepAttachment(url);
                    }
                    sendMessage(success_file);

                }
                catch (AppException e)
                {
                    // An AppException also keeps the server's attachment and reports the file as
                    // missing.
                    keepAttachment(url);
                    setMessage("文件不存在");
                    sendMessage(false);
                }

            }

            @Override
            protected void workSucessed()
            {
                GalleryItem item = new GalleryItem();

                // The local path makes uploadFile include this picture in the next upload, which
                // is why delList can ask the server to delete the old copy.
                item.setBitmap(BitmapFactory.decodeFile(folderPath + respone));// 加载路径
                item.setLocalpath(folderPath + respone);
                item.setName("picture");// 名字
                item.setType(GalleryType.PICTURE);
                // The item goes after the add button, and the controller is told to redraw its
                // grid.
                mGirdList.add(item);
                mGalleryRoadPictureCtl.notifyDataSetInvalidated();

            }

        };
        diag.show();

    }

    private void keepAttachment(final String url)
    {
        // Runs on the main thread through the handler. Every attachment whose URL matches has its
        // id removed from delList, so the server keeps it.
        handler.post(new Runnable()
        {
            public void run()
            {
                for (EventFormAttachmentVo attachmentItem : mAttachments)
                {
                    if (url.equals(attachmentItem.getUrl()))
                    {
                        delList.remove(attachmentItem.getId());
                    }
                }
            }
        });
    }

    /**
     * Builds attachment entries from a URL map, reading each file's size from the Content-Length
     * header and marking every file as png. It then queues each entry's id in delList and
     * downloads it through downFile.
     */
    private void downloadFile(final Map<String, String> downUrl)
    {

        ProgressLoading diag = new ProgressLoading(mContext, true)
        {
            @Override
            protected void working()
            {
                if (downUrl != null && downUrl.size() > 0)
                {
                    mAttachments = new ArrayList<EventFormAttachmentVo>();
                    EventFormAttachmentVo attItem;
                    for (String key : downUrl.keySet())
                    {
                        attItem = new EventFormAttachmentVo();

                        if (downUrl.get(key) != null)
                        {

                            attItem.setUrl(downUrl.get(key));
                            float size = 0;
                            HttpURLConnection urlcon = null;
                            try
                            {
                                URL fileUrl = new URL(NetInfo.servicedownPath + downUrl.get(key));
                                urlcon = (HttpURLConnection) fileUrl.openConnection();
                                // getContentLength gives -1 when the server sends no length; if an
                                // exception is thrown the size stays 0.
                                size = urlcon.getContentLength();
                                Log.i("fragment", "图片大小" + size);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Log.i("fragment", "获取图片大小出现异常");
                            }
                            finally
                            {
                                if (urlcon != null)
                                {
                                    urlcon.disconnect();
                                }
                            }

                            // The size is stored as float text, for example "2048.0".
                            attItem.setFile_size(size + "");
                            Log.i("fragment", "图片大小" + size);
                            attItem.setFile_name(
                                    downUrl.get(key).substring(downUrl.get(key).lastIndexOf("/") + 1, downUrl.get(key).length()));
                            attItem.setFile_type("png");
                            mAttachments.add(attItem);

                        }

                    }                   

                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed()
            {
                super.workSucessed();

                if (mAttachments != null && mAttachments.size() > 0)
                {
                    for (EventFormAttachmentVo attachmentItem : mAttachments)
                    {

                        delList.add(attachmentItem.getId());
                        downFile(attachmentItem.getUrl(), attachmentItem.getFile_name());

                    }
                }

            }

        };

        diag.show();

    }

    /**
     * 设置编辑控制
     */
    private void initEditEnable(boolean enabled)
    {

        mEditText_police.setEnabled(enabled);
        mEditText_community.setEnabled(enabled);
        mEditText_district.setEnabled(enabled);
        mEditText_gridCode.setEnabled(enabled);
        mEditText_ladder.setEnabled(enabled);
        mEditText_buildingNo.setEnabled(enabled);
        mEditText_specialBuild.setEnabled(enabled);
        mEditText_floor.setEnabled(enabled);
        mEditText_address.setEnabled(enabled);
        mEditText_roomNo.setEnabled(enabled);
        mSpinner_roadName.setEnabled(enabled);
        mSpinner_doorplateName.setEnabled(enabled);
        mSpinner_estateName.setEnabled(enabled);
        mSpinner_laneName.setEnabled(enabled);
        mSpinner_checkStatus.setEnabled(enabled);

    }

    /**
     * Sets up the picture gallery with the add-picture button as its only item, at most 5 items
     * and 3 columns. It must run before downFile appends pictures to mGirdList.
     */
    private void loadfileupUi(View view)
    {
        mGridView_road_picture = (GridView) view.findViewById(R.id.road_picture);
        mGalleryRoadPictureCtl = new GalleryController(this, mGridView_road_picture);
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);// 类型
        item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add)); // 添加按钮图标
        mGirdList.add(item);
        mGalleryRoadPictureCtl.setGirdList(mGirdList);
        mGalleryRoadPictureCtl.setMaxCount(5); // 上传图片的最大个数
        mGalleryRoadPictureCtl.setNumColumn(3); // 设置每行几列
        mGalleryRoadPictureCtl.startExecute(); // 显示默认图片

    }

    /**
     * Collects the gallery's local pictures into one upload record and starts FileUploadService
     * with it. With no local pictures nothing is started. In ADD and CHANGE modes vo.getData()
     * becomes the relatedId of the upload.
     */
    public void uploadFile(HttpBasicVo vo)// 上传图片
    {
        List<FileUploadVo> listFileInfo = new ArrayList<FileUploadVo>();

        FileUploadVo roadPictureInfo = uploadFile(mGalleryRoadPictureCtl, "上传地址图片", CITYPART_ROAD_PICTURE_IMG,
                vo.getData());
        if (roadPictureInfo != null)
        {
            listFileInfo.add(roadPictureInfo);
        }

        if (listFileInfo.size() == 0)
        {
            return;
        }

        Intent service = new Intent(getActivity(), FileUploadService.class);
        service.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) listFileInfo);
        getActivity().startService(service);

    }

    /**
     * Returns null when there is no controller or no item has a local path, so items without a
     * path, such as the add button, are skipped. Otherwise it packs the paths and a JSON
     * description into a FileUploadVo.
     */
    private FileUploadVo uploadFile(GalleryController galleryCtl, String contextTitle, String otherInfo, String relatedId)
    {
        if (galleryCtl == null)
        {
            return null;
        }
        SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        ArrayList<String> filePahts = new ArrayList<String>();
        List<GalleryItem> girdList = galleryCtl.getGirdList();
        for (int k = 0; k < girdList.size(); k++)
        {
            String filePaht = girdList.get(k).getLocalpath();
            if (!StringUtils.isEmpty(filePaht))
            {
                filePahts.add(filePaht);
            }
        }

        if (filePahts.size() > 0)
        {
            FileUploadVo data = new FileUploadVo();
            Map map = new HashMap();
            map.put("userId", user.getId());
            map.put("id", "");
            map.put("module", "base");
            // ADD and CHANGE link the pictures to the id passed in and use insertAddress. Every
            // other mode uses addressId and updateAddress.
            if (status == STATUS_ADD || status == STATUS_CHANGE)
            {
                map.put("relatedId", relatedId);
                map.put("tableNameDbCode", "insertAddress");
            }
            else
            {
                map.put("relatedId", addressId);
                map.put("tableNameDbCode", "updateAddress");
            }

            // The whole description map is stored as JSON in the id field of the upload record.
            data.setId(GSONUtils.objToJson(map));
            data.setContextTitle(contextTitle);
            data.setCreator("insBaseAtta");
            data.setTableTypeEnum(UploadTableType.COMMDBEX);
            data.setFilePahts(filePahts);
            data.setOtherinfo(otherInfo);
            return data;
        }
        return null;
    }

    // ///////////////////////地图///////////////////////////
    /**
     * 
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        public void onConnectHotSpotMessage(String arg0, int arg1)
        {

        }

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The accuracy circle uses the fix's radius, and the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc)
            {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 18.0f);
                mBaiduMap.animateMapStatus(mapUpdate);
            }
            String address = location.getAddrStr();
            if (address != null)
            {
                Log.i("Test", address);
            }
            else
            {
                Log.i("Test", "error");
            }

            String result = "";
            double latitude = 0;
            double longitude = 0;
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            if (longitude > 0 && latitude > 0)
            {
                result = String.format("纬度:%f 经度:%f", latitude, longitude);
                Log.i("Test", result);
                LatLng point = new LatLng(latitude, longitude);
            }
            // Stopping after the first callback means one getLocation call yields a single fix.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation)
        {
            return;
        }

    }

    /**
     * Turns on the my-location layer at the given point and zooms to two levels below the map's
     * maximum; for example a maximum of 21 gives 19.
     */
    private void showLocation(double longitude, double latitude)
    {
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
        float zoomLevel = mBaiduMap.getMaxZoomLevel();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMyLocationEnabled(true);
        MapStatusUpdate msuu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel - 2);
        mBaiduMap.animateMapStatus(msuu);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only answers from the bind activity count: request 1000 with result 1001. The chosen
        // coordinates are stored in the fields for saving before the overlays are cleared.
        if (requestCode == 1000 && resultCode == 1001)
        {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            int aoi = data.getIntExtra("result", 0);
            mBaiduMap.clear();

            // A marker is drawn and the map zoomed to 17 only when the "result" extra is 2 and the
            // latitude is neither 0 nor -1; otherwise the map is left cleared.
            if (aoi == 2)
            {
                if (latitude != 0 && latitude != -1)
                {
                    LatLng point = new LatLng(latitude, longitude);
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 17.0f);
                    mBaiduMap.animateMapStatus(mapUpdate);
                    MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The map view needs the fragment's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Stops locating, turns the my-location layer off and destroys the map. mMapView becomes
        // null so that any late location callback returns early.
        if (mLocClient != null)
            mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
    
    
    /**
     * Submits the save JSON off the main thread behind a modal dialog. It reports failures with a
     * toast and leaves the screen open; on success it uploads the gallery pictures and finishes
     * the activity with RESULT_OK.
     */
    public class AddAddressAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        
        @Override
        protected HttpBasicVo doInBackground(String... param) {
            HttpBasicVo vo;
            try
            {
                vo = AddressDbBLL.saveAddress(param[0]);
            }
            catch (AppException e)
            {
                e.printStackTrace();
                // An AppException becomes a FAIL response carrying the exception message, so
                // onPostExecute always receives a value.
                vo=new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();

            // Only a FAIL code counts as failure, and its toast is shown only when a description
            // exists. Any other code is treated as success.
            if (vo.getResponseCode() == HttpBasicVo.FAIL)
            {
                if (!StringUtils.isEmpty(vo.getResponseDesc()))
                {
                    ToastUtils.showToast(mContext, "提交失败..."+ vo.getResponseDesc() );
                }
               
            }
            else
            {
                ToastUtils.showToast(mContext, "提交表单成功");
                // Any data in the save response is passed on as the relatedId for pictures in ADD
                // and CHANGE modes.
                uploadFile(vo);// 图片上传
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }

    }

}
