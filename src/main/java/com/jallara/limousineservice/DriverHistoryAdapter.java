/*
 * Feeds a list or grid with Table15 rows. Each row's getters fill the TextViews of one recycled
 * row layout, one getter per view, thirty-one in all: inde, c, c1 to c24, and a few more. Table15s
 * is the list that every read goes through. The filter from getFilter replaces it with the rows
 * whose search text contains the query, ignoring case, and then notifies observers. orgi keeps the
 * full list from the first filter on, so each query searches every row, and a null query brings
 * the whole list back.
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

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.jallara.limousineservice.Views.Table15;

import java.util.ArrayList;

public class DriverHistoryAdapter extends BaseAdapter implements Filterable {
    /**
     * Current rows: the list passed to the constructor until the first filter publishes, then each
     * filter's result.
     */
    ArrayList<Table15> Table15s;
    Context c;
    private Activity context;
    /**
     * Null until the first filter runs; from then on it is the unfiltered source for every query.
     */
    private ArrayList<Table15> orgi;
    public DriverHistoryAdapter(Activity context, ArrayList<Table15> Table15s) {
        this.context = context;
        this.Table15s = Table15s;

    }

    @Override
    public int getCount() {
        return Table15s.size();
    }

    @Override
    public Object getItem(int position) {
        return Table15s.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position as id, so an id changes when a filter drops rows ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // The layout must hold every id looked up in ViewHolder, or that field stays null and
            // setText on it throws. With a null root the attach flag has no effect.
            rowView = inflater.inflate(R.layout.activity_driver_history_adapter, null, true);

            // Set up the ViewHolder so we can find the views once and save them for later retrieval.
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else { // view already defined, retrieve view holder
            // Reused rows keep their holder in the tag, so ids are looked up once per row view.
            holder = (ViewHolder) rowView.getTag();
        }
        Table15 Table15 = (Table15) this.getItem(position);
        // Every bound view is overwritten for each position, so no text from an earlier row stays
        // in a reused row.
        holder.inde.setText(Table15.getinde());
        holder.c.setText(Table15.getC());
        holder.c1.setText(Table15.getC1());
        holder.c2.setText(Table15.getC2());
        holder.c3.setText(Table15.getC3());
        holder.c4.setText(Table15.getC4());
        holder.c5.setText(Table15.getC5());
        holder.c6.setText(Table15.getC6());
        holder.c7.setText(Table15.getC7());
        holder.c8.setText(Table15.getC8());
        holder.c9.setText(Table15.getC9());
        holder.c10.setText(Table15.getC10());
        holder.c11.setText(Table15.getC11());
        holder.c12.setText(Table15.getC12());
        holder.c13.setText(Table15.getC13());
        holder.c14.setText(Table15.getC14());
        holder.c15.setText(Table15.getC15());
        holder.c16.setText(Table15.getC16());
        holder.c17.setText(Table15.getC17());
        holder.c18.setText(Table15.getC18());
        holder.c19.setText(Table15.getC19());
        holder.c20.setText(Table15.getC20());
        holder.c21.setText(Table15.getC21());
        holder.c22.setText(Table15.getC22());
        holder.c23.setText(Table15.getC23());
        holder.c24.setText(Table15.getC24());
        holder.ccmt.setText(Table15.getCcmt());
        holder.c201.setText(Table15.getC201());
        holder.c211.setText(Table15.getC211());
        holder.c111.setText(Table15.getC111());
        holder.VehicleCompany.setText(Table15.getVehicleCompany());
        return rowView;
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Table15> filteredArrayData = new ArrayList<Table15>();

                if (orgi == null)
                    orgi = Table15s;
                if (constraint != null) {
                    // An empty source leaves the result an empty list. The query "ka 01" matches
                    // the search text "KA 01 AB 1234 ...", since both sides are lowercased.
                    if (orgi != null && orgi.size() > 0) {
                        for (final Table15 g : orgi) {
                            // Both texts are lowercased, and any substring counts as a match.
                            if (g.getSearch().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                filteredArrayData.add(g);
                        }
                    }
                    // set the Filtered result to return
                    results.values = filteredArrayData;
                } else {
                    // With no constraint the full list itself is published, not a copy.
                    results.values = orgi;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread; the cast holds because performFiltering only puts
                // ArrayList<Table15> values in results.
                Table15s = (ArrayList<Table15>) results.values;
                notifyDataSetChanged();
            }

        };
    }
    /**
     * Holds the row's views, found once when the row is inflated. Each view is bound by the id of
     * the same name, except inde, which is bound to R.id.Inde.
     */
    class ViewHolder {
        // These are all the views in the cell.
        TextView Index, c, c1, c2 ,c3 ,c4 ,c5 ,c6 ,c7 ,c8 ,c9,c10,c11 ,c12, c13, c14,c15,c16,c17,c18,c19,c20,c21,c22,c23,c24,ccmt,c201,c211,c111,VehicleCompany,inde,c0;
        PercentRelativeLayout l1;

        ViewHolder(View v) {
            c1 = v.findViewById(R.id.c1);
            c2 = v.findViewById(R.id.c2);
            c3 = v.findViewById(R.id.c3);
            c4 = v.findViewById(R.id.c4);
            c5 = v.findViewById(R.id.c5);
            c6 = v.findViewById(R.id.c6);
            c7 = v.findViewById(R.id.c7);
            c8 = v.findViewById(R.id.c8);
            c9 = v.findViewById(R.id.c9);
            c10 = v.findViewById(R.id.c10);
            c11 = v.findViewById(R.id.c11);
            c12 = v.findViewById(R.id.c12);
            c13 = v.findViewById(R.id.c13);
            c14 = v.findViewById(R.id.c14);
            c15 = v.findViewById(R.id.c15);
            c16 = v.findViewById(R.id.c16);
            c17 = v.findViewById(R.id.c17);
            c18 = v.findViewById(R.id.c18);
            c19 = v.findViewById(R.id.c19);
            c20 = v.findViewById(R.id.c20);
            c201 = v.findViewById(R.id.c201);
            c21 = v.findViewById(R.id.c21);
            c22 = v.findViewById(R.id.c22);
            c23 = v.findViewById(R.id.c23);
            c24 = v.findViewById(R.id.c24);
            ccmt = v.findViewById(R.id.ccmt);
            c211 = v.findViewById(R.id.c211);
            c111 = v.findViewById(R.id.c111);
            VehicleCompany = v.findViewById(R.id.VehicleCompany);
                inde = v.findViewById(R.id.Inde);
            c = v.findViewById(R.id.c);
            l1 = v.findViewById(R.id.l1);
        }
    }
}
