/*
 * Drives three linked WheelViews, for province, city and county, from a tree of Area nodes.
 * setAreas and setSelectedIndex store data or indices, then rebuild through initPicker,
 * initCityPickers and initCountyPicker, each level feeding its chosen node to the next. When a
 * wheel settles, its listener refills the wheels below with preset positions and reports the three
 * names and indices through OnTextChangedListener. The m_tem fields drop repeat selections of the
 * same item. The wheels are looked up in onFinishInflate, so data must be supplied after
 * inflation.
 */
package com.jalraria.view.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;

public class AreaPicker extends LinearLayout{
	private static final String TAG = AreaPicker.class.getSimpleName();
	
	private static final int DEFAULT_INDEX = 0;
	private WheelView m_vProvincePicker;
	private WheelView m_vCityPicker;
	private WheelView m_vCountyPicker;
	
	private ArrayList<Area> m_areas;
	private Area m_selectedProvince;
	
	private String m_strProvinceSelectedText;
	private String m_strCitySelectedText;
	private String m_strCountySelectedText;
	
	/**
	 * Last index each listener handled; -1 means none yet, so the first selection always goes
	 * through.
	 */
	private int m_temProvinceIndex = -1;
	private int m_temCityIndex = -1;
	private int m_temCountyIndex = -1;
	private OnTextChangedListener mListener;
	
	/**
	 * Preferred positions, starting on the third entry; the listeners overwrite them with the
	 * user's choices.
	 */
	private int provinceIndex = 2;
	private int cityIndex = 2;
	private int countyIndex = 2;
	
	public AreaPicker(Context context) {
		this(context, null);
	}

