/*
 * Collects and submits a recurrent-population record through four form fragments (base, living,
 * work, marital) shown in a swipeable pager, with a tab header row and a sliding cursor that
 * follows the swipe. On start the `state` extra decides whether an existing record is loaded by
 * id, a temporary record is looked up by ID card number, or a house is prefilled. Lookups run on
 * plain threads and post their result to `handler`, which pushes the record into every fragment
 * and may switch `state`. On submit each fragment is validated, their field maps are merged into
 * `paramMap`, and `state` picks the list of operation names sent with it through
 * `AddRecurrentAsyncTask`. A second flow picks or captures a head image, crops it to `headImgPath`
 * and uploads it, keeping the returned attachment data for the save.
 */
package com.mellerex.sqwghapp.ui.activity.recurrentPopulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.RecurrentPopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationAddBaseFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationAddLivingFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationAddMaritalFrag;
import com.mellerex.sqwghapp.ui.fragment.recurrentPopulation.RecurrentPopulationAddWorkFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for tab clicks and pager events; the `state` field drives both the load
 * started in `init` and the branch taken on submit.
 */
public class RecurrentPopulationAddActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener
{
    /**
     * Values held in `state`. `STATE_ADD_HOUSE` is turned into `STATE_ADD` in `init` after the
     * house is prefilled, `STATE_ADD_EDIT` is set by `setRecurrent`, and the two landlord states
     * are set by `handler` from the lookup's type.
     */
    public static final int STATE_ADD = 0;
    public static final int STATE_EDIT = 1;
    public static final int STATE_ADD_EDIT = 2;
    public static final int STATE_ADD_HOUSE = 3;
    public static final int STATE_ADD_LANDLORD = 4;
    public static final int STATE_EDIT_LANDLORD = 5;
    /**
     * These three ids are regenerated on every `onCreate` and, being static, are shared by every
     * instance; submit uses them as id, recordId, relatedId and registerId, and `handler` may
     * replace `registerId` with an id from a loaded record.
     */
    public static String brpId;
    public static String UUID;
    public static String registerId;
    private TextView mTab_head_popu_base_info;
    private TextView mTab_head_popu_living_info;
    private TextView mTab_head_popu_marital_info;
    private TextView mTab_head_popu_work_info;
    private DetailInfoViewPager mVpager;
    private ImageView mCursor_popu_detail_info;
    /**
     * Holds a quarter of the screen width, which is the width of one tab and of the cursor.
     */
    private int mScreen1_2;
    /**
     * Index of the selected page; it starts at 0 and only `onPageSelected` changes it.
     */
    private int mCurrentPage;
    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter adapter;
    private RecurrentPopulationAddLivingFrag mRecurrentLivingFrag;
    private RecurrentPopulationAddWorkFrag mRecurrentWorkFrag;
    private RecurrentPopulationAddMaritalFrag mRecurrentMartialFrag;
    private RecurrentPopulationAddBaseFrag mRecurrentBaseFrag;

    /**
     * Created once in `init` and filled with `putAll` on each submit without being cleared, so
     * keys from an earlier submit stay in it.
     */
    private Map<String, Object> paramMap;

    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Shared by both async tasks; each `onPreExecute` replaces it with a new dialog.
     */
    private ProgressDialog mAddProgressDialog;

    /**
     * The handler only looks at `msg.obj` and at the codes -10 and -11, so the choice among these
     * three codes doesn't change how a result is applied.
     */
    private final static int GET_SUCCESS = 0;

    private final static int UPDATE_SUCCESS = 1;

    private final static int UPDATE_FAIL = -2;

    /**
     * Result code from a child activity that makes `onActivityResult` reload the record.
     */
    private final static int RESULT_UPDATE = 2;
    /**
     * Written by whichever lookup thread ran last and read again in that thread's finally block.
     */
    private HttpBasicVo vo_popu;
    private String mPopulationId;
    /**
     * Changes only the id used by the next `queryPopulationDetailInfo`; it starts no reload.
     */
    public void setmPopulationId(String mPopulationId) {
        this.mPopulationId = mPopulationId;
    }
    /**
     * Set only in `handler` and null until a lookup returns a record; the edit branches of submit
     * read its ids, and any submit copies its native-place and card fields.
     */
    private RecurrentPopulationDetailVo mRecurrent;
    private int state;

