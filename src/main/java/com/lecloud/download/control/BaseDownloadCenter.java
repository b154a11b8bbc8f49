/*
 * Accepts video download requests keyed by uu and vu, looks up any earlier record for the same vu
 * in the download manager, and routes by that record's stored state: it creates new records,
 * re-reports queued, waiting or finished ones, resumes paused ones, and retries failed ones. Every
 * query and control call is delegated to mDownloadMgr, whose observer list is also the target of
 * the response helpers that report init, start, success and failure. BaseDownloadCallback takes a
 * worker's per-rate video map, picks a rate and address, and turns that address into a linkshell
 * URL. It then fetches that URL on a background task, parses the XML reply with MyHandler to get
 * the real download address, and stores that address on the record. Download progress is carried
 * in LeDownloadInfo state codes shared by the center, the manager and the callback.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.lecloud.common.plugin.DonwloadPlugin;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.download.control.worker.DownloadVodWorker;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 乐视视频下载管理器
 */
public abstract class BaseDownloadCenter implements DonwloadPlugin {
	/**
	 * Holds the download records and the observer list; it is not assigned in this class, so it
	 * must be set before any method that delegates to it is called.
	 */
	protected LeDownloadManager mDownloadMgr;
	protected Context mContext;
	// 存放当前下载任务
	private volatile LeDownloadInfo info;
	private final String TAG = "DownloadControl";
	protected JavaJsProxy jsProxy;

	protected boolean isShowMsg;

	/**
	 * Static, so the instance setter below changes the path seen by every center, not only by the
	 * instance it is called on.
	 */
	public static String mDownloadSavePath = "/sdcard/LeCloud/downloadVedio/";

	/**
	 * 停止下载服务 可以放到activity的destory或者退出时候调用
	 * 
	 * @param context
	 *            当前要销毁服务的上下文
	 */
	public static void destoryDownloadService(Context context) {
		// Stops the service matched only by this action string; the context just supplies the
		// stopService call.
		Intent t = new Intent("Ledownload.service.action");
		context.stopService(t);
	}

	public void setDownloadSavePath(String mDownloadSavePath) {
		this.mDownloadSavePath = mDownloadSavePath;
	};

	/**
	 * 获取当前下载的码流类型 默认为空字符串
	 * 
	 * @return
	 */
	public String getDownloadRateText() {
		// Never returns null, so callers can use the result directly as a map key when picking a
		// rate.
		return videoRateText != null ? videoRateText : "";
	}

	/**
	 * 设置下载码流类型
	 * 
	 * @param rateText
	 */
	@Override
	public void setDownloadRateText(String rateText) {
		// Null or empty input is ignored, so an earlier rate survives: after setting "A" then "",
		// the text is still "A".
		if (!TextUtils.isEmpty(rateText)) {
			this.videoRateText = rateText;
		}
	}

	/**
	 * 当前显示Toast的开关设置 true 显示toast， false 不显示toast
	 * 
	 * @param isShowMsg
	 */
	public void allowShowMsg(boolean isShowMsg) {
		this.isShowMsg = isShowMsg;
		// The flag is also forwarded to the toast utility singleton, which is the one that
		// actually suppresses toasts.
		DownloadToastUtil.getInstances(mContext).allowShowMsg(isShowMsg);
	}

	public boolean isShosMsg() {
		return isShowMsg;
	}

	/**
	 * 下载方法
	 */
	@Override
	public void downloadVideo(String userKey, String uu, String vu) {
		// Passing a null rate means the rate set earlier through setDownloadRateText stays in
		// force.
		downloadVideo(userKey, uu, vu, null);// 下载默认的清晰度
	}

	/**
	 * Shared by every download of this center; the last non-empty value wins, and
	 * BaseDownloadCallback reads it only when video info arrives, not when the request was made.
	 */
	protected String videoRateText;// 当前视频下载的清晰度

	/**
	 * @param userKey
	 *            当前请求视频的key
	 * @param uu
	 *            视频的uu
	 * @param vu
	 *            视频的vu
	 * @param videoRateText
	 *            视频下载的清晰度
	 */

