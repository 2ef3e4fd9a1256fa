/*
 * An EditText limited to numeric password input of at most six characters, whose text is never
 * drawn because onDraw replaces it with boxes and dots. The text watcher repaints after each edit
 * and notifies the listener. clearPassword goes through setText, so it also triggers
 * onPasswordChanged, with an empty string.
 */
package com.jalraria.doctor.app.view.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password entry drawn as six boxes with a dot for each digit typed. The listener hears
 * every change and, once six digits are in, the complete password.
 */
public class GridPasswordView extends EditText {

    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onPasswordComplete(String password);
    }

    private static final int LENGTH = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at most six characters long, so onDraw draws at most
        // six dots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needed because onDraw reads length() and is not otherwise told that the text
                // changed.
                invalidate();
                if (listener != null) {
                    listener.onPasswordChanged(s.toString());
                    // onPasswordComplete follows onPasswordChanged each time the length is six
                    // after an edit, including a six-digit string set in one step; with no
                    // listener set, nothing is reported.
                    if (s.length() == LENGTH) {
                        listener.onPasswordComplete(s.toString());
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is a sixth of the width; in a 600 px view the boxes are 100 px and dot i is
        // centred at 100*i + 50.
        float cell = getWidth() / (float) LENGTH;
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, linePaint);
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                canvas.drawLine(cell * i, 0, cell * i, getHeight(), linePaint);
            }
            if (i < length()) {
                // Radius is an eighth of the smaller of box width and view height, so dots fit
                // inside short boxes.
                canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, dotPaint);
            }
        }
    }
}
