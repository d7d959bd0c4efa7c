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
import com.mellerex.sqwghapp.ui.activity.flow.FlowEditActivity;
import com.mellerex.sqwghapp.ui.activity.flow.FlowInfoActivity;
import com.mellerex.sqwghapp.ui.activity.flow.FlowLastContactUserEditActivity;
import com.mellerex.sqwghapp.ui.activity.flow.RedCodeChoseActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.YqCheckHandlers;

/** J118 dispatch of a transfer order and the station detail; J122 contact tracing (last contact, tracing details) from a key person. */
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

	/** On the traced person's flow screen: 编辑 the last contact, pick the red-code person and a case type, 确认; the name the editor opened with. */
	private String lastContact(FlowInfoActivity f, String name, int caseType) throws Exception {
		f.onClick(f.findViewById(R.id.bt_user_edit));
		IntentForResult edit = shadowOf(f).getNextStartedActivityForResult();
		FlowLastContactUserEditActivity e = start(FlowLastContactUserEditActivity.class, edit.intent);
		String opened = ((CommonInputView) e.findViewById(R.id.layoutUserName)).getInputContent();
		shown(e, "选择").performClick();
		IntentForResult req = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(1007, req.requestCode);
		RedCodeChoseActivity c = start(RedCodeChoseActivity.class, req.intent);
		waitFor(() -> findText(root(c), "钱七") == null && findText(root(c), name) != null);
		tapRow(c, name);
		shadowOf(e).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((Spinner) e.findViewById(R.id.layoutCase).findViewById(R.id.item_spinner)).setSelection(caseType - 1);
		e.onClick(e.findViewById(R.id.btnConfirm));
		waitFor(() -> e.isFinishing());
		shadowOf(f).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
		return opened;
	}

	@Test
	public void j122_pickRedCodePersonForLastContact() throws Exception {
		put("YzdpForm.hongma", "{\"username\":\"赵六\",\"identityNum\":\"440101199001011234\",\"gender\":\"男\"}");
		put("YzdpForm.hongma", "{\"username\":\"钱七\",\"identityNum\":\"440101199202021234\",\"gender\":\"女\"}");
		put("YzdpForm.hongma", "{\"username\":\"孙九\",\"identityNum\":\"440101198803031234\",\"gender\":\"男\"}");
		put(YqCheckHandlers.POP, "{\"username\":\"钱七\",\"identity_num\":\"440101199202021234\"}");
		YqKeyPopDetailActivity d = start(YqKeyPopDetailActivity.class,
				new Intent(app, YqKeyPopDetailActivity.class).putExtra("type", "2").putExtra("identityNum", "440101199202021234"));
		waitFor(() -> d.findViewById(R.id.bt_flow_manager).isShown());
		d.findViewById(R.id.bt_flow_manager).performClick();
		FlowInfoActivity f = next(d, FlowInfoActivity.class);
		assertEquals("", lastContact(f, "赵六", 2));
		shown(f, "440101199001011234");
		shown(f, "无症状感染者");
		assertEquals("赵六", lastContact(f, "孙九", 3)); // opened again, the editor holds the contact shown
		shown(f, "440101198803031234");
		shown(f, "疑似病例");
		assertEquals(null, findText(root(f), "赵六"));

		shown(f, "钱七");
		f.onClick(f.findViewById(R.id.bt_flow_edit));
		IntentForResult edit = shadowOf(f).getNextStartedActivityForResult();
		FlowEditActivity fe = start(FlowEditActivity.class, edit.intent);
		assertEquals("钱七", ((CommonInputView) fe.findViewById(R.id.layoutUserName)).getInputContent());
		fe.onClick(fe.findViewById(R.id.btnSubmit));
		assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
		type(root(fe), R.id.layoutAge, "31");
		type(root(fe), R.id.layoutPhone, "13712345678");
		for (int row : new int[] { R.id.layoutFirstContactTime, R.id.layoutLastContactTime, R.id.layoutSeperateBeginTime, R.id.layoutSeperateEndTime }) {
			type(root(fe), row, "2022-05-0" + (row == R.id.layoutSeperateEndTime ? 9 : 2));
		}
		((Spinner) fe.findViewById(R.id.layoutHaveSymptom).findViewById(R.id.item_spinner)).setSelection(2);
		fe.onClick(fe.findViewById(R.id.btnSubmit));
		waitFor(() -> fe.isFinishing());
		shadowOf(f).receiveResult(edit.intent, shadowOf(fe).getResultCode(), null);
		shown(f, "13712345678");
	}
}
