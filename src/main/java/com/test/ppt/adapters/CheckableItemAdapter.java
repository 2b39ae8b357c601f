/*
 * Binds two parallel lists to list rows: each row shows the text at a position from the first list
 * and an icon picked by the Boolean at the same position in the second. The row count comes from
 * the text list handed to the superclass, so the state list must hold an entry for every one of
 * those positions.
 */
package com.test.ppt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.ppt.R;

import java.util.List;

public class CheckableItemAdapter extends ArrayAdapter
{
    private final Context context;
    private final List items;
    /**
     * Kept by reference, so flipping an entry in the caller's list changes the icon on the next
     * redraw.
     */
    private final List checkedStates;
    public CheckableItemAdapter(final Context context, final List checkableList, final List checkedStates)
    {
        super(context, R.layout.file_explorer_item_checkable, checkableList);
        this.context = context;
        items = checkableList;
        this.checkedStates = checkedStates;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is ignored, so no row is reused.
        final View rowView = inflater.inflate(R.layout.file_explorer_item_checkable, parent, false);
        final TextView nameView = (TextView) rowView.findViewById(R.id.check_item_state_text);
        final ImageView iconView = (ImageView) rowView.findViewById(R.id.check_item_state_icon);
        nameView.setText((CharSequence) items.get(position));
        // Each entry must be a non-null Boolean, because the cast and the unboxing in the test
        // below depend on it.
        final Boolean checked = (Boolean) checkedStates.get(position);
        if (checked)
        {
            iconView.setImageResource(R.drawable.button_64_2_pressed);
        }
        else
        {
            iconView.setImageResource(R.drawable.button_64_2);
        }
        return rowView;
    }
}
