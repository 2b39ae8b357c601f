package com.test.ppt.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.test.ppt.R;
import com.test.ppt.adapters.PlaylistAdapter;
import com.test.ppt.adapters.TrackListAdapter;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

/**
 * A panel that slides in from the right over the activity's content view and shows a track list
 * and a playlist. The menu, content and overlay views are static, so all instances share the views
 * set by the most recent showMenu call.
 */
public class RightSlidePlaylistView extends LinearLayout
{
    private static View 		menuView;
    private static ViewGroup 	contentContainer;
    /**
     * Set to true only at the end of showMenu and to false in hideMenu. It is saved with the
     * instance state so the menu can be reopened after a restore.
     */
    public boolean menuShown = false;
    private static FrameLayout overlayFrame;
    private Activity			activity;
    /**
     * Pixel width both slide distances use. createAnimations recomputes it for the current
     * orientation.
     */
    private static int			menuWidth;


    private TranslateAnimation	contentSlideOut;
    private TranslateAnimation	menuSlideIn;
    private TranslateAnimation	contentSlideIn;
    private TranslateAnimation	menuSlideOut;

    private CharSequence		headerText;
    private Drawable			headerImage;
    private Typeface			font;

    private ResponseListener	listener;

    private static final String TAG = "RightSlidePlaylistView";
    private static final String KEY_SUPERSTATE = "superState";
    private static final String KEY_MENUSHOWN = "menuWasShown";
    private static final String KEY_STATUSBARHEIGHT = "statusBarHeight";

    /** statusBar height is backgrounded here, because its pixel-count <b>can</b> be different dependent on
     * screen-orientation.  Therefore we must backup it for later use at another screen-orientation!
     */
    private int statusBarHeight = -1;


    public RightSlidePlaylistView(Context context) {
        super(context);
    }


    public RightSlidePlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightSlidePlaylistView(Activity activity, ResponseListener listener, int duration, TrackListAdapter trackListAdapter, PlaylistAdapter playlistAdapter) {
        super(activity);
        this.init(activity, listener, duration, trackListAdapter, playlistAdapter);
    }


    /* sets the enabled-status of all focusable children in contentView.
     * this method is recursive, so even children-of-children is affected.
     */
    private void setChildrenEnabled(ViewGroup contentView, boolean enabled)
    {
        // Only focusable views change state; non-focusable ones keep theirs. The method recurses
        // into every ViewGroup it finds.
        final int childs = contentView.getChildCount();
        for (int i=0; i<childs; i++)
        {
            final View v = contentView.getChildAt(i);

            if (v.isFocusable())
                v.setEnabled(enabled);

            if (v instanceof ViewGroup)
                setChildrenEnabled((ViewGroup)v, enabled);
            else if (v instanceof ListView)
            {
                if (v.isFocusable())
                    v.setEnabled(enabled);
                final ListView lv = (ListView) v;
                final int listChilds = lv.getChildCount();

                for (int j=0; j < listChilds; j++)
                    if (v.isFocusable())
                        lv.getChildAt(j).setEnabled(false);
            }
        }
    }



    /**
     * showMenu must have run first, because the static views are null until then. Passing null for
     * anim throws when it is unboxed.
     */
    @SuppressLint("NewApi")
    public final void hideMenu(Boolean anim)
    {
        if (anim)
            menuView.startAnimation(menuSlideOut);

        overlayFrame.removeView(menuView);

        if (anim)
            contentContainer.startAnimation(contentSlideIn);

        FrameLayout.LayoutParams cLayoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // Zero margins return the content view to its full, unshifted position.
        cLayoutParams.setMargins(0,0,0,0);
        contentContainer.setLayoutParams(cLayoutParams);

        setChildrenEnabled(contentContainer, true);

        menuShown = false;

        // Sent to the background service every time the menu is hidden.
        BackgroundService.sendMessage(MessageCommand.MediaID_CMD.getFramedText());
    }


