/*
 * Finishes the shared tooth-selection step by returning a Tooth named after the first selected
 * tooth, together with the chosen doctor, nurse and helper. Clinics with isprofessional 1 or
 * flagship status get a staff section. There the doctor defaults to the session doctor for the
 * clinic's koalaid and the nurse starts empty, while the helper row shows only for flagship. Each
 * row opens EmployeeActivity for a result, and onActivityResult stores the returned DoctorInfo in
 * the slot that matches the request code.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class CB1_SelectTeethActivity extends BaseSelectTeethActivity {

    /**
     * These are returned under "key_2" to "key_4". Each stays null when it was not picked or when
     * the staff section is not shown.
     */
    private DoctorInfo doctor; // 主治医生
    private DoctorInfo helper; // 助理
    private DoctorInfo nurse; // 护士
    /**
     * The name views exist only after the stub is inflated. helperNameView exists only in flagship
     * mode.
     */
    private TextView doctorNameView;
    private TextView helperNameView;
    private TextView nurseNameView;

    /**
     * onActivityResult uses these codes to decide which staff slot a returned DoctorInfo fills.
     */
    private final int REQUEST_DOCTOR_CODE = 1;// 标记
    private final int REQUEST_NURSE_CODE = 2;
    private final int REQUEST_HELPER_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.titleView.setText("设置方案");

        // 医生显示
        ClinicInfo currentClinic = UserSession.getCurrentClinic();
        int isprofessional = currentClinic.getIsprofessional();
        boolean flagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();// 是否旗舰版
        // Without this section, doctor stays null and the result carries null staff extras.
        if (1 == isprofessional || flagshipVersion) {
            ViewStub doctorNurseParent = (ViewStub) findViewById(R.id.doctor_nurse_parent);
            // The stub must be inflated before the lookups below, because those ids come from its
            // layout.
            doctorNurseParent.inflate();

            View doctorBtn = findViewById(R.id.doctor_container);
            View nurseBtn = findViewById(R.id.nurse_container);
            doctorBtn.setOnClickListener(this);
            nurseBtn.setOnClickListener(this);
            doctorNameView = (TextView) findViewById(R.id.select_doctor_name);
            nurseNameView = (TextView) findViewById(R.id.select_nurse_name);
            View helperContainer = findViewById(R.id.helper_container);
            // The helper row is visible and clickable only in flagship mode.
            helperContainer.setVisibility(flagshipVersion ? View.VISIBLE : View.GONE);
            if (flagshipVersion) {
                helperNameView = (TextView) findViewById(R.id.select_helper_name);
                helperNameView.setText("");
                helperContainer.setOnClickListener(this);
            }
            nurseNameView.setText("");

            // The default doctor is the session doctor for the current clinic.
            doctor = UserSession.getDoctorById(currentClinic.getKoalaid());
            doctorNameView.setText(doctor.getDoctorname());
        }
    }

    @Override
    protected void onSelectionReady(ArrayList<String> selectedTeeth) {
        // Only the first selected tooth is kept, and an empty selection gives an empty name. For
        // example, the selection ["11", "12"] gives the name "11".
        String teethIds = "";
        if (selectedTeeth.size() > 0) {
            teethIds = selectedTeeth.get(0);
        }

        Tooth tooth = new Tooth();
        tooth.setName(teethIds);

        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("key_1", (Serializable) tooth);
        intent.putExtra("key_2", doctor);
        intent.putExtra("key_3", nurse);
        intent.putExtra("key_4", helper);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after super.onClick. A true result stops any picker from opening for this tap.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        switch (v.getId()) {
        case R.id.doctor_container:
            pickDoctor();
            break;
        case R.id.nurse_container:
            pickNurse();
            break;
        case R.id.helper_container:
            pickHelper();
            break;
        }
    }

    private void pickHelper() {
        Intent intent;
        intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择助理");
        intent.putExtra("select", true);
        // The current helper's id is sent only when a helper is set. A nurse is handled the same
        // way below.
        if (helper != null) {
            intent.putExtra("doctorId", helper.getDoctorid());
        }
        intent.putExtra("rt_type", 800);
        intent.putExtra("is_no_doc", true);
        startActivityForResult(intent, REQUEST_HELPER_CODE);
    }

    private void pickDoctor() {
        Intent intent;
        intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择医生");
        intent.putExtra("select", true);
        // doctor is read without a null check. This row only gets its listener in onCreate, right
        // after doctor is assigned.
        intent.putExtra("doctorId", doctor.getDoctorid());
        intent.putExtra("rt_type", 300);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, REQUEST_DOCTOR_CODE);
    }

    private void pickNurse() {
        Intent intent;
        intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择护士");
        intent.putExtra("select", true);
        if (nurse != null) {
            intent.putExtra("doctorId", nurse.getDoctorid());
        }
        intent.putExtra("rt_type", 500);
        intent.putExtra("is_no_doc", true);
        startActivityForResult(intent, REQUEST_NURSE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.errorTagged(CB1_SelectTeethActivity.class.getSimpleName() + "  onActivityResult",
                "------------requestCode=" + requestCode + "  data=" + (data == null ? "null" : data.toString()));

        // Only OK results change a slot, so a cancelled pick keeps the previous choice. The
        // DoctorInfo comes from the "doctor" extra.
        if (Activity.RESULT_OK == resultCode) {// 返回正确
            DoctorInfo info = (DoctorInfo) data.getSerializableExtra("doctor");

            Logger.errorTagged(CB1_SelectTeethActivity.class.getSimpleName() + "  onActivityResult",
                    "------------info---doctorName=" + (info == null ? "null" : info.getDoctorname()));

            if (REQUEST_DOCTOR_CODE == requestCode) {
                doctor = info;
                // The returned info is displayed directly, so an OK result is expected to carry
                // it.
                doctorNameView.setText(info.getDoctorname());
            } else if (REQUEST_NURSE_CODE == requestCode) {
                nurse = info;
                nurseNameView.setText(info.getDoctorname());
            } else if (REQUEST_HELPER_CODE == requestCode) {
                helper = info;
                helperNameView.setText(info.getDoctorname());
            }
        }
    }
}
