/*
 * Builds a two-cell table row: the constructor inflates the item box layout, reads the
 * ItemBoxStyle attributes from XML, and puts the label texts and colors into a left label TextView
 * and a centered right TextView before adding the content to this frame. All three constructors
 * chain to the three-argument one, which creates the inflater before initViews uses it. After
 * construction, the public setters change the right colors and either label's text, and each does
 * nothing when its text view was not found.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

public class TableBoxView extends FrameLayout {

    private LayoutInflater inflater;

    private View leftDivider;
    private TextView leftTextView, rightTextView;
    private View bottomDivider, topDivider;

    private boolean hasLeftDivider,
            leftTextBold, rightTextBold;

    private String leftLabel = "", rightLabel = "";

    private Drawable iconDrawable;

    private int leftTextColor, rightTextColor;

    public TableBoxView(@NonNull Context context) {
        this(context, null);
    }

    public TableBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Runs after the inflater is assigned, since initViews inflates with it.
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as parent but attachToRoot false gives the content layout params
        // from this frame without adding it; addView at the end attaches it once it is configured.
        View contentView = inflater.inflate(R.layout.item_my_prescription_item_box, this, false);
        TypedArray ta = null;
        try {
            // Bold flags default to true and the divider flag to false. Left color defaults to gray1
            // and right color to font_c_1.
            ta = context.obtainStyledAttributes(attrs, R.styleable.ItemBoxStyle);

            hasLeftDivider = ta.getBoolean(R.styleable.ItemBoxStyle_left_divider, false);
            leftTextBold = ta.getBoolean(R.styleable.ItemBoxStyle_left_text_bold, true);
            rightTextBold = ta.getBoolean(R.styleable.ItemBoxStyle_right_text_bold, true);
            // getString returns null when the attribute is absent, which replaces the empty
            // default; setText then shows no text.
            leftLabel = ta.getString(R.styleable.ItemBoxStyle_left_label);
            rightLabel = ta.getString(R.styleable.ItemBoxStyle_right_label);

            iconDrawable = ta.getDrawable(R.styleable.ItemBoxStyle_right_icon);

            leftTextColor = ta.getColor(R.styleable.ItemBoxStyle_left_text_color, getResources().getColor(R.color.gray1));
            rightTextColor = ta.getColor(R.styleable.ItemBoxStyle_right_text_color, getResources().getColor(R.color.font_c_1));

        } catch (Exception ex) {
            // Keep whatever values were read before the failure.
        } finally {
            // ta stays null if obtainStyledAttributes itself threw, so only an array that was
            // obtained is recycled.
            if (ta != null) {
                ta.recycle();
            }
        }

        // Lookups run on contentView because it is not attached to this frame until addView.
        topDivider = contentView.findViewById(R.id.divide_head);
        leftDivider = contentView.findViewById(R.id.divide_right);
        bottomDivider = contentView.findViewById(R.id.divide_below);
        rightTextView = (TextView) contentView.findViewById(R.id.editTxt);
        leftTextView = (TextView) contentView.findViewById(R.id.label);

        leftTextView.setText(leftLabel);
        rightTextView.setText(rightLabel);


        leftTextView.setTextColor(leftTextColor);
        rightTextView.setTextColor(rightTextColor);
        // Forces centered gravity on the right text whatever the layout declares.
        rightTextView.setGravity(Gravity.CENTER);

        addView(contentView);
    }
    /**
     * Both arguments are color resource ids resolved at call time: the first colors the right
     * text, the second fills the right text view's background.
     */
    public void setRightColors(@ColorRes int rightColor,@ColorRes int leftColor){
        if (rightTextView != null) {
            rightTextView.setTextColor(getResources().getColor(rightColor));
            rightTextView.setBackgroundColor(getResources().getColor(leftColor));
        }
    }

    public void setLeftText(String text) {
        if (leftTextView != null) {
            leftTextView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }
}
