package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重点人员基本信息编辑弹框，保存成功后通过 mListener 通知刷新
 */
public class YqEditPeopleInfoDialog extends Dialog {

    private static final String UPDATE_CODE = "updateYqKeyPopBaseInfo";

    public UpdateListener mListener;
    private Context mContext;
    private Map<String, String> mPopulation;
    private String mAreaCode, mLoginUid;
    private EditText mName, mPhone, mIdNum;

    public interface UpdateListener {
        void updateInfo();
    }

    public YqEditPeopleInfoDialog(Context context, int theme, Map<String, String> population, String areaCode, String loginUid) {
        super(context, theme);
        mContext = context;
        mPopulation = population;
        mAreaCode = areaCode;
        mLoginUid = loginUid;
        LinearLayout body = CheckDialog.body(context);
        mName = CheckDialog.row(body, "姓名", new EditText(context));
        mPhone = CheckDialog.row(body, "联系电话", new EditText(context));
        mIdNum = CheckDialog.row(body, "证件号码", new EditText(context));
        CheckDialog.assemble(this, "修改人员信息", body, "保存", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        }, "取消", null);
    }

    @Override
    public void show() {
        mName.setText(mPopulation.get("username"));
        mPhone.setText(mPopulation.get("phone"));
        mIdNum.setText(mPopulation.get("identity_num"));
        super.show();
    }

    private void save() {
        if (StringUtils.isEmpty(CheckDialog.text(mName))) {
            ToastUtils.showToast(mContext, "姓名不能为空");
            return;
        }
        final Map<String, String> param = new HashMap<String, String>();
        param.put("id", mPopulation.get("id"));
        param.put("username", CheckDialog.text(mName));
        param.put("phone", CheckDialog.text(mPhone));
        param.put("identity_num", CheckDialog.text(mIdNum));
        param.put("grid_code", mAreaCode);
        param.put("userId", mLoginUid);
        new ProgressLoading(mContext, true) {
            @Override
            protected void working() {
                try {
                    HttpBasicVo vo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), UPDATE_CODE);
                    sendMessage(vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                ToastUtils.showToast(mContext, "保存成功");
                dismiss();
                if (mListener != null) {
                    mListener.updateInfo();
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
                ToastUtils.showToast(mContext, "保存失败，请稍后重试");
            }
        }.show();
    }
}
