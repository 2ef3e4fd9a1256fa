/*
 * Lets the user pick a video, shows its thumbnail, and once four text fields are filled in,
 * uploads in three chained asynchronous steps. The thumbnail goes first via MyUtil.post, then the
 * video file via MyUtil.upload with progress callbacks, and then a record is added through
 * m_app.g_user.communicateAdd using the thumbnail path and video address the server returned. The
 * flag m_bSuccess is cleared when uploading starts and set again on failure or final success; both
 * the on-screen back view and the hardware back key read it to decide whether to ask before
 * leaving. UploadFileHandler turns progress messages into seek bar updates and hides the bar when
 * the video step ends. A video must be chosen in onActivityResult first, because onUpload does
 * nothing while no thumbnail exists.
 */
package com.jalraria.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 导入视频
public class UploadFileActivity extends MyActivity 
{
	/**
	 * Request code passed to startActivityForResult by the picker and compared in onActivityResult
	 * to recognise the video picker's result.
	 */
	public static final int REQUEST_VIDEO=20;
	
	/**
	 * Cast from getApplication in onCreate; it supplies the upload URL g_strUploadURL and the
	 * g_user object used to add the record.
	 */
	private FSApplication m_app=null;
	
	private Button m_btUploadFile;
	private ImageView m_ivUploadFile;
	private EditText m_etParentClass;
	private EditText m_etSonClass;
	private EditText m_etVideoName;
	private EditText m_etVideoIntroduce;
	private CheckBox m_checkBoxShare;
	private Button m_btUpload;
	private SeekBar m_seekBar;
	private TextView m_tvProgress;
	
	private TextView m_tvVedioInfo;
	private RelativeLayout m_vUploadInfo;
	private MyImageView m_ivPhotoItem;
	
	/**
	 * Created with the activity so that toasts, dialogs and progress messages posted from upload
	 * callbacks all go through one handler.
	 */
	private UploadFileHandler m_handler=new UploadFileHandler();
	
