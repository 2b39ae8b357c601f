/*
 * Runs the PowerPoint path end to end under Robolectric, against a PcLink whose PC side serves
 * slide pictures from link.folder. The choose-app button starts the load screen, which asks for
 * each slide's name and picture, saves the pictures under external storage, and then starts the
 * running screen. The tests check the exact request sequence, the saved bytes, the picture widths
 * shown, reuse of saved pictures, a re-request after an undecodable picture, movement by keys and
 * swipes, refresh, and how End, KO replies and a dropped link close the show with a result code.
 * Slide i is made 20+i pixels wide, so a shown width tells which file a picture came from.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.test.ppt.PcLink;
import com.test.ppt.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** PowerPoint from the choose-app screen against the stand-in: load screen, slide pictures, running show. */
@RunWith(RobolectricTestRunner.class)
public class PresentationFlowTest {

    /**
     * A new link per test, opened in connect() and closed in close().
     */
    PcLink link;

    @Before
    public void connect() throws Exception {
        link = PcLink.connect();
    }

    @After
    public void close() throws Exception {
        link.close();
    }

    /** Slide pictures s1.png..sn.png, 20+i pixels wide, in the folder the stand-in serves. */
    public static void slides(File dir, int n) throws IOException {
        // Numbering starts at 1, so n=3 writes s1.png, s2.png and s3.png with widths 21, 22 and
        // 23.
        for (int i = 1; i <= n; i++) {
            picture(new File(dir, "s" + i + ".png"), 20 + i);
        }
    }

