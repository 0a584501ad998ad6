/*
 * executeRequest shows a progress dialog through the main-thread Handler when the Context is an
 * Activity that is not finishing. It then runs the POST on one of three daemon threads and posts
 * one task back that dismisses the dialog and calls the callback. post sends the body as UTF-8
 * text and reads the whole reply into a String. The singleton shares its Handler and pool across
 * all requests.
 */
package com.core.sdk.net.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.core.sdk.net.callback.StringCallback;
import com.core.sdk.utils.ProgressManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a small pool of background threads and delivers the callbacks on the main
 * thread. Any IOException or non-2xx status ends in onFailure.
 */
public class RequestManager {

    private static final int TIMEOUT = 15000;
    /**
     * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
     */
    private static volatile RequestManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TopSDK-request");
            // Daemon threads do not keep the VM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void executeRequest(final Request request) {
        // A one-element array lets the main-thread tasks share the dialog. The show task is posted
        // before the request starts and the result task only after it ends, so on the main queue
        // dismiss runs after the dialog is set.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        if (request.getContext() instanceof Activity && !((Activity) request.getContext()).isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog[0] = ProgressManager.create(request.getContext());
                    ProgressManager.show(dialog[0]);
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                Exception error = null;
                try {
                    response = post(request.getUrl(), request.getParams());
                } catch (Exception e) {
                    error = e;
                }
                final String result = response;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressManager.dismiss(dialog[0]);
                        StringCallback callback = request.getCallback();
                        // Without a callback the request still runs and the dialog is dismissed,
                        // but the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            // A null body is sent as zero bytes; e.g. "héllo" becomes 6 bytes because é takes two
            // in UTF-8.
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A fixed length sends a Content-Length header instead of chunked streaming.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // E.g. 304 or 404 throws here, so an error body is never read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Decoding once after all bytes are in avoids splitting a multi-byte character
                // across two 4096-byte chunks.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
