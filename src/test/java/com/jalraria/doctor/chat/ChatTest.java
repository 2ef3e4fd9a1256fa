package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D11_ChattingAty;
import com.jalraria.doctor.app.activity.J2_LiveRoomActivity;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.fragment.ChatListFragment;

import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.bean.Course;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.BackendStandIn;

public class ChatTest extends AppTest {

	/** Chat with a colleague, as the doctor info screen opens it: a typed text, a picture and a voice message go to the server. */
	@Test
	public void sendTextPictureAndVoiceToColleague() throws Exception {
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

		// a voice message: press-to-talk held for seconds; the host's recorder records nothing, so the test writes the sound file
		View talk = screen.findViewById(2131297117);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		settle();
		Field voiceFile = D11_ChattingAty.class.getDeclaredField("voiceFilePath");
		voiceFile.setAccessible(true);
		Files.write(Paths.get((String) voiceFile.get(screen)), "#!AMR\n".getBytes());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
		sent = BackendStandIn.records("chatmessage");
		assertEquals("voice", sent.get(2).get("msgtype"));
		assertTrue(Integer.parseInt(String.valueOf(sent.get(2).get("voicelength"))) > 1);

		// opened again, the list reloads: the typed reply is still drawn as the user's own (view type 0)
		ListView messages = (ListView) open(D11_ChattingAty.class, screen.getIntent()).findViewById(2131299052);
		assertEquals("明天上午会诊", ((ChatMessageItem) messages.getAdapter().getItem(0)).getContent());
		assertEquals(0, messages.getAdapter().getItemViewType(0));
	}

