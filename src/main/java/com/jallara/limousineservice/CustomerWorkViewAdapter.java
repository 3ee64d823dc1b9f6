/*
 * Shows a list of MainGS trip entries as rows in an adapter-backed list view. getView reuses a
 * recycled row when one is offered, and inflates a new row only when none is. Each row's child
 * views are looked up once and cached in a ViewHolder stored in the row's tag. The adapter then
 * copies five text fields of the item at that position into the cached views.
 */
package com.jallara.limousineservice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;

public class CustomerWorkViewAdapter extends BaseAdapter {
    Context appContext;
    private Activity context;
    ArrayList<MainGS> MainGSs;

    /**
     * The list is kept by reference, so getCount and getItem read its current contents on every
     * call.
     */
    public CustomerWorkViewAdapter(Activity context, ArrayList<MainGS> MainGSs) {
        this.context = context;
        this.MainGSs = MainGSs;
    }

    @Override
    public int getCount() {
        return MainGSs.size();
    }

    @Override
    public Object getItem(int position) {
        return MainGSs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any trip identity.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a row is inflated and its holder is
        // attached through setTag; recycled rows get their holder back from getTag.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.activity_customer_work_view_adapter, null, true);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else{
            viewHolder=(ViewHolder)view.getTag();
        }

        final MainGS item=(MainGS)getItem(i);
        viewHolder.Status.setText(item.getStatus());
        viewHolder.PickupTime.setText(item.getTime());
        viewHolder.TimeStamps.setText(item.getTimeStamps());
        viewHolder.Location.setText(item.getLocation());
        viewHolder.TripID.setText(item.getTripId());

        if(item.getStatus().equals("Order")){

        }else{
        }

        return view;

    }
    /**
     * Caches the six child-view lookups for one row so that rebinding a recycled row does not call
     * findViewById again.
     */
    class ViewHolder{
        TextView Location, PickupTime, Status, TimeStamps, TripID;
        ImageView StatusImg;
        ViewHolder(View v){
            Location = v.findViewById(R.id.tvLocation);
            PickupTime = v.findViewById(R.id.tvTime);
            StatusImg=v.findViewById(R.id.ivStatus);
            Status = v.findViewById(R.id.tvStatus);
            TimeStamps = v.findViewById(R.id.tvTimeStamp);
            TripID=v.findViewById(R.id.TripID);
        }
    }
}
