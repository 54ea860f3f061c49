/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications through
 * NotificationHelper. A message whose data has no "notifyType" becomes a URL notification. A
 * message with type "subject" becomes a big-picture notification built from many data keys. Both
 * paths take their tap intent from createOpenWebIntent and their small icon from
 * getNotificationIcon. A refreshed token is passed to sendRegistrationToServer.
 */
package com.yt.videodownloader.notification;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yt.videodownloader.allvideodownloader.R;

import app.util.UrlUtils;
import app.notify.NotificationHelper;

import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {
   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
      // A message whose data map is empty is ignored, even if it carries a notification payload.
      if (remoteMessage.getData().size() > 0) {
         Map<String, String> data = remoteMessage.getData();
         String type = data.get("notifyType");
         if(TextUtils.isEmpty(type)) {
            // The body comes from the notification payload rather than the data map, so it is null
            // for a data-only message.
            String body = remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody();
            NotificationHelper
                    .getInstance(this)
                    .showUrlNotification(this
                            , data.get("title")
                            , body
                            , data.get("icon")
                            , createOpenWebIntent(data.get("url"), data.get("title"))
                            , getNotificationIcon()
                    );
         } else {
            // Any non-empty type other than "subject" falls through and no notification is shown.
            if ("subject".equals(type)) {
               String url = data.get("url");
               String date = data.get("icon");
               String image = data.get("largeIcon");
               String summary = data.get("ticker");
               String contentTitle = data.get("contentTitle");
               String contentText = data.get("contentText");
               String contentInfo = data.get("contentInfo");
               String bigContentTitle = data.get("bigContentTitle");
               String summaryText = data.get("summaryText");

               NotificationHelper
                       .getInstance(this)
                       .showBigPictureNotification(
                               this
                               , date
                               , image
                               , summary
                               , contentTitle
                               , contentText
                               , contentInfo
                               , bigContentTitle
                               , summaryText
                               , createOpenWebIntent(url, contentTitle)
                               , getNotificationIcon()
                       );
            }
         }
      }
   }

   @Override
   public void onNewToken(String token) {
      super.onNewToken(token);
      sendRegistrationToServer(token);
   }

   public final void sendRegistrationToServer(String token) {
   }

   /**
    * Builds the intent used when a notification is tapped. If UrlUtils.addHttpScheme returns an
    * empty or null string, a bare Intent with no action, data or extras is returned. Otherwise the
    * intent carries the OPENWEB action, the URL as its data, the label as "title", "InNewTab" set
    * to true and "BlockAds" set to false.
    */
   public Intent createOpenWebIntent(String url, String label) {
      Intent intent = new Intent();
      String target = UrlUtils.addHttpScheme(url);
      if(!TextUtils.isEmpty(target)) {
         intent.setAction("com.yt.videodownloader.intent.OPENWEB");
         intent.setData(Uri.parse(target));
         intent.putExtra("title", label);
         intent.putExtra("InNewTab", true);
         intent.putExtra("BlockAds", false );
      }
      return intent;
   }

   /**
    * The launcher icon is the small icon for both kinds of notification.
    */
   public int getNotificationIcon() {
      return R.mipmap.ic_launcher;
   }
}
