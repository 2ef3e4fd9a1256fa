/*
 * Shows images in a full-screen viewer that can clip, add, rotate and save them. onCreate binds
 * the layout and sets visibility from the inherited m_mode and m_bClipPic. It then reads intent
 * extras (camera state, download mode, title, date, flag, customer id and a JSON picture list) and
 * wires the buttons. In modes 1 and 2 with s_nCamera at 0 it opens PhotoActivity at once, and the
 * chosen paths return through onActivityResult, which decodes them into the shared s_list at
 * m_index. The download button runs onDownLoad, which names a target file, writes the current
 * picture as JPEG on a worker thread and then asks the media scanner to index it.
 */
package com.jalraria.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.common.PhotoActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSImageActivity extends MyImageActivity{

	/**
	 * Values of the "fsmode" extra. A missing extra counts as MODE_DOWNLOAD, and only that value
	 * shows the download button, so MODE_UNDOWNLOAD and any other number hide it.
	 */
	public static final int MODE_DOWNLOAD = 18;
	public static final int MODE_UNDOWNLOAD = 19;
	
	/**
	 * Request code for the PhotoActivity picker, matched again in onActivityResult.
	 */
	public static final int RESULT_IMAGE = 20;//选择图片后返回

	private int	m_nFSMODE;
	
	private Button m_btDownLoad;
	
	/**
	 * Computed once when the class loads. It ends in a slash because the success toast joins it
	 * directly to the file name.
	 */
	private static final String FILE_PATH = Environment.getExternalStorageDirectory()+"/牙医管家/";
	
	/**
	 * Timestamp in yyyyMMddHHmmss form used in download file names. It comes from the "date" extra
	 * or, failing that, from the clock on the first download.
	 */
	private String m_strDate = null;
    private String m_strCustomerId = null;
    private String m_strPath = null;
    private String m_strFileName = null;
    private File m_myImageFile = null;
    /**
     * Entries hold "picture" (a local path or a URL) and "type"; onDownLoad reads the one at
     * m_index.
     */
    private JSONArray m_json_pictures = null;
    /**
     * Non-null when the "flag" extra is present. It changes the confirm button label and makes
     * confirm skip the counter reset and the temp-file deletion.
     */
    private String m_strFlag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_image_view);
		 
	    m_vBack = findViewById(R.id.back);	
	    m_tvTitle = (TextView)findViewById(R.id.title);
	    m_btnOperator = (Button)findViewById(R.id.buttonOperator);
	    m_btnDelete = (Button)findViewById(R.id.btnDelete);
	    m_btnRotation = (Button)findViewById(R.id.btnRotation);
	    m_btnAdd = (Button)findViewById(R.id.btnAdd);
	    m_llFunction = (LinearLayout)findViewById(R.id.llFunction);
	    m_tvNum = (TextView)findViewById(R.id.tvNum);
	    m_ivPicture = (com.quaretor.base.MyImageView)findViewById(R.id.ivPicture);
	    m_editView = (EditPictureView)findViewById(R.id.editPicView);
	    m_progressBar = (ProgressBar)findViewById(R.id.pbRun);
	    m_btDownLoad = (Button)findViewById(R.id.btDownLoad);
	    
	    
	    m_ivPicture.setScaleType(ImageView.ScaleType.CENTER);
	    
	    m_vBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBack();
			}
	    });
	    
		// Mode 0 hides the function bar and confirm button, mode 1 shows them without rotation,
		// and mode 2 shows them all. The m_bClipPic check below has the final say on the edit
		// view.
		if(m_mode == 0)
		{
			m_llFunction.setVisibility(View.GONE);
			m_btnOperator.setVisibility(View.GONE);
		}
		else if(1 == m_mode)
		{
			m_llFunction.setVisibility(View.VISIBLE);
			m_btnOperator.setVisibility(View.VISIBLE);
			m_btnRotation.setVisibility(View.GONE);
			m_editView.setVisibility(View.VISIBLE);
		}
		else if(2 == m_mode)
		{
			m_llFunction.setVisibility(View.VISIBLE);
			m_btnOperator.setVisibility(View.VISIBLE);
		}
		
		if(m_bClipPic)
		{
			m_editView.setVisibility(View.VISIBLE);
		}
		else
		{
			m_editView.setVisibility(View.GONE);
		}
		
		
		// This label is replaced later in onCreate when the "flag" extra is present.
		m_btnOperator.setText("  确定  ");

			m_ivPicture.setVisibility(View.VISIBLE);
			
			m_btnOperator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(m_bClipPic)
					{
						//进行裁剪
						Bitmap bitmap = m_editView.clipPicture();
						// Clipping replaces the whole shared list with one "add" entry and resets
						// m_index to 0. If clipPicture returns null, the list is left as it was.
						if(bitmap != null)
						{
							s_list.clear();
							m_index = 0;
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("bitmap", bitmap);
							map.put("func", "add"); 
							s_list.add(map);
						}
					}
					
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					// Without a flag, the static counters and m_index are reset and the file at
					// m_strCurPhotoPath is deleted if present. With a flag, all of these are kept.
					if (m_strFlag==null) {
						s_onResumeNum=0;
						s_nCamera=0;
						m_index = 0;
						File photofile = new File(m_strCurPhotoPath);
						if (photofile.exists()) {
							photofile.delete();
						}
					}
					finish();
				}
			});
		
		
		// Extras are read after the listeners and mode visibility are set, so the flag branch
		// overrides the button and edit-view visibility chosen above.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			
			s_nCamera = bundle.getInt("s_nCamera", 0);
			m_nFSMODE = bundle.getInt("fsmode", MODE_DOWNLOAD);
			String strTitle = bundle.getString("title");
			String strDate = bundle.getString("date");
			m_strFlag = bundle.getString("flag");
			if (m_strFlag != null) {
				m_llFunction.setVisibility(View.GONE);
				m_btnOperator.setVisibility(View.VISIBLE);
				m_editView.setVisibility(View.GONE);
				m_btnOperator.setText("使用");
			}
			m_strCustomerId = bundle.getString("customername");
				// Both parses share one try, so bad JSON also skips the date conversion. After a
				// failure, m_json_pictures or m_strDate stays null and the exception is only
				// logged.
				try {
					String strData = bundle.getString("pictures");
					
					if(strData != null)
					{
						JSONObject json = new JSONObject(strData);
						m_json_pictures = json.getJSONArray("pictures");
					}
					if(strDate != null)
					{
						// Converts the "date" extra from the dashed, spaced form to the compact
						// form by dropping the separators, so yyyy-MM-dd HH:mm:ss becomes
						// yyyyMMddHHmmss.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat sfdDate = new SimpleDateFormat("yyyyMMddHHmmss");
						Date date = sdf.parse(strDate);
						m_strDate = sfdDate.format(date);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			
			if(m_nFSMODE == MODE_DOWNLOAD)
			{
				m_btDownLoad.setVisibility(View.VISIBLE);
			}
			else
			{
				m_btDownLoad.setVisibility(View.GONE);
			}
			if(strTitle != null)
			{
				m_tvTitle.setText(strTitle);
			}
			else
			{
				m_tvTitle.setText("图片浏览");
			}
		}
		
		m_layHeader.setVisibility(View.GONE);
		
		m_gestureDetector = new GestureDetector(this);
		m_btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		m_btnChoose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				onAdd();
			}
		});
		
		m_btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				onDelete();
			}
		});
		
		m_btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Only the remaining slots are requested: with m_maxAddNum 9 and 3 entries in
				// s_list, the picker is given 6.
				if(s_list.size() < m_maxAddNum)
				{ 
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("maxAddNum", m_maxAddNum - s_list.size());
					intent.putExtras(bundle);
					intent.setClass(FSImageActivity.this, PhotoActivity.class);
					startActivityForResult(intent, RESULT_IMAGE);
					
				}
				else
				{
					showToast("最多只能添加"+m_maxAddNum+"张照片,如需更改请先【删除】",m_handler);
				}
			}
		});
		
		m_btnRotation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{	
				// The running total is passed rather than the step, so successive taps send 90,
				// 180, 270, 360 and so on.
				m_nRotation += 90;
				onRotation(m_nRotation);
			}
		});
		
		m_btDownLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDownLoad();
			}
		});
		
		// In modes 1 and 2, entry with s_nCamera at 0 opens the picker at once with the remaining
		// slot count. s_nCamera is then set to 1 even if the list was full and only the toast was
		// shown.
		if(1 == m_mode || 2 == m_mode)
		{
			m_llFunction.setVisibility(View.VISIBLE);
			
			//判断是否是选择图片进来的,若是则先弹出选择图片 窗体
			if(s_nCamera == 0)
			{
				if(s_list.size() < m_maxAddNum)
				{ 
					Intent intent = new Intent();
					Bundle bundleRequest = new Bundle();
					bundleRequest.putInt("maxAddNum", m_maxAddNum - s_list.size());
					intent.putExtras(bundleRequest);
					intent.setClass(FSImageActivity.this, PhotoActivity.class);
					startActivityForResult(intent, RESULT_IMAGE);
					
				}
				else
				{
					showToast("最多只能添加"+m_maxAddNum+"张照片,如需更改请先【删除】",m_handler);
				}
				
				s_nCamera = 1;
			}
		}
		
		updateUI();
	}
	
	/**
	 * Saves the picture at m_index into FILE_PATH. The naming and existence checks run on the
	 * caller's thread, while the read and write run on a new thread; each outcome is reported by a
	 * toast through m_handler.
	 */
	private void onDownLoad() {
		
		// The clock stamp is stored, so later downloads from the same screen reuse it and differ
		// only by index.
		if(m_strDate == null)
		{
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			SimpleDateFormat sfdDate = new SimpleDateFormat("yyyyMMddHHmmss");
			m_strDate = sfdDate.format(date);
		}
		// For example, customer id "c7" at index 2 gives "<prefix>_c7_<stamp>_2.jpg". A null
		// customer id appears as the text "null".
		m_strFileName = "牙医管家"+"_"+m_strCustomerId+"_"+m_strDate+"_"+m_index+".jpg";
		File file = new File(FILE_PATH);
		// mkdir creates only the last folder level.
		if(!file.exists())
			file.mkdir();
		
		m_myImageFile = new File(FILE_PATH,m_strFileName);
		
		// The same stamp and index give the same name, so an existing file is treated as already
		// saved and nothing is fetched.
		if(m_myImageFile.exists()){
			showToast("该图片已经下载，勿重复下载",m_handler);
			return;
		}
		new Thread(){
            public void run(){
                    try {
                    	// The entry is read when the thread runs, using the value of m_index at
                    	// that moment.
                    	JSONObject json_picture = m_json_pictures.getJSONObject(m_index);
                    	m_strPath = json_picture.getString("picture");
                    	String type = json_picture.getString("type");
                    	// Type "file" decodes a local path, and any other type is fetched as a
                    	// URL. Both branches re-encode as JPEG at quality 100, and a null decode
                    	// becomes an IOException.
                    	if ("file".equals(type)) {
                    		Bitmap bitmapLocal = BitmapFactory.decodeFile(m_strPath);
                    		if (bitmapLocal == null)
                    			throw new IOException("decodeFile returned null");
                    	    OutputStream os = new FileOutputStream(m_myImageFile);
                    	    try {
                    			bitmapLocal.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    	    } finally {
                    	    	os.close();
                    	    }
						} else {
							 HttpClient clinet = new DefaultHttpClient();
							 try {
							 HttpGet get = new HttpGet(m_strPath);
							 HttpResponse response = clinet.execute(get);
							 // Only status 200 is accepted. Any other code is turned into an
							 // IOException and ends in the failure toast.
							 if(response.getStatusLine().getStatusCode() == 200 ){
							  InputStream is = response.getEntity().getContent();
							  try {
							  Bitmap bitmap = BitmapFactory.decodeStream(is);
							  if (bitmap == null)
							      throw new IOException("decodeStream returned null");
							  
							  OutputStream os = new FileOutputStream(m_myImageFile);
							  try {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
							  } finally {
							      os.close();
							  }
							  } finally {
							      is.close();
							  }
							 } else {
							  throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
							 }
							 } finally {
							  // Shuts the client down on success and failure alike, after the
							  // inner finally blocks have closed the streams.
							  clinet.getConnectionManager().shutdown();
							 }
						}
                    	 // Success returns early, so the failure toast below is reached only
                    	 // through the caught exceptions.
                    	 showToast("图片已保存到"+ FILE_PATH+m_strFileName,m_handler);
                    	 onScanPhoto();
                    	 return;
                    } catch (ClientProtocolException e) {
                            e.printStackTrace();
                    } catch (IOException e) {
                            e.printStackTrace();
                    } catch (JSONException e) {
						e.printStackTrace();
					}
               	 showToast("图片下载失败",m_handler);
                    
            }
    }.start();
   }
	
	/**
	 * Broadcasts a media-scanner request for m_myImageFile so the saved image is added to the
	 * device's media index. Any exception is logged and ignored.
	 */
	private void onScanPhoto(){
	       
        try {  
            Uri uri = Uri.fromFile(m_myImageFile);        
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
                    uri);  
            sendBroadcast(intent);  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		if(requestCode == RESULT_IMAGE)//添加照片
		{
			if(resultCode == RESULT_OK && data != null)
			{
				Bundle bundle = data.getExtras();
				// The picker returns "listimage" as path strings. If "isclear" is true, s_list is
				// emptied before the new images are placed.
				List<String> listSelectedImage = (List<String>) bundle.get("listimage");
				boolean isclear = bundle.getBoolean("isclear");
				
				if(isclear)
				{
					s_list.clear();
				}
				
				if(listSelectedImage != null && listSelectedImage.size() > 0 )
				{	
					int len = listSelectedImage.size();
					for(int i = 0 ; i < len ;i++)
					{
						String strPicturePath = listSelectedImage.get(i);
						// Screen width and height are passed with the path and its options to
						// MyUtil.getBitmapByPath. A null result skips that path.
						WindowManager wm = this.getWindowManager();
						int nWidth = wm.getDefaultDisplay().getWidth();
						int nHeight = wm.getDefaultDisplay().getHeight();
						Bitmap bitmap = MyUtil.getBitmapByPath(strPicturePath,MyUtil.getOptions(strPicturePath),nWidth,nHeight);
						if(bitmap != null)
						{
							// Bitmaps wider than they are tall are passed to MyUtil.bitmapRotation
							// with 90 before being stored.
							if(bitmap.getWidth() > bitmap.getHeight())
							{
								bitmap = MyUtil.bitmapRotation(bitmap, 90);
							}
							
							// An entry at m_index whose func is null or "del" is reused in place,
							// and m_index does not move. If the entry there is "add", or the index
							// is past the end, a new entry is appended and m_index advances by
							// one. For example, with one "add" entry and m_index 0, the image is
							// appended and m_index becomes 1. A null map at m_index drops the
							// image.
							if(m_index < s_list.size())
							{
								HashMap<String, Object> map = s_list.get(m_index);
								if(map != null)
								{
									String strFunc = (String)map.get("func");
									if(strFunc == null || strFunc.equals("del"))
									{
										map.put("bitmap", bitmap);
										map.put("func", "add");
									}
									else
									{
										map = new HashMap<String, Object>();
										map.put("bitmap", bitmap);
										map.put("func", "add");
										s_list.add(map);
										m_index++;
									}
								}
								
							}
							else
							{
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("bitmap", bitmap);
								map.put("func", "add");
								s_list.add(map);
								m_index++;
							}
						}
					}
				}
				
				// RESULT_OK is set after any picker return with data, even when no image was
				// added.
				updateUI();
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
			}
		}
	}
}
