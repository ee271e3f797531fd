/*
 * Checks that the message list pages through the server's messages and stays stable when a newer
 * message arrives partway through. Twelve messages one minute apart are added for the signed-in
 * user. The first page shows ten, and scrolling to the end loads the remaining two.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.model.JLBMessageBean;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void showsTheMessagesPageByPage() throws Exception {
        BackendServer server = TestServer.get();
        long uid = MiscTestKit.signIn(server);
        // sendTime is stored as a string of whole seconds.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 12; i++) {
            Map<String, Object> message = new HashMap<>();
            message.put("userId", uid);
            message.put("messageType", 1);
            message.put("messageName", "Message " + i);
            message.put("foot", "Open it");
            // Message i is i minutes older, so with newest first Message 0 is at the top and
            // Message 10 is the eleventh row.
            message.put("sendTime", String.valueOf(now - 60 * i));
            server.messages.add(message);
        }
        RecyclerView list = Robolectric.buildActivity(MessageListActivity.class).setup().get().findViewById(R.id.recycler_view);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        // Ten rows make the first page; the view-holder check makes sure row 0 is bound before its
        // text is read.
        assertTrue(waitUntil(() -> rows.getData().size() == 10 && list.findViewHolderForAdapterPosition(0) != null));
        TextView foot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message_foot);
        assertEquals("Open it", foot.getText().toString());

        // a message that arrives after the first page does not shift the next one
        long arrived = System.currentTimeMillis() / 1000 + 1;
        // A copy of the last-added message, dated one second ahead so it sorts above all the
        // others.
        Map<String, Object> newer = new HashMap<>(server.messages.get(server.messages.size() - 1));
        newer.put("sendTime", String.valueOf(arrived));
        server.messages.add(newer);
        // Waits until the clock passes that second, so the new message counts as sent before the
        // next page is requested.
        while (System.currentTimeMillis() / 1000 <= arrived) {
            Thread.sleep(50);
        }
        list.scrollToPosition(10);
        assertTrue(waitUntil(() -> rows.getData().size() == 12));
        // Index 10 still holds Message 10; if the next page were fetched by plain offset, the
        // newer message would shift every row down by one and Message 9 would land here.
        assertEquals("Message 10", ((JLBMessageBean) rows.getData().get(10)).getMessageName());
    }
}
