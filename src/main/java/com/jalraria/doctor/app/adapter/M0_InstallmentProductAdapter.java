/*
 * Shows installment products in a list, one row per Product, built from the product's ProductSort.
 * getView recycles rows through a ViewHolder kept in the row's tag. It also stores the current
 * position as a keyed tag on the row. The apply button's TaggedClickListener reads that position
 * when clicked and passes the Product to OnProductListener.onApplyInstallment. An icon is chosen
 * by matching keywords in the sort name.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.bean.jfx.ProductSort;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 分期项目列表Adapter
 *
 */
public class M0_InstallmentProductAdapter extends BaseListAdapter<Product> {
    /**
     * Receiver for apply-button taps; may be null, in which case taps are ignored after the
     * position lookup.
     */
    private OnProductListener listener;

    public M0_InstallmentProductAdapter(Context context, List<Product> listDatas, OnProductListener listener) {
        super(context, listDatas);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_list_m0_product, parent, false);
            viewHolder = new ViewHolder(convertView);
            viewHolder.ivIcon = (ImageView) viewHolder.init(R.id.iv_product_icon);
            viewHolder.tvTitle = (TextView) viewHolder.init(R.id.tv_title);
            viewHolder.tvDescription = (TextView) viewHolder.init(R.id.tv_description);
            viewHolder.tvApply = (TextView) viewHolder.init(R.id.tv_apply);
            // The listener is built only once per inflated row, so it cannot capture the position;
            // it is created with the row view and its id so the position can be looked up at click
            // time.
            viewHolder.tvApply.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickCallBack(View view, View childView, int... params) {
                    // Clicks are dropped whenever CommonUtils.isRapidRepeatTwoHundredMs() returns
                    // true, so a double tap does not start two applications.
                    if(CommonUtils.isRapidRepeatTwoHundredMs())
                    { return;}
                    // params[0] is used as the index into listDatas, so it must be a valid
                    // position of the current data.
                    int posion = params[0];
                    Product product = listDatas.get(posion);
                    if (listener != null) {
                        listener.onApplyInstallment(product);
                    }
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including recycled rows, so the position keyed under the row's id
        // always belongs to the row being shown now.
        convertView.setTag(convertView.getId(), position);
        ProductSort sort = listDatas.get(position).getSort();
        String title = sort.getName();
        viewHolder.tvTitle.setText(title);
        // Keywords are tested in order and the first match wins; for example, a name containing
        // both the repair and implant keywords gets icon_product_repair. A name with none of them
        // falls through to icon_product_clean.
        if (title.contains("修复")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_repair);
        } else if (title.contains("种植")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_plant);
        } else if (title.contains("正畸")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_correct);
        } else if (title.contains("贴面")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_patch);
        } else {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_clean);
        }
        viewHolder.tvDescription.setText(sort.getDescription());
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        private ImageView ivIcon;
        private TextView tvTitle, tvDescription, tvApply;

    }

    public interface OnProductListener {
        void onApplyInstallment(Product product);
    }
}
