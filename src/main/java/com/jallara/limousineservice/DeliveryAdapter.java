/*
 * Feeds a list or grid with SimpleReportGS rows, writing nine text values from each row into the
 * nine TextViews of a recycled row layout. SimpleReportGSs is the list that every read goes
 * through. The filter from getFilter keeps the rows whose search text contains the query, ignoring
 * case. It publishes the result by replacing that list and notifying observers. The full list is
 * captured in orgi the first time a filter runs, so each later query searches all rows rather than
 * the previous result.
 */
package com.jallara.limousineservice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jallara.limousineservice.Views.SimpleReportGS;

import java.util.ArrayList;

public class DeliveryAdapter extends BaseAdapter implements Filterable {
    /**
     * Current rows: the caller's list itself at first, then the result list after each filter
     * publish.
     */
    ArrayList<SimpleReportGS> SimpleReportGSs;
    Context c;
    private Activity context;
    private ArrayList<SimpleReportGS> orgi;
    public DeliveryAdapter(Activity context, ArrayList<SimpleReportGS> SimpleReportGSs) {
        this.context = context;
        this.SimpleReportGSs = SimpleReportGSs;

    }

    @Override
    public int getCount() {
        return SimpleReportGSs.size();
    }

    @Override
    public Object getItem(int position) {
        return SimpleReportGSs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current list, so after filtering id 0 names whichever row now
        // comes first.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null root the attach flag has no effect, so the new row itself is returned
            // for the list to add.
            rowView = inflater.inflate(R.layout.activity_delivery_adapter, null, true);

            // Set up the ViewHolder so we can find the views once and save them for later retrieval.
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else { // view already defined, retrieve view holder
            // A recycled row already carries its holder from the tag set above, so the view
            // lookups do not repeat.
            holder = (ViewHolder) rowView.getTag();
        }
        // Position indexes the current, possibly filtered, list.
        SimpleReportGS SimpleReportGS = (SimpleReportGS) this.getItem(position);
        holder.First.setText(SimpleReportGS.getFirst());
        holder.Second.setText(SimpleReportGS.getSecond());
        holder.Third.setText(SimpleReportGS.getThird());
        holder.Fourth.setText(SimpleReportGS.getFourth());
        holder.Fifth.setText(SimpleReportGS.getFifth());
        holder.Sixth.setText(SimpleReportGS.getSixth());
        holder.Eight.setText(SimpleReportGS.getEight());
        holder.Seventh.setText(SimpleReportGS.getSeventh());
        holder.Nine.setText(SimpleReportGS.getNine());
        return rowView;
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SimpleReportGS> filteredArrayData = new ArrayList<SimpleReportGS>();

                // Runs on the first filter only; at that point publishResults has not yet replaced
                // SimpleReportGSs, so the full list is captured.
                if (orgi == null)
                    orgi = SimpleReportGSs;
                // A null constraint restores the full list. Empty text still goes through the loop
                // and keeps every row, since any string contains the empty string. The query "cab"
                // keeps a row whose search text is "Airport CAB 7".
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (final SimpleReportGS g : orgi) {
                            // Both texts are lowercased, and any substring counts as a match.
                            if (g.getSearch().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                filteredArrayData.add(g);
                        }
                    }
                    // set the Filtered result to return
                    results.values = filteredArrayData;
                } else {
                    results.values = orgi;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; getCount and getView read the new
                // list from the next redraw on.
                SimpleReportGSs = (ArrayList<SimpleReportGS>) results.values;
                notifyDataSetChanged();
            }

        };
    }
    class ViewHolder {
        // These are all the views in the cell.
        TextView First, Second, Third, Fourth,Fifth,Sixth,Seventh,Eight,Nine;

        ViewHolder(View v) {

            First = v.findViewById(R.id.First);
            Second = v.findViewById(R.id.Second);
            Third = v.findViewById(R.id.Third);
            Fourth = v.findViewById(R.id.Fourth);
            Fifth = v.findViewById(R.id.Fifth);
            Sixth = v.findViewById(R.id.Sixth);
            Seventh = v.findViewById(R.id.Seventh);
            Eight = v.findViewById(R.id.Eight);
            Nine = v.findViewById(R.id.Nine);
        }
    }

}
