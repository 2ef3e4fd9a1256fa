/*
 * Shows the device's image folders and hands the chosen one to C2_ImageChooseActivity. The folder
 * list loads on a background thread through ImageItemRepository, and the result is posted back via
 * a Handler into the list the adapter shows. Tapping a folder marks it selected and opens the
 * image picker with request 19, passing the folder id, name, remaining image count and compress
 * flag. A result of 18 is forwarded as RESULT_CHOOSE_IMG and this screen closes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C2_ImageBucketAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.C2_ImageBucket;
import com.jalraria.doctor.app.utils.ImageItemRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览
 * @desc 用于获取手机里面的所有图片的文件夹
 */
public class C2_ImageBucketChooseActivity extends BaseActivity implements View.OnClickListener{
	private ListView bucketListView;
	private C2_ImageBucketAdapter adapter;
	/**
	 * Number of images still allowed, read from the intent with a default of 6 and passed on to
	 * the image picker.
	 */
	private int canAddImageSize;
	
	private ImageItemRepository bucketLoader;

	/**
	 * Shared with the adapter; it is only changed inside the posted runnable, which runs through
	 * mainHandler.
	 */
	private List<C2_ImageBucket> buckets = new ArrayList<>();
 	private TextView titleView,subtitleView;
	private Button actionButton;
	private RelativeLayout rootLayout;
	private boolean isCompress = false;//当前图片选择之后是否需要压缩

 	private static  Handler mainHandler = new Handler();

 	private boolean isLoading;
	private DialogHelper loadingDialog;

	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_image_buckets_list);
 		
 		bucketLoader = ImageItemRepository.getInstance(getApplicationContext());
		isCompress = getIntent().getBooleanExtra("is_compress", false);

 		// Set before loading starts so that onResume shows the dialog; the posted update clears
 		// it.
 		isLoading = true;
 		loadingDialog = new DialogHelper(this);
 		// Starts before initView, so the posted update checks that the adapter exists before
 		// notifying it.
 		loadBuckets();

 		initView();
 		
 	}

 	private void initView() {
 		titleView = (TextView) findViewById(R.id.txt_base_right);
 		subtitleView = (TextView) findViewById(R.id.tv_base_title);
 		actionButton = (Button) findViewById(R.id.btn_base_bottom);
 		rootLayout = (RelativeLayout) findViewById(R.id.base_root_layout);
 		titleView.setText(R.string.cancel);
 		subtitleView.setText(R.string.select_album);
 		rootLayout.setBackgroundColor(this.getResources().getColor(R.color.sys_white));
 		actionButton.setVisibility(View.GONE);
 		
 		bucketListView = (ListView) findViewById(R.id.list);
 		adapter = new C2_ImageBucketAdapter(this, buckets);
 		bucketListView.setAdapter(adapter);
 		
 		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectBucket(position);
				Intent intent = new Intent(C2_ImageBucketChooseActivity.this,
						C2_ImageChooseActivity.class);
				intent.putExtra("buck_id", buckets.get(position).bucketId);
				intent.putExtra("buck_name", buckets.get(position).bucketName);
				intent.putExtra("can_add_image_size", canAddImageSize);
				intent.putExtra("is_compress", isCompress);//是否需要压缩
				startActivityForResult(intent, 19);
 			}
 		});
 	}
	
 	/**
 	 * 加载图片分类数据,这里并未加载图片数据
 	 */
 	private void loadBuckets() {
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// The repository result is copied into a new list on the worker thread and swapped
			// into buckets only in the posted runnable.
			final List<C2_ImageBucket> loaded = new ArrayList<>(bucketLoader.getImageBuckets(true));
			mainHandler.post(new Runnable(){
                
				@Override
				public void run() {
					buckets.clear();
					buckets.addAll(loaded);
					isLoading = false;
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					if(loadingDialog!=null&&loadingDialog.isShowing()){
						loadingDialog.dismiss2();
					}
				}
		   });
		}
	}).start();
		// Runs right after the thread starts, not once loading has finished.
		canAddImageSize = getIntent().getIntExtra("extra_can_add_image_size", 6);
 	}
 	
 	private void selectBucket(int positon) {
 		int length = buckets.size();
 		// Exactly one folder is flagged when positon is within range; all others are cleared.
 		for (int i = 0; i != length; i++) {
 			if (i == positon) {
 				buckets.get(i).selected = true;
 			} else {
 				buckets.get(i).selected = false;
 			}
 		}
 		adapter.notifyDataSetChanged();
 	}
 	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 19 is the request code used when opening the picker, and 18 is the result this screen
		// forwards.
		if(requestCode==19){
			if(resultCode==18){
				setResult(AppConst.RESULT_CHOOSE_IMG, data);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is shown on each resume while loading is still running, and the posted update
		// dismisses it.
		if(loadingDialog!=null&&isLoading){
			loadingDialog.showLoadingWithText("正在加载中....");
		}
	}
	
	@Override
	public void on_btn_back(View v){
		onBackPressed();
	}
}
