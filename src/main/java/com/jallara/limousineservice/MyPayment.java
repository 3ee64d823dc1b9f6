/*
 * Loads one subgroup's ledger from Firestore for a date range the user picks, and shows it as a
 * scrollable table with a frozen header row and a frozen first column. onCreate reads the intent
 * extras and opens a range picker. The picker's listener fetches the documents and turns them into
 * LedgerEntries. It sorts them, keeps opening and running balances, adds one row per in-range
 * entry to Data through SHEET, and hands Data to Tabulate. Tabulate builds four panes: corner A,
 * header strip B, first column C and body D. The scroll callbacks keep B and D, and C and D, in
 * step. The same callback also builds an HTML version in PrintData, and doWebViewPrint sends an
 * HTML string to the system print service.
 */
package com.jallara.limousineservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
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

public class MyPayment extends AppCompatActivity implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {
    /**
     * Filled by getScreenDimension at the start of each Tabulate. Every pane, scroller and cell
     * size is derived from these two pixel values, so they must be set before any layout is built.
     */
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;

    TextView OpeningBalance, EndBalance;
    static String Company;
    static String Desinger;
    static String Location;

    RelativeLayout relativeLayoutMain, relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
    VerticalScroll scrollViewD;
    VerticalScroll scrollViewC;

    HorizontalScroll horizontalScrollViewD;
    HorizontalScroll horizontalScrollViewB;

    static DatabaseReference mClientReferance, mUserReferance, planning;

    WebView mWebView;
    static ArrayList<String> ID = new ArrayList<>();
    static ArrayList<String> IT = new ArrayList<>();
    static ArrayList<String> SD = new ArrayList<>();
    static ArrayList<String> RQ = new ArrayList<>();
    static ArrayList<String> SL = new ArrayList<>();
    static ArrayList<String> GR = new ArrayList<>();
    static ArrayList<Double> ST = new ArrayList<>();
    static ArrayList<String> SM = new ArrayList<>();
    static ArrayList<String> GP = new ArrayList<>();
    static ArrayList<String> CODES = new ArrayList<>();

    String PrintData;
    TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
    TableRow tableRow, tableRowB;
    ProgressDialog progressDialog;
    /**
     * Gets one LedgerEntries per Firestore document in the success callback. It is sorted in place
     * before the balances are computed.
     */
    ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Row 0 is the header row written first by SHEET. Tabulate puts element 0 of each row in pane
     * C and the remaining elements in pane D.
     */
    ArrayList<ArrayList<String>> Data = new ArrayList<ArrayList<String>>();
    int count = 0;
    int tableColumnCountB = 0;
    boolean click = true;
    int tableRowCountC = 0;

    static String Type, Uid;

    /**
     * Divisors for cell sizing: each cell is SCREEN_WIDTH / c wide and SCREEN_HEIGHT / r tall. For
     * example, a 1080 by 1920 screen gives 270 by 120 pixel cells, and leaves 810 pixels for the
     * header strip and body width.
     */
    int r = 16, c = 4;
    ImageView imageView;
    Button Save;
    /**
     * Set in the picker listener to the last picked day, formatted dd-MM-yyyy, and shown in the To
     * Date label.
     */
    String toDateText;
    ArrayList<String> GROUPS = new ArrayList<>();
    ArrayList<String> SUBGROUPS = new ArrayList<>();
    ArrayList<String> EMPLOYEE = new ArrayList<>();
    ArrayList<String> EMPLOYEES = new ArrayList<>();

    /**
     * Replaced by the last calendar of each picked range.
     */
    Calendar TO1 = Calendar.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    String subgrouptxt;
    TextView FromDate, ToDate, GroupText, SubGroupText;
    static String OrderID;
    static String GodownID, Letter;
    String DriverName;
    String Did;
    static String RD, LD;
    static Calendar From = Calendar.getInstance();
    static Calendar TO = Calendar.getInstance();
    static Integer ItemCount;

