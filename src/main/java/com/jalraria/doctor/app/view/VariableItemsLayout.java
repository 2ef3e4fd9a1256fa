/*
 * Lays out child chip views left to right in rows, starting a new row when the next chip would not
 * fit, and fills itself from several kinds of data. Each setter inflates one chip per entry, skips
 * entries whose text is empty and wires clicks to the single ItemActionListener, passing the entry
 * itself as the item. onMeasure counts rows against the same width limit that onLayout uses to
 * wrap. Both size every row by the first child's height.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.IcdItem;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.bean.RecodTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签字段处理类，
 * 处理已选项 后续的显示、添加、删除操作
 *
 */
public class VariableItemsLayout extends ViewGroup {
    private int spacingVertical = 30;// 控件与控件上下的间距
    private int spacingHorizontal = 30;// 控件与控件左右的间距

    private Context context;
    private LayoutInflater mInflater;
    private ItemActionListener itemListener;

    public VariableItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Both spacings take this dimension resource, replacing the 30 px field defaults; the
        // setters below replace it again and are read on the next measure and layout.
        spacingVertical = context.getResources().getDimensionPixelSize(R.dimen.spacing);
        spacingHorizontal = spacingVertical;
    }

    /**
     * Height in px, read only when there are no children; 0 leaves the parent's height spec in
     * force.
     */
    private int defaultHeight;

    /**
     * 设置默认键的高度
     *
     * @param height
     */
    public void setDefaultHeight(int height) {
        defaultHeight = height;
    }

    /**
     * 设置horizontal
     *
     * @param space
     */
    public void setSpacingHorizontal(int space) {
        this.spacingHorizontal = space;
    }

    /**
     * 设置vertical
     *
     * @param space
     */
    public void setSpacingVertical(int space) {
        this.spacingVertical = space;
    }

    /**
     * 设置选项键
     */
    public void setItems(Set<String> items) {
        // A null set still yields a layout holding just the add-new chip.
        if (items == null) {
            items = new LinkedHashSet<>();
        }
        // 添加新建功能，需要在最后面添加一个新建的按钮
        String newItemStr = context.getString(R.string.add_new);
        // Adds the label to the caller's set itself; a LinkedHashSet puts it last unless it is
        // already present, in which case it keeps its place and no second add chip appears.
        items.add(newItemStr);
        removeAllViews();
        for (final String item : items) {

            final View itemV = mInflater.inflate(R.layout.recoding_tag_item, null);
            // All three parts of a chip report onItemClick with the same string, so the listener
            // tells the add chip from a normal one by comparing the item with the add-new label.
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(itemV, item);
                    }
                }
            };
            itemV.findViewById(R.id.add_ll).setOnClickListener(clickListener);
            itemV.findViewById(R.id.delete_iv).setOnClickListener(clickListener);
            itemV.findViewById(R.id.item_name_tv).setOnClickListener(clickListener);

            TextView nameTv = (TextView) itemV.findViewById(R.id.item_name_tv);
            // An empty string has already been inflated but is never added, so it leaves no chip.
            if (!TextUtils.isEmpty(item)) {
                if (newItemStr.equals(item)) {// 是新增按钮
                    itemV.setBackgroundResource(R.drawable.clinic_record_add_btn_bg);
                    itemV.findViewById(R.id.add_ll).setVisibility(View.VISIBLE);
                    itemV.findViewById(R.id.delete_iv).setVisibility(View.GONE);

                    nameTv.setTextColor(this.context.getResources().getColor(R.color.text_color_blue));
                }
                nameTv.setText(item);
                this.addView(itemV);
            }
        }
    }

    /**
     * 设置选项键
     */
    public void setItems(List<String> items) {
        populateItems(items, true);
    }

    /**
     * 生成items
     *
     * @param items    数据
     * @param canClick 是否可以点击
     */
    public void populateItems(List<String> items, final boolean canClick) {
        // Null or empty input returns before removeAllViews, so the previous chips stay in place.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.removeAllViews();
        for (final String item : items) {

            final TextView itemV = (TextView) mInflater.inflate(R.layout.adjunct_item, null);
            // With canClick false the chip is disabled and gets no listener, so it only shows
            // text.
            itemV.setEnabled(canClick);
            if (canClick) {
                itemV.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(v, item);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(item)) {
                itemV.setText(item);
                this.addView(itemV);
            }
        }
    }

    /**
     * 设置可删除的数据
     */
    public void setDeleteList(List<String> items) {
        // A null list keeps the existing children.
        if (items == null) {
            return;
        }
        // An empty list still clears all chips.
        this.removeAllViews();
        for (final String item : items) {
            final View itemV = mInflater.inflate(R.layout.recoding_tag_item, null);
            ImageView deleteIv = ((ImageView) itemV.findViewById(R.id.delete_iv));
            // Only the delete icon is wired here, and it calls onDeleteItem rather than
            // onItemClick.
            deleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onDeleteItem(v, item);
                    }
                }
            });
            if (!TextUtils.isEmpty(item)) {
                ((TextView) itemV.findViewById(R.id.item_name_tv)).setText(item);
                this.addView(itemV);
            }
        }
    }

    /**
     * 设置可删除的ICD数据
     */
    public void setIcdItems(List<IcdItem> items) {
        // Null becomes an empty list, so passing null clears every chip.
        List<IcdItem> temp = items == null ? new ArrayList<IcdItem>(5) : items;
        this.removeAllViews();
        for (final IcdItem item : temp) {
            final View itemV = mInflater.inflate(R.layout.recoding_tag_item, null);
            ImageView deleteIv = ((ImageView) itemV.findViewById(R.id.delete_iv));
            deleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onDeleteItem(v, item);
                    }
                }
            });
            TextView nameTv = (TextView) itemV.findViewById(R.id.item_name_tv);
            // The chip shows the ICD name; an item whose name is empty is not added and so cannot
            // be deleted from here.
            if (!TextUtils.isEmpty(item.getIcdname())) {
                nameTv.setText(item.getIcdname());
                this.addView(itemV);
            }
        }
    }

    /**
     * 设置诊所标签
     */
    public void setClinicTags(List<RecodTagBean> items) {
        // Same flow as setIcdItems, but the chip shows getDicname and the RecodTagBean itself goes
        // to onDeleteItem.
        List<RecodTagBean> temp = items == null ? new ArrayList<RecodTagBean>(5) : items;
        this.removeAllViews();
        for (final RecodTagBean item : temp) {
            final View itemV = mInflater.inflate(R.layout.recoding_tag_item, null);
            ImageView deleteIv = ((ImageView) itemV.findViewById(R.id.delete_iv));
            deleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onDeleteItem(v, item);
                    }
                }
            });
            TextView nameTv = (TextView) itemV.findViewById(R.id.item_name_tv);
            if (!TextUtils.isEmpty(item.getDicname())) {
                nameTv.setText(item.getDicname());
                this.addView(itemV);
            }
        }
    }

    /**
     * 设置预约选项
     */
    public void setAppointmentItems(List<ItemsBean> items) {
        // Null or empty input keeps the current chips; chips added here get no click listener.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.removeAllViews();
        for (ItemsBean item : items) {

            final TextView itemV = (TextView) mInflater.inflate(R.layout.adjunct_item, null);
            if (!TextUtils.isEmpty(item.getScheduleitem())) {
                itemV.setText(item.getScheduleitem());
                this.addView(itemV);
            }
        }
    }

    /**
     * T is chosen per call, so the item's runtime type depends on the setter: String from
     * setItems, populateItems and setDeleteList, IcdItem, RecodTagBean, or the HashMap from
     * setCustomerItems.
     */
    public interface ItemActionListener {

        <T> void onItemClick(View view, T item);

        <T> void onDeleteItem(View view, T item);
    }

    /**
     * 设置点击监听
     *
     * @param actionListener
     */
    public void setOnItemClickListener(ItemActionListener actionListener) {
        this.itemListener = actionListener;
    }

    /**
     * customer key Items
     */
    public <T> void setCustomerItems(List<T> items) {

        if (items == null) {
            return;
        }
        this.removeAllViews();
        int length = items.size();
        for (int i = 0; i < length; i++) {

            // Each element must be a HashMap<String, Object> holding a String under "name", or the
            // casts throw ClassCastException; entries with an empty name are skipped before any
            // view is inflated.
            HashMap<String, Object> itemMap = (HashMap<String, Object>) items.get(i);
            String name = (String) itemMap.get("name");
            if (!TextUtils.isEmpty(name)) {
                final View itemView = mInflater.inflate(R.layout.recoding_tag_item, null);

                OnClickListener clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(itemView, (HashMap<String, Object>) v.getTag());
                        }
                    }
                };
                View add_ll = itemView.findViewById(R.id.add_ll);
                View delete_iv = itemView.findViewById(R.id.delete_iv);
                View item_name_tv = itemView.findViewById(R.id.item_name_tv);
                // The map is stored as the tag of each clickable part, so the shared listener
                // reads the entry back from whichever view was clicked.
                add_ll.setTag(itemMap);
                delete_iv.setTag(itemMap);
                item_name_tv.setTag(itemMap);
                add_ll.setOnClickListener(clickListener);
                delete_iv.setOnClickListener(clickListener);
                item_name_tv.setOnClickListener(clickListener);

                ((TextView) itemView.findViewById(R.id.item_name_tv)).setText(name);
                this.addView(itemView);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        // With no children the height is exactly defaultHeight when it is set; otherwise the
        // parent's spec passes through unchanged.
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, defaultHeight == 0 ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));
            return;
        }
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Children are measured against fixed caps of 1080 by 1960 px rather than this layout's
        // own spec, so a chip can be as wide as its content, up to 1080.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST);// AT_MOST可获取view的wrap_content或宽度设置为固定值的大小，不能直接获取match_parent的大小
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(1960, MeasureSpec.AT_MOST);

        // The same 40 px is held back in onLayout's wrap test, so both methods break rows at the
        // same place.
        selfWidth -= 40;
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            View deleteViewBtn = child.findViewById(R.id.item_name_tv);
            // Names are shortened before measuring so the measured width reflects the shortened
            // text.
            if (deleteViewBtn != null && deleteViewBtn instanceof TextView) {// 名称过长时截断显示
                TextView deleteBtn = (TextView) deleteViewBtn;
                String deleteStr = deleteBtn.getText().toString();
                if (!TextUtils.isEmpty(deleteStr)) {
                    // Names over 18 characters are cut to their first 18 plus "...", so 25
                    // characters become 21. A later measure cuts at the same point and yields the
                    // same text.
                    if (deleteStr.length() > 18) {
                        deleteBtn.setText(deleteStr.substring(0, 18) + "...");
                    }
                }
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int paddingRight = this.getPaddingRight();

        int rowWidth = 0;
        int rows = 1;

        View firstChild = this.getChildAt(0);
        int firstChildHeight = firstChild.getMeasuredHeight();

        selfWidth -= paddingLeft;
        selfWidth -= paddingRight;

        // Example: spec width 720 with 20 px padding on each side gives a limit of 720 - 40 - 20 -
        // 20 = 640; children 300, 300, 300 wide with spacing 30 give 300, then 630, then 960,
        // which is over 640, so rows becomes 2 and row two starts at 300.
        for (int i = 0; i < childCount; ++i) {
            int childView = this.getChildAt(i).getMeasuredWidth();
            if (i == 0) {
                rowWidth = childView;
            } else {
                rowWidth += spacingHorizontal + childView;
            }
            if (rowWidth > selfWidth) {
                ++rows;
                rowWidth = childView;
            }
        }

        // Width always takes the spec size whatever the mode, so under AT_MOST the layout fills
        // the offered width.
        int width = MeasureSpec.getSize(widthMeasureSpec);// 得到当前容器的宽度值
        // Every row is taken as tall as the first child; two rows of 80 px with spacing 30 give 2
        // * 80 + 30 plus top and bottom padding.
        int height = rows * firstChildHeight + (rows - 1) * spacingVertical + paddingTop + paddingBottom;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each child is placed from the previous child's laid-out top and right, so children have
        // to be laid out in index order within one pass.
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return;
        }

        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();

        int paddingRight = this.getPaddingRight();

        int right = this.getMeasuredWidth();
        View view = this.getChildAt(0);
        int childHeight = view.getMeasuredHeight();

        // The first child always sits at the top-left corner inside the padding.
        view.layout(paddingLeft, paddingTop, paddingLeft + view.getMeasuredWidth(), paddingTop + childHeight);
        for (int i = 1; i < childCount; ++i) {
            View lastview = this.getChildAt(i - 1);
            View cur = this.getChildAt(i);
            // After a wrap the new top is carried forward, so later children in that row inherit
            // it from their left neighbour.
            int childTop = lastview.getTop();
            int childLeft = lastview.getRight() + spacingHorizontal;
            int childWidth = cur.getMeasuredWidth();
            // Wraps when the child would pass 40 px short of the right padding, as in onMeasure.
            // The new row starts one first-child height plus vertical spacing lower.
            if ((childLeft + childWidth) > (right - paddingRight - 40)) {
                childLeft = paddingLeft;
                childTop += childHeight + spacingVertical;
                cur.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            } else {
                cur.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }

        }

    }
}
