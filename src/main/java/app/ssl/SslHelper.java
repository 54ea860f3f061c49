/*
 * Handles a WebView certificate error. handleSslError either applies a per-host decision stored in
 * DatabaseProvider, or shows a warning dialog. The dialog's buttons call proceed or cancel on the
 * SslErrorHandler, report the choice through the optional callback, and may store it. A details
 * button in that dialog opens showCertificateDialog, which lists the subject, issuer, validity
 * dates and fingerprints using createInfoRow and getCertificateDigest. getSslErrorMessage and
 * formatFingerprint turn an error code and digest bytes into display text, and every dialog picks
 * its dark or light theme from nightMode.
 */
package app.ssl;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;

import app.browser.database.DatabaseProvider;
import app.ids.DrawableResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.StringResources;
import app.ids.ViewIds;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static helpers and keeps no state between calls, so each decision lives in the
 * handler, the callback and DatabaseProvider.
 */
public class SslHelper {
    /**
     * Receives true right after handler.proceed and false right after handler.cancel; every call
     * site checks for null first, so callers may pass no callback.
     */
    public interface SslDecisionCallback {
        void onDecision(boolean accepted);
    }

    /**
     * Returns the single code SslError reports as primary even when the certificate has several
     * problems; that code chooses the dialog message and is stored with a remembered decision.
     */
    public static int getPrimaryError(SslError error) {
        return error.getPrimaryError();
    }

