/*
 * Reuses the ScheduleActivity screen as a date-time picker: it shows the back button, sets the
 * title and turns off m_bBackNotify.
 */
package com.jalraria.common;

import android.os.Bundle;
import android.view.View;

//预约日期时间选择
public class ScheduleDateTimePickerActivity extends ScheduleActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_bBackNotify = false;
        m_vBack.setVisibility(View.VISIBLE);
        m_tvTitle.setText("预约时间选择");
	}
	/**
	 * Passes every binding to ScheduleViewBinder unchanged.
	 */
	class ScheduleDateTimePickerViewBinder extends ScheduleViewBinder {
		ScheduleDateTimePickerViewBinder() {
			super();
		}
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bRet = super.setViewValue(view, data, textRepresentation);
			return bRet;
		}
	}
}
