/*
 * MediaController subclass whose flag decides, in the platform constructor, whether fast-forward
 * and rewind buttons appear.
 */
package com.obdera.webcast.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * 播放控制条
 */
public class AndroidMediaController extends MediaController {

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
