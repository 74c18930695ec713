/*
 * Shows one courier's profile. The code, name, plate, vehicle type and phone arrive as intent
 * extras from the courier list, and getDataKurir then fetches the delivery count, fee total and
 * location by that code. The fetched latitude and longitude are kept as text in tklat and tklng.
 * The maps button later parses them back to place a marker and move the camera, so it needs both a
 * finished fetch and a map stored by onMapReady. The call and SMS buttons hand the shown phone
 * number to other apps.
 */
package id.pelleren.kms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.phoenix.PullToRefreshView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.CircularNetworkImageView;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KurirProfilesActivity extends AppCompatActivity implements OnMapReadyCallback {
    private ImageView btnback;
    private AVLoadingIndicatorView avLoading;
    private PullToRefreshView pullToRefreshView;
    private CircularNetworkImageView photokurir;
    private MyTextBold tkodekurir, tnamakurir;
    /**
     * tklat and tklng also hold the coordinates between the fetch and the maps button, not only
     * display them.
     */
    private MyTextRegular tplatkurir,tjeniskendaraan,tstatusonline,ttotalantar,ttotalongkir,tnohp, tklat, tklng;
    private MyTextRegular btncall,btnsms,btnmaps;
    private GoogleMap mMap;
    private FrameLayout framemaps;

    private SessionManager session;

    /**
     * Two-second wait before a pull-to-refresh reloads the profile.
     */
    private static final int REFRESH_DELAY = 2000;
    /**
     * getDataKurir upper-cases the driver code and appends it as the drivercode query value.
     */
    private static final String URL_PROFILS = "https://www.service-host.example/api/kmsgetDriverProfiles.php?drivercode=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kurir_profile);

        //Session Class
        session = new SessionManager(getApplicationContext());
        //check User Login
        session.checkLogin();

        /**
         * Get Data dari Intent
         * Drivercode,fullname,plat_kendaraan,jenis_kendaraan,phone
         */
        Bundle extras = getIntent().getExtras();
        // These keys match those put by KurirActivity's item click. An absent key gives null here,
        // which the setText calls below show as the text "null".
        String datadriverkode = extras.getString("drivercode");
        String datafullname = extras.getString("fullname");
        String dataplat = extras.getString("plat");
        String datakendaraan = extras.getString("kendaraan");
        String datanohp = extras.getString("nohp");

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);
        photokurir = (CircularNetworkImageView) findViewById(R.id.photoKurir);
        tkodekurir = (MyTextBold) findViewById(R.id.codeKurir);
        tnamakurir = (MyTextBold) findViewById(R.id.namaKurir);
        tplatkurir = (MyTextRegular) findViewById(R.id.platKurir);
        tjeniskendaraan = (MyTextRegular) findViewById(R.id.jenisKendaraan);
        tstatusonline = (MyTextRegular) findViewById(R.id.statusOnline);
        ttotalantar = (MyTextRegular) findViewById(R.id.totalAntar);
        btncall = (MyTextRegular) findViewById(R.id.btnCall);
        btnsms = (MyTextRegular) findViewById(R.id.btnSMS);
        btnmaps = (MyTextRegular) findViewById(R.id.btnMaps);
        tnohp = (MyTextRegular) findViewById(R.id.nohpKurir);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        ttotalongkir = (MyTextRegular) findViewById(R.id.totalOngkir);

        tklat = (MyTextRegular) findViewById(R.id.klat);
        tklng = (MyTextRegular) findViewById(R.id.klng);
        framemaps = (FrameLayout) findViewById(R.id.framemaps);
        // The maps button reads klat and klng, which only a successful fetch fills in, so it
        // stays off until then.
        btnmaps.setEnabled(false);

        //SET DATA
        tkodekurir.setText(""+datadriverkode);
        tnamakurir.setText(""+datafullname);
        tplatkurir.setText(""+dataplat);
        tjeniskendaraan.setText(""+datakendaraan);
        tnohp.setText(""+datanohp);

        // getMapAsync returns at once and the map arrives later in onMapReady, which is why mMap
        // can still be null when the maps button is tapped.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // refresh handler
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads after the delay and stops the spinner at once, without waiting for the
                // response.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getDataKurir();
                        pullToRefreshView.setRefreshing(false);

                    }
                }, REFRESH_DELAY);
            }
        });
        // Runs after the code view was set from the intent, since getDataKurir builds its URL from
        // that view.
        getDataKurir();

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the view filled by the nohp extra, not from the fetched
                // profile.
                String noHP = tnohp.getText().toString().trim();

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as + or # so they survive inside the tel:
                // URI.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(noHP.trim())));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        btnsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS();
            }
        });
        btnmaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is null until onMapReady hands it over; a tap before then does nothing.
                if (mMap == null) return;
                framemaps.setVisibility(View.VISIBLE);

                String abllat = tklat.getText().toString().trim();
                String abllng = tklng.getText().toString().trim();
                // Both strings come from the last successful fetch, so the texts "1.5" and "2.5"
                // become the point (1.5, 2.5).
                double alat = Double.parseDouble(abllat);
                double alng = Double.parseDouble(abllng);
                LatLng POSISI = new LatLng(alat,alng);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(POSISI)      // Sets the center of the map to the courier's position
                        .bearing(0)                // Sets the orientation of the camera to north
                        .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                        .zoom(18)                   // Sets the zoom
                        .build();

                //setting markers
                mMap.addMarker(new MarkerOptions().position(POSISI).title("Lokasi Kurir")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_person_pin_circle)));

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
    }
    /**
     * Opens a messaging app with the shown number in the address extra and an empty message body.
     */
    protected void sendSMS(){
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        String getTelp = tnohp.getText().toString().trim();
        smsIntent.setData(Uri.parse("smsto:"));
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address"  , new String (getTelp));
        smsIntent.putExtra("sms_body"  , "");
        try {
            // finish closes the profile once the messaging app starts; if no app is found, the
            // toast appears and the screen stays open.
            startActivity(smsIntent);
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Kirim SMS Gagal !", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the fragment's map is ready. Only the reference is kept here; markers and
        // camera moves happen in the maps button handler.
        mMap = googleMap;
    }



    /**
     * Fetches the courier's totals and location by the code in tkodekurir, fills the totals and
     * coordinate views, then enables the maps button.
     */
    private void getDataKurir(){
        String abldriverkode = tkodekurir.getText().toString().toUpperCase().trim();
        String urldata = URL_PROFILS+abldriverkode;
        showAvi();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,urldata,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray json = jsonObject.getJSONArray("result");
                            // Only the first entry of result is used; an empty array throws
                            // JSONException, which the catch below handles.
                            JSONObject dataProfil = json.getJSONObject(0);
                            String totalAntarBarang = dataProfil.getString("totalAntar");
                            String totalOngkiran = dataProfil.getString("totalOngkir");
                            String getlokasilat = dataProfil.getString("lat");
                            String getlokasilng = dataProfil.getString("lng");

                            ttotalantar.setText(""+totalAntarBarang);
                            ttotalongkir.setText(""+totalOngkiran);
                            tklat.setText(""+getlokasilat);
                            tklng.setText(""+getlokasilng);
                            // Reached only on a full parse. Any missing key throws earlier and
                            // skips this line, leaving the button as it was.
                            btnmaps.setEnabled(true);

                            hideAvi();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Hides the indicator on a parse error too; the shown values stay as
                            // they were after the previous load.
                            hideAvi();
                        }



                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideAvi();

                // Any Volley error, not only a timeout, writes this text into the delivery count
                // field.
                ttotalantar.setText("Server Timeout");
            }
        });

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Makes the indicator visible before animating it in; hideAvi only animates it out, and the
     * next load calls this again.
     */
    void showAvi() {
        avLoading.setVisibility(View.VISIBLE);
        avLoading.smoothToShow();
    }

    void hideAvi() {
        avLoading.smoothToHide();
    }

}
