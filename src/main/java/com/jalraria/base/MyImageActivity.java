/*
 * Shows a list of pictures one at a time, lets the user swipe between them, and in edit or add
 * mode lets them add pictures from the camera or the gallery and delete the current one. The list
 * lives in the static s_list, each entry a map with keys such as "func", "picture", "type",
 * "bitmap" and "imageView". onCreate fills it from a JSON intent extra, and updateUI shows the
 * entry at m_index. onAdd starts the camera or a gallery picker, and onActivityResult decodes the
 * returned image into s_list. Static fields (s_list, m_index, s_nCamera, s_onResumeNum) keep their
 * values when the activity is recreated during a capture, and checkData lets a caller show and
 * tidy the list afterwards.
 */
package com.jalraria.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretor.base.MyActivity;
import com.quaretor.base.MyApplication;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GestureDetector listener; only onFling does anything, while the other callbacks
 * return false or are empty.
 */
public class MyImageActivity extends MyActivity implements GestureDetector.OnGestureListener{
	
	/**
	 * In MODE_VIEW the function bar is hidden; EDIT and ADD show it, and ADD also makes the
	 * counter show m_maxAddNum instead of the list size.
	 */
	public final static int MODE_VIEW = 0;
	public final static int MODE_EDIT = 1;
	public final static int MODE_ADD = 2;
		
	/**
	 * Static, so the list outlives this activity and callers can read it after it finishes.
	 * onCreate clears it unless a camera capture is pending, and onBack always clears it.
	 */
	public static ArrayList<HashMap<String,Object>> s_list = new ArrayList<HashMap<String,Object>>();
	
    protected LinearLayout m_llFunction;
	protected Button m_btnChoose;
	protected Button m_btnDelete;
	protected Button m_btnAdd;
	protected Button m_btnRotation;
	/**
	 * Cap checked in onAdd; the "maxAddNum" extra replaces it only when it is greater than 1.
	 */
	protected int m_maxAddNum = 1;
	
    /**
     * Static, so the position survives recreation while the camera runs; updateUI clamps it into
     * the list's range.
     */
    protected static int m_index = 0;
    
    protected EditPictureView m_editView;
    protected TextView m_tvNum;
    protected RelativeLayout m_rlView;
    protected com.quaretor.base.MyImageView m_ivPicture;
    protected ProgressBar m_progressBar;
    /**
     * Target file for camera captures. onAdd, onDelete and onBack delete it, and so does every
     * second camera result.
     */
    protected String m_strCurPhotoPath;
    protected int m_mode = MODE_VIEW;
    /**
     * Set to 90 only when a landscape camera shot is rotated in onActivityResult.
     */
    protected int m_nRotation = 0;

    /**
     * Overwritten with the display size in onCreate and used as the target size when decoding
     * bitmaps.
     */
    public int m_nWidth = 720;
    public int m_nHeight = 1280;
	public boolean m_bClipPic = false;
	
    protected static final int RESULT_LOAD_IMAGE = 1;
    protected static final int REQUEST_CAMERA = 2;
	/**
	 * Set to 1 when the camera is chosen and to 0 for the gallery or in onBack. While it is 1,
	 * onCreate keeps s_list and onActivityResult accepts REQUEST_CAMERA results.
	 */
	protected static int s_nCamera = 0;
	/**
	 * Counts camera results since the last reset in onAdd, onDelete or onBack.
	 */
	protected static int s_onResumeNum = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        // The activity can be recreated while the camera app is in front; clearing here would lose
        // the pictures gathered so far.
        if(s_nCamera == 0) {
        	s_list.clear();
        }
        
        WindowManager wm = this.getWindowManager();
		m_nWidth = wm.getDefaultDisplay().getWidth();
		m_nHeight = wm.getDefaultDisplay().getHeight();
		
		// Builds the buttons and views that the listeners below are attached to, so it must run
		// before them.
		createContentView();
            
		m_layHeader.setVisibility(View.GONE);
		
        //手势检测
        m_gestureDetector = new GestureDetector(this);
               
        //back button
        m_btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
                
        if(m_tvTitle != null) m_tvTitle.setText("图片浏览");
                
