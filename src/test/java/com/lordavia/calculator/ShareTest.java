/*
 * Drives the share menu through its dialog. openGrid clicks the menu item, waits for the fragment
 * tagged share to build its dialog and returns its grid, and tap clicks a cell, checks the dialog
 * is gone and returns the intent that click started. The grid's items are drawable ids, and the
 * Google+ cell appears only when GooglePlayServicesUtil reports success, which the
 * PlayServicesAvailable shadow forces for one test. The last two tests build TwitterShareActivity
 * directly and call its WebViewClient by hand.
 */
package com.lordavia.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.calculator.component.TwitterShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {

    /**
     * Uri.encode percent-escapes ':', '/', '?' and '=', so the link can sit inside another address
     * as a query value.
     */
    private final String link = Uri.encode("https://play.google.com/store/apps/details?id=com.lordavia.calculator");

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
    }

    private GridView openGrid() throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        // getDialog stays null until the fragment has built its dialog, so both checks are needed;
        // idle then lays out the grid so getChildAt finds a cell to click.
        waitFor(() -> dialog() != null && dialog().getDialog() != null);
        idle();
        return (GridView) dialog().getDialog().findViewById(R.id.grid_view);
    }

    private Intent tap(GridView grid, int position) {
        assertTrue(grid.performItemClick(grid.getChildAt(position), position, 0));
        idle();
        // The click must dismiss the dialog, whether the fragment is gone entirely or only no
        // longer added.
        assertFalse(dialog() != null && dialog().isAdded());
        // getNextStartedActivity consumes the recorded intent, so each tap returns the intent of
        // its own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Google Play services as a device that has them answers; the library itself finds none here.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesAvailable {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void googlePlusIsNotOfferedWithoutPlayServices() throws Exception {
        GridView grid = openGrid();
        // Without the shadow only Twitter and Facebook are offered, fixing them at positions 0 and
        // 1 for the other tests.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(R.drawable.share_twitter_icon, grid.getAdapter().getItem(0));
        assertEquals(R.drawable.share_facebook_icon, grid.getAdapter().getItem(1));
    }

    @Test
    public void twitterOpensTheSharePageWithATweetOfTheShareTextAndLink() throws Exception {
        Intent intent = tap(openGrid(), 0);
        assertEquals(TwitterShareActivity.class.getName(), intent.getComponent().getClassName());
        // Twitter is opened in the app's own page with a web intent address, not with a view
        // intent like the others.
        assertEquals("https://twitter.com/intent/tweet?text="
                        + Uri.encode(activity.getString(R.string.share_text)) + "&url=" + link,
                intent.getStringExtra("SHARE_URL"));
    }

    @Test
    public void facebookOpensItsWebShareAddress() throws Exception {
        Intent intent = tap(openGrid(), 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, intent.getDataString());
    }

    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void googlePlusIsOfferedWithPlayServicesAndOpensItsWebShareAddress() throws Exception {
        GridView grid = openGrid();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(R.drawable.share_google_plus_icon, grid.getAdapter().getItem(2));
        Intent intent = tap(grid, 2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://plus.google.com/share?url=" + link, intent.getDataString());
    }

    @Test
    public void theSharePageShowsLoadingAndFinishesOnTheCompletionPage() {
        Intent intent = new Intent().putExtra("SHARE_URL", "https://twitter.com/intent/tweet?text=a");
        TwitterShareActivity page = Robolectric.buildActivity(TwitterShareActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertEquals("https://twitter.com/intent/tweet?text=a", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View loading = page.findViewById(R.id.loading_layout);

        // The callbacks are invoked directly, so this tests only the client's own handling, not a
        // real page load.
        client.onPageStarted(webView, "https://twitter.com/intent/tweet?text=a", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(webView, "https://twitter.com/intent/tweet?text=a");
        assertEquals(View.INVISIBLE, loading.getVisibility());

        // Any other address returns false and loads in the WebView as usual; only the completion
        // address is taken over, which toasts, sets RESULT_OK and finishes.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://twitter.com/login"));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://twitter.com/intent/tweet/complete?id=1"));
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSharePageWithoutAnAddressFinishesAtOnce() {
        // Only create is run, and the page is already finishing when the intent has no SHARE_URL
        // extra.
        TwitterShareActivity page = Robolectric.buildActivity(TwitterShareActivity.class, new Intent()).create().get();
        assertTrue(page.isFinishing());
    }
}
