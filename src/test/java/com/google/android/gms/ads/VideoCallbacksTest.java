/*
 * Registers a j.a listener on a new j, then hands j a consumer that captures the t passed to it.
 * Calling a() on that captured t must set the listener's flag.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.internal.client.t;

import org.junit.Test;

public class VideoCallbacksTest {

    @Test
    public void callbacksGivenBeforeTheControllerReachIt() {
        j video = new j();
        boolean[] ended = {false};
        video.a(new j.a() {
            @Override
            public void a() {
                ended[0] = true;
            }
        });
        t[] received = new t[1];
        video.a(callbacks -> received[0] = callbacks);

        received[0].a();
        assertTrue(ended[0]);
    }
}
