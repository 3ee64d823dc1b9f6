/*
 * Adapts a list of ButtonMenu items to grid cells. Each cell takes its background from the item's
 * color string, shows name, code and status text, and picks an icon by code. The adapter keeps the
 * list reference it is given, so items the caller appends later appear once the grid asks for its
 * views again. Its Filter narrows the shown list by name and captures the first list it sees as
 * the base for every later filter.
 */
package com.jallara.limousineservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallara.limousineservice.Views.ButtonMenu;

import java.util.ArrayList;

class CustomButtonView extends BaseAdapter implements Filterable{
    public Activity context;
    /**
     * ButtonMenus is the list currently shown. orgi is the unfiltered list, captured on the first
     * filter run.
     */
    ArrayList<ButtonMenu> ButtonMenus,orgi;
    Context c;
    /**
     * This constructor leaves context and ButtonMenus null, so getCount or getView would throw
     * NullPointerException until they are set.
     */
    public CustomButtonView(){

    }
    public CustomButtonView(Activity context,ArrayList<ButtonMenu> buttonMenus){
        super();
        this.context = context;
        this.ButtonMenus = buttonMenus;
    }
    @Override
    public int getCount() {
        return ButtonMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return ButtonMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse their cached ViewHolder, and only new cells are inflated and looked
        // up.
        if(convertView==null)
        {
            LayoutInflater inflater=context.getLayoutInflater();
            // With a null parent, the attachToRoot flag has no effect and the inflated view is
            // returned unattached.
            convertView=inflater.inflate(R.layout.activity_custom_button_view,null,true);

            holder=new ViewHolder(convertView);

            convertView.setTag(holder);

        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        ButtonMenu buttonMenu = (ButtonMenu) getItem(position);
        // Both status branches apply the item's color, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse. A null status skips the background
        // entirely, so a recycled cell keeps its previous color.
        if(buttonMenu.getStatus()!=null){
            if(buttonMenu.getStatus().equals("0")){
                holder.layout.setBackgroundColor(Color.parseColor(buttonMenu.getColor()));
            }else{
                holder.layout.setBackgroundColor(Color.parseColor(buttonMenu.getColor()));
            }
        }
        holder.Name.setText(buttonMenu.getName());
        holder.Code.setText(buttonMenu.getCode());
        holder.Status.setText(buttonMenu.getStatus());

        // Switching on a null code throws NullPointerException. Codes outside "1" to "18" set no
        // icon, so a recycled cell keeps its old one. Codes "12" and "18" share the same drawable.
        switch (buttonMenu.getCode()){
            case "1": holder.Image.setImageResource(R.drawable.icon_employeeprofile);

                break;
            case "2": holder.Image.setImageResource(R.drawable.icon_activetrips1);
                break;
            case "3": holder.Image.setImageResource(R.drawable.icon_trip_request);
                break;
            case "4": holder.Image.setImageResource(R.drawable.icon_payment1);
                break;
            case "5": holder.Image.setImageResource(R.drawable.icon_receipt);
                break;
            case "6": holder.Image.setImageResource(R.drawable.icon_fuelentry);
                break;
            case "7": holder.Image.setImageResource(R.drawable.icon_vehicle);
                break;
            case "8": holder.Image.setImageResource(R.drawable.icon_vehiclemaintanence);
                break;
            case "9": holder.Image.setImageResource(R.drawable.icon_laccountsledger);
                break;
            case "10": holder.Image.setImageResource(R.drawable.icon_grouping);
                break;
            case "11": holder.Image.setImageResource(R.drawable.icon_customers);
                break;
            case "12": holder.Image.setImageResource(R.drawable.icon_newtripaddicon);
                break;
            case "13": holder.Image.setImageResource(R.drawable.icon_groupreport);
                break;
            case "14": holder.Image.setImageResource(R.drawable.icon_subgroupreport);
                break;
            case "15": holder.Image.setImageResource(R.drawable.icon_profitreport);
                break;
            case "16": holder.Image.setImageResource(R.drawable.icon_vehicle_reportnew);
                break;
            case "17": holder.Image.setImageResource(R.drawable.icon_newtrips);
                break;
            case "18": holder.Image.setImageResource(R.drawable.icon_newtripaddicon);
                break;

        }


        return convertView;
    }
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only the shown list is replaced. orgi stays intact so the next constraint
                // filters the full set again.
                ButtonMenus = (ArrayList<ButtonMenu>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ButtonMenu> FilteredArrList = new ArrayList<ButtonMenu>();

                // The list is captured only once, so items added to a later list are not seen by
                // filtering.
                if (orgi == null) {
                    orgi = ButtonMenus;
                }

                // A null constraint gives back the captured list.
                if (constraint != null) {
                    if (orgi != null && orgi.size() > 0) {
                        for (int i = 0; i < orgi.size(); i++) {
                            String data = orgi.get(i).getName();
                            // Only the name is lower-cased, and the constraint is used as given.
                            // For example, the name "Vehicle" matches the constraint "veh".
                            if (data.toLowerCase().contains(constraint.toString()))  {
                                FilteredArrList.add(orgi.get(i));
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.values = FilteredArrList;
                } else {
                    results.values = orgi;
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Caches the five child views of a cell so recycled cells skip findViewById. Each id must
     * exist in activity_custom_button_view.
     */
    class ViewHolder  {
        TextView Name, Code, Status;
        ImageView Image;
        RelativeLayout layout;

        ViewHolder(View v) {
            Name = v.findViewById(R.id.Name);
            Code = v.findViewById(R.id.Code);
            Image = v.findViewById(R.id.imageView3);
            Status= v.findViewById(R.id.Status );
            layout = v.findViewById(R.id.layout);
        }
    }
}
