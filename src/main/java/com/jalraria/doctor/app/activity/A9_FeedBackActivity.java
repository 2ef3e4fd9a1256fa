/*
 * Collects a feedback form (one type chosen from a grid, free text, an optional contact and up to
 * three images) and posts it through FeedbackApi. The submit button is enabled only when both a
 * type and non-empty text are present, so the text watcher and the option click listener each
 * check for the other half. Each picked image is uploaded at once by a RequestTask that stores the
 * returned URL in the matching uploadedUrl field. submitFeedback refuses to send while any slot
 * has a path but no URL. OnResponseResults handles only the send task's id, 3810.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.FeedbackApi;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈
 */
public class A9_FeedBackActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    private GridView optionGrid;
    private EditText contentInput;
    private FeedbackOptionAdapter optionAdapter;
    private List<String> typeOptions;

    private EditText contactInput;
    private Button submitButton;

    /**
     * Image slots are revealed one at a time: only slot 1 is visible at start, and filling slot 1
     * or 2 shows the next one.
     */
    private RelativeLayout slotLayout1, slotLayout2, slotLayout3;
    private ImageView imageView1, imageView2, imageView3;
    private ImageButton deleteButton1, deleteButton2, deleteButton3;

    private TextView titleText;
    private TextView subtitleText;
    private String selectedType;
    private String content;
    private String contact;
    /**
     * Local file path per slot; a non-empty path means the slot holds an image, and tapping it
     * previews the image instead of opening the picker.
     */
    private String imagePath1, imagePath2, imagePath3;
    /**
     * Server URLs written by uploadImage and kept apart from the paths; a slot whose path is set
     * but whose URL is empty blocks submission.
     */
    private String uploadedUrl1, uploadedUrl2, uploadedUrl3;
    /**
     * Image view that the next picker result fills; it is set just before openImagePicker and
     * compared by reference in onActivityResult.
     */
    private ImageView pendingImageView;
    private DialogHelper progressDialog;
    /**
     * Created lazily on the first pick and then reused, so permission results can be forwarded to
     * it.
     */
    private PermissionHelper imagePicker;
    /**
     * Reused buffer for the picker's result list; it is cleared on each result before being
     * refilled.
     */
    List<C2_ImageItem> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        // Options must be loaded before initView, which hands typeOptions to the grid adapter;
        // this call also creates progressDialog.
        loadTypeOptions();
        initView();
    }

    private void initView() {
        findViewById(R.id.t_back).setVisibility(View.GONE);
        titleText = findViewById(R.id.t_title);
        titleText.setText(getString(R.string.feedback_title));

        subtitleText = findViewById(R.id.t_title_sub);
        subtitleText.setText(getString(R.string.feedback_subtitle));

        optionGrid = findViewById(R.id.options_grid);
        optionAdapter = new FeedbackOptionAdapter(context, typeOptions);
        optionGrid.setAdapter(optionAdapter);

        contentInput = findViewById(R.id.content_input);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Caches the raw text so the option click listener can test it without reading the
                // EditText.
                content = s.toString();
                // Clearing the text always disables submit; non-empty text enables it only if a
                // type is already chosen, otherwise the option click listener enables it later.
                if (TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.corners_bottom_28c47070);
                } else {
                    if(!TextUtils.isEmpty(selectedType)){
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.title_bg);
                    }
                }
            }
        });

        contactInput = findViewById(R.id.contact_input);

        submitButton = findViewById(R.id.submit_button);
        // Starts disabled because neither a type nor text has been given yet.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        slotLayout1 = findViewById(R.id.slot_layout1);
        slotLayout2 = findViewById(R.id.slot_layout2);
        slotLayout3 = findViewById(R.id.slot_layout3);

        imageView1 = findViewById(R.id.image_view_1);
        imageView2 = findViewById(R.id.image_view_2);
        imageView3 = findViewById(R.id.image_view_3);

        deleteButton1 = findViewById(R.id.delete_button_1);
        deleteButton2 = findViewById(R.id.delete_button_2);
        deleteButton3 = findViewById(R.id.delete_button_3);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);

        // Only slot 1 starts visible, and no slot holds an image yet, so all delete buttons are
        // hidden.
        slotLayout2.setVisibility(View.GONE);
        slotLayout3.setVisibility(View.GONE);
        deleteButton1.setVisibility(View.GONE);
        deleteButton2.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);

    }

    private void openImagePicker(){
        if (imagePicker == null) {
            imagePicker = PermissionHelper.newInstance();
        }
        // Storage permission is requested first; the chooser opens only if the helper's
        // checkManageStorage test also passes, and a denial does nothing.
        imagePicker.requestStorage(A9_FeedBackActivity.this, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                if (imagePicker.checkManageStorage()) {
                    Intent p = new Intent();
                    p.setClass(A9_FeedBackActivity.this, C2_ImageBucketChooseActivity.class);
                    p.putExtra("is_compress", true);
                    // Request code 6 is the one onActivityResult listens for; the extra asks the
                    // chooser for a single image, and only the first returned item is used in any
                    // case.
                    p.putExtra("extra_can_add_image_size", 1);
                    startActivityForResult(p, 6);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }


    /**
     * Uploads a picked image and records its URL for slot type 1, 2 or any other value. Task id 0
     * is not handled by OnResponseResults, so the field write is the only effect; an empty
     * returned URL leaves the slot unsent and blocks submit.
     */
    private void uploadImage(final String path,final int type){
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Deleting a slot nulls its path, so a late result for that slot fails the equals
                // check below and is dropped.
                String url = UserProfileApi.uploadHeadImage(context,path);
                // Any type other than 1 or 2 writes to slot 3.
                // The URL is kept only if the slot still holds this image.
                if(type == 1){
                    if(path.equals(imagePath1)) uploadedUrl1 = url;
                }else if(type == 2){
                    if(path.equals(imagePath2)) uploadedUrl2 = url;
                }else{
                    if(path.equals(imagePath3)) uploadedUrl3 = url;
                }
                return true;
            }
        };
    }

    // 加载反馈选项
    private void loadTypeOptions() {
        progressDialog = new DialogHelper(activity);
        typeOptions = new ArrayList<>();
        // Semicolon-separated option labels; the split yields the grid's entries in this order,
        // and the chosen label itself is sent as the feedback type.
        String string = "\u63d0\u5efa\u8bae;\u6d41\u7a0b\u95ee\u9898;\u529f\u80fd\u95ee\u9898;\u6570\u636e\u95ee\u9898;\u5176\u4ed6";
        String[] options = string.split(";");
        for (String option : options) {
            typeOptions.add(option);
        }
    }


    /**
     * Opens the pager with a one-element array holding the local file path of the tapped slot.
     */
    private void previewImage(String image) {
        Intent intent = new Intent();
        String[] imageArray = new String[1];
        imageArray[0] = image;
        intent.setClass(context, C3_ImagePagerActivity.class);
        intent.putExtra("image_urls", imageArray);
        startActivity(intent);
    }

    /**
     * Reads the trimmed contact and text, then sends them with the clinic id, the chosen type and
     * the three uploaded URLs under task id 3810.
     */
    private void submitFeedback() {
        contact = contactInput.getText().toString().trim();
        content = contentInput.getText().toString().trim();
        // Example: slot 1 is picked but its upload has not yet stored a URL, so imagePath1 is set
        // and uploadedUrl1 is empty; the fail toast shows and nothing is sent. Empty slots pass
        // because their path is empty.
        if ((!TextUtils.isEmpty(imagePath1) && TextUtils.isEmpty(uploadedUrl1))
                || (!TextUtils.isEmpty(imagePath2) && TextUtils.isEmpty(uploadedUrl2))
                || (!TextUtils.isEmpty(imagePath3) && TextUtils.isEmpty(uploadedUrl3))) {
            ToastUtils.show(context, getString(R.string.feedback_fail_tip), Toast.LENGTH_LONG);
            return;
        }
        // The dialog is dismissed in OnResponseResults once the 3810 result arrives.
        progressDialog.showLoadingWithText(getString(R.string.feedback_post));
        new RequestTask(context, 3810, this) {
            @Override
            public Object executeRunnableRequestData() {
                return FeedbackApi.sendFeedback(context,
                        UserSession.getCurrentClinic().getClinicid(),
                        selectedType,
                        content,
                        uploadedUrl1,
                        uploadedUrl2,
                        uploadedUrl3,
                        contact);
            }
        };
    }

    @Override
    public void OnResponseResults(int taskId, Object response) {
        if (taskId == 3810) {
            progressDialog.dismissQuietly();
            // A null or false response counts as failure and keeps the screen open for another
            // try; success closes it.
            if (response != null && (boolean) response) {
                ToastUtils.show(context, getString(R.string.feedback_sucess_tip), Toast.LENGTH_LONG);
                this.finish();
            } else {
                ToastUtils.show(context, getString(R.string.feedback_fail_tip), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Grid adapter over a private copy of the option labels; the highlight comes from the
     * activity's selectedType, not from adapter state.
     */
    public class FeedbackOptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> options;

        public FeedbackOptionAdapter(Context context, List<String> options) {
            this.inflater = LayoutInflater.from(context);
            this.options = new ArrayList<>();
                    if(!options.isEmpty()) {
                        this.options.addAll(options);
                    }
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            // Recycled views reuse their holder, but the label, colours and click listener are
            // reset below for the current position.
            final String option = this.options.get(position);
            View retView = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                retView = inflater.inflate(
                        R.layout.layout_feedback_option, null);
                holder.optionLayout = (LinearLayout) retView.findViewById(R.id.content_layout);
                holder.optionText = (TextView) retView.findViewById(R.id.option_text);

                retView.setTag(holder);
            } else {
                holder = (ViewHolder) retView.getTag();
            }
            // Only the cell whose label equals selectedType is highlighted; with no selection,
            // every cell is drawn normal.
            if(!TextUtils.isEmpty(selectedType) && selectedType.equals(option)){
                holder.optionText.setTextColor(getResources().getColor(R.color.blue_color));
                holder.optionLayout.setBackgroundResource(R.drawable.border_feedback_option);
            }else{
                holder.optionText.setTextColor(getResources().getColor(R.color.contact_text_gray));
                holder.optionLayout.setBackgroundResource(R.drawable.border_feedback_option_normal);
            }
            holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a type enables submit only if text is already present;
                    // notifyDataSetChanged redraws every cell so the highlight moves to this one.
                    selectedType = option;
                    if(!TextUtils.isEmpty(content)){
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.title_bg);
                    }
                    FeedbackOptionAdapter.this.notifyDataSetChanged();
                }
            });

            holder.optionText.setText(option);

            return retView;
        }

        /**
         * Keeps the cell's views in the inflated view's tag so a recycled cell skips findViewById.
         */
        class ViewHolder {
            LinearLayout optionLayout;
            TextView optionText;

        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as rapid repeats are ignored for every view routed to this
        // listener.
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        switch (v.getId()) {
            case R.id.image_view_1:
                // A filled slot previews its image; an empty slot records itself as the target and
                // opens the picker.
                if(!TextUtils.isEmpty(imagePath1)){
                    previewImage(imagePath1);
                }else{
                    pendingImageView = imageView1;
                    openImagePicker();
                }
                break;
            case R.id.image_view_2:
                if(!TextUtils.isEmpty(imagePath2)){
                    previewImage(imagePath2);
                }else{ 
                    pendingImageView = imageView2;
                    openImagePicker();
                }
                break;
            case R.id.image_view_3:
                if(!TextUtils.isEmpty(imagePath3)){
                    previewImage(imagePath3);
                }else{ 
                    pendingImageView = imageView3;
                    openImagePicker();
                }
                break;
            case R.id.delete_button_1:
                // Deleting resets the slot to the add image and clears both path and URL, so the
                // submit check and any in-flight upload result ignore it; slots after it stay
                // visible.
                imageView1.setImageResource(R.drawable.feedback_image_add);
                deleteButton1.setVisibility(View.GONE);
                imagePath1 = null;
                uploadedUrl1 = "";
                break;
            case R.id.delete_button_2:
                imageView2.setImageResource(R.drawable.feedback_image_add);
                deleteButton2.setVisibility(View.GONE);
                imagePath2 = null;
                uploadedUrl2 = "";
                break;
            case R.id.delete_button_3:
                imageView3.setImageResource(R.drawable.feedback_image_add);
                deleteButton3.setVisibility(View.GONE);
                imagePath3 = null;
                uploadedUrl3 = "";
                break;
            case R.id.submit_button:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:

                if (data == null) {
                    return;
                }
                // Only result code 18 from the chooser is acted on; other codes and a null intent
                // leave the slots unchanged.
                if (resultCode == 18) {
                    if (selectedImages != null) {
                        selectedImages.clear();
                    }
                    List<C2_ImageItem> tempImages = (List<C2_ImageItem>) data.getSerializableExtra("image_list");
                    if (tempImages != null) {
                        selectedImages.addAll(tempImages);
                    }
                    if (selectedImages == null || selectedImages.size() == 0) {
                        return;
                    }
                    // Only the first selected image is used; it is decoded straight from its
                    // source path into the pending view.
                    String path = selectedImages.get(0).sourcePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    pendingImageView.setImageBitmap(bitmap);
                    // A reference comparison picks the slot. Filling slot 1 or 2 reveals the next
                    // slot, and any other pending view is treated as slot 3, which reveals
                    // nothing.
                    if (pendingImageView == imageView1) {
                        slotLayout2.setVisibility(View.VISIBLE);
                        deleteButton1.setVisibility(View.VISIBLE);
                        imagePath1 = selectedImages.get(0).sourcePath;
                        uploadImage(imagePath1,1);
                    } else if(pendingImageView == imageView2){
                        slotLayout3.setVisibility(View.VISIBLE);
                        deleteButton2.setVisibility(View.VISIBLE);
                        imagePath2 = selectedImages.get(0).sourcePath;
                        uploadImage(imagePath2,2);
                    }else{
                        deleteButton3.setVisibility(View.VISIBLE);
                        imagePath3 = selectedImages.get(0).sourcePath;
                        uploadImage(imagePath3,3);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the helper can finish the storage request begun in openImagePicker; before
        // the first pick the helper is null and nothing is forwarded.
        if(imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
