package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form fragment whose two background tasks both show a non-cancelable progress dialog and report
 * errors with a toast.
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	private Map<String,Object> mDoorplateDataMap=new HashMap<>();
	private String house_property;
	
	private List<SelectionItem> mUse_type_select;
	private TagFlowLayout mUse_type_sel;
	
	private Context mContext;
	
	/**
	 * Loads data for the ids in params[0], using params[1] as the second query argument, and
	 * preselects use-type tags from house_property once the load succeeds.
	 */
	public class getCityPartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				Map<String,Object> mBodyMap=new HashMap<>();
				mBodyMap.put("houseBuildIds", params[0]);
				result = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mBodyMap), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				// A failure becomes response code 1 carrying the exception message, so
				// onPostExecute always receives a non-null result and shows it as a toast.
				result = new HttpBasicVo();
				result.setResponseCode(1);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == 0) {
				// The decoded map is not read below; preselection depends only on house_property
				// and mUse_type_select.
				Map<String,String> mUseTypeDBMap = (Map<String,String>) GSONUtils.fromJson(result.getData(), new TypeToken<Map<String,String>>() {}.getType());
				// Preselect the tags whose codes appear in the comma-separated house_property value
				if(mDoorplateDataMap.get("house_property")!=null){
					house_property=mDoorplateDataMap.get("house_property").toString();
					if(!StringUtils.isEmpty(house_property)){
						Set<Integer> selectsNumset = new HashSet<>();
						String[] property_sel_integer = house_property.split(",");
						if (property_sel_integer != null&& property_sel_integer.length > 0) {
							// Each code selects at most the first matching tag index; codes with
							// no match are skipped, and the set collapses duplicate codes. For
							// example, "2,5,2" against codes [1,2,3,5] selects {1,3}.
							for (int a = 0; a < property_sel_integer.length; a++) {
								for (int b = 0; b < mUse_type_select.size(); b++) {
									if (mUse_type_select.get(b).getCode()
											.equals(property_sel_integer[a])) {
										selectsNumset.add(b);
										break;
									}
								}
							}
						}
						// Replaces any existing selection on the adapter, including with an empty
						// set when nothing matched.
						mUse_type_sel.getAdapter().setSelectedList(selectsNumset);
					}
				}
			} else if (result.getResponseCode() == 1) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}

	}
	
	/**
	 * Submits params[0] with params[1] through excuteDB; on success it follows up with
	 * showRelativeFormDialog.
	 */
	public class AddCheckRecordAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				result = EvaluateBll.excuteDB(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(1);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == 0) {
				ToastUtils.showToast(mContext, "提交核查记录成功");
				showRelativeFormDialog();
			} else if (result.getResponseCode() == 1) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}

}
