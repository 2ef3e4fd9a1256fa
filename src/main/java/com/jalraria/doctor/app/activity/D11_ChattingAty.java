/*
 * Runs one chat conversation screen: it shows the message list, lets the user send text, voice,
 * pictures and several structured message kinds, and keeps the list in step with the server and a
 * local message cache. Each send adds a row at once with a local send status and starts a
 * background RequestTask. Its result comes back through OnResponseResults by request tag, which
 * marks the row sent or failed. Loading goes through chatDao: loadChatMessages, reloadMessages and
 * syncChatFromServer fill it, and refreshMessages reads its sorted list into messageAdapter,
 * merging in failed local sends from the database. A 5 second timer, EventBus events and onResume
 * trigger reloads, while the isSyncing, pendingSync and needReload flags order history loads
 * against server syncs.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.api.ApproveRequests;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.D11_ChatMessageListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.bean.ChatAddLayoutItem;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.GraphicMsgBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ChatMessageCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.KeyboardHeightPopup;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.ChatTopLoadListView;
import com.jalraria.doctor.app.view.MyGridView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class D11_ChattingAty extends BaseActivity implements View.OnClickListener, ChatTopLoadListView.OnLoadListener, ResponseResultInterface {
    private Button sendButton;
    private Button voiceToggleButton;
    private Button pressToTalkButton;
    /**
     * When true, refreshMessages goes through loadLocalHistory to merge failed local sends from
     * the database. It is set true in onCreate and at the end of each refresh, and set false when
     * a send result arrives, so the refresh right after a send skips that database query.
     */
    private boolean firstPage;
    private ImageButton addButton;
    private DialogHelper loadingDialog;
    private ImageButton emojiButton;
    private DialogHelper alertDialog;
    private MyGridView addGrid;
    private ChatAddLayoutAdapter addAdapter;
    private String sacYazhouPath;
    /**
     * Add-panel entries keyed by their index as a string. The same index is the item's image
     * level, which the ChatAddLayoutAdapter click handler switches on, so removing key "3" hides
     * the entry whose click opens C1_ImagActivity.
     */
    private Map<String, ChatAddLayoutItem> addItemMap;
    private KeyboardHeightPopup keyboardWatcher;
    private RelativeLayout addLayout;
    /**
     * Holds whether the last successful send result found its msgid in pendingList.
     */
    private boolean isMessageRemoved;
    private Button extraButton;
    private String courseName;
    private RelativeLayout emojiLayout;
    private boolean hasCourse;
    private RelativeLayout voiceLayout;
    private String chatOpenid;
    private LinearLayout panelLayout;
    private View anchorView;
    private D11_ChatMessageListAdapter messageAdapter;
    /**
     * Set false in initView; when true, toggleVoiceInput switches the voice toggle to the "voice
     * on" background.
     */
    private boolean voiceBgSelected;
    private ChatMessageCache chatDao;
    private PermissionHelper permissionHelper;
    private ChatItem chatItem;
    /**
     * Upper time bound for failed local messages kept by loadLocalHistory: the later of
     * lastLoadedUpdatetime and firstUpdatetime.
     */
    private String loadBoundUpdatetime;
    /**
     * Lower time bound for those messages; refreshMessages fills it only while it is empty, and
     * loadLocalHistory's background step recomputes it.
     */
    private String localBoundUpdatetime;
    /**
     * Last item examined by the forward scan in refreshMessages.
     */
    private ChatMessageItem scannedItem;
    /**
     * Row count after the last refresh. Each send adds one, refreshMessages compares it with the
     * new count to spot an unchanged list, and scrollToPosition subtracts it to find how many rows
     * a history page prepended.
     */
    private int lastCount;
    private long lastClickTime;//最后一次点击的时间。
    private String voiceDir;
    /**
     * Keyboard height in pixels, 0 until read from config or measured; it becomes the height of
     * emojiLayout.
     */
    private int softInputHeight;
    private AnimationDrawable playingAnimation;
    private ClinicInfo myClinicInfo;
    /**
     * The voice message now playing, with its icon, animation and side held in the next fields. A
     * later tap uses them to stop that playback and reset its icon.
     */
    private ChatMessageItem playingMessage;
    private String myPicture;
    private ImageView playingIcon;
    private String myKoalaId;//我的考拉id
    private boolean playingIsRight;
    /**
     * Background loop that measures recording time and volume. It is created by
     * showVoiceRecordPopup and set back to null when a recording ends.
     */
    private VoiceRecordThread recordThread;
    private TextView recordTimeView;
    private TextView recordLengthView;
    private View recordBgView;
    private ImageView cancelIcon;
    private ImageView volumeIcon;
    /**
     * Recording overlay; every recording inflates a new one.
     */
    private PopupWindow recordPopup;
    private TextView titleView;
    private LinearLayout bottomBar;
    private InputMethodManager inputMethodManager;
    public ChatTopLoadListView listView;
    private EditText inputEdit;
    /**
     * onLoadMore fetches older history only while this is true. It becomes false when the last
     * row's time equals localSendUpdatetime after a history load.
     */
    private boolean isAtBottom = true;
    /**
     * Time and id of the first item, scanning from the end of the sorted list, whose local send
     * status is null or 0. reloadMessages passes them as its starting point, and a null time makes
     * it ask for a server sync.
     */
    private String firstUpdatetime = null;
    private String firstMsgid = null;
    /**
     * Time and id of the first item, scanning from the start, whose local send status is null or
     * 0. They feed the failed-message bounds and the stop-scrolling check.
     */
    private String localSendUpdatetime = null;
    private String localSendMsgid = null;
    /**
     * True while a history page is being fetched. It turns off transcript auto-scroll and makes
     * scrollToPosition keep the reader's place; several paths clear it.
     */
    private boolean isLoadingHistory = false;
    private Timer refreshTimer = null;
    private ChatRefreshTask refreshTask = null;
    /**
     * Result of request 6031; initMessageList hides the bottom bar when the clinic lacks privilege
     * 10006, this is not 1 and the chat is not marked as the user's own.
     */
    private int customerStatus = 0;
    private boolean isCustomerMode = false;
    /**
     * Snapshot of the sorted list. maxUpdatetime takes the first item's updatetime, minUpdatetime
     * the first item's msgid, and lastUpdatetime/lastMsgid the last item's pair. refreshMessages
     * compares all four to spot an unchanged list, and the load requests pass them as bounds.
     */
    private String maxUpdatetime = "";
    private String minUpdatetime = "";
    private String lastUpdatetime = "";
    private String lastMsgid = "";
    /**
     * Input-area state read by the toggle handlers, onBackPressed and the input field's touch
     * listener; resetInputState and hideKeyboardAndPanels clear them.
     */
    private boolean isEmojiShown = false;
    private boolean isAddShown = false;
    private boolean isInputFocused = false;
    private boolean isVoiceInputShown = false;
    /**
     * True between a successful press-to-talk start and its end; only then does a finger drag
     * switch between send and cancel.
     */
    private boolean isRecording = false;
    private boolean isHideCustomer = false;
    private MediaPlayer mediaPlayer = null;
    private MediaRecorder mediaRecorder = null;//录音视频类
    /**
     * Path and id of the clip being recorded; the id also becomes the msgid of the voice message.
     */
    private String voiceFilePath = null;
    private String voiceFileId = null;
    /**
     * Recording length in milliseconds. VoiceRecordThread writes it every loop and in
     * stopRecording, and stopVoiceRecord reads it.
     */
    private long recordLength = 0L;
    /**
     * Set when a server sync reports issend; the next loadChatMessages then flushes the cache
     * instead of querying, and clears it.
     */
    private boolean pendingSync = false;
    /**
     * Set on the worker at the start of syncChatFromServer and cleared by its 20440 result when
     * isdb is false; loadChatMessages polls it before loading.
     */
    private boolean isSyncing = false;
    /**
     * Set by loadChatMessages, and by reloadMessages when firstUpdatetime is null; the next
     * refreshMessages clears it and starts syncChatFromServer.
     */
    private boolean needReload = false;
    /**
     * True only when initMessageList matches the openid against the hash of the user id;
     * checkApproveMessages does nothing otherwise.
     */
    private boolean isApproveChecked = false;
    /**
     * Main-thread handler. It receives 101 from the refresh timer; 102, 103, 104 and 106 from
     * VoiceRecordThread; and 105 from OnResponseResults. Code 501 only stops the list's loading
     * indicator.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 501) {
                switch (what) {
                    case 101:
                        // 定时刷新，只在本页面处于栈顶时执行
                        if (BaseActivity.activityStack.size() > 0 && CommonUtils.isAppForeground(context)) {
                            // Compares the simple class name of the activity on top of
                            // BaseActivity.activityStack, so a chat screen covered by another
                            // activity skips the reload and the approval check.
                            Stack<Activity> stack = BaseActivity.activityStack;
                            if (stack.get(stack.size() - 1).getClass().getSimpleName().equals("D11_ChattingAty")) {
                                reloadMessages();
                                checkApproveMessages();
                            }
                        }
                        break;
                    case 102: {
                        // 录音音量
                        int level = message.arg1;
                        // Maps levels 1 to 7 to the matching volume image. Any other value, such
                        // as the negative levels getVoiceAmplitude gives for quiet input, shows
                        // level 1.
                        if (1 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_1);
                            break;
                        }
                        if (2 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_2);
                            break;
                        }
                        if (3 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_3);
                            break;
                        }
                        if (4 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_4);
                            break;
                        }
                        if (5 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_5);
                            break;
                        }
                        if (6 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_6);
                            break;
                        }
                        if (7 == level) {
                            volumeIcon.setImageResource(R.mipmap.chat_volume_7);
                            break;
                        }
                        volumeIcon.setImageResource(R.mipmap.chat_volume_1);
                        break;
                    }
                    case 103: {
                        // 录音即将结束，显示剩余秒数
                        int seconds = message.arg1;
                        Logger.error("MSG_UPDATEUI_RECORDERVIOCE_TIME:" + seconds);
                        // Shows 60 minus the elapsed whole seconds; for example, arg1 of 52
                        // displays 8 seconds left.
                        recordTimeView.setText(getString(R.string.still_can_say_second, Integer.valueOf(60 - seconds)));
                        break;
                    }
                    case 104: {
                        // 录音超时
                        Logger.error("MSG_UPDATEUI_RECORDERVIOCE_TIMEOUT:" + recordLength);
                        // Marks the recording ended and removes the overlay, then stops the
                        // thread. stopRecording overwrites recordLength with the measured
                        // milliseconds, so stopVoiceRecord sends the clip; 61200 ms becomes the
                        // length "61".
                        isRecording = false;
                        recordLength = 60L;
                        if (recordPopup != null && recordPopup.isShowing()) {
                            recordPopup.dismiss();
                        }
                        if (recordThread != null) {
                            recordThread.stopRecording();
                            recordThread = null;
                        }
                        stopVoiceRecord();
                        break;
                    }
                    case 105:
                        // Posted for history results that came from the local cache (isdb true),
                        // so the list is redrawn on this thread.
                        refreshMessages();
                        break;
                    case 106: {
                        // Elapsed whole seconds, sent about every 200 ms while the recording is
                        // under 50 seconds.
                        long seconds = (Long) message.obj;
                        recordLengthView.setText("录音：" + seconds + " ''");
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // Ends the list's top-load spinner.
                listView.stopLoading();
            }
        }
    };
    /**
     * Taken from the intent extra "msgcode" (default -1) and passed to the history and
     * failed-message queries.
     */
    private int msgCode = -1;
    /**
     * Set once the voice toggle has been tapped.
     */
    private boolean clickedSendVoice = false;
    /**
     * Set in onCreate to one fixed file, so each photo overwrites the previous one before it is
     * sent.
     */
    private String cameraImagePath = "";
    /**
     * Newest time among failed local messages. It is seeded from the database maximum by
     * loadMaxFailedUpdatetime, then moved to the last kept row of each loadLocalHistory result.
     */
    private String lastLoadedUpdatetime = null;
    /**
     * True only until the first failed-message query returns; it is passed to that query.
     */
    private boolean isFirstFailedQuery = true;
    /**
     * Failed local messages that are merged into the adapter on each refresh; a message leaves
     * this list when a later send of the same msgid succeeds.
     */
    private ArrayList<ChatMessageItem> pendingList = new ArrayList<ChatMessageItem>(20);
    /**
     * One report dialog at a time; showReportDialog returns early while it is showing.
     */
    private Dialog reportDialog = null;
    Uri cameraUri = null;
    /**
     * Reused for gallery results; it is cleared before each new selection is added.
     */
    List<C2_ImageItem> selectedImages = new ArrayList<C2_ImageItem>();
    /**
     * Y position where the press-to-talk touch began; ACTION_MOVE measures drags from it.
     */
    private float startY = 0.0F;
    /**
     * 语音录制的触摸事件监听
     */
    View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // For a demo clinic talking to a non-friend, recording is refused and the touch is
            // consumed.
            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                UserSession.showDemoClinicUnavailable(context);
                return true;
            }
            Logger.error("MotionEvent" + event.getAction());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops any voice playback first and resets its icon, so playback and
                    // recording never overlap.
                    if (mediaPlayer != null && isPlaying) {
                        playingAnimation.stop();
                        if (playingIsRight) {
                            playingIcon.setBackgroundResource(R.mipmap.voice_right_playing);
                            playingIcon.setBackgroundResource(R.drawable.d11_voice_play_left);
                        } else {
                            playingIcon.setBackgroundResource(R.mipmap.voice_left_playing);
                            playingIcon.setBackgroundResource(R.drawable.d11_voice_play_right);
                        }

                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Kept as the reference point for the cancel drag.
                    startY = event.getY();
                    // startVoiceRecord catches prepare and start failures itself. This catch
                    // covers failures in the setup calls before them, releasing the half-built
                    // recorder so the next press starts clean.
                    try {
                        startVoiceRecord();
                        Logger.error("voice_start");
                        showVoiceRecordPopup();
                        pressToTalkButton.setText(getString(R.string.release_end));
                        pressToTalkButton.setBackgroundResource(R.drawable.edit_bg_gray_stroke_gray_conner);
                        // isRecording is set only after the recorder and overlay are up, so a
                        // failed start never enables the drag handling.
                        isRecording = true;
                    } catch (Exception e) {
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                    }
                    break;
                }
                // stopVoiceRecord runs before recordThread.stopRecording, so the length it checks
                // is the last value the thread stored, at most about 200 ms old.
                case MotionEvent.ACTION_UP:
                    Logger.error("voice_end");
                    isRecording = false;
                    pressToTalkButton.setText(getString(R.string.hold_speak));
                    pressToTalkButton.setBackgroundResource(R.drawable.edit_bg_white_stroke_gray_conner);
                    stopVoiceRecord();
                    if (recordPopup != null && recordPopup.isShowing()) {
                        recordPopup.dismiss();
                    }
                    if (recordThread != null) {
                        recordThread.stopRecording();
                        recordThread = null;
                    }
                    break;
                // Stops and releases the recorder directly instead of calling stopVoiceRecord, so
                // nothing is sent. MediaRecorder.stop throws when no data was captured; that is
                // ignored so release still runs.
                case MotionEvent.ACTION_CANCEL: {
                    Logger.error("voice_end");
                    isRecording = false;
                    pressToTalkButton.setText(getString(R.string.hold_speak));
                    pressToTalkButton.setBackgroundResource(R.drawable.edit_bg_white_stroke_gray_conner);
                    if (mediaRecorder != null) {
                        try {
                            mediaRecorder.stop();
                        } catch (Exception ignored) {
                        }
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }

                    if (recordPopup != null && recordPopup.isShowing()) {
                        recordPopup.dismiss();
                    }
                    if (recordThread != null) {
                        recordThread.stopRecording();
                        recordThread = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (isRecording) {
                        // Upward drag in pixels. If the finger moves up 250 px, the gesture
                        // switches to cancel; back at 150 px it returns to send. Between -100 and
                        // 100 px the current mode stays.
                        float dragDistance = startY - event.getY();
                        if (dragDistance > 200.0F) {
                            // 上滑取消发送
                            shouldSendVoice = false;
                            recordBgView.setVisibility(View.INVISIBLE);
                            cancelIcon.setVisibility(View.VISIBLE);
                            recordTimeView.setBackgroundDrawable(new ColorDrawable(0xffff0000));
                            recordTimeView.setTextColor(0xffffffff);
                            recordTimeView.setText(getString(R.string.release_finger_cancel_send));
                        } else if (Math.abs(dragDistance) > 100.0F) {
                            shouldSendVoice = true;
                            recordBgView.setVisibility(View.VISIBLE);
                            cancelIcon.setVisibility(View.INVISIBLE);
                            recordTimeView.setBackgroundDrawable(null);
                            recordTimeView.setTextColor(0xffffffff);
                            recordTimeView.setText(getString(R.string.slip_finger_cancel_send));
                        }
                    }
                    break;
                }
                // Handled like ACTION_CANCEL: the recorder is released without sending.
                case MotionEvent.ACTION_OUTSIDE: {
                    Logger.error("结束录音ACTION_OUTSIDE");
                    isRecording = false;
                    pressToTalkButton.setText(getString(R.string.hold_speak));
                    pressToTalkButton.setBackgroundResource(R.drawable.edit_bg_white_stroke_gray_conner);
                    if (mediaRecorder != null) {
                        try {
                            mediaRecorder.stop();
                        } catch (Exception ignored) {
                        }
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }

                    if (recordPopup != null && recordPopup.isShowing()) {
                        recordPopup.dismiss();
                    }
                    if (recordThread != null) {
                        recordThread.stopRecording();
                        recordThread = null;
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Becomes true only in onPrepared, so a voice still preparing does not count as playing.
     */
    private boolean isPlaying = false;
    /**
     * False while the finger is dragged into the cancel zone; stopVoiceRecord sends only when this
     * is true.
     */
    private boolean shouldSendVoice = true;

    /**
     * 列表未铺满一屏时从顶部排列，否则从底部排列
     */
    private void updateStackFromBottom(final int count) {
        // Posted so it runs after the list has laid out the new rows. If the last row is visible,
        // the list is stacked from the top, otherwise from the bottom; with 5 rows all on screen,
        // the last visible position is 4, so stacking is off.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    return;
                }
                listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                boolean stackFromBottom = true;
                if (lastVisiblePosition == count - 1) {
                    stackFromBottom = false;
                }
                boolean oldStackFromBottom = listView.isStackFromBottom();
                listView.setStackFromBottom(stackFromBottom);
                // Compares the booleans through their strings; the adapter is notified only when
                // the stacking mode actually flips.
                if (!("" + oldStackFromBottom).equals("" + stackFromBottom)) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a bottom dialog with one red action and a cancel button. The action checks
     * connectivity, then runs request 6031 with its own callback, which toasts success and
     * dismisses on any response. Because it has its own callback, customerStatus and
     * initMessageList are not touched.
     */
    private void showReportDialog() {
        if (reportDialog != null && reportDialog.isShowing()) {
            return;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);
        reportDialog = new Dialog(context, R.style.pop_dialog_phone);
        Window window = reportDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // Full display width, so the dialog spans the bottom edge.
        param.width = this.getWindowManager().getDefaultDisplay().getWidth();
        final Button btCancel = (Button) v.findViewById(R.id.bt_cancel);
        v.findViewById(R.id.top_title).setVisibility(View.GONE);
        final Button btSend = (Button) v.findViewById(R.id.bt_send);
        btSend.setText("举报");
        int colorInt = getResources().getColor(R.color.report_red);
        btSend.setTextColor(colorInt);
        btCancel.setTextColor(colorInt);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A fast second tap on cancel is ignored.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                reportDialog.dismiss();
            }
        });
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.show(context, "请检查你的网络");
                    reportDialog.dismiss();
                    return;
                }

                new RequestTask(context, 6031, new ResponseResultInterface() {
                    @Override
                    public void OnResponseResults(int requestTag, Object resultObj) {
                        ToastUtils.show(context, "举报成功");
                        reportDialog.dismiss();
                    }
                }) {
                    @Override
                    public Object executeRunnableRequestData() {
                        String senderid = UserSession.getCurrentClinic().getSenderid();
                        return CustomerApi2.isVisible(D11_ChattingAty.this.context, chatItem.getClinicid(),
                                chatItem.getCustomerid(), senderid);
                    }
                };
            }
        });
        // The window style is applied before the content is added and the dialog shown.
        CommonUtils.applyDialogWindowStyle(window);
        reportDialog.setCanceledOnTouchOutside(true);
        reportDialog.addContentView(v, param);
        reportDialog.show();
    }

    /**
     * Starts an AMR-NB recording from the microphone into a new file. An unmounted external
     * storage state is only logged, and a missing parent directory is created when possible.
     * Prepare and start failures are printed and leave mediaRecorder set; stopVoiceRecord then
     * fails to stop it and releases it.
     */
    private void startVoiceRecord() {
        voiceFileId = CommonUtils.generateUuidNumber();
        // The id is appended straight to voiceDir, with no separator added.
        voiceFilePath = voiceDir + voiceFileId + ".amr";
        String storageState = Environment.getExternalStorageState();
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            Logger.infoTagged("G1_ChattingAty", "SD Card is not mounted,It is  " + storageState + ".");
        }
        File dir = new File(voiceFilePath).getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.infoTagged("G1_ChattingAty", "Path to file could not be created");
        }
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, format, output file and encoder in this order before
        // prepare.
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置MediaRecorder的音频源为麦克风
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置MediaRecorder录制的音频格式
        mediaRecorder.setOutputFile(voiceFilePath);// 设置录制好的音频文件保存路径
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置录制的音频编码

        try {
            mediaRecorder.prepare();
            // 开始录音
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the recorder, then sends the clip only when shouldSendVoice is true and
     * it lasted over 1000 ms. The length is rounded to whole seconds: 1499 ms gives "1" and 1500
     * ms gives "2", while 900 ms only shows the too-short toast. A failing stop releases the
     * recorder without sending.
     */
    private void stopVoiceRecord() {
        MediaRecorder recorder = this.mediaRecorder;
        if (recorder != null) {
            try {
                recorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                Logger.error("stopVoice" + shouldSendVoice);
                if (shouldSendVoice) {
                    Logger.error(recordLength + "mVoiceLength");
                    long length = recordLength;
                    if (length > 1000L) {
                        // 发送语音
                        String voiceLengthString = Integer.toString((int) ((length + 500L) / 1000L));
                        sendVoiceMessage(voiceFilePath, voiceFileId, voiceLengthString);
                    } else {
                        ToastUtils.showWithDuration(context, getString(R.string.recording_time_too_short), 1);
                    }
                }
            } catch (Exception e) {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            // Restored after every stop so the next recording sends by default.
            shouldSendVoice = true;
        }
    }

    /**
     * Switches the input row between typing and press-to-talk and keeps the mode flags in step.
     * Returning to typing restores the field, shows the send button only when the trimmed text is
     * non-empty, and brings up the keyboard. Entering voice mode hides the keyboard and emoji
     * panel and clears all panel flags.
     */
    private void toggleVoiceInput() {
        if (isVoiceInputShown) {
            isVoiceInputShown = false;
            inputEdit.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            voiceToggleButton.setBackgroundResource(R.drawable.d11_voice_selector);
            pressToTalkButton.setVisibility(View.GONE);
            if (inputEdit.getText().toString().trim().length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            // Resize mode makes the list shrink above the keyboard instead of the window panning.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hideEmojiPanel();
            emojiButton.setImageResource(R.drawable.d11_face_selector);
            // Flag 2 is InputMethodManager.SHOW_FORCED.
            inputMethodManager.showSoftInput(inputEdit, 2);
            isInputFocused = true;
        } else {
            isVoiceInputShown = true;
            if (voiceBgSelected) {
                voiceToggleButton.setBackgroundResource(R.drawable.d11_voice_on_selector);
            }
            CommonUtils.hideKeyboardFromEditText(context, inputEdit);
            hideEmojiPanel();
            inputEdit.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            emojiButton.setVisibility(View.GONE);
            pressToTalkButton.setVisibility(View.VISIBLE);
            isEmojiShown = false;
            isInputFocused = false;
            isAddShown = false;
        }
    }

    /**
     * Runs only for the chat flagged in initMessageList. It fires one checkApproveStatus request
     * per entry in the adapter's approval map, and each result comes back under tag 321 or 324.
     */
    private void checkApproveMessages() {
        if (!isApproveChecked) {
            return;
        }
        if (!messageAdapter.getmApproveMap().isEmpty()) {
            for (Map.Entry<String, ChatMessageItem> entry : messageAdapter.getmApproveMap().entrySet()) {
                checkApproveStatus(entry.getValue());
            }
        }
    }

    /**
     * Writes the status into the message's JSON content under "oastatus" and saves the row. If the
     * content is not valid JSON, the exception is printed and nothing is saved.
     */
    private void updateApproveStatus(ChatMessageItem message, int status) {
        try {
            JSONObject jsonObj = new JSONObject(message.getContent());
            jsonObj.put("oastatus", status);
            message.setContent(jsonObj.toString());
            Logger.errorTagged("approveString", message.getMsgid() + "---" + message.getContent());
            DBHelper.getInstance(context).addChatMsgitem(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshMessages() {
        // Pushes chatDao's sorted list into the adapter when it changed, and records the boundary
        // times and ids the loaders use. An empty list returns at once. The first refresh and any
        // after a non-send event go through loadLocalHistory to merge failed sends; a refresh
        // after a send result updates the adapter directly.
        List<ChatMessageItem> l = chatDao.getSortedList();
        if (l.size() == 0) {
            return;
        }
        // Captured before scrollToPosition or the unchanged branch can clear the flag; it picks
        // the transcript mode below.
        boolean isLoading = isLoadingHistory;
        int currCount = l.size();
        // Unchanged when the count and the four snapshot values all match. The history flag is
        // still cleared and a queued sync still runs, so a load that added nothing does not leave
        // the list waiting.
        if (currCount > 0 && currCount == lastCount) {
            int last = currCount - 1;
            if (lastUpdatetime.equals(l.get(last).getUpdatetime())
                    && lastMsgid.equals(l.get(last).getMsgid())
                    && maxUpdatetime.equals(l.get(0).getUpdatetime())
                    && minUpdatetime.equals(l.get(0).getMsgid())) {
                // 数据没有变化
                if (isLoadingHistory) {
                    isLoadingHistory = false;
                    if (l.get(last) != null && l.get(last).getUpdatetime().equals(localSendUpdatetime)) {
                        isAtBottom = false;
                    }
                }
                if (needReload) {
                    needReload = false;
                    syncChatFromServer();
                }
                return;
            }
        }
        // Stores the new snapshot that the next call compares against.
        if (currCount > 0) {
            int last = currCount - 1;
            lastUpdatetime = l.get(last).getUpdatetime();
            lastMsgid = l.get(last).getMsgid();
        }
        if (l.size() > 0) {
            maxUpdatetime = l.get(0).getUpdatetime();
            minUpdatetime = l.get(0).getMsgid();
        }
        // Runs the server sync that loadChatMessages or reloadMessages queued.
        if (needReload) {
            needReload = false;
            syncChatFromServer();
        }

        // The newest confirmed message, found scanning from the end, becomes reloadMessages'
        // starting point; rows with status 1 (sending) or 2 (failed) are skipped.
        for (int i = currCount - 1; i >= 0; i--) {
            if (l.get(i).getLocalsendstatus() == null || l.get(i).getLocalsendstatus().intValue() == 0) {
                firstUpdatetime = l.get(i).getUpdatetime();
                firstMsgid = l.get(i).getMsgid();
                break;
            }
        }
        // Same test scanning from the start; the first confirmed row gives localSendUpdatetime, a
        // bound for the failed-message filter.
        for (int i = 0; i < currCount; i++) {
            scannedItem = l.get(i);
            if (scannedItem.getLocalsendstatus() == null || scannedItem.getLocalsendstatus().intValue() == 0) {
                localSendUpdatetime = scannedItem.getUpdatetime();
                localSendMsgid = scannedItem.getMsgid();
                break;
            }
        }
        // The later of the two times; if failed messages reach 10:05 and the confirmed cursor is
        // 10:03, the upper bound is 10:05.
        loadBoundUpdatetime = CommonUtils.parseDateTimeMillis(lastLoadedUpdatetime)
                > CommonUtils.parseDateTimeMillis(firstUpdatetime) ?
                lastLoadedUpdatetime : firstUpdatetime;
        // Filled only once; loadLocalHistory's background step recomputes it later.
        if (TextUtils.isEmpty(localBoundUpdatetime)) {
            localBoundUpdatetime = localSendUpdatetime;
        }
        // Mode 2 keeps the list scrolled to new rows; mode 0 stops that while a history page is
        // merged, so the reader's place holds.
        listView.setTranscriptMode(!isLoading ? 2 : 0);

        if (firstPage) {
            loadLocalHistory(l, isLoading);
        } else {
            messageAdapter.updatlistWithoutNotify(l);
            messageAdapter.addAllWithSort(pendingList);
            updateStackFromBottom(l.size());
            scrollToPosition(currCount, l);
            lastCount = currCount;
        }
        // Reset so the next refresh merges failed sends again unless a send result clears it
        // first.
        firstPage = true;
    }

    /**
     * Rebuilds the add-panel entries and input controls for this chat. Every entry is created
     * first, then removed by rule. The openid tests form one else-if chain, so only the first
     * match applies: empty, clinic-hash, own-user and user-hash openids hide the add panel. Later
     * rules on customer mode and openid type remove more entries. It runs at create time, after
     * request 6031 and when a history result changes the chat's canim value.
     */
    private void initMessageList() {
        if (addItemMap == null)
            addItemMap = new HashMap<String, ChatAddLayoutItem>();
        addItemMap.clear();
        for (int i = 0; i < ChatAddLayoutItem.ADD_STR.length; i++) {
            ChatAddLayoutItem item = new ChatAddLayoutItem();
            item.setImglevel(i);
            item.setStrname(ChatAddLayoutItem.ADD_STR[i]);
            addItemMap.put("" + i, item);
        }

        if (TextUtils.isEmpty(chatItem.getOpenid())) {
            addLayout.setVisibility(View.GONE);
        } else if (chatItem.getOpenid().equals(CommonUtils.md5Hex(chatItem.getClinicid() + "1"))) {
            addLayout.setVisibility(View.GONE);
        } else if (chatItem.getOpenid().equals(UserSession.getUserInfo().getUserid())) {
            addLayout.setVisibility(View.GONE);
        } else if (chatItem.getOpenid().equalsIgnoreCase(CommonUtils.md5Hex(UserSession.getUserInfo().getUserid() + "1"))) {
            addLayout.setVisibility(View.GONE);
        } else if (chatItem.getOpenid().equalsIgnoreCase(CommonUtils.md5Hex(UserSession.getUserInfo().getUserid()))) {
            addLayout.setVisibility(View.GONE);
            // The only branch that turns on the approval checks run by the refresh timer.
            isApproveChecked = true;
        } else if (chatItem.getOpenid().equals(chatItem.getClinicid())) {
            addLayout.setVisibility(View.VISIBLE);
            addItemMap.remove("4");
            addItemMap.remove("3");
        } else if (chatItem.getCanim().equals("0")) {//---true-为不能说话
            addLayout.setVisibility(View.VISIBLE);
            voiceToggleButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);

            addItemMap.remove("0");
            addItemMap.remove("1");
            if (TextUtils.isEmpty(chatItem.getCustomerid())) {
                addItemMap.remove("4");
                addItemMap.remove("3");
            }
        } else {
            // Normal chat: all controls are shown, and entries 3 and 4 remain only when a customer
            // id is set.
            boolean isCustomer = !TextUtils.isEmpty(chatItem.getCustomerid());
            addLayout.setVisibility(View.VISIBLE);
            voiceToggleButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            if (!isCustomer) {
                addItemMap.remove("4");
                addItemMap.remove("3");
            }
        }

        if (!clickedSendVoice
                && !chatItem.getOpenid().equals(CommonUtils.md5Hex(chatItem.getClinicid() + "1"))
                && !chatItem.getOpenid().equals(UserSession.getUserInfo().getUserid())) {
            chatItem.getOpenid().equalsIgnoreCase(CommonUtils.md5Hex(UserSession.getUserInfo().getUserid()));
        }
        // In customer mode, the bottom bar is hidden when the clinic lacks privilege 10006,
        // customerStatus is not 1 and the chat is not marked "1" as the user's own; entries 3 and
        // 4 go with it. Outside customer mode, the bar is INVISIBLE and, when isCustomerMode is
        // false, entries 3 and 4 are removed.
        if (!isHideCustomer && isCustomerMode) {
            if (CurrentClinicPrivileges.lacksPrivilege10006() && customerStatus != 1 && !chatItem.getIsmy().equals("1")) {
                bottomBar.setVisibility(View.GONE);
                addItemMap.remove("4");
                addItemMap.remove("3");
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
            if (!isCustomerMode) {
                addItemMap.remove("4");
                addItemMap.remove("3");
            }
        }
        // Openid type 2 keeps entry 7 and drops 3 to 6; every other type drops entry 7.
        if (chatItem.getOpenidtype().intValue() != 2) {
            addItemMap.remove("7");
        } else {
            addItemMap.remove("4");
            addItemMap.remove("3");
            addItemMap.remove("5");
            addItemMap.remove("6");
        }
        // Re-shows the bar for clinic-id chats and in customer mode, choosing the "more" icon for
        // the clinic chat and the customer icon otherwise; this runs after the hiding rules above,
        // so it overrides them.
        if ((chatItem.getOpenid().equals(chatItem.getClinicid()) && !chatItem.getOpenid().equals(UserSession.getUserInfo().getUserid()))
                || isCustomerMode) {
            bottomBar.setVisibility(View.VISIBLE);
            int resId = chatItem.getOpenid().equals(chatItem.getClinicid()) ? R.drawable.selector_icon_more : R.drawable.guke_selector;
            ((ImageView) findViewById(R.id.img_right)).setBackgroundResource(resId);
        }
        // Pushes the surviving entries into the grid adapter.
        refreshAddGrid();
    }

    /**
     * Asks the server for messages newer than the current snapshot (maxUpdatetime, lastMsgid),
     * with its result under tag 20440. The cached map is cleared and isSyncing set on the worker,
     * so a loadChatMessages started meanwhile waits for this to finish.
     */
    private void syncChatFromServer() {
        new RequestTask(context, 20440, this) {
            @Override
            public Object executeRunnableRequestData() {
                isSyncing = true;
                chatDao.getCachedMap().clear();
                return ChatMessageSync.syncChatMessages(D11_ChattingAty.this.context, 10220,
                        chatItem.getClinicid(), chatItem.getOpenid(), null, null,
                        maxUpdatetime, lastMsgid, 1, chatDao, D11_ChattingAty.this, chatItem.getOpenidtype());
            }
        };
    }

    /**
     * Queries the current state of one approval message and updates it in place. The result, the
     * same message object, goes to OnResponseResults, which redraws its row.
     */
    private void checkApproveStatus(final ChatMessageItem message) {
        int type = message.getApproveBean().getApplytype();
        // Apply types 8 and 9 use tag 324, every other type tag 321; both are handled the same way
        // in OnResponseResults.
        int tagCode = type != 8 && type != 9 ? 321 : 324;
        new RequestTask(context, tagCode, this) {
            @Override
            public Object executeRunnableRequestData() {
                ApproveBean approve = message.getApproveBean();
                // 如果没有Kuserid, 去查询诊所信息
                if (TextUtils.isEmpty(approve.getKuserid())) {
                    ClinicInfo mapclinic = UserSession.getClinicById(approve.getClinicid());
                    if (mapclinic != null) {
                        approve.setKuserid(mapclinic.getKoalaid());
                    }
                }
                // Status mapping: approvestatus 300 saves applystatus 1 and 400 saves 2, while 0
                // and 100 set 0 in memory only and other values change nothing. After that, an
                // applystatus of 2 or 3 in the details overrides and is saved.
                ApproveBean approveDetail = ApproveRequests.loadApprove(D11_ChattingAty.this.context,
                        approve.getClinicid(), approve.getKuserid(), approve.getOaapplyid(), approve.getApplytype());
                if (approveDetail != null) {
                    int approvestatus = approveDetail.getApprovestatus();
                    if (approvestatus != 0 && approvestatus != 100) {
                        if (approvestatus != 300) {
                            if (approvestatus == 400) {
                                approve.setApplystatus(2);
                                updateApproveStatus(message, 2);
                            }
                        } else {
                            approve.setApplystatus(1);
                            updateApproveStatus(message, 1);
                        }
                    } else {
                        approve.setApplystatus(0);
                    }
                    if (approveDetail.getApplystatus() == 2) {
                        approve.setApplystatus(2);
                        updateApproveStatus(message, 2);
                    } else if (approveDetail.getApplystatus() == 3) {
                        approve.setApplystatus(3);
                        updateApproveStatus(message, 3);
                    }
                }
                return message;
            }
        };
    }

    /**
     * Fixed path under the app's save directory; each photo uses and overwrites it.
     */
    private String getCameraImagePath() {
        return CommonUtils.getSavePathParent() + "/camera.jpg";
    }

    /**
     * Seeds lastLoadedUpdatetime with the newest failed-message time stored in the database for
     * this chat. Tag 0 with its own callback keeps the result out of OnResponseResults, and a null
     * or empty result leaves the field as it is.
     */
    private void loadMaxFailedUpdatetime() {
        new RequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestTag, Object resultObj) {
                String response = (String) resultObj;
                if (!TextUtils.isEmpty(response)) {
                    lastLoadedUpdatetime = response;
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return DBHelper.getInstance(D11_ChattingAty.this.context).getMaxChatFaileUpdatetime(chatItem.getClinicid(),
                        chatItem.getOpenid(), 1);
            }
        };
    }

    /**
     * Fetches older history when the user pulls at the top. It first waits for a running server
     * sync. If that sync reported new data, it flushes the cache and returns a map that
     * OnResponseResults treats as a cached result. Otherwise it loads the page bounded by the
     * current snapshot. Either way needReload queues a sync for the next refresh.
     */
    private void loadChatMessages() {
        isLoadingHistory = true;
        new RequestTask(context, 10220, this) {
            @Override
            public Object executeRunnableRequestData() {
                SystemClock.elapsedRealtime();
                // Busy-waits on the worker in 200 ms steps until the 20440 result clears
                // isSyncing.
                while (isSyncing) {// 需要等待更新之后再获取一遍
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, Object> map;
                // The map has no "ishasnew" key, so OnResponseResults counts it as new; isdb true
                // makes it post 105 and refresh from the cache.
                if (pendingSync) {
                    chatDao.flushCachedMap();
                    pendingSync = false;
                    map = new HashMap<>();
                    Boolean flag = Boolean.TRUE;
                    map.put("issend", flag);
                    map.put("isdb", flag);
                } else {
                    map = ChatMessageSync.loadChatHistory(D11_ChattingAty.this.context, 10220,
                            chatItem.getClinicid(), chatItem.getOpenid(), null, null,
                            maxUpdatetime, minUpdatetime, 1, chatDao, D11_ChattingAty.this, chatItem.getOpenidtype(), msgCode);
                }
                // The refresh that follows this load will run syncChatFromServer.
                needReload = true;
                return map;
            }
        };
    }

    /**
     * Loads messages newer than the last confirmed one (firstUpdatetime, firstMsgid) under tag
     * 10220. With no confirmed message yet, the start is null, so a server sync is also queued. It
     * is called by the refresh timer, onResume, EventBus events, successful sends and a coupon
     * result.
     */
    private void reloadMessages() {
        new RequestTask(context, 10220, this) {
            @Override
            public Object executeRunnableRequestData() {
                Map<String, Object> map = ChatMessageSync.loadChatHistory(D11_ChattingAty.this.context, 10220,
                        chatItem.getClinicid(), chatItem.getOpenid(), firstUpdatetime, firstMsgid,
                        null, null, 1, chatDao, D11_ChattingAty.this, chatItem.getOpenidtype(), msgCode);
                if (D11_ChattingAty.this.firstUpdatetime == null)
                    D11_ChattingAty.this.needReload = true;
                return map;
            }
        };
    }

    /**
     * 加载本地发送失败的消息
     */
    private void loadLocalHistory(final List<ChatMessageItem> list, final boolean isLoading) {
        // Queries failed local messages in the background, keeps those inside the bounds, adds
        // them to pendingList and merges them with the given list into the adapter. It is used by
        // refreshMessages when firstPage is true.
        new RequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestTag, Object resultObj) {
                // Later queries are told this is no longer the first one.
                isFirstFailedQuery = false;
                List<ChatMessageItem> indexlist = (List<ChatMessageItem>) resultObj;
                // A null result only ends the history-load state; the adapter keeps its old rows.
                if (indexlist == null) {
                    if (isLoadingHistory) {
                        isLoadingHistory = false;
                    }
                    return;
                }
                Iterator<ChatMessageItem> itr = indexlist.iterator();
                // Keeps a row only if its time lies within [localBoundUpdatetime,
                // loadBoundUpdatetime]; with bounds 10:00 to 10:10, a row at 10:12 is dropped and
                // one at 10:05 kept. Null rows are not removed.
                long max = CommonUtils.parseDateTimeMillis(loadBoundUpdatetime);
                long min = CommonUtils.parseDateTimeMillis(localBoundUpdatetime);
                // 只保留边界之内的消息
                while (itr.hasNext()) {
                    ChatMessageItem item = itr.next();
                    if (item != null) {
                        long time = CommonUtils.parseDateTimeMillis(item.getUpdatetime());
                        if (min <= time && max >= time) {
                            continue;
                        }
                        itr.remove();
                    }
                }
                // Moves lastLoadedUpdatetime to the last kept row, so the next query and the upper
                // bound follow it.
                if (indexlist.size() > 0) {
                    lastLoadedUpdatetime = indexlist.get(indexlist.size() - 1).getUpdatetime();
                }
                loadBoundUpdatetime = CommonUtils.parseDateTimeMillis(lastLoadedUpdatetime)
                        > CommonUtils.parseDateTimeMillis(firstUpdatetime) ?
                        lastLoadedUpdatetime : firstUpdatetime;
                if (indexlist.size() > 0) {
                    // Kept rows join pendingList, which is merged on every later refresh until a
                    // resend succeeds.
                    pendingList.addAll(indexlist);
                }
                // Fills the adapter from the sorted list and then merges pendingList in time
                // order.
                messageAdapter.updatlistWithoutNotify(list);
                messageAdapter.addAllWithSort(pendingList);
                int currCount = messageAdapter.getCount();
                int lastIndex = messageAdapter.getlist().size();
                updateStackFromBottom(lastIndex);
                scrollToPosition(lastIndex, messageAdapter.getlist());
                lastCount = currCount;
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Lower bound is the earlier of the two times; with failed rows at 10:05 and the
                // first confirmed row at 10:02, it is 10:02.
                long last = CommonUtils.parseDateTimeMillis(lastLoadedUpdatetime);
                long send = CommonUtils.parseDateTimeMillis(localSendUpdatetime);
                localBoundUpdatetime = last > send ? localSendUpdatetime : lastLoadedUpdatetime;
                // At most 20 failed rows per query.
                return DBHelper.getInstance(D11_ChattingAty.this.context).queryChatFaileMsg(chatItem.getClinicid(),
                        chatItem.getOpenid(), lastLoadedUpdatetime, 20, msgCode, isFirstFailedQuery);
            }
        };
    }

    /**
     * Converts the recorder's peak amplitude into a volume level as int(10·log10(amp)) / 7 − 2.
     * For example, 1000 gives 30/7 − 2 = 2, and the 16-bit peak 32767 gives 45/7 − 2 = 4. An
     * amplitude of 1 gives −2; any amplitude from 10 to 999 gives 0, and 0 means no level message
     * is sent.
     */
    private int getVoiceAmplitude() {
        int vc = 0;
        if (mediaRecorder != null) {
            try {
                vc = mediaRecorder.getMaxAmplitude();
            } catch (Exception ignored) {
            }
            if (vc != 0) {
                vc = (int) (10 * Math.log(vc) / Math.log(10)) / 7 - 2;
            }
        }
        return vc;
    }

    /**
     * Closes the keyboard and the emoji panel and clears every panel flag.
     */
    private void hideKeyboardAndPanels() {
        CommonUtils.hideKeyboardFromEditText(context, inputEdit);
        hideEmojiPanel();
        isAddShown = false;
        isEmojiShown = false;
        isInputFocused = false;
    }

    private void hideEmojiPanel() {
        // Hides the panel views only when emojiLayout is showing, and resets the emoji icon.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            panelLayout.setVisibility(View.GONE);
            emojiLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            emojiButton.setImageResource(R.drawable.d11_face_selector);
        }
    }

    /**
     * The first call builds the grid adapter; later calls replace its items. Map values come in no
     * fixed order, so the adapter sorts them.
     */
    private void refreshAddGrid() {
        if (addAdapter == null) {
            addAdapter = new ChatAddLayoutAdapter(context, new ArrayList<>(addItemMap.values()));
            addGrid.setAdapter(addAdapter);
        } else {
            addAdapter.updateItems(new ArrayList<>(addItemMap.values()));
        }
    }

    /**
     * Reads the intent and sets up the objects the rest of onCreate needs. The "chat" extra must
     * be a ChatItem, since almost every method uses chatItem. The "courseName" extra only needs to
     * be present, and a null value becomes "". It also builds the message adapter and, for chats
     * with a customer id, requests customerStatus under tag 6031.
     */
    private void initData() {
        loadingDialog = new DialogHelper(activity);
        alertDialog = new DialogHelper(activity);
        isCustomerMode = getIntent().getBooleanExtra("iscustomer", false);
        isHideCustomer = getIntent().getBooleanExtra("is_hide_customer", false);
        myClinicInfo = UserSession.getCurrentClinic();
        myPicture = UserSession.getUserInfo().getPicture();
        // Base path for recorded and downloaded voice files; ids are appended to it directly.
        voiceDir = CommonUtils.getCachePath(this) + "/send_voice";

        chatItem = (ChatItem) getIntent().getSerializableExtra("chat");
        if (getIntent().hasExtra("courseName")) {
            courseName = getIntent().getStringExtra("courseName");
            if (courseName == null) {
                courseName = "";
            }
            hasCourse = true;
        }

        myKoalaId = myClinicInfo.getKoalaid();
        chatDao = new ChatMessageCache(context);
        messageAdapter = new D11_ChatMessageListAdapter(context,
                new ArrayList<ChatMessageItem>(), chatItem.getOpenid(), chatItem.getSex(), chatItem.getHeadimgurl());
        chatOpenid = chatItem.getOpenid();
        messageAdapter.setCustomer(chatItem.getCustomerid(),
                chatItem.getCustomername());
        if (!TextUtils.isEmpty(chatItem.getCustomerid())) {
            // The result sets customerStatus and re-runs initMessageList.
            new RequestTask(context, 6031, this) {
                @Override
                public Object executeRunnableRequestData() {
                    String senderid = UserSession.getCurrentClinic().getSenderid();
                    return CustomerApi2.isVisible(D11_ChattingAty.this.context, chatItem.getClinicid(),
                            chatItem.getCustomerid(), senderid);
                }
            };
        }
    }

    /**
     * Sets the title, attaches the adapter and starts the refresh timer. The title takes focus so
     * the input field does not open the keyboard at start. The daemon timer fires first after 5
     * seconds, then every 5 seconds, posting 101 to uiHandler.
     */
    private void initTimers() {
        titleView.setText(chatItem.getname());
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        listView.setAdapter(messageAdapter);
        refreshTimer = new Timer(true);
        refreshTask = new ChatRefreshTask();
        refreshTimer.schedule(refreshTask, 5000L, 5000L);
    }

    /**
     * Rejects a tap within 200 ms of the last accepted one without moving the reference time. If a
     * tap at 1000 ms is accepted, one at 1150 ms is rejected and one at 1250 ms accepted. onClick
     * and the input field's touch listener share the same reference.
     */
    private boolean isDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        Logger.info("starttime--" + time + "endtime---" + timeD);
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * True when the touch lies strictly inside the list's window rectangle; a touch exactly on an
     * edge, or a null or other view, gives false.
     */
    private boolean isTouchInsideList(View view, MotionEvent event) {
        if (view != null && view instanceof ChatTopLoadListView) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens or closes the add panel. Voice mode is first switched back to text. Closing brings the
     * keyboard back. Opening swaps the panel contents if emoji is showing, or shows the panel in
     * place of the keyboard. Either way the emoji flag is cleared.
     */
    private void onAddButtonClick() {
        Logger.errorTagged("tag", "------------onBtnAdd-------isShowVoiceLayout=" + isVoiceInputShown);
        if (isVoiceInputShown) {
            isVoiceInputShown = false;
            inputEdit.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            emojiButton.setImageResource(R.drawable.d11_face_selector);
            pressToTalkButton.setVisibility(View.GONE);
            voiceToggleButton.setBackgroundResource(R.drawable.d11_voice_selector);
        }
        if (isAddShown) {
            isAddShown = false;
            // Pan mode stops the window from resizing while the keyboard replaces the panel.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputMethodManager.showSoftInput(inputEdit, 2);
            isInputFocused = true;
        } else {
            isAddShown = true;
            // Emoji is showing, so the container is already up at keyboard height; only its
            // contents are swapped.
            if (isEmojiShown) {
                voiceLayout.setVisibility(View.GONE);
                panelLayout.setVisibility(View.VISIBLE);
                emojiButton.setImageResource(R.drawable.d11_face_selector);
            } else {
                // Shows the container and panel, then hides the keyboard using the focused view's
                // window token.
                emojiLayout.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                View view = this.getCurrentFocus();
                if (view != null) {
                    IBinder token = view.getApplicationWindowToken();
                    if (token != null)
                        inputMethodManager.hideSoftInputFromWindow(token, 0);
                }
            }
            isEmojiShown = false;
        }
    }

    /**
     * Binds views and listeners, pre-fills a course question when one was passed, and sizes the
     * emoji area to the keyboard height. A stored height is applied at once; otherwise the first
     * measured non-zero height is stored and applied.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.RL_title_right).setVisibility(View.GONE);
        bottomBar = (LinearLayout) findViewById(R.id.edit_button);
        bottomBar.setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_right)).setBackgroundResource(R.drawable.guke_selector);
        listView = (ChatTopLoadListView) findViewById(R.id.list_view);
        listView.setOnLoadListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input_edit);

        sendButton = (Button) findViewById(R.id.btn_send_button);
        sendButton.setOnClickListener(this);
        addButton = (ImageButton) findViewById(R.id.ib_add_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        sendButton.setVisibility(View.INVISIBLE);
        // The text is set before the watcher is attached, so the send button is shown here by
        // hand.
        if (hasCourse) {
            sendButton.setEnabled(true);
            sendButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            inputEdit.setText("我想咨询课程:《" + courseName + "》");
        }
        // Any text, even spaces, shows the send button and hides the add button; an empty field
        // does the reverse.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.INVISIBLE);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setVisibility(View.INVISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Prepares the field for typing: panels close, the keyboard opens and the panel flags
        // reset. Returning false lets the EditText still handle the touch. This runs for every
        // motion event, and the shared 200 ms double-tap check skips events soon after an accepted
        // one.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isDoubleClick()) {
                    // 双击的第二次不再弹出键盘
                    return false;
                }
                // canim "0" chats show an alert instead of opening the keyboard.
                if (chatItem.getCanim().equals("0")) {
                    alertDialog.showAlertWithButtons(getString(R.string.hint),
                            getString(R.string.no_caim),
                            getString(R.string.ensure), null, null);
                    return false;
                }
                Logger.error("onTouchet_send_msg");
                // No panel open: switch to resize mode and open the keyboard straight away.
                if (!isAddShown && !isEmojiShown) {
                    D11_ChattingAty.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    hideEmojiPanel();
                } else {
                    // With a panel open, the window pans first. After 500 ms it switches to resize
                    // and removes the panel, so the panel stays until the keyboard has been asked
                    // for.
                    D11_ChattingAty.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            D11_ChattingAty.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            hideEmojiPanel();
                        }
                    }, 500L);
                }

                emojiButton.setImageResource(R.drawable.d11_face_selector);
                inputMethodManager.showSoftInput(inputEdit, 2);
                isInputFocused = true;
                isAddShown = false;
                isEmojiShown = false;
                return false;
            }
        });

        emojiButton = (ImageButton) findViewById(R.id.ib_emoji_button);
        emojiButton.setOnClickListener(this);

        voiceBgSelected = false;
        addGrid = (MyGridView) findViewById(R.id.gv_add_grid);
        voiceToggleButton = (Button) findViewById(R.id.btn_voice_toggle_button);
        voiceToggleButton.setOnClickListener(this);
        pressToTalkButton = (Button) findViewById(R.id.btn_press_to_talk_button);
        extraButton = (Button) findViewById(R.id.btn_extra_button);
        addLayout = (RelativeLayout) findViewById(R.id.rl_add_layout);
        emojiLayout = (RelativeLayout) findViewById(R.id.rl_emoji_layout);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice_layout);
        panelLayout = (LinearLayout) findViewById(R.id.ll_panel_layout);
        anchorView = findViewById(R.id.anchor_view);

        pressToTalkButton.setOnTouchListener(voiceTouchListener);

        // Keyboard height stored by an earlier run; a stored "0" leaves the default height.
        String heightSaved = CommonUtils.getInfoConfigString(context, "softinputheight");

        if (!TextUtils.isEmpty(heightSaved)) {
            int height = Integer.parseInt(heightSaved);
            if (height != 0) {
                softInputHeight = height;
                Logger.error("softinputheight" + softInputHeight);
                ViewGroup.LayoutParams params = emojiLayout.getLayoutParams();
                params.height = softInputHeight;
                emojiLayout.setLayoutParams(params);
            }
        } else {
            // 记录软键盘高度，用于表情面板
            keyboardWatcher = new KeyboardHeightPopup(this);
            keyboardWatcher.show()
                    .setListener(new KeyboardHeightPopup.KeyboardHeightListener() {
                        @Override
                        public void onHeightChanged(int height) {
                            // Only the first non-zero height is stored and applied; the watcher is
                            // then released, so later changes are not tracked.
                            if (height != 0) {
                                if (height != 0 && softInputHeight == 0) {
                                    CommonUtils.putInfoConfigString(context, "softinputheight", "" + height);
                                    softInputHeight = height;
                                    Logger.error("softinputheight" + softInputHeight);
                                    ViewGroup.LayoutParams params = emojiLayout.getLayoutParams();
                                    params.height = softInputHeight;
                                    emojiLayout.setLayoutParams(params);
                                    keyboardWatcher.release();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens or closes the emoji panel, mirroring onAddButtonClick. Closing brings back the
     * keyboard. Opening swaps contents when the add panel is up, or otherwise shows the panel in
     * the keyboard's place. The add flag is cleared.
     */
    private void toggleEmojiPanel() {
        if (isEmojiShown) {
            isEmojiShown = false;
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputMethodManager.showSoftInput(inputEdit, 2);
            emojiButton.setImageResource(R.drawable.d11_face_selector);
            isInputFocused = true;
        } else {
            isEmojiShown = true;
            if (isAddShown) {
                panelLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                emojiButton.setImageResource(R.mipmap.ic_emoji);
            } else {
                emojiLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.GONE);
                emojiButton.setImageResource(R.mipmap.ic_emoji);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                View view = this.getCurrentFocus();
                if (view != null) {
                    IBinder token = view.getApplicationWindowToken();
                    if (token != null) {
                        inputMethodManager.hideSoftInputFromWindow(token, 0);
                    }
                }
            }
            isAddShown = false;
        }
    }

    /**
     * Opens the doctor-advice chooser for the current customer. Request 53 also sets "key_1", and
     * onActivityResult sends its result as a structured advice message. Request 58 puts the chosen
     * text into the input field.
     */
    private void openDoctorAdvice(int action) {
        Intent intent = new Intent();
        intent.setClass(this, DoctorAdviceActivity.class);
        intent.putExtra("customername", chatItem.getCustomername());
        intent.putExtra("customerid", chatItem.getCustomerid());
        if (action == 53) {
            intent.putExtra("key_1", true);
        }
        startActivityForResult(intent, action);
    }

    /**
     * Puts the input row back to plain typing: all panel flags are cleared, the default buttons
     * are shown and the panels and keyboard hidden. The send button is hidden even if the field
     * holds text.
     */
    private void resetInputState() {
        isAddShown = false;
        isEmojiShown = false;
        isInputFocused = false;
        isVoiceInputShown = false;
        addButton.setVisibility(View.VISIBLE);
        voiceToggleButton.setBackgroundResource(R.drawable.d11_voice_selector);
        pressToTalkButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        emojiButton.setImageResource(R.drawable.d11_face_selector);
        sendButton.setVisibility(View.INVISIBLE);
        emojiLayout.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = this.getCurrentFocus();
        if (view != null) {
            IBinder token = view.getApplicationWindowToken();
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * Removes the first pendingList entry with this msgid and reports whether one was found; a
     * null or empty msgid returns false.
     */
    private boolean removePendingMessage(String msgid) {
        boolean successful = false;

        if (!TextUtils.isEmpty(msgid)) {
            Iterator<ChatMessageItem> iterator = pendingList.iterator();

            //找到要移除的Item
            while (iterator.hasNext()) {
                ChatMessageItem item = iterator.next();
                if (msgid.equals(item.getMsgid())) {
                    iterator.remove();
                    successful = true;
                    break;
                }
            }

        }

        return successful;
    }

    /**
     * Opens a detail screen chosen by the chat. A customer id opens the customer detail. Openid
     * type 2 opens doctor info, whose result (35) updates the remark and title. A clinic-id chat
     * shows the report dialog and returns without resetting the input. Anything else opens the
     * contact info, whose result (54) stores a customer id.
     */
    private void openChatDetail() {
        if (chatItem == null) {
            return;
        }
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(chatItem.getCustomerid())) {
            intent.setClass(this, C1_CustomerDetailActivity.class);
            intent.putExtra("clinic_id", chatItem.getClinicid());
            intent.putExtra("customer_id", chatItem.getCustomerid());
            intent.putExtra("is_hide_sms", true);
            intent.putExtra("is_hide_add", true);
            intent.putExtra("is_from_chat", true);
            startActivity(intent);
        } else {
            if (chatItem.getOpenidtype().intValue() == 2) {
                intent.setClass(context, D4_DocInfoAcitivity.class);
                intent.putExtra("key_1", false);
                DoctorInfo bean = new DoctorInfo();
                bean.setDatastatus(1);
                bean.setRemark(chatItem.getRemark());
                bean.setPicture(chatItem.getHeadimgurl());
                bean.setUserid(chatItem.getOpenid());
                bean.setDoctorname(chatItem.getCustomername());
                intent.putExtra("key_2", bean);
                intent.putExtra("is_from_chat", true);
                intent.putExtra("key_3", chatItem.getOpenid());
                startActivityForResult(intent, 35);
            } else {
                if (chatItem.getOpenid().equals(chatItem.getClinicid())) {
                    showReportDialog();
                    return;
                }
                intent.setClass(context, D2_MessageCustomerInfoActivity.class);
                intent.putExtra("str_name", chatItem.getCustomername());
                intent.putExtra("head_url", chatItem.getHeadimgurl());
                intent.putExtra("str_sex", chatItem.getSex());
                intent.putExtra("openid", chatItem.getOpenid());
                intent.putExtra("token", chatItem.getToken());
                startActivityForResult(intent, 54);
            }
        }
        resetInputState();
    }

    /**
     * Sends content as msgcode 13, type "videoadvance"; empty content does nothing. The send
     * methods share one shape. A new numeric-string id is both the msgid and the parsed long id,
     * and status 1 marks the row as in flight. The row goes into the adapter and chatDao's message
     * map at once. The result returns under tag 10212, which marks the row 0 (sent) or 2 (failed).
     */
    private void sendVideoAdvance(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(
                CommonUtils.parseLongSafe(sendMsgid),
                13, sendMsgid,
                chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "videoadvance", content,
                null, null, null, null, null, null, "0", "1", updatetime, null,
                chatItem.getMsgsourceForSend(), null, null, updatetime,
                updatetime, null, null, null, null, null, null, null, null,
                null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2,
                chatItem.getOpenidtype(), // 消息类型
                chatItem.getRemark()); // 备注
        item.getTypeRelase();
        item.setLocalsendstatus(1);
        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendMessage(D11_ChattingAty.this.context,
                        10212, chatItem.getClinicid(), sendMsgid,
                        chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(),
                        chatItem.getOpenid(), "videoadvance", 13,
                        chatItem.getCustomerid());
            }
        };
        // Counts the row just added, so the next refresh compares against the right count.
        lastCount++;
    }

    /**
     * Sends a chosen patient card as msgcode 17, type "patentinfo". The last request argument is
     * the chat's openid where most senders pass the customer id, matching case 17 in
     * resendMessage.
     */
    private void sendPatientInfo(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(sendMsgid), 17,
                sendMsgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "patentinfo",
                content, null, null, null, null, null, null, "0", "1",
                updatetime, null, chatItem.getMsgsourceForSend(), null, null,
                updatetime, updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());
        //对item里面的内容做解析，便于控制view上的展示隐藏
        item.getTypeRelase();

        item.setLocalsendstatus(1);

        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendMessage(D11_ChattingAty.this.context, 10212, chatItem.getClinicid(),
                        sendMsgid, chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(), "patentinfo",
                        17, chatItem.getOpenid());
            }
        };
        lastCount++;
    }

    /**
     * Sends a chosen picture-and-text article as msgcode 14, type "newsadvance".
     */
    private void sendNewsAdvance(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(
                CommonUtils.parseLongSafe(sendMsgid),
                14, sendMsgid,
                chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "newsadvance", content,
                null, null, null, null, null, null, "0", "1", updatetime, null,
                chatItem.getMsgsourceForSend(), null, null, updatetime,
                updatetime, null, null, null, null, null, null, null, null,
                null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2,
                chatItem.getOpenidtype(), // 消息类型
                chatItem.getRemark()); // 备注
        item.getTypeRelase();
        item.setLocalsendstatus(1);
        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendMessage(D11_ChattingAty.this.context,
                        10212, chatItem.getClinicid(), sendMsgid,
                        chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(),
                        chatItem.getOpenid(), "newsadvance", 14,
                        chatItem.getCustomerid());
            }
        };
        lastCount++;
    }

    /**
     * Sends one image, with no empty-path check. The row carries no content, only the local path,
     * which lets resendMessage upload the same file again. The message object itself goes to the
     * upload call with true; resendMessage passes false there.
     */
    private void sendImageMessage(final String imagePath, final String msgid) {
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(msgid), 2,
                msgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "image",
                null, null, null, null, null, null,
                null, "0", "1", updatetime, null,
                chatItem.getMsgsourceForSend(), null, null, updatetime,
                updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                imagePath, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());

        item.setLocalsendstatus(1);
        messageAdapter.addData(item);
        chatDao.getMessageMap().put(msgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendImageMessage(D11_ChattingAty.this.context,
                        10212, chatItem.getClinicid(), msgid,
                        chatItem.getOpenid(), myKoalaId, imagePath,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(),
                        chatItem.getOpenid(), true, item, chatItem.getCustomerid(), chatItem.getOpenidtype());
            }
        };
        lastCount++;
    }

    /**
     * One message per image, each with its own id, in the list's order.
     */
    private void sendImages(List<C2_ImageItem> list) {
        for (C2_ImageItem item : list) {
            String sendMsgid = CommonUtils.generateUuidNumber();
            sendImageMessage(item.sourcePath, sendMsgid);
        }
    }

    /**
     * Sends a medical-record summary as msgcode 11 through the medical-record call.
     */
    private void sendMedicalRecord(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(sendMsgid),
                11, sendMsgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "medicalrecord",
                content, null, null, null, null, null, null, "0", "1",
                updatetime, null, chatItem.getMsgsourceForSend(), null, null,
                updatetime, updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());
        item.getTypeRelase();

        item.setLocalsendstatus(1);

        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendMedicalRecord(D11_ChattingAty.this.context, 10212, chatItem.getClinicid(),
                        sendMsgid, chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(), chatItem.getCustomerid());
            }
        };
        lastCount++;
    }

    /**
     * Sends one patient image as msgcode 10 through the patient-image call.
     */
    private void sendPatientImage(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(sendMsgid),
                10, sendMsgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "patientimage",
                content, null, null, null, null, null, null, "0", "1",
                updatetime, null, chatItem.getMsgsourceForSend(), null, null,
                updatetime, updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());
        item.getTypeRelase();

        item.setLocalsendstatus(1);

        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendPatientImage(D11_ChattingAty.this.context, 10212, chatItem.getClinicid(),
                        sendMsgid, chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(), chatItem.getCustomerid());
            }
        };
        lastCount++;
    }

    /**
     * Sends doctor advice JSON as msgcode 15, type "textadvance".
     */
    private void sendTextAdvance(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(
                CommonUtils.parseLongSafe(sendMsgid),
                15, sendMsgid,
                chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "textadvance", content,
                null, null, null, null, null, null, "0", "1", updatetime, null,
                chatItem.getMsgsourceForSend(), null, null, updatetime,
                updatetime, null, null, null, null, null, null, null, null,
                null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2,
                chatItem.getOpenidtype(), // 消息类型
                chatItem.getRemark()); // 备注
        item.getTypeRelase();
        item.setLocalsendstatus(1);
        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendMessage(D11_ChattingAty.this.context,
                        10212, chatItem.getClinicid(), sendMsgid,
                        chatItem.getOpenid(), myKoalaId, content,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(),
                        chatItem.getOpenid(), "textadvance", 15,
                        chatItem.getCustomerid());
            }
        };
        lastCount++;
    }

    /**
     * Sends the typed text as msgcode 1. Only a null or empty string is refused, so text of only
     * spaces is sent. The field is cleared after the request starts.
     */
    private void sendText(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String sendMsgid = CommonUtils.generateUuidNumber();
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(sendMsgid), 1,
                sendMsgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "text",
                content, null, null, null, null, null, null, "0", "1",
                updatetime, null, chatItem.getMsgsourceForSend(), null, null,
                updatetime, updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                null, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());

        item.setLocalsendstatus(1);

        messageAdapter.addData(item);
        chatDao.getMessageMap().put(sendMsgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendTextMessage(D11_ChattingAty.this.context, 10212, chatItem.getClinicid(),
                        sendMsgid, chatItem.getOpenid(),
                        myKoalaId, content, chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                        chatItem.getCustomerid(), chatItem.getOpenidtype());
            }
        };

        inputEdit.setText("");
        lastCount++;
    }

    /**
     * Sends a recorded clip as msgcode 3. The length in whole seconds is kept on the row and
     * passed with the upload.
     */
    private void sendVoiceMessage(final String path, final String msgid, final String time) {
        String updatetime = CommonUtils.formatDateTime(new Date());
        final ChatMessageItem item = new ChatMessageItem(CommonUtils.parseLongSafe(msgid),
                3, msgid, chatItem.getToken(), chatItem.getOpenid(), myKoalaId,
                myClinicInfo.getClinicid(), myKoalaId, "voice",
                null, null, null, null, null, null, null, "0", "1",
                updatetime, null, chatItem.getMsgsourceForSend(), time, null,
                updatetime, updatetime, null, null, null, null, null, null,
                null, null, null, myClinicInfo.getDocname(), myPicture, null,
                path, 1, 2, chatItem.getOpenidtype(), chatItem.getRemark());

        item.setLocalsendstatus(1);
        messageAdapter.addData(item);
        chatDao.getMessageMap().put(msgid, item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ChatMessageSync.sendVoiceMessage(D11_ChattingAty.this.context, 10212, chatItem.getClinicid(),
                        msgid, chatItem.getOpenid(), myKoalaId, path, time,
                        chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                        chatItem.getCustomerid(), chatItem.getOpenidtype());
            }
        };
        lastCount++;
    }

    /**
     * Runs only while a history page is being merged, and clears that state. If the last row is
     * the first confirmed send, isAtBottom turns off and nothing scrolls. Otherwise it selects the
     * first old row: going from 20 to 40 rows selects row 20, keeping the reader's place after 20
     * older rows are prepended.
     */
    public void scrollToPosition(int lastIndex, List<ChatMessageItem> list) {
        if (isLoadingHistory) {
            isLoadingHistory = false;
            if (lastIndex > 0 && list != null) {
                int last = lastIndex - 1;
                if (list.get(last) != null && list.get(last).getUpdatetime().equals(localSendUpdatetime)) {
                    isAtBottom = false;
                    return;
                }
            }
            if (listView != null && lastIndex - lastCount >= 0) {
                listView.setSelection(lastIndex - lastCount);
            }
        }
    }

    /**
     * Handles every RequestTask that passes this activity as its callback, routed by tag: 20440
     * sync, 10215 friend request, 10220 history, 10212 sends, 6031 customer status, and 321/324
     * approvals.
     */
    @Override
    public void OnResponseResults(int requestTag, Object resultObj) {
        switch (requestTag) {
            case 20440: {
                Map<String, Object> map = (Map<String, Object>) resultObj;
                // isdb false means the sync reached the server, so waiting history loads may go
                // on.
                boolean isdb = (Boolean) map.get("isdb");
                if (!isdb)
                    isSyncing = false;
                if (map.get("issend") == null)
                    return;
                // New data from the server: the next history load flushes the cache. With at most
                // one cached entry and a server result, top loading is turned off.
                if ((Boolean) map.get("issend")) {
                    pendingSync = true;
                    if (chatDao.getCachedMap().size() <= 1 && !isdb) {
                        listView.disableLoad();
                    }
                }
                return;
            }
            case 10215: {
                if ((Boolean) resultObj) {
                    ToastUtils.showWithDuration(context, "您的好友请求已发送", 1);
                }
                return;
            }
            case 10220: {
                loadingDialog.dismissQuietly();
                Map<String, Object> map = (Map<String, Object>) resultObj;
                // A missing "ishasnew" counts as new; a result without "issend" or without new
                // data changes nothing and leaves the loading dialog closed.
                boolean hasNew = map.containsKey("ishasnew") ? ((Boolean) map.get("ishasnew")).booleanValue() : true;
                if (map.get("issend") == null || !hasNew)
                    return;
                CommonUtils.setChatRefreshFlag(3);
                boolean issend = (Boolean) map.get("issend");
                if (listView != null) {
                    // While a history page is merging, the list does not jump to the bottom; the
                    // delayed runnable below switches bottom-following back on after 1 second.
                    listView.setMoveBottom(!isLoadingHistory);
                    listView.setMoveTop(false);
                }
                if (issend) {
                    listView.stopLoading();
                    // A server result refreshes at once and, when it carries this chat's openid,
                    // stores the new canim value, re-runs initMessageList and saves the chat. Any
                    // error there is ignored. A cached result refreshes through handler code 105.
                    if (!(Boolean) map.get("isdb")) {
                        refreshMessages();
                        try {
                            String openid = (String) map.get("openid");
                            String canim = (String) map.get("canim");
                            if (!TextUtils.isEmpty(openid) && chatItem.getOpenid().equals(openid)) {
                                chatItem.setCanim(canim);
                                CommonUtils.setChatRefreshFlag(4);
                                initMessageList();
                                DBHelper.getInstance(context).addChatItem(chatItem);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        CommonUtils.setChatRefreshFlag(4);
                        uiHandler.sendMessage(uiHandler.obtainMessage(105));
                    }
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            listView.setMoveBottom(true);
                            listView.setMoveTop(false);
                        }
                    }
                }, 1000L);

                return;
            }
            case 10212: {
                CommonUtils.setChatRefreshFlag(1);
                // The next refresh skips the failed-message query and updates the adapter
                // directly.
                firstPage = false;
                Map<String, Object> map = (Map<String, Object>) resultObj;
                boolean issend = (Boolean) map.get("issend");
                final String msgid = (String) map.get("msgid");

                final String updatetime = map.containsKey("updatetime") ? ((String) map.get("updatetime")) : null;

                Logger.error("issend--" + issend);
                if (listView != null) {
                    listView.setMoveBottom(true);
                    listView.setMoveTop(false);
                }

                // Status updates are posted to the main thread. Failure marks the row 2. Success
                // drops the msgid from pendingList, marks the row 0 and reloads newer messages.
                if (!issend) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.updateData(msgid, 2, updatetime);
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isMessageRemoved = removePendingMessage(msgid);
                            messageAdapter.updateData(msgid, 0, updatetime);
                            reloadMessages();
                        }
                    });
                }
                return;
            }
            case 6031: {
                // A result that is not an Integer leaves customerStatus as it was; initMessageList
                // runs either way.
                try {
                    customerStatus = (Integer) resultObj;
                } catch (Exception ignored) {
                }

                initMessageList();
                return;
            }
            case 321:
            case 324:
                // The message was updated in place by checkApproveStatus; only its row is redrawn.
                ChatMessageItem message = (ChatMessageItem) resultObj;
                messageAdapter.updateOneViewApprove(message);
                break;

            default:
                break;
        }
    }

    /**
     * Pull at the top loads older history, unless a load is running or isAtBottom was turned off.
     */
    @Override
    public void onLoadMore() {
        if (isAtBottom && !isLoadingHistory) {
            loadChatMessages();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first. Then a press inside the list closes the keyboard and
        // panels. Returning false reports the event as unhandled to the caller.
        super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchInsideList(listView, event)) {
            hideKeyboardAndPanels();
        }
        return false;
    }

    /**
     * Plays a voice message, or stops it if the same message is already playing. Any other playing
     * icon is reset before the new message becomes current. A local file is preferred; otherwise
     * the URL is streamed and downloaded alongside. One MediaPlayer is reused and released on
     * completion, error or stop, and isPlaying becomes true only once it is prepared.
     */
    public void playVoice(final ChatMessageItem item, final boolean isRight, final ImageView image) {

        final AnimationDrawable animation = (AnimationDrawable) image.getBackground();

        // 再次点击正在播放的语音则停止
        if (playingMessage != null
                && playingMessage.getMsgid().equals(item.getMsgid())
                && isPlaying
                && mediaPlayer != null) {
            // The icon changes are posted to the handler, while the player is stopped and released
            // right away.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    playingAnimation.stop();
                    animation.stop();
                    if (isRight) {
                        playingIcon.setBackgroundResource(R.mipmap.voice_right_playing);
                        playingIcon.setBackgroundResource(R.drawable.d11_voice_play_left);
                        image.setBackgroundResource(R.mipmap.voice_right_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_left);
                    } else {
                        playingIcon.setBackgroundResource(R.mipmap.voice_left_playing);
                        playingIcon.setBackgroundResource(R.drawable.d11_voice_play_right);
                        image.setBackgroundResource(R.mipmap.voice_left_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_right);
                    }
                }
            });
            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // A different message is playing: stop its animation and reset its icon, leaving the
        // player for the reset below.
        if (playingIcon != null && isPlaying) {
            playingAnimation.stop();
            if (isRight) {
                playingIcon.setBackgroundResource(R.mipmap.voice_right_playing);
                playingIcon.setBackgroundResource(R.drawable.d11_voice_play_left);
            } else {
                playingIcon.setBackgroundResource(R.mipmap.voice_left_playing);
                playingIcon.setBackgroundResource(R.drawable.d11_voice_play_right);
            }
        }
        playingMessage = item;
        playingIsRight = isRight;
        playingIcon = image;
        playingAnimation = animation;
        // No URL and no local file: show the unplayable toast and stop.
        if (TextUtils.isEmpty(item.getVoiceurl()) && TextUtils.isEmpty(item.getLocalfilepath())) {
            ToastUtils.showWithDuration(context, getString(R.string.invalid_voice_unable_play), 1);
            isPlaying = false;
            animation.stop();
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            if (!TextUtils.isEmpty(item.getLocalfilepath())) {
                mediaPlayer.setDataSource(item.getLocalfilepath());
            } else {
                mediaPlayer.setDataSource(item.getVoiceurl());
                // Streams from the URL now and downloads a copy, so later plays use the local
                // file.
                new VoiceDownloadTask(context, item, voiceDir).execute(new String[]{item.getVoiceurl()});
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Logger.error("voice_play_onPrepared  duration=" + mediaPlayer.getDuration());
                    mediaPlayer.start();
                    animation.start();
                    isPlaying = true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Logger.error("voice_play_end");
                    // 播放完毕
                    animation.stop();
                    if (isRight) {
                        image.setBackgroundResource(R.mipmap.voice_right_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_left);
                    } else {
                        image.setBackgroundResource(R.mipmap.voice_left_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_right);
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPlaying = false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int i, int i1) {
                    // 播放出错
                    Logger.error("voice_play_onError");
                    ToastUtils.showWithDuration(context, getString(R.string.invalid_voice_unable_play1), 1);
                    animation.stop();
                    if (isRight) {
                        image.setBackgroundResource(R.mipmap.voice_right_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_left);
                    } else {
                        image.setBackgroundResource(R.mipmap.voice_left_playing);
                        image.setBackgroundResource(R.drawable.d11_voice_play_right);
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    return false;
                }
            });
        } catch (Exception e) {
            Logger.errorTagged("G1_ChattingAty", "voice_play_error");
            animation.stop();

            ToastUtils.showWithDuration(context, getString(R.string.invalid_voice_unable_play1), 1);
            if (isRight) {
                image.setBackgroundResource(R.mipmap.voice_right_playing);
                image.setBackgroundResource(R.drawable.d11_voice_play_left);
            } else {
                image.setBackgroundResource(R.mipmap.voice_left_playing);
                image.setBackgroundResource(R.drawable.d11_voice_play_right);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
        }
    }

    /**
     * Shows a new recording overlay, vertically centred, and starts VoiceRecordThread to drive its
     * volume and time. It is called from ACTION_DOWN after the recorder has started.
     */
    protected void showVoiceRecordPopup() {
        View recordView = LayoutInflater.from(context).inflate(R.layout.d11_record_popup, null);
        recordTimeView = (TextView) recordView.findViewById(R.id.tvInfo);
        recordLengthView = (TextView) recordView.findViewById(R.id.tv_recoredTime);
        recordBgView = recordView.findViewById(R.id.record_bg_view);
        cancelIcon = (ImageView) recordView.findViewById(R.id.ivAudioCancel);
        volumeIcon = (ImageView) recordView.findViewById(R.id.ivVolume);

        volumeIcon.setImageResource(R.mipmap.chat_volume_1);
        recordBgView.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.GONE);
        recordTimeView.setTextColor(0xffffffff);
        recordTimeView.setText(getString(R.string.slip_finger_cancel_send));

        int width = getResources().getDimensionPixelSize(R.dimen.x332);
        int height = getResources().getDimensionPixelSize(R.dimen.x332);
        // Not focusable, so the press-to-talk button keeps the touch stream.
        recordPopup = new PopupWindow(recordView, width, height);
        recordPopup.setFocusable(false);
        // Touches outside the overlay can reach it; the transparent background gives it no visible
        // frame.
        recordPopup.setOutsideTouchable(true);
        recordPopup.setBackgroundDrawable(new ColorDrawable(0x0));
        recordPopup.update();
        recordPopup.showAtLocation(anchorView, Gravity.CENTER_VERTICAL, 0, 0);

        recordThread = new VoiceRecordThread();
        recordThread.start();
    }

    //extend chat 对外接口
    public void resendMessage(final ChatMessageItem item, int addpendingCount) {
        // Adds the row again and resends it under its existing msgid, so the 10212 result updates
        // the same row. The send call is chosen by msgcode; codes 1, 2, 3, 10, 11, 13, 14, 15 and
        // 17 match the send methods above, and any other code returns a null result.
        messageAdapter.addData(item);
        new RequestTask(context, 10212, this) {
            @Override
            public Object executeRunnableRequestData() {
                Context ctx = D11_ChattingAty.this.context;
                Map<String, Object> response;
                switch (item.getMsgcode()) {
                    case 1:
                        response = ChatMessageSync.sendTextMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(), chatItem.getToken(),
                                chatItem.getMsgsourceForSend(), chatItem.getOpenid(), chatItem.getCustomerid(), chatItem.getOpenidtype());
                        break;
                    case 2:
                        response = ChatMessageSync.sendImageMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getLocalfilepath(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                false, item, chatItem.getCustomerid(), chatItem.getOpenidtype());
                        break;
                    case 3:
                        response = ChatMessageSync.sendVoiceMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getLocalfilepath(), item.getVoicelength(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                chatItem.getCustomerid(), chatItem.getOpenidtype());
                        break;
                    case 10:
                        response = ChatMessageSync.sendPatientImage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(), chatItem.getToken(),
                                chatItem.getMsgsourceForSend(), chatItem.getOpenid(), chatItem.getCustomerid());
                        break;
                    case 11:
                        response = ChatMessageSync.sendMedicalRecord(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(), chatItem.getToken(),
                                chatItem.getMsgsourceForSend(), chatItem.getOpenid(), chatItem.getCustomerid());
                        break;
                    case 17:
                        response = ChatMessageSync.sendMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                "patentinfo", 17, chatItem.getOpenid());
                        break;
                    case 13:
                        response = ChatMessageSync.sendMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                "videoadvance", 13, chatItem.getCustomerid());
                        break;
                    case 14:
                        response = ChatMessageSync.sendMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                "newsadvance", 14, chatItem.getCustomerid());
                        break;
                    case 15:
                        response = ChatMessageSync.sendMessage(ctx, 10212, chatItem.getClinicid(),
                                item.getMsgid(), chatItem.getOpenid(), myKoalaId, item.getContent(),
                                chatItem.getToken(), chatItem.getMsgsourceForSend(), chatItem.getOpenid(),
                                "textadvance", 15, chatItem.getCustomerid());
                        break;
                    default:
                        response = null;
                        break;
                }

                return response;
            }
        };
    }

    /**
     * Asks for camera permission, then starts the system camera writing to cameraImagePath through
     * a granted file URI; the result comes back as request 5. A denial does nothing.
     */
    public void openCamera() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
        }
        permissionHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                File dataDir = new File(cameraImagePath);
                cameraUri = PermissionHelper.getFileUriWithGrant(context, openCameraIntent, dataDir);
                // "output" is the key of MediaStore.EXTRA_OUTPUT, so the photo is written to the
                // file instead of returned as a thumbnail.
                openCameraIntent.putExtra("output", cameraUri);
                startActivityForResult(openCameraIntent, 5);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Turns results from the pickers and detail screens into messages or chat updates; most
     * sending branches then reset the input row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // 拍照
                if (resultCode == RESULT_OK) {
                    String sendMsgid = CommonUtils.generateUuidNumber();
                    sendImageMessage(cameraImagePath, sendMsgid);
                    resetInputState();
                }
                break;
            case 6:
                // 相册选图
                if (data == null) {
                    return;
                }
                // Result code 18 carries the chosen images under "image_list"; an empty selection
                // sends nothing.
                if (resultCode == 18) {
                    if (selectedImages != null) {
                        selectedImages.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<C2_ImageItem> list = (List<C2_ImageItem>) data.getSerializableExtra("image_list");
                    if (list != null && list.size() > 0) {
                        selectedImages.addAll(list);
                    }
                    if (selectedImages == null || selectedImages.size() == 0) {
                        return;
                    }
                    sendImages(selectedImages);
                    resetInputState();
                }
                break;
            case AppConst.REQUEST_CODE_SELECT_CUSTOMER:
                if (data != null && resultCode == RESULT_OK) {
                    CustomerBean bean = (CustomerBean) data.getSerializableExtra("customer");
                    if (bean != null) {
                        sendPatientInfo(bean.toChatJson());
                        resetInputState();
                    }
                }
                break;
            // Doctor info returned a new remark, which updates the title.
            case 35:
                if (data != null && resultCode == RESULT_OK) {
                    String name = data.getStringExtra("key_1");
                    chatItem.setRemark(name);
                    titleView.setText(chatItem.getname());
                }
                break;
            // Request 58 puts the chosen advice text into the field with the cursor at its end.
            case 58:
                if (resultCode == AppConst.RESULT_CHOOSE_DOCTOR_ADVICE) {
                    if (data == null) {
                        return;
                    }
                    String content = data.getStringExtra("text");
                    if (!TextUtils.isEmpty(content)) {
                        inputEdit.setText(content);
                        inputEdit.setSelection(content.length());
                    }
                }
                break;
            // The coupon screen asked for a reload with "key_1" true.
            case 12312:
                if (data != null && resultCode == RESULT_OK && data.getBooleanExtra("key_1", false)) {
                    reloadMessages();
                }
                break;
            // Request 53 wraps the chosen text with the doctor and customer names as JSON and
            // sends it as a text-advance message; a JSON error shows a failure toast.
            case 53:
                if (resultCode == AppConst.RESULT_CHOOSE_DOCTOR_ADVICE) {
                    if (data == null) {
                        return;
                    }
                    String content = data.getStringExtra("text");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("content", content);
                        object.put("doctorname ", UserSession.getCurrentClinic().getDocname());
                        object.put("customername", chatItem.getCustomername());
                        sendTextAdvance(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showWithDuration(context, "选择医嘱模板发送失败", 1);
                    }
                }
                break;
            // The contact-info screen returned a customer id for this chat.
            case 54:
                if (resultCode == RESULT_OK && data != null) {
                    String customerid = data.getStringExtra("customer_id");
                    chatItem.setCustomerid(customerid);
                }
                break;
            // Each chosen customer image becomes its own patient-image message.
            case 107: {
                if (data == null) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<C1_CustomerImgBean> listCustomerImgBeans = (List<C1_CustomerImgBean>) data
                        .getSerializableExtra("customer_image_list");
                if (listCustomerImgBeans != null) {
                    for (C1_CustomerImgBean bean : listCustomerImgBeans) {
                        sendPatientImage(bean.toChatJson(chatItem.getCustomerid(), chatItem.getCustomername()));
                    }
                    resetInputState();
                }
                break;
            }
            case 108:
                if (data != null) {
                    final C1_MediaRecordBean mediaRecordBean = (C1_MediaRecordBean) data
                            .getSerializableExtra("customer_record");
                    if (mediaRecordBean != null) {
                        sacYazhouPath = mediaRecordBean.getSacYazhouPath();
                        // Records other than version 8 are sent at once without the image path.
                        // Version 8 uploads the image first and sends the record with the returned
                        // URL, then deletes the local image.
                        if (mediaRecordBean.getEmrversion() != 8) {
                            mediaRecordBean.setSacYazhouPath(null);
                            sendMedicalRecord(mediaRecordBean.toChatJson());
                            resetInputState();
                        } else {
                            // 先上传牙周图片，再发送病历
                            new RequestTask(context, -1, new ResponseResultInterface() {
                                @Override
                                public void OnResponseResults(int requestTag, Object resultObj) {
                                    if (requestTag == -1) {
                                        String pictureUrl = (String) resultObj;
                                        if (!TextUtils.isEmpty(pictureUrl)) {
                                            mediaRecordBean.setSacYazhouPath(pictureUrl);
                                            String jsonString = mediaRecordBean.toChatJson();
                                            sendMedicalRecord(jsonString);
                                            resetInputState();
                                            File file = new File(sacYazhouPath);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        } else {
                                            // A failed upload goes through the send-failure path
                                            // of OnResponseResults with a newly generated msgid.
                                            Map<String, Object> failMap = new HashMap<>();
                                            failMap.put("issend", Boolean.FALSE);
                                            failMap.put("msgid", CommonUtils.generateUuidNumber());
                                            D11_ChattingAty.this.OnResponseResults(10212, failMap);
                                        }
                                    }
                                }
                            }) {
                                @Override
                                public Object executeRunnableRequestData() {
                                    return UserProfileApi.uploadHeadImage(D11_ChattingAty.this.context, sacYazhouPath);
                                }
                            };
                        }
                    }
                }
                break;
            case AppConst.REQUEST_CODE_SELECT_GRIPHIC_MSG:
                if (data != null) {
                    GraphicMsgBean bean = (GraphicMsgBean) data.getSerializableExtra("key_1");
                    if (bean != null) {
                        sendNewsAdvance(bean.toChatJson());
                        resetInputState();
                    }
                }
                break;
            case AppConst.REQUEST_CODE_SELECT_VIDEO_MSG:
                if (data != null) {
                    ChatVideo chatVideo = (ChatVideo) data.getSerializableExtra("key_1");
                    if (chatVideo != null) {
                        sendVideoAdvance(chatVideo.toChatJson());
                        resetInputState();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open add or emoji panel; only with none open does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isAddShown && !isEmojiShown) {
            super.onBackPressed();
            return;
        }
        resetInputState();
    }

    /**
     * Routes taps on the bottom bar, add, voice toggle, emoji and send buttons after the shared
     * 200 ms double-tap check.
     */
    @Override
    public void onClick(View v) {
        // 防重复点击
        if (isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_button:
                openChatDetail();
                break;
            case R.id.ib_add_button:
                onAddButtonClick();
                break;
            case R.id.btn_voice_toggle_button:
                clickedSendVoice = true;
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                // Voice mode opens only after the record-audio permission is granted; a denial
                // shows the rationale.
                permissionHelper.requestRecordAudio(this, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toggleVoiceInput();
                    }

                    @Override
                    public void onDenied() {
                        permissionHelper.showRationaleMessage("录音权限");
                    }
                });
                break;
            case R.id.ib_emoji_button:
                toggleEmojiPanel();
                break;
            case R.id.btn_send_button: {
                long time = System.currentTimeMillis();
                // The demo-clinic and canim "0" checks stop a text send before anything is added.
                if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (chatItem.getCanim().equals("0")) {
                    alertDialog.showAlertWithButtons(getString(R.string.hint),
                            "当前客户消息已超过48小时，不支持回复语音、图片和普通文字消息",
                            getString(R.string.ensure), null, null);
                    return;
                }
                sendText(inputEdit.getText().toString());
                time = System.currentTimeMillis();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Set-up order matters. initData reads the intent and creates chatItem and the dialogs, so it
     * runs before loadMaxFailedUpdatetime, showLoading and initMessageList. initView binds the
     * views that initTimers and initMessageList use. This screen is then registered with
     * PushIntentService and its notifications cleared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.d11_activity_chatting);
        EventBus.getDefault().register(this);
        cameraImagePath = getCameraImagePath();
        firstPage = true;
        msgCode = getIntent().getIntExtra("msgcode", -1);
        initData();
        loadMaxFailedUpdatetime();
        initView();
        loadingDialog.showLoading();
        initTimers();
        initMessageList();
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        PushIntentService.soundEnabled = false;
        // Registered as a foreground screen until onDestroy removes it.
        PushIntentService.foregroundTasks.add(this);
        PushIntentService.cancelNotification(context, chatItem.getOpenid());
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
        }
    }

    /**
     * Unregisters from EventBus and PushIntentService, releases the keyboard watcher and stops the
     * refresh timer; any failure while stopping the timer is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (permissionHelper != null) {
            permissionHelper = null;
        }
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }
        PushIntentService.foregroundTasks.remove(this);
        try {
            refreshTimer.cancel();
            refreshTask.cancel();
            refreshTask = null;
            refreshTimer = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * A "getNewMessage" event from DoctorMainActivity reloads newer messages.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventBusBean<String> bean) {
        if (bean == null) return;
        if ("DoctorMainActivity".equals(bean.getTag())) {
            if ("getNewMessage".equals(bean.getAction())) {
                reloadMessages();
            }
        }
    }

    /**
     * Saves the read position and frees media. The last row's time, or the chat's own time when
     * the list is empty, is stored as the read time when it is not earlier than the chat's time.
     * The times are compared as strings, so both must share one fixed-width format. Any playing
     * voice or open recorder is released.
     */
    @Override
    protected void onPause() {
        hideKeyboardAndPanels();
        String lastupdatetime = null;
        int len = messageAdapter.getlist().size();
        if (len > 0) {
            lastupdatetime = messageAdapter.getlist().get(len - 1).getUpdatetime();
        } else if (!TextUtils.isEmpty(chatItem.getUpdatetime())) {
            lastupdatetime = chatItem.getUpdatetime();
        }
        if (lastupdatetime != null
                && !TextUtils.isEmpty(chatItem.getUpdatetime())
                && lastupdatetime.compareTo(chatItem.getUpdatetime()) >= 0) {
            DBHelper.getInstance(context).setChatItemLastReadTime(chatItem.getClinicid(), chatItem.getOpenid(),
                    lastupdatetime);//对最后一次看到消息的时间进行更新
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onPause();
    }

    /**
     * Passes permission results on to the helper, which runs the pending grant or deny callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each return to the screen loads messages newer than the last confirmed one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadMessages();
    }

    @Override
    public void on_btn_back(View v) {
        this.finish();
    }

    /**
     * Runs the bind request under tag 10215; a true result shows the "request sent" toast.
     */
    public void loadDoctorList() {
        new RequestTask(context, 10215, this) {
            @Override
            public Object executeRunnableRequestData() {
                return DoctorRemote.bindCurrentDoctor(D11_ChattingAty.this.context, chatItem.getOpenid());
            }
        };
    }

    /**
     * Grid adapter for the add panel. Each cell shows an icon picked by image level and starts the
     * matching picker. Results return to onActivityResult by request code.
     */
    public class ChatAddLayoutAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ChatAddLayoutItem> items;

        /**
         * Copies and sorts the given list; the argument must not be null.
         */
        public ChatAddLayoutAdapter(Context context, List<ChatAddLayoutItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();
            if (!itemList.isEmpty()) {
                this.items.addAll(itemList);
                Collections.sort(this.items);
            }
        }

        @Override
        public ChatAddLayoutItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Replaces all items, sorts them and redraws the grid.
         */
        public void updateItems(List<ChatAddLayoutItem> itemList) {
            items.clear();
            if (!itemList.isEmpty()) {
                items.addAll(itemList);
                Collections.sort(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses the cell's ViewHolder. The click listener is attached on every bind, so a
         * recycled cell acts on its current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatAddLayoutItem item = this.items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.d11_add_grid_item, parent, false);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_change_rela);
                holder.icon = (ImageView) convertView.findViewById(R.id.imgview);
                holder.title = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(R.drawable.chat_addlayout_item_img);
            holder.icon.setImageLevel(item.getImglevel());
            holder.title.setText(item.getStrname());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防重复点击
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    new Intent();
                    // Entries 0 to 6 are refused for demo clinics unless the chat is with a
                    // friend; entries 7 and 8 are refused for every demo-clinic chat.
                    switch (item.getImglevel()) {
                        case 0:
                            // 图片
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            if (permissionHelper == null) {
                                permissionHelper = PermissionHelper.newInstance();
                            }
                            permissionHelper.requestStorage((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent();
                                    intent.setClass(D11_ChattingAty.this, C2_ImageBucketChooseActivity.class);
                                    startActivityForResult(intent, 6);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                            break;
                        case 1:
                            // 拍照
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            openCamera();
                            break;
                        case 2:
                            // 医嘱
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            // canim "0" chats use request 53, which sends the advice as a message;
                            // other chats use 58, which fills the input field.
                            if (chatItem.getCanim().equals("0")) {//---true-为不能说话
                                openDoctorAdvice(53);
                                break;
                            }
                            openDoctorAdvice(58);
                            break;
                        case 3: {
                            // 影像
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            // Sending images needs privilege 10305 and sending records needs
                            // either record-version privilege; without it a toast explains and
                            // nothing opens.
                            if (!CurrentClinicPrivileges.hasPrivilege10305()) {
                                ToastUtils.showWithDuration(context, "您没有发送影像此权限", 1);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, C1_ImagActivity.class);
                            intent.putExtra("is_choose_img", true);
                            intent.putExtra("is_my", chatItem.getIsmy());
                            intent.putExtra("iswechat", true);
                            intent.putExtra("clinic_id", chatItem.getClinicid());
                            intent.putExtra("customer_id", chatItem.getCustomerid());
                            startActivityForResult(intent, AppConst.REQUEST_CHOOSE_CUSTOMER_IMG);
                            break;
                        }
                        case 4: {
                            // 病历
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            if (!CurrentClinicPrivileges.hasEitherVersionPrivilege()) {
                                ToastUtils.showWithDuration(context, "您没有发送病历的权限", 1);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, C1_RecordActivity.class);
                            intent.putExtra("is_my", chatItem.getIsmy());
                            intent.putExtra("clinic_id", chatItem.getClinicid());
                            intent.putExtra("customer_id", chatItem.getCustomerid());
                            intent.putExtra("fromChatting", true);
                            intent.putExtra("is_choose_record", true);
                            startActivityForResult(intent, AppConst.REQUEST_CHOOSE_CUSTOMER_RECORD);
                            break;
                        }
                        case 5: {
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, D12_ChatVideoActivity.class); // 视频入口列表页
                            intent.putExtra("key_1", true);
                            startActivityForResult(intent, AppConst.REQUEST_CODE_SELECT_VIDEO_MSG);
                            break;
                        }
                        case 6: {
                            if (UserSession.isDemoClinic() && !chatItem.isFreinds()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, D13_GraphicMsgListAty.class); // 图文信息列表页
                            startActivityForResult(intent, AppConst.REQUEST_CODE_SELECT_GRIPHIC_MSG);
                            break;
                        }
                        case 7: {
                            // 选择患者
                            if (UserSession.isDemoClinic()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, C0_CustomerMainActivity.class);
                            intent.putExtra("isChooseCustomer", true);
                            intent.putExtra("is_need_ensure", true);
                            startActivityForResult(intent, AppConst.REQUEST_CODE_SELECT_CUSTOMER);
                            break;
                        }
                        case 8: {
                            // 优惠券
                            if (UserSession.isDemoClinic()) {
                                UserSession.showDemoClinicUnavailable(context);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, CouponListActivity.class);
                            // The coupon screen gets this chat's openid; its result (12312) may
                            // trigger a reload.
                            intent.putExtra("send_msg_id", chatOpenid);
                            intent.putExtra("send_msg", true);
                            startActivityForResult(intent, 12312);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView icon;
            TextView title;
        }
    }

    /**
     * Downloads a voice message into the voice directory and stores the local path on the message
     * row, so later plays skip the network. It runs alongside streaming playback, and
     * onPostExecute adds nothing.
     */
    public static class VoiceDownloadTask extends AsyncTask<String, Integer, String> {
        ChatMessageItem item;
        String dir;
        Context context;

        public VoiceDownloadTask(Context context, ChatMessageItem item, String path) {
            this.item = item;
            this.dir = path;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            int nRead = 0;
            // Named by the message id, appended directly to the directory string given.
            String path = dir + item.getMsgid() + ".amr";
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                // Only a 200 response writes the file, copied in 8 KB chunks until read returns
                // -1, and stores its path with the message.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    File file = new File(path);
                    // An older copy of the same message is deleted before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);

                    int size = 8 * 1024;
                    byte[] buffer = new byte[size];

                    while ((nRead = is.read(buffer, 0, size)) != -1) {
                        outputStream.write(buffer, 0, nRead);
                    }
                    outputStream.close();
                    is.close();
                    // The local path is stored on the message and saved, so playVoice prefers the
                    // file next time.
                    item.setLocalfilepath(path);
                    DBHelper.getInstance(context).addChatMsgitem(item);
                }
                Logger.error("voice_file_path" + path);
            } catch (Exception e) {
                // Any failure returns null; a non-200 response still returns the path, though no
                // file was written.
                return null;
            }
            return path;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Measures a recording on a background thread. Every 200 ms it posts the volume level and
     * either elapsed seconds or a countdown to uiHandler. Past 61 seconds it posts the timeout and
     * exits. Recording ends on stopRecording or when mediaRecorder becomes null.
     */
    private class VoiceRecordThread extends Thread {
        /**
         * volatile because stopRecording sets it from the main thread while run reads it.
         */
        private volatile boolean running = true;
        private long startTime = 0L;

        /**
         * Called on the main thread when recording ends; recordLength becomes the time since the
         * thread's first loop.
         */
        public void stopRecording() {
            running = false;
            long endTime = SystemClock.elapsedRealtime();
            recordLength = endTime - startTime;
            startTime = 0L;
        }

        @Override
        public void run() {
            while (running) {
                // Start time is taken once, on the first loop.
                if (startTime == 0L) {
                    startTime = SystemClock.elapsedRealtime();
                }

                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //录音状态
                if (mediaRecorder == null || !running) {
                    break;
                }

                int vc = getVoiceAmplitude();
                long voiceLength = SystemClock.elapsedRealtime() - startTime;
                recordLength = voiceLength;
                // A level of 0 sends no volume update.
                if (vc != 0) {
                    Message msg = uiHandler.obtainMessage(102);
                    msg.arg1 = vc;
                    uiHandler.sendMessage(msg);
                }
                // Under 50 s the elapsed seconds are shown. From 50 s to under 61 s the countdown
                // is shown, e.g. 55400 ms shows 5 seconds left. From 61 s the timeout message is
                // sent and the loop ends.
                if (voiceLength >= 50000L) {
                    if (voiceLength < 61000L) {
                        // 剩余时间提示
                        Message msg = uiHandler.obtainMessage(103);
                        msg.arg1 = (int) (voiceLength / 1000L);
                        uiHandler.sendMessage(msg);
                    } else {
                        // 超时结束录音
                        Message msg = uiHandler.obtainMessage(104);
                        uiHandler.sendMessage(msg);
                        break;
                    }
                } else {
                    Message msg = uiHandler.obtainMessage(106);
                    msg.obj = voiceLength / 1000L;
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the timer's thread and only posts 101, so the reload work runs on uiHandler's
     * thread.
     */
    class ChatRefreshTask extends TimerTask {
        @Override
        public void run() {
            Message msg = uiHandler.obtainMessage(101);
            uiHandler.sendMessage(msg);
        }
    }
}
