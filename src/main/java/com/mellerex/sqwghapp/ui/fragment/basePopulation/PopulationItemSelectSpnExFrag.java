/*
 * Builds a cascade of up to three spinners in a vertical layout, one per district level, whose
 * codes use two, four and six characters. onCreate picks the code to preselect, onCreateView
 * builds the first level with getAddress, and each onItemSelected drops the deeper spinners,
 * records the pick in mItemLs and, for a real pick below level 3, raises count and loads the next
 * level. count, mItemLs and mListSpinners are state shared by getAddress, addSpinner, removeLast
 * and judgeDate, so count must hold the level being built before getAddress or addSpinner runs.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopulationItemSelectSpnExFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private static final String ARG_PARAM_ITEMID = "mItemId";// 某个item项
	private View view;
	private String mItemId;// 选择项ID
	private SelectionItem mSelectionItem = null;// 本控件的值
	private Context mContext;
	/**
	 * Spinners in display order; removeLast trims it in step with mContent, so its size is the
	 * number of levels shown.
	 */
	private List<Spinner> mListSpinners = null; //所有的spinner集合
	private LinearLayout mContent; // 内容区域
	/**
	 * Chosen item per level at index level minus one; placeholder picks are never stored.
	 */
	private List<SelectionItem> mItemLs = new ArrayList<>();
	/**
	 * Previous selection from newInstance, held only in this field and not in the arguments
	 * bundle; onCreate takes a code from it, and onPostExecute matches against it when it has
	 * three entries.
	 */
	private List<SelectionItem> mOldLs = new ArrayList<>();
	private List<String> mIDs = null;
	/**
	 * Id of each placeholder entry, also used as mItemId when nothing is preselected.
	 */
	private String mSelID = "-1"; // 选择项
	/**
	 * Level being built or last picked, 1 to 3; getAddress reads lens[count-1] and addSpinner tags
	 * the new spinner with it.
	 */
	private int count =1; //默认是1
	private boolean isItem = false;
	/**
	 * Code length per level: level 1 uses two characters, level 2 four, level 3 six.
	 */
	private int[] lens = {2,4,6};
	private ProgressDialog mProgressDialog;
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param itemId Parameter 1.
	 * @param oldLs previously selected items.
	 * @return A new instance of fragment PopulationItemSelectSpnExFrag.
	 */
	public static PopulationItemSelectSpnExFrag newInstance(String itemId, List<SelectionItem> oldLs ) {
		PopulationItemSelectSpnExFrag fragment = new PopulationItemSelectSpnExFrag();
		if (!StringUtils.isEmpty(itemId)) {
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ITEMID, itemId);
			fragment.setArguments(args);
		}
		// oldLs may be null here; onCreate checks for that before reading it.
		fragment.mOldLs = oldLs;
		return fragment;
	}

	public PopulationItemSelectSpnExFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mItemId = getArguments().getString(ARG_PARAM_ITEMID);
		}
		if(mOldLs!=null&&mOldLs.size()>0){
			for(SelectionItem item:mOldLs){
				// A later six-character code overwrites an earlier one, so the last such entry
				// sets the preselection.
				if(item!=null &&item.getCode().length() ==6){
					mItemId = item.getCode();
				}
			}
		}
		// Without the argument or a six-character old code, mItemId falls back to the no-selection
		// marker.
		if (mItemId == null) {
			mItemId = mSelID;
		}
		if (!mItemId.equals("-1")) {
			mIDs = new ArrayList<>();
		}
		mContext = getActivity();
		mListSpinners = new ArrayList<>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_event_item_selection_spn, container, false);
		mContent = (LinearLayout) view.findViewById(R.id.com_event_selection_spn_content);
		mContent.removeAllViews();
		// At count 1 getAddress reads none of its argument's characters, so both branches query
		// the top level; mItemId still drives which entry is preselected.
		if (mItemId.equals("000000")) {
			getAddress("");
		}else {
			getAddress(mItemId);
		}
		return view;
	}

	/**
	 * 添加Spinner
	 * @return
	 */
	private Spinner addSpinner() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));
		Spinner spn = new Spinner(mContext);
		spn.setBackgroundResource(R.drawable.com_spinner_down_background);
		spn.setLayoutParams(lp);
		mContent.addView(spn);
		// The tag is the spinner's level; onItemSelected reads it back into count.
		spn.setTag(count);
		spn.setOnItemSelectedListener(this);
		return spn;
	}

	/**
	 * 获取选中的position
	 * @param item
	 * @param code
	 * @return
	 */
    private int getPos(List<SelectionItem> item, String code){
    	// Returns the first index whose id equals code, or 0 when none matches.
    	int pos = 0;
    	for ( int index = 0; index < item.size(); index ++ ) {
    		String id = item.get(index).getId();
    		if (id.equals(code)) {
				pos =index;
				break;
    		 }
    	 }
		return pos;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Drops the spinners after this one; the next level, if any, is added again below.
		removeLast(parent); //移除最后一个，给重新添加
		SelectionItem item = (SelectionItem) parent.getSelectedItem();
		// Level of the spinner that fired; a pick in the second spinner sets count to 2.
		int tag = (int) parent.getTag();
		count = tag;
		if (tag <=3) {
			// Trims mItemLs to the levels above this one: at count 2 only index 0 stays, and a
			// real pick then becomes index 1.
			for ( int index = mItemLs.size() -1; index >= count -1; index --) {
				mItemLs.remove(index);
			}
			if (!item.getCode().equals("null")) {
				mItemLs.add(item);
			}
		}
		// A placeholder pick ends the cascade; a real pick at level 1 or 2 builds level count+1
		// from its code.
		if (!item.getCode().equals("null")&& count <3) {  //如果大于3 就没必要
			count++;
			getAddress(item.getCode()); //递归获取地址
		}
	}

	/**
	 * 设置选择的SelectionItem
	 */
	private void setSelectionItem() {
		// 获得最后一个Spinner的选择项
		if (mContent.getChildCount() == 1) {
			// With only the first spinner shown there is no value.
			mSelectionItem = null;
			return;
		}
		Spinner spn = (Spinner) mContent.getChildAt(mContent.getChildCount() - 1);
		if ( spn.getSelectedItem() == null){
			return;
		}
		mSelectionItem = (SelectionItem) spn.getSelectedItem();
	}

	/**
	 * 移除指定spinner后面的所有spinner
	 * @param view
	 */
	private void removeLast(View view) {
		// pos stays -1 when view is not a child, and then every spinner is removed.
		int pos = -1;
		for ( int index = 0; index < mContent.getChildCount(); index ++) {
			View child = mContent.getChildAt(index);
			if(child.equals(view)) {
				pos = index;
				break;
			}
		}
		// Each removed view also pops the last mListSpinners entry, so both lists must stay the
		// same length.
		for (int index = mContent.getChildCount() - 1; index > pos; index--) {
			mListSpinners.remove(mListSpinners.size()-1); //移除
			mContent.removeViewAt(index);
		}
	}

	/**
	 * 获取最终选择项
	 * @return
	 */
	public SelectionItem getSelectionItem() {
		return mSelectionItem;
	}

	/**
	 * 获取各级选择项
	 * @return
     */
	public List<SelectionItem> getSelectionItems(){
		return  mItemLs;
	}

	/**
	 * 判断是否选择了市 ，选择区县等
	 * @return
     */
	public boolean judgeDate(){

		// true means the selection is incomplete; false only when every shown spinner has a stored
		// pick and level 2 or deeper was reached.
		boolean flag =true;
		int size = mItemLs.size();
		// Example: a first-level pick whose children list is empty leaves count at 2, one spinner
		// and one item, so the result is false.
		if(mListSpinners.size()==mItemLs.size()&&count>=2){
			flag = false;
		}else{
			// The toast is chosen by how many levels are stored, 0, 1 or 2.
			switch (size){
				case 0:
					ToastUtils.showToast(mContext, "请选择省");
					break;
				case 1:
					ToastUtils.showToast(mContext, "请选择市");
					break;
				case 2:
					ToastUtils.showToast(mContext, "请选择区");
					break;
			}
		}
		return  flag;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	//异步请求数据
	private class MyHukouAsynTask extends AsyncTask<String, Void, HttpBasicVo>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpPageVo httpPageVo = null;
			try {
				String code = params[0];
				String[] split =  code.split("");
				// Child code length: a two-character code asks for four-character codes.
				int len = code.length()+2;
				Map<String, String> map = new HashMap<String, String>();
				map.put("districtCode", code);
				map.put("len", len+"");
				httpPageVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),"queryDistrictCode");
			} catch (AppException e) {

				// On AppException the task returns null, which onPostExecute ignores.
				e.printStackTrace();
			}
			return httpPageVo;
		}

		/**
		 * 获得普通数据
		 */
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				return;
			}
			String jsonData = result.getData();
			if (jsonData == null) {
				ToastUtils.showToast(mContext, " 暂无数据");
				return;
			}
			// The list is replaced, so it then holds only the spinner added below, whereas
			// getAddress appends.
			mListSpinners = new ArrayList<Spinner>();
			List<SelectionItem> items = new ArrayList<SelectionItem>();
			JSONArray jsonArray;
			int pos = 0;
			try {
				jsonArray = new JSONArray(jsonData);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String code = obj.getString("code");
					String value = obj.getString("value");
					items.add(new SelectionItem("", value, code));
				}
				// The placeholder is prepended only after the whole array parsed; a JSONException
				// leaves the items read so far without it.
				items.add(0, new SelectionItem(mSelID, "请选择", "null"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Spinner spn = addSpinner();
			// With three old items, pos ends at the last reply item whose code equals any old
			// code, and the dialog is dismissed only at level 3; otherwise it is dismissed at
			// once.
			if(mOldLs !=null && mOldLs.size() ==3){
				for(SelectionItem oldItem :mOldLs){
					for(SelectionItem newItem :items){
						if(oldItem.getCode().equals(newItem.getCode())){
							pos = items.indexOf(newItem);
						}
					}
				}
				if(count ==3){
					mProgressDialog.dismiss();  //隐藏进度
				}
			}else{
				mProgressDialog.dismiss();  //隐藏进度
			}
			UIHelper.setSpinnerAdaterGravatyRight(spn, items, mContext,pos);
			mListSpinners.add(spn);
		}
	}

	//递归查询
	private void getAddress(String code){
		int len = lens[count-1];
		// Parent prefix: none at level 1, the first two characters of the parent's code at level
		// 2, the first four at level 3.
		String substring = code.substring(0, len - 2);
		List<SelectionItem> list =  SysDistrictDao.getInstance().getParamListByCode(substring, len);
		String tag = mItemId;
		// mItemId is cut to len only when it is long enough: "110105" at level 2 gives "1101",
		// padded below to "110100", while "-1" at level 2 stays whole and becomes "-100".
		if(len< 6 && mItemId.length() >= len){
			tag = mItemId.substring(0, len);
		}else{
			tag  = mItemId;
		}
		// An empty list adds no spinner, so the cascade stops at the previous level although count
		// has already moved on.
		if(list.size()>0){
			int pos = 0;
			//添加请选择
			list.add(0, new SelectionItem(mSelID, "请选择", "null"));
			Spinner spn = addSpinner();
			int length = 6-len;
			// Pads tag with zeros to six characters so it can equal the full codes in the list.
			for (int i = 0; i < length; i++) {
				tag += "0";
			}
			// The last matching entry wins; with no match the placeholder at index 0 stays
			// selected.
			for (SelectionItem item: list) {
				if(item.getCode().equals(tag)){
					pos = list.indexOf(item);
				}
			}
			UIHelper.setSpinnerAdaterGravatyRight(spn, list, mContext,pos);
			mListSpinners.add(spn);
		}
	}

	/**
	 * Any message re-attaches this fragment as listener on every spinner in mListSpinners.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mListSpinners != null && mListSpinners.size() > 0) {

				for (Spinner spinner : mListSpinners) {
					spinner.setOnItemSelectedListener(PopulationItemSelectSpnExFrag.this);
				}
			}
		}
	};
	private boolean flag = true;
}
