/*
 * Collects one text value and returns it to the launching activity. It reads the label, the
 * initial value and an input type from the intent extras into a label and a multi-line field built
 * in createContentView. Both the back button and the hidden confirm button finish with RESULT_OK
 * and the text under the key "value". The three key listeners limit typed characters to letters
 * and digits, to digits, or to digits and a dot; nothing in this class attaches them.
 */
package com.quaretor.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyInputActivity extends MyActivity {
	public static final String FILTER_TEXT = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String FILTER_INT = "0123456789";
	public static final String FILTER_FLOAT = "0123456789.";
	public static final NumberKeyListener s_TextKeyListener = new NumberKeyListener() {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_TEXT;
		}

		@Override
		protected char[] getAcceptedChars() {
			// FILTER_TEXT already includes the digits, so appending FILTER_INT adds no new
			// characters.
			String str = FILTER_TEXT + FILTER_INT;
			return str.toCharArray();
		}
	};

	public static final NumberKeyListener s_IntKeyListener = new NumberKeyListener() {
		@Override
		public int getInputType() {
			// Reports the phone input class so the soft keyboard offers a numeric pad, while
			// getAcceptedChars decides which keys are kept.
			return InputType.TYPE_CLASS_PHONE;
		}

		@Override
		protected char[] getAcceptedChars() {
			return FILTER_INT.toCharArray();
		}
	};

	public static final NumberKeyListener s_FloatKeyListener = new NumberKeyListener() {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE;
		}

		@Override
		protected char[] getAcceptedChars() {
			return FILTER_FLOAT.toCharArray();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, since it creates m_textViewName and m_editTextValue, which the lines
		// below use.
		createContentView();
		// Back also returns RESULT_OK, so leaving this way commits the edited text.
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("value", m_editTextValue.getText().toString());
				intent.putExtras(bundle);
				MyInputActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		if (m_tvTitle != null) {
			m_tvTitle.setText("输入");
		}
		m_btnOperator.setText(" 确认  ");
		// Hidden, so in this code the back button is the visible way to return a value.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("value", m_editTextValue.getText().toString());
				intent.putExtras(bundle);
				MyInputActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Requires the launching intent to carry extras; a null bundle would throw on the next
		// line.
		Bundle bundle = getIntent().getExtras();
		m_textViewName.setText(bundle.getString("name"));
		m_editTextValue.setText(bundle.getString("value"));
		m_type = bundle.getInt("type", InputType.TYPE_CLASS_TEXT);
		// The requested type is combined with the multi-line flag, and TYPE_CLASS_TEXT is the
		// default when no type is passed.
		m_editTextValue.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | m_type);
	}

	private int m_type;
	private TextView m_textViewName;
	private EditText m_editTextValue;

	@Override
	protected void createContentView() {
		super.createContentView();
		LinearLayout llView = new LinearLayout(this);
		llView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llView.setOrientation(LinearLayout.VERTICAL);
		m_llContent.addView(llView);
		m_textViewName = new TextView(this);
		m_textViewName.setText("名称:");
		LinearLayout.LayoutParams lpTVName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTVName.setMargins(8, 8, 8, 8);
		m_textViewName.setLayoutParams(lpTVName);
		llView.addView(m_textViewName);
		m_editTextValue = new EditText(this);
		m_editTextValue.setSingleLine(false);
		// Caps the field at 96 px tall, so longer text scrolls inside it rather than growing the
		// layout.
		m_editTextValue.setMaxHeight(96);
		m_editTextValue.setMaxLines(1024);
		LinearLayout.LayoutParams lpETValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lpETValue.setMargins(8, 0, 8, 0);
		m_editTextValue.setLayoutParams(lpETValue);
		llView.addView(m_editTextValue);
	}

}
