/*
 * Runs the clipper plugin end to end: each test enables a fresh plugin, wraps a page and an Accept
 * value in a RequestEvent, passes it through Proxy.forward, then checks status, body, headers and
 * the shared MEG context. The cases are a WML device, an HTML-only device, a device taking no
 * setup type, an empty page, a page cut short, and a request an earlier MEG already clipped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wbi.Proxy;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class IBMStockClipperTest {

    /**
     * The paragraphs and links around the bold quote are what the clipper should drop, as the
     * expected body in clipsWmlQuotePage shows.
     */
    private static final String QUOTE_PAGE = "<wml><card id=\"q\"><p>Stocks</p><b>(NYSE: IBM) 120</b>"
            + "<a href=\"PVC_x\">More</a><p><a href=\"n\">News</a></p><do type=\"accept\"><go href=\"/\"/></do>"
            + "<p><a href=\"h\">Home</a><img src=\"i\"></img></p></card></wml>";

    private static RequestEvent forward(String page, String accept) throws Exception {
        IBMStockClipper plugin = new IBMStockClipper();
        plugin.enable();
        RequestEvent ev = new RequestEvent(accept, page.getBytes(StandardCharsets.UTF_8));
        Proxy.forward(plugin, ev);
        return ev;
    }

    private static String body(RequestEvent ev) {
        return new String(ev.body, StandardCharsets.UTF_8);
    }

    @Test
    public void clipsWmlQuotePage() throws Exception {
        // The Accept value mixes case and carries a q parameter, so the WML type must still be
        // matched for the page to be clipped.
        RequestEvent ev = forward(QUOTE_PAGE, "text/html;q=0.5, TEXT/VND.WAP.WML");
        assertEquals(200, ev.status);
        assertEquals("<wml><card id=\"q\"><p><b>(NYSE: IBM) 120</b><do type=\"accept\"><go href=\"/\"/></do>"
                + "<p></p></card></wml>", body(ev));
        assertEquals("IBMStockClipperEditor", ev.getMegContext().getMegResource("IBMStockClipped"));
        // RequestEvent set Content-Length from the original page, so it must be gone once the body
        // is edited.
        assertNull(ev.header.get("Content-Length"));
    }

    @Test
    public void htmlOnlyDeviceGetsPageUnchanged() throws Exception {
        assertEquals(QUOTE_PAGE, body(forward(QUOTE_PAGE, "text/html")));
    }

    @Test
    public void deviceTakingNoSetupTypeGetsErrorPage() throws Exception {
        RequestEvent ev = forward(QUOTE_PAGE, "image/png");
        assertEquals(417, ev.status);
        assertTrue(body(ev).contains("TC_MISSING_TARGET_CONTENT_TYPE"));
        assertNull(ev.getMegContext().getMegResource("IBMStockClipped"));
    }

    @Test
    public void emptyPageGivesErrorPage() throws Exception {
        RequestEvent ev = forward("", "text/vnd.wap.wml");
        assertEquals(417, ev.status);
        assertTrue(body(ev).contains("TC_EMPTY_PAGE"));
    }

    /**
     * The timeout fails the test if clipping a page that ends inside an unclosed anchor hangs.
     */
    @Test(timeout = 5000)
    public void pageCutShortInsideAnchorComesBack() throws Exception {
        RequestEvent ev = forward("<wml><card id=\"c\"><p>Quote</p><b>(NYSE: IBM) 120</b> <a href=\"x\"", "text/vnd.wap.wml");
        assertEquals(200, ev.status);
        assertEquals("<wml><card id=\"c\"><p><b>(NYSE: IBM) 120</b> <a href=\"x\"", body(ev));
    }

    @Test(expected = RequestRejectedException.class)
    public void requestClippedEarlierOnChainIsRejected() throws Exception {
        IBMStockClipper plugin = new IBMStockClipper();
        plugin.enable();
        RequestEvent ev = new RequestEvent("text/vnd.wap.wml", QUOTE_PAGE.getBytes(StandardCharsets.UTF_8));
        ev.getMegContext().setMegResource("IBMStockClipped", "EarlierClipper");
        // Calls the MEG directly because Proxy.forward catches the rejection and leaves the page
        // as it was.
        plugin.megs.get(0).handleRequest(ev);
    }
}
