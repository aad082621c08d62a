/*
 * Stand-in for Google Play services' advertising-id service, which is not on this host: answers
 * with an id made up for the run, limit-ad-tracking off.
 */
package stubs.host;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    private static final String AD_ID = UUID.randomUUID().toString();

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context a_context) {
        return new AdvertisingIdClient.Info(AD_ID, false);
    }
}
