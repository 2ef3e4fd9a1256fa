/*
 * Shows a chart of 32 teeth, split into four quadrants of eight, plus three jaw labels (upper,
 * lower, all) that the user can tap to select whole jaws at once. onCreateView inflates the
 * layout, looks up every view, applies the teeth and the selectable flag passed in the fragment
 * arguments, and only then attaches the shared state listener and the label click handlers. Three
 * boolean flags mirror whether each label is shown as checked. Changes flow both ways: tapping a
 * label sets the teeth of that jaw, and each tooth change goes through stateListener, which
 * recomputes the labels from the teeth.
 */
package com.jalraria.doctor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.view.TeethItem;
import com.jalraria.doctor.app.view.TeethStateListener;

/**
 * Acts as its own click listener, but only for the three jaw labels; the tooth views report their
 * changes through stateListener instead.
 */
public class TeethChartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These flags record whether each label is currently drawn as checked; the toggle methods flip
     * them, while stateListener and readArguments rebuild them from the teeth, so they can differ
     * from the teeth between those updates.
     */
    public boolean upperSelected = false;
    public boolean allSelected = false;
    public boolean lowerSelected = false;

    /**
     * Labels for the top jaw, both jaws and bottom jaw, found in bindViews by the ids
     * tooth_top_jawLayout, tooth_all_jawLayout and tooth_bottom_jawLayout.
     */
    public TextView upperLabel;
    public TextView allLabel;
    public TextView lowerLabel;

    /**
     * One view per tooth position 1 to 8 in each quadrant; "lower" fields come from the layout's
     * bottom ids and "upper" fields from its top ids, and all 32 stay null until bindViews runs.
     */
    public TeethItem lowerLeft1;
    public TeethItem lowerLeft2;
    public TeethItem lowerLeft3;
    public TeethItem lowerLeft4;
    public TeethItem lowerLeft5;
    public TeethItem lowerLeft6;
    public TeethItem lowerLeft7;
    public TeethItem lowerLeft8;

    public TeethItem upperLeft1;
    public TeethItem upperLeft2;
    public TeethItem upperLeft3;
    public TeethItem upperLeft4;
    public TeethItem upperLeft5;
    public TeethItem upperLeft6;
    public TeethItem upperLeft7;
    public TeethItem upperLeft8;

    public TeethItem upperRight1;
    public TeethItem upperRight2;
    public TeethItem upperRight3;
    public TeethItem upperRight4;
    public TeethItem upperRight5;
    public TeethItem upperRight6;
    public TeethItem upperRight7;
    public TeethItem upperRight8;

    public TeethItem lowerRight1;
    public TeethItem lowerRight2;
    public TeethItem lowerRight3;
    public TeethItem lowerRight4;
    public TeethItem lowerRight5;
    public TeethItem lowerRight6;
    public TeethItem lowerRight7;
    public TeethItem lowerRight8;

    /**
     * Root of the inflated layout; bindViews looks up every view through it, so it must be set
     * before bindViews is called.
     */
    private View rootView;
    /**
     * Defaults to true and is replaced by the "select" argument in readArguments;
     * bindTeethListeners reads it, so its value must be final before that call.
     */
    private boolean selectable = true;

    // Keeps the jaw labels in sync whenever a single tooth changes its checked state.
    public TeethStateListener stateListener = new TeethStateListener() {

        // Recomputes all three labels from the actual tooth states, so a label turns checked as
        // soon as the last tooth of its jaw is checked and gray again when any tooth of that jaw
        // is cleared.
        @Override
        public void onStateChanged() {
            // The lower result is kept in a local so the "all" check further down can reuse it
            // without walking all sixteen teeth again.
            boolean isLowerJawSelected = isLowerJawSelected();
            if (isLowerJawSelected) {
                lowerSelected = true;
                lowerLabel.setTextColor(Color.WHITE);
                lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
            } else {
                lowerSelected = false;
                lowerLabel.setTextColor(Color.GRAY);
                lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
            }

            boolean isUpperJawSelected = isUpperJawSelected();
            if (isUpperJawSelected) {
                upperSelected = true;
                upperLabel.setTextColor(Color.WHITE);
                upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
            } else {
                upperSelected = false;
                upperLabel.setTextColor(Color.GRAY);
                upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
            }

            // "All" is derived only from the two jaw results and never read from allSelected, so
            // it can never stay checked while either jaw is incomplete.
            if (isLowerJawSelected && isUpperJawSelected) {
                allSelected = true;
                allLabel.setTextColor(Color.WHITE);
                allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
            } else {
                allSelected = false;
                allLabel.setTextColor(Color.GRAY);
                allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
            }
        }

    };

    /**
     * Gives every one of the 32 teeth the same stateListener and the same selectable value; it
     * runs last in onCreateView, after readArguments has set selectable and marked the initial
     * teeth.
     */
    private void bindTeethListeners() {
        lowerLeft1.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft2.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft3.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft4.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft5.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft6.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft7.setCallbackAndSelectable(stateListener, selectable);
        lowerLeft8.setCallbackAndSelectable(stateListener, selectable);

        upperLeft1.setCallbackAndSelectable(stateListener, selectable);
        upperLeft2.setCallbackAndSelectable(stateListener, selectable);
        upperLeft3.setCallbackAndSelectable(stateListener, selectable);
        upperLeft4.setCallbackAndSelectable(stateListener, selectable);
        upperLeft5.setCallbackAndSelectable(stateListener, selectable);
        upperLeft6.setCallbackAndSelectable(stateListener, selectable);
        upperLeft7.setCallbackAndSelectable(stateListener, selectable);
        upperLeft8.setCallbackAndSelectable(stateListener, selectable);

        lowerRight1.setCallbackAndSelectable(stateListener, selectable);
        lowerRight2.setCallbackAndSelectable(stateListener, selectable);
        lowerRight3.setCallbackAndSelectable(stateListener, selectable);
        lowerRight4.setCallbackAndSelectable(stateListener, selectable);
        lowerRight5.setCallbackAndSelectable(stateListener, selectable);
        lowerRight6.setCallbackAndSelectable(stateListener, selectable);
        lowerRight7.setCallbackAndSelectable(stateListener, selectable);
        lowerRight8.setCallbackAndSelectable(stateListener, selectable);

        upperRight1.setCallbackAndSelectable(stateListener, selectable);
        upperRight2.setCallbackAndSelectable(stateListener, selectable);
        upperRight3.setCallbackAndSelectable(stateListener, selectable);
        upperRight4.setCallbackAndSelectable(stateListener, selectable);
        upperRight5.setCallbackAndSelectable(stateListener, selectable);
        upperRight6.setCallbackAndSelectable(stateListener, selectable);
        upperRight7.setCallbackAndSelectable(stateListener, selectable);
        upperRight8.setCallbackAndSelectable(stateListener, selectable);

        // When the chart is not selectable the labels get no click listener, so onClick can only
        // run for a selectable chart.
        if (selectable) {
            upperLabel.setOnClickListener(this);
            allLabel.setOnClickListener(this);
            lowerLabel.setOnClickListener(this);
        }
    }

    /**
     * Must run after rootView is inflated and before readArguments or bindTeethListeners, since
     * both use these fields; a missing id would leave its field null and fail later when that
     * field is used.
     */
    void bindViews() {
        upperLabel = (TextView) rootView.findViewById(R.id.tooth_top_jawLayout);
        allLabel = (TextView) rootView.findViewById(R.id.tooth_all_jawLayout);
        lowerLabel = (TextView) rootView.findViewById(R.id.tooth_bottom_jawLayout);

        this.lowerLeft1 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_1);
        this.lowerLeft2 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_2);
        this.lowerLeft3 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_3);
        this.lowerLeft4 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_4);
        this.lowerLeft5 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_5);
        this.lowerLeft6 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_6);
        this.lowerLeft7 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_7);
        this.lowerLeft8 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_left_layout_8);

        this.upperLeft1 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_1);
        this.upperLeft2 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_2);
        this.upperLeft3 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_3);
        this.upperLeft4 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_4);
        this.upperLeft5 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_5);
        this.upperLeft6 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_6);
        this.upperLeft7 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_7);
        this.upperLeft8 = (TeethItem) rootView.findViewById(R.id.tooth_top_left_layout_8);

        this.upperRight1 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_1);
        this.upperRight2 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_2);
        this.upperRight3 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_3);
        this.upperRight4 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_4);
        this.upperRight5 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_5);
        this.upperRight6 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_6);
        this.upperRight7 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_7);
        this.upperRight8 = (TeethItem) rootView.findViewById(R.id.tooth_top_right_layout_8);

        this.lowerRight1 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_1);
        this.lowerRight2 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_2);
        this.lowerRight3 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_3);
        this.lowerRight4 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_4);
        this.lowerRight5 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_5);
        this.lowerRight6 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_6);
        this.lowerRight7 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_7);
        this.lowerRight8 = (TeethItem) rootView.findViewById(R.id.tooth_bottom_right_layout_8);
    }


    // Each character '1'..'8' in teeth checks that tooth position within the given quadrant.
    public void markTeeth(String teeth, String leftTop) {
        // Each character is handled on its own, so "135" with quadrant "LT" checks upperLeft1,
        // upperLeft3 and upperLeft5; characters outside '1' to '8' are skipped, a repeated digit
        // only checks the same tooth again, and teeth must not be null.
        char[] itemList = teeth.toCharArray();

        for (int index = 0; index < itemList.length; index++) {
            char item = itemList[index];

            // The quadrant code picks the group of fields: LT is upper left, RT is upper right, LB
            // is lower left and RB is lower right; any other code matches no branch and nothing is
            // marked.
            if (leftTop.equals("LT")) {
                // This method only ever checks teeth; a tooth checked before the call stays
                // checked, because no branch calls setChecked(false).
                if (item == '1') {
                    this.upperLeft1.setChecked(true);
                } else if (item == '2') {
                    this.upperLeft2.setChecked(true);
                } else if (item == '3') {
                    this.upperLeft3.setChecked(true);
                } else if (item == '4') {
                    this.upperLeft4.setChecked(true);
                } else if (item == '5') {
                    this.upperLeft5.setChecked(true);
                } else if (item == '6') {
                    this.upperLeft6.setChecked(true);
                } else if (item == '7') {
                    this.upperLeft7.setChecked(true);
                } else if (item == '8') {
                    this.upperLeft8.setChecked(true);
                }
            } else if (leftTop.equals("RT")) {
                if (item == '1') {
                    this.upperRight1.setChecked(true);
                } else if (item == '2') {
                    this.upperRight2.setChecked(true);
                } else if (item == '3') {
                    this.upperRight3.setChecked(true);
                } else if (item == '4') {
                    this.upperRight4.setChecked(true);
                } else if (item == '5') {
                    this.upperRight5.setChecked(true);
                } else if (item == '6') {
                    this.upperRight6.setChecked(true);
                } else if (item == '7') {
                    this.upperRight7.setChecked(true);
                } else if (item == '8') {
                    this.upperRight8.setChecked(true);
                }

            } else if (leftTop.equals("LB")) {
                if (item == '1') {
                    this.lowerLeft1.setChecked(true);
                } else if (item == '2') {
                    this.lowerLeft2.setChecked(true);
                } else if (item == '3') {
                    this.lowerLeft3.setChecked(true);
                } else if (item == '4') {
                    this.lowerLeft4.setChecked(true);
                } else if (item == '5') {
                    this.lowerLeft5.setChecked(true);
                } else if (item == '6') {
                    this.lowerLeft6.setChecked(true);
                } else if (item == '7') {
                    this.lowerLeft7.setChecked(true);
                } else if (item == '8') {
                    this.lowerLeft8.setChecked(true);
                }

            } else if (leftTop.equals("RB")) {
                if (item == '1') {
                    this.lowerRight1.setChecked(true);
                } else if (item == '2') {
                    this.lowerRight2.setChecked(true);
                } else if (item == '3') {
                    this.lowerRight3.setChecked(true);
                } else if (item == '4') {
                    this.lowerRight4.setChecked(true);
                } else if (item == '5') {
                    this.lowerRight5.setChecked(true);
                } else if (item == '6') {
                    this.lowerRight6.setChecked(true);
                } else if (item == '7') {
                    this.lowerRight7.setChecked(true);
                } else if (item == '8') {
                    this.lowerRight8.setChecked(true);
                }
            }

        }
    }

    /**
     * Returns true only when all sixteen upper teeth, both left and right, are checked; the &&
     * chain stops at the first unchecked tooth.
     */
    public boolean isUpperJawSelected() {
        return upperLeft1.isChecked() &&
                upperLeft2.isChecked() &&
                upperLeft3.isChecked() &&
                upperLeft4.isChecked() &&
                upperLeft5.isChecked() &&
                upperLeft6.isChecked() &&
                upperLeft7.isChecked() &&
                upperLeft8.isChecked() &&

                upperRight1.isChecked() &&
                upperRight2.isChecked() &&
                upperRight3.isChecked() &&
                upperRight4.isChecked() &&
                upperRight5.isChecked() &&
                upperRight6.isChecked() &&
                upperRight7.isChecked() &&
                upperRight8.isChecked();
    }

    /**
     * Same rule as isUpperJawSelected for the sixteen lower teeth; stateListener and readArguments
     * both use these two checks to set the label flags.
     */
    public boolean isLowerJawSelected() {
        return lowerLeft1.isChecked() &&
                lowerLeft2.isChecked() &&
                lowerLeft3.isChecked() &&
                lowerLeft4.isChecked() &&
                lowerLeft5.isChecked() &&
                lowerLeft6.isChecked() &&
                lowerLeft7.isChecked() &&
                lowerLeft8.isChecked() &&

                lowerRight1.isChecked() &&
                lowerRight2.isChecked() &&
                lowerRight3.isChecked() &&
                lowerRight4.isChecked() &&
                lowerRight5.isChecked() &&
                lowerRight6.isChecked() &&
                lowerRight7.isChecked() &&
                lowerRight8.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Sends each label id to its toggle; any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tooth_all_jawLayout: {
                this.toggleAll();
                break;
            }
            case R.id.tooth_bottom_jawLayout: {
                this.toggleLower();
                break;
            }
            case R.id.tooth_top_jawLayout: {
                this.toggleUpper();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment returns the view and the container
        // attaches it.
        rootView = inflater.inflate(R.layout.c1_teeth_chart_fragment, container, false);
        // The order of these three calls matters: views must exist before arguments mark teeth,
        // and readArguments must set selectable before bindTeethListeners passes it to each tooth.
        this.bindViews();
        this.readArguments();
        this.bindTeethListeners();

        return rootView;
    }

    /**
     * Flips the "all" flag and copies the new value into both jaw flags, then forces every tooth
     * to match; for example, tapping it while allSelected is false checks all 32 teeth and turns
     * all three labels white.
     */
    public void toggleAll() {
        // The flip uses the stored flag, not the teeth, so after the teeth have been changed one
        // by one the tap result depends on what stateListener last wrote into allSelected.
        this.allSelected = !this.allSelected;
        this.upperSelected = allSelected;
        this.lowerSelected = allSelected;
        if (allSelected) {
            this.allLabel.setTextColor(Color.WHITE);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
            this.upperLabel.setTextColor(Color.WHITE);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
            this.lowerLabel.setTextColor(Color.WHITE);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.allLabel.setTextColor(Color.GRAY);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
            this.upperLabel.setTextColor(Color.GRAY);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
            this.lowerLabel.setTextColor(Color.GRAY);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }

        // setChecked is called only on teeth whose state differs from the target, so teeth that
        // already match are left untouched.
        if (this.lowerLeft1.isChecked() != allSelected) {
            this.lowerLeft1.setChecked(allSelected);
        }
        if (this.lowerLeft2.isChecked() != allSelected) {
            this.lowerLeft2.setChecked(allSelected);
        }
        if (this.lowerLeft3.isChecked() != allSelected) {
            this.lowerLeft3.setChecked(allSelected);
        }
        if (this.lowerLeft4.isChecked() != allSelected) {
            this.lowerLeft4.setChecked(allSelected);
        }
        if (this.lowerLeft5.isChecked() != allSelected) {
            this.lowerLeft5.setChecked(allSelected);
        }
        if (this.lowerLeft6.isChecked() != allSelected) {
            this.lowerLeft6.setChecked(allSelected);
        }
        if (this.lowerLeft7.isChecked() != allSelected) {
            this.lowerLeft7.setChecked(allSelected);
        }
        if (this.lowerLeft8.isChecked() != allSelected) {
            this.lowerLeft8.setChecked(allSelected);
        }

        if (this.lowerRight1.isChecked() != allSelected) {
            this.lowerRight1.setChecked(allSelected);
        }
        if (this.lowerRight2.isChecked() != allSelected) {
            this.lowerRight2.setChecked(allSelected);
        }
        if (this.lowerRight3.isChecked() != allSelected) {
            this.lowerRight3.setChecked(allSelected);
        }
        if (this.lowerRight4.isChecked() != allSelected) {
            this.lowerRight4.setChecked(allSelected);
        }
        if (this.lowerRight5.isChecked() != allSelected) {
            this.lowerRight5.setChecked(allSelected);
        }
        if (this.lowerRight6.isChecked() != allSelected) {
            this.lowerRight6.setChecked(allSelected);
        }
        if (this.lowerRight7.isChecked() != allSelected) {
            this.lowerRight7.setChecked(allSelected);
        }
        if (this.lowerRight8.isChecked() != allSelected) {
            this.lowerRight8.setChecked(allSelected);
        }

        if (this.upperLeft1.isChecked() != allSelected) {
            this.upperLeft1.setChecked(allSelected);
        }
        if (this.upperLeft2.isChecked() != allSelected) {
            this.upperLeft2.setChecked(allSelected);
        }
        if (this.upperLeft3.isChecked() != allSelected) {
            this.upperLeft3.setChecked(allSelected);
        }
        if (this.upperLeft4.isChecked() != allSelected) {
            this.upperLeft4.setChecked(allSelected);
        }
        if (this.upperLeft5.isChecked() != allSelected) {
            this.upperLeft5.setChecked(allSelected);
        }
        if (this.upperLeft6.isChecked() != allSelected) {
            this.upperLeft6.setChecked(allSelected);
        }
        if (this.upperLeft7.isChecked() != allSelected) {
            this.upperLeft7.setChecked(allSelected);
        }
        if (this.upperLeft8.isChecked() != allSelected) {
            this.upperLeft8.setChecked(allSelected);
        }

        if (this.upperRight1.isChecked() != allSelected) {
            this.upperRight1.setChecked(allSelected);
        }
        if (this.upperRight2.isChecked() != allSelected) {
            this.upperRight2.setChecked(allSelected);
        }
        if (this.upperRight3.isChecked() != allSelected) {
            this.upperRight3.setChecked(allSelected);
        }
        if (this.upperRight4.isChecked() != allSelected) {
            this.upperRight4.setChecked(allSelected);
        }
        if (this.upperRight5.isChecked() != allSelected) {
            this.upperRight5.setChecked(allSelected);
        }
        if (this.upperRight6.isChecked() != allSelected) {
            this.upperRight6.setChecked(allSelected);
        }
        if (this.upperRight7.isChecked() != allSelected) {
            this.upperRight7.setChecked(allSelected);
        }
        if (this.upperRight8.isChecked() != allSelected) {
            this.upperRight8.setChecked(allSelected);
        }
    }

    /**
     * Flips upperSelected from its stored value and applies it to all sixteen upper teeth; if
     * stateListener has already set it to true because every upper tooth was checked, one tap
     * clears all of them.
     */
    public void toggleUpper() {
        this.upperSelected = !this.upperSelected;
        if (this.upperSelected) {
            this.upperLabel.setTextColor(Color.WHITE);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.upperLabel.setTextColor(Color.GRAY);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }

        if (this.upperLeft1.isChecked() != upperSelected) {
            this.upperLeft1.setChecked(upperSelected);
        }
        if (this.upperLeft2.isChecked() != upperSelected) {
            this.upperLeft2.setChecked(upperSelected);
        }
        if (this.upperLeft3.isChecked() != upperSelected) {
            this.upperLeft3.setChecked(upperSelected);
        }
        if (this.upperLeft4.isChecked() != upperSelected) {
            this.upperLeft4.setChecked(upperSelected);
        }
        if (this.upperLeft5.isChecked() != upperSelected) {
            this.upperLeft5.setChecked(upperSelected);
        }
        if (this.upperLeft6.isChecked() != upperSelected) {
            this.upperLeft6.setChecked(upperSelected);
        }
        if (this.upperLeft7.isChecked() != upperSelected) {
            this.upperLeft7.setChecked(upperSelected);
        }
        if (this.upperLeft8.isChecked() != upperSelected) {
            this.upperLeft8.setChecked(upperSelected);
        }

        if (this.upperRight1.isChecked() != upperSelected) {
            this.upperRight1.setChecked(upperSelected);
        }
        if (this.upperRight2.isChecked() != upperSelected) {
            this.upperRight2.setChecked(upperSelected);
        }
        if (this.upperRight3.isChecked() != upperSelected) {
            this.upperRight3.setChecked(upperSelected);
        }
        if (this.upperRight4.isChecked() != upperSelected) {
            this.upperRight4.setChecked(upperSelected);
        }
        if (this.upperRight5.isChecked() != upperSelected) {
            this.upperRight5.setChecked(upperSelected);
        }
        if (this.upperRight6.isChecked() != upperSelected) {
            this.upperRight6.setChecked(upperSelected);
        }
        if (this.upperRight7.isChecked() != upperSelected) {
            this.upperRight7.setChecked(upperSelected);
        }
        if (this.upperRight8.isChecked() != upperSelected) {
            this.upperRight8.setChecked(upperSelected);
        }

        // The "all" label is updated from the two flags after the upper teeth are set; for
        // example, with lowerSelected true, turning the upper jaw on makes allSelected true and
        // turns the "all" label white.
        if (this.upperSelected && this.lowerSelected) {
            this.allSelected = true;
            this.allLabel.setTextColor(Color.WHITE);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.allSelected = false;
            this.allLabel.setTextColor(Color.GRAY);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }
    }

    /**
     * Same as toggleUpper but for the sixteen lower teeth, using lowerSelected as both the flag
     * and the target tooth state.
     */
    public void toggleLower() {
        this.lowerSelected = !this.lowerSelected;
        if (this.lowerSelected) {
            this.lowerLabel.setTextColor(Color.WHITE);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.lowerLabel.setTextColor(Color.GRAY);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }

        if (this.lowerLeft1.isChecked() != this.lowerSelected) {
            this.lowerLeft1.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft2.isChecked() != this.lowerSelected) {
            this.lowerLeft2.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft3.isChecked() != this.lowerSelected) {
            this.lowerLeft3.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft4.isChecked() != this.lowerSelected) {
            this.lowerLeft4.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft5.isChecked() != this.lowerSelected) {
            this.lowerLeft5.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft6.isChecked() != this.lowerSelected) {
            this.lowerLeft6.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft7.isChecked() != this.lowerSelected) {
            this.lowerLeft7.setChecked(this.lowerSelected);
        }
        if (this.lowerLeft8.isChecked() != this.lowerSelected) {
            this.lowerLeft8.setChecked(this.lowerSelected);
        }

        if (this.lowerRight1.isChecked() != this.lowerSelected) {
            this.lowerRight1.setChecked(this.lowerSelected);
        }
        if (this.lowerRight2.isChecked() != this.lowerSelected) {
            this.lowerRight2.setChecked(this.lowerSelected);
        }
        if (this.lowerRight3.isChecked() != this.lowerSelected) {
            this.lowerRight3.setChecked(this.lowerSelected);
        }
        if (this.lowerRight4.isChecked() != this.lowerSelected) {
            this.lowerRight4.setChecked(this.lowerSelected);
        }
        if (this.lowerRight5.isChecked() != this.lowerSelected) {
            this.lowerRight5.setChecked(this.lowerSelected);
        }
        if (this.lowerRight6.isChecked() != this.lowerSelected) {
            this.lowerRight6.setChecked(this.lowerSelected);
        }
        if (this.lowerRight7.isChecked() != this.lowerSelected) {
            this.lowerRight7.setChecked(this.lowerSelected);
        }
        if (this.lowerRight8.isChecked() != this.lowerSelected) {
            this.lowerRight8.setChecked(this.lowerSelected);
        }

        // Recomputes "all" from both jaw flags, so turning the lower jaw off always clears the
        // "all" label even when the upper jaw stays selected.
        if (this.upperSelected && this.lowerSelected) {
            this.allSelected = true;
            this.allLabel.setTextColor(Color.WHITE);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.allSelected = false;
            this.allLabel.setTextColor(Color.GRAY);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }
    }

    /**
     * Reads the initial teeth and the selectable flag from the fragment arguments; with no
     * arguments nothing is marked and selectable keeps its default of true.
     */
    public void readArguments() {

        Bundle bundle = this.getArguments();
        if (bundle == null) {
            return;
        }
        // Each quadrant string uses the same digit form as markTeeth, such as "1278" for teeth 1,
        // 2, 7 and 8 of that quadrant; the keys match the quadrant codes passed to markTeeth.
        String leftTop = bundle.getString("LT");
        String leftBottom = bundle.getString("LB");
        String rightTop = bundle.getString("RT");
        String rightBottom = bundle.getString("RB");
        // Read before the leftTop check below, so a bundle without "LT" still sets selectable.
        this.selectable = bundle.getBoolean("select", true);

        // Only the "LT" string is tested for null here; when it is missing, no quadrant is marked
        // and the labels keep their default gray flags.
        if (leftTop == null) {
            return;
        }
        // An empty string skips its quadrant, and markTeeth would make no change for it in any
        // case.
        if (leftTop.length() > 0) {
            this.markTeeth(leftTop, "LT");
        }
        if (leftBottom.length() > 0) {
            this.markTeeth(leftBottom, "LB");
        }
        if (rightTop.length() > 0) {
            this.markTeeth(rightTop, "RT");
        }
        if (rightBottom.length() > 0) {
            this.markTeeth(rightBottom, "RB");
        }

        // The labels are refreshed here directly because stateListener is only attached to the
        // teeth later, in bindTeethListeners, so marking teeth above does not reach it.
        boolean isLowerJawSelected = isLowerJawSelected();
        if (isLowerJawSelected) {
            this.lowerSelected = true;
            this.lowerLabel.setTextColor(Color.WHITE);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.lowerSelected = false;
            this.lowerLabel.setTextColor(Color.GRAY);
            this.lowerLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }

        boolean isUpperJawSelected = isUpperJawSelected();
        if (isUpperJawSelected) {
            this.upperSelected = true;
            this.upperLabel.setTextColor(Color.WHITE);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.upperSelected = false;
            this.upperLabel.setTextColor(Color.GRAY);
            this.upperLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }

        // Same rule as stateListener: "all" is checked only when both jaws have all sixteen teeth
        // checked.
        if (isLowerJawSelected && isUpperJawSelected) {
            this.allSelected = true;
            this.allLabel.setTextColor(Color.WHITE);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
        } else {
            this.allSelected = false;
            this.allLabel.setTextColor(Color.GRAY);
            this.allLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
        }
    }

}
