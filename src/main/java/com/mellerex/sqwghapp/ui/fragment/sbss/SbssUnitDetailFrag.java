/*
 * Detail page for a unit. onCreate keeps the host activity as context, then onCreateView inflates
 * the unit detail layout, binds the name and status text views, hands the collapsible base-info
 * title its content group, and applies a watermark background. The inner Utility class sizes a
 * ListView to the total height of its rows.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;

public class SbssUnitDetailFrag extends Fragment implements View.OnClickListener {
    private View mView;
    private TextView mUnit_name;
    private TextView mUnit_status;

    private Context mContext = null;
    private ClickToRetractView mUnit_baseTitle;
    private View mUnit_baseContent;
    private ListView mBuilding_atta;
    private ImageView mImageView_addr;

    public static SbssUnitDetailFrag newInstance(String condition) {

        SbssUnitDetailFrag f = new SbssUnitDetailFrag();
        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Saved here because initView, called later from onCreateView, passes it to the watermark
        // helper.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sbss_unit_detail_info,
                container, false);
        initView();
        setDate();
        return mView;
    }

    private void initView() {
        mUnit_name = (TextView) mView.findViewById(R.id.unit_detail_name_tv);
        mUnit_status = (TextView) mView
                .findViewById(R.id.unit_detail_status_tv);

        mUnit_baseTitle = (ClickToRetractView) mView
                .findViewById(R.id.frag_unit_detail_info_base_title);
        mUnit_baseContent = mView
                .findViewById(R.id.frag_unit_detail_info_base_content);
        // The base-info title view is given the content group it is linked to.
        mUnit_baseTitle.setViewGroup((ViewGroup) mUnit_baseContent);

        UIHelper.setWaterMarkTextBg(mView, mContext, null);
    }

    private void setDate() {

    }

    @Override
    public void onClick(View v) {

    }

    private class Utility {

        /**
         * Sets the list's layout height to the sum of every row's measured height plus one divider
         * between each pair; e.g. three rows of 40, 40 and 50 pixels with a 2-pixel divider give
         * 130 + 2 × 2 = 134.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            // Without an adapter the list keeps its current height.
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // Both specs of 0 mean unspecified, so each row reports its natural height
                // regardless of the list's width.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }
}
