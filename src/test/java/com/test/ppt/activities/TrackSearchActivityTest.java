/*
 * Tests the track search screen, which a player screen starts for a result from its search menu
 * item, using the link, open() and icon() inherited from the base class. openSearch() resets the
 * static AppState fields, opens the player, clicks the menu item and builds the search screen from
 * the captured request. returnResult() then hands that screen's result back to the player. Frames
 * reaching the PC side are read through link.pc.received(), and asynchronous replies are waited
 * for with await and a five-second limit.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;

import com.test.ppt.R;
import com.test.ppt.service.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The track search screen, opened from the iTunes screen's menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackSearchActivityTest extends ITunesScreenTest {

    /**
     * Player screen and its recorded search request, set by openSearch and read by returnResult.
     */
    ITunesPlayerActivity it;
    ShadowActivity.IntentForResult request;

    /** Opens iTunes, then the search screen from its menu. */
    TrackSearchActivity openSearch() {
        // AppState fields are static and would otherwise carry over from earlier tests. Resetting
        // them makes the shuffle and repeat checks start from off.
        AppState.searchText = "";
        AppState.repeatMode.set(0);
        AppState.shuffleOn.set(false);
        it = open();
        shadowOf(it).clickMenuItem(R.id.action_search);
        // The search screen is built from the exact intent the player started, so the result can
        // be delivered against that same request.
        request = shadowOf(it).getNextStartedActivityForResult();
        return Robolectric.buildActivity(TrackSearchActivity.class, request.intent).setup().get();
    }

    /** Hands the search screen's result back to iTunes, as the system does when it closes. */
    void returnResult(TrackSearchActivity search) {
        // Only a finished search screen has a result to deliver.
        assertTrue(search.isFinishing());
        shadowOf(it).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void typedSearchShowsResultsAndPlaysTheChosenOne() {
        TrackSearchActivity search = openSearch();
        search.searchField.setText("mira");
        search.findViewById(R.id.edit_search_button).performClick();
        returnResult(search);
        // The results dialog appears only after the PC side answers, hence the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(link.pc.received().contains("IT_SEARCH_RAWmira"));
        // Two results come back. The list item joins the two parts with an underscore, while the
        // player shows them joined with " - " once the track is picked.
        assertEquals(2, results.getListView().getAdapter().getCount());
        assertEquals("Mira Sol_Glass Town", results.getListView().getAdapter().getItem(1));

        // Picking list index 1 sends the select frame ending in 1.
        shadowOf(results).clickOnItem(1);
        await(() -> it.syncText.getText().toString().equals("Mira Sol - Glass Town"), 5000);
        assertTrue(link.pc.received().contains("IT_SELECT_SEARCHED_TRACK1"));
        // The text is offered again next time.
        assertEquals("mira", AppState.searchText);
    }

    @Test
    public void emptyFieldSearchesNothing() {
        TrackSearchActivity search = openSearch();
        search.findViewById(R.id.edit_search_button).performClick();
        // With nothing typed, pressing search leaves the screen open.
        assertTrue(!search.isFinishing());
    }

    @Test
    public void voiceResultFillsTheFieldAndTheSearchKeySends() {
        // Registers an activity that resolves the speech recognition intent, so the voice button
        // has something to start.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new android.content.pm.ActivityInfo();
        recogniser.activityInfo.packageName = "speech";
        recogniser.activityInfo.name = "speech.Recogniser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        TrackSearchActivity search = openSearch();
        search.voiceButton.performClick();
        ShadowActivity.IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        // A second press while listening starts nothing.
        search.voiceButton.performClick();
        ShadowActivity.IntentForResult again = shadowOf(search).getNextStartedActivityForResult();
        // Passes if nothing was started, or if what was started is not another recognition
        // request.
        assertTrue(again == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(again.intent.getAction()));

        // Recognition results are ordered best first, and the field takes the first one.
        ArrayList<String> heard = new ArrayList<>(List.of("paper boats", "paper boat"));
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("paper boats", search.searchField.getText().toString());
        // The keyboard's search action has the same effect as the search button.
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        returnResult(search);
        await(() -> link.pc.received().contains("IT_SEARCH_RAWpaper boats"), 5000);
    }

    @Test
    public void shuffleAndRepeatFollowThePcAcks() {
        TrackSearchActivity search = openSearch();
        search.shuffleButton.performClick();
        // Icons change only once the PC acknowledges, hence the waits. Repeat steps through 1, 2,
        // then 0, as the final frame list shows.
        await(() -> icon(search.shuffleButton) == R.drawable.shuffle_button, 5000);
        assertTrue(AppState.shuffleOn.get());
        search.shuffleButton.performClick();
        await(() -> icon(search.shuffleButton) == R.drawable.ready_button, 5000);

        search.repeatButton.performClick();
        await(() -> AppState.repeatMode.get() == 1, 5000);
        search.repeatButton.performClick();
        await(() -> icon(search.repeatButton) == R.drawable.repeat_b, 5000);
        search.repeatButton.performClick();
        await(() -> icon(search.repeatButton) == R.drawable.repeat_off, 5000);
        assertTrue(link.pc.received().containsAll(List.of("IT_SHUFFLE_CMD_RAW1", "IT_SHUFFLE_CMD_RAW0",
                "IT_REPEAT_CMD_RAW1", "IT_REPEAT_CMD_RAW2", "IT_REPEAT_CMD_RAW0")));
    }

    @Test
    public void losingTheLinkClosesSearchAndITunes() throws Exception {
        TrackSearchActivity search = openSearch();
        // Closing the PC side of the link ends both the search screen and the player.
        link.pc.close();
        await(() -> search.isFinishing() && it.isFinishing(), 5000);
    }
}
