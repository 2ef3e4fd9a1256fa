/*
 * Shows a course's message history in a bottom dialog, where the user can send text or reply to a
 * tapped message. The owner calls updateHistoryChats with a list; this creates or refreshes the
 * ChatListAdapter, rebuilds the two cached lists, applies the question filter and sizes the
 * window. Tapping an item stores reply state (username, messageuid, mIssue, comentText), which
 * sendChatText reads when the send button is pressed. The reply is built by MsgKit and sent
 * through MsgKit.sendCollegeMessage, and a successful result is added to the list and passed to
 * OnCommentListener. roleType "0" marks an audience member, which decides which controls are shown
 * and whether tapping a message starts a reply.
 */
package com.jalraria.doctor.im;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.adapter.AdapterUtils;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.MessageContent;
import com.jalraria.doctor.im.entry.TextMessage;
import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgDialog extends Dialog implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private SwipeRefreshLayout rl_refresh_container;

    private Button bt_send_text;

    private EditText et_input;

    private ListView lv_history_chats;

    private CheckBox cb_issue;

    private CheckBox cb_showQuestion;

    private TextView tv_showQuestiontt;

    private TextView tv_title;

    private Context context;
    private Course course;
    private OnCommentListener listener;
    private ChatListAdapter chatAdapter;
    /**
     * Kept even when the views are missing, so resetInput can apply the same muted state again
     * later.
     */
    private boolean isForbid = false;
    private boolean isReply;
    /**
     * Text of the last tapped text message; a reply quotes it, and a reply sent with empty input
     * sends it as its own text.
     */
    private String comentText = "";
    private String roleType = "0";
    /**
     * Item count from the last updateHistoryChats call; the layout listener scrolls to this
     * position. Messages sent afterwards do not change it.
     */
    private int listSize;
    private int dialogHeight;
    private int maxWords = 120;
    /**
     * Question flag of the tapped message: getIssue(), or getIsSue() when getIssue() returns -1.
     */
    private int mIssue;
    private String username;
    private String messageuid;
    private boolean isChecked;
    private String name;
    private OnMsgListener msgListener;
    /**
     * Every loaded message plus each one sent since; filterData copies it back into the adapter to
     * show the full list again.
     */
    private ArrayList<CollegeMessage> AllTemp = new ArrayList<CollegeMessage>();
    /**
     * Subset of AllTemp whose resolved question flag is not 1; filterData removes these from the
     * adapter when the filter is on.
     */
    private ArrayList<CollegeMessage> temps = new ArrayList<CollegeMessage>();
    private CollegeMessage clickMessage;

    public HistoryMsgDialog(@NonNull Context context, Course course, OnCommentListener listener ,OnMsgListener msgListener) {
        this(context, R.style.Dialog_HistoryMsg, course, listener,msgListener);
        this.isReply = false;
    }

    private HistoryMsgDialog(@NonNull Context context, @StyleRes int themeResId, Course course, OnCommentListener listener,OnMsgListener msgListener) {
        super(context, themeResId);
        this.msgListener = msgListener;
        this.course = course;
        this.listener = listener;
        this.context = context;
        // Name of the logged-in user, compared against a tapped message's sender so users cannot
        // reply to themselves.
        this.name = UserSession.getUserInfo().getName();
        //加载对话框布局
        rootView = LayoutInflater.from(context).inflate(R.layout.msg_history_dialog, null);

        //获取到的视图
        cb_showQuestion = rootView.findViewById(R.id.cb_showQuestion);
        tv_showQuestiontt =rootView.findViewById(R.id.tv_showQuestiontt);
        et_input =rootView.findViewById(R.id.et_input);

        // When the layout shrinks, for example when the soft keyboard opens, the list jumps to its
        // end. The oldBottom > 0 check skips the first layout pass.
        View scroll_layout = rootView.findViewById(R.id.scroll_layout);
        scroll_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //布局高度变小时滚动到列表末尾
                if(oldBottom>0 && bottom <oldBottom){
                    if(lv_history_chats!=null && listSize >0){
                        lv_history_chats.setSelection(listSize);
                    }
                }
            }
        });
        bt_send_text = rootView.findViewById(R.id.bt_send_text);
        bt_send_text.setOnClickListener(this);
        cb_issue = rootView.findViewById(R.id.cb_issue);
        temps.clear();
        // Filter state is restored from the same "issueStatus" key that onCheckedChanged writes.
        isChecked = (boolean) SharedPrefUtils.getValue("issueStatus", Boolean.class);
        cb_showQuestion.setChecked(isChecked);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_title = rootView.findViewById(R.id.tv_tittle);
        rl_refresh_container = rootView.findViewById(R.id.rl_refresh_container);
        cb_showQuestion.setOnCheckedChangeListener(this);
        rl_refresh_container.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        rl_refresh_container.setOnRefreshListener(this);

        int dp10 = context.getResources().getDimensionPixelSize(R.dimen.y32);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.selector_check_gray_uncheck_green_stroke);
        drawable.setBounds(0, 0, dp10, dp10);
        cb_issue.setCompoundDrawables(drawable, null, null, null);

        // The question checkbox is shown only to audience members; setRoleType reapplies this rule
        // when the role changes.
        cb_issue.setVisibility(isAudience() ? View.VISIBLE : View.GONE);
        setContentView(rootView);

        setCanceledOnTouchOutside(true);
        // Dismissing the dialog in any way drops a pending reply, so the next time it opens it
        // starts a new message.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isReply = false;
                username = null;
            }
        });

        lv_history_chats = rootView.findViewById(R.id.lv_history_chats);
        lv_history_chats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatAdapter != null) {
                    // Only TextMessage content can start a reply. For any other content, just the
                    // issue flag and messageuid are updated.
                    clickMessage= (CollegeMessage) chatAdapter.getItem(position);
                    mIssue = clickMessage.getIssue();
                    if (mIssue == -1) {
                        mIssue = clickMessage.getIsSue();
                    }
                    MessageContent content = clickMessage.getContent();
                    messageuid = clickMessage.getMessageuid();
                    if (content.getClass() == TextMessage.class) {
                        TextMessage msg = (TextMessage) clickMessage.getContent();
                        UserInfo userInfo = msg.getUserInfo();
                        comentText = msg.getText();
                        username = userInfo.getName();
                        // An audience member, or an empty role, never enters reply mode: username
                        // is cleared, so sendChatText sends a plain message.
                        if (TextUtils.isEmpty(roleType) || "0".equals(roleType)) {
                            username = null;
                        } else {
                            // Returns before isReply is set, so tapping your own message leaves
                            // any reply already in progress unchanged.
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(username) && username.equals(name)) {
                                username = null;
                                ToastUtils.show(context, "不能给自己回复消息");
                                return;
                            }
                            isReply = true;
                            et_input.requestFocus();
                            showSoftInput();
                            // A sender without a name is shown as "用户" plus the last four
                            // characters of the user id, as CommonUtils.lastFourChars returns
                            // them.
                            if (TextUtils.isEmpty(username)) {
                                username = "用户" + CommonUtils.lastFourChars(userInfo.getUserid());
                            }
                            et_input.setHint("回复@" + username);
                        }
                    }
                }
            }
        });
    }

    public void setTittle(String title) {
        if (tv_title != null) {
            tv_title.setText("讨论(" + title + ")");
        }
    }

    /**
     * Audience ("0") sees the title and not the show-question toggle and its label; every other
     * role sees the reverse. The adapter gets the new role and redraws.
     */
    public void setRoleType(String roleType) {
        this.roleType = roleType;
        cb_issue.setVisibility(isAudience() ? View.VISIBLE : View.GONE);

        if (chatAdapter != null) {
            chatAdapter.setRole(roleType);
            chatAdapter.notifyDataSetChanged();
        }

        if (roleType.equals("0")) {
            if (cb_showQuestion != null) {
                cb_showQuestion.setVisibility(View.GONE);
            }
            if (tv_showQuestiontt != null) {
                tv_showQuestiontt.setVisibility(View.GONE);
            }

            if (tv_title != null) {
                tv_title.setVisibility(View.VISIBLE);
            }
        } else {
            if (cb_showQuestion != null) {
                cb_showQuestion.setVisibility(View.VISIBLE);
            }

            if (tv_showQuestiontt != null) {
                tv_showQuestiontt.setVisibility(View.VISIBLE);
            }

            if (tv_title != null) {
                tv_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A true tag disables the input, the send button and the question checkbox and shows a muted
     * hint; false restores all three and the default hint.
     */
    public void setForbid(boolean tag) {
        this.isForbid = tag;
        if (et_input == null) {
            return;
        }
        if (tag) {

            if (cb_issue != null) {
                cb_issue.setEnabled(false);
            }
            if (bt_send_text != null) {
                bt_send_text.setEnabled(false);
            }

            et_input.setHint("您已被禁言");
            et_input.setEnabled(false);
        } else {
            if (cb_issue != null) {
                cb_issue.setEnabled(true);
            }
            if (bt_send_text != null) {
                bt_send_text.setEnabled(true);
            }
            et_input.setHint("来说点什么吧");
            et_input.setEnabled(true);
        }
    }

    private void hideSoftInput() {
        CommonUtils.hideKeyboard(et_input);
    }

    private boolean isTeacher() {
        return isTeacher(course.getTeacher().getUserid());
    }

    /**
     * True only when both ids are non-empty and equal.
     */
    private boolean isTeacher(String teacherId) {
        String userid = UserSession.getUserInfo().getUserid();
        return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(teacherId) && userid.equals(teacherId);
    }

    private boolean isAudience() {
        return "0".equals(roleType);
    }

    private void showSoftInput() {
        CommonUtils.showKeyboard(et_input);
    }

    /**
     * The isReply parameter hides the field of the same name; onClick passes the field's value in.
     */
    private void sendChatText(boolean isReply) {
        String text = et_input.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Removes each run of two or more newlines entirely: "a\n\nb" becomes "ab", while
            // "a\nb" stays the same.
            text = text.replaceAll("\n{2,}", "");
        }
        // Empty input is still allowed when a reply target exists, because the reply text then
        // falls back to comentText.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(username)) {
            ToastUtils.showWithDuration(context, "请输入内容", 0);
            return;
        }
        if (name == null) {
            name = "";
        }
        if (isReply && TextUtils.isEmpty(text)) {
            text = comentText;
        }

        // Checked after the reply fallback, so quoted text counts too. With maxWords 120, a
        // 121-character text is rejected.
        if (text.length() > maxWords) {
            ToastUtils.showWithDuration(context, "输入内容请限制在" + maxWords + "字以内", 0);
            return;
        }
        // The question checkbox sets isSue to 1 when checked and 0 when not.
        int isSue = cb_issue.isChecked() ? 1 : 0;
        Message msg = isReply ? MsgKit.buildReplyMessage(mIssue, isSue, roleType, text, messageuid, username, comentText) : MsgKit.buildTextMessage(isSue, roleType, text);
        // Reply state is cleared once the send is started, whatever the result.
        // Only a successful send also clears the input text.
        this.isReply = false;
        username = null;
        // The button stays disabled until onMsgResult runs. Both the success and the failure
        // branch enable it again.
        bt_send_text.setEnabled(false);
        sendTextMessage(msg);
    }

    private void sendTextMessage(Message message) {
        // Role attached to the message is roleType, or "0" when roleType is empty.
        message.setRole(setUserRole());
        MsgKit.sendCollegeMessage(getContext(), course.getIdentity(), message, new MsgKit.CollegeMsgCallback() {
            @Override
            public void onMsgResult(CollegeMessage msg) {
                // Status 0 means success. Only then are the input cleared and the message added
                // locally.
                if (msg.getStatus() == 0) {
                    et_input.setText("");
                    username = null;
                    // The message is added only when MsgKit.isAddToList accepts it against the
                    // adapter's current data. The listener is notified of every successful send
                    // either way.
                    if (MsgKit.isAddToList(chatAdapter.getDatas(), msg)) {
                        chatAdapter.addMessage(msg, true);
                        AllTemp.add(msg);
                        int issue = msg.getIssue();
                        if (issue == -1) {
                            issue = msg.getIsSue();
                        }
                        if (issue != 1) {
                            temps.add(msg);
                        }
                        // Runs the filter again, so a non-question message sent while the filter
                        // is on is taken back out of the visible list.
                        filterData(isChecked);
                        lv_history_chats.setSelection(chatAdapter.getCount() - 1);
                    }
                    if (listener != null) {
                        listener.onCommentSent(msg);
                        listener.sendTextAction();
                    }
                } else {
                    ToastUtils.show(getContext(), "发送失败");
                }
                bt_send_text.setEnabled(true);
            }

            @Override
            public void onMsgSending(CollegeMessage msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks within 200 ms of the previous one are dropped, which guards against sending the
        // same message twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        if (et_input != null) {
            // Any click resets the hint, which removes a "回复@" prompt. Reply state is cleared by
            // close, or by the send itself.
            et_input.setHint("来说点什么吧");
        }
        switch (v.getId()) {
            case R.id.iv_close:
                hideSoftInput();
                isReply = false;
                username = null;
                dismiss();
                break;
            case R.id.bt_send_text:
                //发送给服务器
                sendChatText(isReply);
                break;
        }
    }

    /**
     * The first call creates and wires up the adapter. Later calls reuse it with the current role.
     * Either way the caches and filter are rebuilt and the height is set again.
     */
    public void updateHistoryChats(List<CollegeMessage> array) {
        listSize = array.size();

        if (chatAdapter != null) {
            chatAdapter.setRole(roleType);
            chatAdapter.updateDatas(array);
        } else {
            chatAdapter = new ChatListAdapter(getContext(), array, roleType);
            chatAdapter.setMsgListener(msgListener);
            chatAdapter.setListView(lv_history_chats);
            chatAdapter.setHistory(true);
            chatAdapter.setTeacher(!isAudience());
            lv_history_chats.setAdapter(chatAdapter);
        }

        updateData(array);
        //限制对话框高度
        limitHeight();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only notifies the listener. The owner must call setRefresh(false) to
        // stop the spinner.
        if (listener != null) {
            listener.onCommentRefresh();
        }
    }

    public void setRefresh(boolean refreshing) {
        if (rl_refresh_container != null) {
            rl_refresh_container.setRefreshing(refreshing);
        }
    }

    private String setUserRole() {
        if (!TextUtils.isEmpty(roleType)) {
            return roleType;
        }
        return "0";
    }

    /**
     * Both this and getChildCount use chatAdapter, so updateHistoryChats must have run first.
     */
    public View getItemMoreIcon(int position) {
        return AdapterUtils.getItemViewInPosition(position, R.id.iv_item_more, chatAdapter);
    }

    public int getChildCount() {
        return chatAdapter.getCount();
    }

    public void setSelection(int listSize) {
        lv_history_chats.setSelection(listSize);
    }

    public interface OnCommentListener {
        void onCommentSent(CollegeMessage msg);

        void onCommentRefresh();

        void sendTextAction();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            this.isChecked = isChecked;
        // The value is saved as a string but under Boolean.class, to match how the constructor
        // reads it.
        SharedPrefUtils.putValue("issueStatus", isChecked + "", Boolean.class);
            filterData(isChecked);
    }

    /**
     * Replaces both caches from the new list, using the same issue / isSue fallback that the item
     * click uses, then applies the current filter.
     */
    private void updateData(List<CollegeMessage> array) {
        AllTemp.clear();
        AllTemp.addAll(array);
        temps.clear();
        for (int i = 0; i < array.size(); i++) {
            int issue = array.get(i).getIssue();
            if (issue == -1) {
                issue = array.get(i).getIsSue();
            }
            if (issue != 1) {
                temps.add(array.get(i));
            }
        }

        filterData(isChecked);
    }

    /**
     * Edits the adapter's own data list in place. When the filter is on, temps are removed,
     * leaving only messages whose flag is 1. When it is off, the whole list is rebuilt from
     * AllTemp.
     */
    private void filterData(boolean isChecked) {
        if (chatAdapter == null) {
            return;
        }
        ArrayList buffer = (ArrayList) chatAdapter.getDatas();
        if (isChecked) {
            buffer.removeAll(temps);
        } else {
            buffer.clear();
            buffer.addAll(AllTemp);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Anchors the dialog at the bottom at full width. Its height is the screen height minus the
     * y360 dimension: for example, a 1920 px screen with a 360 px dimension gives 1560 px.
     */
    private void limitHeight() {
        int diff = context.getResources().getDimensionPixelSize(R.dimen.y360);
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.pop_anim_bottom);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = dm.heightPixels - diff;
            window.setAttributes(lp);

        }
    }

    /**
     * Clears the text and unchecks the question box. setForbid(isForbid) restores the hint that
     * matches the current muted state.
     */
    public void resetInput() {
        if (et_input != null) {
            et_input.setText("");
        }
        setForbid(isForbid);
        if (cb_issue != null) {
            cb_issue.setChecked(false); // 取消提问勾选
        }
    }
}
