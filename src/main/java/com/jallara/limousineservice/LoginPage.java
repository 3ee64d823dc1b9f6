package com.jallara.limousineservice;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.DeliveryManagement.SupplierPage;

import java.util.concurrent.TimeUnit;

/**
 * The app's start. The user signs in with a phone number (E.164, e.g. "+97412345678"), which is
 * also the key of RTDB USERS and the Uid passed to every screen. USERS/{phone} DESIGNATION picks
 * the page: DRIVER opens DriverPage and starts MyService, SUPPLIER opens SupplierPage, anyone else
 * MenuPage. A phone with no USERS entry is refused and signed out.
 */
public class LoginPage extends AppCompatActivity {
    EditText PhoneNumber;
    Button Login;
    private FirebaseAuth mAuth;
    private String verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks codeCallbacks;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReferance = firebaseDatabase.getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);

        PhoneNumber = findViewById(R.id.PhoneNumber);
        Login = findViewById(R.id.Login);
        mAuth = FirebaseAuth.getInstance();

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = PhoneNumber.getText().toString().trim();
                if (verificationId != null && codeCallbacks != null) {
                    // After the SMS is sent the same field takes the code.
                    codeCallbacks.onVerificationCompleted(PhoneAuthProvider.getCredential(verificationId, phone));
                    return;
                }
                PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, LoginPage.this,
                        new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                mAuth.signInWithCredential(credential)
                                        .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                            @Override
                                            public void onSuccess(AuthResult authResult) {
                                                openUserPage(authResult.getUser().getPhoneNumber());
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(LoginPage.this, "Login failed, try again", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                PhoneNumber.setError("Enter the phone number as +974XXXXXXXX");
                            }

                            @Override
                            public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                verificationId = id;
                                codeCallbacks = this;
                                PhoneNumber.setText("");
                                PhoneNumber.setHint("Enter the SMS code");
                            }
                        });
            }
        });

        // While the USER row written at sign-in is there (MenuPage's and DriverPage's logout drop
        // it), the start goes straight on to the user's page. The fragment logouts only sign out,
        // so a row left over from a signed-out session shows the sign-in form instead.
        SQLiteDatabase mydatabase = openOrCreateDatabase("USERS", MODE_PRIVATE, null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS USER(Uid TEXT)");
        Cursor cursor = mydatabase.rawQuery("SELECT Uid FROM USER", null);
        if (cursor.moveToFirst() && mAuth.getCurrentUser() != null) {
            openUserPage(cursor.getString(0));
        }
        cursor.close();
        mydatabase.close();
    }

    /**
     * Looks the phone up in USERS/{Uid}, stores the session (prefs "M" and the USER row) and opens
     * the page of the user's DESIGNATION. ID may be stored as a number, so it is read with
     * String.valueOf.
     */
    private void openUserPage(final String Uid) {
        mRootReferance.child("USERS").child(Uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    Toast.makeText(LoginPage.this, "This number is not registered", Toast.LENGTH_SHORT).show();
                    mAuth.signOut();
                    return;
                }
                final String ID = String.valueOf(dataSnapshot.child("ID").getValue());
                final String NAME = String.valueOf(dataSnapshot.child("NAME").getValue());
                String DESIGNATION = String.valueOf(dataSnapshot.child("DESIGNATION").getValue());

                // NewTrip, DeliveryTripAddPage and SupllierWorkAddPage refuse User "Driver" (and
                // the default "User"); MyService watches the trips of Did.
                getApplicationContext().getSharedPreferences("M", MODE_PRIVATE).edit()
                        .putString("Uid", Uid)
                        .putString("Did", ID)
                        .putString("User", DESIGNATION.equals("DRIVER") ? "Driver" : DESIGNATION)
                        .apply();
                SQLiteDatabase mydatabase = openOrCreateDatabase("USERS", MODE_PRIVATE, null);
                mydatabase.execSQL("CREATE TABLE IF NOT EXISTS USER(Uid TEXT)");
                mydatabase.execSQL("DELETE FROM USER");
                mydatabase.execSQL("INSERT INTO USER(Uid) VALUES(?)", new Object[]{Uid});
                mydatabase.close();

                if (DESIGNATION.equals("DRIVER")) {
                    // The driver's vehicle is the one ManageVehicle assigned in EMPLOYEES/{ID}/Vehicle.
                    mRootReferance.child("EMPLOYEES").child(ID).child("Vehicle").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            Intent intent = new Intent(LoginPage.this, DriverPage.class);
                            intent.putExtra("Uid", Uid);
                            intent.putExtra("Did", ID);
                            intent.putExtra("EmployID", ID);
                            intent.putExtra("NAME", NAME);
                            intent.putExtra("From", "Driver");
                            intent.putExtra("vehicle", snapshot.getValue(String.class));
                            startService(new Intent(LoginPage.this, MyService.class));
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                } else if (DESIGNATION.equals("SUPPLIER")) {
                    Intent intent = new Intent(LoginPage.this, SupplierPage.class);
                    intent.putExtra("Uid", Uid);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LoginPage.this, MenuPage.class);
                    intent.putExtra("Uid", Uid);
                    intent.putExtra("EmployID", ID);
                    intent.putExtra("NAME", NAME);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
}
