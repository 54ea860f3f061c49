/*
 * Handles the result of a QR scan: a web URL opens in the browser and any other text opens
 * CaptureResultActivity. Result code 101 carries the text in the "qr_url" extra. Code 102 ends
 * with no action. Any other result is parsed by ZXing's IntentIntegrator.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yt.videodownloader.qrcode.CaptureResultActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.util.BrowserLauncher;
import app.util.UrlUtils;

public class QrResultHandler {

    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == 101 && data != null) {
            String qrUrl = data.getExtras().getString("qr_url", "");
            if (!TextUtils.isEmpty(qrUrl)) {
                // Web URLs get addHttpScheme before opening; other text, such as plain words, goes
                // to the result screen.
                if (UrlUtils.isWebUrl(qrUrl)) {
                    BrowserLauncher.openWeb(context, UrlUtils.addHttpScheme(qrUrl), false);
                } else {
                    CaptureResultActivity.start(context, qrUrl);
                }
            }
            return;
        }
        if (resultCode == 102) {
            return;
        }
        // ZXing returns null for results that are not its scan request, so unrelated results end
        // here.
        IntentResult qrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (qrResult != null) {
            String text = qrResult.getContents();
            if (!TextUtils.isEmpty(text)) {
                if (UrlUtils.isWebUrl(text)) {
                    BrowserLauncher.openWeb(context, UrlUtils.addHttpScheme(text), false);
                } else {
                    CaptureResultActivity.start(context, text);
                }
            }
        }
    }
}
