/*
 * Lists customers from the Realtime Database "CUSTOMERS" node in a searchable grid. A single value
 * listener rebuilds the shared list and sets a new CustomCustomerView adapter on every change, and
 * onDestroy removes it. A tap opens Customers in Edit mode with the record key, and the add button
 * opens it in New mode; both pass Uid along. A long press asks for confirmation and then deletes
 * the customer from three places.
 */
package com.jallara.limousineservice;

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
import com.jallara.limousineservice.Views.CustomCustomerView;
import com.jallara.limousineservice.Views.Employee15;

import java.util.ArrayList;

public class CustomerList extends AppCompatActivity {
    String Uid;
    Button AddCustomer;
    ProgressDialog dialog;
    SearchView Search;
    /**
     * Set by the long-press handler and read later by the dialog's OK handler. PHONE is stored but
     * not used in the deletes.
     */
    String ID,name,PHONE;
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root reference shared by the listener, the deletes and the onDestroy cleanup.
     */
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    GridView gridView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * One list instance is reused for the whole activity and cleared on every data change.
     */
    ArrayList<Employee15> employee15s = new ArrayList<Employee15>();
    private ValueEventListener mCustomersListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        AddCustomer = findViewById(R.id.AddButton);
        gridView = findViewById(R.id.GridView);
        Search = findViewById(R.id.SearchView);
        final DatabaseReference mCustomersReference = mRootReferance.child("CUSTOMERS");
        // keepSynced keeps a local copy of CUSTOMERS current even while no listener is attached.
        mCustomersReference.keepSynced(true);
        // The launching intent must carry extras, because a missing bundle throws
        // NullPointerException.
        Uid = (String)getIntent().getExtras().get("Uid");
        dialog = new ProgressDialog(CustomerList.this);
        dialog.setTitle("Processing...");
        dialog.setCancelable(false);
        // The dialog cannot be cancelled by the user; it closes only through the dismiss calls in
        // onDataChange or onCancelled.
        dialog.show();
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter acts through the adapter set in onDataChange, which is also where the
                // text filter is enabled.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });
        mCustomersListener = mCustomersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent node still falls through, so the list is cleared and an empty grid is
                // shown.
                if(dataSnapshot.getValue() == null){
                    dialog.dismiss();
                }
                employee15s.clear();
                for(DataSnapshot child: dataSnapshot.getChildren()) {
                    Employee15 h = new Employee15();
                    Log.v("AAAAA",String.valueOf(child.child("ProfilePhoto").getValue()));

                    h.setid(child.getKey());
                    // String.valueOf turns a missing child into the text "null", so a customer
                    // without a Name shows "null".
                    h.setname(String.valueOf(child.child("Name").getValue()));
                    h.setnumber(String.valueOf(child.child("PhoneNumber").getValue()));
                    h.setImageLoc(String.valueOf(child.child("ProfilePhoto").getValue()));
                    // The click handlers read the row's h1 view as the record key.
                    h.setH1(child.getKey());
                    // Joins name and phone with a space, so name "A" with phone "123" gives "A
                    // 123". A missing part appears as "null".
                    h.setSearchString(String.valueOf(child.child("Name").getValue()+" "+child.child("PhoneNumber").getValue()));
                    employee15s.add(h);
                }
                // A new adapter is built on each change, replacing the previous one.
                CustomCustomerView customerAdapter = new CustomCustomerView(CustomerList.this, employee15s);
                gridView.setAdapter(customerAdapter);
                gridView.setTextFilterEnabled(true);
                dialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dialog.dismiss();
                Toast.makeText(CustomerList.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Edit mode passes the record key read from the row's h1 view.
                Intent customer = new Intent(CustomerList.this,Customers.class);
                String h = ((TextView) view.findViewById(R.id.h1)).getText().toString();
                Toast.makeText(CustomerList.this,h,Toast.LENGTH_SHORT).show();
                customer.putExtra("From","Edit");
                customer.putExtra("Id",h);
                customer.putExtra("Uid",Uid);
                startActivity(customer);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // These fields are overwritten by each long press, so the OK handler deletes
                // whichever row was pressed last.
                ID = ((TextView)view.findViewById(R.id.h1)).getText().toString();
                PHONE = ((TextView)view.findViewById(R.id.empphone)).getText().toString();
                name = ((TextView)view.findViewById(R.id.NameText)).getText().toString();
                final AlertDialog.Builder builder = new AlertDialog.Builder(CustomerList.this).
                        setMessage("Do you want delete this person, it seriously effect accounts procedure").
                        setNegativeButton("CANCEL",null).
                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Three independent deletes: the CUSTOMERS record by key, and the
                                // GROUPS/CUSTOMER entry and MASTER customer document by name. They
                                // do not happen as one unit.
                                mRootReferance.child("CUSTOMERS").child(ID).removeValue();
                                // The GROUPS and MASTER entries are keyed by the displayed name,
                                // so customers sharing a name share those entries.
                                mRootReferance.child("GROUPS").child("CUSTOMER").child(name).removeValue();
                                db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(name).delete();
                            }
                        });
                builder.create().show();
                // Returning true consumes the long press, so the item-click handler does not also
                // fire.
                return true;
            }
        });
        AddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customer = new Intent(CustomerList.this,Customers.class);
                // An empty Id together with From "New" marks a new customer rather than an edit.
                customer.putExtra("Id","");
                customer.putExtra("Uid",Uid);
                customer.putExtra("From","New");
                startActivity(customer);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCustomersListener != null) {
            // The listener must be removed from the same CUSTOMERS reference it was added to.
            mRootReferance.child("CUSTOMERS").removeEventListener(mCustomersListener);
        }
        super.onDestroy();
    }
}
