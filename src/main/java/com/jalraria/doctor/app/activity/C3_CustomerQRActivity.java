/*
 * Shows a customer's card (name, gender, status, avatar and flag icons) together with a QR code
 * fetched for that customer. onCreate reads the CustomerBean from the launching Intent and fills
 * the card views. It then sizes the QR bitmap from a dimension resource and starts an asynchronous
 * request through CustomerService. The request reports back to OnResponseResults with a Boolean.
 * On true, drawQrCode encodes the URL now held by the same CustomerService instance into a
 * black-and-white bitmap, so the shared qrDataProvider field must exist before requestQrData runs.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成客户二维码
 */
public class C3_CustomerQRActivity extends BaseActivity
        implements View.OnClickListener, ResponseResultInterface {
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout titleBarLayout;
    private TextView titleView;

    private TextView subtitleView;

    private ImageView qrImageView;  // 二维码控件

    private TextView nameView;      // 客户名称

    private RelativeLayout tagLayout;

    private ImageView maleIcon;     // 男性图标
    private ImageView vipIcon;      // VIP图标
    private ImageView balanceIcon;  // 余额图标
    private ImageView depositIcon;  // 挂账图标
    private ImageView addressIcon;
    private ImageView hintIcon;     // 提示图标

    private ImageView memoIcon;     // 备注图标
    private ImageView insuranceIcon; // 保险
    private ImageView tagIcon;      // 标签图标

    private ImageView statusIcon;   // 状态图标 新建 预约
    private TextView tagText;       // 标签文字
    /**
     * Set only by loadCustomer. initView dereferences it without checks, so initView may run only
     * after the null check in onCreate.
     */
    private CustomerBean customer;  // 当前编辑客户对象
    private CustomerService qrDataProvider;     // 二维码数据请求
    private String customerId;  // 客户ID
    private String customerPhone;   // 客户手机号
    private String customerName;    // 客户名称
    public ImageView qrCodeView;    // 二维码image控件
    public String photoUrl;         // 头像地址
    public RoundImageView mHeadImgView; // 头像控件
    /**
     * These are only defaults. onCreate replaces both with the qr_image_length dimension before
     * the request starts, so drawQrCode encodes at that size.
     */
    public int qrWidth = 400;           // 二维码宽
    public int qrHeight = 400;          // 二维码高
    //客户状态
    public String customerStatus;

    /**
     * Pulls the Serializable "customerData" extra and copies its id, phone, name, picture and
     * status into fields. finish() only schedules closing and does not stop the caller, so callers
     * must still check customer for null, as onCreate does.
     */
    private void loadCustomer() {
        Intent intent = getIntent();
        if (intent != null) {
            customer = (CustomerBean) intent.getSerializableExtra("customerData");
        }
        if (customer == null) {
            finish();
            return;
        }
        customerId = customer.getCustomerid();
        customerPhone = customer.getPhone();
        customerName = customer.getName();
        photoUrl = customer.getPicture();
        customerStatus = customer.getDatastatus();
    }

    /**
     * Binds the card views and sets each flag icon from the customer's fields. It needs customer
     * to be set and statusIcon to be already bound by onCreate.
     */
    private void initView() {
        initTitleBarViews();
        nameView = (TextView) findViewById(R.id.textView_customerCardName);
        if (customerName != null) {
            nameView.setText(customerName);
        } else {
            nameView.setText("");
        }
        qrImageView = (ImageView) findViewById(R.id.qr_image);
        maleIcon = (ImageView) findViewById(R.id.imgView_customerCardGender);
        addressIcon = (ImageView) findViewById(R.id.imgView_customerCardAddress);
        vipIcon = (ImageView) findViewById(R.id.imgView_customerCardVip);
        balanceIcon = (ImageView) findViewById(R.id.imgView_customerCardBalance);
        depositIcon = (ImageView) findViewById(R.id.imgView_customerCardDeposit);
        hintIcon = (ImageView) findViewById(R.id.imgView_customerCardHint);
        memoIcon = (ImageView) findViewById(R.id.imgView_customerCardMemo);
        insuranceIcon = (ImageView) findViewById(R.id.imgView_customerCardInsurance);
        tagIcon = (ImageView) findViewById(R.id.imgView_customerTag);

        tagLayout = (RelativeLayout) findViewById(R.id.layout_customerTag);
        tagText = (TextView) findViewById(R.id.textView_customerTag);
        mHeadImgView = (RoundImageView) findViewById(R.id.imgView_customerCardHeadImage);
        String maleValue = customer.getSex();
        // A sex value of "1" shows the gender icon; any other value hides it.
        if (maleValue.equals("1")) {
            maleIcon.setVisibility(View.VISIBLE);
        } else {
            maleIcon.setVisibility(View.GONE);
        }
        //  VIP图标显示
        CommonUtils.setCustomerLevelIcon(vipIcon, customer);
        //保险数据
        String strInsured = getString(R.string.str_insured);
        if ((customer.getAddress() != null && customer.getAddress().length() > 0) || (customer.getAddress() != null && customer.getAddress().length() > 0)) {
            addressIcon.setVisibility(View.VISIBLE);
        } else {
            addressIcon.setVisibility(View.GONE);
        }
        // Debts and advance payment are decimal strings, and each icon shows only for a value
        // above zero. For example, "12.5" shows it, while "0" or an empty string hides it.
        if (!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0) {
            balanceIcon.setVisibility(View.VISIBLE);
        } else {
            balanceIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0) {
            depositIcon.setVisibility(View.VISIBLE);
        } else {
            depositIcon.setVisibility(View.GONE);
        }
        // An isweixin value of "1" controls the memo icon.
        if (customer.getIsweixin()!=null&&"1".equals(customer.getIsweixin())) {
            memoIcon.setVisibility(View.VISIBLE);
        } else {
            memoIcon.setVisibility(View.GONE);
        }
        // The insurance icon shows when patientid equals the localized insured string resource.
        if (customer.getPatientid()!=null&&strInsured.equals(customer.getPatientid())) {
            insuranceIcon.setVisibility(View.VISIBLE);
        } else {
            insuranceIcon.setVisibility(View.GONE);
        }
        hintIcon.setVisibility(View.GONE);
        // The tag view is filled from the treatment value and then hidden, like the hint icon
        // above.
        CommonUtils.setTagViewWithIcon(context, tagLayout, tagText, customer.getTreatment(), 0, tagIcon);
        tagLayout.setVisibility(View.GONE);

        // headState tells the avatar loader the status: 0 for other, 1 for a new customer, 2 for a
        // reserved visit. The status strings are compared with localized resources.
        int headState = 0;
        if (customerStatus.equals(getString(R.string.str_app_new_cus))) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.app_cus_create_icon);
            headState = 1;
        } else if (customerStatus.equals(getString(R.string.str_reserve_visit_state))) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.app_cus_reserve_icon);
            headState = 2;
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        //加载头像
        ImageLoader.loadPatientAvatar(context, photoUrl, headState, mHeadImgView);
    }

    /**
     * Shows the title and subtitle, hides the top and bottom bars, and colors the title bar.
     */
    private void initTitleBarViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_cus));
        subtitleView = (TextView) findViewById(R.id.tv_subject);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        titleBarLayout = (RelativeLayout) findViewById(R.id.layout_titlebar);
        topLayout.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        bottomLayout.setVisibility(View.GONE);

        subtitleView.setText(getString(R.string.title_customer_qr_code));
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.activity_titlebar_color));
    }


    @Override
    public void OnResponseResults(int requestCode, Object responseData) {
        if (!(boolean) responseData) {
            return;
        }
        //二维码数据
        String qrValue = qrDataProvider.getQrUrl();
        drawQrCode(qrValue, qrImageView);
    }

    /**
     * Encodes qrValue as a UTF-8 QR code of qrWidth by qrHeight and shows it in iv. Null or empty
     * input returns without touching the view. An encoding failure is printed, and the view keeps
     * its prior image.
     */
    public void drawQrCode(String qrValue, ImageView iv) {
        try {
            if (qrValue == null || "".equals(qrValue) || qrValue.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(qrValue, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // Pixels are stored row by row. With width 400, module (x=3, y=2) lands at index
            // 2*400+3 = 803. Set modules become opaque black and the others opaque white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xFF000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            // The stride equals qrWidth, matching the row-major layout above.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            iv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求当前二维码数据
     */
    public void requestQrData() {
        // Request code 1996 identifies this call, and the activity passes itself as the callback.
        // The task body asks the service for the URLs belonging to this customer's id and phone.
        new RequestTask(context, 1996, this) {

            @Override
            public Object executeRunnableRequestData() {
                return qrDataProvider.loadQrUrls(context, customerId, customerPhone);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail_end_layout);
        setStatusBarColor(R.color.activity_titlebar_color);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        // statusIcon is bound here, before initView, which sets its visibility.
        statusIcon = (ImageView) findViewById(R.id.imgView_customerCardIcon);
        loadCustomer();
        // loadCustomer may have called finish(). Returning here keeps initView from reading a null
        // customer.
        if (customer == null) {
            return;
        }
        initView();
        //二维码的像素
        qrWidth = (int) getResources().getDimension(R.dimen.qr_image_length);
        qrHeight = (int) getResources().getDimension(R.dimen.qr_image_length);
        // Created before requestQrData so that the task and the callback read the same instance.
        qrDataProvider = new CustomerService();
        requestQrData();
        // INVISIBLE hides the menu button but keeps its space in the title bar.
        findViewById(R.id.imgBtn_menu).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
    }
}
