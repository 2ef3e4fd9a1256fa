package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.J11_LiveIncomeActivity;
import com.jalraria.doctor.app.activity.J13_WithdrawCashActivity;
import com.jalraria.doctor.app.activity.J15_WithdrawalFinishActivity;
import com.jalraria.doctor.app.activity.J20_AddCouponActivity;
import com.jalraria.doctor.app.activity.J21_InputCouponActivity;
import com.jalraria.doctor.app.activity.J1_CourseVideoPlayerActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.activity.J7_MyAttentionActivity;
import com.jalraria.doctor.app.activity.J5_CourseListActivity;
import com.jalraria.doctor.app.activity.PurchaseVideoActivity;
import com.jalraria.doctor.app.activity.WexinOrderActivity;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.MiniCourseBean;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** The college: courses, teachers, the video player, buying a course or a video, live income and withdrawal, coupons. */
public class CollegeTest extends SessionTest {

	@Test
	public void courseListOpensDetail() {
		signIn(null);
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"datastatus\":1}");
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"已删除\",\"datastatus\":0}");
		J5_CourseListActivity list = open(J5_CourseListActivity.class, null);
		RecyclerView recycler = list.findViewById(R.id.recyclerView);
		recycler.measure(0, 0);
		recycler.layout(0, 0, 480, 1600);
		assertEquals(2, recycler.getAdapter().getItemCount()); // the live course and the footer
		((ViewGroup) recycler.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = nextIntent();
		assertEquals(J4_CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
		open(J4_CourseDetailActivity.class, intent);
	}

	@Test
	public void videoPlayerPostsComment() {
		signIn(null);
		BackendStandIn.seed("minicourse", "{\"classid\":\"m1\",\"classtitle\":\"刷牙的方法\",\"url\":\"http://127.0.0.1:" + port + "/m1.mp4\"}");
		MiniCourseBean video = new MiniCourseBean();
		video.setClassid("m1");
		video.setClasstitle("刷牙的方法");
		J1_CourseVideoPlayerActivity player = open(J1_CourseVideoPlayerActivity.class, new Intent(app, J1_CourseVideoPlayerActivity.class).putExtra("key_1", video));
		type(player, R.id.ll_compose, "讲得清楚");
		click(player, R.id.btn_send);
		Map<String, Object> comment = BackendStandIn.records("comment").get(0);
		assertEquals("m1", comment.get("classid"));
		assertEquals("讲得清楚", comment.get("commentinfo"));
		assertEquals(player.getString(R.string.message_send_success), toast());
		assertEquals("", text(player, R.id.ll_compose));
	}

	@Test
	public void followTeacherAndListAttention() {
		signIn(null);
		BackendStandIn.seed("anchor", "{\"clinicid\":\"c1\",\"anchorid\":\"a1\",\"doctorname\":\"李教授\",\"picture\":\"\"}");
		J6_TeacherActivity teacher = open(J6_TeacherActivity.class, new Intent(app, J6_TeacherActivity.class).putExtra("key_3", "a1"));
		click(teacher, R.id.btn_follow);
		assertEquals("a1", BackendStandIn.records("follow").get(0).get("anchorid"));
		click(teacher, R.id.btn_follow);
		assertTrue(BackendStandIn.records("follow").isEmpty());
		J7_MyAttentionActivity attention = open(J7_MyAttentionActivity.class, null);
		ListView teachers = attention.findViewById(R.id.value_listview);
		assertEquals(2, teachers.getCount()); // the teacher and the footer
		assertEquals("共关注1位医生", text(attention, R.id.value_tvdesc));
	}

	@Test
	public void videoPurchaseOpensUnpaidPayPage() {
		signIn(null);
		BackendStandIn.seed("commodity", "{\"commodityidentity\":\"v1\",\"clinicid\":\"c1\",\"commoditytype\":\"2\",\"commodityname\":\"科普视频\",\"curprice\":30}");
		PurchaseVideoActivity purchase = open(PurchaseVideoActivity.class, null);
		click(purchase, R.id.btn_payment);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_enter).performClick();
		Intent pay = nextIntent();
		assertEquals(BrowseActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("\"Commodityidentity\":\"v1\""));
	}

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
		click(order, R.id.relativeLayout3);
		assertEquals("所在城市不能为空", toast());
		assertTrue(BackendStandIn.records("order").isEmpty());
		((android.widget.TextView) order.findViewById(R.id.cityTextView)).setText("北京市");
		click(order, R.id.relativeLayout3);
		assertEquals(1, BackendStandIn.records("order").size());
		assertEquals(order.getString(R.string.not_install_wechat), toast());
	}

	@Test
	public void withdrawIncomeWithCashPassword() {
		String userid = signIn(null);
		BackendStandIn.seed("anchorincome", "{\"userid\":\"" + userid + "\",\"incomefee\":80,\"surplusfee\":\"200\",\"earnings\":10,\"withdrawalpw\":\"x\"}");
		BackendStandIn.seed("wechataccount", "{\"userid\":\"" + userid + "\",\"openid\":\"o1\",\"wxnickname\":\"王医生\",\"amount\":0}");
		J11_LiveIncomeActivity income = open(J11_LiveIncomeActivity.class, null);
		assertEquals("200.00", text(income, R.id.j11_tv_total_income));
		click(income, R.id.j11_tv_withdraw_cash);
		Activity withdraw = next();
		assertTrue(withdraw instanceof J13_WithdrawCashActivity);
		type(withdraw, R.id.j13_et_amount, "300");
		click(withdraw, R.id.j13_btn_submit);
		assertTrue(toast().startsWith("提现金额不能大于"));
		type(withdraw, R.id.j13_et_amount, "50");
		click(withdraw, R.id.j13_btn_submit);
		ViewGroup passwordLayout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) passwordLayout.getChildAt(1)).setText("123456");
		settle();
		List<Map<String, Object>> paid = BackendStandIn.records("withdrawal");
		assertEquals(1, paid.size());
		assertEquals(CommonUtils.md5Hex("123456"), paid.get(0).get("withdrawalpw"));
		assertTrue(next() instanceof J15_WithdrawalFinishActivity);
	}

	@Test
	public void addCouponThenRedeemIt() throws InterruptedException {
		signIn(null);
		J20_AddCouponActivity add = open(J20_AddCouponActivity.class, new Intent(app, J20_AddCouponActivity.class).putExtra("key_1", "s1"));
		type(add, R.id.et_gettimes, "5");
		type(add, R.id.et_discount, "101");
		assertFalse(add.findViewById(R.id.btn_create).isEnabled());
		type(add, R.id.et_discount, "80");
		click(add, R.id.btn_create);
		assertEquals("优惠码生成成功", toast());
		assertTrue(add.isFinishing());
		Map<String, Object> coupon = BackendStandIn.records("coupon").get(0);
		assertEquals("s1", coupon.get("classid"));
		assertEquals("80", String.valueOf(coupon.get("discount")));

		Course course = new Course();
		course.setIdentity("s1");
		J21_InputCouponActivity input = open(J21_InputCouponActivity.class, new Intent(app, J21_InputCouponActivity.class).putExtra("key_1", course));
		click(input, R.id.base_title_bar_rightTxt);
		assertEquals("请输入兑换码后再验证", toast());
		Thread.sleep(1100); // the screen drops taps within a second
		type(input, R.id.et_code, "000000");
		click(input, R.id.base_title_bar_rightTxt);
		assertFalse(input.isFinishing());
		Thread.sleep(1100);
		type(input, R.id.et_code, String.valueOf(coupon.get("codevalue")));
		click(input, R.id.base_title_bar_rightTxt);
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(input).getResultCode());
	}
}
