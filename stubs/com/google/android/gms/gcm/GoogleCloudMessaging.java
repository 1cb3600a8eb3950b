/*
 * Stand-in for Google's push service client (GCM), which can't be had here. It gives the same
 * registration id to the same app and sender ids every time, as the real service does until the
 * app changes, and like the real client it refuses to be called on the main thread.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        // Built locally and never fails here; the real client asks the service and can throw
        // IOException when it is unreachable.
        String registration = context.getPackageName() + "/" + Arrays.toString(senderIds);
        return UUID.nameUUIDFromBytes(registration.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
