/*
 * Shows the images of one bucket in a grid and lets the user tick up to a set number of them, then
 * returns the ticked items to the caller as the result. onCreate reads the bucket, limit and
 * compress flag from the intent, loads the bucket's items and seeds selectedImages from items
 * already flagged as selected before building the views. toggleImageSelection keeps each item's
 * isSelected flag and the selectedImages map in step and refreshes the confirm button. On confirm
 * the chosen items go into an intent, and when compression is on each one first gets a downscaled
 * copy and its sourcePath is pointed at that copy.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C2_ImageGridAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.glide.GlideScrollListener;
import com.jalraria.doctor.app.utils.ImageItemRepository;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class C2_ImageChooseActivity extends BaseActivity {
	private GridView gridView;
	private TextView titleView;
	private TextView nameView;
	private RelativeLayout bottomBar;
	private Button confirmButton;
	private C2_ImageGridAdapter adapter;//适配器
    /**
     * Replaced in onCreate by the bucket's list from the repository, or by a fresh empty list when
     * that returns null.
     */
    private List<C2_ImageItem> imageList = new ArrayList<>();//数据集合
	/**
	 * Chosen items keyed by imageId, so ticking the same image twice keeps a single entry; its
	 * size is what the limit and the button label count.
	 */
	private HashMap<String,C2_ImageItem> selectedImages = new HashMap<String,C2_ImageItem>();
	
	public DialogHelper dialogHelper;
	private int maxImageCount;//最多选择图片的个数
	
	private String bucketName;
	private String bucketId;
    private Handler handler = new Handler();
	private boolean isCompress=false;
	/**
	 * 压缩图片
	 */
	private String compressImage(String path,String suffix){
		Bitmap image = null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading the pixels.
		newOpts.inJustDecodeBounds = true;
		if(path != null){
			image = BitmapFactory.decodeFile(path, newOpts);
		}
		
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1024f;
		float ww = 1024f;
		
		int be = 1;
		
		if (w >= h && w > ww) {
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		// Then decode the bitmap into memory
		newOpts.inSampleSize = be;// 设置大小

		if(image != null){
			image.recycle();
		}
		image = BitmapFactory.decodeFile(path, newOpts);
		String picPathsss = RoundingUtils.getPicturesDir()+ "/send_img"+suffix+".jpg";
		RoundingUtils.overwriteBitmapFile(image, RoundingUtils.getPicturesDir()+ "/", "send_img"+suffix+".jpg");
		if(image != null){
			image.recycle();
		}
		return picPathsss;
	}
	
	private void initView(){
		titleView = (TextView) findViewById(R.id.txt_title);
		nameView = (TextView) findViewById(R.id.txt_right_title);
		confirmButton = (Button) findViewById(R.id.btn_commit);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		titleView.setText(R.string.zhangdanxiangqing);
		nameView.setText(bucketName);
		bottomBar.setBackgroundColor(getResources().getColor(R.color.select_btn_enbled_back));
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.complete));
		confirmButton.setTextColor(getResources().getColor(R.color.tip_text_color));
		confirmButton.setEnabled(false);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new C2_ImageGridAdapter(C2_ImageChooseActivity.this, imageList,bucketId,isCompress,maxImageCount);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new GlideScrollListener(context));
		updateConfirmButton();
		adapter.notifyDataSetChanged();
	}
	
	private void setupConfirmButton(){
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early when isFastClick reports a repeat tap, so the result is not built
				// twice.
				if (RoundingUtils.isFastClick()) {
					return;
				}
				//需要压缩图片
				if(isCompress){
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialogHelper.showLoadingWithText(getString(R.string.handle_data_hold));
						}
					});
					// Posted after the loading dialog with a 100 ms delay, so the dialog is shown
					// before the compression loop runs on this same handler's thread.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Iterator<String> imageIdS = selectedImages.keySet().iterator();
							while(imageIdS.hasNext()){
								C2_ImageItem imageItem = selectedImages.get(imageIdS.next());
								// A new suffix per image gives each compressed copy its own file
								// name instead of every image writing to one path.
								String suffix = RoundingUtils.generateUuidNumber();
								String compressImgPath = compressImage(imageItem.sourcePath, suffix);
								// The returned list carries the compressed paths, not the
								// originals.
								imageItem.sourcePath = compressImgPath;
							}
							Intent intent = new Intent();
							intent.putExtra("image_list", new ArrayList<C2_ImageItem>(selectedImages.values()));
							intent.putExtra("is_from_choose_img", true);
							C2_ImageChooseActivity.this.setResult(AppConst.RESULT_CHOOSE_IMG, intent);
							dialogHelper.dismissQuietly();
							C2_ImageChooseActivity.this.finish();
						}
					}, 100);
				}else{
					Intent intent = new Intent();
					intent.putExtra("image_list", new ArrayList<C2_ImageItem>(selectedImages.values()));
					intent.putExtra("is_from_choose_img", true);
					C2_ImageChooseActivity.this.setResult(AppConst.RESULT_CHOOSE_IMG, intent);
					C2_ImageChooseActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * Enables the button only while something is chosen and shows the count against the limit,
	 * e.g. two of six gives the complete text followed by (2/6).
	 */
	private void updateConfirmButton(){
		if(selectedImages.size() > 0){
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(getResources().getColor(R.color.white));
			confirmButton.setText(getString(R.string.complete) + "(" + selectedImages.size() + "/" + maxImageCount + ")");
		}else{
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColor(R.color.tip_text_color));
			confirmButton.setText(getString(R.string.complete));
		}
	}
	
	/**
	 * At the limit a new tick is refused with an alert and the item's flag is left false;
	 * notifyDataSetChanged redraws the grid from those unchanged flags.
	 */
	public void toggleImageSelection(C2_ImageItem imageItem, boolean isCheck){
		if(isCheck){
			if(selectedImages.size() >= maxImageCount){
				dialogHelper.showAlert(getString(R.string.alert), "一次选择的图片不得超过"+maxImageCount+"张", null/*取消按钮*/, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}/*确定按钮*/);
				adapter.notifyDataSetChanged();
				return;
			}
			imageItem.isSelected = true;
			selectedImages.put(imageItem.imageId, imageItem);
		}else{
			imageItem.isSelected = false;
			selectedImages.remove(imageItem.imageId);
		}
		updateConfirmButton();
		adapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			Logger.error("data----"+data.toString());
		}else{
			Logger.error("onActivityResult----");
		}
		// For request code 19 with data, an OK result is passed straight on as this activity's
		// result with is_from_choose_img added; any other result rebuilds selectedImages from the
		// isSelected flags in imageList and refreshes the button and grid.
		if(requestCode==19 && data != null){
			if(resultCode == Activity.RESULT_OK){
				data.putExtra("is_from_choose_img", true);
				setResult(AppConst.RESULT_CHOOSE_IMG, data);
				finish();
			}else{
				selectedImages.clear();
				for(C2_ImageItem item : imageList){
					if(item.isSelected){
						selectedImages.put(item.imageId, item);
					}
				}
				
				updateConfirmButton();
				adapter.updateData(imageList);
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_custom_image_grid);
    	bucketId = getIntent().getStringExtra("buck_id");
		if ((imageList = ImageItemRepository.getInstance(context).getImagesByBucket(bucketId)) == null) {
			imageList = new ArrayList<C2_ImageItem>();
		}
		bucketName = getIntent().getStringExtra("buck_name");
		if(TextUtils.isEmpty(bucketName)){
			bucketName = getString(R.string.error_pic_bucket);
		}
    	// The limit defaults to 6 when the caller passes none.
    	maxImageCount = getIntent().getIntExtra("can_add_image_size", 6);
    	isCompress = getIntent().getBooleanExtra("is_compress", false);
		dialogHelper = new DialogHelper(this);
		// Null items are skipped; items already flagged selected start in the map so the button
		// count is right on first draw.
		for (C2_ImageItem item:imageList){
        	if (item!=null&&item.isSelected) {
        		selectedImages.put(item.imageId, item);
			}
        }
    	// initView needs the list, bucket, limit and compress flag read above, and
    	// setupConfirmButton needs the button that initView finds.
    	initView();
    	setupConfirmButton();
    }
	
	@Override
	public void on_btn_back(View v) {
        onBackPressed();
	}
}