    @SuppressLint("NewApi")
    private void showMenu(boolean anim, TrackListAdapter trackListAdapter, PlaylistAdapter playlistAdapter)
    {

        this.trackListAdapter = trackListAdapter;
    /* begin menuView slide-in preparations */
        try
        {
            // Looks up getSupportActionBar by reflection. If the method is missing or returns
            // null, the catch measures the status bar on every API level. Otherwise it is measured
            // only from Honeycomb on.
            activity.getClass().getMethod("getSupportActionBar").invoke(activity).toString();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getStatusbarHeight();
        }
        catch (Exception e)
        {
            // no getSupportActionBar() available
            getStatusbarHeight();
        }


        try
        {
            // Below API 18 the content view itself is the container; from 18 on, its parent is. If
            // either cast fails, the parent is tried as a LinearLayout and then the content view
            // as a FrameLayout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
            else
                contentContainer = (ViewGroup) activity.findViewById(android.R.id.content).getParent(); //android 4.3 fix
        }
        catch (ClassCastException e)
        {
            //try to save the situation with "work-around", for the moment just with a LinearLayout
            try
            {
                contentContainer = (LinearLayout) activity.findViewById(android.R.id.content).getParent();
            }
            catch (ClassCastException e2)
            {
                contentContainer = (FrameLayout) activity.findViewById(android.R.id.content);
            }
        }

        // The content gets full size and no margins before it slides, so the animation starts from
        // a known position.
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        parm.setMargins(0, 0, 0, 0);
        contentContainer.setLayoutParams(parm); //set the content to full screen

        if (anim)
            contentContainer.startAnimation(contentSlideOut);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) //reset the x-offset on Sony devices running API 11-15
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                if (Build.MANUFACTURER.contains("Sony"))
                    contentContainer.setX(0);


        try
        {
            // The menu has to be a sibling of the content inside a FrameLayout to overlay it. When
            // the parent is a LinearLayout, a new FrameLayout is inserted at index 0 and the
            // content is moved into it.
            overlayFrame = (FrameLayout) contentContainer.getParent();
        }
        catch (ClassCastException e)
        {
            //try to save the situation with "work-around", for the moment just with a LinearLayout

            LinearLayout parentLayout = (LinearLayout) contentContainer.getParent();
            overlayFrame = new FrameLayout(activity);
            parentLayout.addView(overlayFrame,0);
            parentLayout.removeView(contentContainer);
            overlayFrame.addView(contentContainer);
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.right_sliding_playlist, null);

        FrameLayout.LayoutParams menuParm = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        menuParm.setMargins(0, statusBarHeight, 0, 0);  //reposition the menu-view & add statusBar-height so that it is below the status-bar
        menuView.setLayoutParams(menuParm);

        overlayFrame.addView(menuView);

        // These views are looked up through the activity after overlayFrame.addView, so views
        // inside menuView can be found.
        ListView tracklist = (ListView) activity.findViewById(R.id.tracklist);
        tracklist.setAdapter(this.trackListAdapter);
        tracklist.setOnItemClickListener(new PlaylistTrackClickListener(this));

        ListView playlist = (ListView) activity.findViewById(R.id.playlist);
        playlist.setAdapter(playlistAdapter);
        playlist.setOnItemClickListener(new PlaylistClickListener(this));
    /* end menuView slide-in preparations */

        if (anim)
            menuView.startAnimation(menuSlideIn);

        menuView.findViewById(R.id.playlistEntry_main_text).setOnClickListener(new PlaylistToggleListener(this));

