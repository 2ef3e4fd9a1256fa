/*
 * Shows a professor's profile as label texts in one layout. The bean can arrive through
 * setProfessor either before or after onCreateView. bindProfessor runs from both places and does
 * nothing until both the bean and the root view are present, so whichever arrives second fills the
 * labels.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;

public class ProfessorDetailFragment extends Fragment {

	private View rootView;
	
	private ProfessorBean professor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_professor_detail, container,false);
		bindProfessor();
		return rootView;
	}

	
	/**
	 * Accepts any type but keeps only a non-null ProfessorBean. Any other argument is ignored, and
	 * the earlier professor, if there was one, stays shown.
	 */
	public <T> void setProfessor(T item){
		if(item == null 
				|| !(item instanceof ProfessorBean)){
			return;
		}
		
		this.professor = (ProfessorBean)item;
		bindProfessor();
	}
	
	/**
	 * Looks each label up on every call instead of caching it, so calling it again after a new
	 * setProfessor simply overwrites the texts.
	 */
	public void bindProfessor(){
		if(professor == null || rootView == null){
			return;
		}
		((TextView)rootView.findViewById(R.id.id_name)).setText(professor.getName());
		((TextView)rootView.findViewById(R.id.id_gender)).setText(professor.getSex());
	
		((TextView)rootView.findViewById(R.id.id_special)).setText(professor.getGoodAtText());
		((TextView)rootView.findViewById(R.id.id_degree)).setText(professor.getEduBackground());
		
		((TextView)rootView.findViewById(R.id.id_workbase)).setText(professor.getPosition());
		((TextView)rootView.findViewById(R.id.id_major)).setText(professor.getEduDirection());
		
		((TextView)rootView.findViewById(R.id.id_socialtype)).setText(professor.getOrganizationType());
		((TextView)rootView.findViewById(R.id.id_social)).setText(professor.getOrganization());
		
		((TextView)rootView.findViewById(R.id.id_profession)).setText(professor.getPosition());
		((TextView)rootView.findViewById(R.id.id_social_profession)).setText(professor.getOtherPosition());
		
		((TextView)rootView.findViewById(R.id.id_experience)).setText(professor.getEduExp());
		
		((TextView)rootView.findViewById(R.id.id_research)).setText(professor.getResearch());
		
		((TextView)rootView.findViewById(R.id.id_achievement)).setText(professor.getAchievement());
	}
	
	
}
