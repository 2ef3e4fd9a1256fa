/*
 * Lists team members with an avatar, name and role label. A more-menu icon sits on each row. Rows
 * are recycled through a ViewHolder kept in the view's tag. Tapping the menu passes the member,
 * the icon, and screen coordinates offset by the popup size to a ViewActionCallback.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MemberInfo;
import com.jalraria.doctor.app.callinterface.ViewActionCallback;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.List;

public class MemberListAdapter extends BaseListAdapter<MemberInfo> {
    private ViewActionCallback msgListener;
    /**
     * Selects the role label colour; at 0 the label uses color_FF747D, otherwise color_68D36A.
     */
    private int type = 0;

    public MemberListAdapter(Context context, List<MemberInfo> list){
        super(context,list);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // from the list.
            convertView = inflate(R.layout.item_list_member,null);
            viewHolder = new ViewHolder(convertView);
            viewHolder.iv_memberAvater = (RoundImageView) viewHolder.init(R.id.iv_member);
            viewHolder.tv_memberName = (TextView) viewHolder.init(R.id.tv_member_name);
            viewHolder.iv_more_menus = (ImageView) viewHolder.init(R.id.iv_more_menus);
            viewHolder.tv_memberRole = (TextView) viewHolder.init(R.id.tv_member_role);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        MemberInfo memberInfo = listDatas.get(position);
        viewHolder.tv_memberName.setText(memberInfo.getName());
        // The image is loaded by ImageLoader.loadPlaceholder with default_doctor as the
        // placeholder.
        ImageLoader.loadPlaceholder(context,memberInfo.getPicture(),R.mipmap.default_doctor,viewHolder.iv_memberAvater);
        String role = AdapterUtils.getRoleName(memberInfo.getRoletype());
        viewHolder.tv_memberRole.setText(role);
        // The position goes in the icon's tag so the shared click handler can find the member at
        // tap time.
        viewHolder.iv_more_menus.setTag(position);
        // Role "1" hides the menu with INVISIBLE, which keeps its space so rows stay aligned.
        viewHolder.iv_more_menus.setVisibility("1".equals(memberInfo.getRoletype())?View.INVISIBLE:View.VISIBLE);
        viewHolder.tv_memberRole.setBackgroundColor(type == 0?context.getResources().getColor(R.color.color_FF747D):context.getResources().getColor(R.color.color_68D36A));

        // A new listener is set on every bind. It reads the position from the tag rather than
        // capturing it, so it stays right after recycling.
        viewHolder.iv_more_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                MemberInfo _memberInfo = listDatas.get(pos);
                int resid = v.getId();
                if (resid == R.id.iv_more_menus) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    int popwindow_w = context.getResources().getDimensionPixelSize(R.dimen.weight_168);
                    // The popup size is subtracted from the icon's screen position. For example,
                    // if the icon is at x 900 and weight_168 resolves to 504 px, vRight is 396.
                    // vLeft is found the same way from y and height_330.
                    int vRight = location[0] - popwindow_w;

                    int popwindow_h = context.getResources().getDimensionPixelSize(R.dimen.height_330);
                    int vLeft = location[1] - popwindow_h;
                    // The tap is dropped when no callback has been set.
                    if(msgListener != null) { msgListener.onViewAction(_memberInfo,v,vRight, vLeft);}
                }
            }
        });
        return convertView;
    }

    /**
     * 设置更多菜单的点击回调
     */
    public void setMenumClickListener(ViewActionCallback msgListener) {
        this.msgListener = msgListener;
    }

    static class ViewHolder extends BaseViewHolder{
        private RoundImageView iv_memberAvater;
        private TextView tv_memberName;
        private TextView tv_memberRole;
        private ImageView iv_more_menus;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
