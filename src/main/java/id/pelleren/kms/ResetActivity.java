/*
 * Sends a KMS code to the reset endpoint and reacts to the server's one-word reply. The submit
 * handler reads and normalises the code, shows the loading indicator, then posts the code as
 * bkm_code through the shared AppController queue. The reply listener hides the indicator and
 * either returns to LoginActivity on success or leaves a Snackbar on this screen. Both the
 * on-screen back button and the system back lead to LoginActivity and finish this activity.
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

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyEditText;
import id.pelleren.kms.tools.MyTextBold;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: the server sets a new password on the KMS code and mails it to the account's
 * email.
 */
public class ResetActivity extends AppCompatActivity {
    private MyTextBold btnsubmit;
    private MyEditText edkode;
    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;
    /**
     * Sent through AppController, whose URL rewrite may swap this scheme and host for the
     * kms.server property.
     */
    private static final String URL_RESET = "https://www.service-host.example/api/resetKMS.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        edkode = (MyEditText) findViewById(R.id.edKode);
        btnsubmit = (MyTextBold) findViewById(R.id.btnSubmit);
        btnback = (ImageView) findViewById(R.id.btnBack);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Trimmed and upper-cased before use, so " kms001 " is posted as "KMS001"; it is
                // final because the getParams override below reads it.
                final String ambkode = edkode.getText().toString().trim().toUpperCase();

                // Checked after trimming, so a field of only spaces is refused here and no request
                // is sent.
                if (ambkode.isEmpty()){
                    Snackbar.make(v,"Kode KMS Wajib Di isi", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Shown before the request is queued; the success and error listeners both hide
                // it.
                showAvi();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_RESET,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                hideAvi();
                                // The whole body is compared ignoring case: "Success" counts, but
                                // "success" with a trailing newline falls to the server-error
                                // branch.
                                if (response.equalsIgnoreCase("success")){
                                    Toast.makeText(getApplicationContext(), "Password baru telah dikirim ke email Anda", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(ResetActivity.this, LoginActivity.class));
                                    // Finished after starting LoginActivity, so back from the
                                    // login screen does not return here.
                                    finish();
                                }else if (response.equalsIgnoreCase("error")){
                                    Snackbar.make(v,"Kode KMS Tidak Terdaftar", Snackbar.LENGTH_LONG).show();
                                }else {
                                    Snackbar.make(v,"Terjadi Kesalahan Server", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only hides the indicator; the typed code stays in the
                        // field.
                        hideAvi();
                    }
                }) {
                    @Override
                    protected Map<String,String> getParams() throws AuthFailureError {
                        // Volley sends these pairs as a form-encoded POST body.
                        Map<String,String> params = new HashMap<>();
                        params.put("bkm_code", ambkode);
                        return params;
                    }
                };

                // Zero timeout with one retry; HurlStack passes the zero to HttpURLConnection,
                // which treats it as no time limit.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        });
    }

    /**
     * Replaces the default back behaviour so that it matches the back button: open LoginActivity
     * and close this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ResetActivity.this, LoginActivity.class));
        finish();
    }

    void showAvi() {
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    void hideAvi() {
        avLoading.smoothToHide();
    }
}
