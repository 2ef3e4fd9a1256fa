/*
 * Builds a view of three non-looping LoopView wheels and keeps the selected index of each. Each
 * wheel reports to an internal handler that stores the new index in a protected field before
 * calling the optional listener set from outside. As a result, a subclass listener always sees the
 * updated index. The three string lists are protected and filled by subclasses, then handed to the
 * wheels through the set methods.
 */
package com.jalraria.doctor.app.view.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动滚轮选择器 (OnItemSelectedListener)
 */
public class ThreeWheelPicker {
	protected Context context;
	/**
	 * Subclasses clear and refill these same list objects and pass them to the set methods.
	 */
	protected List<String> provinces;
	protected List<String> cities;
	protected List<String> districts;

	private View rootView;
	private LoopView provinceView;
	private LoopView cityView;
	private LoopView districtView;

	private OnItemSelectedListener provinceListener;
	private OnItemSelectedListener cityListener;
	private OnItemSelectedListener districtListener;

	/**
	 * 3, or any value other than 1 or 2, shows all three wheels.
	 */
	private int columnMode = 3;
	private int itemsVisible;

	protected int provinceIndex;
	protected int cityIndex;
	protected int districtIndex;

	/**
	 * Stores the index before forwarding, which the AreaPicker listeners rely on when they rebuild
	 * the lower wheels.
	 */
	private OnItemSelectedListener provinceChangeHandler = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			provinceIndex = index;
			if (provinceListener != null)
				provinceListener.onItemSelected(index);
		}
	};

	private OnItemSelectedListener cityChangeHandler = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			cityIndex = index;
			if (cityListener != null)
				cityListener.onItemSelected(index);
		}
	};

	private OnItemSelectedListener districtChangeHandler = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			districtIndex = index;
			if (districtListener != null)
				districtListener.onItemSelected(index);
		}
	};

	/**
	 * Views must be inflated first, since every later step calls into the three wheels.
	 */
	public ThreeWheelPicker(Context context) {
		this.context = context;

		provinces = new ArrayList<>();
		cities = new ArrayList<>();
		districts = new ArrayList<>();
		initViews();
		setItemsVisible(9);
		setInitPositions(0,0,0);
		provinceView.setLoop(false);
		cityView.setLoop(false);
		districtView.setLoop(false);
		provinceView.setListener(provinceChangeHandler);
		cityView.setListener(cityChangeHandler);
		districtView.setListener(districtChangeHandler);
		setColumnMode(columnMode);
	}

	private void initViews() {
		// Inflated with no parent; callers place the view obtained from getView.
		rootView = LayoutInflater.from(context).inflate(R.layout.picker_3wheel, null);
		provinceView = (LoopView) rootView.findViewById(R.id.threeWheel_province);
		cityView = (LoopView) rootView.findViewById(R.id.threeWheel_city);
		districtView = (LoopView) rootView.findViewById(R.id.threeWheel_district);
	}

	public View getView() {
		return rootView;
	}

	/**
	 * 设置初始位置
	 *
	 * @param index1
	 * @param index2
	 * @param index3
	 */
	public void setInitPositions(int index1, int index2, int index3) {
		// Stores the indexes without range checks and moves each wheel to its index.
		provinceIndex = index1;
		cityIndex = index2;
		districtIndex = index3;
		provinceView.setInitPosition(index1);
		cityView.setInitPosition(index2);
		districtView.setInitPosition(index3);
	}

	public void setItemsVisible(int count) {
		itemsVisible = count;
		provinceView.setItemsVisible(count);
		cityView.setItemsVisible(count);
		districtView.setItemsVisible(count);
	}

	public void setProvinces(List<String> list) {
		provinceView.setItems(list);
	}

	public void setCities(List<String> list) {
		cityView.setItems(list);
	}

	public void setDistricts(List<String> list) {
		districtView.setItems(list);
	}

	public void setOnProvinceSelectListener(OnItemSelectedListener listener) {
		provinceListener = listener;
	}

	public void setOnCitySelectListener(OnItemSelectedListener listener) {
		cityListener = listener;
	}

	public void setOnDistrictSelectListener(OnItemSelectedListener listener) {
		districtListener = listener;
	}

	/**
	 * 设置显示模式
	 * @param mode 1：隐藏后两列；2：隐藏第三列；其他值不隐藏
	 */
	public void setColumnMode(int mode) {
		columnMode = mode;
		switch(mode) {
			case 1:
				cityView.setVisibility(View.GONE);
				districtView.setVisibility(View.GONE);
				break;
			case 2:
				districtView.setVisibility(View.GONE);
				break;
		}
	}
}
