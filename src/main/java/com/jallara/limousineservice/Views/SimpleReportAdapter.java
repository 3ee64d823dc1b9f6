/*
 * Feeds a list of SimpleReportGS rows to an Android list view. For each row it inflates or reuses
 * a layout and fills in a status icon, six text fields and an optional date. getFilter returns a
 * Filter that saves the starting list in orgi on its first run. Each run matches the constraint
 * against every saved row's Search text, ignoring case. publishResults then swaps in the matched
 * list and asks the view to redraw. getCount, getItem and getView all read the displayed list, so
 * they reflect the latest filter result.
 */
package com.jallara.limousineservice.Views;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallara.limousineservice.R;

import java.util.ArrayList;

public class SimpleReportAdapter extends BaseAdapter implements Filterable {

    private Activity context;
    /**
     * The list currently shown; publishResults replaces it with each filter's result.
     */
    ArrayList<SimpleReportGS> SimpleReportGSs;
    Context c;
    /**
     * The unfiltered list, saved the first time filtering runs and used as the source for every
     * later search; it is the same list object, not a copy.
     */
    private ArrayList<SimpleReportGS> orgi;

    public SimpleReportAdapter(Activity context, ArrayList<SimpleReportGS> SimpleReportGSs) {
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
        // Position serves as the id, so ids are not stable across filtering: a row's id changes
        // when rows before it are filtered out.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a new
        // row is inflated.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null parent the attach flag has no effect, and no layout params from a parent
            // are applied to the row.
            view = inflater.inflate(R.layout.activity_simple_reoprt_adapter, null, true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SimpleReportGS reportRow = (SimpleReportGS) this.getItem(position);


        // First picks the icon by exact, case-sensitive match. Null or any other value leaves the
        // ImageView empty.
        holder.First.setImageDrawable(null);
        if (reportRow.getFirst() == null) {
            Log.v("test", "First word not set");
        } else if (reportRow.getFirst().equals("Cancelled")) {
            holder.First.setImageResource(R.drawable.cancelled_24dp);
        } else if (reportRow.getFirst().equals("Equal")) {
            holder.First.setImageResource(R.drawable.ic_done_black_24dp);
        } else if (reportRow.getFirst().equals("NotEqual")) {
            holder.First.setImageResource(R.drawable.ic_close_notpaid_black_24dp);
        } else if (reportRow.getFirst().equals("Credit")) {
            holder.First.setImageResource(R.drawable.ic_close_black_24dp);
        }
        Log.v("asdf", reportRow.getSearch() + "1");
        // setText runs on every bind, null included, so a recycled row never keeps the previous
        // row's text.
        holder.Second.setText(reportRow.getSecond());
        holder.Third.setText(reportRow.getThird());
        holder.Fourth.setText(reportRow.getFourth());
        holder.Fifth.setText(reportRow.getFifth());
        holder.Sixth.setText(reportRow.getSixth());
        holder.Nine.setText(reportRow.getNine());
        holder.Date.setText(reportRow.getDate());
        // A null date removes the view from layout; an empty string still shows it, blank.
        if (reportRow.getDate() != null) {
            holder.Date.setVisibility(View.VISIBLE);
        } else {
            holder.Date.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SimpleReportGS> matches = new ArrayList<>();

                if (orgi == null) {//hold all the data in orgi
                    // Only the first call sets this, and at that moment SimpleReportGSs is still
                    // the constructor's list, so every later search starts from the full list
                    // rather than from the last result.
                    orgi = SimpleReportGSs;
                }

                // A null constraint gives back the kept list. An empty constraint matches every
                // row, because contains("") is always true.
                if (constraint != null) {//search the constraint
                    if (orgi != null && orgi.size() > 0) {
                        for (final SimpleReportGS c : orgi) {
                            // Both sides are lower-cased, so the constraint "Abc" matches a Search
                            // of "xabcx". Every saved row needs a non-null Search, since
                            // toLowerCase is called on it.
                            if (c.getSearch().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matches.add(c);
                            }
                        }
                    }
                    results.values = matches;
                } else {
                    results.values = orgi;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on a worker thread while this runs on the UI thread, so
                // the displayed list is only swapped here.
                SimpleReportGSs = (ArrayList<SimpleReportGS>) results.values;
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Holds the child views looked up once per inflated row, by the ids in the row layout.
     */
    class ViewHolder {
        TextView Second;
        TextView Third;
        TextView Fourth;
        TextView Fifth;
        TextView Sixth;
        TextView Seventh;
        TextView Nine;
        TextView Date;
        ImageView First;

        ViewHolder(View v) {
            First = v.findViewById(R.id.First);
            Second = v.findViewById(R.id.Second);
            Third = v.findViewById(R.id.Third);
            Fourth = v.findViewById(R.id.Fourth);
            Fifth = v.findViewById(R.id.Fifth);
            Sixth = v.findViewById(R.id.Sixth);
            Seventh = v.findViewById(R.id.Seventh);
            Nine = v.findViewById(R.id.Nine);
            Date = v.findViewById(R.id.Date);
        }
    }
}