    /**
     * getExtras is dereferenced directly, so the launching intent must carry extras. Did is later
     * used as a Firestore document id, and DriverName as the sub group label. No data is loaded
     * here; everything happens in the picker's listener.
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
        Bundle extras = getIntent().getExtras();
        OrderID = (String) extras.get("OrderID");
        Did = (String) extras.get("Did");
        Type = (String) extras.get("TYPE");
        Uid = (String) extras.get("Uid");
        GodownID = (String) extras.get("GodownID");
        Letter = (String) extras.get("Letter");
        DriverName = (String) extras.get("DriverName");
        relativeLayoutMain = findViewById(R.id.ViewArea);

        LD = "SET";
        RD = "SET";
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The picker returns the picked days in a list. The first element is taken as the range
        // start and the last as its end, so a single-day pick gives the same day for both.
        OnSelectDateListener listener = new OnSelectDateListener() {
            public void onSelect(List<Calendar> calendars) {
                From = calendars.get(0);
                TO = calendars.get(calendars.size() - 1);

                // Example: picking 1 to 3 March gives From1 on 1 March and To on 4 March. An entry
                // dated 3 March therefore still passes the later compareTo(To) < 0 test.
                Date From1 = new Date(From.getTimeInMillis());
                // End of the selected range is exclusive: one day after the last picked date
                Date To = new Date(TO.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
                TO1 = calendars.get(calendars.size() - 1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // toDateText shows the last picked day, so the printed "To Date" is inclusive even though
                // filtering uses the next day.
                toDateText = dateFormat.format(TO1.getTime());

                // Reads the whole Ledger collection under this Did with no server-side filter; all
                // date filtering happens in the loop below. Only a success listener is attached,
                // so a failed read leaves the screen as it was.
                db.collection("MASTER").document("SALARY").collection("SUBGROUP").document(Did).collection("Ledger").get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                  @Override
                                                  public void onSuccess(QuerySnapshot task) {

                                                      List<DocumentSnapshot> myListOfDocuments = task.getDocuments();
                                                      // Maps each document's fields onto a LedgerEntries.
                                                      // The cast unboxes getDouble("Amount"), so every
                                                      // document needs a numeric Amount field or this
                                                      // throws a NullPointerException.
                                                      for (DocumentSnapshot ds : myListOfDocuments) {
                                                          LedgerEntries l = new LedgerEntries();
                                                          l.setSERIAL_NO(ds.getString("TripID"));
                                                          l.setINVOICE_NO(ds.getString("INVOICE_NO"));
                                                          l.setAMOUNT((double) ds.getDouble("Amount"));
                                                          // A document without VehicleNumber is shown with the
                                                          // text NIL instead of null.
                                                          if (ds.getString("VehicleNumber") == null) {
                                                              l.setVehicleNo("NIL");
                                                          } else {
                                                              l.setVehicleNo(ds.getString("VehicleNumber"));

                                                          }
                                                          l.setGROUP(ds.getString("GROUP"));
                                                          l.setSUBGROUP(ds.getString("SUBGROUP"));
                                                          l.setCOMMENTS(ds.getString("Comment"));
                                                          l.setDATE(ds.getDate("Date"));
                                                          l.setTYPE(ds.getString("TYPE"));
                                                          l.setUPDATED_BY(ds.getString("UpdatedBy"));
                                                          // Overwritten for each document, so after the loop
                                                          // it holds the SUBGROUP of the last document read.
                                                          subgrouptxt = ds.getString("SUBGROUP");
                                                          ledgerEntrieses.add(l);
                                                      }

                                                      // Sorting comes before the balance pass because the
                                                      // balance column is cumulative in list order.
                                                      Collections.sort(ledgerEntrieses, new SortWithDate());
                                                      // Data is cleared and the header is added first, so
                                                      // row 0 is always the header that Tabulate reads as
                                                      // the column titles.
                                                      Data.clear();
                                                      SHEET("DATE", "VEHICLE NO", "COMMENTS", "PAYMENT", "RECEIPT", "BALANCE", "UPDATED BY", "INVOICE NO", "TYPE");
                                                      Log.v("QWERTY", ledgerEntrieses.size() + " SIZE");
                                                      // o is the opening balance, the sum of amounts dated
                                                      // before From1. s is the running balance over all
                                                      // amounts dated before To. Example: amounts of -500
                                                      // before the range, then +2000 and -300 inside it,
                                                      // give an opening of -500, row balances of 1500 and
                                                      // 1200, and a closing of 1200.
                                                      Double o = 0d;
                                                      Double s = 0d;
                                                      String rowsHtml = "";
                                                      for (LedgerEntries l : ledgerEntrieses) {

                                                          Log.v("QWERTY", "t");
                                                          // Entries dated on or after To are skipped entirely
                                                          // and affect neither balance.
                                                          if (l.getDATE().compareTo(To) < 0) {
                                                              if (l.getDATE().compareTo(From1) < 0) {
                                                                  // Entries before the range only feed the opening balance
                                                                  s = s + l.getAMOUNT();
                                                                  o = o + l.getAMOUNT();
                                                              } else {
                                                                  s = s + l.getAMOUNT();
                                                                  String n = String.valueOf(l.getVehicleNo());
                                                                  String date = new SimpleDateFormat("dd-MM-yyyy").format(l.getDATE());
                                                                  // A positive amount goes in the RECEIPT column of
                                                                  // the on-screen sheet, and in the fifth (DEBIT) cell
                                                                  // of the HTML row. Zero or a negative amount goes in
                                                                  // PAYMENT, and in the fourth (CREDIT) cell of the
                                                                  // HTML row.
                                                                  if (l.getAMOUNT() > 0) {
                                                                      SHEET(date, n, l.getCOMMENTS(), "--", String.valueOf(l.getAMOUNT()), String.valueOf(s), l.getUPDATED_BY(), l.getINVOICE_NO(), l.getTYPE());
                                                                      rowsHtml = rowsHtml + "    <tr>\n" +
                                                                              "      <td style=\"border: 1px solid black;\">" + date + "</td>\n" +
                                                                              "      <td style=\"border: 1px solid black;\">" + n + "</td>\n" +
                                                                              "      <td style=\"border: 1px solid black;\">" + l.getCOMMENTS() + "</td>\n" +
                                                                              "      <td style=\"border: 1px solid black;\">" + "----" + "</td>\n" +
                                                                              "      <td style=\"border: 1px solid black;\">" + l.getAMOUNT() + "</td>\n" +
                                                                              "      <td style=\"border: 1px solid black;text-align : right;\">" + s + "</td>\n" +
                                                                              "      \n" +
                                                                              "    </tr>\n";
                                                                  } else {
                                                                      SHEET(date, n, l.getCOMMENTS(), String.valueOf(l.getAMOUNT()), "--", String.valueOf(s), l.getUPDATED_BY(), l.getINVOICE_NO(), l.getTYPE());
                                                                      rowsHtml = rowsHtml + "    <tr>\n" +
                                                                              "       <td style=\"border: 1px solid black;\">" + date + "</td>\n" +
                                                                              "       <td style=\"border: 1px solid black;\">" + n + "</td>\n" +
                                                                              "       <td style=\"border: 1px solid black;\">" + l.getCOMMENTS() + "</td>\n" +
                                                                              "       <td style=\"border: 1px solid black;\">" + l.getAMOUNT() + "</td>\n" +
                                                                              "       <td style=\"border: 1px solid black;\">" + "----" + "</td>\n" +
                                                                              "       <td style=\"border: 1px solid black;text-align : right;\">" + s + "</td>\n" +
                                                                              "      \n" +
                                                                              "    </tr>\n";
                                                                  }
                                                              }
                                                          }

                                                          // These labels are set inside the loop, so they end
                                                          // with the balances after the last entry. If the
                                                          // collection is empty they keep their layout text,
                                                          // which openingBalanceHtml and closingHtml later
                                                          // copy.
                                                          EndBalance.setText("Closing Balance : " + String.format("%.2f", s));
                                                          OpeningBalance.setText("Opening Balance : " + String.format("%.2f", o));
                                                      }
                                                      Date from = new Date(From1.getTime());
                                                      String formattedTime = new SimpleDateFormat("dd-MM-yyyy").format(from.getTime());
                                                      // The sub group label uses the DriverName extra, not
                                                      // the SUBGROUP field read from the documents.
                                                      SubGroupText.setText("SUB GROUOP : " + DriverName);
                                                      GroupText.setText("GROUP :SALARY");
                                                      FromDate.setText("From Date : " + formattedTime);

                                                      ToDate.setText("To Date : " + toDateText);
                                                      // Tabulate runs only after every row is in Data.
                                                      // With no in-range entries it draws just the header.
                                                      Tabulate(Data);

                                                      // Reads back the label texts set just above, so it
                                                      // must come after those setText calls.
                                                      String titleHtml = "\t\t\t\t\t<h4>Ledger Account of " + Did + " Transactions " + FromDate.getText().toString() + " " + ToDate.getText().toString() + "<br>\n" +
                                                              "\t\t\t\t\t\t<br>\n\n";
                                                      String openingBalanceHtml = "<h4>" + OpeningBalance.getText().toString() + "/- " + "</h4>" + "<br>\n\n";
                                                      // These six header columns match the six td cells
                                                      // each rowsHtml row adds: date, vehicle, comments,
                                                      // the two amount cells and the balance.
                                                      String tableHeadHtml = "\t\t\t\t\t\t<table style=\" border-collapse: collapse; width:100%\";\n" +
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

                                                      String closingHtml = "  </tbody>\n" +
                                                              "</table>\n" +
                                                              "<div style=\"text-align: right;\">\n<br>\n<h4>" + EndBalance.getText().toString() + "/- " + "</h4>\n" +
                                                              "<br>______\n" +
                                                              "\n" +
                                                              "</div>\n" +
                                                              "\t\t\t\t</div>\n" +
                                                              "\n" +
                                                              "\n" +
                                                              "\n" +
                                                              "\t\t\t</body>\n" +
                                                              "\t\t\t\t\n" +
                                                              "\n" +
                                                              "</html>";
                                                      // The final document order is header block, titleHtml,
                                                      // openingBalanceHtml, tableHeadHtml, the row markup
                                                      // rowsHtml, and then closingHtml, which closes the
                                                      // table, body and html.
                                                      PrintData = "<html>\n" +
                                                              "\n" +
                                                              " <title>table</title>\n" +
                                                              "       \n" +
                                                              "\t\t\t</head>\n" +
                                                              "\t\t\t<body>\n" +
                                                              "\n\n" +
                                                              "\t\t\t\t<div style= \"width: 90%;\n" +
                                                              "  padding-right: 15px;\n" +
                                                              "  padding-left: 15px;\n" +
                                                              "  margin-right: auto;\n" +
                                                              "  margin-left: auto;\n" +
                                                              "font-size: 14px;\">" +
                                                              "<div style=\"text-align: right;\">\n" +
                                                              "  \tPowered By Example Labs<br>\n" +
                                                              "  </div>\n" +
                                                              "\t\t\t\t\t<h1>SAMPLE TRADING CO</h1><br>\n" +
                                                              titleHtml + openingBalanceHtml + tableHeadHtml + rowsHtml + closingHtml;
                                                  }
                                              }
                        );
            }
        };
        // The range picker opens as soon as the activity is created, starting at today. Until a
        // range is chosen the table area stays empty.
        new DatePickerBuilder(this, listener)
                .pickerType(CalendarView.RANGE_PICKER)
                .date(Calendar.getInstance())
                .build()
                .show();
    }

    /**
     * Appends one nine-element row to Data. The argument order must match the header row passed in
     * the success callback, because Tabulate places cells by position.
     */
    private void SHEET(String date, String vehicleNo, String comments, String payment, String receipt, String balance, String updatedBy, String invoiceNo, String type) {
        ArrayList<String> l = new ArrayList<>();
        l.add(date);
        l.add(vehicleNo);
        l.add(comments);
        l.add(payment);
        l.add(receipt);
        l.add(balance);
        l.add(updatedBy);
        l.add(invoiceNo);
        l.add(type);

        Data.add(l);
    }

