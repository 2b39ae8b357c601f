/*
 * Shows tracks from the shared AppState.playlistTracks list as rows of artist, title, duration and
 * an image read from the track's file. refreshTracks copies that list into this adapter's array
 * and sets tracksReady, and getCount reports zero until it has run, which keeps getView from being
 * asked for rows before the array exists. getView builds a fresh row on each call and returns null
 * for a position past the array or one holding a null track.
 */
package com.test.ppt.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.ppt.R;
import com.test.ppt.objects.Track;
import com.test.ppt.service.AppState;
import com.test.ppt.utilities.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackListAdapter extends BaseAdapter
{
    private Context context;
    private Track[] tracks;
    public AtomicBoolean tracksReady;
    private String logTag = "PlaylistListViewAdapter";

    public TrackListAdapter(final Context context)
    {
        this.context = context;
        tracksReady = new AtomicBoolean(false);
    }

    /**
     * No range or null check, so this throws before refreshTracks has run or for a position past
     * the end.
     */
    public Track getTrack(final int position)
    { return tracks[position]; }

    public void refreshTracks()
    {
        // Every element must be a Track, or the cast below throws partway through filling the
        // array.
        final List lst = AppState.playlistTracks;
        int i = 0;
        Logger.debug(logTag, "updateTracks" + Integer.toString(lst.size()));
        // Each refresh builds a new array sized to the list's current length instead of reusing
        // the old one.
        tracks = new Track[lst.size()];
        for (final Object item : lst)
        {
            tracks[i++] = (Track) item;
            Logger.debug(logTag, "Added" + tracks[i - 1].toString());
        }
        // Set only after every slot has been filled.
        tracksReady.set(true);
    }

    @Override
    public int getCount()
    {
        int size = 0;
        if (tracks != null)
        {
            synchronized (tracks)
            {
                size = tracks.length;
            }
        }
        else
        {
            size = 0;
        }
        Logger.debug(logTag, "getCount returns:" + Integer.toString(size));
        return size;
    }

    @Override
    public Object getItem(final int position)
    {
        return getTrack(position);
    }

    @Override
    public long getItemId(final int position)
    { return position; }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewgroup)
    {
        Logger.debug(logTag, "getView" + Integer.toString(position));
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = new View(context);
        // A position at or past the array length, or a null slot, yields no row at all.
        if ((tracks.length <= position) || (tracks[position] == null))
        {
            rowView = null;
        }
        else
        {
            // inflate from the row view
            rowView = inflater.inflate(R.layout.track_row, null);
            // set the TextView to show the track info from file
            TextView textView = (TextView) rowView.findViewById(R.id.track_info_artist);
            if (textView != null)
            {
                try
                {
                    textView.setText(tracks[position].getArtist());
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            textView = (TextView) rowView.findViewById(R.id.track_info_name);
            if (textView != null)
            {
                try
                {
                    textView.setText(tracks[position].getTrack());
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            final TextView timeView = (TextView) rowView.findViewById(R.id.track_info_time);
            if (textView != null)
            {
                try
                {
                    // split the duration in seconds into minutes and seconds
                    final int duration = tracks[position].getDuration();
                    int durMinutes = 0;
                    if (duration >= 60)
                    {
                        // Below 60 seconds the minutes stay 0, so 45 seconds shows as 0:45.
                        durMinutes = duration / 60;
                    }
                    // For example, 125 seconds becomes 2:05.
                    final int durSeconds = duration % 60;
                    timeView.setText(String.format("%d:%02d", durMinutes, durSeconds));
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            final ImageView imgView = (ImageView) rowView.findViewById(R.id.track_info_image);
            // set the image - try to load it from disk
            if (imgView != null)
            {
                // The image is decoded from disk synchronously each time a row is built, and
                // BitmapFactory.decodeFile returns null for a file it cannot decode.
                if (tracks[position].fileExists())
                {
                    try
                    {
                        final File f = tracks[position].getFile();
                        if (f != null)
                        {
                            imgView.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                        }
                    }
                    catch (final Exception e)
                    {
                        textView.setText("");
                    }
                }
            }
            try
            {
                Logger.debug(logTag, "set view position" + Integer.toString(position));
            }
            catch (final Exception e)
            { }
        }
        return rowView;
    }
}
