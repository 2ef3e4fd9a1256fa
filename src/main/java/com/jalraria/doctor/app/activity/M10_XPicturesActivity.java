/*
 * Lets the user pick customer imaging pictures, uploads each one, and hands the uploaded ones back
 * to the caller when the screen closes. The inherited `pictures` list is the shared state.
 * onCreate starts uploads for it, showPictureMenu passes it to C1_ImagActivity as the
 * already-chosen set, handlePickerResult rebuilds it from the adapter, and confirmExit filters it
 * into the result. An upload progress of -3 marks a finished upload, new pictures start at -1, and
 * -2 is retried after a new pick.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.base.view.DialogHelper;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

//======================================================================================

/**
 * 选择客户影像图片并上传，返回时把已上传完成的图片交回调用方
 */
public class M10_XPicturesActivity extends BasePictureActivity {

    private DialogHelper confirmDialog;
    /**
     * Customer id from the "key_3" extra; it is forwarded to the image picker and is null when the
     * caller did not set it.
     */
    private String customerId;

//======================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customerId = getIntent().getStringExtra("key_3");

        // Uploads are posted 100 ms later on the creating thread's looper, so they run only after
        // onCreate, including super.onCreate, has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startUploads();
            }
        }, 100);
    }

    /**
     * 启动上传，上传进度为 -3 (已上传完成) 的图片跳过
     */
    private void startUploads(){
        // Pictures already at -3 are skipped, so a list that was handed in with finished uploads
        // is not sent again.
        for (MyPicture picture: pictures){
            if(-3 == picture.getUploadProgress())
                continue;
            uploadPicture(picture);
        }
    }

    /**
     * 上传单张图片
     */
    @Override
    protected void uploadPicture(final MyPicture picture){
        // Each call creates its own RequestTask, so N pictures start N independent tasks, each
        // running the FileUploader call keyed by the picture's study, series and image UIDs.
        new RequestTask(context, 1, this){
            @Override
            public Object executeRunnableRequestData() {
                return FileUploader.uploadImageWithLocation(M10_XPicturesActivity.this.context, picture.getStudyuid(), picture.getSeriesuid(), picture.getImageuid(),picture);
            }
        };
    }

