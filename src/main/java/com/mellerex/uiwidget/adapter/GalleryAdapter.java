/*
 * Adapts a list of GalleryItem entries to attachment tiles for an AdapterView. Each getView call
 * reuses or inflates a tile, then branches on the item's GalleryType. The four add types show a
 * placeholder background, hide the content area and report taps to the add listener. Every other
 * type shows its image, loaded by Glide from a URL for web pictures or set from the item's bitmap
 * otherwise. Tapping a content image opens local files through an ACTION_VIEW intent or hands web
 * pictures to the open listener, and the close icon reports to the delete listener. The list is
 * held by reference and exposed through getGalleryItems.
 */
package com.mellerex.uiwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.mellerex.uiwidget.AppConfig;
import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
	/**
	 * Never null after construction: a null list passed in is replaced by an empty ArrayList, so
	 * getCount returns 0.
	 */
	private List<GalleryItem> mGalleryItems = null;

	private Context mContext;

	/**
	 * Overwritten by each getView with the returned tile's height, which is 0 for a view not yet
	 * laid out.
	 */
	private int mItemHeght;

	private IAddListerner mAddListerner = null;

	private IDelListerner mDelListerner = null;

	private IONOpenListerner mOpenListerner = null;

	public GalleryAdapter(Context context, List<GalleryItem> mGalleryItems)
	{
		super();
		this.mContext = context;
		this.mGalleryItems = mGalleryItems;
		if (this.mGalleryItems == null)
		{
			this.mGalleryItems = new ArrayList<GalleryItem>();
		}
	}

	public void setOnAddClickLiterner(IAddListerner listerner)
	{
		this.mAddListerner = listerner;
	}

	public void setOnDelClickLiterner(IDelListerner listerner)
	{
		this.mDelListerner = listerner;
	}

	public void setOnOpenClickListener(IONOpenListerner listener)
	{
		this.mOpenListerner = listener;
	}

	@Override
	public int getCount()
	{
		return mGalleryItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the item's bitmap rather than the GalleryItem itself.
		return mGalleryItems.get(position).getBitmap();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public int getItemHeight()
	{
		return mItemHeght;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListItemView holder = null;
		// View-holder reuse: a new tile caches its child views in a ListItemView tag, and a
		// recycled tile reads them back instead of calling findViewById again.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_attachment_item, null);
			holder = new ListItemView();
			holder.viewContent = convertView.findViewById(R.id.com_attachment_content);
			holder.imgcontent = (ImageView) convertView.findViewById(R.id.com_attachment_img);
			holder.imgclose = (ImageView) convertView.findViewById(R.id.com_attachment_close);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListItemView) convertView.getTag();
		}
		// 获取当前项
		final GalleryItem item = mGalleryItems.get(position);
		// The four add types fall through to one branch that picks a background for each type.
		switch (item.getType())
		{
			case PICTUREADD:
			case RADIOADD:
			case VIDEOADD:
			case OTHERADD:

				if (item.getType() == GalleryType.PICTUREADD)
				{
					convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_pic_add));
				}
				else if (item.getType() == GalleryType.RADIOADD)
				{
					convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_radio_add));
				}
				else if (item.getType() == GalleryType.VIDEOADD)
				{
					convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_vedio_add));
				}
				else if (item.getType() == GalleryType.OTHERADD)
				{
					convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_file_add));
				}
				holder.viewContent.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mAddListerner != null)
						{
							mAddListerner.OnAdd(item);
						}
					}
				});

				break;

			// A recycled tile may come from an add item, so its background, click listener and
			// clickability are reset here.
			default:
				convertView.setBackground(null);
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
				holder.viewContent.setVisibility(View.VISIBLE);
				break;
		}

		if (GalleryType.PICTURE_WEB == item.getType())
		{
			Glide.with(mContext).load(item.getUrlpath())
					.into(holder.imgcontent);
		}
		else
		{
			// Clearing first cancels any Glide load still pending on a recycled ImageView, so a
			// late web image cannot replace this bitmap.
			Glide.with(mContext).clear(holder.imgcontent);
			holder.imgcontent.setImageBitmap(item.getBitmap());
		}

		holder.imgcontent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any exception from opening, such as no app handling the intent, is caught and
				// shown as a toast instead of crashing the click.
				try
				{
					switch (item.getType())
					{
						case PICTURE:
							openPhoto(item.getLocalpath());
							break;
						// Web pictures are not opened here; the tap goes to the open listener, and
						// without one nothing happens.
						case PICTURE_WEB:
							if (mOpenListerner != null)
							{
								mOpenListerner.onOpen(item);
							}
							break;
						case VIDEO:
							openVideo(item.getLocalpath());
							break;
						case RADIO:
							openRadio(item.getLocalpath());
							break;
						case OTHER:
							openFile(item.getLocalpath());
							break;
						default:
							break;
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					ToastUtils.showToast(mContext, "不支持查看该文件");
				}
			}
		});

		// The close icon is made visible on every tile, add tiles included, and reports the tapped
		// item to the delete listener.
		holder.imgclose.setVisibility(View.VISIBLE);
		holder.imgclose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDelListerner != null)
				{
					mDelListerner.OnDel(item);
				}
			}
		});

		mItemHeght = convertView.getHeight();
		return convertView;
	}

	private int getindex(View view)
	{
		Integer position = (Integer) view.getTag();
		if (position == null)
		{
			return 0;
		}
		Log.v("viewgalleryadapteer", "======pos=====" + position);
		return position.intValue();
	}

	private void openVideo(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			ToastUtils.showToast(mContext, "文件不存在");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		//向下兼容7.0
		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24,即：Build.VERSION.SDK_INT >= 24
			mUri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			mUri = Uri.parse(String.format("file://%s", path));
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(mUri, FileUtils.getMIMEType(file));
		mContext.startActivity(intent);
	}

	private void openPhoto(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			ToastUtils.showToast(mContext, "文件不存在");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24,即：Build.VERSION.SDK_INT >= 24
			mUri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			mUri = Uri.parse(String.format("file://%s", path));
		}
		intent.setDataAndType(mUri, "image/*");
		mContext.startActivity(intent);
	}

	private void openRadio(String path)
	{

		File file = new File(path);
		if (!file.exists())
		{
			ToastUtils.showToast(mContext, "文件不存在");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24,即：Build.VERSION.SDK_INT >= 24
			mUri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			mUri = Uri.parse(String.format("file://%s", path));
		}
		intent.setDataAndType(mUri, FileUtils.getMIMEType(file));
		mContext.startActivity(intent);
	}

	private void openFile(String path)
	{

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity; only
		// this opener sets it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		File file = new File(path);
		if (!file.exists())
		{
			ToastUtils.showToast(mContext, "文件不存在");
			return;
		}
		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24,即：Build.VERSION.SDK_INT >= 24
			mUri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		} else {
			mUri = Uri.parse("file://" + path);
		}
		intent.setDataAndType(mUri, FileUtils.getMIMEType(file));
		mContext.startActivity(intent);
	}

	/**
	 * Per-tile cache of child views, stored as the tile's tag.
	 */
	class ListItemView
	{
		// 内容布局
		public View viewContent;

		// 展示内容控件
		public ImageView imgcontent;

		// 关闭按钮
		public ImageView imgclose;
	}

	public List<GalleryItem> getGalleryItems()
	{
		return mGalleryItems;
	}

	/**
	 * Callbacks receive the GalleryItem bound to the tapped tile when getView ran.
	 */
	public interface IAddListerner
	{
		void OnAdd(GalleryItem item);
	}

	public interface IDelListerner
	{
		void OnDel(GalleryItem item);
	}

	public interface IONOpenListerner
	{
		void onOpen(GalleryItem item);
	}
}
