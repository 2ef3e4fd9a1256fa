/*
 * Lets the user mark teeth on a chart of TeethItem views and hands the marks back to the calling
 * screen as four per-quadrant code strings. Each quadrant has eight numbered teeth ('1'-'8') and
 * five lettered teeth ('A'-'E'). Six group buttons check or clear whole rows, and two listeners
 * re-derive the group buttons' highlight from the teeth. On start, restoreFromIntent reads the LT,
 * LB, RT and RB extras, checks the teeth they name through applyCode, and syncs the group buttons
 * to the result. The six boolean flags are the state shared by the toggles, the listeners and the
 * restore step, and confirming rebuilds the four codes from the checked teeth and finishes with a
 * result.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.view.TeethItem;
import com.jalraria.doctor.app.view.TeethStateListener;

/**
 * The activity is its own View.OnClickListener, so the group buttons, both tabs and the confirm
 * button all go through the single onClick dispatcher, which tells them apart by view ID.
 */
public class C3_MarkTeethPosActivity extends BaseActivity implements View.OnClickListener  {
	private TextView						titleText;//上面的内容
	private TextView 					subtitleText;//sub的标题内容
	/**
	 * Right-hand button of the shared title bar; onCreate hides it, and nothing else in this
	 * screen uses it.
	 */
	private Button						actionButton;
	private ImageButton					backButton;//返回按钮
	private RelativeLayout titleLayout;

	/**
	 * Group buttons for the numbered teeth: the upper row (16 teeth), both rows together, and the
	 * lower row (16 teeth). A selected button shows white text on the checked circle drawable, an
	 * unselected one gray text on the normal circle.
	 */
	public TextView upperAllButton;
	public TextView allButton;
	public TextView lowerAllButton;
	
	/**
	 * Numbered teeth 1-8 of each quadrant; applyCode and the build*Code methods map each field to
	 * its digit character.
	 */
	public TeethItem lowerLeftTooth1;
	public TeethItem lowerLeftTooth2;
	public TeethItem lowerLeftTooth3;
	public TeethItem lowerLeftTooth4;
	public TeethItem lowerLeftTooth5;
	public TeethItem lowerLeftTooth6;
	public TeethItem lowerLeftTooth7;
	public TeethItem lowerLeftTooth8;
	
	public TeethItem upperLeftTooth1;
	public TeethItem upperLeftTooth2;
	public TeethItem upperLeftTooth3;
	public TeethItem upperLeftTooth4;
	public TeethItem upperLeftTooth5;
	public TeethItem upperLeftTooth6;
	public TeethItem upperLeftTooth7;
	public TeethItem upperLeftTooth8;
	
	public TeethItem upperRightTooth1;
	public TeethItem upperRightTooth2;
	public TeethItem upperRightTooth3;
	public TeethItem upperRightTooth4;
	public TeethItem upperRightTooth5;
	public TeethItem upperRightTooth6;
	public TeethItem upperRightTooth7;
	public TeethItem upperRightTooth8;
	
	public TeethItem lowerRightTooth1;
	public TeethItem lowerRightTooth2;
	public TeethItem lowerRightTooth3;
	public TeethItem lowerRightTooth4;
	public TeethItem lowerRightTooth5;
	public TeethItem lowerRightTooth6;
	public TeethItem lowerRightTooth7;
	public TeethItem lowerRightTooth8;
	
	/**
	 * Group buttons for the lettered teeth; they work like the three above but cover only the ten
	 * upper or the ten lower lettered teeth.
	 */
	public TextView upperExtraButton;
	public TextView extraAllButton;
	public TextView lowerExtraButton;
	
	/**
	 * Lettered teeth A-E of each quadrant, mapped to the characters 'A'-'E' in the codes.
	 */
	public TeethItem lowerLeftToothA;
	public TeethItem lowerLeftToothB;
	public TeethItem lowerLeftToothC;
	public TeethItem lowerLeftToothD;
	public TeethItem lowerLeftToothE;
	
	public TeethItem upperLeftToothA;
	public TeethItem upperLeftToothB;
	public TeethItem upperLeftToothC;
	public TeethItem upperLeftToothD;
	public TeethItem upperLeftToothE;
	public TeethItem upperRightToothA;
	public TeethItem upperRightToothB;
	public TeethItem upperRightToothC;
	public TeethItem upperRightToothD;
	public TeethItem upperRightToothE;
	
	public TeethItem lowerRightToothA;
	public TeethItem lowerRightToothB;
	public TeethItem lowerRightToothC;
	public TeethItem lowerRightToothD;
	public TeethItem lowerRightToothE;
	
	/**
	 * Tabs that switch between leftPanel and rightPanel; showLeftPanel and showRightPanel always
	 * change both tab colors and both panels' visibility together.
	 */
	public TextView leftTab;
	public TextView rightTab;
	
	public RelativeLayout leftPanel;
	public RelativeLayout rightPanel;
	
	public Button confirmButton;
	
	/**
	 * Whether each main group button is shown as selected. The toggles flip them, while
	 * teethListener and restoreFromIntent recompute them from the teeth. allSelected is set to
	 * upperSelected && lowerSelected everywhere except toggleAll, which instead copies its own
	 * flipped value into the other two.
	 */
	public boolean upperSelected = false;
	public boolean allSelected = false;
	public boolean lowerSelected = false;
	
	/**
	 * Same role as the three flags above, but for the lettered-teeth buttons; allExtraSelected
	 * follows the two row flags except in toggleExtraAll.
	 */
	public boolean upperExtraSelected = false;
	public boolean allExtraSelected = false;
	public boolean lowerExtraSelected = false;
	
	/**
	 * ID read from the "ID" extra and sent back unchanged in the result; it stays 0 when the
	 * intent carries no "LT" extra, because restoreFromIntent returns before reading it.
	 */
	public int recordId = 0;
	
	/**
	 * Registered on all 32 numbered teeth. Each time a tooth invokes it, it re-reads every
	 * numbered tooth and sets the lower, upper and all buttons and flags to match, so a button
	 * ends up selected only when its whole row is checked. Example: every lower tooth checked and
	 * upper-left tooth 3 cleared gives lower on, upper off, all off.
	 */
	public TeethStateListener teethListener = new TeethStateListener() {
		
		@Override
		public void onStateChanged() {
			// The row state comes from the teeth themselves, not from lowerSelected, so a flag
			// left stale by an earlier toggle is corrected here.
			boolean lower = isLowerChecked();
			if (lower) {
				lowerSelected = true;
				lowerAllButton.setTextColor(Color.WHITE);
				lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			} else {
				lowerSelected = false;
				lowerAllButton.setTextColor(Color.GRAY);
				lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}
			
			boolean upper = isUpperChecked();
			if (upper) {
				upperSelected = true;
				upperAllButton.setTextColor(Color.WHITE);
				upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			} else {
				upperSelected = false;
				upperAllButton.setTextColor(Color.GRAY);
				upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}
			
			// Uses the two fresh locals rather than the flags, so the all button matches the teeth
			// just read.
			if (lower && upper) {
				allSelected = true;
				allButton.setTextColor(Color.WHITE);
				allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			} else {
				allSelected = false;
				allButton.setTextColor(Color.GRAY);
				allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}
		}
	};
	
