/*
 * Lists the user's won gifts and drives follow-up actions on them through one gift model. The list
 * is fetched with getGiftList(624, session, userid, 0) on every resume, on pull-to-refresh, and
 * after the shake screen returns RESULT_OK. Tapping a row with status "1" opens a contact-info
 * dialog, and status "3" opens a confirm dialog. Each dialog stores the tapped row in index before
 * calling the model. OnMessageResponse reads index to change that row's status for funcid 625 or
 * 626, then redraws the list. The right title button opens a number dialog that launches
 * F3_0_ShakeAty for a result.
 */
package com.jalraria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.adapter.F3_GiftListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GiftListModel_624_625_626;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼品
 */
public class F3_GiftListAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
    /**
     * Copied from MyApplication.m_user in initData and reused for every model call on this screen.
     */
    private String session;
    private String userid;
    private View topView;
    private EditText m_edPrizeNum;
    private Button top_btn_right;
    private View view_no_info;
    private ListView listview_gift;
    private F3_GiftListAdapter listAdapter = null;
    private GiftListModel_624_625_626 giftListModel;
    private RefreshLayout swipeLayout;
    private DialogHelper pd;
    private TextView top_title;
    /**
     * The row of the most recent contact-info or confirm submission. OnMessageResponse writes the
     * new status into this row, so only the latest pending action is tracked.
     */
    private int index;
    /**
     * Lets onActivityResult reload only for results that come back from the shake screen.
     */
    private static final int REQUEST_PLAY_GAME = 100;

    /**
     * initData runs before initView; the first fetch happens in onResume, which always follows
     * onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f3_giftlist);
        initData();
        initView();
    }

    private void initView() {
        topView = findViewById(R.id.f3_topview);
        top_title = (TextView) findViewById(R.id.tv_title);
        top_btn_right = (Button) findViewById(R.id.btn_right);
        top_btn_right.setOnClickListener(this);
        view_no_info = (View) findViewById(R.id.view_no_info);
        swipeLayout = (RefreshLayout) findViewById(R.id.f3_swipe_refresh);
        // A pull-to-refresh refetches from the start, using 0 as the last argument like every
        // other fetch on this screen.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                giftListModel.getGiftList(624, session, userid, 0);
            }
        });
        // Load-more clears the loading indicator at once and requests nothing more.
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeLayout.setLoading(false);
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        listview_gift = (ListView) findViewById(R.id.f3_listview_gift);
        swipeLayout.setChildView(listview_gift);
    }

    /**
     * Shows the loading dialog that OnMessageResponse dismisses when the first response arrives.
     */
    private void initData() {
        session = MyApplication.m_user.session;
        userid = MyApplication.m_user.userid;
        giftListModel = new GiftListModel_624_625_626(this);
        pd = new DialogHelper(this);
        pd.showLoading("加载中");
    }

    /**
     * Refetches each time the screen comes to the front, including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        top_title.setText("我的礼品");
        top_btn_right.setText("参加摇奖");
        giftListModel.getGiftList(624, session, userid, 0);
    }

    /**
     * An empty list shows the no-info view. The adapter and its click listener are created once on
     * the first non-empty list; later calls hand the list to updateList.
     */
    private void updateData() {
        if (giftListModel.giftList.size() == 0) {
            view_no_info.setVisibility(View.VISIBLE);
        } else {
            view_no_info.setVisibility(View.GONE);
            if (listAdapter == null) {
                listAdapter = new F3_GiftListAdapter(giftListModel.giftList, this);
                listview_gift.setAdapter(listAdapter);
                listview_gift.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        Logger.info("int" + position);
                        // The status is read from the current list at the tapped position.
                        // Statuses "2" and "4" have no action.
                        String status = giftListModel.giftList.get(position).status;
                        if (status.equals("1")) {
                            sdPerfectInformation(position);
                        } else if (status.equals("2")) {

                        } else if (status.equals("3")) {
                            sdEnsure(position);
                        } else if (status.equals("4")) {

                        }
                    }
                });
            } else {
                listAdapter.updateList(giftListModel.giftList);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Drops repeated fast taps; only the right title button is handled here.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_right:
                showDialogGameId();
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the number, confirm and contact-info dialogs. Each dialog replaces it, and the
     * cancel calls in the listeners act on the latest one.
     */
    Dialog mDialog = null;

    private void showDialogGameId() {
        View popuwindow = LayoutInflater.from(this).inflate(R.layout.f3_dialog_prize_number_input, null);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The multiplication runs before the integer division, so 1080 px gives 1080*560/640 =
        // 945. Dividing first would give 1080/640 = 1, then 560.
        lp.width = display.getWidth() * 560 / 640;

        Button btn_cancel = (Button) popuwindow.findViewById(R.id.btn_cancel);
        Button btn_ensure = (Button) popuwindow.findViewById(R.id.btn_ok);
        m_edPrizeNum=(EditText)popuwindow.findViewById(R.id.ed_prize_number);
        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

            }
        });
        btn_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoShakePrize();
            }

        });

        // Unlike the share dialog, this one closes on a touch outside it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(popuwindow, lp);
        mDialog.show();
    }

    /**
     * A blank number shows a toast and keeps the dialog open. Otherwise the dialog closes and the
     * shake screen starts with "return" true and the entered text as "game_id".
     */
    private void gotoShakePrize() {
        String strPrizeNum=m_edPrizeNum.getText().toString().trim();
        if(strPrizeNum==null||TextUtils.isEmpty(strPrizeNum)){
            ToastUtil.show(this,"请输入摇奖号码",Toast.LENGTH_LONG);
            return;
        }

        mDialog.cancel();
        Intent intentGame = new Intent();
        intentGame.setClass(this, F3_0_ShakeAty.class);
        intentGame.putExtra("return", true);
        intentGame.putExtra("game_id",strPrizeNum);
        startActivityForResult(intentGame, REQUEST_PLAY_GAME);
    }

    /**
     * Any other result, such as a cancel, leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode&& REQUEST_PLAY_GAME==requestCode){
            giftListModel.getGiftList(624, session, userid, 0);
        }
    }

    /**
     * Every response stops the refresh spinner and closes the loading dialog. A null response only
     * shows the empty view when no rows are loaded, so existing rows stay visible.
     */
    public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
        swipeLayout.setRefreshing(false);
        pd.dismissQuietly();
        if (jo == null) {
            if (giftListModel.giftList.size() == 0) {
                view_no_info.setVisibility(View.VISIBLE);
            }
        } else {
            // A successful 625 sets the indexed row to "2" and a successful 626 sets it to "4",
            // each with a toast. updateData then runs for every non-null response, whatever its
            // code.
            if (jo.getInt("code") == 1) {
                if (funcid == 625) {
                    giftListModel.giftList.get(index).status = "2";
                    listAdapter.updateList(giftListModel.giftList);
                    Toast.makeText(this, "完善中奖信息成功", Toast.LENGTH_LONG).show();
                } else if (funcid == 626) {
                    giftListModel.giftList.get(index).status = "4";
                    listAdapter.updateList(giftListModel.giftList);
                    Toast.makeText(this, "确认收货成功", Toast.LENGTH_LONG).show();
                }

            }
            updateData();
        }
    }

    /**
     * Takes a View and finishes the activity, a signature that fits an XML click handler.
     */
    public void on_btn_back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * index is set only when confirm is pressed, so cancelling keeps the previous value. Confirm
     * sends ensureGift with that row's prizeid, then closes the dialog.
     */
    protected void sdEnsure(final int position) {
        View popuwindow = LayoutInflater.from(this).inflate(R.layout.f3_dialog_ensure, null);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        lp.width = display.getWidth() * 560 / 640;

        Button btn_cancel = (Button) popuwindow.findViewById(R.id.f3_btn_cancel);
        Button btn_ensure = (Button) popuwindow.findViewById(R.id.f3_btn_ensure);
        btn_ensure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;

                giftListModel.ensureGift(session, userid, giftListModel.giftList.get(index).prizeid);
                mDialog.cancel();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }

        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(popuwindow, lp);
        mDialog.show();
    }

    /**
     * The dialog sits at the bottom at full screen width. The name and phone come from the row's
     * saved values, otherwise from the user's name, then username, then bound mobile. The address
     * is filled only from the row.
     */
    protected void sdPerfectInformation(final int position) {
        View popuwindow = LayoutInflater.from(this).inflate(R.layout.f3_dialog_perfectinformation, null);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        lp.width = display.getWidth();

        Button btn_cancel = (Button) popuwindow.findViewById(R.id.f3_btn_cancel);
        Button btn_ensure = (Button) popuwindow.findViewById(R.id.f3_btn_ensure);
        final EditText et_name = (EditText) popuwindow.findViewById(R.id.f3_et_name);
        final EditText et_tel = (EditText) popuwindow.findViewById(R.id.f3_et_tel);
        final EditText et_adress = (EditText) popuwindow.findViewById(R.id.f3_et_adress);

        try {
            if (!TextUtils.isEmpty(giftListModel.giftList.get(position).contactname)) {
                et_name.setText(giftListModel.giftList.get(position).contactname);
            } else {
                if(TextUtils.isEmpty(MyApplication.m_user.docoter_info.name)){

                    et_name.setText(MyApplication.m_user.docoter_info.username);
                }else{

                    et_name.setText(MyApplication.m_user.docoter_info.name);
                }
            }
            if (!TextUtils.isEmpty(giftListModel.giftList.get(position).mobile)) {
                et_tel.setText(giftListModel.giftList.get(position).mobile);
            } else {
                et_tel.setText(MyApplication.m_user.docoter_info.bindmobile);
            }
            if (!TextUtils.isEmpty(giftListModel.giftList.get(position).address)) {
                et_adress.setText(giftListModel.giftList.get(position).address);
            }
        } catch (Exception e) {

        }

        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

            }
        });
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a non-empty name, a phone that MyUtil.isMobileNO
                // accepts, then a non-empty address. The first failure shows a toast and keeps the
                // dialog open.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String name = et_name.getText().toString().trim();
                String tel = et_tel.getText().toString().trim();
                String address = et_adress.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(F3_GiftListAty.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MyUtil.isMobileNO(tel)) {
                    Toast.makeText(F3_GiftListAty.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(F3_GiftListAty.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is updated and redrawn before the request is sent, so the edits show at
                // once. Its status changes only when OnMessageResponse reports success.
                index = position;
                giftListModel.giftList.get(index).contactname = name;
                giftListModel.giftList.get(index).mobile = tel;
                giftListModel.giftList.get(index).address = address;

                listAdapter.updateList(giftListModel.giftList);
                giftListModel.perfectInfo(session, userid, giftListModel.giftList.get(position).prizeid, name, tel,
                        address);
                mDialog.cancel();
            }

        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(popuwindow, lp);
        mDialog.show();
    }
}
