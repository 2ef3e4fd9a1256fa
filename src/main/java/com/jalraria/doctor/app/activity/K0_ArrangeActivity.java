/*
 * Shows one month of schedule entries as a list plus a horizontally scrolling calendar, in a view
 * mode or an edit mode chosen by the "editable" intent extra. onCreate must run readIntentExtras,
 * bindViews and setupContent in that order, because each step reads fields the previous one set.
 * Network work runs as AsyncRequestTask requests tagged 3660 (upload), 3661 (month fetch) and 3662
 * (type load), and OnResponseResults dispatches on those ids. View mode opens a second, editable
 * instance of this same activity for a result, and that result decides whether the first instance
 * reloads from ScheduleDao or fetches again. The shared moveListener keeps every ArrangeView in
 * moveViews at the same horizontal scroll position, and landscape hides the header and switches to
 * fullscreen.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.RoleService;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.K0_ArrangeListAdapter;
import com.jalraria.doctor.app.adapter.K0_ArrangeTypeAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ScheduleDao;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.ListViewEx;
import com.jalraria.doctor.app.view.MoveImageView;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.calendar.ArrangeView;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;
import com.jalraria.doctor.app.view.support.PopWindowCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for clicks, list item clicks, pull-to-refresh, async responses and list
 * edits, so the handlers below branch on view ids or request ids.
 */
