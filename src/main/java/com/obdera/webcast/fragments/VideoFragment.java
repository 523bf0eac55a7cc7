/*
 * Plays a video through an IjkVideoView and recovers from playback failures. onCreateView builds
 * the view and a main-thread Handler, then either shows a rest notice (showState) or starts
 * playing file_name. play_start hands that Handler to the video view, whose open-error and
 * exception messages stop playback and restart it, until five minutes after view creation, when a
 * "play_exception" broadcast is sent instead. A static lock, shared by every instance, serializes
 * play, pause, stop and error handling. classRest and classGoOn hide and stop the video, then show
 * it and restart it.
 */
package com.obdera.webcast.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.webcast.R;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.media.AndroidMediaController;
import com.obdera.webcast.media.IjkVideoView;
import com.obdera.webcast.utils.TimeFormatUtil;

import java.util.Date;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements GestureOverlayView.OnGestureListener,
        SensorEventListener {

    /**
     * State is passed in through the constructor rather than an arguments Bundle; showState true
     * means the fragment opens on the rest notice and does not start playback.
     */
    public VideoFragment(String file_name, boolean isClassVideo,
                         boolean showState) {
        super();
        this.isClassVideo = isClassVideo;
        this.file_name = file_name;
        this.showState = showState;
    }

    /**
     * Message codes read by handleMessage; play_start gives this fragment's handler to the video
     * view.
     */
    public final int MSG_LOAD_FINISHED = 10;
    public final int MSG_LOAD_UNFINISHED = 11;
    public final int MSG_OPEN_ERROR = 12;
    public final int MSG_OPEN_OK = 13;
    public final int MSG_PLAYER_EXCEPTION = 15;
    public final int MSG_SEEK_UPDATE = 30;
    /**
     * Static, so it is one monitor across all instances; Java monitors are reentrant, which lets
     * the handler and player_resume call play_start while already holding it.
     */
    public static Object lock = new Object();
    private Long startTime;
    /**
     * 300000 ms is five minutes, measured from startTime, during which failures are retried
     * automatically.
     */
    private final int fiveMin = 300000;
    private boolean isClassVideo;
    private AndroidMediaController mMediaController;
    private IjkVideoView mVideoView;
    private TableLayout mHudView;
    private ProgressBar videoProgress;
    private String file_name;
    /**
     * When set to 1 the error path returns at once, with no retry and no broadcast.
     */
    public int player_over = 0;

    private static AudioManager mAudioManager;

    private RelativeLayout surfaceContainer;

    private TextView classRestTxt;

    /**
     * loadingShow shows the spinner only while Global.classRest differs from this value, 0.
     */
    private static int CLASSISREST = 0;
    private TextView onlineNumTxt;
    private Context mContext;

    private SeekUpdater seekUpdater = null;

    private View view;

    private Handler handler;
    private int openErrorNumber = 0;// 设置一分钟内打开视频失败次数
    private long firstOpenErrorTime = 0;// 设置第一次打开视频失败时间
    private View menuContainer;

    private TextView currentTime;
    private boolean showState = false;

    private Toast toast = null;

    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 初始化
        view = inflater.inflate(R.layout.video_layout, container, false);
        mMediaController = new AndroidMediaController(this.getActivity(), false);
        startTime = new Date().getTime();
        // Native player libraries are loaded before the video view is set up.
        IjkMediaPlayer.loadLibrariesOnce(null);
        mVideoView = (IjkVideoView) view.findViewById(R.id.video_view);

        initSensor();
        mContext = getActivity();
        // Created in onCreateView on the main thread, so handleMessage runs there and may touch
        // views directly.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case MSG_SEEK_UPDATE:
                            Log.i("videoframgment", "MSG_SEEK_UPDATE");
                            break;
                        case MSG_LOAD_FINISHED:
                            Log.i("videoframgment", "MSG_LOAD_FINISHED");
                            videoProgress.setVisibility(View.GONE);
                            break;
                        case MSG_LOAD_UNFINISHED:
                            Log.i("videoframgment", "MSG_LOAD_UNFINISHED");
                            loadingShow();
                            break;
                        case MSG_OPEN_ERROR:
                            Log.i("videoframgment", "MSG_OPEN_ERROR");
                            // 打开失败与播放异常一样处理
                        case MSG_PLAYER_EXCEPTION:
                            Log.i("videoframgment", "MSG_PLAYER_EXCEPTION");
                            synchronized (lock) {
                                // This return also skips super.handleMessage.
                                if (player_over == 1)
                                    return;
                                loadingShow();

                                openErrorPrompt();

                                mVideoView.stopPlayback();
                                // Example: a failure 4 minutes after creation (240000 < 300000)
                                // restarts play_start immediately; one at 6 minutes (360000) sends
                                // the broadcast and leaves playback stopped.
                                if ((new Date().getTime() - startTime) < fiveMin) {
                                    play_start(file_name);
                                } else {
                                    Intent intent = new Intent(
                                            "play_exception");
                                    mContext.sendBroadcast(intent);
                                }
                            }
                            break;
                        case MSG_OPEN_OK:
                            Log.i("videoframgment", "MSG_OPEN_OK");
                            break;
                        default:
                            Log.i("handleMessage msg:", msg.what + "");
                            break;
                    }
                }
                super.handleMessage(msg);
            }

        };

        // Assigned after the handler is built but before play_start, so load messages find it set.
        videoProgress = (ProgressBar) view.findViewById(R.id.videoloading);

        classRestTxt = (TextView) view.findViewById(R.id.id_classRestTxt);

        if (showState) {
            classRestTxt.setVisibility(View.VISIBLE);
            videoProgress.setVisibility(View.GONE);
        }

        mVideoView.setMode(isClassVideo);// 如果是课程视频，需要特殊处理
        if (!showState) {
            play_start(file_name);
        }

        return view;
    }

    /**
     * One Toast is reused and only its text changed, so repeated prompts replace each other
     * instead of queueing.
     */
    protected void showToast(String content, int time) {
        if (toast == null) {
            toast = Toast.makeText(mContext, content, time);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    private void loadingShow() {
        if (Global.classRest != CLASSISREST) {
            videoProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在一分钟内多次（3次）播放失败时提示；超过一分钟则重新开始计数
     */
    public void openErrorPrompt() {
        openErrorNumber += 1;
        long currentTime = getCurrentTimeHS();
        if (firstOpenErrorTime == 0) {
            firstOpenErrorTime = currentTime;
        } else {
            if (currentTime - firstOpenErrorTime < 60 * 1000) {
                if (openErrorNumber >= 3) {
                    showToast("当前网络线路不好，请切换其他线路！", Toast.LENGTH_SHORT);
                    firstOpenErrorTime = currentTime;
                    openErrorNumber = 0;
                }
            } else {
                firstOpenErrorTime = currentTime;
                openErrorNumber = 0;
            }
        }
    }

    /**
     * 获取当前系统时间
     */
    private long getCurrentTimeHS() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Writes the count from Global.onlineNum as "在线(n)"; nothing happens while onlineNumTxt is
     * null.
     */
    public void updateOnlineNum() {
        if (onlineNumTxt != null) {
            onlineNumTxt.setText("在线" + "(" + Global.onlineNum + ")");
        }
    }

    /**
     * isWorking stops startIt from queueing a second chain of MSG_SEEK_UPDATE messages; stopIt
     * clears the flag and removes any queued ones.
     */
    private class SeekUpdater {

        boolean isWorking = false;

        public void startIt() {
            if (!isWorking) {
                handler.sendEmptyMessage(MSG_SEEK_UPDATE);
                isWorking = true;
            }
        }

        public void stopIt() {
            isWorking = false;
            handler.removeMessages(MSG_SEEK_UPDATE);

        }

        /**
         * Each call shows playedDuration, adds one and posts itself again 1000 ms later, so the
         * count goes up by about one per second. playedDuration is static and shared between
         * instances.
         */
        public void refresh() {
            if (currentTime != null) {
                currentTime.setText(TimeFormatUtil.formatTime(playedDuration));
                playedDuration++;
            }
            handler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 1000);
        }
    }

    public void set_video_audio(int state) {
        synchronized (lock) {
            return;
        }
    }

    /**
     * Only state 1 shows the video; any other value hides it with GONE.
     */
    public void set_video_state(int state) {
        synchronized (lock) {
            if (mVideoView != null) {
                if (state == 1) {
                    mVideoView.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void player_pause() {
        synchronized (lock) {
            mVideoView.pause();
        }
    }

    /**
     * Reloads file_name through play_start rather than calling a resume on the view.
     */
    public void player_resume() {
        synchronized (lock) {
            play_start(file_name);
        }
    }

    /**
     * Does nothing while the fragment is detached (getActivity() null). Otherwise it shows the
     * spinner, attaches the controller and HUD, and when file_name is set, sets the path, hands
     * over the handler and starts.
     */
    protected void play_start(String path) {

        Log.i("videofragment", String.valueOf(file_name));
        synchronized (lock) {
            if (getActivity() != null) {
                loadingShow();

                mVideoView.setMediaController(mMediaController);
                mVideoView.setHudView(mHudView);

                if (file_name != null) {
                    mVideoView.setVideoPath(file_name);
                    mVideoView.setHandler(handler);
                    mVideoView.start();
                }
            }
        }
    }

    /**
     * Safe to call before the view exists, since mVideoView is checked for null.
     */
    public void destory_player() {
        synchronized (lock) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        }
    }

    private void initEvent() {
    }

    public void enableSensor(int type, boolean enable) {
    }

    private void initSensor() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

    }

    private static long playedDuration = 0;

    /**
     * If called before onCreateView, the null views throw NullPointerException, which the catch
     * prints and ignores. Playback is stopped only when a non-empty file name was given.
     */
    public void classRest() {
        try {
            videoProgress.setVisibility(View.GONE);
            classRestTxt.setVisibility(View.VISIBLE);
            if (mVideoView != null) {
                if (file_name != null && !file_name.isEmpty()) {
                    mVideoView.stopPlayback();
                }
            }
            if (seekUpdater != null) {
                seekUpdater.stopIt();
            }
            // Hides the video after stopping it; this call takes the shared lock.
            set_video_state(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The null checks let this run before onCreateView; playback restarts from file_name through
     * play_start.
     */
    public void classGoOn() {
        if (classRestTxt != null) {
            classRestTxt.setVisibility(View.GONE);
        }
        set_video_state(1);
        if (mVideoView != null) {
            if (file_name != null && !file_name.isEmpty()) {
                play_start(file_name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the sensor off with type 1 on each pause; onResume does not turn it back on.
        enableSensor(1, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
