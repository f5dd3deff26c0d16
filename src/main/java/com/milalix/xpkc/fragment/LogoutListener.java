/*
 * Logout confirm handler: it clears the global AppState.isLoggedIn flag and asks the owning
 * fragment to refresh its UI for the logged-out state.
 */
package com.milalix.xpkc.fragment;

import android.content.DialogInterface;

import com.milalix.xpkc.util2.AppState;

class LogoutListener implements DialogInterface.OnClickListener {
    final CenterFragment owner;

    LogoutListener(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //更改登录状态标识
        AppState.isLoggedIn = false;
        //更新界面
        owner.refreshUi();
    }
}
