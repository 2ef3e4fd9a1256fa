/*
 * Shows the license text, read from the raw "protocol" resource and decoded as GBK, in a text view
 * under a fixed title, with back closing the screen and the operator button hidden.
 */
package com.jalraria.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends MyActivity {

    private TextView m_textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_textView = (TextView) findViewById(R.id.textView);
		
		m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		if (m_tvTitle != null)
			m_tvTitle.setText("软件许可协议");
		m_btnOperator.setVisibility(View.GONE);
		
		Resources res = getResources();
		InputStream in = null;
		try {
			in = res.openRawResource(R.raw.protocol);
			DataInputStream dis = new DataInputStream(in);
			// The buffer is sized from available() and filled by readFully, so the whole resource
			// is read at once; any IOException leaves the text view empty.
			byte buffer[] = new byte[in.available()];
			dis.readFully(buffer);
			m_textView.setText(new String(buffer, "GBK"));
			dis.close();
			in.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
