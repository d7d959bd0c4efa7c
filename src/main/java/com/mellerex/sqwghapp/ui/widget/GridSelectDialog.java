/*
 * Builds a chain of grid spinners, each listing the children of the grid chosen in the spinner
 * above, as read from SysGridDao by parent id. Every list starts with a "请选择" placeholder whose id
 * is "-01". Choosing a row drops all spinners below it, records that row as the selection and
 * appends a spinner for its children. Choosing the placeholder falls back to the spinner above.
 * show() either starts from root "-01" or, when mIDs is set, rebuilds a preset path from mCode and
 * mIDsEx. Confirm passes (selection, 0) and cancel passes (null, -1) to the listener.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格级联选择对话框封装
 */
public class GridSelectDialog implements EsDialogInterface, AdapterView.OnItemSelectedListener {
	/**
	 * 为true时确认前必须选择网格
	 */
	public static boolean ADD_EDIT_STATE = false;
	private EsDialogInterface.OnClickListener mOnClickListener;

	private Context mContext = null;
	private SelectionItem mSelectionItem = null;

	private LinearLayout mLinearLayoutContent = null;

	private Button mOkButton = null;
	private Button mCancelButton = null;

	/**
	 * Serves both as the root parent id for the first lookup and as the id of every placeholder
	 * row. onItemSelected treats it as no choice at that level.
	 */
	private String mSelID = "-01";
	/**
	 * Code of the grid that heads the preset path rebuilt by addViewByIDCode.
	 */
	private String mCode = "";
	private String mCurrCode = "";
	private List<String> mIDs = null;
	/**
	 * Ids along the preset path. Each entry's children fill one spinner, and the following entry
	 * chooses that spinner's row.
	 */
	private List<String> mIDsEx = null;

	/**
	 * Spinner列表
	 */
	private List<Spinner> mListSpinners = null;
	/**
	 * Message 1 attaches this dialog as listener to the preset spinners only after a delay. The
	 * rows preselected during the rebuild therefore do not reach onItemSelected, which would trim
	 * and rebuild the chain.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mListSpinners == null)
					return;

				for (int i = 0; i < mListSpinners.size(); i++) {
					mListSpinners.get(i).setOnItemSelectedListener(GridSelectDialog.this);
				}

				break;
			}
		}

	};

	/**
	 * 
	 * @param context
	 */
	public GridSelectDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * 对话框回调方法
	 * 
	 * @param onClickListener
	 * @return GridSelectDialog
	 */
	public GridSelectDialog setDialogOnClick(EsDialogInterface.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;

		return this;
	}

