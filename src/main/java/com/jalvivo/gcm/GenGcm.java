/*
 * Wraps one blocking registration with the push service for a fixed sender id. ResgisterGcm
 * submits the call to a new single-thread executor and blocks the caller until the result is
 * ready. Any failure, including interruption or an exception inside the call, becomes an empty
 * string. The executor is shut down on every path.
 */
package com.jalvivo.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets the push registration id for one sender id. The push client may not be called on the main
 * thread, so it runs on a worker thread that this call waits for.
 */
public class GenGcm {
    private Context context;
    private String senderId;

    public GenGcm(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    /**
     * Returns the registration id, or "" when the push service fails.
     */
    public String ResgisterGcm() {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return GoogleCloudMessaging.getInstance(context).register(senderId);
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // shutdown lets the submitted task finish but keeps the worker thread from outliving
            // it.
            worker.shutdown();
        }
    }
}
