/*
 * Shows a clinic's employee list from the session cache, with an A–Z side bar, pull-to-refresh and
 * a search header. With the "select" extra it becomes a picker that returns a chosen doctor to its
 * caller. onCreate reads the intent extras and builds the views, then binds the cached list at
 * once if it belongs to the target clinic; otherwise it shows a loading dialog. onResume and
 * pull-to-refresh start a network sync whose callback, OnResponseResults, reads the cache again
 * and rebinds the list. isCurrentClinic decides which session caches every loader reads.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.EmployeeListAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SideBar;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 员工列表页面
 */
public class EmployeeActivity extends BaseActivity implements ResponseResultInterface {


    /**
     * Pull-to-refresh runs the same clinic sync as onResume, and its callback clears the spinner.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadEmployees();
        }
    };
    private RefreshLayout refreshLayout;
    private ListView listView;
    private EmployeeListAdapter adapter;
    private SideBar sideBar;
    private TextView sectionDialogText;
    private View searchHeaderView;
    private View emptyView;
    private DoctorApi doctorRemote;
    private DialogHelper loadingDialog;
    private ClinicInfo clinicInfo;
    private TextView headerText;
    private TextView titleView;
    private String title;
    private LinearLayout hiddenLayout;
    /** 是否选择医生 */
    private boolean chooseMode = false;
    /**
     * With returnCode, picks the selection query in OnResponseResults: returnType 500, or a
     * returnCode of 0, selects doctors by duty.
     */
    private int returnType = 10000;
    /**
     * 0 means no privilege code was given. A nonzero value selects doctors by privilege or by
     * sender.
     */
    private int returnCode = 0;
    /** 只显示转诊负责人 */
    private boolean sendIdOnly = false;
    /** 是否需要添加不指定医生选项的标识 */
    private boolean noDoctorOption = false;
    /** 是否为当前机构员工 */
    private boolean isCurrentClinic = true;
    private String doctorId;
    private String doctorName;

    /**
     * Must run after initData, because initHeaderViews reads title, which readIntentExtras sets.
     */
    private void initView() {

        //初始化顶部视图
        initHeaderViews();
        //获取状态view
        emptyView = findViewById(R.id.rl_releasepateintinfolistaty);
        //获取下拉刷新控件
        refreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        //获取数据区域
        listView = (ListView) findViewById(R.id.lv_releasepateintinfolistaty);
        //获取滑动显示的区域
        sectionDialogText = (TextView) findViewById(R.id.tv_itemexpandlist_section);
        //获取右侧的侧边栏
        sideBar = (SideBar) findViewById(R.id.sb_sidrbr);
        //为slidebar绑定显示的text
        sideBar.setDialogTextView(sectionDialogText);
        //为刷新控件和listview绑定关系
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setChildView(listView);
    }

    /**
     * Sets clinicInfo and isCurrentClinic. clinicInfo falls back to the current clinic when no
     * clinic id is passed or when the lookup returns null, so later code can dereference it.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {

            String groupCurrentClinicId = intent.getStringExtra("group_current_clinicid");
            if (!TextUtils.isEmpty(groupCurrentClinicId)) {
                clinicInfo = UserSession.getClinicById(groupCurrentClinicId);
            }
            // Example: an extra of "c2" while the current clinic is "c1" gives false, and the
            // loaders then use the temporary and alternate caches. A missing or empty extra gives
            // true.
            isCurrentClinic = TextUtils.isEmpty(groupCurrentClinicId) || groupCurrentClinicId.equals(UserSession.getCurrentClinic().getClinicid());

            title = intent.getStringExtra("title");
            doctorId = intent.getStringExtra("doctorId");
            doctorName = intent.getStringExtra("doctorName");

            chooseMode = intent.getBooleanExtra("select", false);
            // Defaults of 10000 and 0 send a picker with no codes down the duty-based query,
            // because returnCode is 0.
            returnType = intent.getIntExtra("rt_type", 10000);
            returnCode = intent.getIntExtra("rt_code", 0);
            sendIdOnly = intent.getBooleanExtra("is_sendid", false);
            noDoctorOption = intent.getBooleanExtra("is_no_doc", false);
        }

        if (clinicInfo == null) {
            clinicInfo = UserSession.getCurrentClinic();
        }
    }

    /**
     * readIntentExtras must come first, because the adapter setup below reads doctorId, doctorName
     * and chooseMode.
     */
    private void initData() {
        readIntentExtras();
        adapter = new EmployeeListAdapter(this);
        doctorRemote = new DoctorApi();
        loadingDialog = new DialogHelper(this);

        // The adapter is given the incoming doctor id (without one, the name) before any data is
        // bound.
        adapter.setDocId(doctorId);
        if (TextUtils.isEmpty(doctorId)) {
            adapter.setDocId(doctorName);
        }

        adapter.setChooseDoctor(chooseMode);
    }

