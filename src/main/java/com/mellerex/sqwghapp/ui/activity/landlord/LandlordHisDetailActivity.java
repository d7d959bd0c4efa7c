/*
 * Shows the details of one landlord declaration or one lodger check-in declaration, passed in as
 * JSON in the launching intent, and lets the user cancel it. onCreate parses the JSON into the
 * value object that matches the type extra, keeps its id, hides the cancel button if the record is
 * already cancelled, and hosts a detail fragment. A click on the button starts CancleTask, which
 * sends the id, the logged-in user's id and the type to DeclarationBLL.cancleDeclaration off the
 * main thread. On success it returns result code 8888 to the caller and closes.
 */
package com.mellerex.sqwghapp.ui.activity.landlord;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.DeclarationBLL;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LandlordBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.landlordAndLodger.LodgerBaseInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

/**
 * <房东信息、房客入住信息的详细信息>
 */
public class LandlordHisDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 注销成功时的返回码 */
    public static final int CANCLE_RESULT_CODE = 8888;

    /** 传过来的所有信息 */
    public static final String PARAM_HIS_DETAIL_INFO = "info";

    public static final String PARAM_ID = "id";

    /**
     * Intent extra key for the record type; its value is compared with
     * LandlordInquireActivity.PARAM_OWNER and PARAM_GUEST to pick how the info JSON is parsed.
     */
    public static final String PARAM_TYPE = "type";

    /**
     * Detail fragment chosen by type in onCreate and placed into R.id.container.
     */
    private Fragment mFragment;

    /** 当前页面的上下文 */
    private Context mContext;

    /** 对话框 */
    private ProgressDialog mDialog = null;

    /** 注销的id */
    private String mId;

    /** 信息(房东、房客信息) */
    private String mInfo;

    /** 类型(房东、房客) */
    private String mType;

    /** 注销按钮 */
    private Button mCancleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getActionBar().setDisplayHomeAsUpEnabled(true);
        this.setContentView(R.layout.activity_landlord_his_detail);
        
        mCancleBtn = (Button)findViewById(R.id.landlord_cancle_btn);
        mCancleBtn.setOnClickListener(this);
        
        // The dialog cannot be dismissed by the user; CancleTask shows it before the request and
        // dismisses it once a result arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCancelable(false);
        mInfo = getIntent().getStringExtra(PARAM_HIS_DETAIL_INFO);
        mType = getIntent().getStringExtra(PARAM_TYPE);

        // With missing or empty info the method returns before the title, id and fragment are set,
        // so mId stays null and the cancel button only repeats this toast.
        if (StringUtils.isEmpty(mInfo)) {
            ToastUtils.showToast(mContext, "数据异常...");
            return;
        }

        // An owner record is parsed as a RenterDeclarationVo; if its status code equals the renter
        // CANCLE code, the button is hidden because there is nothing left to cancel.
        if (mType.equals(LandlordInquireActivity.PARAM_OWNER)) {
            setTitle("房东信息详情");
            RenterDeclarationVo vo =
                    GSONUtils.fromJson(mInfo, new TypeToken<RenterDeclarationVo>() {
                    }.getType());
            if (RENTER_DECLARATION_STATUS.CANCLE.getCode().equals(vo.getDeclarationStatusCode())){
                mCancleBtn.setVisibility(View.GONE);
            }
            mId = vo.getId();
            mFragment =
                    LandlordBaseInfoFrag.newInstance(vo, vo.getDeclarationStatusCode(),
                            RENTER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName());
        }

        // A guest record follows the same steps with the roomer status, value object and lodger
        // fragment.
        if (mType.equals(LandlordInquireActivity.PARAM_GUEST)) {
            setTitle("房客入住信息详情");
            RoomerDeclarationVo vo =
                    GSONUtils.fromJson(mInfo, new TypeToken<RoomerDeclarationVo>() {
                    }.getType());
            if (ROOMER_DECLARATION_STATUS.CANCLE.getCode().equals(vo.getDeclarationStatusCode())){
                mCancleBtn.setVisibility(View.GONE);
            }
            mId = vo.getId();
            mFragment =
                    LodgerBaseInfoFrag.newInstance(vo, vo.getDeclarationStatusCode(),
                            ROOMER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_VIEW.getName());
        }
        
        // mFragment is only assigned in one of the two type branches above; the transaction puts
        // whatever was assigned there into the container, replacing any fragment already in it.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, mFragment);
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.landlord_cancle_btn:
            // Both the id from the parsed record and the type extra must be non-empty before a
            // request is sent.
            if (StringUtils.isEmpty(mId) || StringUtils.isEmpty(mType)) {
                ToastUtils.showToast(mContext, "数据异常...");
                return;
            } else {
                // An AsyncTask instance can run only once, so each click creates a new task.
                new CancleTask().execute();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs the cancel request: dialog in onPreExecute, network call in doInBackground, outcome
     * handled on the main thread in onPostExecute.
     */
    public class CancleTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在注销...");
            mDialog.show();
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // A null result comes from a caught AppException; a non-null result with any code
            // other than SUCCESS is also reported as a failure.
            if (null != result && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "注销成功");
                // The caller gets CANCLE_RESULT_CODE (8888) as the result code.
                setResult(CANCLE_RESULT_CODE);
                finish();
            } else {
                ToastUtils.showToast(mContext, "注销失败");
            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                // The user id is read from the logged-in user stored in the AppContext application
                // object.
                String userid = ((AppContext)getApplication()).getLoginInfo().getId();
                return DeclarationBLL.cancleDeclaration(mId, userid, mType);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
                return null;
            }
        }
    }

}
