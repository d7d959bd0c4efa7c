/*
 * Drives an attachment grid in which the user adds photos, videos, recordings and other files,
 * shown through a GalleryNewAdapter over the list mGirdList. The constructor binds to one host
 * (activity or fragment) and registers a result callback under the index key; startExecute then
 * builds the adapter, sizes the grid and wires the add and delete taps. An add tap launches the
 * camera, gallery, video, recorder or file picker from that host; the result returns through
 * controllerActivityResult, a yes/no dialog sets the checked flag, and an add method appends a
 * GalleryItem and refreshes the grid. Output paths are chosen before a launch and read back when
 * the result arrives, so launch and result share these fields.
 */
package com.mellerex.uiwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mellerex.uiwidget.adapter.GalleryNewAdapter;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.fileChooser.com.ipaulpro.afilechooser.utils.FileUtils;
import com.mellerex.uiwidget.ui.AddRadioRecorderActivity;
import com.mellerex.uiwidget.ui.BaseUIActivity;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.ui.BaseUIFragmentActivity;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.CallbackResult;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;
import com.mellerex.uiwidget.utils.UtilityEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 
 * 类描述信息 附件的控制器
 * 
 * 用户添加图片,拍照、选取照片、视频，，
 * 
 * 
 * 
 */
public class GalleryControllerNew {

	/**
	 * The constructor sets exactly one of the next four host references; each launch method tries
	 * them in this order and falls back to mFragmentActity.
	 */
	private BaseUIFragment mFragment = null;
	private BaseUIFragmentForV4 mFragmentForV4 = null;
	private BaseUIActivity mActivity = null;
	private BaseUIFragmentActivity mfragmentActivity = null;
	/**
	 * The Activity behind whichever host was given; it supplies the content resolver for video
	 * results and is the fallback launcher.
	 */
	private Activity mFragmentActity = null;

	private GridView mGridView = null;
	/**
	 * Column count used for row maths in startExecute and for every calGridViewWidthAndHeigh call.
	 */
	private int mNumColumn = 3;
	/**
	 * Attachment limit not counting add tiles: OnAdd blocks once the list size reaches mMaxCount +
	 * otherCount.
	 */
	private int mMaxCount = 3;
	/**
	 * Set by startExecute, so the default branch of controllerActivityResult reads the grid height
	 * only if startExecute never ran.
	 */
	private boolean isSetRowcount = false;

	/**
	 * Passed unchanged to every videoMethod call.
	 */
	private static final int LIMIT_SEC = 20;

	/**
	 * Static, so the camera output path is shared by all instances; initPhothoPath sets it before
	 * launch and the CAMERA result reads it back.
	 */
	private static String mImagePathString;
	private String mVideoPathString;
	/**
	 * File name only; mRadioPathString holds the folder until addRadioEx joins the two.
	 */
	private String mRadioNameString;
	private String mRadioPathString;

	private GalleryNewAdapter mGalleryAdapter;
	private Context mContext = null;
	private List<GalleryItem> mGirdList = null;
	/**
	 * Number of add-button tiles in the list, from getOtherCount; they count toward the list size
	 * but not toward the attachment limit.
	 */
	private int otherCount = 0;
	/**
	 * Key under which result callbacks are registered on the host, and pushed to the host through
	 * setIndex before each launch.
	 */
	private int index = 0;
	/**
	 * Unused in the shown code.
	 */
	private String mPicfolder = "";
	/**
	 * Holds the GridView's measured height in startExecute, then the computed total layout height.
	 */
	private int mGridviewItemHeight = 0;

	private OnDeleteClickListener onDeleteClickListener;

	public OnDeleteClickListener getOnDeleteClickListener() {
		return onDeleteClickListener;
	}

	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	// 文件类型过滤
	private List<String> mFileTypeList = new ArrayList<String>();

	public List<String> getFileTypeList() {
		return mFileTypeList;
	}

	public void setFileTypeList(List<String> mFileTypeList) {
		this.mFileTypeList = mFileTypeList;
	}

	public List<GalleryItem> getGirdList() {
		return mGirdList;
	}

