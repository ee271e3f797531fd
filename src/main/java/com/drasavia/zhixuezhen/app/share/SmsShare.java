/*
 * Shares content by handing a text message to an SMS app. The body is the title followed directly
 * by the URL. The intent used depends on the platform version, with a generic fallback if starting
 * it fails.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

public class SmsShare implements ShareHandler {

    private final Activity activity;

    public SmsShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareContent content) {
        sendSms(content.getUrl(), content.getTitle());
    }

    private void sendSms(String url, String title) {
        // No separator is added, and a null title or URL appears in the body as the text null.
        String body = title + url;
        Uri uri = Uri.parse("smsto:");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // For
                // KK
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
                Intent sendIntent = new Intent(Intent.ACTION_SEND, uri);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);

                // When no default SMS app is set, the package is left open and the system chooses
                // the receiver.
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                activity.startActivity(sendIntent);

            } else { // For early versions
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setPackage("com.android.mms");
                sendIntent.putExtra("sms_body", body);
                activity.startActivity(sendIntent);
            }
        } catch (Exception e) {

            // Any exception from the first attempt, such as no matching activity, triggers this
            // fallback; if the fallback fails too, the share ends silently.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", body);
                activity.startActivity(sendIntent);
            } catch (Exception e1) {

            }
        }
    }

}
