/*
 * Runs a two-step installment application. It reads the product, bill and customer from the
 * launching intent and hosts a two-page pager, with the basic-info fragment at index 0 and the
 * photo-upload fragment at index 1. Two radio buttons switch the pages, and the next button either
 * moves to step two or, once step two is checked, validates everything and submits. Each
 * RequestTask reports back to OnResponseResults by request code: 10311 for customer info, 6227 for
 * product detail, 6222 for submission. A successful submission opens the QR code screen with
 * request code 1, and when that screen returns, this one passes its result code on and closes.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.adapter.M1_PagerAdapter;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.videoview.ConfirmDialog;
import com.jalraria.doctor.fragment.LoanStep1Fragment;
import com.jalraria.doctor.fragment.PhotoUploadFragment;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class M1_ApplyActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener,ResponseResultInterface
{

    private final int stepIndex = 1;

    // 通过intent上传过来的
    private C1_BillBean bill;
    private CustomerBean customer;
    private Product product;

    private M1_PagerAdapter pagerAdapter;

    private ViewPager pager;
    private Button nextButton;
    private RadioButton step1Radio;
    private RadioButton step2Radio;

    private LoanStep1Fragment baseInfoFragment;

    private boolean requesting = false;// 产品详情请求进行中
    /**
     * Created only inside the delayed runnable in setupPager, so requestCustomerInfo and the 10311
     * branch of OnResponseResults, which both dereference it, are only valid after that runnable
     * has run.
     */
    private CustomerService applyLoader;
    protected DialogHelper messageDialog;// 弹框等
    protected DialogHelper loadingDialog;// 弹框等
    /**
     * Built in setupPager before requestProductDetail, because both the 6227 product-detail task
     * and the 6222 submit task call through it.
     */
    private InstallmentApi applyService;

    /**
     * Kept as a field so the left-button handler can dismiss this same instance and drop the
     * reference.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Reached from both the hardware back key and the title-bar back button. The left button
     * dismisses the warning and leaves the user on the form, and only the right button finishes
     * the activity, discarding the entered data.
     */
    private void showExitConfirm()
    {
        confirmDialog = ConfirmDialog.newInstance("提示","因申请资料不进行保存，确定要返回操作吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int buttonId)
            {
                if (buttonId == R.id.leftBtn)
                {
                    confirmDialog.dismissSafely();
                    confirmDialog = null;
                }
                else if (buttonId == R.id.rightBtn)
                {
                    finish();
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "df");
    }

    private void onNextClick()
    {
        // Refreshed on every click because submitApply reads baseInfoFragment and returns silently
        // while it is null.
        baseInfoFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
        // On step one this only checks step2Radio, which fires onCheckedChanged to switch the
        // page; a submit happens only when the button is pressed while step two is already
        // checked.
        if (step2Radio.isChecked())
        {
            submitApply();
        }
        else
        {
            step2Radio.setChecked(true);
        }
    }

    private void requestCustomerInfo()
    {
        // The Boolean this task returns is handled in OnResponseResults under code 10311.
        new RequestTask(context, 10311, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                // Pairs the session's current clinic id with the customer id; the response branch
                // then reads the loaded customer back from applyLoader.
                String clinicIdentity = UserSession.getCurrentClinic().getClinicid();
                return applyLoader.loadFloatCustomer(M1_ApplyActivity.this.context, customer.getCustomerid(), clinicIdentity);
            }
        };
    }

    /**
     * M4 puts bill and customer only when they are non-null, so either may arrive null here;
     * product is read directly by requestProductDetail and submitApply, so it is expected to be
     * present.
     */
    private void readIntentExtras()
    {
            Intent intent = getIntent();
            product = (Product) intent.getSerializableExtra("key_1");
            bill = (C1_BillBean) intent.getSerializableExtra("key_2");
            customer = (CustomerBean) intent.getSerializableExtra("key_3");

    }

    /**
     * Either path ends with updateRateDisplay on the step-one fragment: directly after a delay
     * when the rate is already known, or after the 6227 response otherwise.
     */
    private void requestProductDetail()
    {
        // M4_ProductDetailActivity产品详情界面和该界面均执行了该操作，所以在第二次执行时免重复执行
        if (TextUtils.isEmpty(product.getRate().getIdentity()))
        {
            requesting = true;
            new RequestTask(context, 6227, this)
            {
                @Override
                public Object executeRunnableRequestData()
                {
                    return applyService.loadProductDetail(product.getSort().getIdentity(), product);
                }
            };
        }
        else
        {
            // 延时50毫秒后刷新费率显示
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting instead of calling directly lets the refresh run after setupPager has
            // returned and the pager has had a chance to attach its fragments.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
                    stepFragment.updateRateDisplay();
                }
            }, 50);
        }
    }

    /**
     * Order matters: the adapter must exist before any getFragment call, and applyService must be
     * created before requestProductDetail uses it. A customer with an id but an empty name
     * triggers a full reload of that customer after 50 ms.
     */
    private void setupPager()
    {
        messageDialog = new DialogHelper(activity);
        loadingDialog = new DialogHelper(activity);
        pagerAdapter = new M1_PagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both pages' fragments retained while the other page is shown, so
        // submitApply can read the info and photo fragments from either page.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        nextButton.setOnClickListener(this);
        titleBar.titleView.setText("申请分期");

        applyService = new InstallmentApi(context);
        requestProductDetail();

        // An empty name is taken to mean only the customer id was passed in; a null customer skips
        // the reload and the user picks one on step one.
        if ((customer != null) && (TextUtils.isEmpty(customer.getName())))
        {
            // 延时50毫秒后加载就诊人信息
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    applyLoader = new CustomerService();
                    applyLoader.getCustomer().setCustomerid(customer.getCustomerid());
                    LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
                    // Selection stays locked while loading; the 10311 response unlocks it only
                    // when the load fails.
                    stepFragment.setCustomerSelectable(false);
                    requestCustomerInfo();
                }
            }, 50);
        }
    }

    /**
     * Each icon's bounds run from (0, top) to (width, top + width), a square of side y60 shifted
     * down by y28. With values of 28 and 60 px, for example, that gives (0, 28, 60, 88).
     * setCompoundDrawables uses these bounds as given rather than the drawable's intrinsic size.
     */
    private void setTabIcons()
    {
        int radioButtonIconTop = getResources().getDimensionPixelSize(R.dimen.y28);
        int radioButtonIconWidth = getResources().getDimensionPixelSize(R.dimen.y60);

        Drawable step1Resource = ContextCompat.getDrawable(context, R.drawable.selector_icon_step1);
        step1Resource.setBounds(0, radioButtonIconTop, radioButtonIconWidth, radioButtonIconWidth + radioButtonIconTop);
        step1Radio.setCompoundDrawables(null, step1Resource, null, null);

        Drawable step2Resource = ContextCompat.getDrawable(context, R.drawable.selector_icon_step2);
        step2Resource.setBounds(0, radioButtonIconTop, radioButtonIconWidth, radioButtonIconWidth + radioButtonIconTop);
        step2Radio.setCompoundDrawables(null, step2Resource, null, null);
    }

    /**
     * Must run before setupPager, which uses pager and nextButton and writes the title text after
     * initTitleBar has run here.
     */
    private void bindViews()
    {
        pager = (ViewPager)findViewById(R.id.pager);
        nextButton = (Button)findViewById(R.id.nextButton);
        RadioGroup tabRadioGroup = (RadioGroup)findViewById(R.id.tabRadioGroup);
        tabRadioGroup.setOnCheckedChangeListener(this);
        step1Radio = (RadioButton)findViewById(R.id.step1Radio);
        step2Radio = (RadioButton)findViewById(R.id.step2Radio);

        // 设置步骤图标的大小和位置
        setTabIcons();

        initTitleBar();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast or dialog and returns
     * without sending anything. Only after every check passes does it build the image id list,
     * show the loading dialog, disable the next button and send request 6222.
     */
    private void submitApply()
    {
        if (TextUtils.isEmpty(product.getIdentity()))
        {
            ToastUtils.show(context, "该产品不存在，不允许申请", Toast.LENGTH_SHORT);
            return;
        }

        if (customer == null || TextUtils.isEmpty(customer.getCustomerid()))
        {
            ToastUtils.show(context, "请选择就诊人", Toast.LENGTH_SHORT);
            return;
        }

        if (baseInfoFragment == null)
            return;

        float feeAmount = baseInfoFragment.getFeeAmount();
        String remark = baseInfoFragment.getRemark();
        if (TextUtils.isEmpty(remark))
        {
            ToastUtils.show(context, "申请人不能为空", Toast.LENGTH_SHORT);
            return;
        }
        String relation = baseInfoFragment.getRelation();
        // When the relation is the applicant themself, the applicant name taken from getRemark
        // must equal the customer's name exactly; the dialog's button sends the user back to step
        // one to correct it.
        if (relation.equals("本人"))
        {
            if (!remark.equals(customer.getName()))
            {
                messageDialog.showAlertWithButtons("提示", "申请人与就诊人为本人关系时，就诊人姓名需和申请人一致", "我知道了", null, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        step1Radio.setChecked(true);
                    }
                });
                return;
            }
        }
        if ((bill == null) || TextUtils.isEmpty(bill.getBillidentity()))
        {
            ToastUtils.show(context, "请选择收费单", Toast.LENGTH_SHORT);
            return;
        }

        double loanAmount = baseInfoFragment.getLoanAmount();
        String tipMessage = "";
        // Only -3 (above maximum) and -1 (below minimum) block submission; any other return value,
        // such as 0, leaves tipMessage empty and passes.
        int checkResult = baseInfoFragment.checkLoanRange(loanAmount);
        switch (checkResult)
        {
            case -3:
                tipMessage = "大于最高贷款金额";
                break;
            case -1:
                tipMessage = "低于最低贷款金额";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(tipMessage))
        {
            ToastUtils.show(context, tipMessage, Toast.LENGTH_SHORT);
            return;
        }

        double downPayment = baseInfoFragment.getDownPayment();
        // Down-payment ratio is the down payment over the total fee parsed from text that may
        // contain commas, for example 3000 / "10,000" gives 0.3 before formatMoney. A total
        // parsing to 0 yields Infinity or NaN, since this is double division and throws nothing.
        double downFee = downPayment / CommonUtils.parseDoubleWithComma(baseInfoFragment.getTotalFeeText());
        String downPaymentPercentage = CommonUtils.formatMoney(downFee);

        int termNumber = baseInfoFragment.getTermNumber();
        // -1 from getTermNumber means no term has been selected.
        if (-1 == termNumber)
        {
            ToastUtils.show(context, "请选择期数", Toast.LENGTH_SHORT);
            return;
        }

        PhotoUploadFragment uploadFragment = (PhotoUploadFragment)pagerAdapter.getFragment(1);
        // 就诊记录是必须有的
        C1_MediaRecordBean mediaRecordBean = uploadFragment.getMediaRecord();
        if ((mediaRecordBean == null) || TextUtils.isEmpty(mediaRecordBean.getMediarecordidentity()))
        {
            ToastUtils.show(context, "请选择病历", Toast.LENGTH_SHORT);
            return;
        }

        // The face and both ID-card pictures each count as present only when their URL is
        // non-empty.
        MyPicture facePicture = uploadFragment.getFacePicture();
        if (TextUtils.isEmpty(facePicture.getUrl()))
        {
            ToastUtils.show(context, "请添加正面照", Toast.LENGTH_SHORT);
            return;
        }

        MyPicture idcardFrontPicture = uploadFragment.getIdCardFrontPicture();// 必填
        if (TextUtils.isEmpty(idcardFrontPicture.getUrl()))
        {
            ToastUtils.show(context, "请添加身份证正面照", Toast.LENGTH_SHORT);
            return;
        }

        MyPicture idcardBackPicture = uploadFragment.getIdCardBackPicture();// 必填
        if (TextUtils.isEmpty(idcardBackPicture.getUrl()))
        {
            ToastUtils.show(context, "请添加身份证反面照", Toast.LENGTH_SHORT);
            return;
        }

        ArrayList<MyPicture> groupPictures = uploadFragment.getGroupPictures();
        if (groupPictures.size() == 0)
        {
            ToastUtils.show(context, "请添加合影", Toast.LENGTH_SHORT);
            return;
        }

        ArrayList<MyPicture> customerImages = uploadFragment.getCustomerImages();
        if (customerImages.size() == 0)
        {
            ToastUtils.show(context, "请添加X光片", Toast.LENGTH_SHORT);
            return;
        }
        else
        {
            // Every X-ray must report upload progress -3, which this check treats as finished
            // uploading; a single other value blocks submission.
            boolean isAllUpdate=true;
            for (MyPicture customerImage : customerImages) {
                if (customerImage.getUploadProgress()!=-3){
                    isAllUpdate=false;
                    break;
                }
            }
            if (!isAllUpdate){
                ToastUtils.show(context, "X光片未上传完成", Toast.LENGTH_SHORT);
                return;
            }
        }
        //名片选填
        ArrayList<MyPicture> businessCardPictures = uploadFragment.getBusinessCardPictures();

        // Only an initial capacity for the ArrayList, which grows as needed.
        int count = groupPictures.size() + customerImages.size() + businessCardPictures.size() + 1;
        List<String> imageIdentitys = new ArrayList<>(count);
        // Order sent: face, ID front, ID back, then group photos with a URL, X-rays at progress
        // -3, then business cards with a URL.
        imageIdentitys.add(facePicture.getIdentity());
        imageIdentitys.add(idcardFrontPicture.getIdentity());
        imageIdentitys.add(idcardBackPicture.getIdentity());

        // The earlier size check passes a list holding only empty entries; this second check
        // requires at least one group photo that actually has a URL.
        boolean hasGroupPicture = false;
        for (MyPicture imageBean : groupPictures)
        {
            if (!TextUtils.isEmpty(imageBean.getUrl()))
            {
                imageIdentitys.add(imageBean.getIdentity());
                hasGroupPicture = true;
            }
        }
        if (!hasGroupPicture)
        {
            ToastUtils.show(context, "请添加合影", Toast.LENGTH_SHORT);
            return;
        }

        // The earlier check already required every X-ray to be at -3, so here all of them are
        // added.
        for (MyPicture imageBean : customerImages)
        {
            if (imageBean.getUploadProgress() == -3)
                imageIdentitys.add(imageBean.getIdentity());
        }
        //名片
        for (MyPicture imageBean : businessCardPictures)
        {
            if (!TextUtils.isEmpty(imageBean.getUrl()))
            {
                imageIdentitys.add(imageBean.getIdentity());
            }
        }

        loadingDialog.showLoadingWithText("正在申请贷款");
        // Stays disabled until the 6222 response re-enables it, blocking a second submission while
        // one is pending.
        nextButton.setEnabled(false);
        new RequestTask(context, 6222, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return applyService.submitApply(feeAmount, product, customer, remark, relation, bill, loanAmount, downPayment, downPaymentPercentage, termNumber, mediaRecordBean, imageIdentitys);
            }
        };
    }

    /**
     * Dispatches on the request code given when each RequestTask was created; any other code is
     * ignored.
     */
    @Override
    public void OnResponseResults(int requestCode, Object obj)
    {
        if (10311 == requestCode)
        {
            // The customer is replaced with the loader's copy and the patient info is redrawn
            // whether or not the load succeeded; only selectability depends on the result.
            final boolean result = (Boolean)obj;
            customer = applyLoader.getCustomer();
            final LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
            stepFragment.showPatientInfo();

            if (!result)
            {
                stepFragment.setCustomerSelectable(true);
                return;
            }
            stepFragment.setCustomerSelectable(false);
        }
        else if (6222 == requestCode)
        {
            // The button and dialog are restored before the result is checked, so an empty id
            // leaves the user on this screen able to try again.
            nextButton.setEnabled(true);
            loadingDialog.dismissLoading();
            String applyIdentity = (String)obj;
            if (!TextUtils.isEmpty(applyIdentity))
            {
                Intent intent = new Intent(context, M2_QrCodeActivity.class);
                intent.putExtra("key_1", applyIdentity);
                startActivityForResult(intent, 1);
            }
        }
        else if (6227 == requestCode)
        {
            requesting = false;
            // 延时50毫秒后刷新费率显示
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
                    stepFragment.updateRateDisplay();
                }
            }, 50);
        }
    }

    /**
     * Code 15 means a customer was picked: the form is reset, the bill is dropped because it
     * belonged to the old customer, and the medical record is cleared. Code 123 binds a newly
     * picked bill. Code 1 is handled whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode)
        {
            if ((15 == requestCode) && (data != null))
            {
                customer = (CustomerBean)data.getSerializableExtra("customer");

                LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
                // 选中就诊人后，已输入数据重置
                stepFragment.resetForm();
                // 更换就诊人时，需要将关联订单更改
                bill = null;
                // 将拍照内容清空
                PhotoUploadFragment photoFragment = (PhotoUploadFragment)pagerAdapter.getFragment(1);
                photoFragment.clearMediaRecord();
            }
            // 返回收费单选中
            else if (((123 == requestCode)) && (data != null))
            {
                bill = (C1_BillBean)data.getSerializableExtra("key_1");
                LoanStep1Fragment stepFragment = (LoanStep1Fragment)pagerAdapter.getFragment(0);
                stepFragment.bindBill(bill);
            }
        }

        // M2 sets RESULT_OK on every way back it offers, so this forwards RESULT_OK to M4, which
        // then closes too.
        if (1 == requestCode)// 显示二维码返回
        {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id)
    {
        switch (id)
        {
            case R.id.step1Radio:

                // Step one re-enables the next button; returning to step one here restores it
                // after an earlier submission disabled it.
                nextButton.setEnabled(true);
                nextButton.setText("下一步");

                pager.setCurrentItem(0);
                break;
            case R.id.step2Radio:

                nextButton.setText("确定");

                pager.setCurrentItem(1);
                CommonUtils.hideKeyboardForActivity(activity);// 对于fragment中的键盘进行隐藏
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Taps that CommonUtils.isRapidRepeatTwoHundredMs flags as rapid repeats are dropped
        // before any handling.
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;

        switch (v.getId())
        {

            case R.id.nextButton:
                onNextClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_activity_apply);

        // Extras must be read before setupPager, which reads product and customer.
        readIntentExtras();
        bindViews();
        setupPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {// 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showExitConfirm();
            // Returning true consumes the key, so the activity stays open until the user confirms
            // in the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void on_btn_back(View view)
    {
        showExitConfirm();
    }

    public C1_BillBean getBill(){
        return bill;
    }

    public CustomerBean getCustomer()
    {
        return customer;
    }

    public Product getProduct()
    {
        return  product;
    }
}
