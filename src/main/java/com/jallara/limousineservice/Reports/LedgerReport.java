/*
 * Shows a ledger report for a date range as a grid whose header row and first column stay in place
 * while the body scrolls. onCreate sets the default range from the first of the current month
 * through today, starts a live app version check and a one-time read of user names, then calls
 * Find; the range picker calls Find again with the chosen days. Find reads the whole LEDGER node
 * once, sets the opening and closing balance labels from per-day LedgerTotal values, and collects
 * PAYMENT and RECEIPT entries day by day into rows with a running balance. Tabulate rebuilds four
 * linked table areas (corner, header row, first column and body), and the two onScrollChanged
 * callbacks mirror their scroll positions. A WebView path turns an HTML string into a system print
 * job.
 */
package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.HorizontalScroll;
import com.jallara.limousineservice.Views.LedgerEntries;
import com.jallara.limousineservice.Views.SortWithDate;
import com.jallara.limousineservice.Views.VerticalScroll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LedgerReport extends AppCompatActivity implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener{
    Spinner GroupSpinner;
    AutoCompleteTextView SubGroupAuto;
    Button CalenderButton,Save;
    String PrintData;
    TextView OpeningBalance, EndBalance,DateText,GroupText,SubGroupText;
    ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
    /**
     * Range bounds used to filter entries in Find. dateFrom is the start of the first shown day
     * and dateTo is one day past the last shown day, so an entry is shown when dateFrom <= date <
     * dateTo.
     */
    Date dateFrom,dateTo;
    WebView mWebView;
    RelativeLayout relativeLayoutMain;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Grid rows built by SHEET. Index 0 is the header row that Find adds first, and each row holds
     * ten strings in header order; Tabulate reads the whole list.
     */
    ArrayList<ArrayList<String>> Data = new ArrayList<>();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can detach the version check listener.
     */
    ValueEventListener updateListener;
    /**
     * Screen size in pixels, refreshed by getScreenDimension on each Tabulate; being static, it is
     * shared by all instances.
     */
    private static int SCREEN_WIDTH, SCREEN_HEIGHT;
    RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
    HorizontalScroll horizontalScrollViewB,  horizontalScrollViewD;
    VerticalScroll scrollViewC, scrollViewD;
    TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
    TableRow tableRow, tableRowB;
    int count = 0, tableColumnCountB = 0;
    boolean click = true;
    /**
     * Next insertion index in the first-column table; Tabulate resets it to 0 and addRowToTableC
     * advances it.
     */
    int tableRowCountC = 0;
    String toDateText;
    String subgrouptxt;
    /**
     * Grid divisors: each cell is SCREEN_WIDTH / c wide and SCREEN_HEIGHT / r tall, so four cell
     * widths span the screen and sixteen cell heights fill it.
     */
    int r = 16, c = 4;
    ImageView imageView;
    ArrayList<String> GROUPS = new ArrayList<>();
    ArrayList<String> SUBGROUPS = new ArrayList<>();
    ArrayList<String> EMPLOYEE = new ArrayList<>();
    ArrayList<String> EMPLOYEES = new ArrayList<>();
    Calendar From = Calendar.getInstance();
    Calendar TO = Calendar.getInstance();
    Calendar TO1 = Calendar.getInstance();
    /**
     * Parallel lists filled from USERS: Uids.get(i) is a user key and UidNames.get(i) is that same
     * user's NAME. Find maps UpdatedBy through them.
     */
    ArrayList<String> Uids = new ArrayList<>();
    ArrayList<String> UidNames = new ArrayList<>();
    /**
     * Static, so values set from one instance's intent extras are seen by every instance until
     * they are overwritten.
     */
    static String RD, LD, Company, GodownID, Uid, Type, Letter, OrderID, Location, Desinger;
    static Integer ItemCount;
    static DatabaseReference mClientReferance, mUserReferance, planning;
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
     * Binds the views, reads the launch extras, sets the default range, starts both listeners and
     * runs the first report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_report);
        GroupSpinner = findViewById(R.id.GroupSpinner);
        SubGroupAuto = findViewById(R.id.SubGroupAuto);
        CalenderButton = findViewById(R.id.CalendarButton);
        OpeningBalance = findViewById(R.id.OpeningBalance);
        EndBalance = findViewById(R.id.EndBalance);
        DateText = findViewById(R.id.DateText);
        GroupText = findViewById(R.id.Group);
        SubGroupText = findViewById(R.id.SubGroup);
        mWebView = findViewById(R.id.mWebView);

        // getExtras() returns null when the launching intent has no extras, and bundle.get then
        // throws, so callers must pass extras; a missing key just leaves its field null.
        Bundle bundle = getIntent().getExtras();
        OrderID = (String) bundle.get("OrderID");
        Type = (String) bundle.get("TYPE");
        Uid = (String) bundle.get("Uid");
        GodownID = (String) bundle.get("GodownID");
        Letter = (String) bundle.get("Letter");
        relativeLayoutMain = findViewById(R.id.ViewArea);
        // One-element arrays let the picker's anonymous listener replace the Calendar while the
        // local variable stays effectively final.
        final Calendar[] FromCalendar = {Calendar.getInstance()};
        final Calendar[] ToCalendar = {Calendar.getInstance()};
        LD = "SET"; RD = "SET";
        Calendar today = Calendar.getInstance();
        int Currentyear = today.get(Calendar.YEAR);
        int Currentmonth = today.get(Calendar.MONTH);
        int Currentday = today.get(Calendar.DAY_OF_MONTH);
        // Midnight of the first day of the current month in the default time zone; it is both the
        // default range start and the first day Find reads.
        Calendar monthStart = new java.util.GregorianCalendar(Currentyear, Currentmonth, 1);
        Calendar now = Calendar.getInstance();
        dateFrom = new Date(monthStart.getTimeInMillis());
        // One day past now, so entries stamped at any time today still compare below dateTo in
        // Find.
        dateTo = new Date(((now.getTimeInMillis()) + 24 * 60 * 60 * 1000));

        final Date dates = new Date(monthStart.getTimeInMillis());
        // Counts days from the 1st of this month through today, inclusive. monthStart is midnight of the
        // 1st, so on the 10th the difference is 9 days and some hours. Adding one day and dividing
        // by a day gives 10.
        final Integer dayCount = (int) ((now.getTimeInMillis() - monthStart.getTimeInMillis() + 1000 * 60 * 60 * 24) / (24 * 60 * 60 * 1000));
        DateText.setText("From : "+new SimpleDateFormat("dd-MM-yyyy").format(monthStart.getTime()) + "  -> To : " + new SimpleDateFormat("dd-MM-yyyy").format(now.getTime()));
        DatabaseReference SubScribers = FirebaseDatabase.getInstance().getReference();
        // Stays attached and fires on every change of 0/UPDATE. String.valueOf turns a missing
        // value into the string "null", which is then compared like any other version string.
        SubScribers.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String UpdateVersion = String.valueOf(snapshot.getValue());
                if (!UpdateVersion.equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }           @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // Read once when the activity is created, before the first Find, so the parallel
        // Uids/UidNames lists that Find uses are filled when its ledger read answers.
        SubScribers.child("USERS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Uids.clear();
                UidNames.clear();
                for (DataSnapshot uid : snapshot.getChildren()) {
                    Uids.add(String.valueOf(uid.getKey()));
                    UidNames.add(String.valueOf(uid.child("NAME").getValue()));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // First report: dayCount days starting from the first of the month, for example 10 days on
        // the 10th.
        Find(dates,dayCount);
        CalenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener m = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        // Takes the first and last entries of the picker's list as the range ends,
                        // so it expects at least one selected day.
                        From = calendar.get(0);
                        TO = calendar.get(calendar.size() - 1);
                        dateFrom = new Date(From.getTimeInMillis());
                        // Same one-day extension as in onCreate, so the whole last picked day
                        // passes the dateTo check.
                        dateTo = new Date(((TO.getTimeInMillis()) + 24 * 60 * 60 * 1000));
                        TO1 = calendar.get(calendar.size() - 1);
                        toDateText = new SimpleDateFormat("dd-MM-yyyy").format(TO1.getTime());
                        FromCalendar[0] = calendar.get(0);
                        ToCalendar[0] = calendar.get(calendar.size() - 1);
                        Date dates = new Date(calendar.get(0).getTimeInMillis());
                        // The number of Calendars the picker returns is used as the number of days
                        // Find walks forward from the first one.
                        Integer pickedDayCount = calendar.size();
                        DateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(0).getTime()) + "  ->  " + new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(calendar.size() - 1).getTime()));
                        Find(dates, pickedDayCount);
                    }
                };
                // The range picker opens on today's date, and the listener above runs when the
                // user confirms a selection.
                DatePickerBuilder builder = new DatePickerBuilder(LedgerReport.this, m)
                        .pickerType(CalendarView.RANGE_PICKER)
                        .date(Calendar.getInstance());
                DatePicker datePicker = builder.build();
                datePicker.show();
            }
        });
        // Locks portrait; the grid cell sizes come from the display size read in
        // getScreenDimension.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Rebuilds the report for Total days starting at Date. It first shows a grid holding only the
     * header, then reads LEDGER once; the callback sets the balance labels, gathers entries for
     * each day key and, on the last day, sorts, filters and tabulates them. The progress dialog is
     * a local that shadows the progressDialog field, and it is dismissed on the last day or on
     * cancel.
     */
    private void Find(Date Date,Integer Total) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        Data.clear();
        ledgerEntrieses.clear();
        // The header goes in first so that Data.get(0) is the header for Tabulate; tabulating at
        // once clears the previous grid while the read is pending.
        SHEET("DATE", "COMMENTS", "PAYMENT", "RECEIPT", "BALANCE","TYPE","GROUP","SUBGROUP","UPDATED BY","INVOICE NO");
        Tabulate(Data);
        List<LedgerEntries> ledgerList = new ArrayList<>();
        ledgerList.clear();
        Calendar ledgerdate = Calendar.getInstance();
        Calendar CLOSE = Calendar.getInstance() ;
        CLOSE.setTime(Date);
        // Exclusive end used for the closing balance: with Date on the 1st and Total 10, to is
        // midnight of the 11th.
        CLOSE.add(Calendar.DATE, Total);
        Date to = CLOSE.getTime();
        // Local cursor that shadows the From field; the day loop advances it one day per pass.
        Calendar From = Calendar.getInstance();
        From.setTime(Date);
        mRootReference.child("LEDGER").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Running sum of every LedgerTotal in LEDGER, visited year, month, day in snapshot
                // order. Both labels start at 0.0 so they read zero when no day qualifies.
                Double OpTotal = 0.00;
                EndBalance.setText("Closing Balance : 0.0");
                OpeningBalance.setText("Opening Balance : 0.0");
                for (DataSnapshot years : snapshot.getChildren()) {
                    for (DataSnapshot month : years.getChildren()) {
                        for (DataSnapshot dat : month.getChildren()) {
                            if(dat.child("LedgerTotal").getValue()!= null){
                                Date dayDate = new Date();
                                // The key is joined as day-month-year, so day key 5 under month
                                // key 3 parses with d-M-yyyy as the 5th of the third month. A
                                // failed parse leaves dayDate at the current time.
                                String dayKey = dat.getKey()+"-"+month.getKey()+"-"+years.getKey();
                                try {
                                    dayDate = new SimpleDateFormat("d-M-yyyy").parse(dayKey);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A LedgerTotal that is not numeric makes Double.valueOf throw
                                // NumberFormatException here.
                                OpTotal = OpTotal + Double.valueOf(String.valueOf(dat.child("LedgerTotal").getValue()));
                                Log.v("rrrrrrr",String.valueOf(Date) +" "+String.valueOf(Date)+dayDate);
                                Log.v("rrrrrrr",String.valueOf(dayDate.compareTo(Date))+" ");
                                // The label keeps the running total as of the last visited day
                                // before Date, including that day's own LedgerTotal; days at or
                                // after Date are still summed but no longer update it.
                                if (dayDate.compareTo(Date) < 0) {
                                    OpeningBalance.setText("Opening Balance : "+String.format("%.2f", OpTotal));
                                }
                                // In the same way, the closing label keeps the running total as of
                                // the last visited day before to.
                                if (dayDate.compareTo(to) < 0) {
                                    EndBalance.setText("Closing Balance : "+String.format("%.2f", OpTotal));
                                }
                            }
                        }
                    }
                }
                // Walks Total consecutive days. Total is at least 1 from both callers, so the g ==
                // Total branch runs exactly once.
                for (int g = 1; g <= Total; g++) {
                    // Builds the path year/month/day without zero padding. Calendar.MONTH is
                    // zero-based, so month index 2 with day 5 in year Y gives Y/3/5.
                    String YMM = String.valueOf(From.get(Calendar.YEAR))+"/"+String.valueOf(From.get(Calendar.MONTH)+1)+"/"+String.valueOf(From.get(Calendar.DAY_OF_MONTH));
                    Log.v("poiuy", "ledger1");
                    for(DataSnapshot Group: snapshot.child(YMM).child("GROUPS").getChildren()){
                        Log.v("poiuy", "ledger2");
                        Integer ListSize = Integer.parseInt(String.valueOf(Group.child("SUBGROUPS").getChildrenCount()));
                        for(DataSnapshot Subgroup:Group.child("SUBGROUPS").getChildren()){
                            Log.v("poiuy", "ledger3");
                            for(DataSnapshot UsedStock:Subgroup.child("COUSEENTER").getChildren()){
                                Log.v("poiuy", "ledger4");
                                for(DataSnapshot SubA : UsedStock.child("DATA").getChildren()){
                                    // Only entries typed PAYMENT or RECEIPT become ledger rows;
                                    // any other entry under DATA is skipped.
                                    if(String.valueOf(SubA.child("TYPE").getValue()).equals("PAYMENT") || String.valueOf(SubA.child("TYPE").getValue()).equals("RECEIPT")) {
                                        LedgerEntries ledgerEntries = new LedgerEntries();
                                        ledgerEntries.setSERIAL_NO(String.valueOf(SubA.child("SERIAL_NO").getValue()));
                                        ledgerEntries.setINVOICE_NO(String.valueOf(SubA.child("INVOICE_NO").getValue()));
                                        // Amount and DateMillis must be present and numeric:
                                        // String.valueOf of a missing value is "null", and parsing
                                        // it throws NumberFormatException.
                                        ledgerEntries.setAMOUNT(Double.valueOf(String.valueOf(SubA.child("Amount").getValue())));
                                        // Entries lacking VehicleNumber get NIL instead of a
                                        // "null" string.
                                        if (!SubA.hasChild("VehicleNumber")) {
                                            ledgerEntries.setVehicleNo("NIL");
                                        } else {
                                            ledgerEntries.setVehicleNo(String.valueOf(SubA.child("VehicleNumber").getValue()));
                                        }
                                        ledgerEntries.setGROUP(String.valueOf(SubA.child("Group").getValue()));
                                        ledgerEntries.setSUBGROUP(String.valueOf(SubA.child("SubGroup").getValue()));
                                        ledgerEntries.setCOMMENTS(String.valueOf(SubA.child("Comment").getValue()));
                                        Long t = Long.valueOf(String.valueOf(SubA.child("DateMillis").getValue()));
                                        ledgerEntries.setDATE(new Date(t));
                                        ledgerEntries.setTYPE(String.valueOf(SubA.child("TYPE").getValue()));
                                        // Maps the UpdatedBy uid to a NAME through the parallel
                                        // lists; a uid not found there, including any uid while
                                        // the lists are still empty, shows as User.
                                        if (Uids.contains(String.valueOf(SubA.child("UpdatedBy").getValue()))) {
                                            ledgerEntries.setUPDATED_BY(UidNames.get(Uids.indexOf(String.valueOf(SubA.child("UpdatedBy").getValue()))));
                                        } else {
                                            ledgerEntries.setUPDATED_BY("User");
                                        }
                                        ledgerList.add(ledgerEntries);
                                    }
                                }
                            }
                        }
                    }
                    Log.v("pppppp",g+" "+Total);
                    // Runs after the last day's entries are collected, so the list then holds
                    // entries from every day in the range.
                    if (g == Total) {
                        // Orders the list with SortWithDate; the running balance below accumulates
                        // in this order.
                        Collections.sort(ledgerList,new SortWithDate());
                        Log.v("QWERTY",ledgerList.size() +" SIZE");
                        Double DataTotal = 0.00, beforeTotal = 0.00;
                        for (LedgerEntries ledgerEntry : ledgerList) {
                            Log.v("QWERTY","t");
                            // Entries at or after dateTo are dropped. Entries before dateFrom only
                            // add to the running total, so the first shown balance already
                            // includes them.
                            if(ledgerEntry.getDATE().compareTo(dateTo)<0) {
                                if(ledgerEntry.getDATE().compareTo(dateFrom)<0){
                                    Log.v("QWERTY", new SimpleDateFormat("dd-MM-yyyy").format(ledgerEntry.getDATE()) +" "+new SimpleDateFormat("dd-MM-yyyy").format(dateFrom.getTime())+" Time");
                                    DataTotal = DataTotal + ledgerEntry.getAMOUNT();
                                    beforeTotal = beforeTotal + ledgerEntry.getAMOUNT();
                                }
                                else{
                                    DataTotal = DataTotal + ledgerEntry.getAMOUNT();
                                    String vnum = String.valueOf(ledgerEntry.getVehicleNo());
                                    String date1 = new SimpleDateFormat("dd-MM-yyyy").format(ledgerEntry.getDATE());
                                    // The sign picks the column. An amount of 500.0 goes under
                                    // RECEIPT with balance 500.0; a following -200.0 goes under
                                    // PAYMENT with balance 300.0. Zero lands under PAYMENT.
                                    if(ledgerEntry.getAMOUNT() > 0){
                                        SHEET(date1, ledgerEntry.getCOMMENTS(), "--", String.valueOf(ledgerEntry.getAMOUNT()), String.valueOf(DataTotal),ledgerEntry.getTYPE(),ledgerEntry.getGROUP(),ledgerEntry.getSUBGROUP(),ledgerEntry.getUPDATED_BY(),ledgerEntry.getINVOICE_NO());
                                    }else{
                                        SHEET(date1, ledgerEntry.getCOMMENTS(), String.valueOf(ledgerEntry.getAMOUNT()), "--", String.valueOf(DataTotal),ledgerEntry.getTYPE(),ledgerEntry.getGROUP(),ledgerEntry.getSUBGROUP(),ledgerEntry.getUPDATED_BY(),ledgerEntry.getINVOICE_NO());
                                    }
                                }
                            }
                        }
                        // Rebuilds the grid from the header plus every row just added.
                        Tabulate(Data);
                        progressDialog.dismiss();
                    }
                    // Advances the cursor after the day is processed, so the next pass reads the
                    // following day key.
                    From.add(Calendar.DATE, 1);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The dialog is dismissed and the error message shown; the grid keeps only the
                // header drawn before the read.
                progressDialog.dismiss();
                Toast.makeText(LedgerReport.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Appends one ten-cell row to Data in header column order; Tabulate reads as many cells from
     * every row as the header has.
     */
    private void SHEET(String date, String comments, String payment, String receipt, String balance,String type,String group,String subgroup,String updatedBy,String INVOICE) {
        ArrayList<String> row = new ArrayList<>();
        row.add(date);row.add(comments);row.add(payment);row.add(receipt);row.add(balance);row.add(type);row.add(group);row.add(subgroup);row.add(updatedBy);row.add(INVOICE);
        Data.add(row);
    }
    /**
     * Rebuilds the whole grid from Data, which must hold at least the header row. The header's
     * first cell goes to corner A and the rest to header row B; each later row puts its first cell
     * in column C and the rest in body D, so row i of C and row i of D line up.
     */
    private void Tabulate(ArrayList<ArrayList<String>> Data) {
        relativeLayoutMain.removeAllViews();
        tableRowCountC = 0;
        relativeLayoutMain.removeAllViews();
        // Re-reads the screen size so the cell sizes follow the current display.
        getScreenDimension();

        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();

        // The listeners go on the new scroll views that initializeScrollers just created.
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        // Corner A gets the first header cell.
        addRowToTableA(Data.get(0).get(0));
        initializeRowForTableB();
        // Header cells 1 to 9 go to B with column indexes 0 to 8.
        for (int r = 0; r < Data.get(0).size() - 1; r++) {
            addColumnsToTableB(Data.get(0).get(r + 1), r);
        }
        // Row i + 1 of Data becomes row i of C and D; D's row is created before its cells are
        // added.
        for (int i = 0; i < Data.size() - 1; i++) {
            initializeRowForTableD(i);
            addRowToTableC(Data.get(i + 1).get(0));
            for (int r = 1; r < Data.get(0).size(); r++) {
                addColumnToTableAtD(i, Data.get(i + 1).get(r));
            }
        }
    }
    /**
     * Stores the default display's size in pixels; every cell and area size is derived from it.
     */
    private void getScreenDimension() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }
    /**
     * Creates the four areas in relativeLayoutMain: A at top left, B right of A, C below B, and D
     * below B and right of C. The resource ids are set because the RIGHT_OF and BELOW rules refer
     * to them.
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
        // The corner is one cell: on a 1080 by 1920 display that is 1080 / 4 = 270 by 1920 / 16 =
        // 120 pixels, and B gets the remaining width of 810.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutA.setLayoutParams(lp);
        relativeLayoutMain.addView(relativeLayoutA);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - ((SCREEN_WIDTH / c)), SCREEN_HEIGHT / r);
        lp2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(lp2);
        relativeLayoutMain.addView(relativeLayoutB);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        lp3.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(lp3);
        relativeLayoutMain.addView(relativeLayoutC);

        // D fills what is left in both directions, 810 by 1800 in the same example.
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - ((SCREEN_WIDTH / c)), SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        lp4.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        lp4.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(lp4);
        relativeLayoutMain.addView(relativeLayoutD);
    }
    /**
     * B scrolls only sideways and C only up and down; D nests a horizontal scroller inside a
     * vertical one so the body moves both ways.
     */
    private void initializeScrollers() {
        horizontalScrollViewB = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewB.setPadding(0, 0, 0, 0);
        horizontalScrollViewD = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewD.setPadding(0, 0, 0, 0);
        scrollViewC = new VerticalScroll(getApplicationContext());
        scrollViewC.setPadding(0,0,0,0);
        scrollViewD = new VerticalScroll(getApplicationContext());
        scrollViewD.setPadding(0,0,0,0);
        horizontalScrollViewB.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - ((SCREEN_WIDTH / c)), SCREEN_HEIGHT / r));
        scrollViewC.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        scrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - ((SCREEN_WIDTH / c)), SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        horizontalScrollViewD.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH - ((SCREEN_WIDTH / c)), SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }
    /**
     * Creates one table per area. A's table goes straight into its area, and the tables of B, C
     * and D go inside their scrollers.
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
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutA.setLayoutParams(lp);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.purewhite));
        relativeLayoutA.addView(tableLayoutA);
        TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / c), SCREEN_HEIGHT / r);
        tableLayoutB.setLayoutParams(lp2);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.purewhite));
        horizontalScrollViewB.addView(tableLayoutB);
        TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        tableLayoutC.setLayoutParams(lp3);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.purewhite));
        scrollViewC.addView(tableLayoutC);
        TableLayout.LayoutParams lp4 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(lp4);
        horizontalScrollViewD.addView(tableLayoutD);
    }

    /**
     * Mirrors horizontal scrolling between header B and body D so each header cell stays above its
     * column.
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
     * Mirrors vertical scrolling between first column C and body D so each row's first cell stays
     * beside the rest of that row.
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
     * Adds the single corner cell, one cell wide and one cell tall, to table A.
     */
    private void addRowToTableA(String text) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setLayoutParams(lp);
        TextView tv = new TextView(getApplicationContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tableRow.setGravity(Gravity.CENTER);
        tv.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(tv);
        tableLayoutA.addView(tableRow);
    }

    /**
     * Creates the single header row that addColumnsToTableB fills; it must run before any header
     * cell is added.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each header cell is its own TableRow, sized to one cell, tagged with its column index and
     * nested in the header row. tableColumnCountB counts every header cell added, and Tabulate
     * does not reset it.
     */
    private synchronized void addColumnsToTableB(String text, int noOfColumn) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(lp);

        TextView tv = new TextView(getApplicationContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(tv);
        tableRow.setTag(noOfColumn);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Appends a first-column cell, wrapping the text row in an outer row sized to one cell so its
     * height matches a body row.
     */
    private synchronized void addRowToTableC(String dayOfMonth) {
        TableRow tr1 = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tr1.setPadding(3, 3, 3, 4);
        tr1.setLayoutParams(lp);
        tr1.setGravity(Gravity.LEFT);
        TextView textDate = new TextView(getApplicationContext());
        textDate.setText(dayOfMonth);
        textDate.setGravity(Gravity.CENTER);
        textDate.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tr1.addView(textDate);

        TableRow row = new TableRow(getApplicationContext());
        TableRow.LayoutParams trlp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        row.setPadding(0, 0, 0, 0);
        row.setLayoutParams(trlp);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        row.addView(tr1);
        // After Tabulate's reset, tableRowCountC equals the table's current child count, so rows
        // are appended in order.
        tableLayoutC.addView(row, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row at rowCount; its width wraps its cells and its height is one cell,
     * matching column C.
     */
    private synchronized void initializeRowForTableD(int rowCount) {
        TableRow tr1 = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / r);
        tr1.setPadding(0, 0, 0, 0);
        tr1.setLayoutParams(lp);
        tableLayoutD.addView(tr1, rowCount);
    }

    /**
     * Adds one cell to an existing body row; rowPosition must name a row that
     * initializeRowForTableD has already created.
     */
    private synchronized void addColumnToTableAtD(int rowPosition, String text) {
        TableRow tr1 = (TableRow) tableLayoutD.getChildAt(rowPosition);
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
        }
        tableRow.setLayoutParams(lp);

        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(text);
        cellLabel.setTextColor(getResources().getColor(R.color.pureblack));
        cellLabel.setGravity(Gravity.CENTER);
        // Every cell in a row shares the id 9000 + rowPosition, but the click handler below
        // searches only within the tapped cell, so it finds that cell's own label.
        cellLabel.setId(9000 + rowPosition);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.setTag(cellLabel);
        tableRow.addView(cellLabel);
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = v.findViewById(cellLabel.getId());
                // Shows the cell's full text in a toast.
                Toast.makeText(LedgerReport.this, textView.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        tr1.addView(tableRow);
    }

    /**
     * Adds a cell with the same text to each of the tableRowCountC rows of D.
     */
    private void createCompleteColumn(String ItemName) {
        int tableRowCount = tableRowCountC - 1;
        for (int i = 0; i <= tableRowCount; i++) {
            addColumnToTableAtD(i, ItemName);
        }
    }

    /**
     * Inserts an empty row at the top of D, then appends tableColumnCountB cells with the text to
     * the row at index tableRowCountC - 1.
     */
    private void createCompleteRow(String ItemName) {
        initializeRowForTableD(0);
        int tableColumnCount = tableColumnCountB - 1;
        int tableRowCount = tableRowCountC - 1;
        for (int j = 0; j <= tableColumnCount; j++) {
            addColumnToTableAtD(tableRowCount, ItemName);
        }
    }

    /**
     * Detaches the version listener, so changes to 0/UPDATE no longer reach this activity after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (updateListener != null) {
            FirebaseDatabase.getInstance().getReference().child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }

    private void Finish() {
        finish();
    }

    /**
     * Loads the HTML into an off-screen WebView and prints it once the page finishes loading.
     * mWebView holds this WebView until then, which replaces the reference to the layout's
     * WebView.
     */
    private void doWebViewPrint(String PrintData) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any link itself.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only after the page has loaded, so the adapter works from the
                // rendered content.
                createWebPrintJob(view);
                mWebView = null;
            }
        });

        // A null base URL loads the string as an HTML document in UTF-8.
        webView.loadDataWithBaseURL(null, PrintData, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Sends the WebView to the system print service under the name "<app name> Document" with
     * default print attributes.
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

}
