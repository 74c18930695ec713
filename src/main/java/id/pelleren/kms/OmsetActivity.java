/*
 * Shows a logged-in user's sales reports in three period tabs (daily, monthly, yearly), each with
 * a list and three shared total labels. onCreate reads the user's code from the session into a
 * label, and every request method reads the code back from that label and appends it to a fixed
 * server URL. The list methods clear their backing list, send a Volley JSON-array request and
 * refill the list from the reply, while the totals methods fill the three shared labels through
 * sendTotals, which keeps only one totals request pending. Tab buttons and pull-to-refresh
 * gestures start both kinds of request for their period and decide which frame is shown.
 */
package id.pelleren.kms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.adapter.BulananAdapter;
import id.pelleren.kms.adapter.HarianAdapter;
import id.pelleren.kms.adapter.KmsClass;
import id.pelleren.kms.adapter.TahunanAdapter;
import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OmsetActivity extends AppCompatActivity{
    /**
     * Each period has a report URL for its rows and a total URL for its labels; the code is
     * appended after kmscode= as it is, with no URL encoding.
     */
    private static final String URL_REPORT_HARIAN       = "https://www.report-server.example/api/kmsReportHarian.php?kmscode=";
    private static final String URL_REPORT_BULANAN      = "https://www.report-server.example/api/kmsReportBulanan.php?kmscode=";
    private static final String URL_REPORT_TAHUNAN      = "https://www.report-server.example/api/kmsReportTahunan.php?kmscode=";
    private static final String URL_TOTAL_HARIAN        = "https://www.report-server.example/api/kmsTotalHarian.php?kmscode=";
    private static final String URL_TOTAL_BULANAN       = "https://www.report-server.example/api/kmsTotalBulanan.php?kmscode=";
    private static final String URL_TOTAL_TAHUNAN       = "https://www.report-server.example/api/kmsTotalTahunan.php?kmscode=";
    /**
     * Milliseconds, as postDelayed expects, so a pull waits two seconds before its requests are
     * sent.
     */
    private static final int REFRESH_DELAY = 2000;

    private ListView listharian, listbulanan, listtahunan;
    /**
     * These fields are never reassigned, so the list objects handed to the adapters in onCreate
     * stay the ones the get methods clear and refill.
     */
    private List<KmsClass> kmsClassListHarian       = new ArrayList<>();
    private List<KmsClass> kmsClassListBulanan      = new ArrayList<>();
    private List<KmsClass> kmsClassListTahunan      = new ArrayList<>();

    private HarianAdapter adapterharian;
    private BulananAdapter adapterbulanan;
    private TahunanAdapter adaptertahunan;


    private AVLoadingIndicatorView avLoading;
    private MyTextBold ttitle;
    /**
     * The three total labels are shared by all periods, so whichever totals reply arrives last
     * decides what they show; tkmscode is the source of the code for every URL.
     */
    private MyTextRegular ttotalksh, ttotalomset, ttotal, tkmscode;

    private ImageView btnback;
    /**
     * Each frame holds one period's list; the tab listeners make exactly one of them visible.
     */
    private FrameLayout frame01, frame02, frame03;

    private LinearLayout btnharian, btnbulanan, btntahunan;

    /**
     * Each pull view wraps one period's list and refreshes only that period.
     */
    private PullToRefreshView pullharian, pullbulanan, pulltahunan;

    /**
     * The last totals request sent. A new one cancels it, so the shared labels show the totals of
     * the period chosen last.
     */
    private StringRequest totalRequest;


    /**
     * Kept as a field but used only in onCreate to read the user details.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omset);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();
        HashMap<String, String> kms = session.getUserDetails();
        String ambilkode     = kms.get("usercode");

        btnback         = (ImageView) findViewById(R.id.btnBack);
        ttitle          = (MyTextBold) findViewById(R.id.txtTitle);
        avLoading       = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        tkmscode        = (MyTextRegular) findViewById(R.id.kmsCode);

        btnharian       = (LinearLayout) findViewById(R.id.btnHarian);
        btnbulanan      = (LinearLayout) findViewById(R.id.btnBulanan);
        btntahunan      = (LinearLayout) findViewById(R.id.btnTahunan);

        frame01         = (FrameLayout) findViewById(R.id.frm01);
        frame02         = (FrameLayout) findViewById(R.id.frm02);
        frame03         = (FrameLayout) findViewById(R.id.frm03);

        pullharian      = (PullToRefreshView) findViewById(R.id.pull_to_refresh_harian);
        pullbulanan     = (PullToRefreshView) findViewById(R.id.pull_to_refresh_bulanan);
        pulltahunan     = (PullToRefreshView) findViewById(R.id.pull_to_refresh_tahunan);


        listharian      = (ListView) findViewById(R.id.listViewHarian);
        listbulanan     = (ListView) findViewById(R.id.listViewBulanan);
        listtahunan     = (ListView) findViewById(R.id.listViewTahunan);

        ttotalksh       = (MyTextRegular) findViewById(R.id.totalksh);
        ttotalomset     = (MyTextRegular) findViewById(R.id.totalomset);
        ttotal          = (MyTextRegular) findViewById(R.id.totalall);


        // String concatenation turns a missing usercode into the text "null", which later requests
        // would then append to their URLs.
        tkmscode.setText(""+ambilkode);


        // The adapters must exist before any get method runs, because those methods call
        // notifyDataSetChanged on them before sending.
        adapterharian   = new HarianAdapter(OmsetActivity.this, kmsClassListHarian);
        adapterbulanan  = new BulananAdapter(OmsetActivity.this, kmsClassListBulanan);
        adaptertahunan  = new TahunanAdapter(OmsetActivity.this, kmsClassListTahunan);

        listharian.setAdapter(adapterharian);
        listbulanan.setAdapter(adapterbulanan);
        listtahunan.setAdapter(adaptertahunan);


        // Only the daily totals are loaded at start; the other totals load when their tab is chosen
        getHarian();
        getkshomsetHarian();
        // The monthly and yearly lists are fetched at start as well, so their frames already have
        // rows when first opened, though their labels still show the daily totals until a tab is
        // tapped.
        getBulanan();
        getTahunan();


        // Each tab button sends new requests before it switches frames. The list is empty until the
        // response arrives.
        btnharian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHarian();
                getkshomsetHarian();
                // Frames switch at once, without waiting for the replies, so the chosen tab shows
                // an empty list until its rows arrive.
                frame01.setVisibility(View.VISIBLE);
                frame02.setVisibility(View.GONE);
                frame03.setVisibility(View.GONE);
            }
        });

        btnbulanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBulanan();
                getkshomsetBulanan();
                frame01.setVisibility(View.GONE);
                frame02.setVisibility(View.VISIBLE);
                frame03.setVisibility(View.GONE);
            }
        });

        btntahunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTahunan();
                getkshomsetTahunan();
                frame01.setVisibility(View.GONE);
                frame02.setVisibility(View.GONE);
                frame03.setVisibility(View.VISIBLE);
            }
        });

        pullharian.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The runnable runs on the view's handler after REFRESH_DELAY, and only then are
                // the requests enqueued.
                pullharian.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHarian();
                        getkshomsetHarian();
                        // The refresh animation stops as soon as the requests are queued, not when
                        // their replies arrive.
                        pullharian.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        pullbulanan.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullbulanan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBulanan();
                        getkshomsetBulanan();
                        pullbulanan.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        pulltahunan.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pulltahunan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTahunan();
                        getkshomsetTahunan();
                        pulltahunan.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });




    }


    /**
     * Fetches the daily rows: builds the URL from the displayed code, empties the list, and in the
     * reply adds one row per array element in server order.
     */
    private void getHarian() {
        // Trimming means leading or trailing spaces in the label never reach the URL.
        String ablkode = tkmscode.getText().toString().trim();
        String urlHarian = URL_REPORT_HARIAN+ablkode;
        // The list is cleared, and the adapter told, before the request is sent, so it stays empty
        // if the request fails.
        kmsClassListHarian.clear();
        adapterharian.notifyDataSetChanged();
        // GET with a null body; the reply must be a top-level JSON array, as any body Volley
        // cannot parse as one goes to the error listener instead.
        JsonArrayRequest jaReqHarian = new JsonArrayRequest(Request.Method.GET, urlHarian, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        KmsClass dataHarian;
                        // The reply clears the list again, so two requests in flight (a second tap
                        // before the first reply) do not both append their rows.
                        kmsClassListHarian.clear();
                        adapterharian.notifyDataSetChanged();
                        // An empty array adds no rows and never calls hideAvi.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // getString throws JSONException when a key is missing, so an
                                // element lacking any of the six keys is skipped while earlier
                                // rows stay and the loop goes on.
                                JSONObject jsonObject = response.getJSONObject(i);
                                dataHarian = new KmsClass();
                                dataHarian.setKms_invoice(jsonObject.getString("invoice"));
                                dataHarian.setKms_tanggal(jsonObject.getString("tanggal"));
                                dataHarian.setKms_jam(jsonObject.getString("jam"));
                                dataHarian.setKms_ksh(jsonObject.getString("ksh"));
                                dataHarian.setKms_ongkir(jsonObject.getString("ongkir"));
                                dataHarian.setKms_total(jsonObject.getString("omset"));
                                kmsClassListHarian.add(dataHarian);
                                // Called after every row that parses, so the indicator starts
                                // hiding as soon as the first row is added, whether or not the
                                // totals have arrived.
                                hideAvi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The adapter is notified once per element, including an element that
                            // failed to parse.
                            adapterharian.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list was emptied before sending, so on failure the tab stays empty
                        // and only the indicator changes.
                        hideAvi();
                    }
                });

        AppController.getInstance().addToRequestQueue(jaReqHarian);
    }

    /**
     * Same flow as getHarian, but monthly rows carry only date, ksh, ongkir and omset, with no
     * invoice or time.
     */
    private void getBulanan() {
        String ablkode = tkmscode.getText().toString().trim();
        String urlBulanan = URL_REPORT_BULANAN+ablkode;
        kmsClassListBulanan.clear();
        adapterbulanan.notifyDataSetChanged();
        // As in getHarian, a reply that is not a JSON array goes to the error listener.
        JsonArrayRequest jaReqBulanan = new JsonArrayRequest(Request.Method.GET, urlBulanan, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                KmsClass dataBulanan;
                // The reply clears the list again, as in getHarian.
                kmsClassListBulanan.clear();
                adapterbulanan.notifyDataSetChanged();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        dataBulanan = new KmsClass();
                        dataBulanan.setKms_tanggal(jsonObject.getString("tanggal"));
                        dataBulanan.setKms_ksh(jsonObject.getString("ksh"));
                        dataBulanan.setKms_ongkir(jsonObject.getString("ongkir"));
                        dataBulanan.setKms_total(jsonObject.getString("omset"));
                        kmsClassListBulanan.add(dataBulanan);
                        // Hides the indicator after each parsed row, as in getHarian.
                        hideAvi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapterbulanan.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideAvi();
            }
        });

        AppController.getInstance().addToRequestQueue(jaReqBulanan);
    }

    /**
     * Same flow as getBulanan for the yearly rows.
     */
    private void getTahunan() {
        String ablkode = tkmscode.getText().toString().trim();
        String urlTahunan = URL_REPORT_TAHUNAN+ablkode;
        kmsClassListTahunan.clear();
        adaptertahunan.notifyDataSetChanged();
        JsonArrayRequest jaReqTahunan = new JsonArrayRequest(Request.Method.GET, urlTahunan, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                KmsClass dataTahunan;
                // The reply clears the list again, as in getHarian.
                kmsClassListTahunan.clear();
                adaptertahunan.notifyDataSetChanged();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        dataTahunan = new KmsClass();
                        // Yearly rows store the "bulan" value in the tanggal field, since KmsClass
                        // is filled here without a separate month setter.
                        dataTahunan.setKms_tanggal(jsonObject.getString("bulan"));
                        dataTahunan.setKms_ksh(jsonObject.getString("ksh"));
                        dataTahunan.setKms_ongkir(jsonObject.getString("ongkir"));
                        dataTahunan.setKms_total(jsonObject.getString("omset"));
                        kmsClassListTahunan.add(dataTahunan);
                        hideAvi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adaptertahunan.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the yearly list stays empty, as in the other list methods.
                hideAvi();
            }
        });

        AppController.getInstance().addToRequestQueue(jaReqTahunan);
    }


    /**
     * Fetches the daily totals, shows the indicator, and sends through sendTotals so that a
     * pending monthly or yearly totals request is dropped.
     */
    private void getkshomsetHarian() {
        String ablkode = tkmscode.getText().toString().trim();
        String urlkshomsetharian = URL_TOTAL_HARIAN+ablkode;
        // The indicator is shown here and hidden when the response parses or the request fails; a
        // failure also blanks the labels, so they do not keep another period's totals.
        showAvi();
        StringRequest strHarian = new StringRequest(Request.Method.GET, urlkshomsetharian,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String abKsh = "";
                        String abOmset = "";
                        String abTotal = "";
                        try {
                            // Expects a body like {"result":[{"ksh":…,"omset":…,"total":…}]} and
                            // reads only the first element; an empty result array or a missing key
                            // throws, leaving all three values at their empty defaults and the
                            // indicator not hidden here.
                            JSONObject dtkshomsetHarian = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            abKsh       = dtkshomsetHarian.getString("ksh");
                            abOmset     = dtkshomsetHarian.getString("omset");
                            abTotal     = dtkshomsetHarian.getString("total");
                            hideAvi();
                        } catch (JSONException e) { e.printStackTrace();}

                        // These lines run after the try, so a body that fails to parse blanks all
                        // three labels, the same as a network error.
                        ttotalksh.setText(""+abKsh);
                        ttotalomset.setText(""+abOmset);
                        ttotal.setText(""+abTotal);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideAvi();
                        ttotalksh.setText("");
                        ttotalomset.setText("");
                        ttotal.setText("");
                    }}
        );
        // Not added to the queue directly, so the single pending totals request is tracked.
        sendTotals(strHarian);
    }

    /**
     * Sends a totals request after cancelling the one still pending, so only one reply fills the
     * shared labels.
     */
    private void sendTotals(StringRequest request) {
        // A cancelled Volley request delivers to neither listener. For example, tapping monthly
        // then yearly quickly cancels the monthly totals, so only the yearly reply writes the
        // labels.
        if (totalRequest != null) totalRequest.cancel();
        // Remembered even after its reply arrives; cancelling a finished request later leaves the
        // labels as they are.
        totalRequest = request;
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads the monthly totals into the same labels used by the daily and yearly totals. A totals
     * request still pending is cancelled first, so the labels follow the tab chosen last.
     */
    private void getkshomsetBulanan() {
        // The code is read from the label, as in the daily method, so all periods use the same
        // code.
        String ablkode = tkmscode.getText().toString().trim();
        String urlkshomsetbulanan = URL_TOTAL_BULANAN+ablkode;
        showAvi();
        StringRequest strBulanan = new StringRequest(Request.Method.GET, urlkshomsetbulanan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String abKsh = "";
                        String abOmset = "";
                        String abTotal = "";
                        try {
                            // Same reply shape as the daily totals; only element 0 of "result" is
                            // used.
                            JSONObject dtkshomsetBulanan = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            abKsh       = dtkshomsetBulanan.getString("ksh");
                            abOmset     = dtkshomsetBulanan.getString("omset");
                            abTotal     = dtkshomsetBulanan.getString("total");
                            hideAvi();
                        } catch (JSONException e) { e.printStackTrace();}

                        // Written whether or not parsing succeeded; a failed parse shows three
                        // empty labels.
                        ttotalksh.setText(""+abKsh);
                        ttotalomset.setText(""+abOmset);
                        ttotal.setText(""+abTotal);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Blanking the labels here keeps daily or yearly totals from staying under
                        // the monthly tab.
                        hideAvi();
                        ttotalksh.setText("");
                        ttotalomset.setText("");
                        ttotal.setText("");
                    }}
        );
        // Cancels whatever totals request is still pending before this one is queued.
        sendTotals(strBulanan);
    }


    /**
     * Loads the yearly totals into the shared labels. A pending totals request is cancelled here
     * too.
     */
    private void getkshomsetTahunan() {
        String ablkode = tkmscode.getText().toString().trim();
        String urlkshomsettahunan = URL_TOTAL_TAHUNAN+ablkode;
        showAvi();
        StringRequest strTahunan = new StringRequest(Request.Method.GET, urlkshomsettahunan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String abKsh = "";
                        String abOmset = "";
                        String abTotal = "";
                        try {
                            // Same shape again; an empty "result" array throws at
                            // getJSONObject(0).
                            JSONObject dtkshomsetTahunan = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            abKsh       = dtkshomsetTahunan.getString("ksh");
                            abOmset     = dtkshomsetTahunan.getString("omset");
                            abTotal     = dtkshomsetTahunan.getString("total");
                            hideAvi();
                        } catch (JSONException e) { e.printStackTrace();}

                        // As in the other totals methods, these values replace whatever period the
                        // labels showed before.
                        ttotalksh.setText(""+abKsh);
                        ttotalomset.setText(""+abOmset);
                        ttotal.setText(""+abTotal);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideAvi();
                        ttotalksh.setText("");
                        ttotalomset.setText("");
                        ttotal.setText("");
                    }}
        );
        // The last of the three totals methods to route through sendTotals, so at most one totals
        // reply ever reaches the labels.
        sendTotals(strTahunan);
    }







    /**
     * Only the three totals methods call this; list loads never show the indicator but do hide it.
     */
    void showAvi() {
        // Visibility is set first so the indicator is visible when the animated show starts.
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    /**
     * Calls are not counted against showAvi, so the first list row or totals reply to parse hides
     * the indicator even while other requests are still pending.
     */
    void hideAvi() {
        // Visibility is left to the library's hide animation; showAvi sets it back to VISIBLE on
        // the next totals request.
        avLoading.smoothToHide();
    }


}