        setChildrenEnabled(contentContainer, false);  //disable all elements from being clickable inside the contentContainer
        menuShown = true;

    }


    /** Swaps the panel between the playlists list and the track list; the list that appears
     * slides in if anim is true. showMenu must have run first.
     */
    void showPlaylists(boolean anim)
    {
        View playlist = menuView.findViewById(R.id.playlist);
        View tracklist = menuView.findViewById(R.id.tracklist);
        boolean show = playlist.getVisibility() != View.VISIBLE;

        // A hidden list that still holds its slide-in would still be drawn.
        (show ? tracklist : playlist).clearAnimation();
        playlist.setVisibility(show ? View.VISIBLE : View.GONE);
        tracklist.setVisibility(show ? View.GONE : View.VISIBLE);

        if (anim)
            (show ? playlist : tracklist).startAnimation(menuSlideIn);
    }


    /** Fetches StatusBarHeight (if necessary) and saves it to {@link #statusBarHeight} */
    private void getStatusbarHeight()
    {
        // -1 means not measured yet, so the height is measured once per instance. A value restored
        // from the bundle skips the measurement.
        if (statusBarHeight == -1)
        {
            Rect rectgle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

            statusBarHeight = rectgle.top;
        }
    }


    public void createAnimations(Activity activity, int animationDuration)
    {

        // The menu is 380dp wide in landscape and 250dp in portrait. For example, at density 2.0
        // portrait gives 500px. The cast truncates any fraction.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, activity.getResources().getDisplayMetrics());
        else
            menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, activity.getResources().getDisplayMetrics());

        // Content moves left by menuWidth while the menu enters from the right. setFillAfter keeps
        // both at their end positions.
        contentSlideOut = new TranslateAnimation(0, -menuWidth, 0, 0);
        contentSlideOut.setDuration(animationDuration);
        contentSlideOut.setFillAfter(true);

        menuSlideIn = new TranslateAnimation(menuWidth, 0, 0, 0);
        menuSlideIn.setDuration(animationDuration);
        menuSlideIn.setFillAfter(true);

        contentSlideIn = new TranslateAnimation(-menuWidth, 0, 0, 0);
        // Closing runs 1.5 times as long with integer math: 300 ms gives 450 ms, and 301 ms gives
        // 451 ms.
        contentSlideIn.setDuration(animationDuration*3/2);
        contentSlideIn.setFillAfter(true);

        menuSlideOut = new TranslateAnimation(0, menuWidth, 0, 0);
        menuSlideOut.setDuration(animationDuration*3/2);
        menuSlideOut.setFillAfter(true);

    }

    /** Initializes the {@link RightSlidePlaylistView} for later being shown.
     *
     * @param activity
     * @param listener
     * @param animationDuration
     */
    public void init(Activity activity, ResponseListener listener, int animationDuration, TrackListAdapter trackListAdapter, PlaylistAdapter playlistAdapter)
    {
        // Must run before show or a restore, because showMenu reads activity and both adapter
        // fields.
        this.activity = activity;
        this.listener = listener;

        this.trackListAdapter = trackListAdapter;
        this.playlistAdapter = playlistAdapter;

        createAnimations(activity, animationDuration);
    }



    /** Shows the Menu. If animate is false, no animation will be used.
     *
     * @param animate
     * @param activity
     * @param animationDuration
     */

    @SuppressLint("NewApi")
    public void show(boolean animate, Activity activity, int animationDuration, TrackListAdapter trackListAdapter, PlaylistAdapter playlistAdapter)
    {
        // Animations are rebuilt only when animating, which also picks up the current
        // orientation's width. The activity parameter is used only here; showMenu uses the
        // activity given to init.
        if (animate)
            createAnimations(activity, animationDuration);

        showMenu(animate, trackListAdapter,playlistAdapter);
    }

    public CharSequence getHeaderText() {
        return headerText;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The super state is restored before showMenu runs. A NullPointerException anywhere in
        // here ends the restore without rethrowing.
        try {
            if (state instanceof Bundle) { // implicit null check
                Bundle bundle = (Bundle) state;

                // restore the super-state first
                super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPERSTATE));

                // deserialize statusBarHeight...
                statusBarHeight = bundle.getInt(KEY_STATUSBARHEIGHT);

                // re-open menuView, if it was shown at the time onSaveInstanceState got invoked
                if (bundle.getBoolean(KEY_MENUSHOWN))
                    showMenu(false, trackListAdapter, playlistAdapter);
                return;
            }

            super.onRestoreInstanceState(state);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys must match those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPERSTATE, super.onSaveInstanceState());    // backup the super state first
        bundle.putBoolean(KEY_MENUSHOWN, menuShown);                       // backup the "menuWasShown"
        bundle.putInt(KEY_STATUSBARHEIGHT, statusBarHeight);                 // backup the "statusBarHeight"
        return bundle;
    }


    public void setFont(Typeface font) {
        this.font = font;
    }

    public void setHeaderImage(Drawable headerImage) {
        this.headerImage = headerImage;
    }

    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
    }



    //----------------------------------------------------------------------------------------------
    //MARK : FIELDS
    //----------------------------------------------------------------------------------------------

    TrackListAdapter trackListAdapter;
    private PlaylistAdapter playlistAdapter;
}
