/*
 * Shows one person's employment details as labelled rows, split into a collapsible basic-info
 * section and a collapsible workplace section. newInstance puts the population ID into the
 * fragment arguments, and onCreate reads it back. onCreateView inflates the layout, looks up every
 * row and sets its label. Row values are filled later by the host: it either supplies a
 * RecurrentPopulationDetailVo through setmPopulationEntity and calls setPopuWorkData, or calls one
 * of the setPopuEntityData overloads with a declaration object. A nested AsyncTask fetches
 * extension tag groups in the background and draws them into mViewPager, with a progress dialog
 * shown while it runs.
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
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 详情页面 》就业信息
 */
public class RecurrentPopulationDetailWorkFrag extends Fragment {
    /**
     * Each row view is an included item layout with two TextViews, item_name for the label and
     * item_content for the value, which setViewNameConfig and setTextContent look up.
     */
    private View mRecurrent_work_base;
    private View mRecurrent_work_server;
    private View mRecurrent_work_status;
    private View mRecurrent_work_laborContract;
    private View mRecurrent_work_isInsured;
    private View mRecurrent_work_workSituation;
    private View mRecurrent_work_occupation;
    private View mRecurrent_work_skillLevel;
    private View mRecurrent_work_serverName;
    private View mRecurrent_work_entryDate;
    private View mRecurrent_work_serverAddress;
    private View mRecurrent_work_duty;
    private View mRecurrent_work_serverPhone;
    private HttpBasicVo vo;
    private Context mContext;
    //扩展页面数据获取
    private ESViewPager mViewPager;
    private View mView;
    private ClickToRetractView mRecurrent_work_server_title;
    private ClickToRetractView mRecurrent_work_base_title;

    /**
     * Shared by TagGetAsyObject, which creates and shows the dialog in onPreExecute and dismisses
     * it in onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    private JSONObject otherInfo;

    //图片
    private ImageView mPopu_base_head_photo_img;
    /**
     * Built in onCreate with the img_loading drawable decoded as its placeholder bitmap.
     */
    private BitmapManager mBitmapManager = null;
    private String headImgPath;

    private Population mPopuEntity;
    /**
     * Source for setPopuWorkData, so it must be set through the setter before that method is
     * called.
     */
    private RecurrentPopulationDetailVo mPopulationEntity;

    public void setmPopulationEntity(RecurrentPopulationDetailVo populationEntity) {
        mPopulationEntity = populationEntity;
    }

