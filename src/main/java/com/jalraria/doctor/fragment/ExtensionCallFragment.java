/*
 * Lists extension activities for one state and lets the user phone a listed user. The state comes
 * from the "position" argument read in onAttach and decides what refreshList loads from
 * ActiveManager, with the empty view toggled to match. onCall, the call callback handed to the
 * adapter as this, checks the number and asks for confirmation. callPhone then requests the call
 * permission through PermissionHelper and starts an ACTION_CALL intent once it is granted, and
 * permission results are forwarded to that helper. The ListView is given to an enclosing
 * ScrollableContainer as its scrolling child.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.AA21_DetailAdapter;
import com.jalraria.doctor.app.adapter.AA22_ResultGroupAdapter;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.bean.ExtentionUser;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.scrollablelayout.ScrollableContainer;

import java.util.ArrayList;

public class ExtensionCallFragment extends BaseFragment implements ScrollableContainer.ScrollableChild, AA21_DetailAdapter.OnCallListener{

    private ListView listView;
    private View emptyView;
    private AA22_ResultGroupAdapter adapter;
    /**
     * Tab index from the arguments; refreshList turns it into an activity state number.
     */
    private int position;
    private DialogHelper confirmDialog;

    private PermissionHelper permissionHelper;


    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.aaa_extention_call_list_id_listview);
        emptyView = rootView.findViewById(R.id.aaa_extention_call_list_id_emptyview);
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        ActiveManager activeManager = ActiveManager.getInstance();
        ArrayList<ExtentionActive> listData;
        // Positions 0 and 1 map to the state with the same number, and any other value, including
        // a negative one, falls to state 2.
        if(0 == position){
            listData = activeManager.getExtentionActivesByState(0);
        }else if(1 == position){
            listData = activeManager.getExtentionActivesByState(1);
        }else{
            listData = activeManager.getExtentionActivesByState(2);
        }

        if(adapter != null){
            adapter.updateDatas(listData);
        }else{
            // The listener is passed only when the adapter is first built, so setListener must run
            // before the first refreshList for selections to reach the adapter.
            adapter = new AA22_ResultGroupAdapter(context, listData, this, listener);
            listView.setAdapter(adapter);
        }

        if(listData.size() == 0){
            // Visibility is changed only when it differs from the wanted state.
            if(emptyView.getVisibility() != View.VISIBLE){
                emptyView.setVisibility(View.VISIBLE);
            }
        }else{
            if(emptyView.getVisibility() == View.VISIBLE){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments is read without a null check, so the fragment must be created with a
        // Bundle; a missing "position" key yields 0 from getInt.
        position = getArguments().getInt("position");
    }

    @Override
    public void onCall(final ExtentionUser user) {
        if(permissionHelper == null){
            permissionHelper = PermissionHelper.newInstance();
        }
        final String phone = user.getPhone();

        // Numbers rejected by CommonUtils.isChinaMobile stop here with a toast, before any dialog
        // or permission request.
        if(!CommonUtils.isChinaMobile(phone)){
            ToastUtils.show(context, phone+"不是电话号码", 0);
            return;
        }

        // The dialog and the permission helper are each created once and then reused for later
        // calls.
        if(confirmDialog == null){
            confirmDialog = new DialogHelper(activity);
        }

        confirmDialog.showAlert("", "确定给"+user.getName()+"打电话吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the call goes ahead with the number captured
                // before the dialog was shown.
                confirmDialog.dismiss2();
                callPhone(phone);
            }
        }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nativeView = inflater.inflate(R.layout.aaa_extention_calllist_result_item, null);
        bindViews(nativeView);
        return nativeView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null){
            // Results reach the helper only through this forward; before the first onCall there is
            // no helper, so they are not passed on.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    public void setListener(ActiveSelectListener listener){
        this.listener = listener;
    }

    private ActiveSelectListener listener;

    public void callPhone(final String phone){
        // permissionHelper is created in onCall, so callPhone expects onCall to have run first.
        permissionHelper.requestCallPhone(null, this, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // the call permission is requested before this intent is started.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    public interface ActiveSelectListener{
        void onActiveSelected(ExtentionActive active);
    }
}
