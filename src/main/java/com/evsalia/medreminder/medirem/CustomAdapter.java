package com.evsalia.medreminder.medirem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter
{
    /**
     * Static, so every new adapter overwrites it with an inflater from its own context.
     */
    private static LayoutInflater inflater=null;
    Activity mActivity = null;
    Context context;
    /**
     * These are parallel lists held by reference. Row i takes entry i from each list, and medCounts
     * and emoticon need at least times.size() entries.
     */
    List<String> times, medCounts;
    List<Integer> emoticon;

    // This class is the adapter class, It is used for displaying multiple items in a listview
    public CustomAdapter(Context context,List<String> times, List<String> medCounts, List<Integer> emoticon)
    {
        this.context = context;
        this.times = times;
        this.medCounts = medCounts;
        this.emoticon = emoticon;
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return times.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not the row data.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder=new Holder();
        View rowView;
        // convertView is ignored, so every call inflates a new row. Because of that, no image from
        // an earlier row can carry over.
        rowView = inflater.inflate(R.layout.mainlistview_layout, null);//here we are inflating a layout from xml and custimozing it
        holder.time=rowView.findViewById(R.id.addTime);
        holder.amount=rowView.findViewById(R.id.addAmount);
        holder.emoti = rowView.findViewById(R.id.emo);//imageview that shows the selected emoticon
        holder.time.setText(times.get(position));
        holder.amount.setText(medCounts.get(position) + " Medications(s) added.");
        // Emoticon codes are 0 for none, 1 smiling, 2 confused and 3 sad. Any other value shows no
        // image.
        if (emoticon.get(position) == 0) {//if emoticon value is 0 then none is selected by the user

        }
        if (emoticon.get(position) == 1) {//if the value is 1 the 'smile' is added
            holder.emoti.setImageResource(R.drawable.smiling);
        }
        if (emoticon.get(position) == 2) {//if 2 then 'confused' is added
            holder.emoti.setImageResource(R.drawable.confused);
        }
        if (emoticon.get(position) == 3) {//3 for 'sad'
            holder.emoti.setImageResource(R.drawable.sad);
        }
        return rowView;
    }

    //this class holds the all the different views in the row of the listview
    public class Holder
    {
        TextView time;
        TextView amount;
        TextView dose;
        TextView count;
        Button minus;
        ImageView emoti;
    }
}
