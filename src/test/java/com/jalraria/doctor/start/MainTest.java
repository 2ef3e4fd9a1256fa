/*
 * Robolectric tests of the main screen after login. They check which fragment each tab shows in
 * fragment_container, that the search opened from the tab_mine page splits its results into three
 * lists, and that tapping an avatar with a picture opens the picture viewer. visible() finds the
 * fragment currently shown in the container, and the tests reach each page's views through it.
 */
package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.HomeSearchActivity;
import com.jalraria.doctor.fragment.ClinicFragment;
import com.jalraria.doctor.fragment.HomeFragment;
import com.jalraria.doctor.fragment.MainPagerFragment;
import com.jalraria.doctor.fragment.MessageTabsFragment;
import com.jalraria.doctor.fragment.MineFragment;
import com.jalraria.doctor.fragment.SearchResultFragment;

import org.junit.Test;

import server.BackendStandIn;

/** The main screen's tabs, each showing its fragment; the college tab's search. */
public class MainTest extends AppTest {

	@Test
	public void tabsShowTheirFragments() {
		FragmentActivity main = (FragmentActivity) login();
		// Both arrays run in step: tab i must show shown[i]. For example, tab_mine shows
		// MainPagerFragment and tab_patient shows MineFragment.
		int[] tabs = {R.id.tab_consult, R.id.tab_chat, R.id.tab_mine, R.id.tab_patient, R.id.clinic_tab_btn};
		Class<?>[] shown = {ClinicFragment.class, MessageTabsFragment.class, MainPagerFragment.class, MineFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(shown[i], visible(main).getClass());
		}
	}

	@Test
	public void collegeSearchFindsCoursesAndAnchors() {
		FragmentActivity main = (FragmentActivity) login();
		// For the search "根管", s1, the series x1 and the anchor a1 match; s2 does not, so each
		// result list should hold one row.
		BackendStandIn.seed("course", "{\"signleid\":\"s1\",\"clinicid\":\"c1\",\"title\":\"根管治疗入门\",\"datastatus\":1}");
		BackendStandIn.seed("course", "{\"seriesid\":\"x1\",\"clinicid\":\"c1\",\"title\":\"根管治疗系列\",\"datastatus\":1}");
		BackendStandIn.seed("course", "{\"signleid\":\"s2\",\"clinicid\":\"c1\",\"title\":\"种植\",\"datastatus\":1}");
		BackendStandIn.seed("anchor", "{\"clinicid\":\"c1\",\"anchorid\":\"a1\",\"doctorname\":\"根管李教授\",\"picture\":\"\"}");
		click(main, R.id.tab_mine);
		visible(main).getView().findViewById(R.id.search_icon).performClick();
		Activity search = next();
		assertTrue(search instanceof HomeSearchActivity);
		EditText input = search.findViewById(R.id.search_input);
		// Searching with an empty box only toasts search_hint.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(search.getString(R.string.search_hint), toast());
		settle();
		input.setText("根管");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		// single courses, series, anchors: one each
		int shown = 0;
		for (Fragment f : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchResultFragment) {
				assertEquals(1, ((ListView) f.getView().findViewById(R.id.search_result_lv)).getAdapter().getCount());
				shown++;
			}
		}
		// Three result fragments were found, each with one row.
		assertEquals(3, shown);
	}

	/**
	 * Returns the first visible fragment placed in fragment_container, or null if there is none;
	 * callers use the result without checking for null.
	 */
	static Fragment visible(FragmentActivity screen) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getId() == R.id.fragment_container) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void mineAvatarWithAPictureOpensIt() {
		java.util.Map<String, Object> account = seedAccount(MOBILE, PASSWORD);
		// A second account record with the same userid carries the picture URL.
		BackendStandIn.seed("account", "{\"userid\":\"" + account.get("userid") + "\",\"picture\":\"http://img.test/me.jpg\"}");
		loginWith(openLogin(), MOBILE, PASSWORD);
		// Waits until the login has started a screen before taking it as the main screen.
		await(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
		FragmentActivity main = (FragmentActivity) next();
		click(main, R.id.tab_patient);
		// Empties the started-screen queue so only screens started by the avatar tap remain.
		org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
		visible(main).getView().findViewById(R.id.iv_avatar).performClick();
		settle();
		android.content.Intent viewer = null, started;
		// Drains every screen started by the tap and keeps the last one with an explicit
		// component, skipping intents without a component.
		while ((started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null)
			if (started.getComponent() != null) viewer = started;
		org.junit.Assert.assertNotNull("the picture viewer was not opened", viewer);
		assertEquals(com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the seeded picture's URL in the "url" extra.
		assertEquals("http://img.test/me.jpg", viewer.getStringExtra("url"));
	}
}
