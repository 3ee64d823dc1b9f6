/*
 * Shows the employees stored under EMPLOYEES in the Realtime Database as a grid that a search box
 * can filter, and sends taps to EmployeeProfile. onCreate sets everything up. A progress dialog
 * blocks the screen until the first employee snapshot arrives. A live listener then rebuilds the
 * grid adapter on each change. A long press saves the tapped employee's key and phone in fields,
 * and a confirm dialog then deletes that person from EMPLOYEES, from USERS and from the Firestore
 * Users collection. Both live listeners are held in fields so that onDestroy can detach them.
 */
package com.jallara.limousineservice.HRDepartment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.CustomEmployeeView;
import com.jallara.limousineservice.Views.Employee15;

import java.util.ArrayList;

public class EmployeeList extends AppCompatActivity {

    /**
     * The field initializers bind to the root of the default Firebase database, and every path
     * this activity reads or deletes hangs off mRootReferance.
     */
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();

    FirebaseFirestore db;
    GridView gridView;
    SearchView search;
    Button AddEmployee;
    String Uid;
    ProgressDialog dialog;
    /**
     * These are kept so that onDestroy can detach exactly these listeners; otherwise they would
     * keep firing after the activity closes.
     */
    ValueEventListener updateListener, employeesListener;

    // DialogOnLongClicks
    String ID,PHONE,name;


    /**
     * Firestore is fetched at construction, so it is ready before onCreate; this class uses it
     * only to delete documents from Users.
     */
    public EmployeeList() {
        db = FirebaseFirestore.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.activity_employee_list);
            gridView = findViewById(R.id.GridView);
            search = findViewById(R.id.SearchView);
            AddEmployee = findViewById(R.id.AddButton);
            // keepSynced keeps the local copy of EMPLOYEES current even while no listener is
            // attached.
            mRootReferance.child("EMPLOYEES").keepSynced(true);



            Bundle bundle = getIntent().getExtras();
            // The caller must pass Uid in the intent extras, or this line throws. Uid is later
            // compared with the prefixed phone numbers to block self-deletion, and it is forwarded
            // to EmployeeProfile.
            Uid = (String) bundle.get("Uid");

            dialog = new ProgressDialog(EmployeeList.this);
            dialog.setTitle("Processing...");
            dialog.setCancelable(false);
            // The dialog can't be cancelled, so the user waits until the employee listener reports
            // data or an error.
            dialog.show();


