package com.mellerex.sqwghapp.ui.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.activity.BaseDataTestBase;
import com.mellerex.sqwghapp.ui.activity.weixinReport.WeixinReportDetailActivity;
import com.mellerex.sqwghapp.ui.activity.weixinReport.WeixinReportInquireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J103 notices, J104 WeChat reports (seeded in stubs/stubserver/data/noticeyq.json). */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest extends BaseDataTestBase {

	/** Opens the manager screen of a first-level menu code and taps its row that opens target. */
	public static <T extends Activity> T openFrom(String code, Class<T> target) throws Exception {
		Activity home = null;
		for (MenuPotSelection m : SysMenuDao.getInstance().getFirstMenu()) {
			if (code.equals(m.getCode())) {
				home = start(m.getTarget().asSubclass(Activity.class), new Intent());
			}
		}
		assertNotNull("no menu " + code, home);
		View row = rowFor(root(home), target);
		assertNotNull("no menu row for " + target.getSimpleName(), row);
		row.performClick();
		return next(home, target);
	}

	private static View rowFor(View v, Class<?> target) {
		if (v.getTag() instanceof MenuPotSelection && target.equals(((MenuPotSelection) v.getTag()).getTarget())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = rowFor(((ViewGroup) v).getChildAt(i), target);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void j103_searchAndReadNotice() throws Exception {
		NoticeInquireActivity a = open(NoticeInquireActivity.class);
		shown(a, "防汛值班通知");
		((EditText) root(a).findViewById(R.id.frag_notice_screening_title).findViewById(R.id.item_content)).setText("人口");
		root(a).findViewById(R.id.frag_notice_screening_search).performClick();
		shown(a, "人口普查培训");
		waitFor(() -> findText(root(a), "防汛值班通知") == null);
		View row = shown(a, "人口普查培训");
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		NoticeDetailActivity d = next(a, NoticeDetailActivity.class);
		shown(d, "周五下午在社区活动室培训");
		NoticeInquireActivity b = open(NoticeInquireActivity.class);
		((Spinner) root(b).findViewById(R.id.frag_notice_screening_category).findViewById(R.id.item_spinner)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		root(b).findViewById(R.id.frag_notice_screening_search).performClick();
		shown(b, "防汛值班通知");
		waitFor(() -> findText(root(b), "人口普查培训") == null);
	}

	@Test
	public void j103_noticeListShowsPublishTimes() throws Exception {
		put("Notice", "{\"title\":\"停水通知\",\"category\":\"1\",\"content\":\"周六停水。\",\"endPublishTime\":\"2024-06-08 18:00:00\"}");
		NoticeInquireActivity a = open(NoticeInquireActivity.class);
		shown(a, "停水通知"); // not yet given a start time
		shown(a, "05月06日 14:00"); // 人口普查培训, an afternoon notice
	}

	@Test
	public void j103_failedNextPageLoadsOnRetry() throws Exception {
		for (int i = 1; i <= 12; i++) {
			put("Notice", "{\"title\":\"分页通知" + i + "\",\"category\":\"1\",\"startPublishTime\":\"2024-05-01 09:00:00\"}");
		}
		StubServer.Handler list = s.handlers.get("NoticeService/getNoticeListByQueryParam");
		boolean[] failed = { false };
		s.on("NoticeService/getNoticeListByQueryParam", r -> {
			if (r.str("currentPageNo").startsWith("2") && !failed[0]) {
				failed[0] = true;
				return StubServer.fail("网络中断");
			}
			return list.handle(r);
		});
		NoticeInquireActivity a = open(NoticeInquireActivity.class);
		shown(a, "分页通知1");
		scrollToEnd(a);
		waitFor(() -> "网络中断".equals(ShadowToast.getTextOfLatestToast()));
		scrollToEnd(a);
		shown(a, "分页通知12");
	}

	/** Scrolls the screen's list to its footer, which asks for the next page. */
	private static void scrollToEnd(Activity a) throws Exception {
		scrollToEnd(listIn(root(a)));
	}

	private static ListView listIn(View v) {
		if (v instanceof ListView && v.isShown()) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView f = listIn(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void j104_viewWeixinReportAndItsHandling() throws Exception {
		WeixinReportInquireActivity a = openFrom("pda_lgyw", WeixinReportInquireActivity.class);
		shown(a, "未处理");
		tapRow(a, "王五");
		WeixinReportDetailActivity d = next(a, WeixinReportDetailActivity.class);
		shown(d, "噪音扰民");
		d.findViewById(R.id.tab_head_checked_info).performClick();
		shown(d, "已通知物业清理");
		assertEquals("wx1", d.getIntent().getStringExtra("weixinReportId"));
	}
}
