/*
 * Draws a fixed column of 27 labels, A to Z and then #, and maps touches back to them, using the
 * same 27 equal bands of the view's height for drawing and for hit-testing. Two indices are kept.
 * selected decides the highlight and is set both by setSelction from the list side and by touches.
 * touched stops repeat callbacks while the finger stays in one band. The letter map, dialog view
 * and listener are each optional.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A-Z index beside a sorted list. Letters in the letter map are drawn dark, the others grey;
 * the selected letter is highlighted. Touching a letter selects it, shows it in the dialog text
 * view and reports it to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<String, String> letterMap = new HashMap<String, String>();
    private OnTouchingLetterChangedListener listener;
    private TextView dialogTextView;
    /**
     * Index into LETTERS of the highlighted label, or -1 when none is highlighted.
     */
    private int selected = -1;
    /**
     * Band under the finger during a touch, -1 otherwise; clearing it on release lets the next
     * touch on the same letter fire again.
     */
    private int touched = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 is in scaled pixels, so the labels follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDialogTextView(TextView dialogTextView) {
        this.dialogTextView = dialogTextView;
    }

    public TextView getDialogTextView() {
        return dialogTextView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The letters that have entries in the list. */
    public void setLetterMap(HashMap<String, String> letterMap) {
        // A null map becomes an empty one, so onDraw's containsKey always has a map to query.
        this.letterMap = letterMap == null ? new HashMap<String, String>() : letterMap;
        invalidate();
    }

    /** Highlights the letter with this character code (the section of a list position). */
    public void setSelction(int section) {
        selected = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            // The section is taken as a character code and upper-cased before matching, e.g. 98
            // ('b') becomes 'B' and selects index 1; a code matching no label leaves selected at
            // -1.
            if (LETTERS[i].charAt(0) == Character.toUpperCase((char) section)) {
                selected = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label owns an equal band, e.g. a height of 540 px gives 20 px per letter.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            if (i == selected) {
                paint.setColor(0xFF1E88E5);
            } else {
                paint.setColor(letterMap.containsKey(LETTERS[i]) ? Color.DKGRAY : Color.LTGRAY);
            }
            // Puts the baseline half the text size below the band's centre; with 20 px bands and
            // 18 px text, label 1 sits at 20 + 19 = 39.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a band, truncating: height 540 and y 45 give 2.25, so index 2 ("C"); a y far
        // outside the view gives an index outside 0..26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Release or cancel hides the dialog but leaves selected alone, so the last letter stays
        // highlighted.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            if (dialogTextView != null) {
                dialogTextView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // Reacts only on entering a new band, which includes the first down, so the listener is
        // called once per letter crossed.
        if (index >= 0 && index < LETTERS.length && index != touched) {
            touched = selected = index;
            if (dialogTextView != null) {
                dialogTextView.setText(LETTERS[index]);
                dialogTextView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true for every event keeps the whole gesture in this view.
        return true;
    }
}