public class K0_ArrangeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResponseResultInterface,
		SwipeRefreshLayout.OnRefreshListener, K0_ArrangeListAdapter.OnEditedListener{
	/**
	 * Set in bindViews from clinic edition and privileges; onConfigurationChanged reads it again
	 * so the calendar area stays hidden in portrait when the module is off.
	 */
	private boolean moduleEnabled = true;
	/**
	 * Absolute difference between the screen's long and short side; for example, 1920x1080 gives
	 * 840. Landscape alignment uses it to clamp the scroll offset.
	 */
	private int scrollOffset;
	private LinearLayout filterAnchor;
	private FrameLayout calendarContainer;
	private View dimView;
    private View overlayView;

	/**
	 * Read from the intent; it is true only in the instance that openAddArrange starts.
	 */
	private boolean editable = false;
	/**
	 * month is 1-based, because readIntentExtras adds 1 to Calendar.MONTH and the month popup
	 * parses it from "YYYY-MM" text.
	 */
	private int year, month;
	private ListViewEx listView;
	private K0_ArrangeListAdapter listAdapter;

	private LinearLayout typeLayout;
	private BottomDialog typeDialog;
	private TextView filterText;
	private K0_ArrangeTypeAdapter typeAdapter;

	private MoveImageView moveImage;
	private ArrangeView calendarView;
	/**
	 * ArrangeViews that scroll together. setupContent adds calendarView, and the same set is
	 * handed to the list adapter through setMoves.
	 */
	private Set<ArrangeView> moveViews;

	/**
	 * Must match the literal "modify" extra name that handleBack writes.
	 */
	private final String modifyKey = "modify";
	private LinearLayout saveLayout;
	private LinearLayout addLayout;
	/**
	 * The two request codes tell apart the edit-mode result and the type-settings result in
	 * onActivityResult.
	 */
	private final int editRequestCode = 1;
	private final int typeRequestCode = 2;
    private RefreshLayout3 refreshLayout;
    private DialogHelper loadingDialog;
	private SensorManager sensorManager;

	private View headerView;
	private TextView monthText;
	private PopWindowCompat filterPopup;
	private TextFilterMapListAdapter filterAdapter;
	/**
	 * Backs filterAdapter. loadFilterItems replaces its contents, and a leading "全部" title entry
	 * is inserted at index 0 whenever the adapter is built or refilled.
	 */
	private List<Map<String, String>> filterItems = new ArrayList<>();
	/**
	 * Stays null until the user picks a filter row. reloadArranges passes it to
	 * ScheduleDao.getArrangesByDuty.
	 */
	private String selectedFilter = null;
	private PopWindowCompat monthPopup;
	private TextView titleText;
	private Button yearButton;
	private View setTypeView;
	/**
	 * Set when a scheduling type is applied in edit mode, then returned to the caller as the
	 * "modify" extra on back.
	 */
	private boolean modified = false;

	/**
	 * Dereferences views bound in bindViews, so it must run after it. The loading dialog shown
	 * here is dismissed only when the 3661 fetch response arrives.
	 */
	private void setupContent(){
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		loadingDialog = new DialogHelper(K0_ArrangeActivity.this.activity);
		loadingDialog.showLoading();

		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Stores the positive difference whichever orientation the activity starts in.
		if(width < height){
			scrollOffset = height - width;
		} else {
			scrollOffset = width - height;
		}

		// Starts the month fetch. When it succeeds, reloadArranges refreshes the adapter built
		// below, or builds one if none exists yet.
		fetchArrangesForMonth();

		// Only edit mode loads scheduling types (request 3662). A positive response is what makes
		// typeLayout clickable.
		if (editable){
			checkEditPrivilege();
		}

		moveViews = new HashSet<ArrangeView>(10);
		moveViews.add(calendarView);
		// The first list is filled from whatever ScheduleDao already holds; the fetch above
		// replaces it later.
		List<Arrange> list = ScheduleDao.getArrangeList();
		listAdapter = new K0_ArrangeListAdapter(context, list);
		listAdapter.setSelectedMonth(year, month);
		listAdapter.setEditable(editable);
		listAdapter.setMoves(moveViews);
		listAdapter.setOnMoveListener(moveListener);
		listView.setAdapter(listAdapter);

		calendarView.showMonth(year, month);
		calendarView.setOnMoveListener(moveListener);

		moveImage.setOnClickListener(this);
		moveImage.setVisibility(View.GONE);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		refreshLayout.setChildView(listView);

		// Edit mode locks portrait. setOnClickListener makes a view clickable, so
		// setClickable(false) has to come after it to keep the type entry disabled until 3662
		// succeeds.
		if(editable){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(typeLayout != null){
				typeLayout.setOnClickListener(this);
				typeLayout.setClickable(false);
			}
		} else {
			if(addLayout != null){
				addLayout.setOnClickListener(this);
				addLayout.setClickable(true);
			}
		}
		if(editable) {
			titleText.setText(getString(R.string.arrange_set_title));
		} else {
			titleText.setText(getString(R.string.doctor_arrange));
		}
		yearButton.setText(year + getString(R.string.arrange_year));
        monthText.setText(formatMonth(month));

        // Overlay and dim start fully transparent; moveListener raises their alpha as the calendar
        // scrolls, and a successful fetch makes dimView visible.
        overlayView.setAlpha(0f);
        dimView.setAlpha(0f);
        dimView.setVisibility(View.GONE);

		ClinicInfo clinic = UserSession.getCurrentClinic();
		boolean hasSetTypePrivilege;
		// Flagship clinics use the 11703 privilege check, while others look for "10610" in the
		// clinic's privilege strings. When either grants access, the set-type entry replaces the
		// year button.
		if (clinic.isFlagshipVersion()) {
			hasSetTypePrivilege = CurrentClinicPrivileges.hasPrivilege11703();
		} else {
			hasSetTypePrivilege = clinic.getPrivileges().contains(String.valueOf(10610));
		}
		if(hasSetTypePrivilege){
			setTypeView.setOnClickListener(this);
			setTypeView.setVisibility(View.VISIBLE);
			yearButton.setVisibility(View.GONE);
		} else {
			setTypeView.setVisibility(View.GONE);
			yearButton.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onSelected(SparseArray<SparseArray<String>> keyIds) {
        // Selection changes need no handling on this screen.
    }

	/**
	 * Inflates one of two ViewStubs depending on editable. typeLayout and saveLayout exist only in
	 * edit mode; addLayout and filterText exist only in view mode. Otherwise they stay null, which
	 * is why other methods null-check them.
	 */
	private void bindViews() {
		filterAnchor = findViewById(R.id.arrange_filter_anchor);
		moveImage = findViewById(R.id.move_image);
		headerView = findViewById(R.id.header_view);
		calendarContainer = findViewById(R.id.calendar_container);
		dimView = findViewById(R.id.overlay_dim);

		overlayView = findViewById(R.id.overlay_view);
		listView = findViewById(R.id.schedule_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        calendarView = findViewById(R.id.calendar_page);

		// The same edition and privilege checks decide entrance visibility, module visibility and
		// which entries the entrance stub hides.
		boolean isFlagship = UserSession.getCurrentClinic().isFlagshipVersion();
		boolean canArrangeSettings = isFlagship && CurrentClinicPrivileges.hasPrivilege11701();
		boolean canArrangePlan;
		if (isFlagship) {
			canArrangePlan = CurrentClinicPrivileges.hasPrivilege11702();
		} else {
			canArrangePlan = UserSession.getCurrentClinic().getPrivileges().contains(String.valueOf(10610));
		}

		// For flagship clinics, the home entrance shows only when the 11701 settings privilege is
		// missing.
		if (isFlagship) {
			findViewById(R.id.arrange_home_entrance).setVisibility(canArrangeSettings ? View.GONE : View.VISIBLE);
        }
		// Flagship clinics without either privilege get no calendar area
		moduleEnabled = !isFlagship || canArrangeSettings || canArrangePlan;
        calendarContainer.setVisibility(moduleEnabled ? View.VISIBLE : View.GONE);
		if(moduleEnabled) {
			// Edit mode hides the home entrance and wires the save and set-type buttons, both
			// handled in onClick.
			if (editable){
				findViewById(R.id.arrange_home_entrance).setVisibility(View.GONE);
				ViewStub stub = findViewById(R.id.arrange_save_stub);
				stub.inflate();
				typeLayout = findViewById(R.id.layout_setting_type);
				saveLayout = findViewById(R.id.layout_save);

				saveLayout.setOnClickListener(this);
				typeLayout.setOnClickListener(this);
			} else {
				ViewStub stub = findViewById(R.id.arrange_entrance_stub);
				stub.inflate();
				// When IS_Malong is 1 the filter bar is hidden; onCreate skips loadFilterItems
				// under the same condition.
				if (ApiInterface.IS_Malong == 1){
					findViewById(R.id.layout_filter_bar).setVisibility(View.GONE);
				} else {
					findViewById(R.id.layout_filter_top).setOnClickListener(this);
				}
				// Flagship clinics with the plan privilege but without the settings privilege hide these entries
				boolean hideBothArrange = isFlagship && !canArrangeSettings && canArrangePlan;
				findViewById(R.id.arrange_home_view).setVisibility(hideBothArrange ? View.GONE : View.VISIBLE);
				findViewById(R.id.layout_filter_top).setVisibility(hideBothArrange ? View.GONE : View.VISIBLE);
				addLayout = findViewById(R.id.layout_add);
				filterText = findViewById(R.id.filter_text);
			}
		}

		// These views sit outside both stubs, so they are bound whether or not the module is
		// enabled.
		monthText = findViewById(R.id.month_text);
		setTypeView = findViewById(R.id.set_type_layout);
		titleText = findViewById(R.id.to_title);
		yearButton = findViewById(R.id.year_btn);

		filterAnchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonthPopup();
			}
		});
	}

	/**
	 * show=true adds FLAG_LAYOUT_NO_LIMITS and, on API 21 and up, asks for immersive mode with
	 * hidden navigation. show=false clears the flag and sets the stable fullscreen layout flags
	 * instead.
	 */
	public void setFullScreen(boolean show) {
        Window window = getWindow();
        if (show) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(show ? (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

	/**
	 * In edit mode, finishes with RESULT_CANCELED plus the "modify" flag, so the caller knows
	 * whether to refetch. In view mode from landscape, the first back only rotates to portrait; a
	 * second back finishes.
	 */
	private void handleBack() {
		if(editable){
			Intent intent = new Intent();
			intent.putExtra("modify", modified);
			setResult(RESULT_CANCELED, intent);
			finish();
        } else {
			int ori = context.getResources().getConfiguration().orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }
	}

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Builds the bottom dialog once and reuses it. If the clinic has no scheduling types it
     * returns without showing anything, and typeDialog stays null, so the next tap tries again.
     */
    private void showTypePicker() {
        if (typeDialog == null) {
            List<SchedulingType> list = ScheduleDao.getSchedulingTypes(UserSession
                    .getCurrentClinic().getClinicid());
            if (list == null || list.isEmpty()) {
                return;
            }
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_k0_type_layout, null);

			// The bottom bar closes the picker through onClick. Row taps reach onItemClick, where
			// the parent id is lv_arrange_types.
			v.findViewById(R.id.arrange_type_layout_bottom).setOnClickListener(this);
            ListView listView = v.findViewById(R.id.lv_arrange_types);
            listView.setOnItemClickListener(this);

            typeAdapter = new K0_ArrangeTypeAdapter(context, list);
            listView.setAdapter(typeAdapter);

            typeDialog = new BottomDialog(context, R.style.custom_dialog);
            typeDialog.setCanceledOnTouchOutside(true);

            typeDialog.setContentLayout(v, Gravity.BOTTOM, R.style.bottom_dialog_anim);
        }
        typeDialog.show();
    }

    /**
     * Returns early while the popup is already showing, so repeated taps do not stack it.
     */
    private void showFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            return;
        }

        if (filterPopup == null) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.dialog_k0_filter_layout, null);
            ListView listView = v.findViewById(R.id.lv_filter_items);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
                    // The highlighted row is looked up by id in the adapter's filter_list, while
                    // the displayed title is read from filterItems at the tapped position.
                    Map<String, String> map = filterAdapter.filter_list
                            .get((int) id);
                    selectedFilter = filterItems.get(position).get("title");
                    if (filterText != null) {
                        filterText.setText(selectedFilter);
                    }
                    filterAdapter.setSelect(map);
                    // Reloads from the local ScheduleDao cache with the new filter; no network
                    // request is made.
                    reloadArranges();
                    dismissPopup(filterPopup);

                }
            });

            RelativeLayout layout = v.findViewById(R.id.arrange_type_bottom_bar);
            layout.setGravity(Gravity.BOTTOM);

            v.findViewById(R.id.layout_arrange_types_outer).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPopup(filterPopup);

                        }
                    });

            filterAdapter = new TextFilterMapListAdapter(context, filterItems);

            // Inserts the title entry at index 0 and selects it by default. If loadFilterItems
            // answers later, it clears the list and inserts this entry again, because the adapter
            // then exists.
            Map<String, String> temp = new HashMap<>(1);
            temp.put("title", "全部");
            filterItems.add(0, temp);

            if (filterItems != null && filterItems.size() > 0) {
                filterAdapter.setSelect(filterItems.get(0));
            }

            listView.setAdapter(filterAdapter);

            filterPopup = new PopWindowCompat(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            ViewGroup.LayoutParams p = listView.getLayoutParams();
            // The list takes a third of the screen height; for example, 1920 px gives 640 px.
            p.height = (CommonUtils.getScreenHeight(context)) / 3;
            listView.setLayoutParams(p);

            filterPopup.setTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setOutsideTouchable(true);

            if (filterItems != null && filterItems.size() > 0) {
                // By this point filterItems holds at least the inserted entry, so the transparent
                // background is always set.
                ColorDrawable cd = new ColorDrawable(0x0000000000);
                filterPopup.setBackgroundDrawable(cd);
            }
            filterPopup.update();
        }

        // Shown at the bottom of the window that holds calendarContainer.
        filterPopup.showAtLocation(calendarContainer, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Reuses the filter layout but routes row taps to onItemClick (lv_filter_items) and outside
     * taps to onClick (layout_arrange_types_outer), which dismisses only monthPopup.
     */
    private void showMonthPopup() {
		if (monthPopup == null) {
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_k0_filter_layout, null);
			ListView listView = v.findViewById(R.id.lv_filter_items);
			listView.setOnItemClickListener(this);

			v.findViewById(R.id.layout_arrange_types_outer).setOnClickListener(this);

			List<Map<String, String>> monthList = buildRecentMonths();
			TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, monthList);
			// buildRecentMonths starts one month back, so index 1 is the current month.
			adapter.setSelect(monthList.get(1));
			listView.setAdapter(adapter);

			monthPopup = new PopWindowCompat(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

			monthPopup.setTouchable(true);
			monthPopup.setFocusable(true);
			monthPopup.setOutsideTouchable(true);

			ColorDrawable cd = new ColorDrawable(0x0000000000);
			monthPopup.setBackgroundDrawable(cd);
			monthPopup.update();

		}
		// On API 24 and up the y offset is the anchor's measured height; earlier versions use 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			monthPopup.showAsDropDown(filterAnchor, 0, filterAnchor.getMeasuredHeight());
		} else {
			monthPopup.showAsDropDown(filterAnchor, 0, 0);
		}
	}

	/**
	 * With no edits it only shows a toast. Otherwise it disables the save button until the 3660
	 * response turns it back on, so the upload cannot be sent twice.
	 */
	private void saveEdits() {
        final List<Arrange> arrangeList = listAdapter.getEditedArranges();
        if (arrangeList == null || arrangeList.isEmpty()) {
            ToastUtils.show(context,
                    getString(R.string.arrange_no_change_updated), Toast.LENGTH_SHORT);
            return;
        }

        if(saveLayout != null){
			saveLayout.setClickable(false);
		}
        loadingDialog.showLoadingWithText(getString(R.string.data_updating));
        // Request id 3660 is the one OnResponseResults matches for the upload outcome, which it
        // reads as a Boolean.
        new AsyncRequestTask(context, 3660, this) {
            @Override
            public Object executeRunnableRequestData() {
				ClinicInfo clinic = UserSession.getCurrentClinic();
                String clinicId = clinic.getClinicid();
				return SchedulingApi.uploadArranges(context, clinicId, arrangeList);
            }
        };
    }

    /**
     * Reads the cached entries for selectedFilter. It updates the existing adapter, or builds one
     * set up the same way as in setupContent when none exists.
     */
    private void reloadArranges() {
        List<Arrange> list = ScheduleDao.getArrangesByDuty(selectedFilter);
        if (listAdapter != null) {
            listAdapter.updateData(list);
        } else {
            listAdapter = new K0_ArrangeListAdapter(context, list);
            listAdapter.setSelectedMonth(year, month);
            listAdapter.setEditable(editable);
            listAdapter.setMoves(moveViews);
            listAdapter.setOnMoveListener(moveListener);
            listView.setAdapter(listAdapter);
        }
    }

    private void dismissTypePicker() {
        if (typeDialog != null && typeDialog.isShowing()) {
			typeDialog.dismiss();
        }
    }

    /**
     * Starts another instance of this activity in edit mode for the shown year and month;
     * onActivityResult handles its result under editRequestCode.
     */
    private void openAddArrange() {
        Intent intent = new Intent();
        intent.setClass(this, K0_ArrangeActivity.class);
        intent.putExtra("editable", true);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        startActivityForResult(intent, editRequestCode);
    }

    @SuppressLint("CheckResult")
	private void checkEditPrivilege() {
        new AsyncRequestTask(
                context, 3662, this) {
            @Override
            public Object executeRunnableRequestData() {
                return SchedulingApi.loadSchedulingTypes(context);
            }

        };
    }

    @SuppressLint("CheckResult")
	public void loadFilterItems() {
        new AsyncRequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int responseId, Object responseObj) {
                if (responseObj != null) {
                    filterItems.clear();
                    filterItems.addAll((List<Map<String, String>>) responseObj);
                    // The title entry is inserted here only when the adapter already exists;
                    // otherwise showFilterPopup inserts it when it builds the adapter.
                    if (null != filterAdapter) {
                        Map<String, String> temp = new HashMap<>(1);
                        temp.put("title", "全部");
                        filterItems.add(0, temp);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return RoleService.getUserGroupTitles(context);
            }
        };
    }

    @SuppressLint("CheckResult")
    private void fetchArrangesForMonth() {
	    new AsyncRequestTask(context,
                3661, this) {

            @Override
            public Object executeRunnableRequestData() {
                int countDays = MonthGridCache.daysInMonth(year, month);
                final String b = year + "-" + month + "-1 00:00:00";
                final String e = year + "-" + month + "-" + countDays + " 23:59:59";
                return SchedulingApi.fetchSchedules(
                        context, b, e);
            }
        };
	}

    @Override
    public void OnResponseResults(int protocol, Object obj) {
        boolean result = (Boolean) obj;
        // 3662: type loading succeeded, so the edit-mode set-type entry becomes usable.
        if(3662 == protocol){
			if(result && editable && typeLayout != null){
				typeLayout.setClickable(true);
			}
        } else if(3661 == protocol){
			refreshLayout.setRefreshing(false);
            loadingDialog.dismissQuietly();
			if(result){
                reloadArranges();
                dimView.setVisibility(View.VISIBLE);
			}
		} else if(3660 == protocol){
			if(saveLayout != null){
				saveLayout.setClickable(true);
			}
			loadingDialog.dismissQuietly();
			if(result){
                ToastUtils.show(context,
                        getString(R.string.arrange_set_success), Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
                finish();
			} else {
                ToastUtils.show(context,
                        getString(R.string.arrange_set_failed), Toast.LENGTH_SHORT);
			}
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode && editRequestCode == requestCode){
			reloadArranges();
		} else if(resultCode == RESULT_CANCELED && editRequestCode == requestCode && data != null){
			boolean modify = data.getBooleanExtra(modifyKey, true);
			if(modify){
				ScheduleDao.clearArrangeListIfSet();
				fetchArrangesForMonth();
			} else {
				reloadArranges();
			}
		} else if(RESULT_OK == resultCode && typeRequestCode == requestCode) {
			checkEditPrivilege();
			fetchArrangesForMonth();
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.move_image:
                handleBack();
                break;
                // Opening edit mode passes three gates in order: demo clinic, isprofessional equal
                // to 2, then the 11702 privilege (flagship) or "10610" (others).
                case R.id.layout_add:
                    if(UserSession.isDemoClinic()){
                        UserSession.showDemoClinicUnavailable(context);
                        return;
                    }

                    if(UserSession.getCurrentClinic().getIsprofessional() == 2){
                        ToastUtils.show(context,
                                getString(R.string.arrange_refuse_setting),
                                Toast.LENGTH_SHORT);
                        return;
                    }

				ClinicInfo clinic = UserSession.getCurrentClinic();
				boolean canOpen;
				if (clinic.isFlagshipVersion()) {
					canOpen = CurrentClinicPrivileges.hasPrivilege11702();
				} else {
					canOpen = clinic.getPrivileges().contains(String.valueOf(10610));
				}
				if(canOpen){
                        openAddArrange();
                    } else {
                        ToastUtils.show(context,
                                getString(R.string.arrange_refuse_open), Toast.LENGTH_SHORT);
                    }
                    break;
                    case R.id.layout_setting_type:
                        showTypePicker();
                        break;
                        case R.id.layout_filter_top:
                            showFilterPopup();
                            break;
                            case R.id.layout_save:
                                saveEdits();
                                break;
                                case R.id.arrange_type_layout_bottom:
                                    dismissTypePicker();
                                    break;
                                    case R.id.layout_arrange_types_outer:
                                        dismissPopup(monthPopup);
                                        break;
                                        // The type-settings screen's RESULT_OK triggers the type
                                        // reload and month refetch in onActivityResult.
                                        case R.id.set_type_layout:
                                            Intent typeIntent = new Intent(context, K1_SetArrangeTypeActivity.class);
                                            startActivityForResult(typeIntent, typeRequestCode);
                                            break;
                                            default:
			break;
		}
	}

	@Override
	public void on_btn_back(View v) {
		onBackPressed();
	}

	@Override
	public void onRefresh() {
		ScheduleDao.clearArrangeListIfSet();
		fetchArrangesForMonth();
	}

	/**
	 * A missing year or month extra (-1) falls back to the current year or 1-based current month.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			editable = intent.getBooleanExtra("editable", false);
            year = intent.getIntExtra("year", -1);
            month = intent.getIntExtra("month", -1);
		}
		if(year == -1){
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
		}
		if(month == -1){
			Calendar calendar = Calendar.getInstance();
			month = calendar.get(Calendar.MONTH) + 1;
		}
	}

	/**
	 * Pads single digits; for example, 3 gives "03" and 11 gives "11".
	 */
	public String formatMonth(int month){
		if (month < 10)
			return "0"+month;
		return month+"";
	}

	/**
	 * Returns four months starting one month before the current one, each with identical "title"
	 * and "data" values in "YYYY-MM" form. When the current month is 1, the list runs from
	 * December of the previous year through March.
	 */
	private List<Map<String,String>> buildRecentMonths(){
		Calendar current = Calendar.getInstance();
		current.add(Calendar.MONTH, -1);
		List<Map<String,String>> list = new ArrayList<Map<String,String>>(4);
		for(int i = 0; i < 4; i++){
            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH) + 1;
			Map<String, String> m = new HashMap<>(1);
			if (month < 10) {
                m.put("title", year + "-0" + month);
				m.put("data", year + "-0" + month);
			} else {
                m.put("title", year + "-" + month);
				m.put("data", year + "-" + month);
			}
            list.add(m);
            current.add(Calendar.MONTH, 1);
		}
		return list;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        final WindowManager.LayoutParams attrs = getWindow()
                .getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int max = 0;
            int offset = 0;
            // The position and limit come from whichever view the set's iterator returns first.
            Iterator<ArrangeView> iterator = moveViews.iterator();
            if (iterator.hasNext()) {
                ArrangeView view = iterator.next();
                max = view.getScrollMax();
                offset = view.getLastX();
            }

            // Clamps so offset plus scrollOffset does not pass the maximum. For example, max 1000,
            // scrollOffset 840 and lastX 300 give 1140, so offset becomes 160.
            if (offset + scrollOffset > max) {
                offset = max - scrollOffset;
            }
            for (ArrangeView view : moveViews) {
                view.setLastX(offset);
                view.smoothScrollTo(offset, 0);
            }
			headerView.setVisibility(View.GONE);
			calendarContainer.setVisibility(View.GONE);
            // "Enter Fullscreen"
            setFullScreen(true);
            setStatusBarColor(R.color.dialog_bg);

			moveImage.setVisibility(View.VISIBLE);
        } else {
			moveImage.setVisibility(View.GONE);
			headerView.setVisibility(View.VISIBLE);
			calendarContainer.setVisibility(moduleEnabled ? View.VISIBLE : View.GONE);

			// Clears FLAG_FULLSCREEN on the window attributes before setFullScreen(false) resets
			// the layout flags.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			// "Exit Fullscreen"
			setFullScreen(false);
            setStatusBarColor(R.color.main_headline_color);

        }
		// Any rotation closes the adapter's tips dialog.
		if(listAdapter != null){
			listAdapter.dismissTipsDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_k0_arrange);

		if (ApiInterface.IS_Malong != 1) {
			loadFilterItems();
		}

		readIntentExtras();
		bindViews();
		setupContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!editable) {
			ScheduleDao.clearArrangeList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.lv_arrange_types){
			modified = true;
			// The type is looked up by row id and applied to the list through the adapter;
			// modified makes the caller refetch on back.
			SchedulingType type = typeAdapter.getDataSet().get((int) id);
			listAdapter.updateArranges(type);
			dismissTypePicker();
		} else if(parent.getId() == R.id.lv_filter_items){
			if (listAdapter == null) {
				return;
			}

			TextFilterMapListAdapter adapter2 = (TextFilterMapListAdapter) parent.getAdapter();
			Map<String, String> mp = adapter2.filter_list.get((int) id);
			adapter2.setSelect(mp);
			String data = mp.get("data");
			// Splits "YYYY-MM" data into parts; for example, "-03" gives month 3 through
			// Integer.valueOf.
			String[] c = data.split("-");
			year = Integer.valueOf(c[0]);
			month = Integer.valueOf(c[1]);
            calendarView.showMonth(year, month);
            listAdapter.setSelectedMonth(year, month);

			yearButton.setText(year + getString(R.string.arrange_year));
			monthText.setText(formatMonth(month));
            dismissPopup(monthPopup);

			// A new month invalidates the cache, so it is cleared and fetched again, which also
			// shows the loading state through 3661.
			ScheduleDao.clearArrangeListIfSet();
			fetchArrangesForMonth();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registration in onResume so the accelerometer listens only while the screen
		// is in front.
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void dismissPopup(PopupWindow window) {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

    /**
     * onScrolling mirrors each scroll to all synced views and fades overlay and dim as alpha
     * result/255. For example, 128 gives about 0.5; above 255 the last alpha stays.
     * onScrollSettled stores the final position as each view's lastX.
     */
    private ArrangeView.MoveListener moveListener = new ArrangeView.MoveListener() {
        @Override
        public void onScrolling(int result, int initX) {
            for (ArrangeView view : moveViews) {
                view.smoothScrollTo(result, initX);
            }
            if (result <= 255) {
                overlayView.setAlpha(result / 255f);
				dimView.setAlpha(result / 255f);
            }
        }

        @Override
        public void onScrollSettled(int result) {
            for (ArrangeView view : moveViews) {
                view.setLastX(result);
            }
        }
    };
    /**
     * When any axis reads 10 or more in either direction, the orientation is handed back to the
     * sensor. This replaces the portrait lock set by handleBack or by setupContent in edit mode.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent e) {
            // 获得Sensor类型
            int sensorType = e.sensor.getType();
            // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            float[] values = e.values;
            float x, y, z;
            x = values[0];
            y = values[1];
            z = values[2];

            // sensorType == Sensor.TYPE_ACCELEROMETER>>加速度传感器
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                if ((x >= 10) || (x <= -10)
                        || (y >= 10) || (y <= -10)
                        || (z >= 10) || (z <= -10)) {
                    // 获取设备方向
                    int ori = context.getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE
                            || ori == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        }
    };
}
