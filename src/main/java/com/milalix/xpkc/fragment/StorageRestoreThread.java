/*
 * Thread started after a failed file move; it copies the contents of externalStoragePath back into
 * internalStoragePath, reaching the fragment through the handler's owner.
 */
package com.milalix.xpkc.fragment;

import com.milalix.xpkc.util.VideoFileUtils;

class StorageRestoreThread extends Thread {
    final UpdateHandler owner;

    StorageRestoreThread(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VideoFileUtils.copyDirectory(owner.owner.externalStoragePath, owner.owner.internalStoragePath);
    }
}
