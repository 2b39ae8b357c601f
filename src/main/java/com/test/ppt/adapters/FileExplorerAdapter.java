/*
 * Renders file explorer items as rows of bold name text beside an icon chosen from the item's
 * integer type. Rows are recycled. The first time a row is built, its two child views are found
 * once and stored in a holder set as the row's tag. Later calls reuse that row and holder and
 * overwrite both the text and the icon, so nothing from the previous position carries over.
 */
package com.test.ppt.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.ppt.R;
import com.test.ppt.objects.FileExplorerItem;
import com.test.ppt.utilities.Logger;

import java.util.List;

/**
 * file_explorer_item adapter.
 */
public class FileExplorerAdapter extends ArrayAdapter
{
    /**
     * Used only as the log tag.
     */
    private static final String TAG = "FileFolderStateArrayAdapter";
    private final Context context;
    private final List items;

    public FileExplorerAdapter(final Context context, final List explorerItems)
    {
        super(context, R.layout.file_explorer_item, explorerItems);
        this.context = context;
        items = explorerItems;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        Logger.debug(TAG, "getView: " + Integer.toString(position));
        if (position == 0)
        {
            // Extra trace for the first row that also logs its item's type.
            Logger.debug(TAG, "getView ZERO" + Integer.toString(((FileExplorerItem) items.get(0)).getType()));
        }
        // A non-null convertView is a row scrolled off screen, and it already carries its holder.
        View row = convertView;
        ViewHolder holder = null;
        if (row == null)
        {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.file_explorer_item, parent, false);
            final TextView tView = (TextView) row.findViewById(R.id.file_exp_list_text);
            final ImageView iView = (ImageView) row.findViewById(R.id.file_exp_list_icon);
            // The holder saves the findViewById lookups on every later bind of this row.
            holder = new ViewHolder(this);
            holder.iconView = iView;
            holder.nameView = tView;
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        // The span runs from 0 to the full length, so the whole name is bold; an empty name gives
        // an empty span.
        final String text = ((FileExplorerItem) items.get(position)).getName();
        final SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        holder.nameView.setText(spanString);
        // pick the icon by the item type
        switch (((FileExplorerItem) items.get(position)).getType())
        {
        case 0:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_generic);
            break;
        }
        case 1:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_folder);
            break;
        }
        case 2:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_video);
            break;
        }
        case 3:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_audio);
            break;
        }
        case 4:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_drive);
            break;
        }
        case 5:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_cd);
            break;
        }
        case 6:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_presentation);
            break;
        }
        case 8:
        {
            holder.iconView.setImageResource(R.drawable.ic_file_up);
            break;
        }
        default:
        {
            // No icon for this type, so a recycled row drops the one it showed.
            holder.iconView.setImageDrawable(null);
            break;
        }
        }
        return row;
    }
}
