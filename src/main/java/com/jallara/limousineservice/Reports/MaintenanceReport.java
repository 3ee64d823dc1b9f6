/*
 * Shows a vehicle's maintenance entries from the Firebase Realtime Database as a scrollable grid
 * for a chosen date range, together with their total amount. onCreate fills a vehicle spinner from
 * VEHICLES and shows a range date picker at once; the picker can be opened again from a button. It
 * also watches 0/UPDATE and opens the Update screen when that value differs from R.string.Ver.
 * Each date or vehicle change calls Find, which reads one node per day and turns its children into
 * Fuel objects; the last day's callback fills Data through SHEET and passes it to Tabulate.
 * Tabulate rebuilds four quadrants (corner, header row, left title column and body), and the two
 * onScrollChanged methods keep their scroll views aligned.
 */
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
import java.util.Date;
import java.util.List;

public class MaintenanceReport extends AppCompatActivity implements com.jallara.limousineservice.Views.HorizontalScroll.ScrollViewListener, com.jallara.limousineservice.Views.VerticalScroll.ScrollViewListener {

RelativeLayout relativeLayoutMain;
RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
com.jallara.limousineservice.Views.HorizontalScroll horizontalScrollViewB, horizontalScrollViewD;
com.jallara.limousineservice.Views.VerticalScroll scrollViewC, scrollViewD;
TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
TableRow tableRow, tableRowB;
ArrayList<LedgerEntries> ledgerEntrieses = new ArrayList<>();
FirebaseFirestore db = FirebaseFirestore.getInstance();

/**
 * Rows of the grid as built by SHEET: element 0 is the header, and each later element is one entry
 * whose first cell goes to the left title column. Cleared when Find starts and again before each
 * table rebuild.
 */
ArrayList<ArrayList<String>> Data = new ArrayList<>();

/**
 * Screen size in pixels, refreshed by getScreenDimension at the start of each Tabulate; every
 * quadrant and cell size is derived from these two values.
 */
private static int SCREEN_HEIGHT;
private static int SCREEN_WIDTH;

int count = 0;
/**
 * Number of header cells added by addColumnsToTableB; only createCompleteRow reads it.
 */
int tableColumnCountB = 0;
boolean click = true;

/**
 * Rows in the left title column; addRowToTableC inserts at this index and then increments it, and
 * Tabulate resets it to 0 before each rebuild.
 */
int tableRowCountC = 0;
/**
 * A cell is SCREEN_HEIGHT / 16 high and SCREEN_WIDTH / 4 wide, so on a 1080 x 1920 screen each
 * cell is 270 x 120 pixels and four cell widths span the screen.
 */
int rowDivisor = 16;
int columnDivisor = 4;
	 static String Type;
	 static String Location;
	 static String Uid;
	 static String Company;
	 static String GodownID;
	 static String Letter;
	 static String OrderID;
	 static String From;
	 static String Desinger;
static ArrayList<String> ids = new ArrayList<>();
static ArrayList<String> items = new ArrayList<>();
static ArrayList<String> RQ = new ArrayList<>();
static ArrayList<String> GP = new ArrayList<>();
static ArrayList<String> SD = new ArrayList<>();
static ArrayList<String> SL = new ArrayList<>();
static ArrayList<String> GR = new ArrayList<>();
static ArrayList<Double> ST = new ArrayList<>();
static ArrayList<String> SM = new ArrayList<>();
static ArrayList<String> CODES = new ArrayList<>();

static Integer ItemCount;
static DatabaseReference planning;

FirebaseDatabase firebaseDatabase;
static DatabaseReference mUserReferance;
static DatabaseReference mClientReferance;
/**
 * Root reference of the Realtime Database; the initializer also stores the database instance in
 * firebaseDatabase as a side effect.
 */
final DatabaseReference mRootReferance = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
/**
 * Size is the number of days in the current range and DDate its first day; they start as one day
 * from today, each picker selection replaces them, and spinner changes reuse them.
 */
int Size = 1;
Date DDate=new Date();
	 String Group;
	 String SubGroup;

