package com.dalnoren.xinyann.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dalnoren.xinyann.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChooseLocationActivity locates once through the AMap SDK in its device-sensor (GPS) mode; the device's
 * position is the host's part, fed here through Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationActivityTest {
    private LocationManager locationManager;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Feeds a GPS fix every half second, two seconds apart on the device's clock, until the screen closes. */
    private Activity locate(double lat, double lng) {
        Activity a = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        // At most 60 fixes, each followed by up to 500 ms of waiting, so about 30 s in all. Stops
        // as soon as the activity finishes.
        for (int i = 0; i < 60 && !a.isFinishing(); i++) {
            // The device clock moves 2 s before each fix, so every fix is stamped later than the
            // one before.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // Both timestamps come from the advanced clock, so each fix reads as current on the
            // device.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            TestBackend.waitFor(a::isFinishing, 500);
        }
        return a;
    }

    @Test
    public void returnsTheLocatedPlaceWithResult1004() {
        Activity a = locate(30.27, 120.15);
        // The located place comes back with result code 1004, not RESULT_OK.
        assertEquals(1004, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // AMap hands back the position in China's GCJ-02 coordinates: a few hundred metres off the GPS fix
        assertEquals(30.27, Double.parseDouble(data.getStringExtra("lat")), 0.01);
        assertEquals(120.15, Double.parseDouble(data.getStringExtra("lng")), 0.01);
        assertTrue(data.hasExtra("address") && data.hasExtra("citycode"));
    }

    @Test
    public void saysSoAndReturnsNothingWithoutTheLocationPermission() {
        // Overrides the grant made in setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        // the user refuses the platform's permission request
        android.app.Fragment asking = a.getFragmentManager().findFragmentByTag("RxPermissions");
        // The denial is delivered straight to the RxPermissions fragment, as the platform would
        // after the user refuses.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // A refusal sets no result intent, only RESULT_CANCELED.
        assertNull(shadowOf(a).getResultIntent());
        assertEquals("没有定位权限", ShadowToast.getTextOfLatestToast());
    }
}
