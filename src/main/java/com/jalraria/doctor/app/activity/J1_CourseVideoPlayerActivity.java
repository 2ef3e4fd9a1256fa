/*
 * Shows one course as a video player with a paged, swipe-refreshable comment list and a compose
 * bar below it. onCreate reads the course from the intent, builds the views and requests code
 * 6212. That response starts a comment-page request (6213). The 6213 response reloads the course
 * from MiniCourseCache, fills the header and, the first time a URL is found, sets up the video and
 * comment adapters. Playback starts from the play button after a network check. A background
 * thread then signals progressHandler every 300 ms until playback shows progress. Pause, resume,
 * stop and rotation callbacks save and restore the position, the container height and the
 * fullscreen state.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClassCommentApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J1_CommentListAdapter;
import com.jalraria.doctor.app.bean.CommentsBean;
import com.jalraria.doctor.app.bean.MiniCourseBean;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.MiniCourseCache;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.livePlayer.AndroidMediaController;
import com.jalraria.doctor.app.livePlayer.IjkVideoView;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.ShareHelper;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class J1_CourseVideoPlayerActivity extends BaseActivity implements IMediaPlayer.OnCompletionListener,
        ResponseResultInterface, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        AndroidMediaController.OnMediaPlayListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    private View backButton;
    private IjkVideoView videoView;
    private AndroidMediaController mediaController;

    private TextView titleText;
    private TextView updateTimeText;
    private TextView playNumText;
    private ImageView likeIcon;
    private TextView likeCountText;
    private ListView commentListView;//整个评论区的ListView
    private ListView commentContainer;//评论区最上面的推荐评论
    private FrameLayout commentFrame;

    private LinearLayout hotCommentsContainer;

    private View emptyView;
    private J1_CommentListAdapter hotCommentAdapter;
    private RelativeLayout videoContainer;
    private ImageView playButton;
    private ImageView coverImage;
    private View loadingView;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private TextView errorText;
    private DialogHelper progressDialog;
    private View headerView;
    private Button sendButton;
    private MiniCourseBean course;
    private EditText commentInput;
    private RelativeLayout commentBar;
    private J1_CommentListAdapter commentAdapter;
    private SwipeFooterView footerView;
    private RefreshLayout refreshLayout;
    private View noMoreView;
    /**
     * Page of comments to request, starting at 1: onRefresh resets it to 1 and onLoad increments
     * it before each request.
     */
    private int pageNo = 1;
    /**
     * Set from the Boolean result of each 6213 response; false shows the no-more footer.
     */
    private boolean hasMore = true;
    private ShareHelper shareHelper;
    /**
     * Stays null until the first onConfigurationChanged, and every orientation check here treats
     * null like portrait.
     */
    private Configuration currentConfig;
    /**
     * Portrait height of the video view, recorded while polling in portrait and just before
     * switching to landscape, then restored when returning to portrait; 0 means nothing recorded
     * yet.
     */
    private int savedHeight;
    private boolean backPressed;
    private String videoUrl;
    /**
     * Playback position in milliseconds captured in onPause; 0 tells onPrepared to show the play
     * button and cover as on a first entry.
     */
    private int savedPosition = 0;
    /**
     * Read in onStop to choose between background playback and a full release.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Loop flag for the polling thread started in startPlay; cleared once playback shows progress
     * and in onDestroy.
     */
    private boolean progressPolling = true;
    /**
     * Stays true until the first startPlay, and until then controller visibility changes do not
     * toggle the back button.
     */
    private boolean notStarted = true;

    /**
     * Bound to the main looper so that messages from the polling thread run on the UI thread,
     * where views may be changed.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int percent = videoView.getBufferPercentage();
            int position = videoView.getCurrentPosition();
            int progress = position * 100 / videoView.getDuration();
            Logger.info("videoView width:" + videoView.getWidth() + ",videoView  height;" + videoView.getHeight());
            int height = videoView.getHeight();//该高度实时变化
            if (height > 0) {
                // Makes the container follow the video view's real height; a height of 0 during
                // layout is skipped so the container never collapses.
                videoContainer.getLayoutParams().height = height;
            }
            // Records the height only when the orientation is known to be portrait, so a landscape
            // height never becomes the height restored later.
            if (currentConfig != null) {
                if (currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    savedHeight = videoView.getHeight();
                }
            }

            if (position > 0) {
                //有进度代表进入到了播放状态
                progressPolling = false;
                mediaController.setPlayImageLevel(1);
                mediaController.show();
                if (course.getClasstype().contains("视频") && coverImage.getVisibility() == View.VISIBLE) {
                    // The cover is hidden only for class types containing "视频"; other types keep
                    // the cover visible over the player.
                    coverImage.setVisibility(View.GONE);
                }

            }
        }
    };
    private boolean controlBarVisible = false;

    //加载ijk播放器的native库
    static {
        // Runs once when the class loads, before any player is created; exceptions are caught so
        // that loading the class still completes.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            // Paired with native_profileEnd in onStop.
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
        }
    }

    /**
     * Must run after initViews, because every view it touches is looked up there, and after
     * initData, because it reads the course title. It hides the video, list, empty view and
     * compose bar until refreshCourseInfo or initVideoView decides what to show.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        mediaController = new AndroidMediaController(J1_CourseVideoPlayerActivity.this);
        mediaController.setOnMediaPlayListener(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        titleBar.titleView.setText(course.getClasstitle());
        videoContainer.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables Send as soon as the input holds any character; typing "a" enables it and
                // deleting back to empty disables it and restores the dim colors.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.theme_text_bright_color));
                    sendButton.setBackgroundResource(R.drawable.selector_item_second);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.text_color_third));
                    sendButton.setBackgroundResource(R.drawable.bg_btn_comment_send_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(this);
    }

    /**
     * Looks up the screen views and builds the list header and footers, which are attached to the
     * list before any adapter is set in updateCommentLists.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_header_back);
        playButton = (ImageView) findViewById(R.id.iv_play);
        coverImage = (ImageView) findViewById(R.id.iv_thumbnail);

        videoContainer = (RelativeLayout) findViewById(R.id.fl_video_container);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        // Starts the container at half the screen width, for example 540 px on a 1080 px wide
        // screen; polling and rotation later override it.
        params.height = CommonUtils.getScreenWidth(context) / 2;
        videoContainer.setLayoutParams(params);
        loadingView = findViewById(R.id.ll_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_video_download);
        errorImage = (ImageView) findViewById(R.id.iv_error_img);
        errorText = (TextView) findViewById(R.id.tv_error_desc);
        videoView = (IjkVideoView) findViewById(R.id.videoView);
        initTitleBar();
        commentFrame = (FrameLayout) findViewById(R.id.fl_comment_frame);
        footerView = new SwipeFooterView(context);

        noMoreView = LayoutInflater.from(context).inflate(R.layout.view_nomore, null);
        // The header holds the course info and the hot-comment list and scrolls as the first row
        // of the main comment list.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_course_info, null);
        titleText = (TextView) headerView.findViewById(R.id.tv_course_name);
        updateTimeText = (TextView) headerView.findViewById(R.id.tv_update_time);
        playNumText = (TextView) headerView.findViewById(R.id.tv_content);
        likeIcon = (ImageView) headerView.findViewById(R.id.iv_light);
        likeCountText = (TextView) headerView.findViewById(R.id.tv_more);

        hotCommentsContainer = (LinearLayout) headerView.findViewById(R.id.ll_hot_comments_container);
        commentContainer = (ListView) headerView.findViewById(R.id.lv_hot_comments);
        headerView.findViewById(R.id.rl_operation_share).setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeCountText.setOnClickListener(this);

        commentListView = (ListView) findViewById(R.id.rv_comment_list);
        commentListView.addFooterView(footerView);
        commentListView.addFooterView(noMoreView);
        // The no-more view stays attached but hidden until a 6213 response reports no further
        // pages.
        noMoreView.setVisibility(View.GONE);
        commentListView.addHeaderView(headerView);
        // Hidden until refreshCourseInfo has course data to show.
        headerView.setVisibility(View.GONE);

        emptyView = findViewById(R.id.rl_empty_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.rl_conversation);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The same footer instance is both the list's footer and the refresh layout's load-more
        // footer.
        refreshLayout.setFooterView(footerView);

        refreshLayout.setChildView(commentListView);
        commentBar = (RelativeLayout) findViewById(R.id.ll_compose_container);

        commentInput = (EditText) findViewById(R.id.ll_compose);
        sendButton = (Button) findViewById(R.id.btn_send);

    }


    /**
     * Tests whether the touch lies strictly inside the view's bounds in window coordinates; for a
     * list at (0, 600) that is 1080 by 1200, a touch at y 700 is inside and one at exactly y 600
     * is not. Null or non-ListView views give false.
     */
    private boolean isTouchInsideListView(View view, MotionEvent event) {
        if (view != null && view instanceof ListView) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Sends the like or unlike under request code 6215. OnResponseResults has no case for that
     * code, so the reply only stops the refresh indicators; the UI was already updated in onClick.
     */
    private void requestLikeState(final boolean likeState) {
        new RequestTask(context, 6215, J1_CourseVideoPlayerActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClassCommentApi.likeClass(context, course.getClassid(), likeState);
            }
        };
    }

    /**
     * Flags are set first so controller visibility begins toggling the back button. When the URL
     * is empty only the play button is hidden. Otherwise each call starts a new polling thread
     * that signals progressHandler every 300 ms until progressPolling is false.
     */
    private void startPlay() {
        notStarted = false;
        progressPolling = true;
        playButton.setVisibility(View.GONE);
        Logger.error("onPlay");
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.start();
            mediaController.hide();
            Thread progressThread = new Thread() {
                @Override
                public void run() {
                    while (progressPolling) {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            };
            progressThread.start();
        }

    }

    private void checkWifiAndPlay() {
        // Off Wi-Fi, playback waits for the dialog's confirm button; the cancel handler does
        // nothing, so the play button stays visible for another try.
        if (!NetworkUtils.isWifi(context)) {
            new DialogHelper((Activity) context).showAlert(getString(R.string.hint), "您当前不在wifi网络下,视频将消耗大量流量,是否继续。", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startPlay();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            startPlay();
        }

    }

    /**
     * Shows or hides the compose bar and comment frame together; with no video URL it does
     * nothing, so the empty-course layout is left alone.
     */
    private void setControlsVisible(boolean visible) {
        if (TextUtils.isEmpty(videoUrl)) {//不播放视频时不处理
            return;
        }
        if (visible) {
            commentBar.setVisibility(View.VISIBLE);
            commentFrame.setVisibility(View.VISIBLE);
        } else {
            commentBar.setVisibility(View.GONE);
            commentFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Adds or clears both fullscreen and no-limits layout flags together and switches the status
     * bar tint between the dark and normal primary colors, so landscape playback covers the status
     * bar.
     */
    private void setLandscapeFullScreen(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            statusBarTint.setTintColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            statusBarTint.setTintColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * The result comes back as 6214, which dismisses the loading dialog shown here.
     */
    private void sendComment(final String comentContent) {
        progressDialog.showLoadingWithText("评论发送中...");
        new RequestTask(context, 6214, J1_CourseVideoPlayerActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClassCommentApi.addComment(context, course.getClassid(), comentContent);
            }
        };
    }

    /**
     * Builds each adapter once and afterwards only swaps in the course's current lists. Each
     * adapter's progress callback passes a changed comment to the other adapter, so a like on a
     * hot comment also updates the same comment in the main list and the reverse. Both adapters
     * exist before either callback can fire, since both are created in the same first call.
     */
    private synchronized void updateCommentLists() {
        if (hotCommentAdapter == null) {
            hotCommentAdapter = new J1_CommentListAdapter(context, course.getHotcommentsList(), commentContainer, true, new ObjectCallback() {
                @Override
                public void onProgress(Object data, int count) {
                    CommentsBean commentsBean = (CommentsBean) data;
                    commentAdapter.updateOneView(commentsBean);//主列表也需要更新点赞数据
                }

                @Override
                public void onSucceeded(Object data, int requestCode) {

                }

                @Override
                public void onFailed(Object data, int requestCode) {

                }
            });
            commentContainer.setAdapter(hotCommentAdapter);
        } else {
            hotCommentAdapter.updateList(course.getHotcommentsList());
        }

        if (commentAdapter == null) {
            commentAdapter = new J1_CommentListAdapter(context, course.getCommentsBeanList(), commentListView, false, new ObjectCallback() {
                @Override
                public void onProgress(Object data, int count) {
                    CommentsBean commentsBean = (CommentsBean) data;
                    hotCommentAdapter.updateOneView(commentsBean);
                }

                @Override
                public void onSucceeded(Object data, int requestCode) {

                }

                @Override
                public void onFailed(Object data, int requestCode) {

                }
            });
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.updateList(course.getCommentsBeanList());
        }
        // The hot-comment block is hidden when that list is empty, and the empty view reflects
        // only the main list's count.
        if (hotCommentAdapter.getCount() == 0) {
            hotCommentsContainer.setVisibility(View.GONE);
        } else {
            hotCommentsContainer.setVisibility(View.VISIBLE);
        }
        if (commentAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the intent's course with the cached copy, which carries the counts, like state, URL
     * and comment lists, and reveals the hidden sections. While videoUrl is still empty,
     * initVideoView runs and itself refreshes the comments; once a URL is set, later responses
     * only refresh the comment lists.
     */
    private void refreshCourseInfo() {
        course = MiniCourseCache.getInstance().getMiniCourse();
        headerView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        commentBar.setVisibility(View.VISIBLE);
        titleText.setText(course.getClasstitle());
        playNumText.setText("播放 " + course.getPlaynum());
        updateTimeText.setText(course.getUpdatetime());
        likeCountText.setText("" + course.getLikenum());
        // An islike value of 1 means the course is liked; any other value shows the unliked icon.
        if (course.getIslike() == 1) {
            likeIcon.setImageResource(R.drawable.svg_icon_liked);
        } else {
            likeIcon.setImageResource(R.drawable.svg_icon_like);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            initVideoView();
        } else {
            updateCommentLists();
        }
    }

    /**
     * Request 6212; its response value is not read, it only triggers the first comment-page load.
     */
    private void loadCourseDetail() {
        new RequestTask(context, 6212, J1_CourseVideoPlayerActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClassCommentApi.loadComments(context, course.getClassid());
            }
        };
    }

    /**
     * Request 6213 for the current pageNo; callers set pageNo before calling.
     */
    private void loadComments() {
        //加载评论数据
        new RequestTask(context, 6213, J1_CourseVideoPlayerActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClassCommentApi.loadCommentPage(context, course.getClassid(), pageNo);
            }
        };
    }

    private void initData() {
        progressDialog = new DialogHelper(this);
        Intent intent = getIntent();
        // The intent's course supplies the title and class id used until the cached course
        // replaces it.
        course = (MiniCourseBean) intent.getSerializableExtra("key_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs, so they already hold these values during
        // the base class's setup.
        swipeBackEnabled = false;
        backPressed = false;
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_course_video);

        initData();//初始化需要的数据
        initViews();
        setListeners();
        // The loading dialog stays up until the 6213 response dismisses it.
        progressDialog.showLoading();
        loadCourseDetail();
    }

    @Override
    protected void onDestroy() {
        // Nulled after release; later callbacks that use mediaController without a check assume
        // the activity is not destroyed yet.
        if (mediaController != null) {
            mediaController.release();
            mediaController = null;
        }
        // Stops any polling thread still running so no more messages reach the handler after
        // destruction.
        progressPolling = false;
        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.errorTagged(simpleName, "播放失败，what:" + what + ",extra:" + extra);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorText.setText("加载失败");
        // Returning true marks the error as handled by this listener, and the loading area shows
        // the error image and text instead.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position and playing state for onResume and onStop; with no video it resets
        // the position to 0, so the next onPrepared behaves as a first entry.
        if (!TextUtils.isEmpty(videoUrl)) {
            savedPosition = videoView.getCurrentPosition();
            wasPlayingBeforePause = videoView.isPlaying();
            videoView.pause();
            mediaController.setPlayImageLevel(0);
        } else {
            savedPosition = 0;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.errorTagged(simpleName, "准备完成");
        Logger.info("videoView width:" + videoView.getWidth() + ",videoView  height;" + videoView.getHeight());
        loadingView.setVisibility(View.GONE);
        // Example: the first prepare after entry has savedPosition 0, so the play button and cover
        // appear; after a pause at 42000 ms, onResume handles the UI instead.
        if (savedPosition == 0) {//代表首次进入视频,或者刷新完成之后
            playButton.setVisibility(View.VISIBLE);
            mediaController.setPlayImageLevel(0);
            // Posted to the handler so the cover is loaded after the current callback returns, on
            // the main thread.
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    coverImage.setVisibility(View.VISIBLE);
                    GlideRequestFactory.with2(context.getApplicationContext())
                            .load(course.getPicture())
                            .into(coverImage);
                }
            });
        }
        progressPolling = true;
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(videoUrl)) {
            if (savedPosition > 0) {
                videoView.seekTo(savedPosition);
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                        mediaController.show();
                        mediaController.setPlayImageLevel(0);
                    }
                }, 500);

            }
        }
        // Posted so the keyboard is hidden after the resume pass has finished.
        progressHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.hideKeyboard(commentInput);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving while the video played without Back, for example with Home, keeps it in
        // background playback. Back, or leaving while paused, stops and releases the player.
        if (!backPressed && wasPlayingBeforePause) {
            videoView.enterBackground();
        } else {//点后退或者其他场景,直接关闭
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }


    @Override
    public void OnResponseResults(int requestCode, Object responseResultsObj) {
        // Both refresh indicators stop for every response, whatever its code.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        switch (requestCode) {
            case 6212:
                loadComments();//加载评论列表
                break;
            case 6213://获取评论列表,配置列表评论信息
                progressDialog.dismissQuietly();
                // The 6213 result is a Boolean telling whether more pages exist.
                hasMore = (Boolean) responseResultsObj;
                refreshCourseInfo();
                if (!hasMore) {
                    refreshLayout.updateHasMore(false);
                    noMoreView.setVisibility(View.VISIBLE);
                } else {
                    // The footer state is refreshed after a 500 ms delay rather than immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.refreshFooterState();
                        }
                    }, 500);
                    noMoreView.setVisibility(View.GONE);
                }
                break;
            case 6214: {
                progressDialog.dismissQuietly();
                // The 6214 result is a Boolean success flag; a successful send reloads page 1 so
                // the new comment shows, and a failed send only closes the dialog.
                boolean success = (Boolean) responseResultsObj;
                if (success) {
                    onRefresh();
                    ToastUtils.show(context, getString(R.string.message_send_success), 1);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Example: after page 1 has loaded, a load-more gesture requests page 2; a later refresh
        // sets pageNo back to 1.
        pageNo++;
        loadComments();
    }

    @Override
    public void onPopupItemSelected(String mediaNo, View clickedView, int changeQuality, boolean success, boolean userAction) {

    }

    @Override
    public void onControllerVisibilityChanged(boolean isShowing) {
        Logger.error("onControlBarVisible" + isShowing);

        controlBarVisible = isShowing;
        // Before the first startPlay the back button keeps its current visibility whatever the
        // controller does.
        if (!notStarted) {
            if (isShowing) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
        // In landscape the comment controls stay hidden even when the controller appears.
        if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    @Override
    public void onCollectionPopupShown(PopupWindow popupWindow) {

    }

    @Override
    public void onQualityPopupShown(PopupWindow popupWindow) {

    }

    @Override
    public void onSeekProgressChanged() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event goes to the views first; on a press inside the comment list the keyboard is
        // then closed.
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hasFocus = isTouchInsideListView(commentListView, ev);
            if (hasFocus) {
                CommonUtils.hideKeyboardFromEditText(context, commentInput);
            }
        }
        return false;
    }

    @Override
    public void onSwitchScreenClick(ImageView target) {
        // With no recorded configuration the screen counts as portrait, so the first tap switches
        // to landscape.
        if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The chosen orientation is applied in its sensor variant so later turns follow the
            // device within it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onPlayStateToggle(boolean shouldPlay) {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Runs only while the play button is still showing, so later playing-state changes leave
        // the UI as it is.
        if (isPlaying && playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
            if (course.getClasstype().contains("视频") && coverImage.getVisibility() == View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before anything else so onStop releases the player. It stays true even when this
        // press only rotates back from landscape, so a later onStop also releases instead of
        // entering background playback.
        backPressed = true;
        if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send: {
                // The text is read before the field is cleared; clearing then disables Send
                // through the text watcher.
                String content = commentInput.getText().toString();
                CommonUtils.hideKeyboard(commentInput);
                sendComment(content);
                commentInput.setText("");
                break;
            }
            case R.id.btn_header_back:
                onBackPressed();
                break;
            case R.id.fl_video_container:
                if (!mediaController.isShowing()) {
                    mediaController.show();
                } else {
                    mediaController.hide();
                }
                break;
            case R.id.iv_play: {
                checkWifiAndPlay();
            }
            break;
            case R.id.rl_operation_share:
                // shareHelper is only created in initVideoView when the course has a video URL.
                shareHelper.show();
                break;
            case R.id.iv_light:
            case R.id.tv_more:
                // Updates the like icon, the flag and the count locally before the server replies;
                // with 5 likes and islike 0, a tap shows the liked icon, sets islike to 1, shows 6
                // and sends true.
                if (course.getIslike() == 1) {
                    likeIcon.setImageResource(R.drawable.svg_icon_like);
                    requestLikeState(false);
                    course.setIslike(0);
                    int num = course.getLikenum() - 1;
                    course.setLikenum(num);
                    likeCountText.setText("" + num);
                } else {
                    likeIcon.setImageResource(R.drawable.svg_icon_liked);
                    requestLikeState(true);
                    course.setIslike(1);
                    int num = course.getLikenum() + 1;
                    course.setLikenum(num);
                    likeCountText.setText("" + num);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.errorTagged(simpleName, "播放结束,videoUr:" + videoUrl);
        // Resets the controller to its paused icon and shows it.
        mediaController.setPlayImageLevel(0);
        mediaController.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Kept so the polling handler, back key, screen-switch button and controller callbacks
        // know the current orientation.
        currentConfig = newConfig;

        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaController.setSwitchScreen(1);
            setLandscapeFullScreen(true);
            // The video view still has its portrait height at this point, so that height is saved
            // before the new layout takes effect.
            savedHeight = videoView.getHeight();
            setControlsVisible(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            if (savedHeight > 0) {
                params.height = savedHeight;
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.live_video_height);
            }
            mediaController.setSwitchScreen(0);
            setLandscapeFullScreen(false);
            setControlsVisible(true);
        }
        videoContainer.setLayoutParams(params);

    }

    /**
     * Reads the video URL from the course; when it is empty, the player, list and compose bar are
     * hidden and the empty view shows. updateCommentLists runs in both cases and then sets the
     * empty view again from the comment count.
     */
    private void initVideoView() {
        videoUrl = course.getUrl();
        Logger.debugTagged(simpleName, "initVideoView" + videoUrl);
        emptyView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(videoUrl)) {
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            // Starting here prepares the stream; the play button and cover appear in onPrepared,
            // and playback proper begins through startPlay.
            videoView.start();
            shareHelper = new ShareHelper(this, course.getShareurl(), course.getTitle(),
                    course.getDescription(), course.getPicurl());
        } else {
            videoContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            commentBar.setVisibility(View.GONE);
        }
        updateCommentLists();
    }
}
