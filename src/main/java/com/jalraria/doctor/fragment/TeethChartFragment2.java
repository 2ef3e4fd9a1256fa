/*
 * Draws a twenty-tooth chart in four quadrants of five teeth each, lettered A to E, with summary
 * buttons for the upper row, the lower row and all teeth. The arguments "LT", "RT", "LB" and "RB"
 * hold letter strings of teeth to pre-check, and "select" decides whether the chart takes input.
 * onCreateView binds the views, then reads the arguments, then attaches listeners. That order
 * matters because readArguments sets selectable, which setupListeners reads. A set upperChecked,
 * lowerChecked or allChecked flag means white text on teethbtn_orange_bg; a clear one means gray
 * text on teethbtn_bg.
 */
package com.jalraria.doctor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.view.TeethItem;
import com.jalraria.doctor.app.view.TeethStateListener;

public class TeethChartFragment2 extends BaseFragment implements OnClickListener {
	/**
	 * The inflated chart layout. bindViews searches it, so it must be assigned before bindViews
	 * runs.
	 */
	private View rootView;
	
	/**
	 * Fields are named by quadrant and letter. bindViews maps upper left to the id_upper_1_*
	 * views, upper right to id_upper_3_*, lower left to id_lower_1_* and lower right to
	 * id_lower_3_*, with suffixes 1 to 5 standing for A to E.
	 */
	public TeethItem upperLeftA;
	public TeethItem upperLeftB;
	public TeethItem upperLeftC;
	public TeethItem upperLeftD;
	public TeethItem upperLeftE;
	
	public TeethItem upperRightA;
	public TeethItem upperRightB;
	public TeethItem upperRightC;
	public TeethItem upperRightD;
	public TeethItem upperRightE;
	
	public TeethItem lowerLeftA;
	public TeethItem lowerLeftB;
	public TeethItem lowerLeftC;
	public TeethItem lowerLeftD;
	public TeethItem lowerLeftE;
	
	public TeethItem lowerRightA;
	public TeethItem lowerRightB;
	public TeethItem lowerRightC;
	public TeethItem lowerRightD;
	public TeethItem lowerRightE;
	
	/**
	 * The summary buttons. Their ids drive onClick, and every toggle, stateListener and
	 * readArguments rewrite their text color and background.
	 */
	public TextView upperButton;
	public TextView allButton;
	public TextView lowerButton;
	
	/**
	 * Each flag is flipped by its button and recomputed from the teeth by stateListener and
	 * readArguments. allChecked is set only when both halves are set.
	 */
	public boolean upperChecked = false;
	public boolean allChecked  = false;
	public boolean lowerChecked = false;
	
	/**
	 * Defaults to true and is replaced by the "select" argument in readArguments. setupListeners
	 * passes it to every tooth and wires the three buttons only when it is true.
	 */
	private boolean selectable = true;
	
	/**
	 * Given to every tooth in setupListeners. On each call it rebuilds all three flags and button
	 * styles from the teeth themselves. Example: with nine lower teeth checked, checking the tenth
	 * makes isLowerAllChecked true, so the lower button turns orange. The all button turns orange
	 * too only if every upper tooth is also checked.
	 */
	public TeethStateListener stateListener = new TeethStateListener() {

		@Override
		public void onStateChanged() {
			boolean lowerAll = isLowerAllChecked();
			if(lowerAll){
				lowerChecked = true;
				lowerButton.setTextColor(Color.WHITE);
				lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
			}else{
				lowerChecked = false;
				lowerButton.setTextColor(Color.GRAY);
				lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
			}
			
			boolean upperAll = isUpperAllChecked();
			if(upperAll){
				upperChecked = true;
				upperButton.setTextColor(Color.WHITE);
				upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
				}else{
					upperChecked = false;
					upperButton.setTextColor(Color.GRAY);
					upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
				}
			
			// The all button depends on both halves, so clearing any single tooth turns it gray.
			if(lowerAll && upperAll){
				allChecked = true;
				allButton.setTextColor(Color.WHITE);
				allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
			}else{
				allChecked = false;
				allButton.setTextColor(Color.GRAY);
				allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
			}
		}
	};
	
