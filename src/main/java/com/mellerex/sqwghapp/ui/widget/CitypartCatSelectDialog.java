/*
 * Picks an entry from the part catalog tree through a chain of spinners. Each spinner lists the
 * children, from CitypatCatalogDao, of the item chosen in the spinner above it, and the chain
 * starts at parent id "-01". Choosing an item removes every deeper spinner and appends one for
 * that item's children. Choosing the "请选择" placeholder falls back to the level above.
 * setInitialCode, called before show(), supplies a path whose spinners are built and preselected
 * up front. OK reports the deepest real choice to the listener with 0, and Cancel reports null
 * with -1.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CitypatCatalogDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.CitypartCatalog;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 部件目录
 *
 */


public class CitypartCatSelectDialog implements EsDialogInterface, AdapterView.OnItemSelectedListener {

    private Context mContext = null;
    /**
     * The deepest real item picked so far; the OK button and getSelectGridCode both read it.
     */
    private SelectionItem mSelectionItem = null;
    private OnClickListener mOnClickListener;
    private LinearLayout mLinearLayoutContent = null;
    private Button mOkButton = null;
    private Button mCancelButton = null;
    /**
     * Acts both as the root parent id and as the id of the placeholder row, so OK rejects any
     * selection that carries it.
     */
    private String mSelID = "-01";
    /**
     * Catalog ids from the root downward, used by show() to prebuild spinners; null means start
     * from the root alone.
     */
    private List<String> mIDs = null;
    /**
     * Spinners prebuilt from mIDs, whose listeners are attached later by mHandler.
     */
    private List<Spinner> mListSpinners = null;

    public CitypartCatSelectDialog(Context context) {
        this.mContext = context;
    }

    public CitypartCatSelectDialog setDialogOnClick(OnClickListener onClick) {
        this.mOnClickListener = onClick;
        return this;
    }

