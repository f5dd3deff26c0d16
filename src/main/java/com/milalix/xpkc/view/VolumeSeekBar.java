/*
 * A SeekBar for the player's volume that adds nothing beyond its layout constructor.
 */
package com.milalix.xpkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player's volume bar.
 */
public class VolumeSeekBar extends SeekBar {
	public VolumeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
