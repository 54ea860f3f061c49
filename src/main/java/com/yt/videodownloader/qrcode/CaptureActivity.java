/*
 * Starts the QR scanner in two ways. From an Activity it starts through zxing's IntentIntegrator
 * so the result can come back. From any other context it is a plain start.
 */
package com.yt.videodownloader.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The QR scanner screen: zxing-android-embedded's capture screen. The scanned text comes back to
 * the starting activity's onActivityResult, where QrResultHandler opens a link or shows the text.
 */
public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {

    /**
     * From an Activity the result comes back to it under IntentIntegrator.REQUEST_CODE; from any
     * other context the scanner opens in a new task and no result is delivered.
     */
    public static void startScanner(Context context) {
        // IntentIntegrator needs an Activity to start the scan for a result, so only that branch
        // can deliver one.
        if (context instanceof Activity) {
            IntentIntegrator integrator = new IntentIntegrator((Activity) context);
            // Without this the integrator would open the library's own capture screen instead of
            // this subclass.
            integrator.setCaptureActivity(CaptureActivity.class);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setBeepEnabled(false);
            integrator.setOrientationLocked(true);
            integrator.initiateScan();
        } else {
            // This path applies none of the integrator settings above, such as QR-only, no beep or
            // locked orientation.
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
