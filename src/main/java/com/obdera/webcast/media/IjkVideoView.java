/*
 * SurfaceView that plays a path with the platform MediaPlayer and acts as the MediaPlayerControl
 * for its controller bar. start creates the player once and prepares it asynchronously; the
 * prepared flag guards calls that need a ready player, and playWhenPrepared remembers whether
 * start or pause came last. Surface callbacks keep the player's display in step with the view,
 * state changes reach the handler as empty messages, and stopPlayback releases the player so the
 * next start builds a fresh one.
 */
package com.obdera.webcast.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.TableLayout;

/**
 * 视频view: 用系统的MediaPlayer在自己的surface上播放，准备好和出错时通知handler；触摸时显示控制条
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaController.MediaPlayerControl {

	// 与VideoFragment的消息一致
	public static final int MSG_LOAD_FINISHED = 10;
	public static final int MSG_OPEN_ERROR = 12;
	public static final int MSG_OPEN_OK = 13;

	private MediaPlayer player;
	private String path;
	private Handler handler;
	private AndroidMediaController mediaController;
	private TableLayout hudView;
	private boolean classVideo;
	private SurfaceHolder surfaceHolder;
	/**
	 * True only between onPrepared and stopPlayback; while false the position and duration getters
	 * return fallback values.
	 */
	private boolean prepared;
	private boolean playWhenPrepared;
	private int bufferPercentage;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	// 课程视频
	public void setMode(boolean isClassVideo) {
		classVideo = isClassVideo;
	}

	public void setMediaController(AndroidMediaController controller) {
		mediaController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
	}

	public void setHudView(TableLayout hudView) {
		this.hudView = hudView;
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		// Set first, so a start during preparation still makes onPrepared begin playback.
		playWhenPrepared = true;
		if (player != null) {
			// A repeat start on an existing player only resumes it, and does nothing before
			// preparation ends.
			if (prepared) {
				player.start();
			}
			return;
		}
		player = new MediaPlayer();
		// surfaceHolder may still be null here; setSurface attaches the surface once it is
		// created.
		player.setDisplay(surfaceHolder);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (playWhenPrepared) {
					mp.start();
				}
				// Both messages are sent on every successful prepare, load-finished first.
				sendState(MSG_LOAD_FINISHED);
				sendState(MSG_OPEN_OK);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				sendState(MSG_OPEN_ERROR);
				// Returning true marks the error handled, so the player does not also call a
				// completion listener.
				return true;
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("IjkVideoView", "打开失败: " + path, e);
			// A failure in setDataSource or prepareAsync sends the same open-error message as a
			// playback error.
			sendState(MSG_OPEN_ERROR);
		}
	}

	private void sendState(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public void pause() {
		// Cleared even when not playing, so a pending prepare will not start playback.
		playWhenPrepared = false;
		if (isPlaying()) {
			player.pause();
		}
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
			// Resetting these makes the getters fall back again until a new player is prepared.
			prepared = false;
			bufferPercentage = 0;
		}
	}

	// 当前的surface交给播放器，没有时为null
	private void setSurface(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setSurface(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		setSurface(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			mediaController.show();
		}
		// Consuming every event keeps the view receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	@Override
	public int getDuration() {
		// -1 before preparation, so canSeekBackward and canSeekForward then report false.
		return prepared ? player.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int position) {
		if (prepared) {
			player.seekTo(position);
		}
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercentage;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	// 直播没有时长，不能拖动
	@Override
	public boolean canSeekBackward() {
		return getDuration() > 0;
	}

	@Override
	public boolean canSeekForward() {
		return getDuration() > 0;
	}

	@Override
	public int getAudioSessionId() {
		return player != null ? player.getAudioSessionId() : 0;
	}

}
