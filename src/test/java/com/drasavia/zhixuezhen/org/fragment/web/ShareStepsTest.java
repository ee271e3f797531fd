/*
 * Opens the page signed in and sends shareTo twice. The first send has no link, so a step fails,
 * the no-response message is toasted and nothing reaches the SocialSdk log tag. The second send
 * has a link, so exactly one share is logged, with the link carrying a type suffix.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertTrue;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A page's direct share runs its steps (link, then picture) as one task chain before the platform gets it. */
@RunWith(RobolectricTestRunner.class)
public class ShareStepsTest {

    @Test
    public void aFailingStepStopsTheShareWithItsError() throws Exception {
        BackendServer server = TestServer.get();
        HomeKit.signedIn(server);
        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        JSONObject share = new JSONObject().put("shareType", "shareQQ").put("title", "Open day")
                .put("imgUrl", server.url() + "/static/home/banner-spring.png");
        // the page names no address: the step that builds the link fails and the platform gets nothing
        page.send("shareTo", share);
        await(() -> page.activity.getString(R.string.str_err_no_response).equals(AuthFlows.latestToast()));
        // An empty tag shows the chain stopped before the platform call, not after it.
        assertTrue(ShadowLog.getLogsForTag("SocialSdk").isEmpty());
        // with an address every step runs, then the platform gets the share
        page.send("shareTo", share.put("link", server.url() + "/h5/open-day.html"));
        await(() -> ShadowLog.getLogsForTag("SocialSdk").size() == 1);
        // For this share type the link gains ?type=2; the image part is only checked to be
        // present.
        assertTrue(ShadowLog.getLogsForTag("SocialSdk").get(0).msg.contains("url=" + server.url() + "/h5/open-day.html?type=2, image="));
    }
}
