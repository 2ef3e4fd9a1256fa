/*
 * Shows solution template groups in a left list and the solutions of one group in a right list,
 * and tracks which template ids are picked and how many copies of each. The groups come from
 * DisposeCache; when the cache is empty, a network request fills it and OnResponseResults rereads
 * the cache. Clicking a group resets the picks to one of each of its solutions and notifies the
 * registered listener. buildSelectedSolutions turns the picks into separate Solution copies, and
 * removeSolution lowers a count.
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

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.CB2_FeeTypeListAdapter;
import com.jalraria.doctor.app.adapter.CB2_SolTemplateAdapter;
import com.jalraria.doctor.app.adapter.CB7_SolutionsAdapter;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 左右布局的方案模板碎片
 */
public class SolutionTemplateFragment extends BaseFragment implements
		ResponseResultInterface, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Maps each template id to how many copies buildSelectedSolutions should produce. Entries
	 * exist only for the group last clicked, and removeSolution deletes an entry rather than
	 * keeping a zero count.
	 */
	private HashMap<String, Integer> selectedCounts = new HashMap<String, Integer>(10); 	

	private ListView templateListView; 	// 左边的治疗类型
	private ListView solutionListView; 	// 右边的治疗方案
	private SwipeRefreshLayout refreshLayout;

	private MedicalRecordRequest loader;
	private CB2_SolTemplateAdapter.OnSolutionListener solutionListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.e02_7_solution_template_pager_fragment, container, false);

		templateListView = (ListView) view.findViewById(R.id.e02_7_template_group_list_view);
		solutionListView = (ListView) view.findViewById(R.id.e02_7_template_solution_list_view);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.e02_7_template_swipe_layout);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		// Created before either load path, so loadTemplates can use it.
		loader = new MedicalRecordRequest(context);

		ArrayList<SolutionTemplateGroup> templates = DisposeCache.getInstance().getTemplateGroups();
		// Cached groups are shown at once by calling OnResponseResults with true, as if a request
		// had succeeded.
		if (templates.size() == 0) {
			refreshLayout.setRefreshing(true); // 缓存为空时才从网络加载
			loadTemplates();
		} else {
			OnResponseResults(0, true);
		}
	}

	/**
	 * Reuses the existing adapter on reloads, so the selected group survives a refresh. The click
	 * listener is attached only once, together with the first adapter.
	 */
	private void showTemplateGroups(ArrayList<SolutionTemplateGroup> groups) {
		CB2_FeeTypeListAdapter adapter = (CB2_FeeTypeListAdapter) templateListView.getAdapter();
		if (adapter != null) {
			adapter.updateDatas(groups);
		} else {
			adapter = new CB2_FeeTypeListAdapter(context, groups, -1);
			templateListView.setOnItemClickListener(this);
			adapter.setShowCheckIcon(true);
			templateListView.setAdapter(adapter);
		}
	}

	private void showSolutions(ArrayList<Solution> solutions) {
		CB7_SolutionsAdapter adapter = (CB7_SolutionsAdapter) solutionListView.getAdapter();
		if (adapter != null) {
			adapter.updateDatas(solutions);
		} else {
			adapter = new CB7_SolutionsAdapter(context, solutions);
			solutionListView.setAdapter(adapter);
		}
	}

	private void loadTemplates() {
		// Request id 0 goes back to OnResponseResults, which expects a Boolean result and then
		// reads the groups from the cache rather than from the result.
		new AsyncRequestTask(context, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				return loader.setIcdFlagPending(); 		// 请求治疗方案templates
			}
		};
	}

	public void setOnSolutionListener(CB2_SolTemplateAdapter.OnSolutionListener solutionListener) {
		this.solutionListener = solutionListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id is used as the group index and is checked against the list size first. Clicking the
		// already selected group (same name) clears the selection, passes null to the listener and
		// leaves the counts empty. Any other group shows its solutions and records each of its
		// template ids with count 1.
		CB2_FeeTypeListAdapter adapter = (CB2_FeeTypeListAdapter) templateListView.getAdapter();
		ArrayList<SolutionTemplateGroup> groups = adapter.getDatas();
		if (id >= 0 && id < groups.size()) {
			selectedCounts.clear(); 		// 点击分组时清空已选方案的数量（模板ID -> 数量）
			SolutionTemplateGroup group = groups.get((int) id);
			SolutionTemplateGroup selectedGroup = adapter.getSelectedGroup();
			if (selectedGroup != null && selectedGroup.getName().equals(group.getName())) {
				group = null;
			} else {
				ArrayList<Solution> solutions = group.getSolutions();
				showSolutions(solutions); // 右边的solutionlist展示
				for (Solution solution : solutions) {  // 分组内每个方案默认数量为1
					selectedCounts.put(solution.getTemplateId(), 1);
				}
			}

			adapter.setSelectedGroup(group);
			if (solutionListener != null) {
				solutionListener.onTemplateGroupSelect(group);
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		loadTemplates();
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// The cast requires a Boolean result. The right list follows the selected group, or the
		// first group when none is selected, or an empty list. Showing the first group this way
		// adds nothing to selectedCounts.
		boolean success = (Boolean) result;
		if (success) {
			ArrayList<SolutionTemplateGroup> groups = DisposeCache.getInstance().getTemplateGroups();
			showTemplateGroups(groups);
			CB2_FeeTypeListAdapter adapter = (CB2_FeeTypeListAdapter) templateListView.getAdapter();
			SolutionTemplateGroup group = adapter.getSelectedGroup();
			ArrayList<Solution> solutions = null;
			if (group != null) {
				// 如果选中了某套方案，则直接显示该方案
				solutions = group.getSolutions();
			} else if (groups.size() > 0) {
				// 如果未选中方案，则显示第一套方案
				solutions = groups.get(0).getSolutions();
			}else{
				solutions = new ArrayList<Solution>(); // 一个套餐都没有也要防空指针
			}
			showSolutions(solutions);
		} else {
			ToastUtils.show(context, "获取方案组合列表失败", Toast.LENGTH_SHORT);
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false); 	// 停止刷新
		}
	}
	
	/**
	 * 清除选项
	 */
	public void clearSelection() {
		CB2_FeeTypeListAdapter adapter = (CB2_FeeTypeListAdapter) templateListView.getAdapter();
		if (adapter != null) {
			adapter.setSelectedGroup(null); // 清除已经选择的高亮
		}
		selectedCounts.clear(); // 清空已选方案的数量
	}
	
	/**
	 * 按已选方案及其数量生成方案列表
	 */
	public ArrayList<Solution> buildSelectedSolutions() {
		 // With nothing picked, an empty list is returned. Otherwise each template id yields as
		 // many copies as its count: {A: 2, B: 1} gives two copies of A and one of B, each with
		 // counts 1, datastatus 1 and type 0. The order follows the HashMap, not the click order.
		 if (selectedCounts.size() == 0) {
			return new ArrayList<Solution>(1);
		}
		
		// 要组合的solutions
		ArrayList<Solution> result = new ArrayList<Solution>(selectedCounts.size());
		HashMap<String, Solution> templateMap = DisposeCache.getInstance().getTemplateMap();
		for (String templateId : selectedCounts.keySet()) {
			int count = selectedCounts.get(templateId);
			Solution origin = templateMap.get(templateId);
			
			// 根据方案的数量依次累加
			while (count > 0) {
				Solution solution = new Solution();
				solution.copy(origin); 		// 从模板缓存中取出来的，需要复制出来
				solution.setCounts(1);
				solution.setDatastatus(1);
				solution.setType(0);
				result.add(solution);
				count--;
			}
		}
		return result;
	}

	/**
	 * Lowers the count for the solution's template id by one and drops the entry at zero, so a
	 * count of 2 becomes 1 and a count of 1 is removed. Unknown ids are ignored.
	 */
	public void removeSolution(Solution solution) {
		String key = solution.getTemplateId();
		Integer count = selectedCounts.get(key);
		if (count != null) {
			int value = count - 1;
			if (value <= 0) {
				selectedCounts.remove(key);
			} else {
				selectedCounts.put(key, value);
			}
		}
	}
}