	public void downloadVideo(String userKey, String uu, String vu, String videoRateText) {
		// Only these four fields are filled; if a record with the same vu already exists, that
		// stored record is used instead of this object.
		LeDownloadInfo info = new LeDownloadInfo();
		info.setUserKey(userKey);
		info.setUu(uu);
		info.setVu(vu);
		info.setRateText(videoRateText);
		downloadVideo(info);// 下载默认的清晰度
	}

	/**
	 * Validates the request, then routes by the stored record's state; only a newly created record
	 * or an unrecognised state reaches dispatchWorker at the end.
	 */
	public void downloadVideo(LeDownloadInfo infoT) {
		// 1. 判断LeDownloadInfo 是否正确
		if (infoT == null) {
			String msg = "参数不正确 infoT = null";
			responseError(null, msg);
			return;
		} else if (infoT.getUu() == null || infoT.getVu() == null) {
			LeLog.ePrint(TAG, "传入的参数错误。当前传入的UU：" + infoT.getUu() + ",vu：" + infoT.getVu());
			// State 6 is set on the caller's object only, so observers see it in onDownloadFailed,
			// but no stored record changes.
			infoT.setDownloadState(6);
			responseError(infoT, "参数不正确.UU=" + infoT.getUu() + ";VU=" + infoT.getVu());
			return;
		}
		// A null rate leaves the shared rate untouched, while an empty one is also dropped by the
		// setter.
		if (infoT.getRateText() != null) {
			setDownloadRateText(infoT.getRateText());
		}
		// 2.判断当前是否已经存在，已经下载 ， 正在下载 ，已经建立下载
		// 根据当前的VU去查找历史记录
		info = mDownloadMgr.findDownloadInfo(infoT.getVu());
		String msg = "";
		// The lookup uses vu alone, so two requests with the same vu but a different uu or rate
		// share one record.
		if (info == null)// 不存在下载过程
		{
			// A new record gets no early return, so it falls through to dispatchWorker after
			// observers are told it was queued.
			info = mDownloadMgr.createDownloadInfo(infoT);
			msg = "已经加入下载队列,等待调度";
			responseInit(info, msg);
		} else if (info != null) {
			String name = info.getFileName();
			// Each handled state returns early; the default branch falls through to
			// dispatchWorker.
			switch (info.getDownloadState()) {
			// 已经在下载队列中
			case 0:
			// States 0 and 1 are treated as already queued or running: a toast and an
			// onDownloadStart report, with no new dispatch.
			case 1:
			{
				msg = name + " 已经在下载任务中";
				DownloadToastUtil.getInstances(mContext).showToast(msg);
				LeLog.d(TAG, "This task is exsited in downloading queue.");
				responseStart(info);
				return;
			}
			// 已暂停的任务，继续下载
			case 2: {
				// Paused records are handed back to the manager; no observer callback is sent from
				// this branch.
				mDownloadMgr.resumeDownload(info);// 重新下载
				LeLog.dPrint(TAG,
						"downloadVideo resume last download task");
				return;
			}

				// 已经下载完成
			case 3: {
				msg = name + " 已经下载完成";
				DownloadToastUtil.getInstances(mContext).showToast(msg);
				responseSuccess(info);
				return;
			}

				// 已经下载错误
			case 4:
			case 6:
			// States 4, 6 and 7 are failures, including the no-permission and address-failure
			// states set by BaseDownloadCallback, and they go through retryDownload, which
			// dispatches again.
			case 7: {
				retryDownload(info);
				return;
			}
			// 还在等待调度
			case 5:
			// State 8 is the mark dispatchWorker sets, so a repeat request while a dispatch is
			// pending is only reported and never dispatched twice.
			case 8: {
				msg = "以前加入过下载队列，还在等待调度";
				responseInit(info, msg);
				return;
			}
			default:
				break;
			}
		}

		dispatchWorker(info);

	}

	/**
	 * 调度下载
	 *
	 * @param info
	 */
	protected synchronized void dispatchWorker(LeDownloadInfo info) {
		// Synchronized together with the state check, so for one record only the first caller sets
		// state 8; a second call finds 8 already there and only logs and shows a toast.
		if (info.getDownloadState() != 8) {
			info.setDownloadState(8);// 标记为调度中

			if (jsProxy == null) {
				// Created lazily once per center, with a null first argument, and then reused by
				// later dispatches.
				jsProxy = new JavaJsProxy(null, mContext);
			}
		} else {
			LeLog.ePrint(TAG, "上次请求还在调度中，这次不在进行调度。VU:" + info.getVu());
			// 上次还没有结束 这次不再调度下载
			DownloadToastUtil.getInstances(mContext).showToast("上次调度还没有结束，这次不再进行调度");
		}
	}

