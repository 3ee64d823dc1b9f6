/*
 * Builds a ledger report for one group and sub group over a chosen date range. When the GROUPS
 * node of the realtime database loads, a dialog lets the user pick a group from a spinner, a sub
 * group from an auto-complete box filled by a per-group listener, and a range from a calendar
 * picker; OK then reads the matching Ledger collection from Firestore once. The sorted entries are
 * split into an opening balance (before the range) and in-range rows carrying a running balance.
 * Those rows are collected both as string rows in Data and as HTML table rows. Tabulate draws Data
 * as a frozen-header grid of four tables whose scrollers mirror each other, the HTML is assembled
 * into PrintData, and doWebViewPrint can hand an HTML string to the system print service through
 * an off-screen WebView.
 */
package com.jallara.limousineservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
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

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.jallara.limousineservice.Views.HorizontalScroll;
import com.jallara.limousineservice.Views.LedgerEntries;
import com.jallara.limousineservice.Views.SortWithDate;
import com.jallara.limousineservice.Views.VerticalScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements both scroll listener interfaces so this one activity receives scroll changes from the
 * header, first-column and body scrollers and copies each offset to its partner, as done in the
 * two onScrollChanged methods.
 */
public class SubGroupReport extends AppCompatActivity implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {

    /**
     * Ledger documents from the last successful fetch, cleared and refilled on each OK press, then
     * sorted before any totals are computed.
     */
    ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();


    /**
     * Range bounds taken from the date picker; both stay null until a range is chosen, and the OK
     * handler refuses to query while either is null. dateTo is already pushed one day past the
     * last picked day.
     */
    Date dateTo, dateFrom;

    /**
     * HTML for the most recent report, rebuilt on each successful fetch from the header, title,
     * balance, row and footer pieces.
     */
    String PrintData;

    /**
     * Starts as the WebView from the layout; doWebViewPrint replaces it with the printing WebView
     * and its page-finished callback clears it again.
     */
    WebView mWebView;

    ProgressDialog progressDialog;

    ImageView imageView;

    String subgrouptxt;

    /**
     * Display size in pixels, filled by getScreenDimension at the start of each Tabulate; every
     * pane, scroller and cell size divides these by c and r, so they must be set before the
     * layouts are built.
     */
    private static int SCREEN_HEIGHT = 0, SCREEN_WIDTH = 0;

    static String OrderID, Type, Uid, GodownID, Letter, LD, RD;

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Grid content for Tabulate: row 0 is the header added first by the OK handler, each later row
     * holds one in-range entry, and every row has nine strings in the order SHEET writes them.
     */
    ArrayList<ArrayList<String>> Data = new ArrayList<ArrayList<String>>();

    /**
     * The four tables of the grid: A is the top-left corner cell, B the header row, C the first
     * column and D the body; B and D scroll horizontally together, C and D vertically.
     */
    TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;

    /**
     * tableRow is reused as scratch for whichever cell row was built last; tableRowB is the single
     * row that holds all header cells in table B.
     */
    TableRow tableRow, tableRowB;

    RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD, relativeLayoutMain;

    int count = 0;

    HorizontalScroll horizontalScrollViewB, horizontalScrollViewD;

    VerticalScroll scrollViewC, scrollViewD;

    /**
     * Counts header cells added to table B; createCompleteRow uses it as the number of body cells
     * to add.
     */
    int tableColumnCountB = 0;

    boolean click = true;

    /**
     * tableRowCountC counts rows in table C and is the insert position for the next one, reset at
     * the start of each Tabulate. Every cell is SCREEN_WIDTH / c wide and SCREEN_HEIGHT / r tall,
     * so on a 1080 × 1920 screen a cell is 270 × 120 pixels.
     */
    int tableRowCountC = 0, r = 16, c = 4;

    /////////////////////////////////////////////////////////////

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

    /**
     * Keys of the GROUPS node, refilled on every change and used as the spinner's items.
     */
    ArrayList<String> GROUPS = new ArrayList<>();

    /**
     * Child keys of the selected group. For SALARY the listener also fills EMPLOYEE with each
     * child's value and EMPLOYEES with "value key", adding to all three in the same loop, so one
     * index identifies the same child in each list.
     */
    ArrayList<String> SUBGROUPS = new ArrayList<>();

    ArrayList<String> EMPLOYEE = new ArrayList<>();

    ArrayList<String> EMPLOYEES = new ArrayList<>();

    static String Location, Company, Desinger;
    static Integer ItemCount;


    /**
     * From and TO hold the first and last picked days; the last day is copied again into TO1 for
     * the To Date label.
     */
    Calendar From = Calendar.getInstance();
    Calendar TO = Calendar.getInstance();

