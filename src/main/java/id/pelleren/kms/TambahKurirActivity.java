/*
 * Shows a form for adding a courier under the logged-in user's code and posts it to a remote
 * endpoint with Volley. onCreate wires the views, fills the read-only code from the SessionManager
 * details and sets the click handlers. The submit handler reads and trims every field, shows a
 * Snackbar for each invalid one, and sends the request only when all checks pass. The loading
 * indicator appears at the start of a submit and is hidden on every exit path: failed validation,
 * each response branch and the error listener. A "success" reply opens KurirActivity and finishes
 * this screen.
 */
package id.pelleren.kms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyEditText;
import id.pelleren.kms.tools.MyPasswordView;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class TambahKurirActivity extends AppCompatActivity {
    private MyTextRegular tkmscode;
    private MyPasswordView edpassword;
    private MyEditText edfullname;
    private MyEditText edphone;
    private MyEditText edemail;
    private MyEditText edplat;
    private MyEditText edkendaraan;
    private MyTextBold btnsubmit;
    private AVLoadingIndicatorView avLoading;
    private ImageView btnback;
    private PullToRefreshView pullToRefreshView;

    /**
     * Milliseconds the pull-to-refresh spinner stays up before it is cleared.
     */
    public static final int REFRESH_DELAY = 2000;
    private SessionManager session;

    private static final String URL_KURIR = "https://www.courier-service.example/api/postKurir.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambahkurir);

        session = new SessionManager(getApplication());
        session.checkLogin();

        // The courier is tied to the value stored under "usercode"; if the map lacks that key,
        // ambilKode is null.
        HashMap<String, String> users = session.getUserDetails();
        String ambilKode = users.get("usercode");

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        tkmscode = (MyTextRegular) findViewById(R.id.kmsCode);
        edpassword = (MyPasswordView) findViewById(R.id.kurirPassword);
        edfullname = (MyEditText) findViewById(R.id.kurirFullname);
        edphone = (MyEditText) findViewById(R.id.kurirPhone);
        edemail = (MyEditText) findViewById(R.id.kurirEmail);
        edplat = (MyEditText) findViewById(R.id.kurirPlat);
        edkendaraan = (MyEditText) findViewById(R.id.kurirKendaraan);
        btnsubmit = (MyTextBold) findViewById(R.id.btnSubmit);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

        // Pulling down only shows the spinner and stops it REFRESH_DELAY (2000 ms) later; no data
        // is fetched again.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        // Concatenating with "" turns a null code into the text "null", which is read back at
        // submit and sent as drv_bkmcode.
        tkmscode.setText(""+ambilKode);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The loader is shown before validation, so every early return below must call
                // hideAvi.
                showAvi();
                // Values are trimmed and captured as finals because getParams reads them later,
                // when Volley builds the request body.
                final String ambKmscode = tkmscode.getText().toString().trim();
                final String ambpassword = edpassword.getText().toString().trim();
                final String ambfullname = edfullname.getText().toString().trim();
                final String ambphone = edphone.getText().toString().trim();
                final String ambemail = edemail.getText().toString().trim();
                final String ambplat = edplat.getText().toString().trim();
                final String ambkendaraan = edkendaraan.getText().toString().trim();

                // The checks run independently, so each failing field raises its own Snackbar, and
                // Snackbars show one at a time, so a later message replaces an earlier one. A
                // 7-character password fails and an 8-character one passes, since the test is
                // length <= 7.
                if (ambpassword.length()<=7)
                    Snackbar.make(view, "Password Minimal 8 Karakter", Snackbar.LENGTH_LONG).show();
                if (ambfullname.isEmpty())
                    Snackbar.make(view, "Nama Lengkap Wajib Di isi", Snackbar.LENGTH_LONG).show();
                if (ambphone.isEmpty())
                    Snackbar.make(view, "No Telp/HP Wajib Di isi", Snackbar.LENGTH_LONG).show();
                if (ambemail.isEmpty())
                    Snackbar.make(view, "Email Wajib Di isi", Snackbar.LENGTH_LONG).show();
                if (ambplat.isEmpty())
                    Snackbar.make(view, "No Plat Kendaraan Wajib Di isi", Snackbar.LENGTH_LONG).show();
                if (ambkendaraan.isEmpty())
                    Snackbar.make(view, "Jenis Kendaraan Wajib Di isi", Snackbar.LENGTH_LONG).show();

                // Do not submit when any field is invalid
                if (ambpassword.length()<=7 || ambfullname.isEmpty() || ambphone.isEmpty()
                        || ambemail.isEmpty() || ambplat.isEmpty() || ambkendaraan.isEmpty()) {
                    hideAvi();
                    return;
                }

                // POST to URL_KURIR; the body is the form-encoded map from getParams and the reply
                // is handled as a plain string.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_KURIR,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The reply is compared case-insensitively. "success" goes to the
                                // courier list, "error" shows the add-failed message, and any
                                // other text is reported as a server fault.
                                if(response.equalsIgnoreCase("success")){
                                    hideAvi();
                                    Toast.makeText(getApplicationContext(), "Penambahan Driver Berhasil", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(TambahKurirActivity.this, KurirActivity.class));
                                    // finish removes this form from the back stack, so Back from
                                    // KurirActivity does not return to the filled-in form.
                                    finish();
                                }else if (response.equalsIgnoreCase("error")){
                                    hideAvi();
                                    Snackbar.make(view, "Penambahan Kurir Gagal", Snackbar.LENGTH_LONG).show();
                                }else{
                                    hideAvi();
                                    Snackbar.make(view, "Terjadi Kesalahan Server", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // A network or HTTP failure hides the loader and tells the user the
                            // courier was not added.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideAvi();
                                Snackbar.make(view, "Penambahan Kurir Gagal", Snackbar.LENGTH_LONG).show();
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // Keys are the server's field names. ambKmscode is the text shown in
                        // tkmscode, which is the session user code.
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("drv_mobilephone",ambphone);
                        params.put("drv_password",ambpassword);
                        params.put("drv_bkmcode",ambKmscode);
                        params.put("drv_fullname",ambfullname);
                        params.put("drv_email",ambemail);
                        params.put("drv_bk",ambplat);
                        params.put("drv_kendaraan",ambkendaraan);

                        return params;
                    }
                };
                // Initial timeout 0 ms, one retry and the default backoff multiplier, so a failed
                // send is attempted at most twice before the error listener runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Hands the request to AppController's queue. The listeners above run on the main
                // thread when it completes.
                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        });
    }

    /**
     * Sets VISIBLE before starting the show animation; called at the start of each submit.
     */
    void showAvi(){
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    /**
     * Runs the indicator's hide animation; called on every path that ends a submit attempt.
     */
    void hideAvi(){
        avLoading.smoothToHide();
    }
}
