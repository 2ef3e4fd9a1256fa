/*
 * Lists the clinics linked to the signed-in doctor and lets the doctor add, open, choose or unlink
 * one. The list comes from GetMyClinicListModel_152, while linking and unlinking go through
 * AssociatedClinicModel_151_123. Both report to OnMessageResponse, which routes on funcid 151, 152
 * or 123. A successful link (151) or unlink (123) starts a new list request, and the list reply
 * (152) feeds updateData. With the "isChooseClinic" extra the screen acts as a picker that returns
 * the tapped clinic to its caller; otherwise a tap opens the clinic's detail screen and a long
 * press offers to unlink it.
 */
package com.jalraria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.adapter.F7_ClinicListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.AssociatedClinicModel_151_123;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GetMyClinicListModel_152;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的诊所
 */
public class F7_ClinicAty extends BaseActivity implements OnClickListener, BusinessResponse {

    private GetMyClinicListModel_152 cliniclistModel;
    /**
     * Session and user id are copied from the application user once, in initData, and reused for
     * every request.
     */
    private String session;
    private String userid;
    /**
     * Loading dialog shown when the first list request is sent and dismissed on any reply.
     */
    private DialogHelper pd;
    private AssociatedClinicModel_151_123 model;

    private TextView top_title;
    private View topView;
    private Button top_btn_right;
    private ListView listview_clinic;
    private F7_ClinicListAdapter listAdapter = null;
    private RefreshLayout swipeLayout;
    private View view_no_info;
    /**
     * Picker-mode flag, read after initData and initView and checked only when an item is tapped
     * or long pressed.
     */
    private boolean isChooseClinic = false;
    /**
     * Request code for the scan started by the add button, matched again in onActivityResult.
     */
    private final int ADDCLINIC = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f7_clinic);
        initData();
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isChooseClinic = bundle.getBoolean("isChooseClinic", false);
        }
    }

    private void initData() {
        session = MyApplication.m_user.session;
        userid = MyApplication.m_user.userid;
        pd = new DialogHelper(this);
        pd.showLoading();
        model = new AssociatedClinicModel_151_123(this);
        cliniclistModel = new GetMyClinicListModel_152(this);
        // Both this request and the one in onResume run when the screen opens, because onResume
        // follows onCreate.
        cliniclistModel.getMyclinicList(session, userid);

    }

    private void initView() {
        topView = (View) findViewById(R.id.f7_topview);
        top_title = (TextView) findViewById(R.id.tv_title);
        top_btn_right = (Button) findViewById(R.id.btn_right);
        top_btn_right.setOnClickListener(this);
        view_no_info = findViewById(R.id.view_no_info);

        swipeLayout = (RefreshLayout) findViewById(R.id.f3_swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list, and OnMessageResponse stops the spinner when
                // the reply comes.
                cliniclistModel.getMyclinicList(session, userid);
            }
        });

        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Loading more does nothing here; the load indicator is cleared at once.
                swipeLayout.setLoading(false);

            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        listview_clinic = (ListView) findViewById(R.id.f7_listview_clinic);
        swipeLayout.setChildView(listview_clinic);
    }

    @Override
    protected void onResume() {
        super.onResume();

        top_title.setText("我的诊所");
        top_btn_right.setText("添加诊所");
        // Reloads on every return to the screen, so the list is current after coming back from the
        // detail or scan screens.
        cliniclistModel.getMyclinicList(session, userid);
    }

    private void updateData() {

        // An empty list shows the placeholder. If an adapter already exists it gets the empty list
        // so old rows disappear; if none exists, nothing is bound yet.
        if (cliniclistModel.myclinicList.size() == 0) {
            view_no_info.setVisibility(View.VISIBLE);
            if (listAdapter != null) {
                listAdapter.updateList(cliniclistModel.myclinicList);
            }

        } else {
            view_no_info.setVisibility(View.GONE);
            if (listAdapter == null) {
                // The adapter and both item listeners are created only on the first non-empty
                // reply; later replies just swap the data through updateList.
                listAdapter = new F7_ClinicListAdapter(cliniclistModel.myclinicList, this);
                listview_clinic.setAdapter(listAdapter);
                listview_clinic.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        Logger.info("int" + position);
                        if (isChooseClinic) {
                            // Listeners read myclinicList at click time, so the position refers to
                            // the current list. No header is added to this list, so the position
                            // is the list index itself.
                            String clinicId = cliniclistModel.myclinicList.get(position).clinicid;
                            String clinicName = cliniclistModel.myclinicList.get(position).name;

                            // Stores the chosen clinic as the app-wide current clinic and saves
                            // its JSON under "current_clinic" before returning.
                            MyApplication.m_clinic = cliniclistModel.myclinicList.get(position);
                            Utils.saveStringByKey(mContext, "current_clinic", MyApplication.m_clinic.toJson()
                                    .toString());

                            Intent i = new Intent();
                            i.putExtra("clinicId", clinicId);
                            i.putExtra("clinicName", clinicName);
                            // Returns result code 3 with the "clinicId" and "clinicName" extras to
                            // whoever started this picker.
                            setResult(3, i);
                            finish();
                        } else {
                            Intent i = new Intent();
                            i.setClass(F7_ClinicAty.this, F7_0_ClinicInfoAty.class);
                            // These are the extra keys that F7_0_ClinicInfoAty reads in its
                            // initData.
                            i.putExtra("ClinicId", cliniclistModel.myclinicList.get(position).clinicid);
                            i.putExtra("ClinicName", cliniclistModel.myclinicList.get(position).name);
                            startActivity(i);
                        }

                    }
                });

                listview_clinic.setOnItemLongClickListener(new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        if (!isChooseClinic) {
                            // 解绑诊所
                            showRelaseDialog(position);
                        }

                        // Returning true consumes the long press in both modes, so it does not
                        // also fire a click.
                        return true;
                    }
                });

            } else {
                listAdapter.updateList(cliniclistModel.myclinicList);
            }
        }

    }

    private Dialog mDialog = null;

    /**
     * Builds a dialog asking whether to unlink the clinic at the given position. OK sends unlink
     * request 123 with that clinic's clinicid and dataid, then closes the dialog without waiting;
     * the reply arrives in OnMessageResponse.
     */
    protected void showRelaseDialog(final int position) {
        final View popuwindow = (LayoutInflater.from(this)).inflate(R.layout.dialog_alert, null);
        mDialog = new Dialog(this, R.style.dialog);
        final Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams();
        final WindowManager wm = getWindowManager();
        final Display display = wm.getDefaultDisplay();
        // The dialog is three quarters of the screen width; for example, 1080 pixels gives 810.
        lp.width = (int) (display.getWidth() * 0.75);
        popuwindow.findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        popuwindow.findViewById(R.id.tvOK).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                model.unAssociatedClinic(123, session, userid, cliniclistModel.myclinicList.get(position).clinicid,
                        cliniclistModel.myclinicList.get(position).dataid);
                mDialog.dismiss();

            }
        });

        // The dialog layout's progress bar is hidden because this is a plain confirmation.
        popuwindow.findViewById(R.id.pbDialog).setVisibility(View.GONE);
        ((TextView) popuwindow.findViewById(R.id.tvTitle)).setText("提示");
        TextView tv_info = (TextView) popuwindow.findViewById(R.id.tvInfo);

        tv_info.setText("您确定要解除与“" + cliniclistModel.myclinicList.get(position).name + "”的关联关系吗？");
        Utils.windowDeploy(window);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(popuwindow, lp);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever CommonUtils.isFastDoubleClick() is true.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_right:
                Intent i = new Intent();
                i.setClass(this, CaptureActivity.class);
                // CaptureActivity's result comes back in onActivityResult under ADDCLINIC.
                startActivityForResult(i, ADDCLINIC);

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDCLINIC) {
            if (resultCode == RESULT_OK) {
                // The scanned text arrives in the "Code" extra and is sent unchanged as link
                // request 151; an empty result only shows a toast.
                String result = (String) data.getExtras().get("Code");
                if (!TextUtils.isEmpty(result)) {
                    model.AssociatedClinic(151, MyApplication.m_user.session, MyApplication.m_user.userid, result);

                } else {
                    ToastUtil.show(this, "扫描的二维码不正确", Toast.LENGTH_LONG);

                }
            }
        }
        // The super call runs for every request code, not only ADDCLINIC.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
        Logger.info("OnMessageResponse-------" + funcid);
        // Every reply, whether success or failure, first stops the refresh spinner and closes the
        // loading dialog.
        swipeLayout.setRefreshing(false);
        pd.dismissQuietly();
        // A null reply shows the placeholder only when no clinics are listed; rows already shown
        // stay.
        if (jo == null) {
            if (cliniclistModel.myclinicList.size() == 0) {
                view_no_info.setVisibility(View.VISIBLE);
            }
        } else {
            // A reply whose code is not 1 changes nothing else on screen.
            if (jo.getInt("code") == 1) {
                if (funcid == 151) {// 添加诊所成功
                    // After linking, the list is fetched again, and its 152 reply then calls
                    // updateData.
                    cliniclistModel.getMyclinicList(session, userid);
                    ToastUtil.show(this, "添加诊所成功", Toast.LENGTH_LONG);

                } else if (funcid == 152) {
                    updateData();
                } else if (funcid == 123) {
                    cliniclistModel.getMyclinicList(session, userid);
                    ToastUtil.show(this, "解绑诊所成功", Toast.LENGTH_LONG);
                }
            }
        }

    }

    public void on_btn_back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
