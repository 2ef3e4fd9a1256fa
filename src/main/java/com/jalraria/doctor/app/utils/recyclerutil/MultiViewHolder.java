/*
 * A ViewHolder for an ItemContainerLayout that takes the container's first child as the row's root
 * ViewGroup, and runs every id lookup through findView on that root. Chainable setters find a view
 * by id, check its type, and then apply text, color, image, click, touch, tag, enabled or
 * visibility changes. Nothing happens when the id is not found or the view has another type. The
 * stored position changes only through setItemPosition, and image loading goes through
 * ImageLoader.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.RoundImageView;

/**
 * 取代{@link android.support.v7.widget.RecyclerView.ViewHolder}
 * 通过id找到itemView的每个子view
 */
public class MultiViewHolder extends RecyclerView.ViewHolder  {
    /**
     * The container's first child, cast to ViewGroup, so the constructor throws ClassCastException
     * if that child is any other kind of view.
     */
    private ViewGroup rootView;
    private ItemContainerLayout itemLayout;
    /**
     * Stays -1 until setItemPosition is called; it is separate from RecyclerView's own adapter
     * position.
     */
    private int position = -1;
    private int layoutViewType = -1;

    public MultiViewHolder(ItemContainerLayout itemView) {
        super(itemView);
        this.itemLayout = itemView;
        // The container must already hold its content view when the holder is created; an empty
        // container throws RuntimeException.
        if (itemView.getChildCount() == 0) {
            throw new RuntimeException("MutilViewHold can't find the itemView, you must invok setViewType first");
        } else {//item布局文件就是任意view
            this.rootView = (ViewGroup) itemView.getChildAt(0);//多布局适配 必须使用MutilViews布局作为容器
            layoutViewType = itemView.getLayoutViewType();
        }
    }

    public View getHeader() {
        if (itemLayout == null) {
            return null;
        }
        View headerView = itemLayout.getHeader();
        return headerView;
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * 必须在setItemPosition之后 使用此方法
     *
     * @return
     */
    public int getItemPosition() {
        return this.position;
    }


    /**
     * Searches only under rootView, not the whole container, and returns null when the id is not
     * found, which makes every setter below do nothing.
     */
    public View findView(int id) {
        View retV = rootView.findViewById(id);
        return retV;
    }

    //---------------------封装扩展方法------------------------


    public MultiViewHolder setCardColor(int viewId, @ColorInt int color) {
        View view = findView(viewId);
        if (view != null && view instanceof CardView) {
            ((CardView) view).setCardBackgroundColor(color);
        }
        return this;
    }

    public MultiViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        View retV = findView(viewId);
        // A null listener is ignored rather than clearing an existing one, so a recycled view
        // keeps its previous listener.
        if (retV != null && listener != null) {
            retV.setOnClickListener(listener);
        }
        return this;
    }


    /**
     * The tag is set before the listener so the handler can read it with getTag. A null object
     * leaves the previous tag in place.
     */
    public MultiViewHolder setClickListenerWithTag(int viewId, View.OnClickListener listener, Object object) {
        View retV = findView(viewId);
        if (retV != null) {
            if (object != null) {
                retV.setTag(object);
            }
            if (listener != null) {
                retV.setOnClickListener(listener);
            }
        }
        return this;

    }

    public MultiViewHolder setCircleImage(int imageId, boolean isCircle) {
        View view = findView(imageId);
        if (view != null && view instanceof RoundImageView) {
            ((RoundImageView) view).setDrawCircle(isCircle);
        }
        return this;
    }

    /**
     * 控件的可用性  {@link View#setEnabled(boolean)}
     *
     * @param viewId
     * @param enable
     * @return
     */
    public MultiViewHolder setItemEnabled(int viewId, boolean enable) {
        View v = findView(viewId);
        if (v != null) {
            v.setEnabled(enable);
        }
        return this;
    }


    /**
     * 显示默认图片
     *
     * @param context
     * @param id
     * @param url
     */
    public MultiViewHolder loadImage(Context context, int id, @Nullable String url) {
        View view = findView(id);
        if (view != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            ImageLoader.loadDefaultImage(context, url, imageView);
        }
        return this;
    }

    /**
     * 加载圆角图片
     *
     * @param context 上下文
     * @param id      ImageView-id
     * @param url     图片连接
     * @param radius  圆角 半径
     * @return
     */
    public MultiViewHolder loadRoundImage(Context context, int id, @Nullable String url, int radius) {
        View view = findView(id);
        if (view != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            ImageLoader.loadRoundedCorners(context, url, imageView, radius);
        }
        return this;
    }


    public MultiViewHolder setImageLevel2(int viewId, int level) {
        View view = findView(viewId);
        if (view != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The level selects a drawable from a level-list drawable and is ignored by drawables
            // that don't use levels.
            imageView.setImageLevel(level);
        }
        return this;
    }


    public MultiViewHolder setImageRes(int id, @DrawableRes @RawRes int resId) {
        View v = findView(id);
        if (v != null && v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            imageView.setImageResource(resId);
        }
        return this;
    }

    /**
     * 此方法仅仅提供View的Tag、Click
     *
     * @param itemClickListener 设置itemView的点击 事件
     * @param object
     */
    public void setItemClick(View.OnClickListener itemClickListener, Object object) {
        // A null listener returns early, so neither the tag nor the listener changes. The click
        // goes on rootView, not on the container.
        if (itemClickListener == null) {
            return;
        }
        if (object != null) {
            rootView.setTag(object);
        }
        rootView.setOnClickListener(itemClickListener);

    }


    public MultiViewHolder setTouchListener(int id, View.OnTouchListener listener, Object object) {
        View v = findView(id);
        if (v != null) {
            // Unlike setClickListener, a null listener is applied here and clears an earlier one,
            // but the tag is only set when object is non-null.
            v.setOnTouchListener(listener);
        }
        if (object != null && v != null) {
            v.setTag(object);
        }
        return this;
    }

    /**
     * 设置viewItem的位置
     *
     * @param position
     */
    public void setItemPosition(int position) {
        this.position = position;
    }

    public MultiViewHolder setText2(int id, CharSequence text) {
        View view = findView(id);
        if (view != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(text);
            }
        }
        return this;
    }

    public MultiViewHolder setTextColor2(int id, int color) {
        View view = findView(id);
        if (view != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
            }
        }
        return this;
    }

    public MultiViewHolder setTextSize2(int id, int size) {
        View view = findView(id);
        if (view != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // The size is taken as raw pixels, not sp; for example, 42 gives 42 pixels on
                // every screen density.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        return this;
    }

    public MultiViewHolder setBackgroundRes(int viewId, @DrawableRes int resId) {
        View v = findView(viewId);
        if (v != null) {
            v.setBackgroundResource(resId);
        }
        return this;
    }

    public MultiViewHolder setChecked2(int id, boolean checked) {
        View view = findView(id);
        // Only views that are CheckBox instances are changed; other checkable widgets are skipped.
        if (view != null && view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setChecked(checked);
        }
        return this;
    }

    /**
     * 本项占据空间
     * @param id
     * @param visibility
     * @return
     */
    public MultiViewHolder setVisibleOrInvisible(int id, boolean visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    /**
     * 本项不占据空间，位置被自动分配给其他项
     * @param id
     * @param visibility
     * @return
     */
    public MultiViewHolder setVisible(int id, boolean visibility) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }




}