	TextView FromDate;
	 TextView Todate;
	 TextView VehicleNumber;
	 TextView Mileage;
	 TextView KM;
	 TextView Litre;
	 Spinner spinner;
	 Button Save;
	 static String RD;
	 static String LD;
	ProgressDialog progressDialog;
	ArrayList<String> VehicleNumbers=new ArrayList<>();
	Button CalendarButton;
	String fromDate;
	Long FillLong;
	EditText OpeningBalance;
	EditText EndBalance;
	/**
	 * Kept so onDestroy can detach the UPDATE listener, which otherwise stays attached to the
	 * database.
	 */
	ValueEventListener updateListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_report);

		FromDate=findViewById(R.id.FromDate);
		Todate=findViewById(R.id.ToDate);
		VehicleNumber=findViewById(R.id.VehicleNumber);
		Mileage=findViewById(R.id.Mileage);
		KM=findViewById(R.id.KM);
		Litre=findViewById(R.id.Litre);
		spinner=findViewById(R.id.GroupSpinner);
		CalendarButton=findViewById(R.id.CalendarButton);

		// The launching intent must carry extras holding a VehicleNo string: getExtras returns
		// null when there are none, and the cast fails if the value is not a String.
		Bundle b=getIntent().getExtras();
		DecimalFormat decimalFormat = new DecimalFormat("#.00");

		final String VehicleNo = (String) b.get("VehicleNo");

		Log.v("poiuy",VehicleNo+" Vehicle");

		relativeLayoutMain = findViewById(R.id.ViewArea);

		// Stays attached and runs on every change of 0/UPDATE. The value is turned into text, so a
		// missing node compares as "null"; any value other than R.string.Ver starts the Update
		// activity, and an equal value does nothing.
		updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				String value = String.valueOf(dataSnapshot.getValue());
				if (value.equals(getResources().getString(R.string.Ver))) {

				} else {
					Intent intent = new Intent(getApplicationContext(), Update.class);
					startActivity(intent);
				}
			}
			@Override public void onCancelled(@NonNull DatabaseError databaseError) {

			}
		});

		// Reads VEHICLES once; each child key is a vehicle number and becomes one spinner entry,
		// replacing any earlier entries.
		mRootReferance.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				VehicleNumbers.clear();
				for(DataSnapshot postSnapshot: dataSnapshot.getChildren()){
					VehicleNumbers.add(postSnapshot.getKey());
				}

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MaintenanceReport.this,
						android.R.layout.simple_list_item_1, VehicleNumbers.toArray(new String[VehicleNumbers.size()]));
				dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

				spinner.setAdapter(dataAdapter);
				// Preselects the spinner entry whose key equals the vehicle number passed in the
				// intent.
				spinner.setSelection(VehicleNumbers.indexOf(VehicleNo));
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {

			}
		});

		// Every selection reruns Find for the stored range (DDate, Size) with the newly chosen
		// vehicle, so switching vehicles keeps the chosen dates.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				Find(DDate,Size,String.valueOf(spinner.getSelectedItem()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		CalendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The range picker returns a list of days; the first is taken as the start and the
				// list size as the day count, so a three-day range reads three day nodes starting
				// from the first.
				final OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
					@Override public void onSelect(List<Calendar> calendar) {
						Calendar FromCal = calendar.get(0);
						Log.v("cal",FromCal.getTime()+"");

						DDate = FromCal.getTime();
						Log.v("cal",DDate+"");
						Size=calendar.size();
						// Uses the spinner's current vehicle rather than the one from the intent,
						// so a range picked after a vehicle change applies to that vehicle.
						Find(DDate,Size,String.valueOf(spinner.getSelectedItem()));
                        Calendar myCalendar1 = calendar.get(0);

                        // Formats as two-digit day, two-digit month and four-digit year separated
                        // by dashes; Find sets the To Date label later.
                        fromDate = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar1.getTime());
                        FromDate.setText("From Date : " + fromDate);
					}
				};

				DatePickerBuilder FrompickerBuilder = new DatePickerBuilder(MaintenanceReport.this, onSelectDateListener)
						.pickerType(CalendarView.RANGE_PICKER)
						.date(Calendar.getInstance());

				DatePicker fromDatePicker = FrompickerBuilder.build();

				fromDatePicker.show();
			}
		});

		LD = "SET";
		RD = "SET";
					Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Differs from the button's listener only in passing the VehicleNo from the intent
				// to Find; the last-day Calendar read into Totime is only logged.
				final OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
				    @Override
				    public void onSelect(List<Calendar> calendar) {

				    	Calendar Fromtime = calendar.get(calendar.size()-1);
				    	Calendar Totime = calendar.get(calendar.size()-1);

						 Calendar myCalendar1 = calendar.get(0);

                        fromDate = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar1.getTime());

                        FromDate.setText("From Date : " + fromDate);

						Log.v("zzzzzz",Totime.getTime()+"");

						DDate =myCalendar1.getTime();
						Log.v("cal",DDate+"");
						Size=calendar.size();
						Find(DDate,Size,VehicleNo);

				    }
				};

				// Built and shown during onCreate, opening on the current date, so the first range
				// can be picked as soon as the screen appears.
				DatePickerBuilder FrompickerBuilder = new DatePickerBuilder(this, onSelectDateListener)
						.pickerType(CalendarView.RANGE_PICKER)
						.date(Calendar.getInstance());

				DatePicker fromDatePicker = FrompickerBuilder.build();

				fromDatePicker.show();

	}

	/**
	 * Sends one single-value read per day. The path is MAINTENANCE/VNumber/year/month/day/DATA,
	 * with a 1-based month and no zero padding, e.g. 2023/7/5. Every day's entries go into one
	 * shared list, and the table is only built in the callback for the last day (h == dayCount), from
	 * whatever the list holds at that moment.
	 */
	private void Find(final Date startDate, final int dayCount, final String VNumber) {
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		Data.clear();
		// A local list shared by every day's callback of this one call; entries collect here in
		// the order the callbacks arrive, and each new Find starts with a fresh list.
		ArrayList<Fuel> FuelEntries = new ArrayList<>();
		FuelEntries.clear();
		Date Date = startDate;
		for (int h = 1; h <= dayCount; h++) {
			// A new Calendar for each day; the callback captures it, so in the last day's callback
			// it still holds the last day and supplies the To Date label.
			Calendar cal = Calendar.getInstance();
			cal.setTime(Date);
			// Calendar.MONTH counts from 0, hence the +1; Calendar.DATE gives the day of the
			// month.
			String dayPath = String.valueOf(cal.get(Calendar.YEAR)) + "/" + String.valueOf(cal.get(Calendar.MONTH)+1)+"/"+String.valueOf(cal.get(Calendar.DATE));

			Log.v("poiuy",VNumber+" "+dayPath+" Vehicle"+Date);

			// h keeps changing as the loop runs, so its value is copied into a final local for the
			// callback; finalI is 1 for the first day and dayCount for the last.
			final int finalI = h;
			mRootReferance.child("MAINTENANCE").child(VNumber).child(dayPath).child("DATA")
					.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

							int i = finalI;
							for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
								Log.v("poil", postSnapshot.child("Amount").getValue() + " " + postSnapshot.child("FillDateMillis").getValue() + postSnapshot.getValue());
								// DateMillis must have a text form that parses as a long, and
								// Amount must parse as a double. A missing field becomes the text
								// "null", and Long.valueOf or Double.valueOf then throws
								// NumberFormatException inside the callback.
								Long DateMillis = Long.valueOf(String.valueOf(postSnapshot.child("DateMillis").getValue()));
								// The entry's own time from DateMillis; this local is separate
								// from the Date variable that the day loop in Find advances.
								Date Date = new Date(DateMillis);

								Log.v("poiuy", String.valueOf(postSnapshot.child("Driver").getValue() + "cfdg"));
								Fuel fuel = new Fuel();
								fuel.setAmount(Double.valueOf(String.valueOf(postSnapshot.child("Amount").getValue())));
								fuel.setDriver(String.valueOf(postSnapshot.child("Driver").getValue()));
								fuel.setDate(Date);
								fuel.setCategory(String.valueOf(postSnapshot.child("Category").getValue()));
								fuel.setNotes(String.valueOf(postSnapshot.child("Notes").getValue()));
								fuel.setSubCategory(String.valueOf(postSnapshot.child("Sub Category").getValue()));
								fuel.setWorkshop(String.valueOf(postSnapshot.child("Workshop").getValue()));
								fuel.setUpdatedBy(String.valueOf(postSnapshot.child("UpdatedBy").getValue()));
								Long UpdatedTime = Long.valueOf(String.valueOf(postSnapshot.child("DateMillis").getValue()));
								fuel.setUpdatedTime(new Date(UpdatedTime));
								fuel.setVehicleNumber(String.valueOf(postSnapshot.child("Vehicle Number").getValue()));
								FuelEntries.add(fuel);
								Log.v("poiuy", i + " " + dayCount + " " + FuelEntries.size());

							}

							// Only the last day's callback builds the table; callbacks for the
							// other days just add their entries to FuelEntries.
							if (i == dayCount) {
								// Cleared again so that the header added next is always element 0,
								// which Tabulate treats as the header.
								Data.clear();
								SHEET("DATE", "AMOUNT", "CATEGORY", "SUBGATEGORY", "NOTES", "DRIVER", "UPDATED BY", "UPDATED TIME", "VEHICLE NUMBER");
								int rowsAdded = 0;
								int entryCount = FuelEntries.size();
								Double Amount = 0.0;
								Double Distance = 0.0;
								Double StartDistance = 0.0;
								Double EndDistance = 0.0;
								Double FuelAmount = 0.0;
								// Each entry adds one row in list order and adds its amount to the
								// running total, e.g. amounts 150.0 and 75.5 give 225.5.
								for (Fuel dataItems : FuelEntries) {
									rowsAdded++;

									Amount = Amount + dataItems.getAmount();

										// The row title for the left column is the entry's
										// DateMillis, formatted as day-month-year.
										String Date = new SimpleDateFormat("dd-MM-yyyy").format(dataItems.getDate());
										SHEET(Date, String.valueOf(dataItems.getAmount()),dataItems.getCategory(),dataItems.getSubCategory(),dataItems.getNotes(), dataItems.getDriver(), dataItems.getUpdatedBy(), String.valueOf(dataItems.getUpdatedTime()), dataItems.getVehicleNumber());

								}
								// rowsAdded grows once per entry above, so after the loop it
								// equals entryCount and the labels and table are always updated,
								// including when only the header row exists.
								if (rowsAdded == entryCount) {
									// To Date shows the last day of the range, taken from that
									// day's Calendar.
									String Date = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
									Todate.setText("To Date : " + Date);
									VehicleNumber.setText("Vehicle No : " + VNumber);
									// Shows the Double as it stands, so 225.5 prints as "225.5"
									// with no two-decimal formatting.
									Mileage.setText("Total Amount : " + Amount);
									Log.v("QWERTY",KM+" "+Distance+" "+Mileage+" Test");
									// With no entries Data holds only the header, and Tabulate
									// then draws header cells over an empty body.
									Tabulate(Data);
								}

							}
						}

						@Override
						public void onCancelled(@NonNull DatabaseError databaseError) {

						}
					});

			// Moves to the next day with Calendar.add, which rolls over month and year ends, e.g.
			// from the last day of December to the first of January.
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(Date);
			cal1.add(Calendar.DATE, 1);
			Date = new Date(cal1.getTimeInMillis());
		}
	}


	/**
	 * Packs one entry's texts into a row in column order and appends it to Data; the first call in
	 * each build passes the column titles, which Tabulate uses as the header.
	 */
	private void SHEET(String date, String amount, String category, String subCategory, String notes, String driver, String updatedBy, String updatedTime, String vehicleNumber) {
		ArrayList<String> Rows = new ArrayList<>();
		Rows.add(date);
		Rows.add(amount);
		Rows.add(category);
		Rows.add(subCategory);
		Rows.add(notes);
		Rows.add(driver);
		Rows.add(updatedBy);
		Rows.add(updatedTime);
		Data.add(Rows);
	}


	/**
	 * Rebuilds the grid from scratch, and table.get(0) must exist. Its first cell goes to the
	 * corner (A) and its other cells to the header (B); each later row puts its first cell in the
	 * left column (C) and the rest in the body (D). The inner loop bound comes from the header
	 * width, so each row needs at least that many cells; SHEET builds every row the same length.
	 * Example: eight header titles give one corner cell and seven header cells, and each entry
	 * gives one title plus seven body cells.
	 */
	private void Tabulate(ArrayList<ArrayList<String>> table) {
		relativeLayoutMain.removeAllViews();

		// Reset so that addRowToTableC starts inserting at index 0 in the new left column.
		tableRowCountC = 0;
		relativeLayoutMain.removeAllViews();

		// The order matters: sizes first, then containers, then scroll views placed in them, then
		// tables placed in the scroll views; each step adds to views that the step before it
		// created.
		getScreenDimension();
		initializeRelativeLayout();
		initializeScrollers();
		initializeTableLayout();
		// Registers this activity on all four scroll views, so the header follows the body
		// horizontally and the title column follows it vertically.
		horizontalScrollViewB.setScrollViewListener(this);
		horizontalScrollViewD.setScrollViewListener(this);
		scrollViewC.setScrollViewListener(this);
		scrollViewD.setScrollViewListener(this);
		addRowToTableA(table.get(0).get(0));
		initializeRowForTableB();

		for (int i = 0; i < table.get(0).size() - 1; i++) {
			addColumnsToTableB(table.get(0).get(i + 1), i);
		}
		for (int i = 0; i < table.size() - 1; i++) {
			// Body row i is created before its cells, because addColumnToTableAtD looks the row up
			// by that index.
			initializeRowForTableD(i);
			addRowToTableC(table.get(i + 1).get(0));
			for (int j = 1; j < table.get(0).size(); j++) {
				addColumnToTableAtD(i, table.get(i + 1).get(j));
			}
		}
	}

	/**
	 * Reads the default display's pixel size into the static fields that every later size
	 * calculation divides.
	 */
	private void getScreenDimension() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display dm = wm.getDefaultDisplay();
		Point s = new Point();
		dm.getSize(s);
		SCREEN_WIDTH = s.x;
		SCREEN_HEIGHT = s.y;
	}

	/**
	 * Example with 1080 x 1920: A is 270 x 120 at the top left, and B is 810 x 120 to the right of
	 * A. C is 270 x 1800 below B, and D is 810 x 1800 below B and right of C. Ids are set before
	 * the views are added so the RIGHT_OF and BELOW rules can resolve them.
	 */
	private void initializeRelativeLayout() {
		relativeLayoutA = new RelativeLayout(this.getApplicationContext());
		relativeLayoutA.setId(R.id.relativeLayoutA);
		relativeLayoutA.setPadding(0, 0, 0, 0);
		relativeLayoutB = new RelativeLayout(this.getApplicationContext());
		relativeLayoutB.setId(R.id.relativeLayoutB);
		relativeLayoutB.setPadding(0, 0, 0, 0);
		relativeLayoutC = new RelativeLayout(this.getApplicationContext());
		relativeLayoutC.setId(R.id.relativeLayoutC);
		relativeLayoutC.setPadding(0, 0, 0, 0);
		relativeLayoutD = new RelativeLayout(this.getApplicationContext());
		relativeLayoutD.setId(R.id.relativeLayoutD);
		relativeLayoutD.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		relativeLayoutA.setLayoutParams(relativeLayoutParams1);
		relativeLayoutMain.addView(relativeLayoutA);
		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		relativeLayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutA);
		relativeLayoutB.setLayoutParams(relativeLayoutParams2);
		relativeLayoutMain.addView(relativeLayoutB);

		RelativeLayout.LayoutParams relativeLayoutParams3 = new RelativeLayout.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		relativeLayoutParams3.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
		relativeLayoutC.setLayoutParams(relativeLayoutParams3);
		relativeLayoutMain.addView(relativeLayoutC);

		RelativeLayout.LayoutParams relativeLayoutParams4 = new RelativeLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		relativeLayoutParams4.addRule(RelativeLayout.BELOW, R.id.relativeLayoutB);
		relativeLayoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.relativeLayoutC);
		relativeLayoutD.setLayoutParams(relativeLayoutParams4);
		relativeLayoutMain.addView(relativeLayoutD);
	}

	/**
	 * The body scroll is nested: the vertical scrollViewD holds horizontalScrollViewD, so the body
	 * moves on both axes while B scrolls only sideways and C only vertically. Must run after
	 * initializeRelativeLayout, whose containers receive these views.
	 */
	private void initializeScrollers() {
		horizontalScrollViewB = new com.jallara.limousineservice.Views.HorizontalScroll(this.getApplicationContext());
		horizontalScrollViewB.setPadding(0, 0, 0, 0);

		horizontalScrollViewD = new com.jallara.limousineservice.Views.HorizontalScroll(this.getApplicationContext());
		horizontalScrollViewD.setPadding(0, 0, 0, 0);
		scrollViewC = new com.jallara.limousineservice.Views.VerticalScroll(this.getApplicationContext());
		scrollViewC.setPadding(0, 0, 0, 0);
		scrollViewD = new com.jallara.limousineservice.Views.VerticalScroll(this.getApplicationContext());
		scrollViewD.setPadding(0, 0, 0, 0);

		ViewGroup.LayoutParams param1 = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		horizontalScrollViewB.setLayoutParams(param1);
		ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		scrollViewC.setLayoutParams(param2);
		ViewGroup.LayoutParams param3 = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		scrollViewD.setLayoutParams(param3);
		ViewGroup.LayoutParams param4 = new ViewGroup.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		horizontalScrollViewD.setLayoutParams(param4);

		relativeLayoutB.addView(horizontalScrollViewB);
		relativeLayoutC.addView(scrollViewC);
		scrollViewD.addView(horizontalScrollViewD);
		relativeLayoutD.addView(scrollViewD);
	}

	/**
	 * Places one table in each quadrant: A directly in its container, and B, C and D inside their
	 * scroll views, so this must follow initializeScrollers. The body table fills its parent and
	 * gets no background colour; addColumnToTableAtD gives each cell its own background.
	 */
	private void initializeTableLayout() {
		tableLayoutA = new TableLayout(this.getApplicationContext());
		tableLayoutA.setPadding(0, 0, 0, 0);
		tableLayoutB = new TableLayout(this.getApplicationContext());
		tableLayoutB.setPadding(0, 0, 0, 0);
		tableLayoutB.setId(R.id.tableLayoutB);
		tableLayoutC = new TableLayout(this.getApplicationContext());
		tableLayoutC.setPadding(0, 0, 0, 0);
		tableLayoutD = new TableLayout(this.getApplicationContext());
		tableLayoutD.setPadding(0, 0, 0, 0);
		TableLayout.LayoutParams tableLayoutParams1 = new TableLayout.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableLayoutA.setLayoutParams(tableLayoutParams1);
		tableLayoutA.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		relativeLayoutA.addView(tableLayoutA);
		TableLayout.LayoutParams tableLayoutParams2 = new TableLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableLayoutB.setLayoutParams(tableLayoutParams2);
		tableLayoutB.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		horizontalScrollViewB.addView(tableLayoutB);
		TableLayout.LayoutParams tableLayoutParams3 = new TableLayout.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT - SCREEN_HEIGHT / rowDivisor);
		tableLayoutC.setLayoutParams(tableLayoutParams3);
		tableLayoutC.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		scrollViewC.addView(tableLayoutC);
		TableLayout.LayoutParams tableLayoutParams4 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		tableLayoutD.setLayoutParams(tableLayoutParams4);

		horizontalScrollViewD.addView(tableLayoutD);
	}

	/**
	 * When the header or the body scrolls sideways, the other moves to the same offset so columns
	 * stay under their titles.
	 */
	@Override
	public void onScrollChanged(com.jallara.limousineservice.Views.HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == horizontalScrollViewB)
			horizontalScrollViewD.scrollTo(x, y);
		else if (scrollView == horizontalScrollViewD)
			horizontalScrollViewB.scrollTo(x, y);
	}

	/**
	 * The vertical counterpart: the left title column and the body follow each other, so each
	 * title stays beside its row.
	 */
	@Override
	public void onScrollChanged(com.jallara.limousineservice.Views.VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == scrollViewC)
			scrollViewD.scrollTo(x, y);
		else if (scrollView == scrollViewD)
			scrollViewC.scrollTo(x, y);
	}

	/**
	 * The corner cell is a TableRow holding one TextView, sized like any other cell. It assigns
	 * the tableRow field, which initializeRowForTableB then reads.
	 */
	private void addRowToTableA(String rowTitle) {
		tableRow = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableRow.setLayoutParams(tableRowParams);
		TextView textView = new TextView(this.getApplicationContext());
		tableRow.setGravity(Gravity.CENTER);
		textView.setText(rowTitle);
		textView.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
		tableRow.addView(textView);
		tableLayoutA.addView(tableRow);
	}

	/**
	 * Creates the single row that holds all header cells; it must run after addRowToTableA,
	 * because the padding call uses the tableRow field that method assigns.
	 */
	private void initializeRowForTableB() {
		tableRowB = new TableRow(this.getApplicationContext());
		tableRow.setPadding(0, 0, 0, 0);
		tableLayoutB.addView(tableRowB);
	}

	/**
	 * Each header title sits in its own TableRow nested in tableRowB, a quarter of the screen wide
	 * like the body cells so the columns line up. The tag records its zero-based index among the
	 * header cells.
	 */
	private synchronized void addColumnsToTableB(String monthTitle, int tag) {
		tableRow = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableRow.setPadding(3, 3, 3, 4);
		tableRow.setLayoutParams(tableRowParams);
		TextView textView = new TextView(this.getApplicationContext());
		textView.setText(monthTitle);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
		tableRow.addView(textView);
		tableRow.setTag(tag);
		tableRowB.addView(tableRow);
		tableColumnCountB++;
	}

	/**
	 * Each title is wrapped twice, as text in an inner row inside an outer row that takes clicks.
	 * It is inserted at tableRowCountC, so titles keep the order of the data rows, and its height
	 * matches the body rows.
	 */
	private synchronized void addRowToTableC(final String Docu) {
		TableRow innertableRow1 = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		innertableRow1.setPadding(3, 3, 3, 4);
		innertableRow1.setLayoutParams(tableRowParams);
		innertableRow1.setGravity(Gravity.LEFT);
		TextView textView1 = new TextView(this.getApplicationContext());
		textView1.setText(Docu);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
		innertableRow1.addView(textView1);
		TableRow tableRow1 = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableRow1.setPadding(0, 0, 0, 0);
		tableRow1.setLayoutParams(tableRowParams1);
		tableRow1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// CODES and items are read as parallel lists: the title's position in CODES
				// selects the entry in items.
				int i=CODES.indexOf(Docu);

				// Codes without a matching item are ignored
				if (i >= 0 && i < items.size()) {
					final String Extras=items.get(i);
				}

			}
		});

		tableRow1.addView(innertableRow1);

		tableLayoutC.addView(tableRow1, tableRowCountC);
		tableRowCountC++;
	}

	/**
	 * Adds an empty body row at index rowCount for addColumnToTableAtD to fill; its height equals
	 * a title cell's height, so body and left column rows align.
	 */
	private synchronized void initializeRowForTableD(int rowCount) {
		TableRow dynamicRow = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / rowDivisor);
		dynamicRow.setPadding(0, 0, 0, 0);
		dynamicRow.setLayoutParams(tableRowParams);
		tableLayoutD.addView(dynamicRow, rowCount);
	}


	/**
	 * Appends one cell to the body row at rowCount, which must already exist or getChildAt returns
	 * null. The text shown is whatever cell value Tabulate passes, not only dates.
	 */
	private synchronized void addColumnToTableAtD(final int rowCount, final String date) {
		TableRow dynamicRow = (TableRow) tableLayoutD.getChildAt(rowCount);
		tableRow = new TableRow(this.getApplicationContext());
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(SCREEN_WIDTH / columnDivisor, SCREEN_HEIGHT / rowDivisor);
		tableRow.setPadding(3, 3, 3, 4);
		// setBackground exists only from API 16, so older devices show the cells without the
		// drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tableRow.setBackground(getResources().getDrawable(R.drawable.cell_background));
		}
		tableRow.setLayoutParams(tableRowParams);
		final TextView cellLabel = new TextView(this.getApplicationContext());
		cellLabel.setText(date);
		cellLabel.setTextColor(getResources().getColor(R.color.pureblack));

		cellLabel.setGravity(Gravity.CENTER);
		// Every cell in a row gets the same id, e.g. 9002 for row 2. The click handler searches
		// only inside the clicked cell, which holds a single label, so the shared id still finds
		// that cell's own text.
		cellLabel.setId(rowCount + 9000);
		cellLabel.setTextSize(getResources().getDimension(R.dimen.cell_text_size));
		tableRow.setTag(cellLabel);
		tableRow.addView(cellLabel);
		tableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Looks the label up inside the tapped cell and shows its text in a short toast.
				TextView selectedCell = view.findViewById(cellLabel.getId());

				Toast.makeText(MaintenanceReport.this,selectedCell.getText().toString(),Toast.LENGTH_SHORT).show();

			}
		});
		dynamicRow.addView(tableRow);
	}

	/**
	 * Appends a cell labelled name to each of the tableRowCountC body rows, adding one column;
	 * those rows must already exist.
	 */
	private void createCompleteColumn(String name) {
		for (int i = 0; i <= tableRowCountC - 1; i++) {
			addColumnToTableAtD(i, name);
		}
	}

	/**
	 * Inserts a new empty row at the top of the body, then adds tableColumnCountB cells labelled
	 * name to the row at index tableRowCountC - 1.
	 */
	private void createCompleteRow(String name) {
		initializeRowForTableD(0);
		for (int i = 0; i <= tableColumnCountB - 1; i++) {
			addColumnToTableAtD(tableRowCountC - 1, name);
		}
	}

	 private void Finish() {
		 finish();
	 }

	/**
	 * Detaches the UPDATE listener when the activity is destroyed; the VEHICLES read and the
	 * per-day reads are single-value listeners that fire once, so they need no removal.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateListener != null) {
			mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
		}
	}
}
