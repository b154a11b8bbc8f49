// Stand-in for the LeCloud SDK's download address callback.
package com.lecloud.download.control;

public interface DownloadCallback {
	void downloadResponse(String downloadUrl);
}
