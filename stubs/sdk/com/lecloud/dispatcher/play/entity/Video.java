// Stand-in for the LeCloud SDK's video rate entry.
package com.lecloud.dispatcher.play.entity;

public class Video {
	private String main_url;

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}
}
