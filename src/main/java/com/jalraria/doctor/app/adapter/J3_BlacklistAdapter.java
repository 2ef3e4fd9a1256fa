/*
 * Builds the rows of a blocked-user list, each with a round portrait, a name and one action button
 * whose label comes from the caller. Tapping the button shows a confirmation dialog. Confirming
 * stores that user as the pending removal and hands it to the listener. While a user is pending,
 * its row's button is disabled; removeSuccess later drops that user from the data and redraws. The
 * row position is stored on the item view under its own id on every bind, which lets the single
 * click listener created per view find the row it currently shows.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.BlackUser;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class J3_BlacklistAdapter extends BaseListAdapter<BlackUser> {

    public interface OnBlacklistListener {
        void onRemoveFromBlacklist(BlackUser user);
    }

    private OnBlacklistListener listener;
    /**
     * User picked in the confirmation dialog and still awaiting removal; the row whose uid matches
     * is drawn with its button disabled until removeSuccess clears this.
     */
    private BlackUser currentReomveUser;
    /**
     * Used as the button text and inside the dialog question, so one adapter can serve any action
     * that takes a user off the list.
     */
    private String itemName = "";

    public J3_BlacklistAdapter(Context context, List<BlackUser> listDatas, OnBlacklistListener listener, String itemName) {
        super(context, listDatas);
        this.listener = listener;
        this.itemName = itemName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and the click listener wired only for a new row; recycled rows reuse
        // the holder kept in the plain tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_j3_blacklist, parent, false);
            holder = new ViewHolder(convertView);
            holder.iv_portrait = holder.init(R.id.iv_portrait);
            holder.tv_name = holder.init(R.id.tv_name);
            holder.tv_remove_from_blacklist = holder.init(R.id.tv_remove_from_blacklist);
            holder.tv_remove_from_blacklist.setText(itemName);

            holder.tv_remove_from_blacklist.setOnClickListener(new TaggedClickListener(convertView,convertView.getId()){
                @Override
                public void onClickCallBack(View v, View itemView, int... param) {
                    // Taps repeated in quick succession are ignored, so only one confirmation
                    // dialog opens.
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    // param[0] is read as the row position that getView stored under the item
                    // view's id, so a recycled view resolves to the row it shows now.
                    int position = param[0];
                    final BlackUser user = listDatas.get(position);
                    final DialogHelper dialog = new DialogHelper(context);
                    String titleStr="提示";
                    String msgStr="是否"+itemName+"？";
                    dialog.showAlert(titleStr, msgStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The user is marked before the listener runs, so getCurrentReomveUser
                            // already returns it inside the callback. The button is only disabled
                            // on the next bind, because nothing here redraws the list.
                            setCurrentReomveUser(user);
                            if (listener != null) {
                                listener.onRemoveFromBlacklist(user);
                            }
                            dialog.dismiss2();
                        }
                    }, null);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, including recycled views, so the click handler never sees the
        // position of an earlier row.
        convertView.setTag(convertView.getId(), position);
        BlackUser user = listDatas.get(position);

        GlideRequestFactory.with2(context)
                .load(user.getPicture())
                .centerCrop()
                .placeholder(R.drawable.ic_default_head_s)
                .transform(new CircleTransform(context))
                .into(holder.iv_portrait);
        String showName = user.getForbidusername();
        // With no name, falls back to "用户" plus the last four characters of the blocked user's id.
        if (TextUtils.isEmpty(showName)) {
            showName = "用户"+CommonUtils.lastFourChars(user.getForbiduserid());
        }
        holder.tv_name.setText(showName);

        // Both branches are needed because a recycled view may still carry the disabled state of
        // the row it showed before.
        if (currentReomveUser != null && currentReomveUser.getUid().equals(user.getUid())) {
            holder.tv_remove_from_blacklist.setEnabled(false);
        } else
            holder.tv_remove_from_blacklist.setEnabled(true);

        return convertView;
    }

    /**
     * Removes the pending user by List.remove (matched by equals), clears the pending mark so no
     * row stays disabled, and redraws the list.
     */
    public void removeSuccess() {
        listDatas.remove(currentReomveUser);
        currentReomveUser = null;
        notifyDataSetChanged();
    }

    public void setCurrentReomveUser(BlackUser user) {
        this.currentReomveUser = user;
    }

    public BlackUser getCurrentReomveUser() {
        return currentReomveUser;
    }

    private static class ViewHolder extends BaseViewHolder {
        ImageView iv_portrait;
        TextView tv_name;
        TextView tv_remove_from_blacklist;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }

}
