/*
 * Signs a user in with an account code and password. The click handler checks the input locally,
 * then posts both to the login endpoint and branches on the plain-text reply. Only a success reply
 * records the code in the session and opens the dashboard. The reset button leaves for the reset
 * screen.
 */
package id.pelleren.kms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyEditText;
import id.pelleren.kms.tools.MyPasswordView;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private MyTextBold btnlogin,btnreset;
    private MyEditText edkode;
    private MyPasswordView edpassword;
    private AVLoadingIndicatorView avLoading;
    private static final String URL_LOGIN = "https://www.service-host.example/api/loginKMS.php";
    private SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        session = new SessionManager(getApplicationContext());

        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        edkode = (MyEditText) findViewById(R.id.edKode);
        edpassword = (MyPasswordView) findViewById(R.id.edPassword);
        btnlogin = (MyTextBold) findViewById(R.id.btnLogin);
        btnreset = (MyTextBold) findViewById(R.id.btnReset);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                showAvi();
                // The code is trimmed and upper-cased, so "abc1 " is sent and stored as "ABC1".
                final String ambkode = edkode.getText().toString().trim().toUpperCase();
                final String ambpass = edpassword.getText().toString().trim();

                // Both checks run before returning, so each failing rule posts its own message.
                // The request is sent only when the code is non-empty and the trimmed password has
                // at least 8 characters, so a 7-character password is rejected.
                if (ambkode.isEmpty()){
                    Snackbar.make(v,"Kode KMS Wajib Di isi", Snackbar.LENGTH_LONG).show();
                }
                if (ambpass.length() <= 7){
                    Snackbar.make(v,"Password Wajib Di isi", Snackbar.LENGTH_LONG).show();
                }
                if (ambkode.isEmpty() || ambpass.length() <= 7){
                    hideAvi();
                    return;
                }

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOGIN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // The body is compared as plain text, ignoring case: "success"
                                // logs in, "error" is reported as a wrong password, and anything
                                // else as a wrong code and password.
                                if (response.equalsIgnoreCase("success")){
                                    hideAvi();
                                    Intent gotodash = new Intent(LoginActivity.this, DashboardActivity.class);
                                    startActivity(gotodash);

                                    //Buat SessionManager Login
                                    session.createLoginSession(ambkode);
                                    // finish drops the login screen, so going back from the
                                    // dashboard does not return here.
                                    finish();

                                }else if (response.equalsIgnoreCase("error")){
                                    hideAvi();

                                    Snackbar.make(v,"Password Anda Salah", Snackbar.LENGTH_LONG).show();
                                }else {
                                    hideAvi();
                                    Snackbar.make(v,"Maaf Kode dan Password Anda Salah", Snackbar.LENGTH_LONG).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideAvi();
                        // Any transport or server error lands here, separately from a reply that
                        // reports wrong credentials.
                        Snackbar.make(v,"Terjadi Kesalahan Server", Snackbar.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String,String> getParams() throws AuthFailureError {
                        Map<String,String> params = new HashMap<>();

                        params.put("bkm_code", ambkode);
                        params.put("bkm_password", ambpass);

                        return params;

                    }

                };

                // One retry is allowed, and the 1.0 multiplier keeps the timeout unchanged for it.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        });

        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,ResetActivity.class));
                // The login screen closes, so going back from the reset screen does not return
                // here.
                finish();
            }
        });
    }

    void showAvi() {
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    void hideAvi() {
        avLoading.smoothToHide();
    }
}
