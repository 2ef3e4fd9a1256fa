/*
 * Refund screen for one customer. It shows the arrears passed in, then lets the user set the fee
 * type, the reason, the ordering doctor and the handler through screens started for result, and
 * the amount through a numeric dialog. Doctor and handler start as the current clinic user, so
 * they can be left unchanged. Submitting checks that the amount is above zero, then sends all
 * fields through CustomerDeposit.refund. On failure a toast is shown and the screen stays open; on
 * success the screen returns RESULT_OK and closes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

/** 
* @ClassName: C3_TuiFeiActivity 
* @Description: 退费界面
*/
public class C3_TuiFeiActivity extends BaseActivity implements OnClickListener, ResponseResultInterface
{
	private TextView			titleView;			//标题
	private TextView			actionText;			//按钮文本
	private LinearLayout		footerLayout;		//底部按钮视图
	private LinearLayout extraLayout;

	private TextView			feeAmountText;		//欠费金额文本
	
	private LinearLayout		feeTypeLayout;		//收费方式布局
	private TextView			feeTypeText;		//收费方式文本
	
	private LinearLayout		amountLayout;		//退费金额布局
	private TextView			amountText;			//退费金额文本
	
	private LinearLayout		doctorLayout;		//选择开单医生布局
	private TextView			doctorNameText;		//开单医生文本
	
	private LinearLayout		handlerLayout;		//办事人员布局
	private TextView			handlerNameText;	//办事人员文本
	private LinearLayout		reasonLayout;		//退费原因布局
	private TextView			reasonText;			//退费原因文本
	
	private Button				submitButton;		//提交按钮
	
	/**
	 * From the "qiankuan" extra; it is only displayed, formatted as money, and is not part of the
	 * refund request.
	 */
	private String				arrears;			//欠费
	private String				customerId;			//客户id
	
	private String				doctorId;			//开单人id
	private String				doctorName;			//开单人名称
	private String				handlerId;			//办事人员id
	private String				handlerName;		//办事人员名称
	
	private DialogHelper		loadingHelper;		//加载消息提示框
	private NumberInputDialog	inputDialog;		//数字输入界面
	
	private CustomerDeposit		prePaidService;		//充值业务
	
