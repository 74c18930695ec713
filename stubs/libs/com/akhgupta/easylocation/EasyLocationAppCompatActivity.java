// Stand-in for the EasyLocation library (com.akhgupta.easylocation): only the abstract location
// callbacks; it never requests permissions or locations, so none of them is called.
package com.akhgupta.easylocation;

import android.location.Location;
import android.support.v7.app.AppCompatActivity;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();
}
