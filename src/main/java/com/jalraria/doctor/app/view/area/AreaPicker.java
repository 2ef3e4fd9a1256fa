/*
 * Drives a three-wheel picker as a linked province, city and district chooser over a tree of Area
 * objects. setAreaData rebuilds all three name lists from the tree. Wheel changes come back
 * through listeners registered on the base class. These listeners refresh the lower wheels, clamp
 * their indexes and report the chosen names to an OnAreaSelectedListener. The name lists and
 * indexes are fields shared with the base class, so each refresh reads the indexes the base
 * handlers have just stored.
 */
package com.jalraria.doctor.app.view.area;

import android.content.Context;

import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker extends ThreeWheelPicker {

	private final String tag = AreaPicker.class.getSimpleName();

	/**
	 * Province-level roots; the picker keeps its own list and fills it from the one passed to
	 * setAreaData.
	 */
	private List<Area> areas = new ArrayList<Area>(34);

	public AreaPicker(Context context) {
		super(context);
		initListeners();
	}

	private void notifySelected() {
		// Out-of-range indexes report an empty name instead of throwing; positions carries the
		// three raw indexes.
		String provinceName = provinceIndex >= 0 && provinceIndex<provinces.size() ? provinces.get(provinceIndex) : "";
		String cityName = cityIndex >= 0 && cityIndex<cities.size() ? cities.get(cityIndex) : "";
		String districtName = districtIndex >= 0 &&  districtIndex<districts.size()? districts.get(districtIndex) : "";
		int[] indexs = {
				this.provinceIndex, this.cityIndex, this.districtIndex
		};
		if (listener != null) {
			listener.onAreaSelected(provinceName, cityName, districtName, indexs);
		}
	}

	private void initListeners() {
		OnItemSelectedListener provinceTmp = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// The base handler has already stored the new provinceIndex; the old city and
				// district indexes are kept and only clamped to the new lists.
				updateCities(provinceIndex, cityIndex);
				updateDistricts(provinceIndex, cityIndex, districtIndex);
				setInitPositions(provinceIndex, cityIndex, districtIndex);

				notifySelected();
			}
		};

		OnItemSelectedListener cityTmp = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDistricts(provinceIndex, cityIndex, districtIndex);
				setInitPositions(provinceIndex, cityIndex, districtIndex);
				notifySelected();
			}
		};

		OnItemSelectedListener distTmp = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				notifySelected();
			}
		};

		setOnProvinceSelectListener(provinceTmp);
		setOnCitySelectListener(cityTmp);
		setOnDistrictSelectListener(distTmp);
	}

	private void updateCities(int index, int cityItem) {
		cities.clear();
		if (index >= 0 && index < areas.size()) {
			List<Area> citys = areas.get(index).getChildren();
			for (Area tmpCys : citys) {
				cities.add(tmpCys.getName());
			}
		}

		// An empty level gets one blank entry, so the wheel is never empty and the clamp below
		// yields 0, not -1.
		if (cities.isEmpty())
			cities.add("");
		setCities(cities);
		// Only the upper end is clamped: with 3 cities and cityIndex 5, the index ends at 2.
		int citItem = cityItem;
		if (citItem >= cities.size())
			citItem = cities.size() - 1;
		if(citItem != cityIndex){
			cityIndex = citItem;
		}
	}

	private void updateDistricts(int provinceIndex, int cityIndex, int townIndex) {
		Area tmppr = null;
		if (provinceIndex >= 0 && provinceIndex < areas.size()) {
			tmppr = areas.get(provinceIndex);
			Area tmpc = null;
			if (cityIndex >= 0 && cityIndex < tmppr.getChildren().size()) {
				tmpc = tmppr.getChildren().get(cityIndex);
			}
			// tmppr now holds the selected city, or null when either index is out of range, which
			// leaves the district list blank.
			tmppr = tmpc;
		}

		districts.clear();
		if (null != tmppr) {
			List<Area> towns = tmppr.getChildren();
			for (Area tmpty : towns) {
				districts.add(tmpty.getName());
			}
		}

		if (districts.isEmpty())
			districts.add("");
		setDistricts(districts);

		int item = townIndex;
		if (townIndex >= districts.size())
			item = districts.size() - 1;
		if(item != this.districtIndex){
			this.districtIndex = item;
		}
	}

	private void updateProvinces() {
		provinces.clear();

		for (Area tmppc : areas) {
			provinces.add(tmppc.getName());
		}

		if (provinces.isEmpty())
			provinces.add("");
		setProvinces(provinces);

		if (provinceIndex >= provinces.size())
			provinceIndex = provinces.size() - 1;
	}

	/**
	 * 设置省市县三级联动的行政区域数据；
	 * <br/>保留当前位置，超出范围时取最后一项
	 */
	public void setAreaData(List<Area> ares) {
		areas.clear();
		if (ares != null && !ares.isEmpty()) {
			areas.addAll(ares);
		} else {
			Logger.warnTagged(tag, "setAreaDatas()  listAreas=null.");
		}

		updateProvinces();// 更新省份、直辖市
		// Order matters: each level is built from the index the level above has just clamped.
		updateCities(this.provinceIndex, this.cityIndex); //根据省份列表的位置，设置城市列表的数据
		updateDistricts(this.provinceIndex, this.cityIndex, this.districtIndex);// 根据城市列表的位置，设置县城列表的数据
		setInitPositions(this.provinceIndex, this.cityIndex, this.districtIndex);
	}

    private OnAreaSelectedListener listener;

	public interface OnAreaSelectedListener{
		public void onAreaSelected(String province, String city, String district, int[] positions);
	}

	public void setOnAreaSelectedListener(OnAreaSelectedListener l){
		this.listener = l;
	}

	/**
	 * Rebuilds cities and districts for the given indexes and moves the wheels, without refreshing
	 * provinces or notifying the listener.
	 */
	public void setPositions(int pIndex,int cIndex,int dIndex){
		updateCities(pIndex, cIndex); //根据省份列表的位置，设置城市列表的数据
		updateDistricts(pIndex, this.cityIndex, dIndex);// 根据城市列表的位置，设置县城列表的数据
		setInitPositions(pIndex, this.cityIndex, this.districtIndex);
	}

	public void setPositionsFromArray(int[] indexs){
		// The array needs at least three elements, in province, city, district order.
		setPositions(indexs[0], indexs[1], indexs[2]);
	}
}
