/*
 * Shows the registration agreement text read from a raw resource, and sends http or https VIEW
 * links started from this page to the in-app BrowseActivity instead of an outside app. onCreate
 * sets up the title bar in initView before loadProtocolText fills the content view. The
 * startActivity override rewrites matching intents just before passing them to the base class.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 展示协议文本
 */
public class F3_ProtocolActivity extends BaseActivity {

    private TextView mTextContent;
    private TextView mTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.f3_activity_protocol);
        initView();
        loadProtocolText();

    }

    /**
     * 从资源文件中读文本内容
     */
    private void loadProtocolText() {
        Resources r = getResources();
        InputStream inputStream;
        try {
            inputStream = r.openRawResource(R.raw.register_protocol);
            DataInputStream in = new DataInputStream(inputStream);
            // The buffer is sized from available(), and readFully then reads exactly that many
            // bytes or throws EOFException.
            byte[] bytes = new byte[inputStream.available()];
            in.readFully(bytes);
            // The bytes are decoded as GBK, so the raw file must be stored in that encoding or the
            // text will be garbled.
            String fileContent = new String(bytes, "GBK");
            mTextContent.setText(fileContent);
            in.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTextContent = (TextView) findViewById(R.id.txt_content);
        mTextTitle = (TextView) findViewById(R.id.txt_title);

        mTextTitle.setText(getString(R.string.protocol));
        TextView txtRightButtonName = (TextView) findViewById(R.id.txt_right_button_name);
        txtRightButtonName.setText(getString(R.string.text_return));
        // INVISIBLE hides the help button but keeps its space in the title bar.
        findViewById(R.id.btn_help).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void on_btn_back(View view){
        finish();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Only ACTION_VIEW intents whose data has an http or https scheme are redirected.
        // Everything else goes to the base implementation unchanged.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                StringBuffer url = new StringBuffer();
                if (!TextUtils.isEmpty(uri.getScheme())) {
                    url.append(uri.getScheme()).append("://");
                }
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    url.append(uri.getAuthority());
                }
                if (!TextUtils.isEmpty(uri.getPath())) {
                    url.append(uri.getPath());
                }
                if (!TextUtils.isEmpty(uri.getQuery())) {
                    url.append("?").append(uri.getQuery());
                }
                // setClass makes the intent explicit for BrowseActivity while it keeps its action
                // and data. The rebuilt URL and a fixed Chinese title go in as extras.
                intent.setClass(context, BrowseActivity.class);
                intent.putExtra("url", url.toString());
                intent.putExtra("title", "隐私协议");
                // Options are discarded for redirected links, so any transition options from the
                // caller are not applied.
                options = null;
            }
        }
        super.startActivity(intent, options);
    }
}
