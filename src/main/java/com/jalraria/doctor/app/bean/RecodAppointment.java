/*
 * Flat, serializable summary of an appointment: start and end times, clinic and doctor names, a
 * phone number and a schedule id. It is filled either from an Appointment object or from a JSON
 * object with matching key names, and is read only through getters.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecodAppointment implements Serializable {
	
    private String starttime;
    private String endtime;
    private String clinicname;
    private String doctorname;
    private String clinicphone;
    private String scheduleidentity;
	
	
	/**
	 * A null appointment leaves every field as it was.
	 */
	public void fromAppointment(Appointment appointment){
		if(appointment==null){
			return;
		}
		this.starttime=appointment.getStarttime();
		this.endtime=appointment.getEndtime();
		this.clinicname=appointment.getClinic().getName();
		this.doctorname=appointment.getDoctor().getDoctorname();
		this.clinicphone=appointment.getCustomer().getPhone();
		this.scheduleidentity=appointment.getScheduleidentity();
	}
	/**
	 * getString throws on the first missing key. Fields read before it keep the new value, the
	 * rest keep their old one, and the exception is only printed.
	 */
	public void fromjson(JSONObject object){
		try {
			this.starttime=object.getString("starttime");
			this.endtime=object.getString("endtime");
			this.clinicname=object.getString("clinicname");
			this.doctorname=object.getString("doctorname");
			this.clinicphone=object.getString("clinicphone");
			this.scheduleidentity=object.getString("scheduleidentity");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	public String getClinicname() {
		return clinicname;
	}


	public String getClinicphone() {
		return clinicphone;
	}


	public String getDoctorname() {
		return doctorname;
	}


	public String getEndtime() {
		return endtime;
	}


	public String getScheduleidentity() {
		return scheduleidentity;
	}


	public String getStarttime() {
		return starttime;
	}

}
