// Stand-in for the LeCloud SDK's download manager: keeps the task list and states, backed up in SharedPreferences; transfers no file.
package com.lecloud.download.control;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

public class LeDownloadManager {
	private final SharedPreferences prefs;
	private final List<LeDownloadInfo> infos;
	private final List<LeDownloadObserver> observers = new ArrayList<LeDownloadObserver>();

	public LeDownloadManager(Context context) {
		prefs = context.getSharedPreferences("LeDownload", Context.MODE_PRIVATE);
		infos = new Gson().fromJson(prefs.getString("list", "[]"), new TypeToken<ArrayList<LeDownloadInfo>>() {
		}.getType());
	}

	public LeDownloadInfo findDownloadInfo(String vu) {
		for (LeDownloadInfo i : infos) {
			if (i.getVu().equals(vu)) {
				return i;
			}
		}
		return null;
	}

	public LeDownloadInfo createDownloadInfo(LeDownloadInfo info) {
		info.setFileName(info.getVu() + ".mp4");
		info.setFileSavePath(BaseDownloadCenter.mDownloadSavePath + info.getFileName());
		info.setDownloadState(5);
		infos.add(info);
		backupDownloadInfoList();
		return info;
	}

	public void resumeDownload(LeDownloadInfo info) {
		updateDownloadState(info, 1);
	}

	public void stopDownload(LeDownloadInfo info) {
		updateDownloadState(info, 2);
	}

	public void stopAllDownload() {
		for (LeDownloadInfo i : infos) {
			if (i.getDownloadState() < 2) {
				i.setDownloadState(2);
			}
		}
		backupDownloadInfoList();
	}

	public LeDownloadInfo retryDownload(LeDownloadInfo info) {
		LeDownloadInfo i = findDownloadInfo(info.getVu());
		if (i != null) {
			i.setDownloadUrl(null);
			updateDownloadState(i, 5);
		}
		return i;
	}

	public void cancelDownload(LeDownloadInfo info, boolean deleteFile) {
		infos.remove(findDownloadInfo(info.getVu()));
		if (deleteFile && info.getFileSavePath() != null) {
			new File(info.getFileSavePath()).delete();
		}
		backupDownloadInfoList();
	}

	public boolean isDownloadCompleted(String vu) {
		LeDownloadInfo i = findDownloadInfo(vu);
		return i != null && i.getDownloadState() == 3;
	}

	public List<LeDownloadInfo> getDownloadInfoList() {
		return infos;
	}

	public int getDownloadInfoSize() {
		return infos.size();
	}

	public void setMaxDownloadThread(int maxDownloadThread) {
	}

	public void backupDownloadInfoList() {
		prefs.edit().putString("list", new Gson().toJson(infos)).commit();
	}

	public void registerDownloadObserver(LeDownloadObserver observer) {
		observers.add(observer);
	}

	public void unregisterDownloadObserver(LeDownloadObserver observer) {
		observers.remove(observer);
	}

	public List<LeDownloadObserver> getDownloadObserver() {
		return observers;
	}

	public void updateDownloadData(LeDownloadInfo info) {
		backupDownloadInfoList();
	}

	public void updateDownloadUrl(LeDownloadInfo info, String url) {
		info.setDownloadUrl(url);
		updateDownloadState(info, 1);
	}

	public void saveVideoId(LeDownloadInfo info, String videoId) {
		info.setVideoId(videoId);
		backupDownloadInfoList();
	}

	public void updateDownloadState(LeDownloadInfo info, int state) {
		info.setDownloadState(state);
		backupDownloadInfoList();
	}
}
