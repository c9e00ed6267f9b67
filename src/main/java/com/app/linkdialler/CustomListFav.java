/*
 * Turns CustomListResultFav items into rows of the content_list_fav layout, showing the url, the
 * full url and the date text. A favourite whose login flag is set also gets a cloud icon. Each
 * getView call builds a fresh row from the stored list, indexed by position.
 */
package com.app.linkdialler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListFav extends ArrayAdapter<CustomListResultFav> {

    private final Activity context;
    private final ArrayList<CustomListResultFav> data;

    public CustomListFav(Activity context, ArrayList<CustomListResultFav> data) {
        super(context, R.layout.content_list_fav, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflator = context.getLayoutInflater();
        // A null root means the inflated row is returned unattached, leaving the list view to
        // place it.
        View rowView = inflator.inflate(R.layout.content_list_fav, null, true);
        TextView url = (TextView) rowView.findViewById(R.id.url);
        TextView fullurl = (TextView) rowView.findViewById(R.id.full_url);
        TextView datetime = (TextView) rowView.findViewById(R.id.datetime);
        ImageView img = (ImageView) rowView.findViewById(R.id.imageView);
        url.setText(data.get(position).getUrlResult());
        fullurl.setText(data.get(position).getFullUrlResult());
        datetime.setText(data.get(position).getDatetimeResult());
        // Only a flag of exactly 1 swaps in the cloud drawable. Any other value, such as 0 for a
        // favourite stored while logged out, leaves whatever image the layout defines.
        if(data.get(position).getIs_logged_in() == 1)
        {
            img.setImageResource(R.drawable.ic_cloud);
        }
        return rowView;
    }
}
