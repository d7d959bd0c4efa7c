package com.mellerex.sqwghapp.ui.activity.landlord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.ComprehensiveActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

/** Jobs J95 and J98: declarations of landlords and lodgers, and registering a floating person from one. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationJobsTest extends BaseDataTestBase {

	/**
	 * Opens the declaration from the menu. The stand-in answers the allowed actions only once the screen is up,
	 * as a phone's first frame (which builds the options menu the answer uses) comes before any network answer.
	 */
	private LandlordDetailInfoActivity open(String menu, String who) throws Exception {
		ComprehensiveActivity m = start(ComprehensiveActivity.class, firstMenu("pda_lgyw"));
		tapMenu(m, menu);
		LandlordInquireActivity l = next(m, LandlordInquireActivity.class);
		pullToRefresh(l);
		tapRow(l, who);
		final CountDownLatch up = new CountDownLatch(1);
		final StubServer.Handler acts = s.handlers.get("DeclarationService/getHandleType");
		s.on("DeclarationService/getHandleType", r -> {
			up.await(5, TimeUnit.SECONDS);
			return acts.handle(r);
		});
		LandlordDetailInfoActivity d = next(l, LandlordDetailInfoActivity.class);
		up.countDown();
		return d;
	}

	/** Answers yes to the "continue adding details?" question shown once the handling is saved. */
	private static void confirm() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j98_submitLandlordDeclarationNeedsOpinion() throws Exception {
		LandlordDetailInfoActivity d = open("房东申报", "幸福路1号101房");
		shown(d, "440101197001011234");
		d.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		EditText opinion = (EditText) d.findViewById(R.id.frag_landlord_base_info_suggestion).findViewById(R.id.item_content);
		assertEquals("请输入意见", String.valueOf(opinion.getError()));
		opinion.setText("信息属实");
		d.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		waitFor(() -> "2".equals(Store.str(s.store.byId("db/declaration.owner", "dc1"), "declarationStatusCode")));
		assertEquals("信息属实", s.store.byId("db/declaration.owner", "dc1").getAsJsonArray("optionList").get(0)
				.getAsJsonObject().get("opinion").getAsString());
		confirm();
		Intent add = shadowOf(d).getNextStartedActivity();
		assertEquals(RentalHouseAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(4, add.getIntExtra("status", 0));
	}

	@Test
	public void j98_submitLandlordDeclarationWithoutGrid() throws Exception {
		JsonObject vo = s.store.byId("db/declaration.owner", "dc1").deepCopy();
		vo.remove("id");
		vo.remove("gridCode");
		vo.addProperty("rentalAddress", "幸福路2号202房");
		vo.addProperty("idcardNumber", "440101197002021231");
		String id = s.store.save("db/declaration.owner", vo);
		LandlordDetailInfoActivity d = open("房东申报", "幸福路2号202房");
		shown(d, "440101197002021231");
		type(root(d), R.id.frag_landlord_base_info_suggestion, "属实");
		d.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		waitFor(() -> "2".equals(Store.str(s.store.byId("db/declaration.owner", id), "declarationStatusCode")));
	}

	@Test
	public void j98_archiveLodgerDeclarationWithoutBirthdate() throws Exception {
		JsonObject vo = s.store.byId("db/declaration.guest", "dg1").deepCopy();
		vo.remove("id");
		vo.remove("birthdate");
		vo.addProperty("roomer", "林租客");
		vo.addProperty("declarationStatusCode", "2");
		String id = s.store.save("db/declaration.guest", vo);
		LandlordDetailInfoActivity d = open("租客申报", "林租客");
		shown(d, "440101199506061236");
		type(root(d), R.id.frag_lodger_base_info_handling_suggestion, "归档");
		d.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		waitFor(() -> "3".equals(Store.str(s.store.byId("db/declaration.guest", id), "declarationStatusCode")));
	}

	@Test
	public void j98_cancelEarlierLodgerFromLandlordHistory() throws Exception {
		JsonObject old = new JsonObject();
		old.addProperty("roomer", "陈旧租客");
		old.addProperty("houseId", "h1");
		old.addProperty("declarationStatusCode", "3");
		for (String k : new String[] { "hukouProvince", "hukouCity", "hukouCounty" }) {
			old.addProperty(k, "440101");
		}
		String id = s.store.save("db/declaration.guest", old);
		LandlordDetailInfoActivity d = open("房东申报", "幸福路1号101房");
		waitFor(() -> d.findViewById(R.id.tab_landlord_roomer_his).isShown());
		d.findViewById(R.id.tab_landlord_roomer_his).performClick();
		tapRow(d, "陈旧租客");
		LandlordHisDetailActivity h = next(d, LandlordHisDetailActivity.class);
		h.findViewById(R.id.landlord_cancle_btn).performClick();
		waitFor(() -> "4".equals(Store.str(s.store.byId("db/declaration.guest", id), "declarationStatusCode")));
		waitFor(() -> h.isFinishing());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j95_registerFloatingPersonFromLodgerDeclaration() throws Exception {
		JsonObject known = new JsonObject();
		known.addProperty("name", "吴租客");
		known.addProperty("idNumber", "440101199506061236");
		known.addProperty("hukouProvince", "440000");
		known.addProperty("hukouCity", "440100");
		known.addProperty("hukouCounty", "440101");
		s.store.save("db/recurrentpopulation", known);
		LandlordDetailInfoActivity d = open("租客申报", "吴租客");
		shown(d, "440101199506061236");
		((EditText) d.findViewById(R.id.frag_lodger_base_info_handling_suggestion).findViewById(R.id.item_content)).setText("属实");
		d.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		confirm();
		assertEquals("2", Store.str(s.store.byId("db/declaration.guest", "dg1"), "declarationStatusCode"));
		RecurrentPopulationAddActivity a = next(d, RecurrentPopulationAddActivity.class);
		shown(a, "吴租客");
		a.findViewById(R.id.recurrent_living_add_housename).findViewById(R.id.item_content).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ChoiceHouseActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("houseId", "h1")
				.putExtra("gridCode", app.getOrgGridCode()).putExtra("houseUnitCode", "101"));
		((TextView) a.findViewById(R.id.recurrent_living_add_livedate).findViewById(R.id.item_content)).setText("2024-03-02");
		((TextView) a.findViewById(R.id.recurrent_living_add_tocitydate).findViewById(R.id.item_content)).setText("2024-03-01");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> s.store.count("db/recurrentpopulation") == 2);
		JsonObject p = s.store.all("db/recurrentpopulation").get(1);
		assertEquals("440101199506061236", Store.str(p, "id_number"));
		assertEquals("2", Store.str(p, "rec_pop_status"));

		JsonObject fresh = s.store.byId("db/declaration.guest", "dg1").deepCopy();
		fresh.remove("id");
		fresh.addProperty("roomer", "郑新客");
		fresh.addProperty("idcardNumber", "440101200108082344");
		fresh.addProperty("sex", "2");
		fresh.addProperty("declarationStatusCode", "1");
		String id = s.store.save("db/declaration.guest", fresh);
		LandlordDetailInfoActivity d2 = open("租客申报", "郑新客");
		shown(d2, "440101200108082344");
		assertEquals("女", ((Spinner) d2.findViewById(R.id.frag_lodger_base_info_sex).findViewById(R.id.item_spinner)).getSelectedItem().toString());
		type(root(d2), R.id.frag_lodger_base_info_handling_suggestion, "新租客");
		d2.findViewById(R.id.landlord_detail_handle_app_btn).performClick();
		confirm();
		assertEquals("2", Store.str(s.store.byId("db/declaration.guest", id), "declarationStatusCode"));
		RecurrentPopulationAddActivity a2 = next(d2, RecurrentPopulationAddActivity.class);
		shown(a2, "郑新客");
		a2.findViewById(R.id.recurrent_living_add_housename).findViewById(R.id.item_content).performClick();
		shadowOf(a2).receiveResult(shadowOf(a2).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("houseId", "h1")
				.putExtra("gridCode", app.getOrgGridCode()).putExtra("houseUnitCode", "101"));
		type(root(a2), R.id.recurrent_living_add_livedate, "2024-04-02");
		type(root(a2), R.id.recurrent_living_add_tocitydate, "2024-04-01");
		shadowOf(a2).clickMenuItem(R.id.action_submit);
		waitFor(() -> s.store.count("db/recurrentpopulation") == 3);
		assertEquals("440101200108082344", Store.str(s.store.all("db/recurrentpopulation").get(2), "id_number"));
	}
}
