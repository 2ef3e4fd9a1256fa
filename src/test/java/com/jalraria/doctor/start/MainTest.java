package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.ClinicFragment;
import com.jalraria.doctor.fragment.HomeFragment;
import com.jalraria.doctor.fragment.MainPagerFragment;
import com.jalraria.doctor.fragment.MessageTabsFragment;
import com.jalraria.doctor.fragment.MineFragment;

import org.junit.Test;

/** The main screen's tabs, each showing its fragment. */
public class MainTest extends AppTest {

	@Test
	public void tabsShowTheirFragments() {
		FragmentActivity main = (FragmentActivity) login();
		int[] tabs = {R.id.tab_consult, R.id.tab_chat, R.id.tab_mine, R.id.tab_patient, R.id.clinic_tab_btn};
		Class<?>[] shown = {ClinicFragment.class, MessageTabsFragment.class, MainPagerFragment.class, MineFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(shown[i], visible(main).getClass());
		}
	}

	static Fragment visible(FragmentActivity screen) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getId() == R.id.fragment_container) {
				return f;
			}
		}
		return null;
	}
}
