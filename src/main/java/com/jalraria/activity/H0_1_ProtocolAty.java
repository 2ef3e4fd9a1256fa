/*
 * Shows the software licence agreement text. initView binds the title bar and text view, then
 * initData reads the raw protocol resource as GBK text into that view. onResume sets the title and
 * hides the right button; the click and response callbacks do nothing.
 */
package com.jalraria.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议
 */
public class H0_1_ProtocolAty extends BaseActivity implements View.OnClickListener,BusinessResponse {
	
	private TextView top_title;    
	private Button top_btn_right;    
	private TextView m_textView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h0_1_protocol);
		// initView must run first because initData writes into m_textView.
		initView();
		initData();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);
		m_textView = (TextView) findViewById(R.id.textView);
	}
	private void initData() {
		Resources res = getResources();
	    try
	    {
	        InputStream in=res.openRawResource(R.raw.protocol);
	        DataInputStream dis=new DataInputStream(in);
	        // The buffer is sized by in.available() and filled with readFully, so the resource is
	        // read in one pass and then decoded as GBK.
	        byte[] buffer=new byte[in.available()];
	        dis.readFully(buffer);
	        m_textView.setText(new String(buffer,"GBK"));
	        dis.close();
	        in.close();
	    }
	    catch (IOException e)
	    {
	        // On a read error the stack trace is printed and the text view stays empty.
	        e.printStackTrace();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();

		top_title.setText("软件许可协议");
		top_btn_right.setVisibility(View.GONE);

		updateData();
	}
	
	private void updateData() {
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
	}

	public void on_btn_back(View view) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
