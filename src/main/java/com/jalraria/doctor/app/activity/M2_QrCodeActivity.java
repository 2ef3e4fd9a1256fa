/*
 * Shows the QR code for a submitted application whose id arrives in intent extra key_1. One
 * request fills the qrcode bean; on a true result Glide loads its URL into the image, and on false
 * the progress bar is hidden. System back, the back button and the title-bar close button all go
 * through onBackPressed, which sets RESULT_OK and finishes.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.bean.jfx.ApplyQrcode;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

public class M2_QrCodeActivity extends BaseActivity implements
        View.OnClickListener, ResponseResultInterface
{

    String applyIdentity;// 展示二维码的基本识别id
    /**
     * Passed to loadQrcode and read again in OnResponseResults for the image URL.
     */
    private ApplyQrcode qrcode = new ApplyQrcode();// 二维码bean类实体对象

    private ImageView qrImage;
    private ProgressBar progressBar;

    private InstallmentApi applyService;

    private void requestQrCode()
    {
        // Request code 0 is not checked in OnResponseResults because this is the only request the
        // screen makes.
        new RequestTask(context, 0, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return applyService.loadQrcode(applyIdentity, qrcode);
            }
        };
    }

    private void setupView()
    {
        applyService = new InstallmentApi(context);
        requestQrCode();
        titleBar.titleView.setText("扫描二维码");
        titleBar.showRightButton();
        titleBar.rightButton.setText("关闭");
        titleBar.rightButton.setOnClickListener(this);
    }

    private void bindViews()
    {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        qrImage = (ImageView)findViewById(R.id.qrImage);
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        initTitleBar();
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj)
    {
        boolean result=(Boolean) obj;
        if(result){
            GlideRequestFactory.with(context.getApplicationContext()).load
                    (qrcode.getUrl()).into(qrImage);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {// 返回时回传RESULT_OK并关闭
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;

        switch (v.getId())
        {

            // The title-bar right button, labelled as a close button in setupView, and the back
            // view share the same exit path.
            case R.id.base_title_bar_rightTxt:
            case R.id.backButton:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m2_activity_qr_code);

        Intent intent = getIntent();
        // Read before setupView, which starts the request using it; bindViews runs first so the
        // title bar and image view exist.
        applyIdentity = intent.getStringExtra("key_1");

        bindViews();
        setupView();
    }

    @Override
    public void on_btn_back(View view)
    {
        onBackPressed();
    }
}
