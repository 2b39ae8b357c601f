/*
 * Supplies the nine cells of a menu grid, each an icon drawn at one shared square size with a
 * label from a string array resource. The constructor works out that size once from the screen
 * size and orientation, and getView applies it to every icon. getItem and getItemId return fixed
 * placeholder values, so callers can tell cells apart only by position.
 */
package com.test.ppt.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;

public class MainGridAdapter extends BaseAdapter
{
    private Context context;
    private Resources resources;
    private int width, height, unitSize;
    /**
     * Fixed at nine, so the label array resource must hold at least nine entries and the icon
     * switch covers positions 0 to 8.
     */
    private final int cellCount = 9;
    private String logTag = "MainGridViewAdapter";

    public MainGridAdapter(final Context context, final Resources resources,
            final int screenWidth, final int screenHeight)
    {
        this.context = context;
        this.resources = resources;
        // Landscape uses a smaller share of the screen.
        double factor = 0.65;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            factor = 0.45;
        }
        Logger.debug(logTag, "Factor:" + Double.toString(factor));
        // For example, a 1080 by 1920 portrait screen gives width 702 and height (1920 - 30) *
        // 0.65 = 1228.
        width = (int) (screenWidth * factor);
        height = (int) ((screenHeight - 30) * factor);
        // Continuing the example, 702 * 1228 / 9 = 95784, whose square root truncates to 309, so
        // nine squares of that side roughly fill the scaled area.
        unitSize = (int) Math.sqrt((width * height) / cellCount);
        Logger.debug(logTag, "Unit size:" + Integer.toString(unitSize));
        Logger.debug(logTag, "Unit size:" + Integer.toString(unitSize));
    }

    @Override
    public int getCount()
    { return cellCount; }

    @Override
    public Object getItem(final int position)
    { return null; }

    @Override
    public long getItemId(final int position)
    { return 0; }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Labels and icons are only set when a cell is inflated; a recycled view is returned as
        // is when it already shows this position, and made again otherwise.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag()))
        {
            // get the custom layout for this cell
            convertView = inflater.inflate(R.layout.main_grid_tech_view, null);
            // The position stored here is what the test above compares against when this view
            // comes back for reuse.
            convertView.setTag(position);
            // Every icon is a unitSize square centred horizontally in its cell.
            final RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(unitSize, unitSize);
            iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            final TextView txtView = (TextView) convertView.findViewById(R.id.main_grid_label);
            final ImageView imgView = (ImageView) convertView.findViewById(R.id.main_grid_icon);
            imgView.setLayoutParams(iconLayout);
            final String[] labels = resources.getStringArray(R.array.library_menu_items_array);
            // A position past the end of the array throws here.
            txtView.setText(labels[position]);
            txtView.setMaxLines(2);
            switch (position)
            {
            case 0:
                imgView.setBackgroundResource(R.drawable.button_active_computer);
                break;
            case 1:
                imgView.setBackgroundResource(R.drawable.button_active_library);
                break;
            case 2:
                imgView.setBackgroundResource(R.drawable.button_active_playlist);
                break;
            case 3:
                imgView.setBackgroundResource(R.drawable.button_active_sandglass);
                break;
            case 4:
                imgView.setBackgroundResource(R.drawable.button_active_arrows);
                break;
            case 5:
                imgView.setBackgroundResource(R.drawable.button_active_download);
                break;
            case 6:
                imgView.setBackgroundResource(R.drawable.button_active_upload);
                break;
            case 7:
                imgView.setBackgroundResource(R.drawable.button_active_track);
                break;
            case 8:
                imgView.setBackgroundResource(R.drawable.button_active_settings);
                break;
            }
        }
        return convertView;
    }
}
