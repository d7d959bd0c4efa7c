/*
 * Shows an identity card record passed in through the launching Intent as editable labelled rows,
 * asks the server whether a record with that card number already exists, and returns the edited
 * record to the caller. onCreate reads the record and two photo paths from the Intent, builds the
 * rows and the sex spinner, fills them, and then runs check in a ProgressLoading task. check sets
 * the shared canAdd flag. When the server returns a stored record, that record replaces idCardVo,
 * the rows are disabled, and OK returns it without saving. Otherwise OK first posts the record as
 * JSON through saveIdCard and returns it only after that save succeeds.
 */
package com.mellerex.sqwghapp.ui.id_card_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class IDCardInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True until check finds a stored record for the card number; onClick reads it to decide
     * whether OK must save before returning. It starts true, so an OK pressed before check
     * finishes takes the save path.
     */
    private boolean canAdd = true;
    public static final int FLAG_SUCCESS = 1;

    public static final int FLAG_RE = 0;

    public static final String PARAMHEADPATH = "head_path";
    /**
     * Keys for the front and back photo paths, read from the launching Intent in onCreate.
     */
    public static final String PARAMFONTPATH = "font_path";
    public static final String PARAMBACKPATH = "back_path";
    public static final String FLAG = "flag";

    private View mRecoName;
    private View mRecoNumber;
    private View mRecoSex;
    private View mRecoEthnicity;
    private View mRecoBirth;
    private View mRecoAddress;
    private View mRecoAuthority;
    private View mRecoPeriod;
    private Spinner mRecoSex_spn;
    private String sex = "";

    private Button mReButton;
    private Button mOkButton;
    private Context mContext;
    /**
     * Record being shown and edited. check replaces it with the server copy, and
     * getEdotTextContent creates it when the Intent carried none, so it is non-null by the time OK
     * is handled.
     */
    private IdCardVo idCardVo;
    /**
     * Photo paths from the Intent, read only by uploadFile; either may be null or empty.
     */
    private String fontPath;
    private String backPath;

    /**
     * Sex options; starts empty and is replaced in initSpinnerContent by the parameter list for
     * code "sex", and setData uses its indexes as spinner positions.
     */
    private List<SelectionItem> mSex_ListItem = new ArrayList<SelectionItem>();
    public static final String PARAMVO = "id_card_vo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_id_card_info);
        // May be null when the caller passes no record; setData then leaves the rows empty and
        // check reports that adding is allowed.
        this.idCardVo = (IdCardVo) getIntent().getSerializableExtra(PARAMVO);
        fontPath = getIntent().getStringExtra(PARAMFONTPATH);
        backPath = getIntent().getStringExtra(PARAMBACKPATH);
        // initView must run first because every later step reads the row views it finds.
        // initSpinnerContent has to precede setData, which looks up the record's sex in
        // mSex_ListItem. check runs last because its callbacks refill and disable those same
        // views.
        initView();
        initNameData();
        initSpinnerContent();
        setData();
        check();
    }

    private void initView() {
        mRecoName = findViewById(R.id.bcr_id_card_info_name);
        mRecoNumber = findViewById(R.id.bcr_id_card_info_number);
        mRecoSex = findViewById(R.id.bcr_id_card_info_sex);
        // Each row is its own layout, so child ids such as item_spinner, item_content and
        // item_sign are looked up inside the row rather than across the whole activity.
        mRecoSex_spn = (Spinner) mRecoSex
                .findViewById(R.id.item_spinner);
        mRecoEthnicity = findViewById(R.id.bcr_id_card_info_ethnicity);
        mRecoBirth = findViewById(R.id.bcr_id_card_info_birth);
        mRecoAddress = findViewById(R.id.bcr_id_card_info_address);
        mRecoAuthority = findViewById(R.id.bcr_id_card_info_authority);
        mRecoPeriod = findViewById(R.id.bcr_id_card_info_period);

        mOkButton = (Button) findViewById(R.id.bcr_id_card_info_ok);
        mReButton = (Button) findViewById(R.id.bcr_id_card_info_cancel);

        // INVISIBLE rather than GONE keeps the space each sign occupies in its row.
        setNessaryInvisible();

        mOkButton.setOnClickListener(this);
        mReButton.setOnClickListener(this);
    }

    private void initNameData() {
        // Sets each row's label text, shown in Chinese: name, ID number, sex, ethnicity, birthday,
        // address, issuing authority and validity period.
        UIHelper.setViewNameConfig(mRecoName, "姓名：");
        UIHelper.setViewNameConfig(mRecoNumber, "身份证号：");
        UIHelper.setViewNameConfig(mRecoSex, "性别：");
        UIHelper.setViewNameConfig(mRecoEthnicity, "民族：");
        UIHelper.setViewNameConfig(mRecoBirth, "生日：");
        UIHelper.setViewNameConfig(mRecoAddress, "地址：");
        UIHelper.setViewNameConfig(mRecoAuthority, "签发机构：");
        UIHelper.setViewNameConfig(mRecoPeriod, "有效期限：");
    }

    private void setNessaryInvisible() {
        ((TextView) mRecoName.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoNumber.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoSex.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoEthnicity.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoBirth.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoAddress.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoAuthority.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);
        ((TextView) mRecoPeriod.findViewById(R.id.item_sign))
                .setVisibility(View.INVISIBLE);

    }

    private void setData() {
        if (idCardVo != null) {
            setData2View(mRecoName, idCardVo.getYmName());
            setData2View(mRecoNumber, idCardVo.getYmCardNo());
            String sex = idCardVo.getYmSex();
            // Reselects the spinner position whose item name equals the record's sex. If no name
            // matches, position 0 from initSpinnerContent stays; if several match, the last one
            // wins because the adapter is set again on each hit.
            if (mSex_ListItem != null && mSex_ListItem.size() > 0) {
                for (int i = 0; i < mSex_ListItem.size(); i++) {
                    if (mSex_ListItem.get(i).getName().equals(sex)) {
                        UIHelper.setSpinnerAdaterGravatyRight(mRecoSex_spn,
                                mSex_ListItem, mContext, i);
                    }
                }

            }
            setData2View(mRecoEthnicity, idCardVo.getYmEthnicity());
            setData2View(mRecoBirth, idCardVo.getYmBirth());
            setData2View(mRecoAddress, idCardVo.getYmAddress());
            setData2View(mRecoAuthority, idCardVo.getYmAuthority());
            setData2View(mRecoPeriod, idCardVo.getYmPeriod());
        }
    }

    /**
     * 填充Spinner内容
     */
    private void initSpinnerContent() {
        mSex_ListItem = SysParamDao.getInstance().getParamListByCode("sex");
        UIHelper.setSpinnerAdaterGravatyRight(mRecoSex_spn, mSex_ListItem,
                mContext, 0);
    }

    /**
     * 设置数据到VIEW
     */
    private void setData2View(View view, String info) {
        EditText editText = (EditText) view.findViewById(R.id.item_content);
        // Empty or null values are skipped, so refilling after check does not wipe text a row
        // already holds; for example, a server record with no address keeps the address that came
        // from the Intent.
        if (!StringUtils.isEmpty(info)) {
            editText.setText(info);
        }
        editText.clearFocus();
    }

    /**
     * 获取TEXTVIEW内容保存进对象
     */
    private void getEdotTextContent() {
        if (idCardVo != null) {
            // The spinner's selected text is mapped back through the "sex" parameter table, and
            // the matching item's name is stored, the same name setData compares against.
            idCardVo.setYmSex(SysParamDao.getInstance().getCodeByValue("sex",
                    mRecoSex_spn.getSelectedItem().toString()).getName());
            idCardVo.setYmPeriod(getTextFormView(mRecoPeriod));
            idCardVo.setYmName(getTextFormView(mRecoName));
            idCardVo.setYmAddress(getTextFormView(mRecoAddress));
            idCardVo.setYmCardNo(getTextFormView(mRecoNumber));
            idCardVo.setYmEthnicity(getTextFormView(mRecoEthnicity));
            idCardVo.setYmBirth(getTextFormView(mRecoBirth));
            idCardVo.setYmAuthority(getTextFormView(mRecoAuthority));
        } else {
            // No record came with the Intent, so a new one is built from the rows alone.
            idCardVo = new IdCardVo();
            idCardVo.setYmSex(SysParamDao.getInstance().getCodeByValue("sex",
                    mRecoSex_spn.getSelectedItem().toString()).getName());
            idCardVo.setYmPeriod(getTextFormView(mRecoPeriod));
            idCardVo.setYmName(getTextFormView(mRecoName));
            idCardVo.setYmAddress(getTextFormView(mRecoAddress));
            idCardVo.setYmCardNo(getTextFormView(mRecoNumber));
            idCardVo.setYmEthnicity(getTextFormView(mRecoEthnicity));
            idCardVo.setYmBirth(getTextFormView(mRecoBirth));
            idCardVo.setYmAuthority(getTextFormView(mRecoAuthority));
        }
    }

    /**
     * 获取单个TEXTVIEW内容
     */
    private String getTextFormView(View view) {
        String content = "";
        EditText editText = (EditText) view.findViewById(R.id.item_content);
        // A null Editable becomes "", so every text field set on the record is non-null.
        content = editText.getText() == null ? "" : editText.getText()
                .toString();
        return content;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            // When adding, result code 9997 with the edited record is returned only once
            // saveIdCard succeeds; otherwise it is returned at once.
            case R.id.bcr_id_card_info_ok:
                // The rows are copied into idCardVo before either branch, so both the save and the
                // direct return carry what is on screen.
                getEdotTextContent();
                if (canAdd) {
                    saveIdCard();
                    break;
                }
                intent.putExtra(PARAMVO, idCardVo);
                setResult(ARecognize.RESULT_CODE_SUCCESS, intent);
                finish();
                break;
            case R.id.bcr_id_card_info_cancel:
                // Cancel reports RESULT_OK with no extras, so the record is returned only through
                // the OK paths.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 验证是不是存在
     */
    private void check() {
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                try {
                    // Without a card number there is nothing to look up, so control falls through
                    // to sendMessage(false) and adding stays allowed.
                    if (idCardVo != null
                            && !StringUtils.isEmpty(idCardVo.getYmCardNo())) {
                        HttpBasicVo vo = PopulationBLL
                                .getIdCardByCardNo(idCardVo.getYmCardNo());
                        // A failed request is treated like a missing record: workFailued runs and
                        // the user may add.
                        if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                            sendMessage(false);
                            return;
                        }
                        // Only a non-empty data payload counts as an existing record. It is parsed
                        // into a new IdCardVo that replaces the one from the Intent, and
                        // workSucessed then shows it through setData.
                        if (!StringUtils.isEmpty(vo.getData())) {
                            Gson gson = new Gson();
                            idCardVo = gson.fromJson(vo.getData(),
                                    IdCardVo.class);
                            sendMessage(true);
                            return;
                        }
                    }

                    sendMessage(false);

                } catch (AppException e) {
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                // With canAdd false, onClick returns the server record without saving it again.
                // Every editor and the spinner are disabled so the record cannot be changed.
                canAdd = false;
                ToastUtils.showToast(mContext, "身份证信息已存在，不能继续修改");
                mRecoName.findViewById(R.id.item_content).setEnabled(false);
                mRecoNumber.findViewById(R.id.item_content).setEnabled(false);
                mRecoSex.findViewById(R.id.item_spinner).setEnabled(false);
                mRecoEthnicity.findViewById(R.id.item_content).setEnabled(false);
                mRecoBirth.findViewById(R.id.item_content).setEnabled(false);
                mRecoAddress.findViewById(R.id.item_content).setEnabled(false);
                mRecoAuthority.findViewById(R.id.item_content).setEnabled(false);
                mRecoPeriod.findViewById(R.id.item_content).setEnabled(false);
                // Refills the rows with the server record; see setData2View for the fields it
                // leaves untouched.
                setData();
            }

            @Override
            protected void workFailued() {
                canAdd = true;
                setData();
                ToastUtils.showToast(mContext, "身份证信息可以正常添加");
            }
        }.show();

    }

    /**
     * 保存身份证信息
     */
    private void saveIdCard() {
        new ProgressLoading(mContext, false) {

            @Override
            protected void working() {
                try {
                    // getEdotTextContent runs just before this, so idCardVo is set here. If it
                    // were null, no message would be sent and neither callback would run.
                    if (idCardVo != null) {
                        // The whole record is sent as JSON, and only a SUCCESS response code lets
                        // the activity return the record.
                        HttpBasicVo vo = PopulationBLL.addIdCard(GSONUtils
                                .objToJson(idCardVo));
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            sendMessage(true);
                        } else {
                            sendMessage(false);
                        }
                    }
                } catch (AppException e) {
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                // The result carries the local record as it was sent, not data from the server
                // response.
                Intent intent = new Intent();
                intent.putExtra(PARAMVO, idCardVo);
                IDCardInfoActivity.this.setResult(ARecognize.RESULT_CODE_SUCCESS, intent);
                IDCardInfoActivity.this.finish();
            }

            @Override
            protected void workFailued() {
                // On failure the activity stays open, so the user can press OK again.
                ToastUtils.showToast(mContext, "身份证信息保存失败");
            }
        }.show();

    }

    /**
     * 开启上传服务
     */
    private void uploadFile(HttpBasicVo vo) {
        // Builds one upload entry per non-empty photo path, tagged font or back, with vo.getData()
        // as the owning record id. It starts FileUploadService only when at least one entry
        // exists, so nothing starts when both paths are empty.
        ArrayList<FileUploadVo> voList = new ArrayList<FileUploadVo>();
        FileUploadVo fuv = null;
        fuv = uploadFile(fontPath, "正面照", "font", vo.getData());
        if (fuv != null) {
            voList.add(fuv);
        }
        fuv = uploadFile(backPath, "背面照", "back", vo.getData());
        if (fuv != null) {
            voList.add(fuv);
        }
        if(voList.size() == 0){
            return;
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", voList);
        startService(intent);

    }

    private FileUploadVo uploadFile(String path, String conTitle, String otherInfo,
                                    String id) {
        // The logged-in user's id becomes the creator of the upload entry.
        SysUser user = ((AppContext) getApplication()).getLoginInfo();
        ArrayList<String> list = new ArrayList<String>();
        // The path list holds at most one element; an empty or null path yields null, so the
        // caller skips that photo.
        if (!StringUtils.isEmpty(path)) {
            list.add(path);
        }
        if (list.size() > 0) {
            FileUploadVo fvo = new FileUploadVo();
            fvo.setId(id);
            fvo.setContextTitle(conTitle);
            fvo.setCreator(user.getId());
            fvo.setTableTypeEnum(UploadTableType.IDCARD);
            fvo.setFilePahts(list);
            fvo.setOtherinfo(otherInfo);
            return fvo;
        } else {
            return null;
        }
    }

    private void cleanFouce() {
        // Clears focus from every text row; the sex spinner row is not included.
        mRecoName.findViewById(R.id.item_content).clearFocus();
        mRecoNumber.findViewById(R.id.item_content).clearFocus();
        mRecoEthnicity.findViewById(R.id.item_content).clearFocus();
        mRecoBirth.findViewById(R.id.item_content).clearFocus();
        mRecoAddress.findViewById(R.id.item_content).clearFocus();
        mRecoAuthority.findViewById(R.id.item_content).clearFocus();
        mRecoPeriod.findViewById(R.id.item_content).clearFocus();
    }
}
