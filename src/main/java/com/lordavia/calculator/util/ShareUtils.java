/*
 * Starts a share to one of three networks from a text and a link. Where either is null it falls
 * back to the app's share text or to a store link built from the package name. Twitter goes
 * through TwitterShareActivity with a prepared intent address in the "SHARE_URL" extra. The other
 * two open a web share page with a view intent and use only the link.
 */
package com.lordavia.calculator.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordavia.calculator.R;
import com.lordavia.calculator.component.TwitterShareActivity;

public class ShareUtils {
    /**
     * Callers choose the network with these codes.
     */
    public static final int POST_FACEBOOK = 3;
    public static final int POST_TWITTER = 4;
    public static final int POST_GOOGLE_PLUS = 5;

    /**
     * Shares text and link (the app's own share text and store link where null) to the network of
     * postType; an unknown type does nothing.
     */
    public static void share(Activity activity, int postType, String text, String link) {
        if (text == null) {
            text = activity.getString(R.string.share_text);
        }
        if (link == null) {
            link = activity.getString(R.string.share_link, activity.getPackageName());
        }
        if (postType == POST_TWITTER) {
            Intent intent = new Intent(activity, TwitterShareActivity.class);
            // Text and link are each percent-encoded, so spaces or an & inside them cannot break
            // the query string.
            intent.putExtra("SHARE_URL", "https://twitter.com/intent/tweet?text=" + Uri.encode(text)
                    + "&url=" + Uri.encode(link));
            activity.startActivity(intent);
        } else if (postType == POST_FACEBOOK) {
            view(activity, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link));
        } else if (postType == POST_GOOGLE_PLUS) {
            view(activity, "https://plus.google.com/share?url=" + Uri.encode(link));
        }
    }

    private static void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
