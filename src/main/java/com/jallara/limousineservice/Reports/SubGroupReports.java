/*
 * Shows a ledger statement for one group and subgroup over a range of days, read from the Firebase
 * Realtime Database, as a scrolling table with summary totals, and can print or share it. onCreate
 * reads the launch extras, loads user names from USERS and group keys from GROUPS, and wires the
 * group spinner, subgroup field, date-range picker and buttons. Find runs from onResume, from the
 * picker and, for BalanceReport and DriverPage launches, once the groups have loaded; it issues
 * one single-value read per day under LEDGER. The last callback to finish sorts the gathered
 * entries, fills Data through SHEET, updates the totals, builds the HTML statement into
 * FinalPrintData and hands Data to Tabulate, which rebuilds four panes whose scrolling the two
 * onScrollChanged methods keep aligned. Print renders FinalPrintData in a WebView that is not
 * added to the layout and passes it to PrintManager, and Share writes its text into a PDF and
 * sends it with ACTION_SEND.
 */
package com.jallara.limousineservice.Reports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.jallara.limousineservice.PaymentPortal;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.ReceiptPortal;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.HorizontalScroll;
import com.jallara.limousineservice.Views.LedgerEntries;
import com.jallara.limousineservice.Views.SortWithDate;
import com.jallara.limousineservice.Views.VerticalScroll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SubGroupReports extends AppCompatActivity implements HorizontalScroll.ScrollViewListener,VerticalScroll.ScrollViewListener {
    FirebaseFirestore db;
    /**
     * Rows for the on-screen table: row 0 is the nine header titles that SHEET adds first, and
     * each later row holds one ledger entry's nine cells in the same column order. Find clears and
     * refills it, and Tabulate reads it back to build the panes.
     */
    ArrayList<ArrayList<String>> Data = new ArrayList<>();

    int count = 0;

    /**
     * Screen size in pixels, refreshed by getScreenDimension at the start of every Tabulate and
     * then divided by c and r to size each pane and each cell.
     */
    private static int SCREEN_HEIGHT;
    private static int SCREEN_WIDTH;
    /**
     * Counts the header cells added to pane B; it grows with every addColumnsToTableB call, and
     * createCompleteRow is the only method that reads it.
     */
    int tableColumnCountB = 0;
    /**
     * tableRow holds the row most recently built by addRowToTableA or addColumnsToTableB, and
     * tableRowB is the single header row of pane B that receives every title cell.
     */
    TableRow tableRow,tableRowB;
    boolean click = true;
    /**
     * Uid comes from the launch extras and is passed on unchanged to ReceiptPortal and
     * PaymentPortal when their buttons are pressed.
     */
    static String Type,Company,Uid,Desinger;
    static Integer ItemCount;
    static String LD,RD;
    /**
     * Number of rows already placed in pane C; addRowToTableC uses it as the insert position so
     * rows appear in Data order, and Tabulate resets it to zero before each rebuild.
     */
    int tableRowCountC= 0;
    /**
     * Divisors for cell size: every cell is SCREEN_WIDTH / c wide and SCREEN_HEIGHT / r high. On a
     * 1080 by 1920 pixel screen that gives 270 by 120 pixels, so about four columns and sixteen
     * rows are visible at once.
     */
    int r = 16,c=4;
    VerticalScroll scrollViewC,scrollViewD;

    static String Location,OrderID,GodownID;
    static String Letter;

    static ArrayList<String> ID = new ArrayList<>();
    static ArrayList<String> IT = new ArrayList<>();
    static ArrayList<String> RQ = new ArrayList<>();
    static ArrayList<String> GP = new ArrayList<>();
    static ArrayList<String> SD = new ArrayList<>();
    static ArrayList<String> SL = new ArrayList<>();
    static ArrayList<String> GR = new ArrayList<>();
    static ArrayList<Double> ST = new ArrayList<>();
    static ArrayList<String> SM = new ArrayList<>();
    static ArrayList<String> CODES = new ArrayList<>();

    TableLayout tableLayoutA,tableLayoutB,tableLayoutC,tableLayoutD;
    RelativeLayout relativeLayoutA,relativeLayoutB,relativeLayoutC,relativeLayoutD,relativeLayoutMain;
    HorizontalScroll horizontalScrollViewB,horizontalScrollViewD;

    /**
     * GROUPS holds the keys under GROUPS in read order and backs the group spinner; SUBGROUPS
     * holds the child keys of the selected group, index-aligned with EMPLOYEE and EMPLOYEES for
     * the SALARY group.
     */
    ArrayList<String> GROUPS;
    ArrayList<String> SUBGROUPS;

    Spinner GroupSpinner;
    AutoCompleteTextView SubGroupAuto;
    Button CalenderButton;
    TextView OpeningBalance;
    TextView EndBalance;
    TextView DateText,SubGroupText,MaintanceText,FuelEnteryText,BathText,TripAmountText,PaymentText,ReceiptText,OtherText,BillText,ReceivedText,TotalBalanceText;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReferance;
    static DatabaseReference planning ,mUserReferance,mClientReferance;
    /**
     * Ends of the range last chosen in the picker; TO1 is the same last day and is only formatted
     * into toDateText.
     */
    Calendar From,TO,TO1;
    String toDateText;

    Button ReceiptButton;
    Button PaymentButton;
    ImageView imageView;

    /**
     * dateFrom and dateTo bound the current range, with dateTo one day past the last chosen day;
     * inside Find they appear only in log output.
     */
    Date dateFrom,dateTo;


    /**
     * Day count of the last requested range, reused by onResume. It starts at 1, which together
     * with DDate starting at now makes the first load read today only.
     */
    int Size = 1;

    WebView mWebView;
    Button Print,Save,ShareButton;

    ProgressDialog progressDialog;

    /**
     * First day of the range passed to Find; with Size it lets onResume reload the same days after
     * another screen returns.
     */
    Date DDate;

    String DriverName;
    String PrintData;
    /**
     * HTML statement from the latest Find whose range held at least one entry; Print loads it into
     * a WebView and Share copies its text into a PDF.
     */
    String FinalPrintData;

    /**
     * FromString names the calling screen and decides the startup behaviour; FromGroup and
     * FromSubGroup preselect the report for BalanceReport and DriverPage launches.
     */
    String FromString;
    String FromGroup;
    String FromSubGroup;

    /**
     * Parallel lists filled from USERS: Uids.get(i) is a user key and UidNames.get(i) that user's
     * NAME value, so Find can turn an entry's UpdatedBy key into a readable name.
     */
    ArrayList<String> Uids = new ArrayList<>();
    ArrayList<String> UidNames = new ArrayList<>();

    Date FDdate;

    /**
     * Kept so onDestroy can remove the version listener that onCreate attaches to 0/UPDATE.
     */
    ValueEventListener updateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_group_reports);

        FDdate = new Date();

        db=FirebaseFirestore.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        mRootReferance = firebaseDatabase.getReference();

        GROUPS = new ArrayList<>();
        SUBGROUPS = new ArrayList<>();

        // From, TO and TO1 all start at the current time and are replaced only when the user picks
        // a range in the calendar dialog.
        From = Calendar.getInstance();
        TO = Calendar.getInstance();
        TO1 = Calendar.getInstance();


        GroupSpinner = findViewById(R.id.GroupSpinner);
        SubGroupAuto = findViewById(R.id.SubGroupAuto);
        CalenderButton = findViewById(R.id.CalendarButton);
        OpeningBalance = findViewById(R.id.OpeningBalance);
        EndBalance = findViewById(R.id.EndBalance);
        DateText = findViewById(R.id.DateText);
        SubGroupText = findViewById(R.id.SubGroupText);
        MaintanceText = findViewById(R.id.MaintanenceText);
        FuelEnteryText = findViewById(R.id.FuelEntryText);
        BathText = findViewById(R.id.BathaText);
        TripAmountText = findViewById(R.id.TripAmountText);
        PaymentText = findViewById(R.id.PaymentText);
        ReceiptText = findViewById(R.id.RecieptText);
        OtherText = findViewById(R.id.OtherText);
        BillText = findViewById(R.id.BillText);
        ReceivedText = findViewById(R.id.ReceivedText);
        TotalBalanceText = findViewById(R.id.TotalBalance);

        DDate = new Date();

        ReceiptButton = findViewById(R.id.ReceiptButton);
        PaymentButton = findViewById(R.id.PaymentButton);

        ShareButton = findViewById(R.id.Share);



        mWebView = findViewById(R.id.mWebView);
        Print = findViewById(R.id.Print);


        ShareButton.setVisibility(View.INVISIBLE);

        // The extras bundle and its From value are used directly, so the launching intent must
        // supply a From string; the other extras may be absent and are then read as null.
        Bundle bd = getIntent().getExtras();

        FromString = (String)bd.get("From");
        FromGroup = (String)bd.get("Group");
        FromSubGroup =(String)bd.get("SubGroup");

        // A DriverPage launch is read-only: the group and subgroup can't be changed, and the
        // print, payment and receipt actions are hidden.
        if (FromString.equals("DriverPage"))
        {
            SubGroupAuto.setEnabled(false);
            GroupSpinner.setEnabled(false);
            Print.setVisibility(View.GONE);
            PaymentButton.setVisibility(View.GONE);
            ReceiptButton.setVisibility(View.GONE);
        }

        OrderID = (String) bd.get("OrderID");
        Type = (String) bd.get("TYPE");
        Uid = (String) bd.get("Uid");
        GodownID = (String) bd.get("GodownID");
        Letter = (String) bd.get("Letter");

        relativeLayoutMain = findViewById(R.id.ViewArea);

        // One-element arrays so the picker's listener, an inner class, can replace the calendars
        // captured here.
        final Calendar[] FromCalendar = {Calendar.getInstance()};
        final Calendar[] ToCalendar = {Calendar.getInstance()};


        LD ="SET";
        RD = "SET";

        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH);
        today.get(Calendar.DATE);


        // m is zero-based here (January is 0), so one is added to match the 1-based month used in Find's day paths.
        mRootReferance.child("LEDGER").child(String.valueOf(y)).child(String.valueOf(m + 1)).keepSynced(true);

        // Watches the stored version value at 0/UPDATE. On the first read and on every later
        // change, a value that differs from the R.string.Ver resource starts the Update screen;
        // the listener stays attached until onDestroy removes it.
        mRootReferance.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Writes FinalPrintData into a PDF named after the current subgroup label at the root of
        // external storage, then offers it to other apps through ACTION_SEND with a file Uri. The
        // markup is added as one plain-text Paragraph, so the PDF holds the HTML source text
        // rather than a rendered page. Any exception while writing or sharing is caught and only
        // printed with printStackTrace, so the user sees no message.
        ShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 try {
                     String pdfText = FinalPrintData;
                     File file = new File(Environment.getExternalStorageDirectory() + "/" + SubGroupText.getText().toString() + ".pdf");
                     OutputStream fOut = new FileOutputStream(file);

                     Document document = new Document();
                     PdfWriter.getInstance(document, fOut);
                     document.open();
                     document.add(new Paragraph(pdfText));
                     document.close();

                     fOut.close();

                     Intent share = new Intent();
                     share.setAction(Intent.ACTION_SEND);
                     share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                     share.setType("application/pdf");
                     startActivity(share);
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace();
                 }
            }
        });


        // Loads every user once; the results are used only when Find later resolves an entry's
        // UpdatedBy key into a name.
        mRootReferance.child("USERS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Both lists are cleared first and then grow together, so index i in Uids and
                // UidNames always refers to the same user.
                Uids.clear();
                UidNames.clear();
                for (DataSnapshot data:dataSnapshot.getChildren())
                {
                    Uids.add(String.valueOf(data.getKey()));
                    UidNames.add(String.valueOf(data.child("NAME").getValue()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // Opens ReceiptPortal for the current group and trimmed subgroup, tagged with
        // From=SubGroupReport; when that screen closes, onResume reloads the statement so a new
        // receipt shows up.
        ReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SubGroupReports.this,ReceiptPortal.class);
                intent.putExtra("Uid",Uid);
                intent.putExtra("From" ,"SubGroupReport");
                intent.putExtra("Group",String.valueOf(GroupSpinner.getSelectedItem()));
                intent.putExtra("SubGroup",String.valueOf(SubGroupAuto.getText().toString().trim()));
                startActivity(intent);
            }
        });

        // Same hand-off as the receipt button, but to PaymentPortal; onResume refreshes the
        // statement on return.
        PaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubGroupReports.this,PaymentPortal.class);
                intent.putExtra("Uid",Uid);
                intent.putExtra("From" ,"SubGroupReport");
                intent.putExtra("Group",String.valueOf(GroupSpinner.getSelectedItem()));
                intent.putExtra("SubGroup", String.valueOf(SubGroupAuto.getText().toString().trim()));
                startActivity(intent);
            }
        });

        // With the orientation fixed to portrait, the screen size that Tabulate divides into panes
        // stays the same between rebuilds.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loads the group keys into the spinner. Everything that depends on the spinner, the
        // preset range for BalanceReport and DriverPage launches, the selection listener, the
        // calendar button and the subgroup watcher, is set up inside this callback, so none of it
        // exists until this read returns.
        mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                GROUPS.clear();
                for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                {
                    GROUPS.add(dataSnapshot1.getKey());
                }

                LinearLayout layout = new LinearLayout(SubGroupReports.this);
                ArrayAdapter<String> Adapter = new ArrayAdapter<String>(SubGroupReports.this,
                        android.R.layout.simple_spinner_item, GROUPS)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        // Both views are cast to TextView, which holds for the two android.R
                        // spinner layouts used by this adapter; the override only enlarges and
                        // centres the text.
                        View v = super.getView(position, convertView, parent);
                        TextView tv = (TextView) v;
                        tv.setTextSize(16);
                        tv.setGravity(Gravity.CENTER);
                        return v;
                    }
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        View v = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) v;
                        tv.setGravity(Gravity.CENTER);
                        return v;
                    }
                };

                Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                GroupSpinner.setAdapter(Adapter);
                GroupSpinner.setGravity(Gravity.CENTER);

                // Callers from the balance report and the driver page get a preset range of the
                // last month and their own group and subgroup, loaded straight away without using
                // the picker.
                if (FromString.equals("BalanceReport")||FromString.equals("DriverPage"))
                {

                    // CF is today moved back one month with the day kept. Calendar is lenient, so
                    // in January MONTH becomes -1 and rolls to December of the previous year, and
                    // a day the earlier month lacks spills forward: the 31st of a month after a
                    // 28-day February becomes the 3rd of that same month.
                    Calendar F = Calendar.getInstance();
                    Calendar T = Calendar.getInstance();
                    Calendar CF = Calendar.getInstance();
                    CF.set(Calendar.DAY_OF_MONTH , F.get(Calendar.DAY_OF_MONTH));
                    CF.set(Calendar.MONTH , F.get(Calendar.MONTH) -1);

                    // DDate is updated in place, so onResume later reloads this same preset range.
                    DDate.setTime(CF.getTimeInMillis());
                    dateFrom = new Date(CF.getTimeInMillis());
                    // Adding one day makes entries stamped any time today fall
                    // before dateTo.
                    dateTo = new Date(T.getTimeInMillis()+DateUtils.DAY_IN_MILLIS);

                    // This first load reads every day of the one-month range that DateText shows;
                    // Size is kept so onResume reloads the same range.
                    Size = (int) Math.round((F.getTimeInMillis() - CF.getTimeInMillis()) / 86400000.0) + 1;
                    // When today is day 15 of month 3 in a non-leap year, CF is day 15 of month 2,
                    // 28 days earlier, so Size is 29 and both end days are read. Rounding absorbs
                    // the milliseconds between the getInstance calls and a daylight-saving hour.
                    // FromSubGroup is passed as given, not uppercased like the picker path.
                    Find(FromGroup,FromSubGroup,DDate,Size);

                    DateText.setText("From : "+new SimpleDateFormat("dd-MM-yyyy").format(CF.getTime())+ "  -> To : "+ new SimpleDateFormat("dd-MM-yyyy").format(F.getTime()));

                    // indexOf gives -1 when FromGroup is not among the loaded keys; otherwise this
                    // selection leads the spinner listener below to load that group's subgroup
                    // list.
                    GroupSpinner.setSelection(GROUPS.indexOf(FromGroup));

                    // The field is filled before its TextWatcher is added further down in this
                    // callback, so this text does not pass through that watcher, and SubGroupText
                    // keeps the SUB extra set just after.
                    SubGroupAuto.setText(FromSubGroup);


                    DriverName = (String)bd.get("SUB");
                    SubGroupText.setText(DriverName);

                }

                // Reloads the subgroup dropdown for each newly selected group; the two branches
                // differ in what the dropdown shows and in whether Print is visible.
                GroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                        // For SALARY each subgroup child's key is an identifier and its value a
                        // name; the dropdown offers combined "value key" strings, which the
                        // TextWatcher maps back to the key. Printing is hidden while this group is
                        // selected.
                        if (GroupSpinner.getSelectedItem().equals("SALARY"))
                        {
                            Log.v("ZXC","zxc  "+GroupSpinner.getSelectedItem());
                            Print.setVisibility(View.GONE);


                            mRootReferance.child("GROUPS").child(String.valueOf(GroupSpinner.getSelectedItem())).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // SUBGROUPS, EMPLOYEE and EMPLOYEES are filled in step, so
                                    // index i in each list refers to the same child of the group
                                    // node.
                                    SUBGROUPS.clear();
                                    EMPLOYEE.clear();
                                    EMPLOYEES.clear();
                                    for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                                    {
                                        SUBGROUPS.add(dataSnapshot1.getKey());
                                        EMPLOYEE.add(String.valueOf(dataSnapshot1.getValue()));
                                        EMPLOYEES.add(""+dataSnapshot1.getValue() +" "+dataSnapshot1.getKey());
                                        Log.v("ZXC","GRoup " +GroupSpinner.getSelectedItem());

                                    }
                                    ArrayAdapter<String>adapter = new ArrayAdapter<String>(SubGroupReports.this,android.R.layout.simple_list_item_1,EMPLOYEES.toArray(new String[EMPLOYEES.size()]));
                                    SubGroupAuto.setThreshold(0);
                                    SubGroupAuto.setAdapter(adapter);

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }
                        else
                        {
                            // Other groups list their plain subgroup keys and leave EMPLOYEE and
                            // EMPLOYEES empty, so the TextWatcher always takes its else branch and
                            // copies the typed text into SubGroupText.
                            Print.setVisibility(View.VISIBLE);

                            mRootReferance.child("GROUPS").child(String.valueOf(GroupSpinner.getSelectedItem())).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    SUBGROUPS.clear();
                                    EMPLOYEE.clear();
                                    EMPLOYEES.clear();
                                    for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                                    {
                                        SUBGROUPS.add(dataSnapshot1.getKey());
                                        Log.v("ZXC","GRoup " +GroupSpinner.getSelectedItem());
                                    }
                                    ArrayAdapter<String>adapter = new ArrayAdapter<String>(SubGroupReports.this,android.R.layout.simple_list_item_1,SUBGROUPS.toArray(new String[SUBGROUPS.size()]));
                                    SubGroupAuto.setThreshold(0);
                                    SubGroupAuto.setAdapter(adapter);

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Opens a range picker starting at today; choosing a range runs Find for it and
                // records it in DDate and Size for onResume.
                CalenderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OnSelectDateListener dateListener = new OnSelectDateListener() {
                            @Override
                            public void onSelect(List<Calendar> calendar) {

                                // The first and last calendars of the returned list are taken as
                                // the range ends, and the list size as the number of days to read.
                                From = calendar.get(0);
                                TO = calendar.get(calendar.size()-1);
                                dateFrom = new Date(From.getTimeInMillis());
                                // dateTo is one day past the last chosen day, so an entry stamped
                                // at any time on that day still falls before it.
                                dateTo = new Date(TO.getTimeInMillis()+DateUtils.DAY_IN_MILLIS);
                                TO1 = calendar.get(calendar.size()-1);

                                toDateText = new SimpleDateFormat("dd-MM-yyyy").format(TO1.getTime());

                                FromCalendar[0] = calendar.get(0);
                                ToCalendar[0] = calendar.get(calendar.size()-1);

                                DDate = new Date(calendar.get(0).getTimeInMillis());
                                // Find reads one LEDGER day node for each element counted here,
                                // starting from DDate, so Size must match the number of days in
                                // the range.
                                Size = calendar.size();
                                Log.v("AAAAAAAAAA",Size+" ");
                                // The subgroup is trimmed and uppercased before the lookup.
                                // Firebase child keys are case-sensitive, so only a stored key
                                // written in uppercase matches on this path.
                                Find(String.valueOf(GroupSpinner.getSelectedItem()),String.valueOf(SubGroupAuto.getText().toString().trim().toUpperCase()),DDate,Size);

                                DateText.setText("From : "+new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(0).getTime())+ "  -> To : "+ new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(calendar.size()-1).getTime()));

                            }
                        };

                        new DatePickerBuilder(SubGroupReports.this,dateListener)
                                .pickerType(CalendarView.RANGE_PICKER)
                                .date(Calendar.getInstance())
                                .build()
                                .show();

                    }
                });



                // Keeps SubGroupText in step with the field and, for SALARY, turns a picked "value
                // key" dropdown string into the key alone.
                SubGroupAuto.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Matching is exact, so only a complete dropdown string triggers the
                            // swap; partial typing falls to the else branch.
                            if (EMPLOYEES.contains(s.toString()))
                            {
                                // setText re-enters this watcher with the bare key, and that
                                // nested call's else branch writes the key into SubGroupText. The
                                // next line then replaces it with the name, so these two lines
                                // must stay in this order.
                                SubGroupAuto.setText(SUBGROUPS.get(EMPLOYEES.indexOf(s.toString())));
                                SubGroupText.setText(EMPLOYEE.get(EMPLOYEES.indexOf(s.toString())));
                            }
                           else {
                                SubGroupText.setText(s.toString());
                            }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Asks for confirmation, then prints FinalPrintData, the statement built by the latest
        // Find whose range had entries.
        Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(SubGroupReports.this)
                        .setTitle("PRINT")
                        .setMessage("Do you want to Print")
                        .setNegativeButton("CANCEL", null)
                        .setPositiveButton("PRINT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                doWebViewPrint(FinalPrintData);


                            }
                        }).create().show();
            }
        });



    }

    /**
     * Filled only for the SALARY group: EMPLOYEE holds each subgroup child's value and EMPLOYEES
     * the "value key" labels shown in the dropdown, both index-aligned with SUBGROUPS.
     */
    ArrayList<String> EMPLOYEE = new ArrayList<>();
    ArrayList<String> EMPLOYEES = new ArrayList<>();


    /**
     * Removing the version listener here stops a later change at 0/UPDATE from starting the Update
     * screen after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }

    /**
     * Reloads with the current spinner item, the trimmed uppercased subgroup text and the last
     * DDate and Size, so the statement refreshes after ReceiptPortal or PaymentPortal returns. It
     * also runs right after onCreate, before the group list has loaded, using the DDate and Size
     * that onCreate left.
     */
    @Override
    public void onResume() {
        super.onResume();

        Find(String.valueOf(GroupSpinner.getSelectedItem()),String.valueOf(SubGroupAuto.getText().toString().trim().toUpperCase()),DDate,Size);

    }


    /**
     * Reads one ledger node per day, starting at d, for size days. It rebuilds Data and
     * ledgerEntrieses from empty, fills the summary views, builds the table and sets
     * FinalPrintData. Each call gathers its entries in its own ledgerEntrieses, so a second Find
     * started before the first one's callbacks finish does not add into the first one's list.
     */
    private void Find(String Group, String SubGroup, Date d, int size) {

        // Data is emptied at once; it is refilled only when the last day's callback of this call
        // runs.
        Data.clear();
        // A new dialog for each call; only the final callback of this call, success or cancel,
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(SubGroupReports.this);
         progressDialog.setMessage("...Please Wait...");
         progressDialog.show();
        Log.v("AAAAAAAAA",d+" "+ size);
        // Totals live in one-element arrays so the anonymous listeners can add to them; every call
        // starts them at zero.
        final ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
        final Double[] TripAmount = {0.0};
        final Double[] Batha = {0.0};
        final Double[] PaymentAmount = {0.0};
        final Double[] ReceiptAmount = {0.0};
        final Double[] FuelAmount = {0.0};
        final Double[] MaintanceAmount = {0.0};
        final Double[] OtherPyamentAmount = {0.0};
        final Double[] OtherRecieptAmount = {0.0};
        final Double[] BillAmount = {0.0};
        final Double[] ReceivedAmount = {0.0};
        final Double[] TotalBalance = {0.0};

        Calendar S = Calendar.getInstance();
        S.setTime(d);
        S.add(Calendar.DATE,size);

        int startMonth = d.getMonth()+1;
        int startDay = d.getDate();


        // Opening balance for the range, summed from the SubGroupTotal and SubGroupOP values of
        // each day node whose parsed date falls before d.
        final Double[] SubGroupOpening = {0.0};

        // One ledger query per day in the range; the table is built when the last callback to finish runs.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Counts finished callbacks of this call, successes and cancellations alike, so the one
        // that brings it to size knows every day has answered.
        final int[] Done = {0};
        // size must be at least 1: with 0 no read starts, so no callback builds the table or
        // dismisses the dialog.
        for (int i=  1 ; i<= size;i++)
        {
            final int finalI = i;
            // The path is year/month/day without zero padding and with a 1-based month, so day 5
            // of month 3 in year Y reads LEDGER/Y/3/5; child accepts a slash-separated path and
            // addresses the nested nodes.
            String DayNode = String.valueOf(cal.get(Calendar.YEAR))+"/"+String.valueOf(cal.get(Calendar.MONTH)+1)+"/"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            mRootReferance.child("LEDGER").child(DayNode).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Counted before any parsing, so an exception later in this callback still
                    // leaves this day counted.
                    Done[0]++;
                    // Each callback first resets the three balance labels; a day before d then
                    // sets them from the opening sum, and the final callback overwrites them from
                    // the entries.
                    OpeningBalance.setText("Opening Balance = 0.0");
                    EndBalance.setText("End Balance = 0.0");
                    TotalBalanceText.setText("Balance : 0.0");
                    Date date = new Date();
                    try {
                        // DayNode is parsed with the dd-MM-yyyy pattern; if parse throws, date
                        // keeps its initial value, the time this callback ran.
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(DayNode);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    Log.v("rrrrrrrrrrrrrrrrr",(cal.get(Calendar.MONTH)+1)+cal.get(Calendar.DAY_OF_MONTH)+"gtttttttttt");
                    Log.v("mmmmm",Integer.valueOf(String.format("%02d", startMonth)+""+String.format("%02d", startDay))+" " +Integer.valueOf(String.format("%02d", Integer.valueOf(String.valueOf(cal.get(Calendar.MONTH)+1)))+""+String.format("%02d", Integer.valueOf(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))))+"");

                    // Only a node whose parsed date is earlier than the range start contributes to
                    // the opening balance.
                    if (date.compareTo(d) < 0 )
                    {
                        if (dataSnapshot.child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("SubGroupTotal").getValue()!=null)
                        {
                            SubGroupOpening[0] = SubGroupOpening[0] + Double.valueOf(String.valueOf(dataSnapshot.child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("SubGroupTotal").getValue()));
                        }
                        if (dataSnapshot.child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("SubGroupOP").getValue()!=null)
                        {
                            SubGroupOpening[0] = SubGroupOpening[0] + Double.valueOf(String.valueOf(dataSnapshot.child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("SubGroupOP").getValue()));
                        }
                        OpeningBalance.setText("Opening Balance : "+String.valueOf(SubGroupOpening[0]));
                        EndBalance.setText("Closing Balance : "+String.format("%.2f",SubGroupOpening[0]));
                        TotalBalanceText.setText("Balance : "+String.format("%.2f",SubGroupOpening[0]));
                    }
                    // Running balance for the final pass, starting from the opening balance and
                    // moved by each entry in date order.
                    final Double[] Amount = {0.0};


                    Log.v("poiuy",DayNode+"daynode"+Group+" "+SubGroup+" "+size);
                    // Entries sit under GROUPS/Group/SUBGROUPS/SubGroup/COUSEENTER/SubGroup/DATA,
                    // with the subgroup key appearing twice; a day without that node yields no
                    // children and adds nothing.
                    for (DataSnapshot dataSnapshot1:dataSnapshot.child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("COUSEENTER").child(SubGroup).child("DATA").getChildren())
                    {
                            if (dataSnapshot1.getValue()==null)
                            {
                                progressDialog.dismiss();
                            }
                    LedgerEntries LedgerEntries = new LedgerEntries();
                        Log.v("mnbv",dataSnapshot1.getKey()+" "+dataSnapshot1.child("Amount").getValue());
                    LedgerEntries.setSERIAL_NO(String.valueOf(dataSnapshot1.child("SERIAL_NO").getValue()));
                    LedgerEntries.setINVOICE_NO(String.valueOf(dataSnapshot1.child("INVOICE_NO").getValue()));
                    // Amount and DateMillis are read through their string form, so each entry
                    // needs numeric values there; a missing one becomes the text "null" and the
                    // parse throws inside this callback.
                    LedgerEntries.setAMOUNT(Double.valueOf(String.valueOf(dataSnapshot1.child("Amount").getValue())));
                    // A missing VehicleNumber is shown as NIL, and DriverName below is handled the
                    // same way.
                    if (dataSnapshot1.child("VehicleNumber").getValue()== null)
                    {
                        LedgerEntries.setVehicleNo("NIL");
                    }
                    else
                    {
                        LedgerEntries.setVehicleNo(String.valueOf(dataSnapshot1.child("VehicleNumber").getValue()));
                    }
                    LedgerEntries.setGROUP(String.valueOf(dataSnapshot1.child("GROUP").getValue()));
                    LedgerEntries.setSUBGROUP(String.valueOf(dataSnapshot1.child("SUBGROUP").getValue()));
                    LedgerEntries.setCOMMENTS(String.valueOf(dataSnapshot1.child("Comment").getValue()));
                    Long l = Long.valueOf(String.valueOf(dataSnapshot1.child("DateMillis").getValue()));
                    LedgerEntries.setDATE(new Date(l));
                    LedgerEntries.setTYPE(String.valueOf(dataSnapshot1.child("TYPE").getValue()));

                            // Resolved through Uids and UidNames from the USERS read; an unknown
                            // key, or any key read before that load finished, shows as "User".
                            if (Uids.contains(String.valueOf(dataSnapshot1.child("UpdatedBy").getValue())))
                            {
                                LedgerEntries.setUPDATED_BY(UidNames.get(Uids.indexOf(String.valueOf(dataSnapshot1.child("UpdatedBy").getValue()))));

                            }
                            else
                            {
                                LedgerEntries.setUPDATED_BY("User");

                            }

                            if (dataSnapshot1.child("DriverName").getValue() != null)
                            {
                                LedgerEntries.setDriverName(String.valueOf(dataSnapshot1.child("DriverName").getValue()));
                            }
                            else
                            {
                                LedgerEntries.setDriverName("NIL");
                            }

                    // Added to this call's own list; days can answer in any order, so sorting
                    // waits for the final callback.
                    ledgerEntrieses.add(LedgerEntries);
                    }

                    Log.v("qwerty",finalI+" "+size);
                    // Only the last callback to finish sorts, tabulates and builds the print
                    // HTML, so every day's entries have been added by then.
                    if (Done[0] == size)
                    {
                        // Sorting with SortWithDate comes before the balance run, because the
                        // balance column depends on the order in which entries are added.
                        Collections.sort(ledgerEntrieses, new SortWithDate());
                        Data.clear();
                        // The header row goes first so Tabulate finds the titles at Data.get(0).
                        SHEET("DATE","COMMENTS","PAYMENT","RECEIPT","BALANCE","TYPE","VEHICLE NO","UPDATED BY","INVOICE NO");
                        Log.v("QWERTY",ledgerEntrieses.size() +" SIZE");

                        Double AmountTest = 0.0;
                        // With an opening balance of 100.00 and entries of +50 and -30 in date
                        // order, the balance column reads 150.00 and then 120.00.
                        Amount[0] = SubGroupOpening[0];
                        int p = 0,row = 0;
                        String html="";

                        // Summary labels start from zero totals, so a range without entries shows zero.
                        BathText.setText("Batha  : "+String.format("%.2f",Batha));
                        // Passing a holder such as TripAmount straight to String.format works
                        // because a Double[] is taken as the whole varargs array, so %.2f formats
                        // its one element.
                        TripAmountText.setText("TripAmount  : "+String.format("%.2f",TripAmount));
                        MaintanceText.setText("Maintenance  : "+String.format("%.2f",MaintanceAmount));
                        FuelEnteryText.setText("Fuel  : "+String.format("%.2f",FuelAmount));
                        PaymentText.setText("Payment  : "+String.format("%.2f",(PaymentAmount[0]+ OtherPyamentAmount[0])));
                        ReceiptText.setText("Receipt  : "+String.format("%.2f",(ReceiptAmount[0] + OtherRecieptAmount[0])));
                        OtherText.setText(OpeningBalance.getText().toString());
                        BillText.setText("BillAmount  : "+String.format("%.2f",BillAmount));
                        ReceivedText.setText("RecivedAmount  : "+String.format("%.2f",ReceivedAmount));


                        // p and row both count entries from 1: p equal to 1 starts the HTML
                        // document, and p equal to the list size closes it with the totals.
                        for (LedgerEntries L:ledgerEntrieses)
                        {
                            Log.v("QWERTY","t");
                            p  = p+1;
                            row = row+1;

                            // Built on the first entry only, with the subgroup HTML-encoded and
                            // the opening balance shown without sign through Math.abs.
                            if (p ==1)
                            {
                               html = "" +
                                       "<!DOCTYPE html>\n" +
                                       "<html>\n" +
                                       "\t<head></head>\n" +
                                       "\t<body>\n" +
                                       "\t\t\n" +
                                       "\n" +
                                       "\t\t<table width=\"100%\" >\n" +
                                       "\t\t\t<tr>\n" +
                                       "\t\t\t\t<td></td>\n" +
                                       "\t\t\t\t<td></td>\n" +
                                       "\t\t\t\t<td><h2 style=\"text-align: center;font-size: 27px\">LIMOUSIN SERVICES  : مواصلات   </h2></td>\n" +
                                       "\t\t\t\t<td> </td>\n" +
                                       "\t\t\t\t<td></td>\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t\t<tr>\n" +
                                       "\t\t\t\t<td style=\"vertical-align: top;text-align: left;\" width=\"3%\">Tel:</td>\n" +
                                       "\t\t\t\t<td style=\"vertical-align: top;text-align: left;\" width=\"20%\">55501234 <br> 55505678  </td>\n" +
                                       "\t\t\t\t<td style=\"vertical-align: top; text-align: center; font-size: 25px\" ><b><u>Statement / \u0628\u064A\u0627\u0646  </u></b> </td>\n" +
                                       "\t\t\t\t<td style=\"vertical-align: top;text-align: right;\"width=\"20%\"> <b>٥٥٥٠١٢٣٤ <br> ٥٥٥٠٥٦٧٨</b>\t</td>\n" +
                                       "\t\t\t\t<td style=\"vertical-align: top;text-align: right;\"width=\"3%\">:تلفزيون  </td>\n" +
                                       "\t\t\t\t\t\t\t\t<!--&emsp for 4 spacing and &ensp for 2spacing and &nbsp for 1 space respectively -->\t\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t</table>\n" +
                                       "\t\t<table width=\"100%\" >\n" +
                                       "\t\t\t\n" +
                                       "\t\t\t<tr>\n" +
                                       "\t\t\t\t<td> <b>DOHA-QATAR</b></td>\n" +
                                       "\t\t\t\t<td style=\"text-align: right;vertical-align: top;\"><b>الدوحة  قطر  </b> </td>\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t\t<tr >\n" +
                                       "\t\t\t\t<td> <b> No. </b></td>\n" +
                                       "\t\t\t\t<td style=\"text-align: right;vertical-align: top;\"> <b>Date:"+getDateTime()+":تاريخ     </b> </td>\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t\t<tr>\n" +
                                       "\t\t\t\t<td colspan=\"2\"> <b>Customer Name:    "+TextUtils.htmlEncode(SubGroup)+"    \t:السيد   / السادة    </b> </td>\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t</table>\n" +
                                       "\t\t<table>\n" +
                                       "\t\t\t<tr>\n" +
                                       "\t\t\t\t<th style=\"text-align: left;\">Opening Balance :</th>\n" +
                                       "\t\t\t\t<th style=\"text-align: left;color:#d9250d; \">"+String.format("%.2f",Math.abs(SubGroupOpening[0]))+"</th>\n" +
                                       "\t\t\t</tr>\n" +
                                       "\t\t</table>\n" +
                                       "\n" +
                                       "\t\t<table width=\"100%\" border=\"3px solid black\"  style=\"border-collapse: collapse;\" >\n" +
                                       "\t\t  <tr>\n" +
                                       "\t\t  \t<th rowspan=\"2\" width=\"5%\" >رقم  <br>  Sl.No</th>\n" +
                                       "\t\t    <th rowspan=\"2\" width=\"20%\">Trip Date </th>\n" +
                                       "\t\t    <th rowspan=\"2\" width=\"25%\"> Trip Location</th>\n" +
                                       "\t\t    <th rowspan=\"2\" width=\"25%\">Driver Name</th>\n" +
                                       "\t\t    <th colspan=\"2\" width=\"25%\"  style=\"font-size: 20px\">Amount <br></th>\n" +
                                       "\t\t  </tr>\n" +
                                       "\t\t  \n" +
                                       "\t\t  <tr  style=\"text-align: center;\">\n" +
                                       "\t\t   \t<td > <b>Bill Amount</b>      </td>\n" +
                                       "\t\t    <td >  <b>Received Amount </b> </td>\n" +
                                       "\t\t  </tr>";
                            }


                            Log.v("zxcv",L.getDATE()+" "+dateTo+"date"+dateFrom);
                            Log.v("lllll",L.getDATE().compareTo(dateTo)+" "+L.getDATE().compareTo(dateFrom)+" "+L.getINVOICE_NO());

                            // Every amount moves the running balance by its sign, whatever its
                            // TYPE.
                            Amount[0] = Amount[0] + L.getAMOUNT();

                                    String VVehicle = String.valueOf(L.getVehicleNo());

                                         String entryDate = new SimpleDateFormat("dd-MM-yyyy").format(L.getDATE());
                                         String htmlFragment = "";

                                         if (Done[0] == size) {
                                             // Positive amounts fill the sheet's RECEIPT column
                                             // and the green Received column of the HTML; zero and
                                             // negative amounts fill PAYMENT and the red Bill
                                             // column, printed without sign. Comments and driver
                                             // names are HTML-encoded before they are inserted.
                                             if (L.getAMOUNT() > 0) {
                                                 SHEET(entryDate, L.getCOMMENTS(), "--", String.format("%.2f", L.getAMOUNT()), String.format("%.2f", Amount[0]), L.getTYPE(), VVehicle, L.getUPDATED_BY(),L.getINVOICE_NO());
                                                 htmlFragment = "  <tr>\n" +
                                                         "    <td>" + String.valueOf(row) + "</td>\n" +
                                                         "    <td>" + new SimpleDateFormat("dd-MM-yyyy").format(L.getDATE()) + "</td>\n" +
                                                         "    <td>" + TextUtils.htmlEncode(L.getCOMMENTS()) + "</td>\n" +
                                                         "    <td>"+ TextUtils.htmlEncode(L.getDriverName()) +"</td>\n" +
                                                         "    <td st ></td>\n" +
                                                         "    <td style=\"color:  #02f744 ; text-align: right;\" >" + String.format("%.2f", Math.abs(L.getAMOUNT())) + "</td>\n" +
                                                         "\n" +
                                                         "  </tr>";
                                                 html = html + htmlFragment;

                                             } else {

                                                 htmlFragment = "  <tr>\n" +
                                                         "    <td>" + String.valueOf(row) + "</td>\n" +
                                                         "    <td>" + new SimpleDateFormat("dd-MM-yyyy").format(L.getDATE()) + "</td>\n" +
                                                         "    <td>" + TextUtils.htmlEncode(L.getCOMMENTS()) + "</td>\n" +
                                                         "    <td>"+ TextUtils.htmlEncode(L.getDriverName()) +"</td>\n" +
                                                         "    <td style=\"color:#d9250d ; text-align: right;\" >" + String.format("%.2f", Math.abs(L.getAMOUNT())) + "</td>\n" +
                                                         "    <td st ></td>\n" +
                                                         "\n" +
                                                         "  </tr>";
                                                 html = html + htmlFragment;
                                                 SHEET(entryDate, L.getCOMMENTS(), String.format("%.2f", L.getAMOUNT()), "--", String.format("%.2f", Amount[0]), L.getTYPE(), VVehicle, L.getUPDATED_BY(),L.getINVOICE_NO());
                                             }
                                         }


                                 TotalBalance[0] = TotalBalance[0]+ L.getAMOUNT();


                            // Adds each amount to the bucket named by its TYPE, matched exactly
                            // including case. Any other TYPE is split by sign: positive into
                            // OtherRecieptAmount, zero or negative into OtherPyamentAmount.
                            switch (L.getTYPE()) {
                                case "PAYMENT":
                                    PaymentAmount[0] = PaymentAmount[0] + L.getAMOUNT();
                                    break;

                                case "RECEIPT":
                                    ReceiptAmount[0] = ReceiptAmount[0] + L.getAMOUNT();
                                    break;

                                case "TripAmount":
                                    TripAmount[0] = TripAmount[0] + L.getAMOUNT();
                                    break;

                                case "Batha":
                                    Batha[0] = Batha[0] + L.getAMOUNT();
                                    break;

                                case "MAINTENANCE":
                                    MaintanceAmount[0] = MaintanceAmount[0] + L.getAMOUNT();
                                    break;

                                case "FUEL_ENTRY":
                                    FuelAmount[0] = FuelAmount[0] + L.getAMOUNT();
                                    break;

                                case "BillAmount":
                                    BillAmount[0] = BillAmount[0] + L.getAMOUNT();
                                    break;

                                case "RecivedAmount":
                                    ReceivedAmount[0] = ReceivedAmount[0] + L.getAMOUNT();
                                    break;

                                default:
                                    Log.v("SSSSSSSS",L.getAMOUNT()+"");
                                    if (L.getAMOUNT()>0)
                                    {
                                        OtherRecieptAmount[0] = OtherRecieptAmount[0] + L.getAMOUNT();
                                    }
                                    else
                                    {
                                        OtherPyamentAmount[0] = OtherPyamentAmount[0] + L.getAMOUNT();
                                    }
                                    break;
                            }
                            Log.v("SSSSSSSSS",L.getTYPE()+" "+String.valueOf(TotalBalance[0])+" "+String.valueOf(BillAmount[0]));

                            // The labels are rewritten for every entry, so after the last one they
                            // show the final balance and totals.
                            EndBalance.setText("Closing Balance : "+ String.format("%.2f",Amount[0])) ;
                            TotalBalanceText.setText("Balance : "+String.format("%.2f",Amount[0]));


                            OpeningBalance.setText("Opening Balance : "+String.format("%.2f",SubGroupOpening[0]));


                            // For CUSTOMER the Batha, trip, maintenance and fuel lines are hidden;
                            // other groups show them again.
                            int Shown = GroupSpinner.getSelectedItem().equals("CUSTOMER") ? View.GONE : View.VISIBLE;
                            BathText.setVisibility(Shown);
                            TripAmountText.setVisibility(Shown);
                            MaintanceText.setVisibility(Shown);
                            FuelEnteryText.setVisibility(Shown);
                                BathText.setText("Batha  : "+String.format("%.2f",Batha));
                                TripAmountText.setText("TripAmount  : "+String.format("%.2f",TripAmount));
                                MaintanceText.setText("Maintenance  : "+String.format("%.2f",MaintanceAmount));
                                FuelEnteryText.setText("Fuel  : "+String.format("%.2f",FuelAmount));

                                // Payment and Receipt combine their own bucket with the other
                                // amounts of the same sign, keeping the sign: PAYMENT -50 plus
                                // other payments -30 shows "Payment : -80.00".
                                PaymentText.setText("Payment  : "+String.format("%.2f",(PaymentAmount[0]+ OtherPyamentAmount[0])));
                                ReceiptText.setText("Receipt  : "+String.format("%.2f",(ReceiptAmount[0] + OtherRecieptAmount[0])));

                                // OtherText copies the opening balance label that was just set.
                                OtherText.setText(OpeningBalance.getText().toString());

                                BillText.setText("BillAmount  : "+String.format("%.2f",BillAmount));
                                ReceivedText.setText("RecivedAmount  : "+String.format("%.2f",ReceivedAmount));

                            // Only the last entry adds the totals footer and stores the finished
                            // HTML.
                            if (p == ledgerEntrieses.size())
                            {
                                Log.v("pppppp",new SimpleDateFormat("dd").format(L.getDATE())+" "+String.format("%.2f",TripAmount[0])+"  "+String.format("%.2f",(FuelAmount[0]+MaintanceAmount[0]))+" "+String.format("%.2f",Batha)+"  "+String.format("%.2f",(ReceiptAmount[0] + OtherRecieptAmount[0])));

                                String  balanceLabel = "";

                                // A negative closing balance is labelled Balance Amount, a zero or
                                // positive one Excess Amount; the figure printed is Amount
                                // negated, so a closing -120 shows as 120.00 and +40 as -40.00.
                                if (Amount[0] < 0)
                                {
                                    balanceLabel = "Balance Amount";
                                }
                                else
                                {
                                    balanceLabel = "Excess Amount";
                                }

                                // Total Purchase is |PAYMENT| and Total Trip |BillAmount|. The
                                // Total row's first cell is |BillAmount + PAYMENT| minus
                                // OtherPyamentAmount, which is zero or negative, so its size is
                                // added: Bill -200, Payment -50 and other payments -30 give 250 +
                                // 30 = 280.00. The second cell is |RECEIPT + RecivedAmount +
                                // OtherRecieptAmount|.
                                htmlFragment = "" +
                                        "\n" +
                                        "  <tr >\n" +
                                        "  \t<th colspan=\"4\" style=\"text-align: right;\">Total Purchase Amount &nbsp;</th>\n" +
                                        "  \t\n" +
                                        "  \t<td  style=\"color: #d9250d ; text-align: right;\"> &nbsp;<b>"+String.format("%.2f",Math.abs(PaymentAmount[0]))+"</b></td>\n" +
                                        "  \t<td></td>\n" +
                                        "  </tr>\n" +
                                        "\n" +
                                        "  <tr>\n" +
                                        "  \t<th colspan=\"4\" style=\"text-align: right;\">Total Trip Amount &nbsp;</th>\n" +
                                        "  \t\n" +
                                        "  \t<td  style=\"color: #d9250d ; text-align: right;\"> &nbsp;<b>"+String.format("%.2f",Math.abs(BillAmount[0]))+"</b></td>\n" +
                                        "  \t<td></td>\n" +
                                        "  \t\n" +
                                        "  </tr>\n" +
                                        "\n" +
                                        "  <tr>\n" +
                                        "  \t<th colspan=\"4\" style=\"text-align: right;\"> Total &nbsp;</th>\n" +
                                        "  \t\n" +
                                        "  \t<td style=\"text-align: right;\"><b>"+String.format("%.2f",Math.abs(BillAmount[0] + PaymentAmount[0]) -  OtherPyamentAmount[0])+"</b></td>\n" +
                                        "  \t<td style=\"text-align: right;\"><b>"+String.format("%.2f",Math.abs((Double.valueOf(String.valueOf(ReceiptAmount[0])) + Double.valueOf(String.valueOf(ReceivedAmount[0])) + OtherRecieptAmount[0])))+"</b></td>\n" +
                                        "  </tr>\n" +
                                        "\n" +
                                        "    \n" +
                                        "\n" +
                                        "  <tr>\n" +
                                        "  \t<th colspan=\"4\" style=\"text-align: right;\" > "+balanceLabel+" &nbsp;</th>\n" +
                                        "  \t\n" +
                                        "  \t\n" +
                                        "  \t<td colspan=\"2\" style=\"color: #02f744;text-align: right; font-size: 30px\" >&nbsp;<b>"+String.format("%.2f",(Amount[0] * -1))+"</b></td>\n" +
                                        "  </tr>\n" +
                                        "\n" +
                                        "  \n" +
                                        "\n" +
                                        "\n" +
                                        "</table>\n" +
                                        "<br>\n" +
                                        "&emsp;<br>\n" +
                                        "\n" +
                                        "<table width=\"100%\">\n" +
                                        "\t<tr>";

                                // Set only here, inside the last iteration, so a range with no
                                // entries leaves FinalPrintData as an earlier call set it.
                                FinalPrintData = html + htmlFragment;

                            }
                        }


                        // The table is rebuilt from Data only after every row has been added, and
                        // the dialog closes after that.
                        Tabulate(Data);
                        progressDialog.dismiss();
                    }
                }

                // A cancelled read still counts toward Done. If it is the last to finish, the
                // table is rebuilt with the header only and FinalPrintData is left unchanged, so
                // entries gathered from other days of this call are not shown.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Done[0]++;
                    if (Done[0] == size)
                    {
                        Data.clear();
                        SHEET("DATE","COMMENTS","PAYMENT","RECEIPT","BALANCE","TYPE","VEHICLE NO","UPDATED BY","INVOICE NO");
                        Tabulate(Data);
                        progressDialog.dismiss();
                    }
                }
            });

            // The path string for this day was already built, so moving cal on does not change
            // what this read asked for.
            cal.add(Calendar.DATE,1);

        }

    }

    /**
     * Appends one nine-cell row to Data in the header's column order; Tabulate later puts the
     * first cell in pane C and the other eight in pane D.
     */
    private void SHEET(String date, String comments, String payment, String receipt, String balance, String type, String vehicleNo, String updatedBy, String invoiceNo) {

        ArrayList<String> T = new ArrayList<>();
        T.add(date);
        T.add(comments);
        T.add(payment);
        T.add(receipt);
        T.add(balance);
        T.add(type);
        T.add(vehicleNo);
        T.add(updatedBy);
        T.add(invoiceNo);

        Data.add(T);
    }


    /**
     * Requires Data.get(0) to be the header row, which Find always adds first. The old panes are
     * removed and new ones built on every call, so each rebuild starts scrolled to the top left.
     */
    private void Tabulate(final ArrayList<ArrayList<String>> Data) {

        relativeLayoutMain.removeAllViews();
        // Reset before any rows are added, so addRowToTableC inserts from position 0 again.
        tableRowCountC = 0;
            relativeLayoutMain.removeAllViews();
            getScreenDimension();
            initializeRelativeLayout();
            initializeScrollers();
            initializeTableLayout();

            // The four scrollers report to this activity, whose onScrollChanged methods mirror B
            // with D horizontally and C with D vertically.
            horizontalScrollViewB.setScrollViewListener(SubGroupReports.this);
            horizontalScrollViewD.setScrollViewListener(SubGroupReports.this);
            scrollViewC.setScrollViewListener(SubGroupReports.this);
            scrollViewD.setScrollViewListener(SubGroupReports.this);
            // Header cell 0 (DATE) goes in corner table A. The remaining eight titles go across
            // B.
            addRowToTableA(Data.get(0).get(0));
            initializeRowForTableB();

            // j runs over header cells 1 to 8, and each is tagged with its zero-based position
            // after DATE.
            for (int j = 0; j < Data.get(0).size()-1; j++) {
                addColumnsToTableB(Data.get(0).get(j+1), j);
            }

            // Data row i+1 becomes pane row i: its first cell goes to C and the rest to D. A
            // header plus three entries gives rows 0 to 2 in C and in D, each D row with eight
            // cells.
            for (int i = 0; i < Data.size()-1; i++) {
                initializeRowForTableD(i);
                addRowToTableC(Data.get(i+1).get(0));
                for (int jj = 1; jj < Data.get(0).size(); jj++) {
                    addColumnToTableAtD(i, Data.get(i+1).get(jj));
                }
            }


    }

    /**
     * Stores the display size returned by getSize into the static fields that every pane and cell
     * size is computed from.
     */
    private void getScreenDimension() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        SCREEN_WIDTH = point.x;
        SCREEN_HEIGHT = point.y;
    }
    /**
     * Splits the view area into four panes: A is the corner, B the header strip to its right, C
     * the first column below B, and D the body right of C. On a 1080 by 1920 screen A is 270 by
     * 120, B 810 by 120, C 270 by 1800 and D 810 by 1800.
     */
    private void initializeRelativeLayout() {
        relativeLayoutA = new RelativeLayout(getApplicationContext());
        relativeLayoutA.setId(R.id.relativeLayoutA);
        relativeLayoutA.setPadding(0, 0, 0, 0);
        relativeLayoutB = new RelativeLayout(getApplicationContext());
        relativeLayoutB.setId(R.id.relativeLayoutB);
        relativeLayoutB.setPadding(0, 0, 0, 0);
        relativeLayoutC = new RelativeLayout(getApplicationContext());
        relativeLayoutC.setId(R.id.relativeLayoutC);
        relativeLayoutC.setPadding(0, 0, 0, 0);
        relativeLayoutD = new RelativeLayout(getApplicationContext());
        relativeLayoutD.setId(R.id.relativeLayoutD);
        relativeLayoutD.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams relativeParamsA = new RelativeLayout.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutA.setLayoutParams(relativeParamsA);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams relativeParamsB = new RelativeLayout.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        // These rules refer to the ids set above, so the panes can be positioned only after each
        // has been given its id.
        relativeParamsB.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(relativeParamsB);
        relativeLayoutMain.addView(relativeLayoutB);

        RelativeLayout.LayoutParams relativeParamsC = new RelativeLayout.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        relativeParamsC.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(relativeParamsC);
        relativeLayoutMain.addView(relativeLayoutC);

        RelativeLayout.LayoutParams relativeParamsD = new RelativeLayout.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        relativeParamsD.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeParamsD.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(relativeParamsD);
        relativeLayoutMain.addView(relativeLayoutD);
    }
    /**
     * B scrolls only sideways and C only up and down; D nests a horizontal scroller inside a
     * vertical one, so the body scrolls both ways while its header and first column follow through
     * onScrollChanged.
     */
    private void initializeScrollers() {
        horizontalScrollViewB = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewB.setPadding(0, 0, 0, 0);
        horizontalScrollViewD = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewD.setPadding(0, 0, 0, 0);
        scrollViewC = new VerticalScroll(getApplicationContext());
        scrollViewC.setPadding(0, 0, 0, 0);
        scrollViewD = new VerticalScroll(getApplicationContext());
        scrollViewD.setPadding(0, 0, 0, 0);

        ViewGroup.LayoutParams scrollViewParamsB = new ViewGroup.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        horizontalScrollViewB.setLayoutParams(scrollViewParamsB);

        ViewGroup.LayoutParams scrollViewParamsC = new ViewGroup.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        scrollViewC.setLayoutParams(scrollViewParamsC);

        ViewGroup.LayoutParams scrollViewParamsD = new ViewGroup.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        horizontalScrollViewD.setLayoutParams(scrollViewParamsD);

        ViewGroup.LayoutParams scrollViewParamsE = new ViewGroup.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        scrollViewD.setLayoutParams(scrollViewParamsE);

        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }
    /**
     * Creates one table per pane; D's table matches its parent so it can grow as rows and cells
     * are appended.
     */
    private void initializeTableLayout() {
        tableLayoutA = new TableLayout(getApplicationContext());
        tableLayoutA.setPadding(0, 0, 0, 0);
        tableLayoutB = new TableLayout(getApplicationContext());
        tableLayoutB.setPadding(0, 0, 0, 0);
        tableLayoutB.setId(R.id.tableLayoutB);
        tableLayoutC = new TableLayout(getApplicationContext());
        tableLayoutC.setPadding(0, 0, 0, 0);
        tableLayoutD = new TableLayout(getApplicationContext());
        tableLayoutD.setPadding(0, 0, 0, 0);

        TableLayout.LayoutParams tableParamsA = new TableLayout.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutA.setLayoutParams(tableParamsA);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.purewhite));
        relativeLayoutA.addView(tableLayoutA);

        TableLayout.LayoutParams tableParamsB = new TableLayout.LayoutParams(
                SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutB.setLayoutParams(tableParamsB);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.purewhite));
        horizontalScrollViewB.addView(tableLayoutB);

        TableLayout.LayoutParams tableParamsC = new TableLayout.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        tableLayoutC.setLayoutParams(tableParamsC);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.purewhite));
        scrollViewC.addView(tableLayoutC);

        TableLayout.LayoutParams tableParamsD = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(tableParamsD);
        horizontalScrollViewD.addView(tableLayoutD);
    }

    /**
     * Mirrors the sideways scroll of header B and body D. The mirrored scrollTo reports back here,
     * but View.scrollTo does nothing when the position is unchanged, so the echo stops there.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }

    }

    /**
     * Mirrors the vertical scroll of first column C and body D, with the echo ending the same way
     * as in the horizontal case.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * Fills the corner pane with the first header title, sized like one cell.
     */
    private void addRowToTableA(String headerText) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setLayoutParams(tableRowParams);

        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(headerText);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);
        tableLayoutA.addView(tableRow);
    }

    /**
     * Creates the single row of pane B; each header title is then added to it as a nested TableRow
     * cell.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each title becomes one cell one column wide, tagged with its zero-based index after DATE.
     */
    private synchronized void addColumnsToTableB(String data, int index) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
                SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3,3,3,4);
        tableRow.setLayoutParams(tableRowParams);

        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);

        tableRow.setTag(index);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Wraps the first-column text in an outer row and inserts it at tableRowCountC, so rows keep
     * the order in which Tabulate adds them.
     */
    private synchronized void addRowToTableC(String data) {
        final TableRow tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tableRowParams =
                new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3,3,3,4);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setGravity(Gravity.LEFT);

        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);

        final TableRow mTableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams mTableRowParams =
                new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        mTableRow.setPadding(0, 0, 0, 0);
        mTableRow.setLayoutParams(mTableRowParams);
        mTableRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mTableRow.addView(tableRow);
        tableLayoutC.addView(mTableRow, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row at index, one cell high so it lines up with the row of the same
     * index in pane C.
     */
    private synchronized void initializeRowForTableD(int index) {
        TableRow tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tableRowParams =
                new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / r);
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setLayoutParams(tableRowParams);
        tableLayoutD.addView(tableRow, index);
    }

    /**
     * The row at index must already exist, so initializeRowForTableD has to run first for it; each
     * call appends one cell to the end of that row.
     */
    private synchronized void addColumnToTableAtD(int index, String data) {
        final TableRow tableRow = (TableRow) tableLayoutD.getChildAt(index);
        TableRow mTableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams mTableRowParams =
                new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        mTableRow.setPadding(3,3,3,4);
        // setBackground exists only from Jelly Bean onwards, so older versions keep the default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mTableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
        mTableRow.setLayoutParams(mTableRowParams);
        TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setTextColor(getResources().getColor(R.color.pureblack));
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setId(index+9000);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        mTableRow.setTag(cellLabel);

        mTableRow.addView(cellLabel);

        // Shows the tapped cell's text in a toast. Cells in one row share the same id, but the
        // lookup starts from the clicked wrapper, which holds only its own label, so it finds the
        // right text.
        mTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView SelectedCell = v.findViewById(cellLabel.getId());
                String description = SelectedCell.getText().toString();
                Toast.makeText(SubGroupReports.this,description, Toast.LENGTH_SHORT).show();
            }
        });

        tableRow.addView(mTableRow);
    }

    /**
     * Appends the same text as a new cell to each of rows 0 to tableRowCountC - 1 in pane D.
     */
    private void createCompleteColumn(String data) {
        int rowPosition = 0;
        int rowCount = tableRowCountC - 1;
        while (rowPosition <= rowCount) {
            addColumnToTableAtD(rowPosition, data);
            rowPosition++;
        }
    }

    /**
     * Inserts an empty row at position 0 of pane D, then appends tableColumnCountB cells holding
     * data to the row at index tableRowCountC - 1.
     */
    private void createCompleteRow(String data) {
        int columnPosition = 0;
        int rowPosition = tableRowCountC - 1;
        initializeRowForTableD(0);
        int columnCount = tableColumnCountB - 1;
        while (columnPosition <= columnCount) {
            addColumnToTableAtD(rowPosition, data);
            columnPosition++;
        }
    }

    private void Finish()

    {
        finish();
    }

    /**
     * The WebView is not attached to the layout; once the HTML finishes loading, onPageFinished
     * hands it to createWebPrintJob. mWebView keeps a reference from the load until that point, so
     * the view stays reachable while it loads.
     */
    private void doWebViewPrint(String htmlDocument) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load any navigation the document starts.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                mWebView = null;
            }
        });

        // With a null base URL the document is loaded from the string alone, with no page address
        // for relative links to resolve against.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        mWebView = webView;
    }

    /**
     * Sends the loaded page to the system print service under a name built from the subgroup
     * field, today's date and "Statement", using default print attributes.
     */
    private void createWebPrintJob(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(SubGroupAuto.getText().toString()+" "+getDateTime()+" "+"Statement");

        String jobName =SubGroupAuto.getText().toString()+" "+getDateTime()+" "+"Statement";

        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

    }

     /**
      * Today's date as dd/MM/yyyy in the device's default time zone; it appears in the statement
      * header and in the print job name.
      */
     public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        return dateFormat.format(new Date());
    }

}
