/*
 * Runs a course live room screen. It hosts one of two player fragments, picked by course type, and
 * shows three lists: a chat list for messages from roles 1 to 3, a barrage list for role 0 text,
 * and a comment history for all text. It also sends text, image and voice messages. Messages
 * arrive through history-page callbacks and through polling, and polled command messages are
 * dispatched by code to change course state, lists, roles or the notice. Voice files are fetched
 * through a serial queue of download tasks and played by one AudioPlayer, whose completion
 * callback moves on to the next voice row. Server calls run in RequestTask subclasses whose
 * results return to inline listeners or, keyed by request id, to OnResponseResults. Most state
 * sits in fields shared by these paths, so positions such as playingAudioPosition must stay in
 * step with the chat adapter's list.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ui.helper.DisplayUtils;
import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.api.MemberApi;
import com.jalraria.doctor.fragment.BaseFragment;
import com.jalraria.doctor.fragment.CoursePlayerFragment;
import com.jalraria.doctor.fragment.CoursePlayerFragment2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.adapter.J2_BarrageAdapter;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.MemberInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.VoiceItem;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommandUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.FileSizeUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.SafeHandler;
import com.jalraria.doctor.app.utils.ShareHelper;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.media.AudioButton;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.utils.media.RecordTouchListener;
import com.jalraria.doctor.app.view.ChatListView;
import com.jalraria.doctor.app.view.LineWithCircleView;
import com.jalraria.doctor.app.view.MessagePopup;
import com.jalraria.doctor.app.view.MutiSizeTextView;
import com.jalraria.doctor.im.ChatUserDialog;
import com.jalraria.doctor.im.HistoryMsgDialog;
import com.jalraria.doctor.im.IMClient;
import com.jalraria.doctor.im.MenusDialog;
import com.jalraria.doctor.im.MsgKit;
import com.jalraria.doctor.im.OnHistoryMsgCallback;
import com.jalraria.doctor.im.OnMsgListener;
import com.jalraria.doctor.im.OnPollingCallback;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.entry.CommandMessage;
import com.jalraria.doctor.im.entry.ImageMessage;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.MessageContent;
import com.jalraria.doctor.im.entry.TextMessage;
import com.jalraria.doctor.im.entry.VoiceMessage;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播聊天室界面
 */
