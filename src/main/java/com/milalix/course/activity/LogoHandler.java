/*
 * Dispatches LogoActivity's startup messages. Code 1000 goes to the main screen, 1002 shows the
 * update dialog and 1001 downloads the update. Every code, known or not, is also passed to the
 * base Handler.
 */
package com.milalix.course.activity;

import android.os.Handler;
import android.os.Message;

class LogoHandler extends Handler {
    final LogoActivity owner;

    LogoHandler(LogoActivity logoactivity) {
        owner = logoactivity;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
        case 1000: 
            owner.goToMain();
            break;

        case 1002: 
            owner.showUpdateDialog();
            break;

        case 1001: 
            owner.downloadUpdate();
            break;
        }
        super.handleMessage(message);
    }
}
