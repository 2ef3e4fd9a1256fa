package com.jalraria.doctor.app.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * The title bar that an activity's layout includes (the base_title_bar views): back, title and the
 * right-hand actions (a text button and an icon), which stay hidden until set or shown. The
 * names are the forms the activities use: rightButton, rightText, rightTextView and rightView are
 * the one text button, and titleView, titleText and title the one title.
 */
public class TitleBar {
	public View titleLayout;
	public ImageView backButton;
	public TextView titleView, titleText, title;
	public Button rightButton;
	public TextView rightText, rightTextView, rightView;
	public ImageView rightIcon;

	public TitleBar(final Activity activity) {
		titleLayout = activity.findViewById(R.id.base_title_bar);
		backButton = (ImageView) activity.findViewById(R.id.base_title_bar_back);
		titleView = titleText = title = (TextView) activity.findViewById(R.id.base_title_bar_title);
		rightButton = (Button) activity.findViewById(R.id.base_title_bar_rightTxt);
		rightText = rightTextView = rightView = rightButton;
		rightIcon = (ImageView) activity.findViewById(R.id.base_title_bar_rightIcon);
		backButton.setOnClickListener(v -> activity.onBackPressed());
		rightButton.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setVisible(boolean visible) {
		titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBackVisible(boolean visible) {
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setActionVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void showBackButton() {
		setBackVisible(true);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/** Shows the bar and its back button again. */
	public void resetTitleBar() {
		setVisible(true);
		setBackVisible(true);
	}

	public void showRightButton() {
		rightButton.setVisibility(View.VISIBLE);
	}

	public void initRightButton() {
		showRightButton();
	}

	public void setup() {
		showRightButton();
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		setRightText(text, listener);
	}

	/** A string resource becomes the button's text, any other resource the right icon. */
	public void setRightButton(int res, View.OnClickListener listener) {
		if ("string".equals(rightButton.getResources().getResourceTypeName(res))) {
			setRightButton(rightButton.getResources().getString(res), listener);
		} else {
			setRightIcon(res, listener);
		}
	}

	public void showRightText() {
		showRightButton();
	}

	public void showRightView() {
		showRightText();
	}

	public void refresh() {
		showRightText();
	}

	public void setRightText(String text, View.OnClickListener listener) {
		showRightButton();
		rightText.setText(text);
		rightText.setOnClickListener(listener);
	}

	public void setRightAction(String text, View.OnClickListener listener) {
		setRightText(text, listener);
	}

	/** The right text as a subscribe switch: the given text, else 订阅 or 已订阅. */
	public void setSubscribeState(String text, boolean subscribed, View.OnClickListener listener) {
		setRightText(text != null ? text : subscribed ? "已订阅" : "订阅", listener);
		rightText.setSelected(subscribed);
	}

	public void setRightDrawable(Drawable drawable, boolean left, View.OnClickListener listener) {
		setRightText("", listener);
		rightText.setCompoundDrawablesWithIntrinsicBounds(left ? drawable : null, null, left ? null : drawable, null);
	}

	public void showRightIcon() {
		rightIcon.setVisibility(View.VISIBLE);
	}

	public void setRightIcon(int res, View.OnClickListener listener) {
		showRightIcon();
		rightIcon.setImageResource(res);
		rightIcon.setOnClickListener(listener);
	}

	public void setRightImage(int res, View.OnClickListener listener) {
		setRightIcon(res, listener);
	}

	public View getRightView() {
		return rightIcon;
	}
}
