/*
 * Tests the PC file explorer screen through its list, dialogs, menu and back key, checking both
 * what it shows and the frames that reach the PC end of the link. Before each test, connect()
 * builds a root folder with two subfolders and four files, and the PC end serves that folder as
 * one drive, so every listing is predictable. Helpers open the explorer either from the main
 * screen grid or with the intent a player screen builds, then tap rows, pick dialog items and wait
 * on listings. expect() and since() compare only the frames received after a count taken just
 * before the action, so earlier traffic never counts.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static com.test.ppt.activities.ScreenChecks.idle;
import static com.test.ppt.activities.ScreenChecks.shows;
import static com.test.ppt.activities.ScreenChecks.started;
import static com.test.ppt.activities.ScreenChecks.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.PlayerType;
import com.test.ppt.service.PresentationError;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The PC file explorer against the stand-in, which serves a temp folder as its one drive. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    /**
     * Expected root listing as name:type pairs, in the order rows() reports them: the .. row is
     * type 8, folders are type 1, and clip.avi, notes.txt, talk.pptx and tune.mp3 are types 2, 0,
     * 6 and 3; the icon check in drivesThenFoldersAndFilesWithIcons maps each of these codes to
     * its drawable.
     */
    static final String FOLDER_ROWS = "..:8 Empty:1 Music:1 clip.avi:2 notes.txt:0 talk.pptx:6 tune.mp3:3";
    /**
     * Connection to the PC end, made in connect() and closed in close() for each test; link.folder
     * is the served root, and link.pc records frames and pushes replies.
     */
    PcLink link;
    /**
     * Controller of the most recent explorer built by open();
     * rotationKeepsTheFolderAndDisconnectCloses recreates through it, so a second open() in a test
     * replaces the first.
     */
    ActivityController<FileExplorerActivity> controller;

    @Before
    public void connect() throws Exception {
        // Both flags are stored false before any screen is created, and commit() writes
        // synchronously, so the first activity already sees them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showNewDowmloadKey", false).putBoolean("showTutorialOnStartKey", false).commit();
        // AppState fields are static and outlive a test, so the player state is reset here;
        // openFromPlayer sets it again.
        AppState.playerState = PlayerType.NO_PLAYER;
        // the toast queue is static; a toast left from an earlier test would hold back the next ones
        SuperActivityToast.cancelAllSuperActivityToasts();
        link = PcLink.connect();
        File root = link.folder;
        // Music gets song.mp3 below, which makes it the non-empty folder that
        // failuresAreToldByToasts cannot delete; Empty stays empty.
        new File(root, "Empty").mkdir();
        new File(root, "Music").mkdir();
        for (String name : new String[] {"Music/song.mp3", "clip.avi", "notes.txt", "talk.pptx", "tune.mp3"}) {
            // Each file holds its own relative path as text, so none is zero bytes.
            Files.writeString(new File(root, name).toPath(), name);
        }
    }

    @After
    public void close() throws Exception {
        link.close();
    }

    /** Grid cell 5 on the main screen, as the user opens the explorer. */
    FileExplorerActivity openFromMain() {
        // The main screen is fully set up, and tapping its cell 5 requests the explorer; the
        // explorer itself is built separately below from the captured intent.
        ActivityController<RCMainActivity> main = Robolectric.buildActivity(RCMainActivity.class).setup();
        MainScreenTest.tap(main.get(), 5);
        Intent[] explorer = new Intent[1];
        // A start may appear only after some idling, so the loop polls. Each pass drains the
        // started-activity queue, drops intents for other screens and stops at the first one aimed
        // at FileExplorerActivity; the one-slot array lets the lambda store the match.
        await(() -> {
            idle();
            for (Intent i; explorer[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                explorer[0] = FileExplorerActivity.class.getName().equals(target(i)) ? i : null;
            }
            return explorer[0] != null;
        }, 5000);
        main.pause();
        return open(explorer[0]);
    }

    /** The explorer as a player screen opens it: drives from the stand-in, that player active. */
    FileExplorerActivity openFromPlayer(PlayerType player, int fileType, boolean multiple) {
        // The player type and the unlocked flag are static AppState values, set before the
        // activity is built so they are in place during its creation.
        AppState.playerState = player;
        AppState.locked.set(false);
        // The drives extra is the root folder's name followed by a backslash, so the list starts
        // with that single drive; fileType and the optional multipleKey flag are passed as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                .putExtra("drives", link.folder.getName() + "\\").putExtra("fileType", fileType);
        if (multiple) {
            intent.putExtra("multipleKey", true);
        }
        return open(intent);
    }

    FileExplorerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and the controller is kept
        // in the field for later recreation.
        controller = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup();
        return controller.get();
    }

    static String rows(FileExplorerActivity explorer) {
        idle();
        // Each item is rendered as its text, a colon and its type, joined by spaces. A drive sent
        // as C:\ appears as C::4, without its backslash.
        return explorer.items.stream().map(i -> i + ":" + i.getType()).collect(Collectors.joining(" "));
    }

    static void tap(FileExplorerActivity explorer, int row) {
        // performItemClick with a null view, and the row as both position and id, goes to the item
        // click listener; idle() then runs whatever the click posts.
        explorer.getListView().performItemClick(null, row, 0);
        idle();
    }

    static void longTap(FileExplorerActivity explorer, int row) {
        ListView list = explorer.getListView();
        // Calls the long-click listener directly, bypassing touch handling;
        // aLongPressOnAFolderDoesNotAlsoOpenIt covers the real touch path.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        idle();
    }

    /** Taps a row and waits for the stand-in's listing. */
    void browse(FileExplorerActivity explorer, int row, String expected) {
        tap(explorer, row);
        // The listing comes back asynchronously, so rows() is polled for up to 5000 ms until it
        // matches.
        await(() -> rows(explorer).equals(expected), 5000);
    }

    /** Waits until the frames the stand-in received since the given count are these. */
    void expect(int from, String... frames) {
        List<String> want = List.of(frames);
        try {
            // On timeout the await's error is caught, and assertEquals repeats the comparison so
            // the failure shows the wanted and received lists.
            await(() -> since(from).equals(want), 5000);
        } catch (AssertionError e) {
            assertEquals(want, since(from));
        }
    }

    List<String> since(int from) {
        List<String> all = link.pc.received();
        // Copies the frames from index from to the end into a new list, so each check compares a
        // snapshot; from is a size read earlier, so it stays in bounds while frames are only
        // appended.
        return new ArrayList<>(all.subList(from, all.size()));
    }

    /** Nothing reaches the stand-in within a while. */
    void expectNothing(int from) throws InterruptedException {
        // A fixed 300 ms pause, then idle() to deliver anything still queued on the main looper,
        // before checking that no frame arrived.
        Thread.sleep(300);
        idle();
        assertEquals(List.of(), since(from));
    }

    static AlertDialog shownDialog() {
        idle();
        // Takes the most recently created dialog, which is an older one if the action opened none;
        // the cast fails for a dialog that is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    @Test
    public void drivesThenFoldersAndFilesWithIcons() {
        FileExplorerActivity explorer = openFromMain();
        // Opened from the main screen, the explorer lists the served root as one drive of type 4.
        assertEquals(link.folder.getName() + ":4", rows(explorer));
        int from = link.pc.received().size();
        browse(explorer, 0, FOLDER_ROWS);
        // Tapping drive row 0 sends SELECT_DRIVE0 and nothing else.
        expect(from, "SELECT_DRIVE0");

        ListView list = explorer.getListView();
        int[] icons = {R.drawable.ic_file_up, R.drawable.ic_file_folder, R.drawable.ic_file_folder,
                R.drawable.ic_file_video, R.drawable.ic_file_generic, R.drawable.ic_file_presentation,
                R.drawable.ic_file_audio};
        // Builds each row's view straight from the adapter and compares the resource id of its
        // drawable with the expected icon for that row's type.
        for (int row = 0; row < icons.length; row++) {
            View view = list.getAdapter().getView(row, null, list);
            ImageView icon = (ImageView) view.findViewById(R.id.file_exp_list_icon);
            assertEquals("row " + row, icons[row], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // drives and CDs, the drive icon and the CD icon
        link.pc.push("NAV_START_ACK:C:\\D:\\CDs:E:\\");
        await(() -> rows(explorer).equals("C::4 D::4 E::5"), 5000);
        View cd = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.ic_file_cd,
                shadowOf(((ImageView) cd.findViewById(R.id.file_exp_list_icon)).getDrawable()).getCreatedFromResId());

        // an explorer opened again shows its own progress bar while it waits
        FileExplorerActivity second = openFromPlayer(PlayerType.NO_PLAYER, 0, false);
        tap(second, 0);
        ViewGroup content = (ViewGroup) second.findViewById(R.id.file_explorer_layout_contentlayout);
        assertTrue(IntStream.range(0, content.getChildCount()).anyMatch(i -> content.getChildAt(i) instanceof ProgressBar));
    }

    @Test
    public void foldersUpBackAndEmptyFolder() {
        FileExplorerActivity explorer = openFromMain();
        browse(explorer, 0, FOLDER_ROWS);
        int from = link.pc.received().size();
        // Row 2 is Music. In folder frames the index is the row less one for the .. row, so Music
        // goes out as NAV_FOLDER1 and Empty at row 1 as NAV_FOLDER0.
        browse(explorer, 2, "..:8 song.mp3:3");
        // Row 0 is .., which sends UP.
        browse(explorer, 0, FOLDER_ROWS);
        browse(explorer, 1, "..:8");
        // Back also steps up a level and sends UP: first to the root, then to the drive list.
        explorer.onBackPressed();
        await(() -> rows(explorer).equals(FOLDER_ROWS), 5000);
        explorer.onBackPressed();
        await(() -> rows(explorer).equals(link.folder.getName() + ":4"), 5000);
        expect(from, "NAV_FOLDER1", "UP", "NAV_FOLDER0", "UP", "UP");
        assertFalse(explorer.isFinishing());
        // On the drive list there is no level above, so back finishes the activity.
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void fileAndFolderOpenInTheChosenPlayer() {
        FileExplorerActivity explorer = openFromMain();
        browse(explorer, 0, FOLDER_ROWS);
        started();
        tap(explorer, 3);
        // The chooser's items pick the player: 0 starts BSPlayerActivity, 1 VLCPlayerActivity and
        // 2 WinampPlayerActivity.
        choose(shownDialog(), 0);
        Intent player = started();
        assertEquals(BSPlayerActivity.class.getName(), target(player));
        // The player receives the command in playOnStartKey, framed by ###%%% and &&&^^^. A file
        // keeps its row number, so clip.avi at row 3 becomes SELECT_FILE3.
        assertEquals("###%%%SELECT_FILE3&&&^^^", player.getStringExtra("playOnStartKey"));

        tap(explorer, 6);
        choose(shownDialog(), 2);
        player = started();
        assertEquals(WinampPlayerActivity.class.getName(), target(player));
        assertEquals("###%%%SELECT_FILE6&&&^^^", player.getStringExtra("playOnStartKey"));

        // a long press on a folder: the same choice
        longTap(explorer, 2);
        choose(shownDialog(), 1);
        player = started();
        assertEquals(VLCPlayerActivity.class.getName(), target(player));
        assertEquals("###%%%SELECT_FOLDER1&&&^^^", player.getStringExtra("playOnStartKey"));

        // the players are offered for media files only
        tap(explorer, 4);
        choose(shownDialog(), 0);
        assertNull(started());
    }

    @Test
    public void aLongPressOnAFolderDoesNotAlsoOpenIt() throws Exception {
        FileExplorerActivity explorer = openFromMain();
        browse(explorer, 0, FOLDER_ROWS);
        ListView list = explorer.getListView();
        // A real touch on the Music row: down at its centre, the clock advanced 200 ms past the
        // long-press timeout, then up at the same spot.
        View row = list.getChildAt(2);
        int from = link.pc.received().size();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor advances the main looper's clock, so the posted long-press callback runs before
        // the up event arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The long press opened the chooser, and the up that followed sent no navigation frame.
        assertTrue(shownDialog().isShowing());
        expectNothing(from);
    }

    @Test
    public void playerActiveLongPressPlaysTheDriveOrFolderAndCloses() {
        // With the BS player active and fileType 2, a long press on drive row 0 sends PLAY_DRIVE0
        // and finishes the explorer with RESULT_OK.
        FileExplorerActivity explorer = openFromPlayer(PlayerType.BS_PLAYER, 2, false);
        int from = link.pc.received().size();
        longTap(explorer, 0);
        expect(from, "PLAY_DRIVE0");
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertTrue(explorer.isFinishing());

        // In a fresh explorer with VLC active, the long press on Music sends SELECT_FOLDER1
        // instead of opening the folder.
        explorer = openFromPlayer(PlayerType.VLC_PLAYER, 2, false);
        browse(explorer, 0, FOLDER_ROWS);
        from = link.pc.received().size();
        longTap(explorer, 2);
        expect(from, "SELECT_FOLDER1");
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void fileOfTheWantedTypeGoesBackToThePlayer() {
        FileExplorerActivity explorer = openFromPlayer(PlayerType.VLC_PLAYER, 2, false);
        browse(explorer, 0, FOLDER_ROWS);
        int from = link.pc.received().size();
        // notes.txt is refused with a toast naming the file, and the explorer stays open; tune.mp3
        // at row 6 is then sent as SELECT_FILE6 and ends the explorer with RESULT_OK.
        tap(explorer, 4);
        assertTrue(shows(explorer, "File not recognized:notes.txt"));
        assertFalse(explorer.isFinishing());
        tap(explorer, 6);
        expect(from, "SELECT_FILE6");
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void winampAddsOrPlaysByPreferenceAndStaysOpen() {
        // Winamp with multipleKey set: each accepted file is sent without closing the explorer,
        // and the stored preference chooses the frame.
        FileExplorerActivity explorer = openFromPlayer(PlayerType.WINAMP_PLAYER, 3, true);
        browse(explorer, 0, FOLDER_ROWS);
        int from = link.pc.received().size();
        // Before any choice is stored, the tap sends SELECT_FILE6; the next two taps send
        // ADD_FILE_TO_PLST6 and ADD_TO_PLST_PLAY_FILE6.
        tap(explorer, 6);
        setWinampChoice(R.string.WINAMP_ADD_FILE_TO_PLAYLIST);
        tap(explorer, 6);
        setWinampChoice(R.string.WINAMP_ADD_AND_PLAY_FILE);
        tap(explorer, 6);
        // clip.avi at row 3 sends nothing, since the expected frames end with the three for the
        // mp3.
        tap(explorer, 3);
        expect(from, "SELECT_FILE6", "ADD_FILE_TO_PLST6", "ADD_TO_PLST_PLAY_FILE6");
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        assertFalse(explorer.isFinishing());
    }

    /**
     * Stores the string resource for value under the WINAMP_OPEN_FILE_KEY string; commit() makes
     * it visible before the next tap.
     */
    static void setWinampChoice(int value) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putString(c.getString(R.string.WINAMP_OPEN_FILE_KEY), c.getString(value)).commit();
    }

    @Test
    public void deleteAfterConfirmationThenRefresh() {
        FileExplorerActivity explorer = openFromMain();
        browse(explorer, 0, FOLDER_ROWS);
        int from = link.pc.received().size();
        tap(explorer, 4);
        // Item 3 of a file's menu asks for deletion. The title is AskToDeleteFile followed
        // directly by the name and a question mark.
        choose(shownDialog(), 3);
        AlertDialog ask = shownDialog();
        assertEquals(explorer.getString(R.string.AskToDeleteFile) + "notes.txt?", String.valueOf(shadowOf(ask).getTitle()));
        // Cancelling sends nothing: the frames expected below start with the delete that follows.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(explorer, 4);
        choose(shownDialog(), 3);
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After DELETE_FILE4 the explorer sends NAV_REFRESH, and the new listing lacks notes.txt,
        // which is also gone from disk.
        await(() -> rows(explorer).equals(FOLDER_ROWS.replace(" notes.txt:0", "")), 5000);
        assertTrue(shows(explorer, explorer.getString(R.string.DeleteOK)));
        assertFalse(new File(link.folder, "notes.txt").exists());
        expect(from, "DELETE_FILE4", "NAV_REFRESH");

        longTap(explorer, 1);
        choose(shownDialog(), 3);
        ask = shownDialog();
        // A folder's title puts a space before the name, unlike a file's.
        assertEquals(explorer.getString(R.string.AskToDeleteFolder) + " Empty?", String.valueOf(shadowOf(ask).getTitle()));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Empty was row 1, so the refreshed listing runs straight from .. to Music.
        await(() -> rows(explorer).startsWith("..:8 Music:1 clip"), 5000);
        assertFalse(new File(link.folder, "Empty").exists());
    }

    @Test
    public void failuresAreToldByToasts() throws Exception {
        FileExplorerActivity explorer = openFromMain();
        browse(explorer, 0, FOLDER_ROWS);
        // a folder that is not empty cannot be deleted
        longTap(explorer, 2);
        choose(shownDialog(), 3);
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shows(explorer, explorer.getString(R.string.DeleteKO)), 5000);
        assertTrue(new File(link.folder, "Music").exists());
        SuperActivityToast.cancelAllSuperActivityToasts();

        // a folder gone since the listing
        Files.delete(new File(link.folder, "Empty").toPath());
        // The listing still has Empty at row 1, but the folder is gone from disk, so opening it
        // fails with NavFailedFolderMsg.
        tap(explorer, 1);
        await(() -> shows(explorer, explorer.getString(R.string.NavFailedFolderMsg)), 5000);
        SuperActivityToast.cancelAllSuperActivityToasts();

        // a drive that cannot be opened
        link.pc.push("NAV_START_ACK:" + link.folder.getName() + "\\X:\\");
        // The pushed drive list replaces the folder listing with two rows, the served drive and
        // X:. Opening X: then fails with NavFailedDriveMsg.
        await(() -> explorer.items.size() == 2, 5000);
        tap(explorer, 1);
        await(() -> shows(explorer, explorer.getString(R.string.NavFailedDriveMsg)), 5000);
    }

    @Test
    public void menuPowerInputAndSettings() {
        FileExplorerActivity explorer = openFromMain();
        int from = link.pc.received().size();
        // clickMenuItem returns true when the item is handled; the three power items send their
        // frames in this order.
        for (int item : new int[] {R.id.lock_pc, R.id.restart_pc, R.id.shutdown_pc}) {
            assertTrue(shadowOf(explorer).clickMenuItem(item));
        }
        expect(from, "PC_LOCK", "PC_RESTART", "PC_SHUT_DOWN");
        started();
        // The input and settings items each start their screen.
        shadowOf(explorer).clickMenuItem(R.id.UserInputMenuItem);
        assertEquals(UserInputActivity.class.getName(), target(started()));
        shadowOf(explorer).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), target(started()));
    }

    @Test
    public void rotationKeepsTheFolderAndDisconnectCloses() throws Exception {
        FileExplorerActivity first = openFromMain();
        browse(first, 0, FOLDER_ROWS);
        // recreate() destroys the explorer and builds a new instance, which shows the same folder
        // listing; after that, only the later tap reaches the PC.
        controller.recreate();
        FileExplorerActivity explorer = controller.get();
        assertEquals(FOLDER_ROWS, rows(explorer));
        int from = link.pc.received().size();
        browse(explorer, 2, "..:8 song.mp3:3");
        expect(from, "NAV_FOLDER1");

        // Closing the PC end makes the explorer finish, with the code of
        // PPT_PRES_KO_BT_DISCONNECTED as its result.
        link.pc.close();
        await(explorer::isFinishing, 5000);
        assertEquals(PresentationError.PPT_PRES_KO_BT_DISCONNECTED.getCode(), shadowOf(explorer).getResultCode());
    }
}
