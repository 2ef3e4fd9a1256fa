/*
 * Lists course comments with avatar, name, date, text, like count and the first reply, and lets
 * the user toggle a like on each row. A like tap updates the row and the CommentsBean at once,
 * sends the like request, and then updates MiniCourseCache; the ObjectCallback is called when the
 * cache reports a change. updateOneView(CommentsBean) takes like changes made elsewhere, copies
 * them into the matching comment and redraws only that row if it is on screen. That is why the
 * adapter holds the ListView.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClassCommentApi;
import com.jalraria.doctor.app.bean.CommentsBean;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.dao.MiniCourseCache;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论适配器
 */

public class J1_CommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mcontext;
    private List<CommentsBean> mlist = new ArrayList<>();
    private ListView mListView;
    /**
     * Passed to the cache with each like change. The adapter reads it nowhere else.
     */
    private boolean ishot;
    private ObjectCallback listener;

    /**
     * The given list is copied into the adapter's own list. Null or empty input gives an empty
     * list.
     */
    public J1_CommentListAdapter(Context context, List<CommentsBean> data, ListView listView, boolean ishot,ObjectCallback listener) {
        if (data != null && data.size() > 0) {
            mlist.addAll(data);
        }
        mInflater = LayoutInflater.from(context);
        this.mcontext = context;
        this.ishot = ishot;
        this.mListView = listView;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CommentsBean> getList() {
        return mlist;
    }

    /**
     * Views are looked up only for newly inflated rows. Recycled rows reuse the holder from the
     * tag, which updateOneView also reads.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentsBean item = mlist.get(position);
        ViewHolder holder ;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.j1_comment_item, null);
            holder = new ViewHolder();
            holder.LL_layout = (LinearLayout) convertView.findViewById(R.id.LL_layout);
            holder.headview = (RoundImageView) convertView.findViewById(R.id.headview);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
            holder.img_like = (ImageView) convertView.findViewById(R.id.img_like);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.LL_reply  =  (LinearLayout) convertView.findViewById(R.id.LL_reply);
            holder.tv_reply_date = (TextView) convertView.findViewById(R.id.tv_reply_date);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.line_top = convertView.findViewById(R.id.line_top);
            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(item.getNickname());
        GlideRequestFactory.with(mcontext.getApplicationContext())
                .load(item.getPicture())
                .placeholder(R.mipmap.avatar_default)
                .into(holder.headview);

        holder.tv_date.setText(CommonUtils.formatSmartDateTime(item.getCommentdate()));
        holder.tv_text.setText(item.getCommentinfo());
        if (item.getIslike() == 1) {
            holder.img_like.setImageResource(R.mipmap.ic_liked);
        } else {
            holder.img_like.setImageResource(R.mipmap.ic_like);
        }
        holder.tv_like_num.setText(item.getLikenum() + "");

        // Only the first reply is shown. With no replies the reply block is hidden, so a recycled
        // row does not keep an older comment's reply.
        if(item.getReply() != null && item.getReply().size() != 0){
            holder.LL_reply.setVisibility(View.VISIBLE);
            CommentsBean.ReplyBean replyBean = item.getReply().get(0);
            holder.tv_reply.setText(replyBean.getCommentinfo());
            holder.tv_reply_date.setText(CommonUtils.formatSmartDateTime(replyBean.getCommentdate()));
        }else{
            holder.LL_reply.setVisibility(View.GONE);
        }

        // The handler captures this row's holder and CommentsBean. It is set on every bind, so a
        // recycled image always acts on the comment currently shown.
        final ViewHolder mHolder = holder;
        mHolder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isRapidRepeatTwoHundredMs flags as a rapid repeat are
                // dropped, so a double tap does not send two opposite requests.
                if(CommonUtils.isRapidRepeatTwoHundredMs())
                    return ;
                // The toggle is optimistic: the icon, the bean's islike flag and the count all
                // change before the request and whatever its result. For example, a liked comment
                // with 12 likes becomes unliked with 11.
                if (item.getIslike() == 1) {
                    mHolder.img_like.setImageResource(R.mipmap.ic_like);
                    onClickCommentLike(item.getCommentid(),false);
                    item.setIslike(0);
                    int likenum = item.getLikenum() - 1;
                    item.setLikenum(likenum);
                    mHolder.tv_like_num.setText(likenum + "");
                } else {
                    mHolder.img_like.setImageResource(R.mipmap.ic_liked);
                    onClickCommentLike(item.getCommentid(),true);
                    item.setIslike(1);
                    int likenum = item.getLikenum() + 1;
                    item.setLikenum(likenum);
                    mHolder.tv_like_num.setText(likenum + "");
                }

                // The cache update runs after the bean is changed, so it sees the new like state.
                // The listener hears of the change only when the cache returns true.
                if(MiniCourseCache.getInstance().updateCommentLikeInfo(item,ishot)){
                    listener.onProgress(item,position);
                }
            }
        });
        // The top separator is hidden on the first row, and the bottom separator is shown only on
        // the last row.
        if (position == 0) {
            holder.line_top.setVisibility(View.GONE);
        } else {
            holder.line_top.setVisibility(View.VISIBLE);
        }
        if (position == getCount() - 1) {
            holder.line_bottom.setVisibility(View.VISIBLE);
            holder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.line_bottom.setVisibility(View.GONE);
            holder.view_bottom.setVisibility(View.GONE);
        }
        holder.view_bottom.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        LinearLayout LL_layout;
        RoundImageView headview;
        TextView tv_name;
        TextView tv_like_num;
        ImageView img_like;
        TextView tv_date;
        LinearLayout LL_reply;
        TextView tv_reply_date;
        TextView tv_text;
        TextView tv_reply;
        View line_top;
        View line_bottom;
        View view_bottom;
    }

    public void updateList(List<CommentsBean> data) {
        mlist.clear();
        if (data != null && data.size() > 0) {
            mlist.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by commentid and stops at the first match; if no comment matches, nothing changes.
     * Only like information is copied, through copyLikeInfo.
     */
    public void updateOneView(CommentsBean item) {
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).getCommentid().equals(item.getCommentid())) {
                mlist.get(i).copyLikeInfo(item);
                updateOneView(i);
                return;
            }
        }
    }

    /**
     * Converts the adapter position to a child index of the ListView, which holds only the visible
     * rows: with first visible position 10, position 13 is child 3. A row above the screen gives a
     * negative index and a row below it gives no child. Such off-screen rows are skipped and pick
     * up the new state at their next bind.
     */
    private void updateOneView(int position) {
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        CommentsBean item = mlist.get(position);
        int framPosition = position - firstVisiblePosition;
        if (framPosition >= 0) {
            View view = mListView.getChildAt(framPosition);
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                return;
            }
            if (item.getIslike() == 1) {
                holder.img_like.setImageResource(R.mipmap.ic_liked);
            } else {
                holder.img_like.setImageResource(R.mipmap.ic_like);
            }
            holder.tv_like_num.setText(item.getLikenum() + "");

        }
    }

    /**
     * 课程评论点赞
     */
    private void onClickCommentLike(final String commentid,final boolean islike) {
        // Sends the like or unlike for one comment through ClassCommentApi.likeComment inside a
        // RequestTask. The result is not read here.
        new RequestTask(mcontext, 6215, null) {

            @Override
            public Object executeRunnableRequestData() {
                return ClassCommentApi.likeComment(mcontext, commentid, islike);
            }
        };
    }

}
