/*
 * Hosts the puzzle screen: it builds a level layout from saved preferences or a generator, tracks
 * play time and keeps a remote score server informed over HTTP. Two request threads do the network
 * work, syncRequest for posting progress and solutions and latestRequest for polling the latest
 * solver. handleSyncResponse and handleLeaderResponse parse the server's JSON replies; a sync
 * reply may replace the current level, and a leader reply schedules the next poll. saveProgress
 * persists the layout whenever a level is shown, solved or retried, and on pause. Ten consecutive
 * sync failures switch the activity offline, which stops all posting and polling.
 */
package com.fenvatro.triplex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvatro.triplex.barcode.CodeRowReader;
import com.fenvatro.triplex.barcode.Dimension;
import com.fenvatro.triplex.barcode.Generator;
import com.fenvatro.triplex.barcode.Layout;
import com.fenvatro.triplex.barcode.PieceRecord;
import com.fenvatro.triplex.view.Board;
import com.fenvatro.triplex.view.BoardRenderer;
import com.fenvatro.triplex.view.GhostView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TriplexActivity extends Activity {

	protected BoardRenderer boardView;
	protected Board board;
	protected GhostView ghostView;
	/**
	 * Cleared by fetchLatest; while false, handleLeaderResponse schedules a further poll only for
	 * intervals under a minute.
	 */
	private boolean timerEnabled = true;
	protected TextView levelLabel;
	protected TextView statusLabel;
	protected TextView leaderNameLabel;
	protected TextView leaderTimeLabel;
	/**
	 * A value of -1 means no leader is shown, and setLanguage then skips redrawing.
	 */
	protected int leaderTimeValue;
	protected TimeUnit leaderTimeUnit;
	protected Layout game;
	protected Generator levelStore;
	protected OptionsDialog optionsMenu;
	protected SimpleDialog messageDialog;
	public String username;
	public String password;
	public boolean offline;
	public boolean statusBarHidden;
	protected ConnectionState syncStatus;
	/**
	 * Counts consecutive FAILED statuses; an OK status resets it.
	 */
	protected int failCount;
	public boolean leader;
	public int language;
	/**
	 * Last moment play time was credited; setTimerEnabled(true) adds the gap since then to
	 * playMillis.
	 */
	private long lastTickMillis = System.currentTimeMillis();
	protected float cellAspect;
	protected String storedLevelCode;
	/**
	 * After more than a minute away, re-enabling the timer polls the leader; after more than five
	 * minutes it also posts elapsed time, and the credited gap is capped at five minutes.
	 */
	protected final int shortIdleMillis = 1000 * 60;
	protected final int longIdleMillis = 1000 * 60 * 5;

	public Board getBoard() {
		return board;
	}

	/**
	 * The RequestThread constructor starts the thread and waits for its handler, so both threads
	 * are usable before onCreate runs.
	 */
	protected RequestThread latestRequest = new UiMessageHandler(this);

	protected RequestThread syncRequest = new ActivityMessageHandler(this);

	Runnable idleTask = new ConnectingTask(this);

    /**
     * Every string value is URL-encoded. The hash is widened and masked so a negative int prints
     * as unsigned hex, e.g. -1 gives ffffffff rather than ffffffffffffffff.
     */
    private void postScore(int level, int solutionHash, String levelCode, long timeReported, long timeTotal, boolean force) {
        String url = "http://www.puzzle-server.example/sync.php?gameId=triplex2&ts=" + System.currentTimeMillis() + "&username=" + encode(username) + "&password=" + encode(password) + "&action=sync" + "&score=" + encode(Integer.toString(level)) + "&hash=" + encode(Long.toHexString(((long)solutionHash) & 0xffffffffL)) + "&levelCode=" + encode(levelCode) + "&duration=" + timeReported + "&timeTotal=" + timeTotal + "&force=" + (force ? "1" : "0");
        syncRequest.requestDelayed(0, url);
    }
    /**
     * Schedules a leader poll after initialDelay ms; it does nothing while offline or while leader
     * display is off.
     */
    private void fetchLatest(long initialDelay) {
        if (offline || !leader) {
            return;
        }
        // Cancelling first keeps at most one poll queued and makes any reply already in flight be
        // discarded.
        latestRequest.cancelPending();
        latestRequest.requestDelayed(initialDelay, "http://www.puzzle-server.example/sync.php?gameId=triplex2&action=getLatest&level=" + game.record.type + "&ts=" + System.currentTimeMillis());
        setTimerEnabled(false);
    }

    private void postLevel(PieceRecord rec, String levelCode, long timeReported, long timeTotal, boolean force) {
        // The record's flags travel in the hash field of the sync URL.
        postScore(rec.type, rec.flags, levelCode, timeReported, timeTotal, force);
    }

    protected static String encode(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts the next level number (type + 1) with the real solution hash and an empty level code.
     * It sends playMillis as the duration and wall time from start to solve as the total, e.g.
     * start 1000 and solve 61000 give 60000.
     */
    private void reportSolved(PieceRecord rec) {
        if (offline || !game.record.isSolved()) {
            return;
        }
        long duration = game.record.solvedMillis - game.record.startMillis;
        postScore(rec.type + 1, rec.solutionHash, "", game.record.playMillis, duration, false);
    }

    private void postForced(PieceRecord rec) {
        if (offline) {
            return;
        }
        // The current key is sent with force=1 and both times zero.
        postLevel(rec, rec.toKey(), 0, 0, true);
    }

    private void showErrorToast(final String message) {
        runOnUiThread(new ResetAndFailTask(this));
    }
    private Runnable refreshTask = new FailedTask(this);

    final void refreshAfterError(String message) {
        runOnUiThread(refreshTask);
    }

    final void clearLeader() {
        // Marking -1 stops setLanguage from redrawing a leader that is no longer shown.
        leaderTimeValue = -1;
        leaderNameLabel.setText("");
        leaderTimeLabel.setText("");
    }

    private void postElapsed() {
        if (offline) {
            return;
        }
        // The total is sent negated, e.g. a level started 90000 ms ago sends timeTotal=-90000,
        // next to the accumulated playMillis.
        long duration = System.currentTimeMillis() - game.record.startMillis;
        postLevel(game.record, game.record.toKey(), game.record.playMillis, -duration, false);
    }

    /**
     * Builds the first game only once, using the caller's cell aspect and the saved level (type -1
     * accepts whatever type was stored last). It then polls the leader and reports elapsed time.
     * Later calls return the same game and ignore the argument.
     */
    public Layout ensureGame(float cellAspect) {
        if (game == null) {
            this.cellAspect = cellAspect;
            game = loadGame(loadSavedLevel(-1));
            levelLabel.setText("" + game.record.type);
            fetchLatest(0);
            postElapsed();
        }
        return game;
    }

    /**
     * Fallback order: a stored record of the same type when saved has no offsets, then a stored
     * level 1, else a newly created record, and finally a created record if the stored level 1
     * also fails to generate.
     */
    protected Layout loadGame(PieceRecord saved) {
        PieceRecord loaded = saved.offsets == null ? loadSavedLevel(saved.type) : saved;
        game = getLevelStore().generate(loaded != null ? loaded : saved, cellAspect);
        if (game == null) {
            PieceRecord savedRec = loadSavedLevel(1);
            PieceRecord createdRec = savedRec != null ? savedRec : getLevelStore().createRecord();
            game = getLevelStore().generate(createdRec, cellAspect);
            if (game == null && savedRec != null) {
                game = getLevelStore().generate(getLevelStore().createRecord(), cellAspect);
            }
        }
        assert (game != null);
        return game;
    }

    /**
     * Built once from the view bounds, with the aspect taken as width over height, e.g. 480x800
     * gives 0.6; the aspect only matters if no game exists yet. showGame nulls boardView so the
     * next call rebuilds it for the new layout.
     */
    public BoardRenderer createRenderer(int left, int top, int right, int bottom) {
        if (boardView == null) {
            ensureGame((float) (right - left) / (bottom - top));
            boardView = new BoardRenderer(new Dimension(right - left, bottom - top), game.center());
            game.setBounds(boardView.getGridSize());
        }
        return boardView;
    }

    // Loads a local page that hands the values kept in the WebView's local storage back through a redirect URL.
    @SuppressLint("SetJavaScriptEnabled")
    protected void writeLoginPage() {
        // Rewritten on every call and then loaded as a file URL.
        File file = new File(getCacheDir(), "triplex.html");
        try {
            PrintWriter printWriter = new PrintWriter(file);
            // hashToHexStr always yields at least two hex digits, e.g. 5 gives 05 and 171 gives
            // ab.
            printWriter.write("<html><head><script type='text/javascript'>function hashToHexStr(hash) {return (hash >>>4).toString(16) + (hash & 0xf).toString(16);}window.location='http://0.0.0.0/@@@triplex.data=PARAMS@@@triplex.user='+localStorage.getItem('triplex.user')+ '@@@triplex.pass=' + localStorage.getItem('triplex.pass')+ '@@@triplex.level=' + localStorage.getItem('triplex.level')+ ':' + localStorage.getItem('triplex.levelOffset')+ ':' + hashToHexStr(+localStorage.getItem('triplex.solutionHash'));</script></head><body></body></html>");
            printWriter.close();
        } catch (FileNotFoundException ex) {
            Log.e("IO", "could not create " + file, ex);
            return;
        }
        WebView webView = new WebView(this);
        WebSettings st = webView.getSettings();
        // Points DOM storage at the app's database directory so localStorage already persisted
        // there can be read.
        st.setDatabasePath("/data/data/com.fenvatro.triplex/databases/");
        st.setDomStorageEnabled(true);
        // With network loads blocked the redirect target is never fetched; only its URL carries
        // the values.
        st.setBlockNetworkLoads(true);
        st.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ParamsPageClient(this));
        webView.loadUrl(Uri.fromFile(file).toString());
    }

    public void setLanguage(int language) {
        this.language = language;
        // The name is passed as null so the name label keeps its current text.
        if (leader && !offline && -1 != leaderTimeValue) {
            showLeader(leaderTimeValue, leaderTimeUnit, null);
        }
    }

    protected void showLeader(int relativeTime, TimeUnit timeUnit, String username) {
        // Value and unit are kept so setLanguage can redraw the time in another language.
        leaderTimeValue = relativeTime;
        leaderTimeUnit = timeUnit;
        leaderTimeLabel.setText(Translations.formatRelativeTime(relativeTime, timeUnit, language));
        if (username != null) {
            leaderNameLabel.setText(username);
        }
    }

    /**
     * Saves the new layout at once, drops the renderer so createRenderer rebuilds it, and clears
     * the board, the ghost and the previous leader.
     */
    protected void showGame(Layout layout) {
        game = layout;
        saveProgress();
        boardView = null;
        levelLabel.setText("" + layout.record.type);
        board.reset();
        ghostView.reset();
        clearLeader();
    }

    public void setSyncStatus(ConnectionState newStatus) {
        // Statuses other than OK and FAILED change neither the label nor the counter.
        if (ConnectionState.OK == newStatus) {
            statusLabel.setText("#");
        } else if (ConnectionState.FAILED  == newStatus) {
            statusLabel.setText("!");
        }
        syncStatus = newStatus;
        if (ConnectionState.FAILED  == syncStatus) {
            // The tenth FAILED in a row switches the activity offline.
            if (++failCount >= 10) {
                setOffline(true);
            }
        } else if (ConnectionState.OK == syncStatus) {
            failCount = 0;
        }
    }

    /**
     * Expects a status of OK and an optional time in seconds. The age is shown in the largest unit
     * it exceeds, truncated, and that unit sets the next poll, e.g. 7300 s becomes 2 HOURS polled
     * again in an hour. Exactly 3600 is not above 3600, so it stays as 60 MINUTES.
     */
    public void handleLeaderResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusString = jsonObject.optString("status", null);
            String timeStr = jsonObject.optString("time", null);
            if (!"OK".equals(statusString)) {
                showErrorToast(response);
                return;
            }
            // Without a time the labels are cleared and no further poll is scheduled.
            if (timeStr == null) {
                clearLeader();
            } else {
                long rel = Long.parseLong(timeStr);
                TimeUnit unit;
                int pollSeconds;
                if (rel > 86400) {
                    unit = TimeUnit.DAYS;
                    rel /= 86400;
                    pollSeconds = 86400;
                } else if (rel > 3600) {
                    unit = TimeUnit.HOURS;
                    rel /= 3600;
                    pollSeconds = 3600;
                } else if (rel > 60) {
                    unit = TimeUnit.MINUTES;
                    rel /= 60;
                    pollSeconds = 60;
                } else {
                    unit = TimeUnit.SECONDS;
                    // Ages up to a minute are polled every 2 seconds.
                    pollSeconds = 2;
                }
                String username = jsonObject.optString("name", "anonymous");
                showLeader((int) rel, unit, username);
                if (username.equals(this.username) && !"anonymous".equals(username)) {
                    postElapsed();
                }
                // fetchLatest cleared timerEnabled, so polls of a minute or more continue only if
                // something re-enabled the timer in between.
                if (pollSeconds < 60 || timerEnabled) {
                    fetchLatest(1000 * (long) pollSeconds);
                }
            }
            setSyncStatus(ConnectionState.OK);
        } catch (NumberFormatException ex) {
            showErrorToast(ex.toString());
        } catch (JSONException ex) {
            showErrorToast(ex.toString());
        }
    }

    /**
     * Ignores a code equal to the current key or one that PieceRecord.parse rejects. Timing
     * restarts from now. Only when the level generates is the server told, through postForced or
     * postElapsed, and the leader polled.
     */
    public void openLevelCode(String levelCode, boolean force) {
        levelCode = levelCode.trim();
        if (game != null && game.record.toKey().equals(levelCode)) {
            return;
        }
        PieceRecord record = PieceRecord.parse(levelCode);
        if (record == null) {
            return;
        }
        record.startMillis = System.currentTimeMillis();
        record.playMillis = 0;
        lastTickMillis = record.startMillis;
        if (startLevel(record)) {
            if (force) {
                postForced(record);
            } else {
                postElapsed();
            }
            fetchLatest(0);
        }
    }

    protected void setStatusBarHidden(boolean statusBarHidden) {
        this.statusBarHidden = statusBarHidden;
        // The mask limits the change to the fullscreen flag, which is set or cleared.
        getWindow().setFlags(statusBarHidden ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns the stored full record when its type matches; for example, with stored type 7 a
     * request for 7 returns it and a request for 3 returns null. Without a match, -1 gets a newly
     * created record and any other type gets null. It also returns null when the level string is
     * missing.
     */
    protected PieceRecord loadSavedLevel(int type) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String levelTypeStr = prefs.getString("latestLevel", null);
        int levelType = levelTypeStr == null ? -1 : Integer.parseInt(levelTypeStr);
        // For -1 any stored type matches; otherwise the stored type must equal the request.
        if (type == -1 ? levelType != -1 : levelType == type && levelType != -1) {
            String levelString = prefs.getString("level", null);
            return levelString == null ? null : PieceRecord.parseFull(levelType, levelString);
        }
        if (type == -1) {
            return getLevelStore().createRecord();
        }
        return null;
    }

    /**
     * Built on first use; code reads the generator through this getter because the field stays
     * null until then.
     */
    public Generator getLevelStore() {
        if (levelStore == null) {
            levelStore = new CodeRowReader();
        }
        return levelStore;
    }

    /**
     * Enabling credits the gap since lastTickMillis to playMillis, capped at five minutes, e.g. a
     * 12-minute gap adds 5 minutes. Disabling only records the flag, so time passed while disabled
     * is credited at the next enable unless lastTickMillis was reset meanwhile.
     */
    public void setTimerEnabled(boolean timerEnabled) {
        if (timerEnabled) {
            long now = System.currentTimeMillis();
            if (now - lastTickMillis > shortIdleMillis) {
                fetchLatest(0);
            }
            if (now - lastTickMillis > longIdleMillis) {
                postElapsed();
            }
            game.record.playMillis += Math.min(longIdleMillis, now - lastTickMillis);
            lastTickMillis = now;
        }
        // fetchLatest above sets the flag false; this assignment restores the requested value
        // afterwards.
        this.timerEnabled = timerEnabled;
    }

    /**
     * Returns false and leaves the current game untouched when the record cannot be laid out.
     */
    public boolean startLevel(PieceRecord record) {
        Layout layout = getLevelStore().generate(record, cellAspect);
        if (layout == null) {
            return false;
        }
        showGame(layout);
        return true;
    }

    /**
     * Saves, stamps the hash and solve time, and reports the solve. It then shows the next-level
     * dialog if getLevelStore().isValid accepts the record, otherwise the all-solved dialog.
     */
    public void completeLevel(int solutionHash) {
        saveProgress();
        game.record.solutionHash = solutionHash;
        game.record.solvedMillis = System.currentTimeMillis();
        reportSolved(game.record);
        if (getLevelStore().isValid(game.record)) {
            showCompleted();
        } else {
            showAllSolved();
        }
    }

    /**
     * An OK reply without a parsable levelCode only marks the connection OK. With a level code the
     * server's times are adopted, e.g. timeTotal 30000 starts the clock 30 s ago. Any error,
     * including a level that cannot be generated, goes to refreshAfterError and leaves the sync
     * status unchanged.
     */
    public void handleSyncResponse(String response) {
        String error;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusString = jsonObject.optString("status", null);
            if (!"OK".equals(statusString)) {
                error = "returned status " + statusString;
            } else {
                String levelCode = jsonObject.optString("levelCode", null);
                if (levelCode == null) {
                    setSyncStatus(ConnectionState.OK);
                    return;
                }
                PieceRecord record = PieceRecord.parse(levelCode);
                if (record == null) {
                    setSyncStatus(ConnectionState.OK);
                    return;
                }
                long now = System.currentTimeMillis();
                record.startMillis = now - Long.parseLong(jsonObject.optString("timeTotal", "0"));
                record.playMillis = Long.parseLong(jsonObject.optString("duration", "0"));
                lastTickMillis = now;
                if (startLevel(record)) {
                    setSyncStatus(ConnectionState.OK);
                    return;
                }
                error = "cannot run this level" + levelCode;
            }
        } catch (NumberFormatException ex) {
            error = ex.toString();
        } catch (JSONException ex) {
            error = ex.toString();
        }
        refreshAfterError(error);
    }

    /**
     * Going online reports elapsed time and restarts leader polling; going offline only clears the
     * leader display.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
        if (!offline) {
            postElapsed();
            fetchLatest(0);
        } else {
            clearLeader();
        }
    }

    /**
     * Both dialogs are built on first use and reused afterwards.
     */
    protected OptionsDialog getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new OptionsDialog(this);
        }
        return optionsMenu;
    }

    protected SimpleDialog getMessageDialog() {
        if (messageDialog == null) {
            messageDialog = new SimpleDialog(this);
        }
        return messageDialog;
    }

    /**
     * Sets rotation to -1 and saves before the generator prepares a new record from it. The retry
     * restarts timing at zero and, once it generates, polls the leader and reports elapsed time.
     */
    public void retryLevel() {
        game.record.rotation = -1;
        saveProgress();
        PieceRecord rec = getLevelStore().prepare(game.record);
        long now = System.currentTimeMillis();
        rec.startMillis = now;
        rec.playMillis = 0;
        lastTickMillis = now;
        if (startLevel(rec)) {
            fetchLatest(0);
            postElapsed();
        }
    }

    /**
     * Stores the serialized layout and its type as a string, the two keys loadSavedLevel reads
     * back. commit writes synchronously.
     */
    protected void saveProgress() {
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
        ed.putString("level", game.record.serialize(game.pieces, game.transposed));
        ed.putString("latestLevel", Integer.toString(game.record.type));
        ed.commit();
    }

    /**
     * Uses the same keys that loadPreferences reads.
     */
    protected void savePreferences() {
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
        ed.putString("user", username).putString("pass", password).putBoolean("offline", offline).putBoolean("isLeader", leader).putString("lang", Translations.languageForId(language)).putBoolean("statusBarHidden", statusBarHidden);
        ed.commit();
    }

    /**
     * With no stored user, the login page is loaded to pull values from WebView storage while the
     * defaults below apply. A language id of 0 falls back to en.
     */
    protected void loadPreferences() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs.getString("user", null) == null) {
            writeLoginPage();
        }
        username = prefs.getString("user", "anonymous");
        password = prefs.getString("pass", "");
        offline = prefs.getBoolean("offline", false);
        leader = prefs.getBoolean("isLeader", true);
        language = Translations.idForLanguage(prefs.getString("lang", Locale.getDefault().getLanguage()));
        if (language == 0) {
            language = Translations.idForLanguage("en");
        }
        statusBarHidden = prefs.getBoolean("statusBarHidden", false);
    }

    public void showOptions() {
        getOptionsMenu().show();
    }

    public void showCompleted() {
        getMessageDialog().show("You successfully completed this level.", "review", "next»", null, nextLevelAction, null);
    }

    protected Runnable nextLevelAction = new RefreshTask(this);

    public void showAllSolved() {
        getMessageDialog().show("Congratulations!\nYou solved all levels.", "«reset", "review", resetAction, null, null);
    }

    protected Runnable resetAction = new SelectDefaultTask(this);

    /**
     * requestWindowFeature must come before setContentView. leaderTimeValue is -1 before
     * setLanguage so no leader is drawn, and preferences load first so the window flags and
     * language are known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaderTimeValue = -1;
        loadPreferences();
        setStatusBarHidden(statusBarHidden);
        setContentView(R.layout.main);
        board = (Board) findViewById(R.id.theBoard);
        registerForContextMenu(findViewById(R.id.background));
        ghostView = (GhostView) findViewById(R.id.ghost);
        levelLabel = (TextView) findViewById(R.id.level);
        statusLabel = (TextView) findViewById(R.id.status);
        leaderNameLabel = (TextView) findViewById(R.id.leaderName);
        leaderTimeLabel = (TextView) findViewById(R.id.leaderTime);
        setLanguage(language);
    }

    /**
     * Shows the custom options dialog and returns false so no system menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        showOptions();
        return false;
    }

    /**
     * Reacts only when a button becomes checked; the English button then ends up checked exactly
     * when it was the one clicked.
     */
    public void onLangClicked(View view) {
        if (!((RadioButton) view).isChecked()) {
            return;
        }
        RadioButton langEn = (RadioButton) findViewById(R.id.lang_en);
        langEn.setChecked(langEn == view);
    }

    /**
     * Saves only what exists: game stays null until the first layout is built.
     */
    @Override
    protected void onPause() {
        if (game != null) {
            saveProgress();
        }
        if (username != null) {
            savePreferences();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        setStatusBarHidden(statusBarHidden);
        super.onResume();
        // Time spent paused is not credited as play, because setTimerEnabled counts from this
        // reset.
        lastTickMillis = System.currentTimeMillis();
    }

    public void onShowOptions(View view) {
        showOptions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Fullscreen is re-applied whenever the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setStatusBarHidden(statusBarHidden);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
