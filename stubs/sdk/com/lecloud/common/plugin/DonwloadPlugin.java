// Stand-in for the LeCloud SDK's download plugin interface.
package com.lecloud.common.plugin;

public interface DonwloadPlugin {
	void setDownloadRateText(String rateText);

	void downloadVideo(String userKey, String uu, String vu);

	String getDownloadFilePath(String vu);

	boolean isDownloadCompleted(String vu);
}