    private void initHeaderViews() {
        headerText = (TextView) findViewById(R.id.top_title);
        headerText.setText(getString(R.string.title_select_doctor));

        titleView = (TextView) findViewById(R.id.top_sub_title);
        hiddenLayout = (LinearLayout) findViewById(R.id.title_bar);
        hiddenLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(title)) {
            titleView.setText(getString(R.string.employee_title));
        } else {
            titleView.setText(title);
        }
    }

    /**
     * The side bar jumps the list to a letter's section, and scrolling the list moves the side-bar
     * highlight. Both convert between list rows and adapter rows by the header count.
     */
    private void setupListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //按A-Z跳转
                int position = adapter.getPositionForSection(s.charAt(0));
                // Adapter positions exclude the search header and the optional no-doctor row.
                // Example: section start 5 with 2 headers gives row 7.
                position += listView.getHeaderViewsCount();
                // A resulting position of 0 or less leaves the list where it is.
                if (position > 0) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int scroll, int visibles, int count) {
                //滑动slidebar选项
                int sectionId = scroll - listView.getHeaderViewsCount();
                int position = adapter.getSectionForPosition(sectionId);
                if (!sideBar.getDialogTextView().isShown() && position > 0) {
                    sideBar.setSelction(position);
                }
            }
        });
    }

    /**
     * Runs for code 3532, from both the sync task and onCreate. It stops both loading indicators,
     * then picks the list. In picker mode the list comes from a duty, sender or privilege query,
     * and the letter map is built from that list; otherwise it uses the full cached list and its
     * cached letter map.
     */
    @Override
    public void OnResponseResults(int taskCode, Object result) {
        // 隐藏刷新和DialogHelper
        refreshLayout.setRefreshing(false);
        loadingDialog.dismissQuietly();
        Boolean success = (Boolean) result;

        List<DoctorInfo> doctorList = new ArrayList<>();
        HashMap<String, String> letterMap = new HashMap<>();
        //显示数据
        if (chooseMode) {
            // Example: returnCode 0 with returnType 10000 queries by duty with 10000. returnCode 3
            // with sendIdOnly uses the clinic's sender id and 3.
            if (returnCode == 0 || returnType == 500) {
                doctorList = loadDoctorsByRtType(returnType);
            } else {
                if (sendIdOnly) {
                    doctorList = loadDoctorsBySender(clinicInfo.getSenderid(), returnCode);
                } else {
                    doctorList = loadDoctorsByType(returnCode);
                }
            }
            if (doctorList.size() > 0) {
                for (DoctorInfo doctorInfo : doctorList) {
                    // Keys and values are the same sort letter, so duplicates collapse to one
                    // side-bar entry per letter.
                    letterMap.put(doctorInfo.getSortLetters(), doctorInfo.getSortLetters());
                }
            }
        } else {
            doctorList = loadDoctors();
            letterMap = loadLetterMap();
        }

        if (doctorList.size() > 0) {
            // The headers and the adapter are attached only on the first non-empty result. Headers
            // go in before setAdapter, as older ListView versions require.
            if (null == searchHeaderView) {
                addSearchHeader();

                // The no-doctor row is added as a second header, so it sits under the search
                // header and above all doctors.
                if (noDoctorOption && chooseMode) {
                    View footView = LayoutInflater.from(context).inflate(R.layout.item_nodoc, null, false);
                    footView.findViewById(R.id.item_doctor_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Returns doctor id "0" with the name "未指定医生", or an empty name when
                            // returnType is 500, and closes the picker.
                            Intent intent = new Intent();
                            DoctorInfo doc = new DoctorInfo();
                            doc.setDoctorname("未指定医生");
                            if (returnType == 500) {
                                doc.setDoctorname("");
                            }
                            doc.setDoctorid("0");
                            intent.putExtra("doctor", doc);
                            intent.putExtra("doctorId", doc.getDoctorid());
                            intent.putExtra("doctorName", doc.getDoctorname());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    listView.addHeaderView(footView);
                }

                listView.setAdapter(adapter);
            }
            //数据不能为空
            searchHeaderView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            sideBar.setLetterMap(letterMap);
            adapter.updateListView(doctorList);


        } else {

            // With an empty result, the search header is hidden and the empty-state view is shown.
            if (searchHeaderView != null) {
                searchHeaderView.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds the search header only while the list has no headers, so repeated calls add just one.
     */
    public void addSearchHeader() {
        if (listView.getHeaderViewsCount() > 0) {
            return;
        }

        searchHeaderView = this.getLayoutInflater().inflate(R.layout.item_search, listView, false);
        listView.addHeaderView(searchHeaderView);
        searchHeaderView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EmployeeActivity.this.context, SearchActivity.class);
                intent.putExtra("search", 1);
                intent.putExtra("select", chooseMode);
                intent.putExtra("rt_type", returnType);
                intent.putExtra("rt_code", returnCode);
                intent.putExtra("is_sendid", sendIdOnly);
                // Request code 63 is matched in onActivityResult.
                startActivityForResult(intent, 63);//可跳转页面
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // In picker mode, a successful pick from the search screen is passed up unchanged and
            // this screen closes.
            if (requestCode == 63 && resultCode == RESULT_OK && chooseMode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);//页面布局
        initData();//初始化数据
        initView();//初始化控件
        setupListeners();//设置监听

        // Example: when the first cached doctor's clinic id equals clinicInfo's id, the cache is
        // shown at once and no dialog appears. An empty cache, or one for another clinic, shows
        // the dialog until the sync in onResume returns.
        boolean needLoad = true;
        List<DoctorInfo> list = loadDoctors();
        if (list.size() > 0) {
            if (list.get(0).getClinicid().equals(clinicInfo.getClinicid())) {
                needLoad = false;
                OnResponseResults(3532, true);
            }
        }
        if (needLoad) {
            loadingDialog.showLoadingWithText(getString(R.string.progress_loading));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, so every visit syncs and the onCreate dialog is dismissed by
        // this callback.
        loadEmployees();
    }

    /**
     * 获取员工信息
     */
    public void loadEmployees() {
        // The task carries code 3532 and this activity as the result listener.
        // executeRunnableRequestData syncs clinicInfo's doctors into the cache that the loaders
        // below read.
        new RequestTask(context, 3532, this) {
            public Object executeRunnableRequestData() {
                return doctorRemote.syncDoctorsToCache(context,clinicInfo.getClinicid());
            }
        };

    }

    /**
     * Each loader below reads the current clinic's caches when isCurrentClinic is true, and the
     * alternate ones otherwise.
     */
    public List<DoctorInfo> loadDoctors() {
        if (isCurrentClinic) {
            return UserSession.getDoctorList();
        }

        return UserSession.getTemporaryDoctorList();
    }

    public HashMap<String, String> loadLetterMap() {
        if (isCurrentClinic) {
            return UserSession.getSortLettersMap();
        }

        return UserSession.getDoctorNameCache();
    }

    public List<DoctorInfo> loadDoctorsByType(int rt_type) {
        if (isCurrentClinic) {
            return UserSession.getDoctorsByPrivilege(rt_type);
        }

        return UserSession.getActiveDoctorsByPrivilege(rt_type);
    }

    public List<DoctorInfo> loadDoctorsBySender(String doctorId, int rt_type) {
        if (isCurrentClinic) {
            return UserSession.getDoctorsInList(doctorId, rt_type);
        }

        return UserSession.getDoctorsInPrimaryScope(doctorId, rt_type);
    }

    public List<DoctorInfo> loadDoctorsByRtType(int rt_type) {
        // The second argument is true only when a clinic other than the current one is shown.
        return UserSession.getDoctorsByDuty(rt_type, !isCurrentClinic);
    }

}
