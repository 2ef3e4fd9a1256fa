/*
 * Exercises the college screens against seeded backend records. These include course and category
 * lists, course detail, following teachers and courses, and the course video player with comments.
 * They also cover buying a video or an offline course, withdrawing live income behind a cash
 * password, and creating, redeeming, switching off and deleting coupons. Each test signs in, seeds
 * the records a screen loads, and opens the screen with the intent extras it reads. It then checks
 * views, toasts, started intents and stored records. Lists are measured and laid out by hand
 * wherever a test needs real child views to click.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.CourceListActivity;
import com.jalraria.doctor.app.activity.D12_ChatVideoActivity;
import com.jalraria.doctor.app.activity.J11_LiveIncomeActivity;
import com.jalraria.doctor.app.activity.J13_WithdrawCashActivity;
import com.jalraria.doctor.app.activity.J15_WithdrawalFinishActivity;
import com.jalraria.doctor.app.activity.J18_CouponListActivity;
import com.jalraria.doctor.app.activity.J19_CouponDetailActivity;
import com.jalraria.doctor.app.activity.J20_AddCouponActivity;
import com.jalraria.doctor.app.activity.J21_InputCouponActivity;
import com.jalraria.doctor.app.activity.J1_CourseVideoPlayerActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.activity.J7_MyAttentionActivity;
import com.jalraria.doctor.app.activity.J5_CourseListActivity;
import com.jalraria.doctor.app.activity.PurchaseVideoActivity;
import com.jalraria.doctor.app.activity.WexinOrderActivity;
import com.jalraria.doctor.app.adapter.CourceCatogryAdapter;
import com.jalraria.doctor.app.bean.CataItem;
import com.jalraria.doctor.app.bean.ChatVideoChild;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.MiniCourseBean;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.livePlayer.IjkVideoView;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** The college: courses, teachers, the video player, buying a course or a video, live income and withdrawal, coupons. */
public class CollegeTest extends AppTest {

