/*
 * Shows the signed-in employee's main menu as a grid of tiles and sends each tile to its screen.
 * onCreate copies Uid, EmployID and NAME from the launching intent into static fields, then
 * attaches two live listeners. One, on the realtime database node 0/UPDATE, opens the Update
 * screen whenever the stored value differs from the app's Ver string. The other, on the Firestore
 * AccessControl collection for EmployID, rebuilds the tiles, and a tile's document id becomes the
 * code the click handler maps to an activity. onDestroy detaches both listeners, logout clears the
 * local session data, and back presses go through a two-press exit.
 */
package com.jallara.limousineservice;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.jallara.limousineservice.DeliveryManagement.Deliveries;
import com.jallara.limousineservice.HRDepartment.EmployeeList;
import com.jallara.limousineservice.Reports.BalanceReports;
import com.jallara.limousineservice.Reports.LedgerReport;
import com.jallara.limousineservice.Reports.SubGroupReports;
import com.jallara.limousineservice.Reports.VehicleList;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.ButtonMenu;

import java.util.ArrayList;

public class MenuPage extends AppCompatActivity {
    GridView gridView;
    ImageView logout;
    private FirebaseAuth mAuth;
    /**
     * Static, so the values outlast this instance and are shared by every MenuPage; each onCreate
     * overwrites them from the new intent's extras.
     */
    public static String Uid,EmployID,NAME;
    TextView tvName;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root of the realtime database; the UPDATE listener is both added and removed through paths
     * built from this same reference.
     */
    DatabaseReference mRootReferance = firebaseDatabase.getReference();
    /**
     * True only in the 1500 ms after a first back press; a second press inside that window exits
     * normally.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * These two handles are kept so onDestroy can detach exactly the listeners this instance
     * attached.
     */
    ValueEventListener updateListener;
    ListenerRegistration accessRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);

        logout=findViewById(R.id.logout);
        gridView = findViewById(R.id.menugrid);
        tvName = findViewById(R.id.TvName);
        tvName.setText(""+NAME);

        // The launching intent must carry extras holding Uid, EmployID and NAME. EmployID must be
        // non-null because it becomes a Firestore document id below.
        Bundle bundle = getIntent().getExtras();
        Uid=(String)bundle.get("Uid");
        EmployID=(String) bundle.get("EmployID");
        NAME=(String) bundle.get("NAME");
        // Set again now that NAME comes from this intent; the earlier call showed the static value
        // left by a previous instance, or the text null on a first launch.
        tvName.setText(""+NAME);

        // Uses the nested ContextCompat below, not the androidx one. If READ_EXTERNAL_STORAGE is
        // not yet granted the system dialog is shown with request code 0; the rest of onCreate
        // carries on without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }



        // keepSynced keeps the local cache of EMPLOYEES and 0/UPDATE refreshed even with no
        // listener on them, so reads of those paths are served from a current cache.
        mRootReferance.child("EMPLOYEES").keepSynced(true);

        mRootReferance.child("0").child("UPDATE").keepSynced(true);
        updateListener = mRootReferance.child("0").child("UPDATE")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.v("nnnnnn", dataSnapshot.getValue()+"  "+getResources().getString(R.string.Ver)+"data");
                        // String.valueOf turns any stored type into text and a missing node into
                        // "null". Example: node 12 and Ver "12" match, so nothing happens; node
                        // 13, or a missing node, differs and Update is started.
                        String Vvalue=String.valueOf(dataSnapshot.getValue());
                        Log.v("nnnnnn", Vvalue+"  "+getResources().getString(R.string.Ver));
                        // The listener fires once on attach and again on every change, so a
                        // mismatch opens Update right away and again on each later change while
                        // the values still differ.
                        if (!Vvalue.equals(getResources().getString(R.string.Ver))) {
                            Log.v("nnnnnn", Vvalue+"  "+getResources().getString(R.string.Ver)+" inside");

                            Intent Update = new Intent(getApplicationContext(), Update.class);
                            startActivity(Update);
                        }

                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }


                });




        // Logout asks for confirmation first; CANCEL has no listener, so it only dismisses the
        // dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(MenuPage.this)
                        .setMessage("Are you sure , You want to logout ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After sign-out comes local cleanup. The "M" preferences are the
                                // same file MyService reads Uid and Did from, so clearing it
                                // leaves that service with its defaults on its next start. The
                                // USER table in the USERS database is dropped outright, not
                                // emptied.
                                mAuth = FirebaseAuth.getInstance();
                                mAuth.signOut();
                                Toast.makeText(MenuPage.this, "SUCCESSFULLY LOGGED OUT", Toast.LENGTH_SHORT).show();

                                MenuPage.this.getApplicationContext().getSharedPreferences("M", MODE_PRIVATE).edit().clear().apply();
                                SQLiteDatabase mydatabase = openOrCreateDatabase("USERS", MODE_PRIVATE, null);
                                mydatabase.execSQL("DROP TABLE IF EXISTS USER");
                                // LoginPage is started on top without finishing this activity, so
                                // its listeners stay attached until onDestroy.
                                Intent intent = new Intent(MenuPage.this, LoginPage.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .create();
                dialog.show();
            }
        });

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