public class J2_LiveRoomActivity extends BaseActivity implements View.OnClickListener, OnMsgListener,
        MediaPlayer.OnCompletionListener, MenusDialog.OnMenusListener, CoursePlayerFragment2.PlayerCallback,
        ResponseResultInterface, CoursePlayerFragment.PlayerCallback, SwipeRefreshLayout.OnRefreshListener,
        AudioPlayer.PlayerCallback, OnPollingCallback, AbsListView.OnScrollListener,
        ChatListView.OnOverScrollListener, OnHistoryMsgCallback, MediaPlayer.OnErrorListener,
        SafeHandler.MessageCallback, PermissionRequester.PermissionCallback {
    private static final String TAG = J2_LiveRoomActivity.class.getSimpleName();
    private ImageView ivImage;
    private CheckBox cbBackLatest;
    private String selectedImagePath;
    private ImageView ivMenu;
    private View tv_jump_lastest;
    boolean isImgClick;
    private EditText barrageReplyContent;
    private View btn_back_lastest;
    /**
     * Read by onPortraitClick before it opens a profile request. It is set to true inside the
     * background part of the request that showUserProfile builds.
     */
    boolean isBusy;

    boolean isFriend;
    private CheckBox cb_face;
    private DialogHelper requestAddResdDlg;
    private CheckBox cb_hand_voice_follow;
    private View btnHistory;
    private AudioButton btnAudio;
    private Button btnSend;
    private MessagePopup messagePopup;
    private CheckBox cb_hand_voice;
    /**
     * Holds the first voice message recorded while needRecordFirstVoice holds: the course has
     * ended, the player is a CoursePlayerFragment and nothing has been recorded yet. The
     * playFirstAudio event plays this message once its file is on disk.
     */
    private CollegeMessage airadioMessage;
    private View playerContainer;
    /**
     * Chat row chosen on the first history load to resume playback from. It is looked up by index
     * in onHistoryMsgResponse. The download callback uses it to find the row position when its
     * file arrives.
     */
    private CollegeMessage resumeVoiceMessage;
    /**
     * Comment that deleteMessage just removed on the server. The history dialog's dismiss listener
     * removes it from the chat and barrage adapters and then clears this field.
     */
    private CollegeMessage deletedMessage;
    private View tipView;
    private View topView;
    /**
     * Chat index of the newest voice row added after the course ended. onCompletion compares the
     * scan position against it to decide when to ask for the next page of ended-course history.
     */
    private int lastVoicePosition;
    private UserInfo userInfo;
    private View chatLayout;
    /**
     * Message whose sender refreshMessageList acts on when it is not called for a command. It is
     * set by addMssBlack and by commands 14 and 15, and is cleared after each refresh.
     */
    private CollegeMessage menuMessage;
    private TextView tv_total_number;
    private int firstVisibleItem;
    private boolean blackList;
    private TextView tv_isfinish;
    private boolean isFirstLoad;
    private ImageView liveStateImg;
    private boolean isSpeakerTeacher;
    private ImageView iv_barrage_switch;
    private boolean isTeacher;
    private View titleBackView;
    /**
     * Set to true by commands 14 and 15 and by a successful 6344 forbid response. While it is
     * true, setForbidState also rebuilds the message lists. onCreate clears it, and so does any
     * loaded history response.
     */
    private boolean systemForbid;
    private RelativeLayout titleLayout;
    private String courseIdentity;
    private TextView tv_course_tittle;
    Handler handler;
    /**
     * Set during refreshMessageList whenever a message is moved out of, or put back into, a list.
     * Only then are the adapters and the history dialog refreshed.
     */
    private boolean hasForbidChange;
    private View iv_shared;
    private boolean showVideoGuider;
    private ChatListAdapter mProxy;
    private int rotation;
    private J2_BarrageAdapter mBarrageChatAdapter;
    private CountDownTimer countDownTimer;
    private MenusDialog menusDialog;
    private SimpleDateFormat countDownFormat;
    private DialogHelper roleTipDialog;
    private AudioPlayer voicePlayer;
    /**
     * User id taken from the userid parameter of a forbid or unforbid command. refreshMessageList
     * reads it in command mode and then clears it to an empty string.
     */
    private String forbidUserId;
    private View lv;
    private boolean isCountDownFinished;
    private View relatedCourseLayout;
    private boolean isCountDownShowing;
    private boolean hasSpeaker;
    private View voiceView;
    private long countDownTime;
    private View noticeAnchor;
    private View btn_notice;
    /**
     * True while a chain of VoiceDownloadTask runs. downloadVoice starts a new task only when this
     * is false; otherwise it only appends to the queue.
     */
    private boolean isDownloading;
    private View bottomFloatView;
    private boolean isNotice;
    private View topFloatView;
    private boolean hasNoticeClosed;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShareHelper shareHelper;
    private boolean isScrolling;
    private CourseApi liveService;
    ChatUserDialog userDialog;
    private int lastFirstVisibleItem;
    private Course currentCourse;
    private GestureDetector detector;
    private boolean isTouchScrolling;
    private Course guestCourse;
    private int topMarginPortrait;
    private DialogHelper imageDialog;
    private BaseFragment playerFragment;
    private int topMarginLandscape;
    private DialogHelper confirmDialog;
    private LineWithCircleView courseline;
    private int minLongClickY;
    private int portraitRadius;
    private int menuOffsetX;
    private int spaceSmall;
    private int spaceLarge;
    private boolean isLiving;
    private ImageView iv_cover_image;
    private ImageView toggleImg;
    private TextView tv_cover_image;
    private MutiSizeTextView prise;
    private MutiSizeTextView disprise;
    private boolean courseEnd;
    private boolean isStartCountDown;
    private DialogHelper loadingDialog;
    private Configuration configuration;
    private RecordTouchListener recordTouchListener;
    private PermissionHelper permissionHelper;
    private ChatListView mListView;
    private String roleFlag;
    private ListView mLService;
    private String totalnum;
    private View inputLayout;
    private CheckBox mlayout_two_scroll;
    private HistoryMsgDialog historyDialog;
    /**
     * Outcome of the record-audio test. It stays 0 until the first window focus runs
     * testRecordAudio on a worker, and onGranted sets it to 1. onClick treats -2, -1 and 1
     * differently and ignores any other value.
     */
    private int recordState = 0;
    private final int sendTypeNone = 0;
    private final int sendTypeText = 1;
    private final int sendTypeVoice = 2;
    /**
     * 120000 ms is two minutes, the same window that isRecentMessage checks as a literal.
     */
    private final long messageExpireTime = 120000L;
    /**
     * Starts true, so bindEvent shows the barrage list at launch. layoutForPortrait shows the
     * barrage again only while this flag is true.
     */
    private boolean isDanmuMode = true;
    private List<CollegeMessage> commentMessages = new ArrayList<>();
    /**
     * Page counter for chat history. It is raised before each request (in onRefresh or
     * requestAudioMsg) and lowered again when a page comes back empty, so the same page is asked
     * for next time.
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Page counter for comment history. It starts at 1. The comment listener raises it before
     * loading, and the history callback lowers it again when a page is empty.
     */
    private int historyNum = 1;
    /**
     * Chat index of the newest row added by polling, or -1. updateBarrageVisibility and
     * onMessagePolling use it to decide whether to show the back-to-latest button.
     */
    private int integralVideoPlayPosition = -1;
    private String resumeVoiceMessageId = "";
    /**
     * -1 means no resume row has been found yet. A value of 0 or more is an offset counted from
     * the end of the list while history rows are inserted at the head. -2 stops resume playback,
     * and is set by forbid handling and playFirstVoice.
     */
    private int resumeVoicePosition = -1;
    /**
     * 600000 ms is ten minutes. The pre-start countdown is shown only once the time left is at or
     * below this value.
     */
    private long countDownShowTime = 600000L;
    private String noticeContent = "";
    private String noticeMessageId = "";
    private boolean isFirstFocus = true;
    /**
     * refreshNotice returns early until this is 1. onWindowFocusChanged sets it at the first
     * focus, so the notice fetch made during onCreate does nothing.
     */
    private int focusState = 0;
    /**
     * Chat index of the voice row being played or last played, or -1. onCompletion moves it
     * forward, and live history loads shift it by the number of rows inserted above it.
     */
    private int playingAudioPosition = -1;
    PopupWindow noticePopupWindow = null;
    private boolean tittleVisible = false;
    /**
     * Orders messages by their numeric messageid, smallest first. If either id is empty the pair
     * compares equal, so rows without an id stay where sorting leaves them.
     */
    private Comparator<Message> ascComparator = new Comparator<Message>() {
        @Override
        public int compare(Message message, Message other) {
            if (!TextUtils.isEmpty(message.getMessageid()) && !TextUtils.isEmpty(other.getMessageid())) {
                return (int) (Long.parseLong(message.getMessageid()) - Long.parseLong(other.getMessageid()));
            }
            return 0;
        }
    };
    /**
     * Same as ascComparator with the operands swapped, so the largest messageid comes first. The
     * barrage list is restored in this order before it is cut to five rows.
     */
    private Comparator<Message> descComparator = new Comparator<Message>() {
        @Override
        public int compare(Message message, Message other) {
            if (!TextUtils.isEmpty(message.getMessageid()) && !TextUtils.isEmpty(other.getMessageid())) {
                return (int) (Long.parseLong(other.getMessageid()) - Long.parseLong(message.getMessageid()));
            }
            return 0;
        }
    };
    // 被禁言用户从各列表中移出的消息，解除禁言时放回
    private ArrayList<CollegeMessage> forbiddenChatMessages = new ArrayList<>();
    private ArrayList<CollegeMessage> forbiddenBarrageMessages = new ArrayList<>();
    private ArrayList<CollegeMessage> forbiddenCommentMessages = new ArrayList<>();
    /**
     * Callbacks from the history dialog. A refresh asks for the next older comment page. A sent
     * comment goes through onMessagePolling so it is filed like a polled message. sendTextAction
     * scrolls the chat list to its last row.
     */
    private HistoryMsgDialog.OnCommentListener commentListener = new HistoryMsgDialog.OnCommentListener() {
        @Override
        public void onCommentRefresh() {
            // Raised before the request because loadCommentHistory reads historyNum as the page to
            // fetch. If the page comes back empty, the callback lowers it again.
            historyNum++;
            loadCommentHistory();
        }

        @Override
        public void onCommentSent(CollegeMessage message) {
            List<Message> list = new ArrayList<>(1);
            list.add(message);
            // The sent message is wrapped in a one-element list. onMessagePolling then adds it to
            // chat, barrage or comments by role, but only if its updatetime is within two minutes
            // and its isshow is 1.
            onMessagePolling(list);
        }

        @Override
        public void sendTextAction() {
            int count = mProxy.getCount();
            if (count > 0) {
                ListView view = mListView;
                // Turns the row count into the index of the last row. For example, 15 rows select
                // index 14.
                count--;
                view.setSelection(count);
            }
        }
    };
    /**
     * Row that should start playing when its download finishes, or -1 for none. It is set on user
     * clicks and auto-play, and the download callback clears it after it plays.
     */
    private int voiceClickPosition = -1;
    /**
     * Set when a polled voice is queued to auto-play, so later polled voices only download.
     * playVoice clears it on every call.
     */
    boolean isAutoPlaying = false;
    private boolean isForbidden = false;
    /**
     * Message ids already queued, so the same voice is not queued twice. An id is removed only
     * when its download returns an empty path.
     */
    private ArrayList<String> downloadMessageIds = new ArrayList<>();
    /**
     * Ordered download entries, each a map holding message, palyVocie and voiceUrl. Tasks are
     * created from these by index.
     */
    private List<ConcurrentHashMap<String, Object>> downloadQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Number of queue entries that have finished, whether they succeeded or failed, so
     * downloadQueue.get(downloadIndex) is the next entry to fetch.
     */
    private int downloadIndex = 0;
    // 历史评论回调
    private OnHistoryMsgCallback topListMssHistoryRequestCallBack = new OnHistoryMsgCallback() {
        @Override
        public void onHistoryMsgResponse(boolean isLoad, List<Message> msgs) {
            // Only text messages count. On the first page, role 0 text is also added to the end of
            // the barrage adapter, and the adapter is refreshed once after the loop.
            boolean hasBarrage = false;
            int commentCount = 0;
            for (Message message : msgs) {
                if (message.getContent() == null) {
                    Logger.infoTagged(TAG, message.getMessageuid() + " content \u4e3a\u7a7a");
                    continue;
                }
                CollegeMessage collegeMessage = (CollegeMessage) message;
                if (message.getObjectname().equals("EC:TxtMsg")) {
                    TextMessage content = (TextMessage) message.getContent();
                    if ("0".equals(collegeMessage.getRole()) && historyNum == 1) {
                        mBarrageChatAdapter.addMessage(mBarrageChatAdapter.getCount(), collegeMessage, false);
                        hasBarrage = true;
                    }
                    commentCount++;
                    // Each item is inserted at the head, so a page's items end up in front of the
                    // earlier pages and in the reverse of their order in msgs.
                    commentMessages.add(0, collegeMessage);
                }
            }
            if (hasBarrage) {
                mBarrageChatAdapter.notifyDataSetChanged();
            }
            if (historyDialog != null) {
                if (historyDialog.isShowing()) {
                    historyDialog.setRefresh(false);
                }
                if (msgs.size() > 0) {
                    historyDialog.updateHistoryChats(commentMessages);
                    if (historyDialog.isShowing()) {
                        // On the first page the last comment is selected. On older pages
                        // commentCount is selected, which is the row that was at the top before
                        // the prepend. For example, 20 prepended comments select index 20.
                        if (historyNum == 1) {
                            int size = commentMessages.size();
                            // Clamps an empty list to 1, so the selection is index 0 and never -1.
                            int count = size <= 0 ? 1 : size;
                            historyDialog.setSelection(count - 1);
                        } else {
                            historyDialog.setSelection(commentCount);
                        }
                    }
                }
            }
            if (msgs.size() == 0) {
                // An empty page undoes the historyNum raise from onCommentRefresh, so the next
                // pull asks for the same page again.
                historyNum--;
            }
        }
    };
    private boolean isFirstResume = true;

    /**
     * Fetches page pageNum of live history for roles 1, 2 and 3 with pageSize rows. The result
     * arrives at this activity's onHistoryMsgResponse.
     */
    private void loadDefaultVideoHistroy() {
        MsgKit.obtainHistoryMessageByRole(mContext, currentCourse.getIdentity(), pageNum, pageSize, "1,2,3", this);
    }

    private ImageMessage getImageMessage(Message message) {
        if (message == null) {
            return null;
        }
        MessageContent content = message.getContent();
        if (content != null && content instanceof ImageMessage) {
            return (ImageMessage) content;
        }
        return null;
    }

    private void resendMessage(Message msg, boolean sendVoiceOutSet) {
        // The role is set before sending, so the server and addMsg file the message with the
        // current role, or 0 when roleFlag is empty.
        msg.setRole(getRoleFlag());
        MsgKit.CollegeMsgCallback callback = new MsgKit.CollegeMsgCallback() {
            // Deletes a file in the background part of a RequestTask that has no result listener,
            // so the UI thread does no file work.
            private void deleteTempFile(String path) {
                new RequestTask(mContext, 0, null) {
                    @Override
                    public Object executeRunnableRequestData() {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        return null;
                    }
                };
            }

            @Override
            public void onMsgSending(CollegeMessage message) {
                // sendVoiceOutSet is true for fresh sends, which go into the lists as new rows. It
                // is false for resends, which only copy the returned state into the row already
                // listed.
                addMsg(message, sendVoiceOutSet, msg);
            }

            @Override
            public void onMsgResult(CollegeMessage message) {
                // The result is copied into the same message object the adapter already holds, so
                // notifyDataSetChanged at the end shows the new status without a lookup.
                msg.copy(message);
                if ("EC:ImgMsg".equals(msg.getObjectname())) {
                    String localPath = getImageMessage(msg).getLocalPath();
                    // Only a file named tempImage.jpg is deleted. sendImage writes that file when
                    // it compresses a large picture, so the user's own picture file stays.
                    if (!TextUtils.isEmpty(localPath) && localPath.endsWith("tempImage.jpg")) {
                        deleteTempFile(localPath);
                    }
                } else if ("EC:VocMsg".equals(msg.getObjectname())) {
                    VoiceMessage voiceMessage = getVoiceMessage(msg);
                    if (voiceMessage != null) {
                        voiceMessage.setPlay(true);
                        // The sender's own voice is marked as played both in memory and in the
                        // database. markPlayedVoices then keeps its red dot hidden after a reload.
                        saveVoiceState(msg.getMessageid(), true);
                    }
                }
                // Status 0 clears the text box, the face check box and the dialog's input. Status
                // 2 is the state that the click handlers resend on.
                if (message.getStatus() == 0) {
                    barrageReplyContent.setText("");
                    cb_face.setChecked(false);
                    if (historyDialog != null && historyDialog.isShowing()) {
                        historyDialog.resetInput();
                    }
                }
                mProxy.notifyDataSetChanged();
            }
        };
        MsgKit.sendCollegeMessage(mContext, currentCourse.getIdentity(), msg, callback);
    }

    /**
     * Returns the chat row at the given index, or null when the index is negative or past the end.
     * Callers use it as a bounds-checked get.
     */
    private CollegeMessage last(int position) {
        if (position < 0) {
            return null;
        }
        ArrayList<CollegeMessage> msgs = mProxy.getDatas();
        if (msgs != null && msgs.size() > 0 && msgs.size() > position) {
            return msgs.get(position);
        }
        return null;
    }

    private void sendVoice(String path, double time) {
        // The last argument is a PPT index. With a CoursePlayerFragment it is -1 when canSpeak is
        // false, otherwise the current page position plus 1, so page index 3 is stored as 4. Other
        // fragments store 0. playVoice later subtracts 1 again.
        Message msg = MsgKit.buildVoiceMessage(!TextUtils.isEmpty(roleFlag) ? roleFlag : "0", path, time,
                playerFragment instanceof CoursePlayerFragment
                        ? !canSpeak() ? -1 : ((CoursePlayerFragment) playerFragment).getPptPosition() + 1 : 0);
        Context context = this.mContext;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 2 is the voice send type. sendMessage only skips the send for -1, and it
                    // still checks the forbidden state first.
                    sendMessage(2, msg);
                }
            });
        }
    }

    /**
     * Looks up the row's view through the adapter and returns the child with viewId. It returns
     * null when the adapter has no view for that row, for example when the row is scrolled off
     * screen.
     */
    private View findItemView(int position, int viewId) {
        if (position == -1 && mProxy.getDatas().size() > position) {
            return null;
        }
        View viewByPosition = mProxy.getViewByPosition(position);
        if (viewByPosition != null) {
            return viewByPosition.findViewById(viewId);
        }
        return null;
    }

    /**
     * Stretches the player container and the tip view to the full decor height, hides the chat and
     * barrage lists and closes the history and menu dialogs. setTopMargin(false) moves topView to
     * the landscape margin.
     */
    private void layoutForLandscape() {
        View decorView = activity.getWindow().getDecorView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams.height = decorView.getHeight();
        View view = playerContainer;
        if (view != null && tipView != null) {
            view.setLayoutParams(layoutParams);
            tipView.setLayoutParams(layoutParams);
        }
        setTopMargin(false);
        View chatView = chatLayout;
        if (chatView != null && chatView.getVisibility() == View.VISIBLE) {
            chatLayout.setVisibility(View.GONE);
        }
        ListView barrageList = mLService;
        if (barrageList != null && barrageList.getVisibility() == View.VISIBLE) {
            mLService.setVisibility(View.GONE);
        }
        setFullScreen(false);
        dismissHistoryDialog();
        dismissMenuDialog();
    }

    /**
     * Scans the list in order and returns the first message whose messageuid equals messageUid, or
     * null if there is none.
     */
    private synchronized CollegeMessage findMessageByUid(List<CollegeMessage> list, String messageUid) {
        CollegeMessage message = null;
        if (list == null) {
            return null;
        }
        List messagesCopy = new ArrayList<>();
        messagesCopy.addAll(list);
        if (messagesCopy.size() <= 0 && TextUtils.isEmpty(messageUid)) {
            return null;
        }
        for (CollegeMessage item : list) {
            if (item.getMessageuid().equals(messageUid)) {
                message = item;
                break;
            }
        }
        return message;
    }

    /**
     * Restores the player to the y360 height and puts back the portrait top margin and the chat
     * list. The barrage list comes back only while isDanmuMode is set.
     */
    private void layoutForPortrait() {
        int playerHeight = getResources().getDimensionPixelSize(R.dimen.y360);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams.height = playerHeight;
        View view = playerContainer;
        if (view != null && tipView != null) {
            view.setLayoutParams(layoutParams);
            tipView.setLayoutParams(layoutParams);
        }
        setTopMargin(true);
        View chatView = chatLayout;
        if (chatView != null && chatView.getVisibility() != View.VISIBLE) {
            chatLayout.setVisibility(View.VISIBLE);
        }
        ListView barrageList = mLService;
        if (barrageList != null && isDanmuMode && barrageList.getVisibility() != View.VISIBLE) {
            mLService.setVisibility(View.VISIBLE);
        }
        setFullScreen(true);
    }

    private MessageContent getContent(CollegeMessage message) {
        if (message != null) {
            return message.getContent();
        }
        return null;
    }

    // 检查公告
    private void refreshNotice(String flag) {
        if (focusState != 1) {
            return;
        }
        // The notice is fetched in the background, and the UI is updated through runOnUiThread.
        // The result map carries content, updatetime and messageid.
        new RequestTask(mContext, 6391, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Object data = result;
                        if (data != null) {
                            HashMap map = (HashMap) data;
                            noticeContent = (String) map.get("content");
                            String updatetime = (String) map.get("updatetime");
                            //当前通知的id
                            noticeMessageId = (String) map.get("messageid");
                            long newTime = CommonUtils.parseDateTimeMillis(updatetime);
                            Long oldTime = (Long) SharedPrefUtils.getValue(
                                    "notificationTime" + currentCourse.getIdentity(), Long.class);
                            // A notice counts as new when it has content and its updatetime
                            // differs from the stored time, or no time is stored yet. For example,
                            // stored T1 and server T2 make isNotice true, which clears the closed
                            // flag, shows the popup and stores T2.
                            isNotice = (oldTime.longValue() == 0L || oldTime.longValue() != newTime)
                                    && !TextUtils.isEmpty(noticeContent);
                            if (isNotice) {
                                SharedPrefUtils.putBoolean(mContext,
                                        currentCourse.getIdentity() + "notificationClosed", false);
                            }
                            if (shouldShowNotice()) {
                                btn_notice.setVisibility(View.VISIBLE);
                                showNoticeText(noticeContent);
                                SharedPrefUtils.putValue("notificationTime" + currentCourse.getIdentity(), "" + newTime,
                                        Long.class);
                            } else {
                                // If the popup is up but the notice is now empty, both the button
                                // and the popup are hidden. If the user closed an unchanged
                                // notice, only the button stays. Otherwise the button is hidden.
                                PopupWindow window = noticePopupWindow;
                                if (window != null && window.isShowing() && TextUtils.isEmpty(noticeContent)) {
                                    btn_notice.setVisibility(View.GONE);
                                    PopupWindow noticeWindow = noticePopupWindow;
                                    if (noticeWindow != null && noticeWindow.isShowing()) {
                                        noticePopupWindow.dismiss();
                                    }
                                } else if (!isNotice && hasNoticeClosed && !TextUtils.isEmpty(noticeContent)) {
                                    btn_notice.setVisibility(View.VISIBLE);
                                } else {
                                    btn_notice.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A null result means there is no notice, so the button and any open
                            // popup are removed.
                            btn_notice.setVisibility(View.GONE);
                            PopupWindow window = noticePopupWindow;
                            if (window != null && window.isShowing()) {
                                noticePopupWindow.dismiss();
                            }
                        }
                    }
                });
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.getMessageContent(currentCourse.getIdentity());
            }
        };
    }

    /**
     * Works only while a voice position is set. If the row's view cannot be found, the adapter is
     * told to redraw so the row can pick up its flags on its next bind.
     */
    private View findPlayingItemView(int position, int viewId) {
        if (playingAudioPosition != -1 && mProxy.getCount() > position) {
            View viewByPosition = mProxy.getViewByPosition(position);
            if (viewByPosition != null) {
                return viewByPosition.findViewById(viewId);
            }
            mProxy.notifyDataSetChanged();
        }
        return null;
    }

    private void markVoicePlaying(CollegeMessage message, VoiceMessage voiceMessage) {
        // refreshVoiceItem reads these two flags to start the row animation and to hide its red
        // dot.
        voiceMessage.setShowAnim(true);
        voiceMessage.setPlay(true);
    }

    /**
     * Posts the message text, with its messageid, as the course notice and shows the loading
     * dialog until the reply comes.
     */
    private void publishNotice(String content, String messageId) {
        showLoading();
        new RequestTask(mContext, 6392, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                dismissLoading();
                if (result != null) {
                    String text = (String) ((HashMap) result).get("content");
                    btn_notice.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(text)) {
                        // After a successful publish, the notice is fetched again here. Command 19
                        // is also sent, which makes the other clients run refreshNotice through
                        // dealWithCommands.
                        refreshNotice("setNewNotification");
                        btn_notice.setVisibility(View.VISIBLE);
                        isNotice = true;
                        CommandUtils.sendCollegeCommandAsync(mContext, "19", "", currentCourse.getIdentity(), null);
                        ToastUtils.showShort(mContext, "\u4e0a\u516c\u544a\u6210\u529f\uff01");
                    } else {
                        text = "";
                    }
                    noticeContent = text;
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.sendMessageContent(content, messageId, currentCourse.getIdentity());
            }
        };
    }

    private VoiceMessage getVoiceContentAt(int position) {
        CollegeMessage message = last(position);
        if (message != null) {
            return getVoiceContent(message);
        }
        return null;
    }

    private String getRoleFlag() {
        String role = roleFlag;
        // An empty or null role is sent as "0".
        return TextUtils.isEmpty(role) ? "0" : role;
    }

    private VoiceMessage getVoiceContent(CollegeMessage message) {
        if (message == null) {
            return null;
        }
        MessageContent content = getContent(message);
        if (content != null && content instanceof VoiceMessage) {
            return (VoiceMessage) content;
        }
        return null;
    }

    /**
     * 显示公告
     */
    private void showNoticePopup(String text) {
        PopupWindow window = noticePopupWindow;
        // Acts as a toggle. If the popup is already showing, or the text is empty, it is dismissed
        // and nothing new is shown.
        if (window != null && window.isShowing() || TextUtils.isEmpty(text)) {
            if (noticePopupWindow != null) {
                noticePopupWindow.dismiss();
            }
            return;
        }
        if (noticePopupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.j2_notice_popup, null, false);
            // Built once and reused. The width is the screen width, and -2 is the wrap-content
            // height.
            noticePopupWindow = new PopupWindow(contentView, CommonUtils.getScreenWidth(mContext), -2);
        }
        View currentView = noticePopupWindow.getContentView();
        // The first URL in the text becomes clickable and opens with ACTION_VIEW. When
        // linkifyFirstUrl returns null, the plain text is shown instead.
        SpannableString linked = CommonUtils.linkifyFirstUrl(text, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = CommonUtils.findFirstUrl(text);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        SpannableString spannableString = linked == null ? new SpannableString(text) : linked;
        TextView noticeText = (TextView) currentView.findViewById(R.id.tv_notice_content);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setText(spannableString);
        View deleteView = currentView.findViewById(R.id.iv_notice_delete);
        // The delete icon is wired and shown only for role "1". The close icon is always wired to
        // onClick.
        if (roleFlag.equals("1")) {
            deleteView.setOnClickListener(this);
        }
        deleteView.setVisibility(roleFlag.equals("1") ? View.VISIBLE : View.GONE);
        currentView.findViewById(R.id.iv_notice_close).setOnClickListener(this);
        noticePopupWindow.setTouchable(true);
        noticePopupWindow.setFocusable(false);
        noticePopupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        // Touches that land inside the view's bounds are passed to the content view. Returning
        // false lets the popup go on with its own touch handling.
        noticePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!noticePopupWindow.isOutsideTouchable()) {
                    float x = event.getX();
                    float y = event.getY();
                    int left = v.getLeft();
                    int right = v.getRight();
                    int top = v.getTop();
                    int bottom = v.getBottom();
                    if (x > 0.0F && x >= left && x <= right && y > 0.0F && y >= top && y <= bottom) {
                        View view = noticePopupWindow.getContentView();
                        if (view != null) {
                            view.dispatchTouchEvent(event);
                        }
                    }
                }
                return false;
            }
        });
        noticePopupWindow.setBackgroundDrawable(dw);
        if (!isActivityAlive()) {
            // The popup is anchored under noticeAnchor with no offset, and update() applies the
            // settings made above.
            noticePopupWindow.showAsDropDown(noticeAnchor, 0, 0);
            noticePopupWindow.update();
        }
    }

    private VoiceMessage getVoiceMessage(Message message) {
        if (message == null) {
            return null;
        }
        MessageContent content = message.getContent();
        if (content != null && content instanceof VoiceMessage) {
            return (VoiceMessage) content;
        }
        return null;
    }

    private void showHistoryDialog() {
        // The dialog is created once. Its show listener scrolls to the last child, and its dismiss
        // listener resets input and removes any deletedMessage from both adapters.
        if (historyDialog == null) {
            historyDialog = new HistoryMsgDialog(mContext, currentCourse, commentListener, this);
            if (!TextUtils.isEmpty(totalnum)) {
                historyDialog.setTittle(totalnum);
            }
            historyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    int childCount = historyDialog.getChildCount();
                    // Clamps zero children to 1, so the selection is index 0.
                    int count = childCount <= 0 ? 1 : childCount;
                    historyDialog.setSelection(count - 1);
                }
            });
            historyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (historyDialog != null) {
                        historyDialog.resetInput();
                    }
                    if (deletedMessage != null) {
                        if (mProxy != null) {
                            mProxy.removeMessage(deletedMessage);
                        }
                        if (mBarrageChatAdapter != null) {
                            mBarrageChatAdapter.removeMessage(deletedMessage);
                        }
                        deletedMessage = null;
                    }
                }
            });
        }
        // Every time it opens, the dialog gets the current role, the forbid state and the comment
        // list.
        historyDialog.setRoleType(roleFlag);
        historyDialog.setForbid(isForbidden);
        historyDialog.updateHistoryChats(commentMessages);
        historyDialog.show();
    }

    private void openRelatedCourse() {
        if (guestCourse == null) {
            return;
        }
        // Opens the linked course detail with a slide-in animation. key_6 is the screen height
        // minus the player height minus half the status bar. For example, a 1920 px screen, a 600
        // px player and a 60 px bar give 1290.
        Intent intent = new Intent(mContext, J4_CourseDetailActivity.class);
        int playerHeight = getResources().getDimensionPixelSize(R.dimen.y360);
        intent.putExtra("key_1", guestCourse);
        intent.putExtra("key_2", guestCourse.getClasstype());
        intent.putExtra("key_5", true);
        intent.putExtra("key_6", CommonUtils.getScreenHeight((Activity) mContext) - playerHeight
                - DisplayUtils.getStatusBarHeight(activity) / 2);
        startActivity(intent);
        overridePendingTransition(R.anim.pop_in_half_screen, 0);
    }

    private boolean isValidRole(String role) {
        // Roles 1, 2 and 3 are filed to the chat list. Role 0 and any other value are not.
        return role.equals("1") || role.equals("2") || role.equals("3");
    }

    private void toggleVoiceView() {
        ImageView toggle = this.toggleImg;
        if (toggle == null) {
            return;
        }
        // Flips the toggle's selected state. The selected state hides voiceView and the unselected
        // state shows it.
        boolean selected = toggle.isSelected();
        ImageView toggle1 = this.toggleImg;
        if (toggle1 != null) {
            toggle1.setSelected(!selected);
        }
        View view = voiceView;
        if (view != null) {
            view.setVisibility(this.toggleImg.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    private boolean containsSpeaker(ArrayList<MemberInfo> list) {
        boolean contains = false;
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // A member with roletype "2" counts as a speaker. canSpeak reads the result through
            // hasSpeaker.
            if ("2".equals(list.get(i).getRoletype())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void hideInputKeyboard() {
        CommonUtils.hideKeyboard(barrageReplyContent);
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        // Needs currentCourse, roleFlag and the views set up first. initRefreshLayout may already
        // ask for ended-course history through requestAudioMsg.
        initRefreshLayout();
        liveStateImg.setImageLevel(0);
        barrageReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(barrageReplyContent.getText().toString().trim())) {
                    if (btnHistory.getVisibility() != View.GONE) {
                        btnHistory.setVisibility(View.GONE);
                    }
                    if (btnSend.getVisibility() == View.GONE) {
                        btnSend.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (btnHistory.getVisibility() == View.GONE) {
                        btnHistory.setVisibility(View.VISIBLE);
                    }
                    if (btnSend.getVisibility() != View.GONE) {
                        btnSend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        mListView.setOnScrollListener(this);
        mListView.setOverScrolledListener(this);
        Drawable followDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_icon_heart);
        int followSize = getResources().getDimensionPixelSize(R.dimen.y36);
        followDrawable.setBounds(0, 0, followSize, followSize);
        cb_hand_voice_follow.setCompoundDrawables(followDrawable, null, null, null);
        // A CheckBox has already flipped its checked state when the click listener runs, so the
        // label here follows the new state. OnResponseResults later sets the final state from the
        // server result.
        cb_hand_voice_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_hand_voice_follow.isChecked()) {
                    cb_hand_voice_follow.setText("\u5df2\u5173\u6ce8");
                    followTeacher(false);
                } else {
                    cb_hand_voice_follow.setText("\u5173\u6ce8\u4e3b\u64ad");
                    followTeacher(true);
                }
            }
        });
        Course course = currentCourse;
        // The follow box is shown only when the course has a teacher id, and it starts from the
        // course's isfollow value.
        if (course != null && !TextUtils.isEmpty(course.getTeacher().getUserid())) {
            cb_hand_voice_follow.setVisibility(View.VISIBLE);
            boolean isFollow = currentCourse.getIsfollow() == 1;
            cb_hand_voice_follow.setChecked(isFollow);
            cb_hand_voice_follow.setText(isFollow ? "\u5df2\u5173\u6ce8" : "\u5173\u6ce8\u4e3b\u64ad");
        } else {
            cb_hand_voice_follow.setVisibility(View.GONE);
        }
        tv_isfinish.setText("");
        tv_course_tittle.setText(currentCourse.getName());
        tv_total_number.setText(currentCourse.getLearnnum() + "\u4eba\u6b21");
        // Only role "0" hides the voice toggle. An empty role still shows it.
        if (!isPlainAudience()) {
            cb_hand_voice.setVisibility(View.VISIBLE);
        } else {
            cb_hand_voice.setVisibility(View.GONE);
        }
        int indicatorSize = mContext.getResources().getDimensionPixelSize(R.dimen.y32);
        Drawable indicator = ContextCompat.getDrawable(mContext, R.drawable.selector_check_gray_uncheck_green_stroke);
        indicator.setBounds(0, 0, indicatorSize, indicatorSize);
        cb_face.setCompoundDrawables(indicator, null, null, null);
        liveService = new CourseApi(mContext);
        (mProxy = new ChatListAdapter(mContext, null, mListView)).setMsgListener(this);
        mListView.setAdapter(mProxy);
        J2_BarrageAdapter adapter = mBarrageChatAdapter = new J2_BarrageAdapter(mContext, null, this);
        mLService.setAdapter(adapter);
        if (isDanmuMode) {
            iv_barrage_switch.setImageLevel(1);
            mLService.setVisibility(View.VISIBLE);
            Logger.infoTagged(TAG, "\u662f\u5426\u5f39\u5e55\uff1atrue");
        } else {
            iv_barrage_switch.setImageLevel(0);
            mLService.setVisibility(View.GONE);
            Logger.infoTagged(TAG, "\u662f\u5426\u5f39\u5e55\uff1afalse");
        }
        // ivImage and ivMenu are shown or hidden from roleFlag, which initIntentData read from the
        // intent.
        setTeacherView();
        // 初始化语音播放器
        (voicePlayer = new AudioPlayer()).setCompletionListener(this);
        voicePlayer.setErrorListener(this);
        voicePlayer.setCallback(this);
    }

    /**
     * 加载资源尺寸
     */
    private void findDimens() {
        // minLongClickY is the smallest y a long press must have for onLongClick to open its
        // popup.
        minLongClickY = (int) mContext.getResources().getDimension(R.dimen.y380);
        portraitRadius = (int) mContext.getResources().getDimension(R.dimen.y130);
        menuOffsetX = (int) mContext.getResources().getDimension(R.dimen.x180);
        spaceSmall = (int) mContext.getResources().getDimension(R.dimen.x320);
        spaceLarge = (int) mContext.getResources().getDimension(R.dimen.y72);
        // The two top margins are applied to topView by setTopMargin for portrait and landscape.
        topMarginPortrait = (int) getResources().getDimension(R.dimen.y200);
        topMarginLandscape = (int) getResources().getDimension(R.dimen.y400);
    }

    private void setLvOnTouchListener() {
        // Handles touches on the player overlay. A down event hides the keyboard and tells the
        // fragment; up or cancel sends it a message. Every event is then passed to the gesture
        // detector.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseFragment fragment = playerFragment;
                boolean handled = false;
                if (fragment == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyBoard(false);
                    if (playerFragment instanceof CoursePlayerFragment2) {
                        ((CoursePlayerFragment2) playerFragment).onPlayButtonClick();
                    } else if (playerFragment instanceof CoursePlayerFragment) {
                        onPlaybackEnd();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    playerFragment.onMessage("videoView onTouch");
                }
                // Returns false when no detector exists yet, since the detector is created after
                // this listener is set.
                return detector != null ? detector.onTouchEvent(event) : handled;
            }
        });
        // 手势
        detector = new GestureDetector(new GestureDetector.OnGestureListener() {
            private float lastX = 0.0F;
            private float lastY = 0.0F;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
                if (playerFragment == null) {
                    return false;
                }
                // e1 is the down event of the gesture and e2 is the current event. The previous
                // current position is kept in lastX and lastY for the next call.
                float curX = e1.getX();
                float preX = e2.getX();
                float curY = e1.getY();
                float preY = e2.getY();
                // The call is skipped when the current x equals the current y, or when distX
                // equals distY.
                if (preX - preY != 0.0F && distX - distY != 0.0F) {
                    playerFragment.setLayoutBounds(curX, preX, curY, preY, distX, distY, lastY, lastX);
                    lastX = preX;
                    lastY = preY;
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scroll events for
                // this gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {}

            @Override
            public void onShowPress(MotionEvent e) {}

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    private void setTeacherView() {
        // Roles 1 to 3 get the picture button. Only role "1" also gets the more-menu button.
        boolean valid = isValidRole(roleFlag);
        int gone = View.GONE;
        if (valid) {
            ivImage.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(roleFlag.equals("1") ? View.VISIBLE : gone);
        } else {
            ivImage.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
        }
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A finger lift on the chat list that was not part of a touch scroll toggles the player
        // controls, and the event is consumed.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isTouchScrolling && event.getAction() == MotionEvent.ACTION_UP) {
                    showMsg();
                    return true;
                }
                return false;
            }
        });
        Course course = currentCourse;
        // The spinner starts for any course that has not ended (status 2), since the first live
        // history page is still loading.
        if (course != null && course.getStatus() != 2) {
            swipeRefreshLayout.setRefreshing(true);
        }
        requestAudioMsg();
    }

    /**
     * 初始页面控件
     */
    private void setupViews() {
        relatedCourseLayout = findViewOf(R.id.related_course_layout);
        voiceView = findViewOf(R.id.voice_view);
        toggleImg = (ImageView) findViewOf(R.id.iv_show_switch);
        lv = findViewOf(R.id.lv);
        bottomFloatView = findViewOf(R.id.bottom_float_view);
        noticeAnchor = findViewOf(R.id.notice_anchor);
        topFloatView = findViewOf(R.id.top_float_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewOf(R.id.swipe_refresh_layout);
        liveStateImg = (ImageView) findViewOf(R.id.iv_icon_point);
        cb_hand_voice_follow = (CheckBox) findViewOf(R.id.cb_hand_voice_follow);
        tv_isfinish = (TextView) findViewById(R.id.tv_play_state);
        tv_total_number = (TextView) findViewById(R.id.tv_learn_num);
        tv_jump_lastest = findViewById(R.id.tv_jump_lastest);
        mlayout_two_scroll = (CheckBox) findViewById(R.id.cb_mlayout_two_scroll);
        btn_back_lastest = findViewById(R.id.btn_back_lastest);
        cbBackLatest = (CheckBox) findViewById(R.id.cb_back_latest);
        mlayout_two_scroll.setOnClickListener(this);
        relatedCourseLayout.setOnClickListener(this);
        voiceView.setOnClickListener(this);
        toggleImg.setOnClickListener(this);
        tv_jump_lastest.setOnClickListener(this);
        btn_back_lastest.setOnClickListener(this);
        cbBackLatest.setOnClickListener(this);
        chatLayout = findViewById(R.id.chat_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.j2_rl_title_layout);
        titleBackView = findViewById(R.id.iv_back);
        tv_course_tittle = (TextView) findViewById(R.id.tv_title);
        iv_shared = findViewById(R.id.iv_share);
        playerContainer = findViewById(R.id.player_container);
        tipView = findViewById(R.id.tip_view);
        topView = findViewById(R.id.top_view);
        mLService = (ListView) findViewById(R.id.lv_l_service);
        mListView = (ChatListView) findViewById(R.id.j2_list_view);
        inputLayout = findViewById(R.id.input_layout);
        (ivImage = (ImageView) findViewById(R.id.iv_send_picture)).setOnClickListener(this);
        (iv_barrage_switch = (ImageView) findViewById(R.id.iv_bullet_screen)).setOnClickListener(this);
        (btnHistory = findViewById(R.id.iv_show_comment)).setOnClickListener(this);
        (ivMenu = (ImageView) findViewById(R.id.iv_more_menus)).setOnClickListener(this);
        barrageReplyContent = (EditText) findViewById(R.id.et_barrage_reply_content);
        (btnSend = (Button) findViewById(R.id.btn_send)).setOnClickListener(this);
        // 公告
        (btn_notice = findViewOf(R.id.iv_announcement)).setOnClickListener(this);
        // isNotice is still false here, so the button's visibility follows only the stored closed
        // flag.
        if (shouldShowNotice()) {
            btn_notice.setVisibility(View.VISIBLE);
        } else {
            btn_notice.setVisibility(View.GONE);
        }
        iv_cover_image = (ImageView) findViewById(R.id.iv_course);
        tv_cover_image = (TextView) findViewById(R.id.tv_cover_image);
        prise = (MutiSizeTextView) findViewById(R.id.tv_price);
        disprise = (MutiSizeTextView) findViewById(R.id.tv_disprise);
        cb_face = (CheckBox) findViewById(R.id.cb_face);
        btnAudio = (AudioButton) findViewById(R.id.btn_audio);
        courseline = (LineWithCircleView) findViewById(R.id.v_courseline);
        // Press-and-hold recording on btnAudio reports to VoiceRecordCallback.
        RecordTouchListener listener = recordTouchListener = new RecordTouchListener(mContext, new VoiceRecordCallback());
        btnAudio.setOnTouchListener(listener);
        (cb_hand_voice = (CheckBox) findViewById(R.id.cb_hand_voice)).setOnClickListener(this);
        iv_shared.setOnClickListener(this);
        iv_shared.setVisibility(View.GONE);
        topFloatView.setVisibility(View.VISIBLE);
        bottomFloatView.setVisibility(View.VISIBLE);
        // Called last because the listener it sets reads playerFragment and the detector it
        // creates.
        setLvOnTouchListener();
    }

    private DialogHelper showSimpleConfirm(String message, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        // One dialog is reused for every confirmation. Any open alert is dismissed before the new
        // one shows.
        if (confirmDialog == null) {
            confirmDialog = new DialogHelper(mContext);
        }
        confirmDialog.dismiss2();
        confirmDialog.showAlert("\u63d0\u793a", message, okListener, cancelListener);
        return confirmDialog;
    }

    private void checkVoiceFile(CollegeMessage message, VoiceMessage voiceMsg, String voiceUrl) {
        // Three cases. A local file that exists is used as is. A file cached at buildLocalPath
        // becomes the local path. With neither, the flags are cleared and the voice is queued
        // without auto-play.
        String localPath = voiceMsg.getLocalPath();
        File voiceFile;
        if (!TextUtils.isEmpty(localPath)) {
            voiceFile = new File(localPath);
        } else {
            voiceFile = null;
        }
        boolean isCache = isCached(voiceUrl);
        boolean isExist = voiceFile != null && voiceFile.exists();
        if (!isExist && !isCache) {
            voiceMsg.setDownload(false);
            voiceMsg.setLocalPath("");
            voiceMsg.setShowAnim(false);
            downloadVoice(message, false, voiceUrl, false);
        } else {
            voiceMsg.setDownload(true);
            if (!isExist) {
                voiceMsg.setLocalPath(FileUploader.buildLocalPath(voiceUrl, courseIdentity));
            }
        }
    }

    private void setInputMode(boolean voiceMode) {
        // Voice mode hides the keyboard and the text input and shows the hold-to-talk button. Text
        // mode does the reverse.
        if (voiceMode) {
            hideInputKeyboard();
            inputLayout.setVisibility(View.GONE);
            btnAudio.setVisibility(View.VISIBLE);
        } else {
            btnAudio.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadLiveFlag() {
        // Sends request 6334 for the course. The listener is null, so nothing here uses the
        // result.
        new RequestTask(mContext, 0, null) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.requestByFuncId(6334, currentCourse.getIdentity());
            }
        };
    }

    private void setRedPointVisibility(int position, boolean played) {
        View view = findItemView(position, R.id.iv_red_circle);
        if (view != null) {
            // INVISIBLE hides a played voice's red dot but keeps its space in the row layout.
            view.setVisibility(played ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void sortMessages(List<CollegeMessage> list) {
        // Sorts by numeric messageid, smallest first, in place. Null or empty lists are left
        // alone.
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message message, Message other) {
                    if (!TextUtils.isEmpty(other.getMessageid()) && !TextUtils.isEmpty(message.getMessageid())) {
                        return (int) (Long.parseLong(message.getMessageid()) - Long.parseLong(other.getMessageid()));
                    }
                    return 0;
                }
            });
        }
    }

    final void sendFriendReq(String userid) {
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        // Sends a friend request for userid as request 10215. A true result closes the user
        // dialog's flow with a reusable confirmation alert.
        new RequestTask(10215, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                if (userDialog != null && userDialog.isShowing()) {
                    userDialog.dismiss();
                }
                if ((Boolean) result) {
                    if (requestAddResdDlg == null) {
                        requestAddResdDlg = new DialogHelper(mContext);
                    }
                    if (requestAddResdDlg.isShowing()) {
                        requestAddResdDlg.dismiss2();
                    }
                    requestAddResdDlg.showAlertWithButtons("",
                            "\u597d\u53cb\u8bf7\u6c42\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u8001\u5e08\u786e\u8ba4!",
                            "\u786e\u5b9a", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (requestAddResdDlg != null) {
                                requestAddResdDlg.dismiss2();
                            }
                        }
                    });
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return DoctorRemote.bindCurrentDoctor(mContext, userid);
            }
        };
    }

    private boolean isPlainAudience() {
        // True only for role exactly "0". An empty role is not treated as plain audience here.
        return !TextUtils.isEmpty(roleFlag) && roleFlag.equals("0");
    }

    private void playAudio(int position) {
        // Starts the voice animation on the row's icon only when the row view can be found.
        ImageView view = (ImageView) findPlayingItemView(position, R.id.iv_voice_anim);
        if (view != null) {
            ((AnimationDrawable) view.getDrawable()).start();
        }
    }

    private void followTeacher(boolean follow) {
        // Request id 6307 is used when follow is true and 6306 otherwise. OnResponseResults
        // handles the two ids differently.
        int requestId = follow ? 6307 : 6306;
        new RequestTask(mContext, requestId, this) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.updateAnchorFollow(currentCourse.getTeacher().getUserid(), follow);
            }
        };
    }

    private void switchBarrage(boolean show) {
        // Changes visibility only when it differs from the requested state, and always sets the
        // icon level: 1 for on, 0 for off.
        if (!show && mLService.getVisibility() == View.VISIBLE) {
            mLService.setVisibility(View.GONE);
        } else if (show && mLService.getVisibility() != View.VISIBLE) {
            mLService.setVisibility(View.VISIBLE);
        }
        iv_barrage_switch.setImageLevel(show ? 1 : 0);
    }

    private boolean canSpeak() {
        // Evaluated as (no speaker member and teacher) or speaker. For example, a teacher with a
        // speaker present cannot speak, while a speaker always can.
        return !hasSpeaker && isTeacher || isSpeakerTeacher;
    }

    private void showUserProfile(Message msg) {
        if (msg == null) {
            return;
        }
        // Profiles of the current user's own messages are not requested. The relation status
        // request 10209 is handled by RoomUserCallback.
        UserInfo userInfo = msg.getContent().getUserInfo();
        String uid = userInfo.getUserid();
        if (!TextUtils.isEmpty(uid) && !uid.equals(UserSession.current().getUserid())) {
            new RequestTask(10209, new RoomUserCallback(this, msg, uid, userInfo)) {
                @Override
                public Object executeRunnableRequestData() {
                    isBusy = true;
                    return DoctorRemote.getRelationStatus(mContext, uid);
                }
            };
        }
    }

    private void reloadEndedHistory() {
        // Clears the chat rows and the whole download queue, then loads ended-course history from
        // the start. requestAudioMsg raises pageNum from 0 to 1.
        if (swipeRefreshLayout != null) {
            pageNum = 0;
            ArrayList<CollegeMessage> datas = mProxy.getDatas();
            if (datas != null) {
                datas.clear();
                mProxy.notifyDataSetChanged();
            }
            downloadMessageIds.clear();
            downloadQueue.clear();
            downloadIndex = 0;
            isDownloading = false;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            requestAudioMsg();
        }
    }

    private void getCourseInfo() {
        // Sends request 6371 for the course. The listener is null, so nothing here uses the
        // result.
        new RequestTask(mContext, 0, null) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.requestByFuncIdAlias(6371, currentCourse.getIdentity());
            }
        };
    }

    private boolean isAudience() {
        // True only for role "0". The countdown and start-time line are shown only when this
        // holds.
        if (!roleFlag.equals("0")) {
            return false;
        }
        return true;
    }

    // 消息时间在两分钟以内
    private boolean isRecentMessage(String updatetime) {
        // Returns true for an empty or unparsable time. For example, a message 3 minutes old gives
        // 180000 ms, which is over 120000, so it returns false.
        if (!TextUtils.isEmpty(updatetime)) {
            try {
                long time = AppConstants.dateTimeFormat.parse(updatetime).getTime();
                if (System.currentTimeMillis() - time > 120000L) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 发送离开房间通知
     */
    private void emitLeaveRoomMessage() {
        // Sends request 6369 for the course as the user leaves. The listener is empty, so the
        // result is not used.
        new RequestTask(mContext, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {}
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.requestSingle(6369, currentCourse.getIdentity());
            }
        };
    }

    private void addMsg(CollegeMessage message, boolean isNew, Message msg) {
        // New rows from roles 1 to 3 are appended to the chat list if MsgKit accepts them, and the
        // list scrolls to the end. Role 0 text goes to the barrage list. Any new text is also
        // added to the comments.
        if (isNew) {
            String role = message.getRole();
            if (isValidRole(role)) {
                if (MsgKit.isAddToList(mProxy.getDatas(), message)) {
                    mProxy.addMessage(message, true);
                    mListView.setSelection(mProxy.getCount());
                }
            } else if ("0".equals(role) && message.getObjectname().equals("EC:TxtMsg")) {
                mBarrageChatAdapter.addMessage(message, true);
            }
            if (message.getObjectname().equals("EC:TxtMsg")) {
                commentMessages.add(message);
            }
        } else {
            // A resend copies the returned state into the row already in the list instead of
            // adding another row.
            msg.copy(message);
            mProxy.notifyDataSetChanged();
        }
        // Sent direction 1 clears the input box, the face box and the history dialog's input.
        if (message.getSentdiretion() == 1) {
            barrageReplyContent.setText("");
            cb_face.setChecked(false);
            Dialog dialog = this.historyDialog;
            if (dialog != null && dialog.isShowing()) {
                this.historyDialog.resetInput();
            }
        }
    }

    private void clearMessages() {
        // Empties the chat, barrage and comment lists in place. The adapters are not notified.
        BaseListAdapter adapter = mProxy;
        if (adapter != null) {
            adapter.getDatas().clear();
        }
        BaseListAdapter barrageAdapter = mBarrageChatAdapter;
        if (barrageAdapter != null) {
            barrageAdapter.getDatas().clear();
        }
        List<CollegeMessage> comments = this.commentMessages;
        if (comments != null) {
            comments.clear();
        }
    }

    private synchronized void hideDownloadView(int position) {
        ImageView view = (ImageView) findItemView(position, R.id.iv_download_anim);
        if (view != null) {
            // The download animation is stopped, reset to frame 0 and hidden.
            AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
            if (drawable != null) {
                drawable.stop();
                drawable.selectDrawable(0);
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isTeacherSelf() {
        return isCurrentUser(currentCourse.getTeacher().getUserid());
    }

    /**
     * 禁言或解除禁言后刷新各消息列表
     */
    private void refreshMessageList(boolean forbid, boolean byCommand) {
        // When forbidding, every message by the user is moved from the chat, barrage and comment
        // lists into the forbidden stashes. When lifting the ban, those stashes are emptied back
        // into the lists and the lists are sorted again.
        if (mProxy != null && mBarrageChatAdapter != null) {
            int i = 0;
            hasForbidChange = false;
            String userId = "";
            // The user id comes from the command's userid parameter when byCommand is true, and
            // otherwise from menuMessage's sender. With no id, nothing changes.
            if (byCommand) {
                userId = forbidUserId;
            } else {
                Message message = menuMessage;
                if (message != null) {
                    userId = message.getContent().getUserInfo().getUserid();
                }
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            if (forbid) {
                int chatCount = mProxy.getCount();
                int barrageCount = mBarrageChatAdapter.getCount();
                int size = commentMessages.size();
                int max = Math.max(Math.max(chatCount, barrageCount), size);
                for (int j = 0; j < max; j++) {
                    if (j < chatCount) {
                        collectUserMessages(mProxy.getDatas(), userId, 0);
                    }
                    if (j < barrageCount) {
                        collectUserMessages(mBarrageChatAdapter.getDatas(), userId, 1);
                    }
                    if (j < size) {
                        collectUserMessages(commentMessages, userId, 2);
                    }
                }
            } else {
                // extractUserMessages removes the user's messages from each stash as it returns
                // them, so they can be restored only once.
                ArrayList<CollegeMessage> chatList = extractUserMessages(forbiddenChatMessages, userId);
                ArrayList<CollegeMessage> barrageList = extractUserMessages(forbiddenBarrageMessages, userId);
                ArrayList<CollegeMessage> commentList = extractUserMessages(forbiddenCommentMessages, userId);
                if (mProxy.getDatas() != null && chatList != null && chatList.size() > 0) {
                    synchronized (mProxy.getDatas()) {
                        hasForbidChange = true;
                        mProxy.getDatas().addAll(chatList);
                        Collections.sort(mProxy.getDatas(), ascComparator);
                    }
                }
                if (mBarrageChatAdapter.getDatas() != null && barrageList != null && barrageList.size() > 0) {
                    synchronized (mBarrageChatAdapter.getDatas()) {
                        hasForbidChange = true;
                        mBarrageChatAdapter.getDatas().addAll(barrageList);
                        // The barrage is sorted newest first and then cut to five rows. For
                        // example, 3 kept rows plus 4 restored rows give 7, and the 5 with the
                        // largest ids remain.
                        Collections.sort(mBarrageChatAdapter.getDatas(), descComparator);
                        // 弹幕只保留最新的5条
                        ArrayList latest = new ArrayList<>();
                        ArrayList datas = mBarrageChatAdapter.getDatas();
                        for (; i < datas.size() && i < 5; i++) {
                            latest.add((CollegeMessage) datas.get(i));
                        }
                        // The list is replaced only when some rows were kept, so a list with no
                        // rows is never cleared twice.
                        if (latest.size() > 0) {
                            datas.clear();
                            datas.addAll(latest);
                        }
                    }
                }
                if (commentList != null && commentList.size() > 0) {
                    synchronized (commentMessages) {
                        hasForbidChange = true;
                        commentMessages.addAll(commentList);
                        Collections.sort(commentMessages, ascComparator);
                    }
                }
            }
            if (hasForbidChange) {
                mProxy.notifyDataSetChanged();
                mBarrageChatAdapter.notifyDataSetChanged();
                Dialog dialog = this.historyDialog;
                if (dialog != null && dialog.isShowing()) {
                    HistoryMsgDialog history = this.historyDialog;
                    if (history != null) {
                        history.updateHistoryChats(commentMessages);
                    }
                }
                // While the course is still running, the chat list and an open history dialog
                // scroll to their last row after the change.
                if (!isCourseEnded()) {
                    int count = mProxy.getCount();
                    if (count > 0) {
                        mListView.setSelection(count - 1);
                    }
                    int size = commentMessages.size();
                    Dialog dialog1 = this.historyDialog;
                    if (dialog1 != null && dialog1.isShowing() && size > 0) {
                        this.historyDialog.setSelection(size - 1);
                    }
                }
            }
            // Cleared so the next call must supply a fresh user id or menu message.
            forbidUserId = "";
            menuMessage = null;
        }
    }

    private void removeMessageByCommand(CommandMessage message) {
        // Removes the message named by the command's messageuid from the comments, the chat
        // adapter and the barrage adapter, and refreshes the history dialog's list.
        String messageUid = CommandUtils.getParam(message, "messageuid");
        if (!TextUtils.isEmpty(messageUid)) {
            CollegeMessage comment = findMessageByUid(commentMessages, messageUid);
            if (comment != null) {
                commentMessages.remove(comment);
                HistoryMsgDialog dialog = this.historyDialog;
                if (dialog != null) {
                    dialog.updateHistoryChats(commentMessages);
                }
            }
            BaseListAdapter adapter = mProxy;
            if (adapter != null) {
                CollegeMessage chat = findMessageByUid(adapter.getDatas(), messageUid);
                mProxy.removeMessage(chat);
            }
            BaseListAdapter barrageAdapter = mBarrageChatAdapter;
            if (barrageAdapter != null) {
                CollegeMessage barrage = findMessageByUid(barrageAdapter.getDatas(), messageUid);
                mBarrageChatAdapter.removeMessage(barrage);
            }
        }
    }

    private boolean isCurrentUser(String userId) {
        // False when either id is empty, so an empty sender never matches an empty session id.
        String userid = UserSession.current().getUserid();
        return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(userId) && userid.equals(userId);
    }

    private void setForbidState(boolean forbidden, boolean forbid) {
        // forbidden sets the input state for this user, and forbid is passed on to
        // refreshMessageList when systemForbid is set. A forbidden user loses the text box, send,
        // picture and voice buttons.
        isForbidden = forbidden;
        barrageReplyContent.setText("");
        int gone = View.GONE;
        if (forbidden) {
            barrageReplyContent.setHint("\u60a8\u5df2\u88ab\u7981\u8a00");
            barrageReplyContent.setEnabled(false);
            cb_hand_voice.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            btnSend.setEnabled(false);
        } else {
            btnSend.setEnabled(true);
            barrageReplyContent.setHint("\u6765\u8bf4\u70b9\u4ec0\u4e48\u5427");
            barrageReplyContent.setEnabled(true);
            // When the ban is lifted, the picture and voice buttons come back only for roles other
            // than "0".
            ivImage.setVisibility(!"0".equals(roleFlag) ? View.VISIBLE : View.GONE);
            cb_hand_voice.setVisibility(!"0".equals(roleFlag) ? View.VISIBLE : View.GONE);
        }
        if (systemForbid) {
            // -2 stops the first history load from resuming voice playback after a forbid change.
            resumeVoicePosition = -2;
            refreshMessageList(forbid, true);
        }
        ivMenu.setVisibility(roleFlag.equals("1") ? View.VISIBLE : gone);
        HistoryMsgDialog dialog = this.historyDialog;
        if (dialog != null) {
            dialog.setForbid(forbidden);
        }
    }

    private void onRoleCommand(CommandMessage message, String userId) {
        String commandUserId = CommandUtils.getParam(message, "userid");
        // Commands 16, 17 and 18 change isSpeakerTeacher for this user, unless the user is the
        // teacher, and show a one-second tip. loadRoleInfo(true) runs whatever user the command
        // names.
        if (!TextUtils.isEmpty(commandUserId) && commandUserId.equals(userId)) {
            String command = message.getCommand();
            String roleText;
            switch (command) {
                case "16":
                    if (!isTeacher) {
                        isSpeakerTeacher = true;
                    }
                    roleText = "\u5df2\u6210\u4e3a\u4e3b\u8bb2\u4eba";
                    break;
                case "17":
                    if (!isTeacher) {
                        isSpeakerTeacher = false;
                    }
                    roleText = "\u5df2\u6210\u4e3a\u5609\u5bbe";
                    break;
                case "18":
                    if (!isTeacher) {
                        isSpeakerTeacher = false;
                    }
                    roleText = "\u88ab\u8bbe\u6210\u542c\u4f17";
                    break;
                default:
                    roleText = "";
                    break;
            }
            if (!isActivityFinishing() && !TextUtils.isEmpty(commandUserId)) {
                if (roleTipDialog == null) {
                    roleTipDialog = new DialogHelper(mContext);
                }
                roleTipDialog.showTip("\u4f60" + roleText, 1000);
            }
        }
        loadRoleInfo(true);
    }

    private void onGuestCourseLoaded(int messageid, Object result) {
        // Assigns guestCourse and shows it only when the result is not null.
        if (result != null && (guestCourse = (Course) result) != null) {
            showGuestCourse();
        }
    }

    private void dealWithCommands(Message message) {
        CommandMessage content = (CommandMessage) message.getContent();
        String command = content.getCommand();
        String userid = UserSession.current().getUserid();
        // Command codes: 11 ends the live player state, 12 reloads course info, 13 removes a
        // message, 14 and 15 forbid and unforbid, 16 to 18 change roles, 19 and 20 refresh the
        // notice.
        switch (command) {
            case "11":
                {
                    BaseFragment fragment = this.playerFragment;
                    if (fragment != null && fragment instanceof CoursePlayerFragment2) {
                        ((CoursePlayerFragment2) fragment).setPlaybackHidden(true);
                    }
                    BaseFragment fragment1 = this.playerFragment;
                    if (fragment1 != null && fragment1 instanceof CoursePlayerFragment) {
                        ((CoursePlayerFragment) fragment1).onLiveEnd();
                    }
                    // courseEnd is reset so that the 6303 handler, on seeing status 2, sets it
                    // again and runs reloadEndedHistory.
                    courseEnd = false;
                    AudioPlayer player = voicePlayer;
                    if (player != null) {
                        player.stopPlayback();
                    }
                    playingAudioPosition = -1;
                    if (tv_jump_lastest.getVisibility() != View.INVISIBLE) {
                        tv_jump_lastest.setVisibility(View.INVISIBLE);
                    }
                    loadCourseInfo();
                    break;
                }
            case "12":
                loadCourseInfo();
                break;
            case "13":
                removeMessageByCommand(content);
                break;
            case "14":
                // The command itself becomes menuMessage. refreshMessageList still reads the user
                // from forbidUserId because byCommand is true.
                menuMessage = (CollegeMessage) message;
                systemForbid = true;
                onForbidCommand(content, userid);
                break;
            case "15":
                menuMessage = (CollegeMessage) message;
                systemForbid = true;
                onUnforbidCommand(content, userid);
                break;
            case "16":
            case "17":
            case "18":
                onRoleCommand(content, userid);
                break;
            case "19":
            case "20":
                refreshNotice("dealWithCommands");
                break;
            default:
                break;
        }
    }

    /**
     * 根据数据库记录标记已播放的语音
     */
    private synchronized void markPlayedVoices() {
        // The list is copied on the calling thread, so the worker iterates a copy. The rows are
        // the same objects, so setting their play flag shows up in the adapter.
        ArrayList<CollegeMessage> snapshot = mProxy != null && mProxy.getDatas() != null
                ? new ArrayList<>(mProxy.getDatas()) : null;
        new RequestTask(mContext, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                if (mProxy != null && (Boolean) result) {
                    mProxy.notifyDataSetChanged();
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                List<String> playedMsgids = DBHelper.getInstance(mContext).getPlayedMsgids();
                ChatListAdapter adapter = mProxy;
                boolean marked = false;
                if (adapter != null && playedMsgids != null && playedMsgids.size() > 0) {
                    ArrayList datas = snapshot;
                    if (datas != null) {
                        for (int i = 0; i < datas.size(); i++) {
                            CollegeMessage message = (CollegeMessage) datas.get(i);
                            VoiceMessage voiceMessage = getVoiceContent(message);
                            // An unplayed voice is marked as played when its messageid is in the
                            // database's list of played ids.
                            if (voiceMessage != null && !voiceMessage.isPlay()) {
                                for (int j = 0; j < playedMsgids.size(); j++) {
                                    String msgid = playedMsgids.get(j);
                                    if (message.getMessageid().equals(msgid)) {
                                        voiceMessage.setPlay(true);
                                    }
                                }
                            }
                        }
                    }
                    // Returns true whenever the database held any played ids, even if no row
                    // changed. The callback then redraws the list.
                    marked = true;
                }
                return marked;
            }
        };
    }

    private void deleteMessage(Message msg) {
        // Deletes the comment on the server by messageuid. On success it removes the comment
        // locally and sends command 13 with its uid and role, so other clients remove it through
        // removeMessageByCommand.
        ResponseResultInterface listener = new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                String toastMessage;
                if ((Boolean) result) {
                    Iterator iterator = commentMessages.iterator();
                    CollegeMessage message;
                    // Searches the comments for the same messageuid. When the iterator runs out,
                    // message ends as null.
                    do {
                        if (!iterator.hasNext()) {
                            message = null;
                            break;
                        }
                        message = (CollegeMessage) iterator.next();
                    } while (!message.getMessageuid().equals(msg.getMessageuid()));
                    if (message != null) {
                        deletedMessage = message;
                        String role = message.getRole();
                        commentMessages.remove(message);
                        if (historyDialog != null) {
                            historyDialog.updateHistoryChats(commentMessages);
                        }
                        // Role 0 comments live in the barrage adapter and all other roles in the
                        // chat adapter.
                        if (!"0".equals(role)) {
                            mProxy.removeMessage(message);
                        }
                        if ("0".equals(role)) {
                            mBarrageChatAdapter.removeMessage(message);
                        }
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("messageuid", msg.getMessageuid());
                        json.put("role", msg.getRole());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommandUtils.sendCollegeCommandAsync(mContext, "13", json.toString(),
                            currentCourse.getIdentity(), null);
                    // noticeMessageId holds the id of the message published as the notice. Deleting
                    // that message also removes the notice, without a toast.
                    if (!TextUtils.isEmpty(noticeMessageId) && noticeMessageId.equals(msg.getMessageid())) {
                        removeMessageNotice(false);
                    }
                    toastMessage = "\u5220\u9664\u8bc4\u8bba\u6210\u529f";
                } else {
                    toastMessage = "\u5220\u9664\u8bc4\u8bba\u5931\u8d25";
                }
                showToast(toastMessage);
            }
        };
        new RequestTask(mContext, 0, listener) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.sendMessageTarget(msg.getMessageuid(), currentCourse.getIdentity());
            }
        };
    }

    private void ShowMenuDialog() {
        (menusDialog = new MenusDialog(mContext, this)).setSignleid(currentCourse.getIdentity());
        menusDialog.setClassid(currentCourse.getIdentity());
        menusDialog.show();
    }

    private void showGuestCourse() {
        // The picture and name come from guestCourse, while the buy state and prices come from
        // currentCourse.
        View view = relatedCourseLayout;
        int visible = View.VISIBLE;
        view.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.VISIBLE);
        toggleImg.setSelected(false);
        ImageLoader.loadImage(mContext, guestCourse.getPicture(), iv_cover_image);
        tv_cover_image.setText(guestCourse.getName());
        prise.setVisibility(View.VISIBLE);
        if (currentCourse.getIsbuy() == 1) {
            disprise.setVisibility(View.GONE);
            prise.setText(mContext.getResources().getString(R.string.buy_state_purchased));
            prise.setTextColor(mContext.getResources().getColor(R.color.course_bought));
            prise.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_price_live));
        } else if (currentCourse.getPrice() == 0.0 && !(currentCourse.getDisfee() >= 0.0)) {
            disprise.setVisibility(View.GONE);
            prise.setText("\u514d\u8d39");
            prise.setTextColor(mContext.getResources().getColor(R.color.course_price_free));
            prise.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_price_live));
        } else {
            // A discount fee of zero or more shows the discount price large and the original price
            // small in the original-price color. Otherwise only the price is shown, large.
            disprise.setVisibility(!(currentCourse.getDisfee() >= 0.0) ? View.GONE : visible);
            if (currentCourse.getDisfee() >= 0.0) {
                disprise.setSplitText("\u00a5 " + CommonUtils.formatMoney(currentCourse.getDisfee()), R.style.price_text_big,
                        R.style.price_text_small, disprise, false);
                prise.setSplitText("\u00a5 " + CommonUtils.formatMoney(currentCourse.getPrice()), R.style.price_text_small,
                        R.style.price_text_small, prise, true);
                prise.setTextColor(mContext.getResources().getColor(R.color.course_price_original));
            } else {
                prise.setSplitText("\u00a5 " + CommonUtils.formatMoney(currentCourse.getPrice()), R.style.price_text_big,
                        R.style.price_text_small, prise, false);
                prise.setTextColor(mContext.getResources().getColor(R.color.course_price));
            }
        }
    }

    private void removeMessageNotice(boolean showTip) {
        // Removes the course notice on the server. On success it sends command 20, so other
        // clients refresh their notice, then closes the popup and clears the local notice.
        showLoading();
        new RequestTask(mContext, 6393, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                dismissLoading();
                if ((Boolean) result) {
                    CommandUtils.sendCollegeCommandAsync(mContext, "20", "", currentCourse.getIdentity(), null);
                    PopupWindow window = noticePopupWindow;
                    if (window != null && window.isShowing()) {
                        noticePopupWindow.dismiss();
                    }
                    noticeContent = "";
                    btn_notice.setVisibility(View.GONE);
                    if (showTip) {
                        ToastUtils.showShort(mContext, "\u5220\u9664\u516c\u544a\u6210\u529f\uff01");
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.removeMessage(currentCourse.getIdentity());
            }
        };
    }

    /**
     * 直播结束后的历史消息
     */
    private synchronized void onEndedHistoryResponse(boolean isLoad, List<Message> list) {
        // Ended-course history is paged forward. Rows are appended and then sorted by id, and
        // pageNum counts the pages already loaded.
        if (!isLoad) {
            return;
        }
        int addCount = 0;
        boolean hasVoice = false;
        for (Message message : list) {
            if (message.getContent() == null) {
                Logger.infoTagged(TAG, message.getMessageuid() + " content \u4e3a\u7a7a");
                continue;
            }
            CollegeMessage collegeMessage = (CollegeMessage) message;
            boolean isVoice = collegeMessage.getObjectname().equals("EC:VocMsg");
            // With course type 0 and a completed merge, voice rows are left out of the list.
            if (isVoice && currentCourse.getType() == 0 && isMergeComplete()) {
                continue;
            }
            VoiceMessage voiceMsg = null;
            if (isVoice) {
                voiceMsg = getVoiceContent(collegeMessage);
                if (voiceMsg != null) {
                    voiceMsg.setShowAnim(false);
                }
            }
            if (isValidRole(collegeMessage.getRole()) && MsgKit.isAddToList(mProxy.getDatas(), collegeMessage)) {
                // lastVoicePosition is set to the chat index of this voice row, which onCompletion
                // uses to decide when to prefetch. The first such voice may also be kept in
                // airadioMessage.
                addCount++;
                mProxy.addMessage(collegeMessage, false);
                if (isVoice) {
                    currentCourse.setHasVoice(true);
                    lastVoicePosition = mProxy.getCount() - 1;
                    String voiceUrl = voiceMsg.getVoiceUrl();
                    if (needRecordFirstVoice()) {
                        airadioMessage = collegeMessage;
                    }
                    checkVoiceFile(collegeMessage, voiceMsg, voiceUrl);
                    hasVoice = true;
                }
            }
        }
        if (list.size() == 0) {
            pageNum--;
        } else if (isCourseEnded() && addCount == 0) {
            requestAudioMsg();
            return;
        }
        if (addCount > 0) {
            sortMessages(mProxy.getDatas());
            mProxy.notifyDataSetChanged();
            // On the first page with more than three rows, the list starts at the top.
            if (pageNum == 1 && getCurrentListSize() > 3) {
                mListView.setSelection(0);
            }
        }
        if (hasVoice) {
            markPlayedVoices();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 禁言或加入黑名单
     */
    private void addMssBlack(Message msg, String classId) {
        // An empty classId means blacklist, and the toasts use blackList. Otherwise the user is
        // forbidden in that course. The reply goes to the 6344 branch.
        blackList = TextUtils.isEmpty(classId);
        userInfo = msg.getContent().getUserInfo();
        menuMessage = (CollegeMessage) msg;
        new RequestTask(mContext, 6344, this) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.addForbiddenRecord(msg.getSenderuserid(), classId);
            }
        };
    }

    private synchronized void updateVoiceItemView(int position, boolean played, boolean showAnim) {
        // Shows the row's voice layout, starts or resets its animation from showAnim, and hides
        // the red dot once played.
        View view = findItemView(position, R.id.voice_item_layout);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ImageView animView = (ImageView) findItemView(position, R.id.iv_voice_anim);
            if (animView != null) {
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                if (drawable != null) {
                    if (showAnim) {
                        drawable.start();
                    } else {
                        drawable.stop();
                        drawable.selectDrawable(0);
                    }
                }
            }
        }
        setRedPointVisibility(position, played);
    }

    private void dismissHistoryDialog() {
        Dialog dialog = this.historyDialog;
        if (dialog != null && dialog.isShowing()) {
            this.historyDialog.dismiss();
        }
    }

    private boolean needRecordFirstVoice() {
        // True only after the course has ended, with a CoursePlayerFragment, and while no first
        // voice has been recorded yet.
        return isCourseEnded() && playerFragment instanceof CoursePlayerFragment && airadioMessage == null;
    }

    private void endCountTime() {
        // Hides the countdown line and drops the formatter, so startDevelopmentCountTime builds it
        // again next time.
        isCountDownShowing = false;
        RelativeLayout line = courseline;
        if (line != null) {
            line.setVisibility(View.GONE);
        }
        countDownFormat = null;
    }

    /**
     * Plays the file at the voice's local path. If the player is already in state 1 or 2 on that
     * same path, it stops it instead.
     */
    private synchronized void playVoice(VoiceMessage voiceMsg, int position, CollegeMessage message) {
        isAutoPlaying = false;
        if (voiceMsg == null) {
            return;
        }
        String localPath = voiceMsg.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        playingAudioPosition = position;
        // A PPT index other than -1 moves a CoursePlayerFragment to that page, one lower because
        // stored indexes start at 1.
        boolean hasPpt = voiceMsg.getPptIndex() != -1;
        BaseFragment fragment = this.playerFragment;
        if (fragment instanceof CoursePlayerFragment && hasPpt) {
            ((CoursePlayerFragment) fragment).setPptPosition(voiceMsg.getPptIndex() - 1);
        }
        AudioPlayer player = voicePlayer;
        if (player != null) {
            int state = player.getPlayState();
            // States 1 and 2 count as busy here, and onMessagePolling treats 0, 3, 4 and 5 as
            // idle.
            if (state != 1 && state != 2 || !voicePlayer.getCurrentUrl().equals(localPath)) {
                markVoicePlaying(message, voiceMsg);
                voicePlayer.playMessage(localPath, message);
            } else {
                stopAnimation();
                voicePlayer.stopPlayback();
            }
        }
    }

    private void dismissMenuDialog() {
        Dialog dialog = menusDialog;
        if (dialog != null && dialog.isShowing()) {
            menusDialog.dismiss();
        }
    }

    private void playFirstVoice(CollegeMessage message) {
        if (message != null) {
            ChatListAdapter adapter = mProxy;
            if (adapter != null) {
                int position = adapter.getPosition(message);
                VoiceMessage voiceMsg = getVoiceContent(message);
                // Plays only a voice that is already downloaded. resumeVoicePosition is set to -2
                // and resumeVoiceMessage cleared, so the resume path cannot start it a second
                // time.
                if (voiceMsg != null && voiceMsg.isDownload()) {
                    playingAudioPosition = position;
                    resumeVoicePosition = -2;
                    resumeVoiceMessage = null;
                    voiceMsg.setShowAnim(true);
                    voiceMsg.setPlay(true);
                    playAudio(position);
                    playVoice(voiceMsg, playingAudioPosition, message);
                    View view = findPlayingItemView(playingAudioPosition, R.id.iv_red_circle);
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 加入下载队列，依次下载语音
     */
    private synchronized void downloadVoice(CollegeMessage message, boolean playVoice, String voiceUrl,
            boolean stopCurrent) {
        AudioPlayer player = voicePlayer;
        if (player != null && stopCurrent) {
            int state = player.getPlayState();
            if ((state == 1 || state == 2)
                    && voicePlayer.getCurrentUrl().equals(FileUploader.buildLocalPath(voiceUrl, courseIdentity))) {
                stopAnimation();
                voicePlayer.stopPlayback();
            }
        }
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>(1);
        map.put("message", message);
        // The key spellings must match the reads in VoiceDownloadTask's callback.
        map.put("palyVocie", playVoice);
        map.put("voiceUrl", voiceUrl);
        // A message id is queued only once while it stays in downloadMessageIds.
        if (!downloadMessageIds.contains(message.getMessageid())) {
            downloadQueue.size();
            downloadMessageIds.add(message.getMessageid());
            downloadQueue.add(map);
        }
        // When no chain is running, a task starts for this message directly. With an idle queue,
        // its new entry sits at downloadIndex, so the index counting stays aligned. For example, 3
        // done and 1 added means index 3 runs next.
        if (!isDownloading) {
            isDownloading = true;
            new VoiceDownloadTask(message, playVoice, voiceUrl);
        }
    }

    private boolean isPptLiving() {
        Course course = currentCourse;
        boolean living = false;
        if (course == null) {
            return false;
        }
        // True only for course status 1 with a CoursePlayerFragment player. The live history load
        // uses it to set up resume playback.
        return course.getStatus() == 1 && playerFragment instanceof CoursePlayerFragment ? true : living;
    }

    private boolean isCached(String voiceUrl) {
        // True when buildLocalPath gives a non-empty path and a file exists there. An empty url
        // gives false.
        if (TextUtils.isEmpty(voiceUrl)) {
            return false;
        }
        String localPath = FileUploader.buildLocalPath(voiceUrl, courseIdentity);
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    private void onUnforbidCommand(CommandMessage message, String userId) {
        // If the unforbid names this user, setForbidState restores the input, and with
        // systemForbid it also refreshes the lists. Otherwise the lists are refreshed to restore
        // that user's messages.
        if (!TextUtils.isEmpty(forbidUserId = CommandUtils.getParam(message, "userid"))
                && forbidUserId.equals(userId)) {
            setForbidState(false, false);
        } else {
            resumeVoicePosition = -2;
            refreshMessageList(false, true);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // key_1 must hold the Course, and key_2 holds the role string. Role "1" sets isTeacher and
        // role "2" sets isSpeakerTeacher.
        courseIdentity = (currentCourse = (Course) intent.getSerializableExtra("key_1")).getIdentity();
        isTeacher = "1".equals(roleFlag = intent.getStringExtra("key_2"));
        isSpeakerTeacher = "2".equals(roleFlag);
    }

    private void onForbidCommand(CommandMessage message, String userId) {
        // If this user is the target, the input is locked and, through systemForbid, the lists are
        // refreshed. Otherwise only the target's messages are hidden.
        if (!TextUtils.isEmpty(forbidUserId = CommandUtils.getParam(message, "userid"))
                && userId.equals(forbidUserId)) {
            setForbidState(true, true);
        } else {
            resumeVoicePosition = -2;
            refreshMessageList(true, true);
        }
    }

    private int getCurrentListSize() {
        ArrayList<CollegeMessage> datas = mProxy.getDatas();
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    private void loadCommentHistory() {
        // Fetches page historyNum of text messages only, with pageSize rows, into
        // topListMssHistoryRequestCallBack.
        MsgKit.obtainHistoryMessageByObjectname(mContext, currentCourse.getIdentity(), historyNum, pageSize,
                "EC:TxtMsg", topListMssHistoryRequestCallBack);
    }

    private void loadStatusFromServer(String[] result) {
        // result[0] is the linked course id and result[1] its kind. "1" looks it up as a series,
        // and anything else as a single course. Both fields must be non-empty.
        if (result != null && !TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
            new RequestTask(mContext, 0, (messageid, data) -> onGuestCourseLoaded(messageid, data)) {
                @Override
                public Object executeRunnableRequestData() {
                    if ("1".equals(result[1])) {
                        return liveService.getCourseBySeries(result[0], null);
                    }
                    return liveService.getCourseBySingleId(result[0], null);
                }
            };
        }
    }

    private synchronized void saveVoiceState(String messageId, boolean isPlay) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // Writes one played-state row for the message id in the background. An empty id is
        // skipped.
        new RequestTask(mContext, 0, null) {
            @Override
            public Object executeRunnableRequestData() {
                VoiceItem item = new VoiceItem();
                item.setMessageid(messageId);
                item.setIsPlay(isPlay);
                DBHelper.getInstance(mContext).addVoiceItem(item);
                return null;
            }
        };
    }

    /**
     * 选择图片发送
     */
    private void openCustomerHead() {
        (permissionHelper = PermissionHelper.newInstance()).requestStorage(activity, null, false,
                new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                // Storage access is checked again before the picker opens. Request code 6 is
                // matched in onActivityResult.
                if (permissionHelper.checkManageStorage()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, C2_ImageBucketChooseActivity.class);
                    intent.putExtra("extra_can_add_image_size", 1);
                    startActivityForResult(intent, 6);
                }
            }

            @Override
            public void onDenied() {}
        });
    }

    /**
     * 先检查是否被禁言，再发送消息
     */
    private void sendMessage(int type, Message msg) {
        // Every send first asks the server whether this user is forbidden. The reply both decides
        // the send and updates the input state through setForbidState.
        ResponseResultInterface listener = new ResponseResultInterface() {
            private void resendIfAllowed(Message message, int sendType, boolean forbidden) {
                // Type -1 only refreshes the forbid state. onCreate and loadRoleInfo call it that
                // way, with a null message.
                if (sendType != -1 && !forbidden) {
                    resendMessage(message, true);
                }
            }

            @Override
            public void OnResponseResults(int messageid, Object result) {
                boolean forbidden = (Boolean) result;
                resendIfAllowed(msg, type, forbidden);
                setForbidState(forbidden, forbidden);
            }
        };
        new RequestTask(mContext, 0, listener) {
            @Override
            public Object executeRunnableRequestData() {
                // The forbid check is made against the course teacher's user id and the course
                // identity.
                return liveService.hasForbiddenRecord(currentCourse.getTeacher().getUserid(), currentCourse.getIdentity());
            }
        };
    }

    private void sendMssByRole() {
        String text = barrageReplyContent.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Removes runs of two or more line breaks completely, while a single break stays. For
            // example, "a\n\nb" becomes "ab".
            text = text.replaceAll("\n{2,}", "");
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(mContext, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT);
            return;
        }
        sendMessage(1, MsgKit.buildTextMessage(0, getRoleFlag(), text));
    }

    /**
     * 发送图片，大于1M时先压缩
     */
    public void sendImage(C2_ImageItem image) {
        // Resets the path field; the worker then sets it. Files over 1048576 bytes (1 MiB) are
        // compressed into tempImage.jpg next to the source, and smaller files are sent as they
        // are.
        selectedImagePath = "";
        String sourcePath = image.sourcePath;
        new RequestTask(mContext, 6335, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                imageDialog.dismiss2();
                if ((Boolean) result) {
                    // If the compressed file is missing, the original picture is sent instead.
                    if (!new File(selectedImagePath).exists()) {
                        selectedImagePath = sourcePath;
                    }
                    Message msg = MsgKit.buildImageMessage(getRoleFlag(), selectedImagePath);
                    msg.setTargetid(currentCourse.getIdentity());
                    Context context = mContext;
                    if (context != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendMessage(3, msg);
                            }
                        });
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                File sourceImgFile = new File(sourcePath);
                selectedImagePath = sourceImgFile.getParent() + File.separator + "tempImage.jpg";
                boolean success;
                if (FileSizeUtils.getFileSize(sourceImgFile) > 1048576L) {
                    success = BitmapUtil.compressImageFile(sourcePath, selectedImagePath);
                } else {
                    selectedImagePath = sourcePath;
                    success = true;
                }
                return success;
            }
        };
    }

    @Override
    public void onTitleVisible(boolean visible) {
        // Called by a player fragment. The title bar follows visible, the keyboard hides, and a
        // shown title is scheduled to hide after eight seconds.
        tittleVisible = visible;
        setTitleLayoutVisibility(visible);
        hideSoftKeyBoard(false);
        BaseFragment fragment = this.playerFragment;
        if (fragment != null && fragment instanceof CoursePlayerFragment) {
            ((CoursePlayerFragment) fragment).setTitleVisible("onTitleVisible", visible);
        }
        delayHideTitle(visible);
    }

    /**
     * 更新关注状态
     *
     * @param isFollow 是否关注
     */
    public void setFollowState(boolean isFollow) {
        // Keeps the course's isfollow value, the box's check state and its label in step with one
        // flag.
        if (isFollow) {
            currentCourse.setIsfollow(1);
            cb_hand_voice_follow.setChecked(true);
            cb_hand_voice_follow.setText("\u5df2\u5173\u6ce8");
        } else {
            currentCourse.setIsfollow(0);
            cb_hand_voice_follow.setChecked(false);
            cb_hand_voice_follow.setText("\u5173\u6ce8\u4e3b\u64ad");
        }
    }

    public void setTopMargin(boolean isPortrait) {
        // Needs both tipView and topView. Only topView's top margin changes.
        if (tipView != null) {
            View view = topView;
            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = isPortrait ? topMarginPortrait : topMarginLandscape;
                topView.setLayoutParams(layoutParams);
            }
        }
    }

    public void loadRoleStatus() {
        // Asks for the course linked to this one. A String[] result is passed to
        // loadStatusFromServer to load and show it.
        Course course = currentCourse;
        if (course != null && !TextUtils.isEmpty(course.getIdentity())) {
            new RequestTask(mContext, 0, new ResponseResultInterface() {
                @Override
                public void OnResponseResults(int messageid, Object result) {
                    if (result != null) {
                        String[] ids = (String[]) result;
                        loadStatusFromServer(ids);
                    }
                }
            }) {
                @Override
                public Object executeRunnableRequestData() {
                    return liveService.getLinkCourse(currentCourse.getIdentity());
                }
            };
        }
    }

    /**
     * 刷新角色信息
     *
     * @param loadSpeaker 是否同时查询主讲人
     */
    public void loadRoleInfo(boolean loadSpeaker) {
        // Fetches the user's role as request 6366. The callback can also fetch speaker info, and
        // then updates the countdown line, the forbid state, the dialog's role and the input mode.
        new RequestTask(mContext, 6366, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                if (loadSpeaker) {
                    loadSpeakerFlag();
                }
                String role = (String) result;
                // A null or empty role falls back to "0".
                if (TextUtils.isEmpty(role)) {
                    roleFlag = "0";
                } else if (!TextUtils.isEmpty(role)) {
                    roleFlag = role;
                }
                if (playerFragment instanceof CoursePlayerFragment2) {
                    if (courseline != null) {
                        // Roles other than "0" are flagged so that showCountDown hides the line,
                        // as long as the countdown has not finished yet.
                        isStartCountDown = !isCountDownFinished && !roleFlag.equals("0");
                        courseline.setVisibility(isCourseNotStart() && !isStartCountDown ? View.VISIBLE : View.GONE);
                    }
                    ((CoursePlayerFragment2) playerFragment).applyCourseStatus(roleFlag);
                }
                if (!isTeacher) {
                    isSpeakerTeacher = "2".equals(roleFlag);
                }
                // Only refreshes the forbid state; type -1 sends nothing.
                sendMessage(-1, null);
                if (historyDialog != null) {
                    historyDialog.setRoleType(roleFlag);
                }
                if (isValidRole(roleFlag)) {
                    // Roles 1 to 3 keep the mode picked by the voice toggle, while role "0" is
                    // forced to text input.
                    setInputMode(cb_hand_voice.isChecked());
                } else if (roleFlag.equals("0")) {
                    setInputMode(false);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.getRoleType(currentCourse.getIdentity());
            }
        };
    }

    public void setTitleLayoutVisibility(boolean visible) {
        // Changes the visibility only when it differs from the request, and records the wanted
        // state in tittleVisible.
        RelativeLayout layout = titleLayout;
        if (layout == null) {
            return;
        }
        tittleVisible = visible;
        if (!visible && layout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
        } else if (visible && titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否有主讲人员
     */
    public void loadSpeakerFlag() {
        new RequestTask(mContext, 6366, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                // hasSpeaker feeds canSpeak, which decides the PPT index given to new voice
                // messages.
                hasSpeaker = containsSpeaker((ArrayList) result);
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return MemberApi.fetchMembers(mContext, currentCourse.getIdentity());
            }
        };
    }

    public void showMsg() {
        // Hides the keyboard and toggles the player controls in whichever fragment is in use.
        hideSoftKeyBoard(false);
        BaseFragment fragment = this.playerFragment;
        if (fragment instanceof CoursePlayerFragment2) {
            ((CoursePlayerFragment2) fragment).onToggleClick(tittleVisible);
        }
        BaseFragment fragment1 = this.playerFragment;
        if (fragment1 instanceof CoursePlayerFragment) {
            ((CoursePlayerFragment) fragment1).toggleController();
        }
    }

    @Override
    public void onOverScrolledChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // An over-scroll with no change in the first visible row since the last onScroll asks for
        // the next ended-course page.
        if (firstVisibleItem == lastFirstVisibleItem) {
            requestAudioMsg();
        }
    }

    public ArrayList<CollegeMessage> extractUserMessages(List<CollegeMessage> list, String userId) {
        // Removes every message from the user out of list and returns them in order. It returns
        // null for a null list or an empty user id.
        if (list != null && !TextUtils.isEmpty(userId)) {
            ArrayList<CollegeMessage> result = new ArrayList<>();
            Iterator<CollegeMessage> iterator = list.iterator();
            while (iterator.hasNext()) {
                CollegeMessage message = iterator.next();
                if (message.getContent().getUserInfo().getUserid().equals(userId) && !result.contains(message)) {
                    result.add(message);
                    iterator.remove();
                }
            }
            return result;
        }
        return null;
    }

    public void showLoading() {
        // The loading dialog is built on demand. A second call while it is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(mContext);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.showLoading();
    }

    @Override
    public void OnResponseResults(int messageid, Object result) {
        // Every result routed here is read as a Boolean and handled by request id.
        boolean success = (Boolean) result;
        switch (messageid) {
            // 6252: a success shows a toast and finishes the screen, and a failure shows a toast.
            case 6252:
                if (success) {
                    ToastUtils.show(mContext, "\u76f4\u64ad\u7ed3\u675f", Toast.LENGTH_SHORT);
                    if (!isActivityFinishing()) {
                        finish();
                    }
                } else {
                    ToastUtils.show(mContext, "\u7ed3\u675f\u76f4\u64ad\u5931\u8d25", Toast.LENGTH_SHORT);
                }
                break;
            case 6303: {
                // 6303 is the loadCourseInfo result. The countdown line is hidden first, and the
                // video guide is shown or hidden by fragment type.
                courseline.setVisibility(View.GONE);
                BaseFragment fragment = this.playerFragment;
                if (fragment instanceof CoursePlayerFragment) {
                    ((CoursePlayerFragment) fragment).onCourseInfoLoaded(success);
                    ((CoursePlayerFragment) this.playerFragment)
                            .setVideoGuiPopupVisibility(!showVideoGuider && isCourseEnded());
                    tipView.setVisibility(showVideoGuider && isCourseEnded() ? View.VISIBLE : View.GONE);
                } else {
                    ((CoursePlayerFragment2) fragment).refreshCourse(success, !isCourseEnded() || courseEnd);
                    ((CoursePlayerFragment2) this.playerFragment).setPlayIconEnabled(!showVideoGuider);
                    tipView.setVisibility(showVideoGuider ? View.VISIBLE : View.GONE);
                }
                Course course = currentCourse;
                if (course == null) {
                    return;
                }
                String stateText;
                if (success) {
                    // On success the chat adapter is told the teacher id and recording is enabled.
                    // The course status then picks the state icon level and the label.
                    mProxy.setAnchorId(course.getTeacher().getUserid());
                    RecordTouchListener listener = recordTouchListener;
                    if (listener != null) {
                        listener.setEnabled(true);
                    }
                    // Status 0 shows the title, the start time and the countdown.
                    if (currentCourse.getStatus() == 0) {
                        setTitleLayoutVisibility(true);
                        showLiveStartTime();
                        startDevelopmentCountTime();
                        courseEnd = false;
                        liveStateImg.setImageLevel(2);
                        stateText = "\u5373\u5c06\u5f00\u59cb";
                    } else if (currentCourse.getStatus() == 1) {
                        courseEnd = false;
                        // Status 1 ends the countdown display once the timer has finished.
                        if (isCountDownFinished) {
                            endCountTime();
                        }
                        liveStateImg.setImageLevel(1);
                        stateText = "\u76f4\u64ad\u4e2d";
                    } else if (currentCourse.getStatus() == 2) {
                        RecordTouchListener touchListener = recordTouchListener;
                        if (touchListener != null) {
                            touchListener.setEnabled(false);
                        }
                        liveStateImg.setImageLevel(0);
                        // Runs the ended-course reload only the first time status 2 is seen, since
                        // courseEnd stays true afterwards.
                        if (!courseEnd) {
                            courseEnd = true;
                            reloadEndedHistory();
                        }
                        stateText = "\u5df2\u7ed3\u675f";
                    } else {
                        courseEnd = false;
                        liveStateImg.setImageLevel(0);
                        stateText = "";
                    }
                    tv_total_number.setText(currentCourse.getLearnnum() + "\u4eba\u6b21");
                    if (!TextUtils.isEmpty(currentCourse.getTeacher().getUserid())) {
                        cb_hand_voice_follow.setVisibility(View.VISIBLE);
                        cb_hand_voice_follow.setChecked(currentCourse.getIsfollow() == 1);
                    } else {
                        cb_hand_voice_follow.setVisibility(View.GONE);
                    }
                    SwipeRefreshLayout refreshLayout = this.swipeRefreshLayout;
                    if (refreshLayout != null) {
                        // Pull-to-refresh is disabled after the end, when paging comes from
                        // scrolling through requestAudioMsg.
                        refreshLayout.setEnabled(!isCourseEnded());
                    }
                } else {
                    liveStateImg.setImageLevel(0);
                    stateText = "\u52a0\u8f7d\u5931\u8d25";
                }
                tv_isfinish.setText(stateText);
                break;
            }
            // 6344 is the addMssBlack result. On success the user's messages are hidden here and
            // command 14 with the user id is sent, so other clients hide them through
            // onForbidCommand.
            case 6344: {
                String toastMessage;
                if (success) {
                    systemForbid = true;
                    toastMessage = blackList ? "\u5df2\u52a0\u5165\u9ed1\u540d\u5355" : "\u7981\u8a00\u6210\u529f";
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userid", userInfo.getUserid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resumeVoicePosition = -2;
                    refreshMessageList(true, false);
                    CommandUtils.sendCollegeCommandAsync(mContext, "14", json.toString(), currentCourse.getIdentity(),
                            null);
                } else {
                    toastMessage = blackList ? "\u52a0\u5165\u9ed1\u540d\u5355\u5931\u8d25" : "\u7981\u8a00\u5931\u8d25";
                }
                showToast(toastMessage);
                break;
            }
            // 6306 and 6307 are the two followTeacher request ids. Each sets the follow box from
            // the success flag, the second one inverted.
            case 6306:
                if (!success) {
                    ToastUtils.show(mContext, "\u5173\u6ce8\u5931\u8d25", Toast.LENGTH_SHORT);
                }
                setFollowState(success);
                break;
            case 6307:
                setFollowState(!success);
                break;
            default:
                break;
        }
    }

    public boolean isMergeComplete() {
        // Without a course, the merge counts as complete.
        Course course = currentCourse;
        if (course == null) {
            return true;
        }
        return course.mergeComplete();
    }

    @Override
    public void onOrientationChanged(Configuration configuration) {
        // The floating views hide in landscape.
        int orientation = configuration.orientation;
        // Recomputes the jump hints, then hides the top and bottom floating bars in landscape and
        // shows them in portrait.
        updateBarrageVisibility(-1, -1);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topFloatView.setVisibility(View.INVISIBLE);
            bottomFloatView.setVisibility(View.INVISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            topFloatView.setVisibility(View.VISIBLE);
            bottomFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoftKeyBoard(boolean show) {
        // Despite the name, true focuses the input and shows the keyboard, and false hides it. The
        // keyboard itself is toggled too.
        hideSoftKeyBoard(show, true);
    }

    /**
     * @param show           true 时聚焦输入框
     * @param toggleKeyboard 是否同时弹出或收起软键盘
     */
    public void hideSoftKeyBoard(boolean show, boolean toggleKeyboard) {
        if (show) {
            cb_hand_voice.setVisibility(View.GONE);
            barrageReplyContent.requestFocus();
            if (toggleKeyboard) {
                CommonUtils.showSoftInput(mContext, barrageReplyContent);
            }
        } else {
            // When the keyboard closes, the voice toggle comes back for roles other than "0" that
            // are not forbidden.
            if (!isPlainAudience()) {
                if (!isForbidden) {
                    cb_hand_voice.setVisibility(View.VISIBLE);
                }
            } else {
                cb_hand_voice.setVisibility(View.GONE);
            }
            if (toggleKeyboard) {
                CommonUtils.hideKeyboardForActivity(activity);
            }
        }
    }

    /**
     * 直播开始前的倒计时
     */
    public void startDevelopmentCountTime() {
        // Only role "0" sees the countdown.
        if (!isAudience()) {
            return;
        }
        countDownTime = currentCourse.getCountDownTime();
        isCountDownFinished = false;
        if (countDownFormat == null) {
            // mm:ss in UTC turns remaining milliseconds into minutes and seconds with no time-zone
            // shift. For example, 125000 ms shows as 02:05.
            countDownFormat = new SimpleDateFormat("mm:ss");
            countDownFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        long time = countDownTime;
        // The line is shown straight away when no more than ten minutes are left.
        if (time != 0L && time <= countDownShowTime) {
            showCountDown("");
            isCountDownShowing = true;
        }
        if (countDownTimer == null) {
            // The timer is built once, with a one-second tick. Later calls only restart it.
            countDownTimer = new CountDownTimer(countDownTime, 1000L) {
                @Override
                public void onFinish() {
                    if (courseline != null) {
                        courseline.setTime("00:00");
                    }
                    isCountDownFinished = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Until the line is showing, each tick reads the remaining time again and
                    // starts showing once it is within the window. After that, each tick formats
                    // the time left.
                    if (!isCountDownShowing && currentCourse != null) {
                        countDownTime = currentCourse.getCountDownTime();
                        isCountDownShowing = countDownTime != 0L && countDownTime <= countDownShowTime;
                    } else {
                        showCountDown(countDownFormat.format(new Date(millisUntilFinished)));
                    }
                }
            };
        }
        countDownTimer.start();
    }

    public void showLiveStartTime() {
        // Only role "0" sees the start-time line.
        if (!isAudience()) {
            return;
        }
        courseline.setVisibility(View.VISIBLE);
        String livePlayTime = currentCourse.getLivePlayTime();
        courseline.setTittle(getString(R.string.livePlayTime));
        courseline.setTime(livePlayTime);
    }

    @Override
    public void onPlaybackEnd() {
        // Flips the title flag. With a full-screen CoursePlayerFragment, the title bar stays
        // hidden whatever the flag says.
        tittleVisible ^= true;
        boolean visible = false;
        hideSoftKeyBoard(false);
        BaseFragment fragment = this.playerFragment;
        if (fragment != null && fragment instanceof CoursePlayerFragment) {
            CoursePlayerFragment playerFragment = (CoursePlayerFragment) fragment;
            setTitleLayoutVisibility(!playerFragment.isFullScreen() ? tittleVisible : visible);
            playerFragment.setTitleVisible("onTitleVisibleChanged", tittleVisible);
        } else {
            setTitleLayoutVisibility(tittleVisible);
        }
        delayHideTitle(tittleVisible);
    }

    public boolean shouldShowNotice() {
        // Also caches the closed flag in hasNoticeClosed for refreshNotice. A new notice shows
        // even if the user had closed the old one.
        boolean closed = hasNoticeClosed = SharedPrefUtils.getBoolean(mContext,
                currentCourse.getIdentity() + "notificationClosed", false);
        if (isNotice) {
            return true;
        }
        return !closed;
    }

    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * 直播结束后分页加载历史消息
     */
    public void requestAudioMsg() {
        // Runs only after the course has ended. pageNum is raised first, so the first call asks
        // for page 1.
        if (isCourseEnded()) {
            pageNum++;
            MsgKit.obtainHistoryMessageByRoleInCourceEnd(mContext, currentCourse.getIdentity(), pageNum, pageSize,
                    "1,2,3", this);
        }
    }

    @Override
    public void onPrepared2(MediaPlayer mp) {
        updateBarrageVisibility(-1, -1);
    }

    @Override
    public void onControlsChanged(boolean visible) {
        setTitleLayoutVisibility(visible);
    }

    public boolean isCourseEnded() {
        // A missing course counts as ended, and otherwise only status 2 does.
        Course course = currentCourse;
        boolean ended = true;
        if (course == null) {
            return true;
        }
        return course.getStatus() != 2 ? false : ended;
    }

    public void toggleAnimation(AnimationDrawable drawable, boolean stopOthers) {
        // Flips the clicked row's animation between running and frame 0. With stopOthers, the
        // animation of the row at playingAudioPosition is stopped too.
        if (drawable != null) {
            if (drawable.isRunning()) {
                drawable.stop();
                drawable.selectDrawable(0);
            } else {
                drawable.start();
            }
        }
        if (stopOthers) {
            stopAnimation();
        }
    }

    public boolean isCourseNotStart() {
        // A missing course counts as not started, and otherwise only status 0 does.
        Course course = currentCourse;
        boolean notStart = true;
        if (course == null) {
            return true;
        }
        return course.getStatus() != 0 ? false : notStart;
    }

    public void dismissLoading() {
        DialogHelper dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss2();
        }
        // The dialog is dropped, so the next showLoading builds a new one.
        this.loadingDialog = null;
    }

    public synchronized boolean stopAnimation() {
        // Clears the playing row's animation flag and resets its drawable to frame 0. It returns
        // true only if the row's view was found, and onCompletion redraws the list when it was
        // not.
        VoiceMessage voiceMsg = getVoiceContentAt(playingAudioPosition);
        boolean stopped = false;
        if (voiceMsg != null) {
            voiceMsg.setShowAnim(false);
        }
        ImageView view = (ImageView) findPlayingItemView(playingAudioPosition, R.id.iv_voice_anim);
        if (view != null) {
            AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
            if (drawable != null) {
                drawable.stop();
                drawable.selectDrawable(0);
                stopped = true;
            }
        }
        return stopped;
    }

    /**
     * 把某用户的消息从列表移入对应的暂存列表
     *
     * @param listType 0 聊天，1 弹幕，2 评论
     */
    public synchronized void collectUserMessages(List<CollegeMessage> list, String userId, int listType) {
        // listType 0, 1 and 2 select the chat, barrage and comment stash. Each match is moved into
        // the stash through the iterator, so the source list shrinks as the loop runs.
        if (list == null) {
            return;
        }
        Iterator<CollegeMessage> iterator = list.iterator();
        while (iterator.hasNext()) {
            CollegeMessage message = iterator.next();
            if (message != null && userId.equals(message.getContent().getUserInfo().getUserid())) {
                if (listType == 0) {
                    forbiddenChatMessages.add(message);
                } else if (listType == 1) {
                    forbiddenBarrageMessages.add(message);
                } else if (listType == 2) {
                    forbiddenCommentMessages.add(message);
                }
                if (!hasForbidChange) {
                    hasForbidChange = true;
                }
                iterator.remove();
            }
        }
    }

    public void showCountDown(String time) {
        RelativeLayout line = courseline;
        if (line != null) {
            // The line is hidden while isStartCountDown is set, which loadRoleInfo sets for roles
            // other than "0".
            line.setVisibility(!isStartCountDown ? View.VISIBLE : View.GONE);
            courseline.setTittle(getString(R.string.liveDeadTime));
            courseline.setTime(time);
        }
    }

    /**
     * 正在播放的语音是否在可见范围之外
     */
    public boolean isVoiceInRange(int firstVisiblePosition, int lastVisiblePosition) {
        // Returns true when a voice is playing outside the visible rows. State 2 counts only while
        // a position is set. For example, playing row 40 with rows 10 to 25 visible returns true.
        AudioPlayer player = voicePlayer;
        boolean outOfRange = false;
        if (player == null) {
            return false;
        }
        int state = player.getPlayState();
        boolean playing = state == 1 || (state == 2 && playingAudioPosition != -1);
        int position = playingAudioPosition;
        return playing && !(position >= firstVisiblePosition && position <= lastVisiblePosition) ? true : outOfRange;
    }

    /**
     * 结束直播
     */
    public void finishLive(int status) {
        // The worker sends command 11 first and then sets the course status. On success, polling
        // stops and the screen closes.
        new RequestTask(mContext, 6335, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageid, Object result) {
                if ((Boolean) result) {
                    MsgKit.cancelPolling();
                    if (!isActivityFinishing()) {
                        finish();
                    }
                } else {
                    showToast("\u7ed3\u675f\u76f4\u64ad\u5931\u8d25");
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                CommandUtils.sendCollegeCommand(mContext, "11", "", currentCourse.getIdentity(), null);
                return liveService.setSingleStatus(currentCourse.getIdentity(), status);
            }
        };
    }

    @Override
    public void handleMessage(android.os.Message message) {
        // Message 1 is the delayed hide that delayHideTitle posts.
        if (message.what == 1) {
            onTitleVisible(false);
        }
    }

    public void showNoticeText(String text) {
        if (isActivityAlive()) {
            return;
        }
        PopupWindow window = noticePopupWindow;
        // An open popup gets its text replaced and is scrolled back to the top. Otherwise a new
        // popup is shown.
        if (window != null && window.isShowing()) {
            View currentView = noticePopupWindow.getContentView();
            if (currentView != null) {
                SpannableString linked = CommonUtils.linkifyFirstUrl(text, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = CommonUtils.findFirstUrl(text);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
                SpannableString spannableString = linked == null ? new SpannableString(text) : linked;
                TextView noticeText = (TextView) currentView.findViewById(R.id.tv_notice_content);
                noticeText.setText(spannableString);
                noticeText.scrollTo(0, 0);
            }
        } else {
            showNoticePopup(text);
        }
    }

    /**
     * 更新“正在播放”和“新消息”两个跳转提示
     */
    public void updateBarrageVisibility(int firstVisiblePosition, int lastVisiblePosition) {
        // -1 for both bounds means the list's current visible range is read. The jump-to-playing
        // hint shows while the playing row is off screen. The back-to-latest button shows while
        // the newest row is off screen, and the position is reset once it is in view.
        ListView listView = mListView;
        if (listView == null) {
            return;
        }
        if (firstVisiblePosition == -1 && lastVisiblePosition == -1) {
            firstVisiblePosition = listView.getFirstVisiblePosition();
            lastVisiblePosition = mListView.getLastVisiblePosition();
        }
        View view = tv_jump_lastest;
        boolean outOfRange = isVoiceInRange(firstVisiblePosition, lastVisiblePosition);
        int visible = View.VISIBLE;
        view.setVisibility(outOfRange ? View.VISIBLE : View.GONE);
        boolean isShow = isPosOrigRange(firstVisiblePosition, integralVideoPlayPosition, lastVisiblePosition);
        if (!isShow) {
            integralVideoPlayPosition = -1;
        }
        btn_back_lastest.setVisibility(!isShow ? View.GONE : visible);
    }

    public synchronized void refreshVoiceItem(CollegeMessage message) {
        // Hides the row's download animation and redraws its voice state from the message's flags.
        ChatListAdapter adapter = mProxy;
        if (adapter != null && message != null) {
            int position = adapter.getPosition(message);
            VoiceMessage voiceMsg = getVoiceContent(message);
            if (voiceMsg != null) {
                hideDownloadView(position);
                updateVoiceItemView(position, voiceMsg.isPlay(), voiceMsg.isShowAnim());
            }
            return;
        }
    }

    // 8秒后自动隐藏标题栏
    public void delayHideTitle(boolean visible) {
        // Any pending hide is removed first, so each call restarts the eight-second wait.
        if (visible && titleLayout != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 8000L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 6 comes from the picture picker. Only the first chosen image is sent, behind a
        // loading dialog.
        if (requestCode == 6 && intent != null) {
            List items = (List) intent.getSerializableExtra("image_list");
            if (items != null && items.size() != 0) {
                C2_ImageItem item = (C2_ImageItem) items.get(0);
                if (!isActivityFinishing()) {
                    if (imageDialog == null) {
                        imageDialog = new DialogHelper(mContext);
                    }
                    imageDialog.showLoading();
                }
                sendImage(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Configuration config = this.configuration;
        // In landscape, back only returns to portrait. Otherwise the screen sends the leave
        // message, stops polling and the countdown, and releases the player before it closes.
        if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            BaseFragment fragment = this.playerFragment;
            if (fragment instanceof CoursePlayerFragment2) {
                ((CoursePlayerFragment2) fragment).stopProgressThread();
            }
            emitLeaveRoomMessage();
            MsgKit.cancelPolling();
            hideSoftKeyBoard(false);
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
                countDownTimer = null;
            }
            BaseFragment fragment1 = this.playerFragment;
            if (fragment1 instanceof CoursePlayerFragment) {
                ((CoursePlayerFragment) fragment1).release();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped within 200 ms of the last one, and send is also throttled to 500
        // ms.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_send:
                if (CommonUtils.isThrottled(500L)) {
                    return;
                }
                sendMssByRole();
                break;
            case R.id.cb_hand_voice:
                {
                    // -2 puts the box back and asks for the record permission. -1 puts it back and
                    // shows the busy toast. 1 switches the input mode. Any other state, such as
                    // the starting 0, ignores the click.
                    int state = this.recordState;
                    if (state != -2) {
                        if (state != -1) {
                            if (state != 1) {
                                break;
                            }
                            setInputMode(cb_hand_voice.isChecked());
                            break;
                        }
                        // 录音正在被占用
                        CheckBox box = cb_hand_voice;
                        box.setChecked(!box.isChecked());
                        ToastUtils.showShort(mContext, "\u5f55\u97f3\u88ab\u5360\u7528!");
                        break;
                    }
                    CheckBox box = cb_hand_voice;
                    box.setChecked(!box.isChecked());
                    checkRecordAudioSettings();
                    break;
                }
            case R.id.iv_announcement:
                // Clears the closed flag and toggles the popup, since showNoticePopup dismisses a
                // popup that is already showing.
                SharedPrefUtils.putBoolean(mContext, currentCourse.getIdentity() + "notificationClosed", false);
                showNoticePopup(noticeContent);
                break;
            case R.id.iv_bullet_screen:
                switchBarrage(mLService.getVisibility() != View.VISIBLE);
                break;
            case R.id.iv_more_menus:
                ShowMenuDialog();
                break;
            case R.id.iv_notice_close:
                {
                    // 关闭公告
                    SharedPrefUtils.putBoolean(mContext, currentCourse.getIdentity() + "notificationClosed", true);
                    PopupWindow window = noticePopupWindow;
                    if (window != null) {
                        window.dismiss();
                    }
                    break;
                }
            case R.id.iv_notice_delete:
                // Asks for confirmation first. The OK button removes the notice with a success
                // toast.
                confirmDialog = showSimpleConfirm("\u60a8\u662f\u5426\u8981\u5220\u9664\u6b64\u516c\u544a\uff1f",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss2();
                        }
                        removeMessageNotice(true);
                    }
                }, null);
                break;
            case R.id.iv_send_picture:
                openCustomerHead();
                break;
            case R.id.iv_share:
                // The share helper is built once with the course's share URL, name, description
                // and picture.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(this, currentCourse.getShareurl(), currentCourse.getName(),
                            currentCourse.getDiscription(), currentCourse.getPicture());
                }
                shareHelper.show();
                break;
            case R.id.iv_show_comment:
                showHistoryDialog();
                break;
            case R.id.iv_show_switch:
                toggleVoiceView();
                break;
            case R.id.cb_back_latest:
            case R.id.btn_back_lastest:
                {
                    // 跳至最后一条消息
                    if (tv_jump_lastest.getVisibility() != View.INVISIBLE) {
                        tv_jump_lastest.setVisibility(View.INVISIBLE);
                    }
                    if (btn_back_lastest.getVisibility() != View.INVISIBLE) {
                        btn_back_lastest.setVisibility(View.INVISIBLE);
                    }
                    int count = mProxy.getCount();
                    if (count > 0) {
                        mListView.setSelection(count - 1);
                    }
                    break;
                }
            case R.id.cb_mlayout_two_scroll:
            case R.id.tv_jump_lastest:
                // 跳至正在播放的语音
                if (tv_jump_lastest.getVisibility() != View.INVISIBLE) {
                    tv_jump_lastest.setVisibility(View.INVISIBLE);
                }
                if (btn_back_lastest.getVisibility() != View.INVISIBLE) {
                    btn_back_lastest.setVisibility(View.INVISIBLE);
                }
                // Scrolls the chat list to the row that is playing now.
                mListView.setSelection(playingAudioPosition);
                break;
            case R.id.voice_view:
                openRelatedCourse();
                break;
            case R.id.tv_show_input:
                hideSoftKeyBoard(true);
                break;
            default:
                break;
        }
    }

    public void onCloseTipIcon(View view) {
        // Hides the guide and stores the choice both in the application and in preferences. Then
        // the fragment's own play control is enabled.
        View tip = tipView;
        if (tip != null) {
            tip.setVisibility(View.GONE);
            tipView.setBackgroundDrawable(null);
        }
        MyApplication.getInstance().showVideoGuider = false;
        SharedPrefUtils.putBoolean(mContext, AppConstants.showVideoGuiderKey, false);
        BaseFragment fragment = this.playerFragment;
        if (fragment instanceof CoursePlayerFragment) {
            ((CoursePlayerFragment) fragment).setVideoGuiPopupVisibility(true);
        } else {
            ((CoursePlayerFragment2) fragment).setPlayIconEnabled(true);
        }
    }

    /**
     * 一条语音播完后自动播放下一条语音
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the player and moves the position past the row that just finished. Then it scans
        // forward for the next voice row to play or download.
        voicePlayer.stopPlayback();
        if (!stopAnimation()) {
            mProxy.notifyDataSetChanged();
        }
        int next = playingAudioPosition + 1;
        playingAudioPosition = next;
        // If the next index is past the list, nothing more plays and only the jump hint is hidden.
        if (next >= 0 && next < getCurrentListSize()) {
            boolean pageRequested = false;
            // For example, if row 5 finishes, row 6 is text and row 7 is a cached voice, the scan
            // skips row 6 and plays row 7.
            for (int i = playingAudioPosition; i >= 0 && i < getCurrentListSize(); i++) {
                // After the course has ended, the next history page is asked for once when the
                // scan reaches a row at least 3 before the last known voice row.
                if (!pageRequested && isCourseEnded() && i <= lastVoicePosition - 3) {
                    pageRequested = true;
                    requestAudioMsg();
                }
                CollegeMessage message = last(i);
                if (message != null && "EC:VocMsg".equals(message.getObjectname())) {
                    VoiceMessage voiceMsg = getVoiceContent(message);
                    if (voiceMsg != null) {
                        String voiceUrl = voiceMsg.getVoiceUrl();
                        String localPath = voiceMsg.getLocalPath();
                        File voiceFile = null;
                        if (!TextUtils.isEmpty(localPath)) {
                            voiceFile = new File(localPath);
                        }
                        boolean isCache = isCached(voiceUrl);
                        boolean isExist = voiceFile != null && voiceFile.exists();
                        // The first voice without a file is queued for download with auto-play,
                        // and the scan stops there. The download callback plays it.
                        if (!isExist && !isCache) {
                            voiceMsg.setDownload(false);
                            voiceMsg.setLocalPath("");
                            voiceMsg.setShowAnim(false);
                            voiceClickPosition = i;
                            stopAnimation();
                            downloadVoice(message, true, voiceUrl, true);
                            return;
                        }
                        voiceClickPosition = -1;
                        voiceMsg.setDownload(true);
                        voiceMsg.setDownloadding(false);
                        if (!isExist) {
                            voiceMsg.setLocalPath(FileUploader.buildLocalPath(voiceUrl, courseIdentity));
                        }
                        String playPath = voiceMsg.getLocalPath();
                        playingAudioPosition = i;
                        playAudio(i);
                        if (playerFragment instanceof CoursePlayerFragment) {
                            boolean hasValidPPT = voiceMsg.getPptIndex() != -1;
                            int pptPosition = voiceMsg.getPptIndex();
                            // A CoursePlayerFragment turns to the voice's PPT page, one lower
                            // because stored indexes start at 1. Index 0 and -1 leave the page as
                            // it is.
                            if (hasValidPPT && pptPosition > 0) {
                                ((CoursePlayerFragment) playerFragment).setPptPosition(pptPosition - 1);
                            }
                        }
                        int state = voicePlayer.getPlayState();
                        // If the player is already busy on this very path, it is stopped instead
                        // of restarted.
                        if (state != 1 && state != 2 || !voicePlayer.getCurrentUrl().equals(playPath)) {
                            voiceMsg.setShowAnim(true);
                            voicePlayer.playMessage(playPath, message);
                            View view = findPlayingItemView(i, R.id.iv_red_circle);
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                            if (!voiceMsg.isPlay()) {
                                markVoicePlaying(message, voiceMsg);
                            }
                            break;
                        }
                        stopAnimation();
                        voicePlayer.stopPlayback();
                        break;
                    }
                }
            }
            if (tv_jump_lastest.getVisibility() != View.INVISIBLE) {
                tv_jump_lastest.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (tv_jump_lastest.getVisibility() != View.INVISIBLE) {
            tv_jump_lastest.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 屏幕方向变化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration is stored for onBackPressed, which checks whether the screen is in
        // landscape.
        this.configuration = newConfig;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutForLandscape();
            CommonUtils.setStatusBarStyle(activity, 0);
        } else {
            layoutForPortrait();
            CommonUtils.setStatusBarStyle(activity, 1);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate, which reads it.
        immersive = false;
        super.onCreate(bundle);
        // The screen stays on during the session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Rotation 1 is Surface.ROTATION_90. onResume then lays out for landscape on the first
        // resume.
        rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        isFirstLoad = true;
        isScrolling = false;
        isCountDownShowing = false;
        // Messages on this handler come back to handleMessage.
        handler = new SafeHandler(true, this).getHandler();
        lastVoicePosition = 0;
        setContentView(R.layout.j2_activity_live_room);
        // Intent data must come first, since setupViews, bindEvent and every request read
        // currentCourse and roleFlag.
        initIntentData();
        setupViews();
        bindEvent();
        loadLiveFlag();
        getCourseInfo();
        findDimens();
        int type = currentCourse.getType();
        showVideoGuider = MyApplication.getInstance().showVideoGuider;
        // Course type 0 uses CoursePlayerFragment, and types 1 and 2 use CoursePlayerFragment2 on
        // the ijk player libraries.
        if (type == 0) {
            lv.setOnClickListener(this);
            ((CoursePlayerFragment) (playerFragment = new CoursePlayerFragment())).setCourse(currentCourse, roleFlag);
            ((CoursePlayerFragment) playerFragment).setPlayerCallback(this);
        } else if (1 == type || 2 == type) {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            IjkMediaPlayer.native_profileEnd();
            ((CoursePlayerFragment2) (playerFragment = new CoursePlayerFragment2())).setPlayerCallback(this);
            ((CoursePlayerFragment2) playerFragment).setCourse(currentCourse);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.player_container, playerFragment);
        transaction.commit();
        EventBus.getDefault().register(this);
        loadSpeakerFlag();
        loadRoleInfo(false);
        // Returns at once because focusState is still 0. The real notice fetch waits for the first
        // window focus.
        refreshNotice("onCreate");
        // Loads the first page of live history. After the end it only stops the spinner.
        onRefresh();
        loadCourseInfo();
        // courseEnd and isLiving start from the status here. Later status changes come through the
        // 6303 handler and command 11.
        if (isCourseEnded()) {
            courseEnd = true;
            isLiving = false;
        } else {
            courseEnd = false;
            isLiving = true;
        }
        loadCommentHistory();
        MsgKit.addOnPollingCallback(this);
        systemForbid = false;
        // Checks the forbidden state at start without sending anything.
        sendMessage(-1, null);
    }

    @Override
    protected void onDestroy() {
        // Open popups and dialogs are dismissed before super.onDestroy. Polling, audio and the
        // handler are stopped after it, and the fields are cleared last.
        dismissLoading();
        PopupWindow window = noticePopupWindow;
        if (window != null && window.isShowing()) {
            noticePopupWindow.dismiss();
        }
        MessagePopup popup = messagePopup;
        if (popup != null && popup.isShowing()) {
            messagePopup.dismiss();
        }
        DialogHelper dialogHelper = requestAddResdDlg;
        if (dialogHelper != null && dialogHelper.isShowing()) {
            requestAddResdDlg.dismiss2();
        }
        Dialog chatUserDialog = userDialog;
        if (chatUserDialog != null && chatUserDialog.isShowing()) {
            userDialog.dismiss();
        }
        Dialog dialog = this.historyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        if (playerFragment instanceof CoursePlayerFragment2) {
            IjkMediaPlayer.native_profileEnd();
        }
        MsgKit.cancelPolling();
        AudioPlayer player = voicePlayer;
        if (player != null) {
            player.setCallback(null);
            voicePlayer.stopPlayback();
        }
        Handler messageHandler = handler;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        clearMessages();
        noticePopupWindow = null;
        this.historyDialog = null;
        handler = null;
        userDialog = null;
        voicePlayer = null;
    }

    @Override
    public void onDestroyChatRoom() {
        // Ending the live is refused before the course starts and after it ends. Otherwise a
        // confirmation leads to finishLive with status 2, the value isCourseEnded checks for.
        if (isCourseNotStart()) {
            ToastUtils.showShort(mContext, "\u8bfe\u7a0b\u6682\u672a\u5f00\u59cb");
            return;
        }
        if (isCourseEnded()) {
            ToastUtils.showShort(mContext, "\u8bfe\u7a0b\u5df2\u7ed3\u675f");
            return;
        }
        confirmDialog = showSimpleConfirm(
                "\u76f4\u64ad\u7ed3\u675f\u540e\uff0c\u5c06\u65e0\u6cd5\u7ee7\u7eed\u8be5\u76f4\u64ad\uff0c\u662f\u5426\u7ed3\u675f\uff1f",
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss2();
                }
                finishLive(2);
            }
        }, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A playback error only stops the playing row's animation.
        stopAnimation();
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventBusBean<String> eventBusBean) {
        // Only events tagged for this screen are handled.
        if (!eventBusBean.getTag().equals("J2_LiveRoomActivity")) {
            return;
        }
        if ("updateTotalnum".equals(eventBusBean.getAction())) {
            String total = totalnum = eventBusBean.getData();
            // The total is set on the dialog right away only for role "0" with a dialog already
            // built, and is then cleared. Otherwise it is kept for showHistoryDialog to apply.
            if (historyDialog != null && !TextUtils.isEmpty(total) && "0".equals(roleFlag)) {
                historyDialog.setTittle(totalnum);
                totalnum = "";
            }
        } else if ("updateClickNum".equals(eventBusBean.getAction())) {
            String clickNums = eventBusBean.getData();
            if (!TextUtils.isEmpty(clickNums)) {
                tv_total_number.setText(clickNums + "\u4eba\u6b21");
            }
        } else if ("playFirstAudio".equals(eventBusBean.getAction())) {
            // playFirstAudio applies only to a CoursePlayerFragment, and only when the recorded
            // first voice already has a local file.
            if (!(playerFragment instanceof CoursePlayerFragment)) {
                return;
            }
            CollegeMessage message = airadioMessage;
            if (message != null) {
                VoiceMessage voiceMsg = getVoiceContent(message);
                if (!(voiceMsg != null && !TextUtils.isEmpty(voiceMsg.getLocalPath()))) {
                    return;
                }
                playFirstVoice(airadioMessage);
            }
        }
    }

    @Override
    public void onHistoryMsgResponse(boolean isLoad, List<Message> list) {
        if (isLoad && systemForbid) {
            systemForbid = false;
        }
        // After the end, pages go to onEndedHistoryResponse, which appends forward. Live pages
        // below are inserted at the head as older rows.
        if (courseEnd) {
            onEndedHistoryResponse(isLoad, list);
            return;
        }
        if (!isLoad) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        int addCount = 0;
        boolean hasVoice = false;
        for (Message message : list) {
            if (message.getContent() == null) {
                Logger.infoTagged(TAG, message.getMessageuid() + " content \u4e3a\u7a7a");
                continue;
            }
            CollegeMessage collegeMessage = (CollegeMessage) message;
            collegeMessage.getMessageid();
            boolean isVoice = collegeMessage.getObjectname().equals("EC:VocMsg");
            VoiceMessage voiceMsg = null;
            if (isVoice) {
                voiceMsg = getVoiceContent(collegeMessage);
                if (voiceMsg != null) {
                    voiceMsg.setShowAnim(false);
                }
            }
            if (isValidRole(collegeMessage.getRole()) && MsgKit.isAddToList(mProxy.getDatas(), collegeMessage)) {
                addCount++;
                mProxy.addMessage(0, collegeMessage, false);
                if (isVoice) {
                    currentCourse.setHasVoice(true);
                    // On a PPT live, the first voice seen records count minus 1, an offset from
                    // the end, since later rows are inserted above it.
                    if (isPptLiving() && resumeVoicePosition == -1) {
                        resumeVoicePosition = mProxy.getCount() - 1;
                    }
                    checkVoiceFile(collegeMessage, voiceMsg, voiceMsg.getVoiceUrl());
                    hasVoice = true;
                }
            }
        }
        if (list.size() == 0) {
            pageNum--;
        } else if (list.size() > 0) {
            if (pageNum == 1) {
                int count = mProxy.getCount();
                if (count > 3) {
                    mListView.setSelection(count - 1);
                }
            } else if (addCount > 0) {
                // Rows inserted above push the playing row down. For example, playing at 3 with 20
                // rows added moves it to 23.
                playingAudioPosition += addCount;
            }
        }
        if (hasVoice) {
            markPlayedVoices();
        }
        if (addCount > 0) {
            mProxy.notifyDataSetChanged();
            // Selects the last of the rows just inserted at the head.
            mListView.setSelection(addCount - 1);
            if (isFirstLoad) {
                isFirstLoad = false;
                if (isPptLiving() && resumeVoicePosition >= 0) {
                    // Turns the offset from the end into an index. For example, a voice recorded
                    // as 2 in a final list of 10 rows is at index 10 - 1 - 2 = 7.
                    resumeVoicePosition = mProxy.getCount() - 1 - resumeVoicePosition;
                    int size = mProxy.getDatas().size();
                    int position = resumeVoicePosition;
                    if (size > position) {
                        resumeVoiceMessage = (CollegeMessage) mProxy.getItem(position);
                    }
                    Message message = resumeVoiceMessage;
                    if (message != null) {
                        resumeVoiceMessageId = message.getMessageid();
                    }
                    playFirstVoice(resumeVoiceMessage);
                }
            }
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLongClick(Message msg, View view, int x, int y) {
        boolean isAudience = "0".equals(roleFlag);
        // The popup opens only at a y of at least minLongClickY. Role "0" gets it only on its own
        // messages.
        if (y >= minLongClickY
                && (!isAudience || isAudience && msg.getSenderuserid().equals(UserSession.current().getUserid()))) {
            int[] ids = {R.id.tv_delete};
            MessagePopup popup = messagePopup;
            if (popup != null && popup.isShowing()) {
                messagePopup.dismiss();
            }
            messagePopup = new MessagePopup(mContext, false);
            // Role "1" on a text message gets two items, the notice item (using the tv_blacklist
            // id) and delete, with the popup moved left. Everyone else gets delete alone.
            if ("1".equals(roleFlag)) {
                if (msg instanceof CollegeMessage) {
                    Message collegeMessage = (CollegeMessage) msg;
                    if ("1".equals(roleFlag) && collegeMessage.getObjectname().equals("EC:TxtMsg")) {
                        x = (int) (x - mContext.getResources().getDimension(R.dimen.x661));
                        ids = new int[]{R.id.tv_blacklist, R.id.tv_delete};
                        messagePopup.setItemTexts("\u4e0a\u516c\u544a", "\u5220\u9664");
                    } else {
                        messagePopup.setSingleItem();
                    }
                }
            } else {
                messagePopup.setSingleItem();
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    if (v.getId() == R.id.tv_delete) {
                        deleteMessage(msg);
                    } else if (v.getId() == R.id.tv_blacklist) {
                        String messageid = msg.getMessageid();
                        String text = ((TextMessage) msg.getContent()).getText();
                        publishNotice(text, messageid);
                    }
                    if (messagePopup != null) {
                        messagePopup.dismiss();
                    }
                }
            };
            messagePopup.setOnItemClickListener(listener, ids);
            // 8388659 is Gravity.TOP | Gravity.START, so x and y place the popup's top-left
            // corner.
            messagePopup.showAtLocation(view, 8388659, x, y);
            // The popup becomes cancelable only 600 ms after it opens.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messagePopup != null) {
                        messagePopup.setCancelable(true);
                    }
                }
            }, 600L);
        }
    }

    @Override
    public void onMenuClick(Message msg, View view, int x, int y) {
        // The popup is raised by x30 above the tap.
        int popupY = y - mContext.getResources().getDimensionPixelSize(R.dimen.x30);
        int[] ids = {R.id.tv_blacklist, R.id.tv_ban, R.id.tv_delete};
        MessagePopup popup = messagePopup;
        if (popup != null && popup.isShowing()) {
            messagePopup.dismiss();
        }
        messagePopup = new MessagePopup(mContext);
        int popupX;
        // The teacher, acting on someone else's message, gets blacklist, ban and delete. Any other
        // case gets delete alone, with a smaller left shift.
        if (isTeacherSelf() && !msg.getSenderuserid().equals(UserSession.current().getUserid())) {
            popupX = x - mContext.getResources().getDimensionPixelSize(R.dimen.x180);
        } else {
            ids = new int[]{R.id.tv_delete};
            popupX = x - mContext.getResources().getDimensionPixelSize(R.dimen.x23);
            messagePopup.setSingleItem();
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                int id = v.getId();
                // Ban passes the course identity, so the forbid covers this course. Blacklist
                // passes an empty id, which addMssBlack treats as the blacklist.
                if (id != R.id.tv_ban) {
                    if (id != R.id.tv_blacklist) {
                        if (id == R.id.tv_delete) {
                            deleteMessage(msg);
                        }
                    } else {
                        addMssBlack(msg, "");
                    }
                } else {
                    String identity = currentCourse.getIdentity();
                    if (!TextUtils.isEmpty(identity)) {
                        addMssBlack(msg, identity);
                    }
                }
                if (messagePopup != null) {
                    messagePopup.dismiss();
                }
            }
        };
        messagePopup.setOnItemClickListener(listener, ids);
        messagePopup.showAtLocation(view, 8388659, popupX, popupY);
    }

    @Override
    public void onMessagePolling(List<Message> list) {
        boolean refreshChat = false;
        boolean hasBarrage = false;
        int hasNewChat = -1;
        boolean chatAdded = false;
        for (Message message : list) {
            // Messages older than two minutes are skipped, commands included. Commands go to
            // dealWithCommands, and rows without content or with isshow other than 1 are dropped.
            if (!isRecentMessage(message.getUpdatetime())) {
                continue;
            }
            if (message.getObjectname().equals("EC:CmdMsg")) {
                dealWithCommands(message);
                continue;
            }
            if (message.getContent() == null) {
                Logger.infoTagged(TAG, message.getMessageuid() + " content \u4e3a\u7a7a");
                continue;
            }
            if (message.getIsshow() != 1) {
                continue;
            }
            CollegeMessage collegeMessage = (CollegeMessage) message;
            String role = collegeMessage.getRole();
            BaseListAdapter adapter;
            // Roles 1 to 3 go to the chat list after MsgKit's duplicate check, and role "0" text
            // goes to the barrage. Any text also reaches the comments below.
            if (isValidRole(role) && (adapter = mProxy) != null && adapter.getDatas() != null) {
                if (MsgKit.isAddToList(mProxy.getDatas(), collegeMessage)) {
                    isScrolling = false;
                    Course course = currentCourse;
                    if (course != null && course.getStatus() == 2) {
                        isLiving = false;
                    } else {
                        isLiving = true;
                    }
                    boolean isVoice = collegeMessage.getObjectname().equals("EC:VocMsg");
                    int state = voicePlayer.getPlayState();
                    boolean isIdle = state == 0 || state == 5 || state == 4 || state == 3;
                    String voiceUrl = null;
                    if (isVoice) {
                        currentCourse.setHasVoice(true);
                        voiceUrl = getVoiceMessage(message).getVoiceUrl();
                    }
                    mProxy.addMessage(collegeMessage, false);
                    integralVideoPlayPosition = mProxy.getCount() - 1;
                    if (isVoice) {
                        if (isCourseEnded()) {
                            lastVoicePosition = mProxy.getCount() - 1;
                        }
                        if (needRecordFirstVoice()) {
                            airadioMessage = collegeMessage;
                        }
                        // 直播中且播放器空闲时自动播放新语音
                        if (isVoice && !IMClient.isSkip() && isIdle && isLiving && !isAutoPlaying) {
                            voiceClickPosition = mProxy.getCount() - 1;
                            isAutoPlaying = true;
                            downloadVoice(collegeMessage, true, voiceUrl, false);
                        } else {
                            downloadVoice(collegeMessage, false, voiceUrl, false);
                        }
                    }
                    hasNewChat = 1;
                    chatAdded = true;
                }
            } else if ("0".equals(role)) {
                BaseListAdapter barrageAdapter = mBarrageChatAdapter;
                if (barrageAdapter != null && barrageAdapter.getDatas() != null
                        && collegeMessage.getObjectname().equals("EC:TxtMsg")
                        && MsgKit.isAddToList(mBarrageChatAdapter.getDatas(), collegeMessage)) {
                    mBarrageChatAdapter.addMessage(collegeMessage, false);
                    hasBarrage = true;
                }
            }
            if (collegeMessage.getObjectname().equals("EC:TxtMsg") && MsgKit.isAddToList(commentMessages, collegeMessage)) {
                commentMessages.add(collegeMessage);
                Dialog dialog = this.historyDialog;
                if (dialog != null && dialog.isShowing()) {
                    this.historyDialog.updateHistoryChats(commentMessages);
                    int size = commentMessages.size();
                    if (size <= 0) {
                        size = 1;
                    }
                    this.historyDialog.setSelection(size - 1);
                }
            }
        }
        if (hasBarrage) {
            BaseAdapter adapter = mBarrageChatAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (hasNewChat == 1) {
            BaseListAdapter adapter = mProxy;
            if (adapter != null && adapter.getDatas() != null) {
                int size = getCurrentListSize();
                Message lastMessage;
                boolean isSelfMessage;
                // Only recent rows start the scroll decision. A stale last row resets the
                // newest-row position and returns, skipping the refresh below.
                if (size > 0 && (lastMessage = (CollegeMessage) mProxy.getDatas().get(size - 1)) != null) {
                    String senderuserid = lastMessage.getSenderuserid();
                    String userid = UserSession.current().getUserid();
                    isSelfMessage = !TextUtils.isEmpty(senderuserid) && senderuserid.equals(userid);
                    if (!isRecentMessage(lastMessage.getUpdatetime())) {
                        integralVideoPlayPosition = -1;
                        return;
                    }
                } else {
                    isSelfMessage = false;
                }
                if (isPosOrigRange(mListView.getFirstVisiblePosition(), integralVideoPlayPosition,
                        mListView.getLastVisiblePosition())) {
                    // The list follows new rows when they are the user's own, or when the newest
                    // row sits just below the last visible one. For example, rows 0 to 9 visible
                    // and a new row 10 scroll to it, while a row 15 shows the back-to-latest
                    // button instead.
                    if (isSelfMessage || integralVideoPlayPosition == mListView.getLastVisiblePosition() + 1) {
                        int count = mProxy.getCount();
                        mProxy.notifyDataSetChanged();
                        btn_back_lastest.setVisibility(View.GONE);
                        if (count > 0) {
                            mListView.setSelection(count - 1);
                        }
                    } else {
                        btn_back_lastest.setVisibility(View.VISIBLE);
                        refreshChat = chatAdded;
                    }
                } else {
                    refreshChat = chatAdded;
                }
            } else {
                refreshChat = chatAdded;
            }
        } else {
            refreshChat = chatAdded;
        }
        if (refreshChat) {
            BaseAdapter adapter = mProxy;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Played flags are saved on every pause, and a CoursePlayerFragment is paused.
        saveVoiceStates();
        BaseFragment fragment = this.playerFragment;
        if (fragment instanceof CoursePlayerFragment) {
            ((CoursePlayerFragment) fragment).pausePlayer();
        }
    }

    @Override
    public void onPictureClick(Message message) {
        // A failed message (status 2) is resent. Otherwise the picture opens in the viewer from
        // its URL, or from its local path when there is no URL.
        if (message.getStatus() == 2) {
            resendMessage(message, false);
        } else {
            ImageMessage imageMessage = getImageMessage(message);
            if (imageMessage == null) {
                return;
            }
            String imageUrl = imageMessage.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = imageMessage.getLocalPath();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                Logger.debugTagged("onPictureClick()", "\u70b9\u51fb\u56fe\u7247\uff0cpath=null");
                return;
            }
            Logger.debugTagged("onPictureClick()", "\u70b9\u51fb\u56fe\u7247\uff0cpath:" + imageUrl);
            Intent intent = new Intent();
            intent.setClass(mContext, C3_CustomerHeadviewActivity.class);
            intent.putExtra("url", imageUrl);
            intent.putExtra("is_download_able", true);
            startActivity(intent);
        }
    }

    /**
     * 查看用户资料
     *
     * @param msg 消息实体
     */
    @Override
    public void onPortraitClick(Message msg) {
        // A profile opens only when no profile request is busy and no user dialog is showing.
        if (!isBusy) {
            Dialog dialog = userDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            showUserProfile(msg);
        }
    }

    @Override
    public void onRefresh() {
        // Each pull reloads the linked course. While live, it then loads the next older history
        // page, and after the end it only stops the spinner.
        loadRoleStatus();
        if (isCourseEnded()) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        pageNum++;
        loadDefaultVideoHistroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper helper = this.permissionHelper;
        if (helper != null) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBarrageVisibility(-1, -1);
        if (isFirstResume && rotation == 1) {
            isFirstResume = false;
            layoutForLandscape();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing happens until a scroll state change sets isScrolling. Near the bottom it asks
        // for the next ended-course page. For example, total 40, first 27 and 10 visible give 37 =
        // 40 - 3.
        if (!isScrolling) {
            return;
        }
        this.firstVisibleItem = firstVisibleItem;
        if (visibleItemCount + firstVisibleItem == totalItemCount - 3 && totalItemCount > 0
                && firstVisibleItem > lastFirstVisibleItem) {
            requestAudioMsg();
        }
        lastFirstVisibleItem = firstVisibleItem;
        updateBarrageVisibility(-1, -1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // AbsListView states are 0 idle, 1 touch scroll and 2 fling. Only state 1 counts as touch
        // scrolling, and any of the three sets isScrolling.
        isTouchScrolling = scrollState != 0 && scrollState != 2;
        isScrolling = scrollState == 0 || scrollState == 1 || scrollState == 2;
    }

    @Override
    public void onTextClick(Message message) {
        // Tapping a failed text (status 2) resends it.
        if (message.getStatus() == 2) {
            resendMessage(message, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A scroll hides the title and toggles the controls.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            tittleVisible = false;
            showMsg();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVoiceClick(Message message, int position, AnimationDrawable drawable) {
        // A failed voice is resent. Otherwise a voice without a file is queued with auto-play for
        // this row, and a voice with a file plays or stops on the same toggle rules as playVoice.
        if (message.getStatus() == 2) {
            resendMessage(message, false);
        } else {
            CollegeMessage collegeMessage = (CollegeMessage) message;
            VoiceMessage voiceMsg = getVoiceMessage(message);
            if (voiceMsg == null) {
                return;
            }
            String voiceUrl = voiceMsg.getVoiceUrl();
            String localPath = voiceMsg.getLocalPath();
            File voiceFile = null;
            if (!TextUtils.isEmpty(localPath)) {
                voiceFile = new File(localPath);
            }
            boolean isCache = isCached(voiceUrl);
            boolean isExist = voiceFile != null && voiceFile.exists();
            if (!isExist && !isCache) {
                voiceMsg.setDownload(false);
                voiceMsg.setLocalPath("");
                voiceMsg.setShowAnim(false);
                voiceClickPosition = position;
                stopAnimation();
                downloadVoice(collegeMessage, true, voiceUrl, true);
                return;
            }
            voiceClickPosition = -1;
            voiceMsg.setDownload(true);
            if (!isExist) {
                voiceMsg.setLocalPath(FileUploader.buildLocalPath(voiceUrl, courseIdentity));
            }
            String playPath = voiceMsg.getLocalPath();
            int state = voicePlayer.getPlayState();
            // Other rows' animation is stopped only when the click is on a different path than the
            // player's current one.
            toggleAnimation(drawable, !voicePlayer.getCurrentUrl().equals(playPath));
            playingAudioPosition = position;
            if (playerFragment instanceof CoursePlayerFragment) {
                int pptPosition = voiceMsg.getPptIndex() - 1;
                if (pptPosition >= 0) {
                    ((CoursePlayerFragment) playerFragment).setPptPosition(pptPosition);
                }
            }
            if (state != 1 && state != 2 || !voicePlayer.getCurrentUrl().equals(playPath)) {
                markVoicePlaying(collegeMessage, voiceMsg);
                voicePlayer.playMessage(playPath, collegeMessage);
            } else {
                voicePlayer.stopPlayback();
                stopAnimation();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus marks the window ready and loads the notice that onCreate skipped.
        if (hasFocus && focusState == 0) {
            focusState = 1;
            refreshNotice("onWindowFocusChanged");
        }
        // The record-permission test runs once, on a worker, and its code is stored in
        // recordState.
        if (isFirstFocus) {
            isFirstFocus = false;
            new RequestTask(mContext, 0, null) {
                @Override
                public Object executeRunnableRequestData() {
                    recordState = PermissionHelper.newInstance().testRecordAudio();
                    return null;
                }
            };
        }
    }

    @Override
    public void on_btn_back(View v) {
        onBackPressed();
    }

    @Override
    public void onGranted() {
        // A granted record permission lets the next voice-toggle click switch the input mode.
        recordState = 1;
    }

    public void checkRecordAudioSettings() {
        // Reuses the helper, since onRequestPermissionsResult passes results to the same instance.
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
        }
        permissionHelper.requestRecordAudio((Activity) mContext, null, false, this);
    }

    public synchronized void saveVoiceStates() {
        // Writes the played flags of every chat row to the database in the background.
        new RequestTask(mContext, 0, null) {
            @Override
            public Object executeRunnableRequestData() {
                if (mProxy != null) {
                    DBHelper.getInstance(mContext).saveVoicePlayState(mProxy.getDatas());
                }
                return null;
            }
        };
    }

    public void loadCourseInfo() {
        // Reloads the course. The 6303 branch of OnResponseResults then reads currentCourse's
        // status.
        new RequestTask(mContext, 6303, this) {
            @Override
            public Object executeRunnableRequestData() {
                return liveService.loadCourseInfo(currentCourse.getIdentity(), currentCourse);
            }
        };
    }

    @Override
    public void onPlayerReady() {}

    @Override
    public void onPlaybackPause() {}

    public boolean isPosOrigRange(int firstVisiblePosition, int position, int lastVisiblePosition) {
        // Returns true when position is set and lies outside the visible rows. For example, rows
        // 10 to 20 with position 25 return true, and position -1 always returns false.
        return position != -1 && (firstVisiblePosition > position || position > lastVisiblePosition);
    }

    @Override
    public void onPlaybackResume() {}

    @Override
    public void hideSoftKeyBoard(int requestCode) {}

    @Override
    public void onDenied() {}

    @Override
    public void onProgress(MediaPlayer mp, int currentPos, int duration) {}

    private class VoiceRecordCallback implements RecordTouchListener.RecordCallback {
        /**
         * When set, the next onRecordStart call only clears it and returns.
         */
        private boolean skipNextStart;

        /**
         * 处理录制的语音
         */
        private void dealRecordVoice(File file) {
            // The duration is read on a worker. Recordings under one second are dropped because
            // len / 1000 is integer division. The seconds sent are len / 1000.01 rounded to two
            // places, so 2500 ms sends 2.5.
            String path = file.getPath();
            if (!TextUtils.isEmpty(path)) {
                new RequestTask(mContext, 0, null) {
                    @Override
                    public Object executeRunnableRequestData() {
                        if (voicePlayer == null) {
                            voicePlayer = new AudioPlayer();
                        }
                        int len = voicePlayer.getDuration2(path);
                        Logger.infoTagged(TAG,
                                "\u5f55\u97f3\u65f6\u957f\uff1a" + len + ",\u6587\u4ef6\u5927\u5c0f\uff1a" + file.length()
                                + " , " + file.getAbsolutePath());
                        if (len / 1000 > 0) {
                            sendVoice(file.getAbsolutePath(), CommonUtils.roundFloatToTwo(len / 1000.01F));
                        }
                        return null;
                    }
                };
            }
        }

        @Override
        public void onRecordStart() {
            // Sets the button to its release state and stops any playback in state 1, 2 or 3
            // before recording.
            if (skipNextStart) {
                skipNextStart = false;
                return;
            }
            btnAudio.setText(getString(R.string.release_end));
            btnAudio.setBackgroundResource(R.drawable.edit_bg_gray_stroke_gray_conner);
            // 停止正在播放的语音
            int state = voicePlayer.getPlayState();
            if (state == 1 || state == 2 || state == 3) {
                stopAnimation();
                voicePlayer.stopPlayback();
            }
        }

        @Override
        public void onRecordFinished(File file, boolean isCancel) {
            // The button goes back to its hold state, and only a recording that was not cancelled
            // is sent.
            btnAudio.setText(getString(R.string.hold_speak));
            btnAudio.setBackgroundResource(R.drawable.edit_bg_white_stroke_gray_conner);
            if (!isCancel) {
                dealRecordVoice(file);
            }
        }
    }

    /**
     * 下载语音，完成后继续下载队列中的下一条
     */
    class VoiceDownloadTask extends RequestTask {
        private CollegeMessage message;
        private boolean playVoice;
        private String voiceUrl;

        /**
         * Downloads one voice in the background. Its callback stores the path, plays the voice
         * when asked, and starts the task for the next queue entry, so only one download runs at a
         * time.
         */
        public VoiceDownloadTask(CollegeMessage message, boolean playVoice, String voiceUrl) {
            super(mContext, 0, new ResponseResultInterface() {
                @Override
                public void OnResponseResults(int messageid, Object result) {
                    // Locked on the queue, so the index, the id list and the isDownloading flag
                    // change together.
                    synchronized (downloadQueue) {
                        String localPath = (String) result;
                        VoiceMessage voiceMsg = getVoiceContent(message);
                        if (voiceMsg == null) {
                            return;
                        }
                        voiceMsg.setDownloadding(false);
                        if (!TextUtils.isEmpty(localPath)) {
                            downloadIndex++;
                            voiceMsg.setDownload(true);
                            voiceMsg.setLocalPath((String) result);
                            String msgId = message.getMessageid();
                            boolean isResumeVoice = !TextUtils.isEmpty(resumeVoiceMessageId)
                                    && resumeVoiceMessageId.equals(msgId);
                            // A voice that is neither the resume voice nor a requested play only
                            // gets its row redrawn. Otherwise it is marked, redrawn and played at
                            // voiceClickPosition, which is looked up again for the resume voice.
                            if (!isResumeVoice && (!playVoice || voiceClickPosition == -1)) {
                                refreshVoiceItem(message);
                            } else {
                                if (isResumeVoice && mProxy != null) {
                                    voiceClickPosition = mProxy.getPosition(resumeVoiceMessage);
                                }
                                voiceMsg.setPlay(true);
                                voiceMsg.setShowAnim(true);
                                refreshVoiceItem(message);
                                playVoice(voiceMsg, voiceClickPosition, message);
                                voiceClickPosition = -1;
                            }
                        }
                        // An empty path skips this entry and frees its message id, so a later
                        // request can queue it again. The rest of the queue goes on.
                        if (TextUtils.isEmpty(localPath)) {
                            downloadIndex++;
                            downloadMessageIds.remove(message.getMessageid());
                        }
                        // downloadIndex counts finished entries, so queue[downloadIndex] is
                        // the next entry. For example, with 3 queued entries and 2 done, entry 2
                        // starts next.
                        if (downloadQueue.size() > downloadIndex) {
                            ConcurrentHashMap map = (ConcurrentHashMap) downloadQueue.get(downloadIndex);
                            CollegeMessage nextMessage = (CollegeMessage) map.get("message");
                            boolean nextPlay = (Boolean) map.get("palyVocie");
                            String nextUrl = (String) map.get("voiceUrl");
                            new VoiceDownloadTask(nextMessage, nextPlay, nextUrl);
                        }
                        // The chain ends once every queued entry has finished. A later
                        // downloadVoice call then starts a new task instead of only appending.
                        if (downloadQueue.size() == downloadIndex) {
                            isDownloading = false;
                        }
                        return;
                    }
                }
            });
            this.message = message;
            this.playVoice = playVoice;
            this.voiceUrl = voiceUrl;
        }

        @Override
        public Object executeRunnableRequestData() {
            // An empty URL returns null, which the callback treats as a failed entry.
            if (TextUtils.isEmpty(voiceUrl)) {
                return null;
            }
            VoiceMessage voiceMsg = getVoiceContent(message);
            // A message already marked as downloading returns null, and the callback then skips
            // it. The flag is cleared again in the callback.
            if (voiceMsg != null && !voiceMsg.isDownloadding()) {
                voiceMsg.setDownloadding(true);
                voiceMsg.setDownload(false);
                voiceMsg.setShowAnim(false);
                isDownloading = true;
                return FileUploader.downloadFile(voiceUrl, courseIdentity);
            }
            return null;
        }
    }
}
