/*
 * Checks that the graphic-message list shows the clinic's seeded item and that choosing it hands
 * the item back to the caller. The test taps the row to select it, then taps the button with id
 * id_3_btnDelete to confirm. The screen's result must then be RESULT_OK, carrying a GraphicMsgBean
 * under key_1.
 */
package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D13_GraphicMsgListAty;
import com.jalraria.doctor.app.bean.GraphicMsgBean;

import org.junit.Test;

import server.BackendStandIn;

public class GraphicMsgTest extends AppTest {

	/** Graphic messages: the clinic's items are listed, and the chosen one goes back to the chat. */
	@Test
	public void chooseGraphicMessage() {
		signIn();
		BackendStandIn.seed("graphicmsg", "{\"clinicid\":\"c1\",\"title\":\"种植牙须知\"}");
		D13_GraphicMsgListAty screen = open(D13_GraphicMsgListAty.class, null);
		ListView list = (ListView) screen.findViewById(R.id.lvMsgList);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The row view is built from the adapter and clicked directly, so the item is selected
		// without laying out the list.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		click(screen, R.id.id_3_btnDelete);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getSerializableExtra("key_1") instanceof GraphicMsgBean);
	}
}
