/*
 * Walks the live-income screens for a signed-in anchor, using records seeded through
 * BackendStandIn and SMS codes read back from it. seedIncome stores the account, income and bound
 * WeChat account, with the cash password kept as its MD5 hex. enterCashPassword fills the
 * six-digit dialog that a screen raises before a withdrawal or an account change. Screens that
 * return results are joined by hand: the test opens the started intent itself and feeds RESULT_OK
 * back with receiveResult.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J11_LiveIncomeActivity;
import com.jalraria.doctor.app.activity.J12_BillListActivity;
import com.jalraria.doctor.app.activity.J13_WithdrawCashActivity;
import com.jalraria.doctor.app.activity.J14_SetCashPwdActivity;
import com.jalraria.doctor.app.activity.J15_WithdrawalFinishActivity;
import com.jalraria.doctor.app.activity.J16_AccountsActivity;
import com.jalraria.doctor.app.activity.J17_WithdrawVerifyActivity;
import com.jalraria.doctor.app.bean.CollegeBillGroup;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.wxapi.WXUser;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendStandIn;

/** Live income: the bill list by month, binding the withdrawal account with a cash password, the SMS check of a large withdrawal, the accounts page. */
public class IncomeTest extends AppTest {

	/** Types the six digits into the cash password dialog that is showing. */
	private static void enterCashPassword(String password) {
		// The dialog's content frame holds one layout whose child at index 1 is the password
		// field; all six digits are set at once, and settle() lets the resulting request and toast
		// finish.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(1)).setText(password);
		settle();
	}

	/**
	 * The amount on the WeChat account is the total already withdrawn, which a new withdrawal is
	 * added to when deciding whether the SMS check is needed.
	 */
	private void seedIncome(String userid, double withdrawn) {
		BackendStandIn.seed("account", "{\"userid\":\"" + userid + "\",\"withdrawalpw\":\"" + CommonUtils.md5Hex("123456") + "\"}");
		BackendStandIn.seed("anchorincome", "{\"userid\":\"" + userid + "\",\"incomefee\":80,\"surplusfee\":\"6000\",\"earnings\":10,\"withdrawalpw\":\"" + CommonUtils.md5Hex("123456") + "\"}");
		BackendStandIn.seed("wechataccount", "{\"userid\":\"" + userid + "\",\"openid\":\"o1\",\"wxnickname\":\"王医生微信\",\"amount\":" + withdrawn + "}");
	}

	@Test
	public void billListGroupsIncomeByMonth() {
		String userid = String.valueOf(signIn().get("userid"));
		BackendStandIn.seed("collegebill", "{\"userid\":\"" + userid + "\",\"title\":\"根管治疗\",\"buytime\":\"2026-11-03 10:00:00\",\"earnings\":30}");
		BackendStandIn.seed("collegebill", "{\"userid\":\"" + userid + "\",\"title\":\"种植实操\",\"buytime\":\"2026-11-20 09:00:00\",\"earnings\":50}");
		BackendStandIn.seed("collegebill", "{\"userid\":\"" + userid + "\",\"title\":\"牙周治疗\",\"buytime\":\"2026-10-08 09:00:00\",\"earnings\":20}");
		J11_LiveIncomeActivity income = open(J11_LiveIncomeActivity.class, null);
		click(income, R.id.j11_bill_layout);
		Activity bills = next();
		assertTrue(bills instanceof J12_BillListActivity);
		ExpandableListView months = bills.findViewById(R.id.bill_list);
		ExpandableListAdapter adapter = months.getExpandableListAdapter();
		// Three bills in two months give two groups; group 1 holds the two later bills, so its
		// money is 30 + 50 = 80.
		assertEquals(2, adapter.getGroupCount());
		CollegeBillGroup november = (CollegeBillGroup) adapter.getGroup(1);
		assertEquals("2026年11月", november.getName());
		assertEquals(80, november.getMoney(), 0.001);
		months.performItemClick(null, 1, 0); // the month's bills are loaded on opening it
		settle();
		assertEquals(2, months.getExpandableListAdapter().getChildrenCount(1));
		ListView expenses = bills.findViewById(R.id.student_expense_bill_id_listview);
		// The expense list counts all three bills once its footer is subtracted.
		assertEquals(3, expenses.getAdapter().getCount() - expenses.getFooterViewsCount());
	}

