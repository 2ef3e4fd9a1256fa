package com.jalraria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One message category page of the send-SMS screen (全部, 医嘱, 回访, 保健): shows the category
 * and the number the message goes to.
 */
public class C3_MsgModeFragment extends Fragment {

	public static C3_MsgModeFragment newInstance(String title, String number) {
		C3_MsgModeFragment fragment = new C3_MsgModeFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("number", number);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText(getArguments().getString("title") + "：发送至 " + getArguments().getString("number"));
		return textView;
	}
}
