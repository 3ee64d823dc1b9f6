/*
 * Shows every vehicle stored under VEHICLES in a grid and flags tax, insurance and fitness dates
 * or oil service readings that are near or past due, and lets the user open, add or delete a
 * vehicle. onCreate attaches two live database listeners: one sends the user to the Update screen
 * when the version value differs, and one rebuilds the grid adapter on every change. onDestroy
 * detaches both listeners. A tap or the add dialog opens ManageVehicle with the Uid received at
 * launch and a vehicle number. A long press runs nested single reads of the vehicle's Status and
 * then TRIPS/CENTER before it removes the vehicle node.
 */
package com.jallara.limousineservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;
import com.jallara.limousineservice.Views.BigListView;
import com.jallara.limousineservice.Views.BigListViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VehicleDetails extends AppCompatActivity {
    //database values
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReferance;
    //layout
    static String Uid;
    /**
     * Set by the tap and long-press handlers and read later inside the asynchronous delete
     * callbacks, so those callbacks use whichever vehicle was pressed most recently when they run.
     */
    String VNumber;
    GridView gridView;
    Button Addbtn;
    /**
     * Kept so onDestroy can detach the same listener objects that onCreate attached.
     */
    ValueEventListener updateListener, vehiclesListener;

    {
        // The instance initializer runs before onCreate, so the reference is ready when onCreate
        // uses it on its first line.
        firebaseDatabase=FirebaseDatabase.getInstance();
        mRootReferance=firebaseDatabase.getReference();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the local cache of VEHICLES synced even when no listener is attached.
        mRootReferance.child("VEHICLES").keepSynced(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        // Assumes the launching intent carries extras; without a bundle this call throws. Uid is
        // static, so every instance of this activity shares it.
        Uid = (String) getIntent().getExtras().get("Uid");
        Addbtn=findViewById(R.id.addbtn);
        gridView=findViewById(R.id.VehicleDtlsGridView);
        // Any value at 0/UPDATE other than the app's Ver string opens the Update screen. A missing
        // value counts too, since it reads as "null". This repeats on every change while the
        // listener stays attached, until the activity is destroyed.
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(!String.valueOf( snapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent intent= new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        vehiclesListener = mRootReferance.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A fresh list is built on each change, so vehicles removed from the database drop
                // out of the grid.
                ArrayList<BigListView> bigListViews=new ArrayList<>();
                BigListView bigListView;
                for(DataSnapshot ds:snapshot.getChildren()){
                    bigListView=new BigListView();
                    bigListView.setHeadText(ds.getKey());
                    bigListView.setSubText1(String.valueOf(ds.child("Company").getValue()));
                    // The text is built before String.valueOf, so a missing Capacity shows as
                    // "null Seats".
                    bigListView.setRightText(String.valueOf(ds.child("Capacity").getValue()+" Seats"));
                    // The item is added before the driver and due fields are set; because the list
                    // holds the same object, the later setters still reach the grid.
                    bigListViews.add(bigListView);
                    bigListView.setDriver(String.valueOf(ds.child("Driver").getValue()));
                    Log.v("qwerty",""+ds.getKey()+" ds");



                    //Calendar For Due Dates
                    Calendar Today=Calendar.getInstance();
                    int presentDay=Today.get(Calendar.DAY_OF_MONTH);
                    int presentMonth=Today.get(Calendar.MONTH);
                    // Defaults to the current time, so a missing or unparsable date gives a gap
                    // near zero and that vehicle is flagged as due.
                    Date taxdatetemp=new Date();
                    if(ds.child("Tax Due Date").getValue()!=null){
                        try {
                            // The stored text must be day-month-four-digit-year separated by
                            // dashes; any other shape throws ParseException and leaves the
                            // default.
                            taxdatetemp=  new SimpleDateFormat("dd-MM-yyyy").parse(ds.child("Tax Due Date").getValue().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Calendar taxdate=Calendar.getInstance();
                    taxdate.setTime(taxdatetemp);
                    int taxMonth=taxdate.get(Calendar.MONTH);
                    int taxDay=taxdate.get(Calendar.DAY_OF_MONTH);
                    Date insurancedatetemp=new Date();
                    if(ds.child("Insurance Due Date").getValue()!=null){
                        try {
                            insurancedatetemp = new SimpleDateFormat("dd-MM-yyyy").parse(ds.child("Insurance Due Date").getValue().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Calendar insurancedate=Calendar.getInstance();
                    insurancedate.setTime(insurancedatetemp);
                    int insuranceMonth=insurancedate.get(Calendar.MONTH);
                    int insuranceDay=insurancedate.get(Calendar.DAY_OF_MONTH);
                    Date fitnessdatetemp=new Date();
                    if(ds.child("Fitness Due Date").getValue()!=null){
                        try {
                            fitnessdatetemp= new SimpleDateFormat("dd-MM-yyyy").parse(ds.child("Fitness Due Date").getValue().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Calendar fitnessdate=Calendar.getInstance();
                    fitnessdate.setTime(fitnessdatetemp);
                    int fitnessMonth=fitnessdate.get(Calendar.MONTH);
                    int fitnessDay=fitnessdate.get(Calendar.DAY_OF_MONTH);

                    // Collects the labels of every failed check joined by ", ", for example "TAX
                    // DUE, GEAR OIL". Any flag sets colour "1"; with none, no colour is set.
                    String Due="";
                    // An overdue date gives a negative gap, so it is flagged as well.
                    if(taxdate.getTimeInMillis()-Today.getTimeInMillis()<DateUtils.WEEK_IN_MILLIS)
                    {Due+="TAX DUE";bigListView.setColor("1");}
                    // Whole instants are compared: a due date parsed at midnight six days ahead is
                    // under WEEK_IN_MILLIS and flagged, while one eight days ahead is not.
                    if(insurancedate.getTimeInMillis()-Today.getTimeInMillis()<DateUtils.WEEK_IN_MILLIS)
                    {if(!Due.equals(""))Due+=", ";Due+="INSURANCE DUE";bigListView.setColor("1");}
                    if(fitnessdate.getTimeInMillis()-Today.getTimeInMillis()<DateUtils.WEEK_IN_MILLIS)
                    {if(!Due.equals(""))Due+=", ";Due+="FITNESS DUE";bigListView.setColor("1");}
                    double EngineOil=0,Gearoil=0,KilloMeter=0;
                    // Each value goes through its text form, so a non-numeric entry throws
                    // NumberFormatException and stops the rebuild for the whole list.
                    if(ds.child("EngineOilKM").exists())EngineOil=Double.valueOf(String.valueOf(ds.child("EngineOilKM").getValue()));
                    if(ds.child("GearOilKM").exists())Gearoil=Double.valueOf(String.valueOf(ds.child("GearOilKM").getValue()));
                    if(ds.child("KiloMeter").exists())KilloMeter=Double.valueOf(String.valueOf(ds.child("KiloMeter").getValue()));
                    // Service is flagged when the odometer is within 111 km of the stored service
                    // reading, or past it. For example, EngineOilKM 20000 and KiloMeter 19900
                    // leave 100, which is flagged. A missing value skips the check.
                    if(ds.child("EngineOilKM").exists()&&ds.child("KiloMeter").exists()&&EngineOil-KilloMeter<=111){
                        if(!Due.equals(""))Due+=", ";Due+="ENGINE OIL";bigListView.setColor("1");
                    }
                    if(ds.child("GearOilKM").exists()&&ds.child("KiloMeter").exists()&&Gearoil-KilloMeter<=111){
                        if(!Due.equals(""))Due+=", ";Due+="GEAR OIL";bigListView.setColor("1");
                    }
                    // Left as an empty string when nothing is due.
                    bigListView.setSubText2(Due);
                }


                //Set GridView adapter
                BigListViewAdapter bigListViewAdapter=new BigListViewAdapter(VehicleDetails.this,bigListViews);
                // Replacing the adapter on each change redraws the whole grid from the new list.
                gridView.setAdapter(bigListViewAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The vehicle number is read from the vehnumber2 text in the tapped cell, not
                // looked up by position.
                VNumber=String.valueOf(((TextView)view.findViewById(R.id.vehnumber2)).getText());
                Intent intent=new Intent(VehicleDetails.this, ManageVehicle.class);
                intent.putExtra("Uid",Uid);
                intent.putExtra("VNumber",VNumber);
                startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                VNumber=String.valueOf(((TextView)view.findViewById(R.id.vehnumber2)).getText());
                new AlertDialog.Builder(VehicleDetails.this)
                        .setMessage("ARE YOU SURE  WANT DELETE THIS VEHICLE")
                        .setNegativeButton("CANCEL",null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A one-element array lets the inner callback change a flag that
                                // the anonymous classes capture, because captured locals must be
                                // effectively final.
                                final boolean[] notOnTrip = {true};
                                mRootReferance.child("VEHICLES").child(VNumber).child("Status").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // Only the exact value "Free" lets the delete go on. A
                                        // missing Status gives null here, and the equals call then
                                        // throws.
                                        if (snapshot.getValue().equals("Free")) {
                                            mRootReferance.child("TRIPS").child("CENTER").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dstemp) {
                                                    // Any trip under TRIPS/CENTER whose VehicleNumber
                                                    // matches blocks the delete. A trip without that
                                                    // child gives null, and equals throws.
                                                    for (DataSnapshot ds : dstemp.getChildren()) {
                                                        if (ds.child("VehicleNumber").getValue().equals(VNumber)) {
                                                            notOnTrip[0] = false;
                                                        }
                                                    }
                                                    if (notOnTrip[0]) {
                                                        // Removes the whole vehicle node. The live VEHICLES
                                                        // listener then fires and rebuilds the grid without
                                                        // it. The toast appears once the removal is issued,
                                                        // not when the server confirms it.
                                                        mRootReferance.child("VEHICLES").child(VNumber).removeValue();
                                                        Toast.makeText(VehicleDetails.this, "Sucessfully Deleted", Toast.LENGTH_SHORT).show();
                                                    } else Toast.makeText(VehicleDetails.this, "Vehicle is in Trip", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                        } else {
                                            // Any status other than "Free" gets this message, even
                                            // if it is not a trip status.
                                            Toast.makeText(VehicleDetails.this, "Vehicle is in Trip", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            }
                        }).create().show();
                // Returning true consumes the long press, so the tap handler does not also open
                // ManageVehicle.
                return true;
            }
        });
        Addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // An EditText built in code serves as the dialog's input field.
              final EditText editText=new EditText(VehicleDetails.this);
                new AlertDialog.Builder(VehicleDetails.this)
                        .setMessage("ENTER NEW VEHICLE NUMBER \n Format : KL-10-AN-5566")
                        .setView(editText)
                        .setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only blank input is rejected. The format shown in the message is
                                // not checked.
                                if(editText.getText().toString().trim().equals("")){
                                    Toast.makeText(VehicleDetails.this, "Enter Vehicle Number", Toast.LENGTH_SHORT).show();
                                }else {
                                    Intent intent = new Intent(VehicleDetails.this, ManageVehicle.class);
                                    intent.putExtra("Uid", Uid);
                                    // The text is passed untrimmed, so leading or trailing spaces
                                    // reach ManageVehicle.
                                    intent.putExtra("VNumber", editText.getText().toString());
                                    startActivity(intent);
                                }
                            }
                        }).create().show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate ended before a listener was assigned.
        if (updateListener != null) {
            // A listener must be removed from the same path it was added to, or it stays attached.
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (vehiclesListener != null) {
            mRootReferance.child("VEHICLES").removeEventListener(vehiclesListener);
        }
    }
}
