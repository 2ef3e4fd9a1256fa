/*
 * Drives a full-screen live-broadcast viewer screen that shows a slide document and a video stream
 * side by side and can swap, resize or hide them. Startup runs in a fixed chain: onCreate reads
 * the intent extras and builds the views, then initVideo asks RtComp to resolve the broadcast.
 * RtComp's onInited hands the returned parameter string to RtSdk.initWithParam, and the room
 * callback's onInit attaches the document view and the video, audio and insert-play callbacks
 * before joining. m_self and strRtParam are shared across these callbacks: they decide whether
 * back handling releases the SDK and whether a failed join is retried. Release always goes through
 * the SDK's asynchronous release, and the screen finishes in its completion callback.
 */
package com.jalraria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.pdu.GSDocView;
import com.gensee.room.RtSdk;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSVideoView;

/**
 * Besides building the screen, the activity is its own click listener, and onClick dispatches on
 * the clicked view's id.
 */
public class B0_VideoRtMultiAty extends BaseActivity implements View.OnClickListener
{
    /**
     * The three KEY_ constants are the intent extra names that getBundleData reads, so a caller
     * must put the live id, title and game id under exactly these keys.
     */
    public static final String KEY_LIVE_ID = "liveId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GAME_ID = "game_id";
    /**
     * Used both as the log tag and as the wake lock tag in onResume.
     */
    private static final String TAG = "VideoRtMultiActivity";
    // 直播id
    private String m_strLiveId;
    // 昵称
    private String m_strNickName;
    // 域名
    public final static String DOMAIN = "live.example";
    // 直播标题
    private String m_strTitle;
    // 第一个界面
    private LinearLayout llMainWin;
    // 第二个界面
    private LinearLayout llSecondWin;
    // 幻灯片
    private GSDocView m_docView;
    // 视频
    private GSVideoView m_gsvCasting;
    // 直播SDK
    private RtSdk m_rtSdk;
    // 直播对象用户信息
    private UserInfo m_self;
    // 点击事件（隐藏或显示上下导航栏）
    private GSDocView.OnDocViewEventListener mDocViewClickListener = new GSDocView.OnDocViewEventListener()
    {
        // A single tap on the document toggles both navigation bars through controlMenuBar, and
        // returning true marks the tap as handled.
        @Override
        public boolean onSingleClicked(GSDocView docView)
        {
            controlMenuBar();
            return true;
        }
        
        @Override
        public boolean onEndHDirection(GSDocView docView, int docfillMode)
        {
            return false;
        }
        
        // A double tap flips the document between fill and adapt display. This toggle is
        // independent of bFillScreen, which only the screen-control button changes.
        @Override
        public boolean onDoubleClicked(GSDocView docView)
        {
            // Per the comment below, show mode 1 means fill. Any other mode, for example 0,
            // switches to fill, while mode 1 switches back to adapt.
            int docfillMode = docView.getShowMode();
            // 1 为填充模式
            if (docfillMode != 1)
            {
                docView.showFillView();
            }
            else
            {
                docView.showAdaptView();
            }
            return true;
        }
    };
    
    // 奖品按钮
    private Button m_btnGetPrize;
    
