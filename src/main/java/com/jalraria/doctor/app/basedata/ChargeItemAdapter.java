/*
 * Binds charge rows of two kinds. Rows whose item type is 0 show an EditText, and its edits are
 * written straight back into the ChargeItem. Every other row shows its content as clickable text.
 * Clicking such a row records its adapter position and hands the item's selection list to the
 * OnSelectListener, so the listener can call getSelectedPosition to learn which item the chosen
 * value belongs to.
 */
package com.jalraria.doctor.app.basedata;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChargeItem;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费自定义项: 输入框行 (layout type 19) 直接改写内容; 下拉行 (type 20) 点击后把可选项交给监听者,
 * 并记下被点击的行 (getSelectedPosition)
 */
public class ChargeItemAdapter extends HeaderFooterRecyclerAdapter<ChargeItem> {

    public interface OnSelectListener {
        void onSelect(ArrayList<String> selections);
    }

    private OnSelectListener listener;
    /**
     * Stays -1 until a non-editable row is clicked, and afterwards keeps the last clicked
     * position.
     */
    private int selectedPosition = -1;

    public ChargeItemAdapter(Context context, List<ChargeItem> datas) {
        super(context, datas, -1);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerOrFooterView, View item) {
        return new ItemContainerLayout(context, viewType, headerOrFooterView, item) {
            @Override
            public int getItemLayoutId() {
                // 0 keeps the layouts of types 19 and 20
                return 0;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, final int position) {
        final ChargeItem item = getData().get(position);
        holder.setText2(R.id.tv_title, item.getTittle());
        if (item.getItemType() == 0) {
            EditText input = (EditText) holder.findView(R.id.tv_content);
            // A recycled row drops the watcher of the item it showed before.
            if (input.getTag() instanceof TextWatcher) {
                input.removeTextChangedListener((TextWatcher) input.getTag());
            }
            input.setText(item.getContent());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke updates the item, so the data list holds the edited values
                    // without any save step.
                    item.setContent(s.toString());
                }
            };
            input.addTextChangedListener(watcher);
            // The tag keeps this watcher so the next bind of this same view can find it and remove
            // it.
            input.setTag(watcher);
        } else {
            holder.setText2(R.id.tv_content, item.getContent())
                    .setClickListener(R.id.tv_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the listener runs, so getSelectedPosition already
                            // returns this row inside onSelect; it is recorded even when no
                            // listener is set.
                            selectedPosition = position;
                            if (listener != null) {
                                listener.onSelect(item.getSelections());
                            }
                        }
                    });
        }
    }
}
