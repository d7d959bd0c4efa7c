/*
 * Shows the living and contact details of one floating-population record inside a fragment.
 * onCreate reads the population id from the arguments, and onCreateView inflates the layout, binds
 * the row views and writes each row's label. Values arrive later from the host through
 * setmPopulationEntity plus setPopuLivingData, or through a setPopuEntityData overload for a
 * declaration. Coded fields are turned into display names through SysParamDao lookups. A private
 * AsyncTask fetches tag groups in the background behind a progress dialog and renders them into
 * mViewPager.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 流动人口详情－居住信息fragment
 */
public class RecurrentPopulationDetailLivingFrag extends Fragment {

    /**
     * Key shared by newInstance, which writes the id into the arguments, and onCreate, which reads
     * it back.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

    private Context mContext;
    /**
     * Created in TagGetAsyObject.onPreExecute and dismissed in onPostExecute, so it is only valid
     * while a task is running.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built in onCreate with the loading drawable as the placeholder bitmap.
     */
    private BitmapManager mBitmapManager = null;

    private View mView;
    /**
     * Unlike the fields below it, this is a plain TextView; the others are row containers whose
     * item_name and item_content children hold the label and the value.
     */
    private TextView mRecurrent_living_houseName;
    private View mRecurrent_living_isLiveRentalHouse;
    private View mRecurrent_living_liveDate;
    private View mRecurrent_living_toCityDate;
    private View mRecurrent_living_cause;
    private View mRecurrent_living_way;
    private View mRecurrent_living_validDate;
    private View mRecurrent_living_signDate;
    private View mRecurrent_living_mobile;
    private View mRecurrent_living_phone;
    private View mRecurrent_living_qq;
    private View mRecurrent_living_email;

    private ImageView mPopu_base_head_photo_img;

    private Population mPopuEntity;
    private String mPopulationId;
    /**
     * Must be set through setmPopulationEntity before setPopuLivingData runs, because that method
     * dereferences it without a null check.
     */
    private RecurrentPopulationDetailVo mPopulationEntity;

    private ESViewPager mViewPager;