    /**
     * Bundle key shared by newInstance, which writes the ID, and onCreate, which reads it.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

    private String mPopulationId;

    /**
     * Putting the ID in the arguments Bundle rather than a field lets Android restore it when it
     * recreates the fragment.
     */
    public static RecurrentPopulationDetailWorkFrag newInstance(String PopulationId) {
        RecurrentPopulationDetailWorkFrag fragment = new RecurrentPopulationDetailWorkFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, PopulationId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay and take no parameters.
     */
    public RecurrentPopulationDetailWorkFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPopuEntity = new Population();
        // The hosting activity serves as the Context for the resource decode below and for the
        // progress dialog in the task.
        mContext = getActivity();
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance, and mPopulationId then stays null.
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_detail_work, container, false);
        // initView must run first, because initNameData reads the row fields that initView
        // assigns.
        initView();
        initNameData();
        return mView;
    }

    private void initView() {

        // Each ClickToRetractView gets its title and the section it collapses, and the cast
        // requires that section to be a ViewGroup in the layout.
        mRecurrent_work_base_title = (ClickToRetractView) mView.findViewById(R.id.recurrent_work_base_title);
        mRecurrent_work_base = mView.findViewById(R.id.recurrent_work_base);
        mRecurrent_work_base_title.setTitle("基本信息");
        mRecurrent_work_base_title.setViewGroup((ViewGroup) mRecurrent_work_base);

        mRecurrent_work_server_title = (ClickToRetractView) mView.findViewById(R.id.recurrent_work_server_title);
        mRecurrent_work_server = mView.findViewById(R.id.recurrent_work_server);
        mRecurrent_work_server_title.setTitle("服务处所");
        mRecurrent_work_server_title.setViewGroup((ViewGroup) mRecurrent_work_server);

        mRecurrent_work_status = mView.findViewById(R.id.recurrent_work_status);
        mRecurrent_work_laborContract = mView.findViewById(R.id.recurrent_work_laborcontract);
        mRecurrent_work_isInsured = mView.findViewById(R.id.recurrent_work_isinsured);
        mRecurrent_work_workSituation = mView.findViewById(R.id.recurrent_work_worksituation);
        mRecurrent_work_occupation = mView.findViewById(R.id.recurrent_work_occupation);
        mRecurrent_work_skillLevel = mView.findViewById(R.id.recurrent_work_skilllevel);
        mRecurrent_work_serverName = mView.findViewById(R.id.recurrent_work_servername);
        mRecurrent_work_entryDate = mView.findViewById(R.id.recurrent_work_entrydate);
        mRecurrent_work_serverAddress = mView.findViewById(R.id.recurrent_work_serveraddress);
        mRecurrent_work_duty = mView.findViewById(R.id.recurrent_work_duty);
        mRecurrent_work_serverPhone = mView.findViewById(R.id.recurrent_work_serverphone);


        mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);
    }

    /**
     * Sets only the label half of each row, so values can arrive later without touching the
     * labels.
     */
    private void initNameData() {
        setViewNameConfig(mRecurrent_work_status, "就业状况");
        setViewNameConfig(mRecurrent_work_laborContract, "劳动合同");
        setViewNameConfig(mRecurrent_work_isInsured, "是否参保");
        setViewNameConfig(mRecurrent_work_workSituation, "就业形式");
        setViewNameConfig(mRecurrent_work_occupation, "职业");
        setViewNameConfig(mRecurrent_work_skillLevel, "技术等级（职称）");
        setViewNameConfig(mRecurrent_work_serverName, "单位全称");
        setViewNameConfig(mRecurrent_work_entryDate, "服务本单位起始日期");
        setViewNameConfig(mRecurrent_work_duty, "职务");
        setViewNameConfig(mRecurrent_work_serverAddress, "详细地址");
        setViewNameConfig(mRecurrent_work_serverPhone, "联系电话");
    }

    /**
     * A null or empty label skips setText, which leaves whatever text the item layout already
     * declares.
     */
    private void setViewNameConfig(View vParent, String sName) {
        TextView vName = (TextView) vParent.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(sName)) {
            vName.setText(sName);
        }
    }

    /**
     * Needs onCreateView to have run and mPopulationEntity to be set. Coded fields are turned into
     * display names through SysParamDao, one category per field. For example, the work status code
     * is looked up under "work_status", and the row shows the returned item's name. When no item
     * is found, the row keeps its current text.
     */
    public void setPopuWorkData() {
        // selectionItem is reused for every lookup, but each result is checked right after its own
        // call, so an earlier match is never shown in the wrong row.
        SelectionItem selectionItem = null;
        selectionItem = SysParamDao.getInstance().getParamByCode("true_false", mPopulationEntity.getLaborContract());
        if (selectionItem != null) {
            setTextContent(mRecurrent_work_laborContract,selectionItem.getName());
        }

        if (mPopulationEntity.getIsInsured() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("true_false", mPopulationEntity.getIsInsured());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_isInsured,selectionItem.getName());
            }
        }
        if (mPopulationEntity.getWorkStatus() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("work_status", mPopulationEntity.getWorkStatus());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_status,selectionItem.getName());
            }
        }
        if (mPopulationEntity.getWorkSituation() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("work_situation", mPopulationEntity.getWorkSituation());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_workSituation,selectionItem.getName());
            }
        }

        if (mPopulationEntity.getSkillLevel() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("work_skill_level", mPopulationEntity.getSkillLevel());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_skillLevel,selectionItem.getName());
            }
        }
        if (mPopulationEntity.getDuty() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("duty", mPopulationEntity.getDuty());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_duty,selectionItem.getName());
            }
        }
        if (mPopulationEntity.getOccupation() != null) {
            selectionItem = SysParamDao.getInstance().getParamByCode("occupation_type", mPopulationEntity.getOccupation());
            if (selectionItem != null) {
                setTextContent(mRecurrent_work_occupation,selectionItem.getName());
            }
        }

        // These four fields are plain strings and are shown as stored, so the entry date appears
        // in whatever format the entity holds.
        setTextContent(mRecurrent_work_serverName,mPopulationEntity.getService_location());
        setTextContent(mRecurrent_work_entryDate,mPopulationEntity.getEntryDate());
        setTextContent(mRecurrent_work_serverAddress,mPopulationEntity.getServicePlaceAddress());
        setTextContent(mRecurrent_work_serverPhone,mPopulationEntity.getServicePlacePhone());
    }

    /**
     * Empty or null values skip setText, so an empty value never clears a row that a previous call
     * already filled.
     */
    private void setTextContent(View vParent, String sName) {
        TextView vName = (TextView) vParent.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(sName)) {
            vName.setText(sName);
        }
    }

    /**
     * Roomer declarations fill only the unit name, and every other row keeps its current text.
     */
    public void setPopuEntityData(RoomerDeclarationVo mPopulationEntity) {
        setTextContent(mRecurrent_work_serverName,mPopulationEntity.getWorkUnit());

    }

    /**
     * Employee declarations fill unit name, start date and address, with the check-in time
     * formatted as yyyy-MM-dd.
     */
    public void setPopuEntityData(EmployeeDeclarationVo mPopulationEntity) {
        setTextContent(mRecurrent_work_serverName,mPopulationEntity.getWorkUnit());
        setTextContent(mRecurrent_work_entryDate,DateUtils.format(mPopulationEntity.getCheckInTime(),"yyyy-MM-dd"));
        setTextContent(mRecurrent_work_serverAddress,mPopulationEntity.getUnitAddress());
    }

    /**
     * Expects two string parameters, both passed to ExtTagBLL.getTagInfoByID. Execute it from the
     * UI thread, because onPreExecute and onPostExecute touch views and the dialog.
     */
    private class TagGetAsyObject extends AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and uses the activity context saved in
            // onCreate.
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

            List<ExtTagGroupVo> tagGroupVos = null;

            try {
                // Only a response whose code equals HttpBasicVo.SUCCESS is parsed. Any other code
                // leaves tagGroupVos null.
                HttpBasicVo tagInfoVo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                if (tagInfoVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    String data = tagInfoVo.getData();
                    // The pattern tells Gson how date fields are written in the JSON. The
                    // TypeToken keeps the generic element type, so Gson builds ExtTagGroupVo
                    // objects rather than untyped maps.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    tagGroupVos = gson.fromJson(data, new TypeToken<List<ExtTagGroupVo>>() {
                    }.getType());
                }

            } catch (AppException e) {
                // The exception is only printed, so a failed request also returns null and the UI
                // treats it like an empty result.
                e.printStackTrace();
            }
            return tagGroupVos;
        }

        @Override
        protected void onPostExecute(List<ExtTagGroupVo> tagGroupVos) {
            // Dismissed before the null check, so the dialog closes even when the request failed
            // or returned nothing.
            mProgressDialog.dismiss();
            if (tagGroupVos == null) {
                return;
            }
            // Hands the parsed groups to ExtTagGroupVo.fillView, which builds their views in
            // mViewPager using the fragment's context.
            ExtTagGroupVo.fillView(tagGroupVos, mViewPager, mContext);
        }
    }
}
