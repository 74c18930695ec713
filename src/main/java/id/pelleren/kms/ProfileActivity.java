/*
 * Shows the session's usercode and the masjid, alamat, phone and email values passed in as intent
 * extras, and lets the user post edited phone and email values to the update endpoint. onCreate
 * reads the session and extras, binds the views, fills them, then wires the listeners. The submit
 * listener reads the two edit fields at click time and queues a form POST through AppController's
 * request queue. showAvi and hideAvi bracket that request, and the pull-to-refresh gesture only
 * runs a timed spinner without reloading anything.
 */
package id.pelleren.kms;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyEditText;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Both prefixes take the kms code appended with no separator, so the full URL is the prefix
     * followed directly by the session's usercode.
     */
    private static final String URL_PROFILES = "https://www.service.example/api/getKmsProfiles.php?kms_code=";
    private static final String URL_UPDATEKMS = "https://www.service.example/api/updateKmsProfile.php?kms_code=";
    /**
     * Milliseconds the pull-to-refresh spinner stays before it is stopped.
     */
    public static final int REFRESH_DELAY = 2000;

    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;

    private SessionManager session;

    private MyTextRegular txtkmscode;
    private MyTextRegular txtmasjid;
    private MyTextRegular txtalamat;
    private MyEditText edPhone;
    private MyEditText edEmail;
    private MyTextBold btnsubmit;
    private MyTextRegular btnchange;
    private PullToRefreshView pullToRefreshView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        HashMap<String, String> users = session.getUserDetails();
        // Read once here and captured by the submit listener below, so every update sent from this
        // screen uses the code present when it opened.
        final String ambilKode = users.get("usercode");
        Bundle extras = getIntent().getExtras();
        // Opened without extras (e.g. from the settings screen)
        if (extras == null) {
            // An empty bundle lets the getString calls below run without a null check. Each of
            // them then returns its default, "", so the fields show and send no "null" text.
            extras = new Bundle();
        }
        String datamasjid = extras.getString("masjid", "");
        String dataalamat = extras.getString("alamat", "");
        String dataphone = extras.getString("phone", "");
        String dataemail = extras.getString("email", "");

        btnback = (ImageView)findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView)findViewById(R.id.aviLoad);
        btnchange = (MyTextRegular)findViewById(R.id.btnChangePassword);
        txtkmscode = (MyTextRegular)findViewById(R.id.kmsCode);
        txtmasjid = (MyTextRegular)findViewById(R.id.txtMasjid);
        txtalamat = (MyTextRegular)findViewById(R.id.txtAlamat);
        edPhone = (MyEditText)findViewById(R.id.txtMobilephone);
        edEmail = (MyEditText)findViewById(R.id.txtEmail);
        btnsubmit = (MyTextBold)findViewById(R.id.btnSubmit);
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);


        // The "" + prefix turns a null into the text "null" instead of throwing. The extras are
        // never null here because getString falls back to "", but ambilKode is null if the session
        // map has no usercode entry.
        txtkmscode.setText(""+ambilKode);
        txtmasjid.setText(""+datamasjid);
        txtalamat.setText(""+dataalamat);
        edPhone.setText(""+dataphone);
        edEmail.setText(""+dataemail);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The spinner goes up before queueing, and every response branch and the error
                // listener call hideAvi, so it comes down however the request ends.
                showAvi();

                String urlUpdate = URL_UPDATEKMS+ambilKode;
                // Trimmed and stored in finals at click time; getParams reads these copies later,
                // so edits typed while the request is pending are not sent.
                final String ambPhone = edPhone.getText().toString().trim();
                final String ambEmail = edEmail.getText().toString().trim();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, urlUpdate,
                        new Response.Listener<String>() {

                            // Volley delivers the body on the main thread. Only a body equal to
                            // "success", ignoring case, gets the first message; "error" and any
                            // other text get the same failure text as the network error listener.
                            @Override
                            public void onResponse(String response) {
                                //If we are getting success from server
                                if(response.equalsIgnoreCase("success")){
                                    hideAvi();
                                    Snackbar.make(view, "Update KMS Berhasil", Snackbar.LENGTH_LONG).show();

                                }else if (response.equalsIgnoreCase("error")){
                                    hideAvi();
                                    Snackbar.make(view, "Update KMS Gagal", Snackbar.LENGTH_LONG).show();
                                }else {
                                    hideAvi();
                                    Snackbar.make(view, "Update KMS Gagal", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {


                                // Network failures and non-2xx replies arrive here rather than in
                                // onResponse, and show the same failure text.
                                hideAvi();
                                Snackbar.make(view, "Update KMS Gagal", Snackbar.LENGTH_LONG).show();
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<String, String>();


                        params.put("bkm_mobilephone", ambPhone);
                        params.put("bkm_email", ambEmail);


                        return params;
                    }
                };


                // The request is not kept anywhere, so pressing submit twice sends two independent
                // updates.
                AppController.getInstance().addToRequestQueue(stringRequest);

            }
        });


        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Stops the gesture spinner after REFRESH_DELAY ms; nothing is fetched, so the
                // fields keep what onCreate or the user put there.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh complete
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });



    }
    /**
     * hideAvi only calls smoothToHide, so showAvi sets VISIBLE again before each smoothToShow.
     */
    void showAvi(){
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }
    void hideAvi(){
        avLoading.smoothToHide();
    }



}