	/**
	 * The course list shows only live courses, and tapping one opens its detail.
	 */
	@Test
	public void courseListOpensDetail() {
		signIn(null);
		// The datastatus 1 course is listed and the datastatus 0 one is not, which the item count
		// of 2 confirms.
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"datastatus\":1}");
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"已删除\",\"datastatus\":0}");
		J5_CourseListActivity list = open(J5_CourseListActivity.class, null);
		RecyclerView recycler = list.findViewById(R.id.recyclerView);
		// Measuring and laying out the recycler creates its child views, so the first row exists
		// to be clicked.
		recycler.measure(0, 0);
		recycler.layout(0, 0, 480, 1600);
		assertEquals(2, recycler.getAdapter().getItemCount()); // the live course and the footer
		((ViewGroup) recycler.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = nextIntent();
		assertEquals(J4_CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Opening the detail with the captured intent shows the intent carries what the detail
		// screen needs to start.
		open(J4_CourseDetailActivity.class, intent);
	}

	/**
	 * The video player stores a posted comment, clears the box, lists the comment, and plays after
	 * the off-Wi-Fi warning is accepted.
	 */
	@Test
	public void videoPlayerPostsCommentAndPlays() {
		signIn(null);
		String url = "http://127.0.0.1:" + port + "/m1.mp4";
		BackendStandIn.seed("minicourse", "{\"classid\":\"m1\",\"classtitle\":\"刷牙的方法\",\"classtype\":\"科普视频\",\"url\":\"" + url + "\"}");
		// Registering media info for this URL gives the shadow media player a 60000 ms duration,
		// so the video can start playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MiniCourseBean video = new MiniCourseBean();
		video.setClassid("m1");
		video.setClasstitle("刷牙的方法");
		// The activity is built through a controller so the test can pause, stop and destroy it at
		// the end.
		ActivityController<J1_CourseVideoPlayerActivity> screen = Robolectric.buildActivity(J1_CourseVideoPlayerActivity.class,
				new Intent(app, J1_CourseVideoPlayerActivity.class).putExtra("key_1", video)).setup();
		settle();
		J1_CourseVideoPlayerActivity player = screen.get();
		type(player, R.id.ll_compose, "讲得清楚");
		click(player, R.id.btn_send);
		// The stored comment carries the class id from the MiniCourseBean extra along with the
		// typed text.
		Map<String, Object> comment = BackendStandIn.records("comment").get(0);
		assertEquals("m1", comment.get("classid"));
		assertEquals("讲得清楚", comment.get("commentinfo"));
		assertEquals(player.getString(R.string.message_send_success), toast());
		assertEquals("", text(player, R.id.ll_compose));
		ListView comments = player.findViewById(R.id.rv_comment_list);
		// One comment row remains once footer and header views are subtracted.
		assertEquals(1, comments.getAdapter().getCount() - comments.getFooterViewsCount() - comments.getHeaderViewsCount());
		click(player, R.id.iv_play);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick(); // the warning off Wi-Fi
		IjkVideoView videoView = player.findViewById(R.id.videoView);
		LiveTest.showSurface(videoView);
		assertTrue(videoView.isPlaying());
		screen.pause().stop().destroy(); // ends the progress polling
	}

	/**
	 * Following a teacher and subscribing to a course both show up in the attention screen, and
	 * both can be undone.
	 */
	@Test
	public void followTeacherAndCourseAndListAttention() {
		signIn(null);
		BackendStandIn.seed("anchor", "{\"clinicid\":\"c1\",\"anchorid\":\"a1\",\"doctorname\":\"李教授\",\"picture\":\"\"}");
		// The second anchor is never followed, so only one teacher and one footer appear in the
		// attention list.
		BackendStandIn.seed("anchor", "{\"clinicid\":\"c1\",\"anchorid\":\"a2\",\"doctorname\":\"未关注\",\"picture\":\"\"}");
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"datastatus\":1}");
		J6_TeacherActivity teacher = open(J6_TeacherActivity.class, new Intent(app, J6_TeacherActivity.class).putExtra("key_3", "a1"));
		click(teacher, R.id.btn_follow);
		assertEquals("a1", BackendStandIn.records("follow").get(0).get("anchorid"));
		Course course = new Course();
		course.setIdentity("s1");
		J4_CourseDetailActivity detail = open(J4_CourseDetailActivity.class, new Intent(app, J4_CourseDetailActivity.class).putExtra("key_1", course));
		click(detail, R.id.base_title_bar_rightTxt); // subscribe to the course
		assertEquals("s1", BackendStandIn.records("coursesub").get(0).get("classid"));
		J7_MyAttentionActivity attention = open(J7_MyAttentionActivity.class, null);
		ListView teachers = attention.findViewById(R.id.value_listview);
		teachers.measure(0, 0);
		teachers.layout(0, 0, 480, 1600);
		assertEquals(2, teachers.getCount()); // the followed teacher and the footer
		assertEquals("共关注1位医生", text(attention, R.id.value_tvdesc));
		assertEquals("共关注1门课程", text(attention, R.id.countText));
		detail = open(J4_CourseDetailActivity.class, new Intent(app, J4_CourseDetailActivity.class).putExtra("key_1", course));
		click(detail, R.id.base_title_bar_rightTxt); // the detail carries the subscription: this unsubscribes
		assertTrue(BackendStandIn.records("coursesub").isEmpty());
		// Unfollowing from the first list child asks for confirmation in a dialog; settling after
		// OK lets the counter text drop to 0.
		teachers.getChildAt(0).findViewById(R.id.ll_unfollow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		settle();
		assertTrue(BackendStandIn.records("follow").isEmpty());
		assertEquals("共关注0位医生", text(attention, R.id.value_tvdesc));
	}

	/**
	 * Buying a video opens the browse screen with the commodity named in its pay URL.
	 */
	@Test
	public void videoPurchaseOpensUnpaidPayPage() {
		signIn(null);
		BackendStandIn.seed("commodity", "{\"commodityidentity\":\"v1\",\"clinicid\":\"c1\",\"commoditytype\":\"2\",\"commodityname\":\"科普视频\",\"curprice\":30}");
		PurchaseVideoActivity purchase = open(PurchaseVideoActivity.class, null);
		click(purchase, R.id.btn_payment);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the payment dialog starts the browse screen; its url extra embeds the
		// commodity identity as JSON under the capitalised key Commodityidentity.
		dialog.findViewById(R.id.tv_enter).performClick();
		Intent pay = nextIntent();
		assertEquals(BrowseActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("\"Commodityidentity\":\"v1\""));
	}

	/**
	 * An offline course order needs a city, and is stored before the WeChat step reports that
	 * WeChat is not installed.
	 */
	@Test
	public void offlineCourseOrderNeedsCityAndWeChat() {
		signIn(null);
		OfflineCourse course = new OfflineCourse();
		course.setIdentity("s1");
		course.setName("种植实操");
		course.setPrice(100);
		Intent intent = new Intent(app, WexinOrderActivity.class).putExtra("key_1", 3).putExtra("course", course);
		WexinOrderActivity order = open(WexinOrderActivity.class, intent);
		type(order, R.id.weixinEditText6, "王医生");
		type(order, R.id.weixinEditText5, "主任");
		// With the name and title filled but no city, submitting is refused with a toast and no
		// order record is written.
		click(order, R.id.relativeLayout3);
		assertEquals("所在城市不能为空", toast());
		assertTrue(BackendStandIn.records("order").isEmpty());
		((android.widget.TextView) order.findViewById(R.id.cityTextView)).setText("北京市");
		click(order, R.id.relativeLayout3);
		// The order record is written before the WeChat step shows its not-installed toast.
		assertEquals(1, BackendStandIn.records("order").size());
		assertEquals(order.getString(R.string.not_install_wechat), toast());
	}

	/**
	 * A course with no backend record still shows the teacher carried in the intent's course.
	 */
	@Test
	public void offlineCourseDetailKeepsItsTeacherWhenServerHasNoDetail() {
		signIn(null);
		OfflineCourse course = new OfflineCourse();
		course.setIdentity("s9");
		course.setLessontype(1);
		course.getTeacher().setDoctorname("李教授");
		J4_CourseDetailActivity detail = open(J4_CourseDetailActivity.class, new Intent(app, J4_CourseDetailActivity.class).putExtra("key_1", course));
		assertEquals("李教授", text(detail, R.id.activity_j4_course_detail_dotor_name));
	}

	/**
	 * Withdrawal is capped by the balance and paid only after the right cash password.
	 */
	@Test
	public void withdrawIncomeWithCashPassword() {
		String userid = String.valueOf(signIn().get("userid"));
		// surplusfee 200 is shown as the total income and is the ceiling that the 300 request goes
		// past.
		BackendStandIn.seed("anchorincome", "{\"userid\":\"" + userid + "\",\"incomefee\":80,\"surplusfee\":\"200\",\"earnings\":10,\"withdrawalpw\":\"x\"}");
		BackendStandIn.seed("wechataccount", "{\"userid\":\"" + userid + "\",\"openid\":\"o1\",\"wxnickname\":\"王医生\",\"amount\":0}");
		// The account holds the MD5 hex of 123456, and the typed password must match it.
		BackendStandIn.seed("account", "{\"userid\":\"" + userid + "\",\"withdrawalpw\":\"" + CommonUtils.md5Hex("123456") + "\"}");
		J11_LiveIncomeActivity income = open(J11_LiveIncomeActivity.class, null);
		assertEquals("200.00", text(income, R.id.j11_tv_total_income));
		click(income, R.id.j11_tv_withdraw_cash);
		Activity withdraw = next();
		assertTrue(withdraw instanceof J13_WithdrawCashActivity);
		type(withdraw, R.id.j13_et_amount, "300");
		click(withdraw, R.id.j13_btn_submit);
		assertTrue(toast().startsWith("提现金额不能大于"));
		type(withdraw, R.id.j13_et_amount, "50");
		// The first pass enters a wrong password and the second the right one. The emptiness check
		// before each submit proves that the wrong password stored nothing.
		for (String password : new String[] {"111111", "123456"}) {
			assertTrue("nothing withdrawn before the right password", BackendStandIn.records("withdrawal").isEmpty());
			click(withdraw, R.id.j13_btn_submit);
			// The password layout is the first child of the dialog's content view, and its second
			// child is the input field. Setting that text alone is enough to trigger the check.
			ViewGroup passwordLayout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			((EditText) passwordLayout.getChildAt(1)).setText(password);
			settle();
		}
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("提现密码错误"));
		List<Map<String, Object>> paid = BackendStandIn.records("withdrawal");
		assertEquals(1, paid.size());
		// The withdrawal record stores the hashed password, not the typed digits.
		assertEquals(CommonUtils.md5Hex("123456"), paid.get(0).get("withdrawalpw"));
		assertTrue(next() instanceof J15_WithdrawalFinishActivity);
	}

	/**
	 * A coupon is created within range limits, then redeemed with its generated code.
	 */
	@Test
	public void addCouponThenRedeemIt() throws InterruptedException {
		signIn(null);
		J20_AddCouponActivity add = open(J20_AddCouponActivity.class, new Intent(app, J20_AddCouponActivity.class).putExtra("key_1", "s1"));
		type(add, R.id.et_gettimes, "10000000000"); // more times than a number holds: refused, no crash
		type(add, R.id.et_discount, "80");
		// The create button stays disabled while either field is out of range: an overflowing
		// count, or a discount of 101.
		assertFalse(add.findViewById(R.id.btn_create).isEnabled());
		type(add, R.id.et_gettimes, "5");
		type(add, R.id.et_discount, "101");
		assertFalse(add.findViewById(R.id.btn_create).isEnabled());
		type(add, R.id.et_discount, "80");
		click(add, R.id.btn_create);
		assertEquals("优惠码生成成功", toast());
		assertTrue(add.isFinishing());
		Map<String, Object> coupon = BackendStandIn.records("coupon").get(0);
		assertEquals("s1", coupon.get("classid"));
		// The discount is compared as a string because the stored value may come back as a number.
		assertEquals("80", String.valueOf(coupon.get("discount")));

		Course course = new Course();
		course.setIdentity("s1");
		J21_InputCouponActivity input = open(J21_InputCouponActivity.class, new Intent(app, J21_InputCouponActivity.class).putExtra("key_1", course));
		click(input, R.id.base_title_bar_rightTxt);
		assertEquals("请输入兑换码后再验证", toast());
		Thread.sleep(1100); // the screen drops taps within a second
		type(input, R.id.et_code, "000000");
		click(input, R.id.base_title_bar_rightTxt);
		// An unknown code keeps the screen open.
		assertFalse(input.isFinishing());
		Thread.sleep(1100);
		// The codevalue generated on the stored coupon is accepted, and the screen finishes with
		// RESULT_OK.
		type(input, R.id.et_code, String.valueOf(coupon.get("codevalue")));
		click(input, R.id.base_title_bar_rightTxt);
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(input).getResultCode());
	}

	/**
	 * The coupon list is filtered to one course, and its detail can switch a coupon off and delete
	 * it.
	 */
	@Test
	public void couponListOpensDetailToSwitchOffAndDelete() {
		signIn(null);
		BackendStandIn.seed("coupon", "{\"codevalue\":\"123456\",\"classid\":\"s1\",\"discount\":80,\"isopen\":1,\"usednum\":2,\"limitcount\":5}");
		// This coupon belongs to s9, so the list filtered to s1 shows one row.
		BackendStandIn.seed("coupon", "{\"codevalue\":\"654321\",\"classid\":\"s9\",\"discount\":50,\"isopen\":1}");
		Intent intent = new Intent(app, J18_CouponListActivity.class).putExtra("key_1", "s1").putExtra("key_2", "根管治疗").putExtra("key_3", "single");
		J18_CouponListActivity list = open(J18_CouponListActivity.class, intent);
		ListView coupons = list.findViewById(R.id.zhshj_ybj_club_station_class_listview);
		coupons.measure(0, 0);
		coupons.layout(0, 0, 480, 1600);
		assertEquals(1, coupons.getCount());
		coupons.getChildAt(0).findViewById(R.id.img_bg).performClick();
		Intent detailIntent = nextIntent();
		J19_CouponDetailActivity detail = open(J19_CouponDetailActivity.class, detailIntent);
		assertEquals("80%", text(detail, R.id.discount_textview));
		// The switch changes the stored isopen value from 1 to 0.
		click(detail, R.id.switch_image);
		assertEquals("0", String.valueOf(BackendStandIn.records("coupon").get(0).get("isopen")));
		click(detail, R.id.btn_deleteCoupon);
		assertTrue(detail.isFinishing());
		assertEquals(1, BackendStandIn.records("coupon").size()); // the other course's coupon stays
		// Delivering RESULT_OK for the detail's request makes the list reload; with its only
		// coupon deleted, the empty view shows.
		Shadows.shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
		settle();
		assertEquals(0, coupons.getCount());
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
	}

	/**
	 * The video directory opens its first folder expanded, with that folder's children sorted by
	 * order.
	 */
	@Test
	public void videoDirectoryOpensFirstFolder() {
		signIn(null);
		BackendStandIn.seed("chatvideogroup", "{\"clinicid\":\"c1\",\"parentpathid\":\"g1\",\"parentname\":\"术后护理\",\"parentorder\":\"1\",\"childrecords\":["
				+ "{\"childpathid\":\"k2\",\"childname\":\"种植后\",\"childorder\":\"2\"},{\"childpathid\":\"k1\",\"childname\":\"拔牙后\",\"childorder\":\"1\"}]}");
		D12_ChatVideoActivity videos = open(D12_ChatVideoActivity.class, new Intent(app, D12_ChatVideoActivity.class).putExtra("key_1", false));
		ExpandableListView folders = videos.findViewById(R.id.l4_plv_video);
		assertTrue(folders.isGroupExpanded(0));
		assertEquals(2, folders.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("拔牙后", ((ChatVideoChild) folders.getExpandableListAdapter().getChild(0, 0)).getName());
		assertEquals(android.view.View.VISIBLE, videos.findViewById(R.id.d12_chatvideos_empty).getVisibility()); // the folder has no video yet
	}

	/** The course list of the categories 牙体牙髓 and 种植 (tag ids 1 and 2), behind a leading "all" tab, opened at the given tab. */
	private CourceListActivity openCourseCategories(int position) {
		ArrayList<CataItem> categories = new ArrayList<>();
		for (String name : new String[] {"牙体牙髓", "种植"}) {
			CataItem category = new CataItem();
			// The tag ids come from the list size before each add, giving 1 and 2, which match the
			// tag field of the seeded courses.
			category.setTagid(categories.size() + 1);
			category.setSubclassid(-1);
			category.setTagname(name);
			categories.add(category);
		}
		// position picks the tab shown first; tab 0 is the leading "all" tab, so categories sit at
		// 1 and 2.
		Intent intent = new Intent(app, CourceListActivity.class).putExtra("activityType", 0).putExtra("catagorys", categories).putExtra("tittleName", "单课程").putExtra("position", position);
		return open(CourceListActivity.class, intent);
	}

	/**
	 * Each category tab lists only its own courses, while the "all" tab lists every course.
	 */
	@Test
	public void courseCategoriesListTheirCourses() {
		signIn(null);
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"datastatus\":1,\"tag\":1}");
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"种植实操\",\"datastatus\":1,\"tag\":2}");
		CourceListActivity list = openCourseCategories(0);
		ViewPager pager = list.findViewById(R.id.myviewpager);
		assertEquals(3, pager.getAdapter().getCount()); // the leading "all" tab and one tab a category
		pager.setCurrentItem(1);
		settle();
		RecyclerView courses = null;
		for (int page = 0; page < 3; page++) {
			courses = ((CourceCatogryAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
			// On page 0 both courses plus the footer make 3; on pages 1 and 2 one course plus the
			// footer make 2.
			assertEquals(page == 0 ? 3 : 2, courses.getAdapter().getItemCount()); // every course or the category's one, and the footer
		}
		// After the loop, courses holds page 2's list, whose only course is s2 with tag 2, which
		// is the course the click must open.
		courses.measure(0, 0);
		courses.layout(0, 0, 480, 1600);
		((ViewGroup) courses.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("s2", ((Course) nextIntent().getSerializableExtra("key_1")).getIdentity());
	}

	/**
	 * Opening at the third tab puts the indicator under that tab.
	 */
	@Test
	public void tabOpenedFirstHasTheIndicatorUnderIt() {
		signIn(null);
		CourceListActivity list = openCourseCategories(2);
		View tab = ((ViewGroup) list.findViewById(R.id.tcs_list_container)).getChildAt(2);
		View indicator = list.findViewById(R.id.v_config_indicator);
		assertTrue(tab.isShown() && indicator.isShown());
		// the three short tabs are stretched to the screen's width, which moves the third one right
		int padding = (int) list.getResources().getDimension(R.dimen.j2_config_space_normal);
		// For a padding of 10 px, the indicator sits 2 px right of the tab's left edge; integer
		// division drops any remainder.
		assertEquals(tab.getLeft() + padding / 5, (int) indicator.getTranslationX());
	}
}
