/*
 * Settings menu screen whose rows open the notification, help, protocol and about screens. The
 * version row starts an update check through MyUpdate; the download's progress and outcome come
 * back as messages to m_handler, which drives the prompts, progress dialogs and the install. In
 * debug builds an extra row lets the server host be edited, which rewrites the application's
 * SERVICE_URL and its stored config. The hidden user row sends a logged-out user to login first
 * and keeps the target in m_intentNext until onActivityResult.
 */
package com.jalraria.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.base.PreferenceService;
import com.jalraria.doctor.DoctorActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUpdate;

//更多设置
public class SettingsActivity extends MyActivity {
	/**
	 * Request code that onActivityResult checks to tell a login return apart.
	 */
	private static final int LOGIN_REQUEST = 0; //登陆返回

	private FSApplication m_app = null;
	
	/**
	 * Local progress dialog, created only by the retry path; the finish and error cases dismiss
	 * it.
	 */
	protected ProgressDialog m_progressDialog;
	
	private RelativeLayout m_rlNotify;

	private RelativeLayout m_rlHelp;
	
	private RelativeLayout m_rlProtocol;

	private RelativeLayout m_rlAbout;
	
	private RelativeLayout m_rlVersion;

	private TextView m_tvAppVersion;
	
	private RelativeLayout m_rlUser;//跳转进入到登陆界面的
	
	private RelativeLayout m_rlSwitchIP;//调试IP地址的

	
	private TextView tv_ip_name;

	
	LinearLayout llView;

