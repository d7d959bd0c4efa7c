/*
 * Shows the read log of one report: a list of readers with their name, organisation and read time,
 * plus a line counting them. A host pushes rows in through refreshData, which replaces listData
 * and updates the count. StepAdatper reads listData directly for both its size and its rows.
 * refreshPatientData keeps the report's own data in a separate map.
 */
package com.mellerex.sqwghapp.ui.activity.yxjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.BaseFragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxjcReadLoglFragment extends BaseFragment {

    private RecyclerView recyclerview;


    private StepAdatper stepAdatper;

    private List<HashMap<String,String>> listData=new ArrayList<>();

    private HashMap<String,String> parientData=new HashMap<>();
    protected String updateUser = "";
    /**
     * 查阅人数
     */
    private TextView readCountView=null;

    /**
     * Builds the fragment with an empty argument bundle; rows arrive later through refreshData.
     */
    public static YxjcReadLoglFragment newInstance(){

        YxjcReadLoglFragment fragment = new YxjcReadLoglFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected void initViews() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        readCountView = (TextView) findViewById(R.id.tv_read_num);


        stepAdatper = new StepAdatper();
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.setAdapter(stepAdatper);
    }

    @Override
    protected void initData() {

    }

    /**
     * Must be called after initViews, which sets readCountView and stepAdatper. A null list is
     * ignored and leaves the current rows and count. An empty list clears them and shows a count
     * of 0, and three rows show 共 3 人.
     */
    public void refreshData(List<HashMap<String,String>> listData1){
        if (listData1==null)return;

        listData.clear();
        listData.addAll(listData1);


        String countPerson = String.format("—— 共 %d 人已查阅该报告 ——",listData.size());
        readCountView.setText(countPerson);
        stepAdatper.notifyDataSetChanged();
    }

    /**
     * Copies the entries into the held map instead of keeping the caller's map, so later changes
     * to the argument do not show here.
     */
    public void refreshPatientData(HashMap<String,String> data){
        parientData.clear();
        parientData.putAll(data);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_yxjc_read_log;
    }




    /**
     * 查阅记录
     */
    private class StepAdatper extends RecyclerView.Adapter<StepAdatper.StepHolder>{

        @Override
        public StepAdatper.StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_yxjc_read_log_step,parent,false);
            return new StepAdatper.StepHolder(view);
        }

        @Override
        public void onBindViewHolder(StepAdatper.StepHolder holder, int position) {
            // The first and last flags come from position and the row count; with 3 rows, position
            // 0 is first and position 2 is last.
            holder.bind(position,position==0,(position+1)==getItemCount());
        }

        @Override
        public int getItemCount() {
            // Reads listData directly, so the list must change only together with
            // notifyDataSetChanged, as refreshData does.
            return listData.size();
        }

        private class StepHolder extends RecyclerView.ViewHolder{

            private TextView tv_user_name,tv_org_name,tv_read_time;

            int position;


            public StepHolder(View itemView) {
                super(itemView);
                tv_org_name = itemView.findViewById(R.id.tv_org_name);
                tv_user_name = itemView.findViewById(R.id.tv_user_name);
                tv_read_time = itemView.findViewById(R.id.tv_read_time);


            }

            public void bind(int position,boolean isFirst,boolean isLast){
                this.position = position;
                // Each text is read by key from the row at this position: userName, userOrg and
                // readTime.
                tv_user_name.setText(AntStringUtils.getByKey(listData.get(position),"userName"));
                tv_org_name.setText(AntStringUtils.getByKey(listData.get(position),"userOrg"));
                tv_read_time.setText(AntStringUtils.getByKey(listData.get(position),"readTime"));


            }
        }
    };

}