	public void setGirdList(List<GalleryItem> mGirdList) {
		this.mGirdList = mGirdList;
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	public void setMaxCount(int mMaxCount) {
		this.mMaxCount = mMaxCount;
	}

	public int getNumColumn() {
		return mNumColumn;
	}

	public void setNumColumn(int mNumColumn) {
		this.mNumColumn = mNumColumn;
	}

	public GalleryControllerNew(Object obj, GridView gridView) {
		this(obj, gridView, 0);
	}

	/**
	 * Hosts are matched in order BaseUIActivity, BaseUIFragment, BaseUIFragmentForV4,
	 * BaseUIFragmentActivity; any other object throws IllegalArgumentException before the grid is
	 * checked, so a bad host fails first even with a null GridView.
	 */
	public GalleryControllerNew(Object obj, GridView gridview, int index) {
		this.index = index;
		if (obj instanceof BaseUIActivity) {

			mActivity = (BaseUIActivity) obj;
		} else {
			if (obj instanceof BaseUIFragment) {
				mFragment = (BaseUIFragment) obj;
			} else if (obj instanceof BaseUIFragmentForV4) {
				mFragmentForV4 = (BaseUIFragmentForV4) obj;
			} else if (obj instanceof BaseUIFragmentActivity) {
				mfragmentActivity = (BaseUIFragmentActivity) obj;
			} else {
				throw new IllegalArgumentException("传入的对象不正确！");
			}
		}
		if (gridview == null) {
			throw new NullPointerException("GridView为空");
		}
		this.mGridView = gridview;

		// 注册回调接口
		if (mActivity != null) {
			// mContext is the host activity in every branch, so it backs dialogs, toasts and
			// resource lookups.
			mFragmentActity = mActivity;
			mContext = mActivity;
			mActivity.setOnCallbackResultListener(index, new CallbackResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					controllerActivityResult(requestCode, resultCode, data);
				}
			});
		}

		// 注册回调接口
		if (mfragmentActivity != null) {
			mFragmentActity = mfragmentActivity;
			mContext = mfragmentActivity;
			mfragmentActivity.setOnCallbackResultListener(index,
					new CallbackResult() {

						@Override
						public void onActivityResult(int requestCode,
								int resultCode, Intent data) {
							controllerActivityResult(requestCode, resultCode,
									data);
						}
					});
		}

