/*
 * Shows the relatives linked to one customer in one of two layouts, chosen by
 * ApiInterface.IS_Malong. When that flag is 1, pulling to refresh reloads the whole customer
 * through CustomerApi2, the result is pushed to the host through updateCustomerInfo, and
 * showCustomerInfo draws the customer and a row of relative cards. Otherwise a swipe list backed
 * by the relations field is loaded and deleted through one shared RelativeApi, and additions and
 * edits open AddRelationShipActivity. Each network call runs as a RequestTask whose integer code
 * (3570 load customer, 6354 load relatives, 6357 delete) comes back to OnResponseResults, which
 * decides what to update.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.api.RelativeApi;
import com.jalraria.doctor.app.activity.AddRelationShipActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.adapter.C2_CustomerRelationAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.bean.C2_CustomerRelationshipBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.RelativeRelationShipBean;
import com.jalraria.doctor.app.callinterface.PairCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.SwipeListView;
import com.jalraria.doctor.app.view.SwipeMenuLayout;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;

import java.util.ArrayList;

/**
 * Serves as its own RequestTask result receiver, as the PairCallback handed to the list adapter
 * for swipe-menu actions, and as the list's item click listener.
 */
public class CustomerRelationFragment extends BaseFragment implements ResponseResultInterface, PairCallback, AdapterView.OnItemClickListener {

    private Activity hostActivity;
    private View rootView;

    private String clinicId;
    private String customerId;
    private boolean editable;
    /**
     * Backs the list mode: it is refilled in place on each 6354 response and also sent whole, as a
     * Serializable extra, to AddRelationShipActivity for both adding and editing.
     */
    private ArrayList<RelativeRelationShipBean> relations = new ArrayList<RelativeRelationShipBean>();
    private VerticalSwipeRefreshLayout refreshLayout;
    private View emptyView;
    private SwipeListView listView;
    private C2_CustomerRelationAdapter adapter;
    private Button addButton;
    private DialogHelper loadingDialog;
    private RelativeApi relativeApi;
    /**
     * Gates onItemClick; onItemClick itself sends false under the same key to the screen it opens.
     */
    private boolean canItemClick = true;
    private DialogHelper confirmDialog;

    /*
     * 马龙版使用
     */
    private ClinicInfo clinicInfo;
    private LayoutInflater layoutInflater;
    private C2_CustomerInfoBean customerInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout relationContainer;
    private View sectionDivider, topLine;
    private RoundImageView avatarImage;
    private TextView nameText;

    private CustomerApi2 customerApi;

    /**
     * Stores the arguments under the keys onCreateView reads back; editable gates the add button
     * and is forwarded to opened relatives, while isCanItemClick gates row taps.
     */
    public static CustomerRelationFragment newInstance(String clinicId, String customerId, boolean editable, boolean isCanItemClick) {


        CustomerRelationFragment f = new CustomerRelationFragment();
        Bundle args = new Bundle();
        args.putString("clinic_id", clinicId);
        args.putString("customer_id", customerId);
        args.putBoolean("is_editable", editable);
        args.putBoolean("isCanItemClick", isCanItemClick);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.c1_fragment_customer_relation, container, false);

        clinicId = getArguments() != null ? getArguments().getString("clinic_id", null) : "";
        customerId = getArguments() != null ? getArguments().getString("customer_id", "") : null;
        editable = getArguments() != null ? getArguments().getBoolean("is_editable", false) : false;
        canItemClick = getArguments() != null ? getArguments().getBoolean("isCanItemClick", true) : false;

        layoutInflater = LayoutInflater.from(hostActivity);