    static void picture(File file, int width) throws IOException {
        // The height is fixed at 10 and only the width varies; the new image is all zero pixels,
        // written as PNG.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** PowerPoint requests the stand-in received, in order. */
    public static List<String> pptRequests(PcLink link) {
        // Keeps only the messages with these three prefixes, in arrival order, so other traffic on
        // the link does not break the exact-sequence checks.
        return link.pc.received().stream().filter(t -> t.startsWith("CMD:") || t.startsWith("PPT_")
                || t.startsWith("IND_PIC")).collect(Collectors.toList());
    }

    /** Choose app, then PowerPoint: the load screen the chooser starts. */
    static PPTLoadscreenActivity openLoadScreen() {
        ChooseAppActivity chooser = Robolectric.setupActivity(ChooseAppActivity.class);
        // Reaches the first app button by position, through the content's first child and that
        // view's first child.
        ViewGroup content = (ViewGroup) chooser.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        // opened before the main looper runs, as the reply to CMD:Run cannot come sooner on a device
        return Robolectric.buildActivity(PPTLoadscreenActivity.class, shadowOf(chooser).getNextStartedActivity())
                .setup().get();
    }

    /** The next start of the given screen by any part of the app (other screens may come forward too). */
    static Intent started(Class<?> screen, long millis) {
        // One-element array so the lambda can keep a found intent across polls.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll takes started intents off the queue until one names the wanted class.
            // Intents for other screens are dropped, so a later call cannot see them.
            for (Intent i; found[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** Waits for the load screen to start the running screen, and opens it. */
    static PresentationRunningActivity awaitShow() {
        // Allows up to 20 s, since the load screen fetches every slide name and picture before it
        // starts the show.
        Intent next = started(PresentationRunningActivity.class, 20000);
        return Robolectric.buildActivity(PresentationRunningActivity.class, next).setup().get();
    }

    public static PresentationRunningActivity startShow() {
        openLoadScreen();
        return awaitShow();
    }

    static File saved(String presentation, String slide) {
        // Builds PPTRemote/<presentation>/<slide>.png under external storage, e.g. presentation
        // "Talk" with slide "I2_s2" gives PPTRemote/Talk/I2_s2.png.
        return new File(Environment.getExternalStorageDirectory(), "PPTRemote/" + presentation + "/" + slide + ".png");
    }

    /** Slide views as the screen shows them: title, number, picture, spinner, ad. */
    static View slideView(Activity show, int slide, int child) {
        // Flipper children are indexed from 0, so the first slide is 0, and the child index picks
        // the view within that slide's layout.
        return ((ViewGroup) ((ViewFlipper) show.findViewById(R.id.slideflipper)).getChildAt(slide)).getChildAt(child);
    }

    static int pictureWidth(Activity show, int slide) {
        ImageView image = (ImageView) slideView(show, slide, 2);
        // Returns -1 while the picture has no drawable yet, else the bitmap width, e.g. 22 for a
        // picture made from s2.png.
        return image.getDrawable() == null ? -1 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Sends down at (400, 300), a move halfway, and up at 400+dx 40 ms later, all on one row. With
     * dx = -300 the finger ends at 100, which the running-show test expects to move to the next
     * slide; +300 goes back.
     */
    static void swipe(Activity activity, float dx) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
    }

    static int result(Activity activity) {
        // Reads the int "result" extra of the intent the activity set as its result, or 0 when the
        // extra is absent.
        return shadowOf(activity).getResultIntent().getIntExtra("result", 0);
    }

    @Test
    public void powerPointFetchesEachSlideNameAndPictureThenRunsTheShow() throws Exception {
        // Three slides with widths 21, 22 and 23.
        slides(link.folder, 3);
        PresentationRunningActivity show = startShow();

        // The load screen sends Run, the override and ID once, then for each index 0 to 2 asks for
        // the raw slide name and then the picture.
        assertEquals(Arrays.asList("CMD:Run", "CMD:Override Pics From PPT OK", "CMD:ID",
                "PPT_GET_SLIDE_NAME_RAW0", "CMD:Get Pic0", "PPT_GET_SLIDE_NAME_RAW1", "CMD:Get Pic1",
                "PPT_GET_SLIDE_NAME_RAW2", "CMD:Get Pic2"), pptRequests(link));
        // saved byte for byte under the presentation's name ("<folder>.pptx" on the stand-in)
        assertArrayEquals(Files.readAllBytes(new File(link.folder, "s2.png").toPath()),
                Files.readAllBytes(saved(link.folder.getName(), "I2_s2").toPath()));
        // One flipper child per slide; the first and last show widths 21 and 23, from s1.png and
        // s3.png.
        assertEquals(3, ((ViewFlipper) show.findViewById(R.id.slideflipper)).getChildCount());
        assertEquals(21, pictureWidth(show, 0));
        assertEquals(23, pictureWidth(show, 2));
    }

    @Test
    public void withNoShowOpenThePresentationIsPickedInTheFileExplorer() throws Exception {
        // The served folder holds only a subfolder with a one-byte Talk.pptx and two pictures, and
        // the test expects the load screen to hand the choice to the file explorer.
        File deck = new File(link.folder, "deck");
        deck.mkdir();
        Files.write(new File(deck, "Talk.pptx").toPath(), new byte[1]);
        slides(deck, 2);
        PPTLoadscreenActivity load = openLoadScreen();

        Intent pick = started(FileExplorerActivity.class, 5000);
        // The explorer is started here with fileType 6.
        assertEquals(6, pick.getIntExtra("fileType", 0));
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        // Three clicks: entry 0, then entry 1 after the list grows to two items, then entry 1
        // after it grows to four, which finishes the explorer. Each await lets the listing reply
        // arrive before the next click.
        explorer.handleItemClick(0, false);
        await(() -> explorer.items.size() == 2, 5000);
        explorer.handleItemClick(1, false);
        await(() -> explorer.items.size() == 4, 5000);
        explorer.handleItemClick(1, false);
        assertTrue(explorer.isFinishing());
        // The explorer's result code is passed to the load screen by hand through its shadow, with
        // no data intent.
        shadowOf(load).receiveResult(pick, shadowOf(explorer).getResultCode(), null);

        awaitShow();
        assertTrue(pptRequests(link).contains("CMD:Override Pics From PPT OK"));
        // The pictures are saved under the picked file's name without its extension, "Talk".
        assertTrue(saved("Talk", "I2_s2").isFile());
    }

    @Test
    public void koEndsLoading() throws Exception {
        // an empty folder and no presentation file: the stand-in has nothing to show
        PPTLoadscreenActivity load = openLoadScreen();
        // The explorer start is awaited first, so the KO arrives while the load screen is waiting
        // for a pick.
        started(FileExplorerActivity.class, 5000);
        // The PC side pushes a KO with code 2, and the load screen must finish with 2 as its
        // result code.
        link.pc.push("CMD:KO 2");
        await(load::isFinishing, 5000);
        assertEquals(2, shadowOf(load).getResultCode());
    }

    @Test
    public void secondShowUsesSavedPicturesAndItsOwnSlides() throws Exception {
        slides(link.folder, 2);
        // The first show is left with Back, which keeps its saved pictures; the size of the
        // request log then marks where the second run's requests begin.
        startShow().onBackPressed();
        int before = pptRequests(link).size();

        PresentationRunningActivity again = startShow();
        // The second run's requests must include slide name requests but no picture requests, yet
        // slide 1 still shows width 22 from the saved file.
        List<String> second = pptRequests(link).subList(before, pptRequests(link).size());
        assertTrue(second.contains("PPT_GET_SLIDE_NAME_RAW1"));
        assertFalse(second.toString(), second.stream().anyMatch(t -> t.startsWith("CMD:Get Pic")));
        assertEquals(22, pictureWidth(again, 1));
        // Volume up moves to slide 1, and its title must read s2, the name fetched during the
        // second run.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> "s2".equals(((TextView) slideView(again, 1, 0)).getText().toString()), 5000);
    }

    @Test
    public void aPictureThatCannotBeDecodedIsAskedForAgain() throws Exception {
        // Robolectric decodes invalid image data by default; turning that off makes the text bytes
        // fail as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        slides(link.folder, 2);
        File second = new File(link.folder, "s2.png");
        byte[] good = Files.readAllBytes(second.toPath());
        // s2.png is overwritten with text before loading starts, so the first fetch of picture 1
        // returns bytes that cannot be decoded.
        Files.write(second.toPath(), "not a picture".getBytes());
        openLoadScreen();
        // the broken bytes are on their way; the stand-in sends the mended file when asked again
        await(() -> pptRequests(link).contains("CMD:Get Pic1"), 10000);
        // Afterwards the app must have reported IND_PIC_FAILED for I2_s2, and the saved copy must
        // equal the restored bytes.
        Files.write(second.toPath(), good);
        awaitShow();
        assertTrue(pptRequests(link).contains("IND_PIC_FAILED:I2_s2"));
        assertArrayEquals(good, Files.readAllBytes(saved(link.folder.getName(), "I2_s2").toPath()));
    }

    @Test
    public void runningShowFollowsKeysSwipesAndAcksAndRefreshesThePicture() throws Exception {
        slides(link.folder, 3);
        PresentationRunningActivity show = startShow();
        ViewFlipper flipper = (ViewFlipper) show.findViewById(R.id.slideflipper);

        // Volume up, swipe left, swipe right, then volume down; each await checks the shown child
        // before the next step, giving 1, 2, 1, 0.
        show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> flipper.getDisplayedChild() == 1, 5000);
        assertEquals("s2", ((TextView) slideView(show, 1, 0)).getText().toString());
        swipe(show, -300);
        await(() -> flipper.getDisplayedChild() == 2, 5000);
        swipe(show, 300);
        await(() -> flipper.getDisplayedChild() == 1, 5000);
        show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> flipper.getDisplayedChild() == 0, 5000);
        // The last four requests must be Next, Next, Prev, Prev, one per step and in that order.
        List<String> requests = pptRequests(link);
        assertEquals(Arrays.asList("CMD:Next", "CMD:Next", "CMD:Prev", "CMD:Prev"),
                requests.subList(requests.size() - 4, requests.size()));

        // the first slide changed on the PC: refreshing fetches and shows it, on that slide only
        picture(new File(link.folder, "s1.png"), 41);
        // Refresh is a menu item; the wait passes once slide 0 shows width 41, while slide 1 must
        // keep width 22 from s2.png.
        shadowOf(show).clickMenuItem(R.id.refreshOption);
        await(() -> pictureWidth(show, 0) == 41, 5000);
        assertEquals(22, pictureWidth(show, 1));
    }

    @Test
    public void backSendsEndAndNotRunningClosesTheShow() throws Exception {
        // One slide is enough, since only how the show closes is checked.
        slides(link.folder, 1);
        PresentationRunningActivity show = startShow();
        // Back must send CMD:End and finish the show with result 1.
        show.onBackPressed();
        await(show::isFinishing, 5000);
        assertTrue(pptRequests(link).contains("CMD:End"));
        assertEquals(1, result(show));
    }

    @Test
    public void koWithCodeShowsItsMessageAndClosesTheShow() throws Exception {
        slides(link.folder, 1);
        PresentationRunningActivity show = startShow();
        // KO with code 3 must finish the show with result 3 and show the message for that code.
        link.pc.push("CMD:KO 3");
        await(show::isFinishing, 5000);
        // Polls the activity's views, toasts included, for the exact two-line text.
        await(() -> ScreenChecks.shows(show, "Presentation error\nThe slide could not be reached"), 5000);
        assertEquals(3, result(show));
    }

    @Test
    public void lostLinkClosesTheShow() throws Exception {
        slides(link.folder, 1);
        PresentationRunningActivity show = startShow();
        // Closing only the PC side drops the connection, and the show must finish with result 5.
        link.pc.close();
        await(show::isFinishing, 5000);
        assertEquals(5, result(show));
    }
}