    // 直播回调
    private RtComp.Callback mCallBack = new RtComp.Callback()
    {
        
        // This is the first step after RtComp resolves the broadcast. rtParam is kept in
        // strRtParam so onJoin can re-initialise the SDK with the same value after a failed join.
        @Override
        public void onInited(String rtParam)
        {
            Logger.errorTagged(TAG, "mCallBack-->onInited()");
            strRtParam = rtParam;
            // mRoomCallBack receives onInit and the join results. m_rtSdk must already exist here,
            // which onCreate guarantees by creating it before initVideo.
            m_rtSdk.initWithParam("", rtParam, mRoomCallBack);
        }
        
        @Override
        public void onErr(int errCode)
        {
            Logger.errorTagged(TAG, "onErr() >> errCode=" + errCode);
            // Initialisation errors only produce a toast; the screen stays open.
            onInitGenseeError(errCode);
        }
        
        // This method maps each known SDK error code to a message. For example, -104 shows the
        // no-network text and -101 the timeout text. Any code not listed falls to the default
        // branch, which shows the raw number, so errCode 99 yields a message containing 99.
        private void onInitGenseeError(int errCode)
        {
            switch (errCode)
            {
                case -100:
                    ToastUtil.show(m_context, "域名不正确", Toast.LENGTH_SHORT);
                    break;
                case -106:
                    ToastUtil.show(m_context, "服务不正确", Toast.LENGTH_SHORT);
                    break;
                case 0:
                    ToastUtil.show(m_context, "直播间不存在", Toast.LENGTH_SHORT);
                    break;
                case 3:
                    ToastUtil.show(m_context, "直播 id 不正确", Toast.LENGTH_SHORT);
                    break;
                case 4:
                    ToastUtil.show(m_context, "口令错误", Toast.LENGTH_SHORT);
                    break;
                case 5:
                    ToastUtil.show(m_context, "用户名或密码错误", Toast.LENGTH_SHORT);
                    break;
                case 6:
                    ToastUtil.show(m_context, "直播未开始", Toast.LENGTH_SHORT);
                    break;
                case 7:
                    ToastUtil.show(m_context, "只支持 web", Toast.LENGTH_SHORT);
                    break;
                case 8:
                    ToastUtil.show(m_context, "直播间不可用", Toast.LENGTH_SHORT);
                    break;
                case 13:
                    ToastUtil.show(m_context, "太早", Toast.LENGTH_SHORT);
                    break;
                case 11:
                    ToastUtil.show(m_context, "过期", Toast.LENGTH_SHORT);
                    break;
                case 12:
                    ToastUtil.show(m_context, "授权不够", Toast.LENGTH_SHORT);
                    break;
                case -103:
                    ToastUtil.show(m_context, "站点不可用", Toast.LENGTH_SHORT);
                    break;
                case -104:
                    ToastUtil.show(m_context, "无网络", Toast.LENGTH_SHORT);
                    break;
                case -105:
                    ToastUtil.show(m_context, "数据过期", Toast.LENGTH_SHORT);
                    break;
                case -107:
                    ToastUtil.show(m_context, "参数不正确", Toast.LENGTH_SHORT);
                    break;
                case -101:
                    ToastUtil.show(m_context, "连接超时，请重试", Toast.LENGTH_SHORT);
                    break;
                case -102:
                    ToastUtil.show(m_context, "未知错误", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtil.show(m_context, "初始化成功", Toast.LENGTH_SHORT);
                    break;
                default:
                    // The toast concatenates the number into the message so that unmapped codes
                    // can still be reported.
                    ToastUtil.show(m_context, "初始化错误，错误码：" + errCode + ",请查对", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    
    /**
     * Room events arrive here once initWithParam has run. Only init, join, leave, reconnect and
     * context requests have behaviour; the remaining handlers are empty.
     */
    private IRoomCallBack mRoomCallBack = new IRoomCallBack()
    {
        
        @Override
        public void onChatMode(int mode)
        {
        }
        
        @Override
        public void onRoomUserUpdate(UserInfo userInfo)
        {
        }
        
        @Override
        public void onRoomUserLeave(UserInfo userInfo)
        {
        }
        
        @Override
        public void onRoomUserJoin(UserInfo userInfo)
        {
        }
        
        @Override
        public void onRoomSubject(String subject)
        {
        }
        
        @Override
        public void onRoomRollcallAck(long joinId)
        {
        }
        
        @Override
        public void onRoomRollcall(int during)
        {
        }
        
        // Reconnection only shows a toast; the SDK state and the views are left as they are.
        @Override
        public void onRoomReconnecting()
        {
            ToastUtil.show(m_context, "正在重连中...", Toast.LENGTH_SHORT);
        }
        
        @Override
        public void onRoomRecord(State state)
        {
        }
        
        @Override
        public void onRoomPublish(State state)
        {
            
        }
        
        @Override
        public void onRoomLock(boolean isLock)
        {
            
        }
        
        // Leaving the room for any reason ends the session and closes the screen.
        @Override
        public void onRoomLeave(int reason)
        {
            // Clearing the saved parameter stops onJoin's retry from re-initialising the SDK after
            // this leave.
            strRtParam = null;
            switch (reason)
            {
                case 0:
                    ToastUtil.show(m_context, "已经退出直播间", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtil.show(m_context, "被踢出直播间", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    ToastUtil.show(m_context, "超时，直播(视频已过期)", Toast.LENGTH_SHORT);
                    break;
                case 3:
                    ToastUtil.show(m_context, "直播间已经关闭", Toast.LENGTH_SHORT);
                    break;
                
                default:
                    break;
            }
            // release() clears m_self, releases the SDK and finishes the activity once the release
            // completes.
            release();
        }
        
        // Only result 0 is success. It stores the caller's own UserInfo in m_self, which back
        // handling later checks.
        @Override
        public void onRoomJoin(int result, UserInfo self)
        {
            switch (result)
            {
                case 0:
                    m_self = self;
                    ToastUtil.show(m_context, "加入成功", Toast.LENGTH_SHORT);
                    break;
                case 3:
                    ToastUtil.show(m_context, "组织者已经加入", Toast.LENGTH_SHORT);
                    break;
                case 4:
                    ToastUtil.show(m_context, "人数已满", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    ToastUtil.show(m_context, "直播间被锁定", Toast.LENGTH_SHORT);
                    break;
                case -1:
                    ToastUtil.show(m_context, "加入参数错误", Toast.LENGTH_SHORT);
                    break;
                case 5:
                    ToastUtil.show(m_context, "音频编码不匹配", Toast.LENGTH_SHORT);
                default:
                    break;
            }
            // Any non-zero result, including codes without a message, releases the SDK and closes
            // the screen.
            if (result != 0)
            {
                // 失败则退出获取直播间信息,退出RoomSDK，释放资源;
                release();
            }
            
        }
        
        @Override
        public void onRoomHandup(long userId, String nickName)
        {
            
        }
        
        @Override
        public void onRoomHanddown(long userId)
        {
            
        }
        
        @Override
        public void onRoomData(String str, long srcId)
        {
            
        }
        
        @Override
        public void onRoomBroadcastMsg(String msg)
        {
            
        }
        
        @Override
        public void OnUpgradeNotify(String url)
        {
            
        }
        
        @Override
        public void onLottery(byte cmd, String data)
        {
            
        }
        
        // This runs after initWithParam. On success it wires the outputs before joining, so video,
        // audio and document data already have somewhere to go when the join completes. On failure
        // nothing happens and the screen stays open.
        @Override
        public void onInit(boolean result)
        {
            if (result)
            {
                // The GSDocView was created in initView and sits in whichever window switchWin
                // last placed it.
                m_rtSdk.setDocView(m_docView);
                m_rtSdk.setVideoCallBack(mVideoCallBack);
                m_rtSdk.setAudioCallback(mAudioCallBack);
                m_rtSdk.setLodCallBack(mLodCallBack);
                
                // The task result here only drives a toast; the join outcome that updates m_self
                // comes through onRoomJoin.
                m_rtSdk.join(new OnTaskRet()
                {
                    
                    @Override
                    public void onTaskRet(boolean isOk, int nActionId, String strDescription)
                    {
                        
                        if (!isOk)
                        {
                            ToastUtil.show(m_context, "加入失败", Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            ToastUtil.show(m_context, "加入成功", Toast.LENGTH_SHORT);
                        }
                    }
                    
                });
            }
        }
        
        @Override
        public ServiceType getServiceType()
        {
            return null;
        }
        
        @Override
        public Context onGetContext()
        {
            // Both SDK callbacks return the activity itself as their context.
            return m_context;
        }
        
        @Override
        public void onFreeMode(boolean isFree)
        {
        }
        
        // A failed join triggers one recovery path: release the SDK, then initialise it again with
        // the saved parameter string. The new init re-enters onInit, which rejoins.
        @Override
        public void onJoin(boolean isOK)
        {
            if (!isOK)
            {
                release(new OnTaskRet()
                {
                    @Override
                    public void onTaskRet(boolean isOk, int actionId, String description)
                    {
                        // strRtParam is null once onRoomLeave has run, so no retry happens after
                        // the room has been left.
                        if (strRtParam != null)
                        {
                            m_rtSdk.initWithParam("", strRtParam, mRoomCallBack);
                        }
                    }
                });
            }
        }
        
        @Override
        public String onSettingAppPlatform()
        {
            return "";
        }
    };
    
    /**
     * Video events decide which streams RtSdk decodes. Decoded frames reach m_gsvCasting only
     * through onVideoDataRender.
     */
    private IVideoCallBack mVideoCallBack = new IVideoCallBack()
    {
        
        @Override
        public void onVideoUndisplay(long id)
        {
        }
        
        // Only the stream with this fixed id is undisplayed when it leaves. Other ids rely on
        // onVideoActived.
        @Override
        public void onVideoLeave(long id)
        {
            if (9151314442816847872L == id)
            {
                // clean GSVideoView
                m_rtSdk.unDisplayVideo(id, null);
            }
        }
        
        @Override
        public void onVideoJoinConfirm(boolean isOK)
        {
        }
        
        @Override
        public void onVideoJoin(UserInfo user)
        {
            Logger.errorTagged("mVideoCallBack", "onVideoJoin() -->user=" + user);
            // user can be null here, and that case is skipped.
            if (user != null)
            {
                long id = user.getId();
                // Only the stream with this fixed id is displayed on join. Other users' video
                // starts only when onVideoActived reports it active.
                if (9151314442816847872L == id)
                {
                    m_rtSdk.displayVideo(id, null);
                }
            }
        }
        
        @Override
        public void onVideoDisplay(UserInfo user)
        {
        }
        
        @Override
        public void onVideoDataRender(long id, int w, int h, int imgFmt, float scaleV, byte[] data)
        {
            // Frames whose id differs from the fixed constant are drawn into m_gsvCasting with
            // their width and height, for example a 640 by 480 frame. Frames carrying that id are
            // not drawn.
            if (9151314442816847872L != id && 9151314442816847872L != id)
            {
                m_gsvCasting.onReceiveFrame(data, w, h);
            }
        }
        
        @Override
        public void onVideoCameraOpened()
        {
        }
        
        @Override
        public void onVideoCameraClosed()
        {
        }
        
        @Override
        public void onVideoCameraAvailiable(boolean isAvailiable)
        {
        }
        
        // Activation state drives display for any user id: active streams are displayed and
        // inactive ones undisplayed.
        @Override
        public void onVideoActived(UserInfo user, boolean isActived)
        {
            Logger.errorTagged("mVideoCallBack", "onVideoActived() -->bActived=" + isActived);
            if (user != null)
            {
                long id = user.getId();
                if (isActived)
                {
                    m_rtSdk.displayVideo(id, null);
                }
                else
                {
                    m_rtSdk.unDisplayVideo(id, null);
                }
            }
        }
    };
    
    /**
     * Insert-play events are only logged with their state, and playback is left to the SDK.
     */
    private ILodCallBack mLodCallBack = new ILodCallBack()
    {
        
        @Override
        public void onLodStop(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播停止");
        }
        
        @Override
        public void onLodStart(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播开始");
        }
        
        @Override
        public void onLodSkip(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播跳跃");
        }
        
        @Override
        public void onLodRemove(String lodId)
        {
            Logger.errorTagged("插播回调", "插播被移除  id=" + lodId);
        }
        
        @Override
        public void onLodPlaying(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播播放中.");
        }
        
        @Override
        public void onLodPause(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播暂停");
        }
        
        @Override
        public void onLodFailed(String lodId)
        {
            Logger.errorTagged("插播回调", "插播失败  id=" + lodId);
        }
        
        @Override
        public void onLodAdd(LiveodItem item)
        {
            Logger.errorTagged("插播回调", "插播被添加");
        }
    };
    
    /**
     * Only the context request does anything here; the audio events are ignored.
     */
    private IAudioCallBack mAudioCallBack = new IAudioCallBack()
    {
        
        @Override
        public void onAudioSpeakerOpened()
        {
            
        }
        
        @Override
        public void onAudioSpeakerClosed()
        {
            
        }
        
        @Override
        public void onAudioMicOpened()
        {
        }
        
        @Override
        public void onAudioMicClosed()
        {
            
        }
        
        @Override
        public void onAudioMicAvailable(boolean isAvailable)
        {
            
        }
        
        @Override
        public void onAudioLevel(int level, long id)
        {
        }
        
        @Override
        public void onAudioJoinConfirm(boolean isOK)
        {
            
        }
        
        @Override
        public Context onGetContext()
        {
            return m_context;
        }
        
    };
    
    public interface MSG
    {
        int MSG_VOLUME_CHANGED = 2;
        int MSG_VOLUME_CHANGING = 1;
    }
    
    // 下导航菜单
    private LinearLayout m_llMenuBar;
    // 上导航菜单
    private RelativeLayout m_rlTopBar;
    // 返回
    private ImageView m_ivBack;
    // 直播标题
    private TextView m_tvTitle;
    // 交换主屏副屏
    private Button m_btnSwitchWin;
    // 屏幕常亮
    private PowerManager pManager;
    /**
     * A new wake lock is created and acquired in each onResume, and onPause releases the one from
     * the most recent resume.
     */
    private PowerManager.WakeLock mWakeLock;
    // 上下文
    private Context m_context;
    // 中间横向放大显示
    private Button m_btnScreenControl;
    /**
     * Tracks whether the screen-control button last chose fill (true) or adapt (false) for the
     * document; it starts false to match showAdaptView in initView.
     */
    private boolean bFillScreen = false;
    // 副屏控制
    private Button m_btnSecondWinControl;
    // 文档在主屏的标志
    private boolean bDocInMain = true;
    // 游戏编号
    private String m_strGameID;
    // 参数
    private String strRtParam;
    
    /**
     * Request code for the login screen; onActivityResult only passes results on to the
     * superclass.
     */
    private static final int REQUEST_LOGIN = 11;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b0_aty_videort_multi);
        
        // The SDK callbacks and toasts use m_context, so it is set before any of them can fire.
        m_context = this;
        m_strNickName = "guest";
        // The nickname stays "guest" unless a user object is present, and initVideo sends it as
        // the join nickname.
        if (MyApplication.m_user != null)
        {
            m_strNickName = MyApplication.m_user.username;
        }
        
        // 创建直播SDK
        m_rtSdk = new RtSdk();
        
        // The extras are read before initView and initVideo because those use the title, game id
        // and live id.
        getBundleData();
        
        // The views must exist before initVideo, because onInit hands m_docView to the SDK.
        initView();
        
        // 初始化视频
        initVideo();
        
    }
    
    /**
     * initView builds the two display windows and the navigation bars. The document starts in the
     * main window and the video in the second, which matches bDocInMain's initial true.
     */
    private void initView()
    {
        // The prize button is visible only when a non-empty game id was passed; null or "" hides
        // it with GONE.
        m_btnGetPrize = (Button)findViewById(R.id.btn_get_prize);
        m_btnGetPrize.setOnClickListener(this);
        // 如果游戏编号没有则隐藏领奖按钮
        if (m_strGameID != null && !TextUtils.isEmpty(m_strGameID))
        {
            m_btnGetPrize.setVisibility(View.VISIBLE);
        }
        else
        {
            m_btnGetPrize.setVisibility(View.GONE);
        }
        
        m_btnScreenControl = (Button)findViewById(R.id.btn_screen_control);
        m_btnScreenControl.setOnClickListener(this);
        
        m_btnSecondWinControl = (Button)findViewById(R.id.btn_second_win_control);
        m_btnSecondWinControl.setOnClickListener(this);
        
        m_btnSwitchWin = (Button)findViewById(R.id.btn_screen_switch);
        m_btnSwitchWin.setOnClickListener(this);
        
        llMainWin = (LinearLayout)findViewById(R.id.ll_main_win);
        llSecondWin = (LinearLayout)findViewById(R.id.ll_second_win);
        
        // 创建幻灯显示
        m_docView = new GSDocView(m_context);
        // The document view is created in code and attached to the main window rather than
        // declared in the layout, so switchWin can move it between parents.
        m_docView.setBackgroundColor(Color.BLACK);
        m_docView.setOnDocViewClickedListener(mDocViewClickListener);
        // 自适应
        m_docView.showAdaptView();
        // 放到主屏上
        llMainWin.addView(m_docView);
        
        // The video view is also created in code and starts in the second window.
        m_gsvCasting = new GSVideoView(m_context);
        m_gsvCasting.setBackgroundColor(Color.GREEN);
        llSecondWin.addView(m_gsvCasting);
        
        m_llMenuBar = (LinearLayout)findViewById(R.id.ll_func_menu);
        m_llMenuBar.setVisibility(View.VISIBLE);
        // Returning true consumes touches on the bottom bar so they do not pass through to the
        // views behind it.
        m_llMenuBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        // The top bar consumes touches in the same way as the bottom bar.
        m_rlTopBar = (RelativeLayout)findViewById(R.id.rl_top_bar);
        m_rlTopBar.setVisibility(View.VISIBLE);
        m_rlTopBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        
        m_ivBack = (ImageView)findViewById(R.id.iv_back);
        m_ivBack.setOnClickListener(this);
        
        m_tvTitle = (TextView)findViewById(R.id.tv_title);
        // A missing title extra falls back to a default title.
        if (m_strTitle != null)
        {
            m_tvTitle.setText(m_strTitle);
        }
        else
        {
            m_tvTitle.setText("直播视频");
        }
        
    }
    
    private void getBundleData()
    {
        Intent intent = getIntent();
        // Any extra that is absent stays null. A null live id still reaches InitParam in
        // initVideo.
        if (intent != null)
        {
            m_strLiveId = intent.getStringExtra(KEY_LIVE_ID);
            m_strTitle = intent.getStringExtra(KEY_TITLE);
            m_strGameID = intent.getStringExtra(KEY_GAME_ID);
            Logger.info("KEY_LIVE_ID" + m_strLiveId);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        
        int id = v.getId();
        switch (id)
        {
            // Back via the icon releases the SDK only if a join succeeded. finish() is then called
            // right away, and release() will call it again when the release completes.
            case R.id.iv_back:
                // 释放资源，并回退
                if (m_self != null)
                {
                    release();
                }
                finish();
                break;
            case R.id.btn_screen_switch:
                switchWin();
                break;
            case R.id.btn_get_prize:
                onGetPrize();
                break;
            case R.id.btn_screen_control:
                // Each tap flips bFillScreen and applies the matching document mode, and the
                // button image is swapped to show the opposite action.
                if (bFillScreen == true)
                {
                    bFillScreen = false;
                    // 自适应
                    m_docView.showAdaptView();
                    m_btnScreenControl.setBackgroundResource(R.drawable.btn_play_maxmize);
                }
                else
                {
                    bFillScreen = true;
                    // 填充全部
                    m_docView.showFillView();
                    m_btnScreenControl.setBackgroundResource(R.drawable.btn_play_minimize);
                }
                break;
            case R.id.btn_second_win_control:
                hideSecondWinOrNot();
                break;
            default:
                break;
        }
    }
    
    // 交换视频和文档
    private void switchWin()
    {
        // Swaps the document and the video between the two windows. Both windows are emptied first
        // because an Android view can have only one parent; adding a view that is still attached
        // throws. bDocInMain records which layout is current, so repeated taps alternate.
        llMainWin.removeAllViews();
        llSecondWin.removeAllViews();
        if (bDocInMain)
        {
            bDocInMain = false;
            // 如果文档在主屏
            // 则视频放主屏，文档放副屏
            llMainWin.addView(m_gsvCasting);
            llSecondWin.addView(m_docView);
            
        }
        else
        {
            bDocInMain = true;
            // 放幻灯片
            llMainWin.addView(m_docView);
            llSecondWin.addView(m_gsvCasting);
        }
    }
    
    // 是否隐藏副屏
    private void hideSecondWinOrNot()
    {
        // 如果可见则隐藏
        if (llSecondWin.getVisibility() == View.VISIBLE)
        {
            // GONE removes the second window from layout, so the main window can take its space.
            // Tapping again makes it visible with its current content.
            llSecondWin.setVisibility(View.GONE);
        }
        else
        {
            // 显示
            llSecondWin.setVisibility(View.VISIBLE);
        }
    }
    
    // 领取奖品
    private void onGetPrize()
    {
        // 未获取到游戏编号，不进行下面操作
        if (m_strGameID == null)
        {
            // Without a game id the method stops after the toast. With one and a login status
            // other than 1, it opens the login screen for a result.
            ToastUtil.show(m_context, "获取不到游戏编号", Toast.LENGTH_SHORT);
            return;
        }
        
        // 用户在没有登陆情况下，先登录
        if (MyApplication.LOGIN_STATUS != 1)
        {
            // 跳转到登陆界面
            gotoLogin(REQUEST_LOGIN);
        }
        
    }
    
    /**
     * 到登陆界面
     */
    private void gotoLogin(int requestCode)
    {
        
        // Opens the login screen with the given request code; any result arrives in
        // onActivityResult.
        Intent intentLogin = new Intent();
        intentLogin.setClass(this, H0_LoginAty.class);
        startActivityForResult(intentLogin, requestCode);
        
    }
    
    // 控制菜单显示或隐藏
    private void controlMenuBar()
    {
        // 如果上一导航条可见，则设置不可见
        if (m_rlTopBar.getVisibility() == View.VISIBLE)
        {
            // Each bar is toggled on its own, so if only one bar were visible, a tap would swap
            // which one shows.
            m_rlTopBar.setVisibility(View.GONE);
        }
        else
        {
            // 不可见则改成可见
            m_rlTopBar.setVisibility(View.VISIBLE);
        }
        // 如果下导航条可见，则设置不可见
        if (m_llMenuBar.getVisibility() == View.VISIBLE)
        {
            m_llMenuBar.setVisibility(View.GONE);
        }
        else
        {
            // 不可见则改成可见
            m_llMenuBar.setVisibility(View.VISIBLE);
        }
    }
    
    // 初始化Video
    private void initVideo()
    {
        // 获取 直播平台 实例
        RtComp rtComp = new RtComp(m_context, mCallBack);
        // 构造RoomSDK初始化所需参数
        InitParam params = new InitParam();
        // 域名
        params.setDomain(DOMAIN);
        // 企业编号
        params.setNumber("YOUR_SITE_NUMBER");
        // 直播ID
        params.setLiveId(m_strLiveId);
        // 用户昵称，默认昵称
        params.setNickName(m_strNickName);
        // 用户名
        params.setLoginAccount("");
        // 密码
        params.setLoginPwd("");
        // 加入口令
        params.setJoinPwd("");
        // 类型(直播)
        params.setServiceType(ServiceType.ST_CASTLINE);
        
        // The result arrives asynchronously in mCallBack: onInited on success or onErr with a
        // code. The InitParam carries the domain, site number, live id, nickname, empty
        // credentials and the live-broadcast service type.
        rtComp.initWithGensee(params);
    }
    
    // 释放资源并关闭界面
    private void release()
    {
        // 断开直播
        m_self = null;
        // m_self is cleared first, before the asynchronous release runs, so back handling treats
        // the session as ended.
        release(new OnTaskRet()
        {
            
            @Override
            public void onTaskRet(boolean isOk, int actionId, String description)
            {
                // The SDK may call back off the main thread, so finish() is posted to the UI
                // thread through runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        finish();
                    }
                });
            }
        });
    }
    
    // 离开直播间
    private void leaveCast()
    {
        // Leaving requires the SDK instance; the null check covers a destroy that happens before
        // onCreate created it.
        if (m_rtSdk != null)
        {
            // 离开直播间
            m_rtSdk.leave(false, null);
        }
    }
    
    // 返回键重写
    @Override
    public void onBackPressed()
    {
        // With an active join, back only starts the release, and the screen closes when the
        // release completes. Without one, it releases and also closes immediately through the
        // default back behaviour.
        if (m_self != null)
        {
            release();
        }
        else if (m_self == null)
        {
            release();
            // 释放资源
            super.onBackPressed();
            
        }
        else
        {
            // 退出直播间
            leaveCast();
        }
    }
    
    // 屏幕不自动息屏
    @Override
    protected void onResume()
    {
        super.onResume();
        pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the activity is in front.
        // ON_AFTER_RELEASE restarts the screen-off timer when the lock is released in onPause.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // The null check covers a pause before any resume has created a lock.
        if (mWakeLock != null)
        {
            mWakeLock.release();
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Leaving the room on destroy covers exits that did not go through release(), such as the
        // system finishing the activity.
        leaveCast();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 释放SDK资源
     */
    private void release(OnTaskRet ret)
    {
        // 释放sdk资源，完成后回调ret
        m_rtSdk.release(ret);
    }
    
}
