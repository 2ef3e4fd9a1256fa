/*
 * Exercises the live-course screens of the college against records seeded through BackendStandIn.
 * The live-room tests open a room for a seeded course and reach its inner views by type with find,
 * since the slide pager and video view are built inside the player container. showSurface then
 * plays the part of the system creating the video surface so the player can open, prepare and
 * start. The other tests check which courses, fans and blacklisted users the lists show and what
 * tapping or removing a row does. The last test feeds the chat adapter a comment whose type it
 * does not know.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J10_MyLiveCourseActivity;
import com.jalraria.doctor.app.activity.J2_LiveRoomActivity;
import com.jalraria.doctor.app.activity.J3_BlacklistActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J9_MyFansActivity;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.livePlayer.IjkVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import server.BackendStandIn;

/** Live courses: the live room with its slides, barrage and video, the anchor's own live courses and fans, the blacklist. */
public class LiveTest extends AppTest {

	/** The first view of the type in the tree. */
	private static View find(View view, Class<?> type) {
		// Depth-first and pre-order: the view itself is tested before its children, so the first
		// match in tree order wins, and null comes back when nothing in the subtree matches.
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the screen does once the video view's surface is shown: the player opens, prepares and plays. */
	static void showSurface(IjkVideoView video) {
		// Child 0 of the IjkVideoView is taken to be its SurfaceView; Robolectric's holder does
		// not report surface creation by itself, so each registered callback is called by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) video.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		settle();
	}

	@Test
	public void liveRoomShowsSlidesAndSendsBarrage() throws InterruptedException {
		signIn(null);
		// Both slides point at one file on the local test server at port; only the number of pages
		// is checked.
		String slide = "\"url\":\"http://127.0.0.1:" + port + "/files/none.png\"";
		// The slides are seeded in reverse display order, and the room makes one pager page per
		// entry, so the pager below counts 2.
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"type\":0,\"status\":1,\"anchorid\":\"a1\","
				+ "\"video\":[{\"pptid\":\"p2\"," + slide + ",\"displayorder\":2},{\"pptid\":\"p1\"," + slide + ",\"displayorder\":1}]}");
		Course course = new Course();
		course.setIdentity("s1");
		J2_LiveRoomActivity live = open(J2_LiveRoomActivity.class, new Intent(app, J2_LiveRoomActivity.class).putExtra("key_1", course).putExtra("key_2", "0"));
		assertEquals(2, ((ViewPager) find(live.findViewById(R.id.player_container), ViewPager.class)).getAdapter().getCount());
		// An empty barrage is refused with a toast before any request is sent.
		click(live, R.id.btn_send);
		assertEquals("请输入内容", toast());
		Thread.sleep(600); // the send button drops taps within half a second
		type(live, R.id.et_barrage_reply_content, "讲得清楚");
		click(live, R.id.btn_send);
		// The stored message targets the course id s1, and the room's message list gains exactly
		// one row.
		Map<String, Object> message = BackendStandIn.records("collegemessage").get(0);
		assertEquals("s1", message.get("targetid"));
		assertTrue(String.valueOf(message).contains("讲得清楚"));
		assertEquals(1, ((ListView) live.findViewById(R.id.lv_l_service)).getAdapter().getCount());
	}

