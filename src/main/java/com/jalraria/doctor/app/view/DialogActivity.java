/*
 * Bottom-panel activity that shows a list of choices and returns the selected one to its caller.
 * onCreate reads the "catogeries", "maps" and "type" extras, replaces missing lists with empty
 * ones, and then calls initView. initView sizes the panel to half the screen height, finishes on
 * taps outside it, and fills the list. The adapter shows category strings when type is -1 and each
 * map's "title" otherwise. A tap returns RESULT_OK: for type 0 or 1 it returns a "data" extra from
 * the map, and otherwise a "relationType" extra from the category list.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

public class DialogActivity extends AppCompatActivity{
    private ListView listView;

    private ArrayList<String> categories;//分类

    private ArrayList<Map<String, String>> maps;//普通数据

    /**
     * -1 when the caller sends no type; the adapter and the click handler both branch on it.
     */
    private int type = -1;//0  医库填写意见

    private void initView() {
        View ll_bottom = this.findViewById(R.id.ll_bottom);

        // The root FrameLayout fills the window, so a tap outside the panel finishes without
        // setting a result.
        FrameLayout baseView = (FrameLayout) ll_bottom.getParent();
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_bottom.getLayoutParams();
        // On a 1920 px tall screen the panel is 960 px high, pinned to the bottom.
        layoutParams.height = CommonUtils.getScreenHeight(this) / 2;
        layoutParams.gravity = Gravity.BOTTOM;
        ll_bottom.setLayoutParams(layoutParams);

        listView = (ListView) this.findViewById(R.id.listView);

        listView.setAdapter(new ItemAdapter(this));
        listView.setDividerHeight(2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();

                if(DialogActivity.this.type == 0 || DialogActivity.this.type == 1){//医库填写意见
                    Map<String, String> map = maps.get(position);
                    // Title and data are joined with "##", so title "A" and data "B" give "A##B"
                    // for the receiver to split.
                    data.putExtra("data", map.get("title") + "##" + map.get("data"));
                }else{
                    data.putExtra("relationType",categories.get(position));
                }

                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_dialog);

        if (getIntent().hasExtra("catogeries")) {
            categories = (ArrayList<String>) getIntent().getSerializableExtra("catogeries");
        }
        if (getIntent().hasExtra("maps")) {
            maps = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("maps");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", -1);
        }
        // Empty lists mean the adapter's count and item calls never see null.
        if (categories == null) {
            categories = new ArrayList<>();
        }

        if (maps == null) {
            maps = new ArrayList<>();
        }
        initView();
    }

    class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private Context context;

        public ItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Count, item and view all choose their list with the same type == -1 test.
            if(DialogActivity.this.type == -1) {
                return categories.size();
            }else {
                return maps.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if(DialogActivity.this.type == -1) {
                return categories.get(position);
            }else{
                return maps.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dialog_activity_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_threatment_relation);
                // The holder is stored as the tag, so recycled rows reuse the found TextView.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(DialogActivity.this.type == -1){//线索属性
                holder.titleView.setText(categories.get(position));
            }else {
                Map<String, String> map = maps.get(position);
                holder.titleView.setText(map.get("title"));
            }
            return convertView;
        }

    }

    static class ViewHolder {
        TextView titleView;
    }

}
