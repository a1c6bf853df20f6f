/*
 * Feeds the Firebase messaging service as the SDK would: a received message must be logged with
 * its sender and data payload. A new token must lead to a topic subscription that the SDK queues
 * in its own preferences. Log lines are read back through ShadowLog under the service's tag.
 */
package com.briviza.airbuswin.jobs;

import android.os.Bundle;

import com.briviza.airbuswin.AppHost;
import com.briviza.airbuswin.firebase.MessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPushMessageIsReceivedAndANewTokenSubscribesToTheTopic() {
        // The launch brings the application up before the service is built from it.
        host.launch();
        // What the messaging SDK hands to the app's service once Google's servers send a message.
        final MessagingService service = host.service(MessagingService.class).get();
        final Bundle message = new Bundle();
        // The "from" key becomes the message's sender; every other key ends up in the data payload
        // that is logged as a map.
        message.putString("from", "/topics/notification_AirbusWin");
        message.putString("document", "Safety leaflet");
        service.onMessageReceived(new RemoteMessage(message));
        assertTrue(logged("From: /topics/notification_AirbusWin"));
        assertTrue(logged("Message data payload: {document=Safety leaflet}"));

        service.onNewToken("token-1");
        assertTrue(logged("New token : token-1"));
        // Google's messaging servers cannot be had here: the SDK queues the subscription for them.
        host.runUntil(() -> host.app.getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!notification_AirbusWin"), 10000);
    }

    /**
     * True when any entry under the tag equals the text exactly; a line that only contains it does
     * not count.
     */
    private static boolean logged(final String text) {
        return ShadowLog.getLogsForTag("MessagingService").stream().anyMatch(item -> item.msg.equals(text));
    }
}
