/*
 * Shows a category-picking dialog whose content is a ViewPager holding one
 * PopulationItemSelectSpnFrag. That fragment is built from the district code and the starting
 * items. On OK, the fragment validates first; if it passes, its selection list goes to the
 * OnClickListener with position 0. Cancel reports null with -1. Both buttons close the dialog,
 * except when validation fails. The caller sets the listener, and optionally an initial code,
 * before calling show().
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationItemSelectSpnFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventItemSelectSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventItemSelectSpnFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别选择
 *
 */
public class PopulationItemSelectDialog implements EsDialogInterface {


    private Context mContext = null;
    private SelectionItem mSelectionItem = null;
    private LinearLayout mLinearLayoutContent = null;
    private Button mOkButton = null;
    private Button mCancelButton = null;
    private Button mSearchButton = null;
    private EditText mSearchEditText = null;
    private Spinner mEventItem_spn;
    /**
     * Starts at "-01", the same id that the OK check treats as nothing chosen.
     */
    private String mSelID = "-01";
    private List<String> mIDs = null;
    private List<Spinner> mListSpinners = null;
    private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();
    private List<Fragment> fragLs = new ArrayList<>();

    private String catId = null;

    /**
     * items is the list the fragment starts from. A successful OK replaces it with the fragment's
     * selection.
     */
    public PopulationItemSelectDialog(Context context, FragmentManager mFragmentManager, String title, List<SelectionItem> items, String districtCode) {
        super();
        this.mContext = context;
        this.fm = mFragmentManager;
        this.title = title;
        this.mItemLs = items;
        this.districtCode = districtCode;
    }

    private String districtCode;

    public PopulationItemSelectDialog setDialogOnClick(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    public PopulationItemSelectDialog setInitialCode(String code) {
        // An empty code leaves catId as it was; both paths return this for chaining.
        if (StringUtils.isEmpty(code))
            return this;
        this.catId = code;
        return this;
    }

    private OnClickListener mOnClickListener = null;

    private ViewPager mViewPager = null;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private String title;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mListSpinners == null) {
                    }
                    break;
            }
        }
    };

    /**
     * Builds a one-page pager holding only the spinner fragment, so the current page on OK is
     * always index 0. Each call to show replaces the fragment held in fragLs.
     */
    public PopulationItemSelectDialog show() {

        PopulationItemSelectSpnFrag popSpnFrag = null;
        popSpnFrag = PopulationItemSelectSpnFrag.newInstance(districtCode, mItemLs);
        // Clearing first keeps the pager at exactly one page even when show() is called again.
        fragLs.clear();
        fragLs.add(popSpnFrag);

        LayoutInflater factory = LayoutInflater.from(mContext);
        final View v = factory.inflate(R.layout.com_event_item_selection, null);
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);

        mViewPager = (ViewPager) v.findViewById(R.id.event_item_select_viewpager);
        mOkButton = (Button) v.findViewById(R.id.com_eventItem_selection_ok);
        mCancelButton = (Button) v.findViewById(R.id.com_eventItem_selection_cancel);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(fm, mViewPager, fragLs));
        mViewPager.setCurrentItem(0);
        // Not cancelable, so back presses and outside taps do not close it; only OK or Cancel do.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).create();
        alertDialog.show();
        // Clearing these flags lets views in the dialog take focus and raise the soft keyboard.
        // The input mode asks for the keyboard to be visible when the window opens.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With one page this is index 0, the spinner fragment.
                int position = mViewPager.getCurrentItem();
                Fragment currFrag = fragLs.get(position);
                if (currFrag instanceof PopulationItemSelectSpnFrag) {
                    PopulationItemSelectSpnFrag itemSpnFrag = (PopulationItemSelectSpnFrag) currFrag;
                    // When judgeDate() returns true, the dialog stays open and the listener is not
                    // called.
                    if (itemSpnFrag.judgeDate()) {
                        return;
                    } else {
                        mItemLs = itemSpnFrag.getSelectionItems();
                    }
                } else if (currFrag instanceof EventItemSelectSearchFrag) {
                    PopulationItemSelectSpnFrag spnFrag = (PopulationItemSelectSpnFrag) currFrag;
                    mItemLs = spnFrag.getSelectionItems();
                }
                // An item id of "-01" blocks OK with a toast, but only when the current fragment
                // is an EventItemSelectSpnFrag.
                if (mItemLs != null && currFrag instanceof EventItemSelectSpnFrag) {
                    for (SelectionItem item : mItemLs) {
                        if (item.getId().equals("-01")) {
                            ToastUtils.showToast(mContext, "请进行选择");
                            return;
                        }
                    }
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mItemLs, 0);
                }
                mIDs = null;

                alertDialog.dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null, -1);
                }
                alertDialog.dismiss();
            }
        });

        return this;
    }


    /**
     * 设置选中项
     */
    private void setSelectionItem() {
        // 如果选择的是着个标题项，就取消选择
        if (mLinearLayoutContent.getChildCount() == 1) {
            mSelectionItem = null;
            return;
        }
        // With no spinner selection, the previous mSelectionItem is kept.
        if (mEventItem_spn.getSelectedItem() == null)
            return;
        mSelectionItem = (SelectionItem) mEventItem_spn.getSelectedItem();
    }


    //获取搜索时焦点
    public void setEditTextFouce(EditText editText) {
        // Only makes the field focusable; it does not request focus or open the keyboard.
        editText.setFocusable(true);
    }

    //取消搜索时失去焦点
    public void setEditTextUnFouce(EditText editText) {
        editText.setFocusable(false);
    }

    private FragmentManager fm;

}
