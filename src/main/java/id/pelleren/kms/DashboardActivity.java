/*
 * Shows a dashboard for the logged-in user's code: summary figures (orders, amount, total, driver)
 * and place details (name, address, phone, email, coordinates) are fetched as JSON from a server
 * and written into text views. onCreate copies the code from the session into txtkmscode, and
 * getkmsdata reads it back from that view to build each request URL, so the view is the state
 * shared between setup and every reload. Reloads happen once at the end of setup, every five
 * seconds through the handler chain, and on pull-to-refresh. The buttons open other screens,
 * passing along whatever the last successful reload left in the views.
 */
package id.pelleren.kms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

    private PullToRefreshView pullToRefreshView;
    /**
     * Delay in milliseconds between the pull gesture and the reload it triggers.
     */
    public static final int REFRESH_DELAY = 2000;
    private ImageView btnlogout,btnsetting;
    private MyTextRegular txtkmscode,txtmasjid,txtalamat,txtamount,txttotal,txttotalorder,txtneworders,masjidphone,masjidemail;
    private MyTextBold txtdriver;
    private SessionManager session;
    /**
     * Static, so one value is shared by every instance of this activity; checkUsers reads it to
     * choose between welcoming the user and finishing.
     */
    private static boolean isLoggin=false;
    private Vibrator vibrator;
    public static final int NOR = 1;
    private MyTextRegular tmasjidlat,tmasjidlng;
    private static final String URL_NEWORDERS="https://www.app-server.example/api/getnewOrderKms.php?kms_code=";
    /**
     * getkmsdata appends the trimmed code after the trailing '=', so a code of K01 gives a URL
     * ending in bkm_code=K01.
     */
    private static final String URL_DATAKMS="https://www.app-server.example/api/getKms.php?bkm_code=";
    private LinearLayout btnmenu,btnprofile,btnorder,btnmaps,btnreport,btnkurir,btntambahkurir,btnneworders;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the reload Runnables can touch views directly.
     */
    private final Handler handler = new Handler();

    // reloads the dashboard data every five seconds
    private void doTheAutoRefresh() {
        // Each run posts the next one, so the chain continues every five seconds until onDestroy
        // removes the handler's callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getkmsdata only queues a request, so a slow response can arrive after the next
                // reload has started; whichever response arrives last sets the views.
                getkmsdata();
                doTheAutoRefresh();
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The first reload runs five seconds later, by which point the rest of onCreate has bound
        // txtkmscode and the other views that getkmsdata uses.
        doTheAutoRefresh();

        // finish() only marks the activity for closing; the remaining setup in onCreate still runs
        // after it.
        if(!isConnectingToInternet(getApplicationContext()))
        {
            finish();
        }
        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        // The "usercode" entry is the code that selects which record the server returns.
        HashMap<String, String> user = session.getUserDetails();
        String ambilkode = user.get("usercode");

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        checkUsers();

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        btnsetting = (ImageView) findViewById(R.id.btnSettings);

        btnlogout = (ImageView) findViewById(R.id.btnLogout);
        btnkurir = (LinearLayout) findViewById(R.id.btnKurir);

        txttotalorder = (MyTextRegular) findViewById(R.id.txtTotalOrders);
        txtamount = (MyTextRegular) findViewById(R.id.txtAmount);
        txttotal = (MyTextRegular) findViewById(R.id.txtTotal);
        txtkmscode = (MyTextRegular) findViewById(R.id.txtkmscode);
        txtmasjid = (MyTextRegular) findViewById(R.id.txtMasjid);
        txtalamat = (MyTextRegular) findViewById(R.id.txtAlamat);
        tmasjidlat = (MyTextRegular)findViewById(R.id.masjidlat);
        tmasjidlng = (MyTextRegular)findViewById(R.id.masjidlng);
        txtdriver = (MyTextBold) findViewById(R.id.txtDriver);
        txtneworders = (MyTextRegular) findViewById(R.id.txtNewOrder);

        btnmenu = (LinearLayout)findViewById(R.id.btnMenu);
        btnprofile = (LinearLayout)findViewById(R.id.btnProfile);
        btnorder = (LinearLayout)findViewById(R.id.btnOrder);
        btnmaps = (LinearLayout)findViewById(R.id.btnMaps);
        btnreport = (LinearLayout)findViewById(R.id.btnReport);
        btntambahkurir = (LinearLayout)findViewById(R.id.btnTambahKurir);
        btnneworders = (LinearLayout)findViewById(R.id.btnNewOrders);
        masjidphone = (MyTextRegular) findViewById(R.id.masjidphone);
        masjidemail = (MyTextRegular) findViewById(R.id.masjidemail);

        // These three buttons forward values from views that the server response fills, so they
        // stay disabled until a reload parses successfully and enables them.
        btnmaps.setEnabled(false);
        btnprofile.setEnabled(false);
        btnmenu.setEnabled(false);

        // This must happen before the getkmsdata call below, because getkmsdata reads the code
        // back out of this view.
        txtkmscode.setText(""+ambilkode);

        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits REFRESH_DELAY (2000 ms) before reloading; setRefreshing(false) then hides
                // the indicator as soon as the request is queued, not when its response arrives,
                // since getkmsdata returns without waiting.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getkmsdata();
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        // btnneworders, btnorder and btnreport all open the same ReportActivity.
        btnneworders.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ReportActivity.class));
            }
        });

        btnkurir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, KurirActivity.class));
            }
        });

        btnmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the place name as currently shown; this button is disabled until the first
                // successful reload fills it.
                String getMasjid = txtmasjid.getText().toString().trim();

                Intent pageMenus = new Intent(DashboardActivity.this, MenuActivity.class);
                pageMenus.putExtra("masjid",getMasjid);
                startActivity(pageMenus);
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The five values are read at click time, so a later reload does not change what
                // the profile screen received.
                String getKode = txtkmscode.getText().toString().trim();
                String getMasjid = txtmasjid.getText().toString().trim();
                String getAlamat = txtalamat.getText().toString().trim();
                String getPhone = masjidphone.getText().toString().trim();
                String getEmail = masjidemail.getText().toString().trim();

                Intent pageProfile = new Intent(DashboardActivity.this, ProfileActivity.class);
                pageProfile.putExtra("kmscode",getKode);
                pageProfile.putExtra("masjid",getMasjid);
                pageProfile.putExtra("alamat",getAlamat);
                pageProfile.putExtra("phone",getPhone);
                pageProfile.putExtra("email",getEmail);

                startActivity(pageProfile);
            }
        });

        btnorder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ReportActivity.class));
            }
        });

        btnmaps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Coordinates are passed on as the strings the server returned, without parsing.
                String ambillatmasjid = tmasjidlat.getText().toString();
                String ambillngmasjid = tmasjidlng.getText().toString();

                Intent pageMap = new Intent(DashboardActivity.this, MapsActivity.class);
                pageMap.putExtra("latitude",ambillatmasjid);
                pageMap.putExtra("longitude",ambillngmasjid);
                startActivity(pageMap);
            }
        });

        btnreport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ReportActivity.class));
            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                session.LogoutUser();

            }
        });
        // First reload right after setup, so data appears without waiting five seconds for the
        // handler chain.
        getkmsdata();

        // Opens ProfileActivity with the same five extras as btnprofile, but no code here disables
        // this button, so it can send whatever the views hold before the first reload.
        btnsetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String getKode = txtkmscode.getText().toString().trim();
                String getMasjid = txtmasjid.getText().toString().trim();
                String getAlamat = txtalamat.getText().toString().trim();
                String getphone = masjidphone.getText().toString().trim();
                String getemail = masjidemail.getText().toString().trim();

                Intent pageProfile = new Intent(DashboardActivity.this, ProfileActivity.class);
                pageProfile.putExtra("kmscode",getKode);
                pageProfile.putExtra("masjid",getMasjid);
                pageProfile.putExtra("alamat",getAlamat);
                pageProfile.putExtra("phone",getphone);
                pageProfile.putExtra("email",getemail);

                startActivity(pageProfile);
            }
        });

        btntambahkurir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, TambahKurirActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending Runnable and message on this handler, which ends the
        // five-second reload chain so no further requests are issued for this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * With isLoggin false it calls checkLogin again and shows a welcome toast; with it true it
     * closes the activity.
     */
    private void checkUsers(){
        // check login
        if(!isLoggin)
        {
            session.checkLogin();
            Toast.makeText(getApplicationContext(),"Selamat Datang di KMS ",Toast.LENGTH_LONG).show();
        }else{
            finish();
        }
    }

    private void getkmsdata(){

        // If the view is blank the code is empty and the request is still sent, with nothing after
        // '='.
        String ambkode = txtkmscode.getText().toString().trim();

        String urlKms = URL_DATAKMS+ambkode;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlKms,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String gorders="";
                        String gksh="";
                        String gdriver="";
                        String gmasjid="";
                        String galamat="";
                        String gphone="";
                        String gemail="";
                        String glat="";
                        String glng="";
                        String gtotal="";

                        // On a parse failure the views below keep the last good data.
                        try {
                            JSONObject datax = new JSONObject(response);
                            // The response must be an object whose "result" array has at least one
                            // entry; only the first entry is read, and an empty array or any
                            // missing key throws JSONException.
                            JSONArray jsonArray = datax.getJSONArray("result");
                            JSONObject data = jsonArray.getJSONObject(0);

                            gorders = data.getString("orders");
                            gksh = data.getString("ksh");
                            gdriver = data.getString("driver");
                            gmasjid = data.getString("masjid");
                            galamat = data.getString("alamat");
                            gphone = data.getString("mobilephone");
                            gemail = data.getString("email");
                            glat = data.getString("lat");
                            glng = data.getString("lng");
                            gtotal = data.getString("total");
                                // Enabled only after every key above was read, so these buttons do
                                // not forward data from a partly parsed response.
                                btnprofile.setEnabled(true);
                                btnmaps.setEnabled(true);
                                btnmenu.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The "orders" value feeds both txttotalorder and txtneworders.
                        txttotalorder.setText(""+ gorders);
                        txtamount.setText(""+ gksh);
                        txtdriver.setText(""+ gdriver);
                        txtmasjid.setText(""+ gmasjid);
                        txtalamat.setText(""+ galamat);
                        masjidphone.setText(""+ gphone);
                        masjidemail.setText(""+ gemail);
                        tmasjidlat.setText(""+ glat);
                        tmasjidlng.setText(""+ glng);
                        txttotal.setText(""+gtotal);
                        txtneworders.setText(""+gorders);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Shown for any VolleyError, whatever its cause; the views keep their
                        // previous values.
                        Toast.makeText(getApplicationContext(),"Server Timeout !!!, Please Refresh using Scroll Down",Toast.LENGTH_LONG).show();
                    }
                });
        // The values are Volley's default timeout, retry count and backoff multiplier, so a slow
        // server fails the request instead of leaving it open behind each five-second reload.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Runs asynchronously: getkmsdata returns at once and the listeners above run later on the
        // main thread, where Volley delivers responses.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Returns false, after showing a toast, only when there is no active network; any non-null
     * NetworkInfo counts as connected.
     */
    private boolean isConnectingToInternet(Context applicationContext){
        boolean isConnected = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if( ni == null){
            Toast.makeText(getApplicationContext(),"Maaf aplikasi ini memerlukan koneksi internet",Toast.LENGTH_LONG).show();
            isConnected=false;
        }
        return isConnected;
    }
}
