package com.obdera.webcast;

import android.app.Application;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.MediaController;

import com.obdera.chinaacc.phone.AppTestBase;
import com.obdera.webcast.adapter.WebViewClientEx;
import com.obdera.webcast.consts.Global;
import com.obdera.webcast.fragments.VideoFragment;
import com.obdera.webcast.media.IjkVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.Shadows.shadowOf;

public class WebcastTest extends AppTestBase {

	private static final String PATH = "rtmp://127.0.0.1/live/room1";

	private static VideoFragment host(boolean showState) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VideoFragment fragment = new VideoFragment(PATH, true, showState);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static int shown(VideoFragment fragment, int id) {
		return fragment.getView().findViewById(id).getVisibility();
	}

	@Test
	public void anOpenErrorReopensWithinFiveMinutesThenReportsIt() throws Exception {
		Application app = startApp();
		VideoFragment fragment = host(false);
		assertEquals(View.VISIBLE, shown(fragment, R.id.videoloading));
		// the first open fails, the second succeeds
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
		settle();
		assertEquals(View.GONE, shown(fragment, R.id.videoloading));
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());

		ReflectionHelpers.setField(fragment, "startTime", System.currentTimeMillis() - 6 * 60 * 1000);
		fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
		((Handler) getField(fragment, "handler")).sendEmptyMessage(fragment.MSG_OPEN_ERROR);
		settle();
		assertEquals("play_exception", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void restStopsTheVideoGoOnPlaysAgainAndRepeatedErrorsPrompt() throws Exception {
		startApp();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoFragment fragment = host(true);
		IjkVideoView video = (IjkVideoView) fragment.getView().findViewById(R.id.video_view);
		assertEquals(View.VISIBLE, shown(fragment, R.id.id_classRestTxt));
		assertEquals(View.GONE, shown(fragment, R.id.videoloading));
		fragment.classGoOn();
		settle();
		// a surface after the start, then before the next
		FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
		assertSame(holder, getField(getField(video, "player"), "mSurfaceHolder"));
		fragment.classRest();
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.VISIBLE, shown(fragment, R.id.id_classRestTxt));
		assertFalse(video.isPlaying());
		fragment.classGoOn();
		settle();
		assertEquals(View.GONE, shown(fragment, R.id.id_classRestTxt));
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(video.isPlaying());
		assertSame(holder, getField(getField(video, "player"), "mSurfaceHolder"));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(((MediaController) getField(video, "mediaController")).isShowing());

		// three failures within a minute
		fragment.openErrorPrompt();
		fragment.openErrorPrompt();
		assertNull(ShadowToast.getLatestToast());
		fragment.openErrorPrompt();
		assertEquals("当前网络线路不好，请切换其他线路！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksOpenOverHttpsAndKeepTheLiveSiteCookie() throws Exception {
		Application app = startApp();
		WebView webView = new WebView(app);
		WebViewClientEx.syncCookie(app, "http://m.webcast.example/", "JSESSIONID=s1");
		assertEquals("JSESSIONID=s1", CookieManager.getInstance().getCookie("http://m.webcast.example/"));
		new WebViewClientEx().shouldOverrideUrlLoading(webView, "http://m.webcast.example/room");
		assertEquals("https://m.webcast.example/room", shadowOf(webView).getLastLoadedUrl());
		assertEquals("JSESSIONID=s1", Global.JSESSIONID);
		new WebViewClientEx().shouldOverrideUrlLoading(webView, "http://other.example/");
		assertEquals("JSESSIONID=s1", Global.JSESSIONID);
	}
}