        //choose button
        m_btnChoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				onAdd();
			}   	
        });

        //delete button
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				onDelete();
			}   	
        });
        
        //add button
        m_btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				onAdd();
			}   	
        });
            
        // Tries seven candidate directories in order. The first that exists, or that mkdir
        // creates, and is writable gets "/photo.jpg" appended, which ends the loop. An exception
        // for one candidate is printed and the next is tried. Example: if external storage is
        // writable, the path becomes its path plus "/photo.jpg".
        for(int i=0;i<7;i++){
        	try {
        		if(i==0)
        			m_strCurPhotoPath = Environment.getExternalStorageDirectory().getPath();
        		else if(1==i)
        			m_strCurPhotoPath = Environment.getDataDirectory().getPath();
        		else if(2==i)
        			m_strCurPhotoPath = Environment.getDownloadCacheDirectory().getPath();
        		else if(3==i)
        			m_strCurPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        		else if(4==i)
        			m_strCurPhotoPath = Environment.getRootDirectory().getPath();
        		else if(5==i)
        			m_strCurPhotoPath = "/";
        		else if(6==i)
        			m_strCurPhotoPath = "/udisk";
           		File f = new File(m_strCurPhotoPath);
                if (!f.exists()) {
                   	f.mkdir();
                }
                if(f.canWrite()){
                	m_strCurPhotoPath += "/photo.jpg";
                	break;
                }
        	} 
        	catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        // Reached with a fallback only when no candidate was writable.
        if(m_strCurPhotoPath == null || !m_strCurPhotoPath.endsWith("/photo.jpg")){
	        MyApplication app = (MyApplication)getApplicationContext();
	        m_strCurPhotoPath = app.PATH+"photo/photo.jpg";
        }
                 
        Bundle bundle=getIntent().getExtras();
        // Extras read: "clip", "index", "pictures", "mode" and "maxAddNum".
        m_bClipPic = bundle.getBoolean("clip", false);
        // An activity recreated during a pending capture keeps its list and index.
        boolean bKept = savedInstanceState != null && s_nCamera == 1;
        if(!bKept) m_index = bundle.getInt("index",0);
        String pictures = bundle.getString("pictures");
        m_mode = bundle.getInt("mode", MODE_VIEW);
        // A value of 0 or 1 leaves m_maxAddNum at its default of 1.
        int maxAddNum = bundle.getInt("maxAddNum", 0);
        if(maxAddNum>1) m_maxAddNum = maxAddNum;
        
        try{
        	// Expected form: an object whose "pictures" array holds items with optional "func",
        	// "picture" and "type" strings. JSON nulls become Java nulls, and "type" is stored
        	// only when the key exists. When s_nCamera is 1 but there is no saved state, the list
        	// was not cleared, so parsed items are appended after the existing ones.
        	if(!bKept && pictures != null && pictures.length()>0) {
        		JSONObject jsonObj = new JSONObject(pictures);
        		JSONArray jsonPictures = jsonObj.getJSONArray("pictures");
        		for(int i=0;i<jsonPictures.length();i++){
        			HashMap<String,Object> item = new HashMap<String,Object>();
        			JSONObject jsonItem = (JSONObject)jsonPictures.get(i);
        			String func = null;
        			String picture = null;
        			
        			if(jsonItem.has("func") && !jsonItem.isNull("func")) func = (String)jsonItem.get("func");
        			if(jsonItem.has("picture") && !jsonItem.isNull("picture")) picture = (String)jsonItem.get("picture");
        			if(jsonItem.has("type")) {
        				String type = (String)jsonItem.get("type");
        				item.put("type", type);
        			}
        			item.put("func", func);
        			item.put("picture", picture);
        			s_list.add(item);
        		}
        	}
        }
        catch(JSONException ex){
        	
        }
        
        // Shows the entry at m_index and sets the counter before the function bar's visibility is
        // chosen.
        updateUI();
        
        if(m_mode == MODE_VIEW) {
        	m_llFunction.setVisibility(View.GONE);
        }
        else if(MODE_EDIT==m_mode || MODE_ADD==m_mode) {
        	m_llFunction.setVisibility(View.VISIBLE);
        	int num = s_list.size();
        }
        
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBack();
            bReturn = true;
        }
        else
        	bReturn = super.onKeyDown(keyCode, event);
			
		return bReturn;
	}
    
    /**
     * Builds a black RelativeLayout inside m_llContent. m_rlView stacks the image view, the edit
     * overlay and a centred progress bar; the counter sits at the top right and the function bar
     * at the bottom.
     */
    protected void createContentView() {
    	super.createContentView();

    	RelativeLayout rlView = new RelativeLayout(this);
	    rlView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	rlView.setBackgroundColor(0xFF000000);
        m_llContent.addView(rlView);

        m_rlView = new RelativeLayout(this);
        m_rlView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));        
        rlView.addView(m_rlView);

        m_ivPicture = new com.quaretor.base.MyImageView(this);  
        m_editView = new EditPictureView(this);
        m_ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        WindowManager wm = this.getWindowManager();
		int nWidth = wm.getDefaultDisplay().getWidth();
		// The same width and height, reduced by 25 dp, are passed to setScale again at the end of
		// every updateUI.
		int nHeight = wm.getDefaultDisplay().getHeight()-MyUtil.dip2px(this, 25);
		m_ivPicture.setScale(true,nWidth, nHeight);
        m_ivPicture.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        m_ivPicture.setBackgroundColor(0xff000000);
        m_rlView.addView(m_ivPicture);
        
        //add edit picture view
        m_rlView.addView(m_editView);
        
        m_progressBar = new ProgressBar(this);  
        RelativeLayout.LayoutParams lpProgressBar = new RelativeLayout.LayoutParams(48,48);
        lpProgressBar.setMargins(8, 8, 8, 8);
        lpProgressBar.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpProgressBar.addRule(RelativeLayout.CENTER_VERTICAL);
        m_progressBar.setLayoutParams(lpProgressBar);
        m_rlView.addView(m_progressBar);
        m_ivPicture.m_progressBar = m_progressBar;
        
        LinearLayout llInfo = new LinearLayout(this);  
        llInfo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llInfo.setOrientation(LinearLayout.HORIZONTAL);
        rlView.addView(llInfo);
        	
        m_tvNum = new TextView(this);
        m_tvNum.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams lpTVNum = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTVNum.setMargins(0, 8, 8, 8);
        lpTVNum.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        m_tvNum.setLayoutParams(lpTVNum);
        rlView.addView(m_tvNum);
              
        
        m_llFunction = new LinearLayout(this);  
        m_llFunction.setOrientation(LinearLayout.HORIZONTAL);
    	RelativeLayout.LayoutParams lpFunction = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lpFunction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        m_llFunction.setLayoutParams(lpFunction);
        rlView.addView(m_llFunction);

        
        m_btnChoose = new Button(this);  
        LinearLayout.LayoutParams	 lpBtnChoose= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        lpBtnChoose.setMargins(0, 4, 0, 4);
        m_btnChoose.setText("选择图片");
        m_btnChoose.setLayoutParams(lpBtnChoose);
        // Hidden, so only the delete and add buttons show in the bar.
        m_btnChoose.setVisibility(View.GONE);
        m_llFunction.addView(m_btnChoose);
        
        
        m_btnDelete = new Button(this);  
        LinearLayout.LayoutParams	 lpBtnDelete= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        lpBtnDelete.setMargins(8, 8, 8, 8);
        m_btnDelete.setText("删除");
        m_btnDelete.setBackgroundColor(0xffec3b48);
        m_btnDelete.setTextColor(0xffffffff);
        m_btnDelete.setTextSize(18);
        m_btnDelete.setLayoutParams(lpBtnDelete);
        m_llFunction.addView(m_btnDelete);
        
        m_btnAdd = new Button(this);  
        LinearLayout.LayoutParams	 lpBtnAdd= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        lpBtnAdd.setMargins(8, 8, 8, 8);
        m_btnAdd.setText("添加");
        m_btnAdd.setBackgroundColor(0xff1e86f1);
        m_btnAdd.setTextColor(0xffffffff);
        m_btnAdd.setTextSize(18);
        m_btnAdd.setLayoutParams(lpBtnAdd);
        m_llFunction.addView(m_btnAdd);
    }
    
        
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		// Gallery branch: looks up the file path of the picked Uri through the DATA column and
   		// decodes it at display size. A missing cursor or empty result returns without changing
   		// the list.
   		super.onActivityResult(requestCode, resultCode, data);
	    // Check which request we're responding to
	    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
	        // Get the Uri of the selected file 
	        Uri selectedImage = data.getData();
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 
	        // Get the cursor
	        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	        if(cursor == null) return;
	        // Move to first row
	        if(!cursor.moveToFirst()) {
	        	cursor.close();
	        	return;
	        }
	 
	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	        String strPicturePath = cursor.getString(columnIndex);
	        cursor.close();
	              
	        Bitmap bitmap = MyUtil.getBitmapByPath(strPicturePath, MyUtil.getOptions(strPicturePath), m_nWidth, m_nHeight);
	        // Insertion rule: a current entry whose func is null or "del" is filled in place; a
	        // live entry makes the new bitmap get appended and m_index move to the new entry.
	        if(m_index < s_list.size()){
	        	HashMap<String, Object> item = s_list.get(m_index);
	        	if(item != null){
	        		String strFunc = (String)item.get("func");
	        		if(strFunc!=null && !strFunc.equals("del") ) {
	        			HashMap<String,Object> item1 = new HashMap<String,Object>();
	        			item1.put("bitmap", bitmap);
	        			item1.put("func", "add");
	        			s_list.add(item1);
	        			m_index = s_list.size()-1;
	        		}
	        		else{
	        			item.put("bitmap", bitmap);
	        			item.put("func", "add");
	        		}
	        	}
	        }
	        else{
	        	HashMap<String, Object> item = new HashMap<String, Object>();
	        	item.put("bitmap", bitmap);
	        	item.put("func", "add");
	        	s_list.add(item);
	        	m_index++;
	        }
	        updateUI();
	    }
	    else if(requestCode == REQUEST_CAMERA && 1==MyImageActivity.s_nCamera){
	    	Bitmap bitmap = MyUtil.getBitmapByPath(m_strCurPhotoPath, MyUtil.getOptions(m_strCurPhotoPath), m_nWidth, m_nHeight);
	    	if(bitmap != null) {
	    		// Every landscape shot turns 90 degrees.
	    		if(bitmap.getWidth() > bitmap.getHeight()) {
	    			m_nRotation = 90;
	    			bitmap = MyUtil.bitmapRotation(bitmap, m_nRotation);
	    		}
	            // Uses the same fill-or-append choice as the gallery branch, but an append here
	            // advances m_index by one.
	            if(m_index < s_list.size() ){
	            	HashMap<String, Object> item = s_list.get(m_index);
	            	if(item != null){
	            		String strFunc = (String)item.get("func");
	            		if(strFunc != null && !strFunc.equals("del")) {
	            			HashMap<String,Object> item1 = new HashMap<String,Object>();
	            			item1.put("bitmap", bitmap);
	            			item1.put("func", "add");
	            			s_list.add(item1);
	            			m_index++;
	            		}
	            		else{
	            			item.put("bitmap", bitmap);
	            			item.put("func", "add");
	            		}
	            	}
	            }
	            else{
	            	HashMap<String,Object> item1 = new HashMap<String,Object>();
	            	item1.put("bitmap", bitmap);
		            item1.put("func", "add");
		            s_list.add(item1);
		            m_index++;
	            }
	            updateUI();
	    	}
	    	
    		// The file is deleted on the second camera result after a reset and kept on the first.
    		// Example: onAdd sets 0; the first result makes 1 and keeps the file; the second makes
    		// 2, deletes it and resets to 0.
    		s_onResumeNum++;
			if(s_onResumeNum>=2){
				s_onResumeNum = 0;
				File f = new File(m_strCurPhotoPath);
				if(f.exists()) f.delete();
			}
	    }
	}
	
	/**
	 * Clamps m_index, writes the counter, then picks the image source for the current entry.
	 * Example: in ADD mode with index 1 and a cap of 5 the counter reads "2/5"; in other modes
	 * with 3 entries it reads "2/3". An empty list shows "0/cap" or "0/0" and blank views.
	 */
	protected void updateUI() {
		if(s_list.size()>0) {
			if(m_index < 0) m_index = 0;
			else if(m_index >= s_list.size()) m_index = s_list.size()-1;
			if(MODE_ADD==this.m_mode) m_tvNum.setText(String.format("%1$d/%2$d", m_index+1,m_maxAddNum));
			else m_tvNum.setText(String.format("%1$d/%2$d", m_index+1,s_list.size()));
			
			Map<String,Object> item = s_list.get(m_index);
			if(item!=null){
				String func = (String)item.get("func");
				// Entries marked "del" stay in the list and in the count but show no image.
				if(func!=null && func.equals("del")) {
					m_ivPicture.setImageBitmap(null);
				}
				else {
					String strType = (String)item.get("type");				
					// A "file" entry holds a local path that is decoded again on every call.
					if(strType!=null && strType.equals("file")) {
						String strPicture = (String)item.get("picture");
						if(strPicture != null && strPicture.length()>0) {
							m_ivPicture.setImageBitmap(MyUtil.getBitmapByPath(strPicture, MyUtil.getOptions(strPicture), m_nWidth, m_nHeight));
			            }
						else {
							m_ivPicture.setImageBitmap(null);
			            }
					}
					else{
				        Bitmap bitmap = (Bitmap)item.get("bitmap");
				        // Without an in-memory bitmap, "picture" is loaded as a web address into
				        // both views. The image view is stored under "imageView" so checkData can
				        // later take its drawing cache as the bitmap.
				        if(bitmap == null){
				        	m_ivPicture.setWebPicture((String)item.get("picture"), 0, 0, 0);	
				        	if(m_editView != null) m_editView.setWebPicture((String)item.get("picture"), 0, 0, 0);
							item.put("imageView", m_ivPicture);
				        }
				        else{
				        	m_ivPicture.setImageBitmap(bitmap);
				        	if(m_editView != null) m_editView.setmBitmap(bitmap);
				        }
					}
				}
			}
		}
		else {
			m_index = 0;
			if(MODE_ADD==this.m_mode) m_tvNum.setText(String.format("%1$d/%2$d", m_index,m_maxAddNum));
			else m_tvNum.setText(String.format("%1$d/%2$d", m_index,s_list.size()));
			m_ivPicture.setImageBitmap(null);
			m_editView.setmBitmap(null);
		}
		WindowManager wm = this.getWindowManager();
		int nWidth = wm.getDefaultDisplay().getWidth();
		int nHeight = wm.getDefaultDisplay().getHeight()-MyUtil.dip2px(this, 25);
		m_ivPicture.setScale(true,nWidth, nHeight);
	}
	
	/**
	 * Deletes any old capture file first, so a new camera result can't pick up an earlier photo.
	 * The cap is checked only when a current entry exists and is not "del". Example: with a cap of
	 * 1 and one live entry, a toast appears and nothing opens; if that entry is "del", the dialog
	 * opens and a result fills the entry in place.
	 */
	protected void onAdd() {
		s_onResumeNum = 0;
		 //判断是否有该文件,有的话删除
		 File f = new File(m_strCurPhotoPath);
         if (f.exists()) {
         	f.delete();
         }
		if(m_index <s_list.size()){
			HashMap<String,Object> item = s_list.get(m_index);
			if(item != null){
				String strFunc = (String)item.get("func");
				if((strFunc==null || (strFunc!=null && !strFunc.equals("del"))) && s_list.size() >= this.m_maxAddNum) {
					Toast.makeText(this, String.format("最多可添加%1$d张照片",m_maxAddNum), Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("图片源");
		final String[] SRC = new String[] {  
		    "相机拍照", "相册导入"  
		}; 
		// Item 0 starts the camera with EXTRA_OUTPUT pointing at m_strCurPhotoPath, and item 1
		// starts a gallery pick. s_nCamera records which one ran so onCreate and onActivityResult
		// can tell after a return.
		dialog.setSingleChoiceItems(
				SRC,                     /* 菜单项数据源 */  
			     -1,							      /* 默认选中哪一个?-1就是都不选中  */  
			     new DialogInterface.OnClickListener(){  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
			            if(which == 0){  
			            	//相机
			            	Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
			    	        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(m_strCurPhotoPath)));
			    	        startActivityForResult(intent, REQUEST_CAMERA);
			    	        s_nCamera = 1;
			            }   
			            else if(1 == which){  
			    	        //相册
			            	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			            	startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
			    	        s_nCamera = 0;
			            }
			            dialog.dismiss();  
			        }  
			     }  
			  );  
		// A null listener means "cancel" just closes the dialog.
		dialog.setNegativeButton("取消",null);
		dialog.show();
	}
	
	/**
	 * Removes the current entry outright rather than marking it "del", then lets updateUI clamp
	 * the index. Example: 3 entries at index 2 become 2 entries, and the index is clamped to 1.
	 */
	protected void onDelete() {
		s_onResumeNum = 0;
		
		 //判断是否有该文件,有的话删除
		 File f = new File(m_strCurPhotoPath);
        if (f.exists()) {
        	f.delete();
        }
	
        if(s_list.size()>0){
        	if(m_index < s_list.size()) {
        		s_list.remove(m_index);
        	}
        	else{
        		s_list.remove(m_index);
        	}
        	updateUI();
        }
	}
	
	/**
	 * Tidies a list after viewing and shows its first displayable entry in imageView. A stored
	 * "imageView" is turned into a bitmap from its drawing cache. "del" entries lose their bitmap
	 * but keep func. "add" entries keep their bitmap and lose func. Any other entry loses both
	 * bitmap and func. If nothing is displayable, the view is cleared.
	 */
	public static  void checkData(com.quaretor.base.MyImageView imageView,ArrayList<HashMap<String,Object>> pictures) {
		boolean bShow = false;
		for(int i=0;i<pictures.size();i++) {
			HashMap<String,Object> picture = pictures.get(i);
			if(picture != null) {
				ImageView imageViewTmp = (ImageView)picture.get("imageView");
				if(imageViewTmp != null) {
					Bitmap bitmap = imageViewTmp.getDrawingCache();
					picture.put("bitmap", bitmap);
					picture.remove("imageView");
				}
				String func = (String)picture.get("func");
				if(func != null && func.equals("del")){
					picture.remove("bitmap");
				}
				else if(func != null && func.equals("add")) {
					// bShow limits the display to the first entry with a bitmap or a non-empty
					// URL; later entries are only tidied.
					if(!bShow) {
						Bitmap bitmap = (Bitmap)picture.get("bitmap");
						picture.put("bitmap", bitmap);
						if(bitmap == null) {
							String pictureURL  = (String)picture.get("picture");
							if(pictureURL != null && pictureURL.length()>0) {
								imageView.setWebPicture(pictureURL);
								bShow = true;
							}
						}
						else {
							imageView.setImageBitmap(bitmap);
							bShow = true;
						}
					}
					picture.remove("func");			
				}
				else{
					if(!bShow) {
						Bitmap bitmap = (Bitmap)picture.get("bitmap");
						if(bitmap == null) {
							String pictureURL  = (String)picture.get("picture");
							if(pictureURL != null && pictureURL.length()>0) {
								imageView.setWebPicture(pictureURL);
								bShow = true;
							}
						}
						else {
							imageView.setImageBitmap(bitmap);
							bShow = true;
						}
					}
					picture.remove("bitmap");
					picture.remove("func");	
				}
			}	
		}
		if(!bShow) imageView.setImageBitmap(null);
	}
	
	/**
	 * Touch modes: ACTION_DOWN sets DRAG, a second pointer sets ZOOM, and pointer up sets NONE.
	 */
	private static final int NONE = 0;  
    private static final int DRAG = 1;  
    private static final int ZOOM = 2;  
    private static final int ROTATE = 3;  
 
    Bitmap srcBitmap;  
    private Matrix matrix = new Matrix();  
    private Matrix savedMatrix = new Matrix();  
 
    GestureDetector gestureScanner; 
    //两指连线长度  
    private float oldDist;  
    private float newDist;  
    //双击事件的点击间隔  
    static final int DOUBLE_CLICK_TIME_SPACE = 300;  

	protected GestureDetector m_gestureDetector;
	
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
    	boolean bReturn = false;
    	
        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:
        	//双击放大和还原屏幕  
            if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {  
            	updateUI();
            }  
            
            lastClickTime = event.getEventTime(); 
            
            // Starts from the image's current matrix so a drag continues from where the picture is
            // now.
            matrix.set(m_ivPicture.getImageMatrix());  
            savedMatrix.set(matrix);  
            start0.set(event.getX(0), event.getY(0));  
            mode = DRAG;
            bReturn = m_ivPicture.mouseDown(event);
            break;  
        case MotionEvent.ACTION_POINTER_DOWN:  
            start1.set(event.getX(1), event.getY(1));  
            oldDist = spacing(event);  
            savedMatrix.set(matrix);  
            midPoint(mid, event);  
            mode = ZOOM;  
            bReturn = m_ivPicture.mousePointDown(event);
            break;  
        case MotionEvent.ACTION_UP:  
        	{  
            	m_ivPicture.mouseUp();
            } 
            break;  
        case MotionEvent.ACTION_MOVE:  
            if (mode ==DRAG) {  
            	 matrix.set(savedMatrix);  
            	matrix.postTranslate(event.getX(0) - start0.x, event.getY(0) - start0.y);  
            } 
            else if (mode ==ZOOM){  
            	// Zooms only while exactly two pointers are down.
            	if(2==event.getPointerCount()) {
            		newDist = spacing(event);  
            		matrix.set(savedMatrix);  
            		scale = newDist / oldDist;  
            		matrix.postScale(scale, scale, mid.x, mid.y);  // 縮放 
            	}
            }
            else if(mode == ROTATE){  
                matrix.set(savedMatrix);  
                // Keeps mAngle between -360 and 359. Example: 350 + 20 = 370 becomes 10.
                mAngle += mpreAngle;  
                if(mAngle>=360)  
                {  
                    mAngle = mAngle-360;  
                }  
                else if(mAngle<-360)  
                {  
                	mAngle = mAngle+360;  
                }   
                matrix.postRotate(mAngle, mid.x, mid.y);  // 旋轉  
            }  
            
            bReturn = m_ivPicture.mouseMove(event);  
            break;  
        
        case MotionEvent.ACTION_POINTER_UP: 
        	// After the second finger lifts, mode is NONE, so moves leave the matrix unchanged
        	// until the next ACTION_DOWN.
        	start0.set(0, 0);  
            mid.set(0, 0);  
            oldDist = 0;  
            newDist = 0;  
            mpreAngle = mAngle;  
            mode = NONE;  
            break;  
        }  
        
        m_ivPicture.setImageMatrix(matrix); 
        
        // Flings reach onFling only when the image view's mouse method returned false.
        if(!bReturn) {
	        if(!m_gestureDetector.onTouchEvent(event))
	        bReturn = super.onTouchEvent(event);  
        }
        return bReturn;  
    }    
 
    //计算两指直接长度  
    private float spacing(MotionEvent event) {  
        // Straight-line distance between pointers 0 and 1, so the event must hold two pointers.
        // Example: (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);  
    }  
 
    private void midPoint(PointF point, MotionEvent event) {  
        // Example: (0,0) and (100,40) give a midpoint of (50,20).
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  
 
    float scale=1.00f;  
   private int mpreAngle=0;  
   private int mAngle=0;  
    private PointF start0= new PointF();  
    private PointF start1 = new PointF();  //第二点
    private PointF mid= new PointF();  
    private int mode=DRAG;  
    
    
    //双击事件
    long lastClickTime=0;  
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

    /**
     * Only mostly horizontal flings longer than 50 px change pictures: a right swipe goes back, a
     * left swipe goes forward. At either end the index is clamped and updateUI is skipped.
     * Vertical or short flings return false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float dist_x = e2.getX()-e1.getX();  
	    float dist_y = e2.getY()-e1.getY();  
		
		if( Math.abs(dist_x) > Math.abs(dist_y) ) {
	    	if(dist_x>50) {
	    		//向右
	    		m_index--;
	    		if(m_index<0){
	    			m_index=0;
	    			return true;
	    		}
	    		updateUI();
				return true;
	    	}
	    	else if(dist_x<-50) {
	    		//向左
	    		m_index++;
	    		if(m_index>=s_list.size()){
	    			m_index=s_list.size()-1;
	    			return true;
	    		}
	    		updateUI();
				return true;
	    	}
	    }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public void onBack() {
		
		// Resets every static field so the next launch starts with an empty list, deletes the
		// capture file, then finishes.
		s_onResumeNum = 0;
		s_nCamera = 0;
		s_list.clear();
		m_index = 0;
		//判断是否有该文件,有的话删除
		File f = new File(m_strCurPhotoPath);
        if (f.exists()) {
        	f.delete();
        }
		finish();
	}

	/**
	 * Rotates only an in-memory bitmap of the current, non-"del" entry and stores the result back.
	 * Web and file entries, which have no "bitmap", are left as they are.
	 */
	public void onRotation(int orientationDegree) {
		if(s_list != null && m_index<s_list.size()){
			Map<String,Object> item = s_list.get(m_index);
			if(item != null) {
				String func = (String)item.get("func");
				if(func ==null || !func.equals("del")) {
					Bitmap bitmap = (Bitmap)item.get("bitmap");
					if(bitmap != null) {
						bitmap = MyUtil.bitmapRotation(bitmap, orientationDegree);
						if(bitmap != null) {
							item.put("bitmap", bitmap);
							m_ivPicture.setImageBitmap(bitmap);
						}
					}
				}
			}
			
		}
		
	}
}
