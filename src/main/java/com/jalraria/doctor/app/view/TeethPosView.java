/*
 * A four-quadrant tooth position display: the constructor inflates item_teeth_select into this
 * LinearLayout and keeps the four quadrant TextViews as public fields. Each setTeeth method writes
 * one quadrant's text, while setTextColor and setTextSize apply one value to all four.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

public class TeethPosView extends LinearLayout {


    public TextView leftTopText;
    public TextView leftBottomText;
    public TextView rightTopText;
    public TextView rightBottomText;

    public TeethPosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout to this view, so the lookups below search
        // the inflated children.
        inflater.inflate(R.layout.item_teeth_select, this);

        leftTopText = ((TextView) this.findViewById(R.id.tv_teeth_left_top));
        rightTopText = ((TextView) this.findViewById(R.id.tv_teeth_right_top));
        leftBottomText = ((TextView) this.findViewById(R.id.tv_teeth_left_bottom));
        rightBottomText = ((TextView) this.findViewById(R.id.tv_teeth_right_bottom));
    }

    /**
     * The setters do not check for null, so the layout must contain all four ids.
     */
    public void setTeethLB(String text) {
        leftBottomText.setText(text);
    }

    public void setTeethLT(String text) {
        leftTopText.setText(text);
    }

    public void setTeethRB(String text) {
        rightBottomText.setText(text);
    }

    public void setTeethRT(String text) {
        rightTopText.setText(text);
    }

    public void setTextColor(int color){
        leftTopText.setTextColor(color);
        rightTopText.setTextColor(color);
        leftBottomText.setTextColor(color);
        rightBottomText.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, so the size follows the user's
     * font scale.
     */
    public void setTextSize(int size){
        leftTopText.setTextSize(size);
        rightTopText.setTextSize(size);
        leftBottomText.setTextSize(size);
        rightBottomText.setTextSize(size);
    }
}
