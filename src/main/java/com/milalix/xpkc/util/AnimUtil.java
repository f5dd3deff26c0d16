/*
 * Slides a view vertically by its own height. showView makes the view visible and moves it up from
 * one height below into place, while hideView moves it down one height and sets it GONE.
 */
package com.milalix.xpkc.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bar in from below or out to below.
 */
public class AnimUtil {

	public static void showView(View view, long duration) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide(1f, 0f, duration));
	}

	public static void hideView(View view, long duration) {
		view.startAnimation(slide(0f, 1f, duration));
		view.setVisibility(View.GONE);
	}

	private static Animation slide(float fromY, float toY, long duration) {
		// With RELATIVE_TO_SELF, 1f means one full view height; X stays at 0 and only Y moves.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}
}
