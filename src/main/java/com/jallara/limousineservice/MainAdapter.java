/*
 * Binds a list of trip records to list rows and lets the user narrow that list with a text search.
 * The list view calls getCount, getItem and getView to draw rows, and getView recycles row views
 * through a ViewHolder stored in each view's tag. The Filter copies the full list into orgi on its
 * first run and always searches that copy, then publishResults swaps MainGSs for the result and
 * redraws. Rows get a grey background when their assigned date equals today's date, and a status
 * icon chosen by exact status text.
 */
package com.jallara.limousineservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallara.limousineservice.Views.MainGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainAdapter extends BaseAdapter implements Filterable{


    /**
     * Used only to get the layout inflater that builds new row views.
     */
    private Activity context;
    /**
     * The list the rows are drawn from; publishResults replaces it after every search, so counts
     * and positions refer to the current search result.
     */
    ArrayList<MainGS> MainGSs;
    Context c;

    /**
     * Full list captured on the first search, so later searches start from every record rather
     * than from the last, narrower result.
     */
    private ArrayList<MainGS> orgi;


    public MainAdapter(Activity context, ArrayList<MainGS> MainGSs) {
        this.context = context;
        this.MainGSs = MainGSs;
    }

    @Override
    public int getCount() {
        return MainGSs.size();
    }

    @Override
    public Object getItem(int i) {
        return MainGSs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so the same record can get a different id after a search
        // changes the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no row is being reused, so the layout is inflated and its child
        // lookups are cached once in a holder kept in the tag.
        if(view == null){
             view = context.getLayoutInflater().inflate(R.layout.activity_main_adapter, null, true);
             holder = new ViewHolder (view);
             view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();

        }

        // Read through getItem so the row shows the current search result, not the full list.
        MainGS s = (MainGS) this.getItem(i);

        holder.Vehicle.setText(s.getVehicleNumber());
        holder.Driver.setText(s.getDriver());
        holder.Status.setText(s.getStatus());
        holder.PickupTime.setText(s.getTime());
        holder.TimeStamps.setText(s.getTimeStamps());
        holder.Location.setText(s.getLocation());

        holder.TripID.setText(s.getTripId());
        holder.StartingTime.setText(s.getStartingTime());
        holder.EstimatedTime.setText(s.getExtimatedTime());
        holder.CustomerName.setText(s.getCustomerName());
        holder.CustomerPhoneNumber.setText(s.getCustomerPhoneNumber());
        holder.VehicleCompany.setText(s.getVehicleCompany());

        // Today's date is formatted as two-digit day, two-digit month and four-digit year joined
        // by dashes, so an assigned date only matches when it uses exactly that text form.
        String todaysDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Log.v("zzzz",todaysDate);
        // Trips assigned today are highlighted in grey
        if (s.getAssignedDate() != null && s.getAssignedDate().equals(String.valueOf(todaysDate)))
        {
            holder.layout.setBackgroundColor(Color.parseColor("#bfbfbf"));
        }
        else
        {
            // Both branches set a color because a reused row keeps the background it had for its
            // previous record.
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Status strings are compared exactly and are case-sensitive. Any other status leaves the
        // image empty.
        holder.StatusImg.setImageDrawable(null);
        if(s.getStatus().equals("Booked")) {

            holder.StatusImg.setImageResource(R.drawable.status_waiting);

        }

        else if(s.getStatus().equals("On The Way")) {

            holder.StatusImg.setImageResource(R.drawable.status_ontheway);

        }
        else if (s.getStatus().equals("Ready for PickUp")) {
            holder.StatusImg.setImageResource(R.drawable.ready_for_pickup);
        }
        else if(s.getStatus().equals("On Ride")) {

            holder.StatusImg.setImageResource(R.drawable.status_moving_icon);

        }
        else if(s.getStatus().equals("Finished")) {

            holder.StatusImg.setImageResource(R.drawable.status_tripcomplete);

        }


        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                final  ArrayList<MainGS> results  = new ArrayList<>();

                if(orgi == null) // keep the unfiltered list on first search
                    orgi = MainGSs;
                 // A null query returns the full list itself. Any other query builds a new list;
                 // an empty query matches every record, because every string contains the empty
                 // string.
                 if(charSequence != null) {

                     if (orgi != null && orgi.size() > 0) {

                         for (final MainGS g : orgi){

                             // Case-insensitive substring test: the query "abc" matches a search
                             // text of "xABCy".
                             if(g.getSearch().toLowerCase().contains(charSequence.toString().toLowerCase()))
                             results.add(g);
                         }
                     }
                     oReturn.values = results;

                 } else {
                     oReturn.values = orgi;
                 }

            return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The Filter delivers results here on the UI thread after performFiltering ran off
                // it, so swapping the list and notifying the view is done here.
                MainGSs = (ArrayList<MainGS>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the row's child views so getView skips repeated findViewById lookups when a row is
     * reused.
     */
    class ViewHolder {
        TextView Vehicle, Driver, Status, Location, PickupTime;
        ImageView StatusImg;
        TextView TimeStamps;
        TextView TripID,StartingTime,EstimatedTime;
        RelativeLayout layout;
        TextView CustomerName,CustomerPhoneNumber,VehicleCompany;


        ViewHolder(View v) {

            Vehicle = v.findViewById(R.id.tvVehicle);
            Driver = v.findViewById(R.id.tvDriverName);
            Location = v.findViewById(R.id.tvLocation);
            PickupTime = v.findViewById(R.id.tvTime);
            StatusImg = v.findViewById(R.id.ivStatus);
            Status = v.findViewById(R.id.tvStatus);
            TimeStamps = v.findViewById(R.id.tvTimeStamp);
            TripID = v.findViewById(R.id.TripID);
            StartingTime = v.findViewById(R.id.StartingTime);
            EstimatedTime = v.findViewById(R.id.EstimatedTime);
            layout = v.findViewById(R.id.layout);
            CustomerName = v.findViewById(R.id.CustomerName);
            CustomerPhoneNumber = v.findViewById(R.id.CustomerPhoneNumber);
            VehicleCompany = v.findViewById(R.id.VehicleCompany);

        }
    }
}
