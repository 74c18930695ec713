/*
 * Loads order rows for the signed-in account from one of three report endpoints and shows them in
 * a ListView through OrderAdapter. getReport, getReportCod and getReporBankt differ only in the
 * URL prefix: each reads the code from the kmsCode text view, shows the spinner and hands a
 * JsonArrayRequest to sendReport, which cancels the one before it so replies for different filters
 * never mix. Each success listener rebuilds kmsClassList from the JSON array and notifies the
 * adapter; an error only hides the spinner and leaves the old rows. The all, Cod and Bank buttons
 * pick the loader, onCreate runs getReport once, and pull-to-refresh reruns getReport after a
 * delay.
 */
package id.pelleren.kms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.adapter.KmsClass;
import id.pelleren.kms.adapter.OrderAdapter;
import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {
    /**
     * Each prefix gets the kms code appended with no separator; the three differ only in the
     * report path they call.
     */
    private static final String URL_ORDERAN = "https://www.service.example/api/getKmsReport.php?kms_code=";
    private static final String URL_ORDERANCOD = "https://www.service.example/api/getKmsReportCod.php?kms_code=";
    private static final String URL_ORDERANBANK = "https://www.service.example/api/getKmsReportBank.php?kms_code=";

    /**
     * Milliseconds after a pull before the all report is reloaded and the gesture spinner is
     * stopped.
     */
    public static final int REFRESH_DELAY = 2000;

    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;
    private MyTextRegular tkmscode;
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private LinearLayout btnall;
    private LinearLayout btncod;
    private LinearLayout btnbank;


    /**
     * Rows behind the adapter. Only the response listeners write it, and each clears it first, so
     * a load replaces the rows instead of appending to them.
     */
    private List<KmsClass> kmsClassList = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * The last report request sent. A new load cancels it, so a reply for an earlier filter never
     * fills the list after another filter was chosen.
     */
    private Request<JSONArray> reportRequest;

    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        HashMap<String, String> users = session.getUserDetails();
        final String ambilKode = users.get("usercode");

        btnback = (ImageView)findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView)findViewById(R.id.aviLoad);
        tkmscode = (MyTextRegular)findViewById(R.id.kmsCode);
        btnall = (LinearLayout)findViewById(R.id.btnAll);
        btncod = (LinearLayout)findViewById(R.id.btnCod);
        btnbank = (LinearLayout)findViewById(R.id.btnBank);

        listView = (ListView)findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);

        // Must run before getReport below: every loader builds its URL from this view's text
        // rather than from ambilKode, so the code has to be on screen before the first request is
        // made.
        tkmscode.setText(""+ambilKode);

        // The response listeners change kmsClassList and then call notifyDataSetChanged on this
        // adapter so the ListView redraws.
        adapter = new OrderAdapter(this, kmsClassList);
        listView.setAdapter(adapter);

        // The first load uses the all endpoint; the spinner stays until its reply or error
        // arrives.
        getReport();

        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // getReport only queues the request, so setRefreshing(false) runs right after and
                // the gesture spinner stops before the reply arrives. A refresh always reloads the
                // all endpoint, even when Cod or Bank was the last filter chosen.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getReport();
                        // Refresh complete
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        btnall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReport();
            }
        });

        // Since sendReport cancels the pending load, tapping filters quickly leaves only the last
        // tapped filter's rows on screen.
        btncod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportCod();
            }
        });

        btnbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReporBankt();
            }
        });




    }
    /**
     * Fetches the all report for the code shown in tkmscode. The three loaders parse the same keys
     * in copied listeners, so a change to the JSON fields has to be made in all three.
     */
    private void getReport() {

        // Trimmed so spaces around the displayed code never reach the URL.
        String ambkode = tkmscode.getText().toString().trim();
        String urlreport = URL_ORDERAN+ambkode;
        showAvi();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlreport, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing and notifying before parsing empties the view at once, so an
                        // empty array leaves it blank instead of showing the previous filter's
                        // rows.
                        kmsClassList.clear();
                        adapter.notifyDataSetChanged();
                        // Parsing json

                        if (!response.equals("error")) {
                            // response.length() is 0 for an empty array, so the body never runs
                            // and nothing is added.
                            for (int i = 0; i < response.length(); i++) {
                                // Each element is parsed in its own try. getString throws
                                // JSONException for a missing key before add runs, so only that
                                // element is dropped; for example, an array of 3 where the second
                                // object lacks "jarak" shows 2 rows.
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    KmsClass dataTcn = new KmsClass();
                                    dataTcn.setKms_invoice(jsonObject.getString("invoice"));
                                    dataTcn.setKms_tanggal(jsonObject.getString("date"));
                                    dataTcn.setKms_jam(jsonObject.getString("time"));
                                    dataTcn.setKms_ksh(jsonObject.getString("ksh"));
                                    dataTcn.setKms_total(jsonObject.getString("total"));
                                    dataTcn.setKms_original(jsonObject.getString("origin"));
                                    dataTcn.setKms_originlat(jsonObject.getString("originlat"));
                                    dataTcn.setKms_originlng(jsonObject.getString("originlng"));
                                    dataTcn.setKms_destination(jsonObject.getString("destination"));
                                    dataTcn.setKms_destilat(jsonObject.getString("destinationlat"));
                                    dataTcn.setKms_destilng(jsonObject.getString("destinationlng"));
                                    dataTcn.setKms_ongkir(jsonObject.getString("ongkir"));
                                    dataTcn.setKms_jarak(jsonObject.getString("jarak"));

                                    kmsClassList.add(dataTcn);
                                    hideAvi();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Called after each element whether it was added or skipped, so
                                // rows appear as the loop goes.
                                adapter.notifyDataSetChanged();
                            }
                            // Runs after the loop so the spinner also hides when the array is
                            // empty and the hideAvi inside the loop never runs.
                            hideAvi();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the spinner is hidden; kmsClassList keeps whatever the last successful load
                // put there.
                hideAvi();

            }
        });
        sendReport(jsonArrayRequest);
    }

    /**
     * Sends a report request after cancelling the one still pending, so only the last load fills
     * the list.
     */
    private void sendReport(JsonArrayRequest request) {
        // On the first load reportRequest is still null, so the new request is only stored and
        // queued.
        if (reportRequest != null) reportRequest.cancel();
        reportRequest = request;
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same flow as getReport against the Cod endpoint, with the same clearing, per-element
     * skipping and spinner handling in its own copy of the listener.
     */
    private void getReportCod() {

        String ambkode = tkmscode.getText().toString().trim();
        String urlreport = URL_ORDERANCOD+ambkode;
        showAvi();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlreport, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        kmsClassList.clear();
                        adapter.notifyDataSetChanged();
                        // Parsing json

                        if (!response.equals("error")) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    KmsClass dataTcn = new KmsClass();
                                    dataTcn.setKms_invoice(jsonObject.getString("invoice"));
                                    dataTcn.setKms_tanggal(jsonObject.getString("date"));
                                    dataTcn.setKms_jam(jsonObject.getString("time"));
                                    dataTcn.setKms_ksh(jsonObject.getString("ksh"));
                                    dataTcn.setKms_total(jsonObject.getString("total"));
                                    dataTcn.setKms_original(jsonObject.getString("origin"));
                                    dataTcn.setKms_originlat(jsonObject.getString("originlat"));
                                    dataTcn.setKms_originlng(jsonObject.getString("originlng"));
                                    dataTcn.setKms_destination(jsonObject.getString("destination"));
                                    dataTcn.setKms_destilat(jsonObject.getString("destinationlat"));
                                    dataTcn.setKms_destilng(jsonObject.getString("destinationlng"));
                                    dataTcn.setKms_ongkir(jsonObject.getString("ongkir"));
                                    dataTcn.setKms_jarak(jsonObject.getString("jarak"));

                                    kmsClassList.add(dataTcn);
                                    hideAvi();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                adapter.notifyDataSetChanged();
                            }
                            hideAvi();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideAvi();

            }
        });
        sendReport(jsonArrayRequest);
    }

    /**
     * Same flow against the Bank endpoint, bound to btnbank.
     */
    private void getReporBankt() {

        String ambkode = tkmscode.getText().toString().trim();
        String urlreport = URL_ORDERANBANK+ambkode;
        showAvi();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlreport, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        kmsClassList.clear();
                        adapter.notifyDataSetChanged();
                        // Parsing json

                        if (!response.equals("error")) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    KmsClass dataTcn = new KmsClass();
                                    dataTcn.setKms_invoice(jsonObject.getString("invoice"));
                                    dataTcn.setKms_tanggal(jsonObject.getString("date"));
                                    dataTcn.setKms_jam(jsonObject.getString("time"));
                                    dataTcn.setKms_ksh(jsonObject.getString("ksh"));
                                    dataTcn.setKms_total(jsonObject.getString("total"));
                                    dataTcn.setKms_original(jsonObject.getString("origin"));
                                    dataTcn.setKms_originlat(jsonObject.getString("originlat"));
                                    dataTcn.setKms_originlng(jsonObject.getString("originlng"));
                                    dataTcn.setKms_destination(jsonObject.getString("destination"));
                                    dataTcn.setKms_destilat(jsonObject.getString("destinationlat"));
                                    dataTcn.setKms_destilng(jsonObject.getString("destinationlng"));
                                    dataTcn.setKms_ongkir(jsonObject.getString("ongkir"));
                                    dataTcn.setKms_jarak(jsonObject.getString("jarak"));

                                    kmsClassList.add(dataTcn);
                                    hideAvi();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                adapter.notifyDataSetChanged();
                            }
                            hideAvi();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideAvi();

            }
        });
        sendReport(jsonArrayRequest);
    }


    /**
     * hideAvi only calls smoothToHide, so VISIBLE is set again before each smoothToShow; several
     * loaders share this one indicator.
     */
    void showAvi(){
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }
    void hideAvi(){
        avLoading.smoothToHide();
    }




}
