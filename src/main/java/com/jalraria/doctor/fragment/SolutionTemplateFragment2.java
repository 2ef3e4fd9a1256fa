/*
 * Lets the user pick solution templates from two lists: a group list, and the templates of the
 * selected group. Both lists read from the DisposeCache singleton. When the cache is empty or the
 * user pulls to refresh, a RequestTask runs the request. OnResponseResults treats its Boolean
 * outcome as whether the cache now holds the data and redraws both lists. The host reads or
 * changes the choice through getSelectedSolutions, clearSelection and unselectSolution.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.app.adapter.CB2_FeeTypeListAdapter;
import com.jalraria.doctor.app.adapter.CB2_SolTemplateAdapter;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

public class SolutionTemplateFragment2 extends BaseFragment implements ResponseResultInterface, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ListView groupListView;

	private ListView solutionListView;

	private SwipeRefreshLayout refreshLayout;

	private DialogHelper loadingDialog;

	private MedicalRecordRequest solutionDataSource;

	private CB2_SolTemplateAdapter.OnSolutionListener solutionListener;

	/**
	 * Reuses the existing adapter when there is one. The item-click listener is attached only when
	 * the adapter is first created.
	 */
	private void showFeeTypes(ArrayList<SolutionTemplateGroup> groups) {
		CB2_FeeTypeListAdapter groupAdapter = (CB2_FeeTypeListAdapter) this.groupListView.getAdapter();
		if (groupAdapter != null) {
			groupAdapter.updateDatas(groups);
		} else {
			groupAdapter = new CB2_FeeTypeListAdapter(this.context, groups);
			groupListView.setOnItemClickListener(this);
			groupListView.setAdapter(groupAdapter);
		}
	}

	private void showSolutions(ArrayList<Solution> solutions) {
		CB2_SolTemplateAdapter adapter = (CB2_SolTemplateAdapter) this.solutionListView.getAdapter();
		if (adapter != null) {
			adapter.updateDatas(solutions);
		} else {
			// The listener is attached only here, so setSolutionListener must come before the
			// first list of solutions is shown.
			adapter = new CB2_SolTemplateAdapter(this.context, solutions);
			adapter.setOnTemplateListener(solutionListener);
			solutionListView.setAdapter(adapter);
		}
	}

	private void requestSolutions() {
		// This fragment receives the request's outcome, which OnResponseResults casts to Boolean,
		// so the request must return a non-null Boolean.
		new RequestTask(this.context, 0, this) {

			@Override
			public Object executeRunnableRequestData() {
				return solutionDataSource.setIcdFlagOff();
			}

		};
	}

	public void setSolutionListener(CB2_SolTemplateAdapter.OnSolutionListener solutionListener) {
		this.solutionListener = solutionListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		loadingDialog = new DialogHelper(activity);
		solutionDataSource = new MedicalRecordRequest(this.context);
		// An empty cache starts a load with a dialog and the refresh spinner. Otherwise the cached
		// groups are shown at once by faking a successful response.
		ArrayList<SolutionTemplateGroup> groups = DisposeCache.getInstance().getSolutionGroups();
		if (groups.size() == 0) {
			this.loadingDialog.showLoadingWithText(getString(R.string.loading_solutions));
			this.refreshLayout.setRefreshing(true);
			this.requestSolutions();
		} else {
			OnResponseResults(0, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cb_solutiontemplate_layout, container, false);
		groupListView = (ListView) view.findViewById(R.id.fee_type_list);
		solutionListView = (ListView) view.findViewById(R.id.solution_list);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.cb_refresh_layout);
		return view;
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// Also runs on the cached path, where no dialog was shown.
		loadingDialog.dismiss2();
		boolean success = (Boolean) result;
		if (success) {
			ArrayList<SolutionTemplateGroup> groups = DisposeCache.getInstance().getSolutionGroups();
			this.showFeeTypes(groups);
			// The group adapter decides which group is selected. If none is selected, the solution
			// list is left as it was.
			SolutionTemplateGroup stg = ((CB2_FeeTypeListAdapter) groupListView.getAdapter()).getSelectedGroup();
			if (stg != null) {
				ArrayList<Solution> solutions = stg.getSolutions();
				this.showSolutions(solutions);
			}
		} else {
			ToastUtils.show(this.context, "获取方案列表失败", Toast.LENGTH_SHORT);
		}
		// The spinner stops on both success and failure.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		CB2_FeeTypeListAdapter groupAdapter = (CB2_FeeTypeListAdapter) this.groupListView.getAdapter();
		if (groupAdapter == null) {
			return;
		}
		ArrayList<SolutionTemplateGroup> groups = groupAdapter.getDatas();
		// The row id is used as the group index; ids outside the adapter's list are ignored.
		if (index < 0 || index >= groups.size()) {
			return;
		}
		SolutionTemplateGroup stg = groups.get((int) index);
		if (stg != null) {
			groupAdapter.setSelectedGroup(stg);
			showSolutions(stg.getSolutions());
		}
	}

	public void clearSelection() {
		CB2_SolTemplateAdapter adapter = (CB2_SolTemplateAdapter) this.solutionListView.getAdapter();
		if (adapter == null) {
			return;
		}
		adapter.clearSelectedDatas();
	}

	// Expands each selected template into one copy per selected count.
	public ArrayList<Solution> getSelectedSolutions() {
		// Returns an empty list when no solutions have been shown yet.
		CB2_SolTemplateAdapter adapter = (CB2_SolTemplateAdapter) this.solutionListView.getAdapter();
		if (adapter == null) {
			return new ArrayList<Solution>(1);
		}
		HashMap<String, Integer> selectedDatas = adapter.getSelected();
		if (selectedDatas != null && selectedDatas.size() != 0) {
			ArrayList<Solution> solutions = new ArrayList<Solution>(selectedDatas.size());
			HashMap<String, Solution> solutionsMap = DisposeCache.getInstance().getSolutionMap();
			// Output order follows HashMap iteration, not the order in which templates were
			// selected.
			for (String key : selectedDatas.keySet()) {
				// For example, key A selected 3 times gives three separate copies of A, each with
				// count 1, type 0 and data status 1. Keys no longer in the cached map are skipped.
				int count = selectedDatas.get(key);
				Solution sn = solutionsMap.get(key);
				if (sn == null) {
					continue;
				}
				while (count > 0) {
					Solution sn2 = new Solution();
					sn2.copy(sn);
					sn2.setCounts(1);
					sn2.setType(0);
					sn2.setDatastatus(1);
					solutions.add(sn2);
					count --;
				}
			}
			return solutions;
		}
		return new ArrayList<Solution>(1);
	}

	@Override
	public void onRefresh() {
		// Pull to refresh always reloads from the request, even when the cache already has data.
		refreshLayout.setRefreshing(true);
		requestSolutions();
	}

	/**
	 * Does nothing when no solution list has been shown yet.
	 */
	public void unselectSolution(Solution solution) {
		CB2_SolTemplateAdapter adapter = (CB2_SolTemplateAdapter) this.solutionListView.getAdapter();
		if (adapter == null) {
			return;
		}
		adapter.unSelectSolution(solution);
	}
}
