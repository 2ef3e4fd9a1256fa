/*
 * Lets the user pick a medical record template from a two-pane screen: the left list holds
 * top-level templates and the right grid holds the children of the selected one. Tapping a folder
 * item ("isdir" equal to "1") replaces the grid with that folder's children. Tapping any other
 * item opens C4_RecordTempPreviewActivity. The data that the preview returns is passed straight
 * back to this screen's caller, and this screen then closes. selectedTemplateId and
 * selectedChildId keep the current position, so after a pull-to-refresh OnResponseResults restores
 * the same template and folder. It falls back to the first template when the saved one is gone.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordTemplate;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C3_RecordTempGridAdapter;
import com.jalraria.doctor.app.adapter.C3_RecordTempListAdapter;
import com.jalraria.doctor.app.bean.C3_RecordTempBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.MyGridView;
import com.jalraria.base.MyListView;

/** 
* @ClassName: C3_RecordTempActivity 
* @Description: 病历模板选择界面
*/
public class C3_RecordTempActivity extends BaseActivity implements ResponseResultInterface
{
	private C3_RecordTempListAdapter			listAdapter;		//病历模板列表适配器
	private C3_RecordTempGridAdapter			gridAdapter;		//病历模板格子适配器
	
	private MyListView					templateListView;	//列表视图
	private MyGridView					templateGridView;	//格子视图
	
	private TextView					actionText;			//操作按钮文本
	private TextView					titleView;			//标题文本
	private LinearLayout				footerLayout;		//尾部导航栏视图
	private RelativeLayout				contentLayout;		//左右分栏列表布局
	private LinearLayout extraLayout;
	private SwipeRefreshLayout	refreshLayout;				//下拉刷新布局
	private LinearLayout				detailLayout;		//左右分栏容器
	private View						emptyView;			//空视图
	
