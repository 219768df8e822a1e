// Stand-in for the Tencent location SDK's TencentLocationManager: a single "fresh" location is
// Android's LocationManager last known fix (GPS first when the request asks for it), named by the
// platform Geocoder when one is present, and delivered on the given looper; with no fix the
// listener gets a null location and ERROR_UNKNOWN.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    /** The stand-in collects nothing, so the consent answer changes nothing. */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    public int requestSingleFreshLocation(TencentLocationRequest request,
                                          final TencentLocationListener listener, Looper looper) {
        final boolean gpsFirst = request.isGpsFirst();
        new Handler(looper).post(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<>(manager.getProviders(true));
            if (gpsFirst && providers.remove(LocationManager.GPS_PROVIDER)) {
                providers.add(0, LocationManager.GPS_PROVIDER);
            }
            Location fix = null;
            for (String provider : providers) {
                // Each provider's last cached fix is taken, so the position may be old, while the
                // real SDK locates the device afresh for this request.
                fix = manager.getLastKnownLocation(provider);
                if (fix != null) break;
            }
            if (fix == null) {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix available");
            } else {
                listener.onLocationChanged(new Fix(fix, addressOf(fix)), TencentLocation.ERROR_OK, "OK");
            }
        });
        // Fixed at 0 here; the real SDK returns a nonzero code when it cannot start the request,
        // while here every failure reaches the listener instead.
        return 0;
    }

    @SuppressWarnings("deprecation")
    private Address addressOf(Location fix) {
        if (!Geocoder.isPresent()) return null;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    private static final class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getName() {
            if (address == null) return null;
            return address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
        }

        @Override
        public String getProvince() {
            return address == null ? null : address.getAdminArea();
        }

        @Override
        public String getCity() {
            return address == null ? null : address.getLocality();
        }

        @Override
        public String getDistrict() {
            return address == null ? null : address.getSubLocality();
        }
    }
}
