/*
 * Builds and posts system notifications for push messages, choosing a builder by SDK level and a
 * tap intent parsed from the message URL, or else an app activity. While any listener is
 * registered, showWithPushId hands each message to the listeners instead of posting it. A message
 * no listener consumes stays pending, and each later registration offers the new listener every
 * pending message. showWithPushId and registerListener hold the listeners lock while touching both
 * collections. The notification ID is the title's hash code, so messages with equal titles replace
 * one another.
 */
package com.drasavia.zhixuezhen.app.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.drasavia.res.DrawableRes;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class NotificationHelper implements NotificationService {

	private final Set<NotificationListener> listeners = new HashSet<>(2);
	/**
	 * Messages no listener has consumed yet, oldest first; drained by later registrations or by
	 * clearPending.
	 */
	private final Vector<PendingNotification> pendingNotifications = new Vector<>();

	private final String channelId;
	private final String channelName;
	/**
	 * Optional; when null, buildIntent falls back to the package's launch intent.
	 */
	private final Class<? extends Activity> activityClass;

	public NotificationHelper(String channelId, String channelName, Class<? extends Activity> activityClass) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.activityClass = activityClass;
	}

	public NotificationHelper(String channelId, String channelName) {
		this(channelId, channelName, null);
	}

	@Override
	public void show(Context context, String title, String content, String url) {
		Notification notification = buildNotification(context, title, content, url);
		// show always posts directly, bypassing listeners and pending messages; title must be
		// non-null for hashCode.
		notify2(context, title.hashCode(), notification);
	}

	@Override
	public void showWithPushId(Context context, String title, String content, String url, String pushId) {
		// For example, pushId "7" turns a url ending in "?a=1" into one ending in "?a=1&pushId=7";
		// an empty pushId leaves the url unchanged.
		if (!TextUtils.isEmpty(pushId)) {
			Uri uri = Uri.parse(url);
			Uri.Builder builder = uri.buildUpon();
			uri = builder.appendQueryParameter("pushId", pushId).build();
			url = uri.toString();
		}
		synchronized (listeners) {
			// With no listeners the message is posted at once and never enters the pending list.
			if (listeners.isEmpty()) {
				Notification notification = buildNotification(context, title, content, url);
				notify2(context, title.hashCode(), notification);
			} else {
				// Added before offering, so it stays pending unless some listener consumes it;
				// every listener is still offered it after one consumes it.
				PendingNotification pendingNotification = new PendingNotification(title, content, url, pushId);
				pendingNotifications.add(pendingNotification);
				for (NotificationListener l : listeners) {
					if (l.consume(pendingNotification)) {
						pendingNotifications.remove(pendingNotification);
					}
				}
			}
		}
	}

	@Override
	public int registerListener(NotificationListener listener, boolean doRegister) {
		synchronized (listeners) {
			if (doRegister) {
				listeners.add(listener);
			} else {
				listeners.remove(listener);
			}
			// Only a registration drains pending messages, and only the newly added listener is
			// offered them, in insertion order.
			if (doRegister && !pendingNotifications.isEmpty()) {
				for (Iterator<PendingNotification> iterator = pendingNotifications.iterator(); iterator.hasNext();) {
					PendingNotification element = iterator.next();
					if (listener.consume(element)) {
						iterator.remove();						
					}
				}
			}
			return listeners.size();
		}
	}

	@Override
	public Iterator<NotificationListener> listenerIterator() {
		synchronized (listeners) {
			// The lock covers only creating the iterator; iterating happens outside it.
			return listeners.iterator();
		}
	}

	@Override
	public void clearPending() {
		pendingNotifications.clear();
	}

	/**
	 * Order: a parseable URL wins, then the configured activity, then the package launch intent,
	 * which is null if the package declares none.
	 */
	protected Intent buildIntent(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				// Accepts intent: and android-app: URIs as well as plain ones; the lines below add
				// CATEGORY_BROWSABLE and strip the explicit component, selector and URI grant
				// flags, leaving an implicit intent resolved like a browser link.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
				return intent;
			} catch (URISyntaxException e) {
				// A malformed URL falls through to the activity fallbacks instead of failing.
				e.printStackTrace();
			}
		}
		if (activityClass != null) {
			return Intent.makeMainActivity(new ComponentName(context, activityClass));
		}
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	protected void notify2(Context context, int id, Notification notification) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private Notification buildOreoNotification(Context context, String title, String content, String url) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
		
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent with an equal
		// intent is reused and its extras are replaced by this one's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, buildIntent(context,url), PendingIntent.FLAG_UPDATE_CURRENT);  
		
		NotificationCompat.BigTextStyle text = new NotificationCompat.BigTextStyle();
		text.bigText(content);
		text.setBigContentTitle(title);
		builder.setStyle(text);
		
		builder.setContentIntent(contentIntent);  
		builder.setSmallIcon(DrawableRes.ic_launcher);  
		builder.setContentTitle((CharSequence) title);  
		builder.setContentText((CharSequence) content);  
		// 2 is the PRIORITY_MAX value; on Oreo and later the channel importance below governs
		// instead.
		builder.setPriority(2);  
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		
		// Creating a channel that already exists is allowed and keeps the user's settings, so this
		// runs on every build.
		NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
		notificationManager.createNotificationChannel(mChannel);		
		
		return builder.build();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Notification buildLollipopNotification(Context context, String title, String body, String url) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setDefaults(Notification.DEFAULT_ALL);//设置使用当前环境的铃声与震动  
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);//在手机锁屏界面的通知要不要显示，设置为显示  
		builder.setAutoCancel(true);
		builder.setSmallIcon(DrawableRes.ic_launcher);  
		builder.setShowWhen(true);  
		builder.setWhen(System.currentTimeMillis());  
		builder.setContentTitle(title);  
		builder.setContentText(body);		
		builder.setContentIntent(PendingIntent.getActivity(context, 0, buildIntent(context, url), PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
	}

	/**
	 * Same as the Lollipop builder, minus lock-screen visibility, which needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Notification buildJellyBeanNotification(Context context, String title, String body, String url) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setDefaults(Notification.DEFAULT_ALL);//设置使用当前环境的铃声与震动  
		builder.setAutoCancel(true);
		builder.setSmallIcon(DrawableRes.ic_launcher);  
		builder.setShowWhen(true);  
		builder.setWhen(System.currentTimeMillis());  
		builder.setContentTitle(title);  
		builder.setContentText(body);		
		builder.setContentIntent(PendingIntent.getActivity(context, 0, buildIntent(context, url), PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
	}
	
	private Notification buildNotification(Context context, String title, String body, String url) {
		// Checked from the newest SDK down, so each device takes the first builder its level
		// supports.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return buildOreoNotification(context, title, body, url);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return buildLollipopNotification(context, title, body, url);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return buildJellyBeanNotification(context, title, body, url);
		}
		Notification.Builder builder = new Notification.Builder(context);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		builder.setSmallIcon(DrawableRes.ic_launcher); 
		builder.setWhen(System.currentTimeMillis()); 
		builder.setContentTitle(title);
		builder.setContentText(body);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, buildIntent(context, url), PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.getNotification();
	}

}