	private MedicalRecordTemplate		templateService;	//模板业务
	/**
	 * An empty string means nothing is selected yet; OnResponseResults then picks the first
	 * template.
	 */
	private String						selectedTemplateId = "";		//选中的模板id
	/**
	 * The folder opened in the grid. Empty means the grid shows the selected template's direct
	 * children. Only the most recently opened folder is kept.
	 */
	private String						selectedChildId = "";			//选中的子类id
	private DialogHelper				loadingHelper;		//加载框
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_record_templates );
		
		// Must run before initView, which hands both adapters to the views; loadingHelper is also
		// created there and used just after.
		createAdapters();
		initView();
		
		loadingHelper.showLoading();
		loadTemplates();
	}
	
	/** 
	* @Description: 初始化控件属性 
	*/
	private void initView()
	{
		initTitleBarViews();
		
		emptyView = findViewById( R.id.empty_layout );
		contentLayout = (RelativeLayout) findViewById( R.id.content_layout );
		detailLayout = (LinearLayout) findViewById( R.id.detail_layout );
		templateListView = (MyListView) findViewById( R.id.template_listview );
		templateGridView = (MyGridView) findViewById( R.id.template_gridview );
		refreshLayout = (SwipeRefreshLayout) findViewById( R.id.record_refresh_layout );
		
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh()
			{
				loadTemplates();
			}
		});
		
		//左边列表
		templateListView.setAdapter( listAdapter );
		templateListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Choosing a new template clears the folder selection, so the grid goes back to
				// that template's direct children.
				C3_RecordTempBean tempBean = listAdapter.getList().get( position );
				selectedTemplateId = tempBean.emrtemplateidentity;
				selectedChildId = "";
				
				listAdapter.selectItem( selectedTemplateId );
				gridAdapter.updateList( tempBean.m_list );
			}
		} );
		
		//右边格子
		templateGridView.setAdapter( gridAdapter );
		templateGridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				C3_RecordTempBean tempBean = gridAdapter.getList().get( position );
				// "1" marks a folder: the grid switches to its children and its id is saved for
				// restoring after a refresh. Any other value is treated as a template to preview.
				if( tempBean.isdir.equals( "1" ) )
				{
					gridAdapter.updateList( tempBean.m_list );
					selectedChildId = tempBean.emrtemplateidentity;
				}
				else
				{
					// 展示病例模板信息
					Intent intent= new Intent();
					intent.setClass( C3_RecordTempActivity.this, C4_RecordTempPreviewActivity.class );
					intent.putExtra( "emrtemplateidentity", tempBean.emrtemplateidentity );
					intent.putExtra( "title", tempBean.nodename);
					// Request code 71 is matched in onActivityResult, which passes the preview's
					// result back to the caller.
					startActivityForResult(intent, 71);
				}
			}
		} );
	}
	
	/** 
	* @Description: 初始化标题栏 
	*/
	private void initTitleBarViews()
	{
		titleView = (TextView) findViewById( R.id.title_text );
		titleView.setVisibility( View.VISIBLE );
		actionText = (TextView) findViewById( R.id.action_text );
		footerLayout = (LinearLayout) findViewById( R.id.footer_layout );
		footerLayout.setVisibility( View.GONE );
		
		extraLayout = (LinearLayout) findViewById( R.id.add_layout );
		extraLayout.setVisibility( View.GONE );
		
		actionText.setText( getString( R.string.tip ) );
	}
	
	/** 
	* @Description: 加载返回数据 
	*/
	@Override
	public void OnResponseResults( int requestCode, Object result )
	{
		loadingHelper.dismissQuietly();
		refreshLayout.setRefreshing( false );
		
		Boolean res = (Boolean) result;
		// On false, the panes keep their earlier contents; both loading indicators were already
		// closed above.
		if( !res )
		{
			return;
		}
		
		// With zero templates, both panes are hidden and the empty view is shown. The saved
		// selection ids are kept.
		if( 0 == templateService.getTemplates().size() )
		{
			emptyView.setVisibility( View.VISIBLE );
			contentLayout.setVisibility( View.GONE );
			detailLayout.setVisibility( View.GONE );
			return;
		}
		
		emptyView.setVisibility( View.GONE );
		contentLayout.setVisibility( View.VISIBLE );
		detailLayout.setVisibility( View.VISIBLE );
		
		listAdapter.updateList( templateService.getTemplates() );
		
		boolean findSelectItem = false;
		boolean findChildItem = false;
		
		// First load: the first template is selected. For example, with templates [A, B], A is
		// highlighted and the grid shows A's children.
		if( selectedTemplateId.isEmpty() )
		{
			selectedTemplateId = templateService.getTemplates().get( 0 ).emrtemplateidentity;
			gridAdapter.updateList( templateService.getTemplates().get( 0 ).m_list );
		}
		else
		{
			for( int i = 0; i < templateService.getTemplates().size(); i++ )
			{
				C3_RecordTempBean tempBean = templateService.getTemplates().get( i );
				if( selectedTemplateId.equals( tempBean.emrtemplateidentity ) )
				{
					findSelectItem = true;
					
					// The folder is searched for only among the direct children of the selected
					// template.
					if( selectedChildId.isEmpty() )
					{
						gridAdapter.updateList( tempBean.m_list );
					}
					else
					{
						if( null != tempBean.m_list )
						{
							for( int j = 0; j < tempBean.m_list.size(); j++ )
							{
								C3_RecordTempBean childBean = tempBean.m_list.get( j );
								if( selectedChildId.equals( childBean.emrtemplateidentity ) )
								{
									findChildItem = true;
									gridAdapter.updateList( childBean.m_list );
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// The saved template is no longer in the list, so the screen falls back to the first
		// template and its children.
		if( !findSelectItem )
		{
			selectedTemplateId = templateService.getTemplates().get( 0 ).emrtemplateidentity;
			gridAdapter.updateList( templateService.getTemplates().get( 0 ).m_list );
		}
		
		// Covers a template that was found but whose folder was not, or that had no folder saved.
		// Example: A with folder X was saved; after a refresh A exists but X does not, so the grid
		// shows A's direct children.
		if( findSelectItem && !findChildItem )
		{
			for( int i = 0; i < templateService.getTemplates().size(); i++ )
			{
				C3_RecordTempBean tempBean = templateService.getTemplates().get( i );
				if( selectedTemplateId.equals( tempBean.emrtemplateidentity ) )
				{
					gridAdapter.updateList( tempBean.m_list );
				}
			}
		}
		
		// Highlighting is done last, once selectedTemplateId holds its final value.
		listAdapter.selectItem( selectedTemplateId );
	}

	/** 
	* @Description: 加载模板列表 
	*/
	public void loadTemplates(){
		new RequestTask(context,3596,this) {
			
			@Override
			public Object executeRunnableRequestData() {
				return templateService.loadTemplates( context );
			}
		};
	}
	
	/** 
	* @Description: 创建适配器 
	*/
	public void createAdapters()
	{
		listAdapter = new C3_RecordTempListAdapter( this );
		gridAdapter = new C3_RecordTempGridAdapter( this );
		templateService = new MedicalRecordTemplate();
		
		loadingHelper = new DialogHelper( this );
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Null when the preview closes without setting a result, for example on back; this
		// selector then stays open.
		if( null == data )
		{
			return;
		}
		
		switch( requestCode )
		{
			case 71:
				// The preview's intent is forwarded unchanged with RESULT_OK and this selector
				// closes; the preview's resultCode is not checked.
				setResult( RESULT_OK, data );
				finish();
				break;
		}
	}
}
