/*
 * Edits one shift type. Three rows open the name input, colour picker and time picker for a
 * result, and onActivityResult copies what they return into both the screen and schedulingType,
 * telling the results apart by the three request codes. The right title text fills empty start and
 * end times with today's midnight, and the back button calls onSave. schedulingType is created in
 * onCreate, and the pickers and result handling use it.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SchedulingColor;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 班次
 */
public class SchedulingTypeEditActivity extends BaseActivity implements OnClickListener,
        ResponseResultInterface {

    /**
     * Time-of-day format with 24-hour hours and minutes in the default locale.
     */
    protected SimpleDateFormat timeFormat;
    protected ImageView colorView;
    protected TextView nameText,timeRangeText;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    protected final int requestNameCode=1,requestColorCode=2,requestTimeCode=3;
    protected SchedulingType schedulingType;
    protected DialogHelper contentHelper;

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置班次名字
        findViewById(R.id.scheduling_type_edit_name_view).setOnClickListener(this);
        // 设置颜色
        findViewById(R.id.scheduling_type_edit_color_view).setOnClickListener(this);
        // 时间
        findViewById(R.id.scheduling_type_edit_time_view).setOnClickListener(this);
        // 班次名称
        nameText=findViewById(R.id.scheduling_type_edit_name);
        // 颜色
        colorView=findViewById(R.id.scheduling_type_edit_color);
        // 时间
        timeRangeText=findViewById(R.id.scheduling_type_edit_time);

        // 设置/编辑班次
        initTitleBar();
        titleBar.titleView.setText("班次");
    }

    /**
     * 打开名字输入视图
     */
    private void openNameInput() {
        // The current name goes in as the starting text; the new name comes back under "text" with
        // requestNameCode.
        Intent intent=new Intent(context,ChangeInfoInputAty.class);
        intent.putExtra("title", "班次名称");
        intent.putExtra("issingline", true);
        intent.putExtra("isLimitedNum", true);
        intent.putExtra("input_length", 10);
        intent.putExtra("text", nameText.getText().toString());
        startActivityForResult(intent, requestNameCode);
    }

    /**
     * 打开颜色选择页
     */
    private void openColorPicker() {
        Intent intent=new Intent(context,K6_SelectColorActivity.class);
        startActivityForResult(intent,requestColorCode);
        // Called right after starting the activity, so the fade animations apply to this
        // transition.
        overridePendingTransition(R.anim.fade_in,R.anim.select_color_out);
    }

    /**
     * 打开时间选择视图
     */
    private void openTimePicker() {
        Intent intent=new Intent(context,K5_SelectTimeActivity.class);
        // The picker receives the full stored start and end strings and answers under the same
        // keys.
        intent.putExtra("key_1",schedulingType.getStarttime());
        intent.putExtra("key_2",schedulingType.getEndtime());
        startActivityForResult(intent,requestTimeCode);
    }

    /**
     * 填充默认时间
     */
    protected void fillDefaultTimes() {
        // Seconds are zeroed here but milliseconds are not; only the formatted string is kept, so
        // the value is today at midnight in AppConstants.dateTimeFormat.
        Calendar startCal=Calendar.getInstance();
        startCal.set(Calendar.HOUR_OF_DAY,0);
        startCal.set(Calendar.MINUTE,0);
        startCal.set(Calendar.SECOND,0);
        String startTime=AppConstants.dateTimeFormat.format(startCal.getTime());

        // Only empty fields are filled, so times already chosen are kept; a filled start and end
        // get the same midnight value.
        if(TextUtils.isEmpty(schedulingType.getStarttime())){
            schedulingType.setStarttime(startTime);
        }
        if(TextUtils.isEmpty(schedulingType.getEndtime())){
            schedulingType.setEndtime(startTime);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the type unchanged.
        if(Activity.RESULT_OK==resultCode){
            if(requestNameCode==requestCode&&null!=data){// 修改名字
                String name=data.getStringExtra("text");
                nameText.setText(name);
                schedulingType.setName(name);
            }else if(requestTimeCode==requestCode&&null!=data){// 选中时间
                String startTime=data.getStringExtra("key_1"),
                        endTime=data.getStringExtra("key_2");
                timeRangeText.setText(startTime+"~"+endTime);
                // 构建新的开始结束时间字符串
                String oriStartTime=schedulingType.getStarttime();
                // An empty stored value is replaced by today's midnight string, so there is a
                // date-time text into which the picked time can be spliced.
                if(TextUtils.isEmpty(oriStartTime)){
                    Calendar startCal=Calendar.getInstance();
                    startCal.set(Calendar.HOUR_OF_DAY,0);
                    startCal.set(Calendar.MINUTE,0);
                    startCal.set(Calendar.SECOND,0);
                    oriStartTime=AppConstants.dateTimeFormat.format(startCal.getTime());
                }
                String oriEndTime=schedulingType.getEndtime();
                if(TextUtils.isEmpty(oriEndTime)){
                    Calendar startCal=Calendar.getInstance();
                    startCal.set(Calendar.HOUR_OF_DAY,0);
                    startCal.set(Calendar.MINUTE,0);
                    startCal.set(Calendar.SECOND,0);
                    oriEndTime=AppConstants.dateTimeFormat.format(startCal.getTime());
                }
                // The text between the first space and the last colon is swapped for the picked
                // time; for a stored value shaped "<date> 00:00:00" and a pick of "08:30", "00:00"
                // becomes "08:30", giving "<date> 08:30:00".
                int startIndex=oriStartTime.indexOf(" ")+1,endIndex=oriStartTime.lastIndexOf(":");
                String subStartTime=oriStartTime.substring(startIndex,endIndex);
                String newStartTime=oriStartTime.replace(subStartTime,startTime);
                schedulingType.setStarttime(newStartTime);
                startIndex=oriEndTime.indexOf(" ")+1;endIndex=oriEndTime.lastIndexOf(":");
                String subEndTime=oriEndTime.substring(startIndex,endIndex);
                String newEndTime=oriEndTime.replace(subEndTime,endTime);
                schedulingType.setEndtime(newEndTime);
            }else if(requestColorCode==requestCode&&null!=data){// 修改颜色
                // The colour returns as a serialized SchedulingColor under "key_1", and both its
                // hex and decimal forms are stored.
                SchedulingColor color= (SchedulingColor) data.getSerializableExtra("key_1");
                schedulingType.setColor(color.getHex());
                // 设置颜色
                schedulingType.setColordec(color.getDecimal());
                // 更新颜色选择框
                GradientDrawable drawable= (GradientDrawable) colorView.getDrawable();
                // 设置颜色
                drawable.setColor(schedulingType.getColor());
                // The preview drawable is tinted with the stored colour and made fully opaque
                // (255) before being set back on the view.
                drawable.setAlpha(255);
                // 更新颜色选择框
                colorView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRapidRepeatTwoHundredMs reports as rapid repeats are ignored.
        if(CommonUtils.isRapidRepeatTwoHundredMs()){return;}
        switch (v.getId()){
            case R.id.scheduling_type_edit_name_view:
                openNameInput();
                break;
            case R.id.scheduling_type_edit_color_view:
                openColorPicker();
                break;
            case R.id.scheduling_type_edit_time_view:
                openTimePicker();
                break;
            case R.id.base_title_bar_rightTxt:
                // The right title text only fills missing times and does not save.
                fillDefaultTimes();
                break;
            case R.id.base_title_bar_back:
                onSave();
                break;
        }
    }

    /**
     * Empty here; being protected, it can be overridden by subclasses, and the back button reaches
     * it through onClick.
     */
    protected void onSave() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_scheduling_type_edit);

        // initViews runs before schedulingType exists; clicks and activity results are delivered
        // only after onCreate returns, so no listener sees it unset.
        initViews();
        timeFormat=new SimpleDateFormat("HH:mm", Locale.getDefault());
        schedulingType=new SchedulingType();
        contentHelper= new DialogHelper(activity);
    }

    @Override
    public void OnResponseResults(int type, Object obj) {

    }
}
