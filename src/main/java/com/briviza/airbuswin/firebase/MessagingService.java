/*
 * Receives Firebase Cloud Messaging callbacks and only writes log output. For each incoming
 * message it logs the sender, the data payload and the notification body. Each new registration
 * token triggers a subscription to a fixed topic through the static helper, whose asynchronous
 * result is also only logged.
 */
package com.briviza.airbuswin.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
  private static final String TAG = MessagingService.class.getSimpleName();

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d(TAG, "From: " + remoteMessage.getFrom());
    Map<String, String> remoteMessageData = remoteMessage.getData();

    // The data payload is logged only when it has at least one entry; an empty map is skipped.
    if (remoteMessageData.size() > 0) {
      Log.d(TAG, "Message data payload: " + remoteMessageData);
    }

    RemoteMessage.Notification remoteMessageNotification = remoteMessage.getNotification();
    if (remoteMessageNotification != null) {
      Log.d(TAG, "Message Notification Body: " + remoteMessageNotification.getBody());
    }
  }

  @Override
  public void onNewToken(String token) {
    Log.d(TAG, "New token : " + token);
    subscribeToTopic("notification_AirbusWin");
  }

  /**
   * Static, so it can be called without a service instance. It returns before the subscription
   * completes, and the outcome is known only inside the completion listener.
   */
  public static void subscribeToTopic(final String topic) {
    FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener(task -> {
              String msg = "Subscription success for topic " + topic;
              if (!task.isSuccessful()) {
                msg = "Subscription failed for topic " + topic;
              }
              Log.d(TAG, msg);
            });
  }
}
