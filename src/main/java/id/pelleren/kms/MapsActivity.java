/*
 * Shows a map centred on a coordinate pair received in the intent extras, marks it with a mosque
 * icon, then fetches a JSON array of orders for the logged-in user's code and adds one marker per
 * order that parses. onCreate writes the session code and the two coordinate strings into text
 * views, and onMapReady reads them back from those views once the map is ready. The loading
 * indicator is shown before the fetch, and both the success listener and the error listener hide
 * it. The location callbacks inherited from the base activity are all empty, so only the passed
 * coordinates are used.
 */
package id.pelleren.kms;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import id.pelleren.kms.tools.AppController;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;
import id.pelleren.kms.tools.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends EasyLocationAppCompatActivity implements OnMapReadyCallback {

    /**
     * The user code is concatenated straight onto the end of this string in onMapReady to form the
     * request URL.
     */
    private static final String URL_ORDERMAPS = "https://www.sample-host.example/api/getKmsOrderanMaps.php?kms_code=";

    /**
     * This is null until onMapReady runs. The request whose listener adds markers is queued only
     * after this field is assigned.
     */
    private GoogleMap mMap;
    private MyTextBold pagetitle;

    /**
     * These views are also the handoff from onCreate to onMapReady: the values are written here
     * first and parsed back from the displayed text later.
     */
    private MyTextRegular tlat,tlng,tkmscode;
    private ImageView btnback;

    private SessionManager session;

    private AVLoadingIndicatorView avLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        HashMap<String, String> users = session.getUserDetails();
        // If the session has no "usercode" entry, the concatenation below shows the text "null",
        // and that text then ends up in the request URL.
        final String ambilKode = users.get("usercode");

        Bundle extras = getIntent().getExtras();
        // Coordinates arrive as strings from MenuActivity or the dashboard, which copy them out of
        // their text views and keep their maps buttons off until a fetch has filled them.
        final String datalat = extras.getString("latitude");
        final String datalng = extras.getString("longitude");

        btnback = (ImageView) findViewById(R.id.btnBack);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.aviLoad);

        pagetitle = (MyTextBold) findViewById(R.id.txtTitle);

        tkmscode = (MyTextRegular) findViewById(R.id.kmsCode);
        tlat = (MyTextRegular) findViewById(R.id.lat);
        tlng = (MyTextRegular) findViewById(R.id.lng);

        //kmccode, lat, lng

        tkmscode.setText(""+ambilKode);
        // A missing extra becomes the text "null", which Double.parseDouble in onMapReady cannot
        // parse.
        tlat.setText(""+datalat);
        tlng.setText(""+datalng);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // All map work waits for onMapReady, which receives the GoogleMap once the fragment's map
        // is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        showAvi();

        // trim strips surrounding whitespace before parsing, so a view holding " -6.2 " yields
        // -6.2.
        final double GLAT = Double.parseDouble(tlat.getText().toString().trim());
        final double GLNG = Double.parseDouble(tlng.getText().toString().trim());

        final String AMBKODE = tkmscode.getText().toString().trim();

        String urlMaps = URL_ORDERMAPS+AMBKODE;
        //Data Lat Lng
        final LatLng LOKASIMASJID = new LatLng (GLAT,GLNG);
        // Zoom 18 gives a street-level view, tilted 45 degrees, with bearing 0 keeping north at
        // the top.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(LOKASIMASJID).bearing(0).tilt(45).zoom(18).build();

        // The passed location is marked before the fetch, so it stays on the map even if the
        // request fails.
        mMap.addMarker(new MarkerOptions().position(LOKASIMASJID).title("Lokasi Masjid").icon(BitmapDescriptorFactory.fromResource(R.drawable.mosque)));
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // A GET with no body. If the reply is not a top-level JSON array, Volley reports it to the
        // error listener instead of onResponse.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlMaps,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each entry is handled on its own. An empty array adds no markers, but hideAvi
                // still runs after the loop.
                for(int i=0; i<response.length(); i++){
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        // Coordinates come back as strings; a value that is not numeric throws
                        // NumberFormatException, and that entry is skipped like a malformed one.
                        Double lat = Double.parseDouble(jsonObject.getString("destinationlat"));
                        Double lng = Double.parseDouble(jsonObject.getString("destinationlng"));

                        LatLng MapMasjid = new LatLng(lat, lng);
                        // The invoice becomes the title and the distance gets a unit suffix, so a
                        // "jarak" of "3.2" shows as "3.2 KM".
                        mMap.addMarker(new MarkerOptions()
                                .position(MapMasjid)
                                    .title(jsonObject.getString("invoice"))
                                    .snippet(jsonObject.getString("jarak")+" KM")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_maps))
                        );

                    } catch (JSONException | NumberFormatException e) {
                        // Only this entry is dropped; the loop moves on to the next one.
                        e.printStackTrace();
                    }
                }
                hideAvi();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the indicator is hidden, and the map keeps just the
                // passed-location marker.
                hideAvi();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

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

    /**
     * This and the following location callbacks are overridden with empty bodies, so permission,
     * provider and location events are ignored.
     */
    @Override
    public void onLocationPermissionGranted() {

    }

    @Override
    public void onLocationPermissionDenied() {

    }

    @Override
    public void onLocationReceived(Location location) {

    }

    @Override
    public void onLocationProviderEnabled() {

    }

    @Override
    public void onLocationProviderDisabled() {

    }


}
