/*
 * Lists the current clinic's birthday-wish texts and returns the one the user confirms. onCreate
 * starts the load with a loading dialog, and pull-to-refresh repeats it. The request fills a fresh
 * list and publishes it through loadedWishes only when the load returns true; OnResponseResults
 * then swaps it into wishes and gives the adapter its own copy. Tapping a row asks for
 * confirmation; confirming returns the text as "text" with RESULT_OK, and back navigation returns
 * RESULT_CANCELED.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.SmsTemplateStore;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceBirthdayWishListAty extends BaseActivity implements
        ResponseResultInterface, OnRefreshListener {

    private TextView titleView;
    private WishAdapter wishAdapter;
    private ListView listView;
    /**
     * Row positions index into this list, which matches the adapter because the adapter copies it
     * in the same order.
     */
    private List<String> wishes;
    private DialogHelper loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private Dialog confirmDialog = null;  //确认对话框
    private String wishType = "生日祝福";   // 祝福类型
    /**
     * Keeps the last successful list, so a failed refresh leaves wishes unchanged rather than
     * emptying it.
     */
    private volatile List<String> loadedWishes;  // 后台读取完成的祝福列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_wish_list);
        // 初始化状态
        initState();
        // 初始化界面
        initView();

    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.home_header_titleTextView);
        titleView.setText("生日祝福");
        findViewById(R.id.home_header_help_btn).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.aty_refresher);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        emptyView = findViewById(R.id.no_data_content);
        listView = (ListView) findViewById(R.id.birthday_wish_listview);
        wishAdapter = new WishAdapter(wishes);
        listView.setAdapter(wishAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showConfirmDialog(position);
            }
        });

    }

    /**
     * Must run before initView, because the WishAdapter constructor calls size() on wishes.
     */
    private void initState() {
        wishes = new ArrayList<String>();
        loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoading();
        loadWishes();
    }

    /**
     * The dialog is 75 percent of the display width, e.g. 1080 pixels gives 810; the index is
     * captured and looked up only when OK is pressed.
     */
    private void showConfirmDialog(final int index) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_appoint_or_cancle_dialog, null);
        confirmDialog = new Dialog(this, R.style.dialog);
        Window window = confirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = (int) ((getWindowManager().getDefaultDisplay().getWidth()) * 0.75); //宽度

        View cancelBtn = v.findViewById(R.id.opt_cancle_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        View okBtn = v.findViewById(R.id.opt_ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String wish = wishes.get(index);
                Intent intent = new Intent();
                intent.putExtra("text", wish);
                // The result is set before finish so the caller receives the chosen text.
                setResult(RESULT_OK, intent);
                finish();
                confirmDialog.dismiss();
            }
        });

        View progressBar = v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        TextView cancelText = (TextView) v.findViewById(R.id.opt_txt);
        cancelText.setText(getResources().getString(R.string.text_confirm));
        TextView dialogText = (TextView) v.findViewById(R.id.dialog_text);   // 对话框文字描述
        dialogText.setGravity(Gravity.CENTER);
        dialogText.setText("确认发送该祝福吗？\n(限发送给绑定微信的用户)");

        RoundingUtils.applyDialogWindowStyle(window);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.addContentView(v, layoutParams);
        confirmDialog.show();
    }

    /**
     * Both spinners stop for any tag, but only tag 3731 replaces the list.
     */
    @Override
    public void OnResponseResults(int taskTag, Object resultObject) {
        refreshLayout.setRefreshing(false);
        loadingDialog.dismissQuietly();
        // A successful load fills its own list, which replaces wishes here on the UI thread.
        if (taskTag == 3731) {
            if (loadedWishes != null) {
                wishes = loadedWishes;
            }
            // The empty view follows the list size, so an empty first load shows it.
            if (wishes.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            wishAdapter.updateItems(wishes);
        }
    }


    /**
     * 读取祝福列表
     */
    public void loadWishes() {
        // loadTemplateContents fills fresh with the texts of type wishType for the current clinic;
        // only a result equal to Boolean.TRUE publishes it.
        new RequestTask(this, 3731, this) {
            @Override
            public Object executeRunnableRequestData() {
                List<String> fresh = new ArrayList<String>();
                Object result = SmsTemplateStore.loadTemplateContents(context, fresh, UserSession.getCurrentClinic().getClinicid(),
                        wishType);
                if (Boolean.TRUE.equals(result)) {
                    loadedWishes = fresh;
                }
                return result;
            }
        };
    }


    @Override
    public void onRefresh() {
        loadWishes();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void on_btn_back(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Keeps its own item list, so replacing wishes does not change the rows until updateItems is
     * called.
     */
    class WishAdapter extends BaseAdapter {

        List<String> items = new ArrayList<String>();

        class ViewHolder {
            TextView textView;
        }

        /**
         * The list passed in must be non-null, since size() is called on it directly.
         */
        WishAdapter(List<String> items) {
            if (items.size() > 0) {
                this.items.addAll(items);
            }
        }

        /**
         * Clears first, so a null or empty list leaves no rows.
         */
        public void updateItems(List<String> items) {
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag, inflating only when
         * none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = items.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(DoctorAdviceBirthdayWishListAty.this).inflate(R.layout
                        .birthday_wish_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(item);
            return convertView;
        }
    }
}
