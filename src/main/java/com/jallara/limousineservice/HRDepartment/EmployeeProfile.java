/*
 * Edits or creates one employee record. When an Id extra is given, the form is filled from the
 * EMPLOYEES node. On save, the same data is written to the realtime database (EMPLOYEES, USERS,
 * GROUPS/SALARY, LGDI) and to Firestore (Users, MASTER/SALARY, LedgerData). Two live listeners
 * keep shared state current: the EMPLOYEES listener refills the static ids and codes lists and
 * re-attaches the LGDI listener, which moves the next free numeric id past any taken key. The save
 * button validates the form, asks for confirmation and calls Saving, which first uploads a photo
 * picked through onActivityResult when there is one. onDestroy detaches the live listeners.
 */
package com.jallara.limousineservice.HRDepartment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.jallara.limousineservice.AccessControl;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EmployeeProfile extends AppCompatActivity {

    ImageView image;
    EditText nameetxt, phonenumberetxt, licencenumberetxt;
    TextInputLayout licencenumberla;
    /**
     * Holds the employee key; it is filled and disabled when an existing employee is opened, and
     * left editable for a new one.
     */
    AutoCompleteTextView id;
    Button save, access;
    Spinner spinner;

    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
    /**
     * Reused on every save, with put overwriting the same keys each time, so the map holds the
     * latest form values plus the ProfilePhoto entry.
     */
    Map<String, Object> user = new HashMap<>();
    Map<String, Object> salaryData = new HashMap<>();
    /**
     * Next id handed out when the id field is left empty. It stays 1000 until the LGDI node
     * delivers its value, and it is then moved past every key in ids.
     */
    Integer LGDI = 1000;
    ArrayList<String> LGDIS=new ArrayList<>();

    /**
     * ID is the Id extra and decides between new and edit mode. Img holds the stored ProfilePhoto
     * value, written back unchanged when no new photo was picked. All four are static, so every
     * instance of this activity shares them.
     */
    static String ID, Uid, type0, Img;
    // The phone that the edited employee was loaded with.
    String OldPhone;

    boolean saveEnabled=true;
    /**
     * Kept so onDestroy can detach them, and so the EMPLOYEES callback can replace lgdiListener
     * instead of stacking a second one.
     */
    ValueEventListener updateListener, employeesListener, lgdiListener;

    /**
     * ids holds every EMPLOYEES key, and codes holds "Name key PhoneNumber" at the same index, so
     * codes.indexOf gives the position of the matching key in ids. Example: key 1002 with name A
     * and phone 5551234 gives the codes entry "A 1002 5551234".
     */
    static ArrayList<String> ids = new ArrayList<>();
    static ArrayList<String> codes = new ArrayList<>();
    /**
     * Index 0 is a placeholder that both buttons refuse. fetchdata selects an entry by its
     * position here, so a stored DESIGNATION must match one of these strings exactly to be shown.
     */
    static String[] spinners = {"SELECT DESIGNATION", "USER", "DRIVER","ACCOUNTANT","GENERAL MANAGER", "SUPPLIER"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile);

        image = findViewById(R.id.dpimage);
        nameetxt = findViewById(R.id.nameetxt);
        phonenumberetxt = findViewById(R.id.numberetxt);
        licencenumberetxt = findViewById(R.id.licenseetxt);
        id = findViewById(R.id.id);
        save = findViewById(R.id.savebtn);
        spinner = findViewById(R.id.spinner);
        access = findViewById(R.id.access);
        Log.v("lllll","  id : "+id);


        licencenumberla = findViewById(R.id.licenseetxtla);


        // Stays attached until onDestroy, so any change of /0/UPDATE to a value other than the Ver
        // string resource opens the Update screen, even while the form is open. A missing value
        // compares as the string "null".
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {

                    Intent i = new Intent(getApplicationContext(), Update.class);
                    startActivity(i);


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinners);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // Id must be present. An empty string opens a blank form for a new employee; any other
        // value locks the id field and loads that employee.
        ID=(String)getIntent().getExtras().get("Id");
        Uid=(String)getIntent().getExtras().get("Uid");


        // The text watcher is added further down, after this setText, so loading an existing
        // employee does not trigger the watcher's clearing of the form.
        if(!ID.equals("")) {

                id.setText(ID);
                id.setEnabled(false);
                fetchdata(ID);

        }else{

            nameetxt.setText("");
            phonenumberetxt.setText("");
            licencenumberetxt.setText("");
            image.setImageResource(R.drawable.ic_account_circle_black_24dp);
        }


        // Only DRIVER shows the licence field and hides the access button. Any other choice,
        // including one made by fetchdata, empties the licence field; Saving stores 0 for
        // non-drivers in any case.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString().trim();
                if (item.equals("DRIVER")) {
                    licencenumberla.setVisibility(View.VISIBLE);
                   access.setVisibility(View.GONE);
                } else {
                    licencenumberetxt.setText("");
                    access.setVisibility(View.VISIBLE);
                    licencenumberla.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks and order as the save button, minus the id checks. The first failing
                // check shows its error and stops.
                if (spinner.getSelectedItem().toString().equals("SELECT DESIGNATION")) {
                    // The selected view is the placeholder row's TextView, so the error text
                    // replaces the placeholder in the spinner itself.
                    TextView errorText = (TextView) spinner.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Designation");
                }else if(nameetxt.getText().toString().trim().equalsIgnoreCase("")){
                    nameetxt.setError("Please Fill Name");
                }
                else if(phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")){
                    phonenumberetxt.setError("Please Fill Phone Number");
                }
                else if(licencenumberetxt.getText().toString().trim().equalsIgnoreCase("") && spinner.getSelectedItem().toString().trim().equals("DRIVER")){
                    licencenumberetxt.setError("Please Fill Licence Number");
                }

                else {

                    Intent intent = new Intent(EmployeeProfile.this, AccessControl.class);
                    intent.putExtra("Uid", Uid);
                    // Opens AccessControl without saving. An empty id field passes the current
                    // LGDI, the id an automatic save would use at this moment.
                    if (id.getText().toString().equals(""))
                        intent.putExtra("Eid", String.valueOf(LGDI));
                    else
                        intent.putExtra("Eid", String.valueOf(id.getText().toString()));
                    startActivity(intent);

                }
            }
        });


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1234 is the value onActivityResult checks for.
                startActivityForResult(Intent.createChooser(intent, "Select image"), 1234);
            }
        });

        // Each change of EMPLOYEES rebuilds ids and codes from scratch, then re-registers the LGDI
        // listener so its check runs against the fresh ids.
        employeesListener = mRootReferance.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                ids.clear();
                codes.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ids.add(snapshot.getKey());
                    codes.add(snapshot.child("Name").getValue() + " " + snapshot.getKey() + " " + snapshot.child("PhoneNumber").getValue());
                }
                // Removing the previous listener first keeps a single LGDI listener attached,
                // however often EMPLOYEES changes.
                if (lgdiListener != null) {
                    mRootReferance.child("LGDI").removeEventListener(lgdiListener);
                }
                lgdiListener = mRootReferance.child("LGDI").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // The stored value may be a number or a string (Saving writes a string),
                        // so it is parsed through String.valueOf. Each increment is written back,
                        // and each write fires this listener again with the new value. Example:
                        // node 1003 with keys 1003 and 1004 taken writes 1004, then 1005, leaving
                        // LGDI at 1005.
                        if (dataSnapshot.getValue() != null) {
                            LGDI = Integer.valueOf(String.valueOf(dataSnapshot.getValue()));
                            while (ids.contains(String.valueOf(LGDI))) {
                                LGDI = LGDI + 1;
                                mRootReferance.child("LGDI").setValue(LGDI);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Anything but four digits is flagged. Setting the error does not undo the text.
                if (!id.getText().toString().trim().equals("") && !id.getText().toString().trim().matches("\\d{4}")) {
                    id.setError("ID must be 4 digit number");
                }else if (ids.contains(id.getText().toString().trim())) {
                    id.setError("ID is already taken use another one");
                }
                // Matches only a full codes entry, such as one picked from a suggestion list. The
                // setText then fires this watcher again with the bare key, which is not a codes
                // entry, so the else branch clears the form. fetchdata runs after that and refills
                // the form asynchronously, so these two calls must stay in this order.
                if (codes.contains(s.toString())) {

                    id.setText(ids.get(codes.indexOf(s.toString())));
                    fetchdata(ids.get(codes.indexOf(s.toString())));
                } else {

                    // Any other text, even a single typed digit, clears the fields and resets the
                    // photo to the default icon.
                    nameetxt.setText("");
                    phonenumberetxt.setText("");
                    licencenumberetxt.setText("");
                    image.setImageResource(R.drawable.ic_account_circle_black_24dp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The checks run in this order, and only the first failure is reported. The
                // taken-id check applies only in new mode (empty ID), so an edit can keep its
                // existing key.
                if (!id.getText().toString().trim().equals("") && !id.getText().toString().trim().matches("\\d{4}")) {
                    id.setError("ID must be 4 digit number");
                } else if (ids.contains(id.getText().toString().trim()) && ID.equals("")) {
                    id.setError("ID is already taken use another one");
                }
                else if (spinner.getSelectedItem().toString().equals("SELECT DESIGNATION")) {
                    TextView errorText = (TextView) spinner.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Designation");
                }else if(nameetxt.getText().toString().trim().equalsIgnoreCase("")){
                    nameetxt.setError("Please Fill Name");
                }
                else if(phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")){
                    phonenumberetxt.setError("Please Fill Adhaar Number");
                }
                else if(licencenumberetxt.getText().toString().trim().equalsIgnoreCase("") && spinner.getSelectedItem().toString().trim().equals("DRIVER")){
                    licencenumberetxt.setError("Please Fill Licence Number");
                }


                else if (ids.contains(id.getText().toString().trim())) {

                    new AlertDialog.Builder(EmployeeProfile.this)
                            .setMessage("Employee details will be updated")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override

                                public void onClick(DialogInterface dialog, int which) {
                                    Saving(id.getText().toString().trim(), 1, "EDIT");
                                }
                            }).setNegativeButton("CANCEL", null).create().show();

                } else {
                    // A new employee. With an empty field the key is LGDI (keyMode 0); otherwise
                    // it is the typed four-digit id (keyMode 1).
                    if (id.getText().toString().trim().equals("")) {
                        new AlertDialog.Builder(EmployeeProfile.this)
                                .setMessage("Employee ID was automatically generated")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        while (ids.contains(String.valueOf(LGDI))) LGDI = LGDI + 1;
                                        // LGDI is advanced again just before saving, because ids
                                        // may have changed since the LGDI listener last ran.
                                        // Example: LGDI 1005 with 1005 just taken saves as 1006.
                                        Saving(String.valueOf(LGDI), 0, "NEW");

                                    }
                                })
                                .setNegativeButton("CANCEL", null).create().show();
                    } else {
                        new AlertDialog.Builder(EmployeeProfile.this)
                                .setMessage("Employee ID was mannualy generated")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override

                                    public void onClick(DialogInterface dialog, int which) {
                                        // A typed new id is saved with keyMode 1, so LGDI is not
                                        // advanced. removeOldUser does nothing unless fetchdata
                                        // has set OldPhone.
                                        Saving(id.getText().toString().trim(), 1, "NEW");

                                    }
                                }).setNegativeButton("CANCEL", null).create().show();

                    }

                }

            }
        });

    }


    /**
     * Writes one employee under employeeKey. With keyMode == 1 the key comes from the id field
     * and LGDI is left alone. With keyMode == 0 the key is LGDI and the LGDI node is moved on to
     * LGDI + 1. EmpType "NEW" also creates a LedgerData document with Amount 0. The activity finishes after the writes are issued. None of the writes waits for
     * completion.
     */
    private void Saving(String employeeKey, final int keyMode, final String EmpType) {
        Log.v("iiiiiiii", employeeKey + "      id2");
        Log.v("iiiiiiii", keyMode + "      i");
        // Id holds the Integer LGDI for an automatic id and the typed string otherwise, so its
        // stored type differs between the two modes.
        if (id.getText().toString().equals(""))
            user.put("Id", LGDI);
        else
            user.put("Id", id.getText().toString().trim());
        user.put("Name", nameetxt.getText().toString().toUpperCase());
        user.put("PhoneNumber", phonenumberetxt.getText().toString());
        user.put("UpatedBy", Uid);
        user.put("UpdatedTime", new Date());
        user.put("DESIGNATION", spinner.getSelectedItem().toString());
        // Non-drivers get the number 0 instead of the text in the licence field.
        if (spinner.getSelectedItem().toString().trim().equals("DRIVER"))
            user.put("LicenceNumber", licencenumberetxt.getText().toString());
        else
            user.put("LicenceNumber", 0);
        // Both are set by onActivityResult. Otherwise the else branch writes Img, the photo value
        // last set by fetchdata.
        if (PhotoChanged && datas!=null) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("Uploading image");
            dialog.show();
            // The object name is built from Uid and the upper-cased name. Example: Uid u1 and name
            // sam give image/profile_photo/u1_SAM..jpg. A later save with the same pair replaces
            // that object.
            final StorageReference ref = mStorageRef.child(FB_STORAGE_PATH + Uid + "_" + nameetxt.getText().toString().toUpperCase() + "..jpg");

            ref.putBytes(datas)

                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The writes below run only after the upload and the download-URL
                            // lookup both succeed; until then the activity stays open.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "SAVED", Toast.LENGTH_SHORT).show();
                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // ProfilePhoto is set to the download URL returned for the
                                    // uploaded object, not to the storage path.
                                    user.put("ProfilePhoto", uri.toString());
                                    Map<String, Object> salaryGroupEntry = new HashMap<>();
                                    // GROUPS/SALARY maps each employee key to the upper-cased
                                    // name. It is merged with updateChildren, so entries for other
                                    // employees stay.
                                    salaryGroupEntry.put(employeeKey, nameetxt.getText().toString().trim().toUpperCase());

                                    if (keyMode == 1) {
                                        // Runs before the new USERS entry is written.
                                        // removeOldUser skips the removal when the phone is
                                        // unchanged, so the entry about to be rewritten is not
                                        // deleted.
                                        removeOldUser();
                                        mRootReferance.child("EMPLOYEES").child(employeeKey).updateChildren(user);
                                        // The same user map is also written to Firestore Users and
                                        // MASTER/SALARY/SUBGROUP under the same key, with set
                                        // replacing each whole document.
                                        db.collection("Users").document(employeeKey).set(user);
                                        db.collection("MASTER").document("SALARY")
                                                .collection("SUBGROUP").document(employeeKey).set(user);
                                        db.collection("MASTER").document("SALARY").set(salaryData);
                                        mRootReferance.child("GROUPS").child("SALARY").updateChildren(salaryGroupEntry);
                                        // USERS is keyed by phone: 8 digits get +974, 10 digits
                                        // get +91, and any other length is used as typed. Example:
                                        // 55512345 is written under +97455512345.
                                        if (phonenumberetxt.getText().toString().length() == 8) {
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        } else if (phonenumberetxt.getText().toString().length() == 10) {
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        } else {
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        }

                                        // Only new employees get a LedgerData document with Amount
                                        // 0, named SALARY_ plus the id twice, for example
                                        // SALARY_1002_1002.
                                        if (EmpType.equals("NEW")) {
                                            Map<String, Object> amount = new HashMap<>();
                                            amount.put("Amount", 0);
                                            db.collection("LedgerData").document("SALARY_" + id.getText().toString().trim().toUpperCase() + "_" + id.getText().toString().trim().toUpperCase()).set(amount);

                                        }


                                    } else {
                                        // keyMode 0: the key is LGDI, so USERS ID stores the
                                        // number LGDI instead of the field text.
                                        mRootReferance.child("EMPLOYEES").child(employeeKey).updateChildren(user);
                                        db.collection("MASTER").document("SALARY")
                                                .collection("SUBGROUP").document(employeeKey).set(user);
                                        db.collection("MASTER").document("SALARY").set(salaryData);
                                        mRootReferance.child("GROUPS").child("SALARY").updateChildren(salaryGroupEntry);
                                        if (phonenumberetxt.getText().toString().length() == 8) {
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        } else if (phonenumberetxt.getText().toString().length() == 10) {
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        } else {
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                                            mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                                        }

                                        if (EmpType.equals("NEW")) {
                                            Map<String, Object> amount = new HashMap<>();
                                            amount.put("Amount", 0);
                                            db.collection("LedgerData").document("SALARY_" + LGDI.toString().trim().toUpperCase() + "_" + LGDI.toString().trim().toUpperCase()).set(amount);

                                        }

                                        db.collection("Users").document(employeeKey).set(user);
                                        // Stored as a string, which the LGDI listener parses like
                                        // a number. Example: saving as 1005 sets the node to
                                        // "1006".
                                        mRootReferance.child("LGDI").setValue(String.valueOf(LGDI + 1));


                                    }

                                    Toast.makeText(getApplicationContext(),"THANK YOU", Toast.LENGTH_SHORT).show();
                                    // Closing here, inside the URL callback, means this path ends
                                    // the activity only after the upload succeeded.
                                    Finish();
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On upload failure the message is shown and none of the writes above
                            // are issued. The form stays open for another try.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Whole-number percent from the byte counts, computed in long before
                            // conversion. Example: 512 of 2048 bytes gives 25.
                            double progress = taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount();
                            dialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }else{

                // With no new photo, Img is written back, and both toasts show at once, before any
                // write has been issued.
                user.put("ProfilePhoto",Img);
                Toast.makeText(getApplicationContext(),"SAVED", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"THANK YOU", Toast.LENGTH_SHORT).show();
                Map<String, Object> salaryGroupEntry = new HashMap<>();
                salaryGroupEntry.put(employeeKey, nameetxt.getText().toString().toUpperCase());

                // Same writes as the upload branch. The key comes from the field, and the old
                // phone entry is removed first.
                if (keyMode == 1) {
                    removeOldUser();
                    mRootReferance.child("EMPLOYEES").child(employeeKey).updateChildren(user);
                    db.collection("Users").document(employeeKey).set(user);
                    db.collection("MASTER").document("SALARY")
                            .collection("SUBGROUP").document(employeeKey).set(user);
                    db.collection("MASTER").document("SALARY").set(salaryData);
                    mRootReferance.child("GROUPS").child("SALARY").updateChildren(salaryGroupEntry);
                    if (phonenumberetxt.getText().toString().length() == 8) {
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());


                    } else if (phonenumberetxt.getText().toString().length() == 10) {
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());


                    } else {
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("ID").setValue(id.getText().toString());
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                    }

                    if (EmpType.equals("NEW")) {
                        Map<String, Object> amount = new HashMap<>();
                        amount.put("Amount", 0);
                        db.collection("LedgerData").document("SALARY_" + id.getText().toString().toUpperCase().trim() + "_" + id.getText().toString().toUpperCase().trim()).set(amount);

                    }

                } else {
                    mRootReferance.child("EMPLOYEES").child(employeeKey).updateChildren(user);
                    db.collection("Users").document(employeeKey).set(user);
                    db.collection("MASTER").document("SALARY")
                            .collection("SUBGROUP").document(employeeKey).set(user);
                    db.collection("MASTER").document("SALARY").set(salaryData);
                    mRootReferance.child("GROUPS").child("SALARY").updateChildren(salaryGroupEntry);
                    // Advances the stored counter past the id used here; the LGDI listener then
                    // receives the new value.
                    mRootReferance.child("LGDI").setValue(String.valueOf(LGDI + 1));
                    if (phonenumberetxt.getText().toString().length() == 8) {
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));
                        mRootReferance.child("USERS").child("+974" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());

                    } else if (phonenumberetxt.getText().toString().length() == 10) {
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));
                        mRootReferance.child("USERS").child("+91" + phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());


                    } else {
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("ID").setValue(LGDI);
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("NAME").setValue(nameetxt.getText().toString().toUpperCase());
                        mRootReferance.child("USERS").child(phonenumberetxt.getText().toString()).child("DESIGNATION").setValue(String.valueOf(spinner.getSelectedItem()));

                    }

                    if (EmpType.equals("NEW")) {
                        Map<String, Object> amount = new HashMap<>();
                        amount.put("Amount", 0);
                        db.collection("LedgerData").document("SALARY_" + LGDI.toString().toUpperCase().trim() + "_" + LGDI.toString().toUpperCase().trim()).set(amount);

                    }

                }

                Finish();

        }
    }

    private void Finish() {
        finish();
    }

    /** A changed phone gives up its old USERS entry, keyed by the same digit-count rule as the save. */
    private void removeOldUser() {
        // Example: OldPhone 9876543210 changed to 55512345 removes the entry under +919876543210.
        if (OldPhone != null && !OldPhone.equals(phonenumberetxt.getText().toString()))
            mRootReferance.child("USERS").child(OldPhone.length() == 8 ? "+974" + OldPhone : OldPhone.length() == 10 ? "+91" + OldPhone : OldPhone).removeValue();
    }

    private void fetchdata(String id) {
        // Read once rather than kept live, so there is nothing to detach. The callback fills the
        // form, records OldPhone for removeOldUser and records Img for a save without a new photo.
        mRootReferance.child("EMPLOYEES").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                nameetxt.setText(String.valueOf(dataSnapshot.child("Name").getValue()));
                phonenumberetxt.setText(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                // Taken from the field after setText, so a missing PhoneNumber is recorded as the
                // string "null".
                OldPhone = phonenumberetxt.getText().toString();
                licencenumberetxt.setText(String.valueOf(dataSnapshot.child("LicenceNumber").getValue()));
                Glide.with(EmployeeProfile.this).load(String.valueOf(dataSnapshot.child("ProfilePhoto").getValue())).into(image);
                Img=String.valueOf(String.valueOf(dataSnapshot.child("ProfilePhoto").getValue()));
                // Changing the spinner selection fires onItemSelected, which empties the licence
                // field filled above for any designation other than DRIVER.
                if (Arrays.asList(spinners).contains(String.valueOf(dataSnapshot.child("DESIGNATION").getValue())))
                    spinner.setSelection(Arrays.asList(spinners).indexOf(String.valueOf(dataSnapshot.child("DESIGNATION").getValue())));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Folder prefix for every uploaded profile photo.
     */
    static final String FB_STORAGE_PATH = "image/profile_photo/";
    /**
     * JPEG bytes of the picked photo. The field is static, but Saving reads it only when this
     * instance's PhotoChanged is set.
     */
    static byte[] datas;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // Set only after getBitmap returns. A picture that fails to load leaves
                // PhotoChanged false, and Saving then keeps Img.
                PhotoChanged = true;
                // Quality 30 of 100 keeps the upload small. The preview is decoded from these
                // compressed bytes, so it shows what will be uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bs);
                datas = bs.toByteArray();
                image.setImageBitmap(BitmapFactory.decodeByteArray(bs.toByteArray(), 0, bs.toByteArray().length));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * False until a photo is picked. Saving uses it to choose between uploading datas and reusing
     * Img.
     */
    private boolean PhotoChanged;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the three live listeners registered in onCreate, so their callbacks stop
        // updating this closed form and stop writing LGDI.
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (employeesListener != null) {
            mRootReferance.child("EMPLOYEES").removeEventListener(employeesListener);
        }
        if (lgdiListener != null) {
            mRootReferance.child("LGDI").removeEventListener(lgdiListener);
        }
    }

}
