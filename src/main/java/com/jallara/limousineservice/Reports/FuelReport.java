package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.jallara.limousineservice.Views.Fuel;
import com.jallara.limousineservice.Views.HorizontalScroll;
import com.jallara.limousineservice.Views.LedgerEntries;
import com.jallara.limousineservice.Views.VerticalScroll;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FuelReport extends AppCompatActivity implements HorizontalScroll.ScrollViewListener,
        VerticalScroll.ScrollViewListener{

    TextView FromDate;
    TextView Todate;
    TextView Mileage;
    TextView KM;
    TextView Litre;
    TextView VehicleNumber;
    String fromDateText;
    RelativeLayout relativeLayoutMain;

    ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    ArrayList<ArrayList<String>> Data = new ArrayList<>();
    String Group;
    String SubGroup;
    // Static variables of screen dimensions
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;

    int count = 0, tableColumnCountB = 0;
    boolean click = true;
    // TableLayout rows and columns counter
    int tableRowCountC = 0;

    /**
     * r divides the screen height into rows and c divides the width into columns, so one cell is
     * width/c by height/r.
     */
    int r = 16, c = 4;
    ProgressDialog progressDialog;
    // Other global variables
    HorizontalScroll horizontalScrollViewB, horizontalScrollViewD;
    //ScrollView
    VerticalScroll scrollViewC, scrollViewD;
    TableRow tableRow, tableRowB;
    // RelativeLayouts for all four quadrants of screen
    RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
    // Four TableLayouts for all four quadrants of screen
    TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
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

    static String LD,RD,Type,Letter,Location,Company,Uid,Desinger,From,GodownID,OrderID;
    static DatabaseReference planning,mClientReferance,mUserReferance;

    EditText OpeningBalance, EndBalance;
    Long FillLong;
    Button Save, CalendarButton;
    Spinner spinner;
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    static Integer ItemCount;
    int Size = 1;
    Date DDate = new Date();
    ArrayList<String> VehicleNumbers = new ArrayList<>();
    ValueEventListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_report);

        FromDate = findViewById(R.id.FromDate);
        Todate = findViewById(R.id.ToDate);
        VehicleNumber = findViewById(R.id.VehicleNumber);
        Mileage = findViewById(R.id.Mileage);
        KM = findViewById(R.id.KM);
        Litre = findViewById(R.id.Litre);
        spinner = findViewById(R.id.GroupSpinner);
        CalendarButton = findViewById(R.id.CalendarButton);

        Bundle extras = getIntent().getExtras();
        DecimalFormat format = new DecimalFormat("#.00");

        // The launching intent must carry a "VehicleNo" extra. With no extras Bundle this line
        // throws.
        final String VehicleNo = (String)extras.get("VehicleNo");
        Log.v("poiuy",VehicleNo+" Vehicle");

        // Main RelativeLayout of layout resource file
        relativeLayoutMain = findViewById(R.id.ViewArea);
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener stays attached until the activity is destroyed, so every later
                // change of the stored value is compared again. A missing value reads as "null"
                // and also counts as a mismatch, which opens Update.
                if (!String.valueOf(dataSnapshot.getValue()).equals((getResources().getString(R.string.Ver)))){
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The vehicle list is read once. Setting the adapter leads to a selection event, which
        // loads a report.
        mRootReferance.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                VehicleNumbers.clear();
                for (DataSnapshot data:dataSnapshot.getChildren()){
                    VehicleNumbers.add(data.getKey());
                }
                ArrayAdapter<String> adp1 = new ArrayAdapter<String>(FuelReport.this,
                        android.R.layout.simple_list_item_1, VehicleNumbers.toArray(new
                        String[VehicleNumbers.size()]));
                adp1.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(adp1);
                // Preselects the vehicle passed in the intent, so the first selection event
                // reports on it.
                spinner.setSelection(VehicleNumbers.indexOf(VehicleNo));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the last picked start date and day count, so changing vehicle keeps the
                // same range.
                Find(DDate,Size,String.valueOf(spinner.getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        CalendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
                        @Override
                        public void onSelect(List<Calendar> calendars) {
                            // Only the first picked day and the number of days are kept. Find
                            // walks that many consecutive days from the first one, whatever the
                            // other picked days are.
                            DDate = calendars.get(0).getTime();
                            Log.v("cal", DDate + "");
                            Size = calendars.size();
                            Find(DDate,Size, String.valueOf(spinner.getSelectedItem()));
                            fromDateText = new SimpleDateFormat("dd-MM-yyyy").format(calendars.get(0).getTime());

                            FromDate.setText("From Date : "+fromDateText);
                        }
                    };
                    DatePickerBuilder datePickerBuilder = new DatePickerBuilder(FuelReport.this, onSelectDateListener)
                            .pickerType(CalendarView.RANGE_PICKER);
                    DatePicker datePicker = datePickerBuilder.date(Calendar.getInstance()).build();
                    datePicker.show();
                }
            });

        LD = "SET";
        RD = "SET";

        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DATE);

        // Locked to portrait, since table sizes come from the display size read when the table is
        // built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelect(List<Calendar> calendars) {

                Calendar pCalendar = calendars.get(0);
                Log.v("cal", pCalendar.getTime()+"");
                Calendar todate = calendars.get(calendars.size()-1);
                Calendar calendar = calendars.get(calendars.size()-1);
                fromDateText = new SimpleDateFormat("dd-MM-yyyy").format(pCalendar.getTime());
                Log.v("zzzzzz",todate.getTime()+"");
                FromDate.setText("From Date : "+fromDateText);
                DDate = calendars.get(0).getTime();
                Log.v("cal", DDate + "");
                Size = calendars.size();
                Find(DDate,Size, VehicleNo);
            }
        };

        DatePickerBuilder datePickerBuilder = new DatePickerBuilder(this, onSelectDateListener)
                .pickerType(CalendarView.RANGE_PICKER);
        DatePicker datePicker = datePickerBuilder.date(Calendar.getInstance()).build();
        // The picker opens once on start, and the range chosen there drives the first report for
        // the intent's vehicle.
        datePicker.show();

    }

    /**
     * Loads fuel entries for VehicleNo over Size consecutive days from Date, one database query
     * per day, and rebuilds the table from the last callback to finish. The Date and Size
     * parameters shadow the type and the field of the same names.
     */
    private void Find(Date Date,int Size, final String VehicleNo) {
        final DecimalFormat format = new DecimalFormat("#.00");
        ArrayList<Fuel> Array = new ArrayList<>();
        Array.clear();

        Date IDate = Date;
        // Done counts the days answered, and LastDay ends up as the last day of the range.
        final int[] Done = {0};
        final Date[] LastDay = {Date};

        // Starts at the picked date and moves forward one day per pass. Size is the number of days
        // picked, or 1 before any pick.
        for (int i=1;i<=Size;i++) {
            // This local c shadows the field c used for cell sizes, as does the int c declared in
            // the callback.
            Calendar c = Calendar.getInstance();
            c.setTime(IDate);

            // The key segment is year/month/day with no zero padding, and MONTH is shifted up from
            // zero-based, so the 5th of March reads "<year>/3/5". Stored entries must use the same
            // form to be found.
            final String CALENDAR = String.valueOf(c.get(Calendar.YEAR))+"/"+String.valueOf(c.get(Calendar.MONTH)+1)+"/"+
                    String.valueOf(c.get(Calendar.DATE));

            Log.v("poiuy",VehicleNo+" "+CALENDAR + " Vehicle" + IDate);
            // i and IDate change on each pass, so final copies are kept for the callback. number
            // tells the callback which day of the range it answered, and finalIDate is that day's
            // date.
            int number = i;
            Date finalIDate = IDate;
            LastDay[0] = IDate;
            mRootReferance
                    .child("FUELENTRY")
                    .child(VehicleNo)
                    .child(CALENDAR)
                    .child("DATA")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            int j = number;
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                Log.v("poil", data.child("Amount").getValue() + " " + data.child("FillDateMillis").getValue() + data.getValue());


                                // Each field is parsed from its string form. An entry missing
                                // FillDateMillis, DateMillis or a numeric field reads as "null"
                                // and throws NumberFormatException inside this callback.
                                Long Millis = Long.valueOf(String.valueOf(data.child("FillDateMillis").getValue()));
                                Date d = new Date(Millis);
                                Log.v("poiuy", String.valueOf(data.child("Driver").getValue() + "cfdg"));
                                Fuel a = new Fuel();

                                a.setAmount(Double.valueOf(String.valueOf(data.child("Amount").getValue())));
                                a.setDriver(String.valueOf(data.child("Driver").getValue()));
                                a.setDate(d);
                                a.setKMReading(Double.valueOf(String.valueOf(data.child("Kilometer Reading").getValue())));
                                a.setPumb(String.valueOf(data.child("Pump").getValue()));
                                a.setLitre(Double.valueOf(String.valueOf(data.child("Litres").getValue())));
                                a.setRatePerLiter(Double.valueOf(String.valueOf(data.child("Rate Per Litre").getValue())));
                                a.setUpdatedBy(String.valueOf(data.child("UpdatedBy").getValue()));

                                Long MillisLong = Long.valueOf(String.valueOf(data.child("DateMillis").getValue()));
                                a.setUpdatedTime(new Date(MillisLong));

                                a.setVehicleNumber(String.valueOf(data.child("Vehicle Number").getValue()));
                                Array.add(a);

                                Log.v("poiuy", j + " " + Size + " " + Array.size());
                            }
                            // Every day's query adds to the same Array, and only the last
                            // callback to finish builds the table, so every day's entries are in
                            // by then.
                            Done[0]++;
                            if (Done[0] == Size) {

                                Log.v("poiuy", j + " " + Size + " " + Array.size() + "d" + dataSnapshot.getChildrenCount());
                                // Days can answer in any order, so the entries are put back in the
                                // order they were saved.
                                Array.sort(Comparator.comparing(Fuel::getUpdatedTime));
                                // Data is shared with SHEET and Tabulate, and is cleared here so
                                // that each table is built from scratch. The header row must go in
                                // first, because Tabulate takes row 0 as the column titles and
                                // every later row as data.
                                Data.clear();
                                SHEET("DATE", "AMOUNT", "RATE PER LITER", "LITRE", "KM READING", "TRIP MILEAGE", "DRIVER", "UPDATED BY", "UPDATED TIME");
                                int size = Array.size();
                                Double KMReading = 0.0;
                                Double KMReading2 = 0.0;
                                Double TotalQty = 0.0;
                                // No previous reading for the first entry, so its trip mileage is shown as NIL
                                Double previousKMReading = null;
                                int i = 0;
                                int c = 0;
                                for (Fuel s : Array) {
                                    Log.v("QWERTY", String.valueOf(Array.size()));
                                    Log.v("vvvvv", s + "array");
                                    Log.v("zxc", s.getDate() + "  " + String.valueOf(finalIDate.getTime()));
                                    Log.v("QWERTY", "q");
                                    // The first entry only supplies the starting odometer reading.
                                    // Its litres are not added to TotalQty, so total mileage is
                                    // distance over the fuel recorded after that reading.
                                    if (i == 0.0) {
                                        KMReading = s.getKMReading();
                                    } else {
                                        KMReading2 = s.getKMReading();
                                        TotalQty = TotalQty + s.getLitre();
                                    }
                                    i++;
                                    c++;
                                    String Date = new SimpleDateFormat("dd-MM-yyyy").format(s.getDate());

                                    String Mileage;
                                    if (previousKMReading == null) {
                                        Mileage = "NIL";
                                    } else {
                                        // Trip mileage is the distance since the previous entry
                                        // divided by this entry's litres. Previous 1000, now 1300
                                        // and 20 litres gives "15.00". "#.00" drops the leading
                                        // zero below 1, so 0.5 shows as ".50".
                                        Mileage = format.format((s.getKMReading() - previousKMReading) / s.getLitre());
                                    }

                                    SHEET(Date, String.valueOf(s.getAmount()),
                                            String.valueOf(s.getRatePerLiter()),
                                            String.valueOf(s.getLitre()),
                                            String.valueOf(s.getKMReading()),
                                            Mileage,
                                            s.getDriver(),
                                            s.getUpdatedBy(),
                                            String.valueOf(s.getUpdatedTime()));
                                    previousKMReading = s.getKMReading();

                                }

                                // c counts every pass of the loop above, so this holds whenever
                                // the loop finishes, including for an empty Array.
                                if (c == size) {
                                    // Totals run from the first to the last reading in list order.
                                    // Readings 1000, 1300 and 1600 with litres 30, 20 and 25 give
                                    // 600 km over 45 litres, a mileage of 13.33. With a single
                                    // entry KMReading2 and TotalQty stay 0, and with none both
                                    // sums are 0, so Mil comes out non-finite rather than
                                    // throwing.
                                    double TotalKM = KMReading2 - KMReading;
                                    double Mil = TotalKM / TotalQty;
                                    Date DateCurrent = new Date();
                                    Date CurrentDate = new Date();

                                    String Date = new SimpleDateFormat("dd-MM-yyyy").format(LastDay[0].getTime());
                                    Todate.setText("To Date : " + Date);
                                    VehicleNumber.setText("Vehicle Number : "+VehicleNo);
                                    Mileage.setText("Mileage : "+String.format("%.2f", Mil));
                                    // TotalKM is shown as a raw double, e.g. "600.0", while
                                    // mileage and litres are shown to two decimals.
                                    KM.setText("Kilometre : "+String.valueOf(TotalKM));
                                    Litre.setText("Litre : "+String.format("%.2f", TotalQty));
                                    Log.v("QWERTY",KM+" "+TotalQty+" "+Mileage+" Test");
                                    Tabulate(Data);

                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


            // Adding to DAY_OF_MONTH rolls over month and year ends, so the next pass always
            // queries the next calendar day.
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(IDate);
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            IDate = new Date(cal2.getTimeInMillis());
        }


    }

    private void SHEET(String Date, String Amount,String Rate,String Litre,String Kilometre,String TripMileage,String Driver,String UpdatedBy,String UpdatedTime) {
        ArrayList<String> Array = new ArrayList<>();
        Array.add(Date);
        Array.add(Amount);
        Array.add(Rate);
        Array.add(Litre);
        Array.add(Kilometre);
        Array.add(TripMileage);
        Array.add(Driver);
        Array.add(UpdatedBy);
        Array.add(UpdatedTime);

        Data.add(Array);
    }

    /**
     * Lays out Data as a frozen-pane table, with row 0 as the header and column 0 as the fixed
     * first column. SHEET must hold at least the header row, or get(0) throws.
     */
    private void Tabulate(ArrayList<ArrayList<String>> SHEET) {
        relativeLayoutMain.removeAllViews();
        // tableRowCountC is the insert index into TableC, so it must restart at 0 for each new
        // table.
        tableRowCountC = 0;
        // Remove previously generated table first
        relativeLayoutMain.removeAllViews();

        // Initialize the screen dimensions
        getScreenDimension();

        // Initialize RelativeLayout for each quadrant
        initializeRelativeLayout();

        // Initialize Scroll View and Horizontal ScrollViews
        initializeScrollers();

        // Initialize TableLayout for each quadrant of screen
        initializeTableLayout();

        // Set ScrollView Listeners, for scroll the other parts of table synchronously
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);

        // Add values to TableA
        addRowToTableA(SHEET.get(0).get(0));

        // Initialize TableRow of TableB
        initializeRowForTableB();

        // Add first row cells to TableB
        for(int i = 0; i < SHEET.get(0).size()-1; i++){
            // Header column 0 goes to TableA, and columns 1 onward become TableB cells tagged with
            // their index from 0.
            addColumnsToTableB(SHEET.get(0).get(i+1),i);
        }

        // Add other rows to TableC and TableD
        for(int i = 0; i < SHEET.size()-1; i++){
            // TableC
            initializeRowForTableD(i);
            // Data row i+1 fills TableC row i and TableD row i, so both start at index 0 and stay
            // aligned. The date sits in C and the other eight columns in D.
            addRowToTableC(SHEET.get(i+1).get(0));

            // TableD
            for(int j = 1; j < SHEET.get(0).size(); j++){
                addColumnToTableAtD(i,SHEET.get(i+1).get(j));

            }
        }
    }

    /**
     * getScreenDimension() is the method to get the width and height of the device's default display in pixels,
     * which are used in the whole table creation process.
     */
    private void getScreenDimension(){
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * initializeRelativeLayout() is the method to initialize the RelativeLayouts with id, padding and layout params.
     * Also add RelativeLayouts to main RelativeLayout(i.e., relativeLayoutMain)
     */
    private void initializeRelativeLayout(){
        relativeLayoutA = new RelativeLayout(getApplicationContext());
        // The ids are set before the views are added because B, C and D are placed with RIGHT_OF
        // and BELOW rules that refer to them.
        relativeLayoutA.setId(R.id.relativeLayoutA);
        relativeLayoutA.setPadding(0,0,0,0);

        relativeLayoutB = new RelativeLayout(getApplicationContext());
        relativeLayoutB.setId(R.id.relativeLayoutB);
        relativeLayoutB.setPadding(0,0,0,0);

        relativeLayoutC = new RelativeLayout(getApplicationContext());
        relativeLayoutC.setId(R.id.relativeLayoutC);
        relativeLayoutC.setPadding(0,0,0,0);

        relativeLayoutD = new RelativeLayout(getApplicationContext());
        relativeLayoutD.setId(R.id.relativeLayoutD);
        relativeLayoutD.setPadding(0,0,0,0);

        // A is one c-th of the width and one r-th of the height. On a 1080x1920 display with c=4
        // and r=16, A is 270x120, B 810x120, C 270x1800 and D 810x1800.
        RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(SCREEN_WIDTH/c, SCREEN_HEIGHT/r);
        relativeLayoutA.setLayoutParams(layoutParamsA);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), SCREEN_HEIGHT/r);
        layoutParamsB.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
        relativeLayoutB.setLayoutParams(layoutParamsB);
        relativeLayoutMain.addView(relativeLayoutB);

        RelativeLayout.LayoutParams layoutParamsC = new RelativeLayout.LayoutParams(SCREEN_WIDTH/c, (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        layoutParamsC.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        relativeLayoutC.setLayoutParams(layoutParamsC);
        relativeLayoutMain.addView(relativeLayoutC);

        RelativeLayout.LayoutParams layoutParamsD = new RelativeLayout.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        // D sits below B and right of C, which puts it under the header row and beside the first
        // column.
        layoutParamsD.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
        layoutParamsD.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
        relativeLayoutD.setLayoutParams(layoutParamsD);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    /**
     * initializeScrollers() is the method to initialize the scrollers (padding and layout params)
     * and add them to the RelativeLayouts of quadrants B, C and D.
     */
    private void initializeScrollers(){
        horizontalScrollViewB = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewB.setPadding(0,0,0,0);

        horizontalScrollViewD = new HorizontalScroll(getApplicationContext());
        horizontalScrollViewD.setPadding(0,0,0,0);

        scrollViewC = new VerticalScroll(getApplicationContext());
        scrollViewC.setPadding(0,0,0,0);

        scrollViewD = new VerticalScroll(getApplicationContext());
        scrollViewD.setPadding(0,0,0,0);

        ViewGroup.LayoutParams scrollViewParamsB = new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), SCREEN_HEIGHT/r);
        horizontalScrollViewB.setLayoutParams(scrollViewParamsB);
        ViewGroup.LayoutParams scrollViewParamsC = new ViewGroup.LayoutParams(SCREEN_WIDTH/c, (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        scrollViewC.setLayoutParams(scrollViewParamsC);
        ViewGroup.LayoutParams scrollViewParamsD = new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        scrollViewD.setLayoutParams(scrollViewParamsD);
        ViewGroup.LayoutParams horizontalScrollViewParamsD = new ViewGroup.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        horizontalScrollViewD.setLayoutParams(horizontalScrollViewParamsD);

        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        // D nests a horizontal scroller inside a vertical one so its cells scroll both ways, while
        // B scrolls only sideways and C only up and down.
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    /**
     * initializeTableLayout() method to initialize all four TableLayouts with padding, background color and layout params.
     */
    private void initializeTableLayout(){
        tableLayoutA = new TableLayout(getApplicationContext());
        tableLayoutA.setPadding(0,0,0,0);

        tableLayoutB = new TableLayout(getApplicationContext());
        tableLayoutB.setPadding(0,0,0,0);
        tableLayoutB.setId(R.id.tableLayoutB);

        tableLayoutC = new TableLayout(getApplicationContext());
        tableLayoutC.setPadding(0,0,0,0);

        tableLayoutD = new TableLayout(getApplicationContext());
        tableLayoutD.setPadding(0,0,0,0);

        TableLayout.LayoutParams layoutParamsA = new TableLayout.LayoutParams(SCREEN_WIDTH/c, SCREEN_HEIGHT/r);
        tableLayoutA.setLayoutParams(layoutParamsA);
        tableLayoutA.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        relativeLayoutA.addView(tableLayoutA);

        TableLayout.LayoutParams layoutParamsB = new TableLayout.LayoutParams((SCREEN_WIDTH - (SCREEN_WIDTH/c)), SCREEN_HEIGHT/r);
        tableLayoutB.setLayoutParams(layoutParamsB);
        tableLayoutB.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        horizontalScrollViewB.addView(tableLayoutB);

        TableLayout.LayoutParams layoutParamsC = new TableLayout.LayoutParams(SCREEN_WIDTH/c, (SCREEN_HEIGHT - (SCREEN_HEIGHT/r)));
        tableLayoutC.setLayoutParams(layoutParamsC);
        tableLayoutC.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        scrollViewC.addView(tableLayoutC);

        TableLayout.LayoutParams layoutParamsD = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(layoutParamsD);

        horizontalScrollViewD.addView(tableLayoutD);

    }

    /**
     * onScrollChanged() is the method to handle ScrollView scrolling when user scrolls the ScrollView.
     * @param scrollView - ScrollView which has the listener.
     * @param x - x position
     * @param y - y position
     * @param oldX - old x position
     * @param oldY - old y position
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y,
                                int oldX, int oldY) {
        // Copies the offset between header and body in both directions, so column titles stay over
        // their columns.
        if(scrollView == horizontalScrollViewB){
            horizontalScrollViewD.scrollTo(x, y);
        } else if(scrollView == horizontalScrollViewD){
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

    /**
     * onScrollChanged() is the method to handle VerticalScrollView scrolling when user scrolls the ScrollView.
     * @param scrollView - Vertical ScrollView which has the listener
     * @param x - x position
     * @param y - y position
     * @param oldX - old x position
     * @param oldY - old y position
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y,
                                int oldX, int oldY) {
        // Copies the offset between the first column and the body in both directions, so each date
        // stays beside its row.
        if(scrollView == scrollViewC){
            scrollViewD.scrollTo(x, y);
        } else if(scrollView == scrollViewD){
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * addRowToTableA() method to create first entry for TableA
     */
    private void addRowToTableA(String itemName){
        // Dynamically create new TableRow for TableA
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH/c , SCREEN_HEIGHT/r);
        tableRow.setLayoutParams(layoutParams);

        // Create TextView dynamically for data of cell
        TextView textViewA = new TextView(getApplicationContext());
        tableRow.setGravity(Gravity.CENTER);
        textViewA.setText(itemName);

        textViewA.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        // Add cell data to table row
        tableRow.addView(textViewA);

        // Add table row to TableLayout
        tableLayoutA.addView(tableRow);
    }

    /**
     * initializeRowForTableB() is method to dynamically create first row of tableB
     */
    private void initializeRowForTableB(){
        // Dynamically create new TableRow for TableB
        tableRowB = new TableRow(getApplicationContext());
        tableRow.setPadding(0,0,0,0);

        tableLayoutB.addView(tableRowB);
    }

    /**
     * addColumnsToTableB() is the method to add columns to tableB
     */
    synchronized private void addColumnsToTableB(String itemName, final int position){

        // Dynamically create new TableRow for TableB
        tableRow = new TableRow(getApplicationContext());
        // Header cells use the same width as data cells, W/c, so titles line up with TableD's
        // columns.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH/c , SCREEN_HEIGHT/r);
        tableRow.setPadding(3,3,3,4);
        tableRow.setLayoutParams(layoutParams);

        // Create TextView dynamically for data of cell
        TextView textViewA = new TextView(getApplicationContext());
        textViewA.setText(itemName);
        textViewA.setGravity(Gravity.CENTER);
        textViewA.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        // Add cell data to table row
        tableRow.addView(textViewA);
        tableRow.setTag(position);

        // Add table row to TableLayout
        tableRowB.addView(tableRow);

        tableColumnCountB++;
    }

    /**
     * addRowToTableC() is the method to add first entries of each rows of tableC
     */
    synchronized private void addRowToTableC(final String itemName){
        // Dynamically create new TableRow for TableC
        final TableRow tableRowC = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(SCREEN_WIDTH/c , SCREEN_HEIGHT/r);
        tableRowC.setPadding(3,3,3,4);
        tableRowC.setLayoutParams(layoutParams2);
        tableRowC.setGravity(Gravity.LEFT);

        // Create TextView dynamically for data of cell
        TextView textViewA = new TextView(getApplicationContext());
        textViewA.setText(itemName);
        textViewA.setGravity(Gravity.CENTER);
        textViewA.setTextSize(getResources().getDimension(R.dimen.cell_text_size));

        // Add cell data to table row
        tableRowC.addView(textViewA);

        final TableRow tableRowC2 = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams3 = new TableRow.LayoutParams(SCREEN_WIDTH/c , SCREEN_HEIGHT/r);
        tableRowC2.setPadding(0,0,0,0);
        tableRowC2.setLayoutParams(layoutParams3);
        tableRowC2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = CODES.indexOf(itemName);
                if (position >= 0 && position < IT.size()) {
                    String ID = IT.get(position);
                }
            }
        });
        tableRowC2.addView(tableRowC);

        // Add TableRow to TableLayout
        tableLayoutC.addView(tableRowC2, tableRowCountC);

        tableRowCountC++;
    }

    /**
     * initializeRowForTableD() is method to initialize TableD rows for one time syncronously at any point of time
     */
    synchronized private void initializeRowForTableD(int i){
        // Dynamically create row for TableD
        TableRow tableRowD = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT/r);
        tableRowD.setPadding(0,0,0,0);
        tableRowD.setLayoutParams(layoutParams);

        // Inserting at i in call order keeps TableD row i beside TableC row i.
        tableLayoutD.addView(tableRowD, i);
    }

    /**
     * addColumnToTableAtD() is the method to add new cell at end of the TableD row
     * @param rowPosition - row index
     * @param itemName - data of cell
     */
    synchronized private void addColumnToTableAtD(int rowPosition, final String itemName){
        // Row rowPosition must already exist in TableD, so initializeRowForTableD has to run
        // for that row first.
        TableRow tableRowD = (TableRow) tableLayoutD.getChildAt(rowPosition);

        // Create TableRow dynamically for the cell
        tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH/c , SCREEN_HEIGHT/r);
        tableRow.setPadding(3,3,3,4);


        // setBackground exists only from API 16. On older versions cells get no background
        // drawable.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            tableRow.setBackground(getResources().getDrawable (R.drawable.cell_background));
        }




        tableRow.setLayoutParams(layoutParams);

        final TextView textViewA = new TextView(getApplicationContext());
        textViewA.setText(itemName);
        textViewA.setTextColor(getResources().getColor(R.color.pureblack));
        textViewA.setGravity(Gravity.CENTER);
        // Every cell in a row gets the same id. The click handler searches only inside the clicked
        // cell, so it finds that cell's own TextView.
        textViewA.setId(9000+rowPosition);
        textViewA.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
        tableRow.setTag(textViewA);


        // Add cell data to table row
        tableRow.addView(textViewA);

        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = v.findViewById(textViewA.getId());
                String text = textView.getText().toString();

                Toast.makeText(FuelReport.this, text, Toast.LENGTH_SHORT).show();
            }
        });

        // Add table row to TableLayout
        tableRowD.addView(tableRow);
    }

    /**
     * createCompleteColumn() is the method to create complete column at a time in Table D.
     * @param itemName - data of each cell
     */
    private void createCompleteColumn(String itemName){

        // Iterate through all rows keeping column same and add cell data to TableD
        for(int i = 0; i <= tableRowCountC - 1; i++){
            addColumnToTableAtD(i,itemName);
        }
    }

    /**
     * createCompleteRow() is the method to create complete row at a time in TableD.
     * @param itemName  - data of each cell
     */
    private void createCompleteRow(String itemName){
        // Initialize the TableRow for TableD
        initializeRowForTableD(0);

        // Iterate through all columns keeping row same and add cell data to TableD
        for(int j =0; j <= tableColumnCountB - 1; j++){
            addColumnToTableAtD(tableRowCountC - 1,itemName);
        }
    }




    /**
     * Finish() is the method to finish Activity
     */
    private void Finish(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
    }
}
