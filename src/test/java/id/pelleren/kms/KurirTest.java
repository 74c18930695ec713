/*
 * Tests for the courier list, a courier's profile and the add-courier form, run against the local
 * ApiServer while logged in as CODE. They wait on counts and texts that only a server reply can
 * set, and the form tests read the Snackbar or toast that each outcome leaves.
 */
package id.pelleren.kms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KurirTest extends AppHarness {
    @Test
    public void listsCouriersAndOpensTheirProfile() throws Exception {
        login(CODE);
        KurirActivity kurir = launch(KurirActivity.class, null);
        ListView list = (ListView) kurir.findViewById(R.id.listView);
        // Expects three couriers for CODE; the wait ends once the adapter holds all three.
        waitForCount(list, 3);
        waitForText(view(kurir, R.id.txtTotal), "3");
        // textOf reads only the rows the list has laid out, which is enough here since DRV001's
        // row is among them.
        String rows = textOf(list);
        for (String field : new String[] {"DRV001", "Andi Saputra", "DD 1234 AB", "Motor", "082100000001"}) {
            assertTrue(rows, rows.contains(field));
        }

        // Clicks the first laid-out row, expected to be DRV001, and checks that the intent it
        // started carries that row's fields.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = lastStarted();
        assertEquals("KurirProfilesActivity", screen(profile));
        assertEquals("DRV001", profile.getStringExtra("drivercode"));
        assertEquals("Andi Saputra", profile.getStringExtra("fullname"));
        assertEquals("DD 1234 AB", profile.getStringExtra("plat"));
        assertEquals("Motor", profile.getStringExtra("kendaraan"));
        assertEquals("082100000001", profile.getStringExtra("nohp"));

        assertEquals("TambahKurirActivity", screen(click(kurir, R.id.btnTambahKurir)));
    }

    @Test
    public void pullRefreshReloadsAListThatHasRows() throws Exception {
        login(CODE);
        KurirActivity kurir = launch(KurirActivity.class, null);
        ListView list = (ListView) kurir.findViewById(R.id.listView);
        waitForCount(list, 3);
        // Cleared first so the wait after the pull needs a new reply.
        view(kurir, R.id.txtTotal).setText("");
        pull(kurir.findViewById(R.id.pull_to_refresh));
        waitForText(view(kurir, R.id.txtTotal), "3");
        waitForCount(list, 3);
    }

    @Test
    public void failedPullRefreshLeavesAnEmptyListThatTakesTaps() throws Exception {
        login(CODE);
        KurirActivity kurir = launch(KurirActivity.class, null);
        ListView list = (ListView) kurir.findViewById(R.id.listView);
        waitForCount(list, 3);
        // With the server gone the refresh fails; the list is then empty, and a tap on it must
        // neither throw nor lay out rows.
        server.stop();
        pull(kurir.findViewById(R.id.pull_to_refresh));
        tap(list);
        assertEquals(0, list.getChildCount());
    }

    /**
     * The same extras the list sends on a row click; only the code and phone vary.
     */
    Intent profileOf(String kode, String phone) {
        return new Intent().putExtra("drivercode", kode).putExtra("fullname", "Andi Saputra").putExtra("plat", "DD 1234 AB")
                .putExtra("kendaraan", "Motor").putExtra("nohp", phone);
    }

    @Test
    public void profileShowsTheCourierAndCallsTextsAndMapsIt() throws Exception {
        login(CODE);
        KurirProfilesActivity profile = launch(KurirProfilesActivity.class, profileOf("DRV001", "082100000001"));
        assertEquals("Andi Saputra", view(profile, R.id.namaKurir).getText().toString());
        assertEquals("DD 1234 AB", view(profile, R.id.platKurir).getText().toString());
        // The delivery count is waited for first, and the fee total is then expected to be set as
        // well.
        waitForText(view(profile, R.id.totalAntar), "3");
        assertEquals("27000", view(profile, R.id.totalOngkir).getText().toString());

        Intent call = click(profile, R.id.btnCall);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:082100000001"), call.getData());

        assertTrue(profile.findViewById(R.id.btnMaps).isEnabled());
        profile.findViewById(R.id.btnMaps).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.framemaps).getVisibility());
        String map = textOf(profile.findViewById(R.id.framemaps));
        // The map frame's text is expected to hold the marker label and the courier's coordinates.
        assertTrue(map, map.contains("Lokasi Kurir |  | -5.147665,119.432732"));

        Intent sms = click(profile, R.id.btnSMS);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("082100000001", sms.getStringExtra("address"));
    }

    @Test
    public void profileWithTheServerUnreachableSaysTimeout() throws Exception {
        server.stop();
        login(CODE);
        KurirProfilesActivity profile = launch(KurirProfilesActivity.class, profileOf("DRV001", "082100000001"));
        // The timeout text lands in the delivery count field itself.
        waitForText(view(profile, R.id.totalAntar), "Server Timeout");
        assertFalse(profile.findViewById(R.id.btnMaps).isEnabled());
    }

    /**
     * Fills every field, with fixed values except password, phone and email, then submits; the
     * form is returned so that its Snackbar can be read.
     */
    TambahKurirActivity fillForm(String password, String phone, String email) {
        TambahKurirActivity form = launch(TambahKurirActivity.class, null);
        view(form, R.id.kurirPassword).setText(password);
        view(form, R.id.kurirFullname).setText("Eko Prasetyo");
        view(form, R.id.kurirPhone).setText(phone);
        view(form, R.id.kurirEmail).setText(email);
        view(form, R.id.kurirPlat).setText("DD 4321 ZX");
        view(form, R.id.kurirKendaraan).setText("Motor");
        form.findViewById(R.id.btnSubmit).performClick();
        return form;
    }

    @Test
    public void addedCourierIsListed() throws Exception {
        login(CODE);
        // A phone and email that no courier has yet, so the add is expected to succeed.
        fillForm("rahasia99", "082100000099", "eko@kurir.example");
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "Penambahan Driver Berhasil".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Intent next = lastStarted();
        assertEquals("KurirActivity", screen(next));
        KurirActivity kurir = launch(KurirActivity.class, next);
        // Four couriers after the add; the new courier is the last row, at index 3.
        waitForText(view(kurir, R.id.txtTotal), "4");
        ListView list = (ListView) kurir.findViewById(R.id.listView);
        waitForCount(list, 4);
        View last = list.getAdapter().getView(3, null, list);
        assertTrue(textOf(last).contains("Eko Prasetyo"));
    }

    @Test
    public void invalidFormPostsNothingAndRefusedOrFailedPostsSaySo() throws Exception {
        login(CODE);
        // Seven characters, one under the eight-character minimum the message names.
        assertEquals("Password Minimal 8 Karakter", snackbar(fillForm("1234567", "082100000099", "eko@kurir.example")));
        assertEquals("Email Wajib Di isi", snackbar(fillForm("rahasia99", "082100000099", "")));
        // Reuses DRV001's phone, which the back end is expected to refuse.
        assertEquals("Penambahan Kurir Gagal", snackbar(fillForm("rahasia99", "082100000001", "eko@kurir.example")));
        KurirActivity kurir = launch(KurirActivity.class, null);
        // Still three couriers, so none of the three attempts added one.
        waitForText(view(kurir, R.id.txtTotal), "3");
        // With the server stopped, a valid form fails with the same message as a refusal.
        server.stop();
        assertEquals("Penambahan Kurir Gagal", snackbar(fillForm("rahasia99", "082100000099", "eko@kurir.example")));
    }
}
