/*
 * Shows a small icon-and-text tag stacked vertically on a transparent background. The constructor
 * reads the icon, text colour, text and text size from the recTag styled attributes into fields.
 * It then inflates the tag layout into itself, and bindViews applies those fields to the inflated
 * image and text views.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 某列表item上应用到的tag
 **/
public class RecTagView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    /**
     * When tag_icon is absent this falls back to the transparent colour resource, so it is
     * normally non-zero and bindViews still sets an image.
     */
    private int     iconResId;
    private int     textColor;
    private String  text    = "";
    private float   textSize;

    public RecTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        Resources resources = context.getResources();
        setBackgroundColor(resources.getColor(R.color.transparent));

        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.recTag);
            iconResId = array.getResourceId(R.styleable.recTag_tag_icon, R.color.transparent);
            textColor = array.getColor(R.styleable.recTag_tag_color, resources.getColor(R.color.tag_text_bg_gray));
            text = array.getString(R.styleable.recTag_tag_text);
            // getDimension returns pixels already scaled for density. bindViews therefore applies
            // it with COMPLEX_UNIT_PX, because an sp unit would scale it a second time.
            textSize = array.getDimension(R.styleable.recTag_tag_size, resources.getDimension(R.dimen.font_size_16));
        }finally {
            array.recycle();
        }
        // With attachToRoot true the layout's views are added under this LinearLayout, and the
        // call returns this view. bindViews can then look up the children from it.
        View v = LayoutInflater.from(context).inflate(R.layout.rec_tag_view, this, true);
        // This must run after the attributes are read, because bindViews only copies the fields
        // that were filled in above.
        bindViews(v);
    }

    private void bindViews(View v) {
        iconView = v.findViewById(R.id.ivTag);
        textView = v.findViewById(R.id.tvTag);
        if(iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // getString gives null when tag_text is absent. isEmpty treats null and "" alike, so the
        // layout's own text is kept in both cases.
        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
