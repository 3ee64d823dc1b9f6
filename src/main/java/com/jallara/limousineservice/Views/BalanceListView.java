/*
 * Adapts a list of Balance rows to an Android list, filling four text views in a recycled row
 * layout for each position. Every read goes through the Balances field, which filtering replaces:
 * performFiltering saves the first list it sees as the source, builds a new list of rows whose
 * search text contains the constraint ignoring case, and publishResults swaps that list in and
 * asks the list to redraw. Later filters start again from the saved source, so a shorter query
 * widens the result again.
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

import com.jallara.limousineservice.R;

import java.util.ArrayList;

public class BalanceListView extends BaseAdapter implements Filterable {
    Context c;
    /**
     * Unfiltered rows; null until the first filter call stores the list shown at that moment.
     */
    private ArrayList<Balance> orgi;
    private Activity context;
    /**
     * Rows currently shown; starts as the caller's list and is replaced by each published filter
     * result.
     */
    ArrayList<Balance> Balances;

    public BalanceListView(Activity context, ArrayList<Balance> balanceRows) {
        super();
        this.context = context;
        this.Balances = balanceRows;
    }

    @Override
    public int getCount() {
        return Balances.size();
    }

    @Override
    public Object getItem(int position) {
        return Balances.get(position);
    }

    @Override
    public long getItemId(int i) {return i;}

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups run once
        // per inflated row.
        if(view == null){
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.activity_balance_list_view,null,true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final Balance item = (Balance) getItem(i);
        holder.Group.setText(item.getGroup());
        holder.SubGroup.setText(item.getSubGroup());
        holder.Amount.setText(item.getAmount());
        holder.SubGroupHide.setText(item.getSubGroupHide());
        return view;
    }
    class ViewHolder{
        TextView SubGroup,Group,Amount,SubGroupHide;

        ViewHolder(View view){
            SubGroup =   view.findViewById(R.id.SubGroup);
            Group =      view.findViewById(R.id.Group);
            Amount =     view.findViewById(R.id.Amount);
            SubGroupHide=     view.findViewById(R.id.subgrouphide);

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Balance> filteredArrayNames = new ArrayList<>();
                // remember the unfiltered list on first use
                if (orgi == null) {
                    orgi = Balances;
                }
                // A null constraint restores the whole source; an empty one also keeps every row,
                // since every string contains the empty string.
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (final Balance balance : orgi) {
                            // Both the search text and the constraint are lowercased.
                            if (balance.getSearch().toLowerCase().contains(constraint.toString().toLowerCase())){
                                filteredArrayNames.add(balance);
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
                // Runs on the UI thread; both branches of performFiltering store an ArrayList of
                // Balance, so the cast holds.
                Balances = (ArrayList<Balance>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