//get firebase database reference
        DatabaseReference myRef = firebaseDatabase.getReference();
        // Live listener on Users/{EmployID}/AccessControl: each document is one permitted tile,
        // with its id as the code and its Name field as the label. Any add, change or removal
        // re-runs onEvent with the whole collection, so the grid follows the current set.
        accessRegistration = db.collection("Users").document(EmployID).collection("AccessControl")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                        // On a listener error the snapshot is null and the grid keeps its last
                        // tiles.
                        if (documentSnapshots == null) return;
                        ArrayList<ButtonMenu>menuButtons = new ArrayList<ButtonMenu>();

                        for (DocumentSnapshot documentSnapshot : documentSnapshots.getDocuments()) {
                            ButtonMenu buttonMenu = new ButtonMenu();
                            buttonMenu.setName(documentSnapshot.getString("Name"));
                            buttonMenu.setCode(documentSnapshot.getId());
                            menuButtons.add(buttonMenu);
                            // The adapter is replaced after every document, so the grid ends up
                            // showing all of them.
                            CustomButtonView adapter = new CustomButtonView(MenuPage.this,menuButtons);
                            gridView.setAdapter(adapter);
                            gridView.setTextFilterEnabled(true);
                        }
                        // With no documents left the loop sets no adapter, so the revoked tiles
                        // would stay on the grid.
                        if (menuButtons.isEmpty()) gridView.setAdapter(new CustomButtonView(MenuPage.this,menuButtons));
                    }
                });



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code is read back from the item's R.id.Code text, so CustomButtonView must
                // write the code into that view. A code with no matching case does nothing.
                TextView code = view.findViewById(R.id.Code);
                // Codes are compared as exact strings, "1" to "19". Every branch forwards Uid; ten
                // of them also add a From extra (NEW, User, Menupage, Menu or New), and its
                // spelling differs between branches, so each must be kept exactly as written.
                switch (code.getText().toString()){
                    case "1" :
                        Intent Employee = new Intent(MenuPage.this, EmployeeList.class);
                        Employee.putExtra("Uid",Uid);
                        startActivity(Employee);
                        break;
                    case "2" :
                        Intent Trip = new Intent(MenuPage.this, Trips.class);
                        Trip.putExtra("Uid",Uid);
                        Trip.putExtra("From","NEW");
                        startActivity(Trip);
                        break;
                    case "3" :
                        Intent TripRequest = new Intent(MenuPage.this, TripRequest.class);
                        TripRequest.putExtra("Uid",Uid);
                        startActivity(TripRequest);
                        break;
                    case "4":
                        Intent PaymentEntry = new Intent(MenuPage.this, PaymentPortal.class);
                        PaymentEntry.putExtra("Uid",Uid);
                        PaymentEntry.putExtra("From","User");
                        startActivity(PaymentEntry);
                        break;
                    case "5":
                        Intent ReceiptPortal = new Intent(MenuPage.this, ReceiptPortal.class);
                        ReceiptPortal.putExtra("Uid",Uid);
                        ReceiptPortal.putExtra("From","User");
                        startActivity(ReceiptPortal);
                        break;
                    case "6" :
                        Intent FuelEntry = new Intent(MenuPage.this, FuelEntry.class);
                        FuelEntry.putExtra("Uid",Uid);
                        FuelEntry.putExtra("From","Menupage");
                        startActivity(FuelEntry);
                        break;
                    case "7" :
                        Intent VehicleDetails = new Intent(MenuPage.this, VehicleDetails.class);
                        VehicleDetails.putExtra("Uid",Uid);
                        startActivity(VehicleDetails);
                        break;
                    case "8":
                        Intent MaintenansEntry = new Intent(MenuPage.this, MaintenansEntry.class);
                        MaintenansEntry.putExtra("Uid",Uid);
                        MaintenansEntry.putExtra("From","Menu");
                        startActivity(MaintenansEntry);
                        break;
                    case "9" :
                        Intent LedgerReport = new Intent(MenuPage.this, LedgerReport.class);
                        LedgerReport.putExtra("Uid",Uid);
                        LedgerReport.putExtra("From","Menu");
                        startActivity(LedgerReport);
                        break;
                    case "10" :
                        Intent GroupCreate = new Intent(MenuPage.this, Grouping.class);
                        GroupCreate.putExtra("Uid",Uid);
                        startActivity(GroupCreate);
                        break;
                    case "11" :
                        Intent Customers = new Intent(MenuPage.this, CustomerList.class);
                        Customers.putExtra("Uid",Uid);
                        startActivity(Customers);
                        break;
                    case "12" :
                        Intent Finishedtrips = new Intent(MenuPage.this, TripHistoryNew.class);
                        Finishedtrips.putExtra("Uid",Uid);
                        startActivity(Finishedtrips);
                        break;
                    case "13" :
                        Intent BalanceReports = new Intent(MenuPage.this, BalanceReports.class);
                        BalanceReports.putExtra("Uid",Uid);
                        startActivity(BalanceReports);
                        break;
                    case "14":
                        Intent SubGroupSummaryReports = new Intent(MenuPage.this, SubGroupReports.class);
                        SubGroupSummaryReports.putExtra("Uid",Uid);
                        SubGroupSummaryReports.putExtra("From","New");
                        startActivity(SubGroupSummaryReports);
                        break;
                    case "15":
                        Intent ProfitReport = new Intent(MenuPage.this, ProfitReport.class);
                        ProfitReport.putExtra("Uid",Uid);
                        startActivity(ProfitReport);
                        break;
                    case "16":
                        Intent Vehicles = new Intent(MenuPage.this, VehicleList.class);
                        Vehicles.putExtra("Uid",Uid);
                        startActivity(Vehicles);
                        break;
                    case "17":
                        Intent DriverAttendance = new Intent(MenuPage.this, DriverTripReport.class);
                        DriverAttendance.putExtra("Uid",Uid);
                        DriverAttendance.putExtra("From","User");
                        startActivity(DriverAttendance);
                        break;
                    case "18":
                        Intent Deliveries = new Intent(MenuPage.this, Deliveries.class);
                        Deliveries.putExtra("Uid",Uid);
                        Deliveries.putExtra("From","NEW");
                        startActivity(Deliveries);
                        break;
                    case "19":
                        Intent TransferEntry = new Intent(MenuPage.this, internal_transaction.class);
                        TransferEntry.putExtra("Uid",Uid);
                        TransferEntry.putExtra("From","NEW");
                        startActivity(TransferEntry);
                        break;
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Removing the UPDATE listener stops it from starting the Update screen after this
        // activity is gone, and removing the Firestore registration stops tile rebuilds on a
        // destroyed grid. Both are null-checked in case onCreate did not reach them.
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (accessRegistration != null) {
            accessRegistration.remove();
        }
    }


    @Override
    public void onBackPressed() {
        // Timeline: a first press at 0 ms sets the flag and shows the toast, and a second press
        // before 1500 ms reaches super.onBackPressed. The posted runnable still runs at 1500 ms,
        // clears the flag and sends the app to the home screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the current thread's looper, here the main one, so the runnable
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
                minimizeApp();
            }
        }, 1500);
    }


    public void minimizeApp() {
        // Starts the launcher's home screen as a new task. This moves the app to the background
        // without finishing the activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    // Checks a permission for the current process
    private static class ContextCompat {
        /**
         * Throws IllegalArgumentException for a null permission. Otherwise it checks the
         * permission for this process's pid and uid and returns PERMISSION_GRANTED or
         * PERMISSION_DENIED.
         */
        public static int checkSelfPermission(Context context, String permission) {
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }
}
