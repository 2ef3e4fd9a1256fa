/*
 * Binds customer search results into a recycler list in one of two forms chosen by dataType. The
 * phone-search form shows the searched number and who it belongs to; the name-search form colours
 * the matched part of the name and fills in all contact fields. Phone numbers are masked by
 * CommonUtils.maskMiddleDigits unless CurrentClinicPrivileges.hasPrivilege10009 is true. In the
 * name form each field is clickable and passes its text to the host activity's showLoadingTip, so
 * the activity given to the constructor must be a ChangeInfoInputAty, or those clicks fail with a
 * ClassCastException. setDataType and setPhone should be called before binding.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class NameSearchAdapter extends HeaderFooterRecyclerAdapter<CustomerBean> {
    private final Resources resources;
    private Activity mactivity;
    private final int matchColor;
    private int dataType;
    /**
     * Compared against the customer's numbers in getRelation and shown in the phone form. It must
     * not be null, because getRelation calls equals on it.
     */
    private String searchPhone = "";
    /**
     * Pixel size read once from the text_size_18 dimension and applied to the name in the phone
     * form.
     */
    private int textSize18 = 0;

    public NameSearchAdapter(@NonNull Activity activity, List<CustomerBean> list) {
        super(activity, list, 8);
        matchColor = activity.getResources().getColor(R.color.color_0066d6);
        mactivity = new WeakReference<Activity>(activity).get();
        resources = mactivity.getResources();
        textSize18 = (int) mactivity.getResources().getDimension(R.dimen.text_size_18);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int defaultItemLayoutId, View inflateHeaderView, View inflateItemView) {
        ItemContainerLayout headerFooterLayout = new ItemContainerLayout(context, defaultItemLayoutId, inflateHeaderView, inflateItemView) {
            @Override
            public int getItemLayoutId() {
                return 0;
            }
        };
        return headerFooterLayout;
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder holder) {
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // Skips positions beyond the current data, so a bind for a stale position writes nothing.
        if (getData() != null && getData().size() > position) {
            CustomerBean custommer = getData().get(position);
            int endIndex = custommer.getMatchEnd();
            int startIndex = custommer.getMatchStart();
            String patientName = custommer.getName();
            // Any other dataType, including the default 0, selects the name form.
            if (dataType == 402 || dataType == 404) {//来自于手机号搜索
                bindSearchPhoneData(holder, custommer, patientName);
            } else {//来自姓名搜索
                bindSearchNameData(holder, custommer, startIndex, endIndex, patientName);
            }
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setPhone(String searchPhone) {
        this.searchPhone = searchPhone;
    }

    private void bindSearchNameData(@NonNull MultiViewHolder holder, final CustomerBean custommer, int startIndex, int endIndex, String patientName) {
        // Start is inclusive and end exclusive: for the name 张小明 with start 1 and end 2, only 小 is
        // coloured. If either index is -1, the name is shown without colour.
        if (startIndex != -1 && endIndex != -1) {
            SpannableString spannableString = new SpannableString(patientName);
            spannableString.setSpan(new ForegroundColorSpan(matchColor), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText2(R.id.tv_patient_name, spannableString);
        } else {
            holder.setText2(R.id.tv_patient_name, patientName);
        }

        String phone = custommer.getPhone();
        boolean permission = CurrentClinicPrivileges.hasPrivilege10009();
        // The privilege is read once per bind here, while the click handlers below read it again
        // when tapped. A change in privilege therefore shows up on click before the row is
        // rebound.
        holder.setText2(R.id.tv_patient_phone, !permission ? CommonUtils.maskMiddleDigits(custommer.getPhone()) : phone)
                .setText2(R.id.tv_patient_sex, custommer.getSex())
                .setText2(R.id.tv_homephone, !permission ? CommonUtils.maskMiddleDigits(custommer.getPhone1()) : custommer.getPhone1())
                .setText2(R.id.tv_patient_address, custommer.getAddress());

        holder.setClickListener(R.id.tv_patient_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangeInfoInputAty) mactivity).showLoadingTip(custommer.getName());
            }
        });

        holder.setClickListener(R.id.tv_patient_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看客户联系电话需要通过验证
                String phone4Check = custommer.getPhone();
                String phone2Show = !CurrentClinicPrivileges.hasPrivilege10009() ? CommonUtils.maskMiddleDigits(custommer.getPhone()) : phone4Check;
                ((ChangeInfoInputAty) mactivity).showLoadingTip(phone2Show);
            }
        });

        holder.setClickListener(R.id.tv_patient_sex, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangeInfoInputAty) mactivity).showLoadingTip(custommer.getSex());
            }
        });

        holder.setClickListener(R.id.tv_patient_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangeInfoInputAty) mactivity).showLoadingTip(custommer.getAddress());
            }
        });

        holder.setClickListener(R.id.tv_homephone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangeInfoInputAty) mactivity).showLoadingTip(!CurrentClinicPrivileges.hasPrivilege10009() ? CommonUtils.maskMiddleDigits(custommer.getPhone1()) : custommer.getPhone1());
            }
        });
    }

    /**
     * 来自于手机号搜索
     */
    private void bindSearchPhoneData(@NonNull MultiViewHolder holder, CustomerBean custommer, String patientName) {
        String relaDes = getRelation(custommer);
        String phone = searchPhone;
        boolean permission = CurrentClinicPrivileges.hasPrivilege10009();
        // Masking uses the searched number, not the customer's stored one, since this form shows
        // what was searched.
        phone = permission ? phone : CommonUtils.maskMiddleDigits(searchPhone);

        // The phone form hides sex and address, and tv_patient_phone is reused to show the
        // relation text instead of a number.
        holder.setTextColor2(R.id.tv_patient_phone, resources.getColor(R.color.color_1677ff))
                .setTextColor2(R.id.tv_homephone, resources.getColor(R.color.color_0479ff))
                .setVisibleOrInvisible(R.id.tv_patient_sex, false)
                .setVisibleOrInvisible(R.id.tv_patient_address, false)
                .setTextSize2(R.id.tv_patient_name, textSize18)
                .setVisible(R.id.tv_patient_name_match, false)
                .setVisible(R.id.ll_info_desc_1, false)
                .setVisible(R.id.ll_info_desc_2, false)
                .setVisible(R.id.ib_sex, false)
        ;
        holder.setText2(R.id.tv_patient_name, patientName)
                .setText2(R.id.tv_patient_phone, relaDes)
                .setText2(R.id.tv_homephone, phone);
    }

    /**
     * Returns the owner label for whichever stored number equals searchPhone. It returns an empty
     * string if neither number matches or the customer is null.
     */
    private String getRelation(CustomerBean custommer) {
        if (custommer == null) return "";
        String result = "";
        String phone1 = custommer.getPhone();
        String phone2 = custommer.getPhone1();
        if (!TextUtils.isEmpty(phone1) && searchPhone.equals(phone1)) {
            result = custommer.getPhonevestee();
        }
        // Checked after phone, so when both numbers equal searchPhone the label of phone1 wins.
        if (!TextUtils.isEmpty(phone2) && searchPhone.equals(phone2)) {
            result = custommer.getPhonevestee1();
        }
        return result;
    }

}