    /**
     * Rebuilds the whole grid from data. data must hold at least the header row, and every later
     * row needs as many elements as row 0. Example: a nine-title header plus three entries gives
     * DATE in pane A, eight titles in B, three dates in C, and three rows of eight cells in D.
     */
    private void Tabulate(ArrayList<ArrayList<String>> data) {
        relativeLayoutMain.removeAllViews();
        // Reset because addRowToTableC inserts each row at index tableRowCountC, which must start
        // again at 0 for a fresh pane C.
        tableRowCountC = 0;
        relativeLayoutMain.removeAllViews();
        // Screen size must be read before the layouts, scrollers and tables, since all their sizes
        // are divided from it.
        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();
        // Listeners are attached only after initializeScrollers has created new scroller objects
        // for this build.
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        // Table A gets the first header cell. It must run before initializeRowForTableB, which
        // sets padding on the tableRow field this call assigns.
        addRowToTableA(data.get(0).get(0));
        initializeRowForTableB();
        int col = 0;
        // Header titles 1 through size - 1 go to pane B, each tagged with a 0-based index. Nine
        // titles give eight cells tagged 0 to 7.
        while (col < data.get(0).size() - 1) {
            addColumnsToTableB(data.get(0).get(col + 1), col++);
        }

        int i;
        // Data row i + 1 becomes body row i. That row is created in pane D before its cells,
        // because addColumnToTableAtD looks the row up by index.
        for (i = 0; i < data.size() - 1; i++) {

            initializeRowForTableD(i);
            addRowToTableC(data.get(i + 1).get(0));
            int columncounter = 1;
            while (columncounter < data.get(0).size()) {
                addColumnToTableAtD(i, data.get(i + 1).get(columncounter));
                columncounter++;
            }
        }
    }


