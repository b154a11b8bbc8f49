// Stand-in for the LeCloud SDK's download observer.
package com.lecloud.download.observer;

import com.lecloud.download.info.LeDownloadInfo;

public interface LeDownloadObserver {
	void onDownloadInit(LeDownloadInfo info, String msg);

	void onDownloadStart(LeDownloadInfo info);

	void onDownloadSuccess(LeDownloadInfo info);

	void onDownloadFailed(LeDownloadInfo info, String msg);
}
