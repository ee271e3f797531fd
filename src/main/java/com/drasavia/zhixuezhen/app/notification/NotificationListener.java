/*
 * Returns true to take a pending message, which removes it from the pending list.
 */
package com.drasavia.zhixuezhen.app.notification;

public interface NotificationListener {

	boolean consume(PendingNotification pendingNotification);

}
