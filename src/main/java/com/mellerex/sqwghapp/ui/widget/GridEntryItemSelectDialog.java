/*
 * Shows a two-page dialog for choosing an event category. The first page picks from category
 * lists, seeded from the initial item's id. The second page searches, seeded from the initial
 * code. The constructors and the setInitialCode overloads only store values, which show() reads
 * when it builds the pages, so they must be called before show(). On confirm, the selection comes
 * from whichever page is visible. The listener receives (item, 0) on confirm and (null, -1) on
 * cancel, and either button closes the dialog.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.ui.fragment.event.EventItemSelectFrag;
import com.mellerex.sqwghapp.ui.fragment.event.GridEntryItemSelectSearchFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件类别选择对话框，包含分类选择页与搜索页
 */
public class GridEntryItemSelectDialog implements EsDialogInterface {
	private Spinner mEventItem_spn;
	private EsDialogInterface.OnClickListener mOnClickListener;

	private Context mContext = null;
	private SelectionItem mSelectionItem = null;

	private LinearLayout mLinearLayoutContent = null;

	private Button mOkButton = null;
	private Button mCancelButton = null;
	private Button mSearchButton = null;
	private EditText mSearchEditText = null;

	private String mSelID = "-01";
	private List<String> mIDs = null;

	/**
	 * Spinner列表
	 */
	private List<Spinner> mListSpinners = null;
	private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();
	private List<Fragment> fragLs = new ArrayList<Fragment>();

