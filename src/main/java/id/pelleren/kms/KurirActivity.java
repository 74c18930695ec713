/*
 * Shows the couriers registered under the logged-in account's code, plus one value taken from the
 * account record. onCreate reads the code from the session and writes it into the tkmscode view.
 * getDataDriver and getkmsdata later read the code back from that view to build their URLs, so the
 * view must be filled before either runs. Courier rows go into dataDriverList, which the adapter
 * shares, so a tapped position indexes that same list to hand the courier's details to the profile
 * screen. Pull-to-refresh reruns both fetches, and both fetches share one loading indicator.
 */
package id.pelleren.kms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.adapter.DriverAdapter;
import id.pelleren.kms.adapter.KmsClass;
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

public class KurirActivity extends AppCompatActivity {
    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private DriverAdapter adapter;
    /**
     * The adapter is backed by this list, and each fetch clears and refills it in place rather
     * than replacing it, so the adapter always sees the same object.
     */
    private List<KmsClass> dataDriverList = new ArrayList<>();
    private SessionManager session;

    private MyTextRegular tkmscode;
    private MyTextBold ttotal;
    private LinearLayout btntambah;

    /**
     * Milliseconds that pull-to-refresh waits before fetching, so 2000 gives a two-second pause.
     */
    public static final int REFRESH_DELAY = 2000;
    /**
     * The account code is appended directly after kmc_code=, so code ABC gives a request ending in
     * getDriver.php?kmc_code=ABC.
     */
    private static final String URL_GETDRIVER = "https://www.service-host.example/api/getDriver.php?kmc_code=" ;
    private static final String URL_DATAKMS="https://www.service-host.example/api/getKms.php?bkm_code=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kurir);

        //Session Class
        session = new SessionManager(getApplicationContext());
        //check User Login
        session.checkLogin();
        //Get user Details
        HashMap<String, String> users = session.getUserDetails();
        // If the session holds no usercode, this is null, and the string concatenation below shows
        // it as the text "null".
        String ambilKode = users.get("usercode");

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (ListView) findViewById(R.id.listView);
        tkmscode = (MyTextRegular) findViewById(R.id.kmsCode);
        ttotal = (MyTextBold) findViewById(R.id.txtTotal);
        btntambah = (LinearLayout) findViewById(R.id.btnTambahKurir);

        //List kurir
        adapter = new DriverAdapter(KurirActivity.this, dataDriverList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position works as an index here because the adapter was built on this same
                // list.
                KmsClass dataKurir = dataDriverList.get(position);
                // These extra keys are the ones KurirProfilesActivity reads back in its onCreate.
                Intent dataProfiles = new Intent(KurirActivity.this, KurirProfilesActivity.class);
                dataProfiles.putExtra("drivercode", dataKurir.getKurir_code());
                dataProfiles.putExtra("fullname",dataKurir.getKurir_fullname());
                dataProfiles.putExtra("plat", dataKurir.getKurir_noplat());
                dataProfiles.putExtra("kendaraan", dataKurir.getKurir_kendaraan());
                dataProfiles.putExtra("nohp", dataKurir.getKurir_mobilephone());

                startActivity(dataProfiles);
            }
        });

        tkmscode.setText(""+ambilKode);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // refresh handler
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the delay, both fetches are queued and the refresh spinner is stopped at
                // once, without waiting for their responses.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataDriver();
                        getkmsdata();
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });
        //ambil data kurir
        getDataDriver();
        // This initial load runs after the code view has been set, since both fetches read the
        // code from that view.
        getkmsdata();
        btntambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes this screen, so leaving the add-courier screen does not return
                // here.
                startActivity(new Intent(KurirActivity.this, TambahKurirActivity.class));
                finish();
            }
        });

    }
    /**
     * Empties the list, then queues a GET whose JSON array response becomes one KmsClass per
     * element.
     */
    private void getDataDriver(){
        showAvi();
        String ambkode = tkmscode.getText().toString().trim();
        String urldriver = URL_GETDRIVER+ambkode;

        // Clearing before the request makes old rows vanish while loading; if the request fails,
        // the list stays empty.
        dataDriverList.clear();
        adapter.notifyDataSetChanged();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,urldriver,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element needs the string keys kode, nama, plat, kendaraan and
                        // phone. A missing key throws JSONException, which skips only that
                        // element, and the loop goes on with the next one.
                        for (int i = 0; i <response.length(); i++){

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                KmsClass getData = new KmsClass();

                                getData.setKurir_code(jsonObject.getString("kode"));
                                getData.setKurir_fullname(jsonObject.getString("nama"));
                                getData.setKurir_noplat(jsonObject.getString("plat"));
                                getData.setKurir_kendaraan(jsonObject.getString("kendaraan"));
                                getData.setKurir_mobilephone(jsonObject.getString("phone"));


                                dataDriverList.add(getData);

                                hideAvi();
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                            // The adapter is notified after every element, so rows appear as they
                            // are parsed.
                            adapter.notifyDataSetChanged();
                        }
                        hideAvi();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the indicator is hidden; the already cleared
                // list stays empty.
                hideAvi();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the account record and shows its driver field in ttotal. Unlike getDataDriver, this
     * upper-cases the code before appending it.
     */
    private void getkmsdata(){
        String ambkode = tkmscode.getText().toString().toUpperCase().trim();


        String urlKms = URL_DATAKMS+ambkode;

        showAvi();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,urlKms,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // Expects an object shaped like {"result":[{...}]} and reads only the
                            // first entry. An empty array throws JSONException at
                            // getJSONObject(0), which leaves ttotal unchanged.
                            JSONArray json = jsonObject.getJSONArray("result");
                            JSONObject datax = json.getJSONObject(0);
                            // every field must be present, otherwise the total is not updated
                            datax.getString("orders");
                            datax.getString("ksh");
                            String gdriver = datax.getString("driver");
                            datax.getString("masjid");
                            datax.getString("alamat");
                            datax.getString("mobilephone");
                            datax.getString("email");
                            datax.getString("lat");
                            datax.getString("lng");
                            datax.getString("total");

                            // ttotal shows the driver value, not the total key read above.
                            ttotal.setText(""+gdriver);


                            // A parse error skips this call, so after a malformed response the
                            // indicator is hidden only if getDataDriver's response hides it.
                            hideAvi();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideAvi();
            }
        });

        // Keeps Volley's default timeout and allows one retry; the 1.0 multiplier leaves the
        // retry's timeout the same.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Both fetches call this, and whichever response arrives first hides the shared indicator,
     * even if the other request is still pending.
     */
    void showAvi() {
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    /**
     * Only animates the indicator out; showAvi makes it visible again on the next load.
     */
    void hideAvi() {
        avLoading.smoothToHide();
    }

}