	/**
	 * Uses the stateListener and the selectable value current at call time, so it must run after
	 * readArguments. When selectable is false, the three buttons get no click listener and taps on
	 * them do nothing.
	 */
	private void setupListeners() {
		lowerLeftA.setCallbackAndSelectable(stateListener, selectable);
		lowerLeftB.setCallbackAndSelectable(stateListener, selectable);
		lowerLeftC.setCallbackAndSelectable(stateListener, selectable);
		lowerLeftD.setCallbackAndSelectable(stateListener, selectable);
		lowerLeftE.setCallbackAndSelectable(stateListener, selectable);
		
		upperLeftA.setCallbackAndSelectable(stateListener, selectable);
		upperLeftB.setCallbackAndSelectable(stateListener, selectable);
		upperLeftC.setCallbackAndSelectable(stateListener, selectable);
		upperLeftD.setCallbackAndSelectable(stateListener, selectable);
		upperLeftE.setCallbackAndSelectable(stateListener, selectable);
		
		lowerRightA.setCallbackAndSelectable(stateListener, selectable);
		lowerRightB.setCallbackAndSelectable(stateListener, selectable);
		lowerRightC.setCallbackAndSelectable(stateListener, selectable);
		lowerRightD.setCallbackAndSelectable(stateListener, selectable);
		lowerRightE.setCallbackAndSelectable(stateListener, selectable);
		
		upperRightA.setCallbackAndSelectable(stateListener, selectable);
		upperRightB.setCallbackAndSelectable(stateListener, selectable);
		upperRightC.setCallbackAndSelectable(stateListener, selectable);
		upperRightD.setCallbackAndSelectable(stateListener, selectable);
		upperRightE.setCallbackAndSelectable(stateListener, selectable);
		
		
		if(selectable){
			upperButton.setOnClickListener(this);
			allButton.setOnClickListener(this);
			lowerButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Needs rootView from onCreateView. Every later method reads these fields, so this runs first.
	 */
	void bindViews(){
		upperButton = (TextView) rootView.findViewById(R.id.id_upper_btn);
		allButton = (TextView) rootView.findViewById(R.id.id_all_btn);
		lowerButton = (TextView) rootView.findViewById(R.id.id_lower_btn);
		
		lowerLeftA = (TeethItem) rootView.findViewById(R.id.id_lower_1_1_view);
		lowerLeftB = (TeethItem) rootView.findViewById(R.id.id_lower_1_2_view);
		lowerLeftC = (TeethItem) rootView.findViewById(R.id.id_lower_1_3_view);
		lowerLeftD = (TeethItem) rootView.findViewById(R.id.id_lower_1_4_view);
		lowerLeftE = (TeethItem) rootView.findViewById(R.id.id_lower_1_5_view);
		
		upperLeftA = (TeethItem) rootView.findViewById(R.id.id_upper_1_1_view);
		upperLeftB = (TeethItem) rootView.findViewById(R.id.id_upper_1_2_view);
		upperLeftC = (TeethItem) rootView.findViewById(R.id.id_upper_1_3_view);
		upperLeftD = (TeethItem) rootView.findViewById(R.id.id_upper_1_4_view);
		upperLeftE = (TeethItem) rootView.findViewById(R.id.id_upper_1_5_view);
		
		upperRightA = (TeethItem) rootView.findViewById(R.id.id_upper_3_1_view);
		upperRightB = (TeethItem) rootView.findViewById(R.id.id_upper_3_2_view);
		upperRightC = (TeethItem) rootView.findViewById(R.id.id_upper_3_3_view);
		upperRightD = (TeethItem) rootView.findViewById(R.id.id_upper_3_4_view);
		upperRightE = (TeethItem) rootView.findViewById(R.id.id_upper_3_5_view);
		
		lowerRightA = (TeethItem) rootView.findViewById(R.id.id_lower_3_1_view);
		lowerRightB = (TeethItem) rootView.findViewById(R.id.id_lower_3_2_view);
		lowerRightC = (TeethItem) rootView.findViewById(R.id.id_lower_3_3_view);
		lowerRightD = (TeethItem) rootView.findViewById(R.id.id_lower_3_4_view);
		lowerRightE = (TeethItem) rootView.findViewById(R.id.id_lower_3_5_view);
	}
	
	/**
	 * Each letter A to E in teeth checks the matching tooth of the region: LT is upper left, RT
	 * upper right, LB lower left and RB lower right. Other letters and unknown regions are
	 * skipped. For example, "ACE" with "LT" checks upperLeftA, upperLeftC and upperLeftE. It only
	 * ever checks and never unchecks, so repeated letters are harmless.
	 */
	public void checkTeeth(String teeth, String region){
		char[] teethArray = teeth.toCharArray();
		for (int i = 0; i < teethArray.length; i++) {
			// Matching is case-sensitive: only uppercase A to E select a tooth, so "a" is skipped.
			char teeth_char = teethArray[i];
			if(region.equals("LT")){
				if(teeth_char == 'A'){
					upperLeftA.setChecked(true);
				}else if(teeth_char == 'B'){
					upperLeftB.setChecked(true);
				}else if(teeth_char == 'C'){
					upperLeftC.setChecked(true);
				}else if(teeth_char == 'D'){
					upperLeftD.setChecked(true);
				}else if(teeth_char == 'E'){
					upperLeftE.setChecked(true);
				}
			}else if(region.equals("RT")){
				if(teeth_char == 'A'){
					upperRightA.setChecked(true);
				}else if(teeth_char == 'B'){
					upperRightB.setChecked(true);
				}else if(teeth_char == 'C'){
					upperRightC.setChecked(true);
				}else if(teeth_char == 'D'){
					upperRightD.setChecked(true);
				}else if(teeth_char == 'E'){
					upperRightE.setChecked(true);
				}
			}else if(region.equals("LB")){
				if(teeth_char == 'A'){
					lowerLeftA.setChecked(true);
				}else if(teeth_char == 'B'){
					lowerLeftB.setChecked(true);
				}else if(teeth_char == 'C'){
					lowerLeftC.setChecked(true);
				}else if(teeth_char == 'D'){
					lowerLeftD.setChecked(true);
				}else if(teeth_char == 'E'){
					lowerLeftE.setChecked(true);
				}
			}else if(region.equals("RB")){
				if(teeth_char == 'A'){
					lowerRightA.setChecked(true);
				}else if(teeth_char == 'B'){
					lowerRightB.setChecked(true);
				}else if(teeth_char == 'C'){
					lowerRightC.setChecked(true);
				}else if(teeth_char == 'D'){
					lowerRightD.setChecked(true);
				}else if(teeth_char == 'E'){
					lowerRightE.setChecked(true);
				}
			}
			
		}
	}
	
	
	/**
	 * True only when all ten upper teeth, five left and five right, are checked. The && chain
	 * stops at the first unchecked tooth.
	 */
	public boolean isUpperAllChecked(){
		if(upperLeftA.isChecked() && 
		upperLeftB.isChecked() &&
		upperLeftC.isChecked() &&
		upperLeftD.isChecked() && 
		upperLeftE.isChecked()&&
		upperRightA.isChecked() &&
		upperRightB.isChecked() &&
		upperRightC.isChecked() &&
		upperRightD.isChecked() && 
		upperRightE.isChecked()){
			return true;
		}
		
		return false;
		
	}
	
	
	/**
	 * The lower-row counterpart of isUpperAllChecked, over the ten lower teeth.
	 */
	public boolean isLowerAllChecked(){
		if(lowerLeftA.isChecked() && 
		lowerLeftB.isChecked() && 
		lowerLeftC.isChecked() &&
		lowerLeftD.isChecked() && 
		lowerLeftE.isChecked()&&
		lowerRightA.isChecked() &&
		lowerRightB.isChecked() &&
		lowerRightC.isChecked() && 
		lowerRightD.isChecked() &&
		lowerRightE.isChecked()){
			return true;
		}
		
		return false;
		
	}
	
	@Override
	public void onClick(View view) {
		// Ids other than the three buttons fall through with no effect.
		switch (view.getId()) {
		case R.id.id_upper_btn:
			toggleUpper();
			break;
			
		case R.id.id_all_btn:
			toggleAll();
			break;
			
		case R.id.id_lower_btn:
			toggleLower();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragemnt_teeth_chart2, container, false);
		bindViews();
		readArguments();
		setupListeners();
		return rootView;
	}

	/**
	 * Flips allChecked and forces the upper and lower flags and all three button styles to match.
	 * It then sets all twenty teeth to the new value, calling setChecked only on teeth whose state
	 * differs.
	 */
	public void toggleAll(){
		allChecked = !allChecked;
		upperChecked = allChecked;
		lowerChecked = allChecked;
		
		if(allChecked){
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
			
			upperButton.setTextColor(Color.WHITE);
			upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
			
			lowerButton.setTextColor(Color.WHITE);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
			
			upperButton.setTextColor(Color.GRAY);
			upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
			
			lowerButton.setTextColor(Color.GRAY);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
		
		
		// Goes lower left, lower right, upper left, then upper right. The order does not change
		// the end state, since every tooth ends equal to allChecked.
		if(lowerLeftA.isChecked() != allChecked){
			lowerLeftA.setChecked(allChecked);
		}
		
		if(lowerLeftB.isChecked() != allChecked){
			lowerLeftB.setChecked(allChecked);
		}
		
		if(lowerLeftC.isChecked() != allChecked){
			lowerLeftC.setChecked(allChecked);
		}
		
		if(lowerLeftD.isChecked() != allChecked){
			lowerLeftD.setChecked(allChecked);
		}
		
		if(lowerLeftE.isChecked() != allChecked){
			lowerLeftE.setChecked(allChecked);
		}
		
		//right
		if(lowerRightA.isChecked() != allChecked){
			lowerRightA.setChecked(allChecked);
		}
		
		if(lowerRightB.isChecked() != allChecked){
			lowerRightB.setChecked(allChecked);
		}
		
		if(lowerRightC.isChecked() != allChecked){
			lowerRightC.setChecked(allChecked);
		}
		
		if(lowerRightD.isChecked() != allChecked){
			lowerRightD.setChecked(allChecked);
		}
		
		if(lowerRightE.isChecked() != allChecked){
			lowerRightE.setChecked(allChecked);
		}
		
		//upper left
		if(upperLeftA.isChecked() != allChecked){
			upperLeftA.setChecked(allChecked);
		}
		
		if(upperLeftB.isChecked() != allChecked){
			upperLeftB.setChecked(allChecked);
		}
		
		if(upperLeftC.isChecked() != allChecked){
			upperLeftC.setChecked(allChecked);
		}
		
		if(upperLeftD.isChecked() != allChecked){
			upperLeftD.setChecked(allChecked);
		}
		
		if(upperLeftE.isChecked() != allChecked){
			upperLeftE.setChecked(allChecked);
		}
		
		//right
		if(upperRightA.isChecked() != allChecked){
			upperRightA.setChecked(allChecked);
		}
		
		if(upperRightB.isChecked() != allChecked){
			upperRightB.setChecked(allChecked);
		}
		
		if(upperRightC.isChecked() != allChecked){
			upperRightC.setChecked(allChecked);
		}
		
		if(upperRightD.isChecked() != allChecked){
			upperRightD.setChecked(allChecked);
		}
		
		if(upperRightE.isChecked() != allChecked){
			upperRightE.setChecked(allChecked);
		}
		
		
	}
	
	/**
	 * Flips from the upperChecked flag, not from the teeth: if the flag is false while some upper
	 * teeth are checked, one press checks all ten. Afterwards the all button turns orange only
	 * when lowerChecked is also set.
	 */
	public void toggleUpper(){
		upperChecked = !upperChecked;
		
		if(upperChecked){
			upperButton.setTextColor(Color.WHITE);
			upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			upperButton.setTextColor(Color.GRAY);
			upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
		
		if(upperLeftA.isChecked() != upperChecked){
			upperLeftA.setChecked(upperChecked);
		}
		
		if(upperLeftB.isChecked() != upperChecked){
			upperLeftB.setChecked(upperChecked);
		}
		
		if(upperLeftC.isChecked() != upperChecked){
			upperLeftC.setChecked(upperChecked);
		}
		
		if(upperLeftD.isChecked() != upperChecked){
			upperLeftD.setChecked(upperChecked);
		}
		
		if(upperLeftE.isChecked() != upperChecked){
			upperLeftE.setChecked(upperChecked);
		}
		
		//right
		if(upperRightA.isChecked() != upperChecked){
			upperRightA.setChecked(upperChecked);
		}
		
		if(upperRightB.isChecked() != upperChecked){
			upperRightB.setChecked(upperChecked);
		}
		
		if(upperRightC.isChecked() != upperChecked){
			upperRightC.setChecked(upperChecked);
		}
		
		if(upperRightD.isChecked() != upperChecked){
			upperRightD.setChecked(upperChecked);
		}
		
		if(upperRightE.isChecked() != upperChecked){
			upperRightE.setChecked(upperChecked);
		}
		
		// allChecked follows both half flags. For example, with lowerChecked true, turning upper
		// on sets allChecked and turning it off clears it.
		if(upperChecked && lowerChecked){
			allChecked = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			allChecked = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
	}
	
	
	/**
	 * The mirror of toggleUpper for the ten lower teeth and lowerChecked, with the same rule for
	 * the all button.
	 */
	public void toggleLower(){
		lowerChecked = !lowerChecked;
		
		if(lowerChecked){
			lowerButton.setTextColor(Color.WHITE);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			lowerButton.setTextColor(Color.GRAY);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
		
		if(lowerLeftA.isChecked() != lowerChecked){
			lowerLeftA.setChecked(lowerChecked);
		}
		
		if(lowerLeftB.isChecked() != lowerChecked){
			lowerLeftB.setChecked(lowerChecked);
		}
		
		if(lowerLeftC.isChecked() != lowerChecked){
			lowerLeftC.setChecked(lowerChecked);
		}
		
		if(lowerLeftD.isChecked() != lowerChecked){
			lowerLeftD.setChecked(lowerChecked);
		}
		
		if(lowerLeftE.isChecked() != lowerChecked){
			lowerLeftE.setChecked(lowerChecked);
		}
		
		//right
		if(lowerRightA.isChecked() != lowerChecked){
			lowerRightA.setChecked(lowerChecked);
		}
		
		if(lowerRightB.isChecked() != lowerChecked){
			lowerRightB.setChecked(lowerChecked);
		}
		
		if(lowerRightC.isChecked() != lowerChecked){
			lowerRightC.setChecked(lowerChecked);
		}
		
		if(lowerRightD.isChecked() != lowerChecked){
			lowerRightD.setChecked(lowerChecked);
		}
		
		if(lowerRightE.isChecked() != lowerChecked){
			lowerRightE.setChecked(lowerChecked);
		}
		
		if(upperChecked && lowerChecked){
			allChecked = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			allChecked = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
	}

	/**
	 * Returns early when there are no arguments, leaving selectable true and no teeth checked. It
	 * sets the button styles itself because onCreateView calls setupListeners only after this
	 * method returns.
	 */
	public void readArguments(){
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		String teeth_lt = bundle.getString("LT");
		String teeth_lb = bundle.getString("LB");
		String teeth_rt = bundle.getString("RT");
		String teeth_rb = bundle.getString("RB");
		// when false, the chart is shown read-only
		selectable = bundle.getBoolean("select", true);
		
		// A missing "LT" string ends the method here, with no teeth checked and the buttons left
		// as the layout drew them. An empty region string skips only that region.
		if(teeth_lt == null){
			return;
		}
		
		if(teeth_lt.length() > 0){
			checkTeeth(teeth_lt, "LT");
		}
		
		if(teeth_lb.length() > 0){
			checkTeeth(teeth_lb, "LB");
		}
		
		if(teeth_rt.length() > 0){
			checkTeeth(teeth_rt, "RT");
		}
		
		if(teeth_rb.length() > 0){
			checkTeeth(teeth_rb, "RB");
		}
		
		// Applies the same recomputation as stateListener once, to the pre-checked teeth. For
		// example, "ABCDE" for both LB and RB with nothing above gives an orange lower button and
		// gray upper and all buttons.
		boolean lowerAll = isLowerAllChecked();
		if(lowerAll){
			lowerChecked = true;
			lowerButton.setTextColor(Color.WHITE);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			lowerChecked = false;
			lowerButton.setTextColor(Color.GRAY);
			lowerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
		
		boolean upperAll = isUpperAllChecked();
		if(upperAll){
			upperChecked = true;
			upperButton.setTextColor(Color.WHITE);
			upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
			}else{
				upperChecked = false;
				upperButton.setTextColor(Color.GRAY);
				upperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
			}
		
		if(lowerAll && upperAll){
			allChecked = true;
			allButton.setTextColor(Color.WHITE);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_orange_bg));
		}else{
			allChecked = false;
			allButton.setTextColor(Color.GRAY);
			allButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.teethbtn_bg));
		}
	}
}
