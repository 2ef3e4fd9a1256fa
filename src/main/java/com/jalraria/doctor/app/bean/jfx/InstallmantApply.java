/*
 * Holds one installment application read from a server JSON object, with amounts as doubles and an
 * integer status. fromJson fills the fields in a fixed order. It writes the product name and
 * doctor name into Product and DoctorInfo children created on first use, parses three money
 * strings with a fallback of zero, and derives date from createdate. Most string getters replace
 * null with an empty string and keep it, so callers can use their results without null checks.
 */
package com.jalraria.doctor.app.bean.jfx;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmantApply implements Serializable {

	private String billno;

    private  String proposename;

    private String proposerPhone;

    private String createdate;

    /**
     * Kept as the raw string from the JSON, like enterate below; neither has a null fallback in
     * its getter.
     */
    private String customerrate;

    private double loan;

    private double downpayment;

    /**
     * fromJson never sets this, so it stays 0 unless setDownpaymentstate is called.
     */
    private int downpaymentstate;

    private double expense;

    /**
     * Display form of createdate; it is set only when the reformatting in fromJson succeeds.
     */
    private String date;

    /**
     * Derived in fromJson by CommonUtils.mapCodeType from the notifytype and applystatus values.
     */
    private int status;

    private String orderno;

    private int feemode;

    private String enterate;

    private String identity;

    private Product product;

    private DoctorInfo doctor;

    private String orderid;

    /**
     * Only billno, proposemobile and doctorname are optional. Every later key is read with a
     * throwing getter, and the single outer catch means the first missing key ends the method:
     * fields set before it are filled and the rest are unchanged. For example, without orderid the
     * identity, product name, proposer name and createdate are set, but orderno, fee mode, rates,
     * amounts, status and date are not.
     */
    public void fromJson(JSONObject json) {
        try {
            if(json.has("billno")){
            	setBillno(json.getString("billno"));
            }
            if(json.has("proposemobile")){
                setProposerPhone(json.getString("proposemobile"));
            }

            if (json.has("doctorname")) {
                // getDoctor creates the DoctorInfo on first use, so the name can be written even
                // when no doctor was set.
                this.getDoctor().setDoctorname(json.getString("doctorname"));
            }
            this.setIdentity(json.getString("applyid"));
            this.getProduct().setName(json.getString("productname"));
            this.setProposename(json.getString("proposename"));
            this.setCreatedate(json.getString("createdate"));
            this.setOrderid(json.getString("orderid"));
            this.setOrderno(json.getString("orderno"));

            this.setFeemode(json.getInt("feemode"));
            this.setCustomerrate(json.getString("customerrate"));
            this.setEnterate(json.getString("enterate"));
            // An empty total gives 0, and a non-numeric value is caught and also gives 0; for
            // example "1200.50" becomes 1200.5 and "abc" becomes 0. The same rule is applied to
            // amount and firstpay below.
            String total = json.getString("total");
            if (!TextUtils.isEmpty(total)) {
                try {
                    this.setExpense(Double.valueOf(total));
                } catch (NumberFormatException e) {
                    setExpense(0);
                    e.printStackTrace();
                }
            } else {
                setExpense(0);
            }

            String amount = json.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                try {
                    this.setLoan(Double.valueOf(amount));
                } catch (NumberFormatException e) {
                    setLoan(0);
                    e.printStackTrace();
                }
            } else {
                setLoan(0);
            }

            String downpay = json.getString("firstpay");
            if (!TextUtils.isEmpty(downpay)) {
                try {
                    this.setDownpayment(Double.valueOf(downpay));
                } catch (NumberFormatException e) {
                    setDownpayment(0);
                    e.printStackTrace();
                }
            } else {
                setDownpayment(0);
            }
            // Both keys are required; if either is missing, the exception also skips the date step
            // that follows.
            status = CommonUtils.mapCodeType(json.getString("notifytype"),
                    json.getString("applystatus"));

            // Reformats createdate from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, with formats of the
            // call's own: lists load on several request threads at once, and a shared
            // SimpleDateFormat parsing on two of them throws NumberFormatException. An empty or
            // unparseable createdate leaves date unchanged, so getDate then returns an earlier value
            // or an empty string.
            String date = CommonUtils.reformatDateString(this.getCreatedate(), "yyyy-MM-dd HH:mm");
            // This step must stay after setCreatedate above, because it reads createdate through
            // the getter, which would turn a still-unset value into an empty string.
            if (date != null) {
                this.date = date;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Like the other lazy getters, this one stores the empty string, so later reads and
	 * serialization see "" rather than null.
	 */
	public String getBillno() {
        if (billno == null) {
            billno = "";
        }
		return billno;
	}

    public String getCreatedate() {
        if (createdate == null) {
            createdate = "";
        }
        return createdate;
    }

    /**
     * No fallback here: returns null until fromJson or setCustomerrate assigns a value.
     * getEnterate and getOrderno behave the same way.
     */
    public String getCustomerrate() {
        return customerrate;
    }

    public String getDate() {
        if (date == null) {
            date = "";
        }
        return date;
    }

    /**
     * fromJson uses this to hold the doctor name; setDoctor(null) is undone on the next call,
     * which creates a fresh DoctorInfo.
     */
    public DoctorInfo getDoctor() {
        if (doctor == null) {
            doctor = new DoctorInfo();
        }
        return doctor;
    }

    public double getDownpayment() {
        return downpayment;
    }

    public int getDownpaymentstate() {
        return downpaymentstate;
    }

    public String getEnterate() {
        return enterate;
    }

    public double getExpense() {
        return expense;
    }

    public int getFeemode() {
        return feemode;
    }

    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    public double getLoan() {
        return loan;
    }

    public String getOrderid() {
        if (orderid == null) {
            orderid = "";
        }
        return orderid;
    }

    public String getOrderno() {
        return orderno;
    }


    /**
     * Created on first use like getDoctor; fromJson sets only the product's name, so its identity,
     * rate and sort keep their defaults here.
     */
    public Product getProduct() {
        if (product == null) {
            product = new Product();
        }
        return product;
    }

    public String getProposename() {
        if (proposename == null) {
            proposename = "";
        }
        return proposename;
    }

    public String getProposerPhone() {
        if (proposerPhone == null) {
            proposerPhone = "";
        }
        return proposerPhone;
    }

    public int getStatus() {
        return status;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setCustomerrate(String customerrate) {
        this.customerrate = customerrate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setDownpayment(double downpayment) {
        this.downpayment = downpayment;
    }

    public void setDownpaymentstate(int downpaymentstate) {
        this.downpaymentstate = downpaymentstate;
    }

    public void setEnterate(String enterate) {
        this.enterate = enterate;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    public void setFeemode(int feemode) {
        this.feemode = feemode;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLoan(double loan) {
        this.loan = loan;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setProduct(Product ptoduct) {
        this.product = ptoduct;
    }

    public void setProposename(String proposename) {
        this.proposename = proposename;
    }

    public void setProposerPhone(String proposerPhone) {
        this.proposerPhone = proposerPhone;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
