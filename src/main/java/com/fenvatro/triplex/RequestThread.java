/*
 * Runs a background looper thread that performs HTTP requests queued as delayed messages and hands
 * successful bodies to a subclass through onResponse. The constructor starts the thread and blocks
 * until run() has created the RequestHandler, so requestDelayed and cancelPending can be used as
 * soon as construction returns. cancelPending raises a generation counter and drops queued
 * messages. fetch compares its mark with that counter before and after reading, so a reply that
 * finishes after a cancel is only logged.
 */
package com.fenvatro.triplex;

import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public abstract class RequestThread extends Thread {

	protected TriplexActivity activity;
    protected int generation;
    protected RequestHandler handler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    protected abstract void onResponse(String response);

    public RequestThread(TriplexActivity activity) {
        this.activity = activity;
        start();
        // run() makes the handler on this thread's looper: requests wait for it.
        try {
            handlerReady.await();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void cancelPending() {
        // A fetch already underway holds the old value as its mark, so its second check sees it as
        // stale and discards the body.
        generation++;
        // requestDelayed always sends with what 0, so this removes every queued request.
        handler.removeMessages(0);
    }

    public void requestDelayed(long initialDelay, String url) {
        handler.sendMessageDelayed(Message.obtain(handler, 0, url), initialDelay);
    }

    protected void fetch(String url, int discardMark) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            if (discardMark < generation) {
                onLog("discardMark = " + discardMark);
                return;
            }
            onRequestStart(url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuffer response = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append('\n');
            }
            // Checked only after the body is read; codes that make getInputStream throw reach the
            // IOException branch instead.
            if (connection.getResponseCode() != 200) {
                onError("Response code " + connection.getResponseCode() + ": " + connection.getResponseMessage());
                return;
            }
            // Re-checked because cancelPending may run on another thread while the body is being
            // read.
            if (discardMark < generation) {
                onLog("discardMark = " + discardMark);
                return;
            }
            onResponse(response.toString());
        } catch (MalformedURLException ex) {
            onError(ex.toString());
        } catch (UnsupportedEncodingException ex) {
            onError(ex.toString());
        } catch (IOException ex) {
            onError(ex.toString());
        } finally {
            // A failure while closing is ignored so that disconnect still runs.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * Hooks for subclasses; these defaults do nothing.
     */
    protected void onRequestStart(String url) {
    }

    protected void onError(String errorMessage) {
    }

    protected void onLog(String string) {
    }

    @Override
    public void run() {
        // The looper must exist before the handler is built so the handler binds to this thread.
        Looper.prepare();
        handler = new RequestHandler(this);
        handlerReady.countDown();
        Looper.loop();
    }
}
