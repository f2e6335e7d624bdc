/*
 * Drives the options dialog as a user does and checks what each choice does to the activity:
 * login, tracking, status, level code, language and online mode, the dialog's links, and a login
 * handed over by the app's cached web page. Fields are set through OptionsDialog's by-id setters
 * and take effect only on OK. Cancel, and level codes that cannot be read, leave the activity
 * unchanged. Host starts the activity and idles the main looper after each click, so every check
 * sees the applied state.
 */
package com.fenvatro.triplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /** Opens the options dialog by its menu button, as a user does. */
    static OptionsDialog open(TriplexActivity activity) {
        // The menu button is the background layout's last child, and a click on it opens the
        // dialog.
        ViewGroup root = activity.findViewById(R.id.background);
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(activity.optionsMenu.dialog.isShowing());
        return activity.optionsMenu;
    }

    static void click(OptionsDialog options, int id) {
        options.dialogView.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void optionsShowCurrentValuesOkAppliesThemCancelAndUnknownCodesChangeNothing() {
        TriplexActivity activity = Host.start();
        OptionsDialog options = open(activity);
        // Start values: no login yet, level 1 from scratch, and tracking, status and online all
        // on.
        assertEquals("anonymous", options.getTextById(R.id.login));
        assertEquals("1:0:0", options.getTextById(R.id.levelCode));
        assertTrue(options.isCheckedById(R.id.track));
        assertTrue(options.isCheckedById(R.id.status));
        assertTrue(options.isCheckedById(R.id.online));
        // Every field is changed in the dialog first, and none of them applies before OK.
        options.setTextById(R.id.login, "dave");
        options.setTextById(R.id.password, "pw");
        options.setCheckedById(R.id.track, false);
        options.setCheckedById(R.id.status, false);
        options.setTextById(R.id.levelCode, "2:0:0");
        click(options, R.id.lang_fr);
        options.setCheckedById(R.id.online, false);
        click(options, R.id.OK);
        assertFalse(options.dialog.isShowing());
        assertEquals("dave", activity.username);
        assertEquals("pw", activity.password);
        // With both tracking and status unchecked, leader is off and the window carries the
        // fullscreen flag.
        assertFalse(activity.leader);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.id.lang_fr, activity.language);
        // The typed level code opened level 2.
        assertEquals("2", activity.levelLabel.getText().toString());
        // Unchecking online sets offline.
        assertTrue(activity.offline);

        // The menu key opens the dialog too; cancel applies nothing.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key reopens the same dialog object.
        assertTrue(options.dialog.isShowing());
        options.setTextById(R.id.login, "eve");
        click(options, R.id.cancel);
        // Cancel kept the earlier login.
        assertEquals("dave", activity.username);

        // Level 9 lies past the three levels, "two:0" is neither numeric nor three fields, and x
        // is no number. Each code is refused and level 2 stays.
        for (String code : new String[] {"9:0:0", "two:0", "2:x:0"}) {
            open(activity).setTextById(R.id.levelCode, code);
            click(options, R.id.OK);
            assertEquals("2:0:0", activity.game.record.toKey());
        }
    }

    @Test
    public void chosenLanguageTranslatesDialogLevelMessageAndLeaderTime() {
        int[] languages = {R.id.lang_en, R.id.lang_ru, R.id.lang_fr, R.id.lang_de, R.id.lang_zh};
        // One row for each language, in the order above: the dialog's cancel label, the completion
        // message and a leader time five seconds back.
        String[][] expected = {
            {"cancel", "You successfully completed this level.", "5 seconds ago"},
            {"отменить", "Вы правильно решили этот уровень.", "5 секунд назад"},
            {"annuler", "Vous avez reussi ce niveau", "5 il y a quelques secondes"},
            {"abbrechen", "Sie sind dieses Niveau gut übergegangen.", " vor 5 Sekunden"},
            {"取消", "你已经找到了合适的解决方案。", "5 秒钟前"},
        };
        TriplexActivity activity = Host.start();
        for (int i = 0; i < languages.length; i++) {
            // A language counts only once OK is pressed, and the dialog is opened afresh to read
            // its label in the new language.
            click(open(activity), languages[i]);
            click(activity.optionsMenu, R.id.OK);
            assertEquals(expected[i][0], open(activity).getTextById(R.id.cancel));
            click(activity.optionsMenu, R.id.cancel);
            // Called directly, without solving, to read the message text.
            activity.showCompleted();
            assertEquals(expected[i][1], GameTest.text(activity.messageDialog, R.id.message));
            activity.showLeader(5, TimeUnit.SECONDS, "bob");
            assertEquals(expected[i][2], activity.leaderTimeLabel.getText().toString());
        }
        // setLanguage applies without the dialog. The count of 21 checks the Russian form for
        // numbers ending in 1, which differs from the form used for 5.
        activity.setLanguage(R.id.lang_ru);
        activity.showLeader(21, TimeUnit.MINUTES, null);
        assertEquals("21 минуту назад", activity.leaderTimeLabel.getText().toString());
    }

    @Test
    public void iconOpensTheSiteAndTheLoginLinkItsRegistrationPage() {
        // Both links start an ACTION_VIEW intent, read back in order from the shadow's started
        // activities.
        TriplexActivity activity = Host.start();
        click(open(activity), R.id.icon);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.puzzle-server.example", site.getDataString());
        click(activity.optionsMenu, R.id.loginText);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals("http://www.puzzle-server.example/forum/ucp.php?mode=register", register.getDataString());
    }

    @Test
    public void loginStoredInTheWebPageBecomesTheAppsAndItsLevelOpens() throws Exception {
        TriplexActivity activity = Host.start();
        // Start writes the page into the cache directory. Its script hands values back in a URL
        // whose fields are split by @@@.
        String page = new String(Files.readAllBytes(new File(activity.getCacheDir(), "triplex.html").toPath()), "UTF-8");
        assertTrue(page.contains("'http://0.0.0.0/@@@triplex.data=PARAMS@@@triplex.user='"));
        // The URL that the page's script builds from the web storage.
        new ParamsPageClient(activity).onPageStarted(null,
                "http://0.0.0.0/@@@triplex.data=PARAMS@@@triplex.user=frank@@@triplex.pass=pw@@@triplex.level=3:0:1f", null);
        Host.idle();
        // The client takes user, password and level from the URL and also stores the user in
        // preferences.
        assertEquals("frank", activity.username);
        assertEquals("pw", activity.password);
        assertEquals("frank", Host.prefs().getString("user", null));
        assertEquals("3", activity.levelLabel.getText().toString());
        assertEquals("3:0:1f", activity.game.record.toKey());

        // A page that answers before the board is laid out: its level opens once the game is
        // there, fitted to the screen, here a landscape one on which level 3 is not transposed.
        Host.prefs().edit().clear().commit();
        RuntimeEnvironment.setQualifiers("+land");
        // The activity is only created here, so the page answers before start, resume and layout.
        ActivityController<TriplexActivity> early = Robolectric.buildActivity(TriplexActivity.class).create();
        new ParamsPageClient(early.get()).onPageStarted(null,
                "http://0.0.0.0/@@@triplex.data=PARAMS@@@triplex.user=frank@@@triplex.pass=pw@@@triplex.level=3:0:1f", null);
        // The rest of the lifecycle then lays out the board.
        early.start().postCreate(null).resume().visible();
        // A second of looper time lets the delayed work run, among it opening the handed-over
        // level.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3:0:1f", early.get().game.record.toKey());
        // Level 3 is 6 wide and 4 high. On a landscape screen (cols > rows) equals (ratio > 1), so
        // it lies as written.
        assertFalse(early.get().game.transposed);
    }
}
