/*
 * Starts an ID-card recognition screen, reads the card number from its result, and asks the
 * backend whether a resident with that number already exists. Control runs from onCreate to
 * onActivityResult to getPopIdFromIdNumber, whose background work fills the shared popMap and
 * isPopuExit fields. Its success callback reads those fields to open either the existing
 * resident's detail screen or a new-resident form. Each of these paths ends by finishing this
 * activity.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssScanResultActivity extends BaseActivity {
	private TextView mTextView;

	private Context mContext;
	private IdCardVo idCardvo;
	private String mIdNumber;
	private Map<String,String> popMap;
	private boolean isPopuExit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = new Intent(mContext,ARecognize.class);
		intent.putExtra("need_head", false);
		intent.putExtra("need_check", false);
		// onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 9998);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or any other result code closes this screen with no message.
		if(resultCode != ARecognize.RESULT_CODE_OK){
			finish();
		}
		else {
			if (data == null || data.getExtras() == null) {
				ToastUtils.showToast(mContext, "识别失败，请重新扫描");
				finish();
				return;
			}
			// 处理返回信息
			idCardvo = (IdCardVo) data
					.getSerializableExtra("id_card_vo");

			// 身份证号
			mIdNumber = idCardvo.getYmCardNo();
			if(StringUtils.isEmpty(mIdNumber)){
				ToastUtils.showToast(mContext, "识别失败，请重新扫描");
				finish();
				return;
			}
			// idCardvo and mIdNumber must be set before this call, because the lookup and its
			// success callback both read them.
			getPopIdFromIdNumber();
		}
	}

	private void getPopIdFromIdNumber( ){
		final Map<String,String> paramMaps = new HashMap<String, String>();
		paramMaps.put("id_number", mIdNumber);

		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					// Sends the query name "isExsitIdNumber" with the parameters as JSON, for
					// example {"id_number":"<scanned number>"}.
					vo = EvaluateBll.getComDbByQueryParam(
							GSONUtils.objToJson(paramMaps),
							"isExsitIdNumber");

					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new Gson();
					List<Map<String, String>> resultList = gson.fromJson(
							vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());

					// popMap starts out empty, so an empty result list leaves isPopuExit false.
					// For example, data "[]" leads to the add form.
					popMap = new HashMap<String, String>();

					if (resultList != null && resultList.size() > 0) {
						popMap = resultList.get(0);
					}else{
						isPopuExit = false;
					}

					// Only the first returned row is used, and it counts as a match only if it has
					// at least one field.
					if (popMap != null && popMap.size() > 0) {

						isPopuExit = true;

					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				// Reached only when no exception was thrown and the response code was SUCCESS.
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// 判断是新建居民还是打开详情页面
				if(isPopuExit==true){
					ToastUtils.showToast(mContext,"该身份证号已经存在");
					// Passes the matched row's columns to the detail screen under differently
					// named keys; for example, grid_code is sent as populationCode.
					Intent intent = new Intent(mContext,SbssPopulationDetailActivity.class);
					intent.putExtra("populationId", popMap.get("id"));
					intent.putExtra("populationCode", popMap.get("grid_code"));
					intent.putExtra("populationType", popMap.get("population_type"));
					intent.putExtra("address", popMap.get("address"));
					intent.putExtra("house_id", popMap.get("house_id"));
					intent.putExtra("checkStatus", popMap.get("check_status"));
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(mContext,SbssPopulationAddActivity.class);
					// The new-resident form gets an empty houseId and the whole scanned card
					// object.
					intent.putExtra("houseId", "");
					intent.putExtra("idCardvo", idCardvo);
					startActivity(intent);
					finish();
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
				// Shown after the lookup reports failure; the screen then closes.
				ToastUtils.showToast(mContext, "获取信息失败");
				finish();
			}
		}.show();

	}

}