	/**
	 * Thumbnail built from the chosen video; non-null marks that a video was picked, and onUpload
	 * sends it as the first upload.
	 */
	private Bitmap m_bitmap=null;
	/**
	 * Local file path of the chosen video; it is read for the video upload and again as the source
	 * for the local copy.
	 */
	private String m_filePath="";
	/**
	 * Set to the info returned by a successful thumbnail upload and later passed to communicateAdd
	 * as picCode.
	 */
	private String m_imagePath="";
	// 上传结束（或未在上传）时为true，允许离开页面
	private boolean m_bSuccess=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communicate_upload);
		
		m_app=(FSApplication)getApplication();
		
		// 页面基础设置
		m_vBack=findViewById(R.id.back);
		m_tvTitle=(TextView)findViewById(R.id.title);
		m_btnOperator=(Button)findViewById(R.id.buttonOperator);
		m_tvTitle.setText("导入医患沟通资料");
		m_btnOperator.setVisibility(View.GONE);
		// Same leave-or-confirm logic as onKeyDown, so the title bar's back view and the back key
		// behave alike during an upload.
		m_vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_bSuccess) finish();
				else{
					DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					};
					
					// Confirming the dialog finishes the activity even though the upload callbacks
					// are still pending.
					showAlertDialog("上传视频", "正在上传视频，一定要离开吗", m_handler, onOKlistener, null);
				}
			}
		});
		
		//其他控件
		m_btUploadFile=(Button)findViewById(R.id.btUploadFile);
		m_ivUploadFile=(ImageView)findViewById(R.id.ivUploadFile);
		m_etParentClass=(EditText)findViewById(R.id.etParentClass);
		m_etSonClass=(EditText)findViewById(R.id.etSonClass);
		m_etVideoName=(EditText)findViewById(R.id.etVideoName);
		m_etVideoIntroduce=(EditText)findViewById(R.id.etVideoIntroduce);
		m_checkBoxShare=(CheckBox)findViewById(R.id.checkBoxShare);
		m_btUpload=(Button)findViewById(R.id.btUpload);
		m_seekBar=(SeekBar)findViewById(R.id.seekBar);
		m_tvProgress=(TextView)findViewById(R.id.tvProgress);
		
		m_tvVedioInfo=(TextView)findViewById(R.id.tvVedioInfo);
		m_vUploadInfo=(RelativeLayout)findViewById(R.id.vUploadInfo);
		m_ivPhotoItem=(MyImageView)findViewById(R.id.ivPhotoItem);
		// 先不显示，选择视频后才去显示
		m_vUploadInfo.setVisibility(View.GONE);
		
		// 导入视频
		m_ivUploadFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	            String VIDEO_UNSPECIFIED = "video/*";
	            intent.setType(VIDEO_UNSPECIFIED);  
	            Intent wrapperIntent = Intent.createChooser(intent, null);  
	            startActivityForResult(wrapperIntent, REQUEST_VIDEO); 
			}
		});
		// 上传
		m_btUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is greyed and made unclickable before uploading so a second tap
				// cannot start a parallel upload; resetUpload and the failure branches restore it.
				if( isCheck() ){
					m_btUpload.setText("上传中");
					m_btUpload.setBackgroundColor(getResources().getColor(R.color.gray));
					m_btUpload.setClickable(false);
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					onUpload();
				}
			}
		});
		// 获得焦点时显示光标
		m_etParentClass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					m_etParentClass.setCursorVisible(true);
					m_etParentClass.requestFocus();
				}
			}
		});
	}
	
	// 上传是检查是否把信息填写完成
	private boolean isCheck(){
		// Fields are checked in order: parent class, sub class, name, introduction; the first
		// empty one after trimming shows its toast and returns false. Example: all filled but the
		// introduction is "  ", which trims to "", so the basic-info toast appears and no upload
		// starts.
		boolean bCanUpload=false;
		String sParentCalss=m_etParentClass.getText().toString().trim();
		String sSonClass=m_etSonClass.getText().toString().trim();
		String sVideoName=m_etVideoName.getText().toString().trim();
		String sVideoInfo=m_etVideoIntroduce.getText().toString().trim();
		
		if (sParentCalss==null || sParentCalss.length()==0) {
			showToast("请填写要上传视频所属的大类", m_handler);
			return bCanUpload;
		}
		else if (sSonClass==null || sSonClass.length()==0) {
			showToast("请填写要上传视频所属的小类", m_handler);
			return bCanUpload;
		}
		else if (sVideoName==null || sVideoName.length()==0) {
			showToast("请填写要上传视频的名称", m_handler);
			return bCanUpload;
		}
		else if (sVideoInfo==null || sVideoInfo.length()==0) {
			showToast("请填写要上传视频基本信息", m_handler);
			return bCanUpload;
		}
			
		return true;
	}
	
	// 上传
	private void onUpload()
	{
		// Without a thumbnail nothing is sent and the flag stays unchanged.
		if (m_bitmap!=null) {
			// Cleared before any network call so that leaving during any of the three steps asks
			// for confirmation.
			m_bSuccess=false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The thumbnail bitmap is sent under the key "file".
			map.put("file", m_bitmap);
			// 上传图片
			MyUtil.post(m_app.g_strUploadURL, map, new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) 
				{
					try {
						String strResult = (String)objResult;
						// The thumbnail reply is read as a JSON array whose first object carries
						// code and info; only code 1 moves on to the video step, and any other
						// shape goes to resetUpload.
						if(strResult != null && strResult.length() > 0){
							JSONArray jsonArray = new JSONArray(strResult);
							if(jsonArray.length() > 0){
								JSONObject object = jsonArray.getJSONObject(0);
								int nCode = object.getInt("code");
								String info = object.getString("info");
								if(nCode == 1){//上传成功
									// 上传视频的时候需要用到得，所以这里要定义成全局变量
									m_imagePath=info;
									// The video is always sent with the MIME type video/mp4,
									// whatever the picked file's format.
									String type = "video/mp4";
									File file = new File(m_filePath);
									// 上传视频
									MyUtil.upload(m_app.g_strUploadURL, type, file, new MyUtil.onListener() {
										
										@Override
										public void onResult(Object objResult) {
											try {
												// 上传结果
												JSONObject jsonResult = new JSONObject(objResult.toString());
												// 不为空持续上传
												if (jsonResult!=null) {
													// 若上传成功
													int code=jsonResult.getInt("code");
													// info可能为进度条百分比，也可能为视频在服务器上的地址
													String info=jsonResult.getString("info");
													
													// 如果成功上传，将视频地址保留，以便在后台上传视频基本信息
													if (code==1) 
													{
														// 上传成功后隐藏进度条
														m_handler.sendEmptyMessage(UploadFileHandler.SEND_UI_INFO_UPDATE);
														// 添加视频项
														String rType="0";
														// The fields are read again when the video finishes,
														// without the trimming that isCheck applied.
														String bigType=m_etParentClass.getText().toString();
														String groupType=m_etSonClass.getText().toString();
														String title=m_etVideoName.getText().toString();
														String desc=m_etVideoIntroduce.getText().toString();
														
														// 是否共享
														String visible="";
														// "1" marks the item as shared, "0" as private.
														if (m_checkBoxShare.isChecked()) visible="1";
														else visible="0";
														
														String picCode=m_imagePath;
														String url=info;
														// Adds the record with type "0", the thumbnail path
														// as picCode and the uploaded video address as url;
														// the result is expected as a JSONObject with code
														// and info.
														m_app.g_user.communicateAdd(
																						rType, 
																						bigType, 
																						groupType, 
																						title, 
																						desc, 
																						picCode, 
																						url, 
																						visible, 
																						null, 
																						new MyUtil.onListener() {
																							
																							@Override
																							public void onResult(Object objResult) 
																							{
																								try {
																									JSONObject rt=(JSONObject)objResult;
																									// Used when no result object arrives; otherwise the
																									// server's own info message replaces it.
																									String rtInfo = "添加视频资源失败";
																									if(rt!=null)
																									{
																										rtInfo = rt.getString("info");
																										if(rt.getInt("code") == 1)
																										{
																											
																											// 上传结束，允许离开页面
																											m_bSuccess=true;
																											// 上传成功时，将该视频文件写入到本地
																											// 获取视频文件名称
																											String videoFile=url.substring(url.lastIndexOf("/")+1);
																											
																											File srcFile = new File(m_filePath);

																									    	// 讲上传之后的视频文件拷贝到本地
																								        	File myRadioFile = new File(Environment.getExternalStorageDirectory()+"/"+"牙医管家"+"/",videoFile);

																								        	FileInputStream input = null;
																								        	FileOutputStream output = null;
																								        	 
																								        	try {
																							            	        input = new FileInputStream(srcFile);
																							            	        output = new FileOutputStream(myRadioFile);
																							            	        // Copies in 1024-byte chunks until read returns -1.
																							            	        byte[] buffer = new byte[1024];
																							            	   	 
																							            	        int len = 0;
																							            	        while((len = input.read(buffer))!=-1){
																							            	            output.write(buffer, 0, len);
																							            	        }
																							            	        
																							            	        // 弹出提示框上传完成
																							            	        m_btUpload.setText("上传完成");
																							            	        showAlertDialog("医患沟通","视频上传成功",m_handler);
																								        	    
																							            	    } catch (IOException e) {
																							            	        e.printStackTrace();
																							            	    }finally{
																							            	    	if(input != null){
																							            	    	    try {
																							            	    	        input.close();
																							            	    	    } catch (IOException e) {
																							            	    	        e.printStackTrace();
																							            	    	    }
																							            	    	}
																							            	    	if(output != null){
																							            	    	    try {
																							            	    	        output.close();
																							            	    	    } catch (IOException e) {
																							            	    	        e.printStackTrace();
																							            	    	    }
																							            	    	}
																							            	    }
																											// Returning here means the resetUpload below runs
																											// only when the result was null or its code was not
																											// 1.
																											return;
																										}
																									}
																									// 添加视频资源失败
																									resetUpload(rtInfo);
																								} catch (JSONException e) {
																									e.printStackTrace();
																								}
																							}
																						});
													}
													// 上传失败了
													else if(code==0)
													{
														// 上传失败后停止
														m_bSuccess=true;
														showToast("上传失败", m_handler);
														m_btUpload.setText("上传");
														m_btUpload.setBackgroundResource(R.drawable.selector_button_blue);
														m_btUpload.setClickable(true);
														
														m_handler.sendEmptyMessage(UploadFileHandler.SEND_UI_INFO_UPDATE);
														
													}
													// 上传进度条显示
													else if(code==2)
													{
														Message msg=Message.obtain();
														// 再次判断info是否为空因为可能转成数字会报错
														int nInfo=0;
														// An empty info becomes 0; otherwise it is parsed as
														// a whole percentage. Example: info "45" sends arg1
														// = 45 with SEND_UI_SEEKBAR_UPDATE.
														if (info!=null && info.length()>0)  nInfo=Integer.valueOf(info);
														msg.arg1=nInfo;
														msg.what=UploadFileHandler.SEND_UI_SEEKBAR_UPDATE;
														m_handler.sendMessage(msg);
													}
													// 错误提示
													else{
														// Any code other than 0, 1 or 2 logs the server text
														// and restores the button, without hiding the
														// progress bar.
														Log.e("TAG", info);
														// 上传失败后停止
														m_bSuccess=true;
														showToast("上传失败", m_handler);
														m_btUpload.setText("上传");
														m_btUpload.setBackgroundResource(R.drawable.selector_button_blue);
														m_btUpload.setClickable(true);
													}
												}
												// 上传失败了
												else{
													// 上传失败后停止
													m_bSuccess=true;
													showToast("上传失败", m_handler);
													m_btUpload.setText("上传");
													m_btUpload.setBackgroundResource(R.drawable.selector_button_blue);
													m_btUpload.setClickable(true);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A reply that is not a JSON object, or lacks code
												// or info, ends the upload as a failure.
												resetUpload("上传失败");
											}
										}
									});
								}
								else resetUpload("上传失败");
							}
							else resetUpload("上传失败");
						}
						else{
							// 上传失败后停止
							m_bSuccess=true;
							showToast("上传失败", m_handler);
							m_btUpload.setText("上传");
							m_btUpload.setBackgroundResource(R.drawable.selector_button_blue);
							m_btUpload.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						resetUpload("上传失败");
					}
				}
			});
		}
	}
	
	// 上传失败后提示并恢复上传按钮
	private void resetUpload(String msg)
	{
		// Marks the upload as over so that leaving the page no longer asks, then shows the message
		// and makes the button usable again.
		m_bSuccess=true;
		showToast(msg, m_handler);
		m_btUpload.setText("上传");
		m_btUpload.setBackgroundResource(R.drawable.selector_button_blue);
		m_btUpload.setClickable(true);
	}
	
	// 视频上传过程中提示用户不要关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Only the back key's down event is consumed here, with true returned; every other key
		// goes to the base class.
		boolean bExe=false;
		// 视频上传中按返回键需确认
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			// No upload in progress, so the page closes at once.
			if(m_bSuccess) finish();
			else{
				DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				
				showAlertDialog("上传视频", "正在上传视频，一定要离开吗", m_handler, onOKlistener, null);
			}
			bExe=true;
		}
		else bExe = super.onKeyDown(keyCode, event);
		return bExe;
	}

	/**
	 * Inner, non-static class, so its cases can reach the activity's seek bar and progress text.
	 */
	public class UploadFileHandler extends MyHandler
	{
		// 更新显示进度条相关
		public static final int SEND_UI_SEEKBAR_UPDATE = 17;
		// 上传期间主页面相关信息显示
		public static final int SEND_UI_INFO_UPDATE = 18;
		
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, then the two codes defined here are handled.
			super.dispatchMessage(msg);
			int what = msg.what;
			switch (what) {
				// 进度条显示
				case SEND_UI_SEEKBAR_UPDATE:
				{
					// 若当前进度条没有显示，则显示进度条
					if (View.GONE==m_seekBar.getVisibility()) 
					{
						m_seekBar.setVisibility(View.VISIBLE);
						m_tvProgress.setVisibility(View.VISIBLE);
						// 设置进度条最大为100
						m_seekBar.setMax(100);
					}
					int current=msg.arg1;
					// Negative values are clamped. Example: arg1 = -5 shows 0 and "0%".
					if (current<0) current=0;
					// 设置当前进度
					m_seekBar.setProgress(current);
					m_tvProgress.setText(current+"%");
				}
				break;
				// Hides both the bar and its percentage text when the video step ends.
				case SEND_UI_INFO_UPDATE:
				{
					// 不显示进度条
					m_seekBar.setVisibility(View.GONE);
					m_tvProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode==REQUEST_VIDEO) 
			{
				if (resultCode==Activity.RESULT_OK && data!=null) 
				{
					Uri uri=data.getData();
					// Queries the returned URI for its DATA column to get a file-system path for
					// ThumbnailUtils and File.
					String[] proj={MediaStore.Images.Media.DATA};
					Cursor actualimagecursor=managedQuery(uri, proj, null, null, null);
					if (actualimagecursor!=null) {
						int actual_image_column_index=actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path=actualimagecursor.getString(actual_image_column_index);
						m_filePath=img_path;
					}
					else
					{
						// When the query yields no cursor, the URI's own path is used as the file
						// path.
						m_filePath=uri.getPath();
					}
					// 第一个参数：文件的路径
					// 第二个参数：MediaStore.Video.Thumbnails.MINI_KIND
					m_bitmap=ThumbnailUtils.createVideoThumbnail(m_filePath, 1);
					if (m_bitmap!=null) {
						// Swaps the picker image for the info panel and makes the upload-file
						// button unclickable, so the picked video stays fixed for this page.
						m_vUploadInfo.setVisibility(View.VISIBLE);
						m_ivUploadFile.setVisibility(View.GONE);
						m_btUploadFile.setClickable(false);
						// 隐藏提示文字
						m_tvVedioInfo.setVisibility(View.GONE);
						m_ivPhotoItem.setImageBitmap(m_bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
