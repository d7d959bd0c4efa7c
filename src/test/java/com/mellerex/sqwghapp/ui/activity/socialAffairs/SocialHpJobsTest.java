package com.mellerex.sqwghapp.ui.activity.socialAffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SocialOpinionDao;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.entity.vo.RentalHouseListVo;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianInquireActivity;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianServerAddActivity;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianServerDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingCollectActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingInquireActivity;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersAddActivity;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersEditActivity;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersInquireActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationInquireActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseDetailActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseInquireActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolAddActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalPatrolDetailActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ACamera;
import com.mellerex.sqwghapp.ui.id_card_info.CarNumberInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daimajia.swipe.SwipeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;
import stubserver.StubServer;

/** Jobs J88–J99 (J98 not covered): public opinion, centenarians, lonely elders, floating people, rentals, illegal parking. */
@RunWith(RobolectricTestRunner.class)
public class SocialHpJobsTest extends BaseDataTestBase {

	@Test
	public void j88_j90_listOpinionOpenItAndComment() throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("title", "垃圾清运不及时");
		o.addProperty("content", "小区垃圾三天未清运");
		o.addProperty("gridCode", app.getOrgGridCode());
		o.addProperty("creator", me());
		String id = s.store.save("SocialOpinion", o);
		SocialManagerActivity m = start(SocialManagerActivity.class, firstMenu("pda_social_opinion"));
		tapMenu(m, "民意查询");
		SocialInquireActivity l = next(m, SocialInquireActivity.class);
		tapRow(l, "垃圾清运不及时");
		SocialDetailInfoActivity d = next(l, SocialDetailInfoActivity.class);
		shown(d, "小区垃圾三天未清运");
		shown(d, app.getLoginInfo().getName()); // 登记人
		d.findViewById(R.id.social_detail_comment_btn).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.social_comment_add)).setText("已通知物业");
		dlg.findViewById(R.id.social_comment_save_btn).performClick();
		waitFor(() -> s.store.count("SocialOpinion.comment") == 1);
		assertEquals(id, Store.str(s.store.all("SocialOpinion.comment").get(0), "socialOpinionId"));
		shown(start(SocialDetailInfoActivity.class, d.getIntent()), "已通知物业");
	}

	@Test
	public void j90_opinionGoneFromTheServerClosesTheLoadingDialog() throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("title", "井盖缺失");
		o.addProperty("gridCode", app.getOrgGridCode());
		String id = s.store.save("SocialOpinion", o);
		SocialManagerActivity m = start(SocialManagerActivity.class, firstMenu("pda_social_opinion"));
		tapMenu(m, "民意查询");
		SocialInquireActivity l = next(m, SocialInquireActivity.class);
		View row = shown(l, "井盖缺失");
		JsonObject gone = new JsonObject();
		gone.addProperty("id", id);
		s.store.delete("SocialOpinion", gone); // removed meanwhile on the server
		tapRow(row);
		next(l, SocialDetailInfoActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.showedToast("获取舆情失败民意不存在"));
	}

	@Test
	public void j89_collectOpinionRequiresTitle() throws Exception {
		SocialManagerActivity m = start(SocialManagerActivity.class, firstMenu("pda_social_opinion"));
		tapMenu(m, "民意采集");
		SocialCollectActivity c = next(m, SocialCollectActivity.class);
		shadowOf(c).clickMenuItem(R.id.menu_social_collect_submit);
		assertNotNull(((EditText) c.findViewById(R.id.social_title).findViewById(R.id.item_content)).getError());
		assertEquals(0, s.store.count("SocialOpinion"));
	}

	@Test
	public void j89_editSubmitFailingKeepsTheStoredOpinion() throws Exception {
		SocialOpinion o = new SocialOpinion();
		o.setId("so1");
		o.setTitle("路灯不亮");
		o.setContent("幸福路路灯坏了");
		o.setCategory("1");
		o.setGridCode(app.getOrgGridCode());
		SocialOpinionDao.getInstance().addSocialOpinion(o);
		SocialCollectActivity c = start(SocialCollectActivity.class,
				new Intent(app, SocialCollectActivity.class).putExtra("type", 1).putExtra("socialID", "so1"));
		s.stop(); // the server can't be reached
		shadowOf(c).clickMenuItem(R.id.menu_social_collect_submit);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // no offline save
		assertNotNull(SocialOpinionDao.getInstance().getSocialOpinionByID("so1"));
	}

	@Test
	public void j91_j92_centenarianDetailAndCareService() throws Exception {
		SocialAffairsActivity m = start(SocialAffairsActivity.class, firstMenu("pda_shsw"));
		tapMenu(m, "百岁老人");
		CentenarianInquireActivity l = next(m, CentenarianInquireActivity.class);
		tapRow(l, "陈寿星");
		CentenarianDetailInfoActivity d = next(l, CentenarianDetailInfoActivity.class);
		shown(d, "长寿路100号");
		d.findViewById(R.id.tab_head_centenarian_server_info).performClick();
		waitFor(() -> d.findViewById(R.id.centenarian_server_info_btn) != null);
		d.findViewById(R.id.centenarian_server_info_btn).performClick();
		CentenarianServerAddActivity a = next(d, CentenarianServerAddActivity.class);
		((EditText) a.findViewById(R.id.frag_centenarian_server_add_money).findViewById(R.id.item_content)).setText("500");
		((TextView) a.findViewById(R.id.frag_centenarian_server_add_time).findViewById(R.id.item_content)).setText("2024-05-01");
		shadowOf(a).clickMenuItem(R.id.menu_event_collect_submit);
		waitFor(() -> s.store.count("db/bslrservice") == 1);
		JsonObject sv = s.store.all("db/bslrservice").get(0);
		assertEquals("bs1", Store.str(sv, "centenarian_id"));
		assertEquals("500", Store.str(sv, "amount"));
		CentenarianServerDetailInfoActivity sd = start(CentenarianServerDetailInfoActivity.class,
				new Intent(app, CentenarianServerDetailInfoActivity.class).putExtra("serverId", Store.str(sv, "id")));
		shadowOf(sd).clickMenuItem(R.id.menu_building_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> s.store.count("db/bslrservice") == 0);
	}

	@Test
	public void j93_lonelyEldersListDetailAddNeedsAPersonAndEdit() throws Exception {
		SocialAffairsActivity m = start(SocialAffairsActivity.class, firstMenu("pda_shsw"));
		tapMenu(m, "孤寡老人");
		LonelyEldersInquireActivity l = next(m, LonelyEldersInquireActivity.class);
		tapRow(l, "孙孤老");
		LonelyEldersDetailInfoActivity d = next(l, LonelyEldersDetailInfoActivity.class);
		shown(d, "孤山路2号");
		shadowOf(l).clickMenuItem(R.id.menu_building_add);
		LonelyEldersAddActivity a = next(l, LonelyEldersAddActivity.class);
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		assertEquals(a.getString(R.string.error_null_lonely_elders_name),
				String.valueOf(((TextView) a.findViewById(R.id.frag_lonely_elders_add_name).findViewById(R.id.item_content)).getError()));
		assertEquals(1, s.store.count("db/alone"));

		a.findViewById(R.id.frag_lonely_elders_add_name).findViewById(R.id.item_content).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("population",
				new Gson().fromJson("{\"id\":\"pop301\",\"name\":\"周独居\"}", ChoicePopulationVo.class)));
		pickSpinners(root(a));
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/alone") == 2);
		assertEquals("1", Store.str(s.store.all("db/alone").get(1), "life_status"));

		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		LonelyEldersEditActivity e = next(d, LonelyEldersEditActivity.class);
		TextView about = (TextView) e.findViewById(R.id.frag_lonely_elders_add_description).findViewById(R.id.item_content);
		waitFor(() -> "独居老人".equals(about.getText().toString()));
		about.setText("需每周探访");
		e.findViewById(R.id.frag_lonely_elders_add_relatives_contact_btn).performClick();
		type(root(e), R.id.com_lonely_elders_add_rel_name, "孙儿子");
		type(root(e), R.id.com_lonely_elders_add_rel_contact_num, "13500001111");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "需每周探访".equals(Store.str(row("db/alone", "al1"), "description")));
		shown(start(LonelyEldersDetailInfoActivity.class, d.getIntent()), "孙儿子");
	}

	@Test
	public void j93_relativeFieldClearedAfterARefusedSaveIsNotSent() throws Exception {
		LonelyEldersEditActivity e = start(LonelyEldersEditActivity.class, new Intent(app, LonelyEldersEditActivity.class)
				.putExtra("LonelyEldersId", "al1").putExtra("PopulationId", "pop200"));
		TextView about = (TextView) e.findViewById(R.id.frag_lonely_elders_add_description).findViewById(R.id.item_content);
		waitFor(() -> "独居老人".equals(about.getText().toString()));
		View add = e.findViewById(R.id.frag_lonely_elders_add_relatives_contact_btn);
		add.performClick();
		add.performClick();
		ViewGroup rows = (ViewGroup) e.findViewById(R.id.frag_lonely_elders_add_relatives_contact_info);
		View son = rows.getChildAt(rows.getChildCount() - 2), daughter = rows.getChildAt(rows.getChildCount() - 1);
		type(son, R.id.com_lonely_elders_add_rel_name, "孙儿子");
		type(son, R.id.com_lonely_elders_add_rel_work_unit, "电厂");
		type(daughter, R.id.com_lonely_elders_add_rel_name, "孙女儿");
		type(daughter, R.id.com_lonely_elders_add_rel_contact_num, "1350000");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save); // refused: the daughter's number is short
		type(son, R.id.com_lonely_elders_add_rel_work_unit, "");
		type(daughter, R.id.com_lonely_elders_add_rel_contact_num, "13500002222");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> s.store.count("db/alonerelation") == 2);
		for (JsonObject r : s.store.all("db/alonerelation")) { // neither relative has a work unit now
			assertEquals("", Store.str(r, "work_unit"));
		}
	}

	@Test
	public void j94_floatingPersonSearchAndDetail() throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("name", "钱流动");
		p.addProperty("ID_number", "440101199909091234");
		p.addProperty("idNumber", "440101199909091234");
		p.addProperty("sex", "1");
		p.addProperty("contact", "13611112222");
		s.store.save("db/recurrentpopulation", p);
		RecurrentPopulationInquireActivity l = start(RecurrentPopulationInquireActivity.class,
				firstMenu("pda_hp_recurrent_population"));
		pullToRefresh(l);
		tapRow(l, "钱流动");
		RecurrentPopulationDetailInfoActivity d = next(l, RecurrentPopulationDetailInfoActivity.class);
		shown(d, "440101199909091234");
		shown(d, "13611112222");
	}

	@Test
	public void j95_editFloatingPersonTickFocusEnablesFocusType() throws Exception {
		put("db/recurrentpopulation", "{\"name\":\"孙关注\",\"idNumber\":\"440101199909091235\",\"isKeyFocusPerson\":\"0\"}");
		RecurrentPopulationInquireActivity l = start(RecurrentPopulationInquireActivity.class,
				firstMenu("pda_hp_recurrent_population"));
		pullToRefresh(l);
		tapRow(l, "孙关注");
		RecurrentPopulationDetailInfoActivity d = next(l, RecurrentPopulationDetailInfoActivity.class);
		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		RecurrentPopulationAddActivity e = next(d, RecurrentPopulationAddActivity.class);
		View type = e.findViewById(R.id.recurrent_base_add_foucstype).findViewById(R.id.item_spinner);
		waitFor(() -> !type.isEnabled());
		e.findViewById(R.id.recurrent_base_add_iskeyfoucs).findViewById(R.id.item_singlecheck).performClick();
		assertTrue(type.isEnabled());
	}

	@Test
	public void j96_j97_rentalHouseDetailPatrolAndEdit() throws Exception {
		put("db/recurrentpopulation", "{\"name\":\"韩住客\",\"houseId\":\"h1\",\"maritalStatus\":\"1\",\"workStatus\":\"2\"}");
		RentalHouseInquireActivity l = start(RentalHouseInquireActivity.class, firstMenu("pda_hp_rental_house"));
		pullToRefresh(l);
		tapRow(l, "幸福路1号101房");
		RentalHouseDetailActivity d = next(l, RentalHouseDetailActivity.class);
		shown(d, "周房东");
		shown(d, "韩住客");
		shown(d, "离岗"); // the lodger's work status, not the one their marital status code names
		shadowOf(d).clickMenuItem(R.id.menu_building_bound);
		RentalPatrolAddActivity a = next(d, RentalPatrolAddActivity.class);
		shown(a, "幸福路1号101房");
		shadowOf(a).clickMenuItem(R.id.action_submit);
		waitFor(() -> shadowOf(a).getResultCode() == RentalPatrolAddActivity.RESULT_SAVED);
		JsonObject patrol = s.store.all("db/rentalpatrol").get(0);
		assertEquals("rh1", Store.str(patrol, "base_rental_house_id"));
		RentalHouseDetailActivity d2 = start(RentalHouseDetailActivity.class, d.getIntent());
		tapRow(d2, Store.str(patrol, "patrol_person"));
		shown(next(d2, RentalPatrolDetailActivity.class), "幸福路1号101房");

		shadowOf(d).clickMenuItem(R.id.menu_building_edit);
		RentalHouseAddActivity e = next(d, RentalHouseAddActivity.class);
		TextView tel = (TextView) e.findViewById(R.id.frag_rentalhouse_add_base_phone).findViewById(R.id.item_content);
		waitFor(() -> "13700000001".equals(tel.getText().toString()));
		tel.setText("13911112222");
		type(root(e), R.id.frag_rentalhouse_add_base_birthdate, "1968-08-08");
		type(root(e), R.id.frag_rentalhouse_add_rights_buildarea, "85");
		type(root(e), R.id.frag_rentalhouse_add_rights_rentalarea, "40");
		((TextView) e.findViewById(R.id.frag_rentalhouse_add_rights_roomnum).findViewById(R.id.num_edittext)).setText("2");
		shadowOf(e).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> "13911112222".equals(Store.str(row("db/rentalhouse", "rh1"), "owerTel")));
	}

	@Test
	public void j96_tappingThePatrolListFooterOpensNothing() throws Exception {
		put("db/rentalpatrol", "{\"base_rental_house_id\":\"rh1\",\"patrol_person\":\"巡查员甲\"}");
		RentalHouseDetailActivity d = start(RentalHouseDetailActivity.class,
				new Intent(app, RentalHouseDetailActivity.class).putExtra("rentalId", "rh1"));
		View list = shown(d, "巡查员甲");
		while (!(list instanceof ListView)) {
			list = (View) list.getParent();
		}
		tapRow(list.findViewById(R.id.listview_foot_more));
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void j97_patrolListTouchedWhileReloadingAfterAPatrolIsAdded() throws Exception {
		put("db/rentalpatrol", "{\"base_rental_house_id\":\"rh1\",\"patrol_person\":\"巡查员甲\"}");
		AtomicBoolean held = new AtomicBoolean();
		CountDownLatch touched = holdAnswers("CommDbService#queryRentalPatrolByPage", held);
		RentalHouseDetailActivity d = start(RentalHouseDetailActivity.class,
				new Intent(app, RentalHouseDetailActivity.class).putExtra("rentalId", "rh1"));
		View row = shown(d, "巡查员甲");
		shadowOf(d).clickMenuItem(R.id.menu_building_bound);
		held.set(true);
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), RentalPatrolAddActivity.RESULT_SAVED, new Intent());
		touchFooter(row);
		touched.countDown();
		shown(d, "巡查员甲");
	}

	@Test
	public void j96_editShowsTheRentalsOwnFilingStatus() throws Exception {
		put("db/rentalhouse", "{\"id\":\"rh1\",\"isCase\":\"1\",\"isSafeCivility\":\"0\"}"); // filed, not rated safe
		RentalHouseAddActivity e = start(RentalHouseAddActivity.class, new Intent(app, RentalHouseAddActivity.class)
				.putExtra("rentalId", "rh1").putExtra("status", 1));
		TextView tel = (TextView) e.findViewById(R.id.frag_rentalhouse_add_base_phone).findViewById(R.id.item_content);
		waitFor(() -> "13700000001".equals(tel.getText().toString()));
		assertTrue(((CheckBox) e.findViewById(R.id.frag_rentalhouse_add_tax_isback).findViewById(R.id.item_singlecheck)).isChecked());
	}

	@Test
	public void j96_failedNextRentalPageLoadsOnRetry() throws Exception {
		for (int i = 1; i <= 11; i++) {
			put("db/rentalhouse", "{\"gridCode\":\"" + app.getOrgGridCode() + "\",\"address\":\"分页出租屋" + i + "\",\"owerName\":\"房东" + i + "\"}");
		}
		StubServer.Handler list = s.handlers.get("CommDbService/*");
		boolean[] failed = { false };
		s.on("CommDbService#rentalHouseQueryByPage", r -> {
			if (r.str("page").startsWith("2") && !failed[0]) {
				failed[0] = true;
				StubServer.Ans a = StubServer.fail("网络中断");
				a.page = new int[] { 2, 10, 0 }; // the answer names the page it was asked for
				return a;
			}
			return list.handle(r);
		});
		RentalHouseInquireActivity l = start(RentalHouseInquireActivity.class, firstMenu("pda_hp_rental_house"));
		View v = shown(l, "分页出租屋11"); // newest first
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView lv = (ListView) v;
		scrollToEnd(lv);
		waitFor(() -> "网络中断".equals(ShadowToast.getTextOfLatestToast()));
		scrollToEnd(lv);
		waitFor(() -> "幸福路1号101房".equals(((RentalHouseListVo) lv.getItemAtPosition(lv.getCount() - 2)).getAddress())); // the oldest, above the footer
	}

	@Test
	public void j99_illegalParkingCollectListAndDetail() throws Exception {
		IllegalParkingInquireActivity l = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		shadowOf(l).clickMenuItem(R.id.menu_building_add);
		IllegalParkingCollectActivity c = next(l, IllegalParkingCollectActivity.class);
		shadowOf(c).clickMenuItem(R.id.menu_illegal_parking_collect_submit);
		assertEquals("车牌号码不能为空", String.valueOf(((EditText) c.findViewById(R.id.fragment_illegal_parking_add_car_number)
				.findViewById(R.id.item_content)).getError()));
		// the driver (是否车主: 是) gives the card before the plate, so the car is entered with it
		((EditText) c.findViewById(R.id.fragment_illegal_parking_add_driver_id_card_number).findViewById(R.id.item_content))
				.setText("440101198801011234");
		((EditText) c.findViewById(R.id.fragment_illegal_parking_add_car_number).findViewById(R.id.item_content)).setText("粤A12345");
		waitFor(() -> s.store.count("db/basecar") == 1 && "新增车辆成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) c.findViewById(R.id.fragment_illegal_parking_add_driver_name).findViewById(R.id.item_content)).setText("冯司机");
		((TextView) c.findViewById(R.id.fragment_illegal_parking_add_collect_address).findViewById(R.id.item_content)).setText("幸福路口");
		c.findViewById(R.id.fragment_illegal_parking_add_peer_btn).performClick();
		type(root(c), R.id.illegal_parking_peer_person_name, "冯同行");
		shadowOf(c).clickMenuItem(R.id.menu_illegal_parking_collect_submit);
		waitFor(() -> shadowOf(c).getResultCode() == -3);
		assertEquals("粤A12345", Store.str(s.store.all("db/illegalcar").get(0), "plate_number"));
		IllegalParkingInquireActivity l2 = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		pullToRefresh(l2);
		shown(l2, "冯司机");
		assertEquals("是", ((TextView) root(l2).findViewById(R.id.illegal_list_item_is_owner)).getText().toString());
		tapRow(l2, "粤A12345");
		IllegalParkingDetailActivity d = next(l2, IllegalParkingDetailActivity.class);
		shown(d, "冯同行");
		type(root(d), R.id.fragment_illegal_parking_add_driver_name, "冯大司机");
		shadowOf(d).clickMenuItem(R.id.menu_illegal_parking_collect_submit);
		waitFor(() -> shadowOf(d).getResultCode() == -3);
		assertNull(findText(root(l2), "粤B00000"));
		IllegalParkingInquireActivity l3 = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		pullToRefresh(l3);
		View swipe = shown(l3, "冯大司机");
		while (!(swipe instanceof SwipeLayout)) {
			swipe = (View) swipe.getParent();
		}
		((SwipeLayout) swipe).open(false);
		swipe.findViewById(R.id.com_list_leftswipe).performClick();
		waitFor(() -> s.store.count("db/illegalcar") == 0);
	}

	@Test
	public void j99_editingIllegalParkingWithoutPhotosOffersPhotoGrid() throws Exception {
		String id = put("db/illegalcar", "{\"plate_number\":\"粤A67890\",\"name\":\"孙司机\"}");
		IllegalParkingDetailActivity d = start(IllegalParkingDetailActivity.class,
				new Intent(app, IllegalParkingDetailActivity.class).putExtra("Illegal", id));
		shown(d, "粤A67890");
		android.widget.GridView photos = (android.widget.GridView) d.findViewById(R.id.illegal_parking_attachment);
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1); // the add tile
	}

	@Test
	public void j99_illegalParkingDeleteRefusedKeepsRow() throws Exception {
		put("db/illegalcar", "{\"plate_number\":\"粤A54321\",\"name\":\"钱司机\",\"collect_place\":\"和平路口\"}");
		AtomicBoolean asked = new AtomicBoolean();
		s.on("CommDbService#illegalCarBatDelByIds", r -> {
			asked.set(true);
			return StubServer.fail("记录已上报，不能删除");
		});
		IllegalParkingInquireActivity l = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		pullToRefresh(l);
		View swipe = shown(l, "粤A54321");
		while (!(swipe instanceof SwipeLayout)) {
			swipe = (View) swipe.getParent();
		}
		((SwipeLayout) swipe).open(false);
		swipe.findViewById(R.id.com_list_leftswipe).performClick();
		waitFor(() -> asked.get() && "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		shown(l, "粤A54321"); // the record the server kept is listed again
	}

	@Test
	public void j99_listTouchedWhileReloadingAfterTheDetailChangedIt() throws Exception {
		put("db/illegalcar", "{\"plate_number\":\"粤A13579\",\"name\":\"李司机\"}");
		AtomicBoolean held = new AtomicBoolean();
		CountDownLatch touched = holdAnswers("CommDbService#queryIllegalCarByPage", held);
		IllegalParkingInquireActivity l = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		pullToRefresh(l);
		View row = shown(l, "粤A13579");
		tapRow(row);
		held.set(true);
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivity(), -3, new Intent());
		touchFooter(row);
		touched.countDown();
		shown(l, "李司机");
	}

	@Test
	public void j58_unreadPlateLeavesTheParkingPlateEmpty() throws Exception {
		File img = new File(app.getCacheDir(), "plate.png");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		IllegalParkingInquireActivity l = start(IllegalParkingInquireActivity.class, firstMenu("pda_hp_illegal_parking"));
		shadowOf(l).clickMenuItem(R.id.menu_building_add);
		IllegalParkingCollectActivity c = next(l, IllegalParkingCollectActivity.class);
		c.findViewById(R.id.fragment_illegal_parking_add_car_number_scan).performClick();
		Intent scan = shadowOf(c).getNextStartedActivityForResult().intent;
		CarNumberInfoActivity n = start(CarNumberInfoActivity.class, scan);
		n.findViewById(R.id.car_number_recognize_pic_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(n).getNextStartedActivityForResult().intent;
		ACamera cam = start(ACamera.class, camera);
		((EditText) cam.findViewById(R.id.capture_input)).setText(img.getPath());
		cam.findViewById(R.id.capture_ok).performClick();
		shadowOf(n).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		waitFor(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
		n.findViewById(R.id.car_number_recognize_ok_btn).performClick();
		shadowOf(c).receiveResult(scan, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		assertEquals("", ((EditText) c.findViewById(R.id.fragment_illegal_parking_add_car_number)
				.findViewById(R.id.item_content)).getText().toString());
	}

	/** Holds the stand-in's answers to code, once held is set, until the latch given back is counted down. */
	private CountDownLatch holdAnswers(String code, AtomicBoolean held) {
		StubServer.Handler h = s.handlers.get(code);
		CountDownLatch go = new CountDownLatch(1);
		s.on(code, r -> {
			if (held.get()) {
				go.await();
			}
			return h.handle(r);
		});
		return go;
	}

	/** Puts a finger down on the footer of the list that holds v. */
	private static void touchFooter(View v) {
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		View footer = v.findViewById(R.id.listview_foot_more);
		while (footer.getParent() != v) {
			footer = (View) footer.getParent();
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, (footer.getTop() + footer.getBottom()) / 2f, 0));
	}
}
