/*
 * Shows a form for creating or editing a fire-safety unit record, in one of three modes: new,
 * online edit, or edit of a locally saved draft. onCreate reads the mode and record id from the
 * fragment arguments. onCreateView builds the form. When editing, onActivityCreated creates the
 * handler and then loads the record on a worker thread, either from the server or from FireUnitDao.
 * That thread posts to the handler, which fills the fields through initContentData. A grid code change reloads
 * the supervisor spinner in the background. Save writes the form to the local database. Submit
 * sends the same JSON to the server, then queues the gallery pictures for FileUploadService.
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewWithDeleteAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.FireUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnit;
import com.mellerex.sqwghapp.entity.foundation.Citypart;
import com.mellerex.sqwghapp.entity.foundation.FireUnitInfo;
import com.mellerex.sqwghapp.entity.foundation.PoliceDistrictCommunity;
import com.mellerex.sqwghapp.entity.policeDistrictItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitTypeSelectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment behind the fire-unit form. The mode in status decides which id, user and attachment
 * keys getEditTextData adds, which record is loaded, and where save and submit send the data.
 */
public class FireUnitAddFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to the upload request as its other-info value, marking the files as unit pictures.
     */
    private static final String FIRE_UNIT_PICTURE_IMG = "FireUnitImage";
    private FireUnit mFireUnitEntity;
    /**
     * Items from the shared event-collect menu: save and submit are shown, and the finish item
     * stays hidden until an online edit has been submitted.
     */
    private MenuItem mAction_submit, mAction_save, mAction_edit;
    private View mView;
    private Context mContext;
    /**
     * Assigned in onActivityCreated on the main thread. Worker threads send it either a loaded
     * FireUnitInfo in msg.obj or an empty message whose what may be UPDATE_SUCCESS.
     */
    private Handler handler;
    /**
     * Row containers from the layout; each one wraps a label set by initNameData and an input
     * widget that initEditText looks up inside it.
     */
    private View mFireUnit_add_name,
            mFireUnit_add_gridCode,
            mFireUnit_add_jianguan,
            mFireUnit_add_unitType,
            mFireUnit_add_unitCode,
            mFireUnit_add_businessLicense,
            mFireUnit_add_address,
            mFireUnit_add_rePsponsibleerson,
            mFireUnit_add_responsibleTel,
            mFireUnit_add_safetyManager,
            mFireUnit_add_managerTel,
            mFireUnit_add_area,
            mFireUnit_add_employeesNum,
            mFireUnit_add_totalFloor,
            mFireUnit_add_is_fire_inspection,
            mFireUnit_add_remarks;
    private EditText mEditText_name,
            mEditText_gridCode,
            mEditText_unitType,
            mEditText_unitCode,
            mEditText_businessLicense,
            mEditText_address,
            mEditText_rePsponsibleerson,
            mEditText_responsibleTel,
            mEditText_safetyManager,
            mEditText_managerTel,
            mEditText_area,
            mEditText_employeesNum,
            mEditText_totalFloor,
            mEditText_remarks;
    /**
     * Supervisor picker, filled from mjianguan_ListItem after each grid change.
     */
    private Spinner mSpinner_jianguan;
    private CheckBox mCheckBox_is_fire_inspection;
    private List<SelectionItem> mIsFireInspection_ListItem;
    /**
     * Supervisor choices; the grid watcher refills it on the main thread, and getEditTextData
     * maps the chosen spinner text back to an id through it.
     */
    private List<SelectionItem> mjianguan_ListItem;
    /**
     * Grid picked in GridSelectDialogEx. It stays null until the user picks one, and
     * getEditTextData then falls back to the loaded record's grid code.
     */
    private SelectionItem mSelectionItem;
    /**
     * Latest server response, shared by updateBuilding's thread, setSpinner and the handler, which
     * passes it to uploadFile after a successful update.
     */
    private HttpPageVo vo;
    private Citypart citypart;
    private ListView lv_atta;

    private LinearLayout photo_Linear, photo_Grid;
    private GridView mGridView_road_picture;
    private GalleryController mGalleryRoadPictureCtl;//上传图片
    /**
     * Picture gallery items. Index 0 is the add tile made in loadfileupUi, and offline-edit
     * pictures are appended after it.
     */
    private List<GalleryItem> grallyAttr = null;
    /**
     * Server attachments shown in lv_atta; both adapters are built over this same list.
     */
    private List<EventFormAttachmentVo> mAttachments = null;
    private EventDetailArrtListViewWithDeleteAdapter mAttaAdapter;
    private EventDetailArrtListViewAdapter mAttaAdapterInfo;
    /**
     * While false, submitting in online-edit mode sends the update.
     */
    private boolean mIsChange = false;

    /**
     * Record loaded for editing, set by the handler. It supplies the fallback grid code and the
     * supervisor preselection.
     */
    private FireUnitInfo info_fireUnit;
    /**
     * One dialog shared by every load and submit; each call replaces it, and the handler or
     * onPostExecute dismisses the current one.
     */
    private ProgressDialog mProgressDialog;
    private String paramJson1 = "";
    /**
     * Maps unit-type codes, stored in unit_type, to the labels shown in mEditText_unitType.
     */
    Map<String, String> unitType = new HashMap<String, String>();

    private static final String ARG_PARAM_FIREUNIT_ID = "FireUnitID";
    private static final String ARG_PARAM_STATUS = "status";
    /**
     * Mode values stored in status. STATUS_ADD is also the default when the fragment has no
     * arguments, because the int field starts at 0.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int STATUS_EDIT_OFFLINE = 3;
    /**
     * Message code sent by updateBuilding's thread when the server accepts an update; its value
     * differs from every mode value.
     */
    public static final int UPDATE_SUCCESS = 2;
    private int status;
    private String fireUnitId;//单位ID

    /**
     * Code of the selected unit type, not its label. It is sent as unit_type and handed to
     * FireUnitTypeSelectActivity as the current choice.
     */
    private String unitTypeString = "";

    /**
     * Packs the mode and record id into the arguments that onCreate unpacks; the id is only read
     * in the edit modes and when uploading.
     */
    public static FireUnitAddFrag newInstance(int buildingStatus, String buildingId) {
        FireUnitAddFrag fragment = new FireUnitAddFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, buildingStatus);
        args.putString(ARG_PARAM_FIREUNIT_ID, buildingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type map is filled before any view exists, so initContentData and onActivityResult
        // can always look up labels.
        super.onCreate(savedInstanceState);
        AppContext appcontext = (AppContext) getActivity().getApplication();
        SysUser user = appcontext.getLoginInfo();
        putUnitType();
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            fireUnitId = getArguments().getString(ARG_PARAM_FIREUNIT_ID);
        }
        mContext = getActivity();
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    // 单位类型
    private void putUnitType() {
        // A code missing from this map gives null, and the type field then shows empty text.
        unitType.put("hotel", "酒店类");
        unitType.put("education", "教育类");
        unitType.put("market", "市场类");
        unitType.put("big_entertainment", "大娱乐场所");
        unitType.put("rental_house", "出租屋");
        unitType.put("other", "其他");
        unitType.put("workshop", "小作坊");
        unitType.put("stall", "小档口");
        unitType.put("small_entertainment", "小娱乐场所");
        unitType.put("work_site", "工地类");
        unitType.put("health", "卫生类");
        unitType.put("fire_key_unit", "消防重点单位");
        unitType.put("factory", "工厂企业");
        unitType.put("fifteen_kinds", "十五类场所");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_event_collect_frag, menu);
        mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
        mAction_save = menu.findItem(R.id.menu_event_collect_save);
        mAction_edit = menu.findItem(R.id.menu_event_collect_finish);
        mAction_edit.setVisible(false);
    }

    /**
     * Both actions validate first with judgeData; a failing field gets its error and focus, and
     * the item handling stops there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_event_collect_save:
                if (!judgeData()) {
                    return false;
                }
                // 保存到本地数据库
                FireUnit info = FireUnitInfo.voToEntity((FireUnitInfo) GSONUtils.fromJson(getEditTextData(), FireUnitInfo.class));
                List<GalleryItem> girdList = mGalleryRoadPictureCtl.getGirdList();
                String picPaths = "";
                if (girdList != null && girdList.size() > 0) {
                    // Joins every gallery path followed by a comma, so two pictures "a.jpg" and
                    // "b.jpg" give "a.jpg,b.jpg,". An item with a null path adds the text "null",
                    // which is the key initContentData skips when it reloads offline pictures.
                    for (int i = 0; i < girdList.size(); i++) {
                        picPaths += girdList.get(i).getLocalpath();
                        picPaths += ",";
                    }
                }
                info.setAttrPaths(picPaths.substring(0, picPaths.length()));
                // Only new and offline-draft records touch the database here; in online-edit mode
                // nothing is written, but the activity still closes with result 1004.
                if (status == STATUS_ADD) {
                    FireUnitDao.getInstance().addFireUnit(info);
                    ToastUtils.showToast(mContext, "保存成功");
                } else if (status == STATUS_EDIT_OFFLINE) {
                    FireUnitDao.getInstance().updateFireUnit(info);
                    ToastUtils.showToast(mContext, "修改成功");
                }
                getActivity().setResult(1004);
                getActivity().finish();
                break;
            case R.id.menu_event_collect_submit:
                if (!judgeData()) {
                    return false;
                }
                // New records and offline drafts are both sent through the insert call, so a draft
                // becomes a new server record.
                if (status == STATUS_ADD || status == STATUS_EDIT_OFFLINE) {
                    String content = getEditTextData();
                    new AddFireUnitAsyncTask().execute(content);
                } else if (status == STATUS_EDIT) {
                    // In online-edit mode the update runs on its own thread, and the menu switches
                    // to the finish item at once, without waiting for the reply.
                    if (!mIsChange) {
                        updateBuilding(getEditTextData());
                    }
                    mAction_save.setVisible(false);
                    mAction_edit.setVisible(true);
                    setNessaryInvisible();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a non-cancelable dialog, then sends the form JSON to the updateFireUnit call off the
     * UI thread. A zero response code sends UPDATE_SUCCESS. Any other code sends an empty message
     * (what 0), which only dismisses the dialog.
     */
    private void updateBuilding(String queryParam) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    vo = EvaluateBll.updateDataByQueryParam(queryParam, "updateFireUnit");
                    Log.v("vo", "" + vo.getResponseCode());
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = UPDATE_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

            ;
        }.start();
    }

    /**
     * The order matters: the rows must be found before labels and inputs are set, and the
     * supervisor list must exist before any grid text change runs setSpinner. The gallery must
     * also be built before initContentData appends offline pictures to it, which is why loading
     * starts in onActivityCreated, once the handler exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_fireunit_add, container, false);
        citypart = new Citypart();
        initView();
        initNameData();

        setInputType();
        initSpinnerContent();
        loadfileupUi(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created without a Looper argument on the main thread, so every message is handled on the
        // UI thread. A message carrying an object fills the form. An empty UPDATE_SUCCESS message
        // starts the picture upload with vo's data and closes the activity.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    info_fireUnit = (FireUnitInfo) msg.obj;
                    if (info_fireUnit != null)
                        initContentData();
                } else {
                    if (msg.what == UPDATE_SUCCESS) {
                        uploadFile(vo);
                        ToastUtils.showToast(mContext, "修改成功");
                        getActivity().setResult(1004);
                        getActivity().finish();
                    }
                }

                mProgressDialog.dismiss();

            }
        };

        // The grid field is not focusable, so a tap opens the grid picker instead. The field is
        // disabled while the dialog is open so repeated taps cannot stack dialogs. The dialog
        // starts at the last picked grid, or at the user's organisation grid when none was picked.
        mEditText_gridCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText_gridCode.setEnabled(false);
                AppContext appcontext = (AppContext) getActivity().getApplication();
                String orgId = appcontext.getOrgGridCode();
                String id = orgId;
                if (mSelectionItem == null) {

                } else {
                    id = mSelectionItem.getCode();
                }
                new GridSelectDialogEx(getActivity(), orgId, id).setDialogOnClick(new EsDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(Object v, int witch) {
                        // Button 0 returns the chosen SelectionItem and -1 means cancel; both
                        // re-enable the field, while any other value leaves it disabled.
                        if (witch == 0) {
                            mSelectionItem = (SelectionItem) v;
                            mEditText_gridCode.setText(mSelectionItem.getName());
                            mEditText_gridCode.setError(null);
                            mEditText_gridCode.setEnabled(true);
                        } else if (witch == -1) {
                            mEditText_gridCode.setEnabled(true);
                        }
                    }
                }).show();
            }
        });

        // Runs on every text change, including the setText in initContentData, so loading a record
        // also loads its supervisors. The handler field is created on the main thread, so the
        // posted runnable updates the spinner on the UI thread.
        mEditText_gridCode.addTextChangedListener(new TextWatcher() {
            PoliceDistrictCommunity temp;
            Handler handler = new Handler();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                new Thread() {
                    @Override
                    public void run() {
                        // Gives the worker thread a Looper before setSpinner runs on it.
                        Looper.prepare();
                        final List<SelectionItem> items = new ArrayList<SelectionItem>();
                        try {

                            setSpinner(items);
                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                mjianguan_ListItem.clear();
                                mjianguan_ListItem.addAll(items);
                                UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_jianguan, mjianguan_ListItem, mContext,
                                        false);
                                // When editing, the supervisor saved on the record is selected
                                // again after the list refreshes, matched by its police_district
                                // id.
                                if ((status == STATUS_EDIT || status == STATUS_EDIT_OFFLINE) && info_fireUnit != null
                                        && info_fireUnit.getPolice_district() != null)
                                    UIHelper.setSpinnerSelectionById(mSpinner_jianguan, mjianguan_ListItem,
                                            info_fireUnit.getPolice_district());
                            }
                        });
                    }
                }.start();
            }
        });

        /**
         * 单位类型处理
         */
        mEditText_unitType.setOnClickListener(new View.OnClickListener() {

            // Opens the type selector with the current code, and onActivityResult applies the
            // returned code.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FireUnitTypeSelectActivity.class);
                intent.putExtra("unitType", unitTypeString);
                startActivityForResult(intent, 1004);

            }
        });

        // Checks the manager phone on every keystroke and marks the field until the text matches
        // UIHelper.isTeleNO; judgeData repeats the same check before saving.
        mEditText_managerTel.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!UIHelper.isTeleNO(s.toString())) {
                    mEditText_managerTel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-65610010;手机：13801078182");
                    mEditText_managerTel.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same per-keystroke phone check for the responsible person's number.
        mEditText_responsibleTel.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!UIHelper.isTeleNO(s.toString())) {
                    mEditText_responsibleTel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-65610010;手机：13801078182");
                    mEditText_responsibleTel.requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        switch (status) {
            case STATUS_EDIT:
                loadAddressEntity();
                break;
            case STATUS_EDIT_OFFLINE:
                loadOfflineEntity();
                break;
        }
    }

    /**
     * Called on a worker thread and fills items; the grid watcher copies them into
     * mjianguan_ListItem on the main thread. New records query by the grid picked in the dialog;
     * both edit modes query by the picked grid, or by the loaded record's grid code until one is
     * picked. When the response code is not 0 or the query throws, items stay empty.
     */
    private void setSpinner(List<SelectionItem> items) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        if (status == 0)
            params.put("gridCode", mSelectionItem.getCode());
        else if (status == STATUS_EDIT || status == STATUS_EDIT_OFFLINE)
            params.put("gridCode", mSelectionItem != null ? mSelectionItem.getCode() : info_fireUnit.getGrid_code());
        // The query is a one-key JSON object such as {"gridCode":"G1"}.
        paramJson1 = GSONUtils.objToJson(params);
        vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryPoliceDistrictByCode");
        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
            List<policeDistrictItem> list;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Type type = new TypeToken<List<policeDistrictItem>>() {
            }.getType();
            list = gson.fromJson(vo.getData(), type);
            for (int i = 0; i < list.size(); i++) {
                // Each supervisor becomes a SelectionItem with its id as id and charge_person as
                // display name, keeping the server's order.
                items.add(i, new SelectionItem(list.get(i).getId(), list.get(i).getCharge_person(), ""));
            }
        }
    }

    /**
     * Finds each row before initEditText searches inside it. The unit code row is read-only and
     * appears only in online-edit mode (status 1).
     */
    private void initView() {
        mFireUnit_add_name = mView.findViewById(R.id.frag_fireUnit_add_name);
        mFireUnit_add_gridCode = mView.findViewById(R.id.frag_fireunit_add_gridCode);
        mFireUnit_add_jianguan = mView.findViewById(R.id.frag_fireunit_add_jianguan);
        mFireUnit_add_unitType = mView.findViewById(R.id.frag_fireunit_add_unitType);
        mFireUnit_add_unitCode = mView.findViewById(R.id.frag_fireunit_add_unitCode);
        mFireUnit_add_unitCode.setEnabled(false);
        if (status != 1) {
            mFireUnit_add_unitCode.setVisibility(View.GONE);
        }
        mFireUnit_add_businessLicense = mView.findViewById(R.id.frag_fireunit_add_businessLicense);
        mFireUnit_add_address = mView.findViewById(R.id.frag_fireunit_add_address);
        mFireUnit_add_rePsponsibleerson = mView.findViewById(R.id.frag_fireunit_add_rePsponsibleerson);
        mFireUnit_add_responsibleTel = mView.findViewById(R.id.frag_fireunit_add_responsibleTel);
        mFireUnit_add_safetyManager = mView.findViewById(R.id.frag_fireunit_add_safetyManager);
        mFireUnit_add_managerTel = mView.findViewById(R.id.frag_fireunit_add_managerTel);
        mFireUnit_add_area = mView.findViewById(R.id.frag_fireunit_add_area);
        mFireUnit_add_employeesNum = mView.findViewById(R.id.frag_fireunit_add_employeesNum);
        mFireUnit_add_totalFloor = mView.findViewById(R.id.frag_fireunit_add_totalFloor);
        mFireUnit_add_is_fire_inspection = mView.findViewById(R.id.frag_fireunit_add_is_fire_inspection);
        mFireUnit_add_remarks = mView.findViewById(R.id.frag_fireunit_add_remarks);

        lv_atta = (ListView) mView.findViewById(R.id.frag_check_detail_info_lv_atta);
        photo_Linear = (LinearLayout) mView.findViewById(R.id.photo_linearlayout);
        photo_Grid = (LinearLayout) mView.findViewById(R.id.photo_grid);

        initEditText();
        setNessaryInvisible();
    }

    /**
     * Builds both attachment adapters once, on the first non-empty list, and only attaches the one
     * with delete support. Later calls just refresh it. Nothing happens while the list is null or
     * empty.
     */
    private void setAttrLs() {
        if (mAttachments != null && mAttachments.size() > 0) {
            if (mAttaAdapter != null) {
                mAttaAdapter.notifyDataSetChanged();
            } else {
                mAttaAdapter = new EventDetailArrtListViewWithDeleteAdapter(mContext, mAttachments);
                mAttaAdapterInfo = new EventDetailArrtListViewAdapter(mContext, mAttachments);
                lv_atta.setAdapter(mAttaAdapter);
                // Sets the list's height to all of its rows, so every attachment shows at once
                // without the list scrolling.
                new Utility().setListViewHeightBasedOnChildren(lv_atta);
            }
        }
    }

    /**
     * Hides the required-field mark on the rows judgeData never checks; the menu handler calls it
     * again after an online edit is submitted.
     */
    private void setNessaryInvisible() {
        UIHelper.setViewSignInvisible(mFireUnit_add_jianguan);
        UIHelper.setViewSignInvisible(mFireUnit_add_unitType);
        UIHelper.setViewSignInvisible(mFireUnit_add_unitCode);
        UIHelper.setViewSignInvisible(mFireUnit_add_businessLicense);
        UIHelper.setViewSignInvisible(mFireUnit_add_remarks);
    }

    private class Utility {
        /**
         * Measures every row with unspecified size limits, then sets the height to the sum of the
         * rows plus the dividers between them. For example, three 60px rows with a 2px divider
         * give 180 + 2 × 2 = 184px. An adapter with no rows would subtract one divider, but
         * setAttrLs only calls this for a non-empty list.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Grid and type fields are made non-focusable and drawn with an arrow, so they act as pickers
     * through their click listeners. Area, employee count and floor count use the EditText nested
     * inside a number-choice widget rather than item_content.
     */
    private void initEditText() {
        mEditText_name = (EditText) mFireUnit_add_name.findViewById(R.id.item_content);
        mEditText_gridCode = (EditText) mFireUnit_add_gridCode.findViewById(R.id.item_content);
        mEditText_gridCode.setHint("请选择");
        mEditText_gridCode.setFocusable(false);
        mEditText_gridCode.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_unitType = (EditText) mFireUnit_add_unitType.findViewById(R.id.item_content);
        mEditText_unitType.setHint("请选择");
        mEditText_unitType.setFocusable(false);
        mEditText_unitType.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_unitCode = (EditText) mFireUnit_add_unitCode.findViewById(R.id.item_content);
        mEditText_businessLicense = (EditText) mFireUnit_add_businessLicense.findViewById(R.id.item_content);
        mEditText_address = (EditText) mFireUnit_add_address.findViewById(R.id.item_content);
        mEditText_rePsponsibleerson = (EditText) mFireUnit_add_rePsponsibleerson.findViewById(R.id.item_content);
        mEditText_responsibleTel = (EditText) mFireUnit_add_responsibleTel.findViewById(R.id.item_content);
        mEditText_safetyManager = (EditText) mFireUnit_add_safetyManager.findViewById(R.id.item_content);
        mEditText_managerTel = (EditText) mFireUnit_add_managerTel.findViewById(R.id.item_content);
        View areaView = mFireUnit_add_area.findViewById(R.id.item_widgetnumchoice);
        mEditText_area = (EditText) areaView.findViewById(R.id.num_edittext);
        View employeesNumview = mFireUnit_add_employeesNum.findViewById(R.id.item_widgetnumchoice);
        mEditText_employeesNum = (EditText) employeesNumview.findViewById(R.id.num_edittext);
        View totalFloorView = mFireUnit_add_totalFloor.findViewById(R.id.item_widgetnumchoice);
        mEditText_totalFloor = (EditText) totalFloorView.findViewById(R.id.num_edittext);

        mEditText_remarks = (EditText) mFireUnit_add_remarks.findViewById(R.id.item_content);

        mSpinner_jianguan = (Spinner) mFireUnit_add_jianguan.findViewById(R.id.item_spinner);
        mCheckBox_is_fire_inspection =
                (CheckBox) mFireUnit_add_is_fire_inspection.findViewById(R.id.item_singlecheck);

        // The attachment area is shown only when editing a server record.
        if (status == STATUS_EDIT)
            photo_Linear.setVisibility(View.VISIBLE);

    }

    private void initNameData() {
        UIHelper.setViewNameConfig(mFireUnit_add_name, "单位名称");
        UIHelper.setViewNameConfig(mFireUnit_add_gridCode, "所属网格");
        UIHelper.setViewNameConfig(mFireUnit_add_jianguan, "监管人员");
        UIHelper.setViewNameConfig(mFireUnit_add_unitType, "单位类型");
        UIHelper.setViewNameConfig(mFireUnit_add_unitCode, "单位编号");
        UIHelper.setViewNameConfig(mFireUnit_add_businessLicense, "营业执照");
        UIHelper.setViewNameConfig(mFireUnit_add_address, "单位地址");
        UIHelper.setViewNameConfig(mFireUnit_add_rePsponsibleerson, "消防安全责任人");
        UIHelper.setViewNameConfig(mFireUnit_add_responsibleTel, "责任人电话");
        UIHelper.setViewNameConfig(mFireUnit_add_safetyManager, "消防安全管理员");
        UIHelper.setViewNameConfig(mFireUnit_add_managerTel, "管理员电话");
        UIHelper.setViewNameConfig(mFireUnit_add_area, "建筑面积");
        UIHelper.setViewNameConfig(mFireUnit_add_employeesNum, "员工数量");
        UIHelper.setViewNameConfig(mFireUnit_add_totalFloor, "建筑物层数");
        UIHelper.setViewNameConfig(mFireUnit_add_is_fire_inspection, "是否经过消防验收");
        UIHelper.setViewNameConfig(mFireUnit_add_remarks, "备注");
    }

    private void setInputType() {
        mEditText_managerTel.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditText_responsibleTel.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void initSpinnerContent() {
        mjianguan_ListItem = new ArrayList<SelectionItem>();
    }

    /**
     * Checks the required fields in screen order and stops at the first problem, marking that
     * field and focusing it. For both phones the empty check comes before the format check, so
     * each failure shows its own message.
     */
    public boolean judgeData() {
        if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
            mEditText_name.setError("单位名称不能为空");
            mEditText_name.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_gridCode.getText().toString())) {
            mEditText_gridCode.setError("所属网格不能为空");
            mEditText_gridCode.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_address.getText().toString())) {
            mEditText_address.setError("单位地址不能为空");
            mEditText_address.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_rePsponsibleerson.getText().toString())) {
            mEditText_rePsponsibleerson.setError("消防安全负责人不能为空");
            mEditText_rePsponsibleerson.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_responsibleTel.getText().toString())) {
            mEditText_responsibleTel.setError("消防安全负责人电话不能为空");
            mEditText_responsibleTel.requestFocus();
            return false;
        }
        if (!UIHelper.isTeleNO(mEditText_responsibleTel.getText().toString())) {
            mEditText_responsibleTel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-65610010;手机：13801078182");
            mEditText_responsibleTel.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_safetyManager.getText().toString())) {
            mEditText_safetyManager.setError("消防安全管理人不能为空");
            mEditText_safetyManager.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_managerTel.getText().toString())) {
            mEditText_managerTel.setError("消防安全管理人电话不能为空");
            mEditText_managerTel.requestFocus();
            return false;
        }
        if (!UIHelper.isTeleNO(mEditText_managerTel.getText().toString())) {
            mEditText_managerTel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-65610010;手机：13801078182");
            mEditText_managerTel.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_area.getText().toString())) {
            mEditText_area.setError("建筑面积不能为空");
            mEditText_area.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_employeesNum.getText().toString())) {
            mEditText_employeesNum.setError("员工数量不能为空");
            mEditText_employeesNum.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(mEditText_totalFloor.getText().toString())) {
            mEditText_totalFloor.setError("建筑物层数不能为空");
            mEditText_totalFloor.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds a flat map of strings and serialises it to JSON. New records get a fresh UUID and a
     * creator. Online edits add the ids of attachments deleted in the adapter, plus the call code
     * for deleting them. Offline edits keep the draft's id. Number fields are sent exactly as
     * typed.
     */
    public String getEditTextData() {
        Map<String, String> params = new HashMap<String, String>();

        AppContext appcontext = (AppContext) getActivity().getApplication();
        SysUser user = appcontext.getLoginInfo();

        switch (status) {
            case STATUS_ADD:
                params.put("creator", user.getId());
                params.put("id", UUIDUtil.getUUID());
                params.put("unit_code", mEditText_unitCode.getText().toString());
                break;
            case STATUS_EDIT:
                params.put("update_user", user.getId());
                params.put("id", fireUnitId);
                params.put("userId", user.getId());
                // getFileIdString ends with a separator, which is cut off: "a,b," becomes "a,b". A
                // string of one character or less, or no adapter, sends "".
                params.put("delAttaIds", mAttaAdapter != null && mAttaAdapter.getFileIdString().length() > 1
                        ? mAttaAdapter.getFileIdString().substring(0, mAttaAdapter.getFileIdString().length()-1) : "");
                params.put("delAttaCode", "deleteFireAttaByIds");
                break;
            case STATUS_EDIT_OFFLINE:
                params.put("update_user", user.getId());
                params.put("id", fireUnitId);
                params.put("userId", user.getId());
                break;
        }
        params.put("name", mEditText_name.getText().toString());

        // judgeData requires grid text, and in add mode that text only comes from the picker, so
        // in edit mode with no new pick the loaded record's code is used.
        if (mSelectionItem == null) {
            params.put("grid_code", info_fireUnit.getGrid_code());
        } else {
            params.put("grid_code", mSelectionItem.getCode());

        }
        // Finds the id of the first supervisor whose name equals the spinner's text. The "请选择"
        // placeholder, or no match, sends an empty id; with no spinner selection the key is left
        // out.
        if (mSpinner_jianguan.getSelectedItem() != null) {
            int i = 0;
            String id = "";
            for (i = 0; i < mjianguan_ListItem.size(); i++) {
                if (mjianguan_ListItem.get(i).getName().equals(mSpinner_jianguan.getSelectedItem().toString())) {
                    id = mjianguan_ListItem.get(i).getId();
                    break;
                }
            }
            params.put("police_district", mSpinner_jianguan.getSelectedItem().toString().equals("请选择") ? "" : id);
        }

        params.put("unit_type", unitTypeString);
        params.put("business_license", mEditText_businessLicense.getText().toString());
        params.put("address", mEditText_address.getText().toString());
        params.put("responsible_person", mEditText_rePsponsibleerson.getText().toString());
        params.put("responsible_tel", mEditText_responsibleTel.getText().toString());
        params.put("safety_manager", mEditText_safetyManager.getText().toString());
        params.put("manager_tel", mEditText_managerTel.getText().toString());
        params.put("area", mEditText_area.getText().toString());
        params.put("employees_num", mEditText_employeesNum.getText().toString());
        params.put("total_floor", mEditText_totalFloor.getText().toString());
        // The checkbox is sent as "1" or "0", the same values initContentData reads back.
        params.put("is_fire_inspection", mCheckBox_is_fire_inspection.isChecked() ? "1" : "0");
        params.put("remarks", mEditText_remarks.getText().toString());

        return GSONUtils.objToJson(params);
    }

    /**
     * 加载数据
     */
    private void loadAddressEntity() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    List<FireUnitInfo> list = new ArrayList<>();
                    FireUnitInfo entity = new FireUnitInfo();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", fireUnitId);
                    String queryParam = GSONUtils.objToJson(params);
                    HttpBasicVo vo = EvaluateBll.getComDbAndAttaByQueryParam(queryParam, "queryFireUnitById", "qryFireAttaById");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type type = new TypeToken<List<FireUnitInfo>>() {
                        }.getType();
                        list = gson.fromJson(vo.getData(), type);
                        if (list != null && !list.isEmpty())
                            msg.obj = list.get(0);
                    }
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

            ;
        }.start();
    }

    /**
     * 加载离线数据
     */
    private void loadOfflineEntity() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                FireUnit fireUnit = FireUnitDao.getInstance().getFireUnitByID(fireUnitId);
                FireUnitInfo fireUnitInfo = FireUnitInfo.fromEntity(fireUnit);
                if (fireUnitInfo != null) {
                    msg.obj = fireUnitInfo;
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    // 显示数据
    private void initContentData() {
        mEditText_name.setText(info_fireUnit.getName());
        mEditText_gridCode.setText(info_fireUnit.getCommunity());
        unitTypeString = info_fireUnit.getUnit_type();
        mEditText_unitType.setText(unitType.get(unitTypeString));
        mEditText_unitCode.setText(info_fireUnit.getUnit_code());
        mEditText_businessLicense.setText(info_fireUnit.getBusiness_license());
        mEditText_address.setText(info_fireUnit.getAddress());
        mEditText_rePsponsibleerson.setText(info_fireUnit.getResponsible_person());
        mEditText_responsibleTel.setText(info_fireUnit.getResponsible_tel());
        mEditText_safetyManager.setText(info_fireUnit.getSafety_manager());
        mEditText_managerTel.setText(info_fireUnit.getManager_tel());

        // Numbers arrive as text and are shown as whole numbers: "120.5" becomes "120", and a
        // missing value becomes "0".
        Double area = Double.parseDouble(info_fireUnit.getArea() == null ? "0" : info_fireUnit.getArea());
        mEditText_area.setText(area.intValue() + "");

        Double employees_num =
                Double.parseDouble(info_fireUnit.getEmployees_num() == null ? "0" : info_fireUnit.getEmployees_num());
        mEditText_employeesNum.setText(employees_num.intValue() + "");

        Double total_floor =
                Double.parseDouble(info_fireUnit.getTotal_floor() == null ? "0" : info_fireUnit.getTotal_floor());
        mEditText_totalFloor.setText(total_floor.intValue() + "");

        mEditText_remarks.setText(info_fireUnit.getRemarks());
        // The checkbox keeps its default when the record has no value; only "1" checks it.
        if (!StringUtils.isEmpty(info_fireUnit.getIs_fire_inspection())) {
            mCheckBox_is_fire_inspection.setChecked(info_fireUnit.getIs_fire_inspection().equals("1") ? true : false);
        }

        // 加载图片及其附件
        Map<String, String> attas = info_fireUnit.getAtta();
        // Attachment map entries are id to URL. The file name is the text after the last slash, so
        // "dir/photo.png" gives "photo.png". Every entry is labelled png, and empty URLs are
        // skipped.
        if (attas != null && attas.size() > 0) {
            this.mAttachments = new ArrayList<EventFormAttachmentVo>();
            for (String key : attas.keySet()) {
                EventFormAttachmentVo vo = new EventFormAttachmentVo();
                if (attas.get(key) != null && !StringUtils.isEmpty(attas.get(key))) {
                    vo.setUrl(attas.get(key));
                    vo.setFile_name(
                            attas.get(key).substring(attas.get(key).lastIndexOf("/") + 1, attas.get(key).length()));
                    vo.setFile_type("png");
                    vo.setId(key);
                    mAttachments.add(vo);
                }
            }
            setAttrLs();
        }
        // For offline drafts the attachment keys are local file paths. They are decoded into
        // bitmaps and appended after the add tile; the key "null" is skipped.
        if (status == STATUS_EDIT_OFFLINE) {
            Map<String, String> attachments = info_fireUnit.getAtta();
            if (attachments != null && attachments.size() > 0) {
                for (String key : attachments.keySet()) {
                    GalleryItem galleryAdapter = new GalleryItem();
                    if (!key.equals("null")) {
                        galleryAdapter.setBitmap(BitmapFactory.decodeFile(key));
                        galleryAdapter.setLocalpath(key);
                        galleryAdapter.setName("picture");
                        galleryAdapter.setType(GalleryType.PICTURE);
                        grallyAttr.add(galleryAdapter);
                    }
                }
            }
            mGalleryRoadPictureCtl.setGirdList(grallyAttr);
            mGalleryRoadPictureCtl.setMaxCount(5);
            mGalleryRoadPictureCtl.setNumColumn(3);
            mGalleryRoadPictureCtl.notifyDataSetInvalidated();
        }

    }

    /**
     * 加载上传图片的UI
     */
    private void loadfileupUi(View view) {
        mGridView_road_picture = (GridView) view.findViewById(R.id.road_picture);
        mGalleryRoadPictureCtl = new GalleryController(FireUnitAddFrag.this, mGridView_road_picture);
        grallyAttr = new ArrayList<GalleryItem>();
        GalleryItem galleryAdapter = new GalleryItem();
        galleryAdapter.setType(GalleryType.PICTUREADD);
        galleryAdapter.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add));
        grallyAttr.add(galleryAdapter);
        mGalleryRoadPictureCtl.setGirdList(grallyAttr);
        mGalleryRoadPictureCtl.setMaxCount(5);
        mGalleryRoadPictureCtl.setNumColumn(3);
        mGalleryRoadPictureCtl.startExecute();
    }

    /**
     * 通过上传服务上传单位的附件图片
     */
    public void uploadFile(HttpBasicVo vo) {
        ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
        FileUploadVo fileVo = uploadFile(mGalleryRoadPictureCtl, "上传地址图片", FIRE_UNIT_PICTURE_IMG, vo.getData());
        if (fileVo != null)
            fileVos.add(fileVo);
        if (fileVos.size() == 0)
            return;

        Intent uploadIntent = new Intent(getActivity(), FileUploadService.class);
        // 设置需要上传的文件
        uploadIntent.putParcelableArrayListExtra("fileInfoVo", fileVos);
        // 启动上传服务
        getActivity().startService(uploadIntent);
    }

    /**
     * @param controller 图片控件
     * @param titile     上传标题
     * @param otherInfo  附件类别
     * @param key        单据表主键
     * @return 无待上传图片时返回null
     */
    private FileUploadVo uploadFile(GalleryController controller, String titile, String otherInfo, String key) {
        if (controller == null)
            return null;
        AppContext appcontext = (AppContext) getActivity().getApplication();
        SysUser user = appcontext.getLoginInfo();
        ArrayList<String> filePaths = new ArrayList<String>();
        List<GalleryItem> items = controller.getGirdList();
        for (int i = 0; i < items.size(); i++) {
            String localpath = items.get(i).getLocalpath();
            if (!StringUtils.isEmpty(localpath))
                filePaths.add(localpath);
        }
        if (filePaths.size() > 0) {
            FileUploadVo vo = new FileUploadVo();
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("userId", user.getId());
            queryParams.put("id", UUIDUtil.getUUID());
            queryParams.put("module", "base"); // 单位基本资料

            if (status == STATUS_ADD) {
                queryParams.put("relatedId", key);
                queryParams.put("tableNameDbCode", "insertFireUnit");
            } else {
                queryParams.put("relatedId", fireUnitId);
                queryParams.put("tableNameDbCode", "updateFireUnit");
            }
            vo.setId(GSONUtils.objToJson(queryParams));
            vo.setContextTitle(titile);
            vo.setCreator("insFireAtta");
            vo.setTableTypeEnum(UploadTableType.COMMDBEX);
            vo.setFilePahts(filePaths);
            vo.setOtherinfo(otherInfo);
            return vo;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 单位类型赋值处理
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            String selectedName = data.getStringExtra("selectedName");
            unitTypeString = selectedName;
            mEditText_unitType.setText(unitType.get(unitTypeString));
        }
    }

    /**
     * 提交表单线程
     */
    public class AddFireUnitAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo;
            // An AppException becomes a response with code 1 and the exception message, so
            // onPostExecute always gets a result.
            try {
                List<String> dbcodes = new ArrayList<String>();
                dbcodes.add("insertFireUnit");
                String dbcodesJson = GSONUtils.objToJson(dbcodes);
                vo = EvaluateBll.insertData(params[0], "insertFireUnit",
                        ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // Only code 1 is treated as failure, and the form stays open so it can be submitted
            // again. On success an offline draft is deleted from the local database, the
            // activity's result is set to OK, the pictures are queued against the response data,
            // and the activity closes.
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                /**
                 * 若是离线模式的表单提交,成功后清除
                 */
                if (status == STATUS_EDIT_OFFLINE) {
                    FireUnitDao.getInstance().delById(fireUnitId);
                }
                getActivity().setResult(Activity.RESULT_OK);
                //提交单位附件信息
                uploadFile(result);
                getActivity().finish();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }
}