	/**
	 * Same recomputation as teethListener, but over the 20 lettered teeth and the three extra
	 * buttons; a row counts as selected only when all ten of its lettered teeth are checked.
	 */
	public TeethStateListener extraTeethListener = new TeethStateListener() {
		
		@Override
		public void onStateChanged() {
			boolean lower = isLowerExtraChecked();
			if (lower) {
				lowerExtraSelected = true;
				lowerExtraButton.setTextColor(Color.WHITE);
				lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			} else {
				lowerExtraSelected = false;
				lowerExtraButton.setTextColor(Color.GRAY);
				lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}
			
			boolean upper = isUpperExtraChecked();
			if (upper) {
				upperExtraSelected = true;
				upperExtraButton.setTextColor(Color.WHITE);
				upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			} else {
				upperExtraSelected = false;
				upperExtraButton.setTextColor(Color.GRAY);
				upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}

			// Both extra rows must be full for the extra all button; e.g. ten upper lettered teeth
			// checked and nine lower ones leaves it gray.
			if (lower && upper) {
				allExtraSelected = true;
				extraAllButton.setTextColor(Color.WHITE);
				extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
				
			} else {
				allExtraSelected = false;
				extraAllButton.setTextColor(Color.GRAY);
				extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			}
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, or they would find nothing
		// to return.
		setContentView(R.layout.c3_activity_mark_teeth_pos);
		
		// Title bar views from the shared header in the layout.
		backButton = (ImageButton)findViewById(R.id.img_btn_left);
		titleText = (TextView) findViewById(R.id.tv_return);
		subtitleText = (TextView) findViewById(R.id.tv_title);
		actionButton = (Button)findViewById(R.id.btn_action_button);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
		
		// The left text of the title bar is given the return label and the center text this
		// screen's title.
		titleText.setText(R.string.str_return);
		subtitleText.setText(R.string.mark_teeth_pos);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the title bar.
		actionButton.setVisibility(View.GONE);
		
		leftTab = (TextView) findViewById(R.id.tv_left_tab);
		rightTab = (TextView) findViewById(R.id.tv_right_tab);
		
		leftPanel = (RelativeLayout) findViewById(R.id.rl_left_panel);
		rightPanel = (RelativeLayout) findViewById(R.id.rl_right_panel);
		
		confirmButton = (Button) findViewById(R.id.btn_confirm_button);
		
		// Both bind steps must run before restoreFromIntent, because applyCode and the is*Checked
		// methods dereference the tooth and button fields they fill.
		bindMainTeeth();
		
		bindExtraTeeth();
		
		restoreFromIntent();
		
		// Tab and confirm clicks go to onClick, alongside the group buttons wired inside the two
		// bind methods.
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}
	
	/**
	 * Back from the title bar acts like the system back key; this path never calls setResult with
	 * the marks, so only the confirm button returns them.
	 */
	@Override
	public void on_btn_back(View backBtn) {
		onBackPressed();
	}
	
	
	/**
	 * Finds the three main group buttons and the 32 numbered teeth, registers teethListener on
	 * each tooth, and routes the group buttons' clicks to onClick. A tooth ID missing from the
	 * layout would leave its field null and fail at its setCallback call.
	 */
	void bindMainTeeth() {
		upperAllButton = (TextView) findViewById(R.id.tv_sh_adult);
		allButton = (TextView) findViewById(R.id.tv_all_button);
		lowerAllButton = (TextView) findViewById(R.id.tv_lower_all_button);
		
		// Field names and view IDs follow the same quadrant-and-number pattern, so
		// lower_left_tooth3 is the tooth written as '3' in the LB code.
		lowerLeftTooth1 = (TeethItem) findViewById(R.id.lower_left_tooth1);
		lowerLeftTooth2 = (TeethItem) findViewById(R.id.lower_left_tooth2);
		lowerLeftTooth3 = (TeethItem) findViewById(R.id.lower_left_tooth3);
		lowerLeftTooth4 = (TeethItem) findViewById(R.id.lower_left_tooth4);
		lowerLeftTooth5 = (TeethItem) findViewById(R.id.lower_left_tooth5);
		lowerLeftTooth6 = (TeethItem) findViewById(R.id.lower_left_tooth6);
		lowerLeftTooth7 = (TeethItem) findViewById(R.id.lower_left_tooth7);
		lowerLeftTooth8 = (TeethItem) findViewById(R.id.lower_left_tooth8);
		
		upperLeftTooth1 = (TeethItem) findViewById(R.id.upper_left_tooth1);
		upperLeftTooth2 = (TeethItem) findViewById(R.id.upper_left_tooth2);
		upperLeftTooth3 = (TeethItem) findViewById(R.id.upper_left_tooth3);
		upperLeftTooth4 = (TeethItem) findViewById(R.id.upper_left_tooth4);
		upperLeftTooth5 = (TeethItem) findViewById(R.id.upper_left_tooth5);
		upperLeftTooth6 = (TeethItem) findViewById(R.id.upper_left_tooth6);
		upperLeftTooth7 = (TeethItem) findViewById(R.id.upper_left_tooth7);
		upperLeftTooth8 = (TeethItem) findViewById(R.id.upper_left_tooth8);
		
		upperRightTooth1 = (TeethItem) findViewById(R.id.upper_right_tooth1);
		upperRightTooth2 = (TeethItem) findViewById(R.id.upper_right_tooth2);
		upperRightTooth3 = (TeethItem) findViewById(R.id.upper_right_tooth3);
		upperRightTooth4 = (TeethItem) findViewById(R.id.upper_right_tooth4);
		upperRightTooth5 = (TeethItem) findViewById(R.id.upper_right_tooth5);
		upperRightTooth6 = (TeethItem) findViewById(R.id.upper_right_tooth6);
		upperRightTooth7 = (TeethItem) findViewById(R.id.upper_right_tooth7);
		upperRightTooth8 = (TeethItem) findViewById(R.id.upper_right_tooth8);
		
		lowerRightTooth1 = (TeethItem) findViewById(R.id.lower_right_tooth1);
		lowerRightTooth2 = (TeethItem) findViewById(R.id.lower_right_tooth2);
		lowerRightTooth3 = (TeethItem) findViewById(R.id.lower_right_tooth3);
		lowerRightTooth4 = (TeethItem) findViewById(R.id.lower_right_tooth4);
		lowerRightTooth5 = (TeethItem) findViewById(R.id.lower_right_tooth5);
		lowerRightTooth6 = (TeethItem) findViewById(R.id.lower_right_tooth6);
		lowerRightTooth7 = (TeethItem) findViewById(R.id.lower_right_tooth7);
		lowerRightTooth8 = (TeethItem) findViewById(R.id.lower_right_tooth8);
		
		// Every numbered tooth shares one listener, which re-scans all 32 teeth on each call
		// rather than tracking which tooth changed.
		lowerLeftTooth1.setCallback(teethListener);
		lowerLeftTooth2.setCallback(teethListener);
		lowerLeftTooth3.setCallback(teethListener);
		lowerLeftTooth4.setCallback(teethListener);
		lowerLeftTooth5.setCallback(teethListener);
		lowerLeftTooth6.setCallback(teethListener);
		lowerLeftTooth7.setCallback(teethListener);
		lowerLeftTooth8.setCallback(teethListener);
		
		upperLeftTooth1.setCallback(teethListener);
		upperLeftTooth2.setCallback(teethListener);
		upperLeftTooth3.setCallback(teethListener);
		upperLeftTooth4.setCallback(teethListener);
		upperLeftTooth5.setCallback(teethListener);
		upperLeftTooth6.setCallback(teethListener);
		upperLeftTooth7.setCallback(teethListener);
		upperLeftTooth8.setCallback(teethListener);
		
		lowerRightTooth1.setCallback(teethListener);
		lowerRightTooth2.setCallback(teethListener);
		lowerRightTooth3.setCallback(teethListener);
		lowerRightTooth4.setCallback(teethListener);
		lowerRightTooth5.setCallback(teethListener);
		lowerRightTooth6.setCallback(teethListener);
		lowerRightTooth7.setCallback(teethListener);
		lowerRightTooth8.setCallback(teethListener);
		
		upperRightTooth1.setCallback(teethListener);
		upperRightTooth2.setCallback(teethListener);
		upperRightTooth3.setCallback(teethListener);
		upperRightTooth4.setCallback(teethListener);
		upperRightTooth5.setCallback(teethListener);
		upperRightTooth6.setCallback(teethListener);
		upperRightTooth7.setCallback(teethListener);
		upperRightTooth8.setCallback(teethListener);
		
		upperAllButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		lowerAllButton.setOnClickListener(this);
			
	}
	
	/**
	 * Counterpart of bindMainTeeth for the 20 lettered teeth and the three extra group buttons.
	 * These teeth report to extraTeethListener, so changing a lettered tooth never alters the main
	 * group buttons.
	 */
	void bindExtraTeeth() {
		upperExtraButton = (TextView) findViewById(R.id.tv_sh_ry);
		extraAllButton = (TextView) findViewById(R.id.tv_extra_all_button);
		lowerExtraButton = (TextView) findViewById(R.id.tv_lower_extra_button);
		
		lowerLeftToothA = (TeethItem) findViewById(R.id.lower_left_tooth_a);
		lowerLeftToothB = (TeethItem) findViewById(R.id.lower_left_tooth_b);
		lowerLeftToothC = (TeethItem) findViewById(R.id.lower_left_tooth_c);
		lowerLeftToothD = (TeethItem) findViewById(R.id.lower_left_tooth_d);
		lowerLeftToothE = (TeethItem) findViewById(R.id.lower_left_tooth_e);
		
		upperLeftToothA = (TeethItem) findViewById(R.id.upper_left_tooth_a);
		upperLeftToothB = (TeethItem) findViewById(R.id.upper_left_tooth_b);
		upperLeftToothC = (TeethItem) findViewById(R.id.upper_left_tooth_c);
		upperLeftToothD = (TeethItem) findViewById(R.id.upper_left_tooth_d);
		upperLeftToothE = (TeethItem) findViewById(R.id.upper_left_tooth_e);
		
		upperRightToothA = (TeethItem) findViewById(R.id.upper_right_tooth_a);
		upperRightToothB = (TeethItem) findViewById(R.id.upper_right_tooth_b);
		upperRightToothC = (TeethItem) findViewById(R.id.upper_right_tooth_c);
		upperRightToothD = (TeethItem) findViewById(R.id.upper_right_tooth_d);
		upperRightToothE = (TeethItem) findViewById(R.id.upper_right_tooth_e);
		
		lowerRightToothA = (TeethItem) findViewById(R.id.lower_right_tooth_a);
		lowerRightToothB = (TeethItem) findViewById(R.id.lower_right_tooth_b);
		lowerRightToothC = (TeethItem) findViewById(R.id.lower_right_tooth_c);
		lowerRightToothD = (TeethItem) findViewById(R.id.lower_right_tooth_d);
		lowerRightToothE = (TeethItem) findViewById(R.id.lower_right_tooth_e);

		
		// All 20 lettered teeth share extraTeethListener, separate from the numbered teeth's
		// listener.
		lowerLeftToothA.setCallback(extraTeethListener);
		lowerLeftToothB.setCallback(extraTeethListener);
		lowerLeftToothC.setCallback(extraTeethListener);
		lowerLeftToothD.setCallback(extraTeethListener);
		lowerLeftToothE.setCallback(extraTeethListener);
		
		upperLeftToothA.setCallback(extraTeethListener);
		upperLeftToothB.setCallback(extraTeethListener);
		upperLeftToothC.setCallback(extraTeethListener);
		upperLeftToothD.setCallback(extraTeethListener);
		upperLeftToothE.setCallback(extraTeethListener);
		
		lowerRightToothA.setCallback(extraTeethListener);
		lowerRightToothB.setCallback(extraTeethListener);
		lowerRightToothC.setCallback(extraTeethListener);
		lowerRightToothD.setCallback(extraTeethListener);
		lowerRightToothE.setCallback(extraTeethListener);
		
		upperRightToothA.setCallback(extraTeethListener);
		upperRightToothB.setCallback(extraTeethListener);
		upperRightToothC.setCallback(extraTeethListener);
		upperRightToothD.setCallback(extraTeethListener);
		upperRightToothE.setCallback(extraTeethListener);

		upperExtraButton.setOnClickListener(this);
		extraAllButton.setOnClickListener(this);
		lowerExtraButton.setOnClickListener(this);
			
	}
	
	/**
	 * Prefills the chart from the caller's extras. It returns without changes when there is no
	 * intent or no "LT" extra, leaving the layout's initial tooth state and all six flags false.
	 * Otherwise it reads the record ID, applies each non-empty code to its quadrant, then syncs
	 * all six group buttons at once, since the codes may have checked whole rows.
	 */
	public void restoreFromIntent() {
		Intent it = getIntent();
		if (it == null) {
			return;
		}
		
		// Extra keys are the same four that submitResult writes, so a result fed back in as this
		// screen's intent checks the same teeth again.
		String lt = it.getStringExtra("LT");
		String lb = it.getStringExtra("LB");
		String rt = it.getStringExtra("RT");
		String rb = it.getStringExtra("RB");
		
		// Only "LT" is tested for null; the other three are then read with length(), so a caller
		// that sends LT must also send LB, RT and RB.
		if (lt == null) {
			return;
		}
		
		// Read only after the LT check, so a record ID sent without codes is not picked up.
		recordId = it.getIntExtra("ID", 0);
		
		// An empty string means nothing is marked in that quadrant and is skipped; applyCode would
		// loop zero times on it anyway.
		if (lt.length() > 0) {
			applyCode(lt, "LT");
		}

		if (lb.length() > 0) {
			applyCode(lb, "LB");
		}

		if (rt.length() > 0) {
			applyCode(rt, "RT");
		}

		if (rb.length() > 0) {
			applyCode(rb, "RB");
		}
		
		
		// Same derivation as teethListener, repeated here so the buttons reflect the restored
		// teeth directly without relying on the listeners.
		boolean lower = isLowerChecked();
		if (lower) {
			lowerSelected = true;
			lowerAllButton.setTextColor(Color.WHITE);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			lowerSelected = false;
			lowerAllButton.setTextColor(Color.GRAY);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		boolean upper = isUpperChecked();
		if (upper) {
			upperSelected = true;
			upperAllButton.setTextColor(Color.WHITE);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			upperSelected = false;
			upperAllButton.setTextColor(Color.GRAY);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		if (lower && upper) {
			allSelected = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allSelected = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Same derivation for the lettered teeth. Example: LT "87654321EDCBA" and RT
		// "12345678ABCDE" with empty LB and RB turn on the upper and upper-extra buttons but leave
		// both all buttons and both lower buttons off.
		boolean lowerExtra = isLowerExtraChecked();
		if (lowerExtra) {
			lowerExtraSelected = true;
			lowerExtraButton.setTextColor(Color.WHITE);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			lowerExtraSelected = false;
			lowerExtraButton.setTextColor(Color.GRAY);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		boolean upperExtra = isUpperExtraChecked();
		if (upperExtra) {
			upperExtraSelected = true;
			upperExtraButton.setTextColor(Color.WHITE);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			upperExtraSelected = false;
			upperExtraButton.setTextColor(Color.GRAY);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}

		if (lowerExtra && upperExtra) {
			allExtraSelected = true;
			extraAllButton.setTextColor(Color.WHITE);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			
		} else {
			allExtraSelected = false;
			extraAllButton.setTextColor(Color.GRAY);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
	}
	

	/**
	 * True only when all 16 upper numbered teeth are checked; the && chain stops at the first
	 * unchecked tooth.
	 */
	public boolean isUpperChecked() {
		return upperLeftTooth1.isChecked() && upperLeftTooth2.isChecked() &&
				upperLeftTooth3.isChecked() && upperLeftTooth4.isChecked() &&
				upperLeftTooth5.isChecked() && upperLeftTooth6.isChecked() &&
				upperLeftTooth7.isChecked() && upperLeftTooth8.isChecked() &&
				upperRightTooth1.isChecked() && upperRightTooth2.isChecked() &&
				upperRightTooth3.isChecked() && upperRightTooth4.isChecked() &&
				upperRightTooth5.isChecked() && upperRightTooth6.isChecked() &&
				upperRightTooth7.isChecked() && upperRightTooth8.isChecked();
	}
	
	/**
	 * True only when all 16 lower numbered teeth, eight per side, are checked.
	 */
	public boolean isLowerChecked() {
		return lowerLeftTooth1.isChecked() && lowerLeftTooth2.isChecked() &&
				lowerLeftTooth3.isChecked() && lowerLeftTooth4.isChecked() &&
				lowerLeftTooth5.isChecked() && lowerLeftTooth6.isChecked() &&
				lowerLeftTooth7.isChecked() && lowerLeftTooth8.isChecked() &&
				lowerRightTooth1.isChecked() && lowerRightTooth2.isChecked() &&
				lowerRightTooth3.isChecked() && lowerRightTooth4.isChecked() &&
				lowerRightTooth5.isChecked() && lowerRightTooth6.isChecked() &&
				lowerRightTooth7.isChecked() && lowerRightTooth8.isChecked();
	}
	
	/**
	 * True only when all ten upper lettered teeth, five per side, are checked.
	 */
	public boolean isUpperExtraChecked() {
		return upperLeftToothA.isChecked() && upperLeftToothB.isChecked() &&
				upperLeftToothC.isChecked() && upperLeftToothD.isChecked() &&
				upperLeftToothE.isChecked() && upperRightToothA.isChecked() &&
				upperRightToothB.isChecked() && upperRightToothC.isChecked() &&
				upperRightToothD.isChecked() &&
				upperRightToothE.isChecked();
	}
	
	/**
	 * True only when all ten lower lettered teeth are checked.
	 */
	public boolean isLowerExtraChecked() {
		return lowerLeftToothA.isChecked() && lowerLeftToothB.isChecked() &&
				lowerLeftToothC.isChecked() && lowerLeftToothD.isChecked() &&
				lowerLeftToothE.isChecked() && lowerRightToothA.isChecked() &&
				lowerRightToothB.isChecked() && lowerRightToothC.isChecked() &&
				lowerRightToothD.isChecked() && lowerRightToothE.isChecked();
	}
	
	// Checks every tooth of the given quadrant whose code ('1'-'8', 'A'-'E') appears in the string
	public void applyCode(String code, String field) {
		// Each character is handled on its own, so order and repeats do not matter: "31A" and
		// "A13" check the same teeth, and "11" checks tooth 1 once. Characters outside '1'-'8' and
		// 'A'-'E', lowercase letters included, are skipped, as is any field other than the four
		// keys. Teeth are only ever set to checked here, never cleared, so the call adds to what
		// is already checked.
		char[] letters = code.toCharArray();
		for (int i = 0; i < letters.length; i++) {
			char letter = letters[i];
			// The field key picks the quadrant: "LT" is the upper-left teeth, "RT" upper-right,
			// "LB" lower-left and "RB" lower-right; submitResult writes its codes with the same
			// mapping.
			if (field.equals("LT")) {
				if (letter == '1') {
					upperLeftTooth1.setChecked(true);
				} else if (letter == '2') {
					upperLeftTooth2.setChecked(true);
				} else if (letter == '3') {
					upperLeftTooth3.setChecked(true);
				} else if (letter == '4') {
					upperLeftTooth4.setChecked(true);
				} else if (letter == '5') {
					upperLeftTooth5.setChecked(true);
				} else if (letter == '6') {
					upperLeftTooth6.setChecked(true);
				} else if (letter == '7') {
					upperLeftTooth7.setChecked(true);
				} else if (letter == '8') {
					upperLeftTooth8.setChecked(true);
				} else if (letter == 'A') {
					upperLeftToothA.setChecked(true);
				} else if (letter == 'B') {
					upperLeftToothB.setChecked(true);
				} else if (letter == 'C') {
					upperLeftToothC.setChecked(true);
				}  else if (letter == 'D') {
					upperLeftToothD.setChecked(true);
				}  else if (letter == 'E') {
					upperLeftToothE.setChecked(true);
				} 
			} else if (field.equals("RT")) {
				if (letter == '1') {
					upperRightTooth1.setChecked(true);
				} else if (letter == '2') {
					upperRightTooth2.setChecked(true);
				} else if (letter == '3') {
					upperRightTooth3.setChecked(true);
				} else if (letter == '4') {
					upperRightTooth4.setChecked(true);
				} else if (letter == '5') {
					upperRightTooth5.setChecked(true);
				} else if (letter == '6') {
					upperRightTooth6.setChecked(true);
				} else if (letter == '7') {
					upperRightTooth7.setChecked(true);
				} else if (letter == '8') {
					upperRightTooth8.setChecked(true);
				} else if (letter == 'A') {
					upperRightToothA.setChecked(true);
				} else if (letter == 'B') {
					upperRightToothB.setChecked(true);
				} else if (letter == 'C') {
					upperRightToothC.setChecked(true);
				}  else if (letter == 'D') {
					upperRightToothD.setChecked(true);
				}  else if (letter == 'E') {
					upperRightToothE.setChecked(true);
				} 
			} else if (field.equals("LB")) {
				if (letter == '1') {
					lowerLeftTooth1.setChecked(true);
				} else if (letter == '2') {
					lowerLeftTooth2.setChecked(true);
				} else if (letter == '3') {
					lowerLeftTooth3.setChecked(true);
				} else if (letter == '4') {
					lowerLeftTooth4.setChecked(true);
				} else if (letter == '5') {
					lowerLeftTooth5.setChecked(true);
				} else if (letter == '6') {
					lowerLeftTooth6.setChecked(true);
				} else if (letter == '7') {
					lowerLeftTooth7.setChecked(true);
				} else if (letter == '8') {
					lowerLeftTooth8.setChecked(true);
				} else if (letter == 'A') {
					lowerLeftToothA.setChecked(true);
				} else if (letter == 'B') {
					lowerLeftToothB.setChecked(true);
				} else if (letter == 'C') {
					lowerLeftToothC.setChecked(true);
				}  else if (letter == 'D') {
					lowerLeftToothD.setChecked(true);
				}  else if (letter == 'E') {
					lowerLeftToothE.setChecked(true);
				} 
			} else if (field.equals("RB")) {
				if (letter == '1') {
					lowerRightTooth1.setChecked(true);
				} else if (letter == '2') {
					lowerRightTooth2.setChecked(true);
				} else if (letter == '3') {
					lowerRightTooth3.setChecked(true);
				} else if (letter == '4') {
					lowerRightTooth4.setChecked(true);
				} else if (letter == '5') {
					lowerRightTooth5.setChecked(true);
				} else if (letter == '6') {
					lowerRightTooth6.setChecked(true);
				} else if (letter == '7') {
					lowerRightTooth7.setChecked(true);
				} else if (letter == '8') {
					lowerRightTooth8.setChecked(true);
				} else if (letter == 'A') {
					lowerRightToothA.setChecked(true);
				} else if (letter == 'B') {
					lowerRightToothB.setChecked(true);
				} else if (letter == 'C') {
					lowerRightToothC.setChecked(true);
				}  else if (letter == 'D') {
					lowerRightToothD.setChecked(true);
				}  else if (letter == 'E') {
					lowerRightToothE.setChecked(true);
				} 
			}
			
			
			
		}
	}
	
	/**
	 * Lists the checked lower-left teeth from 8 down to 1, then E down to A, and returns an empty
	 * string when none is checked. Example: teeth 1, 3 and A checked give "31A". The reverse order
	 * still round-trips through applyCode, which ignores order.
	 */
	public String buildLowerLeftCode() {
		String code = "";
		if (lowerLeftTooth8.isChecked()) {
			code = code + "8";
		}
		if (lowerLeftTooth7.isChecked()) {
			code = code + "7";
		}
		if (lowerLeftTooth6.isChecked()) {
			code = code + "6";
		}
		if (lowerLeftTooth5.isChecked()) {
			code = code + "5";
		}
		if (lowerLeftTooth4.isChecked()) {
			code = code + "4";
		}
		if (lowerLeftTooth3.isChecked()) {
			code = code + "3";
		}
		if (lowerLeftTooth2.isChecked()) {
			code = code + "2";
		}
		if (lowerLeftTooth1.isChecked()) {
			code = code + "1";
		}
		if (lowerLeftToothE.isChecked()) {
			code = code + "E";
		}
		if (lowerLeftToothD.isChecked()) {
			code = code + "D";
		}
		if (lowerLeftToothC.isChecked()) {
			code = code + "C";
		}
		if (lowerLeftToothB.isChecked()) {
			code = code + "B";
		}
		if (lowerLeftToothA.isChecked()) {
			code = code + "A";
		}
		return code;
	}
	
	/**
	 * Same descending order as buildLowerLeftCode, for the upper-left quadrant; teeth 8, 2 and C
	 * give "82C".
	 */
	public String buildUpperLeftCode() {
		String code = "";
		if (upperLeftTooth8.isChecked()) {
			code = code + "8";
		}
		if (upperLeftTooth7.isChecked()) {
			code = code + "7";
		}
		if (upperLeftTooth6.isChecked()) {
			code = code + "6";
		}
		if (upperLeftTooth5.isChecked()) {
			code = code + "5";
		}
		if (upperLeftTooth4.isChecked()) {
			code = code + "4";
		}
		if (upperLeftTooth3.isChecked()) {
			code = code + "3";
		}
		if (upperLeftTooth2.isChecked()) {
			code = code + "2";
		}
		if (upperLeftTooth1.isChecked()) {
			code = code + "1";
		}
		if (upperLeftToothE.isChecked()) {
			code = code + "E";
		}
		if (upperLeftToothD.isChecked()) {
			code = code + "D";
		}
		if (upperLeftToothC.isChecked()) {
			code = code + "C";
		}
		if (upperLeftToothB.isChecked()) {
			code = code + "B";
		}
		if (upperLeftToothA.isChecked()) {
			code = code + "A";
		}
		return code;
	}
	
	/**
	 * Right quadrants list in ascending order, 1 to 8 then A to E, the mirror of the left ones;
	 * lower-right teeth 1, 3 and A give "13A".
	 */
	public String buildLowerRightCode() {
		String code = "";
		if (lowerRightTooth1.isChecked()) {
			code = code + "1";
		}
		if (lowerRightTooth2.isChecked()) {
			code = code + "2";
		}
		if (lowerRightTooth3.isChecked()) {
			code = code + "3";
		}
		if (lowerRightTooth4.isChecked()) {
			code = code + "4";
		}
		if (lowerRightTooth5.isChecked()) {
			code = code + "5";
		}
		if (lowerRightTooth6.isChecked()) {
			code = code + "6";
		}
		if (lowerRightTooth7.isChecked()) {
			code = code + "7";
		}
		if (lowerRightTooth8.isChecked()) {
			code = code + "8";
		}
		if (lowerRightToothA.isChecked()) {
			code = code + "A";
		}
		if (lowerRightToothB.isChecked()) {
			code = code + "B";
		}
		if (lowerRightToothC.isChecked()) {
			code = code + "C";
		}
		if (lowerRightToothD.isChecked()) {
			code = code + "D";
		}
		if (lowerRightToothE.isChecked()) {
			code = code + "E";
		}
		return code;
	}
	
	/**
	 * Ascending like buildLowerRightCode; all thirteen upper-right teeth checked give
	 * "12345678ABCDE", and none gives "".
	 */
	public String buildUpperRightCode() {
		String code = "";
		if (upperRightTooth1.isChecked()) {
			code = code + "1";
		}
		if (upperRightTooth2.isChecked()) {
			code = code + "2";
		}
		if (upperRightTooth3.isChecked()) {
			code = code + "3";
		}
		if (upperRightTooth4.isChecked()) {
			code = code + "4";
		}
		if (upperRightTooth5.isChecked()) {
			code = code + "5";
		}
		if (upperRightTooth6.isChecked()) {
			code = code + "6";
		}
		if (upperRightTooth7.isChecked()) {
			code = code + "7";
		}
		if (upperRightTooth8.isChecked()) {
			code = code + "8";
		}
		if (upperRightToothA.isChecked()) {
			code = code + "A";
		}
		if (upperRightToothB.isChecked()) {
			code = code + "B";
		}
		if (upperRightToothC.isChecked()) {
			code = code + "C";
		}
		if (upperRightToothD.isChecked()) {
			code = code + "D";
		}
		if (upperRightToothE.isChecked()) {
			code = code + "E";
		}
		return code;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view ID; clicks from any view not listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.tv_sh_adult:
			toggleUpper();
			break;
			
		case R.id.tv_all_button:
			toggleAll();
			break;

		case R.id.tv_lower_all_button:
			toggleLower();
			break;
			
		case R.id.tv_sh_ry:
			toggleUpperExtra();
			break;
			
		case R.id.tv_extra_all_button:
			toggleExtraAll();
			break;

		case R.id.tv_lower_extra_button:
			toggleLowerExtra();
			break;
			
		case R.id.tv_left_tab:
			showLeftPanel();
			break;
			
		case R.id.tv_right_tab:
			showRightPanel();
			break;
			
		case R.id.btn_confirm_button:
			submitResult();
			break;
		}
	}
	
	/**
	 * Highlights the left tab and shows only the left panel.
	 */
	public void showLeftPanel() {
		leftTab.setTextColor(getResources().getColor(R.color.text_highlight));
		rightTab.setTextColor(getResources().getColor(R.color.text_gray_light));
		
		leftPanel.setVisibility(View.VISIBLE);
		rightPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Exact mirror of showLeftPanel, so after either call exactly one panel is visible and its tab
	 * is highlighted.
	 */
	public void showRightPanel() {
		leftTab.setTextColor(getResources().getColor(R.color.text_gray_light));
		rightTab.setTextColor(getResources().getColor(R.color.text_highlight));
		
		leftPanel.setVisibility(View.GONE);
		rightPanel.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Flips the upper flag from its last value, not from the teeth, then forces all 16 upper
	 * numbered teeth to match and recomputes the all button from the two flags. When even one
	 * upper tooth is unchecked the listener has left the flag false, so a click checks the whole
	 * row; when all 16 are checked, a click clears them all.
	 */
	public void toggleUpper() {
		upperSelected = !upperSelected;
		if (upperSelected){
			upperAllButton.setTextColor(Color.WHITE);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			upperAllButton.setTextColor(Color.GRAY);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Teeth already in the target state are skipped, so setChecked runs only on teeth that
		// actually change.
		if (upperLeftTooth1.isChecked() != upperSelected) {
			upperLeftTooth1.setChecked(upperSelected);
		}
		if (upperLeftTooth2.isChecked() != upperSelected) {
			upperLeftTooth2.setChecked(upperSelected);
		}
		if (upperLeftTooth3.isChecked() != upperSelected) {
			upperLeftTooth3.setChecked(upperSelected);
		}
		if (upperLeftTooth4.isChecked() != upperSelected) {
			upperLeftTooth4.setChecked(upperSelected);
		}
		if (upperLeftTooth5.isChecked() != upperSelected) {
			upperLeftTooth5.setChecked(upperSelected);
		}
		if (upperLeftTooth6.isChecked() != upperSelected) {
			upperLeftTooth6.setChecked(upperSelected);
		}
		if (upperLeftTooth7.isChecked() != upperSelected) {
			upperLeftTooth7.setChecked(upperSelected);
		}
		if (upperLeftTooth8.isChecked() != upperSelected) {
			upperLeftTooth8.setChecked(upperSelected);
		}
		
		if (upperRightTooth1.isChecked() != upperSelected) {
			upperRightTooth1.setChecked(upperSelected);
		}
		if (upperRightTooth2.isChecked() != upperSelected) {
			upperRightTooth2.setChecked(upperSelected);
		}
		if (upperRightTooth3.isChecked() != upperSelected) {
			upperRightTooth3.setChecked(upperSelected);
		}
		if (upperRightTooth4.isChecked() != upperSelected) {
			upperRightTooth4.setChecked(upperSelected);
		}
		if (upperRightTooth5.isChecked() != upperSelected) {
			upperRightTooth5.setChecked(upperSelected);
		}
		if (upperRightTooth6.isChecked() != upperSelected) {
			upperRightTooth6.setChecked(upperSelected);
		}
		if (upperRightTooth7.isChecked() != upperSelected) {
			upperRightTooth7.setChecked(upperSelected);
		}
		if (upperRightTooth8.isChecked() != upperSelected) {
			upperRightTooth8.setChecked(upperSelected);
		}
		
		// Recomputed from the flags, not the teeth, so it depends on lowerSelected already
		// matching the lower row.
		if (upperSelected && lowerSelected) {
			allSelected = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allSelected = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
	}
	
	/**
	 * Flips the all flag, copies it into both row flags, then highlights or clears all three main
	 * buttons and sets all 32 numbered teeth to match. Lettered teeth and their buttons are left
	 * alone. Example: from nothing selected, one click checks all 32 teeth and lights all three
	 * buttons; a second click clears them.
	 */
	public void toggleAll() {
		allSelected = !allSelected;
		// Both row flags follow the all flag, so a later toggleUpper or toggleLower starts from
		// the state this call set.
		upperSelected = allSelected;
		lowerSelected = allSelected;
		
		if (allSelected){
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			upperAllButton.setTextColor(Color.WHITE);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			lowerAllButton.setTextColor(Color.WHITE);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			upperAllButton.setTextColor(Color.GRAY);
			upperAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			lowerAllButton.setTextColor(Color.GRAY);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Lower teeth first, then upper; the order makes no difference to the end state since
		// every tooth gets the same value.
		if (lowerLeftTooth1.isChecked() != allSelected) {
			lowerLeftTooth1.setChecked(allSelected);
		}
		if (lowerLeftTooth2.isChecked() != allSelected) {
			lowerLeftTooth2.setChecked(allSelected);
		}
		if (lowerLeftTooth3.isChecked() != allSelected) {
			lowerLeftTooth3.setChecked(allSelected);
		}
		if (lowerLeftTooth4.isChecked() != allSelected) {
			lowerLeftTooth4.setChecked(allSelected);
		}
		if (lowerLeftTooth5.isChecked() != allSelected) {
			lowerLeftTooth5.setChecked(allSelected);
		}
		if (lowerLeftTooth6.isChecked() != allSelected) {
			lowerLeftTooth6.setChecked(allSelected);
		}
		if (lowerLeftTooth7.isChecked() != allSelected) {
			lowerLeftTooth7.setChecked(allSelected);
		}
		if (lowerLeftTooth8.isChecked() != allSelected) {
			lowerLeftTooth8.setChecked(allSelected);
		}
		
		if (lowerRightTooth1.isChecked() != allSelected) {
			lowerRightTooth1.setChecked(allSelected);
		}
		if (lowerRightTooth2.isChecked() != allSelected) {
			lowerRightTooth2.setChecked(allSelected);
		}
		if (lowerRightTooth3.isChecked() != allSelected) {
			lowerRightTooth3.setChecked(allSelected);
		}
		if (lowerRightTooth4.isChecked() != allSelected) {
			lowerRightTooth4.setChecked(allSelected);
		}
		if (lowerRightTooth5.isChecked() != allSelected) {
			lowerRightTooth5.setChecked(allSelected);
		}
		if (lowerRightTooth6.isChecked() != allSelected) {
			lowerRightTooth6.setChecked(allSelected);
		}
		if (lowerRightTooth7.isChecked() != allSelected) {
			lowerRightTooth7.setChecked(allSelected);
		}
		if (lowerRightTooth8.isChecked() != allSelected) {
			lowerRightTooth8.setChecked(allSelected);
		}
		
		if (upperLeftTooth1.isChecked() != allSelected) {
			upperLeftTooth1.setChecked(allSelected);
		}
		if (upperLeftTooth2.isChecked() != allSelected) {
			upperLeftTooth2.setChecked(allSelected);
		}
		if (upperLeftTooth3.isChecked() != allSelected) {
			upperLeftTooth3.setChecked(allSelected);
		}
		if (upperLeftTooth4.isChecked() != allSelected) {
			upperLeftTooth4.setChecked(allSelected);
		}
		if (upperLeftTooth5.isChecked() != allSelected) {
			upperLeftTooth5.setChecked(allSelected);
		}
		if (upperLeftTooth6.isChecked() != allSelected) {
			upperLeftTooth6.setChecked(allSelected);
		}
		if (upperLeftTooth7.isChecked() != allSelected) {
			upperLeftTooth7.setChecked(allSelected);
		}
		if (upperLeftTooth8.isChecked() != allSelected) {
			upperLeftTooth8.setChecked(allSelected);
		}
		
		if (upperRightTooth1.isChecked() != allSelected) {
			upperRightTooth1.setChecked(allSelected);
		}
		if (upperRightTooth2.isChecked() != allSelected) {
			upperRightTooth2.setChecked(allSelected);
		}
		if (upperRightTooth3.isChecked() != allSelected) {
			upperRightTooth3.setChecked(allSelected);
		}
		if (upperRightTooth4.isChecked() != allSelected) {
			upperRightTooth4.setChecked(allSelected);
		}
		if (upperRightTooth5.isChecked() != allSelected) {
			upperRightTooth5.setChecked(allSelected);
		}
		if (upperRightTooth6.isChecked() != allSelected) {
			upperRightTooth6.setChecked(allSelected);
		}
		if (upperRightTooth7.isChecked() != allSelected) {
			upperRightTooth7.setChecked(allSelected);
		}
		if (upperRightTooth8.isChecked() != allSelected) {
			upperRightTooth8.setChecked(allSelected);
		}
	
	}
	
	/**
	 * Lower-row version of toggleUpper: flips lowerSelected from its last value, sets the 16 lower
	 * numbered teeth to it, then derives the all button from both row flags.
	 */
	public void toggleLower() {
		lowerSelected = !lowerSelected;
		
		if (lowerSelected){
			lowerAllButton.setTextColor(Color.WHITE);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			lowerAllButton.setTextColor(Color.GRAY);
			lowerAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Only teeth whose state differs from the new flag are changed.
		if (lowerLeftTooth1.isChecked() != lowerSelected) {
			lowerLeftTooth1.setChecked(lowerSelected);
		}
		if (lowerLeftTooth2.isChecked() != lowerSelected) {
			lowerLeftTooth2.setChecked(lowerSelected);
		}
		if (lowerLeftTooth3.isChecked() != lowerSelected) {
			lowerLeftTooth3.setChecked(lowerSelected);
		}
		if (lowerLeftTooth4.isChecked() != lowerSelected) {
			lowerLeftTooth4.setChecked(lowerSelected);
		}
		if (lowerLeftTooth5.isChecked() != lowerSelected) {
			lowerLeftTooth5.setChecked(lowerSelected);
		}
		if (lowerLeftTooth6.isChecked() != lowerSelected) {
			lowerLeftTooth6.setChecked(lowerSelected);
		}
		if (lowerLeftTooth7.isChecked() != lowerSelected) {
			lowerLeftTooth7.setChecked(lowerSelected);
		}
		if (lowerLeftTooth8.isChecked() != lowerSelected) {
			lowerLeftTooth8.setChecked(lowerSelected);
		}
		
		if (lowerRightTooth1.isChecked() != lowerSelected) {
			lowerRightTooth1.setChecked(lowerSelected);
		}
		if (lowerRightTooth2.isChecked() != lowerSelected) {
			lowerRightTooth2.setChecked(lowerSelected);
		}
		if (lowerRightTooth3.isChecked() != lowerSelected) {
			lowerRightTooth3.setChecked(lowerSelected);
		}
		if (lowerRightTooth4.isChecked() != lowerSelected) {
			lowerRightTooth4.setChecked(lowerSelected);
		}
		if (lowerRightTooth5.isChecked() != lowerSelected) {
			lowerRightTooth5.setChecked(lowerSelected);
		}
		if (lowerRightTooth6.isChecked() != lowerSelected) {
			lowerRightTooth6.setChecked(lowerSelected);
		}
		if (lowerRightTooth7.isChecked() != lowerSelected) {
			lowerRightTooth7.setChecked(lowerSelected);
		}
		if (lowerRightTooth8.isChecked() != lowerSelected) {
			lowerRightTooth8.setChecked(lowerSelected);
		}
		
		// Example: with the upper row already selected, selecting the lower row here also lights
		// the all button.
		if (upperSelected && lowerSelected) {
			allSelected = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allSelected = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
	}
	
	
	
	
	/**
	 * Lettered counterpart of toggleAll: flips the extra all flag, copies it into both extra row
	 * flags and all three extra buttons, and sets all 20 lettered teeth to it; numbered teeth are
	 * not touched.
	 */
	public void toggleExtraAll() {
		allExtraSelected = !allExtraSelected;
		upperExtraSelected = allExtraSelected;
		lowerExtraSelected = allExtraSelected;
		
		if (allExtraSelected){
			extraAllButton.setTextColor(Color.WHITE);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			upperExtraButton.setTextColor(Color.WHITE);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
			lowerExtraButton.setTextColor(Color.WHITE);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			extraAllButton.setTextColor(Color.GRAY);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			upperExtraButton.setTextColor(Color.GRAY);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
			lowerExtraButton.setTextColor(Color.GRAY);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Lower lettered teeth first, then upper; each is set only when it differs from the
		// target.
		if (lowerLeftToothA.isChecked() != allExtraSelected) {
			lowerLeftToothA.setChecked(allExtraSelected);
		}
		if (lowerLeftToothB.isChecked() != allExtraSelected) {
			lowerLeftToothB.setChecked(allExtraSelected);
		}
		if (lowerLeftToothC.isChecked() != allExtraSelected) {
			lowerLeftToothC.setChecked(allExtraSelected);
		}
		if (lowerLeftToothD.isChecked() != allExtraSelected) {
			lowerLeftToothD.setChecked(allExtraSelected);
		}
		if (lowerLeftToothE.isChecked() != allExtraSelected) {
			lowerLeftToothE.setChecked(allExtraSelected);
		}
		
		if (lowerRightToothA.isChecked() != allExtraSelected) {
			lowerRightToothA.setChecked(allExtraSelected);
		}
		if (lowerRightToothB.isChecked() != allExtraSelected) {
			lowerRightToothB.setChecked(allExtraSelected);
		}
		if (lowerRightToothC.isChecked() != allExtraSelected) {
			lowerRightToothC.setChecked(allExtraSelected);
		}
		if (lowerRightToothD.isChecked() != allExtraSelected) {
			lowerRightToothD.setChecked(allExtraSelected);
		}
		if (lowerRightToothE.isChecked() != allExtraSelected) {
			lowerRightToothE.setChecked(allExtraSelected);
		}
		
		if (upperLeftToothA.isChecked() != allExtraSelected) {
			upperLeftToothA.setChecked(allExtraSelected);
		}
		if (upperLeftToothB.isChecked() != allExtraSelected) {
			upperLeftToothB.setChecked(allExtraSelected);
		}
		if (upperLeftToothC.isChecked() != allExtraSelected) {
			upperLeftToothC.setChecked(allExtraSelected);
		}
		if (upperLeftToothD.isChecked() != allExtraSelected) {
			upperLeftToothD.setChecked(allExtraSelected);
		}
		if (upperLeftToothE.isChecked() != allExtraSelected) {
			upperLeftToothE.setChecked(allExtraSelected);
		}
		
		if (upperRightToothA.isChecked() != allExtraSelected) {
			upperRightToothA.setChecked(allExtraSelected);
		}
		if (upperRightToothB.isChecked() != allExtraSelected) {
			upperRightToothB.setChecked(allExtraSelected);
		}
		if (upperRightToothC.isChecked() != allExtraSelected) {
			upperRightToothC.setChecked(allExtraSelected);
		}
		if (upperRightToothD.isChecked() != allExtraSelected) {
			upperRightToothD.setChecked(allExtraSelected);
		}
		if (upperRightToothE.isChecked() != allExtraSelected) {
			upperRightToothE.setChecked(allExtraSelected);
		}
	}
	
	/**
	 * Flips the upper extra flag, sets the ten upper lettered teeth to it, then derives the extra
	 * all button from the two extra flags.
	 */
	public void toggleUpperExtra() {
		upperExtraSelected = !upperExtraSelected;
		if (upperExtraSelected){
			upperExtraButton.setTextColor(Color.WHITE);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			upperExtraButton.setTextColor(Color.GRAY);
			upperExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Left side A-E, then right side A-E; only teeth whose state differs are changed.
		if (upperLeftToothA.isChecked() != upperExtraSelected) {
			upperLeftToothA.setChecked(upperExtraSelected);
		}
		if (upperLeftToothB.isChecked() != upperExtraSelected) {
			upperLeftToothB.setChecked(upperExtraSelected);
		}
		if (upperLeftToothC.isChecked() != upperExtraSelected) {
			upperLeftToothC.setChecked(upperExtraSelected);
		}
		if (upperLeftToothD.isChecked() != upperExtraSelected) {
			upperLeftToothD.setChecked(upperExtraSelected);
		}
		if (upperLeftToothE.isChecked() != upperExtraSelected) {
			upperLeftToothE.setChecked(upperExtraSelected);
		}
		
		if (upperRightToothA.isChecked() != upperExtraSelected) {
			upperRightToothA.setChecked(upperExtraSelected);
		}
		if (upperRightToothB.isChecked() != upperExtraSelected) {
			upperRightToothB.setChecked(upperExtraSelected);
		}
		if (upperRightToothC.isChecked() != upperExtraSelected) {
			upperRightToothC.setChecked(upperExtraSelected);
		}
		if (upperRightToothD.isChecked() != upperExtraSelected) {
			upperRightToothD.setChecked(upperExtraSelected);
		}
		if (upperRightToothE.isChecked() != upperExtraSelected) {
			upperRightToothE.setChecked(upperExtraSelected);
		}
		
		// The extra all button lights only when both extra row flags are set; e.g. upper extra on
		// and lower extra off leaves it gray.
		if (upperExtraSelected && lowerExtraSelected) {
			allExtraSelected = true;
			extraAllButton.setTextColor(Color.WHITE);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allExtraSelected = false;
			extraAllButton.setTextColor(Color.GRAY);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
	
	}
	
	/**
	 * Lower-row version of toggleUpperExtra: flips the lower extra flag, sets the ten lower
	 * lettered teeth to it, and derives the extra all button from both extra flags.
	 */
	public void toggleLowerExtra() {
		lowerExtraSelected = !lowerExtraSelected;
		
		if (lowerExtraSelected){
			lowerExtraButton.setTextColor(Color.WHITE);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			lowerExtraButton.setTextColor(Color.GRAY);
			lowerExtraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
		
		// Left side A-E, then right side A-E, changing only teeth that differ from the new flag.
		if (lowerLeftToothA.isChecked() != lowerExtraSelected) {
			lowerLeftToothA.setChecked(lowerExtraSelected);
		}
		if (lowerLeftToothB.isChecked() != lowerExtraSelected) {
			lowerLeftToothB.setChecked(lowerExtraSelected);
		}
		if (lowerLeftToothC.isChecked() != lowerExtraSelected) {
			lowerLeftToothC.setChecked(lowerExtraSelected);
		}
		if (lowerLeftToothD.isChecked() != lowerExtraSelected) {
			lowerLeftToothD.setChecked(lowerExtraSelected);
		}
		if (lowerLeftToothE.isChecked() != lowerExtraSelected) {
			lowerLeftToothE.setChecked(lowerExtraSelected);
		}
		
		if (lowerRightToothA.isChecked() != lowerExtraSelected) {
			lowerRightToothA.setChecked(lowerExtraSelected);
		}
		if (lowerRightToothB.isChecked() != lowerExtraSelected) {
			lowerRightToothB.setChecked(lowerExtraSelected);
		}
		if (lowerRightToothC.isChecked() != lowerExtraSelected) {
			lowerRightToothC.setChecked(lowerExtraSelected);
		}
		if (lowerRightToothD.isChecked() != lowerExtraSelected) {
			lowerRightToothD.setChecked(lowerExtraSelected);
		}
		if (lowerRightToothE.isChecked() != lowerExtraSelected) {
			lowerRightToothE.setChecked(lowerExtraSelected);
		}
		
		
		if (upperExtraSelected && lowerExtraSelected) {
			allExtraSelected = true;
			extraAllButton.setTextColor(Color.WHITE);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_checked));
		} else {
			allExtraSelected = false;
			extraAllButton.setTextColor(Color.GRAY);
			extraAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teeth_circle_shape_normal));
		}
	}
	
	/**
	 * Reads the chart back into four codes and returns them with the record ID. Example:
	 * upper-left 1 and 2 plus lower-right A give LT "21", RT "", LB "" and RB "A"; empty quadrants
	 * are still sent as empty strings.
	 */
	public void submitResult() {
		// Each build call reads the current tooth state, so the codes reflect manual changes as
		// well as group-button toggles.
		String lb = buildLowerLeftCode();
		String lt = buildUpperLeftCode();
		String rb = buildLowerRightCode();
		String rt = buildUpperRightCode();
		// A fresh intent used only to carry the result extras back to the caller.
		Intent it = new Intent();
		it.putExtra("LT", lt);
		it.putExtra("LB", lb);
		it.putExtra("RT", rt);
		it.putExtra("RB", rb);
		it.putExtra("ID", recordId);
		// AppConst.RESAULT_MARK_TEETH_POS is passed as the result code, so the caller has to match
		// on that constant when it handles the result.
		setResult(AppConst.RESAULT_MARK_TEETH_POS, it);
		// finish follows setResult so the result set just above goes back as this screen closes.
		finish();
	}
}
