/*
 * Checks the map, omset and report screens after logging in, comparing what they show with figures
 * derived from the server's seed orders. ORDERS copies those orders by age in days, so totals can
 * compute the expected daily, monthly and yearly sums for whatever today is. The three totals
 * TextViews are shared by all omset tabs. Each tab switch therefore first blanks one of them and
 * then waits for all three to match, which stops the previous tab's figures from passing the
 * check. Two tests hold one endpoint's reply back with relay and release it after a newer choice
 * is shown, to prove that a late reply does not overwrite the newer tab or filter.
 */
package id.pelleren.kms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import id.pelleren.kms.adapter.KmsClass;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ReportsTest extends AppHarness {
    @Test
    public void mapsShowsTheMosqueAndEachOrder() throws Exception {
        login(CODE);
        final MapsActivity maps = launch(MapsActivity.class,
                new Intent().putExtra("latitude", "-5.135820").putExtra("longitude", "119.489310"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Replies arrive asynchronously, so the map text is polled until the INV006 marker
                // is listed.
                return textOf(maps.findViewById(android.R.id.content)).contains("INV006");
            }
        });
        String map = textOf(maps.findViewById(android.R.id.content));
        // The mosque marker has an empty snippet, and each order marker has its distance as the
        // snippet. Coordinates print as doubles, so trailing zeros of the extras disappear, as
        // 1.500000 would print as 1.5.
        assertTrue(map, map.contains("Lokasi Masjid |  | -5.13582,119.48931\n"));
        assertTrue(map, map.contains("INV001 | 4.7 KM | -5.13941,119.44762\n"));
        // Markers are separated by newlines, so n markers hold 2n " | " separators and split gives
        // 2n+1 pieces. Integer division by 2 gives n, here 7: the mosque plus six orders.
        assertEquals(map, 7, map.split(" \\| ").length / 2);
    }

    /** ksh, ongkir and total of KMS001's seed orders, by days before today. */
    static final long[][] ORDERS = {{0, 10000, 8000, 52000}, {0, 5000, 12000, 75000}, {1, 20000, 9000, 60000},
            {2, 15000, 7000, 43000}, {40, 25000, 10000, 90000}, {400, 12000, 6000, 38000}};

    /** The totals the server gives for the orders dated within the period that starts with prefix. */
    static String[] totals(int prefix) {
        long ksh = 0, omset = 0, ongkir = 0;
        // A prefix of 10 selects today (yyyy-MM-dd), 7 this month and 4 this year. An order counts
        // when its date, today minus its age in days, starts with today's prefix, so an order one
        // day old counts for the month except on the first day of the month.
        String now = LocalDate.now().toString().substring(0, prefix);
        for (long[] order : ORDERS) {
            if (!LocalDate.now().minusDays(order[0]).toString().startsWith(now)) continue;
            ksh += order[1];
            ongkir += order[2];
            omset += order[3];
        }
        // The values come in the order of the totalksh, totalomset and totalall boxes, and the
        // last one adds ongkir to ksh and omset. For today's two orders: ksh 10000+5000 = 15000,
        // omset 52000+75000 = 127000, and total 15000+20000+127000 = 162000.
        return new String[] {"" + ksh, "" + omset, "" + (ksh + ongkir + omset)};
    }

    void waitForTotals(final OmsetActivity omset, final String[] expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All three boxes must match at the same time; an expected set of empty strings
                // waits until the screen blanks them.
                return view(omset, R.id.totalksh).getText().toString().equals(expected[0])
                        && view(omset, R.id.totalomset).getText().toString().equals(expected[1])
                        && view(omset, R.id.totalall).getText().toString().equals(expected[2]);
            }
        });
    }

    /** Clears the shared totals, so that only a reply after this shows in them, then clicks. */
    void clearTotalsAndClick(OmsetActivity omset, int button) {
        // Blanking one box is enough: waitForTotals needs all three, so it can only pass after a
        // reply has filled totalksh again.
        view(omset, R.id.totalksh).setText("");
        omset.findViewById(button).performClick();
    }

    void waitForRow(final ListView list, final String row) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The text may appear anywhere in rows(list), so the row only has to be present,
                // not in a given position.
                return rows(list).contains(row);
            }
        });
    }

    @Test
    public void omsetTabsListTheirPeriodAndShowItsTotals() throws Exception {
        login(CODE);
        OmsetActivity omset = launch(OmsetActivity.class, null);
        ListView harian = (ListView) omset.findViewById(R.id.listViewHarian);
        // The daily tab opens first and lists today's two orders.
        waitForCount(harian, 2);
        waitForTotals(omset, totals(10));
        String today = rows(harian);
        assertTrue(today, today.contains("INV002") && today.contains("INV001") && today.contains(LocalDate.now().toString()));

        clearTotalsAndClick(omset, R.id.btnBulanan);
        assertEquals(View.VISIBLE, omset.findViewById(R.id.frm02).getVisibility());
        waitForTotals(omset, totals(7));
        // The monthly list has one row per day, and today's row sums both of today's orders:
        // ongkir 8000+12000 = 20000, with ksh 15000 and omset 127000 as in totals.
        waitForRow((ListView) omset.findViewById(R.id.listViewBulanan), LocalDate.now() + "\nKSH\n15000\nOngkir\n20000\nOmset\n127000");

        clearTotalsAndClick(omset, R.id.btnTahunan);
        assertEquals(View.VISIBLE, omset.findViewById(R.id.frm03).getVisibility());
        waitForTotals(omset, totals(4));
        // Yearly rows are keyed by month (yyyy-MM), so the current month must appear.
        waitForRow((ListView) omset.findViewById(R.id.listViewTahunan), LocalDate.now().toString().substring(0, 7));

        clearTotalsAndClick(omset, R.id.btnHarian);
        assertEquals(View.GONE, omset.findViewById(R.id.frm03).getVisibility());
        waitForTotals(omset, totals(10));
        waitForCount(harian, 2);

        // Two more clicks on the tab already shown must not add rows: after settle the list still
        // holds two, not four or six.
        omset.findViewById(R.id.btnHarian).performClick();
        omset.findViewById(R.id.btnHarian).performClick();
        settle();
        assertEquals(2, harian.getAdapter().getCount());
    }

    @Test
    public void lateTotalsOfAnEarlierTabDoNotReplaceTheChosenTabsTotals() throws Exception {
        login(CODE);
        // The reply of kmsTotalTahunan is held until relay.release is counted down.
        Relay relay = relay("kmsTotalTahunan");
        OmsetActivity omset = launch(OmsetActivity.class, null);
        waitForTotals(omset, totals(10));
        omset.findViewById(R.id.btnTahunan).performClick();
        // arrived signals that the yearly request reached the server and is being held.
        assertTrue(relay.arrived.await(10, TimeUnit.SECONDS));
        // Daily is chosen while the yearly totals are still pending, so the daily totals arrive
        // first.
        clearTotalsAndClick(omset, R.id.btnHarian);
        waitForTotals(omset, totals(10));
        relay.release.countDown();
        // settle lets the released yearly reply be handled, and the daily totals must still be
        // shown afterwards.
        settle();
        waitForTotals(omset, totals(10));
    }

    @Test
    public void omsetPullRefreshReloadsEachTab() throws Exception {
        login(CODE);
        OmsetActivity omset = launch(OmsetActivity.class, null);
        waitForTotals(omset, totals(10));
        // Each row holds a tab button, its pull-to-refresh view and the prefix length for totals.
        // Daily comes last, so the pull after the loop hits the tab already shown.
        int[][] tabs = {{R.id.btnBulanan, R.id.pull_to_refresh_bulanan, 7}, {R.id.btnTahunan, R.id.pull_to_refresh_tahunan, 4},
                {R.id.btnHarian, R.id.pull_to_refresh_harian, 10}};
        for (int[] tab : tabs) {
            clearTotalsAndClick(omset, tab[0]);
            waitForTotals(omset, totals(tab[2]));
            // The box is blanked again so the wait needs the reply of the reload, not the totals
            // already on screen.
            view(omset, R.id.totalksh).setText("");
            pull(omset.findViewById(tab[1]));
            waitForTotals(omset, totals(tab[2]));
        }
        view(omset, R.id.totalksh).setText("");
        // A second pull on the same view only refreshes if the screen called setRefreshing(false)
        // after the first, because PullToRefreshView ignores pulls while its refreshing flag is
        // set.
        pull(omset.findViewById(R.id.pull_to_refresh_harian));
        waitForTotals(omset, totals(10));
    }

    /** Waits until the list holds exactly the orders with these invoices, in this order. */
    void waitForRows(final ListView list, final String invoices) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Built as invoice lines that each end in a newline, so the expected string must
                // end with one too and must list the rows in the order shown.
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    shown.append(((KmsClass) list.getAdapter().getItem(i)).getKms_invoice()).append('\n');
                }
                return shown.toString().equals(invoices);
            }
        });
    }

    @Test
    public void reportListsAllOrdersThenCodAndBank() throws Exception {
        login(CODE);
        ReportActivity report = launch(ReportActivity.class, null);
        ListView list = (ListView) report.findViewById(R.id.listView);
        // All six orders of the account are listed before any filter is chosen.
        waitForCount(list, 6);
        // getView renders the first row on its own; the newest order comes first, and every listed
        // field must appear in its text.
        String first = textOf(list.getAdapter().getView(0, null, list));
        for (String field : new String[] {"INV002", LocalDate.now().toString(), "13:40:00", "5000", "75000", "Masjid Al-Ikhlas",
                "-5.135820", "119.489310", "Jl. Sultan Alauddin No. 7", "-5.181890", "119.434610", "12000", "8.1"}) {
            assertTrue(first, first.contains(field));
        }
        report.findViewById(R.id.btnCod).performClick();
        // The Cod and Bank filters each keep three of the six orders.
        waitForRows(list, "INV001\nINV004\nINV005\n");
        report.findViewById(R.id.btnBank).performClick();
        waitForRows(list, "INV002\nINV003\nINV006\n");
        report.findViewById(R.id.btnAll).performClick();
        waitForCount(list, 6);
    }

    @Test
    public void lateReplyForAnEarlierFilterDoesNotReplaceTheChosenFilter() throws Exception {
        login(CODE);
        // Only getKmsReportCod is held; the unfiltered report still arrives.
        Relay relay = relay("getKmsReportCod");
        ReportActivity report = launch(ReportActivity.class, null);
        ListView list = (ListView) report.findViewById(R.id.listView);
        waitForCount(list, 6);
        report.findViewById(R.id.btnCod).performClick();
        assertTrue(relay.arrived.await(10, TimeUnit.SECONDS));
        // Bank is chosen while the Cod reply is held, so the bank rows are shown first.
        report.findViewById(R.id.btnBank).performClick();
        waitForRows(list, "INV002\nINV003\nINV006\n");
        relay.release.countDown();
        // After the Cod reply is released and handled, the list must still hold the bank rows.
        settle();
        waitForRows(list, "INV002\nINV003\nINV006\n");
    }

    @Test
    public void emptyReportAfterOneWithRowsEmptiesTheList() throws Exception {
        // KMS002 has two orders and none in the Bank filter, so the list must drop to zero rows
        // instead of keeping the earlier ones.
        login("KMS002");
        ReportActivity report = launch(ReportActivity.class, null);
        ListView list = (ListView) report.findViewById(R.id.listView);
        waitForCount(list, 2);
        report.findViewById(R.id.btnBank).performClick();
        waitForCount(list, 0);
        // Tapping the empty list must not fail, and it leaves no child views.
        tap(list);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void omsetTabThatFailsToReloadLeavesAnEmptyListThatTakesTaps() throws Exception {
        login(CODE);
        OmsetActivity omset = launch(OmsetActivity.class, null);
        ListView harian = (ListView) omset.findViewById(R.id.listViewHarian);
        waitForCount(harian, 2);
        clearTotalsAndClick(omset, R.id.btnBulanan);
        waitForTotals(omset, totals(7));
        // With the server stopped, the daily reload fails.
        server.stop();
        omset.findViewById(R.id.btnHarian).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The totals must end blank rather than keep the monthly figures, and the daily list,
        // which had two rows, must be empty.
        waitForTotals(omset, new String[] {"", "", ""});
        tap(harian);
        assertEquals(0, harian.getChildCount());
    }
}