    /**
     * Report header labels; their text is also copied into the HTML title and balance lines, so
     * the HTML shows whatever they hold at the moment it is built.
     */
    TextView OpeningBalance, EndBalance, FromDate, ToDate, GroupText, SubGroupText;

    Button Save;

    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    static DatabaseReference planning;
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    static DatabaseReference mClientReferance;
    static DatabaseReference mUserReferance;
    /**
     * Listener on the GROUPS node, kept so onDestroy can detach it.
     */
    ValueEventListener groupsListener;
    /**
     * The sub group listener and the reference it is attached to are always assigned together, so
     * whenever subGroupListener is non-null subGroupRef points at the node it listens on.
     */
    ValueEventListener subGroupListener;
    DatabaseReference subGroupRef;

    /**
     * Binds the report labels, reads the launching extras, locks the screen to portrait and
     * attaches the GROUPS listener whose callback builds and shows the selection dialog; nothing
     * is read from Firestore until OK is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_group_report);


        OpeningBalance = findViewById(R.id.OpeningBalance);
        EndBalance = findViewById(R.id.EndBalance);
        FromDate = findViewById(R.id.FromDate);
        ToDate = findViewById(R.id.ToDate);
        GroupText = findViewById(R.id.Group);
        SubGroupText = findViewById(R.id.SubGroup);
        mWebView = findViewById(R.id.mWebView);


        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with an intent that has them; the values go into static fields shared by every
        // instance.
        Bundle bundle = getIntent().getExtras();
        OrderID = (String) bundle.get("OrderID");
        Type = (String) bundle.get("TYPE");
        Uid = (String) bundle.get("Uid");
        GodownID = (String) bundle.get("GodownID");
        Letter = (String) bundle.get("Letter");

        relativeLayoutMain = findViewById(R.id.ViewArea);
        LD = "SET";
        RD = "SET";


        Calendar myCalendar = Calendar.getInstance();

        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        FirebaseDatabase.getInstance().getReference();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // addValueEventListener fires once with the current data and again on every later change
        // under GROUPS, so each change rebuilds the lists and shows a fresh selection dialog.
        mRootReference.child("GROUPS").addValueEventListener(groupsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first because each callback delivers the whole node; without it, keys
                // from an earlier callback would appear twice in the spinner.
                GROUPS.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    GROUPS.add(d.getKey());
                }

                // The dialog content is built in code as a vertical stack: group label, spinner,
                // sub group label, auto-complete box, date label and calendar icon.
                LinearLayout layout = new LinearLayout(SubGroupReport.this);
                layout.setOrientation(LinearLayout.VERTICAL);

                layout.setPadding(20, 20, 20, 20);

                //GROUP LABEL
                TextView groupText = new TextView(SubGroupReport.this);
                LinearLayout.LayoutParams tableParam = new LinearLayout.LayoutParams(150,
                        40);
                tableParam.gravity = Gravity.CENTER;

                groupText.setText("GROUP");
                groupText.setLayoutParams(tableParam);
                layout.addView(groupText);
                //SELECT GROUP
                final Spinner spinner = new Spinner(SubGroupReport.this);

                // The adapter only changes gravity and text size of the closed view and the
                // drop-down rows; each item's text is the group key itself.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SubGroupReport.this, android.R.layout.simple_spinner_item, GROUPS) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setTextSize(16);
                        tv.setGravity(Gravity.CENTER);
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setGravity(Gravity.CENTER);
                        return view;
                    }
                };

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setGravity(Gravity.CENTER);

                // Sizes here are raw pixels: the spinner and the auto-complete box are 700 × 150
                // pixels whatever the screen density.
                LinearLayout.LayoutParams spinnerSize = new LinearLayout.LayoutParams(700, 150);
                spinnerSize.gravity = Gravity.CENTER;
                spinner.setLayoutParams(spinnerSize);

                layout.addView(spinner);
                //SUB GROUP LABEL
                TextView subGroup = new TextView(SubGroupReport.this);
                subGroup.setText("SUB GROUP");
                LinearLayout.LayoutParams tableParam1 = new LinearLayout.LayoutParams(200,
                        40);
                tableParam1.gravity = Gravity.CENTER;
                tableParam1.setMargins(0, 10, 0, 0);
                subGroup.setLayoutParams(tableParam1);
                layout.addView(subGroup);
                //SUB GROUP INPUT
                final AutoCompleteTextView SubGroupAuto = new AutoCompleteTextView(SubGroupReport.this);

                LinearLayout.LayoutParams SubGroup = new LinearLayout.LayoutParams(700, 150);

                SubGroup.gravity = Gravity.CENTER;

                SubGroupAuto.setLayoutParams(SubGroup);


                // A spinner fires this for its initial item when first laid out as well as on each
                // change, so a sub group listener is attached even if the user never touches the
                // spinner.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only one sub group listener is live at a time: the previous one is
                        // detached from its own node before a new one is attached, otherwise
                        // callbacks for an earlier group would keep overwriting SUBGROUPS.
                        if (subGroupListener != null) {
                            subGroupRef.removeEventListener(subGroupListener);
                        }
                        // Only the SALARY group reads child values as well as keys; its
                        // suggestions are "value key" strings, while other groups suggest bare
                        // keys.
                        if (spinner.getSelectedItem().equals("SALARY")) {
                            Log.v("ZXC", "zxc  " + spinner.getSelectedItem());
                            subGroupRef = mRootReference.child("GROUPS").child(String.valueOf(spinner.getSelectedItem()));
                            subGroupRef.addValueEventListener(subGroupListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // All three lists are cleared together so their indexes stay
                                    // aligned with the snapshot's children.
                                    SUBGROUPS.clear();
                                    EMPLOYEE.clear();
                                    EMPLOYEES.clear();
                                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                                        SUBGROUPS.add(d.getKey());
                                        EMPLOYEE.add(String.valueOf(d.getValue()));
                                        EMPLOYEES.add(d.getValue() + " " + d.getKey());

                                        Log.v("ZXC", "GRoup " + spinner.getSelectedItem());
                                    }

                                    // The adapter gets an array copy of the list, so a refill
                                    // needs a new adapter, which each callback builds.
                                    ArrayAdapter adapter = new ArrayAdapter<>(SubGroupReport.this, android.R.layout.simple_list_item_1, EMPLOYEES.toArray(new String[EMPLOYEES.size()]));
                                    SubGroupAuto.setThreshold(0);
                                    SubGroupAuto.setAdapter(adapter);

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }


                            });

                        } else {


                            subGroupRef = mRootReference.child("GROUPS").child(String.valueOf(spinner.getSelectedItem()));
                            subGroupRef.addValueEventListener(subGroupListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    SUBGROUPS.clear();
                                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                                        SUBGROUPS.add(d.getKey());
                                        Log.v("ZXC", "GRoup " + spinner.getSelectedItem());
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter<>(SubGroupReport.this, android.R.layout.simple_list_item_1, SUBGROUPS.toArray(new String[SUBGROUPS.size()]));
                                    SubGroupAuto.setThreshold(0);
                                    SubGroupAuto.setAdapter(adapter);

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }


                            });
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                layout.addView(SubGroupAuto);

                TextView date = new TextView(SubGroupReport.this);
                date.setText("Select Date");
                date.setGravity(Gravity.CENTER);

                layout.addView(date);
                ImageView image = new ImageView(SubGroupReport.this);
                image.setImageResource(R.drawable.calender);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 50, 0, 0);
                image.setLayoutParams(params);
                layout.addView(image);


                // Tapping the calendar icon opens the range picker; it is the only place that sets
                // the report range.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker returns the picked days as a list; the first and last entries
                        // become the range bounds, so a single-day pick gives From and TO the same
                        // day.
                        OnSelectDateListener o = new OnSelectDateListener() {
                            @Override
                            public void onSelect(List<Calendar> calendars) {
                                // Example: picking the 5th through the 7th gives dateFrom at the
                                // 5th's timestamp and dateTo one day after the 7th's, so an entry
                                // dated on the 7th still falls inside the range.
                                From = calendars.get(0);
                                TO = calendars.get(calendars.size() - 1);
                                dateFrom = new Date(From.getTimeInMillis());
                                // end of range is exclusive: include the whole last day
                                dateTo = new Date(TO.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);

                                TO1 = calendars.get(calendars.size() - 1);

                                // toDateText is formatted from the last picked day itself, not
                                // from dateTo, so in the example above the label shows the 7th
                                // rather than the 8th.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                toDateText = sdf.format(TO1.getTime());

                            }
                        };

                        // The range picker opens on today; its result arrives in onSelect above.
                        new DatePickerBuilder(SubGroupReport.this, o).pickerType(CalendarView.RANGE_PICKER)
                                .date(Calendar.getInstance())
                                .build()
                                .show();
                    }
                });


                SubGroupAuto.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // When the text exactly equals one of the "value key" strings, as after
                        // choosing a SALARY suggestion, the box is rewritten to the bare key at
                        // the same index, which is the document id used in the Firestore path, and
                        // the value goes to the sub group label. Other text is left as typed.
                        if (EMPLOYEES.contains(s.toString())) {
                            SubGroupAuto.setText(SUBGROUPS.get(EMPLOYEES.indexOf(s.toString())));

                            SubGroupText.setText(EMPLOYEE.get(EMPLOYEES.indexOf(s.toString())));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The dialog is the only way to start a report: Cancel closes the activity and OK
                // runs the query. A new dialog is built on every GROUPS callback.
                new AlertDialog.Builder(SubGroupReport.this)
                        //set title
                        .setTitle("SELECT GROUP")

                        //set the view that we made...
                        .setView(layout)

                        //set up button...
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // AlertDialog buttons dismiss the dialog after this handler runs,
                                // so the toast appears with the dialog already closed.
                                if (dateFrom == null || dateTo == null) {
                                    Toast.makeText(SubGroupReport.this, "Select Date", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The path is MASTER / selected group / SUBGROUP / sub group text
                                // / Ledger, read once with get(), so later ledger changes do not
                                // refresh the report. Only the success case is handled.
                                db.collection("MASTER").document(String.valueOf(spinner.getSelectedItem())).collection("SUBGROUP").document(String.valueOf(SubGroupAuto.getText())).collection("Ledger")
                                        .get()
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                                  @Override
                                                                  public void onSuccess(QuerySnapshot query) {

                                                                      Log.v("zxc", spinner.getSelectedItem() + " " + SubGroupAuto.getText());

                                                                      // Cleared so a second OK press does not merge
                                                                      // entries from the previous query.
                                                                      ledgerEntrieses.clear();


                                                                      for (DocumentSnapshot d : query.getDocuments()) {
                                                                          LedgerEntries ledgerEntries = new LedgerEntries();

                                                                          ledgerEntries.setSERIAL_NO(d.getString("SERIAL_NO"));
                                                                          ledgerEntries.setINVOICE_NO(d.getString("INVOICE_NO"));

                                                                          // Amount is read as a number; its sign decides below
                                                                          // whether the entry lands in the receipt or payment
                                                                          // column.
                                                                          ledgerEntries.setAMOUNT(d.getDouble("Amount"));
                                                                          // Entries without VehicleNumber show NIL in both the
                                                                          // grid and the HTML.
                                                                          if(d.getString("VehicleNumber") == null){
                                                                              ledgerEntries.setVehicleNo("NIL");
                                                                          }
                                                                          else{
                                                                              ledgerEntries.setVehicleNo(d.getString("VehicleNumber"));
                                                                          }

                                                                          ledgerEntries.setGROUP(d.getString("GROUP"));
                                                                          ledgerEntries.setSUBGROUP(d.getString("SUBGROUP"));
                                                                          ledgerEntries.setCOMMENTS(d.getString("Comment"));
                                                                          ledgerEntries.setDATE(d.getDate("Date"));
                                                                          ledgerEntries.setTYPE(d.getString("TYPE"));
                                                                          ledgerEntries.setUPDATED_BY(d.getString("UpdatedBy"));

                                                                          // subgrouptxt ends up holding the SubGroup field of
                                                                          // the last document in query order.
                                                                          subgrouptxt = d.getString("SubGroup");
                                                                          ledgerEntrieses.add(ledgerEntries);



                                                                      }

                                                                      // Sorted with SortWithDate before totalling, because
                                                                      // the balance printed on each row depends on the
                                                                      // order in which rows are visited.
                                                                      Collections.sort(ledgerEntrieses, new SortWithDate());
                                                                      // Data is rebuilt from scratch, and the header row
                                                                      // goes in first because Tabulate treats row 0 as the
                                                                      // header.
                                                                      Data.clear();
                                                                      SHEET("DATE", "VEHICLE NO", "COMMENTS", "PAYMENT", "RECEIPT", "BALANCE", "UPDATED BY", "INVOICE NO","TYPE");
                                                                      Log.v("QWERTY", ledgerEntrieses.size() + " SIZE");
                                                                      Double runningTotal = 0.0, openingTotal = 0.0;

                                                                      // row accumulates HTML table rows for in-range
                                                                      // entries only; entries before the range contribute
                                                                      // only to the totals.
                                                                      String row = "";

                                                                      for(LedgerEntries ledgerEntries : ledgerEntrieses){

                                                                          Log.v("QWERTY", "t");

                                                                          // Entries on or after dateTo are skipped entirely,
                                                                          // so they affect neither balance. Entries before
                                                                          // dateFrom go to both totals, and the rest are shown
                                                                          // as rows.
                                                                          if (ledgerEntries.getDATE().compareTo(dateTo) < 0) {


                                                                              if (ledgerEntries.getDATE().compareTo(dateFrom) < 0) {

                                                                                  Log.v("QWERTY",new SimpleDateFormat("dd-MM-yyyy").format(ledgerEntries.getDATE())+" "+new SimpleDateFormat("dd-MM-yyyy").format(dateFrom.getTime())+" "+"Time");



                                                                                  // Example: +500 before the range, then -200 and +300
                                                                                  // inside it. openingTotal stays 500, which is shown as
                                                                                  // the opening balance. runningTotal moves 500, 300,
                                                                                  // 600, which is the per-row balance and ends as the
                                                                                  // closing balance.
                                                                                  runningTotal = runningTotal + ledgerEntries.getAMOUNT();

                                                                                  openingTotal = openingTotal + ledgerEntries.getAMOUNT();


                                                                              } else {

                                                                                  // runningTotal is the running balance, so it is added
                                                                                  // before the row is written and each row shows the
                                                                                  // balance after its own amount.
                                                                                  runningTotal = runningTotal + ledgerEntries.getAMOUNT();

                                                                                  String VEHICLE = String.valueOf(ledgerEntries.getVehicleNo());
                                                                                  String Date = new SimpleDateFormat("dd-MM-yyyy").format(ledgerEntries.getDATE());

                                                                                  // Positive amounts go into the RECEIPT column of the
                                                                                  // grid and the fifth HTML cell; zero and negative
                                                                                  // amounts go into the PAYMENT column and the fourth
                                                                                  // cell. The balance cell always shows runningTotal
                                                                                  // with this amount already included.
                                                                                  if(ledgerEntries.getAMOUNT()>0) {

                                                                                      SHEET(Date, VEHICLE, ledgerEntries.getCOMMENTS(), "--", String.valueOf(ledgerEntries.getAMOUNT()), String.valueOf(runningTotal), ledgerEntries.getUPDATED_BY(),  ledgerEntries.getINVOICE_NO(),ledgerEntries.getTYPE());


                                                                                      // String concatenation prints the Double amount and
                                                                                      // balance in Java's default form, for example 300.0,
                                                                                      // while the balance labels use two decimals.
                                                                                      row += "    <tr>\n" +
                                                                                              "      <td style=\"border: 1px solid black;\">" +Date+  "</td>\n" +
                                                                                              "      <td style=\"border: 1px solid black;\">" +VEHICLE +  "</td>\n" +
                                                                                              "      <td style=\"border: 1px solid black;\">" +ledgerEntries.getCOMMENTS() +  "</td>\n" +
                                                                                              "      <td style=\"border: 1px solid black;\">----</td>\n" +
                                                                                              "      <td style=\"border: 1px solid black;\">" +ledgerEntries.getAMOUNT() +  "</td>\n" +
                                                                                              "      <td style=\"border: 1px solid black;text-align : right;\">" +runningTotal +  "</td>\n" +

                                                                                              "      \n" +
                                                                                              "    </tr>\n";

                                                                                  }else{

                                                                                      SHEET(Date, VEHICLE, ledgerEntries.getCOMMENTS(), String.valueOf(ledgerEntries.getAMOUNT()), "--", String.valueOf(runningTotal), ledgerEntries.getUPDATED_BY(),ledgerEntries.getINVOICE_NO(),ledgerEntries.getTYPE());

                                                                                      row += "    <tr>\n" +
                                                                                              "       <td style=\"border: 1px solid black;\">" +Date+  "</td>\n" +
                                                                                              "       <td style=\"border: 1px solid black;\">" +VEHICLE +  "</td>\n" +
                                                                                              "       <td style=\"border: 1px solid black;\">" +ledgerEntries.getCOMMENTS() +  "</td>\n" +
                                                                                              "       <td style=\"border: 1px solid black;\">" +ledgerEntries.getAMOUNT() +  "</td>\n" +
                                                                                              "       <td style=\"border: 1px solid black;\">----</td>\n" +
                                                                                              "       <td style=\"border: 1px solid black;text-align : right;\">" +runningTotal +  "</td>\n" +


                                                                                              "      \n" +
                                                                                              "    </tr>\n";
                                                                                  }

                                                                              }

                                                                          }

                                                                          // These labels are set inside the loop after every
                                                                          // entry, so they end with the final totals; when the
                                                                          // query returns no documents they keep whatever text
                                                                          // they had before. With %.2f a total of 600 shows as
                                                                          // 600.00.
                                                                          EndBalance.setText("Closing Balance : " + String.format("%.2f", runningTotal));
                                                                          OpeningBalance.setText("Opening Balance : " + String.format("%.2f", openingTotal));

                                                                      }

                                                                      // Formatted with the same dd-MM-yyyy pattern as the
                                                                      // row dates.
                                                                      String setfromdate = new SimpleDateFormat("dd-MM-yyyy").format(dateFrom.getTime());

                                                                      // For SALARY the sub group label already holds the
                                                                      // employee value set by the text watcher, so it is
                                                                      // not overwritten here.
                                                                      if(!spinner.getSelectedItem().toString().equals("SALARY")) {

                                                                          SubGroupText.setText("SUB GROUOP" + " : " + SubGroupAuto.getText().toString().trim());
                                                                      }
                                                                      GroupText.setText("GROUP" + " :" + spinner.getSelectedItem().toString());
                                                                      FromDate.setText("From Date" + " : " + setfromdate);
                                                                      ToDate.setText("To Date" + " : " + toDateText);


                                                                      // Tabulate draws Data into the grid and needs the
                                                                      // header row at index 0, which the SHEET call above
                                                                      // always adds.
                                                                      Tabulate(Data);


                                                                      //PRINTABLE HTML

                                                                      String START = "<html>\n" +
                                                                              "\n" +
                                                                              " <title>table</title>\n" +
                                                                              "       \n" +
                                                                              "\t\t\t</head>\n" +
                                                                              "\t\t\t<body>\n" +
                                                                              "\n" +
                                                                              "\n" +
                                                                              "\t\t\t\t<div style= \"width: 90%;\n" +
                                                                              "  padding-right: 15px;\n" +
                                                                              "  padding-left: 15px;\n" +
                                                                              "  margin-right: auto;\n" +
                                                                              "  margin-left: auto;\n" +
                                                                              "font-size: 14px;\">" +
                                                                              "<div style=\"text-align: right;\">\n" +
                                                                              "  \tPowered By Contoso<br>\n" +
                                                                              "  </div>\n\t\t\t\t\t" +
                                                                              "<h1>NORTHWIND TRADING CO</h1><br>\n";

                                                                      // The title and balance lines reuse the text just
                                                                      // set on the header labels, so they must be built
                                                                      // after those labels are updated above.
                                                                      String TITLE = "\t\t\t\t\t<h4>" + "Ledger Account of " + SubGroupAuto.getText().toString() +" Transactions " + FromDate.getText().toString() + " " + ToDate.getText().toString() + "<br>\n" +
                                                                              "\t\t\t\t\t\t<br>\n\n";



                                                                      // The header has six columns: date, vehicle,
                                                                      // description, two amount columns and balance,
                                                                      // matching the six cells appended per entry in row.
                                                                      String PAGE_HEAD = "<h4>" +   OpeningBalance.getText().toString() + "/- </h4>" +
                                                                              "<br>\n\n" +
                                                                              "\t\t\t\t\t\t<table style=\" border-collapse: collapse; width:100%\";\n" +
                                                                              "  margin-bottom: 1rem;\n" +
                                                                              "  color: #212529;\">\n" +
                                                                              "  <thead>\n" +
                                                                              "  <tr style=\"text-align: left;border: 1px solid black;\">\n" +
                                                                              "      <th style=\"border: 1px solid black;\" width = \"16%\";>DATE</th>\n" +
                                                                              "      <th style=\"border: 1px solid black; \"width = \"15%\";>VEHICLE</th>\n" +
                                                                              "      <th style=\"border: 1px solid black;\" width = \"21%\";>DESCRIPTION</th>\n" +
                                                                              "      <th style=\"border: 1px solid black;\" width = \"16%\";>CREDIT</th>\n" +
                                                                              "      <th style=\"border: 1px solid black;\" width = \"16%\";>DEBIT</th>\n" +
                                                                              "      <th style=\"border: 1px solid black;\"  text-align : right;\" width = \"16%\";>BALANCE</th>\n" +
                                                                              "     \n" +
                                                                              "    </tr>  </thead>\n" +
                                                                              "  <tbody style=\"border-style: outset;\">\n";

                                                                      // The footer repeats the closing balance label under
                                                                      // the table.
                                                                      String end = "  </tbody>\n" +
                                                                              "</table>\n" +
                                                                              "<div style=\"text-align: right;\">\n" +
                                                                              "<br>\n" +
                                                                              "<h4>" + EndBalance.getText().toString() + "/- </h4>\n" +
                                                                              "<br>______\n\n" +
                                                                              "</div>\n" +
                                                                              "\t\t\t\t</div>\n\n\n\n" +
                                                                              "\t\t\t</body>\n" +
                                                                              "\t\t\t\t\n\n" +
                                                                              "</html>";

                                                                      // The pieces are joined in document order; PrintData
                                                                      // is overwritten on each successful fetch.
                                                                      PrintData = START + TITLE + PAGE_HEAD + row + end;

                                                                  }
                                                              }

                                        );

                            }
                        })

                        //set up negative button
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel finishes the activity, so there is no report screen
                                // without a selection.
                                Finish();
                            }
                        })


                        .create()
                        .show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a read failure only a toast is shown and no selection dialog appears.
                Toast.makeText(SubGroupReport.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Detaches both realtime database listeners so their callbacks stop building dialogs and
     * adapters for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupsListener != null) {
            mRootReference.child("GROUPS").removeEventListener(groupsListener);
        }
        if (subGroupListener != null) {
            subGroupRef.removeEventListener(subGroupListener);
        }
    }



    /**
     * Appends one nine-string row to Data in a fixed order; Tabulate puts the first string in
     * table C (or A for the header) and the other eight, in this order, across table D (or B). The
     * fourth and fifth positions sit under PAYMENT and RECEIPT in the header row.
     */
    private void SHEET(String date, String vehicle, String description, String debit, String credit, String balance, String updatedBY, String invNumber, String type) {
        ArrayList<String> row = new ArrayList<String>();
        row.add(date);
        row.add(vehicle);
        row.add(description);
        row.add(debit);
        row.add(credit);
        row.add(balance);
        row.add(updatedBY);
        row.add(invNumber);
        row.add(type);

        Data.add(row);
    }