	@Test
	public void bindWechatAccountWithCashPassword() {
		signIn(null);
		WXUser wxUser = new WXUser();
		wxUser.setOpenId("o1");
		// key_1 carries the amount 100.0 and key_2 the WeChat user whose openid o1 the bind must
		// store.
		J14_SetCashPwdActivity bind = open(J14_SetCashPwdActivity.class, new Intent(app, J14_SetCashPwdActivity.class).putExtra("key_1", 100.0).putExtra("key_2", wxUser));
		click(bind, R.id.zhsj_21_btn_SetSMSCode_to_30);
		// Read after the send click, so it is the code that request issued.
		String code = BackendStandIn.smsCode(MOBILE);
		type(bind, R.id.zhsj_21_et_SMSCode_to_30, "000000");
		type(bind, R.id.zhsj_21_tv_inputPwd1_to_30, "123456");
		type(bind, R.id.zhsj_21_tv_inputPwd2_to_30, "654321");
		click(bind, R.id.zhsj_21_btn_SetCashPwd_to_30);
		assertEquals("2次输入的密码不一致", toast());
		// Mismatched passwords are rejected before any request, so nothing is bound yet.
		assertTrue(BackendStandIn.records("wechataccount").isEmpty());
		type(bind, R.id.zhsj_21_tv_inputPwd2_to_30, "123456");
		click(bind, R.id.zhsj_21_btn_SetCashPwd_to_30); // a mistyped code: the bind fails
		assertTrue(ShadowToast.showedToast("绑定微信失败"));
		assertTrue(bind.findViewById(R.id.zhsj_21_btn_SetCashPwd_to_30).isEnabled()); // the user can submit again
		type(bind, R.id.zhsj_21_et_SMSCode_to_30, code);
		// With the right code the record stores openid o1 and the MD5 hex of the password rather
		// than the digits, and the withdraw screen opens next.
		click(bind, R.id.zhsj_21_btn_SetCashPwd_to_30);
		Map<String, Object> account = BackendStandIn.records("wechataccount").get(0);
		assertEquals("o1", account.get("openid"));
		assertEquals(CommonUtils.md5Hex("123456"), account.get("withdrawalpw"));
		assertTrue(next() instanceof J13_WithdrawCashActivity);
	}

	@Test
	public void largeWithdrawalIsVerifiedBySms() {
		seedIncome(String.valueOf(signIn().get("userid")), 4990);
		J11_LiveIncomeActivity income = open(J11_LiveIncomeActivity.class, null);
		click(income, R.id.j11_tv_withdraw_cash);
		Activity withdraw = next();
		type(withdraw, R.id.j13_et_amount, "50"); // 4990 withdrawn before: over 5000 needs the SMS check
		click(withdraw, R.id.j13_btn_submit);
		// The submit starts the verification screen for a result; the test opens that intent
		// itself, since the result must later reach the withdraw screen by hand.
		Intent verifyIntent = nextIntent();
		J17_WithdrawVerifyActivity verify = open(J17_WithdrawVerifyActivity.class, verifyIntent);
		click(verify, R.id.send_code_bt);
		type(verify, R.id.code_input, "000000");
		click(verify, R.id.confirm_bt);
		assertEquals("提交验证码失败", toast());
		type(verify, R.id.code_input, BackendStandIn.smsCode(MOBILE));
		click(verify, R.id.confirm_bt);
		assertTrue(verify.isFinishing());
		// Passing the SMS check only finishes the verify screen; no withdrawal exists until the
		// cash password is entered back on the withdraw screen.
		assertTrue(BackendStandIn.records("withdrawal").isEmpty());
		Shadows.shadowOf(withdraw).receiveResult(verifyIntent, Activity.RESULT_OK, null);
		enterCashPassword("123456");
		assertEquals(50, ((Number) BackendStandIn.records("withdrawal").get(0).get("withdrawalfee")).doubleValue(), 0.001);
		assertTrue(next() instanceof J15_WithdrawalFinishActivity);
	}

	@Test
	public void accountsChangeNeedsCashPassword() {
		seedIncome(String.valueOf(signIn().get("userid")), 0);
		J11_LiveIncomeActivity income = open(J11_LiveIncomeActivity.class, null);
		click(income, R.id.j11_account_list_layout);
		Activity accounts = next();
		assertTrue(accounts instanceof J16_AccountsActivity);
		assertEquals("王医生微信", text(accounts, R.id.zhsj_21_tv_wxName_to_30));
		click(accounts, R.id.btn_change_account);
		enterCashPassword("111111");
		assertEquals("提现密码错误", toast());
		// A wrong password shows its toast and closes the dialog instead of leaving it open for
		// another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