    /**
     * Walks upward from id through parent links, then reverses the chain. For example, C has
     * parent B, B has parent A, and A has an empty parent, which gives [C, B, A, -01]; mIDs then
     * becomes [-01, A, B, C]. If the first lookup returns null, mIDs is just [-01]. An empty id
     * leaves mIDs as it was.
     */
    public CitypartCatSelectDialog setInitialCode(String id) {
        if (StringUtils.isEmpty(id)) {
            return this;
        }
        List<String> listGridCode = new ArrayList<String>();
        CitypartCatalog citypartCatalog = CitypatCatalogDao.getInstance()
                .getCitypartByID(id);
        while (citypartCatalog != null) {
            listGridCode.add(citypartCatalog.getId());
            String parentId = citypartCatalog.getParentId();
            if (StringUtils.isEmpty(parentId)) {
                break;
            }

            citypartCatalog = CitypatCatalogDao.getInstance().getCitypartByID(
                    parentId);
        }

        listGridCode.add(mSelID);
        int size = listGridCode.size();
        if (size == 0) {
            return this;
        }

        this.mIDs = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            this.mIDs.add(listGridCode.get(size - i - 1));
        }
        return this;
    }

    /**
     * Must be called on a thread with a Looper, since it builds and shows the dialog. The inflater
     * comes from the current activity that AppManager tracks.
     */
    public CitypartCatSelectDialog show() {
        LayoutInflater inflate = AppManager.getAppManager().currentActivity()
                .getLayoutInflater();
        View vwGridSelection = inflate.inflate(
                R.layout.com_citypart_cat_selection, null);
        mLinearLayoutContent = (LinearLayout) vwGridSelection
                .findViewById(R.id.com_citypart_cat_selection_content);
        mLinearLayoutContent.removeAllViews();
        mOkButton = (Button) vwGridSelection
                .findViewById(R.id.com_citypart_cat_selection_ok);
        mCancelButton = (Button) vwGridSelection
                .findViewById(R.id.com_citypart_cat_selection_cancel);

        if (mIDs != null) {
            addViewByIDCode();
        } else {
            addViewByID("-01");
        }

        // Not cancelable, so only the OK and Cancel buttons close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(vwGridSelection).setCancelable(false).create();
        alertDialog.show();

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectionItem == null) {
                    ToastUtils.showToast(mContext, "请选择部件目录");
                    return;
                }

                if (mSelectionItem.getId().equals(mSelID)) {
                    ToastUtils.showToast(mContext, "请选择部件目录");
                    return;
                }

                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mSelectionItem, 0);
                }
                // Clears the preset path so a later show() starts from the root unless
                // setInitialCode is called again; Cancel does not clear it.
                mIDs = null;
                alertDialog.dismiss();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null, -1);
                }
                alertDialog.dismiss();
            }
        });

        // The spinners built by addViewByIDCode have no listener yet. Attaching it about one
        // second later keeps the selection callbacks that Spinner fires for those initial
        // positions away from onItemSelected, which would otherwise remove the deeper prebuilt
        // spinners.
        if (mIDs != null) {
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
     * An empty child list means the item is a leaf, so no spinner is added and the current
     * selection stays the answer. Otherwise the placeholder is inserted at index 0, and that row
     * starts out selected.
     */
    private void addViewByID(String id) {
        List<SelectionItem> listSectionItems = CitypatCatalogDao.getInstance()
                .getListByParentID(id);
        if (listSectionItems == null
                || listSectionItems.size() == 0) {
            return;
        }

        listSectionItems.add(0, new SelectionItem(mSelID, "请选择", "null"));


        Spinner spinnerGrid = addSpinner();
        UIHelper.setSpinnerAdaterGravatyRight(spinnerGrid, listSectionItems, mContext, 0);
        spinnerGrid.setOnItemSelectedListener(this);

    }

    /**
     * Removes every child after view. If view is not found, last stays -1 and all children are
     * removed.
     */
    private void removeLast(View view) {
        int last = -1;
        for (int i = 0; i < mLinearLayoutContent.getChildCount(); i++) {
            View v = mLinearLayoutContent.getChildAt(i);
            if (v.equals(view)) {
                last = i;
                break;
            }
        }

        for (int j = mLinearLayoutContent.getChildCount() - 1; j > last; j--) {
            mLinearLayoutContent.removeViewAt(j);
        }
    }

    /**
     * Runs after the placeholder was chosen and removeLast made that spinner the last child. The
     * child at count-2 holds the real choice of the level above; with one spinner left, nothing is
     * chosen. For example, with three spinners and the third set to the placeholder, the second
     * spinner's item becomes the selection.
     */
    private void setSelectionItem() {
        if (mLinearLayoutContent.getChildCount() == 1) {
            mSelectionItem = null;
            return;
        }
        Spinner spinner = (Spinner) mLinearLayoutContent
                .getChildAt(mLinearLayoutContent.getChildCount() - 2);
        if (spinner.getSelectedItem() == null) {
            return;
        }
        mSelectionItem = (SelectionItem) spinner.getSelectedItem();
    }

    /**
     * Appends a full-width spinner with a 10dp bottom margin to the end of the chain.
     */
    private Spinner addSpinner() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));
        Spinner spinner = new Spinner(mContext);
        spinner.setBackgroundResource(R.drawable.com_spinner_down_background);
        spinner.setLayoutParams(params);
        mLinearLayoutContent.addView(spinner);
        return spinner;
    }

    /**
     * Returns the code of the current choice, or null before a real item has been chosen.
     */
    public String getSelectGridCode() {
        if (mSelectionItem != null) {
            return mSelectionItem.getCode();
        }
        return null;
    }

    /**
     * Created on the thread that builds this object. Message 1 is the delayed signal from show()
     * that attaches this object as listener to each prebuilt spinner.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mListSpinners == null) {
                        return;
                    }
                    for (int i = 0; i < mListSpinners.size(); i++) {
                        Spinner spinner = mListSpinners.get(i);
                        spinner.setOnItemSelectedListener(CitypartCatSelectDialog.this);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * For each id in the path, adds a spinner of its children and preselects the next id in the
     * path. With [-01, A, B, C], the spinners preselect A, then B, then C, and the children of C,
     * if any, start on the placeholder. Stops at the first id with no children.
     */
    private void addViewByIDCode() {
        mListSpinners = new ArrayList<Spinner>();
        for (int i = 0; i < mIDs.size(); i++) {
            String code = mIDs.get(i);
            List<SelectionItem> listSectionItems = CitypatCatalogDao.getInstance()
                    .getListByParentID(code);
            if (listSectionItems == null
                    || listSectionItems.size() == 0) {
                return;
            }
            listSectionItems.add(0,
                    new SelectionItem(mSelID, "请选择", "null"));
            Spinner spinnerGrid = addSpinner();
            int p = 0;
            if (i + 1 < mIDs.size()) {
                p = getPos(listSectionItems, mIDs.get(i + 1));
                // A position of 0 means the next id was not found or is the placeholder, so the
                // selection is left unchanged.
                if (p > 0) {
                    SelectionItem item = listSectionItems.get(p);
                    mSelectionItem = new SelectionItem(item.getId(), item.getName(), item.getCode());
                }
            }
            UIHelper.setSpinnerAdaterGravatyRight(spinnerGrid,
                    listSectionItems, mContext, p);
            mListSpinners.add(spinnerGrid);
        }
    }

    /**
     * Returns the index whose id equals code, or 0, the placeholder row, when there is no match.
     */
    private int getPos(List<SelectionItem> list, String code) {
        int p = 0;
        for (int i = 0; i < list.size(); i++) {
            SelectionItem si = list.get(i);
            if (si.getId().equals(code)) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * The deeper spinners are dropped first so the chain always ends just below the level that
     * changed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        removeLast(parent);
        SelectionItem item = (SelectionItem) parent.getSelectedItem();
        String itemCodeStr = item.getId();
        if (itemCodeStr.equals(mSelID)) {
            setSelectionItem();
            return;
        }
        // Keeps a copy of the chosen item, then appends the spinner for its children, if it has
        // any.
        mSelectionItem = new SelectionItem(item.getId(), item.getName(), item.getCode());
        addViewByID(itemCodeStr);
    }

    @Override
    public void onNothingSelected(AdapterView<?> p) {
    }
}
