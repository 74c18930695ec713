// Stand-in for Google Maps (play-services-maps): nothing is drawn; the markers are kept in a list
// and listed as text in the owning fragment's TextView, one line per marker:
// "<title> | <snippet> | <latitude>,<longitude>".
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraUpdate camera;
    private TextView textView;

    GoogleMap() {
    }

    /**
     * This stub returns nothing, while Google Maps returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        showMarkers();
    }

    /**
     * This stub only stores the update, whereas Google Maps animates the camera to it.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** Called by SupportMapFragment when its view is (re)created. */
    void bind(TextView view) {
        textView = view;
        showMarkers();
    }

    private void showMarkers() {
        if (textView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions m : markers) {
            if (text.length() > 0) {
                text.append("\n");
            }
            LatLng p = m.getPosition();
            text.append(m.getTitle() == null ? "" : m.getTitle())
                    .append(" | ")
                    .append(m.getSnippet() == null ? "" : m.getSnippet())
                    .append(" | ")
                    .append(p == null ? "" : p.latitude + "," + p.longitude);
        }
        textView.setText(text.toString());
    }
}
