/*
 * Builds a vertical layout in code from the intent's extras. When KEY_FREE is true, a VideoView
 * plays the URI passed under KEY_LIVE_ID; otherwise a paid-video notice takes its place, and four
 * text rows follow in either case.
 */
package com.jalraria.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalraria.fragment.B0_1_OnlineSchoolPageFragment;

/**
 * 点播视频: plays a recorded course with its title, teacher, play count and introduction. A
 * course that is not free is not played here.
 */
public class B0_1_VODAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A missing KEY_FREE extra counts as false, so the course is treated as paid.
		if (getIntent().getBooleanExtra(B0_1_OnlineSchoolPageFragment.KEY_FREE, false)) {
			VideoView videoView = new VideoView(this);
			videoView.setMediaController(new MediaController(this));
			// String.valueOf turns a missing extra into the text "null" before parsing, so
			// Uri.parse is never given null.
			videoView.setVideoURI(Uri.parse(String.valueOf(getIntent().getStringExtra(B0_1_OnlineSchoolPageFragment.KEY_LIVE_ID))));
			// Height 0 with weight 1 lets the video take all the space the text rows leave.
			layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			videoView.start();
		} else {
			addText(layout, "该视频为收费视频");
		}
		addText(layout, getIntent().getStringExtra(B0_1_OnlineSchoolPageFragment.KEY_TITLE));
		// A missing extra shows as "null" after this label and after the 播放 label, and as empty
		// text in the title and introduction rows.
		addText(layout, "讲师：" + getIntent().getStringExtra(B0_1_OnlineSchoolPageFragment.KEY_TEACHER_NAME));
		addText(layout, "播放：" + getIntent().getStringExtra(B0_1_OnlineSchoolPageFragment.KEY_PLAY_NUM));
		addText(layout, getIntent().getStringExtra(B0_1_OnlineSchoolPageFragment.KEY_INTRODUCTION));
		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		layout.addView(textView);
	}
}
