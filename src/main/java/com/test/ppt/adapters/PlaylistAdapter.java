/*
 * Shows playlists as rows. Each row is built from one string entry split on a fixed delimiter into
 * fields: index 1 is a numeric type mapped to a readable name, index 2 is the name and index 3 is
 * the detail. The context, the entries and the ready flag are static, so every instance shares
 * them, and each constructor call replaces the context and resets the flag. setPlaylists swaps in
 * a new array and raises the flag, while getCount and getView read whichever array is current and
 * treat a null array as empty.
 */
package com.test.ppt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlaylistAdapter extends BaseAdapter
{
    /**
     * Static, so the context from the most recent constructor call serves all instances.
     */
    private static Context context;
    private static String[] playlists;
    /**
     * False until the first setPlaylists call completes; public so other code can test it before
     * drawing.
     */
    public static AtomicBoolean playlistsReady;
    private String logTag = "PlaylistListViewAdapter";

    public PlaylistAdapter(final Context context)
    {
        PlaylistAdapter.context = context;
        PlaylistAdapter.playlistsReady = new AtomicBoolean(false);
    }

    public void setPlaylists(final String[] entries)
    {
        int i = 0;
        Logger.debug(logTag, "updatePlaylists" + Integer.toString(entries.length));
        // The new array is filled before it replaces the old one, so readers never see it
        // half filled.
        final String[] filled = new String[entries.length];
        synchronized (filled)
        {
            for (final String item : entries)
            {
                filled[i++] = item;
                Logger.debug(logTag, "Added" + filled[i - 1]);
            }
        }
        // Publishing takes a single reference assignment, so getCount and getView see either the
        // old array or the complete new one.
        PlaylistAdapter.playlists = filled;
        // Raised only after the array is assigned, and the AtomicBoolean's volatile write makes
        // that assignment visible to any thread that reads true.
        PlaylistAdapter.playlistsReady.set(true);
    }

    @Override
    public int getCount()
    {
        int size = 0;
        // Before the first setPlaylists call the array is null, and the list shows no rows.
        if (PlaylistAdapter.playlists != null)
        {
            synchronized (PlaylistAdapter.playlists)
            {
                size = PlaylistAdapter.playlists.length;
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
    { return PlaylistAdapter.playlists[position]; }

    @Override
    public long getItemId(final int position)
    { return position; }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewgroup)
    {
        Logger.debug(logTag, "getView" + Integer.toString(position));
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A position with no playlist data shows as this empty view.
        View rowView = new View(context);
        String[] fields = null;
        if (PlaylistAdapter.playlists != null)
        {
            synchronized (PlaylistAdapter.playlists)
            {
                try
                {
                    // For example, "7__d_e_t_a_i_l_s__2__d_e_t_a_i_l_s__Road
                    // trip__d_e_t_a_i_l_s__12 tracks" splits into "7", "2", "Road trip" and "12
                    // tracks", which show as name Road trip, type User Playlist and detail 12
                    // tracks.
                    fields = PlaylistAdapter.playlists[position].split("__d_e_t_a_i_l_s__");
                }
                catch (final Exception e)
                {
                    Logger.error(logTag,
                            "getView" + Integer.toString(position) + e.toString());
                    // An entry that is missing or cannot be split yields an empty row instead of
                    // throwing out of getView.
                    fields = null;
                }
            }
        }
        // set view attributes
        if (fields != null)
        {
            // inflate from the row view
            rowView = inflater.inflate(R.layout.playlist_row, null);
            // set the TextView to show the playlist name
            TextView textView = (TextView) rowView.findViewById(R.id.qplist_name);
            if (textView != null)
            {
                try
                {
                    // An entry with fewer than three fields throws here, and its name shows blank.
                    textView.setText(fields[2]);
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            // set the TextView to show the playlist type
            String plType = "";
            textView = (TextView) rowView.findViewById(R.id.qplist_type);
            if (textView != null)
            {
                try
                {
                    // A non-numeric type field throws NumberFormatException and leaves the type
                    // blank, while a number outside 1 to 5 shows Unknown.
                    switch (Integer.parseInt(fields[1]))
                    {
                    case 1:
                        plType = "Library Playlist";
                        break;
                    case 2:
                        plType = "User Playlist";
                        break;
                    case 3:
                        plType = "CD Playlist";
                        break;
                    case 4:
                        plType = "Device Playlist";
                        break;
                    case 5:
                        plType = "Radio Tuner Playlist";
                        break;
                    default:
                        plType = "Unknown";
                    }
                    textView.setText(plType);
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            // set the TextView to show the playlist details
            textView = (TextView) rowView.findViewById(R.id.qplist_detail);
            if (textView != null)
            {
                try
                {
                    textView.setText(fields[3]);
                }
                catch (final Exception e)
                {
                    textView.setText("");
                }
            }
            try
            {
                // The catch keeps an entry with fewer than four fields from breaking the row just
                // for a log line.
                Logger.debug(
                        logTag,
                        "set view position" + Integer.toString(position) + fields[0] + fields[1]
                                        + fields[2] + fields[3]);
            }
            catch (final Exception e)
            { }
        }
        return rowView;
    }
}
