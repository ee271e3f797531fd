// Stand-in server endpoints for messages and feedback: a user's paged message list and the
// feedback a user sends, kept in the server's memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import static backend.BackendServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Messages {

    static final int PAGE_SIZE = 10;

    private Messages() {
    }

    static void register(final BackendServer server) {
        // One page of the user's messages, newest first. A flagTime of 0 starts a new listing
        // marked with the current time; later pages send that marker back and leave out messages
        // sent after it, so the pages do not shift when new messages arrive.
        server.on("insapp/message/messageView", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            String userId = call.get("userId");
            if (userId != null && !userId.equals(String.valueOf(account.uid))) {
                return BackendServer.shortKeys(BackendServer.fail(403, "not your messages"));
            }
            int page = Math.max(1, Integer.parseInt(value(call.get("pageNum"), "1")));
            long flagTime = Long.parseLong(value(call.get("flagTime"), "0"));
            if (flagTime <= 0) {
                flagTime = System.currentTimeMillis() / 1000;
            }
            // Added in reverse, so that of messages sent in the same second the later one leads.
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> message : server.messages) {
                if (String.valueOf(account.uid).equals(String.valueOf(message.get("userId")))
                        && Long.parseLong(String.valueOf(message.get("sendTime"))) <= flagTime) {
                    mine.add(0, message);
                }
            }
            mine.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("sendTime"))),
                    Long.parseLong(String.valueOf(a.get("sendTime")))));
            int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
            int to = Math.min(from + PAGE_SIZE, mine.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("haveNextPage", to < mine.size());
            result.put("flagTime", flagTime);
            result.put("list", new ArrayList<>(mine.subList(from, to)));
            return BackendServer.shortKeys(BackendServer.ok(result));
        });
        // Feedback from a signed-in user: the text is required, the contact number and the
        // picture addresses are optional.
        server.on("insapp/feedback/save", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            String content = call.get("content");
            if (content == null || content.trim().isEmpty()) {
                return BackendServer.shortKeys(BackendServer.fail(400, "feedback content is required"));
            }
            List<String> images = new ArrayList<>();
            String imagesJson = call.get("images");
            if (imagesJson != null && !imagesJson.isEmpty()) {
                for (JsonElement image : JsonParser.parseString(imagesJson).getAsJsonArray()) {
                    images.add(image.getAsString());
                }
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("userId", account.uid);
            feedback.put("content", content.trim());
            feedback.put("mobile", value(call.get("mobile"), ""));
            feedback.put("images", images);
            server.feedbacks.add(feedback);
            return BackendServer.shortKeys(BackendServer.ok(null));
        });
    }
}
