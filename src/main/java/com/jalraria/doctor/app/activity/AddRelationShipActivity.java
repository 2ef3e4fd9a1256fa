/*
 * Lets a user add a relative relationship for a customer, or edit an existing one, by picking the
 * related customer, choosing a relationship type and writing a remark. onCreate reads the intent
 * extras and starts an asynchronous load of the "PatRelation" type dictionary; the three rows then
 * open picker screens with startActivityForResult, and onActivityResult writes each choice into
 * the row's TextView or into relationId. The done button calls save, which validates the fields
 * and launches either the add or the update task. OnResponseResults stores the loaded types, or
 * records success in the static saved flag and closes the screen when the result is true.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.api.RelativeApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;
import com.jalraria.doctor.app.bean.RelativeRelationShipBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.DialogActivity;

import java.util.ArrayList;
import java.util.List;

public class AddRelationShipActivity extends BaseActivity implements
        View.OnClickListener, ResponseResultInterface {

    /**
     * Event ids for the asynchronous tasks; OnResponseResults uses them to tell results apart.
     */
    private static final int ASYNC_UPDATE_RELATION = 6356;

    private static final int ASYNC_ADD_RELATION = 6355;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int CHOOSE_RELATION_ACTIVITY = 128;

    private static final int CHOOSE_CUSTOMER_ACTIVITY = 127;

    private static final int CHATGE_REMARK_REQUEST = 129;

    private static final int ASYNC_LOAD_RELATION_TYPE = 6005;

    /**
     * Dictionary category used when requesting the relationship types.
     */
    private static final String RELATION_CATEGORY_NAME = "PatRelation";
    // // 是否是编辑亲友关系
    private boolean isEdit;
    private Context activityContext;
    /**
     * -1 means no existing relation was chosen, so initViews leaves the fields empty.
     */
    private int position = -1;
    /**
     * Id of the related person sent to the add and update calls; it starts from the selected
     * relation and is replaced when a customer is picked.
     */
    private String relationId;
    private String customerId;
    private ArrayList<RelativeRelationShipBean> relations;
    private RelativeRelationShipBean relation;
    private List<C3_VisitTempBean> relationTypes;
    public CustomerService relationDao;

    private TextView nameView;
    private TextView relationTypeView;
    private TextView remarkView;
    private TextView doneButton;
    private TextView titleView;

    private View customerRow;
    private View relationTypeRow;
    private View remarkRow;
    private Button cancelButton;

    private String remark;
    private String clinicId;

    /**
     * Static, so the outcome of the last add or update is kept after this activity finishes; it is
     * set to true only when the server call returned Boolean true.
     */
    public static boolean saved;
    private RelativeApi relationRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relationship);
        activityContext = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            isEdit = bundle.getBoolean("isEdite", false);
            customerId = bundle.getString("customer_id");
            // The extra is cast without a check to a list of RelativeRelationShipBean; a different
            // type here would throw ClassCastException.
            relations = (ArrayList<RelativeRelationShipBean>) bundle
                    .getSerializable("relations");
            position = bundle.getInt("position", -1);
        }
        // initData starts the type load, which does not touch the views, while initViews needs the
        // views that findViews looks up, so findViews must run before initViews.
        initData();
        findViews();
        initViews();
    }

    private void initViews() {
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        titleView.setText(isEdit ? "编辑亲友关系" : "新增亲友关系");
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        customerRow.setOnClickListener(this);
        relationTypeRow.setOnClickListener(this);
        remarkRow.setOnClickListener(this);
        customerRow.setOnClickListener(this);
        // Only a position inside the list loads an existing relation. For example, with two
        // relations, position 2 or -1 returns here and leaves the form blank.
        if (position == -1 || relations == null || position >= relations.size()) {
            return;
        }
        relation = relations.get(position);
        relationId = relation.getPpatrelationidentity();
        if (!TextUtils.isEmpty(relation.getName())) {
            nameView.setText(relation.getName());
        }
        if (!TextUtils.isEmpty(relation.getPrelationtype())) {
            relationTypeView.setText(relation.getPrelationtype());
        }
        if (!TextUtils.isEmpty(relation.getPrelationmark())) {
            remarkView.setText(relation.getPrelationmark());
        }
    }

    private void findViews() {
        cancelButton = findViewById(R.id.btn_left);
        nameView = findViewById(R.id.customer_name);
        relationTypeView = findViewById(R.id.relationType_text);
        titleView = findViewById(R.id.tv_title);
        doneButton = findViewById(R.id.tv_right);
        relationTypeRow = findViewById(R.id.rl_choose_relation);
        remarkRow = findViewById(R.id.rl_add_remark);
        customerRow = findViewById(R.id.customer_name_rl);
        remarkView = findViewById(R.id.remark_tv);
    }

    private void initData() {
        clinicId = getIntent().getStringExtra("clinic_id");
        relationDao = new CustomerService();
        // 在这里加载亲友关系分类
        loadRelationTypes(RELATION_CATEGORY_NAME);
        relationRepository = new RelativeApi();
    }

    /**
     * 按分类名称加载亲友关系类别
     */
    public void loadRelationTypes(final String category) {
        // Passes this activity as the callback, so the outcome arrives in OnResponseResults under
        // ASYNC_LOAD_RELATION_TYPE.
        new AsyncRequestTask(activityContext, ASYNC_LOAD_RELATION_TYPE, this) {

            @Override
            public Object executeRunnableRequestData() {
                Object result = null;
                // An empty category returns false instead of calling the server.
                if (TextUtils.isEmpty(category)) {
                    return false;
                }
                result = relationDao.loadVisitTemps(activityContext, category,
                        clinicId);
                return result;
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (CHOOSE_CUSTOMER_ACTIVITY == requestCode && data != null) {
            CustomerBean bean = (CustomerBean) data
                    .getSerializableExtra("customer");
            // The picked customer's id becomes relationId, which is the id sent as the related
            // person on save.
            relationId = bean.getCustomerid();
            String customername = data.getStringExtra("customername");
            if (nameView != null && !TextUtils.isEmpty(customername)) {
                nameView.setText(customername);
            }
        } else if (CHATGE_REMARK_REQUEST == requestCode && data != null) {
            String remakr = data.getStringExtra("text");
            remarkView.setText(remakr);
        } else if (CHOOSE_RELATION_ACTIVITY == requestCode && data != null) {
            String relation = data.getStringExtra("relationType");
            relationTypeView.setText(relation);
        }
    }

    private void openCustomerPicker() {
        // 调到客户选择页面
        String[] relations = null;
        // Builds the extra from each existing relation's identity, so the picker gets the list of
        // people already linked.
        if (this.relations != null) {
            relations = new String[this.relations.size()];
            for (int i = 0; i < this.relations.size(); i++) {
                relations[i] = this.relations.get(i).getPpatrelationidentity();
                // When there are at least two relations, the last slot is replaced with a caution
                // string plus that relation's patient id. For example, with three relations, slots
                // 0 and 1 hold ids and slot 2 holds the caution text; a single relation is never
                // replaced.
                if (i != 0 && i == this.relations.size() - 1) {
                    relations[i] = getString(R.string.create_familyrelation_caution) + this.relations.get(i).getPpatientidentity();
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(activityContext, C0_CustomerMainActivity.class);
        intent.putExtra("isChooseCustomer", true);
        intent.putExtra("customer_relations", relations);
        startActivityForResult(intent, CHOOSE_CUSTOMER_ACTIVITY);
    }

    private void openRelationTypePicker() {
        // If the types have not arrived yet, the load is started again and the tap does nothing
        // more, so the user has to tap again once it finishes.
        if (relationTypes == null || relationTypes.size() < 0) {
            // 没有为亲友关系分类时去请求
            loadRelationTypes(RELATION_CATEGORY_NAME);
            return;
        }
        final int length = relationTypes.size();
        String dictionayname;
        ArrayList<String> catogeries = new ArrayList<String>(length);
        // Only non-empty dictionary names are offered, so the list can be shorter than
        // relationTypes.
        for (int i = 0; i < length; i++) {
            dictionayname = relationTypes.get(i).dictionaryname;
            if (!TextUtils.isEmpty(dictionayname)) {
                catogeries.add(dictionayname);
            }
        }
        Intent intent = new Intent();
        intent.setClass(activityContext, DialogActivity.class);
        intent.putStringArrayListExtra("catogeries", catogeries);
        startActivityForResult(intent, CHOOSE_RELATION_ACTIVITY);
    }

    private void openRemarkInput() {
        // Opens a multi-line editor prefilled with the current remark; an empty result is allowed,
        // and the text comes back as "text" under CHATGE_REMARK_REQUEST.
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.title_of_edit_customer_remark));
        intent.putExtra("text", remarkView.getText().toString());
        intent.putExtra("issingline", false);
        intent.putExtra("requst", CHATGE_REMARK_REQUEST);
        intent.putExtra("iscanempty", true);
        intent.setClass(activityContext, ChangeInfoInputAty.class);
        startActivityForResult(intent, CHATGE_REMARK_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
            case R.id.rl_choose_relation:
                openRelationTypePicker();
                break;
            case R.id.rl_add_remark:
                openRemarkInput();
                break;
            case R.id.customer_name_rl:
                openCustomerPicker();
                break;
            default:
                break;

        }
    }

    private void save() {
        // Name and type are read back from their TextViews, which are filled only by prefilling or
        // by the pickers, and a toast stops the save if either is blank.
        String cusName = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(cusName)) {
            ToastUtils.show(activityContext, "请填写亲友姓名！");
            return;
        }
        String type = relationTypeView.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show(activityContext, "请填写关系类别！");
            return;
        }
        remark = remarkView.getText().toString().trim();
        if (remark == null) {
            remark = "";
        }
        // 编辑时
        if (isEdit) {
            updateRelation(relationId, type, remark);
        } else {
            // 新增亲友关系
            addRelation(type, remark);
        }

    }

    @Override
    public void OnResponseResults(int TaskEvent, Object result) {
        // Anything that is not a Boolean, including null, counts as failure.
        boolean flag = false;
        if (result instanceof Boolean) {
            flag = (boolean) result;
        }
        if (TaskEvent == ASYNC_LOAD_RELATION_TYPE) {
            // The load task's own result is ignored here; the types are read from relationDao,
            // which the task filled.
            relationTypes = relationDao.getVisitTemps();
        } else if (TaskEvent == ASYNC_ADD_RELATION) {
            saved = flag;
            // On failure the screen stays open with the user's input kept, and saved is left
            // false.
            if (flag) {
                finish();
            }
        } else if (TaskEvent == ASYNC_UPDATE_RELATION) {
            saved = flag;
            if (flag) {
                finish();
            }
        }
    }

    public void addRelation(final String type, final String remark) {
        new AsyncRequestTask(activityContext, ASYNC_ADD_RELATION, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Links customerId to the person in relationId, with the chosen type and remark.
                Object result = relationRepository
                        .addRelative(activityContext, customerId, relationId, type, remark);
                return result;
            }
        };

    }

    public void updateRelation(final String personId, final String type,
                               final String remark) {
        new AsyncRequestTask(activityContext, ASYNC_UPDATE_RELATION, this) {

            @Override
            public Object executeRunnableRequestData() {
                Object result;
                // Without a prefilled relation, for example when position was out of range, the
                // update is not sent and false is returned, so saved stays false.
                if (relation == null) {
                    return false;
                }
                // Identifies the record by the original relation's patient id and relation
                // identity, and sends personId as the possibly changed related person.
                result = relationRepository.updateRelative(
                        activityContext,
                        relation.getPpatientidentity(),
                        relation.getPpatrelationidentity(),
                        personId, type, remark);
                return result;
            }
        };

    }

}
