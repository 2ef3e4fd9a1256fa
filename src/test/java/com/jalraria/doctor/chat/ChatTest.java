package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalraria.doctor.app.activity.D11_ChattingAty;
import com.jalraria.doctor.app.sql.ChatItem;

import com.jalraria.doctor.app.bean.C2_ImageItem;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.BackendStandIn;

public class ChatTest extends SignedInTest {

	/** Chat with a colleague, as the doctor info screen opens it: a typed text and a picture go to the server. */
	@Test
	public void sendTextAndPictureToColleague() throws Exception {
		Map<String, Object> me = signIn();
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\"}");
		ChatItem chat = new ChatItem();
		chat.setClinicid(String.valueOf(me.get("userid")));
		chat.setOpenid(String.valueOf(other.get("userid")));
		chat.setToken(String.valueOf(other.get("userid")));
		chat.setOpenidtype(2);
		chat.setCustomername("张医生");
		chat.setCanim("1");
		chat.setMsgsource(1);
		D11_ChattingAty screen = open(D11_ChattingAty.class,
				new Intent(app, D11_ChattingAty.class).putExtra("chat", chat).putExtra("iscustomer", false));
		((EditText) screen.findViewById(2131297661)).setText("明天上午会诊");
		click(screen, 2131297105);
		List<Map<String, Object>> sent = BackendStandIn.records("chatmessage");
		assertEquals(1, sent.size());
		assertEquals("明天上午会诊", sent.get(0).get("content"));
		assertTrue(((EditText) screen.findViewById(2131297661)).getText().toString().isEmpty());
		click(screen, 2131297105);
		assertEquals("an empty box sends nothing", 1, BackendStandIn.records("chatmessage").size());

		// a picture from the album goes up with its message
		File photo = new File(app.getCacheDir(), "x.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(screen).callOnActivityResult(6, 18, new Intent().putExtra("image_list",
				new ArrayList<>(List.of(new C2_ImageItem(photo.getPath())))));
		settle();
		sent = BackendStandIn.records("chatmessage");
		assertEquals(2, sent.size());
		assertEquals("image", sent.get(1).get("msgtype"));
		assertTrue("the picture is uploaded", String.valueOf(sent.get(1).get("url")).contains("/files/"));
	}
}