	public AreaPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AreaPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.f4_dialog_area_picker, this);
		m_vProvincePicker = (WheelView) view.findViewById(R.id.province);
		m_vProvincePicker.setOnSelectListener(m_provinceSelectListener);
		m_vCityPicker = (WheelView) view.findViewById(R.id.city);
		m_vCityPicker.setOnSelectListener(m_citySelectListener);
		m_vCountyPicker = (WheelView) view.findViewById(R.id.county);
		m_vCountyPicker.setOnSelectListener(m_countySelectListener);
		// Before setAreas runs, m_areas is null, so this only logs a warning.
		initPicker();
	}

	private void initPicker() {
		Area defaultSelectedProvince = null;
		if (m_areas != null && m_areas.size() > 0) {
			// A positive index is used as given; zero or a negative value selects the first
			// province.
			if(provinceIndex >0){
				m_vProvincePicker.setData(m_areas);
				m_vProvincePicker.setDefault(provinceIndex);
				defaultSelectedProvince= m_areas.get(provinceIndex);
				m_strProvinceSelectedText = defaultSelectedProvince.name;
				m_selectedProvince = m_areas.get(provinceIndex);
			}else{
				m_vProvincePicker.setData(m_areas);
				m_vProvincePicker.setDefault(DEFAULT_INDEX);
				defaultSelectedProvince = m_areas.get(DEFAULT_INDEX);
				m_strProvinceSelectedText = defaultSelectedProvince.name;
				m_selectedProvince = m_areas.get(DEFAULT_INDEX);
			}
			initCityPickers(defaultSelectedProvince);
		} else {
			Logger.warnTagged(TAG, "initPicker()--- no areas!");
		}
	}

	private void initCityPickers(Area selectedProvince) {
		Area defaultSelectecCity = null;
		// With no cities, the city and county wheels keep whatever data they already had.
		if (selectedProvince.child == null) {
			return;
		}
		if(cityIndex > 0){
			ArrayList<Area> cityList = selectedProvince.child;
			m_vCityPicker.setData(cityList);
			// A list no longer than cityIndex falls back to the first city; e.g. with cityIndex 2,
			// a province with two cities shows city 0.
			if (cityList != null && cityList.size() > cityIndex) {
				m_vCityPicker.setDefault(cityIndex);
				defaultSelectecCity = cityList.get(cityIndex);
			} else {
				m_vCityPicker.setDefault(DEFAULT_INDEX);
				defaultSelectecCity = cityList.get(DEFAULT_INDEX);
			}
			m_strCitySelectedText = defaultSelectecCity.name;
		}else{
			ArrayList<Area> cityList = selectedProvince.child;
			m_vCityPicker.setData(cityList);
			m_vCityPicker.setDefault(DEFAULT_INDEX);
			defaultSelectecCity = cityList.get(DEFAULT_INDEX);
			m_strCitySelectedText = defaultSelectecCity.name;
		}

		initCountyPicker(defaultSelectecCity);
	}

	private void initCountyPicker(Area selectecCity) {
		
		// A city without counties gets an empty county wheel and a null county name.
		if (selectecCity.child == null) {
			m_vCountyPicker.setData(new ArrayList<Area>());
			m_strCountySelectedText = null;
			return;
		}
		if(countyIndex >0){
			ArrayList<Area> countyList = selectecCity.child;
			m_vCountyPicker.setData(countyList);
			Area defaultSelectedCounty = null;
			// If the city has too few counties for countyIndex, the first county is used.
			if (countyList != null && countyList.size() > countyIndex) {
				m_vCountyPicker.setDefault(countyIndex);
				defaultSelectedCounty = countyList.get(countyIndex);
			} else {
				m_vCountyPicker.setDefault(DEFAULT_INDEX);
				defaultSelectedCounty = countyList.get(DEFAULT_INDEX);
			}
			m_strCountySelectedText = defaultSelectedCounty.name;
		}else{
			ArrayList<Area> countyList = selectecCity.child;
			m_vCountyPicker.setData(countyList);
			m_vCountyPicker.setDefault(DEFAULT_INDEX);
			Area defaultSelectedCounty = countyList.get(DEFAULT_INDEX);
			m_strCountySelectedText = defaultSelectedCounty.name;
		}
	}

	public void setAreas(ArrayList<Area> areas){
		m_areas = areas;
		initPicker();
	}
	
	public void setSelectedIndex(int provinceIndex,int cityIndex,int countyIndex){
		this.provinceIndex = provinceIndex;
		this.cityIndex = cityIndex;
		this.countyIndex = countyIndex;
		initPicker();
	}

	private WheelView.OnSelectListener m_provinceSelectListener = new WheelView.OnSelectListener() {

		@Override
		public void onSelecting(int id, String text) {

		}

		@Override
		public void onSelected(int id, String text) {
			// provinceIndex is stored before the duplicate check, so a repeated id still updates
			// it.
			if (text != null && !TextUtils.isEmpty(text)) {
				provinceIndex = id;
				if (m_temProvinceIndex != id) {
					m_temProvinceIndex = id;
					m_selectedProvince = m_areas.get(id);
				} else {
					Logger.infoTagged(TAG, "current province index equals selected id !");
					return;
				}
				ArrayList<Area> citys = m_selectedProvince.child;
				// A province without cities returns here, leaving the lower wheels unchanged and
				// firing no callback.
				if (citys == null || citys.size() == 0) {
					return;
				}
				m_vCityPicker.setData(citys);
				// A new province presets the third city and third county; e.g. with five cities
				// index 2 is shown, with two cities index 0.
				cityIndex = 2;
				Area selectecCity;
				if (citys.size() > cityIndex) {
					m_vCityPicker.setDefault(cityIndex);
					selectecCity = citys.get(cityIndex);
				} else {
					cityIndex = 0;
					m_vCityPicker.setDefault(cityIndex);
					selectecCity = citys.get(cityIndex);
				}

				ArrayList<Area> countyList = selectecCity.child;
				// An empty list stands in for a city with no counties, and its county name is
				// reported as null.
				m_vCountyPicker.setData(countyList != null ? countyList : new ArrayList<Area>());
				countyIndex = 2;
				Area selectecCounty;
				if (countyList != null && countyList.size() > countyIndex) {
					m_vCountyPicker.setDefault(countyIndex);
					selectecCounty = countyList.get(countyIndex);
				} else {
					countyIndex = 0;
					m_vCountyPicker.setDefault(countyIndex);
					selectecCounty = countyList != null ? countyList.get(countyIndex) : null;
				}
				
				m_strProvinceSelectedText = text;
				m_strCitySelectedText = selectecCity.name;
				m_strCountySelectedText = selectecCounty != null ? selectecCounty.name : null;
				textChanged(m_strProvinceSelectedText, m_strCitySelectedText, m_strCountySelectedText, provinceIndex, cityIndex, countyIndex);

			}
		}
	};

	private WheelView.OnSelectListener m_citySelectListener = new WheelView.OnSelectListener() {

		@Override
		public void onSelecting(int id, String text) {

		}

		@Override
		public void onSelected(int id, String text) {
			if (text != null && !TextUtils.isEmpty(text)) {
				if (m_temCityIndex != id) {
					m_temCityIndex = id;
					cityIndex = id;
				} else {
					return;
				}
				// The wheel's own selected text only gates the update; the reported city name is
				// the text passed in.
				String strSelectCityText = m_vCityPicker.getSelectedText();
				if (strSelectCityText != null
						&& !TextUtils.isEmpty(strSelectCityText)) {
					Area selectecCity;
					ArrayList<Area> cityList = m_selectedProvince.child;
					if (cityList != null) {
						 selectecCity = cityList
								.get(id);
						Area selectedCounty = null;
						if (selectecCity != null) {
							ArrayList<Area> countyList = selectecCity.child;
							m_vCountyPicker.setData(countyList != null ? countyList : new ArrayList<Area>());
							// A city change presets the second county, falling back to the first
							// when the city has one county or none.
							countyIndex = 1;
							if (countyList != null
									&& countyList.size() > countyIndex) {
								m_vCountyPicker.setDefault(countyIndex);
								selectedCounty = countyList.get(countyIndex);
							} else {
								countyIndex = 0;
								m_vCountyPicker.setDefault(countyIndex);
								selectedCounty = countyList != null ? countyList.get(countyIndex) : null;
							}
						}

						m_strCitySelectedText = text;
						m_strCountySelectedText = selectedCounty != null ? selectedCounty.name : null;
						textChanged(m_strProvinceSelectedText, m_strCitySelectedText, m_strCountySelectedText, provinceIndex, cityIndex, countyIndex);
					}
				}
			}

		}
	};

	private WheelView.OnSelectListener m_countySelectListener = new WheelView.OnSelectListener() {

		@Override
		public void onSelecting(int id, String text) {
			
		}

		@Override
		public void onSelected(int id, String text) {
			if (text != null && !TextUtils.isEmpty(text)) {
				if (m_temCountyIndex != id) {
					m_temCountyIndex = id;
					countyIndex = id;
				}else{
					return;
				}
				String strSelectCityText = m_vCountyPicker.getSelectedText();
				if (strSelectCityText != null
						&& !TextUtils.isEmpty(strSelectCityText)) {
					int lastIndex = m_vCountyPicker.getListSize();
					// An id past the list size pulls the wheel back to the last county; e.g. size
					// 4 and id 5 select index 3.
					if(id > lastIndex){
						m_vCountyPicker.setDefault(lastIndex -1);
					}

					m_strCountySelectedText = text;
					textChanged(m_strProvinceSelectedText, m_strCitySelectedText, m_strCountySelectedText, provinceIndex, cityIndex, countyIndex);
				}
			}
		}
	};

	public interface OnTextChangedListener{
		public void onTextChanged(String provinceText,String cityText,String countyText,int provinceIndex,int citIndex,int countyIndex);
	}
	
	
	public void setOnTextChangedListener(OnTextChangedListener l){
		mListener = l;
	}
	
	private void textChanged(String province,String city,String county,int provinceIndex,int citIndex,int countyIndex){
		// Without a registered listener, selections only update the fields.
		if (mListener != null) {
			mListener.onTextChanged(province,city, county, provinceIndex, citIndex, countyIndex);
		}
	}

}
