// Stand-in for the LeCloud player demo's LetvSimplePlayBoard: renders nothing; "plays" between onResume and onPause.
package com.letv.simple.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.letv.skin.v4.V4PlaySkin;

public class LetvSimplePlayBoard {
	private final Player player = new Player();

	public void init(Activity activity, Bundle bundle, V4PlaySkin skin) {
	}

	public void onResume() {
		player.playing = true;
	}

	public void onPause() {
		player.playing = false;
	}

	public void onDestroy() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public Player getPlayer() {
		return player;
	}

	public static class Player {
		private volatile boolean playing;

		public boolean isPlaying() {
			return playing;
		}

		public boolean isComplete() {
			return false;
		}
	}
}
