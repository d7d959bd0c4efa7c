/*
 * Runs a grid of attachment tiles for a host screen, which is a base activity or fragment: tapping
 * an add tile opens the camera, gallery, video capture, an audio recorder or a file chooser, and
 * each result becomes a GalleryItem in the list. The constructor registers a result callback on
 * the host under an index, and that callback routes every result to controllerActivityResult. That
 * method turns the result into a file path and hands it to one of the add methods. Each add method
 * checks the file, appends an item, refreshes the adapter and resizes the grid through UtilityEx.
 * startExecute must run before any add, delete or notify call, because it creates the adapter
 * those calls use.
 */
package com.mellerex.uiwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.provider.MediaStore;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mellerex.uiwidget.adapter.GalleryAdapter;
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

public class GalleryController {
	/**
	 * The constructor sets exactly one of these four host fields. Every launch method checks the
	 * plain activity, then the fragment, then the v4 fragment, and otherwise falls back to
	 * mFragmentActity, which is how a BaseUIFragmentActivity host is reached.
	 */
	private BaseUIFragment mFragment = null;
	private BaseUIFragmentForV4 mFragmentForV4=null;
	private BaseUIActivity mActivity = null;
	private BaseUIFragmentActivity mfragmentActivity=null;
	private Activity mFragmentActity = null;
	private GridView mGridView = null;

	// 视频录制的时间限制
	private static final int LIMIT_SEC = 20;
	// 默认的列数
	private int mNumColumn = 3;
	// 最大的附件数量
	private int mMaxCount = 3;
	// 是否已经设置了行高
	private boolean isSetRowcount = false;

	private Context mContext = null;

	private GalleryAdapter mGalleryAdapter;
	
	/**
	 * Holds the add-button tiles and the real attachments in one list. startExecute fills in a
	 * default when it is null, and the adapter is built over this list.
	 */
	private List<GalleryItem> mGirdList = null;

	/**
	 * Counts the add-button tiles, so that the attachment limit in OnAdd ignores them. For
	 * example, with one picture-add tile and mMaxCount 3, adding is refused once the list reaches
	 * 4 entries, that is 3 attachments.
	 */
	private int otherCount = 0;
	/**
	 * Key under which the constructor registers the result callback on the host. OnAdd sets it on
	 * the host again before each launch, so two galleries on one screen can pass 0 and 1.
	 */
	private int index=0;

	private String mPicfolder="";
	
	/**
	 * 禁止上传的文件类型
	 */
	private List<String> mFileTypeList=new ArrayList<String>();
	
	/**
	 * 获取到的相册或者拍照获取到的地址信息
	 */
	private static String mImagePathString;
	/**
	 * initRadioPath sets this to the recording directory and mRadioNameString to the file name.
	 * addRadioEx later joins the two and stores the full path back here.
	 */
	private String mRadioPathString;
	private String mVideoPathString;
	private String mRadioNameString;
	
	/**
	 * In startExecute this first holds the grid's measured height, then the total height computed
	 * for the layout.
	 */
	private int mGridviewItemHeight=0;
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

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

	private OnDeleteClickListener onDeleteClickListener;
	private OnOpenClickListener onOpenClickListener;
	
