/*
 * Checks, on Uris parsed under Robolectric, how UriUtils turns tel links into dial URIs, shortens
 * links for a failure toast and picks which links the WebView loads itself.
 */
package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that link routing rests on. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {
    @Test
    public void dialLinkKeepsTheNumberAlone() {
        assertEquals("tel:555-0100", UriUtils.toDialUri(Uri.parse("tel://555-0100")).toString());
        assertEquals("tel:555-0100", UriUtils.toDialUri(Uri.parse("tel:555-0100")).toString());
    }

    @Test
    public void failureToastShowsWebLinksWithoutSchemeAndCutsLongText() {
        assertEquals("example.com/a", UriUtils.toDisplayString(Uri.parse("https://example.com/a")));
        assertEquals("example.com/a", UriUtils.toDisplayString(Uri.parse("http://example.com/a")));
        // Only http and https lose their scheme, so this custom link is shown whole.
        assertEquals("andromo://Nowhere", UriUtils.toDisplayString(Uri.parse("andromo://Nowhere")));

        String forty = "0123456789012345678901234567890123456789";
        assertEquals(forty, UriUtils.formatDisplayString(forty));
        // Text of exactly forty characters stays as it is, while forty-four are cut to the first
        // forty plus an ellipsis.
        assertEquals(forty + "\u2026", UriUtils.formatDisplayString(forty + "more"));
    }

    @Test
    public void webFileAndAboutLinksStayInTheWebView() {
        for (String link : new String[] {"http://a.example", "https://a.example", "file:///android_asset/x.html", "about:blank"}) {
            assertTrue(link, UriUtils.shouldLoadInWebView(Uri.parse(link)));
        }
        // ftp is rejected even though it has a host, so a host alone does not keep a link in the
        // WebView.
        for (String link : new String[] {"andromo://Html72283", "tel:1", "mailto:a@example.com", "ftp://a.example"}) {
            assertFalse(link, UriUtils.shouldLoadInWebView(Uri.parse(link)));
        }
    }
}
