package com.obdera.webcast.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TableLayout;

/**
 * 视频view: 用系统的MediaPlayer播放，准备好和出错时通知handler
 */
public class IjkVideoView extends SurfaceView {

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

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 课程视频
	public void setMode(boolean isClassVideo) {
		classVideo = isClassVideo;
	}

	public void setMediaController(AndroidMediaController controller) {
		mediaController = controller;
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
		if (player != null) {
			player.start();
			return;
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				sendState(MSG_LOAD_FINISHED);
				sendState(MSG_OPEN_OK);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				sendState(MSG_OPEN_ERROR);
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("IjkVideoView", "打开失败: " + path, e);
			sendState(MSG_OPEN_ERROR);
		}
	}

	private void sendState(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

}
