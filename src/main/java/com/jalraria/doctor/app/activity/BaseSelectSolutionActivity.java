/*
 * Lets the user pick teeth and attach solution templates to each one, keeping a running item count
 * and price. onCreate reads tooth names from the launching intent, binds the views, builds the
 * horizontal tooth list, and draws the group list from DisposeCache if it already holds groups. It
 * then runs solutionLoader on a RequestTask whose Boolean result arrives in OnResponseResults,
 * which redraws the lists. Selecting a tooth copies its per-template counts into the shared cached
 * templates, so the template list shows that tooth. Count changes, deletions and clearing all
 * write into the Tooth objects held by teethAdapter and then recompute the summary.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.adapter.CB14_SolutionGroupsAdapter;
import com.jalraria.doctor.app.adapter.CB14_SolutionsAdapter;
import com.jalraria.doctor.app.adapter.CB14_TeethAdapter;
import com.jalraria.doctor.app.adapter.CB2_FeeTypeListAdapter;
import com.jalraria.doctor.app.adapter.CB2_SolTemplateAdapter;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSelectSolutionActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnClickListener,ResponseResultInterface,ItemClickListener, CB14_TeethAdapter.OnToothListener,CB14_SolutionsAdapter.OnSolutionListener{

	/**
	 * Always 1, so onCreate always takes the tooth-selection branch.
	 */
	private final int modeFlag=1;

	protected TextView otherSolutionView;
	private RecyclerView teethRecycler;
	private TextView countText;
	private TextView priceText;
	private ListView groupListView;
	private ListView templateListView;
	private ListView selectedListView;
	/**
	 * Shared by the loading indicator, the clear confirmation and the back confirmation. Created
	 * in setupTeethView and created again in showClearConfirmDialog if still null.
	 */
	protected DialogHelper messageDialog;
	private LayoutInflater inflater;
	/**
	 * Built on the first showSolutionDialog call and reused afterwards. selectedListView lives in
	 * its layout, so it stays null until then.
	 */
	private BottomDialog solutionDialog;
	private TextView titleText;
	private Button editButton;
	protected CB14_TeethAdapter teethAdapter;
	/**
	 * Created in setupTeethView just before loadSolutionsAsync uses it.
	 */
	private MedicalRecordRequest solutionLoader;

	private void showClearConfirmDialog(){
		if (messageDialog==null){
			messageDialog=new DialogHelper(activity);
		}
		messageDialog.setCancelText(getString(R.string.btn_title_concel));
		messageDialog.showAlert(getString(R.string.str_alert_title), getString(R.string.message_clear), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only reached from the clearSelected button inside the solution dialog, so
				// selectedListView has already been inflated here.
				BaseListAdapter dialogAdapter=(CB14_SolutionGroupsAdapter)selectedListView.getAdapter();
				if (dialogAdapter!=null){
					dialogAdapter.updateDatas(null);
				}
				List<Tooth> teeth=teethAdapter.getDatas();
				for(Tooth tooth:teeth){
					tooth.setSolutions(null);
				}
				teethAdapter.notifyDataSetChanged();
				// Resets the shared template entries, as syncTemplateCounts does before applying a
				// tooth, then redraws the template list from them.
				DisposeCache.getInstance().resetSolutions();
				BaseAdapter adapter=(CB2_SolTemplateAdapter)templateListView.getAdapter();
				if (adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// The summary is zeroed directly here rather than through updateSummary.
				countText.setVisibility(View.GONE);
				countText.setText("0");
				priceText.setText("\u00A50.00");
				if (messageDialog!=null){
					messageDialog.dismiss2();
				}
				if (solutionDialog!=null&&solutionDialog.isShowing()){
					solutionDialog.dismiss();
				}
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageDialog!=null){
					messageDialog.dismiss2();
				}
			}
		});
	}

	/**
	 * Builds one Tooth per name under "key_1", e.g. ["A","B"] gives two teeth. With no list a
	 * single tooth named " " is created, and with no intent the list is empty.
	 */
	private ArrayList<Tooth> readToothsFromIntent(){
		ArrayList<Tooth> teeth=new ArrayList<Tooth>(10);
		Intent intent=getIntent();
		if (intent!=null){
			ArrayList<String> toothNames=intent.getStringArrayListExtra("key_1");
			if (toothNames!=null&&toothNames.size()>=0){
				for (String toothName : toothNames) {
					Tooth tooth=new Tooth();
					tooth.setName(toothName);
					teeth.add(tooth);
				}
			}else{
				Tooth tooth=new Tooth();
				tooth.setName(" ");
				teeth.add(tooth);
			}
		}
		return teeth;
	}

	/**
	 * The task gets this activity as its ResponseResultInterface and is not kept, so
	 * OnResponseResults is the only place its result is handled.
	 */
	private void loadSolutionsAsync(){
		new RequestTask(context, 0, BaseSelectSolutionActivity.this) {
			@Override
			public Object executeRunnableRequestData() {
				return solutionLoader.setIcdFlagOff();
			}
		};
	}

	/**
	 * Must run after bindViews because it uses every bound view. If the cache already has groups,
	 * they are shown at once with the selected group's templates. Otherwise a loading dialog
	 * covers the screen until OnResponseResults dismisses it. Either way the data is reloaded.
	 */
	private void setupTeethView(ArrayList<Tooth> teeth) {
		countText.setVisibility(View.GONE);
		messageDialog=new DialogHelper(activity);
		LinearLayoutManager llm=new LinearLayoutManager(BaseSelectSolutionActivity.this);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		teethRecycler.setLayoutManager(llm);
		teethAdapter=new CB14_TeethAdapter(context, teeth, this, this);
		teethRecycler.setAdapter(teethAdapter);
		//事件监听绑定
		groupListView.setOnItemClickListener(this);
		findViewById(R.id.moreToothView).setOnClickListener(this);
		findViewById(R.id.moreSolutionView).setOnClickListener(this);
		otherSolutionView.setOnClickListener(this);

		//..牙位编辑选择
		titleText.setText(getString(R.string.set_cbs_tooth_choice_title));
		editButton.setText(getString(R.string.btn_title_edit));
		editButton.setOnClickListener(this);
		solutionLoader=new MedicalRecordRequest(context);
		ArrayList<SolutionTemplateGroup> solutionGroups=DisposeCache.getInstance().getSolutionGroups();
		if (solutionGroups.size()>0){
			refreshGroupList(solutionGroups);
			CB2_FeeTypeListAdapter groupAdapter=(CB2_FeeTypeListAdapter)groupListView.getAdapter();
			SolutionTemplateGroup group=groupAdapter.getSelectedGroup();
			if (group!=null){
				refreshTemplateList(group.getSolutions());
			}
		}else{
			messageDialog.showLoadingWithText(getString(R.string.data_share_loding));
		}
		loadSolutionsAsync();
	}

	/**
	 * selectedListView is not bound here because it belongs to the dialog layout inflated in
	 * showSolutionDialog.
	 */
	private void bindViews(){
		countText=(TextView)findViewById(R.id.toothCountText);
		priceText=(TextView)findViewById(R.id.priceText);
		otherSolutionView=(TextView)findViewById(R.id.btn_ohtersolution);
		teethRecycler=(RecyclerView) findViewById(R.id.toothGridView);
		groupListView=(ListView)findViewById(R.id.fee_typeView);
		templateListView=(ListView)findViewById(R.id.market_appView);
		titleText=(TextView) findViewById(R.id.headTitle);
		editButton=(Button)findViewById(R.id.btn_edit);
	}


	private void showSolutionDialog(){
		if (solutionDialog==null){
			View view=inflater.inflate(R.layout.cb14_solutiondialog,null);
			selectedListView=(ListView)view.findViewById(R.id.selectedSolution);
			view.findViewById(R.id.clearSelected).setOnClickListener(this);
			view.findViewById(R.id.bottomDoneText).setOnClickListener(this);
			//底部对话框
			solutionDialog=new BottomDialog(context, R.style.My_Transparent_Dialog2);
			solutionDialog.setContentView(view);
			//底部对话框缩放模式
			Window dialogWindow=solutionDialog.getWindow();
			if (dialogWindow!=null){
				dialogWindow.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp=dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽高可设置具体大小
				lp.height =WindowManager.LayoutParams.MATCH_PARENT;  
			}
		}
		// The selected list is rebuilt on every open, so it shows changes made since the dialog
		// was last shown.
		List<Tooth> dataList=teethAdapter.getDatas();
		refreshSolutionGroups(dataList);
		solutionDialog.show();
	}

	/**
	 * Each tooth that has no solution gets one placeholder entry with price 0, count 1 and
	 * datastatus 1. Teeth that already have entries are left as they are. For example, tooth A
	 * with two entries stays unchanged, while an empty tooth B gets one zero-price entry. The list
	 * passed on is new, but it holds the adapter's own Tooth objects, so the placeholders land in
	 * the adapter data too.
	 */
	private void addDefaultSolutions() {
		List<Tooth> datas=teethAdapter.getDatas();
		ArrayList<Tooth> teeth=new ArrayList<Tooth>(datas.size());
		int size=datas.size();
		for(int i=0;i<size;i++){
			Tooth t=datas.get(i);
			teeth.add(t);
		}
		for (Tooth t : teeth) {
			ArrayList<Solution> solutions=t.getSolutions();
			int count=solutions.size();
			if (count==0){
				Solution solution=new Solution();
				solution.setTeeth(t.getName());
				solution.setName("其他");
				solution.setType(0);
				solution.setPrice(0d);
				solution.setCounts(1);
				solution.setDatastatus(1);
				solutions.add(solution);
			}
		}
		applyToothList(teeth);
	}

	/**
	 * Receives the tooth list after addDefaultSolutions has filled the empty teeth.
	 */
	protected abstract void applyToothList(ArrayList<Tooth> teeth);

	/**
	 * Resets all cached template counts, then looks up each of the tooth's entries by templateId
	 * and copies its count. For example, an entry with templateId t1 and count 3 makes cached t1
	 * show 3, and the others are reset. Entries with no cached template are skipped. A null tooth
	 * returns before the reset, so the previous counts remain.
	 */
	private void syncTemplateCounts(Tooth tooth) {
		if (tooth==null){
			return;
		}
		DisposeCache cache=DisposeCache.getInstance();
		cache.resetSolutions();
		ArrayList<Solution> solutions=tooth.getSolutions();
		HashMap<String, Solution> map=cache.getSolutionMap();
		for (Dispose dispose : solutions) {
			Dispose d=map.get(dispose.getTemplateId());
			if (d!=null){
				d.setCounts(dispose.getCounts());
			}
		}
	}
	private void refreshGroupList(ArrayList<SolutionTemplateGroup> groups){
		CB2_FeeTypeListAdapter adapter=(CB2_FeeTypeListAdapter)groupListView.getAdapter();
		if (adapter!=null){
			adapter.updateDatas(groups);
		}else{
			adapter=new CB2_FeeTypeListAdapter(context, groups);
			groupListView.setAdapter(adapter);
		}
	}
	/**
	 * Builds display copies of the teeth that hold only entries with non-zero datastatus, and
	 * drops teeth left empty. The copies share the Solution objects, so edits made in the dialog
	 * change the real tooth data. Callers must have inflated selectedListView first.
	 */
	private void refreshSolutionGroups(List<Tooth> list) {
		ArrayList<Tooth> teeth=new ArrayList<Tooth>(list.size());
		for (Tooth tooth : list) {
			Tooth temp=new Tooth();
			temp.setName(tooth.getName());
			ArrayList<Solution> solutions=temp.getSolutions();
			for (Solution dispose : tooth.getSolutions()) {
				if (dispose.getDatastatus()!=0){
					solutions.add(dispose);
				}
			}
			if (solutions.size()>0){
				teeth.add(temp);
			}
		}
		BaseListAdapter adapter=(CB14_SolutionGroupsAdapter)selectedListView.getAdapter();
		if (adapter!=null){
			adapter.updateDatas(teeth);
		}else{
			CB14_SolutionGroupsAdapter groupAdapter=new CB14_SolutionGroupsAdapter(context, teeth, this);
			selectedListView.setAdapter(groupAdapter);
		}
	}
	/**
	 * Reuses the existing adapter when present, as refreshGroupList does, and otherwise creates
	 * and attaches one.
	 */
	private void refreshTemplateList(ArrayList<Solution> solutions){
		CB2_SolTemplateAdapter adapter=(CB2_SolTemplateAdapter)templateListView.getAdapter();
		if (adapter!=null){
			adapter.updateDatas(solutions);
		}else{
			adapter=new CB2_SolTemplateAdapter(context, solutions);
			templateListView.setAdapter(adapter);
		}
	}
	/**
	 * Making the tapped tooth the selected one and syncing the cache lets the template list show
	 * that tooth's counts after the redraw.
	 */
	@Override
	public void onItemClick2(View view, int position) {
		Tooth tooth=teethAdapter.getDatas().get(position);
		teethAdapter.setSelectedTooth(tooth);
		//1.同步数量
		syncTemplateCounts(tooth);
		BaseAdapter adapter=(CB2_SolTemplateAdapter)templateListView.getAdapter();
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * The result is cast straight to Boolean, and only task flag 0 is ever started. On success the
	 * groups are redrawn, the selected tooth's counts are re-synced, the selected group's
	 * templates are shown and the totals are recomputed. The loading dialog is dismissed in every
	 * case.
	 */
	@Override
	public void OnResponseResults(int taskFlag, Object result) {
		Boolean success=(Boolean)result;
		if (success){
			//刷新右侧
			refreshGroupList(DisposeCache.getInstance().getSolutionGroups());
			syncTemplateCounts(teethAdapter.getSelectedTooth());
			CB2_FeeTypeListAdapter groupAdapter=(CB2_FeeTypeListAdapter)groupListView.getAdapter();
			SolutionTemplateGroup group=groupAdapter.getSelectedGroup();
			if (group!=null){
				refreshTemplateList(group.getSolutions());
			}
			updateSummary();
		}
		messageDialog.dismiss2();
	}

	/**
	 * Sums counts and price times count over entries with non-zero datastatus. For example,
	 * entries of 50.0×2 and 0×1 give a count of 3 and a price of 100.0, formatted by
	 * RoundingUtils. The count badge is shown only while the total is non-zero.
	 */
	protected void updateSummary(){
		int counts=0;
		double price=0.0d;
		List<Tooth> teeth=teethAdapter.getDatas();
		for (Tooth tooth : teeth) {
			ArrayList<Solution> solutions=tooth.getSolutions();
			for (Dispose dispose : solutions) {
				if (dispose.getDatastatus()==0){
					continue;
				}
				int itemCounts=dispose.getCounts();
				double itemTotal=dispose.getPrice()*itemCounts;
				counts+=itemCounts;
				price+=itemTotal;
			}
		}
		if (counts==0&&countText.getVisibility()==View.VISIBLE){
			countText.setVisibility(View.GONE);
		}else if (counts!=0&&countText.getVisibility()!=View.VISIBLE){
			countText.setVisibility(View.VISIBLE);
		}
		countText.setText(String.valueOf(counts));
		String priceString="\u00A5"+RoundingUtils.formatMoney(price);
		priceText.setText(priceString);
	}

	/**
	 * Request code 1 matches openToothSelectActivity. Returned names are merged by appending only
	 * those not already present, so existing teeth keep their solutions and none are removed. When
	 * no list comes back, a " " tooth is added unless one exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK!=resultCode){
			return;
		}
		switch (requestCode) {
		case 1:
			if (data!=null){
				ArrayList<String> toothNames=data.getStringArrayListExtra("key_1");
				List<Tooth> teeth=teethAdapter.getDatas();
				if (toothNames!=null&&toothNames.size()>=0){
					for (String toothName : toothNames) {
						boolean isExist=false;
						for (Tooth tooth : teeth) {
							if (tooth.getName().equals(toothName)){
								isExist=true;
								break;
							}
						}
						if (!isExist){
							Tooth tooth=new Tooth();
							tooth.setName(toothName);
							teeth.add(tooth);
						}
					}
				}else{
					boolean isExist=false;
					for (Tooth tooth : teeth) {
						if (tooth.getName().equals(" ")){
							isExist=true;
							break;
						}
					}
					if (!isExist){
						Tooth tooth=new Tooth();
						tooth.setName(" ");
						teeth.add(tooth);
					}
				}
				teethAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the screen only after confirmation. The cancel handler is null, and messageDialog
	 * must already exist from setupTeethView.
	 */
	@Override
	public void onBackPressed() {
		messageDialog.showAlert(getString(R.string.str_alert_title), getString(R.string.alert_save_space), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				messageDialog.dismiss2();
			}
		}, null);
	}


	/**
	 * clearSelected and bottomDoneText are views inside the solution dialog. btn_edit toggles
	 * tooth edit mode, and its label names the action the next tap will take.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreToothView:
			openToothSelectActivity();
			break;
		case R.id.moreSolutionView://更多方案
			showSolutionDialog();
			break;
		case R.id.bottomDoneText://底部完成
			if (solutionDialog!=null&&solutionDialog.isShowing()){
				solutionDialog.dismiss();
			}
			break;
		case R.id.clearSelected://清空
			showClearConfirmDialog();
			break;
		case R.id.btn_ohtersolution:
			addDefaultSolutions();
			break;
		case R.id.btn_edit://牙位多选模式
			if (teethAdapter.isEdit()){
				editButton.setText(getString(R.string.btn_title_edit));
				teethAdapter.setToothEditable(false);
			}else{
				editButton.setText(getString(R.string.btn_title_done));
				teethAdapter.setToothEditable(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Request code 1 is the case handled in onActivityResult.
	 */
	public void openToothSelectActivity() {
		Intent intent=new Intent(context, CB12_TeethOnlySelectActivity.class);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cb22_activity);
		inflater=LayoutInflater.from(context);
		ArrayList<Tooth> teeth=readToothsFromIntent();
		bindViews();
		if (1==modeFlag) {//选择牙位
			setupTeethView(teeth);
		}
	}

	//选择套餐，选择右侧，更新右侧，右侧选择更新
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.fee_typeView:
			CB2_FeeTypeListAdapter groupAdapter=(CB2_FeeTypeListAdapter)groupListView.getAdapter();
			// The group is looked up by the row id cast to int, so the adapter's ids must equal
			// list indexes.
			SolutionTemplateGroup group=groupAdapter.getDatas().get((int)id);
			groupAdapter.setSelectedGroup(group);
			refreshTemplateList(group.getSolutions());
			break;
		default:
			break;
		}
	}

	/**
	 * Clears counts left in the DisposeCache singleton, so the next screen using it starts from
	 * reset templates.
	 */
	@Override
	protected void onDestroy() {
		DisposeCache.getInstance().resetSolutions();
		super.onDestroy();
	}

	/**
	 * Removal matches by identity and stops at the first tooth holding the entry. The new count,
	 * even zero or below, is also copied to the first visible template with the same templateId.
	 * For example, count 1 with step -1 gives 0: the entry is removed and the template shows 0.
	 * The template adapter must already be attached.
	 */
	@Override
	public void onSolutionCountsChanged(Solution solution,int step) {
		// A step can take the count to zero or below. In that case that same entry is removed from
		// the tooth holding it.
		int counts=solution.getCounts();
		counts=counts+step;
		solution.setCounts(counts);
		List<Tooth> teeth=teethAdapter.getDatas();
		if (counts<=0){
			Solution s=null;
			for (Tooth tooth : teeth) {
				ArrayList<Solution> solutions=tooth.getSolutions();
				for (Solution solution2 : solutions) {
					if (solution2==solution){
						s=solution2;
						break;
					}
				}
				if (s!=null){
					solutions.remove(s);
					break;
				}
			}
			teethAdapter.notifyDataSetChanged();
		}

		refreshSolutionGroups(teeth);
		updateSummary();

		CB2_SolTemplateAdapter adapter=(CB2_SolTemplateAdapter)templateListView.getAdapter();
		List<Solution> templates=adapter.getDatas();
		for (Dispose dispose : templates) {
			if (dispose.getTemplateId().equals(solution.getTemplateId())){
				dispose.setCounts(counts);
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}
	/**
	 * Routes the header back button through the same confirmation as the system back key.
	 */
	@Override
	public void on_btn_back(View v) {
		onBackPressed();
	}

	/**
	 * Selection is matched by name. If the deleted tooth was selected, the cache counts are reset
	 * so the template list stops showing them. The summary is then recomputed without that tooth's
	 * entries.
	 */
	@Override
	public void onToothDelete(Tooth tooth) {
		Tooth selected=teethAdapter.getSelectedTooth();
		if(selected!=null&&selected.getName().equals(tooth.getName())){
			teethAdapter.setSelectedTooth(null);
			DisposeCache.getInstance().resetSolutions();
			CB2_SolTemplateAdapter adapter=(CB2_SolTemplateAdapter)templateListView.getAdapter();
			if (adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		teethAdapter.getDatas().remove(tooth);
		teethAdapter.notifyDataSetChanged();
		updateSummary();

	}

}
