package com.mellerex.sqwghapp.ui.activity.transport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.flow.FlowLastContactUserEditActivity;
import com.mellerex.sqwghapp.ui.activity.flow.RedCodeChoseActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J118 dispatch of a transfer order and the station detail; J122 picking the red-code person on a tracing form. */
@RunWith(RobolectricTestRunner.class)
public class TransportFlowJobsTest extends BaseDataTestBase {

	@Test
	public void j118_dispatchTransferAndShowStation() throws Exception {
		start(NewMainActivity.class, new Intent());
		waitFor(() -> app.currentOrgan != null);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("id", put("YzdpForm", "{\"transportStatus\":\"13\",\"callTime\":\"2020-01-01 08:00:00\",\"personnelType\":\"1\"}"));
		form.put("transportStatus", "13");
		form.put("callTime", "2020-01-01 08:00:00");
		Activity link = start(Activity.class, new Intent());
		TransportSendActivity.startActivity(link, form);
		IntentForResult req = shadowOf(link).getNextStartedActivityForResult();
		assertEquals(1000, req.requestCode);
		TransportSendActivity a = start(TransportSendActivity.class, req.intent);
		a.findViewById(R.id.yq_sure_btn).performClick();
		assertEquals("请选择出车机构", ShadowToast.getTextOfLatestToast());
		assertEquals("13", row("YzdpForm", form.get("id")).get("transportStatus").getAsString());
		clickable(a.findViewById(R.id.layoutDispatchHospital)).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelTransportHospitalActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("Hospital", new SelectionItem("st1", "示范社区卫生服务站")));
		clickable(a.findViewById(R.id.layoutAcceptHospital)).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("HospitaIds", "st2").putExtra("HospitalNames", "示范医院发热门诊"));
		((CommonInputView) a.findViewById(R.id.layoutDispatchPeo)).setContent("调度员甲");
		((CommonInputView) a.findViewById(R.id.layoutDispatchPhone)).setContent("13900000000");
		a.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> a.isFinishing());
		JsonObject saved = row("YzdpForm", form.get("id"));
		assertEquals("6", saved.get("transportStatus").getAsString());
		assertEquals("st1", saved.get("dispatchHospitalId").getAsString());
		TransportHospitalDetailActivity d = start(TransportHospitalDetailActivity.class,
				new Intent().putExtra("dispatchHospitalId", saved.get("dispatchHospitalId").getAsString()));
		shown(d, "示范社区卫生服务站");
		shown(d, "020-10000001");
	}

	private static View clickable(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i));
			if (c != null) {
				return c;
			}
		}
		return v.hasOnClickListeners() ? v : null;
	}

	@Test
	public void j122_pickRedCodePersonForLastContact() throws Exception {
		put("YzdpForm.hongma", "{\"username\":\"赵六\",\"identityNum\":\"440101199001011234\",\"gender\":\"男\"}");
		put("YzdpForm.hongma", "{\"username\":\"钱七\",\"identityNum\":\"440101199202021234\",\"gender\":\"女\"}");
		Activity info = start(Activity.class, new Intent());
		FlowLastContactUserEditActivity.startActivity(info, new HashMap<String, String>(), "440101199202021234");
		FlowLastContactUserEditActivity e = start(FlowLastContactUserEditActivity.class, shadowOf(info).getNextStartedActivity());
		shown(e, "选择").performClick();
		IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(1007, req.requestCode);
		RedCodeChoseActivity c = start(RedCodeChoseActivity.class, req.intent);
		waitFor(() -> findText(root(c), "钱七") == null && findText(root(c), "赵六") != null);
		tapRow(c, "赵六");
		shadowOf(e).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("赵六", ((CommonInputView) e.findViewById(R.id.layoutUserName)).getInputContent());
		assertEquals("440101199001011234", ((CommonInputView) e.findViewById(R.id.layoutCardNum)).getInputContent());
		((Spinner) e.findViewById(R.id.layoutCase).findViewById(R.id.item_spinner)).setSelection(1);
		e.onClick(e.findViewById(R.id.btnConfirm));
		waitFor(() -> e.isFinishing());
		HashMap<String, String> other = new HashMap<String, String>(); // a contact saved before, opened again
		other.put("username", "孙九");
		other.put("case_type", "3");
		FlowLastContactUserEditActivity.startActivity(info, other, "440101199202021234");
		FlowLastContactUserEditActivity e2 = start(FlowLastContactUserEditActivity.class, shadowOf(info).getNextStartedActivity());
		e2.onClick(e2.findViewById(R.id.btnConfirm));
		waitFor(() -> s.store.count("LdPop.lasttouch") == 2);
		StringBuilder saved = new StringBuilder();
		for (JsonObject t : s.store.all("LdPop.lasttouch")) {
			saved.append(t.get("userName").getAsString()).append(t.get("caseType").getAsString());
		}
		assertEquals("赵六2孙九3", saved.toString());
	}
}
