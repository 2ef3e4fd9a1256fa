/*
 * Shows the signed-in user's account as one ListView: the header holds the avatar, name and bound
 * mobile, the rows are the user's clinics, and the footer holds the add-clinic and logout
 * controls. Data is read from UserSession, and onResume re-reads it through refreshData. Server
 * calls run in RequestTask subclasses that report back to OnResponseResults by request id: 152
 * syncs the clinic list, 123 sends ClinicApi.switchClinic for a chosen row, and 6142 binds a
 * clinic from a scanned QR code. A successful 123 or 6142 triggers a sync, and a successful sync
 * redraws the screen, so a change reaches the list in two round trips.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName A4_AccountActivity
 * @Description  个人账号信息界面
 */
public class A4_AccountActivity extends BaseActivity implements OnClickListener,ResponseResultInterface{

    private TextView titleView;
    private LinearLayout mobileLayout;
    private TextView nameView;
    private TextView mobileView;
    private RoundImageView avatarView;
    private LinearLayout clinicLayout;
    private Button logoutButton;
    private ListView clinicListView;
    private ClinicAdapter clinicAdapter;
    /**
     * Snapshot of UserSession's clinic list; the adapter keeps its own copy, so replacing this
     * field alone does not change what is shown.
     */
    private List<ClinicInfo> clinicList;
    /**
     * Starts as an empty ClinicInfo and is passed to ClinicApi.bindClinicByQrcode; refreshData
     * acts on it only once it carries a clinic id.
     */
    private ClinicInfo selectedClinic;
    /**
     * Makes the redirect to the add-clinic screen happen at most once per instance, even though
     * refreshData runs on every onResume.
     */
    private boolean addClinicShown=false;
    private DialogHelper loadingDialog;
    private View headerView;
    private View footerView;
    /**
     * Created on first use in startScan and kept so permission results can be forwarded to it.
     */
    PermissionHelper cameraHelper=null;
    /**
     * Shared by the unbind and logout dialogs; each show replaces the reference, and the cancel
     * and confirm listeners dismiss whatever the field holds when clicked.
     */
    private Dialog dialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4_activity_account);
        initData();
        initView();
        showUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * 加载控件资源
     */
    private void initView() {
        this.findViewById(R.id.titlebar_btn_left).setVisibility(View.GONE);
        titleView=(TextView) findViewById(R.id.title_bar_title);
        titleView.setText(getString(R.string.account_info));
        // Header and footer are inflated without a parent and attached to the list in
        // showUserInfo, so their children are looked up from these views and not from the
        // activity.
        headerView=LayoutInflater.from(this).inflate(R.layout.a4_headerview_account, null);
        footerView=LayoutInflater.from(this).inflate(R.layout.a4_footview_account, null);

        mobileLayout=(LinearLayout) headerView.findViewById(R.id.a4_layout_mobile);
        mobileLayout.setOnClickListener(this);

        clinicLayout=(LinearLayout) footerView.findViewById(R.id.a4_layout_add_clinic);
        clinicLayout.setOnClickListener(this);

        logoutButton=(Button) footerView.findViewById(R.id.a4_btn_logout);
        logoutButton.setOnClickListener(this);

        nameView=(TextView) headerView.findViewById(R.id.a4_text_username);
        mobileView=(TextView) headerView.findViewById(R.id.a4_text_mobile);
        avatarView = (RoundImageView)headerView.findViewById(R.id.a4_avatar_image);
        // Only the list itself is in the activity layout; every other view here lives in the
        // header or footer.
        clinicListView=(ListView) findViewById(R.id.a4_list_clinic);
    }

    /**
     * 添加诊所
     */
    private void addClinic(){
        //已有诊所时进入扫一扫界面，否则进入添加诊所界面
        if(UserSession.getClinicList().size()>0){
            startScan();

        }else{
            Intent intent=new Intent();
            intent.setClass(context, F7_AddClinicActivity.class);
            startActivity(intent);
        }
    }

    /**
     *  刷新诊所列表
     */
    private void refreshClinics(){
        // Request id 152; a successful Boolean result makes OnResponseResults call refreshData.
        new RequestTask(context, 152, this){

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(context);
            }
        };
    }

    /**
     * Reads the session's clinic list and creates the loading dialog that OnResponseResults
     * dismisses.
     */
    private void initData() {
        clinicList=UserSession.getClinicList();
        selectedClinic=new ClinicInfo();
        loadingDialog=new DialogHelper(activity);
    }

    /**
     *  显示界面数据
     */
    private void showUserInfo(){
        // Header and footer are added before setAdapter, which older Android versions require;
        // this method runs once from onCreate, and a second call would add them again.
        clinicListView.addHeaderView(headerView);
        clinicListView.addFooterView(footerView);
        UserInfo userInfo=UserSession.getUserInfo();
        String picture=userInfo.getPicture();
        if(!TextUtils.isEmpty(picture)){
            GlideRequestFactory.with(A4_AccountActivity.this).load(picture).placeholder(R.drawable.loading).into(avatarView);
        }
        nameView.setText(userInfo.getName());
        mobileView.setText(userInfo.getBindmobile());
        clinicAdapter=new ClinicAdapter(context, clinicList);
        clinicListView.setAdapter(clinicAdapter);
    }

    /**
     * Re-reads only the mobile number, not the name or avatar, because that is the header field
     * another screen can change while this one is paused.
     */
    private void refreshData(){
        UserInfo userInfo=UserSession.getUserInfo();
        mobileView.setText(userInfo.getBindmobile());

        clinicList=UserSession.getClinicList();
        //确保选中诊所始终为默认诊所
        if(!TextUtils.isEmpty(selectedClinic.getClinicid())){
            ClinicInfo clinic=UserSession.getClinicById(selectedClinic.getClinicid());
            UserSession.switchCurrentClinic(context, clinic);
        }
        // setClinics copies the list into the adapter and redraws it.
        clinicAdapter.setClinics(clinicList);

        // With no clinics left, for example after the last one is removed, exitAllActivities is
        // called and the add-clinic screen opens with is_can_back false.
        if(UserSession.getClinicList().size()<=0){
            if(!addClinicShown){
                addClinicShown=true;
                exitAllActivities();
                Intent intent=new Intent();
                intent.setClass(context, F7_AddClinicActivity.class);
                intent.putExtra("is_can_back", false);
                startActivity(intent);
            }
        }

    }

    @Override
    public void OnResponseResults(int requestID, Object result) {
        loadingDialog.dismissQuietly();
        if(result==null){
            return ;
        }

        boolean isSuccess=(Boolean) result;
        if(isSuccess){
            if(requestID==6142){


                refreshClinics();

            }else if(requestID==152){
                refreshData();
            }else if(requestID==123){
                ToastUtils.show(context, getString(R.string.already_set_as_defaultclinic), Toast.LENGTH_LONG);
                refreshClinics();

            }else{
                refreshData();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Ignores a second click within 200 ms so one tap cannot open two screens or dialogs.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            // 退出登录；
            case R.id.a4_btn_logout:
                showLogoutDialog();
                break;

            case R.id.a4_layout_mobile:
                openMobileBinding();
                break;

            case R.id.a4_layout_add_clinic:
                addClinic();
                break;
            default:
                break;
        }
    }
    /**
     * Decides from the number currently shown in the header: an empty field opens the bind screen,
     * and a filled one opens the verify screen.
     */
    private void openMobileBinding(){
        String mobileNO=mobileView.getText().toString().trim();
        Intent intent=new Intent();
        if(!TextUtils.isEmpty(mobileNO)){
            intent.setClass(context, A8_VerifyUserActivity.class);
        }else{
            intent.setClass(context, A5_BindMobileActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 退出登录
     */
    private void logout(){
        // Session data and stored credentials are cleared before the guide screen opens, so the
        // app starts from a signed-out state.
        UserSession.clearSession(context);
        LoginManager manager=new LoginManager(context);
        manager.clearCredentials();
        exitAllActivities();
        Intent intent=new Intent();
        intent.setClass(context, F0_GuideActivity.class);
        startActivity(intent);
    }

    /**
     *  解除诊所绑定
     * @param clinicID    诊所ID
     * @param koalaClientID  业务端ID
     */
    private void unbindClinic(final String clinicID,final String koalaClientID){
        // Shows the loading dialog, which OnResponseResults dismisses when id 123 comes back.
        loadingDialog.showLoadingWithText(getString(R.string.submit));
        new RequestTask(context,123, this){

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.switchClinic(context, clinicID, koalaClientID);
            }
        };
    }

    // //////////////////////////诊所列表适配器/////////////////////////
    public class ClinicAdapter extends BaseAdapter {
        /**
         * Holds the Context used to inflate rows, despite the field's name.
         */
        private Context clinics;
        private List<ClinicInfo> clinicItems;

        public ClinicAdapter(Context context, List<ClinicInfo> list) {
            this.clinics = context;
            // The adapter keeps its own ArrayList; a null or empty input gives an empty list, not
            // null.
            this.clinicItems = new ArrayList<ClinicInfo>();
            if (list != null && list.size() > 0) {
                this.clinicItems.addAll(list);
            }

        }

        public List<ClinicInfo> getClinics() {
            return clinicItems;
        }

        /**
         * Clears and refills in place before notifyDataSetChanged, so the ListView always reads a
         * list that is already up to date.
         */
        public void setClinics(List<ClinicInfo> list) {
            clinicItems.clear();
            if (list != null && list.size() > 0) {
                this.clinicItems.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return clinicItems.size();
        }

        @Override
        public Object getItem(int position) {
            return clinicItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; ids are not stable across list changes.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Row 0 shows the default mark, and the last row hides its bottom divider. Example
            // with 3 clinics: row 0 has the mark, rows 0 and 1 show dividers, and row 2 does not.
            // Both visibilities are set in each branch because recycled views keep their old
            // state.
            ClinicInfo clinicInfo=clinicItems.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(clinics).  inflate(R.layout.a4_item_clinic, parent,false);

                viewHolder = new ViewHolder();
                //item
                viewHolder.itemLayout=(LinearLayout) convertView.findViewById(R.id.a4_item_clinic_layout);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.a4_item_clinic_name);

                viewHolder.bottomDivider = convertView.findViewById(R.id.a4_divider_clinic);
                viewHolder.defaultMark=convertView.findViewById(R.id.a4_text_default_mark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(clinicInfo.getName());
            if(position==0){
                viewHolder.defaultMark.setVisibility(View.VISIBLE);
            }else{
                viewHolder.defaultMark.setVisibility(View.GONE);
            }

            if(position==clinicItems.size()-1){
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }else{
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind because a recycled view would otherwise keep
            // a previous row's position.
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showUnbindDialog(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout itemLayout;
            TextView nameView;
            View defaultMark;
            View bottomDivider;
        }

    }

    /**
     * 解绑对话框
     * @param position   对话框提示信息列表项
     */
    protected void showUnbindDialog(final int position) {

        // Builds a centred dialog 75% of the display width wide, for example 810 px on a 1080 px
        // display, asking to confirm the row's clinic.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.view_delete_warning, null);
        dialog = new Dialog(this, R.style.dialog_composite);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display d = getWindowManager().getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.75);
        contentView.findViewById(R.id.delete_dialog_cancel_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        contentView.findViewById(R.id.delete_dialog_ok_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clinic is read from the adapter when the user confirms, not when the
                        // dialog opens, and its clinic id and koala id go to unbindClinic.
                        ClinicInfo builderInfo=clinicAdapter.getClinics().get(position);
                        unbindClinic(builderInfo.getClinicid(), builderInfo.getKoalaid());
                        dialog.dismiss();
                    }
                });
        contentView.findViewById(R.id.delete_dialog_signature).setVisibility(View.GONE);
        TextView title=(TextView) contentView.findViewById(R.id.delete_dialog_title);
        title.setText(getResources().getString(R.string.prompt));
        ((TextView) contentView.findViewById(R.id.delete_dialog_message))
                .setText(getResources().getString(R.string.unbind_clinic_confirm,clinicAdapter.getClinics().get(position).getName()));

        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(contentView, lp);
        dialog.show();
    }

    /**
     * 退出登录对话框
     */
    protected void showLogoutDialog() {

        // Same layout and sizing as the unbind dialog; the confirm button dismisses before logout
        // starts.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.view_delete_warning, null);
        dialog = new Dialog(this, R.style.dialog_composite);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display d = getWindowManager().getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.75);
        contentView.findViewById(R.id.delete_dialog_cancel_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        contentView.findViewById(R.id.delete_dialog_ok_layout)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        logout();
                    }
                });
        contentView.findViewById(R.id.delete_dialog_signature).setVisibility(View.GONE);
        TextView title=(TextView) contentView.findViewById(R.id.delete_dialog_title);
        title.setText(getResources().getString(R.string.prompt));
        ((TextView) contentView.findViewById(R.id.delete_dialog_message))
                .setText(getString(R.string.cfmLogOut));

        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(contentView, lp);
        dialog.show();
    }



    /**
     * Asks for camera permission first; once granted, the capture screen starts with request code
     * 400, and a denial does nothing.
     */
    public void startScan(){
        if(cameraHelper==null){
            cameraHelper=PermissionHelper.newInstance();
        }
        cameraHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context,CaptureActivity.class);
                startActivityForResult(intent, 400);
            }

            @Override
            public void onDenied() {

            }
        });



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the helper can run the callback passed in startScan.
        if(cameraHelper!=null){
            cameraHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 绑定诊所
     * @param codeStr  二维码字符串
     */
    private void bindClinicByCode(final String codeStr ){

        new RequestTask(context, 6142, this){

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.bindClinicByQrcode(context, codeStr, selectedClinic);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from the capture screen (code 400) that return RESULT_OK; an empty
        // "code" extra shows a toast and stops before any request is sent.
        if(requestCode==400 && resultCode==RESULT_OK){
            if(data!=null){
                String koalaCode=data.getStringExtra("code");
                if(TextUtils.isEmpty(koalaCode)){
                    ToastUtils.show(context, getResources().getString(R.string.clinic_code_required), Toast.LENGTH_LONG);
                    return;
                }
                bindClinicByCode(koalaCode);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
