// Stand-in for the LeCloud SDK's download state codes.
package com.lecloud.download.control;

public interface LeDownloadState {
	int ERROR_URL_DOWNLOAD = 4;
}