//======================================================================================

    @Override
    public void on_btn_back(View v) {
        confirmExit();
    }
    @Override
    public void onBackPressed() {
        confirmExit();
    }
    /**
     * The title-bar back button and the system back key both end up here, so leaving the screen
     * always goes through this check.
     */
    private void confirmExit(){
        //	用户选择的图片中是否还有未上传完成 (进度不为 -3) 的图片
        boolean hasUnUploaded = false;
        for (MyPicture item: pictures) {
            if(-3 != item.getUploadProgress()){
                hasUnUploaded = true;
                break;
            }
        }
        //	有未完成的图片时提示，确认后只返回已上传完成的图片
        if (hasUnUploaded) {
            // The dialog is created once and reused on later back presses.
            if(confirmDialog == null){
                confirmDialog = new DialogHelper(activity);
            }
            confirmDialog.showAlert("提示", "还有图片未上传，按“确定”后将丢失未完成的图片。", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only finished pictures are kept. For example, progresses -3, -1 and -2 yield
                    // a list holding just the first picture.
                    ArrayList<MyPicture> list = new ArrayList<MyPicture>(pictures.size());
                    for (MyPicture item : pictures) {
                        if (-3 == item.getUploadProgress()) {
                            list.add(item);
                        }
                    }
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("key_1", list);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }, null);
        } else {
            Intent data = new Intent();
            // Every picture is at -3 here, so the whole list is returned unfiltered.
            data.putParcelableArrayListExtra("key_1",pictures);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    //======================================================================================
    // 图片选择
    //======================================================================================

    @Override
    protected void showPictureMenu(){
        // Each bean carries only the three UIDs, which is enough for the picker to mark these
        // pictures as already chosen.
        ArrayList<C1_CustomerImgBean> list = new ArrayList<C1_CustomerImgBean>(pictures.size());
        for(MyPicture pic :  pictures){
            C1_CustomerImgBean temp =  new C1_CustomerImgBean();
            temp.StudyUID = pic.getStudyuid();
            temp.SeriesUID = pic.getSeriesuid();
            temp.SOPInstanceUID = pic.getImageuid();
            list.add(temp);
        }

        Intent to = new Intent(context, C1_ImagActivity.class);
        //是否过滤重复图片
        to.putExtra("is_not_repeat", true);
        //是否添加图片
        to.putExtra("key_2", true);
        //传入的已选的列表
        to.putExtra("customer_image_list", list);
        //可选上限
        to.putExtra("available_size", 9);
        //是否选择图片模式
        to.putExtra("is_choose_img", true);
        to.putExtra("iswechat", false);
        //诊所id
        to.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
        //客户id
        to.putExtra("customer_id", customerId);
        // Request code 6 is matched in handlePickerResult.
        startActivityForResult(to, 6);
    }
    @Override
    protected void handlePickerResult(int requestCode, int resultCode, Intent data){
        if(RESULT_OK == resultCode){
            //	从影像列表选择图片返回
            if(6 == requestCode && data != null){
                //	获取用户选择的图片列表
                ArrayList<C1_CustomerImgBean> list = (ArrayList<C1_CustomerImgBean>)data.getSerializableExtra("customer_image_list");
                // Each picked bean reuses an existing MyPicture whose study, series and image UIDs
                // all match, so its upload progress survives. Unmatched beans become new pictures
                // at -1 and are also tracked in newPictures.
                ArrayList<MyPicture> arrayList = new ArrayList<MyPicture>(list.size());
                ArrayList<MyPicture> newPictures = new ArrayList<MyPicture>(list.size());
                UserSession.getUserInfo().getImage();
                for (C1_CustomerImgBean bean : list) {
                    String url = bean.getUrl() + "&Columns=";
                    MyPicture temp = null;
                    for (MyPicture itemPic : pictures) {
                        if(itemPic.getStudyuid().equals(bean.StudyUID) && itemPic.getSeriesuid().equals(bean.SeriesUID) && itemPic.getImageuid().equals(bean.SOPInstanceUID)){
                            temp = itemPic;
                            break;
                        }
                    }
                    if(temp == null){
                        temp = new MyPicture();
                        temp.setUrl(url);
                        temp.setStudyuid(bean.StudyUID);
                        temp.setSeriesuid(bean.SeriesUID);
                        temp.setImageuid(bean.SOPInstanceUID);
                        temp.setUploadProgress(-1);
                        newPictures.add(temp);
                    }
                    // Inserting at index 0 reverses the picker's order: picks A, B, C become C, B,
                    // A.
                    arrayList.add(0,temp);
                }

                // Pictures that were not picked again drop out here, and `pictures` is then
                // reassigned to whatever the adapter now reports.
                adapter.updateDatas(arrayList);
                pictures = adapter.getDatas();

                //开始上传
                for(MyPicture item: arrayList){
                    // Only new pictures and failed ones (-2) are sent; finished or in-flight ones keep their state.
                    if(!newPictures.contains(item) && -2 != item.getUploadProgress())
                        continue;
                    // Only new pictures and pictures at -2 reach this call.
                    uploadPicture(item);
                }
            }else if(1 == requestCode && data != null){
                //	获取用户选择的图片列表
                String[] list = data.getStringArrayExtra("key_1");
                // Adapter items are kept when their URL, local path or old URL equals a returned
                // path. They follow the order of the returned paths, and an item matching two
                // paths is added twice.
                ArrayList<MyPicture> temp = adapter.getDatas();
                ArrayList<MyPicture> arrayList = new ArrayList<MyPicture>(temp.size() -1);
                for(String path: list){
                    for(MyPicture item : temp){
                        if (item.getUrl().equals(path) || item.getLocalPath().equals(path) || item.getOldUrl().equals(path)) {
                            arrayList.add(item);
                        }
                    }
                }
                //	直接清空原有数据
                pictures.clear();
                // arrayList is a separate list, so clearing `pictures` first does not remove the
                // items being restored.
                adapter.updateDatas(arrayList);
                pictures = adapter.getDatas();
            }
        }
    }
}
//======================================================================================
