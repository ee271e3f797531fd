/*
 * Gates notifications on a stored access token. show and showWithPushId return silently while
 * AppPrefs holds none, and otherwise pass everything to the NotificationHelper. Listener
 * registration, iteration and clearPending are forwarded without that check, so listeners can be
 * managed with no token stored.
 */
package com.drasavia.zhixuezhen.org.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.notification.NotificationHelper;
import com.drasavia.zhixuezhen.app.notification.NotificationListener;
import com.drasavia.zhixuezhen.app.notification.NotificationService;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.util.Iterator;

/**
 * Singleton NotificationService that forwards to a NotificationHelper on one fixed channel, with
 * the app's launcher, SplashActivity, as the target of a push without a link.
 */
public class PushChannelManager implements NotificationService {

    private static final String CHANNEL_ID = "com.drasavia.org.push.channel";
    private static final String CHANNEL_NAME = "Channel for zhixuezhen-org";

    /**
     * The instance is created during class initialization, so getInstance never returns null and
     * the helper is built only once.
     */
    private static PushChannelManager instance = new PushChannelManager();

    public static synchronized PushChannelManager getInstance() {
        return instance;
    }

    private final NotificationService delegate;

    private PushChannelManager() {
        delegate = new NotificationHelper(CHANNEL_ID, CHANNEL_NAME, SplashActivity.class);
    }

    @Override
    public void show(Context context, String title, String text, String url) {
        // TextUtils.isEmpty treats both null and empty tokens as absent, and the notification is
        // then dropped rather than queued.
        if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            return;
        }
        delegate.show(context, title, text, url);
    }

    @Override
    public void showWithPushId(Context context, String title, String text, String url, String pushId) {
        if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            return;
        }
        delegate.showWithPushId(context, title, text, url, pushId);
    }

    @Override
    public int registerListener(NotificationListener listener, boolean removeBeforeAdd) {
        // Returns the helper's result unchanged.
        return delegate.registerListener(listener, removeBeforeAdd);
    }

    @NonNull
    @Override
    public Iterator<NotificationListener> listenerIterator() {
        return delegate.listenerIterator();
    }

    @Override
    public void clearPending() {
        delegate.clearPending();
    }

}
