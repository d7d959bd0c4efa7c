/*
 * Lets the user pick carbon-copy recipients within an organization: the orgId extra is passed to
 * an EventChoiceCopyPersonsFrag shown in the container. Tapping submit reads the fragment's
 * selected IDs and names, returns them under ResponsPersonIds and ResponsPersonNames with result
 * code RESULT_COPY_OK, and finishes.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventApproveFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventChoiceCopyPersonsFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 选择抄送人的Activity
 */ 
public class EventChoiceCopyPersonsActivity extends BaseFragmentActivity {

	private EventChoiceCopyPersonsFrag eventChoiceCopyPersonsFrag;
	private MenuItem mAction_screening;
	private Context mContext;
	/**
	 * A custom negative code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
	 * can tell a copy selection apart from other results.
	 */
	public static final int RESULT_COPY_OK = -111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		String orgId = getIntent().getExtras().getString("orgId");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_event_approve_content);
		eventChoiceCopyPersonsFrag = EventChoiceCopyPersonsFrag.newInstance(orgId);

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.container, eventChoiceCopyPersonsFrag);
		transaction.commit();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit_screening, menu);
		mAction_screening = menu.findItem(R.id.action_screening);
		// The screening item of the shared submit menu is hidden; only submit acts on this screen.
		mAction_screening.setVisible(false);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_submit) {
			// An empty ID string blocks submission with a prompt and returns false, leaving the
			// screen open for another choice.
			if (StringUtils.isEmpty(eventChoiceCopyPersonsFrag.mResponsPersonIds)) {
				ToastUtils.showToast(mContext, "请选择抄送人");
				return false;
			}
			// This Intent starts nothing; its component class is ignored and it only carries the
			// two extras back through setResult.
			Intent intent = new Intent(mContext, EventApproveFrag.class);
			intent.putExtra("ResponsPersonIds",
					eventChoiceCopyPersonsFrag.mResponsPersonIds);
			intent.putExtra("ResponsPersonNames",
					eventChoiceCopyPersonsFrag.mResponsPersonNames);
			setResult(RESULT_COPY_OK, intent);
			EventChoiceCopyPersonsActivity.this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
