/*
 * Lets the user pick one or more dispatch organizations from a server-loaded list, filter it by
 * name, and hand the chosen ids and names back to the launching screen. The intent supplies an
 * operation type, which chooses one of three queries, a maximum selection count, and earlier ids
 * and names, which preselect rows. Each successful query fills listAllHospital as the master copy
 * and listHospital as the shown copy, and the search button filters the first into the second. The
 * adapter keeps the selection as an id-to-name map, and the confirm button packs it into
 * comma-joined result extras.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysHospital;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelTransportHospitalActivity extends BaseFragmentActivity{

    /**
     * Kept so the inner task, loaders and adapter can reach this activity for dialogs, toasts and
     * inflation.
     */
    private Activity mActivity;
    private EditText et_search;
    private Button btn_search;
    private RecyclerView recyclerview;
    private HospitalAdapter hospitalAdapter;
    private ProgressDialog progressDialog = null;
    /**
     * The rows the adapter shows. They are rebuilt from listAllHospital after a load or a search.
     */
    private List<SelectionItem> listHospital = new ArrayList<SelectionItem>();
    /**
     * Replaced only when a query returns a non-empty list, so a failed or empty load keeps the
     * earlier contents.
     */
    private List<SelectionItem> listAllHospital = new ArrayList<SelectionItem>();
    public static final String INTENT_MAXSELCOUNT = "maxSelCount";
    public static final String INTENT_OPTTYPE = "optType";
    /**
     * Comma-joined ids to preselect. They are read in step with the names extra below.
     */
    public static final String INTENT_HOSPITAL_SELINDEXS = "selIndexs";
    public static final String INTENT_HOSPITAL_SELNAMES = "selNames";
    private int optType;
    /**
     * Removed from the results when optType is 0.
     */
    private static final String fixHospitalId = "jkzx120";
    /**
     * A value of 1 or less gives single-choice rows. Above 1, rows toggle on and off.
     */
    private int maxSelCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_transport_hospital);
        mActivity = this;
        // Must run before initData, because initData writes into hospitalAdapter.selIndexArr and
        // the loads notify the adapter.
        initViews();
        initData();
    }

    private void initViews(){
        setTitle("选择转运调派机构");
        progressDialog = new ProgressDialog(mActivity);
        et_search = (EditText)findViewById(R.id.et_search);
        btn_search = (Button)findViewById(R.id.btn_search);
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        btn_search.setOnClickListener(onClickListener);

        hospitalAdapter = new HospitalAdapter();
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.setAdapter(hospitalAdapter);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
    }

    private void initData(){
        // Defaults to 0, which reaches the final else branch and, in the task, the
        // ambulance-status filter.
        optType = getIntent().getIntExtra(INTENT_OPTTYPE,0);
        maxSelCount = getIntent().getIntExtra(INTENT_MAXSELCOUNT,1);
        String selIndexs = getIntent().getStringExtra(INTENT_HOSPITAL_SELINDEXS);
        String selNames = getIntent().getStringExtra(INTENT_HOSPITAL_SELNAMES);
        // The two extras are parallel lists, so ids "a,b" with names "X,Y" preselect a to X and b
        // to Y. The names extra must be present and hold at least as many entries as the ids. A
        // repeated id keeps its last name.
        if(!AntStringUtils.isEmpty(selIndexs)){
            String[] indexArr = selIndexs.split(",");
            String[] nameArr = selNames.split(",");
            if(indexArr != null){
                int len = indexArr.length;
                for (int i = 0 ;i < len ;i++){
                    hospitalAdapter.selIndexArr.put(indexArr[i],nameArr[i]);
                }
            }
        }
        // 3 queries health stations with station_type "1". 4 and 6 query stations with
        // menzhen_type "7" and "1". Type 5 and every other value use the task, which adds the grid
        // code only for 5 and filters by ambulance only for 0.
        if(3 == optType){
            qryHealthStationByType();
        }else if(4 == optType){
            qryStationByType("7");
        }else if(5 == optType){
            //按当前网格编码筛选
            new LoadseprarateHospitalListTask().execute();
        }else if(6 == optType){
            qryStationByType("1");
        }else{
            new LoadseprarateHospitalListTask().execute();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            int id = v.getId();
            if (id == R.id.btn_search) {
                filterHospital();
            } else if (id == R.id.yq_sure_btn) {
                // Rejects an empty selection and one larger than maxSelCount. Row clicks in multi
                // mode never check the limit, so this is where it is enforced.
                int selCount = hospitalAdapter.selIndexArr.size();
                if (selCount <= 0) {
                    ToastUtils.showToast(mActivity, "请选择转运调派机构");
                    return;
                }
                if(maxSelCount < selCount){
                    ToastUtils.showToast(mActivity, "可选机构最大值" + maxSelCount);
                    return;
                }
                // The launching intent is reused, so the caller's own extras come back with the
                // result.
                Intent intent = getIntent();
                // Index 0 holds the joined ids and index 1 the joined names, in matching order.
                String[] items = hospitalAdapter.getSelItems();
                // Returns the first selected id found in the full loaded list. It is null when
                // no selected id is in that list.
                SelectionItem item = hospitalAdapter.getSingleSelItem();
                // The item is looked up in the full list, not the filtered one. With several
                // selections, HashMap order decides which one is returned.
                intent.putExtra("Hospital", item);
                intent.putExtra("HospitaIds", items[0]);
                intent.putExtra("HospitalNames", items[1]);
                setResult(RESULT_OK, intent);
                // Finishes the screen once the result is set.
                onBackPressed();
            } else if (id == R.id.yq_unsure_btn) {
                onBackPressed();
            }
        }
    };

    /**
     * 根据医院名称筛选医院
     */
    private void filterHospital(){
        // The dialog is shown and dismissed in the same synchronous call on the UI thread.
        progressDialog.setMessage("正在加载医院列表...");
        progressDialog.show();
        try{
            // An empty filter restores the full list. Otherwise a case-sensitive substring match
            // runs against the name only, so "Hosp" keeps "City Hospital" but a match on the short
            // name alone does not count.
            String filter = et_search.getText().toString();
            if (AntStringUtils.isEmpty(filter)) {
                listHospital.clear();
                listHospital.addAll(listAllHospital);
            } else {
                listHospital.clear();
                int size = listAllHospital.size();
                for (int i = 0; i < size; i++) {
                    if (listAllHospital.get(i).getName().indexOf(filter) >= 0) {
                        listHospital.add(listAllHospital.get(i));
                    }
                }
            }
        }finally{
            // In finally, so the list is refreshed and the dialog dismissed even if matching
            // throws.
            hospitalAdapter.notifyDataSetChanged();
            progressDialog.dismiss();
        }
    }

    /**
     * Used for optType 5 and for every type other than 3, 4 and 6.
     */
    public class LoadseprarateHospitalListTask extends AsyncTask<Void, Void, HttpBasicVo>{
        /**
         * Set in doInBackground and read in onPostExecute once the background work has ended.
         */
        private AppException mException = null;
        @Override
        protected void onPreExecute(){
            progressDialog.setMessage("正在加载医院列表...");
            progressDialog.show();
        }
        @Override
        protected HttpBasicVo doInBackground(Void... params){
            try{
                Map<String,String> queryParams = new HashMap<String, String>();
                // Only type 5 sends the current organization's grid code, passed through
                // AntStringUtils.getSubString with 10.
                if(5 == optType){
                    queryParams.put("grid_code", AntStringUtils.getSubString(AppContext.app.currentOrgan.getGridCode(),10));
                }
                // The parameter map is sent as JSON with the query name "qryStationByfzjhc". An
                // empty map means no grid filter.
                return EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(queryParams), "qryStationByfzjhc");
            }catch (AppException e){
                mException = e;
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(HttpBasicVo vo){
            progressDialog.dismiss();
            // A null result means the query threw. A toast appears only if an exception was
            // captured.
            if (vo == null) {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                return;
            }
            // A non-success response skips parsing but still reaches the refresh below, leaving
            // the old rows.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                // The date format lets any date fields in the JSON parse into SysHospital.
                List<SysHospital> listHospitals = gson.fromJson(vo.getData(), new TypeToken<List<SysHospital>>() {}.getType());
                if(listHospitals != null && listHospitals.size() > 0){
                    List<SelectionItem> newList = SysHospital.getHospitals(listHospitals);
                    if(newList != null && newList.size() > 0){
                        if(optType == 0){
                            //只保留救护车状态为"1"的医院，并排除jkzx120
                            for(int i = newList.size() - 1;i >= 0;i--){
                                if(!AntStringUtils.equal("1",newList.get(i).getAmbulance_status())
                                        || AntStringUtils.equal(fixHospitalId,newList.get(i).getId())){
                                    newList.remove(i);
                                }
                            }
                        }
                        // Any search text is not reapplied, so all rows show until the search
                        // button is pressed again.
                        listAllHospital.clear();
                        listAllHospital.addAll(newList);
                        listHospital.clear();
                        listHospital.addAll(listAllHospital);
                    }
                }
            }
            hospitalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按门诊类型查询机构
     */
    private void qryStationByType(final String menzhen_type){
        // working runs the query and stores the outcome in the fields below. sendMessage(true)
        // then leads to workSucessed, which updates the lists.
        new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;
            AppException mException;
            @Override
            protected void working() {
                try {
                    Map<String,String> queryParams = new HashMap<String, String>();
                    // The caller passes "7" for optType 4 and "1" for optType 6.
                    queryParams.put("menzhen_type",menzhen_type);
                    httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(queryParams), "qryStationByType");
                } catch (AppException e) {
                    mException = e;
                }
                // Sent even when the query threw. httpBasicVo then stays null, and workSucessed
                // shows the error and refreshes the existing list.
                sendMessage(true);
            }
            @Override
            protected void workFailued() {
                super.workFailued();
            }
            @Override
            protected void workSucessed() {
                // The error toast is shown, and the refresh below still runs.
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    List<SysHospital> listHospitals = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<SysHospital>>() {}.getType());
                    if(listHospitals != null && listHospitals.size() > 0){
                        List<SelectionItem> newList = SysHospital.getHospitals(listHospitals);
                        // Unlike the task, no ambulance or fixed-id filter is applied here.
                        if(newList != null && newList.size() > 0){
                            listAllHospital.clear();
                            listAllHospital.addAll(newList);
                            listHospital.clear();
                            listHospital.addAll(listAllHospital);
                        }
                    }
                }
                hospitalAdapter.notifyDataSetChanged();
            }
        }.show();
    }

    /**
     * Follows the same flow as qryStationByType, but uses the query "qryHealthStationByType" with
     * a fixed station_type of "1".
     */
    private void qryHealthStationByType(){
        new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;
            AppException mException;
            @Override
            protected void working() {
                try {
                    Map<String,String> queryParams = new HashMap<String, String>();
                    queryParams.put("station_type","1");
                    httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(queryParams), "qryHealthStationByType");
                } catch (AppException e) {
                    mException = e;
                }
                // Sent even when the query threw. httpBasicVo then stays null, and workSucessed
                // shows the error and refreshes the existing list.
                sendMessage(true);
            }
            @Override
            protected void workFailued() {
                super.workFailued();
            }
            @Override
            protected void workSucessed() {
                if (mException != null) {
                    mException.makeToast(mActivity);
                }
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    List<SysHospital> listHospitals = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<SysHospital>>() {}.getType());
                    if(listHospitals != null && listHospitals.size() > 0){
                        List<SelectionItem> newList = SysHospital.getHospitals(listHospitals);
                        if(newList != null && newList.size() > 0){
                            listAllHospital.clear();
                            listAllHospital.addAll(newList);
                            listHospital.clear();
                            listHospital.addAll(listAllHospital);
                        }
                    }
                }
                hospitalAdapter.notifyDataSetChanged();
            }
        }.show();
    }

    /**
     * Binds listHospital rows. The selection is keyed by id, not position, so it survives
     * filtering and reloads.
     */
    private class HospitalAdapter extends RecyclerView.Adapter<HospitalAdapter.VHolder>{
        /**
         * Maps id to the name seen when the row was picked. Preselected ids missing from the
         * loaded list stay in the map and are returned on confirm.
         */
        public HashMap<String,String> selIndexArr = new HashMap<String,String>();

        @Override
        public HospitalAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_item_hospital, parent, false);
            return new VHolder(v);
        }

        @Override
        public int getItemCount(){
            return listHospital.size();
        }

        /**
         * Scans every selected key against every loaded item, stopping at the first match.
         */
        public SelectionItem getSingleSelItem(){
            Iterator iter = selIndexArr.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                int len = listAllHospital.size();
                for(int i = 0; i < len; i++){
                    if(AntStringUtils.equal(key, listAllHospital.get(i).getId())){
                        return listAllHospital.get(i);
                    }
                }
            }
            return null;
        }

        /**
         * Keys {a:X, b:Y} give "a,b" and "X,Y", both in the same HashMap order. At least one entry
         * is required: with an empty map, lastIndexOf returns -1, which equals length minus 1, and
         * substring(0, -1) throws.
         */
        public String[] getSelItems(){
            String ids = "",names = "";
            Iterator iter = selIndexArr.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                ids += key + ",";
                names += selIndexArr.get(key) + ",";
            }
            if(ids.lastIndexOf(",") == ids.length() - 1){
                ids = ids.substring(0, ids.length() - 1);
                names = names.substring(0,names.length() - 1);
            }
            return new String[]{ids,names};
        }

        @Override
        public void onBindViewHolder(final VHolder holder, final int position){
            // Saved so the click listener, created once per holder, reads the row the holder
            // currently shows.
            holder.position = position;
            String showName = listHospital.get(position).getName();
            // A short name is appended in parentheses, so "City Hospital" with "CH" shows as "City
            // Hospital(CH)".
            if(!AntStringUtils.isEmpty(listHospital.get(position).getShort_name()))
                showName += "(" + listHospital.get(position).getShort_name() + ")";
            holder.tv_hospital.setText(showName);
            String itemKey = listHospital.get(position).getId();
            // Set in both branches because recycled views keep the checked state of their last
            // row.
            if(selIndexArr.containsKey(itemKey))
                holder.rbtn_sel.setChecked(true);
            else
                holder.rbtn_sel.setChecked(false);
        }

        private class VHolder extends RecyclerView.ViewHolder{
            TextView tv_hospital;
            RadioButton rbtn_sel;
            int position;

            public VHolder(View itemView){
                super(itemView);
                rbtn_sel = (RadioButton) itemView.findViewById(R.id.rbtn_sel);
                tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Reads the row through the stored position, so the listener follows
                        // rebinding.
                        String itemKey = listHospital.get(position).getId();
                        String itemVal = listHospital.get(position).getName();
                        boolean isSel = selIndexArr.containsKey(itemKey);
                        // Multi mode toggles the row. Single mode replaces the whole selection
                        // when an unselected row is clicked, and ignores a click on the selected
                        // row, so that row cannot be cleared by clicking it.
                        if(maxSelCount > 1){
                            if(isSel){
                                selIndexArr.remove(itemKey);
                            }else{
                                selIndexArr.put(itemKey,itemVal);
                            }
                        }else if(!isSel){
                            selIndexArr.clear();
                            selIndexArr.put(itemKey, itemVal);
                        }
                        // A full refresh is needed because single mode can uncheck some other
                        // visible row.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
