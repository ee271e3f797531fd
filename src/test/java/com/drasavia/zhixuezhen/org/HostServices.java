/*
 * Runs each intent service the app asked to start, synchronously, because Robolectric only records
 * started services.
 */
package com.drasavia.zhixuezhen.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for services: runs the intent services the app has started, as the system would. */
public final class HostServices {

    private HostServices() {
    }

    /** Runs every intent service started so far (and those they start); returns how many ran. */
    public static int runStarted() throws Exception {
        int ran = 0;
        // Each call takes one intent off the queue, so services started while another runs are
        // picked up in later rounds.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            // Other services are taken off the queue but neither run nor counted.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                ran++;
            }
        }
        return ran;
    }
}
