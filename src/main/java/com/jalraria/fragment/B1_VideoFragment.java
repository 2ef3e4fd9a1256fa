/*
 * Inflates a fixed video layout with no data or listeners, and only reports page start and end to
 * the analytics agent on resume and pause.
 */
package com.jalraria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频Fragment
 */
public class B1_VideoFragment extends Fragment {

	/**
	 * The same name is passed to both analytics calls so start and end pair up.
	 */
	private final String namePage = "B1_VideoFragment";

	public B1_VideoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.b1_fragment_video, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}
}
