/*
 * Shows one coupon passed in through the launching Intent and lets the user share it, switch it on
 * or off, or delete it. onCreate reads the coupon, then initView finds the views and bindData
 * fills them and creates the loading dialog and share helper. Both server calls run as RequestTask
 * objects that report back to OnResponseResults, which tells them apart by request type: 0 for the
 * on/off switch, 6365 for delete. The switch changes the local coupon first and changes it back if
 * the server reports failure. Pressing back returns the changed coupon to the caller when a switch
 * succeeded.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CouponApi;
import com.jalraria.doctor.app.bean.CouponBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.ShareHelper;
import com.jalraria.doctor.task.RequestTask;

/**
 * 优惠券详情
 */
public class J19_CouponDetailActivity  extends BaseActivity implements ResponseResultInterface {

    private TextView headerText, titleText, usedNumText, discountText, codeText, limitText, typeText;
    private View infoLayout;// 基本信息
    private ImageView switchImage;
    private TextView deleteButton;
    private DialogHelper loadingDialog;
    private ShareHelper shareHelper;

    /**
     * The coupon being shown; toggleOpen changes its open flag in place, and onBackPressed hands
     * it back under "key_1".
     */
    private CouponBean coupon;
    private String extraValue;// 额外值
    /**
     * Set only after a switch request succeeds; it decides whether onBackPressed returns a result.
     */
    private boolean modified = false;// 是否修改过状态
    
     //region ==========方法模块==========

    /**
     * 设置数据
     */
    private void bindData() {
        // The loading dialog is created here, so the switch and delete handlers work only after
        // bindData has run.
        loadingDialog = new DialogHelper(context);

        // 设置基本信息
        usedNumText.setText(getString(R.string.used_num, coupon.getUsednum()));
        // A discount of 85 is shown as "85%".
        discountText.setText(coupon.getDiscount() + "%");              // 折扣
        codeText.setText(coupon.getCodevalue());                                                    // 优惠券号码
        // Only 0 means manually created; any other value is shown as auto-created.
        typeText.setText(coupon.getIsautocreate() == 0 ? "手动生成" : "自动生成");                     // 创建类型
        infoLayout.setVisibility(View.VISIBLE);

        // 设置限制次数
        int limitCount = coupon.getLimitcount();
        // 0 means no limit and shows "永久有效"; for example, 5 shows "5".
        limitText.setText(limitCount == 0 ? "永久有效" : (limitCount + ""));

        // 设置开启状态
        if (coupon.getIsopen() == 1) {
            switchImage.setImageResource(R.drawable.switch_opened);
        } else {
            switchImage.setImageResource(R.drawable.switch_closed);
        }
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips rapid repeat taps so only one switch request starts per burst.
                if(RoundingUtils.isFastClick()){
                    return;
                }
                // toggleOpen flips the coupon and the image before the request is sent, so the UI
                // responds at once.
                updateOpenStatus(toggleOpen());
            }
        });

        if (coupon != null) {
            shareHelper = new ShareHelper(J19_CouponDetailActivity.this, coupon.getShareurl(), coupon.getTitle(),
                    coupon.getComment(), coupon.getPicture());
        }
    }

    /**
     * 初始化views
     */
    private void initView() {
        initHeader();

        // 设置基本信息
        usedNumText = (TextView) findViewById(R.id.used_num_textview);
        discountText = (TextView) findViewById(R.id.discount_textview);
        codeText = (TextView) findViewById(R.id.code_textview);
        limitText = (TextView) findViewById(R.id.limit_textview);
        infoLayout = findViewById(R.id.info_layout);
        switchImage = (ImageView) findViewById(R.id.switch_image);
        typeText = (TextView) findViewById(R.id.type_textview);
    }

    /**
     * 初始化顶部
     */
    private void initHeader() {
        // 初始化属性
        headerText = (TextView) findViewById(R.id.save_text);
        headerText.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_text);
        // The header's back button is reused as the share button: its text is cleared, it is given
        // a fixed size and an image background, and its click opens sharing.
        deleteButton = (Button) findViewById(R.id.back_button);
        titleText.setText(getString(R.string.coupon_title));
        deleteButton.setText("");

        // 设置分享按钮属性
        Resources res = getResources();
        LinearLayout.LayoutParams deleteLayoutParams = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
        // New params with margins are built only when the view has none; the width and height
        // below are set in both cases.
        if (deleteLayoutParams == null) {
            int headerPaddingH = (int) res.getDimension(R.dimen.header_title_padding_h);
            deleteLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            deleteLayoutParams.setMargins(headerPaddingH, headerPaddingH, headerPaddingH, headerPaddingH);
        }
        deleteLayoutParams.width = (int) res.getDimension(R.dimen.dialog_icon_small);
        deleteLayoutParams.height = (int) res.getDimension(R.dimen.dialog_button_height);
        deleteButton.setLayoutParams(deleteLayoutParams);
        deleteButton.setBackgroundResource(R.drawable.selector_del_img);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * 切换优惠券状态显示
     *
     * @return 开启状态
     */
    private boolean toggleOpen() {
        // Any value other than 1 becomes 1, and 1 becomes 0. OnResponseResults calls this again on
        // failure to undo the switch.
        if (coupon.getIsopen() != 1) {// 原状态
            coupon.setIsopen(1);
            switchImage.setImageResource(R.drawable.switch_opened);
            return true;
        } else {
            coupon.setIsopen(0);
            switchImage.setImageResource(R.drawable.switch_closed);
            return false;
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Depends on shareHelper having been created in bindData.
        shareHelper.show();
    }

    /**
     * 更新优惠券开启状态
     */
    private void updateOpenStatus(boolean isOpen) {
        loadingDialog.showLoading(getString(R.string.hint_uploading));
        // Request type 0 marks this as a switch request in OnResponseResults. The request sends
        // the coupon's already flipped open flag.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                return CouponApi.setCouponOpen(context, coupon.getCodevalue(), coupon.getClassid(), coupon.getIsopen());
            }
        };
    }

    /**
     * 异步回调方法
     *
     * @param requestType :请求任务类型
     * @param object      :返回对象
     */
    @Override
    public void OnResponseResults(int requestType, Object object) {
        // The result is read as a Boolean for both request types.
        loadingDialog.dismiss();
        boolean ret = (Boolean) object;
        // 6365 is the delete request: success sets RESULT_OK and closes the screen, and failure
        // only dismisses the dialog.
        if (requestType == 6365) {
            if (ret) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        if (!ret) {
            ToastUtils.showToast(context, "修改失敗,请稍候重试");
            // Switch failure: shows a toast and flips the state back so it matches the server.
            toggleOpen();
        } else {
            modified = true;
        }
    }

     //region ==========系统操作==========

    /**
     * 删除按钮点击
     */
    public void btn_deleteCoupon(View view) {
        loadingDialog.showLoading(getString(R.string.hint_uploading));
        new RequestTask(context, 6365, this) {

            @Override
            public Object executeRunnableRequestData() {
                return CouponApi.deleteCoupon(context, coupon.getCodevalue(), coupon.getClassid());
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The updated coupon is returned only if at least one switch succeeded; otherwise no
        // result is set here.
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra("key_1", coupon);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * 重写父类方法：创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_info_layout);
        // The coupon and extra value come from the extras "key_1" and "key_2"; views must be found
        // before bindData fills them.
        coupon = (CouponBean) getIntent().getSerializableExtra("key_1");
        extraValue = getIntent().getStringExtra("key_2");
        initView();
        bindData();
    }
}