	//检查版本升级
	public MyActivity.MyHandler m_handler = new MyActivity.MyHandler() {
		// Dialogs are opened and closed through the handler of s_activityCur, not through this
		// handler.
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case MyUpdate.DOWN_UPDATE:	//正在下载应用程序
					// "%%" gives a literal percent sign, so an m_progress of 42 shows a text
					// ending in "42%". Progress updates go only to the shared dialog, not to the
					// local one.
					MyActivity.setProcessInfo(null, String.format("下载安装包:%d%%", m_update.m_progress ), s_activityCur.m_handler);
					break;
				case MyUpdate.DOWN_FINISH:	//下载应用程序完成
					MyActivity.cancelProcessDialog(s_activityCur.m_handler);
					// Closes the local dialog that a retry opens, which cancelProcessDialog does not reach.
					if (m_progressDialog != null) {
						m_progressDialog.dismiss();
					}
					// Installs only after both dialogs are closed.
					m_update.installAPK();
					break;
				case MyUpdate.DOWN_ERROR:	//下载应用程序未完成
					// Closes the download's progress dialog, which a retry would otherwise replace
					// and leave open.
					MyActivity.cancelProcessDialog(s_activityCur.m_handler);
					if (m_progressDialog != null) {
						m_progressDialog.dismiss();
					}
					DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							m_handler.sendEmptyMessage(15);
						}
					};
					DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// A retry opens the shared process dialog and also the local one, then
							// restarts the download; the finish and error cases close both.
							MyActivity.showProcessDialog("下载安装包", "", s_activityCur.m_handler);
							m_progressDialog = ProgressDialog.show(SettingsActivity.this, "下载安装包", "0%", true, false);
							m_update.downloadAPK();
						}
					};
					MyActivity.showAlertDialog("软件更新", "更新版本异常,是否重试?", s_activityCur.m_handler, onOKlistener, onCancellistener);
					break;
				case MyUpdate.NOTIFY_UPDATE:	//找到新版本
					// The listener variables declared in the error case share the switch's scope,
					// so this case assigns them instead of declaring new ones.
					onOKlistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							//下载应用程序
							MyActivity.showProcessDialog("下载安装包", "", s_activityCur.m_handler);
							m_update.downloadAPK();
						}
					};
					onCancellistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					};
					// The release note from the update check is appended below the prompt.
					MyActivity.showAlertDialog("软件更新", "发现新版本，是否更新?\n" + m_update.m_strNote, s_activityCur.m_handler, onOKlistener, onCancellistener);
					break;
				case MyUpdate.NOTIFY_UPGRADE_ERROR:	//没有新版本
					// The message text comes from the "info" string in the message's bundle.
					showToast(msg.getData().getString("info"),m_handler);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Null until the version row is first tapped; it is then reused, so the handler reads progress
	 * and notes from the same instance that is downloading.
	 */
	private MyUpdate m_update = null;

	/**
	 * Holds the destination across a login detour so onActivityResult can open it.
	 */
	private Intent m_intentNext = new Intent();													// 维护一个全局变量，登录返回时用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		m_app = (FSApplication) getApplication();
		//标题头
		m_vBack  = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_rlNotify = (RelativeLayout) findViewById(R.id.rlNotify);
		m_rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
		m_rlProtocol = (RelativeLayout) findViewById(R.id.rlProtocol);
		m_rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		m_rlVersion = (RelativeLayout) findViewById(R.id.rlVersion);
		m_tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
		m_rlUser = (RelativeLayout) findViewById(R.id.rlUser);
		m_rlSwitchIP = (RelativeLayout) findViewById(R.id.ll_switch_ip);
		tv_ip_name = (TextView) findViewById(R.id.tv_ip_name);

		llView = (LinearLayout) findViewById(R.id.ll_content);


		PreferenceService preferenceService = new PreferenceService(this);
		// The stored "ip" is shown in the row and is the popup's fallback default.
		String ipName = preferenceService.getString("ip");
		tv_ip_name.setText(ipName);


		// The host-switch row exists only in debug builds.
		if(m_app.g_bDebug) {
			m_rlSwitchIP.setVisibility(View.VISIBLE);
			m_rlSwitchIP.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTipsWindow();
				}

				private void showTipsWindow() {
					LayoutInflater lf = LayoutInflater.from(SettingsActivity.this);
					if (lf != null) {
						View tipsView = lf.inflate(R.layout.layout_ip_switch, null);
						final EditText input = (EditText) tipsView.findViewById(R.id.ed_input);
						TextView tvCancel = (TextView) tipsView.findViewById(R.id.tv_cancel);
						TextView tvOk = (TextView) tipsView.findViewById(R.id.tv_submit);
						// The config value comes first, with a built-in default; if it comes back
						// null or empty, the stored preference is used.
						String defaultIP = m_app.g_conf.getValue("ipSwitch", "ip", "203.0.113.39");
						if(defaultIP == null || defaultIP.equals("")) {
							defaultIP = ipName;
						}
						input.setText(defaultIP);
						input.setSelection(defaultIP.length());
						// Full-screen popup over a translucent black backdrop; it is made
						// focusable so the text field can take input.
						final PopupWindow pop = new PopupWindow(tipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
						pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
						pop.setOutsideTouchable(false);
						pop.setFocusable(true);
						pop.update();
						pop.showAtLocation(llView, Gravity.CENTER, 0, 0);

						tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pop != null && pop.isShowing()) {
									pop.dismiss();
								}
							}
						});
						tvOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The trimmed text is inserted into SERVICE_URL as the host,
								// without any checks. If saving the config fails, the error is
								// only logged, and the in-memory URL and the label have already
								// changed.
								String ipStr = input.getText().toString().trim();
								m_app.SERVICE_URL = "http://" + ipStr + "/service11/func.php";
								tv_ip_name.setText(ipStr);
								try {
									m_app.g_conf.setValue("ipSwitch", "ip", ipStr);
									m_app.g_conf.save();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (pop != null && pop.isShowing()) {
									pop.dismiss();
								}
							}
						});
					}
				}
			});
		} else {
			m_rlSwitchIP.setVisibility(View.GONE);
		}


		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_tvTitle.setText("更多");
		
		m_btnOperator.setBackgroundResource(R.drawable.icon_more_show);
		// The operator button is hidden on this screen.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				startActivity(intent);
			}
		});		
		
		m_rlNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, SettingsNotifyActivity.class);
				startActivity(intent);
			}
		});
		
		m_rlHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, OverviewActivity.class);
				startActivity(intent);
			}
		});
		
		m_rlProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, ProtocolActivity.class);
				startActivity(intent);
			}
		});
		
		m_rlAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, SettingsAboutActivity.class);
				startActivity(intent);
			}
		});
		
		m_rlVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpdate();
			}
		});
		
		// The user row is hidden, so its handler runs only if something shows the row.
		m_rlUser.setVisibility(View.GONE);
		m_rlUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The destination is set before any login, because the login result only says
				// whether to open it.
				m_intentNext.setClass(SettingsActivity.this, DoctorActivity.class);
				// Status 1 counts as logged in; any other value goes to login first.
				if(m_app.g_user.m_Status != 1) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(SettingsActivity.this, LoginActivity.class); // 跳转到登录界面
					startActivityForResult(intentLogin, LOGIN_REQUEST);
				} else {
					startActivity(m_intentNext);
				}
			}
		});
		//获取版本名称
		FSApplication app = (FSApplication) getApplication();
		m_tvAppVersion.setText(app.getVersionName());
	}

	/*
	 * 检测更新
	 */
	private void onUpdate(){
		// Created on first use and kept, so later taps reuse the same updater and handler.
		if(m_update == null){
			m_update = new MyUpdate(SettingsActivity.this, m_handler);
		}
		String strUserID = null;
		// With no user object, the check is sent with a null user id.
		if(m_app.g_user != null)
			strUserID = m_app.g_user.m_strUserID;
		m_update.checkUpdate(m_app.g_appid,strUserID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login that returns data opens the saved destination; an exception from
		// startActivity is caught and logged.
		if(requestCode == LOGIN_REQUEST && resultCode == RESULT_OK && data != null) {										// 登录界面返回
			try{
				startActivity(m_intentNext);
			}catch(Exception e){
				e.printStackTrace();					
			}
		}			
	}
}
