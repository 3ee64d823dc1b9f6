/*
 * Builds a dated ledger statement for one group and subgroup, both taken from the intent extras,
 * over a day range picked in a calendar dialog. The picker passes the first day and the day count
 * to Find2. Find2 sends one Realtime Database read per day and parses each day's entries on a
 * background thread into the shared ledgerEntrieses list. When the last read is done, it sorts the
 * entries, turns each into a row of Data with a running balance, and feeds per-type totals into
 * the summary labels. Tabulate then lays Data out as a four-pane grid of corner, header strip,
 * date column and body, and the scroll listeners keep the panes aligned. A separate path renders
 * an HTML string in an off-screen WebView and hands it to the system print service.
 */
package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.jallara.limousineservice.R;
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
 * Acts as its own listener for both scroller types, so the two onScrollChanged overloads below
 * receive events from all four scrollers that Tabulate attaches.
 */
public class SubgroupReportDriver extends AppCompatActivity implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {


    Spinner GroupSpinner;
    AutoCompleteTextView SubGroupAuto;
    Button CalenderButton;
    TextView OpeningBalance, EndBalance, DateText, SubGroupText, MaintanceText, FuelEnteryText, BathText, TripAmountText, PaymentText, ReceiptText, OtherText, BillText, ReceivedText, TotalBalanceText;
    Button ReceiptButton, PaymentButton, ShareButton;
    WebView mWebView;
    ImageView imageView;
    ProgressDialog progressDialog;
    /**
     * Holds the entries gathered from every day's read. The parsing threads add to it and raise
     * count while holding its lock, and Find2 empties it at the start of each range.
     */
    ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
    Date dateFrom, dateTo;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Holds the statement as rows of nine strings. Row 0 is the header that Find2 adds, and every
     * later row is one ledger entry, in the order Tabulate displays them.
     */
    ArrayList<ArrayList<String>> Data = new ArrayList<>();
    /**
     * Counts how many day reads of the current range have been processed; reaching Size marks the
     * last one.
     */
    int count = 0;
    RelativeLayout relativeLayoutA;
    RelativeLayout relativeLayoutB;
    RelativeLayout relativeLayoutC;
    RelativeLayout relativeLayoutD;
    TableLayout tableLayoutA;
    TableLayout tableLayoutB;
    TableLayout tableLayoutC;
    TableLayout tableLayoutD;
    TableRow tableRow;
    // the layout variables
    TableRow tableRowB;
    // the layout variables for the header row of table B (as its dynamic)
    HorizontalScroll horizontalScrollViewB;
    VerticalScroll scrollViewC;
    // the scrollers for tableB & tableC
    VerticalScroll scrollViewD;
    HorizontalScroll horizontalScrollViewD;
    Button Print,Save;
    // the scrollers for tableD
    int tableColumnCountB = 0;
    // Integer variable to hold the table data column count of tableB(dynamic columns)
    RelativeLayout relativeLayoutMain;
    // the main layout of the screen.
    boolean click = true;
    int tableRowCountC = 0;
    // tableRowCountC represents the data row count of table C (which is dynamic)
    // relativeLayoutMain contains all 4 layouts, present as the cells of a grid
    int r = 16;
    /**
     * Together with r above, c divides the screen, so a grid cell is SCREEN_WIDTH / c wide and
     * SCREEN_HEIGHT / r tall, that is, a quarter of the width and a sixteenth of the height.
     */
    int c = 4;
    /**
     * Set by getScreenDimension each time Tabulate runs; every pane, scroller, table and cell size
     * below is derived from these two values.
     */
    private static int SCREEN_WIDTH, SCREEN_HEIGHT;
    ArrayList<String> GROUPS = new ArrayList<>();
    ArrayList<String> SUBGROUPS = new ArrayList<>();
    ArrayList<String> EMPLOYEE = new ArrayList<>();
    ArrayList<String> EMPLOYEES = new ArrayList<>();
    String Group,SubGroup,SUB,From,PrintData;
    static String Uid;
    static String OrderID, Location, GodownID;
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
    static DatabaseReference planning;
    static String Desinger, RD, LD;
    static Integer ItemCount;
    static String Type, Letter, Company;
    static DatabaseReference mClientReferance;
    static DatabaseReference mUserReferance;
    Calendar From1 = Calendar.getInstance();
    Calendar TO = Calendar.getInstance();
    Calendar TO1 = Calendar.getInstance();


