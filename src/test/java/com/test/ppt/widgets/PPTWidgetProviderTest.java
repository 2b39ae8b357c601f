package com.test.ppt.widgets;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.activities.PresentationFlowTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The PPT home-screen widget during a show run against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PPTWidgetProviderTest {

    /**
     * The picture the widget's views were last told to show. (Robolectric cannot load a file into an
     * ImageView, so the views sent to the widget are read instead of the view they make.)
     */
    static String picture() {
        String last = "";
        for (Object action : ReflectionHelpers.<List<?>>getField(WidgetManager.pptRemoteViews, "mActions")) {
            if (action.getClass().getSimpleName().equals("ReflectionAction")
                    && "setImageURI".equals(ReflectionHelpers.getField(action, "mMethodName"))) {
                last = String.valueOf(ReflectionHelpers.<Object>getField(action, "mValue"));
            }
        }
        return last;
    }

    @Test
    public void nextAndPreviousMoveTheShowAndTheWidgetShowsTheCurrentSlide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric also hands an explicit broadcast to other receivers that take its action, which a
        // device does not: the player widget's provider would take over the PPT widget's updates.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof PlayerWidgetProvider) {
                w.context.unregisterReceiver(w.broadcastReceiver);
            }
        }
        try (PcLink link = PcLink.connect()) {
            PresentationFlowTest.slides(link.folder, 3);
            AppWidgetManager widgets = AppWidgetManager.getInstance(app);
            int id = shadowOf(widgets).createWidget(PPTWidgetProvider.class, R.layout.ppt_widget);
            PresentationFlowTest.startShow();

            shadowOf(widgets).getViewFor(id).findViewById(R.id.btnPPTNext).performClick();
            await(() -> picture().endsWith("/I2_s2.png"), 5000);
            shadowOf(widgets).getViewFor(id).findViewById(R.id.btnPPTPrev).performClick();
            await(() -> picture().endsWith("/I1_s1.png"), 5000);
            List<String> requests = PresentationFlowTest.pptRequests(link);
            assertEquals(Arrays.asList("CMD:Next", "CMD:Prev"), requests.subList(requests.size() - 2, requests.size()));
            // the views hold the two buttons and the last picture, not every picture before it
            assertEquals(4, ReflectionHelpers.<List<?>>getField(WidgetManager.pptRemoteViews, "mActions").size());
        }
    }
}
