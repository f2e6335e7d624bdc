/*
 * Runs the app against a game server process started from stubs/ on a free local port, with
 * http.proxyPort sending the app's HTTP requests there. Each test first writes server state
 * through sync requests, then starts the activity and waits with Host.await for request threads to
 * report back on the main looper. Stopping the server mid-test makes requests fail. The status
 * label shows # after a success and ! after a failure.
 */
package com.fenvatro.triplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app against the game server stand-in of stubs/, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private Process server;
    /**
     * The value of http.proxyPort before the test, put back afterwards.
     */
    private String proxyPort;

    @Before
    public void startServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed again so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/GameServer.java", "" + port).redirectErrorStream(true).start();
        // Blocks until the server prints its first line of output, before any request is sent.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // setProperty returns the earlier value, which is kept for stopServer.
        proxyPort = System.setProperty("http.proxyPort", "" + port);
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
        System.setProperty("http.proxyPort", proxyPort);
    }

    /** Another device of the same user syncs, before this one starts. */
    static void syncElsewhere(String query) throws Exception {
        // Goes to the local server through the same proxy setting. The stored user makes the app
        // start as that account.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://www.puzzle-server.example/sync.php?action=sync&username=alice&password=x&" + query).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        Host.prefs().edit().putString("user", "alice").commit();
    }

    @Test
    public void lastPlayerOfTheLevelShowsAndAFailedRequestShowsBang() throws Exception {
        syncElsewhere("score=1&levelCode=&duration=0&timeTotal=0&force=0");
        TriplexActivity activity = Host.start();
        // await polls every 25 ms, idling the looper each time, for up to 400 rounds.
        Host.await(() -> activity.leaderNameLabel.getText().length() > 0);
        assertEquals("alice", activity.leaderNameLabel.getText().toString());
        assertTrue(activity.leaderTimeLabel.getText().toString().matches("\\d+ seconds? ago"));
        // # marks a request that succeeded.
        assertEquals("#", activity.statusLabel.getText().toString());

        // A poll that was cancelled while under way is not shown; a new request thread takes
        // requests at once.
        activity.clearLeader();
        String latest = "http://www.puzzle-server.example/sync.php?action=getLatest&level=1";
        // The poll is cancelled, and a fetch with the generation before the current one must not
        // show its answer.
        RequestThread poll = activity.latestRequest;
        poll.cancelPending();
        poll.fetch(latest, poll.generation - 1);
        Host.idle();
        assertEquals("", activity.leaderNameLabel.getText().toString());
        // A new handler's request with no delay is taken at once and shows the leader again.
        new UiMessageHandler(activity).requestDelayed(0, latest);
        Host.await(() -> activity.leaderNameLabel.getText().length() > 0);
        assertEquals("alice", activity.leaderNameLabel.getText().toString());

        stopServer();
        activity.openLevelCode("2:0:0", false);
        // With the server gone, the request for level 2 fails and the status shows !.
        Host.await(() -> "!".contentEquals(activity.statusLabel.getText()));
        assertEquals("!", activity.statusLabel.getText().toString());
    }

    @Test
    public void deviceBehindTheServerGoesToTheKeptLevelAndTenFailuresTakeItOffline() throws Exception {
        syncElsewhere("score=2&levelCode=&duration=0&timeTotal=0&force=0");
        // The second sync records level 2's code, URL-encoded (%3A is the colon), as the kept
        // level.
        syncElsewhere("score=2&levelCode=2%3A0%3A0&duration=0&timeTotal=0&force=0");
        TriplexActivity activity = Host.start();
        // The app starts on level 1 and follows the server to level 2.
        Host.await(() -> "2".contentEquals(activity.levelLabel.getText()));
        assertEquals("2:0:0", activity.game.record.toKey());
        Host.await(() -> "#".contentEquals(activity.statusLabel.getText()));
        assertEquals("#", activity.statusLabel.getText().toString());

        stopServer();
        // Five rounds: each setOffline(false) sends requests that fail, and the loop waits until
        // at least 2, 4 and so on up to 10 failures are counted. The device stays online until the
        // last round.
        for (int failures = 2; failures <= 10; failures += 2) {
            assertFalse(activity.offline);
            activity.setOffline(false);
            int sent = failures;
            Host.await(() -> activity.failCount >= sent);
        }
        assertTrue(activity.offline);
    }
}
