/*
 * Settings screen whose rows open the profile editor or log the user out, with a pull-to-refresh
 * that only runs a timed spinner. onCreate checks the session, binds the back button, spinner and
 * four rows, and wires a click listener on each.
 */
package id.pelleren.kms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.tools.SessionManager;

public class SettingActivity extends AppCompatActivity {
    /**
     * Milliseconds before the refresh spinner is stopped; private here, unlike the public constant
     * in the other screens.
     */
    private static final int REFRESH_DELAY = 2000;

    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;
    private PullToRefreshView pullToRefreshView;
    private LinearLayout btnedit;
    private LinearLayout btnchange;
    private LinearLayout btnprivacy;
    private LinearLayout btnlogout;


    private SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView)findViewById(R.id.aviLoad);
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);

        btnedit = (LinearLayout)findViewById(R.id.btnEdit);
        btnchange = (LinearLayout)findViewById(R.id.btnChangePassword);
        btnprivacy = (LinearLayout)findViewById(R.id.btnPrivacy);
        btnlogout = (LinearLayout)findViewById(R.id.btnLogout);


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only stops the gesture spinner after the delay; nothing on this screen is reloaded.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh complete
                        pullToRefreshView.setRefreshing(false);
                    }
                }, REFRESH_DELAY);
            }
        });

        btnedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ProfileActivity without extras, so its masjid, alamat, phone and email
                // fields open with the "" defaults there and only the kms code comes from the
                // session.
                startActivity(new Intent(SettingActivity.this, ProfileActivity.class));
            }
        });

        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        btnprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LogoutUser runs before finish, so the session is ended before this screen
                // closes.
                session.LogoutUser();
                finish();
            }
        });




    }




}
