/*
 * Device part of the host: a phone's MediaPlayer asked for its duration or position before it has a
 * source reports 0 (and an error to its listener); Robolectric's throws instead. This one answers
 * as the phone does.
 */
package com.milalix.start;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class PlayerShadow extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected int getDuration() {
		// Only the case with no source set differs. Once a source is set, Robolectric's own state
		// checks apply unchanged.
		return getDataSource() == null ? 0 : super.getDuration();
	}

	@Implementation
	@Override
	protected int getCurrentPosition() {
		// Like getDuration, this gives 0 only before a source is set.
		return getDataSource() == null ? 0 : super.getCurrentPosition();
	}
}
