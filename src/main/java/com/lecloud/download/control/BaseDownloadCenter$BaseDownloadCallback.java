package com.lecloud.download.control;

import android.text.TextUtils;
import android.util.Base64;

import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.download.control.worker.DownloadVodWorker$DownloadVodCallback;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.leutils.LeLog;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles worker results for one task: the permission check, request failure, and rate selection
 * followed by address resolution. getVideoInfo does nothing unless canBeDownload(true) arrived
 * first.
 */
public class BaseDownloadCenter$BaseDownloadCallback implements DownloadVodWorker$DownloadVodCallback {
    final BaseDownloadCenter center;
    private boolean download;
    LeDownloadInfo mdownloadInfo;

    public BaseDownloadCenter$BaseDownloadCallback(BaseDownloadCenter downloadCenter, LeDownloadInfo downloadInfo) {
        this.center = downloadCenter;
        this.download = false;
        this.mdownloadInfo = downloadInfo;
    }

    @Override
    public void canBeDownload(boolean canDownload) {
        this.download = canDownload;
        if (!canDownload) {
            LeLog.ePrint("DownloadControl", "This vedio is not allow Download!");
            // State 7 is stored in the manager before observers hear of the failure, so a listener
            // reading the stored task sees the new state.
            this.mdownloadInfo.setDownloadState(7);
            this.center.mDownloadMgr.updateDownloadData(this.mdownloadInfo);
            this.center.responseError(this.mdownloadInfo, "\u8be5\u89c6\u9891\u6ca1\u6709\u4e0b\u8f7d\u6743\u9650");
        }
    }

    @Override
    public void onError() {
        // State 6 is stored before the failure is reported, in the same order as above.
        this.mdownloadInfo.setDownloadState(6);
        LeLog.ePrint("DownloadControl", "\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u5931\u8d25!");
        this.center.mDownloadMgr.updateDownloadData(this.mdownloadInfo);
        this.center.responseError(this.mdownloadInfo, "\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
    }

    @Override
    public void getVideoInfo(LinkedHashMap<String, Video> videoList, String videoId, String videoRate) {
        if (this.download) {
            LinkedList<String> rateList = new LinkedList<>();
            for (Map.Entry<String, Video> entry : videoList.entrySet()) {
                rateList.add(entry.getKey());
            }
            String key = null;
            if (this.center.mDownloadListener != null) {
                this.center.mDownloadListener.onGetVideoInfoRate(this.mdownloadInfo, rateList);
            }
            String videoRate2 = this.center.getDownloadRateText();
            String url = null;
            // Rate order: the center's current rate, then the rate passed in, then the first entry
            // in the map's insertion order. Example: with center rate "720", passed rate null and
            // entries "350","1000", "720" has no entry, so the key becomes "350".
            if (videoList.get(videoRate2) != null) {
                url = videoList.get(videoRate2).getMain_url();
            }
            if (TextUtils.isEmpty(url)) {
                // 默认清晰度没有地址时，先取传入的清晰度，再取第一个清晰度
                if (videoRate != null) {
                    url = null;
                    if (videoList.get(videoRate) != null) {
                        url = videoList.get(videoRate).getMain_url();
                    }
                    // When a rate was passed in, its key is kept even if it has no address, unless
                    // the first-entry fallback below finds one.
                    key = videoRate;
                } else {
                    key = videoRate2;
                }
                if (TextUtils.isEmpty(url)) {
                    Iterator<String> it = videoList.keySet().iterator();
                    if (it.hasNext()) {
                        key = it.next();
                        url = videoList.get(key).getMain_url();
                    }
                }
            } else {
                key = videoRate2;
            }
            // The chosen key is stored on the task before its address is resolved.
            this.mdownloadInfo.setRateText(key);
            // An address not starting with "http" is decoded from Base64 with flags 0 (DEFAULT)
            // and read as UTF-8.
            if (!url.startsWith("http")) {
                url = new String(Base64.decode(url, 0), Charset.forName("UTF-8"));
            }
            final String downrUrl = String.valueOf(url) + "&format=2&expect=3";
            LeLog.d("DownloadControl", "gpc parse url:" + url);
            final String savedVideoId = videoId;
            this.center.getDownloadUrl(downrUrl, new DownloadCallback() {
                @Override
                public void downloadResponse(String downloadUrl) {
                    if (downloadUrl != null) {
                        // "{num}" is replaced with "0" before the address is stored. The video id
                        // is saved only when non-empty. Observers hear of the start only after
                        // both are stored.
                        BaseDownloadCenter$BaseDownloadCallback.this.center.mDownloadMgr.updateDownloadUrl(BaseDownloadCenter$BaseDownloadCallback.this.mdownloadInfo, downloadUrl.replace("{num}", "0"));
                        if (!TextUtils.isEmpty(savedVideoId)) {
                            BaseDownloadCenter$BaseDownloadCallback.this.center.mDownloadMgr.saveVideoId(BaseDownloadCenter$BaseDownloadCallback.this.mdownloadInfo, savedVideoId);
                        }
                        List<LeDownloadObserver> observers = center.mDownloadMgr.getDownloadObserver();
                        if (observers != null) {
                            for (LeDownloadObserver observer : observers) {
                                observer.onDownloadStart(mdownloadInfo);
                            }
                        }
                        return;
                    }
                    // A null address marks the task ERROR_URL_DOWNLOAD before the failure is
                    // reported.
                    BaseDownloadCenter$BaseDownloadCallback.this.center.mDownloadMgr.updateDownloadState(BaseDownloadCenter$BaseDownloadCallback.this.mdownloadInfo, 
                    		LeDownloadState.ERROR_URL_DOWNLOAD);
                    BaseDownloadCenter$BaseDownloadCallback.this.center.responseError(BaseDownloadCenter$BaseDownloadCallback.this.mdownloadInfo, "\u83b7\u53d6\u5230\u7684\u4e0b\u8f7d\u5730\u5740\u662f\u7a7a");
                    LeLog.e("DownloadControl", "gpc\u89e3\u6790\u540e\u7684\u5730\u5740\u4e3a\u7a7a\uff0curl=" + downrUrl);
                }
            }, this.mdownloadInfo);
        } else {
            LeLog.ePrint("DownloadControl", "getVideoInfo \u5f53\u524d\u89c6\u9891\u6ca1\u6709\u6743\u9650\u4e0b\u8f7d ... ");
        }
    }
}
