/*
 * Adapts a list of BigListView rows to an Android list, filling six text views per recycled row
 * and colouring the right text and background from each item. The right text turns green only when
 * it equals "Free" and orange otherwise, and a row with any colour value gets a translucent red
 * background instead of a faint dark one. Filtering saves the first list as the source and
 * publishes a new list of rows whose head text contains the constraint ignoring case; every later
 * read uses that list.
 */
package com.jallara.limousineservice.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallara.limousineservice.R;

import java.util.ArrayList;

public class BigListViewAdapter extends BaseAdapter implements Filterable {
    Context c;
    /**
     * Unfiltered rows; null until the first filter call stores the list shown then.
     */
    ArrayList<BigListView> orgi;
    private Activity context;
    /**
     * Rows currently shown; replaced by each published filter result.
     */
    ArrayList<BigListView> BigListViews;

    public BigListViewAdapter(Activity context, ArrayList<BigListView> BigListViews) {
        super();
        this.context = context;
        this.BigListViews = BigListViews;
    }

    @Override
    public int getCount() {
        return BigListViews.size();
    }

    @Override
    public Object getItem(int position) {
        return BigListViews.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled one reuses the
        // ViewHolder kept in its tag.
        if(view == null){
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.biglistview,null,true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final BigListView item = (BigListView) getItem(i);
        holder.HeadText.setText(item.getHeadText());
        holder.SubText1.setText(item.getSubText1());
        holder.SubText2.setText(item.getSubText2());
        holder.RightText.setText(item.getRightText());
        holder.H1.setText(item.getH1());
        holder.Driver.setText(item.getDriver());
        // Both branches set a colour so a recycled row never keeps the previous item's; the match
        // is case-sensitive, so "free" takes the orange branch.
        if (item.getRightText().equals("Free")){
            holder.RightText.setTextColor(Color.parseColor("#0fb000"));
        }
        else{
            holder.RightText.setTextColor(Color.parseColor("#f74f0c"));
        }
        // rows with a colour set are highlighted
        if (item.getColor()!=null){
           // Only null is tested, so any colour value, even an empty string, gives this same red;
           // the value itself is never parsed.
           holder.layout.setBackgroundColor(Color.parseColor("#5DFF0000"));
        }
        else{
            // This branch resets the background of a recycled row that showed a highlighted item
            // before.
            holder.layout.setBackgroundColor(Color.parseColor("#14000000"));
        }

        return view;
    }
    class ViewHolder{
        TextView HeadText,SubText1,SubText2,RightText,H1,Driver,EstimatedTime,StaringTime ;
        RelativeLayout layout;
        ViewHolder(View view){
            HeadText = view.findViewById(R.id.vehnumber2);
            SubText1 = view.findViewById(R.id.SubText1);
            SubText2 = view.findViewById(R.id.SubText2);
            RightText = view.findViewById(R.id.RightText);
            H1 = view.findViewById(R.id.h1);
            layout=view.findViewById(R.id.layout);
            Driver = view.findViewById(R.id.Driver);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<BigListView> filteredArrayNames = new ArrayList<>();
                // remember the unfiltered list on first use
                if (orgi == null) {
                    orgi = BigListViews;
                }
                // A null constraint restores the whole source; an empty one keeps every row, since
                // every string contains the empty string.
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (final BigListView bigListView : orgi) {
                            // Both the head text and the constraint are lowercased.
                            if (bigListView.getHeadText().toLowerCase().contains(constraint.toString().toLowerCase())){
                                filteredArrayNames.add(bigListView);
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
                // Runs on the UI thread; the new list becomes the one getCount and getItem read.
                BigListViews = (ArrayList<BigListView>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