    /**
     * Text of the last picked day, set in the picker callback and shown in the To Date label.
     */
    String toDateText;

    Calendar TO1 = Calendar.getInstance();




    /**
     * Rebuilds the whole grid: it clears the host layout, measures the screen, then creates panes,
     * scrollers and tables in that order, since each step adds views into containers made by the
     * one before. Example: with the header and two entries Data has 3 rows, so A gets "DATE", B
     * gets 8 header cells, C gets 2 dates and D gets 2 rows of 8 cells.
     */
    private void Tabulate(ArrayList<ArrayList<String>> tableData) {
        //initialize variables

        relativeLayoutMain.removeAllViews();
        // Reset so addRowToTableC inserts starting at position 0 of the new table C.
        tableRowCountC = 0;
        relativeLayoutMain.removeAllViews();
        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();
        // Registering this activity on all four scrollers enables the header/body and
        // first-column/body mirroring.
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        //adding first row to table A. This also sets tableRow, which initializeRowForTableB
        // touches next.
        addRowToTableA(tableData.get(0).get(0));
        initializeRowForTableB();
        // Header column 0 already went to table A, so table B starts at index 1 and receives size
        // − 1 cells.
        for (int i = 0; i < tableData.get(0).size() - 1; i++) {
            addColumnsToTableB(tableData.get(0).get(i + 1), i);
        }
        // i indexes rows of table D, while i + 1 skips the header row of Data.
        for (int i = 0; i < tableData.size() - 1; i++) {
            initializeRowForTableD(i);
            addRowToTableC(tableData.get(i + 1).get(0));
            for (int j = 1; j < tableData.get(0).size(); j++) {
                addColumnToTableAtD(i, tableData.get(i + 1).get(j));
            }
        }
    }

