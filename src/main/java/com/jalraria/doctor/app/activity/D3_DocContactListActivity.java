/*
 * Shows the doctor contact list, grouped and indexed by initial letter, with pull-to-refresh, a
 * search header and, outside invite mode, a "new friend" header with an unread badge. A non-empty
 * "key_1" extra switches the screen to invite mode. In that mode, tapping a doctor asks for
 * confirmation and then sends an invite for the owner id from "key_5". Both the list load (request
 * id 10227) and the invite (request id 6363) are built as RequestTask instances, and their results
 * arrive in OnResponseResults, which branches on the id. The list reloads on every onResume, and a
 * successful invite or search selection returns "invatedId" to the caller and finishes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.api.MemberApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.adapter.D3_DocContactListAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DoctorCache;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生联系人列表;
 * 选择医生(只选择,不发邀请)；邀请医生(跟当前会员操作有关);
 */
public class D3_DocContactListActivity extends BaseActivity implements
        ResponseResultInterface {

    private SideBar sideBar;
    private TextView letterHint;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView, headerView;

    /**
     * Non-empty only in invite mode; it drives the empty-layout text, the adapter's invite flag,
     * the new-friend header and the extras passed to search.
     */
    private String title;
    /**
     * invitedId is kept in a field so the invite task can read it and OnResponseResults can return
     * it after success.
     */
    private String invitedId, ownerId;
    private String headerTitle,headerHint;
    private DialogHelper loadingDialog, inviteDialog;
    private TextView titleView;
    private ImageView emptyImage;
    private List<DoctorInfo> doctors;
    /**
     * Maps section letters to list indexes; it comes from DoctorCache and is handed to the
     * SideBar.
     */
    private HashMap<String, String> sectionIndexMap;

    private D3_DocContactListAdapter adapter;
    private LinearLayout inviteLayout;
    private TextView newFriendBadge;
    /**
     * Updated on every scroll with the raw first visible row, headers included.
     */
    private int firstVisiblePosition = -1;// 记录lisetView当前第一个可见的positon;

    // 下拉刷新监听；
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Refresh reuses the same request as onResume, so the spinner is stopped in
            // OnResponseResults.
            loadContacts();
        }
    };

    private void initView() {
        // Relies on initData having already read title, because initEmptyView branches on it.
        initEmptyView();
        emptyView = findViewById(R.id.empty_doc_layout);// 无匹配数据的时候的空布局;

        refreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.doc_list);
        letterHint = (TextView) findViewById(R.id.right_letter_hint);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setDialogTextView(letterHint);// 将悬浮显示的字母推送给SideBar();

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setChildView(listView);
    }

    private void loadContacts() {
        // Only constructing the task is needed here; the synced list comes back through
        // OnResponseResults under id 10227, which reads the doctors from DoctorCache rather than
        // from the result.
        new RequestTask(context, 10227, this) {

            @Override
            public Object executeRunnableRequestData() {
                return DoctorRemote.syncDoctorList(context);
            }
        };
    }

    /**
     * 初始化数据;
     */
    private void initData() {
        doctors = new ArrayList<>();
        sectionIndexMap = new HashMap<>();
        adapter = new D3_DocContactListAdapter(this);
        loadingDialog = new DialogHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("key_1");
            headerTitle = intent.getStringExtra("key_2");//用于设置 新的朋友Item的文本;
            headerHint = intent.getStringExtra("key_3");//用于 设置输入框的提示文本;
            ownerId = intent.getStringExtra("key_5");

            // The adapter gets the owner id and an invite flag; the flag is true exactly when
            // title is non-empty.
            adapter.setSignleid(ownerId);
            adapter.setInvate(!TextUtils.isEmpty(title));
            adapter.setOnItemclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag is taken as a direct index into doctors, so the adapter must
                    // tag each row with its data position, not its ListView position.
                    int specialtyPos = (Integer) v.getTag();
                    DoctorInfo item = doctors.get(specialtyPos);
                    String docId = item.getUserid();
                    // The confirmation dialog only appears when both ids are present; otherwise
                    // the click does nothing.
                    if (TextUtils.isEmpty(ownerId) == false && TextUtils.isEmpty(docId) == false) {
                        showInviteDialog(docId);
                    }
                }
            });
        }
    }

    /**
     * 初始化空布局View;
     */
    private void initEmptyView() {
        titleView = (TextView) this.findViewById(R.id.header_title);
        inviteLayout = (LinearLayout) this.findViewById(R.id.ll_invite);
        this.findViewById(R.id.add_doc).setVisibility(View.GONE);
        // Without a title (normal contact mode), the empty layout shows the no-doctor text and
        // image plus the invite entry; in invite mode it shows the title and hides the invite
        // entry.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(getString(R.string.no_doc));
            inviteLayout.setVisibility(View.VISIBLE);
            emptyImage = (ImageView) findViewById(R.id.empty_doc);
            emptyImage.setImageResource(R.drawable.no_doc);
        } else {
            titleView.setText(title);
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进行member邀请;
     */
    private void inviteDoctor(String docId) {
        // Stored before the task is built because the task body and the success branch both read
        // the field, not the parameter.
        this.invitedId = docId;
        new RequestTask(context, 6363, this) {
            @Override
            public Object executeRunnableRequestData() {
                return MemberApi.inviteMember(context, ownerId, invitedId);
            }
        };
    }

    /**
     * 设置侧边栏、列表滚动和邀请按钮的监听;
     */
    private void bindListeners() {
        // 设置右侧触摸监听;
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String touchLetter) {
                // The adapter position excludes list headers, so the header count is added back.
                // For example, section start 3 with two headers selects row 5.
                int position = adapter.getPositionForSection(touchLetter.charAt(0));
                position += listView.getHeaderViewsCount();
                if (position > 0) {
                    listView.setSelection(position);
                }
            }
        });
        // 设置是否滑动滚动条监听;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Header rows are subtracted to turn the ListView row into an adapter position.
                // Example: first visible row 2 with two headers gives adapter position 0.
                int position = firstVisibleItem - listView.getHeaderViewsCount();// header
                int sectionId = adapter.getSectionForPosition(position);
                TextView dialog = sideBar.getDialogTextView();
                boolean isShowing = dialog.isShown();
                // The side bar highlight follows scrolling only while the letter hint is hidden,
                // so it does not fight a letter the user is touching.
                if (!isShowing && sectionId > 0) {
                    sideBar.setSelction(sectionId);
                }
                firstVisiblePosition = firstVisibleItem;// 保存当前第一个可见的position;
            }
        });
        // 设置邀请按钮
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addDocIntent = new Intent();
                addDocIntent.setClass(context, D5_AddDocActivity.class);
                startActivityForResult(addDocIntent, AppConst.REQUEST_CODE_ADD_DOC_FRIEND);
            }
        });
    }

    /**
     * 显示邀请提示框,确认后启动邀请进程;
     */
    private void showInviteDialog(final String docId) {
        // The dialog is created lazily and reused for later invites.
        if (inviteDialog == null)
            inviteDialog = new DialogHelper(context);
        String title = "邀请提示";
        String message = "确定进行邀请吗？";

        inviteDialog.showAlert(title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite starts before the dialog is dismissed; the result is handled later in
                // OnResponseResults.
                inviteDoctor(docId);
                inviteDialog.dismiss2();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss2();
            }
        });
    }

    @Override
    public void OnResponseResults(int requstId, Object result) {
        // Stops both loading indicators first, whichever request finished.
        refreshLayout.setRefreshing(false);
        loadingDialog.dismissQuietly();
        if (10227 == requstId) {
            // The list and letter map are read from the cache filled by the sync call, not from
            // result.
            doctors = DoctorCache.getInstance().getDoctors();
            sectionIndexMap = DoctorCache.getInstance().getLookupMap();

            // headerView doubles as a flag so the headers and adapter are set up only on the first
            // load; later refreshes reuse them.
            if (headerView == null) {
                // The search header is added first, then the optional new-friend header, and
                // setAdapter comes last, because older ListView versions require headers to be
                // added before the adapter is set.
                addSearchHeader();
                // The new-friend header exists only in contact mode, so newFriendBadge stays null
                // in invite mode.
                if(TextUtils.isEmpty(this.title)) {
                    View view = LayoutInflater.from(context).inflate(R.layout.new_friend_header, null);
                    newFriendBadge = (TextView) view.findViewById(R.id.friend_unread_number);
                    TextView tviewTitle = (TextView) view.findViewById(R.id.tv_title);
                    if(TextUtils.isEmpty(headerTitle)) {
                        tviewTitle.setText("新的朋友");
                    } else {
                        tviewTitle.setText(headerTitle);
                    }
                    newFriendBadge.setVisibility(View.GONE);
                    // 设置新的朋友Item的点击事件监听;
                    view.findViewById(R.id.header_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The badge is hidden on tap, before the new-friend screen opens.
                            newFriendBadge.setVisibility(View.GONE);
                            Intent newFriendIntent = new Intent();
                            newFriendIntent.setClass(context, D6_DocNewFriendListActivity.class);
                            startActivity(newFriendIntent);
                        }
                    });
                    listView.addHeaderView(view);
                }
                listView.setAdapter(adapter);
            }

            headerView.setVisibility(View.VISIBLE);
            // Hidden here, then set again below from the list size.
            emptyView.setVisibility(View.GONE);
            sideBar.setLetterMap(sectionIndexMap);
            adapter.updateListView(doctors);

            // 发送邀请界面,则不显示徽标;
            int newFriendNum = (Integer) result;
            if (newFriendNum > 0 && newFriendBadge != null) {
                newFriendBadge.setVisibility(View.VISIBLE);
                newFriendBadge.setText("" + newFriendNum);
            } else {
                if (newFriendBadge != null)
                    newFriendBadge.setVisibility(View.GONE);
            }

            // The empty layout is shown only when the cache returned no doctors.
            if (doctors.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (6363 == requstId) {
            // For the invite request, result is a Boolean; on false the screen stays open with no
            // feedback.
            boolean invateResult = (Boolean) result;
            if (invateResult) {
                Intent intent = new Intent();
                intent.putExtra("invatedId", invitedId);
                // The invited id is returned to the caller under "invatedId", the same key used by
                // the search path.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1245 is the request code used when launching the search screen from the header.
        if (RESULT_OK == resultCode && 1245 == requestCode) {
            // With data, the selected id is passed back as this activity's result; the activity
            // finishes either way.
            if (data != null) {
                String invatedID = data.getStringExtra("invatedId");
                Intent intent = new Intent();
                intent.putExtra("invatedId", invatedID);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d3_doctor_select_layout);
        // initData must run before initView because initEmptyView reads title.
        initData();
        initView();
        bindListeners();
        // The loading dialog shown here is dismissed when the first response arrives.
        loadingDialog.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the list each time the screen returns, including the first time after onCreate.
        loadContacts();
    }

    public void addSearchHeader() {
        // Returns early when the list already has headers, leaving headerView unchanged.
        if (listView.getHeaderViewsCount() > 0) {
            return;
        }
        // Passing listView as parent with attach false keeps its layout params without adding it
        // twice.
        headerView = getLayoutInflater().inflate(R.layout.item_search, listView, false);
        // 设置输入框的提示文本;
        TextView text = (TextView) headerView.findViewById(R.id.search_key);
        if (TextUtils.isEmpty(headerHint)) {
            text.setText(this.getString(R.string.doc_hint));
        } else {
            text.setText(headerHint);
        }

        listView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到  搜索对话框界面;
                Intent searchIntent = new Intent();
                searchIntent.setClass(context, D7_SearchDocRelationActivity.class);
                // In contact mode search only receives false; in invite mode it gets the marker 4,
                // a phone-search hint and the owner id so it can invite on its own.
                if (TextUtils.isEmpty(title)) {
                    searchIntent.putExtra("key_1", false);
                } else {
                    searchIntent.putExtra("key_2", 4);//作为标识，用于区别上一个界面
                    searchIntent.putExtra("key_1", true);
                    searchIntent.putExtra("key_3","搜索手机号码进行邀请");
                    searchIntent.putExtra("key_4", ownerId);
                }
                startActivityForResult(searchIntent, 1245);
            }
        });
    }
}
