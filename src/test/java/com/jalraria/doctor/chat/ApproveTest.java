package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D9_ApproveAcitivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendStandIn;

public class ApproveTest extends AppTest {

	/** The approvals screen as the workbench opens it, with one waiting request of the clinic listed. */
	private ListView openWaiting() {
		signIn();
		BackendStandIn.seed("approve", "{\"oaapplyid\":\"a1\",\"clinicid\":\"c1\",\"approvetype\":\"0\",\"approvestatus\":100,"
				+ "\"applystatus\":0,\"applytype\":1,\"details\":[{\"k1\":\"事由\",\"k2\":\"采购\"}]}");
		D9_ApproveAcitivity screen = open(D9_ApproveAcitivity.class, new Intent(app, D9_ApproveAcitivity.class).putExtra("clinicid", "c1"));
		ListView list = (ListView) screen.findViewById(R.id.d91_aprove_list_view);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		return list;
	}

	/** Approvals: approving the waiting request (after the confirm dialog) stores status 1. */
	@Test
	public void approveWaitingRequest() {
		ListView list = openWaiting();
		list.getAdapter().getView(0, null, list).findViewById(R.id.LL_agree).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		settle();
		assertEquals("1", String.valueOf(BackendStandIn.records("approve").get(0).get("approvestatus")));
	}

	/** Refusing asks for the reason and stores status 2 with it. */
	@Test
	public void rejectWithReason() {
		ListView list = openWaiting();
		list.getAdapter().getView(0, null, list).findViewById(R.id.LL_refuse).performClick();
		Fragment page = ((D9_ApproveAcitivity) list.getContext()).getSupportFragmentManager().getFragments().get(0);
		page.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("text", "库存充足"));
		settle();
		Map<String, Object> stored = BackendStandIn.records("approve").get(0);
		assertEquals("2", String.valueOf(stored.get("approvestatus")));
		assertEquals("库存充足", stored.get("remark"));
	}

	/** The request's detail, opened from its row: approving there stores status 1 and hands it back to the list. */
	@Test
	public void approveFromDetail() {
		ListView list = openWaiting();
		list.getAdapter().getView(0, null, list).findViewById(R.id.RL_listitem).performClick();
		Activity detail = next();
		click(detail, R.id.id_5_layApprove);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		settle();
		assertEquals("1", String.valueOf(BackendStandIn.records("approve").get(0).get("approvestatus")));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}
}
