/*
 * Lists the user's study-history courses on top of CourseListActivity and lets each entry be
 * deleted. loadData pages through purchaseApi.loadCourseFollows with the base class's pageNumber,
 * pageSize and courses. The adapter is built over the same courses list, with this activity as its
 * callback. deleteHistory removes a record on the server before dropping it from the adapter.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

import com.jalraria.doctor.app.adapter.BaseListAdapter2;
import com.jalraria.doctor.app.adapter.J8_StudyHistorysAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.task.RequestTask;

public class J8_StudyHistoryActivity extends CourseListActivity<Course>{

	@Override
	protected BaseListAdapter2 createAdapter() {
		return new J8_StudyHistorysAdapter(context, courses, this);
	}

	@Override
	protected void loadData() {
		new RequestTask(context, 0, this) {
			
			@Override
			public Object executeRunnableRequestData() {
				return purchaseApi.loadCourseFollows(pageNumber, pageSize, courses);
			}
		};
	}
	
	@Override
	public void deleteHistory(final Course course) {
		ResponseResultInterface responseResultInterface = new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object response) {
				String tip=null;
				// The row leaves the adapter only when the server reports success; on failure the
				// list stays as it is and only the failure toast shows.
				if ((Boolean) response) {
					adapter.remove(course);
					tip="删除成功";
				}else{
					tip="删除失败";
				}
				showToast(tip);
			}

		};
		new RequestTask(context, 0, responseResultInterface) {
			
			@Override
			public Object executeRunnableRequestData() {
				return purchaseApi.removeLearnRecord(course.getLearnid());
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.titleView.setText("学习记录");
	}

}
