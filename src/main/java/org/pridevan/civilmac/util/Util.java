/*
 * Groups static helpers used by the screens: opening a URL in an outside viewer, hiding the soft
 * keyboard, producing an MD5 hex string and building a plain ad request.
 */
package org.pridevan.civilmac.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can handle the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hex MD5 digest of the text, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number non-negative, and %032x pads leading zeros back; without
            // the padding, a digest starting with byte 0x0f would lose its first hex digit.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms are required to support both MD5 and UTF-8, so this is reached only
            // on a broken runtime.
            throw new RuntimeException(e);
        }
    }

    public static AdRequest buildAdsRequest() {
        // The request carries no targeting extras.
        return new AdRequest.Builder().build();
    }
}
