/*
 * Holds the result of a completed WeChat payment, such as the fee, currency, bank, transaction and
 * order numbers and the completion time, parsed from JSON. fromJson copies the keys that are
 * present and reformats the completion time. The getters then give display-ready values: they
 * substitute defaults for nulls, map the currency code and convert the bank code through WXUtils.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 微信支付成功返回结果
 */

public class WXOrderResult {
    private String bank_type;
    private String total_fee;
    private String fee_type;
    private String transaction_id;
    private String out_trade_no; // 我们自己的订单号
    private String purchasername;
    private String purchaserphone;
    private String time_end;

    /**
     * Only keys that are present overwrite a field, so earlier values survive when a key is
     * missing.
     */
    public boolean fromJson(JSONObject jsonObject) {
        if (jsonObject.has("bank_type"))
            bank_type = jsonObject.optString("bank_type");
        if (jsonObject.has("total_fee"))
            total_fee = jsonObject.optString("total_fee");
        if (jsonObject.has("purchasername"))
            purchasername = jsonObject.optString("purchasername");
        if (jsonObject.has("purchaserphone"))
            purchaserphone = jsonObject.optString("purchaserphone");

        if (jsonObject.has("fee_type"))
            fee_type = jsonObject.optString("fee_type");
        if (jsonObject.has("transaction_id"))
            transaction_id = jsonObject.optString("transaction_id");
        if (jsonObject.has("out_trade_no"))
            out_trade_no = jsonObject.optString("out_trade_no");
        // time_end arrives as a compact 14-character yyyyMMddHHmmss string and is reformatted with
        // the shared AppConstants.dateTimeFormat. An empty value leaves the field untouched, and a
        // value that does not parse is logged and then stored as received.
        if (jsonObject.has("time_end")) {
            String timeEnd = jsonObject.optString("time_end");
            if (!TextUtils.isEmpty(timeEnd)) {
                // The parser uses the device's default locale, and a new instance is built on
                // every call rather than shared.
                SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                try {
                    Date date = format2.parse(timeEnd);
                    time_end = AppConstants.dateTimeFormat.format(date);
                } catch (ParseException e) {
                    time_end = timeEnd;
                    Logger.error(e.toString());
                }
            }
        }
        return false;
    }

    /**
     * A null code becomes an empty string and is stored; the method then returns the result of
     * WXUtils.getBankName for that code, not the stored code itself.
     */
    public String getBank_type() {
        if (bank_type == null) {
            bank_type = "";
        }
        return WXUtils.getBankName(bank_type);
    }

    /**
     * Null is replaced by ¥ and stored, CNY is shown as ¥, and any other code, such as USD, is
     * returned unchanged.
     */
    public String getFee_type() {
        if (fee_type == null) {
            fee_type = "¥";
        }
        if (fee_type.equals("CNY")) {
            return "¥";
        }
        return fee_type;
    }

    public String getOut_trade_no() {
        if (out_trade_no == null) {
            out_trade_no = "";
        }
        return out_trade_no;
    }

    /**
     * These two getters, unlike the others, can return null when the JSON lacked the key.
     */
    public String getPurchasername() {
        return purchasername;
    }

    public String getPurchaserphone() {
        return purchaserphone;
    }

    public String getTime_end() {
        if (time_end == null) {
            time_end = "";
        }
        return time_end;
    }

    public String getTotal_fee() {
        if (total_fee == null) {
            total_fee = "";
        }
        return total_fee;
    }

    public String getTransaction_id() {
        if (transaction_id == null) {
            transaction_id = "";
        }
        return transaction_id;
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
    }

    public void setFee_type(String fee_type) {
        this.fee_type = fee_type;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPurchasername(String purchasername) {
        this.purchasername = purchasername;
    }

    public void setPurchaserphone(String purchaserphone) {
        this.purchaserphone = purchaserphone;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so bank_type shows the code rather than the bank name, and
        // fee_type shows CNY rather than ¥.
        return "WXOrderResult{" +
                "bank_type='" + bank_type + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", fee_type='" + fee_type + '\'' +
                ", transaction_id='" + transaction_id + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", purchasername='" + purchasername + '\'' +
                ", purchaserphone='" + purchaserphone + '\'' +
                ", time_end='" + time_end + '\'' +
                '}';
    }
}