	/**
	 * Set only when the amount dialog is confirmed; until then it stays 0, which submitRefund
	 * rejects.
	 */
	private float				refundAmount	= 0.0f;	//退款金额
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.c3_activity_tuifei );
		
		// initData must come first, because initView writes arrears, doctorName and handlerName
		// into the views.
		initData();
		initView();
	}
	
	/** 
	* @Description: 初始化相关数据 
	*/
	private void initData()
	{
		readIntentExtras();
		
		inputDialog = new NumberInputDialog( this );
		loadingHelper = new DialogHelper( this );
		prePaidService = new CustomerDeposit();
		
		// Both roles default to the current clinic's Docname and Koalaid, so a refund can be sent
		// without opening either picker.
		doctorName = handlerName = UserSession.getCurrentClinic().getDocname();
		doctorId = handlerId = UserSession.getCurrentClinic().getKoalaid();
	}
	
	/** 
	* @Description: 读取参数 
	*/
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		if( null != intent )
		{
			arrears = intent.getStringExtra( "qiankuan" );

			customerId = intent.getStringExtra( "customerid" );
		}
	}
	
	/** 
	* @Description: 初始化标题栏 
	*/
	private void initTitleBarViews()
	{
		titleView = (TextView) findViewById( R.id.title_text );
		actionText = (TextView) findViewById( R.id.action_text );
		
		footerLayout = (LinearLayout) findViewById( R.id.footer_layout );
		footerLayout.setVisibility( View.VISIBLE );
		
		extraLayout = (LinearLayout) findViewById( R.id.add_layout );
		extraLayout.setVisibility( View.GONE );
		
		submitButton = (Button) findViewById( R.id.submit_btn );
		// The footer submit button is routed through onClick to submitRefund.
		submitButton.setText( getString( R.string.collect ) );
		submitButton.setOnClickListener( this );
		actionText.setText( getString( R.string.fee ) );
	}
	
	/** 
	* @Description: 初始化控件属性 
	*/
	public void initView()
	{
		initTitleBarViews();
		
		feeAmountText = (TextView) findViewById( R.id.fee_amount_text );
		amountLayout = (LinearLayout) findViewById( R.id.freefee_amount_layout );
		amountText = (TextView) findViewById( R.id.freefee_amount_text );
		
		doctorLayout = (LinearLayout) findViewById( R.id.doctor_layout );
		doctorNameText = (TextView) findViewById( R.id.doctor_name_text );
		
		handlerLayout = (LinearLayout) findViewById( R.id.handler_layout );
		handlerNameText = (TextView) findViewById( R.id.handler_name_text );
		
		feeTypeLayout = (LinearLayout) findViewById( R.id.feetype_layout );
		feeTypeText = (TextView) findViewById( R.id.feetype_text );
		reasonLayout = (LinearLayout) findViewById( R.id.reason_layout );
		reasonText = (TextView) findViewById( R.id.reason_text );
		amountLayout.setOnClickListener( this );
		
		doctorLayout.setOnClickListener( this );
		handlerLayout.setOnClickListener( this );
		
		feeTypeLayout.setOnClickListener( this );
		reasonLayout.setOnClickListener( this );
		// The arrears string is formatted once here; nothing on this screen changes it later.
		feeAmountText.setText( "¥ " + CommonUtils.formatMoneyString( arrears ) );
		
		doctorNameText.setText( doctorName );
		handlerNameText.setText( handlerName );
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if( null == data )
		{
			return;
		}
		
		// Each case matches the request code used by one pick method: 80 fee type, 36 reason, 49
		// ordering doctor, 84 handler.
		switch( requestCode )
		{
			case 80:
				String feetype = data.getStringExtra( "fee_type" );
				feeTypeText.setText( feetype );
				break;
			case 36:
				data.getIntExtra( "ID", -1 );
				String newText2 = data.getStringExtra( "text" );
				reasonText.setText( newText2 );
				break;
			case 49:
				{
					// 选择开单人员
					String tempDocId = data.getStringExtra( "doctorId" );
					// An empty id keeps the previous doctor. Returning here has the same effect as
					// break, since nothing follows the switch.
					if( TextUtils.isEmpty( tempDocId ) )
					{
						return;
					}
					
					doctorId = tempDocId;
					doctorName = data.getStringExtra( "doctorName" );
					doctorNameText.setText( doctorName );
				}
				break;
			case 84:
				{
					// 选择办事人员
					String tempDocId = data.getStringExtra( "doctorId" );
					if( TextUtils.isEmpty( tempDocId ) )
					{
						return;
					}
					
					handlerId = tempDocId;
					handlerName = data.getStringExtra( "doctorName" );
					handlerNameText.setText( handlerName );
				}
				break;
		}
	}

	@Override
	public void onClick( View v )
	{
	
		// Every clickable row and the submit button share this activity as their listener, and the
		// view id decides the action.
		switch( v.getId() )
		{
			case R.id.feetype_layout:
				pickFeeType();
				break;
			case R.id.doctor_layout:
				pickDoctor();
				break;
			case R.id.handler_layout:
				pickHandler();
				break;
			case R.id.reason_layout:
				pickReason();
				break;
			case R.id.submit_btn:
				submitRefund();
				break;
			case R.id.freefee_amount_layout:
				//退费金额
				showAmountDialog();
				break;
			default:
				break;
		}
	}
	
	/** 
	* @Description: 选择收费方式 
	*/
	private void pickFeeType()
	{
		Intent intent = new Intent();
		intent.setClass( this, SetChargeFeeTypeActivity.class );
		// The current fee type is passed so the picker opens with it.
		intent.putExtra( "fee_type", feeTypeText.getText().toString() );
		startActivityForResult( intent, 80 );
		overridePendingTransition( R.anim.slide_right_in, 0 );
	}
	
	/** 
	* @Description: 输入退费原因
	*/
	private void pickReason()
	{
		Intent intent = new Intent();
		intent.setClass( this, C3_InputActivity.class );
		intent.putExtra( "text", reasonText.getText().toString() );
		intent.putExtra( "title", getString( R.string.cancel_cause ) );
		startActivityForResult( intent, 36 );
	}

	/**
	 * @Description: 选择开单人员
	 */
	private void pickDoctor()
	{
		Intent intent = new Intent();
		intent.putExtra( "doctorId", doctorId );
		intent.putExtra( "title", getString( R.string.doctorName ) );
		// Only the doctor picker sends "rt_type"; the handler picker sends the same extras without
		// it.
		intent.putExtra( "select", true );
		intent.putExtra( "rt_type", 300 );
		intent.setClass( context, EmployeeActivity.class );
		startActivityForResult( intent, 49 );
	}
	
	/**
	 * @Description: 选择办事人员
	 */
	private void pickHandler()
	{
		Intent intent = new Intent();
		// Uses the same "doctorId" key as pickDoctor, and case 84 reads the result back under
		// "doctorId" and "doctorName" as well.
		intent.putExtra( "doctorId", handlerId );
		intent.putExtra( "title", getString( R.string.handler ) );
		intent.putExtra( "select", true );
		intent.setClass( context, EmployeeActivity.class );
		startActivityForResult( intent, 84 );
	}

	/** 
	* @Description: 退费金额对话框
	*/
	private void showAmountDialog()
	{
		inputDialog.showDecimalInput( getString( R.string.refundAmountTip ), amountText.getText().toString(), false, new OnClickListener() {
			
			@Override
			public void onClick( View v )
			{
				String amtString = inputDialog.getInputText();
				// Empty input counts as "0.00". For example, input "12.5" sets amountText to its
				// money format and refundAmount to 12.5f.
				amtString = TextUtils.isEmpty( amtString ) ? "0.00" : amtString;
				amountText.setText( CommonUtils.formatMoneyString( amtString ) );
				refundAmount = Float.parseFloat( amtString );
			}
		}, new OnClickListener() {
			
			// Cancelling changes nothing, so any earlier amount is kept.
			@Override
			public void onClick( View v )
			{
			
			}
		} );
	}
	
	/** 
	* @Description: 页面提交 
	*/
	private void submitRefund()
	{
		// Rejects zero or less. For example, if the dialog was never confirmed or was confirmed
		// empty, the amount is 0.0, so a toast appears and no request is sent.
		if( refundAmount <= 0.0f )
		{
			Toast.makeText( this, getString( R.string.cf_refund_amount_tip ), Toast.LENGTH_SHORT ).show();
			return;
		}
		
		loadingHelper.showLoading();
		requestRefund();
	}
	
	/** 
	* @Description: 网络请求退款 
	*/
	private void requestRefund(){
		new RequestTask(context,3634,this) {
			
			@Override
			public Object executeRunnableRequestData() {
				// Fee type and reason are read from the text views when the request runs, so they
				// are empty if never picked.
				return prePaidService.refund( context, customerId, refundAmount, doctorName, doctorId, handlerName, handlerId, feeTypeText.getText().toString(), reasonText.getText().toString() );
			}
		};
	}
	
	@Override
	public void OnResponseResults( int requestCode, Object result )
	{
		loadingHelper.dismissQuietly();
		Boolean res = (Boolean) result;
		
		// On failure the screen stays open with every entry kept, so the user can submit again.
		if( !res )
		{
			Toast.makeText( context, getString( R.string.refund_fail ), Toast.LENGTH_SHORT ).show();
			return;
		}
		
		Toast.makeText( context, getString( R.string.refund_success ), Toast.LENGTH_SHORT ).show();
		// Sends RESULT_OK with no data, telling the caller the refund went through.
		setResult( RESULT_OK );
		
		finish();
	}
}