    /**
     * Stores the default display's size in pixels into the static screen fields used for every
     * pane and cell size.
     */
    private void getScreenDimension() {
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Splits the host into four panes: A top-left, B to its right, C below B, and D below B and
     * right of C. The ids let the RIGHT_OF and BELOW rules refer to panes added earlier. On 1080 ×
     * 1920 with c = 4 and r = 16: A is 270 × 120, B 810 × 120, C 270 × 1800, D 810 × 1800.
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

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutA.setLayoutParams(params);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        params2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(params2);
        relativeLayoutMain.addView(relativeLayoutB);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        params3.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(params3);
        relativeLayoutMain.addView(relativeLayoutC);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        params4.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        params4.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(params4);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    /**
     * Puts a horizontal scroller in B, a vertical scroller in C, and in D a vertical scroller
     * wrapping a horizontal one so the body scrolls both ways. It must run after
     * initializeRelativeLayout because it adds into those panes.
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
        horizontalScrollViewB.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r));
        scrollViewC.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r));
        scrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r));
        horizontalScrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r));
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    /**
     * Places one table in pane A and one in each scroller; it must run after initializeScrollers,
     * since B, C and D are added into the scrollers made there.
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
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutA.setLayoutParams(params);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.purewhite));
        relativeLayoutA.addView(tableLayoutA);
        TableLayout.LayoutParams params2 = new TableLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutB.setLayoutParams(params2);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.purewhite));
        horizontalScrollViewB.addView(tableLayoutB);
        TableLayout.LayoutParams params3 = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        tableLayoutC.setLayoutParams(params3);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.purewhite));
        scrollViewC.addView(tableLayoutC);


        TableLayout.LayoutParams params4 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(params4);

        horizontalScrollViewD.addView(tableLayoutD);

    }

    /**
     * Whichever of B and D scrolled sideways, the other is moved to the same offset, keeping
     * header cells above their body columns.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldX,
                                int oldY) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

    /**
     * Whichever of C and D scrolled vertically, the other follows, keeping each first-column cell
     * beside its body row.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldX,
                                int oldY) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * Creates the single corner cell in table A and leaves tableRow pointing at its row.
     */
    private void addRowToTableA(String data) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(SCREEN_WIDTH / c,
                SCREEN_HEIGHT / r);
        tableRow.setLayoutParams(params);
        TextView cellA = new TextView(getApplicationContext());
        cellA.setText(data);
        cellA.setGravity(Gravity.CENTER);
        tableRow.setGravity(Gravity.CENTER);
        cellA.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellA);
        tableLayoutA.addView(tableRow);
    }

    /**
     * Adds the one row of table B to which header cells are later appended.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each header cell is wrapped in its own TableRow sized like a body cell, tagged with its
     * column index, and counted in tableColumnCountB.
     */
    private synchronized void addColumnsToTableB(String data, int tag) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(SCREEN_WIDTH / c,
                SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(params);
        TextView cellB = new TextView(getApplicationContext());
        cellB.setText(data);
        cellB.setGravity(Gravity.CENTER);
        cellB.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellB);
        tableRow.setTag(tag);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Builds the first-column cell for one data row, wraps it in an outer row, and inserts it at
     * position tableRowCountC so rows appear in the order this is called.
     */
    private synchronized void addRowToTableC(String data) {
        TableRow tableRowC = new TableRow(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(SCREEN_WIDTH / c,
                SCREEN_HEIGHT / r);
        tableRowC.setPadding(3, 3, 3, 4);
        tableRowC.setLayoutParams(params);
        tableRowC.setGravity(Gravity.LEFT);
        TextView cellC = new TextView(getApplicationContext());
        cellC.setText(data);
        cellC.setGravity(Gravity.CENTER);
        cellC.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRowC.addView(cellC);

        TableRow tableRowC1 = new TableRow(getApplicationContext());
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(SCREEN_WIDTH / c,
                SCREEN_HEIGHT / r);
        tableRowC1.setPadding(0, 0, 0, 0);
        tableRowC1.setLayoutParams(params1);

        tableRowC1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tableRowC1.addView(tableRowC);

        tableLayoutC.addView(tableRowC1, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row at index tag; Tabulate passes 0, 1, 2 and so on, so each row lands
     * at the end. Its height is SCREEN_HEIGHT / r like the first-column rows, so the two stay
     * aligned while scrolling together.
     */
    private synchronized void initializeRowForTableD(int tag) {
        TableRow tableRowD = new TableRow(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / r);
        tableRowD.setPadding(0, 0, 0, 0);
        tableRowD.setLayoutParams(params);
        tableLayoutD.addView(tableRowD, tag);
    }

    /**
     * Appends one cell to the body row at index rowTag, which must already exist through
     * initializeRowForTableD, since getChildAt returns null otherwise. Every cell in a row gets
     * the id 9000 + rowTag.
     */
    private synchronized void addColumnToTableAtD(int rowTag, String data) {
        TableRow tableRowD = (TableRow) tableLayoutD.getChildAt(rowTag);
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
        }
        tableRow.setLayoutParams(params);

        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setTextColor(getResources().getColor(R.color.pureblack));
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setId(9000 + rowTag);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        tableRow.setTag(cellLabel);
        tableRow.addView(cellLabel);
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // findViewById searches the clicked cell and its children, so it finds this cell's
                // own label even though other cells in the row share the id; the toast shows the
                // full cell text.
                TextView tv = view.findViewById(cellLabel.getId());
                Toast.makeText(SubGroupReport.this, tv.getText().toString(), Toast.LENGTH_SHORT).show();



            }
        });
        tableRowD.addView(tableRow);
    }

    /**
     * Appends one cell holding data to every row of table D from index 0 to tableRowCountC − 1,
     * one per first-column row.
     */
    private void createCompleteColumn(String data) {
        int lastRowIndex = tableRowCountC - 1;
        for (int i = 0; i <= lastRowIndex; i++) {
            addColumnToTableAtD(i, data);
        }
    }

    /**
     * Inserts an empty body row at position 0, then appends tableColumnCountB cells holding data
     * to the row at index tableRowCountC − 1.
     */
    private void createCompleteRow(String data) {
        initializeRowForTableD(0);
        int lastColumnIndex = tableColumnCountB - 1;
        int row = tableRowCountC - 1;
        for (int i = 0; i <= lastColumnIndex; i++) {
            addColumnToTableAtD(row, data);
        }
    }

    /**
     * Closes the activity; called from the dialog's Cancel handler.
     */
    private void Finish() {
        finish();
    }



    /**
     * Renders the given HTML in a new off-screen WebView and starts printing only from
     * onPageFinished, because the print adapter needs the loaded page. With a null base URL the
     * page has no base for resolving relative links.
     */
    private void doWebViewPrint(String yourHTMLcodeAsString) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                // Drops the field's reference once the print job has taken the adapter.
                mWebView = null;
            }
        });

        // load the HTML string into the webview object
        webView.loadDataWithBaseURL(null, yourHTMLcodeAsString, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Asks the system print service for a job backed by the WebView's print adapter with default
     * attributes; the system print dialog then lets the user choose printer and page settings.
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // The job name is the app name followed by " Document".
        String jobName = getString(R.string.app_name) + " Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter(jobName);

        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }


}
