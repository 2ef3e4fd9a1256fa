/*
 * Lists a customer's score (积分) records page by page in a pull-to-refresh list. Pulling down
 * resets pageIndex to 1, and loading at the bottom advances it; both paths go through loadRecords,
 * which requests that page for the session's current clinic and the customer id and name.
 * onRecordsLoaded merges the result into the records list shared with RecordAdapter and toggles
 * the empty view. It then tells the refresh layout whether more rows exist. RecordAdapter gives
 * each score an explicit sign and colors it by that sign.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ScoreRecord;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分
 */
public class MemberScoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout3.OnLoadListener
{
    private String customerId = "";
    private String customerName = "";
    private RefreshLayout3 refreshLayout;
    private ListView listView;
    private SwipeFooterView footerView;
    private View emptyView;
    /**
     * The 1-based page to request: onRefresh sets it to 1, onLoad increments it before loading,
     * and a failed load steps it back.
     */
    private int pageIndex = 1;
    /**
     * The same list instance is handed to RecordAdapter, so it is only changed in place, followed
     * by notifyDataSetChanged, and is never reassigned.
     */
    private List<ScoreRecord> records = new ArrayList<>();
    private RecordAdapter recordAdapter;

    private void initView()
    {
        emptyView = findViewById(R.id.include_blank);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        listView = findViewById(R.id.lv_swipe_list);
        footerView = new SwipeFooterView(context);
        footerView.setLayoutBg(R.color.transparent);
        // The footer is attached to the ListView and also registered with refreshLayout through
        // setFooterView.
        listView.addFooterView(footerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);
        recordAdapter = new RecordAdapter(context, records);
        listView.setAdapter(recordAdapter);
    }

    private void loadRecords(String hint)
    {
        // Without a customer id no request is made; the spinner is stopped so a pull-to-refresh
        // does not stay spinning.
        if(TextUtils.isEmpty(customerId))
        {
            if(refreshLayout != null)
            {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        if(refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
        }

        new RequestTask(context,0,(flag,data) ->
                onRecordsLoaded(flag,data)){

            @Override
            public List<ScoreRecord> executeRunnableRequestData()
            {

                // The clinic is the session's current clinic, not one passed in the intent.
                return MemberApi2.listScoreRecords(MemberScoreActivity.this.context,UserSession.getCurrentClinic().getClinicid(),customerId,
                        customerName,pageIndex);
            }
        };
    }

    private void parseIntent(Intent intent)
    {
        if(intent == null)
        {
            return;
        }
        if(intent.hasExtra("customerName"))
        {
            customerName = intent.getStringExtra("customerName");
        }
        if(intent.hasExtra("customerid"))
        {
            customerId = intent.getStringExtra("customerid");
        }
    }

    private void onRecordsLoaded(int flag,Object data)
    {
        if(refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
        // A loaded page 1 replaces the list, so refresh results never mix with older pages; a
        // failed one keeps the records shown.
        if(pageIndex == 1 && data != null)
        {
            records.clear();
        }
        if(data != null)
        {
            List<ScoreRecord> resultList = (List<ScoreRecord>) data;
            // An empty page adds nothing but still counts as a success, so pageIndex stays
            // advanced.
            if(resultList.size() > 0)
            {
                records.addAll(resultList);
            }
        }
        else
        {
            // A failed load undoes the increment: after a failed request for page 3, pageIndex
            // goes back to 2, so the next onLoad asks for page 3 again.
            pageIndex--;
        }
        emptyView.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
        recordAdapter.notifyDataSetChanged();
        if(records.size() != 0)
        {
            // Delayed so the ListView has laid out the new rows before getLastVisiblePosition is
            // read. More is reported when the records reach past the last visible position; e.g.
            // 20 records with position 9 last visible gives 20 > 10.
            emptyView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(refreshLayout != null)
                    {
                        refreshLayout.updateHasMore(records.size() > listView.getLastVisiblePosition() + 1);
                    }
                }
            },600);
        }
    }

    @Override
    public void onLoad()
    {
        pageIndex += 1;
        loadRecords("onLoad");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_score);
        initTitleBar();
        titleBar.titleView.setText("积分记录");
        parseIntent(getIntent());
        initView();
        loadRecords("onCreate");
    }

    @Override
    public void onRefresh()
    {
        // Only the page is reset here; the old records stay until page 1 arrives and
        // onRecordsLoaded clears them.
        pageIndex = 1;
        loadRecords("onRefresh");
    }

    static class RecordAdapter extends BaseAdapter
    {

        private List<ScoreRecord> records;
        private Context context;
        private LayoutInflater inflater;
        private final int positiveColor;
        private final int negativeColor;

        /**
         * Both colors are read once here: base_color1 for gains and base_red for deductions.
         */
        public RecordAdapter(Context context,List<ScoreRecord> records)
        {
            this.context = context;
            this.records = records;
            inflater = LayoutInflater.from(this.context);
            positiveColor = context.getResources().getColor(R.color.base_color1);
            negativeColor = context.getResources().getColor(R.color.base_red);
        }

        @Override
        public int getCount()
        {
            // A null list shows as no rows.
            if(records == null)
            {
                return 0;
            }
            return records.size();
        }

        @Override
        public Object getItem(int i)
        {
            return records.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i,View convertView,ViewGroup viewGroup)
        {
            ScoreViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ScoreViewHolder
            // set as its tag, and a reused row gets the holder back from that tag.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.list_item_score_record,viewGroup,false);
                holder = new ScoreViewHolder();
                holder.clinicNameView = convertView.findViewById(R.id.txt_clinic_name);
                holder.timeView = convertView.findViewById(R.id.txt_time);
                holder.extraView = convertView.findViewById(R.id.byfar_num_tv);
                holder.integralView = convertView.findViewById(R.id.txt_integral);
                holder.typeView = convertView.findViewById(R.id.txt_title);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ScoreViewHolder) convertView.getTag();
            }
            ScoreRecord record = records.get(i);
            // extraView exists in the row layout but is hidden for every score row.
            holder.extraView.setVisibility(View.GONE);
            // Sign rule: "15" becomes "+15积分", "-5" becomes "-5积分" and "+8" stays "+8积分"; a null
            // or empty value leaves the text empty with no unit.
            String scoreText = record.getIntegral();
            if(TextUtils.isEmpty(scoreText))
            {
                scoreText = "";
            }
            else if(!scoreText.startsWith("+") && !scoreText.startsWith("-"))
            {
                scoreText = "+" + scoreText;
            }
            if(!TextUtils.isEmpty(scoreText))
            {
                scoreText += "积分";
            }
            holder.integralView.setText(scoreText);
            // Only text starting with "+" gets positiveColor; negative scores, and the empty case,
            // get negativeColor.
            holder.integralView.setTextColor(scoreText.startsWith("+") ? positiveColor : negativeColor);
            holder.typeView.setText(record.getIntegraltype());
            holder.timeView.setText(record.getRetime());
            holder.clinicNameView.setText(record.getClinicname());
            return convertView;
        }
    }

    /**
     * Holds a row's TextViews so getView skips findViewById on recycled rows.
     */
    static class ScoreViewHolder
    {
        private TextView clinicNameView;
        private TextView typeView;
        private TextView timeView;
        private TextView extraView;
        private TextView integralView;

    }
}
