package com.fenrera;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A sound loaded from a raw resource.
 */
public class AudioClip {

	private MediaPlayer player;

	public AudioClip(Context ctx, int resId) {
		player = MediaPlayer.create(ctx, resId);
	}
}
