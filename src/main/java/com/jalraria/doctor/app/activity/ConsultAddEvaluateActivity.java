/*
 * Shows a dialog for rating a consultation with one to five stars and a comment, or for viewing an
 * existing rating. onCreate reads the order id, professor id, isAdd mode, and any preset grade,
 * content and anonymity flag; initViews and updateMode then arrange the views for that mode. In
 * add mode, the stars and submit are clickable, and submitEvaluation sends the grade, trimmed text
 * and anonymous box through a RequestTask, closing on success. In view mode with no content
 * passed, loadDetail fetches the order and onDetailLoaded fills in stars, text and anonymity.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;

// 会诊评价页（也可以查看评分及评价内容）
public class ConsultAddEvaluateActivity extends BaseDialogActivity implements View.OnClickListener {

    private ViewGroup starContainer;
    private TextView countText;
    private EditText contentInput;
    private CheckBox anonymousCheck;

    private EditText contentView;
    private TextView anonymousLabel;


    private View gradeGroup;
    private View commentGroup;

    private boolean isAdd;
    private boolean anonymous;
    /**
     * Holds a zero-based star index until setGradeStars runs, which replaces it with the number of
     * lit stars; -1 means no grade.
     */
    private int grade = -1;
    private int initialCount = 0;
    private String content = "";

    public int maxLength = 150;
    private String orderId = "";
    private String professorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the parameters
        Intent extras = getIntent();
        orderId = extras.getStringExtra("orderid");
        professorId = extras.getStringExtra("professorid");
        isAdd = extras.getBooleanExtra("isAdd", true);
        if (extras.hasExtra("grade")) {
            // The grade arrives as a double star count, so 4.0 becomes index 3.
            grade = (int) extras.getDoubleExtra("grade", 0.0) - 1;
        }

        if (extras.hasExtra("content")) {
            content = extras.getStringExtra("content");
        }

        if (extras.hasExtra("isanonymous")) {
            anonymous = extras.getBooleanExtra("isanonymous", true);
        }

        setContentView(R.layout.act_evaluates);

        initViews();

        updateMode();

        // Preset content skips the network fetch.
        if (!isAdd && TextUtils.isEmpty(content)) {//加载详情
            loadDetail();
        }
    }

    private void initViews() {
        starContainer = (ViewGroup) findViewById(R.id.ll_topstar);
        countText = (TextView) findViewById(R.id.tv_word_count);
        contentInput = (EditText) findViewById(R.id.et_evaluate_content);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        anonymousCheck = (CheckBox) findViewById(R.id.cb_hide_user);

        contentView = (EditText) findViewById(R.id.tv_evaluate_content);
        anonymousLabel = (TextView) findViewById(R.id.tv_hide_user);

        gradeGroup = findViewById(R.id.rl_star_evaluate);
        commentGroup = findViewById(R.id.ll_evaluate_content);

        ((TextView) findViewById(R.id.tv_dialog_title)).setText(isAdd ? "评价" : "查看评价");

        // In view mode the stars and submit get no listeners, so they stay read-only.
        if (isAdd) {
            findViewById(R.id.iv_star1).setOnClickListener(this);
            findViewById(R.id.iv_star2).setOnClickListener(this);
            findViewById(R.id.iv_star3).setOnClickListener(this);
            findViewById(R.id.iv_star4).setOnClickListener(this);
            findViewById(R.id.iv_star5).setOnClickListener(this);
            findViewById(R.id.btn_submit).setOnClickListener(this);
        }
    }

    private void updateMode() {
        gradeGroup.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        commentGroup.setVisibility(isAdd ? View.VISIBLE : View.GONE);

        if (isAdd) {
            // Add mode starts at the fifth star, so grade becomes 5.
            setGradeStars(4);
            if (anonymousCheck != null) {
                anonymousCheck.setChecked(true);
            }

            contentInput.addTextChangedListener(new TextWatcher() {
                private CharSequence lastText;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void afterTextChanged(Editable s) {
                    // The label shows initialCount plus the current length against a fixed 150.
                    int count = initialCount + s.length();
                    countText.setText(count + "/150字");

                    selectionStart = contentInput.getSelectionStart();
                    selectionEnd = contentInput.getSelectionEnd();
                    // When the text seen in onTextChanged is longer than maxLength, the character
                    // before the cursor is removed, the text is reset, and the cursor is put back.
                    if (lastText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        contentInput.setText(s);
                        contentInput.setSelection(tempSelection);
                        ToastUtils.show(context, "最多输入150字");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    lastText = s;
                }
            });
        } else {
            setGradeStars(grade);

            if (contentView != null) {
                contentView.setText(TextUtils.isEmpty(content) ? "" : content);
            }

            if (anonymousLabel != null) {
                anonymousLabel.setVisibility(anonymous ? View.VISIBLE : View.INVISIBLE);
            }

        }

    }

    private void onBackClick(View view) {
        finish();
    }

    // 设置要显示的星点数
    private void setGradeStars(int grade) {
        // An index of -1 leaves both the stars and grade unchanged.
        if (starContainer == null || grade == -1) {
            return;
        }

        int count = starContainer.getChildCount();
        // An index at or beyond the number of stars is ignored, for example 5 with five stars.
        if (count <= grade) {//超出了
            return;
        }

        // Recounts from zero: with five stars, index 2 lights stars 0 to 2 and sets grade to 3.
        this.grade = 0;
        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = (ImageView) starContainer.getChildAt(i);
            if (i <= grade) {
                this.grade += 1;
            }

            if (imageView != null) {
                // Stars up to the index get image level 1, and the rest get level 0.
                imageView.setImageLevel((i <= grade) ? 1 : 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The star buttons pass zero-based indexes 0 to 4.
            case R.id.iv_star1:
                setGradeStars(0);
                break;
            case R.id.iv_star2:
                setGradeStars(1);
                break;
            case R.id.iv_star3:
                setGradeStars(2);
                break;
            case R.id.iv_star4:
                setGradeStars(3);
                break;
            case R.id.iv_star5:
                setGradeStars(4);
                break;
            case R.id.btn_submit:
                submitEvaluation();
                break;
        }
    }

    // 提交评价
    private void submitEvaluation() {
        if (this.contentInput == null) {
            return;
        }
        new RequestTask(0, (int type, Object ret) -> {
            onSubmitResult(type, ret);
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // These values are read inside executeRunnableRequestData, so they reflect the
                // text and check box at request time; grade is the lit star count.
                String content = ConsultAddEvaluateActivity.this.contentInput == null ? "" : ConsultAddEvaluateActivity.this.contentInput.getText().toString().trim();
                boolean anonymous = ConsultAddEvaluateActivity.this.anonymousCheck == null ? false : ConsultAddEvaluateActivity.this.anonymousCheck.isChecked();
                return ConsultOrderApi.submitEvaluate(ConsultAddEvaluateActivity.this.context, orderId, professorId, grade, content, anonymous);
            }
        };

    }

    // 提交反馈结果
    private void onSubmitResult(int type, Object ret) {
        boolean bRet = (boolean) ret;
        // On a false result the dialog stays open.
        if (bRet) {
            finish();
        }
    }

    // 加载订单详情
    public void loadDetail() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        new RequestTask(0, (int type, Object ret) -> {
            onDetailLoaded(type, ret);
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadConsultOrderDetail(ConsultAddEvaluateActivity.this.context, orderId);
            }
        };
    }

    // 订单加载完毕
    private void onDetailLoaded(int type, Object ret) {
        // A null result leaves the view as it was.
        if (ret != null) {
            ConsultOrderDetail detail = (ConsultOrderDetail) ret;

            // Uses the same conversion as the grade extra, from star count to index; setGradeStars
            // then turns it back into a count.
            grade = (int) detail.getGrade() - 1;
            content = detail.getContent();
            anonymous = detail.isIsanonymous();

            setGradeStars(grade);

            if (contentView != null) {
                contentView.setText(TextUtils.isEmpty(content) ? "" : content);
            }

            if (anonymousLabel != null) {
                anonymousLabel.setVisibility(anonymous ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

}
