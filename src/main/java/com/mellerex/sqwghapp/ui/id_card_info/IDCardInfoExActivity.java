/*
 * Runs text recognition on an ID-card front image passed in as bytes, shows the recognized fields
 * for editing, and asks the server whether a card with that number is already stored. recognize()
 * hands its outcome to mOcrHandler. On success the handler shows the image, builds idCardVo and
 * calls check(). check() either replaces idCardVo with the server's copy and locks the fields, or
 * keeps the recognized data with canAdd left true. On confirm, the edited text is copied back into
 * idCardVo and posted to the server while canAdd holds. The card then goes back to the caller,
 * optionally with a head image cropped from the saved front image. idCardVo, canAdd and the two
 * image paths are the state these steps share.
 */
package com.mellerex.sqwghapp.ui.id_card_info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.yunmai.android.engine.OcrEngine;
import com.yunmai.android.vo.IDCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份证信息确认页面（检查已存在的身份证信息）
 */
public class IDCardInfoExActivity extends BaseActivity implements View.OnClickListener {
	/** 是否还需要获取 头像*/
	public static final String		PARAMNEEDHEAD					= "needHead";
	public static final String		PARAMFONTPATH					= "font_path";
	public static final String		PARAMBACKPATH					= "back_path";
	/**
	 * Result extra holding the saved head image path; it is an empty string whenever no head was
	 * cropped.
	 */
	public static final String		PARAMHEADPATH					= "head_path";
	/**
	 * Key used twice: on the incoming intent it carries the raw front-image bytes, on the result
	 * it carries the IdCardVo.
	 */
	public static final String		PARAMVO							= "id_card_vo";

	private Context					mContext;
	/************************  识别后的数据  *********************************/
	private IDCard					idCard;
	/**
	 * Card data shown on the page: first built from the recognition result, then replaced by the
	 * server's copy when check() finds the number stored, and finally overwritten with the edited
	 * field text on confirm.
	 */
	private IdCardVo				idCardVo;
	/**
	 * Cleared only when check() finds an existing record; while true, confirming posts the card to
	 * the server through saveIdCard().
	 */
	private boolean					canAdd							= true;
	/**
	 * Read from PARAMNEEDHEAD; when true, confirming asks whether to crop a head image instead of
	 * returning at once.
	 */
	private boolean					needHead						= false;
	private String 					sex					= "";

	private View					mRecoName;
	private View					mRecoNumber;
	private View					mRecoSex;
	private Spinner					mRecoSex_spn;
	private View					mRecoEthnicity;
	private View					mRecoBirth;
	private View					mRecoAddress;
	private View					mRecoAuthority;
	private View					mRecoPeriod;

	private ImageView				mFontImg;
	private Button					mOkButton;
	private Button					mReButton;

	private String					fontPath;
	/**
	 * Set by the background save thread before it writes and reset to empty if that save throws;
	 * an empty value makes startPhotoZoom return without a head.
	 */
	private String					mFontImagePathString			= "";
	/**
	 * Set to a fixed head.jpg path under external storage the first time a crop result arrives,
	 * then reused for later crops.
	 */
	private String					mHeadImagePathString			= "";
	/**
	 * Starts as the bytes from the intent and is replaced by the re-encoded bitmap once
	 * recognition succeeds.
	 */
	private byte[]					idcardFont_array				= null;

	private List<SelectionItem>		mSex_ListItem					= new ArrayList<SelectionItem>();

	public static final int			FLAG_RE							= 0;

