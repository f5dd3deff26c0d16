package com.milalix.course.activity;

import android.text.TextWatcher;

/**
 * Base of the login screen's text watchers, which only act after a change.
 */
abstract class LoginTextWatcher implements TextWatcher {

	/**
	 * The activity argument is not kept here; subclasses store whatever they need from it.
	 */
	LoginTextWatcher(LoginActivity loginActivity) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
