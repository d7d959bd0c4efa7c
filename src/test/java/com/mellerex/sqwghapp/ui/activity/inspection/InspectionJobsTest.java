package com.mellerex.sqwghapp.ui.activity.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingCollectActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ACamera;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.id_card_info.CarNumberInfoActivity;
import com.mellerex.sqwghapp.ui.id_card_info.IDCardInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Roadside inspection (J32–J34), ID card (J57) and plate (J58) recognition. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest extends BaseDataTestBase {

	/** Hands the result of the activity that a started for result back to it. */
	private static void answer(Activity a, Activity done) {
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(req.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Types a person on the form the inspection's person tab opened, saves it and hands it back. */
	private static void addPerson(InspectionAddActivity a, InspectionAddPersonInfoActivity p, String name, String id) {
		type(root(p), R.id.inspection_add_person_info_name, name);
		type(root(p), R.id.inspection_add_person_info_ID_number, id);
		type(root(p), R.id.inspection_add_person_info_birth, "1990-01-01");
		type(root(p), R.id.inspection_add_person_info_hukou_detail, "天河路2号");
		shadowOf(p).clickMenuItem(R.id.menu_population_add_add);
		answer(a, p);
	}

	private static InspectionAddPersonInfoActivity personForm(InspectionAddActivity a, int button) {
		a.findViewById(button).performClick();
		return start(InspectionAddPersonInfoActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
	}

	/** Opens the registration from the inspection menu and picks its place. */
	private InspectionAddActivity register(String place) throws Exception {
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "盘查登记");
		InspectionAddActivity a = next(m, InspectionAddActivity.class);
		a.findViewById(R.id.frag_inspection_add_base_place).performClick();
		Intent at = new Intent().putExtra("event_address", place).putExtra("event_address_x", 113.3).putExtra("event_address_y", 23.1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, at);
		return a;
	}

	@Test
	public void placePickedOnTheMapComesBackToTheForm() throws Exception {
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "盘查登记");
		InspectionAddActivity a = next(m, InspectionAddActivity.class);
		a.findViewById(R.id.frag_inspection_add_base_place).performClick();
		IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
		EventAdressSelectActivity map = start(EventAdressSelectActivity.class, go.intent);
		EventAdressSelectActivity.JSMapMethodInter js = (EventAdressSelectActivity.JSMapMethodInter) shadowOf(
				(WebView) map.findViewById(R.id.webmap)).getJavascriptInterface("eventCollectJsInter");
		js.maploadfinished();
		js.getAddrInfo("113.32", "23.12", "天河路口"); // the point the user taps on the map
		shadowOf(map).clickMenuItem(R.id.menu_building_add_save);
		assertTrue(map.isFinishing());
		assertEquals(113.32, shadowOf(map).getResultIntent().getDoubleExtra("event_address_x", 0), 1e-9);
		shadowOf(a).receiveResult(go.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		shown(a, "天河路口");
	}

	@Test
	public void registerInspectionUploadsPersonAndRecord() throws Exception {
		put("db/inspectioncar", "{\"id\":\"c1\",\"plate_number\":\"粤B88888\",\"car_type\":\"货车\",\"frame_number\":\"F1\",\"engine_number\":\"E1\",\"car_brand\":\"东风\"}");
		InspectionAddActivity a = register("天河路口");
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		assertEquals("有必填项没有填，请仔细填写后提交", ShadowToast.getTextOfLatestToast());
		((CompoundButton) ((View) findText(root(a), "形迹可疑").getParent()).findViewById(R.id.inspection_cause_item_cb)).performClick();
		addPerson(a, personForm(a, R.id.inspection_add_person_enter), "张三", "440106199001012345");
		// A known plate, typed and left, fills the car from its record.
		a.findViewById(R.id.inspection_add_car_enter).performClick();
		InspectionAddCarInfoActivity c = start(InspectionAddCarInfoActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		c.findViewById(R.id.inspection_add_car_info_license_plate).findViewById(R.id.item_content).requestFocus();
		type(root(c), R.id.inspection_add_car_info_license_plate, "粤B88888");
		TextView kind = (TextView) c.findViewById(R.id.inspection_add_car_info_type).findViewById(R.id.item_content);
		kind.requestFocus();
		waitFor(() -> "货车".equals(kind.getText().toString()));
		shadowOf(c).clickMenuItem(R.id.menu_population_add_add);
		answer(a, c);
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1辆车") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> a.isFinishing());
		JsonObject rec = s.store.all("db/inspectionrecord").get(0);
		assertEquals("张三 天河路口 粤B88888 张网格", rec.get("related_person").getAsString() + " " + rec.get("inspection_place").getAsString()
				+ " " + rec.get("related_car").getAsString() + " " + rec.get("inspection_user").getAsString());
		assertEquals("440106199001012345", s.store.all("db/inspectionperson").get(0).get("id_number").getAsString());

		// A person on the watch list: the record goes up before the warning, and the handling chosen after it is kept on the record.
		InspectionAddActivity w = register("体育东路");
		((CompoundButton) ((View) findText(root(w), "形迹可疑").getParent()).findViewById(R.id.inspection_cause_item_cb)).performClick();
		addPerson(w, personForm(w, R.id.inspection_add_person_enter), "赵六", "440106198001019999");
		shadowOf(w).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在逃人员") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1个人") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("hs_release", s.store.all("db/inspectionrecord").get(1).get("handle_situation").getAsString());

		// A registered ID card number, as it is typed, fills the person's form from their record.
		InspectionAddPersonInfoActivity k = personForm(start(InspectionAddActivity.class, new Intent(app, InspectionAddActivity.class)), R.id.inspection_add_person_enter);
		type(root(k), R.id.inspection_add_person_info_ID_number, "440106199001012345");
		waitFor(() -> "张三".equals(((TextView) k.findViewById(R.id.inspection_add_person_info_name).findViewById(R.id.item_content)).getText().toString()));
	}

	@Test
	public void headPhotoThatGaveNoPictureIsReportedAndTheFormStays() throws Exception {
		InspectionAddPersonInfoActivity p = personForm(start(InspectionAddActivity.class, new Intent(app, InspectionAddActivity.class)), R.id.inspection_add_person_enter);
		p.findViewById(R.id.inspection_add_person_info_head_photo_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null); // the camera wrote no file
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()); // nor did the crop
		waitFor(() -> ShadowToast.showedToast("上传头像失败"));
		assertFalse(p.isFinishing());
	}

	@Test
	public void saveAfterACancelledOfflineSaveUploadsTheRecord() throws Exception {
		InspectionAddActivity a = register("天河路口");
		((CompoundButton) ((View) findText(root(a), "形迹可疑").getParent()).findViewById(R.id.inspection_cause_item_cb)).performClick();
		addPerson(a, personForm(a, R.id.inspection_add_person_enter), "张三", "440106199001012345");
		shadowOf(a).clickMenuItem(R.id.menu_building_add_offline);
		final Dialog offline = ShadowDialog.getLatestDialog();
		findText(offline.getWindow().getDecorView(), "取消").performClick();
		shadowOf(a).clickMenuItem(R.id.menu_building_add_save);
		waitFor(() -> ShadowDialog.getLatestDialog() != offline && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1个人") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(1, s.store.all("db/inspectionrecord").size());
	}

	@Test
	public void carSavedWhileTheServerIsDownIsNotTakenAsNew() throws Exception {
		InspectionAddActivity a = register("天河路口");
		a.findViewById(R.id.inspection_add_car_enter).performClick();
		InspectionAddCarInfoActivity c = start(InspectionAddCarInfoActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		for (int row : new int[] {R.id.inspection_add_car_info_type, R.id.inspection_add_car_info_frame_number,
				R.id.inspection_add_car_info_engine_number, R.id.inspection_add_car_info_brand_model}) {
			type(root(c), row, "东风");
		}
		c.findViewById(R.id.inspection_add_car_info_license_plate).findViewById(R.id.item_content).requestFocus();
		type(root(c), R.id.inspection_add_car_info_license_plate, "粤B12345");
		s.stop(); // the plate can't be looked up
		shadowOf(c).clickMenuItem(R.id.menu_population_add_add);
		waitFor(() -> ShadowToast.showedToast("获取车辆信息失败"));
		assertFalse(c.isFinishing());
	}

	/** Pulls the screen's list down to reload it (its first load is dropped if it answers before the list resumes). */
	private static void pullDown(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		pullToRefresh(a);
	}

	private void seedRecord() {
		put("db/inspectionperson", "{\"id\":1,\"name\":\"李四\",\"id_number\":\"440106198501011111\",\"hukou_address\":\"越秀路3号\"}");
		put("db/inspectionrecord", "{\"record_code\":\"PC1\",\"inspection_place\":\"体育西路\",\"inspection_time\":\"2024-03-01 10:00:00\",\"related_person\":\"李四\","
				+ "\"num_of_people\":1,\"personIds\":{\"1\":\"r1\"},\"personItems\":{\"1\":[{\"type\":\"gone\",\"remarks\":\"旧类型\"}]}}");
	}

	@Test
	public void searchRecordsShowsItsPersons() throws Exception {
		seedRecord();
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "盘查记录");
		InspectRecordInquireActivity list = next(m, InspectRecordInquireActivity.class);
		list.findViewById(R.id.tab_head_inspect_record_submitted).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab puts its list and screening panel in place
		put("db/inspectionrecord", "{\"record_code\":\"PC0\",\"inspection_place\":\"体育东路\",\"inspection_time\":\"2023-05-01 09:00:00\"}");
		type(root(list), R.id.frag_inspect_record_screening_startTime, "2024-01-01"); // the dates bound the records found
		search(list, R.id.frag_inspect_record_screening_search);
		shown(list, "体育西路");
		assertNull(findText(root(list), "体育东路"));
		tapRow(list, "体育西路");
		InspectPopRecordDetailActivity d = next(list, InspectPopRecordDetailActivity.class);
		tapRow(d, "李四"); // its item's type is no longer in the parameter table
		shown(next(d, InspectDetailPersonInfoActivity.class), "越秀路3号");
	}

	@Test
	public void searchInspectedPersonShowsTheirRecords() throws Exception {
		seedRecord();
		put("db/inspectionperson", "{\"id\":\"3f2b9c1e5a7d4e8f9b0c6d2a1e4f7a8b\",\"name\":\"陈八\",\"id_number\":\"440106197703033333\"}"); // registered in the app
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "盘查人员");
		InspectPopInquireActivity list = next(m, InspectPopInquireActivity.class);
		pullDown(list);
		tapRow(list, "李四");
		InspectPopDetailInfoActivity d = next(list, InspectPopDetailInfoActivity.class);
		shown(d, "440106198501011111");
		tapRow(list, "陈八");
		shown(next(list, InspectPopDetailInfoActivity.class), "440106197703033333");
		d.findViewById(R.id.tab_head_popu_inspect_info).performClick();
		tapRow(d, "2024-03-01"); // a record on the first detail, still open under the second
		assertEquals("PC1", shadowOf(d).getNextStartedActivity().getStringExtra("RecordCode"));
	}

	@Test
	public void houseInspectionListShowsHouses() throws Exception {
		put("db/house", "{\"address\":\"解放路3号302\",\"buildName\":\"解放楼\"}");
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "房屋盘查");
		InspectionInquireActivity list = next(m, InspectionInquireActivity.class);
		pullDown(list);
		shown(list, "解放路3号302");
	}

	@Test
	public void houseInspectionListLoadsItsNextPage() throws Exception {
		for (int i = 1; i <= 12; i++) {
			put("db/house", "{\"address\":\"解放路" + i + "号\"}");
		}
		InspectInfoManagerActivity m = start(InspectInfoManagerActivity.class, firstMenu("pda_inspection_info"));
		tapMenu(m, "房屋盘查");
		InspectionInquireActivity list = next(m, InspectionInquireActivity.class);
		ListView lv = list.findViewById(R.id.container).findViewById(android.R.id.list);
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10);
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 12);
	}

	private static void photograph(ARecognize r, String card) throws Exception {
		photograph(r, card, null);
	}

	/** Takes the card's photo on the recognition screen: a picture whose pixels carry its text, as the engine stand-in reads it; the camera answers with data. */
	private static void photograph(ARecognize r, String card, Intent data) throws Exception {
		r.findViewById(R.id.ic_card_recognize_font_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
		byte[] b = card.getBytes("UTF-8");
		b = Arrays.copyOf(b, (b.length + 2) / 3 * 3);
		Bitmap photo = Bitmap.createBitmap(b.length / 3, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < b.length; i += 3) {
			photo.setPixel(i / 3, 0, 0xff000000 | (b[i] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff));
		}
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, data);
	}

	@Test
	public void idCardReadIsSavedAndUnreadLeavesTheFormForTyping() throws Exception {
		ARecognize menu = start(ARecognize.class, firstMenu("pda_hp_id_card_recognize"));
		photograph(menu, "姓名：周敏\n性别：女\n民族：汉\n住址：越秀区中山四路8号\n公民身份号码：440104198807150028");
		menu.findViewById(R.id.ic_card_recognize_scan_btn).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult().intent.hasExtra("id_card_vo"));
		IDCardInfoActivity info = start(IDCardInfoActivity.class, shadowOf(menu).peekNextStartedActivityForResult().intent);
		info.findViewById(R.id.bcr_id_card_info_ok).performClick();
		waitFor(() -> s.store.count("Population.idcard") == 1);
		JsonObject card = s.store.all("Population.idcard").get(0);
		assertEquals("周敏 440104198807150028 越秀区中山四路8号", card.get("ymName").getAsString() + " " + card.get("ymCardNo").getAsString()
				+ " " + card.get("ymAddress").getAsString());
		// The same card read again is known: the form is locked and confirming saves nothing more.
		IDCardInfoActivity again = start(IDCardInfoActivity.class, shadowOf(menu).peekNextStartedActivityForResult().intent);
		waitFor(() -> !again.findViewById(R.id.bcr_id_card_info_number).findViewById(R.id.item_content).isEnabled());
		assertEquals("身份证信息已存在，不能继续修改", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.bcr_id_card_info_ok).performClick();
		assertEquals(1, s.store.count("Population.idcard"));
		answer(menu, info);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> menu.isFinishing());
		assertEquals(ARecognize.RESULT_CODE_OK, shadowOf(menu).getResultCode());

		InspectionAddActivity a = start(InspectionAddActivity.class, new Intent(app, InspectionAddActivity.class));
		InspectionAddPersonInfoActivity p = personForm(a, R.id.inspection_add_person_takephoto);
		ARecognize r = start(ARecognize.class, shadowOf(p).peekNextStartedActivityForResult().intent);
		r.findViewById(R.id.ic_card_recognize_scan_btn).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals(app.getString(R.string.reco_dialog_fail), ShadowToast.getTextOfLatestToast());
		answer(p, r);
		assertTrue(!p.isFinishing());
		addPerson(a, p, "王五", "440106199202023333");
		shown(a, "王五");
	}

	@Test
	public void cardReadWhileTheServerIsDownReportsItsHeadUnsentAndKeepsTheCard() throws Exception {
		InspectionAddPersonInfoActivity p = personForm(start(InspectionAddActivity.class, new Intent(app, InspectionAddActivity.class)), R.id.inspection_add_person_takephoto);
		ARecognize r = start(ARecognize.class, shadowOf(p).peekNextStartedActivityForResult().intent);
		photograph(r, "姓名：周敏\n公民身份号码：440104198807150028");
		r.findViewById(R.id.ic_card_recognize_scan_btn).performClick();
		waitFor(() -> shadowOf(r).peekNextStartedActivityForResult().intent.hasExtra("id_card_vo"));
		IDCardInfoActivity info = start(IDCardInfoActivity.class, shadowOf(r).peekNextStartedActivityForResult().intent);
		info.findViewById(R.id.bcr_id_card_info_ok).performClick();
		waitFor(() -> info.isFinishing());
		answer(r, info);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 截取头像
		shadowOf(Looper.getMainLooper()).idle();
		Intent crop = shadowOf(r).getNextStartedActivityForResult().intent;
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(r).receiveResult(crop, Activity.RESULT_OK, new Intent());
		s.stop(); // the head can't be uploaded
		answer(p, r);
		waitFor(() -> ShadowToast.showedToast("上传头像失败"));
		assertEquals("周敏", ((TextView) p.findViewById(R.id.inspection_add_person_info_name).findViewById(R.id.item_content)).getText().toString());
	}

	@Test
	public void idCardFromACameraAnsweringWithAnIntentIsReadAndAFailedSaveKeepsItsForm() throws Exception {
		ARecognize r = start(ARecognize.class, firstMenu("pda_hp_id_card_recognize"));
		photograph(r, "姓名：周敏\n公民身份号码：440104198807150028", new Intent()); // as many camera apps answer
		r.findViewById(R.id.ic_card_recognize_scan_btn).performClick();
		waitFor(() -> r.isFinishing() || shadowOf(r).peekNextStartedActivityForResult().intent.hasExtra("id_card_vo"));
		assertFalse(r.isFinishing());
		IDCardInfoActivity info = start(IDCardInfoActivity.class, shadowOf(r).peekNextStartedActivityForResult().intent);
		s.stop(); // the card can't be saved
		info.findViewById(R.id.bcr_id_card_info_ok).performClick();
		waitFor(() -> ShadowToast.showedToast("身份证信息保存失败"));
		assertFalse(info.isFinishing());
	}

	@Test
	public void plateNotRecognisedStillOpensParkingCollect() throws Exception {
		File img = new File(app.getCacheDir(), "plate.png");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CarNumberInfoActivity c = start(CarNumberInfoActivity.class, firstMenu("pda_hp_car_number_recognize"));
		c.findViewById(R.id.car_number_recognize_pic_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ACamera cam = start(ACamera.class, shadowOf(c).peekNextStartedActivityForResult().intent);
		((EditText) cam.findViewById(R.id.capture_input)).setText(img.getPath());
		cam.findViewById(R.id.capture_ok).performClick();
		answer(c, cam);
		waitFor(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
		String plate = ((TextView) c.findViewById(R.id.car_number_recognize_text).findViewById(R.id.item_content)).getText().toString();
		c.findViewById(R.id.car_number_recognize_ok_btn).performClick();
		Intent collect = shadowOf(c).getNextStartedActivity();
		assertEquals(IllegalParkingCollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(plate, collect.getStringExtra(CarNumberInfoActivity.PARAM_NUMBER));
	}
}
