/*
 * Lets the user pick one clinic date from a list of maps passed in the "dataStr" extra, each
 * carrying "id" and "name", and returns the chosen map. loadData copies the entries into dateList,
 * finds the entry whose id matches the "selectedDate" extra, and builds the adapter with that row
 * preselected; initView then binds the list. Tapping a row only moves the highlight. The confirm
 * button reads the adapter's selected position and puts that map in the result as "date", while
 * cancel closes with no result.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MediaRecordManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClinicDateSelectorActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private DateAdapter dateAdapter;
    private MediaRecordManager dataRepository;

    /**
     * Owned by this activity; the adapter holds the same list object.
     */
    private ArrayList<HashMap<String, String>> dateList = new ArrayList<>();

    /**
     * 寻找已经选择日期的坐标
     */
    private int findSelectedIndex(int dataSize, String selectedId) {
        // Null becomes the empty string, which never matches because rows with an empty id are
        // skipped.
        if (selectedId == null) selectedId = "";
        // Stays 0 when nothing matches, so the first row is highlighted by default.
        int position = 0;
        for (int i = 0; i < dataSize; i++) {
            String dateId = dateList.get(i).get("id");
            if (!TextUtils.isEmpty(dateId) && dateId.equals(selectedId)) {
                // There is no break, so the last matching row wins: ids a, b, a with selected id a
                // give 2.
                position = i;
            }
        }

        return position;
    }

    private void loadData() {
        if (dataRepository == null) {
            dataRepository = new MediaRecordManager();
        }

        ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("dataStr");
        String selectedId = "";
        if (getIntent().hasExtra("selectedDate")) {
            selectedId = getIntent().getStringExtra("selectedDate");
        }

        if (data != null && data.size() > 0) {
            dateList.addAll(data);
        }

        // At this point dateList holds only the intent's entries, so its size bounds the search.
        int defaultIndex = findSelectedIndex(dateList.size(), selectedId);
        if (data != null) {
            // The entries were already copied into dateList, so clearing the intent's list leaves
            // the shown rows intact.
            data.clear();
        }
        dateAdapter = new DateAdapter(context, dateList);
        dateAdapter.setSelectedPosition(defaultIndex);
    }

    private void initView() {

        listView = ((ListView)findViewById(R.id.list_view));
        listView.setAdapter(dateAdapter);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Only records the row and redraws so its text takes the selected color; nothing
                // is returned until confirm.
                dateAdapter.setSelectedPosition(pos);
                dateAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_date_confirm).setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tintEnabled = false;
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_detail);
        // Stretches the window to full width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadData();
        initView();
    }

    @Override
    public void onClick(View view) {
        int dataSize = dateList.size();
        // With no dates there is nothing to return, so the activity closes without setting a
        // result.
        if (dataSize <= 0) {
            finish();
            return;
        }
        int index = dateAdapter.getSelectedPosition();
        int sz = dateList.size();
        // A position past the end sets no result, and a negative one falls back to the first row.
        if (index < sz) {
            if (index < 0) {
                index = 0;
            }
            HashMap<String, String> area = (HashMap<String, String>) dateList.get(index);
            Intent data = new Intent();
            data.putExtra("date", area);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    class DateAdapter extends BaseAdapter{
        private List<HashMap<String, String>> dates;
        /**
         * Fixed at construction from the list size, so getCount does not follow later changes to
         * the list.
         */
        private int count = 0;
        private int selectedPosition = 0;
        private final int selectedColor;
        private final int normalColor;
        private final LayoutInflater inflater;

        public DateAdapter(Context context, List<HashMap<String, String>> dateList) {
            this.dates = dateList;
            this.selectedColor = context.getResources().getColor(R.color.app_primary_color);
            this.normalColor = context.getResources().getColor(R.color.text_color);
            this.inflater = LayoutInflater.from(context);

            if (dateList != null) {
                count = dateList.size();
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            if (dates == null) {
                return null;
            }
            return dates.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DateViewHolder dateHolder;

            if (view == null) {
                dateHolder = new DateViewHolder();
                view = inflater.inflate(R.layout.item_checked_textview, null, false);
                dateHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(dateHolder);
            } else {
                dateHolder = (DateViewHolder) view.getTag();
            }

            // Only the row at selectedPosition is drawn in the primary color; all other rows use
            // the normal text color.
            dateHolder.nameView.setTextColor((selectedPosition == i) ? selectedColor : normalColor);

            HashMap<String, String> map = dates.get(i);
            // The row text is the map's "name" value.
            dateHolder.nameView.setText(map.get("name"));

            return view;
        }

        class DateViewHolder {
            TextView nameView;
        }

    }

}
