/*
 * Adapts a list of Employee15 records to an Android list with the customer profile row layout,
 * filling five text views per recycled row. Filtering saves the first list as the source, keeps
 * records whose search string contains the constraint ignoring case, and publishes that new list;
 * getCount, getItem and getView then read it, so the shown rows and their positions follow the
 * last filter.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jallara.limousineservice.R;

import java.util.ArrayList;

public class CustomCustomerView extends BaseAdapter implements Filterable {
    Context c;
    /**
     * Unfiltered records; null until the first filter call stores the list shown then.
     */
    ArrayList<Employee15> orgi;
    private Activity context;
    /**
     * Records currently shown; starts as the caller's list and is replaced by each published
     * filter result.
     */
    ArrayList<Employee15> Employee15s;

    public CustomCustomerView(Activity context, ArrayList<Employee15> Employee15s) {
        super();
        this.context = context;
        this.Employee15s = Employee15s;
    }

    @Override
    public int getCount() {
        return Employee15s.size();
    }

    @Override
    public Object getItem(int position) {
        return Employee15s.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Fresh rows are inflated and their views looked up once; recycled rows reuse the
        // ViewHolder stored in the tag.
        if(view == null){
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.customer_profile_adapter,null,true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Reads the current list, so after a filter that keeps only source records 2 and 5,
        // position 1 shows source record 5.
        final Employee15 item = (Employee15) getItem(i);
        holder.id.setText(item.getid());
        holder.name.setText(item.getname());
        holder.designation.setText(item.getdesignation());
        holder.number.setText(item.getnumber());
        holder.H1.setText(item.getH1());

        return view;
    }
    class ViewHolder{
        ImageView PP;
        TextView id,name,designation,number,H1,c1;
        ViewHolder(View view){
            PP =  view.findViewById(R.id.ProfilePhoto);
            id =  view.findViewById(R.id.EmpId);
            name =  view.findViewById(R.id.NameText);
            designation =  view.findViewById(R.id.EmpDesignation);
            number =  view.findViewById(R.id.empphone);
            H1 =  view.findViewById(R.id.h1);

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Employee15> filteredArrayNames = new ArrayList<>();
                // remember the unfiltered list on first use
                if (orgi == null) {
                    orgi = Employee15s;
                }
                // A null constraint restores the whole source; an empty one keeps every record,
                // since every string contains the empty string.
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (final Employee15 employee : orgi) {
                            // Both the search string and the constraint are lowercased.
                            if (employee.getSearchString().toLowerCase().contains(constraint.toString().toLowerCase())){
                                filteredArrayNames.add(employee);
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
                // Runs on the UI thread; the cast holds because both branches of performFiltering
                // store an ArrayList of Employee15.
                Employee15s = (ArrayList<Employee15>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
