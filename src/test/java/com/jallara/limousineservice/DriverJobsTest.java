/*
 * Drives the app's driver-side screens end to end under Robolectric and checks what they write.
 * Each test starts from the tree that setUp seeds in the Realtime Database: two drivers with their
 * vehicles and user record, the salary group, one customer, and three booked trips in
 * TRIPS/CENTER. A test opens activities from intents, taps views and dialog buttons, then reads
 * back database paths, Firestore ledger collections and the messages held by a local SmsServer.
 * Screen work queues on the main looper, so helpers call idle after each action, and waitFor polls
 * the looper for results that screens post from other threads. The settlement and report tests
 * mostly call finish and then settle, then check the archive under today's TRIPS/OLD path and the
 * summed ledger amounts; next follows whatever activity the previous screen started.
 */
package com.jallara.limousineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.extensions.CalendarGridView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.StandIn;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Reports.DrvierTripReportNew;
import com.jallara.limousineservice.Reports.SimpleReport;
import com.torvirio.stub.SmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Jobs 29-35 (driver home, trip notification, running and settling a trip, driver history and
 * reports, salary statement) through the app's screens on the Firebase and SMS stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {
    /**
     * DID is the EMPLOYEES key and PHONE the USERS key seeded in setUp, so signing in with PHONE
     * resolves to employee 1000; ADMIN is the Uid the office-side screens are opened with.
     */
    private static final String ADMIN = "+97455500000", PHONE = "+97455511111", DID = "1000";
    /**
     * Keys under TRIPS/CENTER: A and B are booked for driver 1000, on Q1234 and on the
     * OUTSIDE-company Q5678; C is booked for driver 1002, which lets the driver's history and
     * reports be checked for leaving it out.
     */
    private static final String TRIP_A = "1797500000000AB", TRIP_B = "1797500000001CD", TRIP_C = "1797500000002EF";
    /**
     * Every seed write and every value() read goes through this root of the default database
     * instance.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    /**
     * Built in setUp from the port the SMS server reports, and read by sms().
     */
    private String smsUri;

    @Before
    public void setUp() {
        // The reset comes before any write, so the seeded tree below is the starting data of every
        // test.
        StandIn.reset();
        // A driver as EmployeeProfile writes one, with the vehicle ManageVehicle gave him; a second
        // driver; a customer as Customers writes one.
        root.child("EMPLOYEES/1000").setValue(employee(1000L, "RAVI KUMAR", "55511111"));
        // The Vehicle child is written after the employee map because setValue on the parent
        // replaces all its children; swapping the two writes would drop it.
        root.child("EMPLOYEES/1000/Vehicle").setValue("Q1234");
        root.child("EMPLOYEES/1002").setValue(employee(1002L, "SAMI", "55511112"));
        root.child("EMPLOYEES/1002/Vehicle").setValue("Q9999");
        root.child("USERS/" + PHONE).setValue(map("ID", 1000L, "NAME", "RAVI KUMAR", "DESIGNATION", "DRIVER"));
        root.child("GROUPS/SALARY").setValue(map("1000", "RAVI KUMAR", "1002", "SAMI"));
        root.child("VEHICLES/Q1234").setValue(vehicle("Q1234", "LIMO CO", "RAVI KUMAR", "1000"));
        // This vehicle is assigned to driver 1000 but belongs to an OUTSIDE company, so TRIP_B
        // exercises the outside-vehicle batha rule in the settlement tests.
        root.child("VEHICLES/Q5678").setValue(vehicle("Q5678", "OUTSIDE", "RAVI KUMAR", "1000"));
        root.child("VEHICLES/Q9999").setValue(vehicle("Q9999", "LIMO CO", "SAMI", "1002"));
        // The key 2000 matches the CustomerID that trip() writes into every trip.
        root.child("CUSTOMERS/2000").setValue(map("Id", 2000L, "Name", "ACME TRADING", "PhoneNumber", "55522222", "UpatedBy", ADMIN,
                "UpdatedTime", 1797000000000L, "Home", map("Details", "Home", "Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU", "Location", "ACME TRADING Home"),
                "Office", map("Details", "Office", "Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU", "Location", "ACME TRADING Office")));
        // Trips booked with vehicle and driver, as NewTrip writes them to TRIPS/CENTER.
        root.child("TRIPS/CENTER/" + TRIP_A).setValue(trip(TRIP_A, "ACME TRADING", "HAMAD AIRPORT", "PEARL TOWER", "55533333", "Q1234", "LIMO CO", "RAVI KUMAR", "1000"));
        root.child("TRIPS/CENTER/" + TRIP_B).setValue(trip(TRIP_B, "ACME TRADING", "CITY CENTER", "NIL", "55533334", "Q5678", "OUTSIDE", "RAVI KUMAR", "1000"));
        root.child("TRIPS/CENTER/" + TRIP_C).setValue(trip(TRIP_C, "ACME TRADING", "SOUQ WAQIF", "NIL", "55533335", "Q9999", "LIMO CO", "SAMI", "1002"));
        // Runs the queued write callbacks before the SMS server starts and before any screen reads
        // the tree.
        idle();
        // The value SmsServer.start returns is used as the port of the base URI.
        smsUri = "http://127.0.0.1:" + SmsServer.start(0);
        System.setProperty("torvirio.baseUri", smsUri);
    }

    @After
    public void tearDown() {
        // The property is cleared along with the server so the next test's setUp publishes its own
        // URI.
        SmsServer.stop();
        System.clearProperty("torvirio.baseUri");
    }

    // Job 29: the driver signs in and lands on DriverPage with his own TRIPS/CENTER trips.
    @Test
    public void driverSignsInAndSeesHisTrips() {
        DriverPage page = signIn();
        GridView grid = page.findViewById(R.id.gridView);
        assertEquals("RAVI KUMAR", text(page, R.id.TvName));
        // Two rows, because TRIP_C is booked for driver 1002.
        assertEquals(2, grid.getAdapter().getCount());
        String rows = row(grid, 0) + row(grid, 1);
        assertTrue(rows, rows.contains("HAMAD AIRPORT-->PEARL TOWER") && rows.contains("CITY CENTER"));
        assertFalse(rows.contains("SOUQ WAQIF"));

        // Builds row 0 fresh and taps it; the test expects TRIP_A to be listed first.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent work = shadowOf(page).getNextStartedActivity();
        assertEquals(DriverWorkDetails.class.getName(), work.getComponent().getClassName());
        assertEquals(TRIP_A, work.getStringExtra("TripID"));
        assertEquals(DID, work.getStringExtra("Did"));
    }

    // Job 30: MyService, started at sign-in, notifies the signed-in driver of a trip that the office
    // dispatches to him from the Request tab.
    @Test
    public void myServiceNotifiesTheSignedInDriver() {
        signIn();
        // getNextStartedService takes the intent that sign-in recorded, and the service is then
        // built from that same intent so it sees the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        // The wait covers a foreground notification that appears only after startCommand has
        // returned.
        waitFor(() -> shadowOf(controller.get()).getLastForegroundNotification() != null);

        root.child("TRIPS/ORDERS/1797500000009XY").setValue(trip("1797500000009XY", "ACME TRADING", "KATARA", "NIL", "55533336", "NIL", "NIL", "NIL", "NIL"));
        root.child("TRIPS/ORDERS/1797500000010ZZ").setValue(trip("1797500000010ZZ", "ACME TRADING", "LUSAIL", "NIL", "55533337", "NIL", "NIL", "NIL", "NIL"));
        FragmentActivity trips = open(Trips.class, "Uid", ADMIN, "From", "NEW");
        ((ViewPager) trips.findViewById(R.id.viewpager_id)).setCurrentItem(1);
        idle();
        // The first order goes to Q1234, the signed-in driver's vehicle, so the service's
        // notification text changes to that order's pick-up.
        dispatch(trips, "1797500000009XY", "Q1234 RAVI KUMAR");
        waitFor(() -> "You have trip at KATARA".equals(content(controller.get())));
        // The second order goes to the other driver's vehicle; it lands in TRIPS/CENTER with
        // DriverID 1002, yet the notification must still name the first order.
        dispatch(trips, "1797500000010ZZ", "Q9999 SAMI");
        assertEquals("1002", value("TRIPS/CENTER/1797500000010ZZ/DriverID"));
        Notification note = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("You have trip at KATARA", content(controller.get()));
        // getSavedIntents lists the intents behind the PendingIntent; the last one is the activity
        // the notification opens.
        Intent[] opens = shadowOf(note.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(DriverPage.class.getName(), open.getComponent().getClassName());
        assertEquals("1797500000009XY", open.getStringExtra("TripID"));
        assertEquals(DID, open.getStringExtra("Did"));
        controller.destroy();
    }

    // Job 31: ENGAGE, ARRIVED (SMS), an undo with and without a reason, PICK UP, DROP, SETTLE.
    @Test
    public void driverRunsATripStepByStep() {
        DriverWorkDetails work = open(DriverWorkDetails.class, "Uid", PHONE, "Did", DID, "TripID", TRIP_A);
        Button action = work.findViewById(R.id.btnPickupDrop);
        // A Booked trip offers ENGAGE, and undo at that first step is refused with a toast.
        assertEquals("ENGAGE", action.getText().toString());
        work.findViewById(R.id.BackButton).performClick();
        assertEquals("Action Not Possible", ShadowToast.getTextOfLatestToast());

        // Each tap advances one status: after ENGAGE the trip is On The Way and its vehicle
        // InTrip.
        action.performClick();
        idle();
        assertEquals("On The Way", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        assertEquals("InTrip", value("VEHICLES/Q1234/Status"));
        assertEquals("ARRIVED", action.getText().toString());

        // Undo from ARRIVED: an empty reason is refused; a reason is logged and goes back a step.
        work.findViewById(R.id.BackButton).performClick();
        // button1 is the dialog's positive button; with the reason field left empty the undo is
        // refused and the status is unchanged.
        button(android.R.id.button1);
        assertEquals("PLEASE ENTER THE REASON", ShadowToast.getTextOfLatestToast());
        assertEquals("On The Way", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        work.findViewById(R.id.BackButton).performClick();
        // The first EditText in the undo dialog takes the reason.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("wrong trip");
        button(android.R.id.button1);
        assertEquals("Booked", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        assertEquals("ENGAGE", action.getText().toString());
        // One ReverseLog document records the reason, the trip and the step undone, ARRIVED being
        // what the button showed.
        List<DocumentSnapshot> log = docs("ReverseLog/" + DID + "/Log");
        assertEquals(1, log.size());
        assertEquals(map("Reason", "wrong trip", "TripID", TRIP_A, "Status", "ARRIVED"), log.get(0).getData());

        // ENGAGE again, then ARRIVED; ARRIVED sends one SMS to the passenger number 55533333
        // carrying the same prefix as PHONE, read back from the server.
        action.performClick();
        idle();
        action.performClick();
        idle();
        assertEquals("Ready for PickUp", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        waitFor(() -> sms().size() == 1);
        assertEquals("+97455533333", sms().get(0).get("mobileNumber").asText());
        assertTrue(sms().get(0).get("message").asText().startsWith("Q1234 Vehicle Arrived"));
        ((EditText) work.findViewById(R.id.KM)).setText("1000");
        action.performClick();
        idle();
        assertEquals("On Ride", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        assertEquals("1000", value("TRIPS/CENTER/" + TRIP_A + "/StartingKM"));
        assertEquals("DROP", action.getText().toString());
        ((EditText) work.findViewById(R.id.KM)).setText("1025");
        action.performClick();
        // DROP asks for confirmation before anything is written.
        button(android.R.id.button1);
        assertEquals("Finished", value("TRIPS/CENTER/" + TRIP_A + "/Status"));
        assertEquals("1025", value("TRIPS/CENTER/" + TRIP_A + "/EndingKM"));
        assertEquals("1025", value("VEHICLES/Q1234/KiloMeter"));
        assertEquals("Free", value("VEHICLES/Q1234/Status"));
        // After the drop the page starts SettilementPage and finishes itself.
        assertEquals(SettilementPage.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
        assertTrue(work.isFinishing());

        // Reopening the Finished trip offers SETTLE, which after confirmation opens
        // SettilementPage for the same trip id.
        DriverWorkDetails again = open(DriverWorkDetails.class, "Uid", PHONE, "Did", DID, "TripID", TRIP_A);
        Button settle = again.findViewById(R.id.btnPickupDrop);
        assertEquals("SETTLE", settle.getText().toString());
        settle.performClick();
        button(android.R.id.button1);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SettilementPage.class.getName(), next.getComponent().getClassName());
        assertEquals(TRIP_A, next.getStringExtra("TripID"));
    }

    // Job 32: settling a paid trip archives it under TRIPS/OLD and posts both ledgers.
    @Test
    public void settlementArchivesTheTripAndPostsTheLedgers() {
        // finish gives 1025 − 1000 = 25 km and a pick-up 45 minutes before the drop, hence 25.0 KM
        // and 00:45 Min.
        finish(TRIP_A, "1000", "1025");
        SettilementPage page = open(SettilementPage.class, "TripID", TRIP_A, "Uid", PHONE, "Did", DID);
        assertEquals("25.0 KM", text(page, R.id.tvTotalKM));
        assertEquals("00:45 Min", text(page, R.id.tvTotalTime));
        assertEquals("225.0", text(page, R.id.tvSGTime));
        // Submitting with an empty bill sets an error on the bill field and saves nothing.
        page.findViewById(R.id.Submit).performClick();
        assertEquals("Enter valid bill Amount.", ((EditText) page.findViewById(R.id.etBillAmount)).getError().toString());

        // A bill of 500, fully received, is confirmed with button3, the dialog's neutral button.
        settle(page, "500", "500", android.R.id.button3);
        assertEquals("275.0", text(page, R.id.tvAdjustment));
        Map<String, Object> old = oldTrip(TRIP_A);
        assertEquals("Paid", old.get("PaymentStatus"));
        assertEquals("500", old.get("TotalAmount"));
        assertEquals(500L, old.get("RecivedAmount"));
        assertEquals("PEARL TOWER", old.get("DropingLocation"));
        // Archiving removes the trip from TRIPS/CENTER, so value() returns null.
        assertNull(value("TRIPS/CENTER/" + TRIP_A));
        // Batha 150 is 30% of the 500 bill, and TripAmount is minus the amount received; the
        // customer ledger books the bill negative and the receipt positive.
        assertEquals(map("Batha", 150.0, "TripAmount", -500.0), amounts("SALARY", DID));
        assertEquals(map("BillAmount", -500.0, "RecivedAmount", 500.0), amounts("CUSTOMER", "ACME TRADING"));
        assertTrue(page.isFinishing());
    }

    // An hour and a half on the road is booked as 90 minutes, and a credit with nothing received
    // is NotPaid.
    @Test
    public void settlementKeepsTheWholeTripTimeAndAnEmptyReceiptIsNotPaid() {
        finish(TRIP_A, "1000", "1025");
        long now = System.currentTimeMillis();
        // The pick-up is moved 5,400,000 ms, i.e. 90 minutes, before the drop.
        root.child("TRIPS/CENTER/" + TRIP_A).updateChildren(map("PickUpTime", now - 5_400_000L, "DropingTime", now));
        idle();
        SettilementPage page = open(SettilementPage.class, "TripID", TRIP_A, "Uid", PHONE, "Did", DID);
        assertEquals("1:30 Hr", text(page, R.id.tvTotalTime));
        // An empty received amount confirmed with button1 archives the trip as NotPaid.
        settle(page, "500", "", android.R.id.button1);
        assertEquals("NotPaid", oldTrip(TRIP_A).get("PaymentStatus"));
        List<DocumentSnapshot> entries = docs("MASTER/SALARY/SUBGROUP/" + DID + "/Ledger");
        assertEquals(2, entries.size());
        // Both salary ledger entries of this settlement record the 90 minutes from pick-up to drop
        // as TotalTime.
        for (DocumentSnapshot entry : entries) assertEquals(90.0, entry.getDouble("TotalTime"), 0);
    }

    // Rules of the settlement, on books with no customer yet: the bill splits 30/70 into driver
    // batha and company profit (an OUTSIDE vehicle's driver gets the whole bill as batha); less
    // received than billed goes to the customer's credit, which needs the customer on the books
    // (added from the settlement here), while an equal amount is Paid; a zero bill cancels the trip.
    @Test
    public void settlementSplitsTheBillAndBooksCreditAgainstPaid() {
        // With CUSTOMERS removed and the trip renamed, the settlement finds no matching customer.
        root.child("CUSTOMERS").setValue(null);
        root.child("TRIPS/CENTER/" + TRIP_B + "/CustomerName").setValue("WALK IN");
        finish(TRIP_B, "NIL", "NIL");
        SettilementPage credit = open(SettilementPage.class, "TripID", TRIP_B, "Uid", PHONE, "Did", DID);
        // A dialog shows while the page loads customer names; it must be closed once open() has
        // idled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait for the customer names ends
        // The second button1 confirms adding the customer, who gets key 2000 on the emptied books.
        settle(credit, "400", "100", android.R.id.button1, android.R.id.button1);
        assertEquals("WALK IN", value("CUSTOMERS/2000/Name"));
        Map<String, Object> old = oldTrip(TRIP_B);
        assertEquals("PartialyPaid", old.get("PaymentStatus"));
        // 30% of the 400 bill is 120 batha and 70% is 280 profit on the archived trip.
        assertEquals(120L, old.get("DriverBatha"));
        assertEquals(280L, old.get("CompanyProfit"));
        // The NIL readings finish writes for this trip produce Not Applicable instead of a
        // distance.
        assertEquals("Not Applicable", old.get("TotalKM"));

        // A second trip for the same walk-in customer, so its ledger sums cover two settlements.
        root.child("TRIPS/CENTER/" + TRIP_A + "/CustomerName").setValue("WALK IN");
        finish(TRIP_A, "1000", "1025");
        settle(open(SettilementPage.class, "TripID", TRIP_A, "Uid", PHONE, "Did", DID), "300", "300", android.R.id.button3);
        assertEquals("Paid", oldTrip(TRIP_A).get("PaymentStatus"));
        assertEquals(90L, oldTrip(TRIP_A).get("DriverBatha"));
        // Batha 490 is the whole 400 bill of the OUTSIDE trip plus 90, which is 30% of 300;
        // TripAmount is −100 − 300 = −400; the customer has bills −400 − 300 = −700 and receipts
        // 100 + 300 = 400.
        assertEquals(map("Batha", 490.0, "TripAmount", -400.0), amounts("SALARY", DID));
        assertEquals(map("BillAmount", -700.0, "RecivedAmount", 400.0), amounts("CUSTOMER", "WALK IN"));

        finish(TRIP_C, "NIL", "NIL");
        // Opened without Did: a zero bill cancels the trip, archives it with zero amounts and
        // posts nothing to driver 1002's ledger.
        settle(open(SettilementPage.class, "TripID", TRIP_C, "Uid", PHONE), "0", "", android.R.id.button1);
        Map<String, Object> cancelled = oldTrip(TRIP_C);
        assertEquals("Cancelled", cancelled.get("PaymentStatus"));
        assertEquals(0L, cancelled.get("DriverBatha"));
        assertEquals(0L, cancelled.get("TotalAmount"));
        assertNull(value("TRIPS/CENTER/" + TRIP_C));
        assertTrue(docs("MASTER/SALARY/SUBGROUP/1002/Ledger").isEmpty());
    }

    // Job 33: the driver's trip history from DriverPage.
    @Test
    public void driverSeesHisTripHistory() {
        // settleBoth archives TRIP_A as Paid and TRIP_B as PartialyPaid; TRIP_C stays in
        // TRIPS/CENTER under the other driver.
        settleBoth();
        DriverPage page = signIn();
        page.findViewById(R.id.MyTrips).performClick();
        DriverMyTrips trips = next(page);
        GridView grid = trips.findViewById(R.id.gridView);
        // The adapter is set after the screen has loaded, so the wait checks for a non-null
        // adapter as well as two rows.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        String rows = row(grid, 0) + "|" + row(grid, 1);
        assertTrue(rows, rows.contains("HAMAD AIRPORT") && rows.contains("25.0 KM") && rows.contains("45min") && rows.contains("Paid"));
        assertTrue(rows, rows.contains("CITY CENTER") && rows.contains("PartialyPaid") && rows.contains("400"));
        assertFalse(rows.contains("SOUQ WAQIF"));
    }

    // Job 34: the trip and payment report, from the menu for one driver and from DriverPage (also
    // SimpleReport, the day's trips, opened from DriverPage).
    @Test
    public void tripReportsShowTheDriversTotals() {
        settleBoth();
        // The office settles TRIP_C for 200, so the report over all drivers shows 3 trips and 500
        // + 400 + 200 = 1100 billed.
        settle(open(SettilementPage.class, "TripID", finish(TRIP_C, "NIL", "NIL"), "Uid", ADMIN), "200", "200", android.R.id.button3);

        DriverTripReport report = open(DriverTripReport.class, "Uid", ADMIN, "From", "User");
        waitFor(() -> "TRIPS : 3".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 1100.00", text(report, R.id.TotalBillAmount));
        Spinner drivers = report.findViewById(R.id.Spinner);
        // Selecting spinner item 1, driver 1000, narrows the totals to his two trips: bill 500 +
        // 400 = 900, received 500 + 100 = 600, balance 300.
        drivers.setSelection(1);
        assertEquals("RAVI KUMAR 1000", drivers.getSelectedItem());
        waitFor(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        assertTotals(report, "900.00", "600.00", "300.0");

        DriverPage page = signIn();
        page.findViewById(R.id.TripReport).performClick();
        DrvierTripReportNew own = next(page);
        waitFor(() -> "TRIPS : 2".equals(text(own, R.id.TotalTrip)));
        assertTotals(own, "900.00", "600.00", "300.0");
        GridView grid = own.findViewById(R.id.gridView);
        String rows = row(grid, 0) + "|" + row(grid, 1);
        // Row text is in the order all() collects it: location, time, bill, received.
        assertTrue(rows, rows.contains("HAMAD AIRPORT 45min 500 500") && rows.contains("CITY CENTER 45min 400 100"));

        // SimpleReport gives the same totals because both of the driver's trips were settled
        // today.
        page.findViewById(R.id.DayReport).performClick();
        SimpleReport day = next(page);
        waitFor(() -> "TRIPS : 2".equals(text(day, R.id.TotalTrip)));
        assertTotals(day, "900.00", "600.00", "300.0");
    }

    // Job 35: the driver's salary-ledger statement for today.
    @Test
    public void driverSeesHisSalaryStatement() {
        settleBoth();
        DriverPage page = signIn();
        page.findViewById(R.id.MyPayment).performClick();
        MyPayment payment = next(page);
        // MyPayment shows a date picker, and the statement appears once today is chosen.
        pickToday();
        waitFor(() -> text(payment, R.id.EndBalance).startsWith("Closing"));
        assertEquals("Opening Balance : 0.00", text(payment, R.id.OpeningBalance));
        // From an opening of 0, the entries 150, −500, 400 and −100 sum to −50.
        assertEquals("Closing Balance : -50.00", text(payment, R.id.EndBalance));
        assertEquals("SUB GROUOP : RAVI KUMAR", text(payment, R.id.SubGroup));
        String table = all(payment.findViewById(R.id.ViewArea));
        assertTrue(table, table.contains("150.0") && table.contains("-500.0") && table.contains("400.0") && table.contains("-100.0"));
    }

    // ---- helpers ----

    private DriverPage signIn() {
        // LoginPage must start DriverPage for next() to return it; any other activity fails the
        // cast at the return.
        LoginPage login = open(LoginPage.class);
        ((EditText) login.findViewById(R.id.PhoneNumber)).setText(PHONE);
        login.findViewById(R.id.Login).performClick();
        idle();
        idle();
        return next(login);
    }

    /** Dispatches a request from the Request tab (FragmentTripRequest) to the vehicle, whose driver comes with it. */
    private static void dispatch(FragmentActivity trips, String tripId, String vehicleCode) {
        // Stays null if no FragmentTripRequest is attached, which makes the wait below fail.
        GridView grid = null;
        for (Fragment f : trips.getSupportFragmentManager().getFragments()) if (f instanceof FragmentTripRequest) grid = f.getView().findViewById(R.id.gridView);
        // An effectively final copy of the grid, so the lambda can use it.
        GridView requests = grid;
        // Taps the request's row once the tab shows it.
        waitFor(() -> {
            for (int i = 0; requests.getAdapter() != null && i < requests.getAdapter().getCount(); i++) {
                // performItemClick returns true when the grid's listener handles the tap, which
                // ends the wait.
                if (row(requests, i).contains(tripId)) return requests.performItemClick(requests.getAdapter().getView(i, null, requests), i, i);
            }
            return false;
        });
        idle();
        // The vehicle code typed into the dialog's first AutoCompleteTextView picks the vehicle,
        // and its driver with it.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class).setText(vehicleCode);
        idle();
        button(android.R.id.button1);
    }

    /** The trip as DriverWorkDetails leaves it at DROP: picked up 45 minutes ago, dropped now. */
    private String finish(String tripId, String startKm, String endKm) {
        long now = System.currentTimeMillis();
        // EngageTime, ArrivedTime and PickUpTime are set 60, 50 and 45 minutes before the drop at
        // now; pick-up to drop is the 45 minutes the settlement shows.
        root.child("TRIPS/CENTER/" + tripId).updateChildren(map("Status", "Finished", "EngageTime", now - 3_600_000L,
                "ArrivedTime", now - 3_000_000L, "PickUpTime", now - 2_700_000L, "StartingKM", startKm, "DropingTime", now, "EndingKM", endKm));
        idle();
        // Returning the id lets a call to finish be nested inside open(...) as an extra.
        return tripId;
    }

    private void settle(SettilementPage page, String bill, String received, int... confirm) {
        ((EditText) page.findViewById(R.id.etBillAmount)).setText(bill);
        ((EditText) page.findViewById(R.id.etReceivedAmt)).setText(received);
        page.findViewById(R.id.Submit).performClick();
        // Each id given is pressed in turn on the latest dialog, so the order must match the order
        // in which the page shows its confirmations.
        for (int which : confirm) button(which);
        // Advances the main looper's clock by three seconds, running work the page schedules with
        // a delay, before the asserts read its results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void settleBoth() {
        finish(TRIP_A, "1000", "1025");
        // Full payment is confirmed with button3 and partial payment with button1, as in the
        // settlement tests.
        settle(open(SettilementPage.class, "TripID", TRIP_A, "Uid", PHONE, "Did", DID), "500", "500", android.R.id.button3);
        finish(TRIP_B, "NIL", "NIL");
        settle(open(SettilementPage.class, "TripID", TRIP_B, "Uid", PHONE, "Did", DID), "400", "100", android.R.id.button1);
    }

    private void pickToday() {
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        List<CalendarGridView> grids = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), CalendarGridView.class, grids);
        for (CalendarGridView grid : grids) {
            Calendar day = Calendar.getInstance();
            // Item 15 lies in the middle of the grid, so its month and year tell which month the
            // grid displays; grids for other months are skipped.
            day.setTime((java.util.Date) grid.getAdapter().getItem(15));
            if (day.get(Calendar.MONTH) != today.get(Calendar.MONTH) || day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) continue;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                day.setTime((java.util.Date) grid.getAdapter().getItem(i));
                // The year was already checked through item 15, so month and day are enough to
                // find today.
                if (day.get(Calendar.MONTH) == today.get(Calendar.MONTH) && day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    // Adapter position minus the first visible position gives the index of the
                    // child view that is on screen.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                }
            }
        }
        List<Button> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), Button.class, buttons);
        // Every button reading OK, in any case, is pressed to confirm the chosen date.
        for (Button b : buttons) if (b.getText().toString().equalsIgnoreCase("OK")) b.performClick();
        idle();
    }

    private static void assertTotals(Activity report, String bill, String received, String balance) {
        assertEquals("BILL : " + bill, text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : " + received, text(report, R.id.TotalRecivedAmount));
        assertEquals("BALANCE : " + balance, text(report, R.id.TotalBalanceAmount));
    }

    /** Each ledger entry's Amount by TYPE, summed. */
    private static Map<String, Object> amounts(String group, String sub) {
        Map<String, Object> out = new HashMap<>();
        for (DocumentSnapshot d : docs("MASTER/" + group + "/SUBGROUP/" + sub + "/Ledger")) {
            // merge sums the amounts of entries sharing a TYPE, for example Batha 150 and 340 give
            // 490; Map.merge throws NullPointerException if an entry has no Amount.
            out.merge(d.getString("TYPE"), d.getDouble("Amount"), (a, b) -> (Double) a + (Double) b);
        }
        return out;
    }

    private static List<DocumentSnapshot> docs(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        // The success listener runs on the main looper, so the idle call is what fills the list
        // before it is returned.
        FirebaseFirestore.getInstance().collection(collection).get().addOnSuccessListener(q -> out.addAll(q.getDocuments()));
        idle();
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> oldTrip(String tripId) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; parts are written without zero padding,
        // matching the archive paths the test expects.
        return (Map<String, Object>) value("TRIPS/OLD/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + tripId);
    }

    private Object value(String path) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        Object[] out = new Object[1];
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                // getValue is null when nothing exists at the path, which is how the tests check
                // that a node was removed.
                out[0] = s.getValue();
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return out[0];
    }

    /** The messages the SMS stand-in holds. */
    private List<JsonNode> sms() {
        List<JsonNode> out = new ArrayList<>();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(smsUri + "/message").openConnection();
            c.setRequestProperty("Authorization", "Bearer test");
            // The reply is read as a JSON array, and each element, one message with mobileNumber
            // and message, is added in order.
            new ObjectMapper().readTree(c.getInputStream()).forEach(out::add);
        } catch (java.io.IOException e) {
            // An I/O failure fails the test rather than returning a partial list.
            throw new AssertionError(e);
        }
        return out;
    }

    private static String content(android.app.Service service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Null when no foreground notification was posted; String.valueOf of a missing text gives
        // the string "null".
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Map<String, Object> employee(long id, String name, String phone) {
        return map("Id", id, "Name", name, "PhoneNumber", phone, "DESIGNATION", "DRIVER", "LicenceNumber", "L-" + id,
                "UpatedBy", ADMIN, "UpdatedTime", new java.util.Date());
    }

    private static Map<String, Object> vehicle(String number, String company, String driver, String driverId) {
        return map("Vehicle Number", number, "Company", company, "Capacity", 4L, "Status", "Free", "KiloMeter", "1000",
                "EngineOilKM", "5000", "GearOilKM", "9000", "Driver", driver, "DriverID", driverId, "UpdatedBy", ADMIN,
                "UpdatedTime", new java.util.Date(), "Tax Due Date", "01-01-2030", "Insurance Due Date", "01-01-2030", "Fitness Due Date", "01-01-2030");
    }

    private static Map<String, Object> trip(String id, String customer, String pickUp, String drop, String passenger,
                                            String vehicle, String company, String driver, String driverId) {
        return map("TripID", id, "Date", "17-12-2026 : 04-00 PM", "Time", 1797523200000L, "CustomerName", customer,
                "CustomerID", "2000", "CustomerPhone", "55522222", "PickUpLocation", pickUp, "Coordinate", "NIL",
                "PickUpLocationDetails", "Gate 1", "DropingLocation", drop, "PassengerNumber", passenger, "Comments", "NIL",
                "Status", "Booked", "VehicleNumber", vehicle, "VehicleCompany", company, "DriverName", driver,
                "DriverID", driverId, "ExpectedTime", "1.0", "Radio", "Home", "UpdatedBy", ADMIN);
    }

    /**
     * Keys and values alternate; a duplicate key keeps the later value, a non-String key throws
     * ClassCastException and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras alternate as name and value, all stored as strings.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity is opened
        // once; the class comes from the intent's component name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void button(int which) {
        // The id selects a standard dialog button, button1 positive and button3 neutral.
        ShadowDialog.getLatestDialog().findViewById(which).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(GridView grid, int position) {
        // A fresh row view is built from the adapter, independent of what the grid has on screen.
        return all(grid.getAdapter().getView(position, null, grid));
    }

    private static String all(View view) {
        List<TextView> texts = new ArrayList<>();
        collect(view, TextView.class, texts);
        StringBuilder out = new StringBuilder();
        // Texts are joined with a space in depth-first order, so a row reads as its labels from
        // left to right.
        for (TextView t : texts) out.append(t.getText()).append(' ');
        return out.toString();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        // Throws IndexOutOfBoundsException when the tree has no view of that type.
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // The root itself is checked before its children, giving pre-order depth-first results.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens that compute on their own threads post the result back: run the looper until it shows, 20 s at most. */
    private static void waitFor(BooleanSupplier shown) {
        // Polls every 20 ms against the wall clock for up to 20 seconds.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            idle();
            if (shown.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle and check after the deadline, so a result that lands during the last sleep
        // still passes.
        idle();
        assertTrue("not shown in time", shown.getAsBoolean());
    }
}
