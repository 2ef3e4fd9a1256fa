/*
 * Shows the solutions of one group with name, fee type, price and a count, plus plus and minus
 * buttons. Presses are not applied here: they go to OnSolutionListener as a change of +1 or -1 for
 * the tapped Solution. Presses that come too soon after the previous one, as judged by
 * CommonUtils.isRapidRepeatTwoHundredMs, are dropped. The listener must update the count itself
 * and rebind the rows for the new count to appear.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class CB14_SolutionsAdapter
        extends BaseListAdapter<Solution> {

    /**
     * counts is the change to apply, +1 for the add button and -1 for the minus button, not the
     * new total.
     */
    public interface OnSolutionListener {
        void onSolutionCountsChanged(Solution solution, int counts);
    }

    private OnSolutionListener mSolutionListener;

    public CB14_SolutionsAdapter(Context context, List<Solution> datas, OnSolutionListener listener) {
        super(context, datas);
        this.mSolutionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.activity_cb14_disposes_rv_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvDisposeName = (TextView) holder.init(R.id.tv_activity_cb14_disposes_solution_name);
            holder.tvDisposeType = (TextView) holder.init(R.id.tv_activity_cb14_disposes_solution_type);
            holder.tvMoney = (TextView) holder.init(R.id.tv_activity_cb14_disposes_solution_money);
            holder.tvCounts = (TextView) holder.init(R.id.tv_activity_cb14_disposes_solution_counts);
            holder.ivCut = (ImageView) holder.init(R.id.iv_activity_cb14_disposes_solution_cut);
            holder.ivAdd = (ImageView) holder.init(R.id.iv_activity_cb14_disposes_solution_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Marked final so the click listener below can capture this row's solution.
        final Solution solution = listDatas.get(position);
        holder.tvDisposeName.setText(solution.getName());
        holder.tvDisposeType.setText(solution.getFeeType());
        holder.tvMoney.setText("¥" + CommonUtils.formatMoney(solution.getPrice()));
        int counts = solution.getCounts();
        // A count of 0 hides both the count text and the minus button, so the count cannot be
        // lowered from zero through this row; any other count shows both.
        if (counts == 0) {
            holder.tvCounts.setText(String.valueOf(0));
            if (holder.tvCounts.getVisibility() == View.VISIBLE) {
                holder.tvCounts.setVisibility(View.GONE);
            }
            if (holder.ivCut.getVisibility() == View.VISIBLE) {
                holder.ivCut.setVisibility(View.GONE);
            }
        } else {
            holder.tvCounts.setText(String.valueOf(counts));
            if (holder.tvCounts.getVisibility() != View.VISIBLE) {
                holder.tvCounts.setVisibility(View.VISIBLE);
            }
            if (holder.ivCut.getVisibility() != View.VISIBLE) {
                holder.ivCut.setVisibility(View.VISIBLE);
            }
        }
        // A new listener is made on every bind so that a recycled row acts on the solution it now
        // shows; a single listener serves both buttons and tells them apart by view id.
        final ViewHolder clickHolder = holder;
        View.OnClickListener clickListenr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the press entirely when CommonUtils reports a rapid repeat, so a double
                // tap sends one change, not two.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                int id = v.getId();
                if (clickHolder.ivCut.getId() == id) {
                    cutDisposeCounts(solution);
                } else if (clickHolder.ivAdd.getId() == id) {
                    addDisposeCounts(solution);
                }
            }
        };
        holder.ivCut.setOnClickListener(clickListenr);
        holder.ivAdd.setOnClickListener(clickListenr);
        return convertView;
    }

    /**
     * With no listener set, presses have no effect.
     */
    private void addDisposeCounts(Solution solution) {
        if (mSolutionListener != null) {
            mSolutionListener.onSolutionCountsChanged(solution, 1);
        }
    }

    private void cutDisposeCounts(Solution solution) {
        if (mSolutionListener != null) {
            mSolutionListener.onSolutionCountsChanged(solution, -1);
        }
    }

    private static class ViewHolder
            extends BaseViewHolder {
        ImageView ivAdd;
        ImageView ivCut;
        TextView tvCounts;
        TextView tvDisposeName;
        TextView tvDisposeType;
        TextView tvMoney;

        public ViewHolder(View contentView) {
            super(contentView);
        }
    }
}
