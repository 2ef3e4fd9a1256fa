/*
 * Shows the app's protocol text on a screen that the user must accept or reject before going on.
 * onCreate reads a raw resource inside an AsyncRequestTask, and the result comes back through
 * responseCallback to onProtocolLoaded. onProtocolLoaded posts the text to the shared main-thread
 * Handler, so showProtocolText styles it and turns the agreement titles into links that open
 * BrowseActivity. Agreeing records that the first run is done and moves to the guide screen, while
 * disagreeing closes all activities. Both choices clear the static handler, and any result that
 * arrives after that is dropped.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.ApplicationProxy;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends BaseActivity {

    /**
     * Request results are routed here so that onProtocolLoaded gets both the request code and the
     * decoded text.
     */
    private ResponseResultInterface responseCallback = (code, result) -> onProtocolLoaded(code, result);

    private TextView protocolText;
    /**
     * Static, so every instance of this screen shares it. onCreate creates it only when it is
     * null, and clearHandler sets it back to null so onProtocolLoaded stops posting once the user
     * has chosen.
     */
    private static Handler mainHandler;

    private void clearHandler() {
        if (mainHandler != null) {
            mainHandler = null;
        }
    }

    /**
     * Expects the non-empty String passed on by onProtocolLoaded. It grays the whole text, then
     * colors each agreement title green and attaches a ClickableSpan that opens the matching page
     * in BrowseActivity.
     */
    private void showProtocolText(Object result) {
        String text = (String) result;
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.textGray));
        // The gray span covers the whole string; the green spans added later sit on top of it
        // within their own ranges.
        ss.setSpan(fcs, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (text.contains("《用户协议》")) {
            // Only the first occurrence of the user agreement title is linked. Each title is six
            // characters including the book-title brackets, so a title starting at index 12 gets
            // spans from 12 up to 18 exclusive.
            int i = text.indexOf("《用户协议》");
            ForegroundColorSpan tFcs = new ForegroundColorSpan(Color.GREEN);
            ss.setSpan(tFcs, i, (i + 6), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ClickableSpan cSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.setClass(activity, BrowseActivity.class);
                    // The three link handlers set the same extras and differ only in the url.
                    intent.putExtra("isShare", false);
                    intent.putExtra("is_return_ensure", false);
                    intent.putExtra("url", "https://help.clinic-app.example/android_policy/");
                    activity.startActivity(intent);

                }
            };

            ss.setSpan(cSpan, i, (i + 6), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        if (text.contains("《隐私协议》")) {
            int i = text.indexOf("《隐私协议》");
            // These are the first and last occurrence of the privacy title. If it appears once, i
            // equals j and only the block after this if links it. If it appears two or more times,
            // the last occurrence gets its own link as well, and any occurrences in between stay
            // plain.
            int j = text.lastIndexOf("《隐私协议》");
            if (i != j) {
                ForegroundColorSpan lFcs = new ForegroundColorSpan(Color.GREEN);
                ss.setSpan(lFcs, j, (j + 6), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan lcSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent();
                        intent.setClass(activity, BrowseActivity.class);
                        intent.putExtra("isShare", false);
                        intent.putExtra("is_return_ensure", false);
                        intent.putExtra("url", "https://help.clinic-app.example/android_privacy/");
                        activity.startActivity(intent);
                    }
                };

                ss.setSpan(lcSpan, j, (j + 6), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The first privacy occurrence is linked whether or not a later one exists.
            ForegroundColorSpan fFcs = new ForegroundColorSpan(Color.GREEN);
            ss.setSpan(fFcs, i, (i + 6), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan fcSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.setClass(activity, BrowseActivity.class);
                    intent.putExtra("isShare", false);
                    intent.putExtra("is_return_ensure", false);
                    intent.putExtra("url", "https://help.clinic-app.example/android_privacy/");
                    activity.startActivity(intent);
                }
            };

            ss.setSpan(fcSpan, i, (i + 6), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        protocolText.setText(ss);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without this
        // line the green titles would not respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An empty string, which readRawResource returns when reading fails, skips display entirely.
     * The handler is copied to a local, so a clearHandler call between the null check and the post
     * cannot cause a NullPointerException. If the handler is already null, the result is
     * discarded.
     */
    private void onProtocolLoaded(int code, final Object result) {
        String text = (String) result;
        if (!TextUtils.isEmpty(text)) {
            Handler handler = mainHandler;
            if (handler != null) {
                // Posting to the main looper keeps the TextView update on the UI thread, whatever
                // thread delivered the result.
                handler.post(() -> showProtocolText(result));
            }
        }
    }

    /**
     * The preference is written before the guide starts, so isFirstInApp already reads false
     * afterwards; finish then removes this screen from the back stack.
     */
    private void onAgreeClick(View ignored) {
        ApplicationProxy.initComomSdk("ProtocolActivity", context);
        SharedPrefUtils.putBoolean(context, "isFirstInApp", false);
        clearHandler();
        startActivity(new Intent(context, F0_GuideActivity.class));
        finish();
    }

    private void onDisagreeClick(View ignored) {
        clearHandler();
        // Declining does not touch isFirstInApp, so nothing here records the choice.
        exitAllActivities();
    }

    /**
     * 资源读取
     */
    public String readRawResource(int id) {
        // Stays as the empty string when an IOException occurs, which onProtocolLoaded treats as
        // nothing to show.
        String text = "";
        Resources r = getResources();
        try {
            /** 获取输入流 **/
            InputStream is = r.openRawResource(id);
            /** 创建相应大小的buffer **/
            DataInputStream dis = new DataInputStream(is);
            // The buffer is sized from available() and filled by readFully, which throws
            // EOFException, an IOException, if the stream ends first.
            byte[] data = new byte[is.available()];
            /** 读取 **/
            dis.readFully(data);
            // The bytes are decoded as GBK, so the raw file must be stored in that encoding for
            // the Chinese titles to match the contains checks.
            text = new String(data, "GBK");
            dis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme(R.style.ProtocolTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t1_protocol_activity);
        protocolText = (TextView) findViewById(R.id.y1_text);
        // An existing static handler is reused rather than replaced.
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }

        findViewById(R.id.save).setOnClickListener(this::onAgreeClick);
        findViewById(R.id.cancel).setOnClickListener(this::onDisagreeClick);

        // Request code 0; what executeRunnableRequestData returns is what responseCallback
        // receives as its result.
        new AsyncRequestTask(context, 0, responseCallback) {
            @Override
            public Object executeRunnableRequestData() {
                // 读取资源
                return readRawResource(R.raw.protocol);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is reported as unhandled without calling super.onKeyDown, so the
            // superclass's handling of this key press is skipped; other keys take the normal path.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