	/**
	 * The messages tab lists the colleague's conversation; opening it shows their message, fetched by the chat's sync, drawn
	 * as incoming; the user's reply is drawn as their own, and the tab's next pull still lists the conversation.
	 */
	@Test
	public void messagesTabOpensColleagueChat() {
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\"}");
		// as the colleague's send (10218) stores it
		BackendStandIn.seed("chatmessage", "{\"clinicid\":\"c1\",\"openid\":\"" + other.get("userid") + "\",\"fromopenid\":\"" + other.get("userid")
				+ "\",\"msgid\":\"m1\",\"msgtype\":\"text\",\"msgcode\":1,\"msgsource\":1,\"openidtype\":2,\"content\":\"会诊资料已发\",\"datastatus\":\"1\","
				+ "\"updatetime\":\"2026-01-05 09:00:00\"}");
		Activity main = login();
		click(main, R.id.tab_chat);
		Fragment tabs = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(1);
		ListView chats = (ListView) tabs.getView().findViewById(R.id.list);
		View row = chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats);
		assertEquals("张医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.performClick();
		Activity chat = next();
		ListView messages = (ListView) chat.findViewById(2131299052);
		int last = messages.getAdapter().getCount() - 1;
		assertEquals("会诊资料已发", ((ChatMessageItem) messages.getAdapter().getItem(last)).getContent());
		assertEquals("the colleague's message is incoming", 1, messages.getAdapter().getItemViewType(last));
		type(chat, 2131297661, "收到");
		click(chat, 2131297105);
		assertEquals("the reply is the user's own", 0, messages.getAdapter().getItemViewType(last + 1));

		((ChatListFragment) tabs.getChildFragmentManager().getFragments().get(0)).onRefresh();
		settle();
		assertEquals("the conversation stays on the tab", 1, ((HeaderViewListAdapter) chats.getAdapter()).getWrappedAdapter().getCount());
	}

	/** The live room's chat history, as its history button opens it: the room's messages are listed, and one typed there is sent. */
	@Test
	public void liveRoomHistory() throws Exception {
		signIn();
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"type\":0,\"status\":1,\"anchorid\":\"a1\"}");
		Course course = new Course();
		course.setIdentity("s1");
		J2_LiveRoomActivity live = open(J2_LiveRoomActivity.class, new Intent(app, J2_LiveRoomActivity.class).putExtra("key_1", course).putExtra("key_2", "0"));
		type(live, R.id.et_barrage_reply_content, "讲得清楚");
		click(live, R.id.btn_send);
		click(live, 2131298627);
		Dialog history = ShadowDialog.getLatestDialog();
		ListView chats = (ListView) history.findViewById(R.id.lv_history_chats);
		assertEquals(1, chats.getAdapter().getCount());
		Thread.sleep(600); // the send buttons drop taps within half a second
		history.findViewById(R.id.bt_send_text).performClick();
		assertEquals("请输入内容", toast());
		((EditText) history.findViewById(R.id.et_input)).setText("根管预备用几号锉？");
		Thread.sleep(250);
		history.findViewById(R.id.bt_send_text).performClick();
		settle();
		assertEquals(2, BackendStandIn.records("collegemessage").size());
		assertTrue(String.valueOf(BackendStandIn.records("collegemessage").get(1)).contains("根管预备用几号锉？"));
		assertEquals(2, chats.getAdapter().getCount());
	}

	/** A colleague's conversation holding an approval notice and an ordinary message opens with both listed. */
	@Test
	public void chatWithApprovalNoticeListsBoth() {
		Map<String, Object> me = signIn();
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\"}");
		String from = "\"clinicid\":\"" + me.get("userid") + "\",\"openid\":\"" + other.get("userid") + "\",\"fromopenid\":\"" + other.get("userid")
				+ "\",\"msgsource\":1,\"openidtype\":2,\"datastatus\":\"1\",";
		BackendStandIn.seed("chatmessage", "{" + from + "\"msgid\":\"m1\",\"msgtype\":\"text\",\"msgcode\":1,\"content\":\"会诊资料已发\",\"updatetime\":\"2026-01-05 09:00:00\"}");
		BackendStandIn.seed("chatmessage", "{" + from + "\"msgid\":\"m2\",\"msgcode\":18,\"updatetime\":\"2026-01-05 09:01:00\",\"content\":"
				+ "\"{\\\"oaapplyid\\\":\\\"a1\\\",\\\"type\\\":1,\\\"details\\\":[{\\\"k1\\\":\\\"事由\\\",\\\"k2\\\":\\\"采购\\\"},"
				+ "{\\\"k1\\\":\\\"数量\\\",\\\"k2\\\":\\\"2\\\"},{\\\"k1\\\":\\\"金额\\\",\\\"k2\\\":\\\"100\\\"}]}\"}");
		ListView messages = openChat(me, other);
		assertEquals(2, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());
	}

	/** A colleague's voice message whose file the server no longer has (404): playing it keeps no local path, so the next tap fetches it again. */
	@Test
	public void voiceNotDownloadedKeepsNoLocalPath() {
		Map<String, Object> me = signIn();
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\"}");
		String url = "http://127.0.0.1:" + port + "/files/gone.amr";
		BackendStandIn.seed("chatmessage", "{\"clinicid\":\"" + me.get("userid") + "\",\"openid\":\"" + other.get("userid") + "\",\"fromopenid\":\"" + other.get("userid")
				+ "\",\"msgsource\":1,\"openidtype\":2,\"datastatus\":\"1\",\"msgid\":\"m1\",\"msgtype\":\"voice\",\"msgcode\":3,\"voicelength\":\"3\",\"voiceurl\":\"" + url
				+ "\",\"updatetime\":\"2026-01-05 09:00:00\"}");
		// the host's player knows no sound, so the test gives the URL's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ListView messages = openChat(me, other);
		int last = messages.getAdapter().getCount() - 1;
		messages.getAdapter().getView(last, null, messages).findViewById(R.id.imgbtn_voice).performClick();
		settle();
		ChatMessageItem voice = (ChatMessageItem) messages.getAdapter().getItem(last);
		assertEquals("m1", voice.getMsgid());
		assertEquals(null, voice.getLocalfilepath());
	}

	/** Opens the signed-in doctor's conversation with the colleague and returns its message list. */
	private ListView openChat(Map<String, Object> me, Map<String, Object> other) {
		ChatItem chat = new ChatItem();
		chat.setClinicid(String.valueOf(me.get("userid")));
		chat.setOpenid(String.valueOf(other.get("userid")));
		chat.setToken(String.valueOf(other.get("userid")));
		chat.setOpenidtype(2);
		chat.setCustomername("张医生");
		chat.setCanim("1");
		chat.setMsgsource(1);
		return (ListView) open(D11_ChattingAty.class, new Intent(app, D11_ChattingAty.class).putExtra("chat", chat)
				.putExtra("iscustomer", false)).findViewById(2131299052);
	}
}
