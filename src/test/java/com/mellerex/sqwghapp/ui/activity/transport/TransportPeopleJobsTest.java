package com.mellerex.sqwghapp.ui.activity.transport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.mainActivity.NewMainActivity;
import com.mellerex.sqwghapp.ui.widget.buz.CommonInputView;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.TransportHandlers;

/** J119 creating a transfer order with its people, J120 receiving the people of an order, J121 positive test reports. */
@RunWith(RobolectricTestRunner.class)
public class TransportPeopleJobsTest extends BaseDataTestBase {

	private static void pick(Activity a, int row, int position) {
		((Spinner) a.findViewById(row).findViewById(R.id.item_spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the caller started for a result. */
	private static <T extends Activity> T forResult(Activity caller, Class<T> c) {
		IntentForResult req = shadowOf(caller).peekNextStartedActivityForResult();
		assertEquals(c.getName(), req.intent.getComponent().getClassName());
		return start(c, req.intent);
	}

	/** Hands the callee's result back to the caller. */
	private static void back(Activity caller, Activity callee) {
		IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(req.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Fills the order's type and call block (接车信息). */
	private static void order(Activity add, int type, String count, String address, String unit, String user, String phone) {
		pick(add, R.id.yq_user_peotype, type);
		type(root(add), R.id.yq_peo_countt, count);
		type(root(add), R.id.yq_call_address, address);
		type(root(add), R.id.yq_call_unit, unit);
		type(root(add), R.id.yq_call_user, user);
		type(root(add), R.id.yq_call_userphone, phone);
	}

	/** The epidemic home picks the station (app.currentOrgan) the tiles' screens work for. */
	private void home() throws Exception {
		start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		waitFor(() -> app.currentOrgan != null);
	}

	private Activity list(boolean accept) throws Exception {
		home();
		return start(TransportListActivity.class, new Intent(app, TransportListActivity.class).putExtra("isAccept", accept));
	}

	private static void tap(Activity a, String text) throws Exception {
		View v = shown(a, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void j119_transferWithAnAddedPersonIsListedForReview() throws Exception {
		Activity list = list(false);
		list.findViewById(R.id.yq_sure_btn).performClick();
		Activity add = forResult(list, AddTransUserListActivity.class);
		order(add, 1, "1", "示范路2号", "示范医院", "李医生", "13900000001");
		add.findViewById(R.id.btn_add_user).performClick();
		Activity sel = forResult(add, PatientSelActivity.class);
		sel.findViewById(R.id.btn_add_patient).performClick();
		Activity user = forResult(sel, AddTransportUserActivity.class);
		type(root(user), R.id.yq_user_name, "林一");
		pick(user, R.id.yq_check_card_type, 1);
		type(root(user), R.id.yq_check_card_number, "440106199001011235");
		type(root(user), R.id.yq_user_mobile, "13800000009");
		pick(user, R.id.yq_case_source, 1);
		user.findViewById(R.id.yq_sure_btn).performClick();
		back(sel, user);
		back(add, sel);
		add.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> add.isFinishing());
		JsonObject form = s.store.all(TransportHandlers.FORM).get(0);
		assertEquals("8", form.get("transportStatus").getAsString());
		assertEquals("隔离人员转运任务", form.get("task").getAsString());
		assertEquals(form.get("id").getAsString(), s.store.all(TransportHandlers.PEO).get(0).get("formId").getAsString());
		back(list, add);
		list.findViewById(R.id.llayout_container2).performClick();
		shown(list, "隔离人员转运任务");
		shown(list, "林*");
		// 其它疾病: one person waiting at the station, one typed with the 24-hour answer its list asks for
		put("db/transportpeo", "{\"username\":\"周九\",\"identity_num\":\"440106198805051236\",\"station_id\":\"" + app.currentOrgan.getId() + "\"}");
		list.findViewById(R.id.yq_sure_btn).performClick();
		Activity other = forResult(list, AddTransUserListActivity.class);
		order(other, 2, "2", "示范路6号", "示范诊所", "吴医生", "13900000006");
		other.findViewById(R.id.btn_add_user).performClick();
		Activity waiting = forResult(other, PatientSelActivity.class);
		((View) shown(waiting, "周九").getParent()).findViewById(R.id.img_sel).performClick();
		waiting.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> waiting.isFinishing());
		back(other, waiting);
		other.findViewById(R.id.btn_add_user).performClick();
		Activity sel2 = forResult(other, PatientSelActivity.class);
		sel2.findViewById(R.id.btn_add_patient).performClick();
		Activity typed = forResult(sel2, AddTransportUserActivity.class);
		type(root(typed), R.id.yq_user_name, "郑十");
		pick(typed, R.id.yq_check_card_type, 2);
		type(root(typed), R.id.yq_check_card_number, "E12345678");
		type(root(typed), R.id.yq_user_mobile, "13800000011");
		pick(typed, R.id.yq_case_source, 2);
		pick(typed, R.id.yq_negative_nucleic_24hours, 1);
		typed.findViewById(R.id.yq_sure_btn).performClick();
		back(sel2, typed);
		back(other, sel2);
		other.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> other.isFinishing());
		StringBuilder peos = new StringBuilder();
		for (JsonObject p : s.store.all(TransportHandlers.PEO)) {
			peos.append(p.get("name").getAsString()).append(p.get("identityNum").getAsString()).append(Store.str(p, "negativeNucleic24hours")).append(";");
		}
		assertEquals("林一440106199001011235;周九440106198805051236;郑十E123456781;", peos.toString());
	}

	@Test
	public void j119_orderCalledAgainKeepsItsCallTime() throws Exception {
		home();
		String form = put(TransportHandlers.FORM, "{\"task\":\"其它疾病转运任务\",\"personnelType\":\"2\",\"transportCount\":\"1\",\"targetAddress\":\"示范路6号\","
				+ "\"callUnit\":\"示范诊所\",\"callTime\":\"2022-05-01 08:30:00\",\"callLinkman\":\"吴医生\",\"callPhone\":\"13900000006\"}");
		Activity add = start(AddTransUserListActivity.class, new Intent(app, AddTransUserListActivity.class).putExtra(AddTransUserListActivity.INTENT_PATIENTID, form));
		shown(add, "示范诊所");
		add.findViewById(R.id.yq_sure_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // no people: submit anyway
		waitFor(() -> add.isFinishing());
		assertEquals("2022-05-01 08:30:00", row(TransportHandlers.FORM, form).get("callTime").getAsString());
	}

	@Test
	@Config(qualifiers = "h3000dp") // the symptom rows sit below a small screen's fold
	public void j119_symptomThatExcludesOthersLeavesItAlone() throws Exception {
		home();
		Activity user = start(AddTransportUserActivity.class, new Intent(app, AddTransportUserActivity.class).putExtra("peoType", "2"));
		type(root(user), R.id.yq_user_name, "林三");
		pick(user, R.id.yq_check_card_type, 1);
		type(root(user), R.id.yq_check_card_number, "440106199001011235");
		type(root(user), R.id.yq_user_mobile, "13800000012");
		pick(user, R.id.yq_case_source, 1);
		View symptoms = user.findViewById(R.id.yq_check_symptom);
		for (String s : new String[] { "高热（38℃以上）", "其他", "低热（37.3℃-38℃）", "无症状" }) {
			waitFor(() -> findText(symptoms, s) != null);
			findText(symptoms, s).performClick();
		}
		user.findViewById(R.id.yq_sure_btn).performClick();
		assertEquals("1", AntStringUtils.getMapFromIntent(shadowOf(user).getResultIntent(), "data").get("symptom"));
	}

	@Test
	public void j120_receivedPersonIsConfirmedAndTheOrderClosed() throws Exception {
		Activity list = list(true);
		String form = put(TransportHandlers.FORM, "{\"task\":\"隔离人员转运任务\",\"transportStatus\":\"7\",\"personnelType\":\"2\",\"receivingHospitalId\":\""
				+ app.currentOrgan.getId() + "\"}");
		String peo = put(TransportHandlers.PEO, "{\"formId\":\"" + form + "\",\"name\":\"林一\",\"identityNum\":\"440106199001011235\",\"peoStatus\":\"5\"}");
		list.findViewById(R.id.btn_search).performClick();
		tap(list, "隔离人员转运任务");
		Activity link = forResult(list, TransportLinkActivity.class);
		shown(link, "已确认");
		tap(link, "接收确认");
		Activity confirm = forResult(link, TransportConfirmActivity.class);
		tap(confirm, "未确认");
		RedCodeImportActivity red = forResult(confirm, RedCodeImportActivity.class);
		((CommonInputView) red.findViewById(R.id.layoutCheckDepartment)).setContent("发热门诊");
		((CommonInputView) red.findViewById(R.id.layoutCheckPhone)).setContent("020-10000002");
		red.onClick(red.findViewById(R.id.yq_sure_btn));
		waitFor(() -> red.isFinishing());
		back(confirm, red);
		shown(confirm, "已转入");
		assertEquals("6", row(TransportHandlers.PEO, peo).get("peoStatus").getAsString());
		assertEquals("林一", s.store.all("YzdpForm.hongma").get(0).get("username").getAsString());
		confirm.findViewById(R.id.btn_commit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1".equals(row(TransportHandlers.FORM, form).get("transportStatus").getAsString()));
	}

	@Test
	public void j121_positiveReportIsListedAndOpenedWithItsReader() throws Exception {
		for (JsonObject st : s.store.all("db/station")) {
			st.addProperty("menzhen_type", "7");
			s.store.save("db/station", st);
		}
		home();
		Activity list = start(com.mellerex.sqwghapp.ui.activity.yxjc.YxjcListActivity.class, new Intent());
		list.findViewById(R.id.yq_sure_btn).performClick();
		Activity add = forResult(list, com.mellerex.sqwghapp.ui.activity.yxjc.AddYxjcReportActivity.class);
		type(root(add), R.id.yxjc_user_name, "林二");
		pick(add, R.id.yxjc_user_gade, 1);
		type(root(add), R.id.yxjc_user_age, "32");
		pick(add, R.id.yxjc_user_idnum_type, 1);
		type(root(add), R.id.yxjc_user_idnum, "440106199001011235");
		type(root(add), R.id.yxjc_user_phone, "13800000010");
		add.findViewById(R.id.yq_sure_btn).performClick();
		assertEquals("请选择发现途径", ShadowToast.getTextOfLatestToast());
		pick(add, R.id.yxjc_search_way, 1);
		type(root(add), R.id.yxjc_report_time, "2022-05-01 08:00");
		add.findViewById(R.id.yq_sure_btn).performClick();
		waitFor(() -> add.isFinishing());
		back(list, add);
		tap(list, "林二");
		Activity link = forResult(list, com.mellerex.sqwghapp.ui.activity.yxjc.YxjcLinkActivity.class);
		shown(link, "440106199001011235");
		waitFor(() -> s.store.count(TransportHandlers.READ) == 1);
		assertEquals(app.getLoginInfo().getId(), s.store.all(TransportHandlers.READ).get(0).get("userId").getAsString());
		assertEquals("阳性", s.store.all(TransportHandlers.REPORT).get(0).get("nucleicResult").getAsString());
	}
}
