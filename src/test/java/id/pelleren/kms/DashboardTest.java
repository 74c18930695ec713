/*
 * Tests for the dashboard and the screens it opens, each run against the local ApiServer with the
 * session logged in as CODE. Most tests launch a screen and wait for a field to show a value only
 * a fetch reply could put there. They then check the displayed fields, the buttons' enabled state
 * and the intents that clicks start. Others clear a field and advance the looper clock to show
 * that a reload did or did not happen, or take the server away to see the timeout toast.
 */
package id.pelleren.kms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import id.pelleren.kms.tools.SessionManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppHarness {
    /**
     * Waiting for the masjid name means the first summary reply has been applied before the caller
     * looks at anything.
     */
    DashboardActivity dashboard() throws Exception {
        login(CODE);
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        waitForText(view(dashboard, R.id.txtMasjid), "Masjid Al-Ikhlas");
        return dashboard;
    }

    /**
     * Pairs ids and values by index, so values must be at least as long as ids.
     */
    void assertShows(Activity activity, int[] ids, String[] values) {
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], view(activity, ids[i]).getText().toString());
    }

    @Test
    public void showsTheFetchedSummaryAndTurnsOnItsButtons() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Every field is expected to hold what the back end reports for CODE after a single fetch.
        assertShows(dashboard, new int[] {R.id.txtkmscode, R.id.txtTotalOrders, R.id.txtNewOrder, R.id.txtAmount,
                        R.id.txtDriver, R.id.txtAlamat, R.id.masjidphone, R.id.masjidemail, R.id.masjidlat, R.id.masjidlng, R.id.txtTotal},
                new String[] {CODE, "6", "6", "87000", "3", "Jl. Perintis Kemerdekaan No. 12, Makassar", "081234560001",
                        "alikhlas@kms.example", "-5.135820", "119.489310", "358000"});
        // Enabled once data has arrived; the unreachable-server test below expects them off.
        assertTrue(dashboard.findViewById(R.id.btnMenu).isEnabled());
        assertTrue(dashboard.findViewById(R.id.btnProfile).isEnabled());
        assertTrue(dashboard.findViewById(R.id.btnMaps).isEnabled());
    }

    @Test
    public void pullRefreshAndTheFiveSecondReloadFetchAgain() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Emptied first so the wait below can only pass on a fresh reply, not on leftover text.
        view(dashboard, R.id.txtMasjid).setText("");
        pull(dashboard.findViewById(R.id.pull_to_refresh));
        waitForText(view(dashboard, R.id.txtMasjid), "Masjid Al-Ikhlas");

        view(dashboard, R.id.txtTotal).setText("");
        // Advancing the looper clock five seconds brings the periodic reload due without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForText(view(dashboard, R.id.txtTotal), "358000");
    }

    @Test
    public void closedDashboardStopsItsFiveSecondReload() throws Exception {
        login(CODE);
        // Built by hand to keep the controller, which the test needs in order to destroy the
        // activity.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        waitForText(view(dashboard, R.id.txtTotal), "358000");
        controller.pause().stop().destroy();
        view(dashboard, R.id.txtTotal).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // settle gives any reload that was still sent time to land; an empty total afterwards
        // means none was.
        settle();
        assertEquals("", view(dashboard, R.id.txtTotal).getText().toString());
    }

    @Test
    public void silentServerTimesOutWithTheTimeoutToast() throws Exception {
        // A listening socket that never accepts: connections queue in its backlog but no reply
        // ever comes, so the app's own timeout must fire.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Points the app straight at the silent socket, replacing the ApiServer address set before
        // the test.
        System.setProperty("kms.server", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            login(CODE);
            launch(DashboardActivity.class, null);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Server Timeout !!!, Please Refresh using Scroll Down".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            // Closed in finally so the port is freed even when the wait fails.
            silent.close();
        }
    }

    @Test
    public void unreachableServerShowsTheTimeoutToastAndKeepsTheButtonsOff() throws Exception {
        // Stopped before launch, so the dashboard's first fetch cannot connect at all.
        server.stop();
        login(CODE);
        DashboardActivity dashboard = launch(DashboardActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Server Timeout !!!, Please Refresh using Scroll Down".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(dashboard.findViewById(R.id.btnMenu).isEnabled());
        assertFalse(dashboard.findViewById(R.id.btnProfile).isEnabled());
        assertFalse(dashboard.findViewById(R.id.btnMaps).isEnabled());
        // An empty masjid extra is enough; the menu's own fetch fails the same way, leaving its
        // maps button off.
        MenuActivity menu = launch(MenuActivity.class, new Intent().putExtra("masjid", ""));
        settle();
        assertFalse(menu.findViewById(R.id.btnMaps).isEnabled());
    }

    @Test
    public void buttonsOpenTheirScreensWithTheFetchedValues() throws Exception {
        DashboardActivity dashboard = dashboard();
        // click returns the last intent the click started, so each assertion sees only that
        // button's screen.
        Intent menu = click(dashboard, R.id.btnMenu);
        assertEquals("MenuActivity", screen(menu));
        assertEquals("Masjid Al-Ikhlas", menu.getStringExtra("masjid"));
        // Profile and Settings both open ProfileActivity with the same fetched extras.
        for (int button : new int[] {R.id.btnProfile, R.id.btnSettings}) {
            Intent profile = click(dashboard, button);
            assertEquals("ProfileActivity", screen(profile));
            assertEquals(CODE, profile.getStringExtra("kmscode"));
            assertEquals("Masjid Al-Ikhlas", profile.getStringExtra("masjid"));
            assertEquals("Jl. Perintis Kemerdekaan No. 12, Makassar", profile.getStringExtra("alamat"));
            assertEquals("081234560001", profile.getStringExtra("phone"));
            assertEquals("alikhlas@kms.example", profile.getStringExtra("email"));
        }
        Intent maps = click(dashboard, R.id.btnMaps);
        assertEquals("MapsActivity", screen(maps));
        assertEquals("-5.135820", maps.getStringExtra("latitude"));
        assertEquals("119.489310", maps.getStringExtra("longitude"));
        assertEquals("ReportActivity", screen(click(dashboard, R.id.btnOrder)));
        assertEquals("ReportActivity", screen(click(dashboard, R.id.btnNewOrders)));
        assertEquals("ReportActivity", screen(click(dashboard, R.id.btnReport)));
        assertEquals("KurirActivity", screen(click(dashboard, R.id.btnKurir)));
        assertEquals("TambahKurirActivity", screen(click(dashboard, R.id.btnTambahKurir)));
    }

    @Test
    public void menuShowsTheSummaryAndOpensItsScreens() throws Exception {
        login(CODE);
        // The menu takes the masjid name from the extra but fetches the rest; the latitude
        // appearing marks that fetch as done.
        MenuActivity menu = launch(MenuActivity.class, new Intent().putExtra("masjid", "Masjid Al-Ikhlas"));
        waitForText(view(menu, R.id.bkmlat), "-5.135820");
        assertShows(menu, new int[] {R.id.bkmcode, R.id.namaMasjid, R.id.ttotalKurir, R.id.ttotalOrders, R.id.ttotalKsh,
                        R.id.bkmlng, R.id.txtEmail, R.id.txtPhone},
                new String[] {CODE, "Masjid Al-Ikhlas", "3", "6", "87000", "119.489310", "alikhlas@kms.example", "081234560001"});
        assertEquals("KurirActivity", screen(click(menu, R.id.btnKurir)));
        assertTrue(menu.findViewById(R.id.btnMaps).isEnabled());
        Intent maps = click(menu, R.id.btnMaps);
        assertEquals("MapsActivity", screen(maps));
        assertEquals("-5.135820", maps.getStringExtra("latitude"));
        assertEquals("119.489310", maps.getStringExtra("longitude"));
        assertEquals("ReportActivity", screen(click(menu, R.id.btnOrder)));
        assertEquals("ReportActivity", screen(click(menu, R.id.btnReport)));
        assertEquals("OmsetActivity", screen(click(menu, R.id.btnOmset)));
        assertEquals("SettingActivity", screen(click(menu, R.id.btnSettings)));
    }

    @Test
    public void profileShowsWhatItIsGivenAndPostsTheEdit() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Launched from the very intent the dashboard's click produced, so its extras are the
        // fetched values.
        ProfileActivity profile = launch(ProfileActivity.class, click(dashboard, R.id.btnProfile));
        assertShows(profile, new int[] {R.id.kmsCode, R.id.txtMasjid, R.id.txtAlamat, R.id.txtMobilephone, R.id.txtEmail},
                new String[] {CODE, "Masjid Al-Ikhlas", "Jl. Perintis Kemerdekaan No. 12, Makassar", "081234560001", "alikhlas@kms.example"});
        view(profile, R.id.txtMobilephone).setText("081299998888");
        view(profile, R.id.txtEmail).setText("takmir@kms.example");
        profile.findViewById(R.id.btnSubmit).performClick();
        // The Snackbar text confirms that the server accepted the edit.
        assertEquals("Update KMS Berhasil", snackbar(profile));

        // The dashboard is still alive, so advancing five seconds runs its reload, which must now
        // bring back the edited phone and email.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForText(view(dashboard, R.id.masjidphone), "081299998888");
        assertEquals("takmir@kms.example", view(dashboard, R.id.masjidemail).getText().toString());
    }

    @Test
    public void settingsEditOpensTheProfileWithoutExtras() throws Exception {
        login(CODE);
        SettingActivity settings = launch(SettingActivity.class, null);
        Intent edit = click(settings, R.id.btnEdit);
        assertEquals("ProfileActivity", screen(edit));
        // Settings passes no extras, so the profile shows only the code from the session and
        // leaves the other fields empty.
        assertNull(edit.getExtras());
        ProfileActivity profile = launch(ProfileActivity.class, edit);
        assertShows(profile, new int[] {R.id.kmsCode, R.id.txtMasjid, R.id.txtAlamat, R.id.txtMobilephone, R.id.txtEmail},
                new String[] {CODE, "", "", "", ""});
    }

    @Test
    public void logoutFromDashboardMenuAndSettingsClearsTheSession() throws Exception {
        Activity[] screens = new Activity[3];
        for (int i = 0; i < screens.length; i++) {
            // Logged in again each round because the previous logout cleared the session.
            login(CODE);
            screens[i] = i == 0 ? launch(DashboardActivity.class, null)
                    : i == 1 ? launch(MenuActivity.class, new Intent().putExtra("masjid", ""))
                    : launch(SettingActivity.class, null);
            assertEquals("LoginActivity", screen(click(screens[i], R.id.btnLogout)));
            assertFalse(new SessionManager(app()).isLoggedIn());
        }
    }
}