		if (mFragment != null) {
			// For a fragment host the callback is registered on the fragment and, when its
			// activity is a BaseUIActivity, on that activity as well, under the same index, so a
			// result reaching either one reaches controllerActivityResult.
			mFragmentActity = mFragment.getActivity();
			mContext = mFragmentActity;
			mFragment.setIndex(index);
			mFragment.setOnCallbackResultListener(index, new CallbackResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					controllerActivityResult(requestCode, resultCode, data);
				}
			});
			if (mFragmentActity instanceof BaseUIActivity) {
				((BaseUIActivity) mFragmentActity).setIndex(index);
				((BaseUIActivity) mFragmentActity)
						.setOnCallbackResultListener(index,
								new CallbackResult() {

									@Override
									public void onActivityResult(
											int requestCode, int resultCode,
											Intent data) {
										controllerActivityResult(requestCode,
												resultCode, data);
									}
								});
			}
		}

		if (mFragmentForV4 != null) {
			// Same double registration as the BaseUIFragment branch, for the v4 fragment.
			mFragmentActity = mFragmentForV4.getActivity();
			mContext = mFragmentActity;
			mFragmentForV4.setIndex(index);
			mFragmentForV4.setOnCallbackResultListener(index,
					new CallbackResult() {

						@Override
						public void onActivityResult(int requestCode,
								int resultCode, Intent data) {
							controllerActivityResult(requestCode, resultCode,
									data);
						}
					});
			if (mFragmentActity instanceof BaseUIActivity) {
				((BaseUIActivity) mFragmentActity).setIndex(index);
				((BaseUIActivity) mFragmentActity)
						.setOnCallbackResultListener(index,
								new CallbackResult() {

									@Override
									public void onActivityResult(
											int requestCode, int resultCode,
											Intent data) {
										controllerActivityResult(requestCode,
												resultCode, data);
									}
								});
			}
		}

	}

	/**
	 * 
	 * 功能描述：启动初始化操作
	 * 
	 * @return 附件在父容器中的布局参数(LayoutParams
	 *         params=menuGridView.getLayoutParams(),可以根据返回值进行相应修改)
	 * 
	 * 返回类型：LinearLayout.LayoutParams
	 */
	public LinearLayout.LayoutParams startExecute() {
		// With no list supplied, the grid starts with a single picture-add tile, so only photos
		// can be added by default; call setGirdList before this method to offer other add tiles.
		if (mGirdList == null) {
			mGirdList = new ArrayList<GalleryItem>();
			GalleryItem TypeF = new GalleryItem();
			TypeF.setType(GalleryType.PICTUREADD);
			TypeF.setBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.gallery_pic_add));
			mGirdList.add(TypeF);
		}
		// An empty or null blocklist becomes [".exe"]; a non-empty list from setFileTypeList is
		// used as given.
		if (mFileTypeList == null || mFileTypeList.size() == 0) {
			if (mFileTypeList == null) {
				this.mFileTypeList = new ArrayList<String>();
			}
			this.mFileTypeList.add(".exe");
		}
		// 创建自己的adapter处理返回的数据并显示在gridview中
		mGalleryAdapter = new GalleryNewAdapter(mContext, mGirdList);
		// 使用自己的adapter
		mGridView.setAdapter(mGalleryAdapter);
		isSetRowcount = true;
		// getHeight is 0 until the GridView has been laid out, in which case only the 35 dp per
		// row remains in the height below.
		mGridviewItemHeight = mGridView.getHeight();
		// Rows = rows the current list fills plus rows mMaxCount would fill, each rounded up. With
		// 1 tile, 3 columns and max 3: 0 + 1 = 1 row, plus 3/3 = 1, so 2 rows; with max 4 the
		// second part becomes 4/3 + 1 = 2, giving 3 rows.
		int numRow = mGirdList.size() / mNumColumn
				+ ((mGirdList.size() % mNumColumn > 0) ? 1 : 0);
		// 最大相册多占用的行数
		int addCount = (mMaxCount % mNumColumn > 0 ? mMaxCount / mNumColumn + 1
				: mMaxCount / mNumColumn);
		numRow = numRow + addCount;
		final int totalHeight = mGridviewItemHeight * numRow;
		mGridView.getWidth();
		// Height = grid height times rows plus 35 dp per row; width fills the parent.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
						+ DensityUtil.dip2px(mContext, 35.0f) * numRow);

		mGridviewItemHeight = totalHeight + DensityUtil.dip2px(mContext,
				35.0f)
				* numRow;
		// mGalleryAdapter is created only in this method, so deletefile, notifyDataSetInvalidated,
		// notifyDataChanged and every add method need startExecute to have run first.
		mGalleryAdapter.setOnAddClickLiterner(new GalleryNewAdapter.IAddListerner() {

			@Override
			public void OnAdd(GalleryItem item) {
				// Example: one add tile (otherCount 1) and max 3 allows up to three attachments; a
				// tap with 4 entries in the list only shows the limit toast.
				if (mGirdList.size() >= mMaxCount + otherCount) {
					ToastUtils.showToast(mContext, "附件不能大于" + mMaxCount
							+ ",请删除后再添加");
					return;
				}
				// The host index is set again before each launch so the host routes the coming
				// result to this controller's callback.
				if (mActivity != null) {
					mActivity.setIndex(index);
				}
				if (mFragment != null) {
					mFragment.setIndex(index);
				}
				if (mFragmentForV4 != null) {
					mFragmentForV4.setIndex(index);
				}
				switch (item.getType()) {
				case PICTUREADD:// 添加图片
					selectPhoto();

					break;
				case VIDEOADD:// 添加视频
					video();

					break;
				case RADIOADD:// 添加录音
					radio();

					break;
				case OTHERADD:// 添加其他附件
					showFileChooser();
					break;
				default:
					break;
				}
			}
		});
		mGalleryAdapter.setOnDelClickLiterner(new GalleryNewAdapter.IDelListerner() {

			@Override
			public void OnDel(final GalleryItem item) {
				// 先弹出删除提示然后在删除
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("是否决定删除附件?");
				builder.setTitle("提示");

				/**
				 * 用户确定删除
				 */
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// An item with a non-empty id is handed to onDeleteClickListener,
								// which must remove it itself; items without an id, or any item
								// when no listener is set, are removed locally by deletefile.
								if (!StringUtils.isEmpty(item.getId())
										&& onDeleteClickListener != null) {
									onDeleteClickListener.onDelete(item);
								} else {
									deletefile(item);
								}
								dialog.dismiss();
							}
						});
				// 用户取消删除
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		getOtherCount();
		// 设置布局
		mGridView.setLayoutParams(mParams);

		return mParams;
	}

	/**
	 * 
	 * 功能描述：选择图片、拍照、添加附件、添加录音返回后，需调用改方法处理其他逻辑
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *            void 返回类型
	 */
	private void controllerActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 获取到返回的图片路径
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 255:
			case NativeMethodUtils.CAMERA:
			case NativeMethodUtils.VIDEO:
			case NativeMethodUtils.GALLERY:
			case 3333: {
				showDialog(requestCode, data);
			}
				break;
			default:
				// Other request codes only record the grid height on first use and compute a row
				// count that is not stored.
				if (!isSetRowcount) {
					mGridviewItemHeight = mGridView.getHeight();
					isSetRowcount = true;
				}
				// 设置行数
				int numRow = mGirdList.size() / mNumColumn;
				numRow = mGirdList.size() % mNumColumn == 0 ? numRow
						: (numRow + 1);
				mGridView.getWidth();
				break;
			}
		}
	}

	/**
	 * checked is the user's answer in showDialog (yes is true) and is copied onto the added item.
	 */
	private void setResultData(int requestCode, Intent data, boolean checked) {
		switch (requestCode) {
		case NativeMethodUtils.GALLERY:// 相册
		{

			// A gallery result with no intent adds nothing; the URI is resolved to a file path by
			// Utility.getPath and passed to addPhoto, which rejects a null path.
			if (data != null) {
				Uri selectedImage = data.getData();
				addPhoto(Utility.getPath(mContext, selectedImage), "select",
						checked);
			}
		}
			break;
		case NativeMethodUtils.CAMERA:// 照相机
		{

			// The camera result intent is not read; the photo is expected at mImagePathString, set
			// by initPhothoPath before the camera was launched.
			addPhoto(mImagePathString, "capture", checked);

		}
			break;
		case NativeMethodUtils.VIDEO:// 视频
		{

			if (data != null) {

				Uri selectedImage = data.getData();
				Cursor cursor = mFragmentActity.getContentResolver().query(
						selectedImage, null, null, null, null);

				// query() may return null, and then nothing is added. When the cursor
				// has no rows, nothing is added.
				if (cursor != null) {
					try {
						if (cursor.moveToNext()) {
							// The video path comes from the "_data" column of the first row.
							int columnIndex = cursor.getColumnIndex("_data");
							mVideoPathString = cursor.getString(columnIndex);
							addVideo(mVideoPathString, checked);

						}
					} finally {
						cursor.close();
					}
				}
			}
		}
			break;
		case 3333:// 录音返回
		{
			// Uses the folder and name that initRadioPath stored before the recorder was started.
			addRadioEx(checked);

		}
			break;
		case 255:// 返回文件
		{
			if (data != null) {

				Uri audioUri = data.getData();
				// 根据URI获取文件的路径
				try {
					// The copy in getFileFromUri runs only when getPath throws; a path returned
					// normally goes straight to addFile.
					String filePath = FileUtils.getPath(mContext, audioUri);
					addFile(filePath, checked);
				} catch (Exception e) {
					String copiedPath = getFileFromUri(mContext, audioUri);
					if (copiedPath != null) {
						addFile(copiedPath, checked);
					} else {
						ToastUtils.showToast(mContext, "文件不存在");
					}
					e.printStackTrace();
				}
			}

		}
			break;
		default:
			break;
		}

	}

	public void showDialog(final int requestCode, final Intent data) {
		// Each button closes the dialog, then passes its answer as the checked flag to
		// setResultData.
		new AlertDialog.Builder(mContext)
				.setTitle("确认")
				.setMessage("是否供市民自助查询?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResultData(requestCode, data, true);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResultData(requestCode, data, false);
					}
				}).show();

	}

	/**
	 * 
	 * 获得原始图片文件(非本地媒体库中的)
	 * 
	 * @param context
	 * @param srcUri
	 *            原始图片的资源路径
	 * @return
	 */
	public static String getFileFromUri(Context context, Uri srcUri) {
		if (srcUri == null) {
			return null;
		}
		String scheme = srcUri.getScheme();
		// Each case label is a hash value and is followed by an equals check; a hash match whose
		// equals fails falls through to the next case, and the default returns null for every
		// other scheme.
		switch (scheme.hashCode()) {
		case 3143036:

			if (scheme.equals("file")) {
				// A file URI maps straight to its path without copying.
				return srcUri.getPath();
			}
		case 951530617:
			if (scheme.equals("content")) {
				return getFileFromContentUri(srcUri, context);
			}
		default:
			return null;
		}
	}

	private static String getFileFromContentUri(Uri contentUri, Context context) {

		if (contentUri == null) {
			return null;
		}
		// "_display_name" supplies the name for the copy; "_data" is requested but not read.
		String[] filePathColumn = { "_data", "_display_name" };
		String fileName = "";
		Cursor c = context.getContentResolver().query(contentUri,
				filePathColumn, null, null, null);
		if (c != null) {
			// The display name is read from the first row. With no row or no name column, fileName
			// stays empty; a null name is passed on to new File(fileName).
			try {
				int idx = c.getColumnIndex(filePathColumn[1]);
				if (c.moveToFirst() && idx >= 0) {
					fileName = c.getString(idx);
				}
			} finally {
				c.close();
			}
		}
		// Content URIs are always copied into storage, even when the provider could give a direct
		// path.
		return getPathFromInputStreamUri(context, contentUri, fileName);
	}

	/**
	 * create a temp File from Uri Get a file from Uri
	 * 
	 * @param uri
	 * @return path of the temp file
	 */
	public static String getPathFromInputStreamUri(Context context, Uri uri,
			String fileName) {
		InputStream inputStream = null;
		String filePath = null;

		// Returns null when the URI has no authority or any step throws; a null stream makes
		// createTemporalFileFrom return null, and the resulting exception at getPath is caught, so
		// that also yields null.
		if (uri.getAuthority() != null) {
			try {
				inputStream = context.getContentResolver().openInputStream(uri);
				File photoFile = createTemporalFileFrom(context, inputStream,
						fileName);

				filePath = photoFile.getPath();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The input stream is closed here whether the copy succeeded or not; the
					// output stream is closed inside createTemporalFileFrom.
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return filePath;
	}

	private static File createTemporalFileFrom(Context context,
			InputStream inputStream, String fileName) throws IOException {
		File targetFile = null;

		// A null stream creates nothing and returns null.
		if (inputStream != null) {
			int read;
			// Copies in 8 KiB chunks into the app folder under external storage, created on
			// demand.
			byte[] buffer = new byte[8 * 1024];
			String fileRootPath = Environment.getExternalStorageDirectory()
					+ "/mellerex/";
			new File(fileRootPath).mkdirs();
			// 只取文件名部分，防止名称中的路径跳出目标目录
			targetFile = new File(fileRootPath, new File(fileName).getName());
			// An earlier copy with the same name is kept; the new copy goes into a new subfolder.
			if (targetFile.exists()) {
				// The subfolder name is the current time in milliseconds.
				File subDir = new File(fileRootPath, String.valueOf(System.currentTimeMillis()));
				subDir.mkdirs();
				targetFile = new File(subDir, targetFile.getName());
			}
			OutputStream outputStream = new FileOutputStream(targetFile);
			try {
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}

				// If read or write throws before this point, the output stream is closed and the
				// IOException goes to the caller.
				outputStream.flush();
			} finally {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return targetFile;
	}

	private void initPhothoPath() {
		// 创建文件夹
		mImagePathString = getPicPath();
		File path = new File(mImagePathString);
		if (!path.exists()) {
			path.mkdirs();
		}

		// 设置图片文件名称
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = format.format(new Date()) + ".jpg";

		mImagePathString += filename;
	}

	/**
	 * Stores only the folder in mRadioPathString and the timestamped .amr name in
	 * mRadioNameString; the recorder receives both as separate extras.
	 */
	private void initRadioPath() {
		// 创建文件夹
		mRadioPathString = Environment.getExternalStorageDirectory()
				+ "/mellerex/radiolocal/";
		File path = new File(mRadioPathString);
		if (!path.exists()) {
			path.mkdirs();
		}

		// 设置录音文件名称
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		mRadioNameString = format.format(new Date()) + ".amr";
	}

	/**
	 * 删除图片附件
	 * 
	 * @param item
	 */
	public void deletefile(final GalleryItem item) {
		// Removes the entry from the list only; the file on disk is left in place.
		mGirdList.remove(item);

		mGalleryAdapter.notifyDataSetInvalidated();
		// Recomputes the GridView size after the entry count changed.
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 刷新界面
	 */
	public void notifyDataSetInvalidated() {
		mGalleryAdapter.notifyDataSetInvalidated();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	private void selectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] names = { "拍照", "从相册中选择  " };

		// No item is preselected; index 0 opens the camera, index 1 the gallery.
		builder.setSingleChoiceItems(names, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							camera();
							break;
						case 1:
							doPickPhotoFromGallery();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	private void camera() {
		// The output path must be fixed before launch because the CAMERA result reads it back from
		// mImagePathString.
		initPhothoPath();
		if (mActivity != null) {
			NativeMethodUtils.cameraMethod(mActivity, mImagePathString);
		} else {
			if (mFragment != null) {
				NativeMethodUtils.cameraMethod(mFragment, mImagePathString);
			} else {
				if (mFragmentForV4 != null) {
					NativeMethodUtils.cameraMethodV4(mFragmentForV4,
							mImagePathString);
				} else {
					NativeMethodUtils.cameraMethod(mFragmentActity,
							mImagePathString);
				}
			}
		}

	}

	/**
	 * Host dispatch matches camera(): activity, fragment, v4 fragment, else the fallback activity.
	 */
	private void doPickPhotoFromGallery() {

		if (mActivity != null) {
			NativeMethodUtils.doPickPhotoFromGalleryMethod(mActivity);
		} else {
			if (mFragment != null) {
				NativeMethodUtils.doPickPhotoFromGalleryMethod(mFragment);
			} else {
				if (mFragmentForV4 != null) {
					NativeMethodUtils
							.doPickPhotoFromGalleryMethodV4(mFragmentForV4);
				} else {
					NativeMethodUtils
							.doPickPhotoFromGalleryMethod(mFragmentActity);
				}
			}
		}

	}

	private void video() {
		if (mActivity != null) {
			NativeMethodUtils.videoMethod(mActivity, LIMIT_SEC);
		} else {
			if (mFragment != null) {
				NativeMethodUtils.videoMethod(mFragment, LIMIT_SEC);
			} else {
				if (mFragmentForV4 != null) {
					NativeMethodUtils.videoMethodV4(mFragmentForV4,
							LIMIT_SEC);
				} else {
					NativeMethodUtils.videoMethod(mFragmentActity, LIMIT_SEC);
				}
			}
		}

	}

	/**
	 * 录音
	 */
	private void radio() {
		// New folder and name are chosen for each recording, before the recorder starts.
		initRadioPath();
		Intent recorder_amr = new Intent();
		recorder_amr.setClass(mContext, AddRadioRecorderActivity.class);
		recorder_amr.putExtra("filePath", mRadioPathString);
		recorder_amr.putExtra("fileName", mRadioNameString);
		if (mActivity != null) {
			// Result code 3333 is the one controllerActivityResult and setResultData treat as a
			// recording.
			mActivity.startActivityForResult(recorder_amr, 3333);
		} else {
			if (mFragment != null) {
				mFragment.startActivityForResult(recorder_amr, 3333);
			} else {
				if (mFragmentForV4 != null) {
					mFragmentForV4
							.startActivityForResult(recorder_amr, 3333);
				} else {
					mFragmentActity.startActivityForResult(recorder_amr, 3333);
				}
			}
		}

	}

	/**
	 * 选择文件
	 */
	private void showFileChooser() {
		// Any MIME type, limited to openable content; the chooser result comes back under request
		// code 255.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			if (mActivity != null) {
				mActivity.startActivityForResult(Intent.createChooser(intent,
						"Select a File to Upload"), 255);
			} else {
				if (mFragment != null) {
					mFragment.startActivityForResult(Intent.createChooser(
							intent, "Select a File to Upload"), 255);

				} else if (mFragmentForV4 != null) {

					mFragmentForV4.startActivityForResult(Intent.createChooser(
							intent, "Select a File to Upload"), 255);
				} else {
					mFragmentActity.startActivityForResult(Intent
							.createChooser(intent, "Select a File to Upload"),
							255);
				}
			}
		} catch (ActivityNotFoundException ex) {
			// 没有可用的文件选择器时不做处理
		}
	}

	/**
	 * 
	 * 添加录音
	 * 
	 * 功能概要：
	 * 
	 * @param localPathString
	 *            void 返回类型
	 */
	private void addRadio(String localPathString) {
		// Unlike addRadioEx, this takes a path directly and leaves the checked flag at its
		// default.
		File files = new File(localPathString);

		if (!files.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}

		GalleryItem item = new GalleryItem();

		item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_radio_defalt_image));
		item.setLocalpath(localPathString);
		item.setName("picture");
		item.setType(GalleryType.RADIO);

		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 录音
	 */
	public void addRadioEx(boolean checked) {
		// The existence check is made on the recorded file, the directory joined with the name.
		if (mRadioPathString == null || StringUtils.isEmpty(mRadioPathString)) {
			return;
		}
		// The folder and name are joined only for this check; mRadioPathString still holds the
		// folder.
		File files = new File(mRadioPathString + mRadioNameString);

		if (!files.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}

		GalleryItem item = new GalleryItem();

		item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_radio_defalt_image));
		// The assignment leaves mRadioPathString holding the full file path from here on.
		item.setLocalpath(mRadioPathString = mRadioPathString + mRadioNameString);
		item.setName("picture");
		item.setType(GalleryType.RADIO);
		item.setChecked(checked);

		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 
	 * 添加视频
	 * 
	 * 功能概要：
	 * 
	 * @param localPathString
	 *            void 返回类型
	 */
	private void addVideo(String localPathString, boolean checked) {
		// The thumbnail is built before the existence check; a file with no thumbnail makes bitMap
		// null and shows the invalid-file toast.
		Bitmap sourceBitmap = ThumbnailUtils.createVideoThumbnail(localPathString,
				3);
		Bitmap bitMap = ImageUtils.createvideoBitmap(sourceBitmap,
				ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play));
		File files = new File(localPathString);

		if (!files.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}
		if (bitMap == null) {
			// 上传的文件不是图片
			ToastUtils.showToast(mContext, "所选的文件无效，请重新选择");
			return;
		}
		GalleryItem item = new GalleryItem();
		item.setBitmap(bitMap);
		item.setLocalpath(localPathString);
		item.setName("picture");
		item.setType(GalleryType.VIDEO);
		item.setChecked(checked);
		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 
	 * 添加任意类型的文件
	 * 
	 * 功能概要：
	 * 
	 * @param localPathString
	 *            void 返回类型
	 */
	private void addFile(String localPathString, boolean checked) {
		// The duplicate check runs first, so a path already in the list shows the duplicate toast
		// even if the file is gone.
		if (GalleryItem.Contain(mGirdList, localPathString)) {
			ToastUtils.showToast(mContext, "所选的文件已存在，请重新选择");
			return;
		}
		File files = new File(localPathString);

		if (!files.exists()) {
			ToastUtils.showToast(mContext, "文件不存在");
			Log.v("interaction", "========文件不存在！");
			return;
		}
		// mFileTypeList is a blocklist of extensions. The match ignores letter case, so ".EXE" is
		// caught by the ".exe" entry that startExecute adds by default.
		if (mFileTypeList != null && mFileTypeList.size() > 0) {
			for (String ext : mFileTypeList) {
				if (localPathString.toLowerCase(Locale.US).endsWith(
						ext.toLowerCase(Locale.US))) {
					ToastUtils.showToast(mContext, "不支持该种类型文件");
					return;
				}
			}
		}
		GalleryItem item = new GalleryItem();
		item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.file));
		item.setLocalpath(localPathString);
		item.setName("picture");
		item.setType(GalleryType.OTHER);
		item.setChecked(checked);
		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 
	 * 添加图片
	 * 
	 * 功能概要：
	 * 
	 * @param localPathString
	 * @param remark
	 *            void 返回类型
	 */
	private void addPhoto(String localPathString, String remark, boolean checked) {
		// Nothing is added when the gallery path could not be resolved to a file path.
		if (localPathString == null) {
			ToastUtils.showToast(mContext, "所选的文件无效，请重新选择");
			return;
		}
		// The duplicate check uses the path as received; the stored item path is the one returned
		// by compressPic.
		String path = String.copyValueOf(localPathString.toCharArray());
		if (GalleryItem.Contain(mGirdList, path)) {
			ToastUtils.showToast(mContext, "所选的文件已存在，请重新选择");
			return;
		}
		// The 96x96 thumbnail doubles as the test that the file is an image: a null result rejects
		// it.
		Bitmap bitMap = ThumbnailUtils.extractThumbnail(ImageUtils
				.getBitmapByPathThumb(path), 96, 96);

		File files = new File(path);
		if (!files.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}
		if (bitMap == null) {
			// 上传的文件不是图片
			ToastUtils.showToast(mContext, "所选的文件无效，请重新选择");
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Compression level is read from default preferences under "PRE_PICSIZE", 2 when unset.
		int degress = sharedPreferences.getInt("PRE_PICSIZE", 2);
		path = ImageUtils.compressPic(mContext, path, degress);

		// Only camera photos clear the camera folder, and only after compression, so the item
		// keeps the path returned by compressPic.
		if ("capture".equals(remark)) {
			// 删除拍照缓存目录
			delPicPaths();
		}
		GalleryItem item = new GalleryItem();
		item.setBitmap(bitMap);
		item.setLocalpath(path);
		item.setName("picture");
		item.setType(GalleryType.PICTURE);
		item.setRemark(remark);
		item.setChecked(checked);
		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 
	 * 刷新数据
	 * 
	 * 功能概要：
	 * 
	 * @param girdList
	 *            void 返回类型
	 */
	public void notifyDataChanged(List<GalleryItem> girdList) {

		// Replaces the controller's list reference; otherCount is not recomputed, so the limit in
		// OnAdd still uses the count from startExecute.
		mGirdList = girdList;
		mGalleryAdapter.notifyDataSetInvalidated();
		// 更新记录显示数
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn, mGridView);
	}

	/**
	 * 
	 * 统计添加按钮类型条目的个数
	 * 
	 * 功能概要：
	 * 
	 * @return void 返回类型
	 */
	private void getOtherCount() {
		// A null or empty list leaves otherCount at its previous value.
		if (mGirdList == null) {
			return;
		}
		if (mGirdList.size() == 0) {
			return;
		}
		int count = 0;
		for (int i = 0; i < mGirdList.size(); i++) {
			// Only the four add-tile types are counted; actual attachments are not.
			if (mGirdList.get(i).getType() == GalleryType.PICTUREADD
					|| mGirdList.get(i).getType() == GalleryType.RADIOADD
					|| mGirdList.get(i).getType() == GalleryType.VIDEOADD
					|| mGirdList.get(i).getType() == GalleryType.OTHERADD)
				count++;
		}
		otherCount = count;

	}

	/**
	 * 获取图片路径
	 * 
	 * @return String mPicPath 返回类型
	 */
	private String getPicPath() {
		// Camera photos are written here, and delPicPaths clears this same folder.
		String path = Environment.getExternalStorageDirectory()
				+ "/mellerex/imglocal/";
		return path;

	}

	// 删除图片路径
	private Boolean delPicPaths() {
		// Returns true unless deleteAllFiles throws.
		Boolean fleg = false;
		String mPicPaths = getPicPath();
		try {
			File file = new File(mPicPaths);
			com.mellerex.uiwidget.utils.FileUtils.deleteAllFiles(file);
			fleg = true;
		} catch (Exception e) {
			fleg = false;
			e.printStackTrace();
		}
		return fleg;
	}

}
