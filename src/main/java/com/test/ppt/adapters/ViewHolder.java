/*
 * Holds a file explorer row's name and icon views, kept as the row's tag for reuse.
 */
package com.test.ppt.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    public TextView nameView;
    public ImageView iconView;
    final FileExplorerAdapter adapter;

    ViewHolder(final FileExplorerAdapter adapter)
    {
        this.adapter = adapter;
    }
}
