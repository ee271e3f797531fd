/*
 * Immutable holder of one push message kept until a listener consumes it; text holds the content
 * argument.
 */
package com.drasavia.zhixuezhen.app.notification;

public class PendingNotification {

	public final String title;
	public final String text;
	public final String url;
	public final String pushId;
	
	public PendingNotification(String title, String content, String url, String pushId) {
		this.title = title;
		this.text = content;
		this.url = url;
		this.pushId=pushId;
	}
}