	/**
	 * 显示对话框
	 * 
	 * @return GridSelectDialog
	 */
	@SuppressWarnings("deprecation")
	public GridSelectDialog show() {
		// Inflated with the current activity's inflater, while the dialog itself is built on
		// mContext.
		View view = AppManager.getAppManager().currentActivity().getLayoutInflater()
				.inflate(R.layout.com_grid_selection, null);
		mLinearLayoutContent = (LinearLayout) view.findViewById(R.id.com_grid_selection_content);
		// Emptying the container first keeps child indexes in line with the cascade levels that
		// removeLast and setSelectionItem rely on.
		mLinearLayoutContent.removeAllViews();
		mOkButton = (Button) view.findViewById(R.id.com_grid_selection_ok);
		mCancelButton = (Button) view.findViewById(R.id.com_grid_selection_cancel);

		if (mIDs != null) {
			addViewByIDCode();
		} else {
			addViewByID(mSelID);
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view)
				.setCancelable(false).create();
		alertDialog.show();

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With ADD_EDIT_STATE false, a null selection is still passed on to the listener.
				if (mSelectionItem == null) {// 选择集为空
					if (ADD_EDIT_STATE) {
						ToastUtils.showToast(mContext, "请选择所在网格");
						return;
					}
				}

				if (mOnClickListener != null) {
					mOnClickListener.onClick(mSelectionItem, 0);
				}

				mIDs = null;
				// The static flag is reset here and on cancel, so a later dialog does not require
				// a selection unless the flag is set again.
				ADD_EDIT_STATE = false;
				alertDialog.dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ADD_EDIT_STATE = false;
				if (mOnClickListener != null) {
					mOnClickListener.onClick(null, -1);
				}

				alertDialog.dismiss();
			}
		});

		if (mIDs != null) {
			// The thread only queues the delayed message. handleMessage runs on the looper of the
			// thread that created mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}).start();
		}

		return this;
	}

	/**
	 * 填充网格列表
	 * 
	 * @param id
	 */
	private void addViewByID(String id) {
		List<SelectionItem> list = SysGridDao.getInstance().getListByParentID(id);
		// No children means a leaf grid. No spinner is added, so the chain ends at the current
		// level.
		if (list == null || list.size() == 0)
			return;

		// Inserting the placeholder at index 0 lines up with the adapter's initial position 0, so
		// a new level opens unchosen.
		list.add(0, new SelectionItem(mSelID, "请选择", "null"));
		Spinner spinner = addSpinner();
		UIHelper.setSpinnerAdaterGravatyRight(spinner, list, mContext, 0);

		spinner.setOnItemSelectedListener(this);
	}

	/**
	 * 获取选择项
	 */
	private void setSelectionItem() {
		// The spinner at count-2 is the one above the spinner just changed, because onItemSelected
		// trims the layout first. Example: with three spinners and the third set to the
		// placeholder, child 1's row becomes the selection.
		if (mLinearLayoutContent.getChildCount() == 1) {
			mSelectionItem = null;
			return;
		}

		Spinner spinner = (Spinner) mLinearLayoutContent
				.getChildAt(mLinearLayoutContent.getChildCount() - 2);
		if (spinner.getSelectedItem() == null)
			return;
		mSelectionItem = (SelectionItem) spinner.getSelectedItem();
	}

	/**
	 * 删除指定view之后的所有view
	 * 
	 * @param view
	 */
	private void removeLast(View view) {
		// If the view is not found, iPos stays -1 and the loop below removes every child.
		int iPos = -1;
		for (int i = 0; i < mLinearLayoutContent.getChildCount(); i++) {
			if (mLinearLayoutContent.getChildAt(i).equals(view)) {
				iPos = i;
				break;
			}
		}

		// Removes from the end so that the remaining indexes stay valid during the loop.
		for (int i = mLinearLayoutContent.getChildCount() - 1; i > iPos; i--) {
			mLinearLayoutContent.removeViewAt(i);
		}
	}

	/**
	 * 生成网格级联下拉框
	 */
	private Spinner addSpinner() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));

		Spinner spinner = new Spinner(mContext);
		spinner.setBackgroundResource(R.drawable.com_spinner_down_background);
		spinner.setLayoutParams(lp);

		mLinearLayoutContent.addView(spinner);
		return spinner;
	}

	/**
	 * Returns the code of the current selection, or null when nothing is selected.
	 */
	public String getSelectGridCode() {
		if (mSelectionItem != null) {
			return mSelectionItem.getCode();
		}
		return null;
	}

	/**
	 * 根据code调取网格信息
	 */
	private void addViewByIDCode() {
		mListSpinners = new ArrayList<Spinner>();
		// With an empty code, only the mIDsEx loop below builds spinners.
		if (!StringUtils.isEmpty(mCode)) { // 有网格
			List<SelectionItem> listSelection = new ArrayList<SelectionItem>();
			SysGrid grid = SysGridDao.getInstance().getGridByCODE(mCode);
			if (grid != null) {
				listSelection.add(0, new SelectionItem(mSelID, "请选择", "null"));
				// The first spinner holds only the placeholder and this grid, preset to index 1.
				// The grid is also the initial selection.
				mSelectionItem = new SelectionItem(grid.getId(), grid.getName(), grid.getCode());
				listSelection.add(mSelectionItem);

				Spinner spinner = addSpinner();
				UIHelper.setSpinnerAdaterGravatyRight(spinner, listSelection, mContext, 1);
				mListSpinners.add(spinner);

				// 赋值第一个
				List<SelectionItem> list = SysGridDao.getInstance().getListByParentID(
						grid.getId());
				if (list != null && list.size() > 0) {
					list.add(0, new SelectionItem(mSelID, "请选择", "null"));
					Spinner spinner1 = addSpinner();
					int selEx = 0;
					// The grid's child spinner preselects the first preset id. getPos returns 0,
					// the placeholder, when that id is absent.
					if (mIDsEx != null && mIDsEx.size() > 0)
						selEx = getPos(list, mIDsEx.get(0));
					UIHelper.setSpinnerAdaterGravatyRight(spinner1, list, mContext, selEx);
					mListSpinners.add(spinner1);
				}
			}
		}

		// mIDsEx must be non-null here. Example: for [a, b], the spinner for a's children selects
		// b, and the spinner for b's children stays on the placeholder. The loop stops at the
		// first id that has no children.
		for (int i = 0; i < mIDsEx.size(); i++) {
			String id = mIDsEx.get(i);

			List<SelectionItem> list = SysGridDao.getInstance().getListByParentID(id);
			if (list == null || list.size() == 0)
				break;

			list.add(0, new SelectionItem(mSelID, "请选择", "null"));
			Spinner spinner = addSpinner();

			int selEx = 0;
			if (i + 1 < mIDsEx.size()) {
				selEx = getPos(list, mIDsEx.get(i + 1));
			}
			UIHelper.setSpinnerAdaterGravatyRight(spinner, list, mContext, selEx);
			mListSpinners.add(spinner);
		}

	}

	/**
	 * 获取指定id在列表中对应索引
	 * 
	 * @param arr
	 * @param id
	 * @return 索引，未找到时为0
	 */
	private int getPos(List<SelectionItem> arr, String id) {
		// Starting at 0 means an unknown id maps to the placeholder row.
		int iPos = 0;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).getId().equals(id)) {
				iPos = i;
				break;
			}
		}

		return iPos;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Levels below the changed spinner are dropped before the new choice is read, so a stale
		// deeper selection never survives.
		removeLast(parent);
		SelectionItem item = (SelectionItem) parent.getSelectedItem();
		String idItem = item.getId();
		// Choosing the placeholder adds no level, and the selection falls back to the spinner
		// above.
		if (idItem.equals(mSelID)) {
			setSelectionItem();
			return;
		}
		// Stores a copy as the selection, then appends a spinner for the chosen grid's children.
		mSelectionItem = new SelectionItem(item.getId(), item.getName(), item.getCode());
		addViewByID(idItem);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