    /**
     * Returns false when a stored decision already resolved the handler, and true when the dialog
     * is shown, in which case proceed or cancel happens later on a button press.
     */
    public static boolean handleSslError(Activity context, SslErrorHandler handler, SslError error, SslDecisionCallback callback, boolean nightMode) {
        Context applicationContext = context.getApplicationContext();
        String serverName = applicationContext.getResources().getString(StringResources.unknown_autority);

        // Stored decisions are looked up only for URLs that parse, so a malformed URL always
        // reaches the dialog.
        boolean validUrl = false;
        try {
            URL url = new URL(error.getUrl());
            serverName = url.getAuthority();
            validUrl = true;
        } catch (MalformedURLException e) {
            // keep the placeholder authority
        }
        boolean showDialog = true;
        if (validUrl) {
            // Any state other than 1 or 2, not only 0, falls through to showing the dialog.
            switch (DatabaseProvider.getInstance().getSslExceptionState(serverName)) {
                case
                0: // decision is to ask again
                default:
                    break;
                case
                1: // decision is to allow the host
                    handler.proceed();
                    if (callback != null) callback.onDecision(true);

                    // The snackbar hangs off the activity's decor view and names the host, so the
                    // user sees that the page loaded because of an earlier choice.
                    Snackbar.make(context.getWindow().getDecorView(),
                            String.format(context.getResources().getString(StringResources.SslExceptionAccessAllowedByUserToast), serverName),
                            Snackbar.LENGTH_SHORT).show();
                    showDialog = false;
                    break;
                case
                2: // decision is to disallow the host
                    handler.cancel();
                    if (callback != null) callback.onDecision(false);

                    Snackbar.make(context.getWindow().getDecorView(),
                            String.format(context.getResources().getString(StringResources.SslExceptionAccessDisallowedByUserToast), serverName),
                            Snackbar.LENGTH_SHORT).show();
                    showDialog = false;
                    break;
            }
        }
        if (!showDialog) {
            return false;
        }
        // Final because the button callback runs later and stores this code together with the
        // decision.
        final int primary = getPrimaryError(error);

        final StringBuilder msgs = new StringBuilder();
        // Html.fromHtml turns the message markup into styled text, but appending it to a
        // StringBuilder and calling toString keeps only its characters.
        msgs.append(Html.fromHtml(getSslErrorMessage(applicationContext, primary)));

        View root = LayoutInflater.from(applicationContext).inflate(R.layout.dlg_ssl_warning, null);
        ((TextView) root.findViewById(ViewIds.content)).setText(msgs.toString());
        // Opens a second dialog on top of the warning without closing it, with the same title and
        // icon and an empty message, which showCertificateDialog then hides.
        root.findViewById(ViewIds.btn_certificate_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCertificateDialog(context, error.getCertificate(), StringResources.dialog_ssl_title,
                        DrawableResources.icon_security_warning,
                        "", nightMode);
            }
        });

        // A final copy for the callback; when the URL did not parse it holds the placeholder text,
        // and a remembered choice is stored under that text.
        final String host = serverName;
        final CheckBox remember = root.findViewById(R.id.checkbox);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // With cancelable false and autoDismiss false, neither back, outside taps nor the buttons
        // close the dialog on their own, so each branch of the callback dismisses it itself.
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .iconRes(DrawableResources.icon_security_warning)
                .title(StringResources.dialog_ssl_title)
                .customView(root, false)
                .positiveText(StringResources.Continue)
                .negativeText(StringResources.cancel)
                .cancelable(false).autoDismiss(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Only positive and negative are handled; the builder defines no neutral
                        // button.
                        if (action == DialogAction.POSITIVE) {
                            // proceed lets the WebView keep loading despite the certificate error,
                            // while cancel in the negative branch stops that load.
                            handler.proceed();
                            if (callback != null) callback.onDecision(true);
                            dialog.dismiss();
                            // A decision is saved only when "remember my choice" is ticked. The
                            // decision is keyed by host and includes the primary error code.
                            if (remember.isChecked()) {
                                DatabaseProvider.getInstance().setSslException(host, primary, true);
                            }
                        } else if (action == DialogAction.NEGATIVE) {
                            handler.cancel();
                            if (callback != null) callback.onDecision(false);
                            dialog.dismiss();
                            if (remember.isChecked()) {
                                DatabaseProvider.getInstance().setSslException(host, primary, false);
                            }
                        }
                    }
                }).show();
        return true;
    }

    /**
     * Builds a vertical block with the label from resId above the value text; the top padding of
     * 15 is in pixels, not dp, and separates it from the row above.
     */
    public static LinearLayout createInfoRow(Activity context, int resId, String description) {
        String res = context.getString(resId);

        LinearLayout layout = new LinearLayout(context);
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 15, 0, 0);

        TextView resTextView = new TextView(context);
        resTextView.setText(res);

        TextView descriptionTextView = new TextView(context);
        descriptionTextView.setText(description);

        layout.addView(resTextView);
        layout.addView(descriptionTextView);

        return layout;
    }

    /**
     * Rebuilds the X.509 certificate from the bytes SslCertificate.saveState stores and hashes its
     * encoded form with the named MessageDigest algorithm, such as "SHA-1" or "SHA-256". A missing
     * bundle, missing bytes or any exception yields "", which callers test with TextUtils.isEmpty.
     * For SHA-1 the 20-byte digest becomes 59 characters: 40 hex digits and 19 colons.
     */
    public static String getCertificateDigest(SslCertificate certificate, String type) {
        Bundle savedState = SslCertificate.saveState(certificate);
        if (savedState != null) {
            // The platform stores the encoded certificate under this key only when the
            // SslCertificate holds an X509Certificate; otherwise this is null and the method
            // returns "".
            byte[] bytes = savedState.getByteArray("x509-certificate");
            if (bytes != null) {
                try {
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    Certificate cert = factory.generateCertificate(new ByteArrayInputStream(bytes));
                    return formatFingerprint(MessageDigest.getInstance(type).digest(cert.getEncoded()));
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Returns without showing anything for a null certificate. A titleId or iconId of -1 leaves
     * out the title or icon, and an empty message hides the info text. customView(root, true)
     * wraps the content in a scroll view, so the rows and both fingerprints stay reachable on a
     * small screen.
     */
    public static void showCertificateDialog(Activity context, SslCertificate certificate, int titleId, int iconId, String message, boolean nightMode) {
        if (certificate == null) return;

        View root = LayoutInflater.from(context).inflate(R.layout.dlg_ssl_certificate, null);
        TextView messageText = (TextView) root.findViewById(ViewIds.certificate_info);
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
        }
        TextView issuedToText = (TextView) root.findViewById(ViewIds.issued_to);
        LinearLayout issuedToLayout = (LinearLayout) root.findViewById(ViewIds.layout_issued_to);
        TextView issuedByText = (TextView) root.findViewById(ViewIds.issued_by);
        LinearLayout issuedByLayout = (LinearLayout) root.findViewById(ViewIds.layout_issued_by);
        TextView validTimeText = (TextView) root.findViewById(ViewIds.valid_to);
        LinearLayout validTimeLayout = (LinearLayout) root.findViewById(ViewIds.layout_valid);
        TextView fingerprintText = (TextView) root.findViewById(ViewIds.fingerprint);
        LinearLayout fingerprintLayout = (LinearLayout) root.findViewById(ViewIds.layout_fingerprint);

        // Bold is faked on each section header's paint rather than set through a typeface; each
        // getPaint call reaches a different TextView.
        TextPaint paint = issuedToText.getPaint();
        paint.setFakeBoldText(true);
        paint = issuedByText.getPaint();
        paint.setFakeBoldText(true);
        paint = validTimeText.getPaint();
        paint.setFakeBoldText(true);
        paint = fingerprintText.getPaint();
        paint.setFakeBoldText(true);

        SslCertificate.DName certificateIssuedTo;
        SslCertificate.DName certificateIssuedBy;
        String commonName;
        String organisation;
        String organisationUnit;

        certificateIssuedTo = certificate.getIssuedTo();
        certificateIssuedBy = certificate.getIssuedBy();

        // Defaults so that a missing subject or issuer adds no rows instead of failing on null.
        commonName = "";
        organisation = "";
        organisationUnit = "";

        if (certificateIssuedTo != null) {
            commonName = certificateIssuedTo.getCName();
            organisation = certificateIssuedTo.getOName();
            organisationUnit = certificateIssuedTo.getUName();
        }

        String issuedByCN = "";
        String issuedByO = "";
        String issuedByUN = "";

        if (certificateIssuedBy != null) {
            issuedByCN = certificateIssuedBy.getCName();
            issuedByO = certificateIssuedBy.getOName();
            issuedByUN = certificateIssuedBy.getUName();
        }

        // A name part gets a row only when it is non-empty, so a subject with only a common name
        // shows one row under its heading.
        if (!TextUtils.isEmpty(commonName)) {
            issuedToLayout.addView(createInfoRow(context, StringResources.ssl_common_name, commonName));
        }
        if (!TextUtils.isEmpty(organisation)) {
            issuedToLayout.addView(createInfoRow(context, StringResources.ssl_organization, organisation));
        }
        if (!TextUtils.isEmpty(organisationUnit)) {
            issuedToLayout.addView(createInfoRow(context, StringResources.ssl_organization_unit, organisationUnit));
        }
        if (!TextUtils.isEmpty(issuedByCN)) {
            issuedByLayout.addView(createInfoRow(context, StringResources.ssl_common_name, issuedByCN));
        }
        if (!TextUtils.isEmpty(issuedByO)) {
            issuedByLayout.addView(createInfoRow(context, StringResources.ssl_organization, issuedByO));
        }
        if (!TextUtils.isEmpty(issuedByUN)) {
            issuedByLayout.addView(createInfoRow(context, StringResources.ssl_organization_unit, issuedByUN));
        }

        Date validNotAfterDate = certificate.getValidNotAfterDate();
        Date validNotBeforeDate = certificate.getValidNotBeforeDate();
        // Uses the default locale and time zone and drops the time of day, so the calendar day
        // shown depends on the device's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The not-before row is added first, then the not-after row, matching reading order.
        validTimeLayout.addView(createInfoRow(context, StringResources.certificate_time, dateFormat.format(validNotBeforeDate)));
        validTimeLayout.addView(createInfoRow(context, StringResources.valid_until, dateFormat.format(validNotAfterDate)));

        String sha_1 = getCertificateDigest(certificate, "SHA-1");
        String sha_256 = getCertificateDigest(certificate, "SHA-256");

        // The fingerprint header is made visible only when the SHA-1 digest succeeded, and the
        // SHA-256 row is added only inside that case; if SHA-1 fails, no fingerprint shows even
        // when SHA-256 would work.
        if (!TextUtils.isEmpty(sha_1)) {
            fingerprintText.setVisibility(View.VISIBLE);
            fingerprintLayout.addView(createInfoRow(context, StringResources.sha1_fingerprint, sha_1));

            if (!TextUtils.isEmpty(sha_256)) {
                fingerprintLayout.addView(createInfoRow(context, StringResources.sha256_fingerprint, sha_256));
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (iconId != -1) {
            builder.iconRes(iconId);
        }
        if (titleId != -1) {
            builder.title(titleId);
        }
        builder.customView(root, true)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .positiveText(StringResources.confirm).cancelable(true).show();
    }

    /**
     * Maps the primary error code to a localized message: codes 1 to 4 each have their own string,
     * while 0 and every other value, such as 5 or -1, return the same string.
     */
    public static String getSslErrorMessage(Context context, int errorId) {
        switch (errorId) {
            case 0:
                return context.getString(StringResources.ssl_invalid);

            case 1:
                return context.getString(StringResources.ssl_expired);

            case 2:
                return context.getString(StringResources.ssl_idmismatch);

            case 3:
                return context.getString(StringResources.ssl_untrusted);

            case 4:
                return context.getString(StringResources.ssl_date_invalid);
        }
        return context.getString(StringResources.ssl_invalid);
    }

    /**
     * Writes each byte as two hex digits and a colon, then drops the final colon and uppercases.
     * Because >> binds tighter than &, the first digit is (b >> 4) & 0xF, which masks off sign
     * extension: byte -1 gives 15 and 15. So {0x0A, -1} becomes "0a:ff:" and then "0A:FF".
     */
    public static String formatFingerprint(byte[] bytes) {
        int i = bytes.length;
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 0; ; j++) {
            if (j >= i) {
                // Any non-empty input leaves at least three characters here, so this removes the
                // trailing colon; an empty array skips it and returns "".
                if (stringBuilder.length() > 1) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                return stringBuilder.toString().toUpperCase();
            }
            stringBuilder.append(Integer.toHexString(0xF & bytes[j] >> 4));
            stringBuilder.append(Integer.toHexString(0xF & bytes[j]));
            stringBuilder.append(':');
        }
    }
}
