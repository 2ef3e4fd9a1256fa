/*
 * Lists one kind of home search result, chosen by the "type" argument: types 0 and 2 show courses
 * from courseList, and type 3 shows anchors from anchorList. setSearchBean and refreshList refill
 * the list for the current type from a HomeSearchBean and tell the adapter to redraw. Tapping a
 * row opens the course detail screen or the teacher screen, depending on the type.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.adapter.HomeListResultAdapter;
import com.jalraria.doctor.app.bean.AnchorSearchBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.HomeSearchBean;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {

	// 0: single courses, 2: course series, 3: anchors
	private int resultType;
	
	private HomeSearchBean searchBean;
	
	private ListView listView;
	private HomeListResultAdapter adapter;
	/**
	 * Both lists are handed to the adapter in onCreateView and are later refilled in place with
	 * clear and addAll rather than replaced.
	 */
	private ArrayList<AnchorSearchBean> anchorList= new ArrayList<AnchorSearchBean>();
	private ArrayList<Course> courseList= new ArrayList<Course>();
	
	/**
	 * Types 0 and 2 both read the tapped item as a Course. For any other type, course stays null
	 * and nothing opens.
	 */
	private void openCourseDetail(int position){
		Course course = null;
		if(resultType == 0){
			course = (Course)adapter.getCurrentData(position);
		}else if(resultType == 2){
			course = (Course)adapter.getCurrentData(position);
		}
		if(course == null){
			return;
		}
		// key_2 carries the course's class type, and key_3 is always true here.
		Intent intent_detail = new Intent(getActivity(),J4_CourseDetailActivity.class);
		intent_detail.putExtra("key_1", course);
		intent_detail.putExtra("key_2", course.getClasstype());
		intent_detail.putExtra("key_3", true);
		startActivity(intent_detail);
	}
	
	private void openTeacher(int position){
		// Builds a DoctorInfo from the anchor's picture, its name, and its anchor id as the user
		// id. The follow state is passed separately as key_2.
		AnchorSearchBean anchor = (AnchorSearchBean)adapter.getCurrentData(position);
		DoctorInfo info = new DoctorInfo();
		info.setPicture(anchor.getPicture());
		info.setDoctorname(anchor.getName());
		info.setUserid(anchor.getAnchorid());
		Intent intent_teacher = new Intent(getActivity(),J6_TeacherActivity.class);
		intent_teacher.putExtra("key_1", info);
		intent_teacher.putExtra("key_2", anchor.getIsfollowed());
		startActivity(intent_teacher);
	}
	
	/**
	 * Does the same refill as setSearchBean but from the bean already stored, and returns early
	 * until one has been set. A type outside 0, 2 and 3 changes no list but still notifies the
	 * adapter.
	 */
	public void refreshList(){
		if(searchBean == null){
			return;
		}
		if(resultType == 0){
			courseList.clear();
			courseList.addAll(searchBean.getSingleSearchBean());
		}else if(resultType == 2){
			courseList.clear();
			courseList.addAll(searchBean.getSeriesSearchBean());
		}else if(resultType == 3){
			anchorList.clear();
			anchorList.addAll(searchBean.getAnchorSearchBean());
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the bean so refreshList can reuse it. For type 2, the series results replace
	 * courseList: three series entries leave courseList holding exactly those three.
	 */
	public void setSearchBean(HomeSearchBean searchBean){
		this.searchBean = searchBean;
		
		if(resultType == 0){
			courseList.clear();
			courseList.addAll(searchBean.getSingleSearchBean());
		}else if(resultType == 2){
			courseList.clear();
			courseList.addAll(searchBean.getSeriesSearchBean());
		}else if(resultType == 3){
			anchorList.clear();
			anchorList.addAll(searchBean.getAnchorSearchBean());
		}
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		resultType = bundle.getInt("type");
		
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		listView = (ListView)view.findViewById(R.id.search_result_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(resultType == 0||resultType==2){
					openCourseDetail(position);
				}else if(resultType==3){
					openTeacher(position);
				}
			}
		});
		
		// The adapter is built differently by type: anchors use the list-plus-string constructor,
		// while courses also pass resultType along with courseList.
		if(resultType == 3){
			adapter = new HomeListResultAdapter(getActivity(), anchorList, "");
		}else if(resultType==2||resultType==0){
			adapter = new HomeListResultAdapter(getActivity(), resultType, courseList);
		}
		
		listView.setAdapter(adapter);
		
		return view;
	}
	
	
}
