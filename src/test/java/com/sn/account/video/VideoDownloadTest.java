/*
 * Drives BaseDownloadCenter over the stub LeDownloadManager, which writes its task list to
 * SharedPreferences, so every manager built on the same context sees the same tasks. The first
 * test queues two videos and resolves vu1's address through a local HTTP server that plays the
 * link shell. It then walks stop, resume, retry and cancel, checking states and observer messages
 * along the way. The second test feeds an empty rate map and a rate without an address, and
 * expects both to fail the task. As asserted, states are 8 after queueing, 1 running, 2 stopped
 * and 6 failed.
 */
package com.sn.account.video;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.download.control.BaseDownloadCenter;
import com.lecloud.download.control.LeDownloadManager;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.sn.account.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
	@Test
	public void downloadCenterResolvesLinkShellAndKeepsList() throws Exception {
		HttpServer ls = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ls.createContext("/ls", x -> {
			byte[] b = ("<root><location><nodelist><node>http://cdn.example/" + x.getRequestURI().getQuery().replace("&", "&amp;")
					+ "/{num}.mp4</node><node>http://cdn2.example/x</node></nodelist></location></root>").getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		ls.start();
		final Context ctx = RuntimeEnvironment.getApplication();
		// The anonymous subclass fills mDownloadMgr and mContext from the test application in an
		// instance initializer.
		BaseDownloadCenter c = new BaseDownloadCenter() {
			{
				mDownloadMgr = new LeDownloadManager(ctx);
				mContext = ctx;
			}
		};
		final List<String> told = new ArrayList<String>();
		// Each callback is recorded as text so the order and messages can be compared as one list.
		// Success is not recorded.
		c.registerDownloadObserver(new LeDownloadObserver() {
			public void onDownloadInit(LeDownloadInfo i, String msg) {
				told.add("init " + i.getVu() + " " + msg);
			}

			public void onDownloadStart(LeDownloadInfo i) {
				told.add("start " + i.getVu());
			}

			public void onDownloadSuccess(LeDownloadInfo i) {
			}

			public void onDownloadFailed(LeDownloadInfo i, String msg) {
				told.add("failed " + msg);
			}
		});
		c.downloadVideo("key", "uu1", "vu1");
		c.downloadVideo("key", "uu1", "vu2");
		// Both videos are announced in call order with the queue message.
		assertEquals("[init vu1 已经加入下载队列,等待调度, init vu2 已经加入下载队列,等待调度]", told.toString());
		LeDownloadInfo i1 = c.findDownloadInfo("vu1");
		// The stub creates tasks in state 5, and after downloadVideo the center holds the task at
		// 8.
		assertEquals(8, i1.getDownloadState());

		// Builds the callback directly and plays the dispatcher's replies without the SDK worker.
		BaseDownloadCenter.BaseDownloadCallback cb = new BaseDownloadCenter.BaseDownloadCallback(c, i1);
		cb.canBeDownload(true);
		Video v = new Video();
		// main_url carries the link-shell address in Base64. Flag 0 is Base64.DEFAULT, which ends
		// the text with a newline.
		v.setMain_url(Base64.encodeToString(("http://127.0.0.1:" + ls.getAddress().getPort() + "/ls?vu=vu1").getBytes(), 0));
		LinkedHashMap<String, Video> rates = new LinkedHashMap<String, Video>();
		rates.put("720p", v);
		cb.getVideoInfo(rates, "id1", null);
		// Polls until the start callback arrives, and only then stops the local server.
		TestServer.until(() -> told.contains("start vu1"));
		ls.stop(0);
		// Worked trace: the address "/ls?vu=vu1" is requested with format=2&expect=3 added, so the
		// query is "vu=vu1&format=2&expect=3". The first node becomes
		// ".../vu=vu1&format=2&expect=3/{num}.mp4", and {num} is replaced by 0.
		assertEquals("http://cdn.example/vu=vu1&format=2&expect=3/0.mp4", i1.getDownloadUrl());
		assertEquals("720p", i1.getRateText());
		assertEquals(1, i1.getDownloadState());
		// A vu already in the list is not queued again; it only raises a toast naming the file
		// vu1.mp4, which createDownloadInfo set.
		c.downloadVideo("key", "uu1", "vu1");
		assertEquals("vu1.mp4 已经在下载任务中", ShadowToast.getTextOfLatestToast());

		c.stopDownload(i1);
		// findDownloadInfo returns the same object as i1, so the stop shows through the center's
		// lookup.
		assertEquals(2, c.findDownloadInfo("vu1").getDownloadState());
		c.resumeDownload(i1);
		assertEquals(1, i1.getDownloadState());
		// The stub's retry clears the URL, then the center puts the task back to queued state 8
		// and announces a re-dispatch.
		c.retryDownload(i1);
		assertEquals(8, i1.getDownloadState());
		assertNull(i1.getDownloadUrl());
		assertEquals("init vu1 链接失效，重新请求调度下载", told.get(told.size() - 1));
		// vu2 never got an address, yet retry still re-announces it.
		c.retryDownload(c.findDownloadInfo("vu2"));
		assertEquals("init vu2 链接失效，重新请求调度下载", told.get(told.size() - 1));
		c.cancelDownload(c.findDownloadInfo("vu2"), true);
		assertNull(c.findDownloadInfo("vu2"));
		// A fresh manager reads the saved list and finds only vu1, which shows that cancel wrote
		// the list back.
		assertEquals(1, new LeDownloadManager(ctx).getDownloadInfoSize());
	}

	@Test
	public void rateWithoutAddressFailsTheTask() {
		final Context ctx = RuntimeEnvironment.getApplication();
		BaseDownloadCenter c = new BaseDownloadCenter() {
			{
				mDownloadMgr = new LeDownloadManager(ctx);
				mContext = ctx;
			}
		};
		final List<String> failed = new ArrayList<String>();
		c.registerDownloadObserver(new LeDownloadObserver() {
			public void onDownloadInit(LeDownloadInfo i, String msg) {
			}

			public void onDownloadStart(LeDownloadInfo i) {
			}

			public void onDownloadSuccess(LeDownloadInfo i) {
			}

			public void onDownloadFailed(LeDownloadInfo i, String msg) {
				failed.add(i.getVu() + " " + msg);
			}
		});
		c.downloadVideo("key", "uu1", "vu1");
		LeDownloadInfo i1 = c.findDownloadInfo("vu1");
		BaseDownloadCenter.BaseDownloadCallback cb = new BaseDownloadCenter.BaseDownloadCallback(c, i1);
		cb.canBeDownload(true);
		// An empty rate map is the first failure.
		cb.getVideoInfo(new LinkedHashMap<String, Video>(), "id1", null);
		LinkedHashMap<String, Video> rates = new LinkedHashMap<String, Video>();
		rates.put("720p", new Video());
		// A "720p" entry with no main_url is the second failure, with the same message.
		cb.getVideoInfo(rates, "id1", "720p");
		assertEquals("[vu1 请求下载地址失败, vu1 请求下载地址失败]", failed.toString());
		// A fresh manager reads state 6 from SharedPreferences, so the failure was saved.
		assertEquals(6, new LeDownloadManager(ctx).findDownloadInfo("vu1").getDownloadState());
	}
}
