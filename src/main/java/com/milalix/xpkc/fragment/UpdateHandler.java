/*
 * Main-thread dispatcher for the settings fragment's long-running actions, keyed by message code.
 * Codes 1 and 2 start a storage move or a cache clear, 3 finishes a cache clear, 4 to 6 handle the
 * version check and update download, and 7 and 8 finish a file move. FileDeleteTask,
 * FileMoveThread, VersionCheckThread and the dialog listeners only post codes here, so the UI and
 * preference changes they trigger all run on this thread.
 */
package com.milalix.xpkc.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.milalix.xpkc.R;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.util.VideoFileUtils;

/**
 * 处理文件搬家，缓存清理，应用更新的Handler
 */
class UpdateHandler extends Handler {
    final CenterFragment owner;

    UpdateHandler(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //重新设置存储位置
                owner.moveFilesToOtherStorage();
                break;
            case 2:
                //清理所有缓存
                owner.clearCacheFiles();
                break;
            // The download database is reset and re-initialised from the application context
            // before the cache size is read again.
            case 3:
                //清理缓存完成，重新计算缓存空间大小
                DownloadInfoManager.resetDatabase();
                DownloadInfoManager.init(owner.getActivity().getApplicationContext());

                String cacheSize = VideoFileUtils.formatDirSize(owner.getActivity());
                // An empty size string clears the label rather than showing empty parentheses.
                if (TextUtils.isEmpty(cacheSize)) {
                    owner.cacheSizeText.setText("");
                } else {
                    String sizeText = "( " + cacheSize + " )";
                    owner.cacheSizeText.setText(sizeText);
                }
                break;
            // arg1 carries the server's version code and obj the download URL, as packed by
            // VersionCheckThread.
            case 4:
                //解析后台接口返回的版本信息
                owner.remoteVersionCode = msg.arg1;
                owner.downloadUrl = (String) msg.obj;

                //弹出对话框，引导用户更新
                if (owner.remoteVersionCode <= owner.localVersionCode) {
                    // Equal versions count as current, e.g. remote 12 with local 12 shows this
                    // toast.
                    Toast.makeText(owner.getActivity(), "当前已是最新版本，无须更新", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(owner.getActivity())
                            .setTitle("版本更新").setMessage("当前有新版本，您确定要更新吗？")
                            .setPositiveButton("确定", new UpdateConfirmListener(this))
                            .setNegativeButton("取消", null)
                            .create();
                    dialog.show();
                }
                break;
            case 5:
                owner.downloadUpdate();
                break;
            case 6:
                Toast.makeText(owner.getActivity(), "获取版本更新信息失败", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                //更新UI界面提示
                Toast.makeText(owner.getActivity(), "文件转移完成，成功切换视频存储位置", Toast.LENGTH_SHORT).show();

                //更新存储位置切换标识，同时切换恢复存储位置
                if (AppState.useExternalStorage) {
                    // The flag is toggled: true becomes false with primaryDir saved as savePath,
                    // false becomes true with secondaryDir saved, and the green label marks the
                    // new choice.
                    AppState.useExternalStorage = false;
                    owner.savePhoneText.setTextColor(owner.getResources().getColor(R.color.green));
                    owner.saveExternalText.setTextColor(owner.getResources().getColor(R.color.gray1));
                    owner.userPrefs.edit().putString("savePath", VideoFileUtils.primaryDir).commit();
                } else {
                    AppState.useExternalStorage = true;
                    owner.savePhoneText.setTextColor(owner.getResources().getColor(R.color.gray1));
                    owner.saveExternalText.setTextColor(owner.getResources().getColor(R.color.green));
                    owner.userPrefs.edit().putString("savePath", VideoFileUtils.secondaryDir).commit();
                }
                DownloadInfoManager.saveData();
                DownloadInfoManager.createDownloadTasks();

                // The size is recomputed after the switch; the internal directory is emptied only
                // on this success path, because message 8 never reaches it.
                String spaceSize = VideoFileUtils.formatDirSize(owner.getActivity());
                if (TextUtils.isEmpty(spaceSize)) {
                    owner.cacheSizeText.setText("");
                } else {
                    String sizeText = "( " + spaceSize + " )";
                    owner.cacheSizeText.setText(sizeText);
                }

                //搬迁时只是将原始位置文件转移了过来，并没有删除，因此搬迁成功后要清空对应位置的空间
                VideoFileUtils.clearDirectory(owner.internalStoragePath);
                break;
            case 8:
                // The restore copies on a background thread and posts nothing back, so the storage
                // flag and labels stay as they were.
                Toast.makeText(owner.getActivity(), "文件转移失败,转换存储位置不成功", Toast.LENGTH_SHORT).show();

                //如果搬家不成功，最好是转换回去
                new StorageRestoreThread(this).start();
                break;
        }
    }
}