    /**
     * Root of the Realtime Database; Find2 reads its LEDGER child once per picked day.
     */
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    String subgrouptxt;
    String FromString, FromGroup, FromSubGroup;
    /**
     * Number of days in the picked range, taken from the picker before Find2 runs; it stays 1
     * until a range is picked.
     */
    int Size = 1;
    Date DDate = new Date();
    /**
     * Kept index-aligned with UidNames; see the UpdatedBy lookup in Find2.
     */
    ArrayList<String> Uids = new ArrayList<>();
    ArrayList<String> UidNames = new ArrayList<>();
    boolean isFirst = true;
    String E;
    String DriverName;
    Date FromDate = new Date();

    /**
     * Binds the views and reads Group, SubGroup, SUB, Uid and From from the launching intent.
     * getExtras must be non-null, because the extras are read without a check. Nothing loads until
     * a date range is confirmed in the picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subgroup_report_driver);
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
        ReceiptButton = findViewById(R.id.ReceiptButton);
        PaymentButton = findViewById(R.id.PaymentButton);
        ShareButton = findViewById(R.id.Share);
        mWebView = findViewById(R.id.mWebView);
        Print = findViewById(R.id.Print);
        relativeLayoutMain = findViewById(R.id.ViewArea);

        ShareButton.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getExtras();
        // Group and SubGroup become path keys in Find2's reads, so they must match the keys stored
        // under each LEDGER day.
        Group = (String) bundle.get("Group");
        SubGroup = (String) bundle.get("SubGroup");
        SUB = (String) bundle.get("SUB");
        Uid = (String) bundle.get("Uid");
        From = (String) bundle.get("From");
        // Each tap opens a fresh range picker, and the report is rebuilt only when a range is
        // confirmed.
        CalenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener o = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        // The range picker returns one Calendar per selected day, first to last.
                        // Picking the 3rd through the 5th gives three entries, so FromDate is the
                        // 3rd and Size is 3.
                        FromDate = new Date(calendar.get(0).getTimeInMillis());
                        Size = calendar.size();
                        Find2(Group, SubGroup, FromDate, Size);
                        // The label shows the first and last picked days as dd-MM-yyyy joined by a
                        // dash. It is set right after Find2 returns, while the reads are still
                        // pending.
                        DateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(0).getTime()) + " - " + new SimpleDateFormat("dd-MM-yyyy").format(calendar.get(calendar.size() - 1).getTime()));
                    }
                };

                new DatePickerBuilder(SubgroupReportDriver.this, o).pickerType(CalendarView.RANGE_PICKER).date(Calendar.getInstance()).build().show();
            }
        });

    }

    /**
     * Issues one LEDGER query per day, for Size consecutive days starting at dateFrom. Each result
     * appends that day's entries to ledgerEntrieses. The last callback to finish sorts the
     * entries, then fills the sheet and the totals.
     */
    private void Find2(final String Group, final String SubGroup, Date dateFrom, final int Size) {
        // This local Calendar hides the grid field c for the rest of the method, and it walks
        // forward one day per loop pass.
        Calendar c = Calendar.getInstance();
        c.setTime(dateFrom);

        // One dialog spans the whole range. A cancelled read dismisses it, and otherwise it closes
        // after the last read, once the grid is built.
        final ProgressDialog dialog = new ProgressDialog(SubgroupReportDriver.this);
        dialog.setMessage("...Please Wait...");
        dialog.show();
        // The entries list and the sheet are emptied once per range, before any day's query is sent.
        ledgerEntrieses.clear();
        Data.clear();
        // count restarts for the new range and is compared only with this call's Size.
        count = 0;
        // The header row goes in first, so it is always row 0 of Data. Tabulate therefore always
        // has at least one row, even when the range has no entries.
        SHEET("Date", "Narration", "Debit", "Credit", "Balance", "Type", "Vehicle No", "Updated By", "Invoice No");
        // Runs once per picked day. Size must be at least 1 for any read to be made and for count
        // ever to reach Size.
        for (int i = 1; i <= Size; i++) {
            Log.v("DDDDDDD", Size + "size");
            // Builds the day key as year/month/day with the month made 1-based and no zero
            // padding, so the 7th of the third month becomes year/3/7.
            String DayNode = String.valueOf(c.get(Calendar.YEAR)) + "/"
                    + String.valueOf(c.get(Calendar.MONTH) + 1) + "/"
                    + String.valueOf(c.get(Calendar.DATE));

            // The totals are one-element arrays so the anonymous callbacks can change them. Each
            // loop pass creates fresh arrays, so only the arrays of the pass whose callback
            // finishes last feed the labels.
            final Double[] TripAmount = {0.0};
            final Double[] BathaAmount = {0.0};
            final Double[] PaymentAmount = {0.0};
            final Double[] ReceiptAmount = {0.0};
            final Double[] MaintanceAmount = {0.0};
            final Double[] FuelAmount = {0.0};
            final Double[] OtherPyamentAmount = {0.0};
            final Double[] OtherRecieptAmount = {0.0};
            final Double[] runningBalance = {0.0};
            final String[] drivername = {""};
            final Double[] BillAmount = {0.0};
            final Double[] ReceivedAmount = {0.0};
            final Double[] TotalBalance = {0.0};
            // The loop counter is copied into a final for the callback.
            final int finalI = i;
            // Every pass reads the whole LEDGER node once and descends to its own DayNode inside
            // the callback. The key is fixed when the listener is registered, because c moves on
            // right after this call.
            mRootReference.child("LEDGER").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    // The listener runs on the main thread, so parsing and summing move to a
                    // background thread, and view changes are posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only children under this day's DATA node for the chosen subgroup are
                            // read. A day without that path yields no children and adds nothing,
                            // yet it still counts toward count below.
                            for (DataSnapshot ds : dataSnapshot.child(DayNode).child("GROUPS").child(Group).child("SUBGROUPS").child(SubGroup).child("COUSEENTER").child(SubGroup).child("DATA").getChildren()) {
                                if (ds.getValue() == null) {
                                    dialog.dismiss();
                                }
                                // Builds one LedgerEntries object per child of the day's DATA
                                // node.
                                LedgerEntries ledgerEntries = new LedgerEntries();
                                Log.v("mnbv", ds.getKey() + " " + ds.child("Amount").getValue());
                                ledgerEntries.setSERIAL_NO(String.valueOf(ds.child("SERIAL_NO").getValue()));
                                ledgerEntries.setINVOICE_NO(String.valueOf(ds.child("INVOICE_NO").getValue()));
                                // Amount and DateMillis must be present and numeric.
                                // String.valueOf turns a missing value into the text null, which
                                // Double.valueOf and Long.valueOf reject with
                                // NumberFormatException.
                                ledgerEntries.setAMOUNT(Double.valueOf(String.valueOf(ds.child("Amount").getValue())));
                                // A missing vehicle number or driver name becomes NIL, while other
                                // missing fields become the text null through String.valueOf.
                                if (ds.child("VehicleNumber").getValue() == null) {
                                    ledgerEntries.setVehicleNo("NIL");
                                } else {
                                    ledgerEntries.setVehicleNo(String.valueOf(ds.child("VehicleNumber").getValue()));
                                }
                                ledgerEntries.setGROUP(String.valueOf(ds.child("GROUP").getValue()));
                                ledgerEntries.setSUBGROUP(String.valueOf(ds.child("SUBGROUP").getValue()));
                                ledgerEntries.setCOMMENTS(String.valueOf(ds.child("Comment").getValue()));
                                // DateMillis is read as epoch milliseconds, and the Date column
                                // later shows only its day, as dd-MM-yyyy.
                                Long milliseconds = Long.valueOf(String.valueOf(ds.child("DateMillis").getValue()));
                                ledgerEntries.setDATE(new Date(milliseconds));
                                // A missing TYPE is stored as the text null, which matches no case
                                // in the switch below and so falls into the default split by sign.
                                ledgerEntries.setTYPE(String.valueOf(ds.child("TYPE").getValue()));
                                // An UpdatedBy id found in Uids is shown as the name at the same
                                // index in UidNames; any other id, or none, shows as User.
                                if (Uids.contains(String.valueOf(ds.child("UpdatedBy").getValue()))) {
                                    ledgerEntries.setUPDATED_BY(UidNames.get(Uids.indexOf(String.valueOf(ds.child("UpdatedBy").getValue()))));
                                } else {
                                    ledgerEntries.setUPDATED_BY("User");
                                }
                                if (ds.child("DriverName").getValue() != null) {
                                    ledgerEntries.setDriverName(String.valueOf(ds.child("DriverName").getValue()));
                                } else {
                                    ledgerEntries.setDriverName("NIL");
                                }
                                // Several day threads can add at once, so each add holds the
                                // list's lock.
                                synchronized (ledgerEntrieses) {
                                    ledgerEntrieses.add(ledgerEntries);
                                }


                            }



                            final boolean allDone;
                            // The increment and the test share one lock, so only one thread can
                            // see count equal Size, whatever order the reads finish in.
                            synchronized (ledgerEntrieses) {
                                count++;
                                allDone = count == Size;
                            }
                            // only the last callback to finish builds the report
                            if (allDone) {
                                // Entries from all days arrive in callback order, so they are
                                // sorted with SortWithDate before the balances are run.
                                Collections.sort(ledgerEntrieses, new SortWithDate());
                                final int sheet[] = {0};
                                final int sn[] = {0};
                                // Rows are built on a further background thread, and Tabulate is
                                // posted to the main thread only after this loop ends.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (LedgerEntries ledgerEntries : ledgerEntrieses) {
                                            Log.v("QWERTY", "t");
                                            sheet[0] = sheet[0] + 1;
                                            sn[0] = sn[0] + 1;
                                            String vehicleNo = String.valueOf(ledgerEntries.getVehicleNo());
                                            // Each row shows only the day of the entry, not its
                                            // time.
                                            String entryDate = new SimpleDateFormat("dd-MM-yyyy").format(ledgerEntries.getDATE());
                                            // The balance is the running sum of signed amounts in
                                            // sorted order, so amounts 500 then -200 give balances
                                            // 500.00 and 300.00.
                                            runningBalance[0] = runningBalance[0] + ledgerEntries.getAMOUNT();
                                            // Positive amounts go in the Credit column; zero and
                                            // negative ones go in Debit with their sign kept. For
                                            // example, -200 shows as -200.00 under Debit with --
                                            // under Credit.
                                            if (ledgerEntries.getAMOUNT() > 0) {
                                                // Arguments follow the header order, so the vehicle
                                                // number fills the Vehicle No column and the invoice
                                                // number fills the last column.
                                                SHEET(entryDate, ledgerEntries.getCOMMENTS(), "--", String.format("%.2f", ledgerEntries.getAMOUNT()), String.format("%.2f", runningBalance[0]), ledgerEntries.getTYPE(), vehicleNo, ledgerEntries.getUPDATED_BY(),ledgerEntries.getINVOICE_NO());
                                            } else {
                                                SHEET(entryDate, ledgerEntries.getCOMMENTS(), String.format("%.2f", ledgerEntries.getAMOUNT()), "--", String.format("%.2f", runningBalance[0]), ledgerEntries.getTYPE(), vehicleNo, ledgerEntries.getUPDATED_BY(),ledgerEntries.getINVOICE_NO());
                                            }
                                            // TotalBalance adds the same amounts as
                                            // runningBalance, so it ends equal to the balance on
                                            // the last row.
                                            TotalBalance[0] = TotalBalance[0] + ledgerEntries.getAMOUNT();
                                            // Each entry adds its signed amount to exactly one
                                            // total, chosen by an exact, case-sensitive match on
                                            // its TYPE text.
                                            switch (ledgerEntries.getTYPE()) {
                                                case "Batha":
                                                    BathaAmount[0] = BathaAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "TripAmount":
                                                    TripAmount[0] = TripAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "PAYMENT":
                                                    PaymentAmount[0] = PaymentAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "RECEIPT":
                                                    ReceiptAmount[0] = ReceiptAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "MAINTENANCE":
                                                    MaintanceAmount[0] = MaintanceAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "FUEL_ENTRY":
                                                    FuelAmount[0] = FuelAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "BillAmount":
                                                    BillAmount[0] = BillAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                case "RecivedAmount":
                                                    ReceivedAmount[0] = ReceivedAmount[0] + ledgerEntries.getAMOUNT();
                                                    break;
                                                // Any other type is split by sign. A Toll entry of
                                                // -50 adds -50 to OtherPyamentAmount, which the
                                                // Payment label then includes.
                                                default:
                                                    Log.v("SSSSSSSS", "" + ledgerEntries.getAMOUNT());
                                                    if (ledgerEntries.getAMOUNT() > 0) {
                                                        OtherRecieptAmount[0] = OtherRecieptAmount[0] + ledgerEntries.getAMOUNT();
                                                    } else {
                                                        OtherPyamentAmount[0] = OtherPyamentAmount[0] + ledgerEntries.getAMOUNT();
                                                    }
                                                    break;

                                            }
                                            Log.v("SSSSSSSSS", ledgerEntries.getTYPE() + " " + String.valueOf(TotalBalance[0]) + " " + String.valueOf(BillAmount[0]));

                                            // The labels are reposted after every entry, so the
                                            // last post shows the final totals. With no entries
                                            // nothing is posted, and the labels keep their earlier
                                            // text.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BathText.setText("Batha  : " + String.format("%.2f", BathaAmount[0]));
                                                    TripAmountText.setText("TripAmount  : " + String.format("%.2f", TripAmount[0]));
                                                    MaintanceText.setText("Maintenance  : " + String.format("%.2f", MaintanceAmount[0]));
                                                    FuelEnteryText.setText("Fuel  : " + String.format("%.2f", FuelAmount[0]));
                                                    // Payment and Receipt each add the matching typed
                                                    // total to the untyped total of the same sign.
                                                    PaymentText.setText("Payment  : " + String.format("%.2f", (PaymentAmount[0] + OtherPyamentAmount[0])));
                                                    ReceiptText.setText("Receipt  : " + String.format("%.2f", (ReceiptAmount[0] + OtherRecieptAmount[0])));
                                                    TotalBalanceText.setText("TotalBalance  : " + String.format("%.2f", TotalBalance[0]));
                                                    BillText.setText("BillAmount  : " + String.format("%.2f", BillAmount[0]));
                                                    ReceivedText.setText("RecivedAmount  : " + String.format("%.2f", ReceivedAmount[0]));
                                                }
                                            });
                                            Log.v("FFFFFFFFFFFF", BathaAmount[0] + "BathaAmount");
                                            Log.v("FFFFFFFFFFFF", TripAmount[0] + "TripAmount");
                                            Log.v("FFFFFFFFFFFF", MaintanceAmount[0] + "MaintanceAmount");
                                            Log.v("FFFFFFFFFFFF", BillAmount[0] + "BillAmount");
                                            Log.v("FFFFFFFFFFFF", BathaAmount[0] + "BathaAmount");
                                        }
                                        // Posted once, after every row is in Data, so the grid is
                                        // built from the complete sheet and the dialog closes only
                                        // then.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Tabulate(Data);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }).start();
                            }


                        }
                    }).start();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read never raises count, so with any day cancelled this range's
                    // sheet is not tabulated. The dialog still closes and the error text is shown.
                    dialog.dismiss();
                    Toast.makeText(SubgroupReportDriver.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Advances one day. Calendar.add rolls over month and year ends, so a range that
            // crosses months still builds the right keys.
            c.add(Calendar.DATE, 1);
        }
    }

    /**
     * Appends one nine-cell row to Data in argument order. Position, not parameter name, decides
     * the column, which is how header text and entry fields line up.
     */
    private void SHEET(String Date, String Narration, String Debit, String Credit, String Balance, String Type, String BillNumber, String UpdatedBy,String Serial) {
        ArrayList<String> sheetRow = new ArrayList<>();
        sheetRow.add(Date);
        sheetRow.add(Narration);
        sheetRow.add(Debit);
        sheetRow.add(Credit);
        sheetRow.add(Balance);
        sheetRow.add(Type);
        sheetRow.add(BillNumber);
        sheetRow.add(UpdatedBy);
        sheetRow.add(Serial);
        Data.add(sheetRow);
    }

    /**
     * Rebuilds the grid from scratch by emptying the main layout and resetting the C row counter,
     * so showing a new range never stacks on the old one. Data must hold at least the header row,
     * because row 0 supplies the corner and header cells.
     */
    private void Tabulate(final ArrayList<ArrayList<String>> Data) {
        tableRowCountC = 0;
        relativeLayoutMain.removeAllViews();
        getScreenDimension();
        // the screen's width & height are calculated..
        // the layouts, scrollers & tablelayouts are initialized..
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();
        // the scroll listeners are attached..
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        // the header row for tableA is dynamically created & filled
        addRowToTableA(Data.get(0).get(0));
        // the header row of table B is created..
        initializeRowForTableB();
        // columns are added to the table row of B..
        for (int index = 0; index < Data.get(0).size() - 1; index++) {
            // Header cells 1 through 8 go to B, while cell 0, Date, sits alone in corner A.
            addColumnsToTableB(Data.get(0).get(index + 1), index);
        }
        // the data rows are added to tables C & D..
        for (int index = 0; index < Data.size() - 1; index++) {
            // Data row i + 1 fills row i of both C and D, with its date in C and its other eight
            // cells in D, so body rows start at position 0 under the header.
            initializeRowForTableD(index);
            addRowToTableC(Data.get(index + 1).get(0));
            // The cell count comes from the header row, so every data row must be as long as the
            // header, which SHEET guarantees.
            for (int index2 = 1; index2 < Data.get(0).size(); index2++) {
                addColumnToTableAtD(index, Data.get(index + 1).get(index2));
            }

        }

    }


    /**
     * Stores the default display's size in pixels into the static fields that every grid size
     * below is computed from.
     */
    private void getScreenDimension() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Creates the four panes and positions them in relativeLayoutMain: A at top left, B right of
     * A, C below at the left, and D below B and right of C. On a 1080 by 2160 screen, A is 270 by
     * 135, B 810 by 135, C 270 by 2025 and D 810 by 2025.
     */
    private void initializeRelativeLayout() {
        relativeLayoutA = new RelativeLayout(getApplicationContext());
        // The ids are needed because the RIGHT_OF and BELOW rules below refer to the panes by id.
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
        // the 4 relative layouts are created & given an id...
        // The scroller layouts are set as per the screen's width, height & the number of rows, columns, row height & column width//
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutA.setLayoutParams(relativeLayoutParams);
        relativeLayoutMain.addView(relativeLayoutA);
        relativeLayoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(relativeLayoutParams);
        relativeLayoutMain.addView(relativeLayoutB);
        relativeLayoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        // C is placed below B rather than A, and since both are SCREEN_HEIGHT / r tall, C still
        // starts right under the corner.
        relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(relativeLayoutParams);
        relativeLayoutMain.addView(relativeLayoutC);
        relativeLayoutParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(relativeLayoutParams);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    /**
     * Creates the four scrollers and nests them. B scrolls sideways and C up and down, while D
     * puts a horizontal scroller inside a vertical one so the body scrolls both ways.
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
        // the 4 scroll views are created...
        // The scrollers layouts are set as per the screen's width, height & the number of rows, columns, row height & column width
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        horizontalScrollViewB.setLayoutParams(layoutParams);
        layoutParams = new ViewGroup.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        scrollViewC.setLayoutParams(layoutParams);
        layoutParams = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        scrollViewD.setLayoutParams(layoutParams);
        layoutParams = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        horizontalScrollViewD.setLayoutParams(layoutParams);
        // the scroll views are added to the corresponding cells..
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    /**
     * Creates the four tables and places each in its pane or scroller. A, B and C get a white
     * background, while D's cells get their own drawable in addColumnToTableAtD.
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
        // these table layouts are added to their corresponding layouts
        // tableA -> relativeLayoutA
        // tableB -> horizontalScrollViewB, which itself is a child of relativeLayoutB
        // tableC -> scrollViewC, which itself is a child of relativeLayoutC
        // tableD -> horizontalScrollViewD, which itself is a child of scrollViewD, which itself is a child of relativeLayoutD
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutA.setLayoutParams(layoutParams);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.purewhite));
        relativeLayoutA.addView(tableLayoutA);
        layoutParams = new TableLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutB.setLayoutParams(layoutParams);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.purewhite));
        horizontalScrollViewB.addView(tableLayoutB);
        layoutParams = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - SCREEN_HEIGHT / r);
        tableLayoutC.setLayoutParams(layoutParams);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.purewhite));
        scrollViewC.addView(tableLayoutC);
        // D fills its scroller and takes its width from its cells, so it can grow wider than the
        // screen and scroll.
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(layoutParams);
        horizontalScrollViewD.addView(tableLayoutD);
    }

    /**
     * Mirrors horizontal scrolling between header strip B and body D, copying x and y as they are,
     * so each header cell stays above its column.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
        // the event of the srolling of the corresponding scrollers is coded here
        // this event is enabled in the implemented interface
    }

    /**
     * Mirrors vertical scrolling between date column C and body D, so each date stays beside its
     * row.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
        // the event of the srolling of the corresponding scrollers is coded here
        // this event is enabled in the implemented interface
    }

    /**
     * Puts the single corner cell into A, one grid cell wide and tall. It leaves its row in the
     * tableRow field, which initializeRowForTableB then uses.
     */
    private void addRowToTableA(String data) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setLayoutParams(lp);
        TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);
        tableLayoutA.addView(tableRow);
        // the cells of the first row of the table are added as separate textviews
    }

    /**
     * Adds the one empty header row to B. addRowToTableA must run first, because this method
     * changes the padding of the tableRow field that call sets.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Adds one header cell to B's header row, wrapped in its own row sized like a grid cell and
     * tagged with its column index, and counts it in tableColumnCountB.
     */
    private synchronized void addColumnsToTableB(String data, int columnPos) {
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(lp);
        TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);
        tableRow.setTag(columnPos);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
        // the cells of the first row of the table are added as separate textviews
    }

    /**
     * Appends a date cell to C as a padded row nested inside an outer row of cell height.
     */
    private synchronized void addRowToTableC(String data) {
        TableRow tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(lp);
        tableRow.setGravity(Gravity.LEFT);
        TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setGravity(Gravity.CENTER);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(cellLabel);
        TableRow tableRowMain = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRowMain.setPadding(0, 0, 0, 0);
        tableRowMain.setLayoutParams(layoutParams);
        tableRowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tableRowMain.addView(tableRow);
        // Inserting at tableRowCountC, which Tabulate resets to zero, appends rows in order, so
        // row k of C matches row k of D.
        tableLayoutC.addView(tableRowMain, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row at rowPosition, as tall as a C row so body rows line up with the
     * dates, and addColumnToTableAtD then fills it.
     */
    private synchronized void initializeRowForTableD(int rowPosition) {
        TableRow row = new TableRow(getApplicationContext());
        TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / r);
        row.setPadding(0, 0, 0, 0);
        row.setLayoutParams(lp);
        tableLayoutD.addView(row, rowPosition);
    }

    /**
     * Appends one body cell to the row already at rowPosition. That row must exist, so
     * initializeRowForTableD(rowPosition) has to come first.
     */
    private synchronized void addColumnToTableAtD(int rowPosition, String data) {
        TableRow row = (TableRow) tableLayoutD.getChildAt(rowPosition);
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        // setBackground exists only from API 16, hence the version check; on older versions the
        // cell gets no drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            tableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
        tableRow.setLayoutParams(layoutParams);
        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(data);
        cellLabel.setTextColor(getResources().getColor(R.color.pureblack));
        cellLabel.setGravity(Gravity.CENTER);
        // All cells of a row share the id rowPosition + 9000, so every cell of row 2 gets 9002.
        cellLabel.setId(rowPosition + 9000);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.setTag(cellLabel);


        tableRow.addView(cellLabel);

        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked cell's wrapper, so the lookup stays inside that cell and
                // returns its own label despite the shared id, and that label's text is shown in a
                // short toast.
                TextView selectedCell = v.findViewById(cellLabel.getId());
                String selectedText = selectedCell.getText().toString();
                Toast toast = Toast.makeText(SubgroupReportDriver.this, selectedText, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        row.addView(tableRow);
    }


    /**
     * Appends a cell holding columnName to every D row from 0 up to the number of C rows minus 1;
     * with no C rows the loop does nothing.
     */
    private void createCompleteColumn(String columnName) {
        int size = tableRowCountC - 1;
        for (int index = 0; index <= size; index++) {
            addColumnToTableAtD(index, columnName);
        }
    }

    /**
     * Inserts an empty row at the top of D, then adds tableColumnCountB cells holding rowName to
     * the row at index tableRowCountC - 1, counted after that insert.
     */
    private void createCompleteRow(String rowName) {
        initializeRowForTableD(0);
        int size = tableColumnCountB - 1;
        int index2 = tableRowCountC - 1;
        for (int index = 0; index <= size; index++) {
            addColumnToTableAtD(index2, rowName);
        }
    }

    /**
     * Closes this activity through finish().
     */
    private void Finish() {
        finish();
    }


    String FinalPrintData;

    /**
     * Renders the given HTML in a new off-screen WebView and starts printing once the page has
     * loaded; Pdata is used as the complete document.
     */
    private void doWebViewPrint(String Pdata) {
        String htmlDocument = Pdata;
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            // Printing waits for onPageFinished so the print adapter is made from a fully loaded
            // page. The field is cleared once the job has been handed to the print service.
            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                mWebView = null;
            }

            // Returning false lets the WebView load any navigated URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // With a null base URL, relative links and images in the HTML do not resolve, so the
        // document must be self-contained.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Asks the system PrintManager to print the loaded WebView with default attributes. The job
     * name is the SubGroupAuto text, a space, today's date as dd/MM/yyyy, and the word Statement.
     */
    private void createWebPrintJob(WebView webView) {

        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
        String jobName = SubGroupAuto.getText().toString() + " " + getDateTime() + " Statement";
        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter(jobName);

        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Formats the current moment as dd/MM/yyyy in the device's default time zone and locale for
     * the print job name.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(new Date());
    }


}
