/*
 * Shows a category-picking dialog that hosts one PopulationItemSelectSpnExFrag directly in a
 * frame, with no pager. show() adds the fragment through the platform FragmentManager and moves
 * its view into the dialog. It then wires OK to pass the fragment's selection list to the
 * OnClickListener with position 0, and Cancel to pass null with -1. OK does no validation of its
 * own, and either button closes the dialog.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationItemSelectSpnExFrag;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别选择
 *
 */
public class PopulationItemSelectDialogEx implements EsDialogInterface {


    private Context mContext = null;

    private FrameLayout mFrameLayout;

    private Button mOkButton = null;
    private Button mCancelButton = null;


    private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();

    private String catId = null;

    public PopulationItemSelectDialogEx(Context context, FragmentManager mFragmentManager, String title, List<SelectionItem> items, String districtCode) {
        super();
        this.mContext = context;
        this.fm = mFragmentManager;
        this.title = title;
        this.mItemLs = items;
        this.districtCode = districtCode;
    }

    private String districtCode;

    public PopulationItemSelectDialogEx setDialogOnClick(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    public PopulationItemSelectDialogEx setInitialCode(String code) {
        if (StringUtils.isEmpty(code))
            return this;
        this.catId = code;
        return this;
    }

    private OnClickListener mOnClickListener = null;


    private String title;

    public PopulationItemSelectDialogEx show() {

        // Every call to show() creates and adds a new fragment.
        PopulationItemSelectSpnExFrag spanFrag = PopulationItemSelectSpnExFrag.newInstance(districtCode, mItemLs);


        LayoutInflater factory = LayoutInflater.from(mContext);
        final View v = factory.inflate(R.layout.com_pop_item_selection, null);
        mFrameLayout = (FrameLayout) v.findViewById(R.id.pop_item_frame);

        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText(title);

        mOkButton = (Button) v.findViewById(R.id.com_eventItem_selection_ok);
        mCancelButton = (Button) v.findViewById(R.id.com_eventItem_selection_cancel);


        // The frame sits in the dialog, not in the activity, so the fragment is added without a
        // container and its view is put into the frame.
        fm.beginTransaction().add(spanFrag, null).commit();
        // Runs the commit at once rather than later, so the fragment has created its view before
        // getView() is read on the next line.
        fm.executePendingTransactions();
        mFrameLayout.addView(spanFrag.getView());

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(v).setCancelable(false).create();
        alertDialog.show();

        // Clearing these flags lets the fragment's inputs take focus and bring up the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The selection is read only when OK is pressed, so it is whatever the fragment
                // holds at that moment.
                mItemLs = spanFrag.getSelectionItems();

                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mItemLs, 0);
                }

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


    private FragmentManager fm;

}
