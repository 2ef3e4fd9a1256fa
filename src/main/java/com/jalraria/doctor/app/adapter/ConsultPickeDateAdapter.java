/*
 * Shows one row per ProfessorMeetingBean period, each with a grid of appointment times backed by
 * an H9_TimeAdapter, and turns taps in those grids into a chosen time range reported through the
 * ValueCallback. Each bind builds a fresh grid adapter and stores it in adapters under the row
 * position. The grid's tag holds the row's holder, so onItemClick can find that adapter again.
 * Every grid adapter receives the same appointeTimes list. Tapping in a different row clears that
 * list and rebinds the previous row, and once two or more entries are held, the range from
 * getDuration is delivered.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.app.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ConsultPickeDateAdapter extends HeaderFooterRecyclerAdapter<ProfessorMeetingBean>
        implements AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Row position of the last accepted tap, or -1 before any tap is accepted.
     */
    private int currentItem = -1;//0:上午 1:下午 2:晚上
    /**
     * One list instance, handed to every H9_TimeAdapter and checked for size in onItemClick.
     */
    private ArrayList<AppointeTime> appointeTimes = new ArrayList<>(8);
    private ValueCallback<String> listener;

    //用于存储可用时间单刷新
    private SparseArray<H9_TimeAdapter> adapters = new SparseArray<>(3);

    public ConsultPickeDateAdapter(Context context, List<ProfessorMeetingBean> data, ValueCallback<String> listener) {
        super(context, data, -1);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder multiViewHolder) {
        //占位
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View convertView, View parent) {
        return new ItemContainerLayout(context, viewType, convertView, parent) {
            @Override
            public int getItemLayoutId() {
                return R.layout.select_date_child;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        ProfessorMeetingBean professorMeetingBean = getData().get(position);
        if (professorMeetingBean == null) return;

        holder.setText2(R.id.time, getTimeTypeStr(professorMeetingBean.getTimeType(), position));
        GridView view = (MyGridView) holder.findView(R.id.grid_view);
        // Rebinding a row replaces its stored adapter, so onItemClick always reaches the grid that
        // is currently shown.
        H9_TimeAdapter timeAdapter = new H9_TimeAdapter(mContext, getData(professorMeetingBean, position), appointeTimes, false);
        if (adapters.indexOfKey(position) >= 0) {
            adapters.setValueAt(adapters.indexOfKey(position), timeAdapter);
        } else {
            adapters.put(position, timeAdapter);
        }
        view.setAdapter(timeAdapter);
        //保存当前holder
        holder.setItemPosition(position);
        // The grid keeps the holder, whose stored position maps a tap back to its row.
        view.setTag(holder);
        view.setOnItemClickListener(this);
    }

    /**
     * 1.上午,2.下午,3.晚上,4：全天
     */
    private String getTimeTypeStr(int timeTypeId, int timetype) {
        // An unknown type yields an empty label.
        String timeTypeStr = "";
        switch (timeTypeId) {
            case 1:
                timeTypeStr = "上午";
                break;
            case 2:
                timeTypeStr = "下午";
                break;
            case 3:
                timeTypeStr = "晚上";
                break;
            case 4:
                // For a full day the row decides: row 0 is morning, row 2 is evening, and row 1 or
                // any other row is afternoon.
                timeTypeStr = timetype == 0 ? "上午" : timetype == 2 ? "晚上" : "下午";
                break;
            default:
                break;
        }
        return timeTypeStr;
    }

    /**
     * @param position  0：上午,1：下午,2：晚上
     */
    private ArrayList<AppointeTime> getData(ProfessorMeetingBean bean, int position) {
        ArrayList<AppointeTime> datas = new ArrayList<>();
        switch (bean.getTimeType()) {
            case 1:
                //上午
                datas.addAll(bean.getAppointAmTime(false));
                break;
            case 2:
                //下午
                datas.addAll(bean.getAppointpmTime(false));
                break;
            case 3:
                //晚上
                datas.addAll(bean.getAppointNightTime(false));
                break;
            case 4:
                //全天
                if (position == 0) {
                    datas.addAll(bean.getAppointAmTime(false));
                } else if (position == 1) {
                    datas.addAll(bean.getAppointpmTime(false));
                } else if (position == 2) {
                    datas.addAll(bean.getAppointNightTime(false));
                }
                break;
            default:
                break;
        }
        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid with no holder tag, or a row with no stored adapter, ignores the tap.
        MultiViewHolder holder = (MultiViewHolder) parent.getTag();
        if (holder == null) return;
        int itemPosition = holder.getItemPosition();
        H9_TimeAdapter timeAdapter = adapters.get(itemPosition);
        if (timeAdapter == null) return;
        // Example: times are picked in row 0, then row 1 is tapped. The shared list is cleared and
        // row 0 is notified, so it rebinds with a fresh grid adapter.
        if (appointeTimes.size() >= 1 && currentItem != -1 && currentItem != itemPosition) {
            appointeTimes.clear();
            notifyItemChanged(currentItem);
        }
        // The grid's id is used as the index into the adapter's data. Unavailable times are
        // ignored and leave currentItem unchanged.
        AppointeTime times = timeAdapter.getDatas().get((int) id);
        if (times.isAvailable()) {
            timeAdapter.addAppointedTime(times);
            currentItem = itemPosition;
            // The listener fires only once the shared list holds at least two entries.
            if (appointeTimes.size() >= 2 && listener != null) {
                listener.onValue(getDuration());
            }
        }
    }

    public void updateDatas(List<ProfessorMeetingBean> data) {
        if (data == null) return;
        // A null list is ignored. An empty list clears every row.
        getData().clear();
        if (data.size() > 0) {
            getData().addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取时间段字符串
     *
     * @return 开始-结束##持续分钟数，只选了一个时间时返回空串
     */
    private String getDuration() {
        H9_TimeAdapter timeAdapter;
        // This local list shadows the field and reads the current row adapter's appointed times.
        List<AppointeTime> appointeTimes = null;
        int size = 0;
        //有效范围:0~2
        if (currentItem != -1 && currentItem < 3) {
            timeAdapter = adapters.get(currentItem);
        } else {
            return "";
        }
        String strTimeBegin = "";
        String strTimeEnd = "";
        String strDuration = "";
        if (timeAdapter != null) {
            appointeTimes = timeAdapter.getAppointedTime();
            size = appointeTimes.size();
        }
        if (size == 1) {
            strTimeBegin = appointeTimes.get(0).getText();
        } else if (size > 1) {
            strTimeBegin = appointeTimes.get(0).getText();
            strTimeEnd = appointeTimes.get(size - 1).getText();
            long end = appointeTimes.get(size - 1).getTimeInMin();
            long begin = appointeTimes.get(0).getTimeInMin();
            strDuration = (end - begin) + "";
        }
        StringBuilder builder = new StringBuilder("");
        if (TextUtils.isEmpty(strTimeBegin)) return "";
        if (!TextUtils.isEmpty(strTimeEnd)) {
            builder.append(strTimeBegin
                    + "-" + strTimeEnd
                    + "##"
                    + strDuration);
        }
        return builder.toString();
    }
}
