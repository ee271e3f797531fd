/*
 * Contract for posting notifications and for registering listeners that may take push messages
 * before they are shown; NotificationHelper implements it.
 */
package com.drasavia.zhixuezhen.app.notification;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Iterator;

public interface NotificationService {

	void show(Context context, String title, String content, String url);

	void showWithPushId(Context context, String title, String content, String url, String pushId);

	int registerListener(NotificationListener listener, boolean doRegister);
	@NonNull Iterator<NotificationListener> listenerIterator();
	void clearPending();

}
