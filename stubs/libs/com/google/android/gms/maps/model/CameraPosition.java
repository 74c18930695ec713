// Stand-in for Google Maps (play-services-maps): camera target, bearing, tilt and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float bearing;
    public final float tilt;
    public final float zoom;

    CameraPosition(LatLng target, float bearing, float tilt, float zoom) {
        this.target = target;
        this.bearing = bearing;
        this.tilt = tilt;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float bearing;
        private float tilt;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * This stub builds without checks, unlike Google Maps, which rejects a null target and a
         * tilt outside 0 to 90.
         */
        public CameraPosition build() {
            return new CameraPosition(target, bearing, tilt, zoom);
        }
    }
}
