/*
 * Lets the user edit a block of text, then either hands it back to the caller or saves it as a
 * customer's remark. onCreate reads the initial text, title, ID, length limit and mode from Intent
 * extras. In the default mode, the confirm button returns the trimmed text and the ID with result
 * code 32. In remark mode, it writes the text into the CustomerBean and, if the clinic or
 * privileges allow, sends it through CustomerService. The screen then finishes only when
 * OnResponseResults reports success.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;

public class C3_InputActivity extends BaseActivity implements View.OnClickListener,
        ResponseResultInterface {
    //标题栏
    public TextView titleView;
    public TextView titleBarView;
    public EditText inputField;
    public Button confirmButton;
    /**
     * Holds the caller's int ID. It is -1 when the ID was absent or passed as a String, in which
     * case remoteId holds it.
     */
    public int requestId = 0;
    public String remoteId;
    private TextView counterView;
    /**
     * Replaced by the input_length extra, or 150 when that extra is absent.
     */
    private int maxLength = 150;
    private boolean isRemarkMode=false; //是否是设置客户备注
    private CustomerService customerService;
    private CustomerBean customer;
    private DialogHelper loadingDialog;
    private boolean limitEnabled = true; //是否限制字符输入
    /**
     * Shows the characters left as maxLength minus the current untrimmed length. It goes negative
     * past the limit: 160 characters with a limit of 150 shows -10.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            counterView.setText(""+(maxLength-s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //更新备注
    private void updateRemark(){
        // Request code 800923; the result arrives in OnResponseResults.
        new RequestTask(context, 800923, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerService.updateRemark(C3_InputActivity.this,customer,customer.getRemark());
            }
        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object responseData) {
        loadingDialog.dismissQuietly();
        boolean resultData = (boolean) responseData;
        if (resultData){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_menu) {
            // The limit check uses the trimmed text, so surrounding spaces don't count against
            // maxLength. The check is skipped when limiting is off.
            String text = inputField.getText().toString().trim();
            if (limitEnabled && text.length() > maxLength) {
                ToastUtils.showToast(context, getString(R.string.str_limit_input_tips), Toast.LENGTH_LONG);
                return;
            }
            if (isRemarkMode){
                loadingDialog.showLoadingWithText(getString(R.string.operation_loading_text));
                // The remark is set on the local bean before the permission check, so the bean
                // holds the new text even when saving is refused.
                customer.setRemark(text);
                // Saving is allowed for the flagship clinic version or when the privilege check
                // passes for this customer. Otherwise the dialog closes and a message is shown.
                if (UserSession.getCurrentClinic().isFlagshipVersion()|| CurrentClinicPrivileges.hasPrivilege10007Or10003(customer)){
                    updateRemark();
                }else{
                    loadingDialog.dismissQuietly();
                    ToastUtils.showMessage(context,"您没有修改此患者信息的权限!");
                }
            }else{
                Intent intent = new Intent();
                intent.putExtra("text", text);
                // Returns the ID in the form it arrived: the String from remoteId when requestId
                // is -1, the int otherwise.
                if (requestId == -1) {
                    intent.putExtra("ID", remoteId);
                } else {
                    intent.putExtra("ID", requestId);
                }
                setResult(32, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history);
        titleView = (TextView) findViewById(R.id.tv_subject);
        titleBarView = (TextView) findViewById(R.id.txt_title);
        confirmButton = (Button) findViewById(R.id.btn_menu);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setText(getString(R.string.str_cus));
        inputField = (EditText) findViewById(R.id.edit_caseInfo);
        inputField.addTextChangedListener(textWatcher);
        counterView = (TextView)findViewById(R.id.tv_substance);
        confirmButton.setText(getString(R.string.str_ok));
        titleView.setText(getString(R.string.input_activity_title));
        confirmButton.setOnClickListener(this);
        customerService = new CustomerService();
        loadingDialog = new DialogHelper(this);

        Intent intent = getIntent();
        limitEnabled = getIntent().getBooleanExtra("isLimitedNum",true);
        maxLength = getIntent().getIntExtra("input_length",150);

        if (intent != null) {
            // An exception while reading these extras is caught and ignored, leaving any fields
            // not yet read at their defaults.
            try {
                // Tries the ID as an int first. An int extra equal to -1 is treated like an absent
                // one, and the String lookup runs.
                requestId = intent.getIntExtra("ID", -1);
                if (requestId == -1) {
                    remoteId = intent.getStringExtra("ID");
                }
                String inputString = intent.getStringExtra("text");
                inputField.setText(inputString);
                if (inputString != null) {
                    // Puts the cursor at the end of the initial text.
                    inputField.setSelection(inputString.length());
                }
                String inputTitle = intent.getStringExtra("title");
                if (!TextUtils.isEmpty(inputTitle)) {
                    titleView.setText(inputTitle);
                }
                isRemarkMode = intent.getBooleanExtra("is_set_remark",false);
                customer = (CustomerBean) intent.getSerializableExtra("customer");
            } catch (Exception e) {
            }
        }
        // Remark mode replaces the title, button text, hint and field content with the customer's
        // current remark, with the cursor at its end.
        if (isRemarkMode){
            titleView.setText(getString(R.string.str_remark));
            confirmButton.setText(getString(R.string.str_dialog_save_text));
            inputField.setHint(getString(R.string.input_text_remark));
            inputField.setText(customer.getRemark());
            inputField.setSelection(customer.getRemark().length());
        }

        // Without a limit, the counter is hidden and onClick skips the length check.
        if (!limitEnabled){
            counterView.setVisibility(View.GONE);
        }
    }
}
