// Stand-in for the device's local-only hotspot (WifiManager.startLocalOnlyHotspot), which
// Robolectric does not shadow: the system starts a hotspot with a generated name and WPA2 key and
// calls back onStarted with the reservation on the handler given (or the main looper), as a device
// does. Registered for every run in src/test/resources/robolectric.properties; it extends
// Robolectric's ShadowWifiManager, so shadowOf(wifiManager) keeps working.
package com.vs.wifishare.stubs;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

import java.security.SecureRandom;

@Implements(WifiManager.class)
public class ShadowLocalOnlyHotspotWifiManager extends ShadowWifiManager {

    private static final String KEY_CHARS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    @RealObject
    private WifiManager realWifiManager;

    @Implementation
    protected void startLocalOnlyHotspot(final WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        SoftApConfiguration config = new SoftApConfiguration.Builder()
                .setSsid("AndroidShare_" + (1000 + RANDOM.nextInt(9000)))
                .setPassphrase(key.toString(), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        final WifiManager.LocalOnlyHotspotReservation reservation =
                realWifiManager.new LocalOnlyHotspotReservation(config);
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted(reservation);
            }
        });
    }
}