	/**
	 * Same value as the engine status that recognize() treats as success.
	 */
	public static final int			FLAG_SUCCESS					= 1;
	public static final String FLAG = "flag";
	/**
	 * 操作返回后处理
	 */
	private Handler					mOcrHandler						= new Handler() {
																		@Override
																		public void handleMessage(Message msg) {
																			// Codes come from recognize(): FLAG_SUCCESS, the
																			// engine's own recognition status, or -2 when no
																			// IDCard was produced. A status other than 3, 6 or 7
																			// matches no case here, so the page stays open.
																			switch (msg.what) {
																				case FLAG_SUCCESS: // 识别成功
																					try {
																						// The bitmap decoded from the input bytes is shown
																						// and saved; if this throws, only a toast is shown
																						// and the recognized data is still used below.
																						setImg2ImageView(ImageUtils
																								.Bytes2Bimap(idcardFont_array));
																					} catch (Exception e) {
																						ToastUtils
																								.showToast(IDCardInfoExActivity.this, "图像保存失败");
																					}
																					idCardVo = IdCardVo.getVoFromIdCard(idCard);
																					// Both a name and a card number are needed before
																					// the server lookup runs; when either is empty,
																					// check() is not called from this message.
																					if (StringUtils.isEmpty(idCardVo.getYmCardNo()) || StringUtils.isEmpty(idCardVo.getYmName())) {
																						ToastUtils.showToast(mContext,
																								"身份证正面信息未正确识别，请重新尝试");
																					} else {
																						check();
																					}
																					break;
																				case 3: // 图片模糊
																					Toast.makeText(
																							IDCardInfoExActivity.this,
																							R.string.reco_dialog_blur,
																							Toast.LENGTH_SHORT).show();
																					// Each failure case shows its toast, then closes the
																					// page with result code 104.
																					setResult(104);
																					IDCardInfoExActivity.this.finish();
																					break;
																				case 6: // IMEI校验失败
																					Toast.makeText(
																							IDCardInfoExActivity.this,
																							R.string.reco_dialog_imei,
																							Toast.LENGTH_SHORT).show();
																					setResult(104);
																					IDCardInfoExActivity.this.finish();
																					break;
																				case 7: // CDMA校验失败
																					Toast.makeText(
																							IDCardInfoExActivity.this,
																							R.string.reco_dialog_cdma,
																							Toast.LENGTH_SHORT).show();
																					setResult(104);
																					IDCardInfoExActivity.this.finish();
																					break;
																				case -2:
																					Toast.makeText(
																							IDCardInfoExActivity.this,
																							R.string.reco_dialog_fail,
																							Toast.LENGTH_SHORT).show();
																					setResult(104);
																					IDCardInfoExActivity.this.finish();
																					break;
																			}
																		}
																	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_id_card_info_ex);
		idcardFont_array = getIntent().getByteArrayExtra(PARAMVO);
		needHead = getIntent().getBooleanExtra(PARAMNEEDHEAD, false);
		initView();
		initNameData();
		// Loads the sex options before any setData() call, because setData() matches the card's
		// sex against mSex_ListItem.
		initSpinnerContent();
		// Both lookups start here. If idCardVo has no card number yet, check() takes its failure
		// path, sets canAdd true and toasts. The handler calls check() again once recognition has
		// filled idCardVo.
		recognize();
		check();
	}

	private void initView() {
		mRecoName = findViewById(R.id.bcr_id_card_info_name);
		mRecoNumber = findViewById(R.id.bcr_id_card_info_number);
		mRecoSex = findViewById(R.id.bcr_id_card_info_sex);
		mRecoSex_spn = (Spinner) mRecoSex.findViewById(R.id.item_spinner);
		mRecoEthnicity = findViewById(R.id.bcr_id_card_info_ethnicity);
		mRecoBirth = findViewById(R.id.bcr_id_card_info_birth);
		mRecoAddress = findViewById(R.id.bcr_id_card_info_address);
		mRecoAuthority = findViewById(R.id.bcr_id_card_info_authority);
		mRecoPeriod = findViewById(R.id.bcr_id_card_info_period);
		mOkButton = (Button) findViewById(R.id.bcr_id_card_info_ok);
		mReButton = (Button) findViewById(R.id.bcr_id_card_info_cancel);
		mFontImg = (ImageView) findViewById(R.id.ic_card_recognize_font_pic);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度（像素）
		int width = wm.getDefaultDisplay().getWidth();
		// 屏幕高度（像素）
		int height = wm.getDefaultDisplay().getHeight();
		Resources mResources = getResources();
		// The frame width is the screen width minus twice the two side spacings, and the height
		// keeps a 1.6 width-to-height ratio. On a 1080-pixel screen with spacings of 30 and 36
		// pixels, width is 1080 - 2*66 = 948 and height is 592.5, stored as 592.
		float cardWidth = width - 2 * (mResources.getDimension(R.dimen.space_10) + mResources
				.getDimension(R.dimen.space_12));
		double cardHieght = cardWidth / 1.6;
		ViewGroup.LayoutParams lp = mFontImg.getLayoutParams();
		lp.width = (int) cardWidth;
		lp.height = (int) cardHieght;
		mFontImg.setLayoutParams(lp);
		mFontImg.setOnClickListener(this);

		setNessaryInvisible();

		mOkButton.setOnClickListener(this);
		mReButton.setOnClickListener(this);
	}

	/**
	 * 初始化显示名称
	 */
	private void initNameData() {
		UIHelper.setViewNameConfig(mRecoName, "姓名：");
		UIHelper.setViewNameConfig(mRecoNumber, "身份证号：");
		UIHelper.setViewNameConfig(mRecoSex, "性别：");
		UIHelper.setViewNameConfig(mRecoEthnicity, "民族：");
		UIHelper.setViewNameConfig(mRecoBirth, "生日：");
		UIHelper.setViewNameConfig(mRecoAddress, "地址：");
		UIHelper.setViewNameConfig(mRecoAuthority, "签发机构：");
		UIHelper.setViewNameConfig(mRecoPeriod, "有效期限：");
	}

	/**
	 * 设置*号不可见
	 */
	private void setNessaryInvisible() {
		TextView tmpView = (TextView) mRecoName.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoNumber.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoSex.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoEthnicity.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoBirth.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoAddress.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		tmpView = (TextView) mRecoAuthority.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
		// The period row's sign is hidden like the other rows.
		tmpView = (TextView) mRecoPeriod.findViewById(R.id.item_sign);
		tmpView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 将数据填写到控件中
	 */
	private void setData() {
		if(idCardVo!=null) {
			setData2View(mRecoName, idCardVo.getYmName());
			setData2View(mRecoNumber, idCardVo.getYmCardNo());
			// 性别 Spinner
			String sex = idCardVo.getYmSex();
			// Picks the option whose name equals the card's sex and rebuilds the spinner adapter
			// with that index. With several matches the last one wins; with none the spinner keeps
			// its earlier selection.
			if (mSex_ListItem != null && mSex_ListItem.size() > 0) {
				for (int i = 0; i < mSex_ListItem.size(); i++) {
					SelectionItem si = mSex_ListItem.get(i);
					if (si.getName().equals(sex)) {
						UIHelper.setSpinnerAdaterGravatyRight(mRecoSex_spn, mSex_ListItem, mContext, i);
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
	 * 初始化性别下拉数据
	 */
	private void initSpinnerContent() {
		// Options come from the stored system parameters under the code "sex", and index 0 is
		// preselected.
		mSex_ListItem = SysParamDao.getInstance().getParamListByCode("sex");
		UIHelper.setSpinnerAdaterGravatyRight(mRecoSex_spn, mSex_ListItem, mContext, 0);
	}

	private void setData2View(View view, String content) {
		EditText mEText = (EditText) view.findViewById(R.id.item_content);
		// An empty value leaves whatever text the field already holds, so a record with missing
		// fields does not blank them.
		if (!StringUtils.isEmpty(content)) {
			mEText.setText(content);
		}
		mEText.clearFocus();
	}

	/**
	 * 将控件内容填写到响应字段
	 */
	private void getEdotTextContent() {
		// Both branches copy the same fields; the only difference is that a missing idCardVo is
		// created first. The sex value is the name of the parameter entry that getCodeByValue
		// returns for the spinner's displayed text.
		if (idCardVo == null) {
			idCardVo = new IdCardVo();
			idCardVo.setYmSex(SysParamDao.getInstance().getCodeByValue("sex", mRecoSex_spn.getSelectedItem().toString())
					.getName());
			idCardVo.setYmPeriod(getTextFormView(mRecoPeriod));
			idCardVo.setYmName(getTextFormView(mRecoName));
			idCardVo.setYmAddress(getTextFormView(mRecoAddress));
			idCardVo.setYmCardNo(getTextFormView(mRecoNumber));
			idCardVo.setYmEthnicity(getTextFormView(mRecoEthnicity));
			idCardVo.setYmBirth(getTextFormView(mRecoBirth));
			idCardVo.setYmAuthority(getTextFormView(mRecoAuthority));
		} else {
			idCardVo.setYmSex(SysParamDao.getInstance().getCodeByValue("sex", mRecoSex_spn.getSelectedItem().toString())
					.getName());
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
	 * 获取控件输入内容
	 * 
	 * @param view
	 */
	private String getTextFormView(View view) {
		EditText mEText = (EditText) view.findViewById(R.id.item_content);
		// Null text becomes an empty string, so callers always receive a non-null value.
		return mEText.getText() == null ? "" : mEText.getText().toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bcr_id_card_info_cancel:
				// Cancel closes with RESULT_OK and no extras, unlike the confirm path, which uses
				// ARecognize.RESULT_CODE_OK.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.bcr_id_card_info_ok:
				// 点击确定后，将数据传出到列表中
				getEdotTextContent();

				// canAdd is false only after check() has found this number on the server; in that
				// case nothing is posted.
				if (canAdd) {
					saveIdCard();
				}
				// Without needHead the card returns at once with an empty head path; otherwise the
				// dialog decides what happens next.
				if (!needHead) {
					Intent intent = new Intent();
					intent.putExtra(PARAMVO, idCardVo);
					intent.putExtra(PARAMHEADPATH, "");
					setResult(ARecognize.RESULT_CODE_OK, intent);
					finish();
				} else {
					showDialog2GetHead();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 检查身份证信息是否已存在
	 */
	private void check() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				try {
					// Only a non-empty card number is looked up. A null vo, a missing number, a
					// non-success response, empty data or an AppException all end in workFailued.
					if (idCardVo != null && !StringUtils.isEmpty(idCardVo.getYmCardNo())) {
						HttpBasicVo vo = PopulationBLL.getIdCardByCardNo(idCardVo.getYmCardNo());
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							if (!StringUtils.isEmpty(vo.getData())) {
								Gson gson = new Gson();
								// The server's record replaces the recognized data entirely, so
								// its values are what setData() shows.
								idCardVo = gson.fromJson(vo.getData(), IdCardVo.class);
								sendMessage(true);
							} else {
								sendMessage(false);
							}
						} else {
							sendMessage(false);
						}
					} else {
						sendMessage(false);
					}
				}
				catch (AppException e) {
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				// Locks every input, including the sex spinner, so the stored record is shown
				// read-only and confirm will not post it again.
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
				setData();
			}

			@Override
			protected void workFailued() {
				// The recognized values are shown and stay editable, and canAdd lets confirm post
				// them.
				canAdd = true;
				setData();
				ToastUtils.showToast(mContext, "身份证信息可以正常添加");
			}
		}.show();
	}

	/**
	 * 保存当前身份证信息
	 */
	private void saveIdCard() {
		new ProgressLoading(mContext, false) {
			@Override
			protected void working() {
				try {
					if (idCardVo != null) {
						// Posts the card as JSON; only a SUCCESS response code counts as saved.
						HttpBasicVo vo = PopulationBLL.addIdCard(GSONUtils.objToJson(idCardVo));
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							sendMessage(true);
						} else {
							sendMessage(false);
						}
					}
				}
				catch (AppException e) {
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				ToastUtils.showToast(mContext, "保存身份证信息成功");
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "保存身份证信息失败");
			}
		}.show();
	}

	/**
	 * 文件上传(独立线程上传)
	 * 
	 * @param vo
	 */
	private void uploadFile(HttpBasicVo vo) {
		ArrayList<FileUploadVo> fileInfoVo = new ArrayList<FileUploadVo>();
		// The id in vo's data becomes the business id of the upload. An empty fontPath yields no
		// entry, and the method returns before starting FileUploadService.
		FileUploadVo fpVo = uploadFile(fontPath, "正面照", "font", vo.getData());
		if (fpVo != null) {
			fileInfoVo.add(fpVo);
		}
		if (fileInfoVo.size() == 0) {
			return;
		}
		Intent intent = new Intent(mContext, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileInfoVo);
		startService(intent);
	}

	/**
	 * 上传图片文件
	 * 
	 * @param path
	 * @param title
	 * @param otherInfo
	 * @param businessId
	 * @return
	 */
	private FileUploadVo uploadFile(String path, String title, String otherInfo, String businessId) {
		// 当前用户ID
		AppContext appContext = (AppContext) getApplication();
		SysUser user = appContext.getLoginInfo();
		FileUploadVo fpVo = null;
		ArrayList<String> filePaths = new ArrayList<String>();
		// With an empty path no FileUploadVo is built and null is returned.
		if (!StringUtils.isEmpty(path)) {
			filePaths.add(path);

			if (filePaths.size() > 0) {
				fpVo = new FileUploadVo();
				fpVo.setId(businessId);
				fpVo.setContextTitle(title);
				// The creator is the id of the logged-in user taken from AppContext.
				fpVo.setCreator(user.getId());
				fpVo.setTableTypeEnum(UploadTableType.IDCARD);
				fpVo.setFilePahts(filePaths);
				fpVo.setOtherinfo(otherInfo);
			}
		}
		return fpVo;
	}

	/**
	 * 清除控件焦点
	 */
	private void cleanFouce() {
		// Only the text fields lose focus; the sex spinner is left as it is.
		mRecoName.findViewById(R.id.item_content).clearFocus();
		mRecoNumber.findViewById(R.id.item_content).clearFocus();
		mRecoEthnicity.findViewById(R.id.item_content).clearFocus();
		mRecoBirth.findViewById(R.id.item_content).clearFocus();
		mRecoAddress.findViewById(R.id.item_content).clearFocus();
		mRecoAuthority.findViewById(R.id.item_content).clearFocus();
		mRecoPeriod.findViewById(R.id.item_content).clearFocus();
	}

	/**
	 * 将处理后的图片资源填写到ImageView中
	 * 
	 * @param bitmap
	 * @throws Exception
	 */
	private void setImg2ImageView(Bitmap bitmap) throws Exception {
		// The save runs on its own thread, so the file and mFontImagePathString may not be ready
		// when this method returns.
		saveImgToSd(bitmap);
		mFontImg.setImageBitmap(bitmap);
		// The displayed bitmap's bytes replace the original input bytes.
		idcardFont_array = ImageUtils.Bitmap2Bytes(bitmap);
	}

	/**
	 * 初始化路径
	 */
	private void initPhothoPath() {
		// The directory is created if absent, and the front image is written to the same
		// idcard_font.jpg name on every save.
		String filePath = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mFontImagePathString = filePath + "idcard_font.jpg";
	}

	/**
	 * 子线程保存图像到SD卡
	 * 
	 * @param bitmap
	 * @throws Exception
	 */
	private void saveImgToSd(final Bitmap bitmap) throws Exception {
		new Thread() {
			@Override
			public void run() {
				try {
					// The path is assigned before the write, which is why a failed write resets it
					// to empty in the catch block.
					initPhothoPath();
					ImageUtils.saveImageToSDEx(mContext, mFontImagePathString,
							bitmap, 100);
				} catch (Exception e) {
					e.printStackTrace();
					mFontImagePathString = "";
				}

			}
		}.start();
	}

	/**
	 * 识别函数
	 */
	private void recognize() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				OcrEngine ocrEngine = new OcrEngine();
				try {
					// A missing input byte array fails at once, without calling the engine.
					if (idcardFont_array != null ) {
						 idCard = ocrEngine.recognize(IDCardInfoExActivity.this,
						 idcardFont_array);
					} else {
						sendMessage(false);
						return;
					}
					// Only recognition status 1 counts as success; any other status is forwarded
					// to the handler by workFailued.
					if (idCard != null && idCard.getRecogStatus() == 1) {
						// 识别成功
						sendMessage(true);
					} else {
						// 识别失败
						sendMessage(false);
					}
				} catch (Error e) {
					// Catches Error rather than Exception, so an error thrown by the engine still
					// ends in the failure path, with its text passed to setMessage.
					setMessage(e.toString());
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				mOcrHandler.sendEmptyMessage(FLAG_SUCCESS);
			}

			@Override
			protected void workFailued() {
				// Forwards the engine's status, or -2 when recognition produced no IDCard, for
				// mOcrHandler to report.
				if (idCard != null) {
					if (idCard.getRecogStatus() == 3) {
						mOcrHandler
								.sendEmptyMessage(3);
					} else {
						mOcrHandler.sendEmptyMessage(idCard.getRecogStatus());
					}
				} else {
					mOcrHandler
							.sendEmptyMessage(-2);
				}
			}
		}.show();
	}

	/**
	 * 获取头像对话框
	 */
	private void showDialog2GetHead() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("头像截取");
		dialog.setMessage("是否从身份证上截取头像？");
		dialog.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Crops from the saved front image file; if it has not been written yet the path
				// is empty, no crop is started and the card goes back without a head.
				startPhotoZoom(mFontImagePathString);
			}
		});
		dialog.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnWithoutHead();
			}
		});
		// Not cancelable, so the user has to pick one of the two buttons to leave the dialog.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/** Hands the card back to the caller with no head image. */
	private void returnWithoutHead() {
		// Reuses the launching intent as the result, so the image bytes under PARAMVO are replaced
		// by the IdCardVo under the same key.
		Intent intent = getIntent();
		intent.putExtra(PARAMVO, idCardVo);
		intent.putExtra(PARAMHEADPATH, "");
		setResult(ARecognize.RESULT_CODE_OK, intent);
		finish();
	}

	/**
	 * 调用系统的截取本地图片方法
	 * 
	 * @param path
	 */
	public void startPhotoZoom(String path) {
		Uri uri = null;
		if (StringUtils.isEmpty(path)) {
			ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
			returnWithoutHead();
			return;
		} else {
			uri = Uri.fromFile(new File(path));
		}
		// Asks a system crop activity for a square crop that comes back inline through
		// return-data; request code 3 is matched in onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card is returned whether or not the crop produced data. A null data intent leaves
		// the head path as it was, which is empty unless an earlier crop set it.
		if (requestCode == 3) {
			if (data != null) {
				if (StringUtils.isEmpty(mHeadImagePathString)) {
					String filePath = Environment.getExternalStorageDirectory()
							+ "/mellerex/imglocal/";
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					mHeadImagePathString = filePath + "head.jpg";
				}
				// Saves the cropped image carried in the result intent to the fixed head path.
				ImageUtils.savePicToLocal(mContext, data, mHeadImagePathString);
			}
			Intent intent = getIntent();
			intent.putExtra(PARAMVO, idCardVo);
			intent.putExtra(PARAMHEADPATH, mHeadImagePathString);
			setResult(ARecognize.RESULT_CODE_OK, intent);
			finish();
		}
	}
}