            {

                // Opens Update whenever the server version at 0/UPDATE differs from R.string.Ver.
                // A missing value reads as "null" and so also differs. The listener stays attached
                // until the activity is destroyed and fires again on each change.
                updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                            Intent i = new Intent(getApplicationContext(), Update.class);
                            startActivity(i);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {



                    // An empty query removes the filter so the full list shows again; returning
                    // true marks the change as handled.
                    if (TextUtils.isEmpty(newText)) {
                        gridView.clearTextFilter();
                    } else {
                        gridView.setFilterText(newText);
                    }
                    return true;
                }


            });


            mRootReferance.child("CUSTOMERS").keepSynced(true);
            employeesListener = mRootReferance.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // With no EMPLOYEES node the loop below adds nothing and an empty adapter is
                    // still set; the second dismiss at the end has no further effect.
                    if (dataSnapshot.getValue() == null) {
                        dialog.dismiss();
                    }

                    // A new list is built on every change, so the grid shows the whole current
                    // snapshot instead of adding to earlier results.
                    ArrayList<Employee15> DataList = new ArrayList<>();
                    DataList.clear();


                    //Getting The Employees
                    for (DataSnapshot issue : dataSnapshot.getChildren()) {


                        //Creating an entry for the employee
                        Employee15 employees = new Employee15();

                        Log.v("AAAAA",String.valueOf(dataSnapshot.child("ProfilePhoto").getValue()));

                        //Assigning Data From DB to Class
                        employees.setid(issue.getKey());
                        // String.valueOf turns a missing child into the text "null", so a record
                        // without Name shows that text instead of failing.
                        employees.setname(String.valueOf(issue.child("Name").getValue()));
                        employees.setdesignation(String.valueOf(issue.child("DESIGNATION").getValue()));
                        employees.setnumber(String.valueOf(issue.child("PhoneNumber").getValue()));
                        employees.setImageLoc(String.valueOf(issue.child("ProfilePhoto").getValue()));
                        // Name and phone are joined by a space; for example, "Sam" and "5551" give
                        // "Sam 5551".
                        employees.setSearchString(String.valueOf(issue.child("Name").getValue() + " " + issue.child("PhoneNumber").getValue()));

                        // The key is also stored as H1; both click handlers read the employee key
                        // back from the h1 TextView of the tapped cell.
                        employees.setH1(issue.getKey());

                        //Passing Class to ArrayList
                        DataList.add(employees);


                    }


                    //Showing the list in the grid
                    CustomEmployeeView customAdapter = new CustomEmployeeView(EmployeeList.this, DataList);
                    gridView.setTextFilterEnabled(true);
                    gridView.setAdapter(customAdapter);
                    dialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a read failure the dialog is still dismissed, so the screen doesn't stay
                    // blocked.
                    dialog.dismiss();
                }
            });



            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(EmployeeList.this, EmployeeProfile.class);
                    TextView ID = view.findViewById(R.id.h1);
                    // The key comes from the tapped view's h1 text, not from position; the toast
                    // only shows that key.
                    String employeeId = ID.getText().toString();
                    Toast.makeText(EmployeeList.this, employeeId, Toast.LENGTH_SHORT).show();
                    intent.putExtra("Id", employeeId);

                    intent.putExtra("Uid", Uid);

                    startActivity(intent);


                }

            });


            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    String Id=((TextView)view.findViewById(R.id.h1)).getText().toString();
                    String Phone=((TextView)view.findViewById(R.id.empphone)).getText().toString();

                    // These values go into fields because the OK handler runs later and reads ID
                    // and PHONE from them; another long press before OK overwrites both.
                    ID=Id;
                    PHONE=Phone;

                    new AlertDialog.Builder(EmployeeList.this)
                            .setMessage("Do you want delete this person, it seriously effect accounts procedure")
                            .setNegativeButton("CANCEL", null)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {

                                    // Deletion is refused when Uid equals PHONE with either the
                                    // +974 or the +91 prefix.
                                    if(!Uid.equals("+974" + PHONE) && !Uid.equals("+91" + PHONE)) {
                                        // The USERS key prefix depends on length: a phone of 8
                                        // digits maps to "+974"+PHONE, and a 10-digit phone maps
                                        // to "+91"+PHONE. Both branches remove the same EMPLOYEES
                                        // entry and the same Firestore document keyed by ID.
                                        if (PHONE.length() <= 8) {
                                            mRootReferance.child("EMPLOYEES").child(ID).removeValue();
                                            mRootReferance.child("USERS").child("+974" + PHONE).removeValue();
                                            db.collection("Users").document(ID).delete();
                                        } else {
                                            mRootReferance.child("EMPLOYEES").child(ID).removeValue();
                                            mRootReferance.child("USERS").child("+91" + PHONE).removeValue();
                                            db.collection("Users").document(ID).delete();
                                        }
                                    }else{
                                        Toast.makeText(EmployeeList.this,"You can't delete yourself",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).create().show();


                    return true;
                }
            });


            //AddEmployee-------------------------------------------------------------------
            AddEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(EmployeeList.this, EmployeeProfile.class);
                    // An empty Id is passed here in place of an existing key, unlike item clicks,
                    // which pass the tapped employee's key.
                    intent.putExtra("Id", "");

                    intent.putExtra("Uid", Uid);

                    startActivity(intent);


                }
            });


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A listener can be null if onCreate stopped before attaching it; each one is removed from
        // the same path it was added on.
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (employeesListener != null) {
            mRootReferance.child("EMPLOYEES").removeEventListener(employeesListener);
        }
    }
}
