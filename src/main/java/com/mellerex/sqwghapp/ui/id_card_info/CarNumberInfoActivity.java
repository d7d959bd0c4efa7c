/*
 * Lets the user take or pick a photo of a car plate, shows it, writes a copy to external storage
 * on a background thread, and reads the plate text with a chain of car_number_scan steps run
 * inside a ProgressLoading task. A photo source popup opens once on first window focus and again
 * from the retry button; tapping the image offers the same two sources in a dialog. Both routes
 * end in onActivityResult, which decodes the image and passes it to setImg2ImageView. The OK
 * button either returns the image path and plate number to the caller or forwards them to
 * IllegalParkingCollectActivity, depending on mood.
 */
package com.mellerex.sqwghapp.ui.id_card_info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.car_number_scan.AssetsResource;
import com.mellerex.sqwghapp.car_number_scan.ColorKMeans;
import com.mellerex.sqwghapp.car_number_scan.Oritenation;
import com.mellerex.sqwghapp.car_number_scan.PlateNumberGroup;
import com.mellerex.sqwghapp.car_number_scan.RecEachCharInMinDis;
import com.mellerex.sqwghapp.car_number_scan.SegInEachChar;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;
import com.yunmai.android.engine.OcrEngine;

import java.io.File;

public class CarNumberInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result codes are offsets from this base: RESULT_CODE_OK is 9996 and RESULT_CODE_SUCCESS is
	 * 9997.
	 */
	public static final int REQUEST_CODE = 9999;
	public static final int RESULT_CODE_OK = REQUEST_CODE - 3;
	public static final int RESULT_CODE_SUCCESS = REQUEST_CODE - 2;
	public static final String PARAM_IMG_PATH = "img_path";
	public static final String PARAM_NUMBER = "number";
	public static final String PARAM_MOOD = "mood";
	public static final String PARAM_MOOD_TOADD = "add";
	public static final String PARAM_MOOD_TOPAGE = "page";

	private View mCar_number;
	private Context mContext;
	private ImageView mFontImg;
	private TextView mRecoResult;
	private Button mOkBtn;
	private Button mReBtn;
	private TextView mCar_number_text;

	/**
	 * Kept at PARAM_MOOD_TOADD only when the launching intent carries no extras; otherwise
	 * onCreate replaces it with the PARAM_MOOD extra.
	 */
	private String mood = PARAM_MOOD_TOADD;
	/**
	 * Makes onWindowFocusChanged open the popup only on the first focus gain, not on every later
	 * return to the screen.
	 */
	private boolean isFirst = true;
	private byte[] idcardFont_array = null;

	private String pathSD = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
	/**
	 * Set by initPhothoPath on the save thread and sent as PARAM_IMG_PATH; set to null when
	 * loading an image throws.
	 */
	private String mFontImagePathString = "";
	private String mCarNumber = "";

	private PopupWindow popupWindow;

	private Bitmap bitmap = null;
	/**
	 * Working image for the recognition chain, replaced step by step, while bitmap keeps the
	 * decoded original.
	 */
	private Bitmap curbitmap = null;
	/**
	 * Per-character images from SegInEachChar, read by RecEachCharInMinDis.
	 */
	private Bitmap[] bitmaps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mood = bundle.getString(PARAM_MOOD);
		}

		this.setContentView(R.layout.activity_car_number_recognize);

		mFontImg = (ImageView) findViewById(R.id.car_number_recognize_pic_img);
		mCar_number = findViewById(R.id.car_number_recognize_text);
		mCar_number_text = (TextView) mCar_number
				.findViewById(R.id.item_content);
		setViewNameConfig(mCar_number, "车牌号");

		mOkBtn = (Button) findViewById(R.id.car_number_recognize_ok_btn);
		mReBtn = (Button) findViewById(R.id.car_number_recognize_re_btn);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Resources resources = getResources();
		float padding = resources.getDimension(R.dimen.space_10)
				+ resources.getDimension(R.dimen.space_12);
		// Image width is the display width minus twice the two side spaces, and height keeps a 1.6
		// ratio. For example, a 1080 px display with spaces summing to 60 px gives 960 x 600.
		padding = width - padding * 2;

		// 按比例缩放
		ViewGroup.LayoutParams params = mFontImg.getLayoutParams();
		params.width = (int) (padding);
		params.height = (int) (padding / 1.6);
		mFontImg.setLayoutParams(params);

		mFontImg.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mReBtn.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The popup is deferred from onCreate to the first focus gain so it is shown over a window
		// that is already attached.
		if (isFirst) {
			showPopuWindow();
			isFirst = false;
		}
	}

	private void setViewNameConfig(View view, String content) {
		TextView tvName = (TextView) view.findViewById(R.id.item_name);
		if (null != content) {
			tvName.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_number_recognize_pic_img:
			selectPhoto();
			ToastUtils.showToast(this.mContext, "车牌正面照");
			break;
		case R.id.car_number_recognize_re_btn:
			showPopuWindow();
			break;
		// Request code 32933 is matched in onActivityResult, which reads the returned image bytes
		// from the idcardA extra.
		case R.id.com_popup_button1:
			Intent intent = new Intent(mContext, ACamera.class);
			intent.putExtra("flag", "car_number");
			startActivityForResult(intent, 32933);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button2:
			doPickPhotoFromGallery();
			popupWindow.dismiss();
			break;
		case R.id.com_popup_cancel:
			popupWindow.dismiss();
			break;
		case R.id.car_number_recognize_ok_btn:
			if (StringUtils.isEmpty(mCarNumber)) {
				ToastUtils.showToast(this.mContext, "没有车牌信息");
			}
			// In page mode the result goes back on the caller's own intent with RESULT_CODE_OK; in
			// any other mode the collect screen is started. Both paths close this screen.
			if (mood.equals(PARAM_MOOD_TOPAGE)) {
				Intent intent2 = getIntent();
				intent2.putExtra(PARAM_IMG_PATH, mFontImagePathString);
				intent2.putExtra(PARAM_NUMBER, mCarNumber);
				setResult(RESULT_CODE_OK, intent2);
				finish();
			} else {
				Intent intent3 = new Intent(mContext,
						IllegalParkingCollectActivity.class);
				intent3.putExtra(PARAM_IMG_PATH, mFontImagePathString);
				intent3.putExtra(PARAM_NUMBER, mCarNumber);
				startActivity(intent3);
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void selectPhoto() {
		AlertDialog.Builder alertDailog = new AlertDialog.Builder(this.mContext);
		String[] items = { "拍照", "从相册中选择  " };
		// The -1 leaves no item preselected; index 0 opens the camera and index 1 the gallery,
		// matching the popup's two buttons.
		alertDailog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0:
							Intent intent = new Intent(mContext,
									ACamera.class);
							intent.putExtra("flag", "car_number");
							startActivityForResult(intent, 32933);
							break;
						case 1:
							doPickPhotoFromGallery();
							break;

						default:
							break;
						}
					}
				});
		alertDailog.create().show();
	}

	/**
	 * 从相册中选择
	 */
	private void doPickPhotoFromGallery() {
		NativeMethodUtils.doPickPhotoFromGalleryMethod(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so the previous image and plate number stay on
		// screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NativeMethodUtils.GALLERY:
				try {
					if (data != null) {
						Uri uri = data.getData();
						String path = Utility.getPath(
								CarNumberInfoActivity.this, uri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving the
						// decoded bitmap's memory.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = BitmapFactory.decodeFile(path, options);
						curbitmap = bitmap;
						setImg2ImageView(bitmap);
					}
				} catch (Exception e) {
					// Any decode or recognition start error clears the stored path, so OK then
					// sends a null image path.
					idcardFont_array = null;
					mFontImagePathString = null;
					ToastUtils.showToast(this.mContext, "保存文件出现问题，图片将无法扫描");
				}
				break;
			case 32933:
				if (data != null) {
					try {
						byte[] imageBytes = data.getByteArrayExtra("idcardA");
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = ImageUtils.Bytes2BimapByOps(imageBytes,
								options);
						curbitmap = bitmap;
						setImg2ImageView(bitmap);
					} catch (Exception e) {
						idcardFont_array = null;
						mFontImagePathString = null;
						ToastUtils.showToast(this.mContext, "保存文件出现问题，图片将无法扫描");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Saving starts on its own thread, the preview and byte copy follow on the UI thread, and
	 * recognize() then opens the progress task.
	 */
	private void setImg2ImageView(Bitmap bitmap) throws Exception {
		saveImgToSd(bitmap);
		mFontImg.setImageBitmap(bitmap);
		idcardFont_array = ImageUtils.Bitmap2Bytes(bitmap);
		recognize();
	}

	/**
	 * Writing happens off the UI thread at quality 100; errors are only printed, and the caller is
	 * not told whether the file was written.
	 */
	private void saveImgToSd(final Bitmap bitmap) throws Exception {
		new Thread() {
			@Override
			public void run() {
				try {
					initPhothoPath();
					ImageUtils.saveImageToSDEx(mContext, mFontImagePathString,
							bitmap, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 初始化图片存储路径
	 */
	private void initPhothoPath() {
		String pathDir = Environment.getExternalStorageDirectory()
				+ File.separator + "mellerex" + File.separator + "imglocal"
				+ File.separator;
		File file = new File(pathDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The file name is fixed, so each new photo overwrites the previous car_number.jpg.
		mFontImagePathString = pathDir + "car_number" + ".jpg";
	}

	/**
	 * The chain runs inside ProgressLoading.working. ColorKMeans prepares the image, and
	 * Oritenation takes both the processed and original bitmaps. Only when the static
	 * PlateNumberGroup.AlreadyChecked flag is set are characters segmented and matched. The
	 * boolean passed to sendMessage reports the outcome, and workSucessed or workFailued update
	 * the text row.
	 */
	private void recognize() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				OcrEngine recognizer = new OcrEngine();
				try {

					curbitmap = ColorKMeans.Math(bitmap);// 分割字符前的预处理
					curbitmap = Oritenation.Math(curbitmap, bitmap);
					if (PlateNumberGroup.AlreadyChecked) {
						bitmaps = SegInEachChar.Math(curbitmap);
						// The static AssetsResource.context is assigned before
						// RecEachCharInMinDis.Math runs.
						AssetsResource.context = CarNumberInfoActivity.this;
						mCarNumber = RecEachCharInMinDis.Math(bitmaps);
						sendMessage(true);
					}else{
						sendMessage(false);
					}
				} catch (Exception e) {
					// The exception text is stored as the task message before failure is reported.
					setMessage(e.toString());
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				mCar_number_text.setText(mCarNumber);
			};

			@Override
			protected void workFailued() {
				// Failure clears the number, so pressing OK afterwards passes an empty plate
				// string.
				mCarNumber = "";
				mCar_number_text.setText(mCarNumber);
				ToastUtils.showToast(CarNumberInfoActivity.this.mContext,"识别失败");
			};
		}.show();
	}

	/**
	 * A new popup is inflated on each call. It has two visible sources and cancel; the third
	 * button is hidden.
	 */
	private void showPopuWindow() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.com_popup, null);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 30% opacity while the popup is open; the dismiss listener
		// restores it to 1.
		params.alpha = 0.3f;
		getWindow().setAttributes(params);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		TextView button1 = (TextView) view.findViewById(R.id.com_popup_button1);
		button1.setText("拍照");
		button1.setOnClickListener(this);

		TextView button2 = (TextView) view.findViewById(R.id.com_popup_button2);
		button2.setText("选择照片");
		button2.setOnClickListener(this);

		TextView button3 = (TextView) view.findViewById(R.id.com_popup_button3);
		button3.setText("境外人口");
		button3.setVisibility(View.GONE);

		TextView cancelButton = (TextView) view
				.findViewById(R.id.com_popup_cancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				// Returning false leaves every touch to the popup's normal handling; the listener
				// only logs.
				return false;
			}
		});

		// An empty background drawable is set because, on older platform versions, a PopupWindow
		// without a background does not close on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// 设置popupWindow关闭监听，当popupWindow关闭，恢复之前的透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}
}
