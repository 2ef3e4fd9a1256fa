/*
 * Shows a professor's price header, the remaining booking count for a chosen date and a paged list
 * of evaluations, all in one RecyclerView. Nothing is loaded until updateProfessor receives a
 * ProfessorBean after the views exist. It then selects today's date and requests the first
 * evaluation page. Date taps reach onValue through the adapter, which marks the date and requests
 * that day's remaining count. Load-more reaches onLoad, which advances page. Both requests return
 * early while no professor is set.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.DoctorEvaluateAdapter;
import com.jalraria.doctor.app.bean.DoctorEvaluateBean;
import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfessorEvaluateFragment extends BaseFragment implements RefreshLayout3.OnLoadListener, ValueCallback<Integer> {

    private RecyclerView evaluateRecyclerView, dateRecyclerView;
    private DoctorEvaluateAdapter adapter;
    private TextView priceText;
    private RefreshLayout3 refreshLayout;


    /**
     * The same list backs the adapter and is passed to loadDoctorEvaluates. After a true result
     * only notifyDataSetChanged is called, so new rows have to be in this list by then.
     */
    private ArrayList<DoctorEvaluateBean> evaluates = new ArrayList<DoctorEvaluateBean>(8);
    /**
     * Advanced by onLoad before each load-more request; nothing in this fragment resets it.
     */
    private int page = 1;
    private int pageSize = 20;
    private View rootView;
    private ProfessorBean professor;

    /**
     * 按日期获取专家剩余预约数
     *
     * @param date (11-13)
     */
    private void loadTimeFrames(Map<String, String> date) {
        if (professor == null)
            return;

        final String dateStr = date.get("date");
        // Uses tag 0 and an inline callback. A null result or a missing adapter leaves the current
        // remaining count unchanged.
        new RequestTask(0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int taskId, Object result) {
                if (result == null || adapter == null) {
                    return;
                }
                ProfessorMeetingBean bean = (ProfessorMeetingBean) result;
                adapter.updateTimeFrame(bean.getRemainNum());
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {

                // buildRequestKey turns the MM-dd date into the year-prefixed key that this
                // request sends.
                return ConsultOrderApi.loadProfessorMeeting(ProfessorEvaluateFragment.this.context, professor.getUserIdString(), buildRequestKey(dateStr));
            }
        };
    }

    private void loadEvaluates() {
        if (professor == null)
            return;

        new RequestTask(0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int taskId, Object result) {
                // The result is unboxed as a boolean, and only true triggers a redraw.
                boolean hasMore = (boolean) result;
                if (hasMore && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadDoctorEvaluates(ProfessorEvaluateFragment.this.context, professor.getUserIdString(), page, pageSize, evaluates);
            }
        };
    }

    private String buildRequestKey(String dateStr) {
        // The current year, or the next one for a month before the current month, is prefixed to
        // "MM-dd". For example, "03-07" becomes "<year>-03-07".
        String key = CommonUtils.getYearOfComingMonth(Integer.parseInt(dateStr.substring(0, 2)))+"-"+dateStr;
        return key;
    }

    @SuppressWarnings("deprecation")
    private void selectToday() {

        Date date = Calendar.getInstance().getTime();
        // Date.getMonth is 0-based, so 1 is added, and these deprecated getters are why the
        // warning is suppressed.
        int month = date.getMonth() + 1;
        int day = date.getDate();

        // Both parts are zero-padded to two digits, so March 7 becomes "03-07", the MM-dd form
        // that buildRequestKey parses.
        String startDay = (month <= 9 ? "0" + month : "" + month) + "-" + (day <= 9 ? "0" + day : day);

        Map<String, String> m = new HashMap<String, String>(1);
        m.put("date", startDay);

        if (adapter != null)
            adapter.setSelectedDate(startDay);
        loadTimeFrames(m);
    }

    private void initViews() {
        refreshLayout = (RefreshLayout3) rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled; the layout serves only load-more through onLoad.
        refreshLayout.setEnabled(false);

        evaluateRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        dateRecyclerView = (RecyclerView) rootView.findViewById(R.id.date_recycle_view);

        refreshLayout.setChildView(evaluateRecyclerView);
        refreshLayout.setOnLoadListener(this);

        View header = LayoutInflater.from(context).inflate(R.layout.header_doctor_evaluate, null, false);
        priceText = (TextView) header.findViewById(R.id.price_text);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) evaluateRecyclerView.getItemAnimator();
        // With change animations off, item changes redraw in place without the default cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        evaluateRecyclerView.setLayoutManager(new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false, null));
        // The fragment is passed as the ValueCallback, so date taps in the adapter come back
        // through onValue.
        adapter = new DoctorEvaluateAdapter(context, evaluates, this);
        adapter.addHeader(header);
        adapter.setProfessorBean(professor);

        evaluateRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onValue(Integer pos) {
        if (adapter != null) {

            Map<String, String> date = adapter.getAvalibleDate(pos);//真实日期--date

            if (date != null)
                adapter.setSelectedDate(date.get("date"));
            loadTimeFrames(date);
        }
    }

    public <T> void updateProfessor(T data) {
        // Ignored when data is not a ProfessorBean or when onCreateView has not yet found
        // priceText, so a call made too early loads nothing.
        if ((data instanceof ProfessorBean) && priceText != null) {

            professor = (ProfessorBean) data;
            priceText.setText(professor.getPrice() + "元/15分钟");
            if (adapter != null) {
                adapter.setProfessorBean(professor);
            }

            selectToday();

            loadEvaluates();
        }

    }

    @Override
    public void onLoad() {

        // page is raised before the request, so the first load-more asks for page 2.
        page++;
        loadEvaluates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doctor_evaluate, container, false);
        initViews();
        return rootView;
    }

}