	public OnDeleteClickListener getOnDeleteClickListener() {
		return onDeleteClickListener;
	}

	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}

	public OnOpenClickListener getOnOnOpenClickListener() {
		return onOpenClickListener;
	}

	public void setOnOnOpenClickListener(OnOpenClickListener onOpenClickListener) {
		this.onOpenClickListener = onOpenClickListener;
	}

	/**
	 * Same as the three-argument constructor with index 0, which is the value for a single gallery
	 * on a screen.
	 */
	public GalleryController(Object currentFragment, GridView gridView) {
		this(currentFragment,gridView,0);
	}

	/**
	 * 
	 * @param currentFragment
	 * @param gridView
	 * @param index 表示如果是第一个gallery 就传进来0，如果是第二个gallery 就传进来 1
	 */
	public GalleryController(Object currentFragment, GridView gridView,int index) {
		// The host must be one of the four base types, or an IllegalArgumentException is thrown. A
		// null grid throws NullPointerException before any callback is registered.
		this.index=index;
		if (currentFragment instanceof BaseUIActivity) {
			this.mActivity = (BaseUIActivity) currentFragment;
		} else if (currentFragment instanceof BaseUIFragment) {
			this.mFragment = (BaseUIFragment) currentFragment;
		}else if(currentFragment instanceof BaseUIFragmentForV4){
			this.mFragmentForV4=(BaseUIFragmentForV4)currentFragment;
		}else if(currentFragment instanceof BaseUIFragmentActivity){
			this.mfragmentActivity=(BaseUIFragmentActivity)currentFragment;
		}	
	      else {
			throw new IllegalArgumentException("传入的对象不正确！");
		}
		if (gridView == null) {
			throw new NullPointerException("GridView为空");
		} else {
			this.mGridView = gridView;
		}
		// For activity hosts, the host itself serves as context and result target. Each registered
		// callback only forwards to controllerActivityResult.
		if (mActivity != null) {
			mFragmentActity = mActivity;
			mContext = mActivity;
			mActivity.setOnCallbackResultListener(index, new CallbackResult() {
				
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					controllerActivityResult(requestCode, resultCode, data);
				}
			});
		}
		if (mfragmentActivity != null) {
			mFragmentActity = mfragmentActivity;
			mContext = mfragmentActivity;
			mfragmentActivity.setOnCallbackResultListener(index, new CallbackResult() {
				
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					controllerActivityResult(requestCode, resultCode, data);
				}
			});
		}
		//如果是添加到baseuifragment中
		if (mFragment != null) {
			// A fragment host supplies its context through getActivity(), which returns null for a
			// detached fragment. So the fragment should be attached when the controller is built.
			mFragmentActity = mFragment.getActivity();;
			mContext = mFragmentActity;
			mFragment.setIndex(index);
			mFragment.setOnCallbackResultListener(index, new CallbackResult() {
				
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					controllerActivityResult(requestCode, resultCode, data);
				}
			});
			// When the fragment's activity is also a BaseUIActivity, the same forwarding callback
			// is registered there too under the same index. A result delivered to the fragment or
			// to its activity then reaches this controller either way.
			if(mFragmentActity instanceof BaseUIActivity){
				BaseUIActivity mBaseUIActivity=(BaseUIActivity)mFragmentActity;
				mBaseUIActivity.setIndex(index);
				mBaseUIActivity.setOnCallbackResultListener(index, new CallbackResult() {					
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						controllerActivityResult(requestCode, resultCode, data);
					}
				});
				
			}
		}
		//如果是添加到baseuifragmentforv4中
				if (mFragmentForV4 != null) {
					// Same registration as for the plain fragment, applied to the support-library
					// fragment and its BaseUIActivity, if it has one.
					mFragmentActity = mFragmentForV4.getActivity();;
					mContext = mFragmentActity;
					mFragmentForV4.setIndex(index);
					mFragmentForV4.setOnCallbackResultListener(index, new CallbackResult() {
						
						public void onActivityResult(int requestCode, int resultCode, Intent data) {
							controllerActivityResult(requestCode, resultCode, data);
						}
					});
					if(mFragmentActity instanceof BaseUIActivity){
						BaseUIActivity mBaseUIActivity=(BaseUIActivity)mFragmentActity;
						mBaseUIActivity.setIndex(index);
						mBaseUIActivity.setOnCallbackResultListener(index, new CallbackResult() {					
							public void onActivityResult(int requestCode, int resultCode, Intent data) {
								controllerActivityResult(requestCode, resultCode, data);
							}
						});
						
					}
				}
	}

	/**
	 * Call this once, after setting the list, limits and file-type list. It builds the adapter,
	 * wires the add and delete handlers, counts the add tiles, applies the computed layout params
	 * to the grid and returns them.
	 */
	public LinearLayout.LayoutParams startExecute() {
		LinearLayout.LayoutParams layoutParams = null;
		// Without a list from the caller, the grid starts with a single picture-add tile. A list
		// the caller supplies is used as it is, so it must contain its own add tiles.
		if (mGirdList == null) {
			mGirdList = new ArrayList<GalleryItem>();
			GalleryItem item = new GalleryItem();
			item.setType(GalleryType.PICTUREADD);
			item.setBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.gallery_pic_add));
			mGirdList.add(item);
		}
		// ".exe" becomes the only blocked type when no list, or an empty one, was given. A
		// non-empty caller list replaces this default entirely.
		if(mFileTypeList==null||mFileTypeList.size()==0){
			if(mFileTypeList==null){
				mFileTypeList=new ArrayList<String>();
			}
			mFileTypeList.add(".exe");
		}
		mGalleryAdapter = new GalleryAdapter(mContext, mGirdList);
		mGridView.setAdapter(mGalleryAdapter);		

		isSetRowcount=true;
		// getHeight() reports 0 until the grid has been laid out, so the height computed below
		// depends on when this runs.
		mGridviewItemHeight=mGridView.getHeight();
		// 重新调整高度
		int count = mGirdList.size();
		// line is the number of rows the current items fill, and maxcount adds the rows needed for
		// mMaxCount more. Example: 1 item, 3 columns, max 3 gives line = 0 + 1 = 1 and maxcount =
		// 1 + 1 + 0 = 2, so the height is 2 × item height + 2 × dip2px(35).
		int line = count / mNumColumn + (count % mNumColumn > 0 ? 1 : 0);
		int maxcount = line + mMaxCount / mNumColumn
				+ (mMaxCount % mNumColumn > 0 ? 1 : 0);
		mGridView.getWidth();
		int gridviewheight =maxcount*mGridviewItemHeight;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridviewheight+maxcount*DensityUtil.dip2px(mContext, 35));
		mGridviewItemHeight=gridviewheight+maxcount*DensityUtil.dip2px(mContext, 35);
		mGalleryAdapter.setOnAddClickLiterner(new GalleryAdapter.IAddListerner() {

			
			public void OnAdd(GalleryItem galleryItem) {
				// The list size includes the add tiles, so the limit is mMaxCount plus otherCount.
				if (mGirdList.size() >=(mMaxCount + otherCount)) {// 因为包含照相机和视频按钮和附件按钮
					ToastUtils.showToast(mContext, "附件不能大于" + mMaxCount + ",请删除后再添加");
					return;
				} else {
					// The host index is refreshed before launching, so the result is tied to this
					// gallery. A BaseUIFragmentActivity host is not updated here.
					if (mActivity != null) {
						mActivity.setIndex(index);
					}
					if (mFragment != null) {
						mFragment.setIndex(index);
					}
					if(mFragmentForV4 != null){
						mFragmentForV4.setIndex(index);
					}
					// Only the four add-tile types open something. Tapping any other type does
					// nothing.
					switch (galleryItem.getType()) {
					case PICTUREADD:
						selectPhoto();
						break;
					case VIDEOADD:
						video();
						break;
					case RADIOADD:
						radio();
						break;
					case OTHERADD:
						showFileChooser();
						break;
					default:
						break;
					}
				}

			}

		});
		mGalleryAdapter.setOnDelClickLiterner(new GalleryAdapter.IDelListerner() {

			
			public void OnDel(final GalleryItem galleryItem) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("是否决定删除附件?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								// An item with a non-empty id is handed to the delete listener
								// when one is set. The listener then decides when to remove it,
								// for example by calling deletefile. All other items are removed
								// locally straight away.
								if(StringUtils.isEmpty(galleryItem.getId())==false&&onDeleteClickListener!=null){
									//已经上传后，在删除的时候必须界面做，直到成功才会删除
									onDeleteClickListener.onDelete(galleryItem);
								}else{
									deletefile(galleryItem);
								}
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			
			}
		});
		// Runs after the list is final. Add tiles added to or removed from the list later are not
		// recounted.
		getOtherCount();
		mGridView.setLayoutParams(layoutParams);
		return layoutParams;
	}
	
	/**
	 * Only RESULT_OK results are handled. The request code picks the branch, and it must match the
	 * code the launch method used: NativeMethodUtils constants for camera, gallery and video, 3333
	 * for the recorder and 255 for the file chooser.
	 */
	private void controllerActivityResult(int requestCode, int resultCode, Intent data) {
       if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case NativeMethodUtils.VIDEO:
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = mFragmentActity.getContentResolver();
					Cursor cursor = cr.query(uri, null, null, null, null);
					// Only the first row is read; the "_data" column gives the file path of the
					// recorded video. A null cursor adds nothing.
					if (cursor != null) {
						try {
							if (cursor.moveToNext()) {
								mVideoPathString = cursor.getString(cursor
										.getColumnIndex("_data"));
								addVideo(mVideoPathString);
							}
						} finally {
							cursor.close();
						}
					}
				}
				break;
			case NativeMethodUtils.CAMERA:
				// The intent data is ignored here. The path comes from the static field set before
				// the camera was launched.
				addPhoto(mImagePathString, "capture");
				break;

			/** 选择图片 **/
			case NativeMethodUtils.GALLERY:
				if (data != null) {
					Uri selectedImage = data.getData();
					// Utility.getPath turns the content Uri into a file path. A null path reaches
					// addPhoto, which shows the "invalid file" toast.
					String picturePath=Utility.getPath(mContext, selectedImage);
					addPhoto(picturePath, "select");
				}
				break;
			// radio() starts the recorder with this request code. The file location comes from the
			// fields that initRadioPath set, not from the result intent.
			case 3333:
					addRadioEx();
				break;
			case 255:
				if (data != null) {
					Uri uri = data.getData();
					String path;
					try {
						// The first attempt resolves the Uri to a path directly. If it throws, the
						// fallback copies the content to local storage and adds the copy instead.
						path = FileUtils.getPath(mContext, uri);
						addFile(path);
					} catch (Exception e) {
						path=getFileFromUri(mContext, uri);
						if (path != null) {
							addFile(path);
						} else {
							ToastUtils.showToast(mContext,"文件不存在");
						}
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
			// startExecute already sets isSetRowcount, so this records the grid height only when a
			// result arrives before startExecute has run.
			if (!isSetRowcount) {
				mGridviewItemHeight=mGridView.getHeight();
				isSetRowcount=true;
						}
						int count = mGirdList.size();
						int line = count / mNumColumn + (count % mNumColumn > 0 ? 1 : 0);
						int gridviewWidth = mGridView.getWidth() ;
       }
	}
	
	/**
	 * Chooses by scheme: content Uris are copied to a local file and that copy's path is returned,
	 * file Uris return their own path, and a null Uri or any other scheme gives null.
	 */
	public static String getFileFromUri(Context context, Uri uri) {
	    if (uri == null) {
	        return null;
	    }

	    switch (uri.getScheme()) {
	        case "content":
	            return getFileFromContentUri(uri, context);
	        case "file":
	            return uri.getPath();
	        default:
	            return null;
	    }
	}
	private static String getFileFromContentUri(Uri contentUri, Context context) {
	    if (contentUri == null) {
	        return null;
	    }
	    String fileName = "";
	    // Both columns are requested, but only the display name is read. It becomes the name of
	    // the local copy.
	    String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
	    ContentResolver contentResolver = context.getContentResolver();
	    Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
	    // With a null cursor, no row or no name column, the name stays empty.
	    if (cursor != null) {
	        try {
	            int idx = cursor.getColumnIndex(filePathColumn[1]);
	            if (cursor.moveToFirst() && idx >= 0) {
	                fileName = cursor.getString(idx);
	            }
	        } finally {
	            cursor.close();
	        }
	    }
	    return getPathFromInputStreamUri(context, contentUri, fileName);
	}
	/**
	 * 获取文件路径，可以处理没有后缀名的文件 并作为一个有名称的有效可读路径返回 获取的文件存储在外部存储的eshore目录
	 **/
	public static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
	    // Returns null when the Uri has no authority or when opening or copying fails. Failures
	    // are printed rather than thrown, and the input stream is closed in every case.
	    InputStream inputStream = null;
	    String filePath = null;

	    if (uri.getAuthority() != null) {
	        try {
	            inputStream = context.getContentResolver().openInputStream(uri);

	            File file = createTemporalFileFrom(context, inputStream, fileName);

	            filePath = file.getPath();

	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            try {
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

	/**
	 * Returns null and writes nothing when the stream is null. Otherwise it copies the stream to
	 * the target file in 8 KB chunks and closes the output even if a read or write fails.
	 */
	private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {

	    File targetFile = null;

	    if (inputStream != null) {
	        int read;
	        byte[] buffer = new byte[8 * 1024];

			// Copies are written to the mellerex directory on external storage; an existing file of
			// the same name is kept and the copy goes into a new subfolder.
			File dir = new File(Environment.getExternalStorageDirectory() + "/mellerex/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 只取文件名，防止路径穿越
			targetFile = new File(dir, new File(fileName).getName());
			if (targetFile.exists()) {
				File subDir = new File(dir, String.valueOf(System.currentTimeMillis()));
				subDir.mkdirs();
				targetFile = new File(subDir, targetFile.getName());
			}
	        OutputStream outputStream = new FileOutputStream(targetFile);
	        try {
	            while ((read = inputStream.read(buffer)) != -1) {
	                outputStream.write(buffer, 0, read);
	            }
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
	/**
	 * 对照相生成图片的路径进行初始化
	 * 
	 */
	private void initPhothoPath() {
		// Creates the camera directory if needed, then appends a timestamp file name with a ".jpg"
		// extension. The result is the full file path the camera is told to write to.
		mImagePathString = getPicPath();
		File file = new File(mImagePathString);
		if (!file.exists()) {
			file.mkdirs();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = format.format(new Date()) + ".jpg";
		mImagePathString = mImagePathString + date;
	}
	
	/**
	 * 对录音的路径进行初始化
	 * 
	 */
	private void initRadioPath() {
		// Only the directory is stored here. The timestamped ".amr" name goes into
		// mRadioNameString, and addRadioEx joins the two.
		mRadioPathString = Environment.getExternalStorageDirectory()
				+ "/mellerex/radiolocal/";
		File file = new File(mRadioPathString);
		if (!file.exists()) {
			file.mkdirs();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = format.format(new Date()) + ".amr";
		mRadioNameString = date;
	}


	/**
	 * Removes the item from the shared list, redraws the adapter and recomputes the grid size. A
	 * delete listener can call this once its own removal has succeeded.
	 */
	public void deletefile(GalleryItem galleryItem) {
		mGirdList.remove(galleryItem);
		mGalleryAdapter.notifyDataSetInvalidated();
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
	}
	
	/**
	 * 当前数据集发生改变时，可以调用此方法
	 */
	public void notifyDataSetInvalidated() {
		// Needs startExecute to have created the adapter. Call it after changing the list from
		// outside the controller.
		mGalleryAdapter.notifyDataSetInvalidated();
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
	}

	/**
	 * 选择照片
	 */
	private void selectPhoto() {
		// Option 0 starts the camera and option 1 opens the gallery. The dialog is dismissed
		// before either launch.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String[] select_item = new String[] { "拍照", "从相册中选择  " };
		// 拉出列表
		builder.setSingleChoiceItems(select_item, -1,
				new DialogInterface.OnClickListener() {

					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0:// 拍照
							camera();
							break;

						case 1:// 从相册中选择
							doPickPhotoFromGallery();
							break;

						}
					}
				});
		AlertDialog deleAlertDialog = builder.create();
		deleAlertDialog.show();

	}

	/** 拍摄照片 */
	private void camera() {
		// The path must be set before the launch, because the CAMERA result branch reads it back
		// from the static field.
		initPhothoPath();
		if (mActivity != null) {
			NativeMethodUtils.cameraMethod(mActivity, mImagePathString);
		} else if (mFragment != null) {
			NativeMethodUtils.cameraMethod(mFragment, mImagePathString);
		}else if (mFragmentForV4!= null) {
			NativeMethodUtils.cameraMethodV4(mFragmentForV4, mImagePathString);
		}else{
			NativeMethodUtils.cameraMethod(mFragmentActity, mImagePathString);
		}
		
	}

	/** 从相册中选择照片 */
	private void doPickPhotoFromGallery() {
		// Same host order as the other launchers. v4 fragments use a separate helper, and a
		// BaseUIFragmentActivity falls through to the last branch.
		if (mActivity != null) {
			NativeMethodUtils.doPickPhotoFromGalleryMethod(mActivity);
		} else if (mFragment != null) {
			NativeMethodUtils.doPickPhotoFromGalleryMethod(mFragment);
		}else if (mFragmentForV4 != null) {
			NativeMethodUtils.doPickPhotoFromGalleryMethodV4(mFragmentForV4);
		}else{
			NativeMethodUtils.doPickPhotoFromGalleryMethod(mFragmentActity);
		}
	}

	/** 录像 */
	private void video() {

		if (mActivity != null) {
			// LIMIT_SEC caps the recording length passed to the video helper.
			NativeMethodUtils.videoMethod(mActivity, LIMIT_SEC);
		} else if (mFragment != null) {
			NativeMethodUtils.videoMethod(mFragment, LIMIT_SEC);
		}else if (mFragmentForV4 != null) {
			NativeMethodUtils.videoMethodV4(mFragmentForV4, LIMIT_SEC);
		}else{
			NativeMethodUtils.videoMethod(mFragmentActity, LIMIT_SEC);
		}
	}

	/** 录音 */
	private void radio() {
		// The recorder receives the directory and file name as extras and is started with request
		// code 3333, the code controllerActivityResult expects for recordings.
		initRadioPath();
		Intent intent = new Intent();
		intent.setClass(mContext, AddRadioRecorderActivity.class);
		intent.putExtra("filePath", mRadioPathString);
		intent.putExtra("fileName", mRadioNameString);
		if (mActivity != null) {
			mActivity.startActivityForResult(intent,
					3333);
		} else if (mFragment != null) {
			mFragment.startActivityForResult(intent,
					3333);
		}else if (mFragmentForV4 != null) {
			mFragmentForV4.startActivityForResult(intent,
					3333);
		}else{
			mFragmentActity.startActivityForResult(intent,
					3333);
		}
	}

	/** 选择附件文件 */
	private void showFileChooser() {
        // Accepts any MIME type but only openable content. The result returns under request code
        // 255.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, "Select a File to Upload");
        try {
        	if (mActivity != null) {
    			mActivity.startActivityForResult(intent,
    					255);
    		} else if (mFragment != null) {
    			mFragment.startActivityForResult(intent,
    					255);
    		}else if (mFragmentForV4 != null) {
    			mFragmentForV4.startActivityForResult(intent,
    					255);
    		}else{
    			mFragmentActity.startActivityForResult(intent,
    					255);
    		}
        } catch (ActivityNotFoundException ex) {
        	// 没有可以选择文件的应用时忽略
        }
	}

	/**
	 * 添加录音
	 * 
	 * @param path
	 */
	private void addRadio(String path) {
		// Adds a recording from an explicit path and returns quietly when the file is missing. It
		// uses the same default icon and RADIO type as addRadioEx.
		File file = new File(path);
		if (!file.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}
		GalleryItem item = new GalleryItem();
		item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_radio_defalt_image));
		item.setLocalpath(path);
		item.setName("picture");
		item.setType(GalleryType.RADIO);
		mGirdList.add(item);
		mGalleryAdapter.notifyDataSetChanged();
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
	}

	/**
	 * 添加录音，使用自己记录的录音路径和文件名
	 */
	public void addRadioEx() {

		// The recorded file itself, in the directory initRadioPath() created, is checked for
		// existence.
		if (mRadioPathString!=null) {
			// Returns when the stored directory is empty, or when the file at directory plus name
			// does not exist.
			if(StringUtils.isEmpty(mRadioPathString)==true){return;}
			File file = new File(mRadioPathString + mRadioNameString);
			if (!file.exists()) {
				Log.v("interaction", "========文件不存在！");
				return;
			}
			GalleryItem item = new GalleryItem();
			item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.gallery_radio_defalt_image));
			// From here on the field holds the full file path rather than the directory. radio()
			// resets it through initRadioPath before the next recording.
			mRadioPathString = mRadioPathString + mRadioNameString;
			item.setLocalpath(mRadioPathString);
			item.setName("picture");
			item.setType(GalleryType.RADIO);
			mGirdList.add(item);
			mGalleryAdapter.notifyDataSetChanged();
			UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
		}
	}

	/**
	 * 添加录影
	 * 
	 * @param path
	 */
	private void addVideo(String path) {
		//生成视频缩略图并叠加播放图标
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 3);  
        // The thumbnail is built and overlaid with a play icon before the existence check. A null
        // thumbnail shows a toast and adds nothing.
        Bitmap playbitmap = ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play);
        bitmap = ImageUtils.createvideoBitmap(bitmap, playbitmap);

		File file = new File(path);
		if (!file.exists()) {
			Log.v("interaction", "========文件不存在！");
			return;
		}
		if (bitmap == null) {
			ToastUtils.showToast(mContext,
					"所选的文件无效，请重新选择");
		} else {
			GalleryItem item = new GalleryItem();
			item.setBitmap(bitmap);
			item.setLocalpath(path);
			item.setName("picture");
			item.setType(GalleryType.VIDEO);
			mGirdList.add(item);
			mGalleryAdapter.notifyDataSetChanged();
			UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
		}
	}

	/**
	 * 添加文件
	 * 
	 * @param path
	 */
	private void addFile(String path) {
		// The checks run in order: already in the list, then missing on disk, then a blocked
		// suffix. Each one stops with its own toast.
		if(GalleryItem.Contain(mGirdList, path)){
			ToastUtils.showToast(mContext,
					"所选的文件已存在，请重新选择");
		}else{		
			File file = new File(path);
			if (!file.exists()) {
				ToastUtils.showToast(mContext,"文件不存在");
				Log.v("interaction", "========文件不存在！");
				return;
			}
			if(mFileTypeList!=null&&mFileTypeList.size()>0){
				for (String filetype : mFileTypeList) {
					// Blocked types are matched by path suffix, ignoring case, so ".EXE" is
					// caught by ".exe".
					if(path.toLowerCase(Locale.ROOT).endsWith(filetype.toLowerCase(Locale.ROOT))){
						ToastUtils.showToast(mContext,"不支持该种类型文件");
						return;
					}
				}
			}
			GalleryItem item = new GalleryItem();
			item.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.file));
			item.setLocalpath(path);
			item.setName("picture");
			item.setType(GalleryType.OTHER);
			mGirdList.add(item);
			mGalleryAdapter.notifyDataSetChanged();
			UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
		}
	}
	/**
	 * 添加照片
	 * 
	 * @param path
	 *            地址
	 * @param remark
	 *            注释（来自为相册还是拍照）
	 */
	private void addPhoto(String path, String remark) {
		// A null path, such as an unresolved gallery Uri, only shows the "invalid file" toast.
		if (path == null) {
			ToastUtils.showToast(mContext,
					"所选的文件无效，请重新选择");
			return;
		}
		//判断是否已经添加过
		path=String.copyValueOf(path.toCharArray());
		if(GalleryItem.Contain(mGirdList, path)){
			ToastUtils.showToast(mContext,
					"所选的文件已存在，请重新选择");
		}else{
			// Loads a thumbnail from the path and scales it to 96×96 for the tile. The existence
			// check only runs after decoding.
			Bitmap bitmap  = ImageUtils.getBitmapByPathThumb(path);

			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96);
			File file = new File(path);
			if (!file.exists()) {
				Log.v("interaction", "========文件不存在！");
				return;
			}
			if (bitmap == null) {
				ToastUtils.showToast(mContext,
						"所选的文件无效，请重新选择");
			} else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				// The PRE_PICSIZE preference, 2 when unset, is passed to compressPic. The item
				// stores the path that compressPic returns, not the original.
				int index=preferences.getInt("PRE_PICSIZE",2);
				path = ImageUtils.compressPic(mContext, path,index);
				// For camera captures, the temporary camera folder is emptied after compression.
				// Gallery picks leave their source untouched.
				if(("capture").equals(remark)){
					delPicPaths();
				}
				GalleryItem item = new GalleryItem();
				item.setBitmap(bitmap);
				item.setLocalpath(path);
				item.setName("picture");
				item.setType(GalleryType.PICTURE);
				item.setRemark(remark);
				mGirdList.add(item);
				mGalleryAdapter.notifyDataSetChanged();
				UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
			}
		}
	}
	
	
	/**
	 * 多界面重用同一个gallery是可以进行调用
	 * @param mGirdList
	 */
	public void notifyDataChanged(List<GalleryItem> mGirdList){
		// Replaces the controller's list reference, then redraws the adapter created in
		// startExecute and resizes the grid.
		this.mGirdList=mGirdList;
		mGalleryAdapter.notifyDataSetInvalidated();
		UtilityEx.calGridViewWidthAndHeigh(mNumColumn,mGridView);
	}
	
	/**
	 * Counts the picture, radio, video and other add tiles. A null or empty list leaves otherCount
	 * unchanged.
	 */
	private void getOtherCount(){
		if(mGirdList==null){
			return;
		}
		if(mGirdList.size()==0){
			return;
		}
		int othercount=0;
		for (int i = 0; i < mGirdList.size(); i++) {
			if(mGirdList.get(i).getType()==GalleryType.PICTUREADD){
				othercount++;
			}
			if(mGirdList.get(i).getType()==GalleryType.RADIOADD){
				othercount++;
			}
			if(mGirdList.get(i).getType()==GalleryType.VIDEOADD){
				othercount++;
			}
			if(mGirdList.get(i).getType()==GalleryType.OTHERADD){
				othercount++;
			}
		}
		otherCount=othercount;
	}
	
	/**
	 * 获取拍照过程中临时保存的地址
	 */
	private String getPicPath(){
		// The trailing slash lets initPhothoPath append the file name directly.
		return Environment.getExternalStorageDirectory()
				+ "/mellerex/imglocal/";
	}
	
	/**
	 * 删除临时保存的图片
	 * @return
	 */
	private Boolean delPicPaths(){
		// Returns false if deleting the folder's contents throws, and true otherwise.
		String path=getPicPath();
		try{
			com.mellerex.uiwidget.utils.FileUtils.deleteAllFiles(new File(path));
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