    /**
     * Starts as the intent extra and is replaced by the server's data after a successful upload;
     * it is passed as the last argument of `saveRecurrent`.
     */
    private String headImgAttachmentInfo;
    private String headImgPath = null;
    private IdCardVo idCardVo = null;
    /**
     * Stays true until `setRecurrent`; under `STATE_ADD_EDIT` it chooses between inserting with
     * the generated `brpId` and updating the loaded record's brpId.
     */
    private boolean isNewRec = true;

    /**
     * Assigns the field before starting the upload because the upload task reads `headImgPath`
     * from the field, not from its argument.
     */
    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
        if (!StringUtils.isEmpty(headImgPath)){
            new AddPopuHeadImgAsyncTask().execute(new String[]{headImgPath});
        }
    }

    private String mHouseId;
    private String mHouseAddress;
    private String mGridCode;

    private com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo mRoomerVo;
    private com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo mEmployeeVo;

    private String mLanflordIdCard;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurrentpopulation_detail);

        // Without extras every field stays null and `state` stays 0, which is `STATE_ADD`.
        if (getIntent().getExtras() != null)
        {
            mPopulationId = getIntent().getExtras().getString("populationId");
            mHouseId = getIntent().getExtras().getString("houseId");
            mHouseAddress = getIntent().getExtras().getString("address");
            mGridCode = getIntent().getExtras().getString("gridCode");
            // `getInt` returns 0, i.e. `STATE_ADD`, when the key is absent.
            state = getIntent().getExtras().getInt("state");
            mRoomerVo = (RoomerDeclarationVo) getIntent().getExtras().get("roomer");
            mEmployeeVo = (EmployeeDeclarationVo)getIntent().getExtras().get("employee");
        }

        // Fresh ids for this session; an add submit uses them as the new row ids unless `handler`
        // replaces `registerId` first.
        UUID = UUIDUtil.getUUID();
        brpId = UUIDUtil.getRandomUUID();
        registerId = UUIDUtil.getRandomUUID();

        // `idCardVo` and `headImgPath` must be read before `init`, which hands them to the base
        // fragment.
        if (getIntent().getExtras() != null)
        {
            idCardVo =  (IdCardVo)getIntent().getExtras().getSerializable("idCardVo");
            headImgPath = getIntent().getExtras().getString("headImgPath");
            headImgAttachmentInfo = getIntent().getExtras().getString("headImgAttachmentInfo");
        }
        // Set before `init` because the tasks and toasts started from there use `mContext`.
        mContext = this;
        init();
    }

    private void init()
    {

        paramMap = new HashMap<String, Object>();


        mTab_head_popu_base_info = (TextView) findViewById(R.id.tab_head_popu_base_info);
        mTab_head_popu_living_info = (TextView) findViewById(R.id.tab_head_popu_living_info);
        mTab_head_popu_work_info = (TextView) findViewById(R.id.tab_head_popu_work_info);
        mTab_head_popu_marital_info = (TextView) findViewById(R.id.tab_head_popu_marital_info);
        mCursor_popu_detail_info = (ImageView) findViewById(R.id.cursor_popu_detail_info);
        // Must run after the cursor view is found, since it resizes that view.
        initTabLine();

        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
        // The order of this list fixes the page indices (0 base, 1 living, 2 work, 3 marital) that
        // `onClick`, `onPageSelected` and the submit checks rely on.
        mRecurrentBaseFrag = RecurrentPopulationAddBaseFrag.newInstance(mPopulationId,state,idCardVo,headImgPath);
        mFragmentList.add(mRecurrentBaseFrag);
        mRecurrentLivingFrag = RecurrentPopulationAddLivingFrag.newInstance(mPopulationId,state);
        mFragmentList.add(mRecurrentLivingFrag);
        mRecurrentWorkFrag = RecurrentPopulationAddWorkFrag.newInstance(mPopulationId,state);
        mFragmentList.add(mRecurrentWorkFrag);
        mRecurrentMartialFrag = RecurrentPopulationAddMaritalFrag.newInstance(mPopulationId,state);
        mFragmentList.add(mRecurrentMartialFrag);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager,
                mFragmentList);
        mVpager.setAdapter(adapter);
        // A limit of 4 with four pages keeps every fragment alive, so submit and `handler` can
        // call into pages the user never opened.
        mVpager.setOffscreenPageLimit(4);
        mVpager.setOnPageChangeListener(this);
        mTab_head_popu_base_info.setOnClickListener(this);
        mTab_head_popu_living_info.setOnClickListener(this);
        mTab_head_popu_work_info.setOnClickListener(this);
        mTab_head_popu_marital_info.setOnClickListener(this);
        // Only the edit and landlord states start a lookup; the other states open empty forms.
        if (state == STATE_EDIT)
        {
            queryPopulationDetailInfo(false);
            getActionBar().setTitle("编辑");

        }
        else if (state == STATE_ADD_LANDLORD)
        {
            // Each declaration that is present triggers a lookup by its ID card; a roomer also
            // supplies the house id that the -10 path later loads.
            if (mRoomerVo != null){

                mLanflordIdCard = mRoomerVo.getIdcardNumber();
                mHouseId = mRoomerVo.getHouseId();
                queryTempPopulationDetailInfo(mLanflordIdCard,mRoomerVo.getIdcardType());
            }
            if (mEmployeeVo != null){
                mLanflordIdCard = mEmployeeVo.getIdcardNumber();
                queryTempPopulationDetailInfo(mLanflordIdCard,mEmployeeVo.getIdcardType());
            }

        }else if (state == STATE_ADD_HOUSE){

            // After the house is prefilled, the state becomes plain add so submit takes the insert
            // branch.
            mRecurrentLivingFrag.setHouse(mHouseId,mGridCode,mHouseAddress);
            state = RecurrentPopulationAddActivity.STATE_ADD;
        }
    }

    /**
     * Called when the form is filled from an employee declaration; submit likewise checks only the
     * base form when `mEmployeeVo` is set.
     */
    private void clearJudge(){
        mRecurrentLivingFrag.clearJudge();
        mRecurrentWorkFrag.clearJudge();
        mRecurrentMartialFrag.clearJudge();
    }

    private void initTabLine()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives a 270-pixel tab and cursor.
        mScreen1_2 = dm.widthPixels / 4;
        ViewGroup.LayoutParams lp = mCursor_popu_detail_info.getLayoutParams();
        lp.width = mScreen1_2;
        mCursor_popu_detail_info.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v)
    {
        // Maps each header to its page; the work header goes to page 2 and the marital header to
        // page 3, matching the fragment list order.
        switch (v.getId()) {
            case R.id.tab_head_popu_base_info:
                mVpager.setCurrentItem(0);
                break;
            case R.id.tab_head_popu_living_info:
                mVpager.setCurrentItem(1);
                break;
            case R.id.tab_head_popu_marital_info:
                mVpager.setCurrentItem(3);
                break;
            case R.id.tab_head_popu_work_info:
                mVpager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        LinearLayout.LayoutParams mLayoutParams = (android.widget.LinearLayout.LayoutParams) mCursor_popu_detail_info.getLayoutParams();
        Log.d("pageForPop", "currentPage :" + mCurrentPage + ",position:" + position);
        // With a 270-pixel tab, a swipe from page 1 toward page 2 at offset 0.5 gives 1*270 + 135
        // = 405. A swipe back from page 1 reports position 0, so the margin is (1-1)*270 +
        // 270*offset and falls toward 0 as the offset shrinks. When position is above
        // `mCurrentPage`, the margin is left as it was.
        if (mCurrentPage == position)
        {
            mLayoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2 * positionOffset);
        }
        else if (mCurrentPage > position)
        {
            mLayoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2 * (positionOffset));
        }
        mCursor_popu_detail_info.setLayoutParams(mLayoutParams);

    }

    /**
     * Changes which branch the next submit takes; nothing is reloaded.
     */
    public void changeState(int state)
    {
        this.state = state;
    }

    @Override
    public void onPageSelected(int position)
    {
        // Updates the index first so the next `onPageScrolled` computes the cursor from the new
        // page; then it highlights one header and resets the other three.
        mCurrentPage = position;
        Log.d("selectedPage", mCurrentPage + "");
        switch (position) {
            case 0:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_popu_living_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_work_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_marital_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 1:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_living_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_popu_work_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_marital_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 2:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_living_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_work_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_popu_marital_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 3:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_living_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_work_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_marital_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater  = getMenuInflater();
        // The inflated menu supplies `action_submit`, which is handled below.
        inflater.inflate(R.menu.menu_submit,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }else if (id == R.id.action_submit){
            // Validates the forms in page order, jumps to the first one that fails and returns
            // without submitting; with an employee declaration only the base form is checked.
            if (!mRecurrentBaseFrag.judgeDate()){
                mVpager.setCurrentItem(0);
                return false;
            }else if (mEmployeeVo == null &&!mRecurrentLivingFrag.judgeDate()){
                mVpager.setCurrentItem(1);
                return false;
            }else if (mEmployeeVo == null && !mRecurrentWorkFrag.judgeDate()){
                mVpager.setCurrentItem(2);
                return false;
            }else if (mEmployeeVo == null && !mRecurrentMartialFrag.judgeDate()){
                mVpager.setCurrentItem(3);
                return false;
            }

            // Later fragments overwrite earlier ones on a shared key, so marital values win over
            // work, living and base.
            paramMap.putAll(mRecurrentBaseFrag.getRecurrent());
            paramMap.putAll(mRecurrentLivingFrag.getRecurrent());
            paramMap.putAll(mRecurrentWorkFrag.getRecurrent());
            paramMap.putAll(mRecurrentMartialFrag.getRecurrent());
            // Read right after the merge, so the house JSON below uses the fragments' `gridCode`
            // even if the block below replaces the one in `paramMap`.
            String houseId = (String)paramMap.get("houseId");
            String gridCode = (String)paramMap.get("gridCode");
            String homeRegType ;
            // The merged map must contain `isLiveRentalHouse`; "1" yields `house_live`, and any
            // other value yields `other`.
            if (paramMap.get("isLiveRentalHouse").equals("1")){
                homeRegType = "house_live";
            }else {
                homeRegType = "other";
            }

            AppContext context = (AppContext) mContext.getApplicationContext();
            paramMap.put("creator",context.getLoginInfo().getId());
            // When a record was loaded, its native-place, card and residence values replace
            // whatever the fragments put under these keys, and a declaration's grid code replaces
            // the merged one.
            if (mRecurrent != null){
                if (mEmployeeVo == null || mRoomerVo == null){
                    paramMap.put("native_province",mRecurrent.getNative_province());
                    paramMap.put("native_county",mRecurrent.getNative_county());
                    paramMap.put("native_city",mRecurrent.getNative_city());
                    paramMap.put("populationRemarks",mRecurrent.getPopulationRemarks());
                    paramMap.put("inflow_reason",mRecurrent.getInflow_reason());
                    paramMap.put("handle_card_type",mRecurrent.getHandle_card_type());
                    paramMap.put("card_number",mRecurrent.getCard_number());
                    paramMap.put("register_date",mRecurrent.getRegister_date());
                    paramMap.put("card_out_date",mRecurrent.getCard_out_date());
                    paramMap.put("residence_type",mRecurrent.getResidence_type());
                    if (mEmployeeVo != null ){

                        paramMap.put("gridCode",mEmployeeVo.getGridCode());
                    }else if (mRoomerVo != null){
                        paramMap.put("gridCode",mRoomerVo.getGridCode());
                    }

                }
            }

            paramMap.put("collect_method","app");
            // Landlord states send status "2" for both status fields; every other state sends "1".
            if (state == STATE_ADD_LANDLORD || state == STATE_EDIT_LANDLORD){
                paramMap.put("recPopStatus","2");
                paramMap.put("popStatus","2");
            }else {
                paramMap.put("recPopStatus","1");
                paramMap.put("popStatus","1");
            }
            // New on each submit; the add branch uses it as both `popID` in `paramMap` and `popId`
            // in the house JSON, tying the two together.
            String uuid = UUIDUtil.getRandomUUID();
            List<String> addList = new ArrayList<String>();

            // New rows take the session ids from `onCreate` (or `handler`); `addList` names the
            // server operations and is sent as a JSON array.
            if (state == STATE_ADD || state == STATE_ADD_LANDLORD){

                paramMap.put("id",brpId);
                paramMap.put("recordId",UUID);
                paramMap.put("relatedId",brpId);
                paramMap.put("registerId",registerId );
                paramMap.put("popID",uuid);
                addList.add("insertPopulation");
                addList.add("insertRecurrentPopulation");
                if (mEmployeeVo == null || mRoomerVo == null){
                    addList.add("insertRecPopReg");
                    addList.add("insertRecurrentPopRecord");
                }
                try
                {
                    // House link payload; the add branch sends an empty `perRegId` because no
                    // registration exists yet.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("houseId",houseId);
                    jsonObject.put("popId",uuid);
                    jsonObject.put("perRegId","");
                    jsonObject.put("homeRegType",homeRegType);
                    jsonObject.put("gridCode",gridCode);
                    String json = jsonObject.toString();
                    Gson gson = new Gson();
                    // Argument 0 is the operation list and argument 1 is the house JSON, the order
                    // `doInBackground` reads them in.
                    new AddRecurrentAsyncTask().execute(gson.toJson(addList),json);


                } catch (JSONException e)
                {

                    e.printStackTrace();
                }

            }else if (state == STATE_ADD_EDIT){

                // A record chosen through `setRecurrent` is updated under its own brpId; otherwise
                // a new recurrent row is inserted under the session `brpId`, and in both cases the
                // base population row is updated.
                if (!isNewRec){
                    paramMap.put("id",mRecurrent.getBrpId());
                    paramMap.put("recordId",UUID);
                    paramMap.put("relatedId",mRecurrent.getBrpId());
                    paramMap.put("registerId",registerId );
                    addList.add("updateRecurrentPopulation");
                }else {
                    addList.add("insertRecurrentPopulation");
                    paramMap.put("recordId",UUID);
                    paramMap.put("relatedId",brpId);
                    paramMap.put("registerId",registerId );
                    paramMap.put("registerId",registerId );
                    paramMap.put("id",brpId);
                }

                addList.add("updatePopulation");
                addList.add("insertRecPopReg");
                addList.add("insertRecurrentPopRecord");
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("houseId",houseId);
                    // `popID` and `perRegId` are not set in this branch, so they come from
                    // whatever `paramMap` already holds.
                    jsonObject.put("popId",paramMap.get("popID"));
                    jsonObject.put("perRegId",paramMap.get("perRegId"));
                    jsonObject.put("homeRegType",homeRegType);
                    jsonObject.put("gridCode",gridCode);
                    String json = jsonObject.toString();
                    Gson gson = new Gson();
                    new AddRecurrentAsyncTask().execute(gson.toJson(addList),json);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }



            }else if (state == STATE_EDIT || state == STATE_EDIT_LANDLORD){

                // Needs `mRecurrent` to be loaded, since both the row id and the house JSON take
                // its popID; the record id itself comes from `mPopulationId`.
                if (mRecurrent == null){
                    ToastUtils.showToast(mContext, "数据未加载，无法提交");
                    return false;
                }
                addList.add("updateRecurrentPopulation");
                addList.add("updatePopulation");
                paramMap.put("popID",mRecurrent.getPopID());
                paramMap.put("id",mPopulationId);
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("houseId",houseId);
                    jsonObject.put("popId",mRecurrent.getPopID());
                    jsonObject.put("perRegId","");
                    jsonObject.put("homeRegType",homeRegType);
                    jsonObject.put("gridCode",gridCode);
                    String json = jsonObject.toString();
                    Gson gson = new Gson();
                    new AddRecurrentAsyncTask().execute(gson.toJson(addList),json);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }
        // Every item, submit included, also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // crop finished: upload the cropped head image
        if (requestCode == 3 && data != null){

            // The crop wrote its output to `headImgPath` (see `startPhotoZoom`), so this uploads
            // that file. It runs whenever data is returned, whatever the result code.
            new AddPopuHeadImgAsyncTask().execute(new String[]{headImgPath});

        }

        if (resultCode == RESULT_OK){
            // Request 5 is handed to the living fragment and handled there alone.
            if ( requestCode == 5){
                mRecurrentLivingFrag.onActivityResult(requestCode, resultCode, data);
                return;
            }
            switch (requestCode){
                // Loads the returned image, picks a new file path, then saves and crops it on a
                // background thread.
                case NativeMethodUtils.GALLERY:
                    if (data != null) {
                        Uri uri = data.getData();
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this
                                    .getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        initPhothoPath();
                        saveImgToSd(bitmap);

                    }

                    break;
                case UIHelper.RESULT_CAPTURE_IMAGE:
                    // Generates a fresh `headImgPath` and starts the crop on that path.
                    initPhothoPath();
                    startPhotoZoom(headImgPath);
                    break;


            }
        }else if (resultCode == RESULT_UPDATE){
            // A child activity that returns `RESULT_UPDATE` causes the record to be reloaded and
            // reapplied to the forms.
            queryPopulationDetailInfo(true);
        }

    }

    /**
     * Loads the record by `mPopulationId` off the main thread and posts it to `handler`.
     * `isUpdate` only picks the message code; an empty result list throws inside the try, leaving
     * `msg.obj` null, so the handler applies nothing.
     */
    public void queryPopulationDetailInfo(final boolean isUpdate)
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在更新...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();

                try
                {
                    Map<String, String> map = new HashMap<>();
                    map.put("id",mPopulationId);
                    String sqlParam = JSONUtill.mapToJson(map);
                    vo_popu = EvaluateBll.getComDbAndAttaByQueryParam(sqlParam, "queryRecurrentPopulationById", "queryPopPhoto");
                    if (vo_popu.getResponseCode() == HttpBasicVo.SUCCESS)
                    {
                        GsonBuilder gsonb = new GsonBuilder();
                        // Dates in the response are parsed as `yyyy-MM-dd`.
                        Gson gson = gsonb.setDateFormat("yyyy-MM-dd").create();
                        List<RecurrentPopulationDetailVo> vo = gson.fromJson(vo_popu.getData(),
                                new TypeToken<List<RecurrentPopulationDetailVo>>(){}.getType());

                        message.obj = vo.get(0);


                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }finally
                {
                    mProgressDialog.dismiss();
                    if (isUpdate)
                    {
                        message.what = GET_SUCCESS;
                        handler.sendMessage(message);
                    }
                    else
                    {
                        if (vo_popu != null && vo_popu.getResponseCode() == HttpBasicVo.SUCCESS)
                        {
                            message.what = UPDATE_SUCCESS;
                            handler.sendMessage(message);
                        }
                        else
                        {
                            message.what = UPDATE_FAIL;
                            handler.sendMessage(message);
                        }
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Looks up temporary data by ID card. The response data is a JSON object with a `data` list, a
     * `type` string and an optional `atta` map. Failure or a non-zero code posts -10 with no
     * object.
     */
    public void queryTempPopulationDetailInfo(final String cardNumber,final String cardType)
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在更新...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();

                try
                {
                    vo_popu = RecurrentPopulationBLL.getTempDataByIdNumber(cardNumber,cardType);
                } catch (AppException e)
                {
                    e.printStackTrace();
                }finally
                {
                    mProgressDialog.dismiss();
                    if (vo_popu != null && vo_popu.getResponseCode() == HttpBasicVo.SUCCESS){
                        try
                        {
                            JSONObject obj = new JSONObject(vo_popu.getData());
                            List<RecurrentPopulationDetailVo> vo = (List<RecurrentPopulationDetailVo>) GSONUtils.fromJson(obj.getString("data"), new TypeToken<List<RecurrentPopulationDetailVo>>() {}.getType());

                            RecurrentPopulationDetailVo vo1;
                            // An empty list still yields a blank record carrying the type, so the
                            // handler can switch state. Such a record has no id number and is also
                            // tagged -10, so the handler runs both its record branch and its
                            // declaration branch, e.g. type `hasNoData` fills the forms from the
                            // declaration and loads the house.
                            if(vo != null && vo.size()>0){
                                vo1 = vo.get(0);
                            }else{
                                vo1 = new RecurrentPopulationDetailVo();
                            }
                            vo1.setType(obj.getString("type"));
                            if (!obj.isNull("atta"))
                            {
                                Map<String, String> atta = (Map<String, String>) GSONUtils.fromJson(obj.getString("atta"), new TypeToken<Map<String, String>>() {}.getType());
                                vo1.setAtta(atta);
                            }
                            message.obj = vo1;
                            if (StringUtils.isEmpty(vo1.getIdNumber())){
                                message.what = -10;
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }else{
                        message.what = -10;
                    }
                    handler.sendMessage(message);

                }

            }
        };
        thread.start();
    }

    /**
     * Created on the main thread while the activity is built, so its messages and the fragment
     * calls they make run on the UI thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.obj != null)
            {
                // Every fragment receives the record before anything reads its type, so the later
                // declaration prefill overwrites the record's values where both exist.
                mRecurrent = (RecurrentPopulationDetailVo) msg.obj;
                mRecurrentBaseFrag.setmPopulationEntity(mRecurrent);
                mRecurrentBaseFrag.setPopuEntityData();
                mRecurrentLivingFrag.setmPopulationEntity(mRecurrent);
                mRecurrentLivingFrag.setPopuLivingData();
                mRecurrentWorkFrag.setmPopulationEntity(mRecurrent);
                mRecurrentWorkFrag.setPopuWorkData();
                mRecurrentMartialFrag.setmPopulationEntity(mRecurrent);
                mRecurrentMartialFrag.setPopuMaritalData();

                // A collect id on the record replaces the session `registerId` used on submit.
                if (!StringUtils.isEmpty(mRecurrent.getCollectId())){
                    registerId = mRecurrent.getCollectId();
                }

                if(!StringUtils.isEmpty(mRecurrent.getType())){
                    // Existing temporary data turns the form into a landlord edit that targets the
                    // record's brpId, with registerId taken from its popID. Any other known type
                    // means a landlord add prefilled from the declaration.
                    if (mRecurrent.getType().equals("hasTempData")){
                        state = STATE_EDIT_LANDLORD;
                        registerId = mRecurrent.getPopID();
                        mPopulationId = mRecurrent.getBrpId();

                    }else if (mRecurrent.getType().equals("hasRealData") || mRecurrent.getType().equals("hasPopData")
                            || mRecurrent.getType().equals("hasNoData")){
                        state = STATE_ADD_LANDLORD;
                        if(mRoomerVo!=null){
                            mRecurrentBaseFrag.setPopuEntityData(mRoomerVo);
                            mRecurrentLivingFrag.setRoomerData(mRoomerVo);
                            mRecurrentWorkFrag.setRoomerData(mRoomerVo);
                        }else if(mEmployeeVo!=null){
                            mRecurrentBaseFrag.setPopuEntityData(mEmployeeVo);
                            mRecurrentWorkFrag.setRoomerData(mEmployeeVo);
                            clearJudge();
                        }

                    }
                }

                // Returns to the first page after the forms are refilled.
                mVpager.setCurrentItem(0);


            }
            // no usable record found: fill the forms from the declaration
            if (msg.what == -10){
                if(mRoomerVo!=null){
                    mRecurrentBaseFrag.setPopuEntityData(mRoomerVo);
                    mRecurrentLivingFrag.setRoomerData(mRoomerVo);
                    mRecurrentWorkFrag.setRoomerData(mRoomerVo);
                }else if(mEmployeeVo!=null){
                    mRecurrentBaseFrag.setPopuEntityData(mEmployeeVo);
                    mRecurrentWorkFrag.setRoomerData(mEmployeeVo);
                }
                // `mHouseId` is set from the roomer declaration in `init` when one was supplied.
                mRecurrentLivingFrag.getHouse(mHouseId);

            }else if (msg.what == -11){
                // Reapplies the loaded record to the base form only.
                mRecurrentBaseFrag.setmPopulationEntity(mRecurrent);
                mRecurrentBaseFrag.setPopuEntityData();

            }
        }
    };

    /**
     * Uploads the file at the `headImgPath` field under key "0"; the task's arguments are ignored.
     * It returns null when the path is empty or the file is missing, and a code-1 result carrying
     * the message on `AppException`.
     */
    public class AddPopuHeadImgAsyncTask extends AsyncTask<String,Void,HttpBasicVo>
    {

        @Override
        protected void onPreExecute()
        {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params)
        {

            try
            {
                if (!StringUtils.isEmpty(headImgPath)){
                    File file = new File(headImgPath);
                    if (file.exists()){
                        Map<String,File> fileMap = new HashMap<String, File>();
                        fileMap.put("0",file);
                        return RecurrentPopulationBLL.addheadImg(fileMap);
                    }else {
                        return null;
                    }
                }else {
                    return null;
                }

            } catch (AppException e)
            {
                e.printStackTrace();
                HttpBasicVo vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                return vo;

            }finally
            {
                mAddProgressDialog.dismiss();
            }

        }

        @Override
        protected void onPostExecute(HttpBasicVo object)
        {
            // Null and any code but SUCCESS (1, 4 when the request itself failed, -1) count as
            // failure. On success the returned data becomes the attachment info sent with the save,
            // and the base form is refreshed with the ID card data and image path.
            if (object == null){
                ToastUtils.showToast(mContext, "上传头像失败");
            }else if (object.getResponseCode() != HttpBasicVo.SUCCESS){

                ToastUtils.showToast(mContext, "上传头像失败" + (StringUtils.isEmpty(object.getResponseDesc()) ? "" : object.getResponseDesc()));
            }else {
                ToastUtils.showToast(mContext, "上传头像成功");
                headImgAttachmentInfo = object.getData();
                mRecurrentBaseFrag.setIdCardInfo(idCardVo,headImgPath);
            }
        }
    }



    /**
     * Only chooses a new random `.jpg` path in the local image directory, creating the directory
     * if needed; no file is written here.
     */
    private void initPhothoPath()
    {
        String path = Environment.getExternalStorageDirectory()
                + "/mellerex/imglocal/";

        File file = new File(path);
        if (!file.exists())
        {
            file.mkdirs();
        }

        String uuid = UUIDUtil.getRandomUUID().toString();
        uuid = uuid + ".jpg";
        headImgPath = path + uuid;
    }

    private void saveImgToSd(final Bitmap bitmap)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Writes at quality 100, then starts the crop on the written file.
                    ImageUtils.saveImageToSDEx(mContext,
                            headImgPath,
                            bitmap, 100);
                    startPhotoZoom(headImgPath);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Asks the platform crop action for a 1:1, 150x150 image. With `return-data` false, the result
     * is written to the `headImgPath` file instead of being returned in the intent, and request
     * code 3 makes `onActivityResult` upload it.
     */
    public void startPhotoZoom(String photoPath)
    {
        Uri uri = null;

        // With an empty path only a toast is shown, and the intent is still sent with a null data
        // uri.
        if (StringUtils.isEmpty(photoPath)) {
            ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
        } else {
            uri = Uri.fromFile(new File(photoPath));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(headImgPath)));
        startActivityForResult(intent, 3);

    }

    /**
     * Switches to editing an existing record. Clearing `isNewRec` makes submit update the record's
     * brpId instead of inserting, and the reload fills every form with the record.
     */
    public void setRecurrent(RecurrentPopulationDetailVo vo){
        this.isNewRec = false;
        state = STATE_ADD_EDIT;
        mPopulationId = vo.getBrpId();
        queryPopulationDetailInfo(true);
    }

    /**
     * Sends the whole `paramMap` as JSON, together with the operation list, the house JSON, a
     * separate map of the hukou fields copied out of `paramMap`, and the head image attachment
     * info. An `AppException` becomes a code-1 result carrying the message.
     */
    public class  AddRecurrentAsyncTask extends AsyncTask<String,Void,HttpBasicVo>{

        @Override
        protected void onPreExecute()
        {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params)
        {

            try
            {
                String sqlNameList = params[0];
                String params1 = params[1];
                Map<String,String> hukou_map = new HashMap<String, String>();
                hukou_map.put("hukouProvince",(String)paramMap.get("hukouProvince"));
                hukou_map.put("hukouCity",(String)paramMap.get("hukouCity"));
                hukou_map.put("hukouCity",(String)paramMap.get("hukouCity"));
                hukou_map.put("hukouAddress",(String)paramMap.get("hukouAddress"));

                return RecurrentPopulationBLL.saveRecurrent(JSONUtill.mapToJson(paramMap),sqlNameList,params1, GSONUtils.objToJson(hukou_map),headImgAttachmentInfo);

            } catch (AppException e)
            {
                e.printStackTrace();
                HttpBasicVo vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                return vo;

            }finally
            {
                mAddProgressDialog.dismiss();
            }

        }

        @Override
        protected void onPostExecute(HttpBasicVo object)
        {
            // Any code but SUCCESS (1, 4 when the request itself failed, -1) is a failure and keeps
            // the form. SUCCESS hands the response to the base fragment's file upload, returns result
            // code -3 to the caller and closes the screen.
            if (object.getResponseCode() != HttpBasicVo.SUCCESS){

                ToastUtils.showToast(mContext,"提交失败" + (StringUtils.isEmpty(object.getResponseDesc()) ? "" : object.getResponseDesc()));
            }else {
                mRecurrentBaseFrag.uploadFile(object);
                ToastUtils.showToast(mContext,"保存成功");
                setResult(-3);
                finish();
            }
        }
    }
}
