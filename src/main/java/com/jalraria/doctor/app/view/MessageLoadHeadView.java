/*
 * Header view that inflates a loading row with a progress bar and text and adds it full width. The
 * one-argument constructor passes null attributes so the view can be created in code.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.doctor.R;

public class MessageLoadHeadView extends LinearLayout {

    private View headView;
    private ProgressBar progressBar;
    private TextView loadingText;

    
    public MessageLoadHeadView(Context context) {
        this(context,null);
    }
    
    public MessageLoadHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null root, the layout's own root params are dropped and replaced by MATCH_PARENT
        // by WRAP_CONTENT in addView.
        headView = LayoutInflater.from(context).inflate(R.layout.message_load_head_item, null);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress_load_bar);
        loadingText = (TextView) headView.findViewById(R.id.text_loading);
        addView(headView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
