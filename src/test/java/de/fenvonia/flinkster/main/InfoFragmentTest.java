/*
 * Checks the info and my-station pages of the main screen and the web page screen they open. For
 * each link button, assertPageShown checks which activity starts and which URL it loads, then
 * fetches that URL over HTTP. The web page test calls the page's WebViewClient directly. The
 * my-station test checks the logged-in customer's home station and that booking there hands the
 * station to the timeframe screen.
 */
package de.fenvonia.flinkster.main;

import static de.fenvonia.flinkster.Screens.logIn;
import static de.fenvonia.flinkster.Screens.mainScreen;
import static de.fenvonia.flinkster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.booking.TermsViewerActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The info page and the my-station page of the main screen, and the web page screen they open.
 */
@RunWith(StandInTestRunner.class)
public class InfoFragmentTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void infoPageOpensTheServersPagesAndCallsTheHotline() throws Exception {
        BaseMainActivity main = mainScreen(R.id.nav_item_info);
        // The expected text comes from the application itself, so no version string is written
        // into the test.
        assertEquals(FlinksterAPIApplication.instance.versionInfoString(), text(main, R.id.text_info_version));

        assertPageShown(main, R.id.button_info_free_float, WebActivity.class, main.getString(R.string.url_c2g_info));
        assertPageShown(main, R.id.button_info_terms, TermsViewerActivity.class, main.getString(R.string.url_terms));
        assertPageShown(main, R.id.button_info_home_page, WebActivity.class, main.getString(R.string.home_page));

        main.findViewById(R.id.button_info_hotline).performClick();
        // getNextStartedActivity removes the recorded intent, so each intent is read right after
        // its click, as assertPageShown does too.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.car_remote_hotline), dial.getDataString());
    }

    @Test
    public void webPageClosesOnALinkToExit() {
        Intent intent = new Intent(FlinksterAPIApplication.instance, WebActivity.class);
        intent.putExtra(WebActivity.ARG_URL, FlinksterAPIApplication.instance.getString(R.string.home_page));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // false leaves the load to the WebView and the screen stays open. true means the client
        // took the URL over, and here it finishes the screen.
        assertFalse(client.shouldOverrideUrlLoading(view, page.getString(R.string.url_terms)));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8780/exit"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void myStationShowsTheHomeStationAndBooksThere() {
        logIn("1000123", "geheim123");
        BaseMainActivity main = mainScreen(R.id.nav_item_my_station);

        assertEquals("Berlin Hauptbahnhof", text(main, R.id.text_station_name));
        assertTrue(text(main, R.id.text_station_address).contains("Europaplatz"));
        assertEquals("Parkhaus P1, Ebene -1, Stellplätze 12 bis 16", text(main, R.id.text_location_note));
        assertEquals("S- und U-Bahn Hauptbahnhof", text(main, R.id.text_public_transportation));

        main.findViewById(R.id.button_book_at_station).performClick();
        Intent booking = shadowOf(main).getNextStartedActivity();
        assertEquals(ProposalTimeframeActivity.class.getName(), booking.getComponent().getClassName());
        // The intent carries the home station under the key station, and uid 1001 is the station
        // shown above.
        assertEquals("1001", ((Station) booking.getSerializableExtra("station")).getUid());
    }

    /** The button opens the screen, which loads the page; the server has it. */
    private static void assertPageShown(BaseMainActivity main, int button, Class<? extends Activity> screen, String url)
            throws IOException {
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real activity so that the URL its WebView loaded
        // can be read.
        Activity page = Robolectric.buildActivity(screen, next).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        connection.disconnect();
    }
}