	/**
	 * 拿出下载队列
	 *
	 * @return
	 */
	public List<LeDownloadInfo> getDownloadInfoList() {
		return mDownloadMgr.getDownloadInfoList();
	}

	/**
	 * 获取下载数量
	 *
	 * @return
	 */
	public int getDownloadInfoSize() {
		return mDownloadMgr.getDownloadInfoSize();
	}

	/**
	 *
	 *
	 * @param maxDownloadThread
	 *            设置下载的最大线程数
	 */
	public void setMaxDownloadThread(int maxDownloadThread) {
		mDownloadMgr.setMaxDownloadThread(maxDownloadThread);
	}

	/**
	 * 重新开始下载或者从停止中开始下载
	 *
	 * @param info
	 */
	public void resumeDownload(LeDownloadInfo info) {
		mDownloadMgr.resumeDownload(info);

	}

	/**
	 * 停止某个正在下载的文件
	 *
	 * @param info
	 */
	public void stopDownload(LeDownloadInfo info) {
		mDownloadMgr.stopDownload(info);

	}

	/**
	 * 重试下载
	 *
	 * @param info
	 */
	public void retryDownload(LeDownloadInfo info) {
		// The manager supplies the record to retry; if it is null or lacks uu or vu, the failure
		// is reported against the original info and nothing is dispatched.
		LeDownloadInfo infoT = mDownloadMgr.retryDownload(info);

		if (infoT == null || infoT.getUu() == null || infoT.getVu() == null) {
			responseError(info, "重试方法参数不正确。。");
			return;
		} else {
			String msg = "链接失效，重新请求调度下载";
			responseInit(infoT, msg);
		}
		// Reached only on a valid retry, so the toast always comes after the init report and
		// before the dispatch.
		DownloadToastUtil.getInstances(mContext).showToast("链接失效，重新调度下载视频");
		dispatchWorker(infoT);
	}

	/**
	 * 停止全部下载文件
	 */
	public void stopAllDownload() {
		mDownloadMgr.stopAllDownload();
	}

	/**
	 * 取消某个下载文件和文件信息
	 *
	 * @param info
	 */
	public void cancelDownload(LeDownloadInfo info, boolean isDeleteFile) {
		mDownloadMgr.cancelDownload(info, isDeleteFile);
	}

	/**
	 * 查找下载信息是否存在
	 *
	 * @param vu
	 *            视频vu
	 * @return LeDownloadInfo
	 */
	public LeDownloadInfo findDownloadInfo(String vu) {
		return mDownloadMgr.findDownloadInfo(vu);
	}

	/**
	 * 查找当前下载文件的保存路径，不存在时返回null
	 *
	 * @param vu
	 *            视频vu
	 * @return String
	 */
	@Override
	public String getDownloadFilePath(String vu) {
		LeDownloadInfo downloadInfo = findDownloadInfo(vu);
		// Null when no record exists for the vu; otherwise it is the record's save path whether or
		// not the download has finished.
		return downloadInfo != null ? downloadInfo.getFileSavePath() : null;
	}

	/**
	 * 根据VU查找是否存在当前已经下载完成的文件
	 *
	 * @param vu
	 *            视频vu
	 * @return boolean
	 */
	@Override
	public boolean isDownloadCompleted(String vu) {
		return mDownloadMgr.isDownloadCompleted(vu);
	}

	/**
	 * 备份下载队列 存储在本地
	 */
	public void backupDownloadInfoList() {
		mDownloadMgr.backupDownloadInfoList();
	}

	/**
	 * 注册下载观察者
	 * 
	 * @param downloadObserver
	 */
	public void registerDownloadObserver(LeDownloadObserver downloadObserver) {
		mDownloadMgr.registerDownloadObserver(downloadObserver);
	}

