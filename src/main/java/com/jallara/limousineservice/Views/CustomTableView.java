/*
 * Adapts a list of Table15 records to an Android list, filling one recycled table row per record
 * with every text field from the matching Table15 getter. Two sections, l3 and l10, are shown by
 * default and hidden only when the ccmt value equals "Driver"; both are reset on each bind, so
 * visibility never leaks between recycled rows. Filtering saves the first list as the source,
 * keeps records whose search text contains the constraint ignoring case, and publishes that new
 * list for getCount, getItem and getView to read.
 */
package com.jallara.limousineservice.Views;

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

import com.jallara.limousineservice.R;

import java.util.ArrayList;

public class CustomTableView extends BaseAdapter implements Filterable {
    Context c;
    /**
     * Unfiltered records; null until the first filter call stores the list shown then.
     */
    private ArrayList<Table15> orgi;
    private Activity context;
    /**
     * Records currently shown; starts as the caller's list and is replaced by each published
     * filter result.
     */
    ArrayList<Table15> Table15s;

    public CustomTableView(Activity context, ArrayList<Table15> Table15s) {
        super();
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
    public long getItemId(int i) {return i;}

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Fresh rows are inflated and their views looked up once; recycled rows reuse the
        // ViewHolder stored in the tag.
        if(view == null){
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.activity_custom_table_view,null,true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Reads the current list, so after filtering a position indexes the filtered records, not
        // the source.
        final Table15 item = (Table15) getItem(i);
        // Every text view is written on each bind, and setText with null shows empty text, so a
        // recycled row keeps nothing from its previous record.
        holder.inde.setText(item.getinde());
        holder.c.setText(item.getC());
        holder.c1.setText(item.getC1());
        holder.c2.setText(item.getC2());
        holder.c3.setText(item.getC3());
        holder.c4.setText(item.getC4());
        holder.c5.setText(item.getC5());
        holder.c6.setText(item.getC6());
        holder.c7.setText(item.getC7());
        holder.c8.setText(item.getC8());
        holder.c9.setText(item.getC9());
        holder.c10.setText(item.getC10());
        holder.c11.setText(item.getC11());
        holder.c12.setText(item.getC12());
        holder.c13.setText(item.getC13());
        holder.c14.setText(item.getC14());
        holder.c15.setText(item.getC15());
        holder.c16.setText(item.getC16());
        holder.c17.setText(item.getC17());
        holder.c18.setText(item.getC18());
        holder.c19.setText(item.getC19());
        holder.c20.setText(item.getC20());

        holder.c21.setText(item.getC21());
        holder.c22.setText(item.getC22());
        holder.c23.setText(item.getC23());
        holder.c24.setText(item.getC24());
        holder.ccmt.setText(item.getCcmt());
        holder.c201.setText(item.getC201());
        holder.c211.setText(item.getC211());
        holder.c111.setText(item.getC111());
        holder.VehicleCompany.setText(item.getVehicleCompany());

        // Resetting to visible first matters: without it a row reused after a Driver record would
        // keep both sections hidden.
        holder.l3.setVisibility(View.VISIBLE);
        holder.l10.setVisibility(View.VISIBLE);
        // drivers do not see these sections
        if (item.getCcmt()!=null) {
            // The null check guards the equals call; the match is exact, so "driver" in lower case
            // leaves both sections shown.
            if (item.getCcmt().equals("Driver")) {
                holder.l3.setVisibility(View.GONE);
                holder.l10.setVisibility(View.GONE);
            }
        }
        return view;
    }
    class ViewHolder{

        PercentRelativeLayout l1,l3,l10;
        TextView inde,c,c1,c2,c3,c4,c201,c5,c6,c7,c8,c9,c10,c20,c21,c22,c23,c24,Index;
        TextView c11,c12,c13,c14,c15,c16,c17,c18,c19,c0,ccmt,c111,c211,VehicleCompany;
        /**
         * Runs once per inflated row; an id missing from the row layout leaves its field null, and
         * the matching setText in getView would then throw.
         */
        ViewHolder(View view){
            c1 =  view.findViewById(R.id.c1);
            c2 =  view.findViewById(R.id.c2);
            c3 =  view.findViewById(R.id.c3);
            c4 =  view.findViewById(R.id.c4);
            c5 =  view.findViewById(R.id.c5);
            c6 =  view.findViewById(R.id.c6);
            c7 =  view.findViewById(R.id.c7);
            c8 =  view.findViewById(R.id.c8);
            c9 =  view.findViewById(R.id.c9);
            c10 =  view.findViewById(R.id.c10);
            c11 =  view.findViewById(R.id.c11);
            c12 =  view.findViewById(R.id.c12);
            c13 =  view.findViewById(R.id.c13);
            c14 =  view.findViewById(R.id.c14);
            c15 =  view.findViewById(R.id.c15);
            c16 =  view.findViewById(R.id.c16);
            c17 =  view.findViewById(R.id.c17);
            c18 =  view.findViewById(R.id.c18);
            c19 =  view.findViewById(R.id.c19);
            c20 =  view.findViewById(R.id.c20);
            c201 =  view.findViewById(R.id.c201);
            c21 =  view.findViewById(R.id.c21);
            c22 =  view.findViewById(R.id.c22);
            c23 =  view.findViewById(R.id.c23);
            c24 =  view.findViewById(R.id.c24);
            ccmt =  view.findViewById(R.id.ccmt);
            c211 =  view.findViewById(R.id.c211);
            c111 =  view.findViewById(R.id.c111);
            VehicleCompany =  view.findViewById(R.id.VehicleCompany);
            inde =  view.findViewById(R.id.Inde);
            c =  view.findViewById(R.id.c);
            l1=view.findViewById(R.id.l1);
            l3=view.findViewById(R.id.l3);
            l10=view.findViewById(R.id.l10);


        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Table15> filteredArrayNames = new ArrayList<>();
                // remember the unfiltered list on first use
                if (orgi == null) {
                    orgi = Table15s;
                }
                // A null constraint restores the whole source; an empty one keeps every record,
                // since every string contains the empty string.
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (final Table15 table : orgi) {
                            // Both the search text and the constraint are lowercased.
                            if (table.getSearch().toLowerCase().contains(constraint.toString().toLowerCase())){
                                filteredArrayNames.add(table);
                            }
                        }
                    }
                    results.values = filteredArrayNames;
                } else {
                    results.values = orgi;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; getCount, getItem and getView read the new list once the
                // change is announced.
                Table15s = (ArrayList<Table15>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
