// Stand-in for the LeCloud SDK's VOD download worker: only its callback type.
package com.lecloud.download.control.worker;

import java.util.LinkedHashMap;

import com.lecloud.dispatcher.play.entity.Video;

public class DownloadVodWorker {
	public interface DownloadVodCallback {
		void canBeDownload(boolean canDownload);

		void onError();

		void getVideoInfo(LinkedHashMap<String, Video> videoList, String videoId, String videoRate);
	}
}
