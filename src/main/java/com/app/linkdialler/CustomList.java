/*
 * Turns a list of CustomListResult items into list rows. Each getView call inflates content_list
 * and fills its url, full_url and datetime text views from the item at that position. The list
 * passed to the constructor is kept by reference and indexed directly, so a position must lie
 * within its current size.
 */
package com.app.linkdialler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomList extends ArrayAdapter<CustomListResult> {

    private final Activity context;
    private final ArrayList<CustomListResult> data;

    public CustomList(Activity context, ArrayList<CustomListResult> data) {
        super(context, R.layout.content_list, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflator = context.getLayoutInflater();
        // With a null root the attach flag has no effect, so the row comes back unattached and the
        // list view adds it itself.
        View rowView = inflator.inflate(R.layout.content_list, null, true);
        TextView url = (TextView) rowView.findViewById(R.id.url);
        TextView fullurl = (TextView) rowView.findViewById(R.id.full_url);
        TextView datetime = (TextView) rowView.findViewById(R.id.datetime);
        url.setText(data.get(position).getUrlResult());
        fullurl.setText(data.get(position).getFullUrlResult());
        datetime.setText(data.get(position).getDatetimeResult());
        return rowView;
    }
}
