/*
 * Gives the page a current access token, refreshing it first if it has expired. A valid token is
 * sent at once as RefreshToken JSON. Otherwise TokenRefresher.refresh runs on a background thread,
 * and its continuation on the UI thread either reports the error or starts refreshToken over.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import bolts.Continuation;
import bolts.Task;
import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.auth.AuthToken;
import com.drasavia.zhixuezhen.module.h5.RefreshToken;

import java.util.concurrent.Callable;

public class TokenRefreshHandler extends JsHandler {

    private final TokenRefresher tokenRefresher;

    public TokenRefreshHandler(BaseWebFragment webView, TokenRefresher tokenRefresher) {
        super(webView);
        this.tokenRefresher = tokenRefresher;
    }

    /**
     * Supplied by the caller: getAccount returns the current token and refresh renews it. Here
     * refresh runs off the UI thread and may throw.
     */
    public interface TokenRefresher {

        AuthToken getAccount();

        void refresh() throws Exception;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        // Nothing is sent once the host fragment is detached or its activity is gone.
        if (!webView.getHost().isAdded() || getActivity() == null) {
            return;
        }
        refreshToken();
    }

    protected void refreshToken() {
        AuthToken authToken = tokenRefresher.getAccount();
        if (authToken.isExpired() == false) {
            RefreshToken refreshToken = new RefreshToken();
            refreshToken.setAccessToken(authToken.getToken());
            // sent directly so the access token does not end up in the log
            getWebView().sendObjectToJs(new Gson().toJson(refreshToken));
        } else {
            // Each retry re-reads the account. The loop ends when the account reports a token that
            // is not expired, when refresh throws, or when the host's cancellation token stops the
            // continuation.
            Task.callInBackground(new Callable() {

                @Override
                public Object call() throws Exception {
                    return doRefresh();
                }

                public Void doRefresh() throws Exception {
                    tokenRefresher.refresh();
                    return null;
                }
            }).continueWith(new Continuation() {

                @Override
                public Object then(Task task) throws Exception {
                    return handleResult(task);
                }

                public Void handleResult(Task<Void> task) throws Exception {
                    // When task.isFaulted() is true, task.getError() is sent as is. Otherwise refreshToken starts
                    // over from reading the account.
                    if (task.isFaulted()) {
                        getWebView().sendObjectToJs(task.getError());
                    } else {
                        refreshToken();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, getWebView().getHost().newCancellableTask());
        }

    }
}
