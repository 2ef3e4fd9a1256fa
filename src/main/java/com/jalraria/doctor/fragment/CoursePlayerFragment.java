package com.jalraria.doctor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J2_SlidePagerAdapter;
import com.jalraria.doctor.app.bean.CollegeVideo;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * PPT player of a type-0 (voice) course in the live room: the course's slides (its "video" list,
 * one image per pptid) in a pager with a page index. Voice messages move the pager through
 * setPptPosition; on an ended course the play prompt asks the room to play the first voice.
 */
public class CoursePlayerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	public interface PlayerCallback {
		void onTitleVisible(boolean visible);

		void onOrientationChanged(Configuration configuration);

		/** A tap on a slide. */
		void onPlaybackEnd();

		void onPlaybackPause();

		void onPlaybackResume();
	}

	private Course course;
	private PlayerCallback playerCallback;
	private ViewPager pager;
	private TextView indexText;
	private TextView playPrompt;
	private J2_SlidePagerAdapter adapter;
	private final ArrayList<String> slideUrls = new ArrayList<>();

	/** The role is not needed by the slides. */
	public void setCourse(Course course, String roleType) {
		this.course = course;
	}

	public void setPlayerCallback(PlayerCallback callback) {
		playerCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(getResources().getColor(R.color.black));
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		pager.addOnPageChangeListener(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indexText = new TextView(context);
		indexText.setTextColor(getResources().getColor(R.color.white));
		root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		playPrompt = new TextView(context);
		playPrompt.setText("播放");
		playPrompt.setTextColor(getResources().getColor(R.color.white));
		playPrompt.setVisibility(View.GONE);
		playPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPrompt.setVisibility(View.GONE);
				EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "playFirstAudio", ""));
			}
		});
		root.addView(playPrompt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		adapter = new J2_SlidePagerAdapter(slideUrls, getChildFragmentManager(), playerCallback);
		pager.setAdapter(adapter);
		loadSlides();
		return root;
	}

	/** Reads the slide URLs of the course again once its info has been loaded. */
	public void onCourseInfoLoaded(boolean success) {
		if (success) {
			loadSlides();
		}
	}

	private void loadSlides() {
		if (course == null || adapter == null) {
			return;
		}
		slideUrls.clear();
		ArrayList<CollegeVideo> videos = course.getVideos();
		if (videos != null) {
			for (CollegeVideo video : videos) {
				slideUrls.add(video.getUrl());
			}
		}
		adapter.setConfig();
		updateIndex();
	}

	private void updateIndex() {
		indexText.setText(slideUrls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + slideUrls.size());
	}

	/** 0-based; a position outside the slides is ignored. */
	public void setPptPosition(int position) {
		if (pager != null && position >= 0 && position < slideUrls.size()) {
			pager.setCurrentItem(position);
		}
	}

	public int getPptPosition() {
		return pager == null ? 0 : pager.getCurrentItem();
	}

	public void setTitleVisible(String tag, boolean visible) {
		Logger.infoTagged(logTag, tag + " titleVisible=" + visible);
		if (indexText != null) {
			indexText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void toggleController() {
		if (indexText != null) {
			setTitleVisible("toggleController", indexText.getVisibility() != View.VISIBLE);
		}
	}

	/** The play prompt of an ended course. */
	public void setVideoGuiPopupVisibility(boolean visible) {
		if (playPrompt != null) {
			playPrompt.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** The live session ended: the slides go back to the first page for the replay. */
	public void onLiveEnd() {
		setPptPosition(0);
	}

	public boolean isFullScreen() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void pausePlayer() {
		if (playerCallback != null) {
			playerCallback.onPlaybackPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playerCallback != null) {
			playerCallback.onPlaybackResume();
		}
	}

	public void release() {
		if (adapter != null) {
			pager.setAdapter(null);
			adapter.clearAdapter();
			adapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (playerCallback != null) {
			playerCallback.onOrientationChanged(newConfig);
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateIndex();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
