package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.auth.AuthToken;
import com.drasavia.zhixuezhen.module.h5.RefreshToken;

import java.util.concurrent.Callable;

/**
 * Gives the page an access token, refreshing it first when the stored one has expired.
 */
public class TokenRefreshHandler extends JsHandler {

    private final TokenRefresher tokenRefresher;

    public TokenRefreshHandler(BaseWebFragment webView, TokenRefresher tokenRefresher) {
        super(webView);
        this.tokenRefresher = tokenRefresher;
    }

    public interface TokenRefresher {

        AuthToken getAccount();

        void refresh() throws Exception;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        // Nothing is sent once the host has finished or the activity is gone.
        if (!webView.getHost().isAdded() || getActivity() == null) {
            return;
        }
        refreshToken();
    }

    protected void refreshToken() {
        AuthToken authToken = tokenRefresher.getAccount();
        // A token that has not expired is sent at once, without a refresh.
        if (authToken.isExpired() == false) {
            RefreshToken refreshToken = new RefreshToken();
            refreshToken.setAccessToken(authToken.getToken());
            // sent directly so the access token does not end up in the log
            getWebView().sendObjectToJs(new Gson().toJson(refreshToken));
        } else {
            a.j.a(new Callable() {

                @Override
                public Object call() throws Exception {
                    return doRefresh();
                }

                public Void doRefresh() throws Exception {
                    tokenRefresher.refresh();
                    return null;
                }
            }).a(new a.h() {

                @Override
                public Object a(a.j task) throws Exception {
                    return handleResult(task);
                }

                public Void handleResult(a.j<Void> task) throws Exception {
                    // When task.e() is true, task.g() is sent as is. Otherwise refreshToken starts
                    // over from reading the account.
                    if (task.e()) {
                        getWebView().sendObjectToJs(task.g());
                    } else {
                        refreshToken();
                    }
                    return null;
                }
            }, a.j.b, getWebView().getHost().newCancellableTask());
        }

    }
}