	@Test
	public void liveVideoPlaysAfterMobileDataWarning() {
		signIn(null);
		String url = "http://127.0.0.1:" + port + "/files/live.flv";
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"种植直播\",\"type\":2,\"status\":1,\"anchorid\":\"a1\","
				+ "\"video\":[{\"pptid\":\"v1\",\"url\":\"" + url + "\",\"displayorder\":1}]}");
		// Registers a 60000 ms duration with no preparation delay for this URL, so
		// ShadowMediaPlayer has media info when the player sets that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Course course = new Course();
		course.setIdentity("s2");
		course.setType(2);
		// Built through an ActivityController rather than open, so the test keeps the controller
		// and can pause, stop and destroy the room at the end.
		ActivityController<J2_LiveRoomActivity> room = Robolectric.buildActivity(J2_LiveRoomActivity.class,
				new Intent(app, J2_LiveRoomActivity.class).putExtra("key_1", course).putExtra("key_2", "0")).setup();
		settle();
		J2_LiveRoomActivity live = room.get();
		click(live, R.id.j2_frag_iv_play);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick(); // the warning off Wi-Fi
		settle();
		// Until the surface exists the room shows its loading message in the failure text view.
		assertEquals("加载中，请等待...", text(live, R.id.tv_load_failed));
		IjkVideoView video = (IjkVideoView) find(live.findViewById(R.id.player_container), IjkVideoView.class);
		showSurface(video);
		assertTrue(video.isPlaying());
		room.pause().stop().destroy(); // ends the player's progress thread
	}

	@Test
	public void myLiveCoursesAndFans() {
		String userid = String.valueOf(signIn().get("userid"));
		// Of the two seeded courses only this one has the signed-in user as anchor, so the list
		// shows one course plus the footer.
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗\",\"datastatus\":1,\"anchorid\":\"" + userid + "\"}");
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"别人的课\",\"datastatus\":1,\"anchorid\":\"a9\"}");
		J10_MyLiveCourseActivity mine = open(J10_MyLiveCourseActivity.class, null);
		ListView list = mine.findViewById(R.id.list_journal_concentration);
		assertEquals(2, list.getCount()); // the own course and the footer
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		Intent detail = nextIntent();
		assertEquals(J4_CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s1", ((Course) detail.getSerializableExtra("key_1")).getIdentity());

		// seed hands back the stored record with the userid the backend gave it, which links the
		// follow record below to this fan.
		Map<String, Object> fan = BackendStandIn.seed("account", "{\"mobile\":\"13800000002\",\"name\":\"李医生\"}");
		BackendStandIn.seed("follow", "{\"anchorid\":\"" + userid + "\",\"userid\":\"" + fan.get("userid") + "\"}");
		BackendStandIn.seed("follow", "{\"anchorid\":\"a9\",\"userid\":\"" + userid + "\"}"); // whom the user follows
		J9_MyFansActivity fans = open(J9_MyFansActivity.class, null);
		// The follow where the user is the follower is not counted, so the total is 1.
		assertEquals("共有1位粉丝关注了您", text(fans, R.id.followCount_textview));
		assertEquals(2, ((ListView) fans.findViewById(R.id.listView)).getCount()); // the fan and the footer
	}

	@Test
	public void blacklistReleasesUser() {
		signIn(null);
		BackendStandIn.seed("forbidden", "{\"uid\":\"f1\",\"clinicid\":\"c1\",\"classid\":\"s1\",\"forbiduserid\":\"u2\",\"forbidusername\":\"李四\",\"updatetime\":\"2026-11-03 10:00:00\",\"datastatus\":1}");
		Intent intent = new Intent(app, J3_BlacklistActivity.class).putExtra("title", "黑名单").putExtra("customername", "解除黑名单").putExtra("key_1", 1);
		J3_BlacklistActivity blacklist = open(J3_BlacklistActivity.class, intent);
		ListView list = blacklist.findViewById(R.id.ll_blacklist_listview);
		// Laying out creates the row views, so getChildAt(0) can reach the remove button.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		assertEquals(2, list.getCount()); // the user and the footer
		list.getChildAt(0).findViewById(R.id.tv_remove_from_blacklist).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		settle();
		assertEquals("解除黑名单成功", toast());
		assertTrue(BackendStandIn.records("forbidden").isEmpty());
		// After the release only the footer is left.
		assertEquals(1, list.getCount());
	}

	/** A comment of a type this version has no view for shows as the unsupported-type row, not a crash. */
	@Test
	public void commentOfUnknownTypeShowsAsUnsupported() {
		// The objectname is one the adapter has no message view for; getView must still return a
		// row, the UnknownMsgView.
		com.jalraria.doctor.app.bean.CollegeMessage comment = new com.jalraria.doctor.app.bean.CollegeMessage();
		comment.setObjectname("EC:NewMsg");
		java.util.List<com.jalraria.doctor.app.bean.CollegeMessage> comments = new java.util.ArrayList<>();
		comments.add(comment);
		ListView list = new ListView(app);
		View row = new com.jalraria.doctor.im.controller.ChatListAdapter(app, comments, "0").getView(0, null, list);
		assertTrue(row instanceof com.jalraria.doctor.im.message.UnknownMsgView);
	}
}