	/**
	 * When true, the confirm button skips every category check. It also closes the dialog even
	 * when no item is selected.
	 */
	private boolean state = false;
	/**
	 * Initial code for the search page. It stays null unless a non-empty code is supplied.
	 */
	private String catId = null;
	/**
	 * Flag passed to the category page when it is created.
	 */
	private String mHiddenTroubleFlag;
	private ViewPager mViewPager = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mListSpinners == null)
					return;

				break;
			}
		}

	};

	private FragmentManager fm;
	/**
	 * Passed to the category page. When it equals "wt_search", confirming does not require the id
	 * to match a stored GridEntryItemItem.
	 */
	private String mWhere;

	/**
	 * 
	 * @param context
	 * @param fm
	 */
	public GridEntryItemSelectDialog(Context context, FragmentManager fm) {
		this.mContext = context;
		this.fm = fm;
	}

	/**
	 * 
	 * @param context
	 * @param fm
	 * @param where
	 */
	public GridEntryItemSelectDialog(Context context, FragmentManager fm, String where) {
		this.mContext = context;
		this.fm = fm;
		this.mWhere = where;
	}

	/**
	 * 
	 * @param context
	 * @param fm
	 * @param state 为true时确认不校验所选类别
	 */
	public GridEntryItemSelectDialog(Context context, FragmentManager fm, boolean state) {
		this.mContext = context;
		this.fm = fm;
		this.state = state;
	}

	public GridEntryItemSelectDialog(Context context, FragmentManager fm, boolean state,
			String where) {
		this.mContext = context;
		this.fm = fm;
		this.state = state;
		this.mWhere = where;
	}

	/**
	 * 对话框回调方法
	 * 
	 * @param onClickListener
	 * @return GridEntryItemSelectDialog
	 */
	public GridEntryItemSelectDialog setDialogOnClick(
			EsDialogInterface.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;

		return this;
	}

	/**
	 * An empty code returns without touching catId, so any earlier code is kept.
	 */
	public GridEntryItemSelectDialog setInitialCode(String code) {
		if (StringUtils.isEmpty(code)) {
			return this;
		} else {
			this.catId = code;
		}
		return this;
	}

	/**
	 * The flag is stored even when the code is empty; only catId depends on the code.
	 */
	public GridEntryItemSelectDialog setInitialCode(String code, String hiddenTroubleFlag) {
		if (StringUtils.isEmpty(code)) {
			this.mHiddenTroubleFlag = hiddenTroubleFlag;
			return this;
		} else {
			this.catId = code;
			this.mHiddenTroubleFlag = hiddenTroubleFlag;
		}
		return this;
	}

	/**
	 * Only the item's id is used: show() passes it to the category page, or "-1" when the item is
	 * null.
	 */
	public GridEntryItemSelectDialog setInitialCode(SelectionItem item) {
		this.mSelectionItem = item;
		return this;
	}

	/**
	 * 显示对话框
	 * 
	 * @return GridEntryItemSelectDialog
	 */
	public GridEntryItemSelectDialog show() {
		// Falls back to "-1" when no initial item was given. The same id fills the first two
		// arguments of newInstance.
		String id = "-1";
		if (mSelectionItem != null) {
			id = mSelectionItem.getId();
		}
		EventItemSelectFrag frag = EventItemSelectFrag.newInstance(id, id, mHiddenTroubleFlag,
				mWhere);
		GridEntryItemSelectSearchFrag fragSearch = GridEntryItemSelectSearchFrag
				.newInstance(catId);

		// The order matters: index 0 is the category page and index 1 the search page. The confirm
		// handler maps getCurrentItem() straight onto this list.
		fragLs.add(frag);
		fragLs.add(fragSearch);

		View view = LayoutInflater.from(mContext).inflate(R.layout.com_event_item_selection, null);
		mViewPager = (ViewPager) view.findViewById(R.id.event_item_select_viewpager);
		mOkButton = (Button) view.findViewById(R.id.com_eventItem_selection_ok);
		mCancelButton = (Button) view.findViewById(R.id.com_eventItem_selection_cancel);

		mViewPager.setAdapter(new FragmentViewPagerAdapter(fm, mViewPager, fragLs));
		mViewPager.setCurrentItem(0);

		// Not cancelable, so the back key and outside touches leave it open. It closes through the
		// two buttons below.
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view)
				.setCancelable(false).create();
		alertDialog.show();

		// 允许对话框中的输入框获取焦点并弹出软键盘
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The visible page decides which fragment supplies the selection. Example: after
				// swiping to page 1, the search fragment's item is used.
				int currItem = mViewPager.getCurrentItem();
				Fragment fragment = fragLs.get(currItem);
				boolean isFragment1 = fragment instanceof EventItemSelectFrag;
				if (isFragment1) {
					mSelectionItem = ((EventItemSelectFrag) fragment).getSelectionItem();
				} else {
					if (fragment instanceof GridEntryItemSelectSearchFrag) {
						mSelectionItem = ((GridEntryItemSelectSearchFrag) fragment)
								.getSelectionItem();
					}
				}
				// Only a category-page selection is validated. A search-page selection goes
				// straight to the check below. Example: with state false, id "-01" shows a toast
				// and the dialog stays open.
				if (mSelectionItem != null && isFragment1) {
					if (!state) {
						if (StringUtils.isEmpty(mSelectionItem.getId())
								|| mSelectionItem.getId().equals("-01")) {
							ToastUtils.showToast(mContext, "请选择事件分类");
							return;
						} else {
							// Looks the id up in the DAO to confirm it is a known event item.
							GridEntryItemItem item = GridEntryItemItemDao.getInstance()
									.getGridEntryItemItemByID(mSelectionItem.getId());
							if (!"wt_search".equals(mWhere)) {
								if (item == null) {
									ToastUtils.showToast(mContext, "请选择正确事件类型");
									return;
								}
							}
						}
					}
				}

				// && binds tighter than ||, so this reads as (item non-null with a non-empty id)
				// or state. With state true, the listener may therefore receive null.
				if (mSelectionItem != null
						&& !StringUtils.isEmpty(mSelectionItem.getId()) || state) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(mSelectionItem, 0);
					}

					mIDs = null;

					alertDialog.dismiss();
				} else {
					ToastUtils.showToast(mContext, "请选择正确事件类型");
				}
			}
		});

		// Cancel reports null with code -1, so callers can tell it apart from confirm's code 0.
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(null, -1);
				}

				alertDialog.dismiss();
			}
		});

		return this;
	}

	// 获取当前选择项
	private void setSelectionItem() {
		// One child in the content layout means there is no selection. Otherwise the spinner's
		// current item becomes the selection, and an empty spinner leaves the previous selection
		// in place.
		if (mLinearLayoutContent.getChildCount() == 1) {
			mSelectionItem = null;
			return;
		}
		if (mEventItem_spn.getSelectedItem() == null)
			return;
		mSelectionItem = (SelectionItem) mEventItem_spn.getSelectedItem();

	}

	/**
	 * 
	 * @param etToSearch
	 */
	public void setEditTextFouce(EditText etToSearch) {
		// Only marks the view as focusable; it does not request focus.
		etToSearch.setFocusable(true);
	}

	/**
	 * 
	 * @param etToSearch
	 */
	public void setEditTextUnFouce(EditText etToSearch) {
		etToSearch.setFocusable(false);
	}

}