	/**
	 * 卸载下载观察者
	 * 
	 * @param downloadObserver
	 */
	public void unregisterDownloadObserver(LeDownloadObserver downloadObserver) {
		mDownloadMgr.unregisterDownloadObserver(downloadObserver);
	}

	/**
	 * Returns the length of an existing regular file, otherwise 0, so an existing empty file also
	 * gives 0.
	 */
	protected long isExsitDownloadFile(StringBuilder urldownload) {
		File f = new File(urldownload.toString());
		if (f.isFile() && f.exists()) {
			return f.length();
		}
		return 0;
	}

	/**
	 * 通过linkshell请求真实下载地址，结果通过回调返回
	 *
	 * @param downloadUrl
	 * @param mDownloadCallback
	 * @return
	 */
	protected String getDownloadUrl(String downloadUrl, final DownloadCallback mDownloadCallback, LeDownloadInfo downloadInfo) {
		// The address is rewritten through CDEHelper, and the HTTP request then runs in
		// doInBackground off the calling thread.
		final String linkshellUrl = CDEHelper.newInstance(mContext).getLinkShellUrl(downloadUrl);
		LeLog.dPrint(TAG, "download linkshellUrl:" + linkshellUrl);
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				return requestDownloadUrl(linkshellUrl);
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute delivers the parsed address, or null on any failure, to the
				// callback on the thread AsyncTask posts results to.
				if (mDownloadCallback != null) {
					mDownloadCallback.downloadResponse(result);
				}
			}

		}.execute(new String[] { null, null, null });

		// The result is only available through the callback; this return value is always null.
		return null;
	}

	/**
	 * Package-private so nested callbacks can report failures; the info may be null, as in the
	 * null-request case, and observers are called in list order.
	 */
	final void responseError(LeDownloadInfo downloadInfo, String msg) {
		List<LeDownloadObserver> downloadObservers = mDownloadMgr.getDownloadObserver();
		if (downloadObservers != null) {
			for (LeDownloadObserver observer : downloadObservers) {
				observer.onDownloadFailed(downloadInfo, msg);
			}
		}
	}

	/**
	 * 开始请求调度 准备下载
	 *
	 * @param info
	 */
	private void responseStart(LeDownloadInfo info) {
		// Used when a task is already queued or running; each registered observer gets
		// onDownloadStart.
		List<LeDownloadObserver> downloadObservers = mDownloadMgr.getDownloadObserver();
		if (downloadObservers != null) {
			for (LeDownloadObserver observer : downloadObservers) {
				observer.onDownloadStart(info);
			}
		}
	}

	/**
	 * 初始化任务完成
	 *
	 * @param info
	 */
	private void responseInit(LeDownloadInfo info, String msg) {
		List<LeDownloadObserver> downloadObservers = mDownloadMgr.getDownloadObserver();
		if (downloadObservers != null) {
			for (LeDownloadObserver observer : downloadObservers) {
				observer.onDownloadInit(info, msg);
			}
		}
	}

	/**
	 * 真实下载成功
	 *
	 * @param info
	 */
	private void responseSuccess(LeDownloadInfo info) {
		List<LeDownloadObserver> downloadObservers = mDownloadMgr.getDownloadObserver();
		if (downloadObservers != null) {
			for (LeDownloadObserver observer : downloadObservers) {
				observer.onDownloadSuccess(info);
			}
		}
	}

	/**
	 * 内部下载进行网络请求真实地址方法
	 *
	 * @param url
	 * @return
	 */
	final String requestDownloadUrl(String url) {
		// A new client is built per call; only a 200 status is parsed, while other statuses and
		// protocol or IO errors yield null, which the callback reports as an empty download
		// address.
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				return parseDownloadUrl(is);
			} else {
				LeLog.ePrint(TAG, "requestDownloadUrl failed.调度地址:" + url);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String parseDownloadUrl(InputStream is) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which MyHandler matches on;
			// without it localName can arrive empty and no node would be collected.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			MyHandler handler = new MyHandler(this);
			// Parser setup, XML or stream failures are caught below and produce null instead of an
			// exception.
			parser.parse(is, handler);
			return handler.getDownloadurl();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Optional; when set, it receives the rate keys of each video before a rate is chosen.
	 */
	protected DownloadListener mDownloadListener;

	public void setOnDownloadListener(DownloadListener mDownloadListener){
		this.mDownloadListener = mDownloadListener;
	}

	public interface DownloadListener {
		void onGetVideoInfoRate(LeDownloadInfo info, List<String> rateList);
	}

	/**
	 * Collects the text of each node element that follows a nodelist start tag, until a location
	 * end tag closes collection; the first collected text is the download address.
	 */
	static class MyHandler extends DefaultHandler {
		final BaseDownloadCenter center;
		private List<String> downloadUrls;
		private boolean isNodelist = false;
		private StringBuilder sb;
		private boolean startRecord = false;

		MyHandler(BaseDownloadCenter center) {
			this.center = center;
		}

		/**
		 * Every external entity resolves to empty input, so the parser reads nothing outside the
		 * response stream.
		 */
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// 不加载外部实体
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The list and buffer are reset at each document start, so a handler reused across
			// parses starts empty.
			this.downloadUrls = new ArrayList<>();
			this.sb = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("nodelist".equals(localName)) {
				this.isNodelist = true;
			}
			if (this.isNodelist && "node".equals(localName)) {
				// The buffer is cleared at each node start, because characters may arrive in
				// several chunks and must all be appended.
				this.sb.delete(0, this.sb.length());
				this.startRecord = true;
			}
		}

		public String getDownloadurl() {
			// An empty list means no node was found; a debug line is logged and null is returned.
			if (this.downloadUrls.size() > 0) {
				return this.downloadUrls.get(0);
			}
			LeLog.dPrint("DownloadControl", "\u89e3\u6790\u4e0b\u8f7d\u5730\u5740\u5931\u8d25.... \u9700\u8981\u67e5\u770b\u5f53\u524dlinkshell \u52a0\u5bc6\u540e\u8bf7\u6c42\u7ed3\u679c\u662f\u5426\u6b63\u786e ");
			return null;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// startRecord stays true after the first node, so text between nodes also lands in sb,
			// but it is cleared at the next node start and never added.
			if (this.startRecord) {
				this.sb.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// For nodelist, node "a", node "b", the list becomes [a, b] and getDownloadurl returns
			// "a"; collection ends at a location end tag, not at the end of nodelist.
			if (this.isNodelist && "node".equals(localName)) {
				this.downloadUrls.add(this.sb.toString());
			}
			if (localName.equals("location")) {
				this.isNodelist = false;
			}
		}
	}

	/**
	 * Worker callback for one record; canBeDownload(true) must arrive before getVideoInfo, because
	 * download starts false and getVideoInfo otherwise only logs.
	 */
	public static class BaseDownloadCallback implements DownloadVodWorker.DownloadVodCallback {
		final BaseDownloadCenter center;
		private boolean download;
		LeDownloadInfo mdownloadInfo;

		public BaseDownloadCallback(BaseDownloadCenter downloadCenter, LeDownloadInfo downloadInfo) {
			this.center = downloadCenter;
			this.download = false;
			this.mdownloadInfo = downloadInfo;
		}

		@Override
		public void canBeDownload(boolean canDownload) {
			this.download = canDownload;
			if (!canDownload) {
				LeLog.ePrint("DownloadControl", "This vedio is not allow Download!");
				// State 7 is stored through the manager, so a later downloadVideo for this vu
				// retries it.
				this.mdownloadInfo.setDownloadState(7);
				this.center.mDownloadMgr.updateDownloadData(this.mdownloadInfo);
				this.center.responseError(this.mdownloadInfo, "\u8be5\u89c6\u9891\u6ca1\u6709\u4e0b\u8f7d\u6743\u9650");
			}
		}

		@Override
		public void onError() {
			// State 6 is stored and reported; the same path handles a rate list with no usable
			// address.
			this.mdownloadInfo.setDownloadState(6);
			LeLog.ePrint("DownloadControl", "\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u5931\u8d25!");
			this.center.mDownloadMgr.updateDownloadData(this.mdownloadInfo);
			this.center.responseError(this.mdownloadInfo, "\u8bf7\u6c42\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
		}

		@Override
		public void getVideoInfo(LinkedHashMap<String, Video> videoList, String videoId, String videoRate) {
			if (this.download) {
				LinkedList<String> rateList = new LinkedList<>();
				// Keys are copied in the map's insertion order, which the first-key fallback below
				// also relies on.
				for (Map.Entry<String, Video> entry : videoList.entrySet()) {
					rateList.add(entry.getKey());
				}
				String key = null;
				if (this.center.mDownloadListener != null) {
					this.center.mDownloadListener.onGetVideoInfoRate(this.mdownloadInfo, rateList);
				}
				// The preference is read now, so a rate set after the request was made still
				// applies.
				String downloadRateText = this.center.getDownloadRateText();
				String url = null;
				if (videoList.get(downloadRateText) != null) {
					url = videoList.get(downloadRateText).getMain_url();
				}
				// Fallback order is the shared rate, then the worker's videoRate, then the first
				// key; with keys {A, B}, shared rate "" and videoRate "C", C has no entry, so A
				// and A's main_url are used.
				if (TextUtils.isEmpty(url)) {
					// 默认清晰度没有地址时，先取传入的清晰度，再取第一个清晰度
					if (videoRate != null) {
						url = null;
						if (videoList.get(videoRate) != null) {
							url = videoList.get(videoRate).getMain_url();
						}
						key = videoRate;
					} else {
						key = downloadRateText;
					}
					if (TextUtils.isEmpty(url)) {
						Iterator<String> it = videoList.keySet().iterator();
						if (it.hasNext()) {
							key = it.next();
							url = videoList.get(key).getMain_url();
						}
					}
				} else {
					key = downloadRateText;
				}
				// The chosen key is recorded even when no usable address was found.
				this.mdownloadInfo.setRateText(key);
				// No rate with an address is reported as a failed address request.
				if (TextUtils.isEmpty(url)) {
					onError();
					return;
				}
				// A value not starting with "http" is taken as Base64 and decoded as UTF-8 before
				// use.
				if (!url.startsWith("http")) {
					url = new String(Base64.decode(url, Base64.DEFAULT), Charset.forName("UTF-8"));
				}
				// These fixed parameters are appended with "&" directly onto the chosen address.
				final String downrUrl = url + "&format=2&expect=3";
				LeLog.d("DownloadControl", "gpc parse url:" + url);
				final String savedVideoId = videoId;
				this.center.getDownloadUrl(downrUrl, new DownloadCallback() {
					@Override
					public void downloadResponse(String downloadUrl) {
						if (downloadUrl != null) {
							// The "{num}" placeholder is replaced with "0" before the address is
							// stored; the video id is saved only when non-empty, and then
							// observers get onDownloadStart.
							BaseDownloadCallback.this.center.mDownloadMgr.updateDownloadUrl(BaseDownloadCallback.this.mdownloadInfo, downloadUrl.replace("{num}", "0"));
							if (!TextUtils.isEmpty(savedVideoId)) {
								BaseDownloadCallback.this.center.mDownloadMgr.saveVideoId(BaseDownloadCallback.this.mdownloadInfo, savedVideoId);
							}
							List<LeDownloadObserver> observers = center.mDownloadMgr.getDownloadObserver();
							if (observers != null) {
								for (LeDownloadObserver observer : observers) {
									observer.onDownloadStart(mdownloadInfo);
								}
							}
							return;
						}
						// A null address from the request or parse step is stored as
						// ERROR_URL_DOWNLOAD and reported as a failure.
						BaseDownloadCallback.this.center.mDownloadMgr.updateDownloadState(BaseDownloadCallback.this.mdownloadInfo, 
								LeDownloadState.ERROR_URL_DOWNLOAD);
						BaseDownloadCallback.this.center.responseError(BaseDownloadCallback.this.mdownloadInfo, "\u83b7\u53d6\u5230\u7684\u4e0b\u8f7d\u5730\u5740\u662f\u7a7a");
						LeLog.e("DownloadControl", "gpc\u89e3\u6790\u540e\u7684\u5730\u5740\u4e3a\u7a7a\uff0curl=" + downrUrl);
					}
				}, this.mdownloadInfo);
			} else {
				LeLog.ePrint("DownloadControl", "getVideoInfo \u5f53\u524d\u89c6\u9891\u6ca1\u6709\u6743\u9650\u4e0b\u8f7d ... ");
			}
		}
	}
}
