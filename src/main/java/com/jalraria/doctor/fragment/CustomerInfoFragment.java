/*
 * Shows one patient record of a clinic as rows of labelled fields and lets a user with edit rights
 * change each field. On creation it reads the clinic id, customer id and edit flag from its
 * arguments. It then binds the rows and unlocks or locks them, loads the record under mode 3570
 * and hands the record to the host activity. Most edits open a picker or an editor activity;
 * onActivityResult paints the new value, keeps old and new values under lastRequestCode, and
 * submits them under mode 800923. OnResponseResults then passes the outcome to handleSubmitResult,
 * which either copies the new values into customerInfo or paints the old ones back.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.activity.C3_VisitChooseModeActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.ChangeInfoListAty;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.LoopViewDateSelectorActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.SourceBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.SourcePickerView;
import com.jalraria.doctor.app.view.area.Area;
import com.jalraria.doctor.app.view.area.AreaPicker;
import com.jalraria.doctor.app.view.area.AreaUtil;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the result callback for its own load and submit requests and as the click listener for
 * every row and for the star popup's items, so both kinds of event end up in OnResponseResults and
 * onClick.
 */
public class CustomerInfoFragment extends BaseFragment implements ResponseResultInterface, View.OnClickListener {
    //无病历号checkbox
    private CheckBox noRecordCheckBox;
    //判断fragment是否能修改、当前诊所ID/病历ID
    private boolean editable = false;
    /**
     * Both are read from the fragment arguments in initData. They are null when no arguments were
     * set and empty when a key is missing, and every request below sends them exactly as held.
     */
    private String clinicId, customerId;
    // true: phone numbers are shown in full
    private boolean maskPhone = true;
    /**
     * Settings of clinicId's clinic, or of the current clinic, read once in initData. They supply
     * the phone-owner list, the patient-kind list and the privilege check that sets maskPhone.
     */
    private ClinicInfo clinicInfo;
    private View rootView;
    /**
     * Becomes true in initViews only when the edit rights come from doctor list 10001 rather than
     * privilege 10005. openEmployeePicker forwards it as is_sendid.
     */
    private boolean sendId = false;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that built the
     * fragment. regionPickerListener uses it to apply a picked area in a posted Runnable instead
     * of inside the picker callback.
     */
    private Handler handler = new Handler();
    /**
     * Loads the record under mode 3570, then hands the parsed bean to OnResponseResults through
     * getCustomerInfo.
     */
    private CustomerApi2 customerService;
    /**
     * Created on first use by loadComeFromSources and reused after that; it fetches the comefrom
     * dictionary records.
     */
    private CustomerService sourceService;

    /**
     * The record being edited. initData gives it an empty bean so handlers have a target before
     * loading, OnResponseResults replaces it with the loaded bean, and handleSubmitResult writes
     * accepted values into it.
     */
    private C2_CustomerInfoBean customerInfo;

    //--------来源--------//
    private LinearLayout sourceRow;
    private TextView comeFromView;
    //--------档案类别--------//
    private LinearLayout patientKindRow;
    private TextView patientKindView;
    //--------区域--------//
    private LinearLayout regionRow;
    /**
     * Assigned only in showRegionDialog, which points it at the label inside the dialog it
     * inflates. regionPickerListener then writes the picked area through this field into the label
     * on screen.
     */
    private TextView regionView;
    private TextView treatmentView;
    //--------姓名--------//
    private LinearLayout nameRow;
    private TextView nameView;
    private ImageView nameArrow;
    //--------评级--------//
    private LinearLayout starRow;
    private TextView starView;
    private ImageView starArrow;
    //--------介绍人--------//
    private LinearLayout referralDoctRow;
    private TextView referralDoctView;
    private ImageView referralDoctArrow;
    //--------首诊医生--------//
    private LinearLayout firstDoctRow;
    private TextView firstDoctView;
    private ImageView firstDoctArrow;
    //--------首诊日期--------//
    private LinearLayout firstDateRow;
    private TextView firstDateView;
    private ImageView firstDateArrow;
    //--------复诊医生--------//
    private LinearLayout referralDoctNameRow;
    private TextView referralDoctNameView;
    private ImageView referralDoctNameArrow;
    //--------复诊日期--------//
    private LinearLayout referralDateRow;
    private TextView referralDateView;
    private ImageView referralDateArrow;
    //--------病历号--------//
    private TextView patientIdView;
    //--------性别--------//
    private LinearLayout sexRow;
    private TextView sexView;
    private ImageView sexArrow;
    //--------年龄--------//
    private LinearLayout ageRow;
    private TextView ageView;
    private ImageView ageArrow;
    //--------出生年月--------//
    private LinearLayout birthdayRow;
    private TextView birthdayView;
    private ImageView birthdayArrow;
    //--------职业--------//
    private LinearLayout occupationRow;
    private TextView occupationView;
    private ImageView occupationArrow;
    //--------学历--------//
    private LinearLayout educationRow;
    private TextView educationView;
    private ImageView educationArrow;
    //--------性格--------//
    private LinearLayout behaviourRow;
    private TextView behaviourView;
    private ImageView behaviourArrow;
    //--------经济--------//
    private LinearLayout economyRow;
    private TextView economyView;
    private ImageView economyArrow;
    //--------会员--------//
    private LinearLayout vipRow;
    private TextView vipView;
    private ImageView vipArrow;
    //--------会员卡号--------//
    private LinearLayout vipCardRow;
    private TextView vipCardIdView;
    private ImageView vipCardArrow;
    //--------邮箱--------//
    private LinearLayout emailRow;
    private TextView emailView;
    private ImageView emailArrow;
    //--------QQ--------//
    private LinearLayout qqRow;
    private TextView qqView;
    private ImageView qqArrow;
    /**
     * Arrow of the address row. Apart from the editable toggle, it is also hidden whenever the
     * current clinic's isprofessional is not 1.
     */
    private ImageView professionalArrow;
    //--------电话1--------//
    private TextView phone1View;
    //--------电话1归属人--------//
    private TextView phoneVestee1View;
    //--------电话2--------//
    private TextView phone2View;
    //--------电话2归属人--------//
    private TextView phoneVestee2View;
    //--------地址--------//
    private TextView addressView;
    /**
     * Shows province, city and town joined into one string. showCustomerInfo and
     * regionPickerListener write it, and initViews makes it invisible when isprofessional is not
     * 1.
     */
    private TextView contactAddressView;
    //--------备注--------//
    private TextView remarkView;
    private RelativeLayout remarkRow;
    private ImageView remarkArrow;
    private RelativeLayout extraRow;
    /**
     * Created once by showRegionDialog and kept. Each later opening swaps in freshly inflated
     * content, and its dismiss listener submits the region.
     */
    private Dialog regionDialog;
    /**
     * Taken in onCreateView and used as the context for intents, dialogs and requests, so it is
     * null until the view has been created.
     */
    private Activity hostActivity;
    private RelativeLayout footerRow;
    private SwipeRefreshLayout refreshLayout;
    private boolean pendingRefresh = false;
    /**
     * Request code of the last activity result that carried data, or -1. handleSubmitResult uses
     * it to choose which field to commit or roll back, so it must still name the matching edit
     * when the submit response arrives.
     */
    private int lastRequestCode = -1;
    /**
     * pageLoadingDialog is shown in initData and dismissed at the start of every OnResponseResults
     * call. errorDialog is created on the first failed submit and reused after that.
     */
    private DialogHelper pageLoadingDialog, errorDialog;
    //地址信息
    private int[] regionIndexes = new int[3];
    /**
     * One slot shared by the sex, star and source popups. Each opening replaces the reference, so
     * dismiss calls act on whichever popup opened last.
     */
    private Dialog popupDialog = null;
    /**
     * Semicolon-separated choices for the patient-kind list editor: the clinic's own list, or the
     * built-in default when that list is empty.
     */
    private String patientKindList;
    /**
     * Joined province, city and town text. It is set from the loaded record and from each picker
     * choice, and shown as the region dialog's starting label.
     */
    private String fullAddress;
    /**
     * Area tree for the region picker. It stays null until the first successful record load fills
     * it, and the region row stays disabled until OnResponseResults handles mode -10001.
     */
    private ArrayList<Area> addressPickerData;
    /**
     * Choice list shown by both phone-owner list editors, taken from the clinic settings in
     * initData.
     */
    private String phoneVesteeList;
    /**
     * Two-slot snapshots made fresh in onActivityResult: what the views showed before, and what
     * was submitted. Slot 1 is used only by edits that change two fields together, namely birthday
     * with age, doctor id with name, and card id with vip.
     */
    private String[] oldValues, newValues;