        // clinicInfo comes from the session for the given id; an empty or missing clinicId is then
        // replaced by that record's id, so later requests and access checks use that clinic's id.
        clinicInfo = UserSession.getClinicOrCurrent(clinicId);
        if (TextUtils.isEmpty(clinicId)) {
            clinicId = clinicInfo.getClinicid();
        }
        // initViews reads rootView and the parsed arguments, so it has to run after both are set.
        initViews();
        return rootView;
    }


    /**
     * Only the active mode's widgets are looked up and wired; the other mode's fields stay null,
     * so code reached in one mode must not touch the other mode's views.
     */
    public void initViews() {

        View malongCustomerRelation = rootView.findViewById(R.id.ll_new_customer_relation);
        View customerRelation = rootView.findViewById(R.id.ll_customer_relation);
        if (ApiInterface.IS_Malong == 1) { // 新版患者关系使用
            malongCustomerRelation.setVisibility(View.VISIBLE);
            customerRelation.setVisibility(View.GONE);

            // An empty bean rather than null, because showCustomerInfo returns early when
            // customerInfo is null.
            customerInfo = new C2_CustomerInfoBean();
            customerApi = new CustomerApi2();

            relationContainer = (LinearLayout) rootView.findViewById(R.id.ll_relation);
            sectionDivider = rootView.findViewById(R.id.divider);
            topLine = rootView.findViewById(R.id.line1);
            avatarImage = (RoundImageView) rootView.findViewById(R.id.img_avater);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

            // The spinner started by this pull is stopped in OnResponseResults when the 3570
            // response arrives.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCustomerInfo();
                }
            });
        } else {
            malongCustomerRelation.setVisibility(View.GONE);
            customerRelation.setVisibility(View.VISIBLE);

            addButton = (Button) rootView.findViewById(R.id.btn_add_relationship);
            emptyView = rootView.findViewById(R.id.empty_layout);
            refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.customer_relation_refresh_layout);
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshRelations();
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two gates before opening the add screen: the editable argument, then
                    // AppActionUtils.checkAccess for this clinic; failing either one ends the
                    // click.
                    if (!editable) {
                        ToastUtils.show(hostActivity, "您没有修改此患者信息的权限!");
                        return;
                    }

                    if (!AppActionUtils.checkAccess(hostActivity, clinicId, "btn_new_realationship")) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), AddRelationShipActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("clinic_id", clinicId);
                    bundle.putString("customer_id", customerId);
                    bundle.putSerializable("relations", relations);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            listView = (SwipeListView) rootView.findViewById(R.id.list_relation);
            // The fragment is passed as the adapter's PairCallback, and onResult expects a row
            // position and its SwipeMenuLayout from it; the cast means the host must be a
            // C2_Joe_CustomerInfoActivity or a ClassCastException is thrown.
            adapter = new C2_CustomerRelationAdapter(hostActivity, this, (C2_Joe_CustomerInfoActivity) getActivity(), relations);
            listView.setAdapter(adapter);
            // Reflects whatever relations holds when the view is built; OnResponseResults
            // recomputes it after every list-mode response.
            emptyView.setVisibility(relations.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            listView.setOnItemClickListener(this);

            // Built once and kept across view rebuilds, because the field lives as long as the
            // fragment instance.
            if (loadingDialog == null) {
                loadingDialog = new DialogHelper(getActivity());
            }
        }
    }

    /*
     * relative相关
     */
    public RelativeApi getRelativeApi() {
        if (relativeApi != null) {
            return relativeApi;
        }
        relativeApi = new RelativeApi();
        return relativeApi;
    }

    public void loadCustomerInfo() {
        // The loaded bean is not returned here; OnResponseResults reads it from the same
        // customerApi once the 3570 response reports success.
        new RequestTask(hostActivity, 3570, this) {

            @Override
            public Object executeRunnableRequestData() {
                return customerApi.loadCustomer(hostActivity, customerId, clinicId);
            }
        };
    }

    public void refreshRelations() {

        new RequestTask(hostActivity, 6354, this) {

            @Override
            public Object executeRunnableRequestData() {
                // A missing customer id returns false without calling the API.
                if (customerId == null) {
                    return false;
                }
                return getRelativeApi().loadRelatives(hostActivity, customerId, clinicInfo);
            }
        };
    }

    // 回调
    @Override
    public void OnResponseResults(int requestCode, Object objson) {
        if (ApiInterface.IS_Malong == 1) {
            swipeRefreshLayout.setRefreshing(false);
            // In this mode every response is cast to Boolean; false leaves the previous
            // customerInfo and the host screen as they were.
            boolean result = (Boolean) objson;
            if (!result) {
                return;
            }
            customerInfo = customerApi.getCustomerInfo();
            notifyActivityCustomer();
        } else {
            // The loading dialog is dismissed only while the host is alive, the same guard
            // deleteRelation uses before showing it.
            if (loadingDialog != null && hostActivity != null && !hostActivity.isFinishing()) {
                loadingDialog.dismissLoading();
            }

            if (requestCode == 6354) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Cleared and refilled rather than reassigned, so the list object given to the
                // adapter at construction is the one that changes before notifyDataSetChanged.
                relations.clear();
                relations.addAll(getRelativeApi().getRelations());
                adapter.notifyDataSetChanged();
            } else if (requestCode == 6357) {
                refreshRelations();
            }

            emptyView.setVisibility((relations == null || relations.size() == 0) ? View.VISIBLE : View.GONE);
        }
    }


    // 菜单点击回调
    @Override
    public void onResult(Object object1, Object object2, int tag) {

        if (!AppActionUtils.checkAccess(hostActivity, clinicId, "onMenuClickListener")) {
            return;
        }

        int position = (Integer) object1;
        if (tag == 0) {
            Intent intent = new Intent(getActivity(), AddRelationShipActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdite", true);
            bundle.putString("clinic_id", clinicId);
            bundle.putString("customer_id", customerId);
            bundle.putSerializable("relations", relations);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (tag == 1) {
            // 删除
            if (relations == null || relations.size() <= 0) {
                return;
            }
            if (relations.size() > position) {
                SwipeMenuLayout menuLayout = (SwipeMenuLayout) object2;
                RelativeRelationShipBean bean = relations.get(position);
                showDeleteConfirm(bean, menuLayout);
            }
        }
    }

    /**
     * A relation with an empty name shows no dialog, so its swipe menu stays open. Both buttons
     * close the menu, and confirming starts the delete before the menu closes.
     */
    public void showDeleteConfirm(final RelativeRelationShipBean bean, final SwipeMenuLayout menuLayout) {

        if (confirmDialog == null) {
            confirmDialog = new DialogHelper(getActivity());
        }

        String name = bean.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        confirmDialog.showAlert(getString(R.string.delete_relation), getString(R.string.ensure_del) + name + "?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteRelation(bean);
                menuLayout.closeMenu();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuLayout.closeMenu();
            }
        });
    }

    /**
     * Shows the spinner, then deletes by the bean's two identity values; the 6357 response
     * dismisses the spinner and reloads the list.
     */
    public void deleteRelation(final RelativeRelationShipBean bean) {

        if (loadingDialog != null && hostActivity != null && !hostActivity.isFinishing()) {
            loadingDialog.showLoading();
        }
        new RequestTask(hostActivity, 6357, this) {

            @Override
            public Object executeRunnableRequestData() {

                if (customerId == null) {
                    return false;
                }
                return getRelativeApi().deleteRelative(hostActivity, bean.getPpatientidentity(), bean.getPpatrelationidentity());
            }
        };
    }

    /**
     * Pushes the latest customerInfo to the host; nothing happens when getActivity returns null
     * because the fragment is detached.
     */
    public void notifyActivityCustomer() {
        C2_Joe_CustomerInfoActivity activity = (C2_Joe_CustomerInfoActivity) getActivity();
        if (activity != null) {
            activity.updateCustomerInfo(customerInfo);
        }
    }

    public void reloadRelations() {
        refreshRelations();
    }

    /**
     * Draws the Malong layout: the customer's avatar and name, then one card per relationship
     * spread across the screen. It returns early while customerInfo is null, so it only takes
     * effect after initViews has run in Malong mode; otherwise it replaces customerInfo with
     * newCustomer before drawing.
     */
    public void showCustomerInfo(C2_CustomerInfoBean newCustomer) {

        if (customerInfo == null) {
            return;
        }
        customerInfo = newCustomer;
        String gender = customerInfo.sex;
        int genderInt = 0;// 性别 0未知，1男，2女
        // The sex text is matched against the localized man and woman strings; empty or any other
        // text keeps 0.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals(getString(R.string.man))) {
                genderInt = 1;
            } else if (gender.equals(getString(R.string.woman))) {
                genderInt = 2;
            }
        }
        int relationCount = customerInfo.relastionship_list.size();

        ImageLoader.loadPatientAvatar(hostActivity, customerInfo.picture, genderInt, avatarImage);
        nameText.setText(customerInfo.name);
        // Old cards are removed first, so calling this again rebuilds the row instead of appending
        // to it.
        relationContainer.removeAllViews();
        if (relationCount > 0) {
            topLine.setVisibility(View.VISIBLE);
            sectionDivider.setVisibility(View.VISIBLE);
            // Each card gets an equal share of the screen width, and the divider spans all but one
            // share: a 1080 px screen with 3 relations gives 360 px cards and a 720 px divider.
            // relationCount is at least 1 in this branch, so the division never hits zero.
            int screenWidth = CommonUtils.getScreenWidth(hostActivity);
            android.view.ViewGroup.LayoutParams dividerParams = sectionDivider.getLayoutParams();
            dividerParams.width = screenWidth - screenWidth / relationCount;
            sectionDivider.setLayoutParams(dividerParams);
            for (int i = 0; i < relationCount; i++) {
                // Declared final so the click listener below can capture this relationship.
                final C2_CustomerRelationshipBean rs = customerInfo.relastionship_list.get(i);
                View view = layoutInflater.inflate(R.layout.c1_relation_item, relationContainer, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / relationCount, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                view.setLayoutParams(params);
                RoundImageView avatar = (RoundImageView) view.findViewById(R.id.avatar);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView type = (TextView) view.findViewById(R.id.type);

                String sex = rs.sex;
                int sexValue = 0;
                if (sex.equals(getString(R.string.man))) {
                    sexValue = 1;
                } else if (sex.equals(getString(R.string.woman))) {
                    sexValue = 2;
                }
                ImageLoader.loadPatientAvatar(hostActivity, rs.picture, sexValue, avatar);
                name.setText(rs.customername);
                type.setText(rs.prelationtype);

                // A card is not clickable when its ismy is not "1" and
                // ClinicPrivilegeChecks.lacksPrivilege10006 is true for this clinic. Otherwise a
                // tap, after a per-clinic access check, opens C1_CustomerDetailActivity for the
                // relative's customer id under this fragment's clinic id.
                if (!rs.ismy.equals("1") && ClinicPrivilegeChecks.lacksPrivilege10006(clinicInfo)) {
                    view.setClickable(false);
                } else {
                    view.setClickable(true);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppActionUtils.checkAccess(hostActivity, clinicId, "updateUI")) return;
                            Intent intent = new Intent();
                            intent.putExtra("clinic_id", clinicId);
                            intent.putExtra("customer_id", rs.customerid);
                            intent.setClass(hostActivity, C1_CustomerDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                relationContainer.addView(view);
            }

        } else {
            topLine.setVisibility(View.GONE);
            sectionDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tapped relative as a customer screen under the relative's own clinic and identity,
     * forwards editable, and turns off item clicks on that screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (canItemClick) {
            RelativeRelationShipBean bean = relations.get(position);
            Intent intent1 = new Intent();
            intent1.putExtra("is_my", "");
            intent1.putExtra("isCanItemClick", false);
            intent1.putExtra("clinic_id", bean.getPrelationclinicid());
            intent1.putExtra("customer_id", bean.getPpatrelationidentity());
            intent1.putExtra("is_editable", editable);
            intent1.setClass(getActivity(), C2_Joe_CustomerInfoActivity.class);
            startActivityForResult(intent1, AppConst.REQUEST_CODE_RELATION_ITEM_CLICK);
        }
    }
    /**
     * AddRelationShipActivity.saved is a static flag; when it is set, coming back to this screen
     * reloads the list once and clears the flag so the next resume does not reload again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AddRelationShipActivity.saved) {
            refreshRelations();
            AddRelationShipActivity.saved = false;
        }
    }
}
