/*
 * A tappable tooth chip that toggles a checked flag on each accepted tap, switches between white
 * text on the cancel background and gray text on the normal background, then notifies its
 * TeethStateListener. The internal clickListener is installed at construction, and the
 * setOnClickListener override reinstalls it for any argument, so it cannot be replaced. Taps are
 * ignored when selectable is false or when CommonUtils.isRapidRepeatTwoHundredMs returns true.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

public class TeethItem extends TextView {
    public TeethItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Field initializers have already run here, so clickListener is set; the override ignores
        // the argument anyway.
        setOnClickListener(clickListener);
    }

    public Context context;

    public TeethStateListener callback;

    private boolean checked = false;

    private boolean selectable = true;

    public void setCallback(TeethStateListener callback) {
        this.callback = callback;
    }

    public void setCallbackAndSelectable(TeethStateListener callback, boolean selectable) {
        this.callback = callback;
        this.selectable = selectable;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Applies the same look as a tap but ignores selectable and does not call the callback.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            this.setTextColor(Color.WHITE);
            this.setBackgroundResource(R.drawable.corner_toothcard_cancel);
        } else {
            this.setTextColor(Color.GRAY);
            this.setBackgroundResource(R.drawable.corner_toothcard_normal);
        }
    }

    public void setIsCanSelect(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked before selectable, so a rejected rapid tap changes nothing.
            if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                return;
            }
            if (selectable) {
                checked = !checked;
                if (checked) {
                    setTextColor(Color.WHITE);
                    setBackgroundResource(R.drawable.corner_toothcard_cancel);
                } else {
                    setTextColor(Color.GRAY);
                    setBackgroundResource(R.drawable.corner_toothcard_normal);
                }

                if (callback != null) {
                    callback.onStateChanged();
                }
            }
        }
    };
}
