package com.mellerex.sqwghapp.ui.activity.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.NoticeBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 通知公告详情
 */
public class NoticeDetailActivity extends BaseActivity {

	private TextView mTitle, mTime, mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		mTitle = (TextView) findViewById(R.id.notice_detail_title);
		mTime = (TextView) findViewById(R.id.notice_detail_time);
		mContent = (TextView) findViewById(R.id.notice_detail_content);
		new LoadNoticeTask().execute(getIntent().getStringExtra("noticeId"));
	}

	private class LoadNoticeTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return NoticeBLL.getNoticeById(params[0]);
			} catch (AppException e) {
				HttpBasicVo vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
				return vo;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(NoticeDetailActivity.this, vo.getResponseDesc() == null ? "加载出错" : vo.getResponseDesc());
				return;
			}
			try {
				JSONObject notice = new JSONObject(vo.getData());
				mTitle.setText(notice.optString("title"));
				mTime.setText(notice.optString("startPublishTime"));
				mContent.setText(notice.optString("content"));
			} catch (Exception e) {
				ToastUtils.showToast(NoticeDetailActivity.this, "加载出错");
			}
		}
	}
}