    private JSONObject otherInfo;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param populationId 流动人口id.
     * @return A new instance of fragment RecurrentPopulationDetailLivingFrag.
     */
    public static RecurrentPopulationDetailLivingFrag newInstance(String populationId) {
        // Passing the id through the arguments Bundle, rather than a constructor, lets the
        // framework restore it when it recreates the fragment.
        RecurrentPopulationDetailLivingFrag fragment = new RecurrentPopulationDetailLivingFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setmPopulationEntity(RecurrentPopulationDetailVo _vo) {
        mPopulationEntity = _vo;
    }

    private HttpBasicVo vo;
    private String headImgPath;// 头像图片的路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPopuEntity = new Population();
        // The host activity is used below to decode the placeholder resource, and later as the
        // context of the progress dialog.
        mContext = getActivity();
        // Without arguments, mPopulationId stays null.
        if (getArguments() != null) {
            this.mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }
        // 头像加载
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_detail_living, container, false);
        // initView must run first, because initNameData reads the row fields it assigns.
        initView();
        initNameData();
        return mView;
    }

    private void initView() {
        this.mRecurrent_living_houseName = (TextView) mView.findViewById(R.id.recurrent_living_housename);
        this.mRecurrent_living_isLiveRentalHouse = mView.findViewById(R.id.recurrent_living_isliverentalhouse);
        this.mRecurrent_living_liveDate = mView.findViewById(R.id.recurrent_living_livedate);
        this.mRecurrent_living_toCityDate = mView.findViewById(R.id.recurrent_living_tocitydate);
        this.mRecurrent_living_cause = mView.findViewById(R.id.recurrent_living_cause);
        this.mRecurrent_living_way = mView.findViewById(R.id.recurrent_living_way);
        this.mRecurrent_living_validDate = mView.findViewById(R.id.recurrent_living_validdate);
        this.mRecurrent_living_signDate = mView.findViewById(R.id.recurrent_living_signdate);
        this.mRecurrent_living_mobile = mView.findViewById(R.id.recurrent_living_mobile);
        this.mRecurrent_living_phone = mView.findViewById(R.id.recurrent_living_phone);
        this.mRecurrent_living_qq = mView.findViewById(R.id.recurrent_living_qq);
        this.mRecurrent_living_email = mView.findViewById(R.id.recurrent_living_email);

        this.mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);
    }

    /**
     * 初始化name数据
     */
    private void initNameData() {
        // Sets only the fixed labels; the values stay at the layout defaults until one of the set
        // methods is called.
        setViewNameConfig(mRecurrent_living_isLiveRentalHouse, "是否在出租屋居住（包括厂企宿舍）");
        setViewNameConfig(mRecurrent_living_liveDate, "入住日期");
        setViewNameConfig(mRecurrent_living_toCityDate, "来本市日期");
        setViewNameConfig(mRecurrent_living_cause, "居住事由");
        setViewNameConfig(mRecurrent_living_way, "居住方式");
        setViewNameConfig(mRecurrent_living_validDate, "申办有效期限");
        setViewNameConfig(mRecurrent_living_signDate, "签发日期（工作人员填写）");
        setViewNameConfig(mRecurrent_living_mobile, "手机号码");
        setViewNameConfig(mRecurrent_living_phone, "其他电话");
        setViewNameConfig(mRecurrent_living_qq, "QQ号码");
        setViewNameConfig(mRecurrent_living_email, "电子邮箱");
    }

    /**
     * Each view passed here must contain an item_name child, or the cast result is null and
     * setText throws. An empty name leaves the layout's own label in place.
     */
    private void setViewNameConfig(View view, String name) {
        TextView mItemNameView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            mItemNameView.setText(name);
        }
    }

    /**
     * 设置居住信息数据
     */
    public void setPopuLivingData() {
        // Needs onCreateView to have run, since every field used here is bound in initView.
        mRecurrent_living_houseName.setText(mPopulationEntity.getHouseAddress());
        // One variable is reused for all three lookups; each branch reassigns it before reading
        // it.
        SelectionItem item = null;
        // Only a null check here, while the other coded fields also skip empty strings. The code
        // is looked up in the "true_false" parameter group, and if no entry matches, the row keeps
        // its default text.
        if (mPopulationEntity.getIsLiveRentalHouse() != null) {
            item = SysParamDao.getInstance().getParamByCode("true_false", mPopulationEntity.getIsLiveRentalHouse());
            if (item != null) {
                setTextContent(mRecurrent_living_isLiveRentalHouse, item.getName());
            }
        }
        setTextContent(mRecurrent_living_liveDate, mPopulationEntity.getLiveDate());
        setTextContent(mRecurrent_living_toCityDate, mPopulationEntity.getToHereCityDate());
        if (!StringUtils.isEmpty(mPopulationEntity.getTempCause())) {
            item = SysParamDao.getInstance().getParamByCode("temp_cause", mPopulationEntity.getTempCause());
            if (item != null) {
                setTextContent(mRecurrent_living_cause, item.getName());
            }
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getLiveWay())) {
            item = SysParamDao.getInstance().getParamByCode("live_way", mPopulationEntity.getLiveWay());
            if (item != null)
                setTextContent(mRecurrent_living_way, item.getName());
        }
        setTextContent(mRecurrent_living_validDate, mPopulationEntity.getApplyValidDate());
        setTextContent(mRecurrent_living_signDate, mPopulationEntity.getSignDate());
        setTextContent(mRecurrent_living_mobile, mPopulationEntity.getMobile());
        setTextContent(mRecurrent_living_phone, mPopulationEntity.getPhone());
        setTextContent(mRecurrent_living_qq, mPopulationEntity.getQq());
        setTextContent(mRecurrent_living_email, mPopulationEntity.getEmail());
    }

    /**
     * Null or empty content leaves the existing text untouched, so a second call with an empty
     * value does not clear a value shown earlier.
     */
    private void setTextContent(View view, String content) {
        TextView mItemContentView = (TextView) view.findViewById(R.id.item_content);

        if (!StringUtils.isEmpty(content)) {
            mItemContentView.setText(content);
        }
    }

    /**
     * 住户申报
     *
     * @param _vo
     */
    public void setPopuEntityData(RoomerDeclarationVo _vo) {
        // Fills only the address and the check-in date. The date is formatted with the pattern
        // yyyy-MM-dd, so a check-in at 14:30 on the 5th of March shows as that year followed by
        // -03-05.
        mRecurrent_living_houseName.setText(_vo.getTentativceAddress());
        setTextContent(mRecurrent_living_liveDate, DateUtils.format(_vo.getCheckInTime(), "yyyy-MM-dd"));
    }

    /**
     * 员工申报
     *
     * @param _vo
     */
    public void setPopuEntityData(EmployeeDeclarationVo _vo) {
    }

    /**
     * Takes two String parameters, runs the request off the main thread and hands a list of tag
     * groups, or null on failure, back to the main thread.
     */
    private class TagGetAsyObject extends AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 在主线程中执行，显示进度框
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在处理");
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(ProgressDialog... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected List<ExtTagGroupVo> doInBackground(String... params) {
            try {
                // execute must be given at least two strings; with fewer, params[1] throws
                // ArrayIndexOutOfBoundsException on the worker thread.
                HttpBasicVo vo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    String data = vo.getData();
                    // The date pattern lets Gson parse date fields sent as "yyyy-MM-dd HH:mm:ss"
                    // strings into Date objects.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise drop, so Gson builds ExtTagGroupVo objects instead
                    // of maps.
                    List<ExtTagGroupVo> extTagGroups = gson.fromJson(data, new TypeToken<List<ExtTagGroupVo>>() {
                    }.getType());
                    return extTagGroups;
                }
            } catch (AppException e) {
                // A failed call and a non-success response code both end at the null return below.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ExtTagGroupVo> extTagGroups) {

            // The dialog is dismissed before the null check, so it also closes when the request
            // failed.
            mProgressDialog.dismiss();
            if (extTagGroups == null) {
                return;
            }

            // Renders the groups into the pager, using the activity context for the views it
            // creates.
            ExtTagGroupVo.fillView(extTagGroups, mViewPager, mContext);
        }

    }
}