    /**
     * Spinner shown while the comefrom dictionary loads. It is created once and dismissed by that
     * request's own callback.
     */
    private DialogHelper sourceLoadingDialog;
    /**
     * Called on each area choice. The indexes array must hold at least three entries, one per
     * level.
     */
    private AreaPicker.OnAreaSelectedListener regionPickerListener = new AreaPicker.OnAreaSelectedListener() {
        // town may be null
        @Override
        public void onAreaSelected(final String province, final String city, final String town, int[] indexes) {
            // Copied one element at a time into the fragment's own array, so the next
            // showRegionDialog reopens on this choice.
            regionIndexes[0] = indexes[0];
            regionIndexes[1] = indexes[1];
            regionIndexes[2] = indexes[2];
            final StringBuilder builder = new StringBuilder();
            // A missing level is skipped, so a choice with no town joins just the province and the
            // city, with no separator between parts.
            if (null != province) {
                builder.append(province);
            }
            if (null != city) {
                builder.append(city);
            }
            if (null != town) {
                builder.append(town);
            }
            fullAddress = builder.toString();
            // The labels and the bean fields change in the posted Runnable. The region dialog's
            // dismiss listener submits whatever customerInfo holds by the time it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    contactAddressView.setText(fullAddress);
                    regionView.setText(fullAddress);
                    customerInfo.province = province;
                    customerInfo.city = city;
                    customerInfo.town = town;
                }
            });
        }
    };

    /**
     * Starts the date selector in mode type 1 with the stored birthday preselected. The request
     * code 0x19c equals 412, which is the birthday branch in onActivityResult.
     */
    private void openBirthdayPicker() {
        Intent intent = new Intent();
        intent.setClass(hostActivity, LoopViewDateSelectorActivity.class);
        // When parseDate gives null for the stored string, no year, month or day extras are put on
        // the intent.
        Date date = CommonUtils.parseDate(customerInfo.birthday);
        if (date != null) {
            // java.util.Date counts years from 1900 and months from 0, so the code adds 1900 and 1
            // to send the calendar year and a month from 1 to 12; getDate is already the day of
            // the month.
            intent.putExtra("year", date.getYear() + 1900);
            intent.putExtra("month", date.getMonth() + 1);
            intent.putExtra("day", date.getDate());
        }
        intent.putExtra("type", 1);
        intent.putExtra("title", getString(R.string.edit_brithday));
        startActivityForResult(intent, 0x19c);
        // overridePendingTransition must follow startActivityForResult so the pop-in animation
        // applies to the transition just started.
        getActivity().overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
    }

    /**
     * 打开首诊日期、复诊日期的选择
     */
    private void openDatePicker(String dateStr, String title, int requestCode) {
        // Works like openBirthdayPicker, but uses mode type 2 and a title and request code chosen
        // by the caller. Code 437 routes back to the first-visit date branch and 438 to the
        // return-visit date branch.
        Intent intent = new Intent();
        intent.setClass(hostActivity, LoopViewDateSelectorActivity.class);
        Date date = CommonUtils.parseDate(dateStr);
        if (date != null) {
            intent.putExtra("year", date.getYear() + 1900);
            intent.putExtra("month", date.getMonth() + 1);
            intent.putExtra("day", date.getDate());
        }
        // Type 2 is the only difference from the birthday picker's intent besides the title and
        // request code.
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
    }

    /**
     * 弹出选择性别的对话框
     */
    private void showSexDialog() {
        // Snapshot of the sex taken before the popup opens. The dismiss listener compares against
        // it so that closing the popup without a change submits nothing.
        final String sex = customerInfo == null ? "" : customerInfo.sex;
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_sex_choose, null);
        // Stored in popupDialog, which replaces any earlier popup reference held there.
        popupDialog = new Dialog(getActivity(), R.style.pop_dialog_phone);
        Window window = popupDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Full display width for the content view added below, in a window pinned to the bottom of
        // the screen.
        layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Button btnCancel = (Button) popupView.findViewById(R.id.bt_cancel);
        RelativeLayout sexFemale = (RelativeLayout) popupView.findViewById(R.id.rl_sex_female);
        RelativeLayout sexMale = (RelativeLayout) popupView.findViewById(R.id.rl_sex_male);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops taps that come too soon after the last one, so a double tap
                // cannot act twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                popupDialog.cancel();
            }
        });
        sexMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Only the label and the bean change here. The request is sent by the dismiss
                // listener, which cancel() triggers.
                sexView.setText(getResources().getString(R.string.male));
                customerInfo.sex = getResources().getString(R.string.male);
                popupDialog.cancel();
            }
        });
        sexFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                sexView.setText(getResources().getString(R.string.female));
                customerInfo.sex = getResources().getString(R.string.female);
                popupDialog.cancel();
            }
        });
        CommonUtils.applyDialogWindowStyle(window);
        // Dialog.cancel() also dismisses, so this runs after a pick, after the Cancel button and
        // after a tap outside. It submits only when the sex differs from the snapshot: male to
        // female submits, male to male does not.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ((customerInfo != null) && !sex.equals(customerInfo.sex)) {
                    submitField("sex", customerInfo.sex);
                }
            }
        });
        // A tap outside cancels the popup and so also reaches the dismiss listener.
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.addContentView(popupView, layoutParams);
        popupDialog.show();
    }

    /**
     * Opens the staff list in select mode with the current doctor id preselected. The chosen
     * doctorId and doctorName come back under requestCode, which is 430, 440 or 441.
     */
    private void openEmployeePicker(String id, String title, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("doctorId", id);
        intent.putExtra("title", title);
        intent.putExtra("select", true);// 选择后返回
        intent.putExtra("rt_code", 0x2711);
        intent.putExtra("is_sendid", sendId);
        intent.setClass(hostActivity, EmployeeActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Counts whole years from the given date to now: the year difference, minus one when this
     * year's anniversary is still ahead. With a birthday in August, today in March and 34 years
     * apart, 34 becomes 33. A result of zero or less is returned as 1, and dateStr must parse to a
     * date.
     */
    private int calcAge(String dateStr) {
        Date d1 = CommonUtils.parseDate(dateStr);
        Date d2 = new Date();
        int y = d2.getYear() - d1.getYear();
        // Moves the birth date into the current year, so that one time comparison tells whether
        // the anniversary has already passed.
        d1.setYear(d2.getYear());
        if (d2.getTime() < d1.getTime()) {
            y--;
        }
        return y <= 0 ? 1 : y;
    }

    /**
     * Builds a birthday that matches the age in ageStr, which must be an integer string. With no
     * stored birthday, the result is today moved back ageStr years. With a stored birthday, its
     * month and day are kept in that year, and the year goes back one more when that date is still
     * ahead of the moved today. Example: age 30, a stored December birthday and today in March
     * give December of 31 years back.
     */
    @NonNull
    private Date birthdayFromAge(String ageStr) {
        Date now = new Date();
        Date birthday = CommonUtils.parseDate(customerInfo.birthday);
        int yearNow = now.getYear();
        int yearAge = Integer.parseInt(ageStr);
        int year = yearNow - yearAge;
        // now is first moved back to the target year, so it can be compared against the stored
        // birthday placed in that same year.
        now.setYear(year);
        // Without a stored birthday, the moved today is returned as is.
        if (birthday != null) {
            birthday.setYear(year);
            if (now.getTime() < birthday.getTime()) {
                year--;
                birthday.setYear(year);
            }
            now = birthday;
        }
        return now;
    }

    /**
     * Must run before initViews, which reads editable and maskPhone set here. Missing arguments
     * leave both ids null and editable false; a missing key gives an empty id.
     */
    private void initData() {
        customerInfo = new C2_CustomerInfoBean();
        clinicId = getArguments() != null ? getArguments().getString("clinic_id", "") : null;
        customerId = getArguments() != null ? getArguments().getString("customer_id", "") : null;
        editable = getArguments() != null ? getArguments().getBoolean("is_editable", false) : false;
        // clinicInfo is read below without a null check, so getClinicOrCurrent has to return a
        // clinic.
        clinicInfo = UserSession.getClinicOrCurrent(clinicId);
        customerService = new CustomerApi2();
        customerInfo = new C2_CustomerInfoBean();
        pageLoadingDialog = new DialogHelper(hostActivity);
        // This spinner is closed by the first OnResponseResults call, normally the record load
        // started in onActivityCreated.
        pageLoadingDialog.showLoadingWithText(getString(R.string.loading));
        phoneVesteeList = clinicInfo.getPhonevesteelist();
        patientKindList = clinicInfo.getPatientkindlist();
        // An empty clinic list falls back to the built-in semicolon-separated list.
        if (TextUtils.isEmpty(patientKindList)) {
            patientKindList = "治疗;修复;种植;正畸;检查;洗牙;其他";
        }
        // This result decides whether phone numbers go through maskMiddleDigits in
        // showCustomerInfo and initViews, and whether the phone fields can be edited.
        maskPhone = ClinicPrivilegeChecks.hasPrivilege10009(clinicInfo);
    }

    /**
     * The bundle keys set here are the ones initData reads back, so the two must change together.
     */
    public static CustomerInfoFragment newInstance(String clinicId, String customerId, boolean is_editable) {
        CustomerInfoFragment fragment = new CustomerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clinic_id", clinicId);
        bundle.putString("customer_id", customerId);
        bundle.putBoolean("is_editable", is_editable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the choose-mode screen in mode 15, seeded with the current vip text. Request code
     * 0x1be equals 446, the vip branch in onActivityResult.
     */
    private void openVipChooser() {
        Intent intent = new Intent();
        intent.setClass(hostActivity, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("choose_mode", 15);
        intent.putExtra("text", vipView.getText().toString());
        startActivityForResult(intent, 0x1be);
    }

    /**
     * 弹出选择评级的对话框
     */
    private void showStarDialog() {
        // The Cancel button and every star item use this fragment's onClick, so they pass through
        // the same demo, edit-right, access and fast-click checks as the rows do.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView star = null;
        View popupView = inflater.inflate(R.layout.c1_star_popup, null);
        popupDialog = new Dialog(getActivity(), R.style.pop_dialog_phone);
        Window window = popupDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        popupView.findViewById(R.id.btn_cancel_star).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star0).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star1).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star2).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star3).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star4).setOnClickListener(this);
        popupView.findViewById(R.id.tv_star5).setOnClickListener(this);
        // Finds the item that matches the stored rating so it can be recolored. A rating outside 0
        // to 5 highlights nothing.
        switch (customerInfo.patientstar) {
            case 0:
                starView.setText("");
                break;
            case 1:
                star = (TextView) popupView.findViewById(R.id.tv_star1);
                break;
            case 2:
                star = (TextView) popupView.findViewById(R.id.tv_star2);
                starView.setText("二星");
                break;
            case 3:
                star = (TextView) popupView.findViewById(R.id.tv_star3);
                starView.setText("三星");
                break;
            case 4:
                star = (TextView) popupView.findViewById(R.id.tv_star4);
                starView.setText("四星");
                break;
            case 5:
                star = (TextView) popupView.findViewById(R.id.tv_star5);
                starView.setText("五星");
                break;
            default:
                break;
        }
        // star stays null for a rating of 0 or an unknown value, and is recolored only when an
        // item was found.
        if (star != null) {
            star.setTextColor(getResources().getColor(R.color.bg_date_button));
        }
        CommonUtils.applyDialogWindowStyle(window);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.addContentView(popupView, layoutParams);
        popupDialog.show();
    }

    /**
     * Recomputes the age from a picked birthday, shows it, and submits age and birthday together
     * in one request. It returns the age so the caller can record it for rollback.
     */
    private int updateAge(String dateStr) {
        int age = calcAge(dateStr);
        ageView.setText("" + age);
        submitFields("age", "" + age, "birthday", dateStr);
        return age;
    }

    /**
     * The reverse of updateAge: derives a birthday from the entered age with birthdayFromAge,
     * shows it, and submits both values. The submitted birthday uses formatDate, while the label
     * uses formatDisplayDate.
     */
    private Date updateBirthday(String ageStr) {
        Date now = birthdayFromAge(ageStr);
        birthdayView.setText(CommonUtils.formatDisplayDate(now));
        submitFields("age", ageStr, "birthday", CommonUtils.formatDate(now));
        return now;
    }

    /**
     * 地址选择框
     */
    private void showRegionDialog() {
        // Returns early when the dialog is already showing or the fragment is read-only. Each call
        // inflates new content with a new AreaPicker seeded from addressPickerData and
        // regionIndexes.
        if (regionDialog != null && regionDialog.isShowing() || !editable) {
            return;
        }
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_region_picker, null);
        // Points the regionView field at this dialog's label, which is where regionPickerListener
        // writes.
        regionView = (TextView) dialogView.findViewById(R.id.tv_selected_text);
        if (!TextUtils.isEmpty(fullAddress)) {
            regionView.setText(fullAddress);
        }
        FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.fl_content_container);
        // context is inherited from BaseFragment; this class does not declare it.
        AreaPicker areaPicker = new AreaPicker(context);
        areaPicker.setAreaData(addressPickerData);
        areaPicker.setPositionsFromArray(regionIndexes);
        areaPicker.setOnAreaSelectedListener(regionPickerListener);
        frameLayout.addView(areaPicker.getView());
        // The Dialog object is created once, and setContentView below replaces the previous
        // content on each opening.
        if (regionDialog == null) {
            regionDialog = new Dialog(hostActivity, R.style.pop_dialog_phone);
        }
        regionDialog.setContentView(dialogView);
        Window window = regionDialog.getWindow();
        window.setWindowAnimations(R.style.pop_anim_bottom);// 添加窗口动画
        window.setGravity(Gravity.BOTTOM);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The window width is set to the display width so the picker spans the screen.
        WindowManager.LayoutParams params = regionDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        CommonUtils.applyDialogWindowStyle(window);
        regionDialog.getWindow().setAttributes(params);
        regionDialog.show();
        regionDialog.setCanceledOnTouchOutside(true);
        // The listener is set again on every opening. Dismissal submits province, city and town
        // from customerInfo, whether or not they changed.
        regionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                submitCustomerInfo("province", customerInfo.province, "city", customerInfo.city, "town", customerInfo.town);
            }

        });
    }

    /**
     * Opens the free-text editor. The request code is both the result code and the value under the
     * extra key requst, and the entered text comes back under text.
     */
    private void openInputActivity(String title, String sourceText, Boolean isSingle, int inputCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", sourceText);
        intent.putExtra("issingline", isSingle);
        intent.putExtra("requst", inputCode);
        intent.setClass(hostActivity, ChangeInfoInputAty.class);
        startActivityForResult(intent, inputCode);
    }

    /**
     * Like openInputActivity, but offers listTxt as choices. It is used for patient kind and for
     * the two phone owners.
     */
    private void openListActivity(String title, String sourceText, String listTxt, int inputCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", sourceText);
        intent.putExtra("list", listTxt);
        intent.putExtra("requst", inputCode);
        intent.setClass(hostActivity, ChangeInfoListAty.class);
        startActivityForResult(intent, inputCode);
    }

    /**
     * Fills the unused key and value slots of submitCustomerInfo with null.
     */
    private void submitField(String param1, String paramValue1) {
        submitCustomerInfo(param1, paramValue1, null, null, null, null);
    }

    /**
     * Two-pair form of submitField; the third pair is null.
     */
    private void submitFields(String param1, String paramValue1, String param2, String paramValue2) {
        submitCustomerInfo(param1, paramValue1, param2, paramValue2, null, null);
    }

    /**
     * Sends up to three key and value pairs for this customer in one request, but only after
     * AppActionUtils.checkAccess passes; otherwise nothing is sent. The request uses mode 800923
     * with this fragment as the callback, and OnResponseResults routes that mode to
     * handleSubmitResult.
     */
    private void submitCustomerInfo(final String param1, final String paramValue1, final String param2, final String paramValue2, final String param3, final String paramValue3) {
        if (!AppActionUtils.checkAccess(hostActivity, clinicId, "submitCustomerInfo")) {
            return;
        }
        new RequestTask(hostActivity, 800923, this) {
            @Override
            public Object executeRunnableRequestData() {
                return CustomerApi2.queryInfo(hostActivity, clinicId, customerId, param1, paramValue1, param2, paramValue2, param3, paramValue3);
            }
        };
    }

    /**
     * Same flow with five pairs, used by the source picker. It passes the keys and the values as
     * two parallel arrays in matching order.
     */
    private void submitCustomerInfoExtended(final String param1,
                                            final String paramValue1,
                                            final String param2,
                                            final String paramValue2,
                                            final String param3,
                                            final String paramValue3,
                                            final String paramC,
                                            final String paramVC,
                                            final String paramD,
                                            final String paramVD) {
        if (!AppActionUtils.checkAccess(hostActivity, clinicId, "submitCustomerInfo")) {
            return;
        }
        new RequestTask(hostActivity, 800923, this) {
            @Override
            public Object executeRunnableRequestData() {
                return CustomerApi2.queryInfoByKeys(hostActivity, clinicId, customerId,
                        new String[]{param1, param2, param3, paramC, paramD},
                        new String[]{paramValue1, paramValue2, paramValue3, paramVC, paramVD});
            }
        };
    }

    public void showCustomerInfo(C2_CustomerInfoBean info) {
        // Returns without effect when info is null, or when initViews has not yet bound nameView.
        if (info == null || nameView == null) {
            return;
        }
        // The bean passed in becomes the live record, so later edits write into it.
        this.customerInfo = info;
        comeFromView.setText(info.getAllComeFrom());
        treatmentView.setText(customerInfo.treatment);
        nameView.setText(customerInfo.name);
        patientIdView.setText(customerInfo.patientid);
        // patientid has three display states: empty shows the waiting-for-sync text, the no-record
        // marker shows its label and ticks the checkbox, and any other value is shown as is.
        // setChecked calls the checkbox listener whenever the state changes, and that listener
        // submits patientid.
        if (TextUtils.isEmpty(customerInfo.patientid)) {
            patientIdView.setText("等待PC联网同步");
            noRecordCheckBox.setChecked(false);
        } else if (customerInfo.patientid.equals("*(无病历号)")) {
            patientIdView.setText("无病历号");
            noRecordCheckBox.setChecked(true);
        } else {
            patientIdView.setText(customerInfo.patientid);
            noRecordCheckBox.setChecked(false);
        }
        referralDoctView.setText(customerInfo.referraldoct);
        firstDoctView.setText(customerInfo.firstdoct);
        // Dates are stored as strings; parseDate followed by formatDisplayDate turns them into the
        // display form.
        firstDateView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(customerInfo.firstdate)));
        referralDoctNameView.setText(customerInfo.referraldoct);
        referralDateView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(customerInfo.referraldate)));
        sexView.setText(customerInfo.sex);
        ageView.setText(customerInfo.age);
        addressView.setText(customerInfo.getContactAddress());
        birthdayView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(customerInfo.birthday)));
        occupationView.setText(customerInfo.occupation);
        educationView.setText(customerInfo.education);
        behaviourView.setText(customerInfo.behaviour);
        economyView.setText(customerInfo.economy);
        qqView.setText(customerInfo.qq);
        // The same rule as in initViews, so a reload shows the numbers the same way the privilege
        // decided at start.
        if (maskPhone) {
            phone1View.setText(customerInfo.phone1);
            phone2View.setText(customerInfo.phone2);
        } else {
            phone1View.setText(CommonUtils.maskMiddleDigits(customerInfo.phone1));
            phone2View.setText(CommonUtils.maskMiddleDigits(customerInfo.phone2));
        }
        phoneVestee1View.setText(customerInfo.phonevestee1);
        phoneVestee2View.setText(customerInfo.phonevestee2);
        // Second write to addressView in this method. customerInfo.address is what stays on
        // screen.
        addressView.setText(customerInfo.address);
        remarkView.setText(customerInfo.remark);
        vipView.setText(customerInfo.vip);
        vipCardIdView.setText(customerInfo.vipcardid);
        // A rating outside 0 to 5 leaves the previous label in place.
        switch (customerInfo.patientstar) {
            case 0:
                starView.setText("");
                break;
            case 1:
                starView.setText("一星");
                break;
            case 2:
                starView.setText("二星");
                break;
            case 3:
                starView.setText("三星");
                break;
            case 4:
                starView.setText("四星");
                break;
            case 5:
                starView.setText("五星");
                break;
            default:
                break;
        }
        emailView.setText(customerInfo.email);
        contactAddressView.setText(customerInfo.getContactAddress());
        // Kept as the region dialog's starting label.
        fullAddress = customerInfo.getContactAddress();
    }

    /**
     * Single callback for this fragment's requests, told apart by loadMode. Every call first stops
     * the pull-to-refresh indicator and the page spinner.
     */
    @Override
    public void OnResponseResults(int loadMode, Object massage) {
        refreshLayout.setRefreshing(false);
        pageLoadingDialog.dismissQuietly();
        // A String result is non-null whenever it reaches this line, so handleSubmitResult treats
        // it as a failure and shows that text.
        if (loadMode == 800923 && massage instanceof String) {
            String errorMessage = (String) massage;
            handleSubmitResult(errorMessage == null, errorMessage);
            return;
        }
        // A null submit result means the server took the change.
        if (loadMode == 800923) {
            handleSubmitResult(true, null);
            return;
        }
        // The remaining modes deliver a Boolean. A null or false value ends the call with no
        // further change.
        Boolean isSuccess = (Boolean) massage;
        if (isSuccess == null || !isSuccess) {
            return;
        }
        if (loadMode == 3570) {
            // Takes the parsed record from customerService and passes it to the host activity.
            customerInfo = customerService.getCustomerInfo();
            notifyActivity();
            // Area data is loaded only once per fragment. AreaUtil.loadAreas gets the record's
            // province, city and town so it can fill regionIndexes, and it receives this fragment
            // as its callback.
            if (addressPickerData == null) {
                addressPickerData = new ArrayList<Area>(34);
                AreaUtil.loadAreas(
                        new String[]{
                                customerInfo.getProvince(), customerInfo.getCity(), customerInfo.getTown(),
                        },
                        regionIndexes, addressPickerData,
                        context, this
                );
            }
        } else if (loadMode == -10001 && UserSession.getCurrentClinic().getIsprofessional() == 1) {
            // Enables the region row that initViews disabled, but only for a clinic whose
            // isprofessional is 1.
            regionRow.setEnabled(true);
            regionRow.setClickable(true);
        }
    }

    //打开学历信息选择
    public void openEducationChooser() {
        // Mode 8 of the choose-mode screen. Request code 0x1a0 equals 416, the education branch in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setClass(hostActivity, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("choose_mode", 8);
        intent.putExtra("text", educationView.getText().toString());
        startActivityForResult(intent, 0x1a0);
    }

    //打开职业信息选择
    public void openOccupationChooser() {
        // Mode 6 of the choose-mode screen. Request code 0x1a8 equals 424, the occupation branch.
        Intent intent = new Intent();
        intent.setClass(hostActivity, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("choose_mode", 6);
        intent.putExtra("text", occupationView.getText().toString());
        startActivityForResult(intent, 0x1a8);
    }

    /**
     * Fetches the record under mode 3570; pull-to-refresh also calls it. The result is applied in
     * OnResponseResults.
     */
    public void loadCustomerInfo() {
        new RequestTask(hostActivity, 3570, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerService.loadCustomer(hostActivity, customerId, clinicId);
            }
        };
    }

    public void loadComeFromSources() {
        // Returns when there is no host activity or it is finishing, since the spinner and the
        // picker both need it.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        if (sourceLoadingDialog == null) {
            sourceLoadingDialog = new DialogHelper(hostActivity);
        }
        // This spinner is separate from the page spinner, and only the callback below closes it.
        sourceLoadingDialog.showLoading();
        if (sourceService == null) {
            sourceService = new CustomerService();
        }
        // Uses its own callback with mode 6005, so this result never passes through
        // OnResponseResults.
        new RequestTask(getActivity(), 6005, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object message) {
                // The spinner is closed whether or not data came back.
                if (hostActivity != null && sourceLoadingDialog != null && sourceLoadingDialog.isShowing()) {
                    sourceLoadingDialog.dismissQuietly();
                }
                // A non-null result is cast to JSONArray and parsed; a JSONException is only
                // printed, and no picker opens.
                if (message != null) {
                    try {
                        showComeFromPicker(CustomerService.parseSources((JSONArray) message));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (hostActivity != null && !hostActivity.isFinishing()) {
                    // A null result is treated as a failed request, and the toast appears only
                    // while the host is alive.
                    ToastUtils.show(hostActivity, "请求网络错误");
                }

            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Takes the session's current clinic rather than the clinicId field, which this
                // local shadows.
                String clinicId = UserSession.getCurrentClinic().getClinicid();
                return sourceService.loadDictionaryRecords(hostActivity, "comefrom", clinicId);
            }
        };
    }

    /**
     * Binds views, wires listeners and decides what can be edited. It needs rootView from
     * onCreateView and the flags from initData. The rules apply in layers: the editable flag
     * first, then privileges, then the clinic's isprofessional type, then fixed settings at the
     * end, and each later layer can undo an earlier one.
     */
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull reloads the record; OnResponseResults stops the indicator.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCustomerInfo();
            }
        });
        //--------来源--------//
        comeFromView = (TextView) rootView.findViewById(R.id.tv_come_from_view);
        treatmentView = (TextView) rootView.findViewById(R.id.tv_treatment_view);
        //--------档案类别--------//
        patientKindView = (TextView) rootView.findViewById(R.id.tv_patient_kind_view);
        //--------姓名--------//
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        //--------评级--------//
        starView = (TextView) rootView.findViewById(R.id.tv_star_view);
        //--------介绍人--------//
        referralDoctView = (TextView) rootView.findViewById(R.id.tv_main_doc);
        //--------首诊医生--------//
        firstDoctView = (TextView) rootView.findViewById(R.id.tv_first_doct_view);
        //--------首诊日期--------//
        firstDateView = (TextView) rootView.findViewById(R.id.tv_first_date_view);
        //--------复诊医生--------//
        referralDoctNameView = (TextView) rootView.findViewById(R.id.tv_referral_doc);
        //--------复诊日期--------//
        referralDateView = (TextView) rootView.findViewById(R.id.tv_referral_date);
        //--------病历号--------//
        patientIdView = (TextView) rootView.findViewById(R.id.tv_patient_id);
        //--------性别--------//
        sexView = (TextView) rootView.findViewById(R.id.tv_sex);
        //--------年龄--------//
        ageView = (TextView) rootView.findViewById(R.id.tv_age_view);
        //--------出生年月--------//
        birthdayView = (TextView) rootView.findViewById(R.id.tv_birthday_view);
        //--------职业--------//
        occupationView = (TextView) rootView.findViewById(R.id.tv_occupation_view);
        //--------学历--------//
        educationView = (TextView) rootView.findViewById(R.id.tv_education_view);
        //--------性格--------//
        behaviourView = (TextView) rootView.findViewById(R.id.tv_hobby);
        //--------经济--------//
        economyView = (TextView) rootView.findViewById(R.id.tv_economy_view);
        //--------邮箱--------//
        emailView = (TextView) rootView.findViewById(R.id.tv_email_view);
        //--------QQ--------//
        qqView = (TextView) rootView.findViewById(R.id.tv_qq);
        //--------电话1--------//
        phone1View = (TextView) rootView.findViewById(R.id.tv_phone1);
        //--------电话2--------//
        phone2View = (TextView) rootView.findViewById(R.id.tv_phone2);
        //--------电话2归属人--------//
        phoneVestee2View = (TextView) rootView.findViewById(R.id.tv_phone_relation2);
        //--------地址--------//
        addressView = (TextView) rootView.findViewById(R.id.tv_address_view);
        contactAddressView = (TextView) rootView.findViewById(R.id.tv_contact_address_view);
        //--------备注--------//
        remarkView = (TextView) rootView.findViewById(R.id.tv_remark);
        //--------会员--------//
        vipView = (TextView) rootView.findViewById(R.id.tv_vip_view);
        //--------会员卡号--------//
        vipCardIdView = (TextView) rootView.findViewById(R.id.tv_vip_card_id_view);

        sourceRow = (LinearLayout) rootView.findViewById(R.id.ll_source_row);
        patientKindRow = (LinearLayout) rootView.findViewById(R.id.ll_patient_kind_row);
        sourceRow.setOnClickListener(this);
        patientKindRow.setOnClickListener(this);
        nameRow = (LinearLayout) rootView.findViewById(R.id.ll_name_row);
        starRow = (LinearLayout) rootView.findViewById(R.id.ll_star_row);
        referralDoctRow = (LinearLayout) rootView.findViewById(R.id.ll_referral_doct_row);
        firstDoctRow = (LinearLayout) rootView.findViewById(R.id.ll_first_doct_row);
        firstDateRow = (LinearLayout) rootView.findViewById(R.id.ll_first_date_row);
        referralDoctNameRow = (LinearLayout) rootView.findViewById(R.id.ll_referral_doct_name_row);
        referralDateRow = (LinearLayout) rootView.findViewById(R.id.ll_referral_date_row);
        sexRow = (LinearLayout) rootView.findViewById(R.id.ll_sex_row);
        ageRow = (LinearLayout) rootView.findViewById(R.id.ll_age_row);
        birthdayRow = (LinearLayout) rootView.findViewById(R.id.ll_birthday_row);
        occupationRow = (LinearLayout) rootView.findViewById(R.id.ll_occupation_row);
        educationRow = (LinearLayout) rootView.findViewById(R.id.ll_education_row);
        behaviourRow = (LinearLayout) rootView.findViewById(R.id.ll_behaviour_row);
        economyRow = (LinearLayout) rootView.findViewById(R.id.ll_economy_row);
        vipRow = (LinearLayout) rootView.findViewById(R.id.ll_vip_row);
        vipCardRow = (LinearLayout) rootView.findViewById(R.id.ll_vip_card_row);
        emailRow = (LinearLayout) rootView.findViewById(R.id.ll_email_row);
        qqRow = (LinearLayout) rootView.findViewById(R.id.ll_qq_row);
        //--------电话1归属人--------//
        phoneVestee1View = (TextView) rootView.findViewById(R.id.tv_phone_vestee1_view);
        phoneVestee2View = (TextView) rootView.findViewById(R.id.tv_phone_relation2);
        extraRow = (RelativeLayout) rootView.findViewById(R.id.rl_extra_row);
        regionRow = (LinearLayout) rootView.findViewById(R.id.ll_region_row);
        remarkRow = (RelativeLayout) rootView.findViewById(R.id.rl_remark_row);
        footerRow = (RelativeLayout) rootView.findViewById(R.id.rl_footer_row);
        noRecordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_no_record_check_box);
        // Ticking stores the no-record marker and unticking clears patientid to empty. Each change
        // submits at once and is not recorded for rollback.
        noRecordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isCheck) {
                if (isCheck) {
                    patientIdView.setText("无病历号");
                    customerInfo.patientid = "*(无病历号)";
                    submitField("patientid", "*(无病历号)");
                } else {
                    patientIdView.setText("等待PC联网同步");
                    customerInfo.patientid = "";
                    submitField("patientid", "");
                }
            }
        });
        // All rows share onClick, which dispatches on the view id.
        nameRow.setOnClickListener(this);
        starRow.setOnClickListener(this);
        referralDoctRow.setOnClickListener(this);
        firstDoctRow.setOnClickListener(this);
        firstDateRow.setOnClickListener(this);
        referralDoctNameRow.setOnClickListener(this);
        referralDateRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        occupationRow.setOnClickListener(this);
        educationRow.setOnClickListener(this);
        behaviourRow.setOnClickListener(this);
        economyRow.setOnClickListener(this);
        vipRow.setOnClickListener(this);
        vipCardRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        qqRow.setOnClickListener(this);
        phone1View.setOnClickListener(this);
        phoneVestee1View.setOnClickListener(this);
        phone2View.setOnClickListener(this);
        phoneVestee2View.setOnClickListener(this);
        addressView.setOnClickListener(this);
        regionRow.setOnClickListener(this);
        remarkRow.setOnClickListener(this);
        //------------------------- 箭头图标 ------------------------//
        nameArrow = (ImageView) rootView.findViewById(R.id.img_right_name);
        starArrow = (ImageView) rootView.findViewById(R.id.img_right_star_rat);
        referralDoctArrow = (ImageView) rootView.findViewById(R.id.img_right_main_doc);
        firstDoctArrow = (ImageView) rootView.findViewById(R.id.img_right_first_doc);
        firstDateArrow = (ImageView) rootView.findViewById(R.id.img_right_first_date);
        referralDoctNameArrow = (ImageView) rootView.findViewById(R.id.img_right_referral_doc);
        referralDateArrow = (ImageView) rootView.findViewById(R.id.img_right_referral_date);
        sexArrow = (ImageView) rootView.findViewById(R.id.img_right_sex);
        ageArrow = (ImageView) rootView.findViewById(R.id.img_right_age);
        birthdayArrow = (ImageView) rootView.findViewById(R.id.img_right_birthday2);
        occupationArrow = (ImageView) rootView.findViewById(R.id.img_right_work);
        educationArrow = (ImageView) rootView.findViewById(R.id.img_right_education);
        behaviourArrow = (ImageView) rootView.findViewById(R.id.img_right_hobby);
        economyArrow = (ImageView) rootView.findViewById(R.id.img_right_economic);
        vipCardArrow = (ImageView) rootView.findViewById(R.id.img_right_vipcardid);
        emailArrow = (ImageView) rootView.findViewById(R.id.img_right_email);
        vipArrow = (ImageView) rootView.findViewById(R.id.img_right_dictdescribe);
        qqArrow = (ImageView) rootView.findViewById(R.id.img_right_qq);
        professionalArrow = (ImageView) rootView.findViewById(R.id.img_right_address);
        remarkArrow = (ImageView) rootView.findViewById(R.id.img_right_remark);
        View line1 = rootView.findViewById(R.id.img_right_comefrom);
        View line2 = rootView.findViewById(R.id.img_right_customer);
        View line4 = rootView.findViewById(R.id.v_line4);
        View line5 = rootView.findViewById(R.id.v_line5);

        //------------------------- 可编辑相关设置 -----------------------//
        if (editable) {
            // Editable: every row becomes clickable and shows its arrow, then the privilege checks
            // below may take the doctor rows back.
            sourceRow.setClickable(true);
            line1.setVisibility(View.VISIBLE);
            patientKindRow.setClickable(true);
            line2.setVisibility(View.VISIBLE);
            regionRow.setClickable(true);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            nameRow.setClickable(true);
            starRow.setClickable(true);
            referralDoctRow.setClickable(true);
            firstDoctRow.setClickable(true);
            firstDateRow.setClickable(true);
            referralDoctNameRow.setClickable(true);
            referralDateRow.setClickable(true);
            sexRow.setClickable(true);
            ageRow.setClickable(true);
            birthdayRow.setClickable(true);
            occupationRow.setClickable(true);
            educationRow.setClickable(true);
            behaviourRow.setClickable(true);
            economyRow.setClickable(true);
            vipRow.setClickable(true);
            vipCardRow.setClickable(true);
            emailRow.setClickable(true);
            qqRow.setClickable(true);
            phone1View.setClickable(true);
            phoneVestee1View.setClickable(true);
            phone2View.setClickable(true);
            phoneVestee2View.setClickable(true);
            addressView.setClickable(true);
            remarkRow.setClickable(true);
            footerRow.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_footer).setVisibility(View.VISIBLE);
            nameArrow.setVisibility(View.VISIBLE);
            starArrow.setVisibility(View.VISIBLE);
            referralDoctArrow.setVisibility(View.VISIBLE);
            firstDoctArrow.setVisibility(View.VISIBLE);
            firstDateArrow.setVisibility(View.VISIBLE);
            referralDoctNameArrow.setVisibility(View.VISIBLE);
            referralDateArrow.setVisibility(View.VISIBLE);
            sexArrow.setVisibility(View.VISIBLE);
            ageArrow.setVisibility(View.VISIBLE);
            birthdayArrow.setVisibility(View.VISIBLE);
            occupationArrow.setVisibility(View.VISIBLE);
            educationArrow.setVisibility(View.VISIBLE);
            behaviourArrow.setVisibility(View.VISIBLE);
            economyArrow.setVisibility(View.VISIBLE);
            vipArrow.setVisibility(View.VISIBLE);
            vipCardArrow.setVisibility(View.VISIBLE);
            emailArrow.setVisibility(View.VISIBLE);
            qqArrow.setVisibility(View.VISIBLE);
            professionalArrow.setVisibility(View.VISIBLE);
            remarkArrow.setVisibility(View.VISIBLE);
            //------------------------- 特权相关控制 -------------------------//
            if (CurrentClinicPrivileges.hasPrivilege10005()) {
                // The doctor rows stay editable with privilege 10005, or when the session's sender
                // is in doctor list 10001, which also sets sendId. Otherwise they are locked, lose
                // their arrows and get a plain white background.
                referralDoctRow.setClickable(true);
                referralDoctArrow.setVisibility(View.VISIBLE);
                firstDoctRow.setClickable(true);
                firstDoctArrow.setVisibility(View.VISIBLE);
                referralDoctNameRow.setClickable(true);
                referralDoctNameArrow.setVisibility(View.VISIBLE);
            } else if (UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10001).size() > 0) {
                referralDoctRow.setClickable(true);
                referralDoctArrow.setVisibility(View.VISIBLE);
                firstDoctRow.setClickable(true);
                firstDoctArrow.setVisibility(View.VISIBLE);
                referralDoctNameRow.setClickable(true);
                referralDoctNameArrow.setVisibility(View.VISIBLE);
                sendId = true;
            } else {
                referralDoctRow.setBackgroundColor(getResources().getColor(R.color.white));
                referralDoctRow.setClickable(false);
                referralDoctArrow.setVisibility(View.GONE);
                firstDoctRow.setBackgroundColor(getResources().getColor(R.color.white));
                firstDoctRow.setClickable(false);
                firstDoctArrow.setVisibility(View.GONE);
                referralDoctNameRow.setBackgroundColor(getResources().getColor(R.color.white));
                referralDoctNameRow.setClickable(false);
                referralDoctNameArrow.setVisibility(View.GONE);
            }
            // When maskPhone is false, the phone numbers and their owners become read-only, and
            // the numbers are shown masked below.
            if (!maskPhone) {
                phone1View.setClickable(false);
                phoneVestee1View.setClickable(false);
                phone2View.setClickable(false);
                phoneVestee2View.setClickable(false);
            }
            // customerInfo is still the empty bean from initData at this point, since loading
            // starts only after initViews.
            if (maskPhone && customerInfo != null) {
                phone1View.setText(customerInfo.phone1);
                phone2View.setText(customerInfo.phone2);
            } else if (customerInfo != null) {
                phone1View.setText(CommonUtils.maskMiddleDigits(customerInfo.phone1));
                phone2View.setText(CommonUtils.maskMiddleDigits(customerInfo.phone2));
            }
        } else {
            // Read-only: every row is made non-clickable and every arrow is hidden.
            sourceRow.setClickable(false);
            line1.setVisibility(View.GONE);
            patientKindRow.setClickable(false);
            line2.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            nameRow.setClickable(false);
            starRow.setClickable(false);
            referralDoctRow.setClickable(false);
            firstDoctRow.setClickable(false);
            firstDateRow.setClickable(false);
            referralDoctNameRow.setClickable(false);
            referralDateRow.setClickable(false);
            sexRow.setClickable(false);
            ageRow.setClickable(false);
            birthdayRow.setClickable(false);
            occupationRow.setClickable(false);
            educationRow.setClickable(false);
            behaviourRow.setClickable(false);
            economyRow.setClickable(false);
            vipRow.setClickable(false);
            vipCardRow.setClickable(false);
            emailRow.setClickable(false);
            qqRow.setClickable(false);
            phone1View.setClickable(false);
            phoneVestee1View.setClickable(false);
            phone2View.setClickable(false);
            phoneVestee2View.setClickable(false);
            addressView.setClickable(false);
            regionRow.setClickable(false);
            // Read-only address fields show the not-set hint instead of staying blank.
            addressView.setHint(getString(R.string.not_set));
            contactAddressView.setHint(getString(R.string.not_set));
            remarkRow.setClickable(false);
            nameArrow.setVisibility(View.GONE);
            starArrow.setVisibility(View.GONE);
            referralDoctArrow.setVisibility(View.GONE);
            firstDoctArrow.setVisibility(View.GONE);
            firstDateArrow.setVisibility(View.GONE);
            referralDoctNameArrow.setVisibility(View.GONE);
            referralDateArrow.setVisibility(View.GONE);
            sexArrow.setVisibility(View.GONE);
            ageArrow.setVisibility(View.GONE);
            birthdayArrow.setVisibility(View.GONE);
            occupationArrow.setVisibility(View.GONE);
            educationArrow.setVisibility(View.GONE);
            behaviourArrow.setVisibility(View.GONE);
            economyArrow.setVisibility(View.GONE);
            vipArrow.setVisibility(View.GONE);
            vipCardArrow.setVisibility(View.GONE);
            emailArrow.setVisibility(View.GONE);
            qqArrow.setVisibility(View.GONE);
            professionalArrow.setVisibility(View.GONE);
            remarkArrow.setVisibility(View.GONE);
            footerRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_footer).setVisibility(View.GONE);
        }
        // An isprofessional value other than 1 hides the professional block, the referral doctor
        // row and the contact address. Value 1 instead hides the first-visit and return-visit
        // doctor and date rows and locks the vip rows.
        if (UserSession.getCurrentClinic().getIsprofessional() != 1) {
            professionalArrow.setVisibility(View.GONE);
            rootView.findViewById(R.id.LL_professional).setVisibility(View.GONE);
            // Value 2 also locks the occupation row and hides its arrow.
            if (UserSession.getCurrentClinic().getIsprofessional() == 2) {
                rootView.findViewById(R.id.img_right_work).setVisibility(View.GONE);
                occupationRow.setEnabled(false);
                occupationRow.setClickable(false);
            }
            referralDoctRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_referral_doct).setVisibility(View.GONE);
            contactAddressView.setVisibility(View.INVISIBLE);
        } else {
            firstDoctRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_first_doct).setVisibility(View.GONE);
            firstDateRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_first_date).setVisibility(View.GONE);
            referralDoctNameRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_referral_doct_name).setVisibility(View.GONE);
            referralDateRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_referral_date).setVisibility(View.GONE);
            // These run even for an editable fragment, so vip rows are never editable for this
            // clinic type.
            vipRow.setClickable(false);
            vipCardRow.setClickable(false);
            vipArrow.setVisibility(View.GONE);
            vipCardArrow.setVisibility(View.GONE);
        }

        // Applied after every branch above, so the footer is always hidden and the region row is
        // always disabled at this point. Only OnResponseResults with mode -10001 turns the region
        // row back on.
        footerRow.setVisibility(View.GONE);
        rootView.findViewById(R.id.line_footer).setVisibility(View.GONE);
        regionRow.setEnabled(false);
        regionRow.setClickable(false);
        // When ApiInterface.IS_Malong is 1, the occupation and education rows are removed
        // entirely.
        if (ApiInterface.IS_Malong == 1) {
            rootView.findViewById(R.id.img_right_work).setVisibility(View.GONE);
            occupationRow.setVisibility(View.GONE);
            occupationRow.setEnabled(false);
            occupationRow.setClickable(false);
            educationRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_education).setVisibility(View.GONE);
        }

    }

    /**
     * The order matters. initData sets the flags and the spinner, initViews reads the flags and
     * binds refreshLayout, and loadCustomerInfo comes last because its callback uses both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        loadCustomerInfo();
    }

    /**
     * Handles every picker and editor result: paints the new value, records old and new values
     * with the request code, then submits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = -1;
        // With a null data intent, lastRequestCode stays at -1, so a later submit response changes
        // no field here.
        if (data == null) return;
        lastRequestCode = requestCode;
        // Fresh arrays for each result, so values from an earlier edit never leak into this edit's
        // rollback.
        newValues = new String[2];
        oldValues = new String[2];
        // Free-text and list editors return their value under text. The date pickers use date, the
        // doctor pickers doctorId and doctorName, and the choose-mode screen visit_mode.
        String text = data.getStringExtra("text");
        switch (requestCode) {
            // The patient-kind list result is shown in treatmentView and submitted under the
            // treatment key.
            case 410:
                oldValues[0] = treatmentView.getText().toString().trim();
                treatmentView.setText(text);
                newValues[0] = text;
                submitField("treatment", text);
                break;
            // Two requests go out here: updateAge sends age and birthday, then submitFields sends
            // birthday and birthday1 using the text extra.
            case 412: {
                String date = data.getStringExtra("date");
                oldValues[0] = birthdayView.getText().toString().trim();
                birthdayView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(date)));
                newValues[0] = date;
                oldValues[1] = ageView.getText().toString().trim();
                int age = updateAge(date);
                newValues[1] = "" + age;
                submitFields("birthday", text, "birthday1", text);
                break;
            }
            case 416: {
                String visitMode = data.getStringExtra("visit_mode");
                oldValues[0] = educationView.getText().toString().trim();
                educationView.setText(visitMode);
                newValues[0] = visitMode;
                submitField("education", visitMode);
                break;
            }
            // The doctor id goes into slot 0 and the name into slot 1. Only the name is painted,
            // and only the name is restored on failure.
            case 430: {
                String doctorId = data.getStringExtra("doctorId");
                newValues[0] = doctorId;
                oldValues[1] = referralDoctView.getText().toString().trim();
                String doctorName = data.getStringExtra("doctorName");
                referralDoctView.setText(doctorName);
                newValues[1] = doctorName;
                submitFields("referraldoctidentity", doctorId, "referraldoct", doctorName);
                break;
            }
            case 437: {
                String date = data.getStringExtra("date");
                // Dates are compared with CommonUtils.isStartAfter on the stored strings. Today is
                // formatted with CommonUtils.formatDate so both sides share one format. A rejected
                // date still sets lastRequestCode but leaves both value arrays empty and submits
                // nothing.
                if (CommonUtils.isStartAfter(date, customerInfo.referraldate)) {
                    ToastUtils.showWithDuration(hostActivity, "初诊日期不能大于复诊日期", Toast.LENGTH_LONG);
                } else if (CommonUtils.isStartAfter(date, CommonUtils.formatDate(new Date()))) {
                    ToastUtils.showWithDuration(hostActivity, "初诊日期不能大于今天", Toast.LENGTH_LONG);
                } else {
                    oldValues[0] = firstDateView.getText().toString().trim();
                    firstDateView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(date)));
                    newValues[0] = date;
                    submitField("firstdate", date);
                }
                break;
            }
            // A return date before the stored first date, or after today, is rejected with a
            // toast, and nothing is submitted.
            case 438: {
                String date = data.getStringExtra("date");
                if (CommonUtils.isStartAfter(customerInfo.firstdate, date)) {
                    ToastUtils.showWithDuration(hostActivity, "初诊日期不能大于复诊日期", Toast.LENGTH_LONG);
                } else if (CommonUtils.isStartAfter(date, CommonUtils.formatDate(new Date()))) {
                    ToastUtils.showWithDuration(hostActivity, "复诊日期不能大于今天", Toast.LENGTH_LONG);
                } else {
                    oldValues[0] = referralDateView.getText().toString().trim();
                    referralDateView.setText(CommonUtils.formatDisplayDate(CommonUtils.parseDate(date)));
                    newValues[0] = date;
                    submitField("referraldate", date);
                }
                break;
            }
            // First-visit doctor: the same id and name layout as 430, under the firstdoct keys.
            case 440: {
                String doctorId = data.getStringExtra("doctorId");
                newValues[0] = doctorId;
                String doctorName = data.getStringExtra("doctorName");
                oldValues[1] = firstDoctView.getText().toString().trim();
                firstDoctView.setText(doctorName);
                newValues[1] = doctorName;
                submitFields("firstdoctidentity", doctorId, "firstdoct", doctorName);
                break;
            }
            // Return-visit doctor: it submits the same two keys as 430 but paints and restores
            // referralDoctNameView.
            case 441: {
                String doctorId = data.getStringExtra("doctorId");
                newValues[0] = doctorId;
                String doctorName = data.getStringExtra("doctorName");
                oldValues[1] = referralDoctNameView.getText().toString().trim();
                referralDoctNameView.setText(doctorName);
                newValues[1] = doctorName;
                submitFields("referraldoctidentity", doctorId, "referraldoct", doctorName);
                break;
            }
            case 401:
                oldValues[0] = nameView.getText().toString().trim();
                nameView.setText(text);
                newValues[0] = text;
                submitField("name", text);
                break;
            // Phone 1 is submitted under the key phone, and phone 2 under phone1 (404). The server
            // keys do not follow the view names.
            case 402:
                oldValues[0] = phone1View.getText().toString().trim();
                phone1View.setText(text);
                newValues[0] = text;
                submitField("phone", text);
                break;
            case 403:
                oldValues[0] = phoneVestee1View.getText().toString().trim();
                phoneVestee1View.setText(text);
                newValues[0] = text;
                submitField("phonevestee", text);
                break;
            case 404:
                oldValues[0] = phone2View.getText().toString().trim();
                phone2View.setText(text);
                newValues[0] = text;
                submitField("phone1", text);
                break;
            case 405:
                oldValues[0] = phoneVestee2View.getText().toString().trim();
                phoneVestee2View.setText(text);
                newValues[0] = text;
                submitField("phonevestee2", text);
                break;
            // An empty entry falls back to the stored age. When that is non-empty, updateBirthday
            // derives and submits the birthday, and the inner break ends the case.
            case 406: {
                oldValues[0] = ageView.getText().toString().trim();
                ageView.setText(text);
                if (TextUtils.isEmpty(text)) {
                    text = customerInfo.age;
                }
                newValues[0] = text;
                if (!TextUtils.isEmpty(text)) {
                    oldValues[1] = birthdayView.getText().toString().trim();
                    Date birthday = updateBirthday(text);
                    if (birthday != null) {
                        newValues[1] = CommonUtils.formatDate(birthday);
                    }
                    break;
                }
                // Reached only when both the entry and the stored age are empty.
                Date birthday = new Date();
                birthday.setYear(birthday.getYear() - Integer.parseInt(text));
                submitFields("age", text, "birthday", CommonUtils.formatDate(birthday));
                break;
            }
            case 407:
                oldValues[0] = addressView.getText().toString().trim();
                addressView.setText(text);
                newValues[0] = text;
                submitField("address", text);
                break;
            case 423:
                oldValues[0] = remarkView.getText().toString().trim();
                remarkView.setText(text);
                newValues[0] = text;
                submitField("remark", text);
                break;
            case 424: {
                String visitMode = data.getStringExtra("visit_mode");
                oldValues[0] = occupationView.getText().toString().trim();
                occupationView.setText(visitMode);
                newValues[0] = visitMode;
                submitField("occupation", visitMode);
                break;
            }
            case 425:
                oldValues[0] = behaviourView.getText().toString().trim();
                behaviourView.setText(text);
                newValues[0] = text;
                submitField("behaviour", text);
                break;
            case 426:
                oldValues[0] = economyView.getText().toString().trim();
                economyView.setText(text);
                newValues[0] = text;
                submitField("economy", text);
                break;
            case 427:
                oldValues[0] = qqView.getText().toString().trim();
                qqView.setText(text);
                newValues[0] = text;
                submitField("qq", text);
                break;
            case 445:
                oldValues[0] = emailView.getText().toString().trim();
                emailView.setText(text);
                newValues[0] = text;
                submitField("email", text);
                break;
            // The vip level is submitted only when a card id is already stored; otherwise a toast
            // asks for the card first and no new value is recorded. vipView already shows the
            // choice either way.
            case 446: {
                String visitMode = data.getStringExtra("visit_mode");
                oldValues[0] = vipView.getText().toString().trim();
                vipView.setText(visitMode);
                if (!TextUtils.isEmpty(this.customerInfo.vipcardid)) {
                    newValues[0] = visitMode;
                    submitField("vip", visitMode);
                } else {
                    ToastUtils.show(hostActivity, "请先设置会员卡号");
                }
                break;
            }
            // When a vip text is shown, it is resubmitted with the new card id so the pair is
            // stored together. Slot 1 keeps that text for the commit.
            case 447:
                oldValues[0] = vipCardIdView.getText().toString().trim();
                vipCardIdView.setText(text);
                newValues[0] = text;
                oldValues[1] = vipView.getText().toString().trim();
                newValues[1] = vipView.getText().toString();
                if (TextUtils.isEmpty(newValues[1])) {
                    submitField("vipcardid", text);
                } else {
                    submitFields("vipcardid", text, "vip", newValues[1]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: demo clinic, edit right, clinic access (which closes any open
     * popup), then fast-click. Only after all four does the view id get dispatched.
     */
    @Override
    public void onClick(View v) {
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(hostActivity);
            return;
        }
        String sourceText;
        String titleText;

        if (!editable) {
            ToastUtils.show(hostActivity, "您没有修改此患者信息的权限!");
            return;
        }

        if (!AppActionUtils.checkAccess(hostActivity, clinicId, "onClick(View v)")) {
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
            return;
        }
        if (CommonUtils.isFastClick()) {
            return;
        }

        // Each editor row opens its editor with a request code that onActivityResult switches on.
        // Titles choose add or edit by whether the field is currently empty.
        switch (v.getId()) {
            case R.id.ll_age_row:
                sourceText = ageView.getText().toString().trim();
                titleText = getString(!TextUtils.isEmpty(sourceText) ? R.string.edit_age : R.string.add_age);
                openInputActivity(titleText, sourceText, false, 406);
                break;
            case R.id.ll_birthday_row:
                openBirthdayPicker();
                break;
            case R.id.ll_region_row:
                showRegionDialog();
                break;
            case R.id.ll_source_row:
                loadComeFromSources();
                break;
            case R.id.ll_vip_row:
                openVipChooser();
                break;
            case R.id.ll_economy_row:
                sourceText = economyView.getText().toString().trim();
                titleText = getString(!TextUtils.isEmpty(sourceText) ? R.string.edit_economic : R.string.add_economic);
                openInputActivity(titleText, sourceText, true, 426);
                break;
            case R.id.ll_behaviour_row:
                sourceText = behaviourView.getText().toString().trim();
                titleText = getString(!TextUtils.isEmpty(sourceText) ? R.string.edit_hobby : R.string.add_hobby);
                openInputActivity(titleText, sourceText, true, 425);
                break;
            case R.id.ll_referral_doct_row:
                openEmployeePicker(customerInfo.referraldoctidentity, getString(R.string.edit_main_doct), 430);
                break;
            case R.id.ll_name_row:
                openInputActivity(getString(R.string.edit_name), nameView.getText().toString().trim(), true, 401);
                break;
            case R.id.tv_phone_vestee1_view: {
                String vestee1 = phoneVestee1View.getText().toString().trim();
                openListActivity(TextUtils.isEmpty(vestee1) ? "添加电话1归属人" : "修改电话1归属人", vestee1, phoneVesteeList, 403);
                break;
            }
            case R.id.ll_qq_row:
                sourceText = qqView.getText().toString().trim();
                titleText = getString(!TextUtils.isEmpty(sourceText) ? R.string.edit_qq : R.string.add_qq);
                openInputActivity(titleText, sourceText, true, 427);
                break;
            case R.id.ll_sex_row:
                showSexDialog();
                break;
            case R.id.ll_star_row:
                showStarDialog();
                break;
            case R.id.ll_vip_card_row:
                openInputActivity(getString(R.string.edit_vipcardid), vipCardIdView.getText().toString().trim(), true, 447);
                break;
            case R.id.ll_occupation_row:
                openOccupationChooser();
                break;
            case R.id.rl_remark_row:
                openInputActivity(getString(R.string.edit_remark), remarkView.getText().toString().trim(), false, 423);
                break;
            // Cancel inside the star popup just closes it, which submits nothing.
            case R.id.btn_cancel_star:
                popupDialog.dismiss();
                break;
            case R.id.tv_address_view:
                openInputActivity(getString(R.string.edit_addr), addressView.getText().toString().trim(), false, 407);
                break;
            case R.id.tv_phone_relation2: {
                String vestee2 = phoneVestee2View.getText().toString().trim();
                openListActivity(TextUtils.isEmpty(vestee2) ? "添加电话2归属人" : "修改电话2归属人", vestee2, phoneVesteeList, 405);
                break;
            }
            case R.id.ll_education_row:
                openEducationChooser();
                break;
            case R.id.ll_email_row:
                sourceText = emailView.getText().toString().trim();
                titleText = getString(!TextUtils.isEmpty(sourceText) ? R.string.edit_email : R.string.add_email);
                openInputActivity(titleText, sourceText, true, 445);
                break;
            case R.id.ll_patient_kind_row:
                openListActivity(getString(R.string.choose_project), patientKindView.getText().toString().trim(), patientKindList, 410);
                break;
            case R.id.ll_first_date_row:
                openDatePicker(customerInfo.firstdate, getString(R.string.edit_firstdate), 437);
                break;
            case R.id.ll_first_doct_row:
                openEmployeePicker(customerInfo.firstdoctidentity, getString(R.string.edit_firstdoct), 440);
                break;
            case R.id.ll_referral_date_row:
                openDatePicker(customerInfo.referraldate, getString(R.string.edit_referraldate), 438);
                break;
            case R.id.ll_referral_doct_name_row:
                openEmployeePicker(customerInfo.referraldoctidentity, getString(R.string.edit_referraldoct), 441);
                break;
            case R.id.tv_phone1: {
                String phone1 = phone1View.getText().toString().trim();
                openInputActivity(TextUtils.isEmpty(phone1) ? "添加电话1" : "修改电话1", phone1, true, 402);
                break;
            }
            case R.id.tv_phone2: {
                String phone2 = phone2View.getText().toString().trim();
                openInputActivity(TextUtils.isEmpty(phone2) ? "添加电话2" : "修改电话2", phone2, true, 404);
                break;
            }
            // Star items set the label and the rating, submit right away and close the popup.
            // These submits bypass onActivityResult, so handleSubmitResult acts on whatever
            // lastRequestCode the last result left.
            case R.id.tv_star0:
                starView.setText("");
                customerInfo.patientstar = 0;
                submitField("patientstar", "0");
                popupDialog.dismiss();
                break;
            case R.id.tv_star1:
                starView.setText("一星");
                customerInfo.patientstar = 1;
                submitField("patientstar", "1");
                popupDialog.dismiss();
                break;
            case R.id.tv_star2:
                starView.setText("二星");
                customerInfo.patientstar = 2;
                submitField("patientstar", "2");
                popupDialog.dismiss();
                break;
            case R.id.tv_star3:
                starView.setText("三星");
                customerInfo.patientstar = 3;
                submitField("patientstar", "3");
                popupDialog.dismiss();
                break;
            case R.id.tv_star4:
                starView.setText("四星");
                customerInfo.patientstar = 4;
                submitField("patientstar", "4");
                popupDialog.dismiss();
                break;
            case R.id.tv_star5:
                starView.setText("五星");
                submitField("patientstar", "5");
                customerInfo.patientstar = 5;
                popupDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Captures the host activity before the other lifecycle methods here use it, and inflates the
     * layout that initViews searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.c1_fragment_customer_info, container, false);
        return rootView;
    }


    public void showComeFromPicker(ArrayList<SourceBean> dictionaries) {
        // Returns when there is no data or when another popup is already showing.
        if (dictionaries == null || (popupDialog != null && popupDialog.isShowing())) {
            return;
        }
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.item_source_picker_popup, null, false);
        final SourcePickerView sourcePicker = (SourcePickerView) popupView.findViewById(R.id.v_source_picker);
        sourcePicker.setData(dictionaries);
        sourcePicker.setButtonListeners(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getFinalContent is indexed 0 to 2, one entry per source level.
                        String[] content = sourcePicker.getFinalContent();
                        customerInfo.comefrom = content[0];
                        customerInfo.comefrom2 = content[1];
                        // The parent ids come from the static
                        // CustomerService.selectedDictionaryIds and are read at confirm time.
                        customerInfo.comefrom2pid = CustomerService.selectedDictionaryIds[0];
                        customerInfo.comefrom3 = content[2];
                        customerInfo.comefrom3pid = CustomerService.selectedDictionaryIds[1];
                        comeFromView.setText(customerInfo.getAllComeFrom());
                        submitCustomerInfoExtended(
                                "comefrom", content[0],
                                "comefrom2", content[1],
                                "comefrom3", content[2],
                                "comefrom2pid", CustomerService.selectedDictionaryIds[0],
                                "comefrom3pid", CustomerService.selectedDictionaryIds[1]
                        );
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                    }
                }
        );
        // Created after the listeners so it replaces popupDialog only once the view is ready; the
        // listeners read the field when they fire.
        popupDialog = new Dialog(hostActivity, R.style.pop_dialog_phone);
        Window window = popupDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        layoutParams.width = display.getWidth();
        // The picker takes the full display width and half of its height.
        layoutParams.height = display.getHeight() / 2;
        CommonUtils.applyDialogWindowStyle(window);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.addContentView(popupView, layoutParams);
        popupDialog.show();
    }

    /**
     * The host must be a C2_Joe_CustomerInfoActivity, otherwise the cast throws
     * ClassCastException. A missing or finishing host is skipped.
     */
    public void notifyActivity() {
        C2_Joe_CustomerInfoActivity activity = ((C2_Joe_CustomerInfoActivity) this.getActivity());
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.updateCustomerInfo(customerInfo);
    }


    public void handleSubmitResult(boolean ifRight, String message) {
        // On failure an alert shows the message if there is one, and both of its buttons only
        // close it.
        if (!ifRight) {
            if (errorDialog == null) {
                errorDialog = new DialogHelper(context);
            }
            if (!TextUtils.isEmpty(message)) {
                errorDialog.showAlert("提示", message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorDialog != null) {
                                    errorDialog.dismissQuietly();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorDialog != null) {
                                    errorDialog.dismissQuietly();
                                }
                            }
                        }
                );
            }
        }
        // -1 means the last activity result carried no data, so there is no snapshot to commit or
        // restore.
        if (lastRequestCode == -1) {
            return;
        }
        if (newValues == null || newValues.length <= 0) {
            return;
        }

        // Success copies newValues into customerInfo; failure paints oldValues back onto the
        // matching view.
        switch (lastRequestCode) {
            case 410:
                if (ifRight) {
                    customerInfo.treatment = newValues[0];
                }
                if (treatmentView != null && !ifRight) {
                    treatmentView.setText(oldValues[0]);
                }
                break;
            // Success stores the picked date and the computed age; failure restores both labels.
            case 412:
                if (ifRight) {
                    customerInfo.birthday = newValues[0];
                    customerInfo.age = newValues[1];
                } else {
                    if (birthdayView != null) {
                        birthdayView.setText(oldValues[0]);
                    }
                    if (ageView != null) {
                        ageView.setText(oldValues[1]);
                    }
                }
                break;
            case 416:
                if (ifRight) {
                    customerInfo.education = newValues[0];
                } else if (educationView != null) {
                    educationView.setText(oldValues[0]);
                }
                break;
            // Success stores both the doctor id and the name; failure restores only the name
            // label, since the id is not shown.
            case 430:
                if (ifRight) {
                    customerInfo.referraldoctidentity = newValues[0];
                    customerInfo.referraldoct = newValues[1];
                }
                if (referralDoctView != null && !ifRight) {
                    referralDoctView.setText(oldValues[1]);
                }
                break;
            case 437:
                if (ifRight) {
                    customerInfo.firstdate = newValues[0];
                }
                if (firstDateView != null && !ifRight) {
                    firstDateView.setText(oldValues[0]);
                }
                break;
            case 438:
                if (ifRight) {
                    customerInfo.referraldate = newValues[0];
                }
                if (referralDateView != null && !ifRight) {
                    referralDateView.setText(oldValues[0]);
                }
                break;
            case 440:
                if (ifRight) {
                    customerInfo.firstdoctidentity = newValues[0];
                    customerInfo.firstdoct = newValues[1];
                }
                if (firstDoctView != null && !ifRight) {
                    firstDoctView.setText(oldValues[1]);
                }
                break;
            case 441:
                if (ifRight) {
                    customerInfo.referraldoctidentity = newValues[0];
                    customerInfo.referraldoct = newValues[1];
                }
                if (referralDoctNameView != null && !ifRight) {
                    referralDoctNameView.setText(oldValues[1]);
                }
                break;
            case 401:
                if (ifRight) {
                    customerInfo.name = newValues[0];
                }
                if (nameView != null && !ifRight) {
                    nameView.setText(oldValues[0]);
                }
                break;
            case 402:
                if (ifRight) {
                    customerInfo.phone1 = newValues[0];
                }
                if (phone1View != null && !ifRight) {
                    phone1View.setText(oldValues[0]);
                }
                break;
            case 403:
                if (ifRight) {
                    customerInfo.phonevestee1 = newValues[0];
                } else if (phoneVestee1View != null) {
                    phoneVestee1View.setText(oldValues[0]);
                }
                break;
            case 404:
                if (ifRight) {
                    customerInfo.phone2 = newValues[0];
                }
                if (phone2View != null && !ifRight) {
                    phone2View.setText(oldValues[0]);
                }
                break;
            case 405:
                if (ifRight) {
                    customerInfo.phonevestee2 = newValues[0];
                } else if (phoneVestee2View != null) {
                    phoneVestee2View.setText(oldValues[0]);
                }
                break;
            // Slot 0 is the age and slot 1 the derived birthday, both committed together on
            // success.
            case 406:
                if (ifRight) {
                    customerInfo.age = newValues[0];
                    customerInfo.birthday = newValues[1];
                }
                if (ageView != null && !ifRight) {
                    ageView.setText(oldValues[0]);
                }
                if (birthdayView != null && !ifRight) {
                    birthdayView.setText(oldValues[1]);
                }
                break;
            case 407:
                if (ifRight) {
                    customerInfo.address = newValues[0];
                } else if (addressView != null) {
                    addressView.setText(oldValues[0]);
                }
                break;
            case 423:
                if (ifRight) {
                    customerInfo.remark = newValues[0];
                } else if (remarkView != null) {
                    remarkView.setText(oldValues[0]);
                }
                break;
            case 424:
                if (ifRight) {
                    customerInfo.occupation = newValues[0];
                } else if (occupationView != null) {
                    occupationView.setText(oldValues[0]);
                }
                break;
            case 425:
                if (ifRight) {
                    customerInfo.behaviour = newValues[0];
                } else if (behaviourView != null) {
                    behaviourView.setText(oldValues[0]);
                }
                break;
            case 426:
                if (ifRight) {
                    customerInfo.economy = newValues[0];
                } else if (economyView != null) {
                    economyView.setText(oldValues[0]);
                }
                break;
            case 427:
                if (ifRight) {
                    customerInfo.qq = newValues[0];
                } else if (qqView != null) {
                    qqView.setText(oldValues[0]);
                }
                break;
            case 445:
                if (ifRight) {
                    customerInfo.email = newValues[0];
                } else if (emailView != null) {
                    emailView.setText(oldValues[0]);
                }
                break;
            case 446:
                if (ifRight) {
                    customerInfo.vip = newValues[0];
                } else if (vipView != null) {
                    vipView.setText(oldValues[0]);
                }
                break;
            // Success stores the card id and the vip text kept in slot 1; failure restores only
            // the card id label, since this edit does not change vipView.
            case 447:
                if (ifRight) {
                    customerInfo.vipcardid = newValues[0];
                    customerInfo.vip = newValues[1];
                } else if (vipCardIdView != null) {
                    vipCardIdView.setText(oldValues[0]);
                }
                break;
            default:
                break;
        }
    }

}
