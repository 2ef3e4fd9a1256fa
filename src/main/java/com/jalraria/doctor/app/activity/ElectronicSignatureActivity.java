/*
 * Collects one or more handwritten signatures in landscape, one screen per signature, and submits
 * them together. Each screen saves its drawing to a cache file and records the path in the static
 * signatureList. While step is above 1, a screen starts a fresh instance with step minus one; the
 * screen at step 1 uploads all collected paths. Without a media record identity, the URL the
 * server returns opens ConformedConsentDetailActivity; with one, the image at that URL is
 * downloaded and uploaded again as a customer image. The static list and mediaRecordIdentity are
 * shared by the stacked instances, and onDestroy trims or clears them.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.CanvasView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicSignatureActivity extends BaseActivity {

    private CanvasView canvasView;
    private Button clearButton, nextButton;
    private DialogHelper loadingDialog;
    /**
     * Titles for all signature screens, passed unchanged from screen to screen through the intent.
     */
    private String[] electSigns;
    /**
     * Counts down the remaining signatures. The first screen gets the total, each next screen gets
     * step minus 1, and 1 marks the last screen, which submits.
     */
    private int step = 1;
    /**
     * Static so every stacked instance appends to and reads the same paths in signing order.
     */
    private static volatile ArrayList<String> signatureList = new ArrayList<String>();
    private TextView titleView;
    private String customerId = "";
    private String fileIdentity = "";
    /**
     * Static and reset from each intent; a non-empty value switches submission to the
     * record-signature upload and the download-and-reupload path.
     */
    private static volatile String mediaRecordIdentity = "";
    private Bitmap signBitmap;
    private CustomerImageUploader imageUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No status bar tint, and landscape for signing; both set before super.onCreate.
        tintEnabled = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas);
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("electsign")) {
                electSigns = intent.getStringArrayExtra("electsign");
            }
            if (intent.hasExtra("type")) {
                step = intent.getIntExtra("type", 1);
            }
            if (intent.hasExtra("customerid")) {
                customerId = intent.getStringExtra("customerid");
            }
            if (intent.hasExtra("fileidentity")) {
                fileIdentity = intent.getStringExtra("fileidentity");
            }
            if(intent.hasExtra("mediarecordidentity")){
                mediaRecordIdentity = intent.getStringExtra("mediarecordidentity");
            } else {
                // Cleared when the extra is absent so a value left by an earlier session is not
                // reused.
                mediaRecordIdentity = "";
            }
        }
        initTitleBar();
        titleBar.titleText.setText("电子签名");
        initView();
        bindListeners();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_main_title);
        canvasView = (CanvasView) findViewById(R.id.paintView);
        canvasView.setKeepScreenOn(true);
        clearButton = (Button) findViewById(R.id.bt_clear);
        nextButton = (Button) findViewById(R.id.bt_next);
        String title = "";
        if (null != electSigns) {
            // Titles are read from the front as step counts down: with three titles, step 3 shows
            // index 0 and step 1 shows index 2.
            title = electSigns[electSigns.length - step];
            titleView.setText(title);
        }
        // Only the last screen's button submits; the others advance.
        if (step > 1) {
            nextButton.setText("下一步");
        } else {
            nextButton.setText("确定");
        }
        setWindowBrightness(1.0f);
    }

    /**
     * Downloads the image at the returned URL in the background, tied to the current media record,
     * then reuploads the local file under a fresh UUID. A null, empty or missing path ends in the
     * failure toast.
     */
    private void loadRemoteSignature(final String url){
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object object) {
                if (object != null) {
                    String path = (String) object;
                    if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                        String newUuid = CommonUtils.generateUuidNumber();
                        uploadSignature(newUuid, path);
                    } else {
                        showSubmitFailed();
                    }
                } else {
                    showSubmitFailed();
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return FileUploader.downloadImage(url,mediaRecordIdentity);
            }
        };
    }

    private void startNextSignature() {
        if (step > 1) {
            // Forwards every context extra, so the next screen builds the same titles and
            // submission target, with step lowered by one; at step 1 nothing starts.
            Intent intent = new Intent(context, ElectronicSignatureActivity.class);
            intent.putExtra("electsign", electSigns);
            intent.putExtra("fileidentity", fileIdentity);
            intent.putExtra("mediarecordidentity",mediaRecordIdentity);
            intent.putExtra("customerid", customerId);
            intent.putExtra("type", (step - 1));
            startActivity(intent);
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.clear();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save bitmap to file
                signBitmap = canvasView.captureBitmap(canvasView);
                // The file is written in the background. Its name depends only on customer and
                // step, so pressing again on one screen yields the same path, which the contains
                // check keeps from being added twice.
                new RequestTask(context, 0, new ResponseResultInterface() {

                    @Override
                    public void OnResponseResults(int requestCode, Object object) {
                        if (object != null) {
                            String path = (String) object;
                            if (signatureList != null && !signatureList.contains(path)) {
                                signatureList.add(path);
                            }
                        }
                        // The last screen submits even if saving failed, using whatever paths were
                        // collected; an earlier screen only advances when its file was saved.
                        if (step <= 1) {
                            submitSignatures();
                        }
                        else if (object != null) {
                            startNextSignature();
                        }
                    }
                }) {

                    @Override
                    public Object executeRunnableRequestData() {
                        return saveBitmapToFile(signBitmap);
                    }
                };
            }
        });
    }

    //设置屏幕亮度
    private void setWindowBrightness(float brightness){
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A value from 0 to 1 forces this window's brightness, so 1.0 is full brightness while
        // signing; the negative value set in onDestroy returns control to the system setting.
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    /**
     * 上传影像
     */
    private void uploadSignature(final String newUuid, final String path){
        final CustomerImageUploader imageUploader = new CustomerImageUploader();
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object object) {
                // Closes the dialog that submitSignatures left open for the media-record path.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss2();
                }
                if(object != null){
                    ToastUtils.show(context, "上传影像成功");
                    // On success the media record is cleared and this class's simple name is
                    // passed to finishActivitiesNamed to close the signing screens.
                    mediaRecordIdentity = "";
                    finishActivitiesNamed(ElectronicSignatureActivity.class.getSimpleName());
                }else {
                    showSubmitFailed();
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return imageUploader.uploadCustomerImage(context, customerId, path, newUuid, null,true);
            }
        };
    }

    private void submitSignatures() {
        // A customer id is required; without one the method stops with a toast before any dialog
        // appears.
        if (TextUtils.isEmpty(customerId)) {
            ToastUtils.show(context, "customerid is null");
            return;
        }
        if (null == imageUploader) {
            imageUploader = new CustomerImageUploader();
        }
        if (null == loadingDialog) {
            loadingDialog = new DialogHelper(context);
        }
        loadingDialog.showLoading();
        new RequestTask(0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int requestCode, Object object) {
                // On the media-record path the dialog stays up through the download and reupload,
                // so it is closed here only for the consent path.
                if(TextUtils.isEmpty(mediaRecordIdentity)){
                    loadingDialog.dismiss2();
                }
                // The list is cleared once a url comes back, so a retry resends every signature.
                if (object != null) {
                    try {
                        // Expected response is a JSON array whose first element holds data.url. An
                        // empty array is reported as a failed submit.
                        JSONArray array = new JSONArray((String) object);
                        if (array.length() == 0) {
                            showSubmitFailed();
                            return;
                        }
                        JSONObject obj = array.getJSONObject(0);
                        if (obj != null && obj.has("data")) {
                            obj = obj.getJSONObject("data");
                            if (obj != null && obj.has("url")) {
                                String url = obj.getString("url");
                                signatureList.clear();
                                if(TextUtils.isEmpty(mediaRecordIdentity)){
                                    // Consent path: the returned URL is opened in the detail
                                    // screen.
                                    Intent intent = new Intent(context, ConformedConsentDetailActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }else {
                                    loadRemoteSignature(url);
                                }
                            } else {
                                // A data object without url leaves the list intact and asks the
                                // user to retry.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss2();
                                }
                                ToastUtils.show(context, "签名失败请重试！");
                            }
                        } else {
                            showSubmitFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSubmitFailed();
                    }
                } else {
                    showSubmitFailed();
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // Copies the collected paths in signing order on the background thread.
                String[] signatureArrays = new String[signatureList.size()];
                for (int i = 0; i < signatureArrays.length; i++) {
                    signatureArrays[i] = signatureList.get(i);
                }
                if(TextUtils.isEmpty(mediaRecordIdentity)){
                    // The consent upload needs both customer id and file identity; if either is
                    // empty the task returns null, and the callback shows the failure toast.
                    if(!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(fileIdentity)){
                        return imageUploader.uploadCustomerSignImages(context, customerId, fileIdentity,
                                null, true, signatureArrays);
                    }
                }else {
                    //影像资料签名
                    return imageUploader.uploadRecordSignImages(context, mediaRecordIdentity, null, true, signatureArrays);
                }
                return null;
            }
        };
    }

    /**
     * Shared failure exit: closes any open loading dialog and shows the retry toast.
     */
    public void showSubmitFailed(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss2();
        }
        ToastUtils.show(context, "提交失败请重试");
    }

    @Override
    protected void onDestroy() {
        setWindowBrightness(-1.0f);
        // One path per title means the session is complete, so all shared state is reset.
        if(null != signatureList && null != electSigns && signatureList.size() == electSigns.length){
            signatureList.clear();
            electSigns = null;
            mediaRecordIdentity = "";
        }
        // Otherwise the newest path is dropped, so leaving a screen discards the most recently
        // added signature and it can be drawn again.
        if(signatureList != null && signatureList.size() > 0){
            //remove the last element
            signatureList.remove(signatureList.size() - 1);
        }
        super.onDestroy();
    }

    /**
     * 保存位图到本地
     * @return 返回保存到得文件路径
     */
    public String saveBitmapToFile(Bitmap bitmap){
        // The name joins customer id and step, so each step writes its own file in the app cache,
        // and redoing a step overwrites it.
        String path = getCacheDir() + File.separator
                +"_电子签名"+ customerId + "_"+ step+".jpg";
        File file = new File(path);
        try {
            // A failed create is only printed; opening the stream decides whether saving
            // continues, returning null if it cannot be opened.
            file.createNewFile();
        } catch (IOException e) {
            System.out.println("在保存图片时出错："+e.toString());
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        // Written as JPEG at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            // The absolute path is returned only after flush and close succeed; an IOException
            // there yields null.
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
