/*
 * Lets the user pick one contact from a grouped, letter-indexed list and returns it to the caller.
 * On create it shows a loading dialog and starts a request through the ContactApi singleton with
 * the activity as callback. OnResponseResults then reads the groups and index letters from that
 * same singleton rather than from the returned value. Tapping a child, or a result from the search
 * screen opened by the header, sets RESULT_OK with the chosen data and finishes. The side bar and
 * the list stay in step: touching a letter jumps to its group, and scrolling updates the
 * highlighted letter.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ContactApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.adapter.ContactGroupListAdapter;
import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.bean.ContactGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.PinnedListView;
import com.jalraria.doctor.app.view.SideBar;

import java.util.ArrayList;

public class ContactListActivity extends BaseActivity implements
        ResponseResultInterface, View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        PinnedListView.OnPinnedScrollListener,
        SideBar.OnTouchingLetterChangedListener {

    private PinnedListView listView;
    /**
     * Stays null until the first non-empty load, which is why several callbacks check it before
     * use.
     */
    private ContactGroupListAdapter adapter = null;
    private TextView dialogText;
    private SideBar sideBar;
    private DialogHelper loadingDialog;
    private Button importButton;
    private TextView titleView;
    /**
     * Created on the first non-empty load, so it is still null if that load found no groups.
     */
    private View searchHeader;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_contact_list);
        initViews();
        bindListeners();
        // Runs last because it shows the dialog and starts the request, whose callback uses the
        // views and listeners set up above.
        initLoading();

    }

    private void initLoading() {
        loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoading();
        loadContacts();
    }

    private void loadContacts() {
        new RequestTask(context, 0, this) {
            @Override
            public Object executeRunnableRequestData() {
                ContactApi api = ContactApi.getInstance(ContactListActivity.this.context);
                return api.loadContacts();
            }
        };
    }

    private void initViews() {
        listView = (PinnedListView) findViewById(R.id.contact_list_list_view);
        dialogText = (TextView) findViewById(R.id.tv_dialog_text);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        importButton = (Button) findViewById(R.id.btn_action_button);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.empty_view);
        // Hidden until a load reports no groups.
        emptyView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        sideBar.setDialogTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(this);
        listView.setCanPinned(false);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnPinnedListViewScrollListener(this);
        importButton.setOnClickListener(this);
        importButton.setText("导入");
        importButton.setVisibility(View.GONE);
        titleView.setText("通讯录导入");

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // Consuming every group click keeps groups from collapsing, so the expansion done after
        // loading stays in place.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        // The positions index the adapter's current groups. The picked Contact goes back to the
        // caller under key_1.
        Contact contact = adapter.getDatas().get(groupPosition)
                .getContacts().get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("key_1", contact);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public void OnResponseResults(int requestType, Object content) {
        // content is not read; the groups come from the ContactApi singleton that loadContacts
        // used.
        loadingDialog.dismissQuietly();
        if (ContactApi.getInstance(context).getGroups().isEmpty()) {
            if (searchHeader != null)
                searchHeader.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (searchHeader == null) {
                // addSearchHeader returns early if the list already has a header; otherwise it
                // creates searchHeader before it is made visible below.
                addSearchHeader();
            }
            searchHeader.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            sideBar.setLetterMap(ContactApi.getInstance(context).getIndexLetters());
            // Groups are expanded only when the adapter is first created. Later loads call
            // updateData without expanding again.
            if (adapter == null) {
                adapter = new ContactGroupListAdapter(this.context,
                        ContactApi.getInstance(context).getGroups());
                listView.setAdapter(adapter);
                for (int i = 0; i < adapter.getGroupCount(); i++)
                    listView.expandGroup(i);
            } else
                adapter.updateData(ContactApi.getInstance(context).getGroups());
        }
    }

    @Override
    public void onPinnedScroll(int groupPosition, int childPosition) {
        if (adapter == null)
            return;
        ArrayList<ContactGroup> groups = adapter.getDatas();
        // A negative group position is ignored. Otherwise the first character of that group's
        // title is highlighted in the side bar.
        if (groupPosition < 0)
            return;
        ContactGroup group = groups.get(groupPosition);
        String title = group.getTitle();
        sideBar.setSelction(title.charAt(0));
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (adapter == null)
            return;
        ArrayList<ContactGroup> groups = adapter.getDatas();
        // If no group title equals the letter exactly, position stays 0; touching a letter that
        // has no contacts jumps to the first group.
        int position = 0;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            ContactGroup group = groups.get(i);
            String title = group.getTitle();
            if (title.equals(s)) {
                position = i;
                break;
            }
        }
        listView.setSelectedGroup(position);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A contact chosen on the search screen is passed straight back to this activity's caller
        // in the same intent.
        if (requestCode == AppConst.REQUEST_SEARCH_CONTACT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void addSearchHeader() {
        if (listView.getHeaderViewsCount() > 0)
            return;
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params before addHeaderView.
        searchHeader = getLayoutInflater().inflate(R.layout.contact_search_header, listView, false);
        listView.addHeaderView(searchHeader);
        searchHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ContactListActivity.this.context,
                        SearchActivity.class);
                intent.putExtra("search", 3);
                // The request code REQUEST_SEARCH_CONTACT is what onActivityResult checks before
                // forwarding the search result.
                startActivityForResult(intent, AppConst.REQUEST_SEARCH_CONTACT);
            }
        });
    }
}
