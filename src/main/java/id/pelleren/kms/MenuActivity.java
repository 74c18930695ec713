/*
 * Menu screen for a logged-in user: it shows the user code and a name passed in, fetches summary
 * figures and contact and location data for that code, and routes each button to another screen.
 * onCreate fills the code view, disables the maps button and calls getkmsdata. getkmsdata reads
 * the code back from that view, queues a request, and on a successful parse fills the figure views
 * and enables the maps button. The maps button forwards the fetched coordinates to MapsActivity.
 * The loading indicator is shown when the request starts and hidden on every outcome.
 */
package id.pelleren.kms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {

    /**
     * The trimmed code from the code view is appended directly as the bkm_code value.
     */
    private static final String URL_DATAKMS = "https://www.sample-host.example/api/getKms.php?bkm_code=";
    private ImageView btnback;

    private AVLoadingIndicatorView avLoading;

    private SessionManager session;

    /**
     * These are plain layouts acting as buttons through the click listeners set in onCreate.
     */
    private LinearLayout btnkurir,btnmaps,btnreport,btnorder,btnproduct,btnsetting,btnomset,btnlogout;

    /**
     * tbkmcode is both displayed and read back by getkmsdata as the request parameter.
     */
    private MyTextRegular tkurir,torder,tksh,tbkmcode,tlat,tlng,temail,tphone;
    private MyTextBold tnamamasjid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //Get Session
        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        HashMap<String, String> bkm = session.getUserDetails();
        final String ambilkode = bkm.get("usercode");

        Bundle extras = getIntent().getExtras();
        // The name comes only from the extras. The "masjid" field in the fetch response does not
        // replace it.
        final String datamasjid  = extras.getString("masjid");

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);

        tbkmcode = (MyTextRegular) findViewById(R.id.bkmcode);
        tnamamasjid = (MyTextBold) findViewById(R.id.namaMasjid);
        btnkurir = (LinearLayout) findViewById(R.id.btnKurir);
        btnmaps  = (LinearLayout) findViewById(R.id.btnMaps);
        btnreport = (LinearLayout) findViewById(R.id.btnReport);
        btnorder = (LinearLayout) findViewById(R.id.btnOrder);
        btnomset = (LinearLayout) findViewById(R.id.btnOmset);
        btnproduct = (LinearLayout) findViewById(R.id.btnProduct);
        btnsetting = (LinearLayout) findViewById(R.id.btnSettings);
        btnlogout = (LinearLayout) findViewById(R.id.btnLogout);

        tkurir = (MyTextRegular) findViewById(R.id.ttotalKurir);
        torder = (MyTextRegular) findViewById(R.id.ttotalOrders);
        tksh = (MyTextRegular) findViewById(R.id.ttotalKsh);
// Data Maps
        tlat = (MyTextRegular) findViewById(R.id.bkmlat);
        tlng = (MyTextRegular) findViewById(R.id.bkmlng);
        temail = (MyTextRegular) findViewById(R.id.txtEmail);
        tphone = (MyTextRegular) findViewById(R.id.txtPhone);

        // This must run before getkmsdata, which takes its code from this view. A missing session
        // code shows as "null" and is sent as such.
        tbkmcode.setText(""+ambilkode);
        tnamamasjid.setText(""+datamasjid);

        // The maps button passes the lat and lng views, which only a successful fetch fills in,
        // so it stays off until then.
        btnmaps.setEnabled(false);

        // This is called after the maps button is disabled, so the button can only be re-enabled
        // by this fetch succeeding.
        getkmsdata();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        //Halaman Kurir
        btnkurir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pageKurir = new Intent(MenuActivity.this,KurirActivity.class);
                startActivity(pageKurir);
            }
        });

        //Halaman maps, Intent lat lng
        btnmaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text the lat and lng views hold is forwarded; the button is on only once a
                // fetch has filled them.
                String ambillatmasjid = tlat.getText().toString();
                String ambillngmasjid = tlng.getText().toString();

                Intent pageMap = new Intent(MenuActivity.this,MapsActivity.class);
                pageMap.putExtra("latitude",ambillatmasjid);
                pageMap.putExtra("longitude",ambillngmasjid);
                startActivity(pageMap);
            }
        });

        //Halaman report
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pageReport = new Intent(MenuActivity.this,ReportActivity.class);
                startActivity(pageReport);
            }
        });

        //Halaman order history
        btnorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens ReportActivity with no extras, exactly as the report button does.
                Intent pageOrder = new Intent(MenuActivity.this,ReportActivity.class);
                startActivity(pageOrder);
            }
        });

        //Halaman perhitungan omset
        btnomset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pageOmset = new Intent(MenuActivity.this, OmsetActivity.class);
                startActivity(pageOmset);
            }
        });

        //Product & Pricelist
        btnproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //Halaman setting
        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pageSetting = new Intent(MenuActivity.this, SettingActivity.class);
                startActivity(pageSetting);
            }
        });

        //Logout Aplikasi
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes the menu after the session logout call.
                session.LogoutUser();
                finish();
            }
        });
    }

    private void getkmsdata(){
        // The code is read from the view rather than the session map, so the request uses exactly
        // what is displayed.
        final String ambkode = tbkmcode.getText().toString().trim();

        String urlKms = URL_DATAKMS+ambkode;

        showAvi();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlKms, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The reply must be an object with a "result" array. Only element 0 is used,
                    // and an empty array makes getJSONObject(0) throw, which lands in the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    JSONObject data = jsonArray.getJSONObject(0);
                    String gorders = data.getString("orders");
                    String gksh    = data.getString("ksh");
                    String gdriver = data.getString("driver");
                    // These three values are discarded, but getString still throws if any of the
                    // keys is missing, aborting the whole update.
                    data.getString("masjid");
                    data.getString("alamat");
                    String gphone  = data.getString("mobilephone");
                    String gemail  = data.getString("email");
                    String glat    = data.getString("lat");
                    String glng    = data.getString("lng");
                    data.getString("total");

                    // The views are written only after every key has been read, so a missing key
                    // leaves all of them unchanged.
                    tkurir.setText(gdriver+"");
                    torder.setText(gorders+"");
                    tksh.setText(gksh+"");
                    tlat.setText(glat+"");
                    tlng.setText(glng+"");
                    temail.setText(gemail+"");
                    tphone.setText(gphone+"");
                    // The button is enabled only after lat and lng hold fetched text, giving
                    // MapsActivity parseable values.
                    btnmaps.setEnabled(true);
                    hideAvi();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the indicator is hidden, the maps button stays disabled
                    // and nothing is retried.
                    hideAvi();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the indicator is hidden, and the figure views
                // and maps button are left as they were.
                hideAvi();
            }
        });

        // The default timeout, retry count and backoff multiplier, so a slow server fails the
        // request instead of leaving it open.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request runs asynchronously on the shared queue, and its listeners run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /*LOADING*/
    void showAvi(){
        // The view is made visible explicitly before the animated show.
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    void hideAvi(){
        avLoading.smoothToHide();
    }


}
