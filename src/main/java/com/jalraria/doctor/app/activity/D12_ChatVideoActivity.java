/*
 * Hosts a video directory fragment and a video list fragment. When "key_1" is true it runs in
 * select mode and returns one chosen video. EventBus drives the screen: a ChatVideo event enables
 * the Send button, and a Boolean event shows or hides the progress view. Send reads the selection
 * from the list fragment and returns it under "key_1" with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.ChatVideoListFragment;
import com.jalraria.doctor.fragment.VideoDirectoryFragment;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.utils.CommonUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 聊天视频
 */
public class D12_ChatVideoActivity extends BaseActivity implements
		View.OnClickListener {
	// 进度提示
	private View progressView;

	// 对话视频面板
	private ChatVideoListFragment videoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g8_activity_video);

		//是否选择模式
		boolean moretel = getIntent().getBooleanExtra("key_1", false);
		progressView = findViewById(R.id.iv_bg);
		VideoDirectoryFragment dir = new VideoDirectoryFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.ll_video_directory, dir);
		transaction.commit();

		videoFragment = new ChatVideoListFragment();
		videoFragment.setSelectMode(moretel);

		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		transaction.replace(R.id.ll_video_list, videoFragment);
		transaction.commit();

		initTitleBar();
		// Calls the ChatVideo handler directly, which enables the right button. In select mode the
		// branch below then disables it again, so the button waits for a real selection event.
		onEventMainThread(new ChatVideo());
		if (moretel) {
			titleBar.titleView.setText("选择视频");
			titleBar.showRightButton();
			titleBar.rightButton.setText("发送");
			titleBar.rightButton.setOnClickListener(this);
			titleBar.rightButton.setEnabled(false);
		} else {
			titleBar.titleView.setText("医患沟通视频");
		}
		// Registration comes after the title bar is ready because both handlers touch views; it is
		// undone in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(ChatVideo video) {
		if (null == video) {
			return;
		}
		titleBar.rightButton.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// A second tap within 200 ms is ignored, so Send cannot finish the activity twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.base_title_bar_rightTxt:
			submitSelectedVideo();
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(Boolean isShow) {
		if (isShow) {
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	private void submitSelectedVideo() {
		// The video is taken from the list fragment at tap time. A null selection shows a toast
		// and keeps the screen open.
		ChatVideo video = videoFragment.getSelectedVideo();
		if (null == video) {
			ToastUtils.show(context, "还没有选择视频", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_1", video);
		setResult(RESULT_OK, intent);
		finish();
	}

}
