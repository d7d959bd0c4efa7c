package com.mellerex.sqwghapp.ui.activity.analysisAndStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.arcgisMap.ArcgisMapActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.InspectWorkloadInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonInspectDetailActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonInspectInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonalSupstateInquireActivity;
import com.mellerex.sqwghapp.ui.fragment.arcgismap.ArcgisAddressFrag;
import com.mellerex.sqwghapp.ui.view.StackBarChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Analysis charts, statistics pages with the map drill-down, attendance, supervision and workload (J105–J109), and the knowledge page (J127). */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest extends BaseDataTestBase {

	private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private void clockIn(String user, String log) {
		put("CmdinspectionRecord", "{\"userId\":\"" + user + "\",\"gridCode\":\"4401-01-001-001-01\",\"startTime\":\"" + day
				+ " 08:00:00\",\"endTime\":\"" + day + " 10:30:00\",\"inspection_state\":\"end\",\"inspection_log\":\"" + log + "\"}");
	}

	private static void tapMenuRow(Activity menu, String name) throws Exception {
		View v = shown(menu, name);
		while (!(v.getTag() instanceof com.mellerex.sqwghapp.entity.MenuPotSelection)) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void j105_populationAnalysisChartsCountTheGridsPeople() throws Exception {
		put("db/population", "{\"name\":\"甲\",\"gridCode\":\"4401-01-001-001-01\",\"huKou_type\":\"0\"}");
		put("db/population", "{\"name\":\"乙\",\"grid_code\":\"4401-01-001-001-01\",\"huKou_type\":\"1\"}");
		put("db/population", "{\"name\":\"丙\",\"gridCode\":\"4401-01-001-001-02\",\"huKou_type\":\"1\"}");
		Activity menu = first("pda_analysis");
		tapMenuRow(menu, "人口分析");
		String drawn = barLabels(next(menu, AnalysisBaseInquireActivity.class), "人口类型");
		assertTrue(drawn, drawn.contains("|第一社区|") && !drawn.contains("第二社区"));
		put("db/building", "{\"buildName\":\"甲楼\",\"gridCode\":\"4401-01-001-001-01\",\"useType\":\"1\"}");
		put("db/building", "{\"buildName\":\"乙楼\",\"gridCode\":\"4401-01-001-001-01\",\"useType\":\"3\"}");
		put("db/house", "{\"roomNumber\":\"201\",\"gridCode\":\"4401-01-001-001-01\",\"houseUse\":\"2\"}");
		put("db/house", "{\"roomNumber\":\"202\",\"gridCode\":\"4401-01-001-001-02\",\"houseUse\":\"2\"}");
		tapMenuRow(menu, "楼栋分析");
		assertEquals("[[1.0, 0.0, 1.0]]", barValues(next(menu, AnalysisBaseInquireActivity.class), "楼栋使用性质"));
		tapMenuRow(menu, "房屋分析");
		assertEquals("[[0.0, 1.0, 0.0, 0.0, 0.0, 0.0]]", barValues(next(menu, AnalysisBaseInquireActivity.class), "房屋使用性质"));
	}

	@Test
	public void j105_eventTypeAnalysisThenQueriesTheGridBars() throws Exception {
		put("EventForm", "{\"gridCode\":\"4401-01-001-001-01\",\"entryItemName\":\"占道经营\",\"reportTime\":\"" + day + " 09:00:00\"}");
		Activity menu = first("pda_analysis");
		tapMenuRow(menu, "事件类型");
		String drawn = barLabels(next(menu, AnalysisBaseInquireActivity.class), "事件类型");
		assertTrue(drawn, drawn.contains("|事件数|") && drawn.contains("|第一社区|"));
		put("EventForm", "{\"gridCode\":\"4401-01-001-001-01\",\"creatorOrgId\":\"org3\",\"reportTime\":\"" + day + " 10:00:00\"}");
		put("EventForm", "{\"gridCode\":\"4401-01-001-001-01\",\"creatorOrgId\":\"org3\",\"selectHandleOrgId\":\"org2\",\"reportTime\":\"" + day + " 11:00:00\"}");
		tapMenuRow(menu, "处置部门");
		assertEquals("[[1.0, 0.0, 0.0, 1.0]]", barValues(next(menu, AnalysisBaseInquireActivity.class), "事件处理机构分析"));
	}

	@Test
	public void j105_leavingBeforeTheChartsArriveDoesNotCrash() throws Exception {
		final CountDownLatch left = new CountDownLatch(1);
		final StubServer.Handler building = s.handlers.get("CommDbService#queryBuildingAnalysis");
		s.on("CommDbService#queryBuildingAnalysis", r -> {
			left.await(5, TimeUnit.SECONDS);
			return building.handle(r);
		});
		Activity menu = first("pda_analysis");
		tapMenuRow(menu, "楼栋分析");
		ActivityController<AnalysisBaseInquireActivity> c = Robolectric.buildActivity(AnalysisBaseInquireActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		left.countDown(); // the answer comes only now, to a screen that has gone
		for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The analysis screen's bar chart, once its answer is in. */
	private static StackBarChartView chart(Activity a, String title) throws Exception {
		shown(a, title);
		final LinearLayout bars = (LinearLayout) a.findViewById(R.id.frag_analysis_barchar);
		waitFor(() -> bars.getChildCount() > 0);
		return (StackBarChartView) ((ViewGroup) bars.getChildAt(0)).getChildAt(0);
	}

	/** The numbers the analysis screen's bar chart stacks, bar by bar. */
	private static String barValues(Activity a, String title) throws Exception {
		java.lang.reflect.Field values = StackBarChartView.class.getDeclaredField("mValues");
		values.setAccessible(true);
		return java.util.Arrays.deepToString(((java.util.List<?>) values.get(chart(a, title))).toArray());
	}

	/** The texts the analysis screen's bar chart draws, once its answer is in. */
	private static String barLabels(Activity a, String title) throws Exception {
		StackBarChartView chart = chart(a, title);
		final StringBuilder drawn = new StringBuilder("|");
		chart.layout(0, 0, 400, 400);
		chart.render(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text).append('|');
			}
		});
		return drawn.toString();
	}

	/** Records what the app posts to a web page (the framework's WebView posts nowhere here). */
	@Implements(WebView.class)
	public static class Posting extends ShadowWebView {
		String url, body;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			this.url = url;
			body = data == null ? null : new String(data);
		}
	}

	@Test
	@Config(shadows = Posting.class)
	public void j106_statisticsPagesAndMapDrillDownToAnEvent() throws Exception {
		app.setWebViewNull();
		Activity st = first("pda_statistics");
		Posting web = Shadow.extract(((LinearLayout) st.findViewById(R.id.web_linear)).getChildAt(0));
		assertEquals(NetInfo.servicedownPath + "/statistics/lgywIndex.do", web.url);
		assertTrue(web.body, web.body.startsWith("gridCode=4401-01-001-001-01&") && web.body.contains("&userId=u1&"));
		st.finish();
		Activity events = open("pda_count", StatisticsCountActivity.class);
		web = Shadow.extract(((LinearLayout) events.findViewById(R.id.web_linear)).getChildAt(0));
		assertEquals(NetInfo.servicedownPath + "/statistics/eventCount.do", web.url);
		String id = put("EventForm", "{\"title\":\"井盖缺失\",\"address\":\"和平路2号\",\"entryItemName\":\"市政设施\","
				+ "\"entryItemCode\":\"rgsx-001-02\",\"reportTime\":\"" + day + " 09:00:00\",\"status\":\"ut_wgysb\"}");
		Activity count = first("pda_citypart");
		WebView page = (WebView) ((LinearLayout) count.findViewById(R.id.web_linear)).getChildAt(0);
		assertEquals(NetInfo.servicedownPath + "/statistics/citypartCount.do", ((Posting) Shadow.extract(page)).url);
		((StatisticsCountActivity.JSMapMethodInter) shadowOf(page).getJavascriptInterface("eventCollectJsInter")).toMap("4401-01-001-001-01", "rgsx-001-01");
		shadowOf(Looper.getMainLooper()).idle();
		ArcgisMapActivity map = next(count, ArcgisMapActivity.class);
		WebView mapPage = (WebView) map.findViewById(R.id.webmap);
		assertEquals(NetInfo.servicedownPath + "/statistics/displayMap.do", shadowOf(mapPage).getLastLoadedUrl());
		((ArcgisAddressFrag.JSMapMethodInter) shadowOf(mapPage).getJavascriptInterface("doorplateJsInter")).showEvent("{\"id\":\"" + id + "\"}");
		shown(map, "事件标题：井盖缺失");
		assertEquals("事件类型：市政设施", ((TextView) map.findViewById(R.id.com_popup_item_address)).getText().toString());
	}

	@Test
	@Config(shadows = Posting.class)
	public void j127_knowledgePageShowsOnTheGridHomeTab() throws Exception {
		app.setWebViewNull();
		MainActivity home = start(MainActivity.class, new android.content.Intent());
		waitFor(() -> ((ViewPager) home.findViewById(R.id.vpager)).getAdapter() != null);
		home.setSelectItem(1);
		waitFor(() -> home.findViewById(R.id.web_linear) != null);
		WebView page = (WebView) ((LinearLayout) home.findViewById(R.id.web_linear)).getChildAt(0);
		assertEquals(NetInfo.servicedownPath + "/htmls/knowledgeIndex.html", ((Posting) Shadow.extract(page)).url);
	}

	@Test
	public void j107_attendanceListsTheUsersClockInsAndOpensOne() throws Exception {
		clockIn("u1", "巡查和平路");
		clockIn("u2", "别人的巡查");
		PersonInspectInquireActivity a = open("pda_evaluate_manager", PersonInspectInquireActivity.class);
		View row = shown(a, "巡查和平路");
		assertNull(findText(root(a), "别人的巡查"));
		assertEquals("1", ((TextView) a.findViewById(R.id.frag_persion_inspection_totalcount)).getText().toString());
		assertEquals("2.5h", ((TextView) a.findViewById(R.id.frag_persion_inspection_totalDuration)).getText().toString());
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		PersonInspectDetailActivity d = next(a, PersonInspectDetailActivity.class);
		assertEquals(day + " 10:30:00", ((TextView) d.findViewById(R.id.person_inspect_detail_end_time_tv)).getText().toString());
		assertEquals("巡查和平路", ((TextView) d.findViewById(R.id.person_inspect_detail_log_tv)).getText().toString());
	}

	@Test
	public void j107_serverFailureShowsItsMessage() throws Exception {
		s.on("CommDbService#getPersonalInspectRecordByDate", r -> StubServer.fail("考勤服务暂停"));
		PersonInspectInquireActivity a = open("pda_evaluate_manager", PersonInspectInquireActivity.class);
		waitFor(() -> "考勤服务暂停".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((TextView) a.findViewById(R.id.frag_persion_inspection_totalcount)).getText().toString());
	}

	@Test
	public void j108_supervisionCountsCardsPerPersonOfTheGrid() throws Exception {
		String card = "{\"user_id\":\"%s\",\"grid_code\":\"%s\",\"card\":\"%s\",\"completed\":\"%s\",\"supstate_time\":\"" + day + " 09:00:00\"}";
		put("EventSupstate", String.format(card, "u1", "4401-01-001-001-01", "red", "1"));
		put("EventSupstate", String.format(card, "u1", "4401-01-001-001-01", "yellow", "0"));
		put("EventSupstate", String.format(card, "u3", "4401-01-001-001-02", "red", "1"));
		PersonalSupstateInquireActivity a = open("pda_evaluate_manager", PersonalSupstateInquireActivity.class);
		shown(a, "张网格");
		assertNull(findText(root(a), "王短信"));
		assertEquals("2", ((TextView) a.findViewById(R.id.frag_person_supstate_show_card_count)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.frag_person_supstate_red_card_count)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.frag_person_supstate_yb_count)).getText().toString());
	}

	@Test
	public void j109_workloadSumsClockInsEventsAndOpinions() throws Exception {
		clockIn("u1", "巡查");
		put("EventForm", "{\"creator\":\"u1\",\"gridCode\":\"4401-01-001-001-01\",\"reportTime\":\"" + day + " 09:00:00\",\"status\":\"ut_gd\"}");
		put("SocialOpinion", "{\"creator\":\"u1\",\"gridCode\":\"4401-01-001-001-01\",\"collectTime\":\"" + day + " 11:00:00\"}");
		InspectWorkloadInquireActivity a = open("pda_evaluate_manager", InspectWorkloadInquireActivity.class);
		shown(a, "张网格");
		assertEquals("2.5h", ((TextView) a.findViewById(R.id.inspection_workload_item_totaltime)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.frag_inspection_workload_event_finish_count)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.frag_inspection_workload_social_count)).getText().toString());
	}
}
