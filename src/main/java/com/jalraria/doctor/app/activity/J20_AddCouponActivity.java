/*
 * Screen for creating a coupon for the product and course ids passed in the intent. Three
 * InputWatcher instances validate the discount, code and get-times fields as the user types, and
 * they enable the create button only when the stored validity flags allow it. The bottom sheet
 * opened from the select view switches between automatic and manual code generation. createCoupon
 * shows a loading dialog and starts RequestTask 6337, which calls CouponApi.saveCoupon. Its
 * Boolean result is handled by OnResponseResults, which closes the screen with RESULT_OK on
 * success.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CouponApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;

public class J20_AddCouponActivity extends BaseActivity implements ResponseResultInterface {
    private EditText discountEdit;
    private EditText codeEdit;
    private EditText getTimesEdit;
    private View codeLayout;
    private View selectModeView;
    private TextView generateModeText;
    private View manualLayout;
    private Button createButton;
    private Dialog modeDialog;
    private TextView titleView;
    private TextView subtitleView;

    public DialogHelper dialogHelper;
    /**
     * -1 means no get-times value has been parsed yet, and createCoupon turns it into 0 before
     * sending.
     */
    private int getTimes = -1;
    // 生成方式：1 手动生成，0 自动生成
    private int generateMode = 0;
    private String productId;
    private String courseId;
    private int discount;
    /**
     * The three flags persist across edits of the other fields, so each watcher can combine all of
     * them when it decides whether the create button is enabled.
     */
    private boolean discountValid;
    private boolean codeValid;
    private boolean getTimesValid;
    /**
     * Read from codeEdit and trimmed each time createCoupon runs, then sent to saveCoupon in both
     * generation modes.
     */
    private String couponCode;

    private void initTitle() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView = (TextView) findViewById(R.id.tv_title_second);
        this.subtitleView.setText(getString(R.string.add_coupon_productdesc));
        findViewById(R.id.righticon).setVisibility(View.GONE);
    }

    /**
     * Sets clickable and enabled together and swaps the background, so the button's look always
     * matches whether it accepts taps.
     */
    private void setCreateEnabled(boolean enabled) {
        this.createButton.setClickable(enabled);
        this.createButton.setEnabled(enabled);
        if (enabled) {
            this.createButton.setBackgroundResource(R.drawable.btn_blue15_selector);
        } else {
            this.createButton.setBackgroundResource(R.drawable.btn_blue_gray_shape);
        }
    }


    /**
     * Builds a new bottom-aligned, full-display-width sheet on every call and
     * replaces modeDialog, so the click handlers always cancel the sheet currently showing.
     */
    private void showModeDialog() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_select_coupon_generate_model, null);
        this.modeDialog = new Dialog(this.context, R.style.pop_theme);
        Window window = this.modeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Makes the sheet as wide as the default display, and it sits at the bottom because of the
        // gravity set above.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        Button closeButton = (Button) view.findViewById(R.id.btn_close);
        Button manualButton = (Button) view.findViewById(R.id.btn_uploadpic);
        manualButton.setText("手动生成");
        Button autoButton = (Button) view.findViewById(R.id.btn_file);
        autoButton.setText("自动生成");
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isFastClick drops rapid repeat taps so the sheet is not cancelled twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                J20_AddCouponActivity.this.modeDialog.cancel();
            }
        });
        manualButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Manual mode shows the layout holding the code input, and automatic mode hides it
                // again.
                J20_AddCouponActivity.this.generateMode = 1;
                if (J20_AddCouponActivity.this.generateModeText != null) {
                    J20_AddCouponActivity.this.generateModeText.setText("手动生成");
                }
                if (J20_AddCouponActivity.this.manualLayout != null) {
                    J20_AddCouponActivity.this.manualLayout.setVisibility(View.VISIBLE);
                }
                J20_AddCouponActivity.this.modeDialog.cancel();
            }
        });
        autoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                J20_AddCouponActivity.this.generateMode = 0;
                if (J20_AddCouponActivity.this.generateModeText != null) {
                    J20_AddCouponActivity.this.generateModeText.setText("自动生成");
                }
                if (J20_AddCouponActivity.this.manualLayout != null) {
                    J20_AddCouponActivity.this.manualLayout.setVisibility(View.GONE);
                }
                J20_AddCouponActivity.this.modeDialog.cancel();
            }
        });
        // Every dismissal, whether from a button or a touch outside, disables the create button.
        // Only afterTextChanged can enable it again, so the user must edit a field after changing
        // mode.
        this.modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                J20_AddCouponActivity.this.setCreateEnabled(false);
            }
        });
        CommonUtils.applyDialogWindowStyle(window);
        this.modeDialog.setCanceledOnTouchOutside(true);
        // The width-only layout params given here are what make the sheet's content span the
        // display.
        this.modeDialog.addContentView(view, layoutParams);
        this.modeDialog.show();
    }

    private void initView() {
        initTitle();
        this.discountEdit = (EditText) findViewById(R.id.et_discount);
        this.getTimesEdit = (EditText) findViewById(R.id.et_gettimes);
        this.codeEdit = (EditText) findViewById(R.id.et_code_edit);
        this.codeLayout = findViewById(R.id.rl_code);
        this.generateModeText = (TextView) findViewById(R.id.tv_generatemodel);
        this.manualLayout = findViewById(R.id.rl_manual);
        this.selectModeView = findViewById(R.id.btn_select);
        this.createButton = (Button) findViewById(R.id.btn_create);
        this.selectModeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                J20_AddCouponActivity.this.showModeDialog();
            }
        });
        // Each watcher's type selects the flag it updates: 0 is discount, 1 is code and 2 is
        // get-times.
        this.discountEdit.addTextChangedListener(new InputWatcher(0));
        this.codeEdit.addTextChangedListener(new InputWatcher(1));
        // The code row is always visible, while manualLayout alone follows the chosen mode.
        this.codeLayout.setVisibility(View.VISIBLE);
        this.getTimesEdit.addTextChangedListener(new InputWatcher(2));
        // The button starts disabled because all three validity flags start false.
        setCreateEnabled(false);
        this.createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                J20_AddCouponActivity.this.createCoupon();
            }
        });
    }

    private void initData() {
        // "key_3" carries the product id and "key_1" the course id, and both are passed unchanged
        // to saveCoupon.
        this.productId = getIntent().getStringExtra("key_3");
        this.courseId = getIntent().getStringExtra("key_1");
        this.dialogHelper = new DialogHelper(this);
    }


    public void createCoupon() {
        this.couponCode = this.codeEdit.getText().toString().trim();
        // Manual mode needs at least six characters after trimming. For example, "AB12" stops here
        // with a toast and no request is made.
        if (this.generateMode == 1 && this.couponCode.length() < 6) {
            ToastUtils.showShort(this.context, "优惠码必须是6位");
            return;
        }

        // If no get-times value was ever parsed, 0 is sent instead of the -1 sentinel.
        if (this.getTimes == -1) {
            this.getTimes = 0;
        }
        this.dialogHelper.showLoadingWithText(getString(R.string.zhengzaishezhi));

        // The anonymous task reads productId, generateMode, courseId, discount, couponCode and
        // getTimes when it runs. Its result is reported to this activity under request code 6337.
        new RequestTask(this.context, 6337, this) {
            public Object executeRunnableRequestData() {
                return CouponApi.saveCoupon(J20_AddCouponActivity.this.context, J20_AddCouponActivity.this.productId, J20_AddCouponActivity.this.generateMode, J20_AddCouponActivity.this.courseId, J20_AddCouponActivity.this.discount, 1, J20_AddCouponActivity.this.couponCode, J20_AddCouponActivity.this.getTimes);
            }
        };
    }

    public void OnResponseResults(int requestCode, Object result) {
        // The loading dialog is closed on both outcomes. On false the screen stays open and
        // nothing else happens here.
        this.dialogHelper.dismissQuietly();
        if (((Boolean) result).booleanValue()) {
            ToastUtils.showShort(this.context, "优惠码生成成功");
            // RESULT_OK, so the caller can tell that a coupon was created.
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j20_add_coupon);
        initData();
        initView();
    }

    /**
     * One watcher is attached per input field. After updating its own field's flag, it recomputes
     * the create button from all three flags and the current generation mode.
     */
    class InputWatcher implements TextWatcher {
        // 0 折扣，1 优惠码，2 领取次数
        private int type = -1;

        public InputWatcher(int type) {
            this.type = type;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Each call updates only the flag for this watcher's type, then falls through to the
         * shared enable check below the switch.
         */
        public void afterTextChanged(Editable editable) {
            boolean createEnabled = false;
            switch (this.type) {
                case 0:
                    J20_AddCouponActivity.this.discountValid = false;
                    // Empty text leaves discountValid false, and the stored discount keeps its
                    // last parsed value.
                    if (editable.length() > 0) {
                        try {
                            int discount = Integer.parseInt(editable.toString().trim());
                            // The accepted range is 0 to 100 inclusive. "85" is valid, while "120"
                            // is stored in discount but marked invalid.
                            J20_AddCouponActivity.this.discountValid = discount >= 0 && discount <= 100;
                            J20_AddCouponActivity.this.discount = discount;
                            break;
                        } catch (Exception e) {
                            J20_AddCouponActivity.this.discountValid = false;
                        }
                    }
                    break;
                case 1:
                    // The check counts raw characters without trimming, so exactly six are needed
                    // for the manual-mode button.
                    J20_AddCouponActivity.this.codeValid = editable.length() == 6;
                    break;
                case 2:
                    J20_AddCouponActivity.this.getTimesValid = false;
                    String getTimesText = editable.toString().trim();
                    // isDigitsOnly rejects text such as "-1" or "3.0" before parsing is tried.
                    if (!TextUtils.isEmpty(getTimesText) && TextUtils.isDigitsOnly(getTimesText)) {
                        try {
                            J20_AddCouponActivity.this.getTimes = Integer.parseInt(getTimesText);
                            J20_AddCouponActivity.this.getTimesValid = true;
                        } catch (NumberFormatException e) {
                            J20_AddCouponActivity.this.getTimesValid = false;
                        }
                        break;
                    }
            }
            // In automatic mode, discount "80" and get-times "5" enable the button. Manual mode
            // also needs codeValid, which means a six-character code.
            if (J20_AddCouponActivity.this.discountValid && J20_AddCouponActivity.this.getTimesValid) {
                if (J20_AddCouponActivity.this.generateMode != 1) {
                    createEnabled = true;
                } else if (J20_AddCouponActivity.this.codeValid) {
                    createEnabled = true;
                }
            }
            J20_AddCouponActivity.this.setCreateEnabled(createEnabled);
        }
    }
}
