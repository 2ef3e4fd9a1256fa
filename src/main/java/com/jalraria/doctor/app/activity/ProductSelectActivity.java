/*
 * Lets the user pick one package from a grid of purchase items and pay for it. onCreate sets the
 * header from doctorMode and the abstract title and footer, creates the adapter with position 0
 * selected, calls the subclass's loadItems and then attaches the adapter to the grid. Tapping a
 * cell moves the selection, updates the items' select flags and notifies onItemSelected. The pay
 * button opens a confirm dialog with priceView's text minus the yen sign; confirming parses it and
 * calls onPurchase with the selected item. The contact button asks for the call-phone permission
 * before showing a dialog that can dial the support number.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChargingApi;
import com.jalraria.doctor.app.bean.PurchaseItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;

/**
 * 服务项目选择界面
 */

public abstract class ProductSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Caches a cell's three views on the inflated row through setTag, so recycled rows skip the
     * findViewById calls.
     */
    private static class ViewHolder {
        private View container;
        private TextView nameView;
        private TextView giftView;
    }

    public class PurchaseAdapter extends BaseAdapter {
        /**
         * -1 means no selection; getView turns it into 0 the first time it draws the first cell.
         */
        private int selectedPosition = -1;

        /**
         * Reused for every cell and cleared before each use, so one bind's label never carries
         * into the next.
         */
        private StringBuffer textBuffer = new StringBuffer();

        /**
         * Never returns null: an empty list or no selection yields a fresh, empty PurchaseItem
         * instead.
         */
        public PurchaseItem getSelectedItem() {
            if (getCount() > 0 && selectedPosition >= 0) {
                return (PurchaseItem) getItem(selectedPosition);
            }
            return new PurchaseItem();
        }

        /**
         * notifyDataSetChanged makes the grid rebind, so every cell re-applies its selected state.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return purchaseItems.size();
        }

        @Override
        public Object getItem(int position) {
            return purchaseItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View contentView;
            if (convertView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(context).inflate(R.layout.gridview_item_purchase_list, null);
                holder.container = contentView.findViewById(R.id.ll_purchase_item);
                holder.nameView = (TextView) contentView.findViewById(R.id.tv_60);
                holder.giftView = (TextView) contentView.findViewById(R.id.tv_3);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (ViewHolder) contentView.getTag();
            }
            // With no prior selection, drawing the first cell selects it, so the first package
            // appears chosen by default.
            if (position == 0 && selectedPosition == -1) {
                selectedPosition = 0;
            }
            PurchaseItem data = purchaseItems.get(position);
            holder.nameView.setText(data.getCenterContent());
            // The gift label is hidden when the giveaway count is zero or less, even though its
            // text is still built.
            holder.giftView.setVisibility(data.getGiveawaysnum() > 0 ? View.VISIBLE : View.GONE);
            textBuffer.delete(0, textBuffer.length());
            // The prefix and unit word depend on doctorMode; in doctorMode a count of 3 produces
            // "加送3条".
            textBuffer.append(doctorMode ? "加送" : "加赠")
                    .append(data.getGiveawaysnum())
                    .append(doctorMode ? "条" : "年");
            holder.giftView.setText(textBuffer.toString());
            // The current position is stored on the container, because a recycled row gets a new
            // listener on each bind and must report the cell it now shows.
            holder.container.setTag(position);
            holder.container.setSelected(selectedPosition != position ? false : true);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Ignores a stale tag if the list has shrunk, and re-tapping the already
                    // selected cell does nothing.
                    if (purchaseItems.size() > position) {
                        if (selectedPosition != position) {
                            // The old item's flag is cleared only when its index is still inside
                            // the list.
                            if (selectedPosition >= 0 && purchaseItems.size() > selectedPosition) {
                                purchaseItems.get(selectedPosition).setSelect(false);
                            }
                            purchaseItems.get(position).setSelect(true);
                            // Goes through the activity's adapter field, which is this same
                            // instance once onCreate has run.
                            purchaseAdapter.setSelectedPosition(position);
                            onItemSelected(purchaseItems.get(position));
                        }
                    }
                }
            });
            return contentView;
        }
    }

    /**
     * Both dialogs are created lazily on first use and then reused.
     */
    private DialogHelper messageDialog;
    private Dialog priceDialog;
    private PermissionHelper payManager;
    private PurchaseAdapter purchaseAdapter;
    private TextView dialogPriceView;
    private GridView gridView;

    /**
     * Backing list for the adapter; subclasses fill it through getPurchaseItems, and onDestroy
     * clears it.
     */
    private ArrayList<PurchaseItem> purchaseItems = new ArrayList<>(5);

    /**
     * Chooses the header icon and texts, the gift wording and the number to dial. It must be set
     * before onCreate runs initViews, since the header is read only once.
     */
    public boolean doctorMode;
    public ChargingApi smsService;
    /**
     * Its displayed text, minus any yen sign, becomes the price offered in the confirm dialog.
     */
    public TextView priceView;

    private void initViews() {
        ((RoundRectImageView) findViewById(R.id.riv_receipt_item_photo)).setImageResource(getIconResId());
        ((TextView) findViewById(R.id.tv_receipt_item_name)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_receipt_item_describe)).setText(getDescriptionText());
        ((TextView) findViewById(R.id.tv_service_item_title)).setText(getTitleResId());
        ((TextView) findViewById(R.id.tv_service_item_title)).setText(getTitleResId());
        ((TextView) findViewById(R.id.tv_set_menu_agreement)).setText(getFooterText());
        findViewById(R.id.tv_note).setVisibility(View.GONE);
        findViewById(R.id.btn_contact).setOnClickListener(this);
        findViewById(R.id.btn_payment).setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tv_original_price);
        gridView = (GridView) findViewById(R.id.gv_purchase_list);
    }

    @DrawableRes
    private int getIconResId() {
        return doctorMode ? R.drawable.sjtx_dgs2 : R.drawable.yhgt_icon;
    }

    private String getTitleText() {
        return doctorMode ? "诊所助手短信包" : "医患沟通视频";
    }

    private String getDescriptionText() {
         return doctorMode ? "贴心关怀用户，打造用户VIP体验" : "口腔动画科普，提高用户方案接受度";
    }

    private void showPriceDialog(String priceText) {
        if (priceDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            // The dialog's confirm and cancel buttons feed this activity's onClick under tv_enter
            // and tv_cancel.
            dialogView.findViewById(R.id.tv_enter).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            dialogView.findViewById(R.id.et_account).setVisibility(View.GONE);
            dialogPriceView = (TextView) dialogView.findViewById(R.id.et_confirm);
            dialogPriceView.setText(priceText);
            priceDialog = new Dialog(context, R.style.dialog_centent_style);// 创建Dialog并设置样式主题
            Window window = priceDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The dialog is 93.75% of the display width; on a 1080 px wide screen that is 1012 px
            // after truncation.
            params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9375);
            CommonUtils.applyDialogWindowStyle(window);
            priceDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            priceDialog.addContentView(dialogView, params);
        }
        priceDialog.show();
    }

    /**
     * The alert's confirm action dials a number chosen by doctorMode; its cancel action does
     * nothing.
     */
    public void showContactDialog() {
        if (messageDialog == null) {
            messageDialog = new DialogHelper(context);
        }
        messageDialog.showAlert(getString(R.string.contact), getString(R.string.contact_content, doctorMode ? "13800000001" : "13800000002", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(context, doctorMode ? "13800000001" : "13800000002");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Creates the adapter lazily when called before onCreate has set it; otherwise it returns the
     * instance that onCreate made.
     */
    public PurchaseAdapter getPurchaseAdapter() {
        if (purchaseAdapter == null) {
            purchaseAdapter = new PurchaseAdapter();
        }
        return purchaseAdapter;
    }

    public ArrayList<PurchaseItem> getPurchaseItems() {
        return purchaseItems;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                if (payManager == null) {
                    payManager = PermissionHelper.newInstance();
                }
                // The contact dialog opens only when the permission is granted; a denial silently
                // does nothing.
                payManager.requestCallPhone((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showContactDialog();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case R.id.btn_payment:
                showPriceDialog(priceView.getText().toString().replace("\u00a5", ""));
                break;
            case R.id.tv_cancel:
                if (priceDialog != null) {
                    priceDialog.dismiss();
                }
                break;
            case R.id.tv_enter:
                // The price is read back from the dialog's field rather than from priceView.
                String price = dialogPriceView.getText().toString().replace("\u00a5", "");
                PurchaseItem item = getPurchaseAdapter().getSelectedItem();
                // An empty price skips onPurchase, but the dialog is dismissed either way.
                if (item != null && !TextUtils.isEmpty(price)) {
                    onPurchase(CommonUtils.parseMoney(price), item);
                }
                if (priceDialog != null) {
                    priceDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_service_purchase_list);
        smsService = new ChargingApi(context);
        initViews();
        // The adapter exists with position 0 selected before loadItems runs, and it is attached
        // only afterwards, so items added during loadItems are present on the grid's first layout.
        purchaseAdapter = new PurchaseAdapter();
        purchaseAdapter.setSelectedPosition(0);
        loadItems();
        gridView.setAdapter(purchaseAdapter);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity is torn down, so its window
        // is not left attached to a finished activity.
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.dismiss();
        }
        super.onDestroy();
        purchaseItems.clear();
    }

    /**
     * Called once from onCreate, after the adapter is created and before it is attached to the
     * grid.
     */
    public abstract void loadItems();

    /**
     * Receives the parsed dialog price and the selected item, which is an empty PurchaseItem if
     * nothing is selected.
     */
    public abstract void onPurchase(double price, PurchaseItem item);

    /**
     * Called only when a tap moves the selection to a different cell that is still in range.
     */
    public abstract void onItemSelected(PurchaseItem item);

    /**
     * Supplies the text for the service item title view in the header.
     */
    @StringRes
    public abstract int getTitleResId();

    /**
     * Supplies the agreement text shown at the bottom of the screen.
     */
    public abstract String getFooterText();

}
