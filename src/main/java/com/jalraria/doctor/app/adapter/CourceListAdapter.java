/*
 * Builds one CourseListFragment per tag id when constructed and keeps them in a SparseArray keyed
 * by page position, so getItem hands the pager the same instances each time. getCount is the
 * number built, and updateUI passes a reload on to the fragment at one position.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.CourseListFragment;

public class CourceListAdapter extends FragmentPagerAdapter {
	private SparseArray<CourseListFragment> fragmets = new SparseArray<CourseListFragment>();
	private int[] tagids;
	public CourceListAdapter(FragmentManager fm,int cate1id,int[] tagids) {
		super(fm);
		this.tagids=tagids;
		// A null tagids builds nothing, so getCount returns 0.
		if(tagids !=null){
			int length = tagids.length;
			// a single tag shows the whole category (-1)
			for(int i=0;i<length;i++){				
				fragmets.put(i, CourseListFragment.newInstance(i, 20, length==1?-1:tagids[i], cate1id));
			}
		}
	}

	@Override
	public int getCount() {
		return fragmets.size();
	}

	@Override
	public CourseListFragment getItem(int pos) {
		return fragmets.get(pos);
	}

	/**
	 * 更新课程列表
	 * @param pos 更新列表位置，用来判断更新哪个列表
	 */
	public void updateUI(int viewid,int cate1id,int pos, String updatetype) {
		// Positions past the last page are ignored.
		if(pos<fragmets.size()){
			CourseListFragment fragment=fragmets.get(pos);
			fragment.reloadCourses(viewid ,cate1id,updatetype);
		}
	}
	
}