    /**
     * Reads the default display size in pixels into SCREEN_WIDTH and SCREEN_HEIGHT.
     */
    private void getScreenDimension() {

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Places four regions in relativeLayoutMain: A top-left, B to the right of A, C below B, and D
     * below B and right of C. The resource ids are set first because the RIGHT_OF and BELOW rules
     * refer to them. Example for 1080 by 1920: A is 270x120, B is 810x120, C is 270x1800, D is
     * 810x1800.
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
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        relativeLayoutA.setLayoutParams(rlp);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams rlpB = new RelativeLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / c), SCREEN_HEIGHT / r);
        rlpB.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(rlpB);
        relativeLayoutMain.addView(relativeLayoutB);

        RelativeLayout.LayoutParams rlpC = new RelativeLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        rlpC.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(rlpC);
        relativeLayoutMain.addView(relativeLayoutC);

        RelativeLayout.LayoutParams rlpD = new RelativeLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / c), SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        rlpD.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        rlpD.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(rlpD);
        relativeLayoutMain.addView(relativeLayoutD);

    }

    /**
     * B gets a horizontal scroller and C a vertical one. D nests a horizontal scroller inside a
     * vertical one, so the body scrolls both ways while the header strip and first column each
     * scroll one way.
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

        horizontalScrollViewB.setLayoutParams(new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH / c)), (SCREEN_HEIGHT / r)));
        scrollViewC.setLayoutParams(new ViewGroup.LayoutParams((SCREEN_WIDTH / c), SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        scrollViewD.setLayoutParams(new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH / c)), SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        horizontalScrollViewD.setLayoutParams(new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH / c)), SCREEN_HEIGHT - (SCREEN_HEIGHT / r)));
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    /**
     * Tables A, B and C are sized like their regions and share the grey background. Table D fills
     * its horizontal scroller, so its width follows its cells.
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

        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableLayoutA.setLayoutParams(tlp);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.grey));
        relativeLayoutA.addView(tableLayoutA);
        TableLayout.LayoutParams tlpB = new TableLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / c), SCREEN_HEIGHT / r);
        tableLayoutB.setLayoutParams(tlpB);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.grey));
        horizontalScrollViewB.addView(tableLayoutB);

        TableLayout.LayoutParams tlpC = new TableLayout.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT - (SCREEN_HEIGHT / r));
        tableLayoutC.setLayoutParams(tlpC);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.grey));
        scrollViewC.addView(tableLayoutC);


        TableLayout.LayoutParams tlpD = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(tlpD);
        horizontalScrollViewD.addView(tableLayoutD);
    }

//Horizontal Scroll View Binding

    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Moving either the header strip or the body sideways scrolls the other to the same
        // position, keeping the column titles over their cells.
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

//Vertical Scroll View Binding

    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Keeps the first column and the body at the same vertical offset, so each date stays
        // level with its row.
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * Assigns the new row to the tableRow field, which initializeRowForTableB then pads. The row
     * holds one centred cell and is sized to a single cell.
     */
    private void addRowToTableA(String rowName) {

        tableRow = new TableRow(getApplicationContext());

        TableRow.LayoutParams tlp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setLayoutParams(tlp);

        TextView tv = new TextView(getApplicationContext());
        tv.setText(rowName);
        tv.setGravity(Gravity.CENTER);
        tableRow.setGravity(Gravity.CENTER);
        tv.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(tv);
        tableLayoutA.addView(tableRow);
    }

    /**
     * tableRowB is the only row of pane B. Each header title is added to it as a nested TableRow.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each title cell is sized to one cell so it lines up with the body cells below it.
     * tableColumnCountB counts the cells added and is read by createCompleteRow.
     */
    private synchronized void addColumnsToTableB(String columnName, int columnCount) {

        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        tableRow.setLayoutParams(tlp);

        TextView tv = new TextView(getApplicationContext());
        tv.setText(columnName);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.addView(tv);
        tableRow.setTag(columnCount);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Wraps the label row in an outer row and inserts it at index tableRowCountC, so pane C rows
     * appear in the order they are added.
     */
    private synchronized void addRowToTableC(String rowName) {


        TableRow tableRowChild = new TableRow(getApplicationContext());
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRowChild.setPadding(3, 3, 3, 4);
        tableRowChild.setLayoutParams(tlp);
        tableRowChild.setGravity(Gravity.LEFT);
        TextView tv = new TextView(getApplicationContext());
        tv.setText(rowName);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRowChild.addView(tv);

        TableRow suggestedRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tlpSuggestedRow = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        suggestedRow.setPadding(0, 0, 0, 0);
        suggestedRow.setLayoutParams(tlpSuggestedRow);
        suggestedRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        suggestedRow.addView(tableRowChild);
        tableLayoutC.addView(suggestedRow, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row at index count. Its height of SCREEN_HEIGHT / r matches the pane C
     * rows, so the two panes stay aligned as they scroll together.
     */
    private synchronized void initializeRowForTableD(int count) {

        TableRow suggestedRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tlpSuggestedRow = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / r);
        suggestedRow.setPadding(0, 0, 0, 0);
        suggestedRow.setLayoutParams(tlpSuggestedRow);
        tableLayoutD.addView(suggestedRow, count);
    }

    /**
     * The row at index count must already exist in pane D. Each call appends one cell to the end
     * of that row.
     */
    private synchronized void addColumnToTableAtD(int count, String columnName) {


        TableRow currentCellView = (TableRow) tableLayoutD.getChildAt(count);

        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(SCREEN_WIDTH / c, SCREEN_HEIGHT / r);
        tableRow.setPadding(3, 3, 3, 4);
        // setBackground needs API level 16 (JELLY_BEAN), so older devices keep the default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
        }
        tableRow.setLayoutParams(tlp);
        final TextView cellLabel = new TextView(getApplicationContext());
        cellLabel.setText(columnName);
        cellLabel.setTextColor(getResources().getColor(R.color.pureblack));
        cellLabel.setGravity(Gravity.CENTER);
        // All cells of one body row get the same id. The click handler searches within the clicked
        // cell only, so it still finds that cell's own label.
        cellLabel.setId(count + 9000);
        cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.setTag(cellLabel);
        tableRow.addView(cellLabel);
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = ((TextView) v.findViewById(cellLabel.getId())).getText().toString();
                Toast.makeText(MyPayment.this, message, Toast.LENGTH_SHORT).show();

            }
        });

        currentCellView.addView(tableRow);
    }

    /**
     * Appends one cell with the same text to every body row, from index 0 up to tableRowCountC -
     * 1.
     */
    private void createCompleteColumn(String columnName) {
        int count = 0;
        int lastRowCount = tableRowCountC - 1;
        while (count <= lastRowCount) {
            addColumnToTableAtD(count, columnName);
            count++;
        }
    }

    /**
     * Inserts a new empty row at index 0 of pane D. It then adds tableColumnCountB cells with the
     * given text to the row at index tableRowCountC - 1.
     */
    private void createCompleteRow(final String columnName) {
        int count = 0;
        initializeRowForTableD(0);
        int lastColumnCount = tableColumnCountB - 1;
        int lastRowCount = tableRowCountC - 1;
        while (count <= lastColumnCount) {
            addColumnToTableAtD(lastRowCount, columnName);
            count++;
        }
    }

    private void Finish() {
        finish();
    }

    /**
     * The WebView is assigned to mWebView to keep a reference while the page loads. onPageFinished
     * clears that reference after creating the print job.
     */
    private void doWebViewPrint(String Data) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(MyPayment.this);
        webView.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load any requested URL itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                mWebView = null;
            }
        });

        // The HTML string is loaded with no base URL, so only inline content and styles take
        // effect.
        webView.loadDataWithBaseURL(null, Data, "text/HTML", "UTF-8", null);

        mWebView = webView;
    }

    /**
     * Wraps the loaded WebView in a print adapter and starts a print job with default attributes.
     * The system print dialog handles page setup and the printer choice.
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(getString(R.string.app_name) + " Document");

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Document";
        PrintJob printJob = printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

    }
}
