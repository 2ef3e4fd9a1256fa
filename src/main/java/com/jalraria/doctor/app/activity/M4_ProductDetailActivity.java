/*
 * Product detail screen. It draws the product passed in key_1 at once, then shows a loading dialog
 * and requests the full detail (code 6227) into the same product object; the response redraws the
 * views and dismisses the dialog. The next button forwards the product, and the bill and customer
 * when present, to M1 with request code 0. A RESULT_OK back from M1 closes this screen with
 * RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

public class M4_ProductDetailActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface
{
    private final int stepIndex = 0;

    // 通过intent上传过来的
    private C1_BillBean bill;
    private Product product;
    private CustomerBean customer;

    private ImageView pictureView;
    private TextView descriptionView;
    private TextView conditionView;
    private TextView priceView;

    private InstallmentApi applyService;
    private DialogHelper loadingDialog;// 弹框等

    private void requestProductInfo()
    {
        new RequestTask(context, 6227, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                // The same product object is passed in and later redrawn by showProduct. M1 checks
                // product.getRate().getIdentity() to decide whether to repeat this request, so the
                // product forwarded from here may already carry that value.
                return applyService.loadProductDetail(product.getSort().getIdentity() ,product);
            }
        };
    }

    private void bindViews()
    {
        View nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        pictureView = (ImageView)findViewById(R.id.pictureView);
        descriptionView = (TextView)findViewById(R.id.descriptionView);
        conditionView = (TextView)findViewById(R.id.conditionView);
        priceView = (TextView)findViewById(R.id.priceView);

        initTitleBar();
    }

    /**
     * Called once with the intent data and again after the response. The title falls back from the
     * product name to the sort name to the fixed text when both are empty.
     */
    private void showProduct()
    {
        if (!TextUtils.isEmpty(product.getName()))
            titleBar.titleView.setText(product.getName());
        else if (!TextUtils.isEmpty(product.getSort().getName()))
            titleBar.titleView.setText(product.getSort().getName());
        else
            titleBar.titleView.setText("产品详情");
        GlideRequestFactory.with(context.getApplicationContext()).load(product.getPicture())
                .placeholder(R.mipmap.img_load_error).into(pictureView);
        descriptionView.setText(product.getDescription());
        conditionView.setText(product.getCondition());
        priceView.setText(product.getPeriod());
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj)
    {
        // The response object is ignored: the views are redrawn and the dialog dismissed whatever
        // the outcome.
        showProduct();
        loadingDialog.dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // M1 finishes with the result code it got back from M2, which is RESULT_OK after a
        // successful submission, so this screen closes as well.
        if ((Activity.RESULT_OK == resultCode) && (0 == requestCode))
        {
            setResult(RESULT_OK);// 已申请成功，这边可以关闭页面
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;

        switch (v.getId())
        {

            case R.id.nextButton:

                Intent intent = new Intent(context, M1_ApplyActivity.class);
                intent.putExtra("key_1", product);
                // Optional extras are added only when non-null, so M1 reads null for any that are
                // missing.
                if(bill!=null) {
                    intent.putExtra("key_2", bill);
                }
                if(customer!=null) {
                    intent.putExtra("key_3", customer);
                }
                startActivityForResult(intent, 0);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4_activity_product_detail);

        Intent intent = getIntent();
        product = (Product) intent.getSerializableExtra("key_1");
        bill = (C1_BillBean) intent.getSerializableExtra("key_2");
        customer = (CustomerBean) intent.getSerializableExtra("key_3");

        bindViews();
        showProduct();

        // Created before requestProductInfo so the response handler always has a dialog to
        // dismiss.
        loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoadingWithText("加载中...");
        applyService = new InstallmentApi(context);
        requestProductInfo();
    }
}
