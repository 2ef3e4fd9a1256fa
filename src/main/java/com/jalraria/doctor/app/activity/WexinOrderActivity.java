/*
 * Order form for buying a course with WeChat Pay. onCreate reads the order type and course from
 * the intent, fills the fields from the stored user profile and clinic, and shows the price and
 * cover image. Submitting validates the form, then builds a RequestTask with tag 6322 that creates
 * the order; OnResponseResults either closes with RESULT_OK for a zero amount or sends a WeChat
 * pay request and waits for the status callbacks. A coupon returned from the input screen under
 * request code 0 changes the displayed price and the amount charged, and the city comes from a
 * bottom-sheet area picker that remembers its last selection.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.bean.CouponPayBean;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.area.Area;
import com.jalraria.doctor.app.view.area.AreaPicker;
import com.jalraria.doctor.app.view.area.AreaUtil;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.wxapi.WXStatusListener;
import com.jalraria.doctor.wxapi.WXUtils;

import java.util.ArrayList;

/**
 * 微信提交下单
 */
public class WexinOrderActivity extends BaseActivity implements ResponseResultInterface,
        WXStatusListener,View.OnClickListener{
    private String name;
    private String duty;
    private String hospital;
    private String city;
    private String mobile;
    /**
     * Null until a coupon comes back from openCouponInput; after that it drives both the shown
     * price and the amount sent to WeChat.
     */
    private CouponPayBean coupon = null;
    private EditText nameEdit,dutyEdit, hospitalEdit, mobileEdit;
    private OfflineCourse course;
    private CourseApi orderService;
    private TextView priceText;
    private TextView discountText;
    private TextView couponLabel;
    private TextView cityText;
    private TextView cityDialogText;
    private View couponContainer;
    private ImageView coverImage;
    /**
     * From extra key_1: 2 uses picture1 and the 系列课 label, 3 the 线下课 label, anything else 单课程; -1
     * (missing) stops the order request.
     */
    private int orderType;
    /**
     * Pixel sizes read from dimension resources in onCreate before populateViews adds them to the
     * image URL.
     */
    private int imageWidth, imageHeight;
    private final int noneType = 0;

    /**
     * The stored area is passed for all three slots, together with cityIndexes and cityList, which
     * showCityDialog later hands to the picker.
     */
    private void initCityPicker() {
        city = UserSession.getUserInfo().getArea();
        if (cityText != null && city != null) {
            cityText.setText(city);
        }
        AreaUtil.loadAreas(new String[]{city, city, city}, cityIndexes, cityList, context, this);
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, which later makes the order request return
        // false without calling createOrder.
        orderType = intent.getIntExtra("key_1",-1);
        course = (OfflineCourse) intent.getSerializableExtra("course");
    }
    /**
     * Needs bindViews first, since it writes to couponLabel, priceText, discountText and
     * coverImage, and needs course from readIntentExtras.
     */
    private void populateViews() {
        initTitleBar();
        titleBar.titleText.setText("提交订单");
        orderService = new CourseApi(context);
        couponLabel.setText("优惠码");
        setPrice(priceText,course.getNeedfee());
        discountText.setText("已优惠¥0.00");
        String imgUrl = (orderType == 2)? course.getPicture1(): course.getPicture();
        imgUrl = CommonUtils.appendWadoParams(imgUrl, imageWidth, imageHeight);
        ImageLoader.loadDefaultImage(context, imgUrl, coverImage);
        initCityPicker();
    }

    /**
     * Pre-fills the form from the stored user info and current clinic; course must already be
     * read, because its name and fee are shown here.
     */
    private void bindViews() {
        findViewById(R.id.blueTextView).setOnClickListener(this);
        findViewById(R.id.relativeLayout3).setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.finalPriceText);
        couponContainer = findViewById(R.id.couponContainer);
        couponLabel =(TextView) findViewById(R.id.couponLabel);
        discountText = (TextView) findViewById(R.id.discountText);
        coverImage = (ImageView) findViewById(R.id.coursePicView);
        dutyEdit = (EditText) findViewById(R.id.weixinEditText5);//职位
        hospitalEdit = (EditText) findViewById(R.id.weixinEditText4);//诊所
        cityText = (TextView) findViewById(R.id.cityTextView);//城市
        nameEdit = (EditText) findViewById(R.id.weixinEditText6);//姓名
        mobileEdit = (EditText) findViewById(R.id.weixinEditText7);//电话
        nameEdit.setText(UserSession.getUserInfo().getName());
        dutyEdit.setText(UserSession.getUserInfo().getDuty());
        hospitalEdit.setText(UserSession.getCurrentClinic().getName());
        mobileEdit.setText(UserSession.getUserInfo().getBindmobile());
        TextView nameView = (TextView) findViewById(R.id.courseTitleView);
        nameView.setText(course.getName());
        TextView priceView = (TextView) findViewById(R.id.priceTextView);
        String price = CommonUtils.formatMoney(course.getNeedfee());
        priceView.setText("¥" + price);
        cityText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();
            }
        });

    }

    /**
     * Fields are checked in the order name, duty, mobile (empty, then isChinaMobile), clinic,
     * city, and the first failure shows a toast and sends nothing. The request carries tag 6322,
     * which OnResponseResults matches.
     */
    private void submitOrder() {
        name = nameEdit.getText().toString();
        hospital = hospitalEdit.getText().toString();
        duty = dutyEdit.getText().toString();
        city = cityText.getText().toString();
        mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(duty)) {
            ToastUtils.show(context, "职位不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(context, "手机号不能为空");
            return;
        }
        if (!CommonUtils.isChinaMobile(mobile)) {
            ToastUtils.show(context, "手机号不正确");
            return;
        }
        if (TextUtils.isEmpty(hospital)) {
            ToastUtils.show(context, "诊所不能为空");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(context, "所在城市不能为空");
            return;
        }
        showLoading("获取订单...");
        new RequestTask(context, 6322, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Stays false when orderType is -1 or course is null, and OnResponseResults then
                // skips payment.
                Object result = false;
                if(orderType !=-1 && course!=null){
                    String type = "";
                    String handselName = "";
                    String handselCode = "";
                    if (2 == orderType) {
                        type = "系列课";
                    } else if (3 == orderType) {
                        type = "线下课";
                    } else {
                        type = "单课程";
                    }
                    // A coupon is only sent when it has a non-empty code, and then it is labelled
                    // 兑换码.
                    if(coupon!=null&&!TextUtils.isEmpty(coupon.getCode())){
                        handselCode = coupon.getCode();
                        handselName = "兑换码";
                    }
                    // The same wxOrder instance later gets the product name and amount in
                    // OnResponseResults and is handed to WeChat.
                    result = orderService.createOrder(course.getIdentity(), type, "微信", handselName,
                            handselCode, mobile, name, duty, city, hospital, wxOrder);
                }
                return result;
            }
        };
    }

    /**
     * One order object per screen, shared between the create request and the payment step.
     */
    private WXOrder wxOrder = new WXOrder();

    /**
     * 选择省市区
     * */
    ArrayList<Area> cityList = new ArrayList<Area>(34);
    private int[] cityIndexes = new int[3]; // 保存省市区数据选中位置状态
    /**
     * Builds a new dialog and picker on each tap, restoring the last choice from cityIndexes; the
     * sheet sits at the bottom and is stretched to the display width.
     */
    private void showCityDialog() {
        final View cityView = LayoutInflater.from(this).inflate(R.layout.city_dialog, null);
        cityDialogText = (TextView) cityView.findViewById(R.id.cityHint);
        if(!TextUtils.isEmpty(city)){
            cityDialogText.setText(city);
        }
        FrameLayout contentContainer = (FrameLayout) cityView.findViewById(R.id.contentContainer);
        AreaPicker areaPicker = new AreaPicker(context);
        areaPicker.setAreaData(cityList);
        areaPicker.setPositionsFromArray(cityIndexes);
        areaPicker.setOnAreaSelectedListener(cityPickerListener);
        contentContainer.addView(areaPicker.getView());

        Dialog cityPicker = new Dialog(this, R.style.horizonActionSheetDialogStyle);
        cityPicker.setContentView(cityView);
        Window window = cityPicker.getWindow();
        window.setWindowAnimations(R.style.ContextMenuAnimation);
        window.setGravity(Gravity.BOTTOM);

        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = cityPicker.getWindow().getAttributes();
        p.width = display.getWidth();
        CommonUtils.applyDialogWindowStyle(window);
        cityPicker.getWindow().setAttributes(p);
        cityPicker.show();
        cityPicker.setCanceledOnTouchOutside(true);
        CommonUtils.applyDialogWindowStyle(window);
    }

    /**
     * Copies the three picked positions so the next dialog opens on them, and joins the non-null
     * names with no separator; for example province A, city B and a null district give "AB".
     */
    AreaPicker.OnAreaSelectedListener cityPickerListener = new AreaPicker.OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(String province, String city, String district, int[] data) {
            cityIndexes[0] = data[0];
            cityIndexes[1] = data[1];
            cityIndexes[2] = data[2];
            StringBuilder sb = new StringBuilder();

            if (province != null) {
                sb.append(province);
            }
            if (city != null) {
                sb.append(city);
            }
            if (district != null) {
                sb.append(district);
            }
            // The parameter named city hides the field, so the field has to be reached through
            // WexinOrderActivity.this.
            WexinOrderActivity.this.city = sb.toString();
            if (cityText != null) {
                // post runs the text update on the view's UI thread.
                cityText.post(new Runnable() {
                    @Override
                    public void run() {
                        cityText.setText(WexinOrderActivity.this.city);
                    }
                });
            }
        }
    };


    /**
     * Formats the amount and sets the whole "¥ " string in the text_large size.
     */
    private void setPrice(TextView priceView, double price) {
        String priceStr = CommonUtils.formatMoney(price);
        CharSequence text = CommonUtils.spanWithDimenSize(context, "¥ " + priceStr, R.dimen.text_large);
        priceView.setText(text);
    }

    /**
     * Called directly for a free order and also as the WeChat status callback; either way the
     * screen closes with RESULT_OK and an empty intent.
     */
    @Override
    public void onStatusEnded() {
        dismissLoading();
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnResponseResults(int tag, Object result) {
        if (tag == 6322) {
            // The cast assumes a Boolean result; only true goes on to payment, and the loading
            // dialog closes either way.
            if ((boolean) result) {
                wxOrder.setProductName(course.getName());
                double money = course.getNeedfee();
                if (coupon != null) {
                    // The coupon price is used only when the coupon's total fee is non-zero; for
                    // example a fee of 100 and a coupon with total 100 and needfee 80 charges 80.
                    if (coupon.getTotalfee() != 0.00d) {
                        money = coupon.getNeedfee();
                    }
                }
                wxOrder.setMoney(money);
                // A zero amount skips WeChat entirely and closes the screen through onStatusEnded.
                if (money == 0) {
                    onStatusEnded();
                } else if (!WXUtils.isWeChatInstalled()) {
                    showToast(getString(R.string.not_install_wechat));
                } else {
                    // The pending order and this listener are registered before the request is
                    // sent, so the status callbacks can reach this screen.
                    WXUtils.setPendingOrder(wxOrder);
                    WXUtils.addStatusListener(this);
                    WXUtils.sendPayRequest(wxOrder);
                }
            }
            dismissLoading();
        }
    }

    @Override
    public void onStatusStarted() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Request code 0 comes from openCouponInput. The coupon updates the discount line and
            // final price here, but the amount charged is decided again in OnResponseResults.
            if (requestCode == 0&&data!=null) {
                coupon = (CouponPayBean) data.getSerializableExtra("key_1");
                if (couponContainer != null) {
                    couponContainer.setVisibility(View.VISIBLE);
                }
                String couponPrice = CommonUtils.formatMoney(coupon.getDiscountfee());
                SpannableString discountPriceText = CommonUtils.spanWithDefaultSize(context, "已优惠¥" + couponPrice);
                if (discountText != null) {
                    discountText.setText(discountPriceText);
                }
                setPrice(priceText, coupon.getNeedfee());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.blueTextView:
                openCouponInput();
                break;
            case R.id.relativeLayout3:
                submitOrder();
                break;

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_order);
        imageWidth = (int) this.getResources().getDimension(R.dimen.cell_image_height2);
        imageHeight = (int) this.getResources().getDimension(R.dimen.course_info_image_height);
        // Order matters: intent extras first, then view lookup, then the values that need both.
        readIntentExtras();
        bindViews();
        populateViews();
    }


    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Sends the course to the coupon screen under key_1; its answer arrives in onActivityResult
     * with request code 0.
     */
    public void openCouponInput(){
        Intent intent = new Intent(context, J21_InputCouponActivity.class);
        intent.putExtra("key_1", course);
        startActivityForResult(intent, 0);
    }
}
