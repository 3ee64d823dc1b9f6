/*
 * Robolectric tests for the trip screens: they drive the real activities through taps, long
 * presses, pickers and dialog buttons, then read back what the screens wrote to the realtime
 * database and Firestore. setUp seeds one driver and two vehicles, signs in and opens the Trips
 * hub through menu tile "2". Each test then works through the hub's tabs or menu tile "3". The
 * menu and trips fields are the state the helpers share. Because results arrive from the screens'
 * worker threads, every interaction ends in idle(), and row() and await() poll for up to WAIT
 * before failing.
 */
package com.jallara.limousineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.StandIn;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.TripManagement.DailyTripAddPage;
import com.jallara.limousineservice.TripManagement.NewDailyTripAddPage;
import com.jallara.limousineservice.TripManagement.NewTrip;
import com.jallara.limousineservice.TripManagement.NewTripAddPage;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Jobs 19-23: the Trips hub (menu 2) and TripRequest (menu 3), on the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {
    /**
     * Typed into the login field by signIn; the tests then expect it back as UpdatedBy,
     * VehicleAssignedBy and the Uid extra of started screens.
     */
    private static final String ADMIN = "+97455500000";
    /** How long a wait for the screens' worker threads may run: CI machines are shared and busy. */
    private static final long WAIT = 20_000;
    /**
     * Main menu activity returned by signIn; tile() searches its grid, so setUp assigns it before
     * any tile call.
     */
    private Activity menu;
    /**
     * Trips hub opened from tile "2"; tab() switches its ViewPager, and most tests take the next
     * started activity from it to reach forms and other screens.
     */
    private Activity trips;

    /**
     * Runs before each test, so every test starts from the same two vehicles and one driver and is
     * signed in on the Trips hub.
     */
    @Before
    public void setUp() throws Exception {
        // Called before any put so the seeding below lands after the reset instead of being
        // cleared by it.
        StandIn.reset();
        // A driver as EmployeeProfile saves one, a vehicle with that driver and an outside
        // vehicle without one as ManageVehicle saves them.
        put("EMPLOYEES/1002", map("Id", 1002L, "Name", "RAVI KUMAR", "PhoneNumber", "55511111", "DESIGNATION", "DRIVER",
                "LicenceNumber", "L-77", "UpatedBy", ADMIN, "UpdatedTime", new Date()));
        // The driver's id is stored here as the string "1002", while the employee record holds it
        // as the long 1002; the tests expect the string form in the DriverID fields of trips.
        put("VEHICLES/QA101", map("Vehicle Number", "QA101", "Company", "OWN", "Capacity", 4.0, "Status", "Free",
                "UpdatedBy", ADMIN, "Driver", "RAVI KUMAR", "DriverID", "1002"));
        // Outside vehicle with no Driver or DriverID; the tests use it for the driverless paths,
        // where the screens show "No Driver Asssigned" or refuse to save.
        put("VEHICLES/QA202", map("Vehicle Number", "QA202", "Company", "OUTSIDE", "Capacity", 7.0, "Status", "Free", "UpdatedBy", ADMIN));
        // Sign-in must come before tile(), which reads the menu field set here.
        menu = signIn();
        trips = tile("2");
    }

    /**
     * Books one trip through NewTrip end to end: it adds a customer in the inline dialog, checks
     * that Save is refused without a passenger number, then picks the customer, date, time,
     * duration and vehicle. It expects the trip under TRIPS/CENTER, a Firestore time slot for the
     * vehicle, and the vehicle recorded on the driver.
     */
    @Test
    public void bookTripWithInlineCustomerVehicleAndDriver() throws Exception {
        // The Add button on the active-trips tab starts NewTrip, which is picked up from the hub's
        // next started activity.
        tab(FragmentActiveTrips.class, 0).getView().findViewById(R.id.AddButton).performClick();
        NewTrip form = (NewTrip) open(shadowOf(trips).getNextStartedActivity());
        tap(form.findViewById(R.id.AddCustomer));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.nameetxt)).setText("john smith");
        ((EditText) add.findViewById(R.id.numberetxt)).setText("55522222");
        // The pickup place is typed into the form's place field before the dialog is confirmed, so
        // the customer is saved with a Home Location.
        place((EditText) form.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3).getView(), "Pearl Tower");
        // Confirming is expected to upper-case the name, store the customer under id 2000, and
        // leave LGEDI at 2001, one past the id just used.
        click(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("JOHN SMITH", get("CUSTOMERS/2000/Name"));
        assertEquals("Pearl Tower", get("CUSTOMERS/2000/Home/Location"));
        assertEquals("2001", get("LGEDI"));
        // Save with no passenger number only sets the error on that field; TRIPS must still be
        // empty.
        tap(text(form, R.id.Save));
        assertEquals("Fill Custmer Number", String.valueOf(text(form, R.id.PassengerNumber).getError()));
        assertNull(get("TRIPS"));

        // Selecting a customer is simulated by typing its "NAME PHONE" suggestion text; the idle
        // after it lets the screen fill the pickup and passenger number from the customer record.
        text(form, R.id.CustomerName).setText("JOHN SMITH 55522222");
        idle();
        assertEquals("Pearl Tower", text(form, R.id.PickupLocation).getText().toString());
        assertEquals("55522222", text(form, R.id.PassengerNumber).getText().toString());
        tap(text(form, R.id.CalendarButton));
        // Month index 11 is December because Calendar months count from 0, so the button is
        // expected to show day 20, month 12.
        pickDate(2026, 11, 20);
        tap(text(form, R.id.TimeButton));
        pickTime(9, 30);
        // 1 hour 45 minutes is saved as ExpectedTime 1.75, that is 1 + 45/60.
        expected(form, 1, 45);
        assertEquals("20-12-2026", text(form, R.id.CalendarButton).getText().toString());
        assertEquals("1.75", text(form, R.id.ExpectedTime).getText().toString());
        // Choosing a vehicle suggestion that carries a driver is expected to fill AssignDriver by
        // itself.
        text(form, R.id.AssignVehicle).setText("QA101 RAVI KUMAR");
        idle();
        assertEquals("RAVI KUMAR", text(form, R.id.AssignDriver).getText().toString());
        tap(text(form, R.id.Save));

        assertTrue(form.isFinishing());
        Map<?, ?> center = (Map<?, ?>) get("TRIPS/CENTER");
        // Only one trip may exist under CENTER; its key is generated, so it is read back from the
        // map.
        assertEquals(1, center.size());
        String id = (String) center.keySet().iterator().next();
        Map<?, ?> trip = (Map<?, ?>) center.get(id);
        long start = new GregorianCalendar(2026, 11, 20, 9, 30).getTimeInMillis();
        assertEquals(start, trip.get("Time"));
        assertEquals("2000", trip.get("CustomerID"));
        assertEquals("Pearl Tower", trip.get("PickUpLocation"));
        assertEquals("QA101", trip.get("VehicleNumber"));
        assertEquals("1002", trip.get("DriverID"));
        assertEquals(ADMIN, trip.get("UpdatedBy"));
        DocumentSnapshot slot = doc("Vehicles/Times/QA101/" + id);
        assertEquals(start, slot.getDouble("StartingTime"), 0);
        // The slot length comes from the expected time: 1.75 h × 3,600,000 ms = 6,300,000 ms.
        assertEquals(start + 6300000, slot.getDouble("EndingTime"), 0);
        assertEquals("QA101", get("EMPLOYEES/1002/Vehicle"));
    }

    /**
     * A shared geo: link opened on NewTrip is refused while signed out and accepted after sign-in;
     * the trip is then saved to TRIPS/ORDERS with the raw Uri and no vehicle.
     */
    @Test
    public void bookTripFromSharedGeoLinkOnlyWhenSignedIn() throws Exception {
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=25.2854,51.5310"));
        // An explicit class is needed because open() builds the activity from the intent's
        // component name.
        geo.setClassName(RuntimeEnvironment.getApplication(), NewTrip.class.getName());
        // Clearing the "M" preferences undoes the sign-in from setUp; the test relies on this to
        // make NewTrip refuse the link with a toast and finish.
        RuntimeEnvironment.getApplication().getSharedPreferences("M", 0).edit().clear().commit();
        NewTrip refused = (NewTrip) open(geo);
        assertTrue(refused.isFinishing());
        assertEquals("Please Login Limousine and try again", ShadowToast.getTextOfLatestToast());

        signIn();
        NewTrip form = (NewTrip) open(geo);
        assertTrue(!form.isFinishing());
        // The pickup is filled from a worker thread, so the test waits for it. The longitude shows
        // as 51.531, not 51.5310, because it goes through a number and loses the trailing zero.
        await(() -> text(form, R.id.PickupLocation).getText().toString().equals("Latitude: 25.2854 Longitude: 51.531"));
        text(form, R.id.PassengerNumber).setText("55544444");
        tap(text(form, R.id.Save));
        // With no vehicle the trip is expected under ORDERS, the only one there, rather than under
        // CENTER.
        Map<?, ?> trip = (Map<?, ?>) ((Map<?, ?>) get("TRIPS/ORDERS")).values().iterator().next();
        assertEquals(true, trip.get("WhatsApp"));
        assertEquals("geo:0,0?q=25.2854,51.5310", trip.get("Uri"));
        assertEquals("Other", trip.get("Radio"));
        assertEquals("NIL", trip.get("VehicleNumber"));
        assertEquals("55544444", trip.get("CustomerPhone"));
    }

    /**
     * Dispatches a request from the hub's request tab. An empty assignment is rejected, the
     * driverless vehicle leads to ManageVehicle, and a vehicle with a driver moves the trip from
     * ORDERS to CENTER with a slot, leaving the other request in place.
     */
    @Test
    public void requestWithVehicleMovesFromOrdersToCenter() throws Exception {
        long start = new GregorianCalendar(2026, 11, 22, 8, 0).getTimeInMillis();
        // Two requests an hour apart (3,600,000 ms); only T1 is dispatched, so T2 must survive.
        put("TRIPS/ORDERS/T1", trip("T1", start, "NIL", "NIL"));
        put("TRIPS/ORDERS/T2", trip("T2", start + 3600000, "NIL", "NIL"));
        GridView grid = tab(FragmentTripRequest.class, 1).getView().findViewById(R.id.gridView);
        View row = row(grid, "T1");
        // Waiting for T2's row as well makes sure the whole list has loaded before the first tap.
        row(grid, "T2");
        assertEquals("Souq Waqif-->Airport", ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());

        // Confirming the assign dialog with nothing chosen must only toast "Assign Driver".
        tap(grid, row);
        Dialog assign = ShadowDialog.getLatestDialog();
        click(assign, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Assign Driver", ShadowToast.getTextOfLatestToast());
        tap(grid, row);
        assign = ShadowDialog.getLatestDialog();
        // The outside vehicle's suggestion carries "null" as its driver text, since it has no
        // driver.
        first(assign.getWindow().getDecorView(), AutoCompleteTextView.class).setText("QA202 null");
        idle();
        click(assign, DialogInterface.BUTTON_POSITIVE);
        // The second dialog's positive button is expected to open ManageVehicle for QA202 without
        // moving the trip, so CENTER stays empty.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent manage = shadowOf(trips).getNextStartedActivity();
        assertEquals(ManageVehicle.class.getName(), manage.getComponent().getClassName());
        assertEquals("QA202", manage.getStringExtra("VNumber"));
        assertNull(get("TRIPS/CENTER"));

        tap(grid, row);
        assign = ShadowDialog.getLatestDialog();
        first(assign.getWindow().getDecorView(), AutoCompleteTextView.class).setText("QA101 RAVI KUMAR");
        idle();
        click(assign, DialogInterface.BUTTON_POSITIVE);
        assertNull(get("TRIPS/ORDERS/T1"));
        Map<?, ?> moved = (Map<?, ?>) get("TRIPS/CENTER/T1");
        assertEquals("QA101", moved.get("VehicleNumber"));
        assertEquals("RAVI KUMAR", moved.get("DriverName"));
        assertEquals("1002", moved.get("DriverID"));
        assertEquals("OWN", moved.get("VehicleCompany"));
        assertEquals(ADMIN, moved.get("VehicleAssignedBy"));
        // Fields the vehicle assignment does not touch, such as the drop-off and time, carry over
        // from the order unchanged.
        assertEquals("Airport", moved.get("DropingLocation"));
        assertEquals(start, moved.get("Time"));
        DocumentSnapshot slot = doc("Vehicles/Times/QA101/T1");
        assertEquals(start, slot.getDouble("StartingTime"), 0);
        // TripTime comes from the order's ExpectedTime "1.75": 1.75 h × 3,600,000 ms = 6,300,000
        // ms.
        assertEquals(6300000, slot.getDouble("TripTime"), 0);
        // The grid refreshes from its worker, so the wait is for the count to drop to just T2's
        // row.
        await(() -> grid.getAdapter().getCount() == 1);
        assertNotNull(get("TRIPS/ORDERS/T2"));
    }

    /**
     * Edits a request through NewTrip: it sets a vehicle, then clears the driver with a long
     * click. Saving is expected to finish the form and move the trip to CENTER with DriverName
     * NIL.
     */
    @Test
    public void requestEditedWithVehicleAndClearedDriverMovesToCenter() throws Exception {
        // The trip time is set an hour ahead of now.
        put("TRIPS/ORDERS/T1", trip("T1", System.currentTimeMillis() + 3600000, "NIL", "NIL"));
        GridView grid = tab(FragmentTripRequest.class, 1).getView().findViewById(R.id.gridView);
        press(grid, row(grid, "T1"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        NewTrip edit = (NewTrip) open(shadowOf(trips).getNextStartedActivity());
        text(edit, R.id.AssignVehicle).setText("QA101 RAVI KUMAR");
        idle();
        // A long click on the driver field is expected to clear the driver that the vehicle choice
        // filled in.
        text(edit, R.id.AssignDriver).performLongClick();
        tap(text(edit, R.id.Save));
        assertTrue(edit.isFinishing());
        assertNull(get("TRIPS/ORDERS/T1"));
        assertEquals("QA101", get("TRIPS/CENTER/T1/VehicleNumber"));
        assertEquals("NIL", get("TRIPS/CENTER/T1/DriverName"));
    }

    /**
     * Menu tile "3" opens the request screen on its own. There, an empty assignment toasts "Assign
     * Vehicle" rather than the hub's "Assign Driver", and a chosen vehicle takes its driver from
     * the vehicle record.
     */
    @Test
    public void tripRequestMenuDispatchesIntoCenter() throws Exception {
        put("TRIPS/ORDERS/T1", trip("T1", System.currentTimeMillis(), "NIL", "NIL"));
        Activity screen = tile("3");
        GridView grid = screen.findViewById(R.id.gridView);
        View row = row(grid, "T1");
        tap(grid, row);
        Dialog assign = ShadowDialog.getLatestDialog();
        click(assign, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Assign Vehicle", ShadowToast.getTextOfLatestToast());
        tap(grid, row);
        assign = ShadowDialog.getLatestDialog();
        AutoCompleteTextView vehicle = first(assign.getWindow().getDecorView(), AutoCompleteTextView.class);
        // Suggestions here read "NUMBER CAPACITY COMPANY"; after selection the field is expected
        // to keep only the vehicle number.
        vehicle.setText("QA101 4 OWN");
        idle();
        assertEquals("QA101", vehicle.getText().toString());
        click(assign, DialogInterface.BUTTON_POSITIVE);
        // T1 was the only order, so ORDERS must be gone entirely once it moves.
        assertNull(get("TRIPS/ORDERS"));
        Map<?, ?> center = (Map<?, ?>) get("TRIPS/CENTER/T1");
        assertEquals("QA101", center.get("VehicleNumber"));
        assertEquals("RAVI KUMAR", center.get("DriverName"));
        assertEquals("1002", center.get("DriverID"));
        assertEquals(ADMIN, center.get("VehicleAssignedBy"));
        assertEquals("Souq Waqif", center.get("PickUpLocation"));
    }

    /**
     * Edits a request through NewTripAddPage. It expects unlisted vehicle text to be rejected, a
     * listed vehicle to fill its driver, the trip to move to CENTER with its original time, and no
     * extra vehicle record. It then repeats the move for a trip held under TRIPS/LIVE.
     */
    @Test
    public void tripRequestEditSavesListedVehicleByNumberAndKeepsTheTripTime() throws Exception {
        long start = new GregorianCalendar(2026, 11, 22, 8, 0).getTimeInMillis();
        put("TRIPS/ORDERS/T1", trip("T1", start, "NIL", "NIL"));
        customer();
        Activity screen = tile("3");
        GridView grid = screen.findViewById(R.id.gridView);
        press(grid, row(grid, "T1"));
        NewTripAddPage edit = (NewTripAddPage) open(shadowOf(screen).getNextStartedActivity());
        // On this form the customer suggestion reads "NAME PHONE PHONE"; picking it fills pickup
        // and details from the customer's Home entry.
        text(edit, R.id.CustomerName).setText("JOHN SMITH 55522222 55522222");
        idle();
        assertEquals("Pearl Tower", text(edit, R.id.PickupLocation).getText().toString());
        assertEquals("Gate 2", text(edit, R.id.Description).getText().toString());
        // The name is retyped in lower case after selection; the later CustomerID assertion shows
        // the chosen customer is still kept.
        text(edit, R.id.CustomerName).setText("John Smith");
        text(edit, R.id.AssignVehicle).setText("QA101");
        tap(text(edit, R.id.Save));
        // A bare vehicle number was never chosen from the list, so Save must set this error.
        assertEquals("Select a listed vehicle", String.valueOf(text(edit, R.id.AssignVehicle).getError()));
        text(edit, R.id.AssignVehicle).setText("QA202 7 OUTSIDE");
        idle();
        assertEquals("No Driver Asssigned", text(edit, R.id.AssignDriver).getText().toString());
        // Retyping a bare number after a valid selection must be rejected again. Comparing the
        // latest dialog before and after shows that no dialog opened, and CENTER must stay empty.
        text(edit, R.id.AssignVehicle).setText("QA202");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(text(edit, R.id.Save));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("Select a listed vehicle", String.valueOf(text(edit, R.id.AssignVehicle).getError()));
        assertNull(get("TRIPS/CENTER"));

        text(edit, R.id.AssignVehicle).setText("QA101 4 OWN");
        idle();
        assertEquals("RAVI KUMAR", text(edit, R.id.AssignDriver).getText().toString());
        tap(text(edit, R.id.Save));
        assertTrue(edit.isFinishing());
        assertNull(get("TRIPS/ORDERS/T1"));
        assertEquals("1002", get("TRIPS/CENTER/T1/DriverID"));
        assertEquals("QA101", get("TRIPS/CENTER/T1/VehicleNumber"));
        assertEquals("QA101", get("EMPLOYEES/1002/Vehicle"));
        assertEquals("ChIJPearlTower", get("TRIPS/CENTER/T1/Coordinate"));
        assertEquals("2000", get("TRIPS/CENTER/T1/CustomerID"));
        // Still two vehicles: saving must not create a vehicle record from the typed text.
        assertEquals(2, ((Map<?, ?>) get("VEHICLES")).size());
        assertEquals(start, get("TRIPS/CENTER/T1/Time"));
        assertEquals(start, doc("Vehicles/Times/QA101/T1").getDouble("StartingTime"), 0);

        // A trip of TRIPS/LIVE given a vehicle moves to CENTER and leaves no copy behind.
        put("TRIPS/LIVE/T2", trip("T2", start, "NIL", "NIL"));
        // Opened directly with the Edit extras so that the form loads T2, which here sits under
        // LIVE instead of ORDERS.
        NewTripAddPage live = (NewTripAddPage) open(new Intent(RuntimeEnvironment.getApplication(), NewTripAddPage.class)
                .putExtra("Uid", ADMIN).putExtra("From", "Edit").putExtra("TripID", "T2"));
        text(live, R.id.Description).setText("Gate 1");
        text(live, R.id.AssignVehicle).setText("QA101 4 OWN");
        idle();
        tap(text(live, R.id.Save));
        assertEquals("QA101", get("TRIPS/CENTER/T2/VehicleNumber"));
        assertNull(get("TRIPS/LIVE/T2"));
    }

    /**
     * Works on the active-trips tab. It expects rows ordered by time, no dialog for a future
     * own-vehicle trip, and finishing the current outside trip to start SettilementPage. A
     * long-press edit must keep the time and coordinate and refresh the row label.
     */
    @Test
    public void activeTripsEditAndSettleOutsideTrip() throws Exception {
        long now = System.currentTimeMillis();
        // T1 is 2 hours ahead (7,200,000 ms) on the own vehicle and T2 starts now on the outside
        // vehicle, so T2 is expected as row 0.
        put("TRIPS/CENTER/T1", trip("T1", now + 7200000, "QA101", "OWN"));
        put("TRIPS/CENTER/T2", trip("T2", now, "QA202", "OUTSIDE"));
        GridView grid = tab(FragmentActiveTrips.class, 0).getView().findViewById(R.id.gridView);
        assertEquals("T2", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.TripID)).getText().toString());
        // Comparing the latest dialog before and after the tap proves that tapping T1 opened
        // nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(grid, row(grid, "T1"));
        assertEquals(before, ShadowDialog.getLatestDialog());

        tap(grid, row(grid, "T2"));
        // Confirming on T2 is expected to mark it Finished and start SettilementPage with the trip
        // id and user.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Finished", get("TRIPS/CENTER/T2/Status"));
        Intent settle = shadowOf(trips).getNextStartedActivity();
        assertEquals(SettilementPage.class.getName(), settle.getComponent().getClassName());
        assertEquals("T2", settle.getStringExtra("TripID"));
        assertEquals(ADMIN, settle.getStringExtra("Uid"));

        press(grid, row(grid, "T1"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        NewTrip edit = (NewTrip) open(shadowOf(trips).getNextStartedActivity());
        assertEquals("Airport", text(edit, R.id.DropingLocation).getText().toString());
        // The edit form rebuilds the vehicle field as "NUMBER DRIVER" from the stored trip.
        assertEquals("QA101 RAVI KUMAR", text(edit, R.id.AssignVehicle).getText().toString());
        text(edit, R.id.DropingLocation).setText("Hamad Airport");
        tap(text(edit, R.id.Save));
        assertEquals("Hamad Airport", get("TRIPS/CENTER/T1/DropingLocation"));
        assertEquals(now + 7200000, get("TRIPS/CENTER/T1/Time"));
        assertEquals("ChIJSouqWaqif", get("TRIPS/CENTER/T1/Coordinate"));
        // The row is fetched again because the grid rebuilds its views after the change.
        assertTrue(((TextView) row(grid, "T1").findViewById(R.id.tvLocation)).getText().toString().endsWith("-->Hamad Airport"));
    }

    /**
     * Cancels one active trip and one request through the neutral dialog button. It first backs
     * out once with the negative button to show that nothing changes. Both trips are expected
     * archived under today's TRIPS/OLD path, CENTER and ORDERS emptied, a Firestore backup written
     * and the vehicle slot deleted.
     */
    @Test
    public void cancelledTripIsArchivedUnderOldByDay() throws Exception {
        put("TRIPS/CENTER/T1", trip("T1", System.currentTimeMillis(), "QA101", "OWN"));
        // The vehicle slot is written straight to Firestore so the test can later check that
        // cancelling deletes it.
        FirebaseFirestore.getInstance().collection("Vehicles").document("Times").collection("QA101").document("T1")
                .set(map("StartingTime", 1.0 * System.currentTimeMillis(), "TripTime", 6300000.0));
        put("TRIPS/ORDERS/T2", trip("T2", System.currentTimeMillis(), "NIL", "NIL"));
        GridView active = tab(FragmentActiveTrips.class, 0).getView().findViewById(R.id.gridView);
        press(active, row(active, "T1"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(get("TRIPS/CENTER/T1"));
        press(active, row(active, "T1"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        GridView request = tab(FragmentTripRequest.class, 1).getView().findViewById(R.id.gridView);
        press(request, row(request, "T2"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        Calendar today = Calendar.getInstance();
        // Month is zero-based in Calendar, hence +1, and the parts are not zero-padded; for
        // example, March 5 gives the segments /3/5/.
        String day = "TRIPS/OLD/" + today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/";
        for (String id : new String[]{"T1", "T2"}) {
            Map<?, ?> old = (Map<?, ?>) get(day + id);
            assertEquals("Cancelled", old.get("Status"));
            assertEquals("NotPaid", old.get("PaymentStatus"));
            assertEquals(0L, old.get("TotalAmount"));
            assertEquals(ADMIN, old.get("UpdatedBy"));
            assertEquals("Souq Waqif", old.get("PickUpLocation"));
        }
        assertNull(get("TRIPS/CENTER"));
        assertNull(get("TRIPS/ORDERS"));
        // The active trip also leaves a Firestore backup under BACKUP/TRIP/CENTER with its
        // cancelled status.
        assertEquals("Cancelled", doc("BACKUP/TRIP/CENTER/T1").getString("Status"));
        assertTrue(!doc("Vehicles/Times/QA101/T1").exists());
        await(() -> active.getAdapter().getCount() == 0 && request.getAdapter().getCount() == 0);
    }

    /**
     * Saves a weekly template to TRIPS/DAILY and schedules it for a chosen date from the daily
     * tab. The trip time there is that date at the template's time of day, with a 45-minute slot.
     * The template is then deleted with the neutral button.
     */
    @Test
    public void recurringTemplateScheduledForADateThenDeleted() throws Exception {
        NewDailyTripAddPage form = newTemplate();
        tap(text(form, R.id.Save));
        // The daily form reports the missing number on its CustomerPhoneNumber field, not
        // PassengerNumber.
        assertEquals("Fill Custmer Number", String.valueOf(text(form, R.id.CustomerPhoneNumber).getError()));
        text(form, R.id.PassengerNumber).setText("55500011");
        tap(text(form, R.id.Save));
        assertTrue(form.isFinishing());
        Map<?, ?> daily = (Map<?, ?>) get("TRIPS/DAILY");
        String id = (String) daily.keySet().iterator().next();
        // Templates store only the time of day: 7:30 is 7.5 h × 3,600,000 ms = 27,000,000 ms.
        assertEquals(27000000L, ((Map<?, ?>) daily.get(id)).get("Time"));
        assertEquals("0.75", ((Map<?, ?>) daily.get(id)).get("ExpectedTime"));

        Fragment tab = tab(FragmentDailyTrips.class, 2);
        GridView grid = tab.getView().findViewById(R.id.gridView);
        View row = row(grid, id);
        // The mask is read from Sunday: each position is "_" unless that day is checked, so Monday
        // and Wednesday give "_M_W___".
        assertEquals("_M_W___", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        tap(grid, row);
        Dialog assign = ShadowDialog.getLatestDialog();
        first(assign.getWindow().getDecorView(), AutoCompleteTextView.class).setText("QA101 RAVI KUMAR");
        idle();
        click(assign, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        // The date field has no id in the dialog, so it is found by its hint.
        TextView day = (TextView) find(assign.getWindow().getDecorView(), v -> v instanceof TextView && "SELECT FOR DATE".equals(String.valueOf(((TextView) v).getHint())));
        tap(day);
        pickDate(2026, 11, 21);
        // The date shows with the template's 07:30 AM appended, the same time the trip is stored
        // with.
        assertEquals("21-12-2026 07:30 AM", day.getText().toString());
        click(assign, DialogInterface.BUTTON_POSITIVE);

        long start = new GregorianCalendar(2026, 11, 21, 7, 30).getTimeInMillis();
        Map<?, ?> center = (Map<?, ?>) get("TRIPS/CENTER/" + id);
        assertEquals(start, center.get("Time"));
        assertEquals("QA101", center.get("VehicleNumber"));
        assertEquals("1002", center.get("DriverID"));
        assertEquals("21-12-2026", get("TRIPS/DAILY/" + id + "/AssignedDate"));
        DocumentSnapshot slot = doc("Vehicles/Times/QA101/" + id);
        assertEquals(start, slot.getDouble("StartingTime"), 0);
        // The slot length is the template's 0.75 h: 45 min × 60,000 ms = 2,700,000 ms.
        assertEquals(2700000, slot.getDouble("EndingTime") - slot.getDouble("StartingTime"), 0);

        press(grid, row(grid, id));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(get("TRIPS/DAILY"));
        await(() -> grid.getAdapter().getCount() == 0);
    }

    /**
     * Checks the stored weekday map. An edit that adds Friday keeps the time, pickup and
     * coordinate and updates the row's mask. A template saved with a vehicle goes to CENTER with
     * its DAYS map instead of DAILY.
     */
    @Test
    public void templateWeekdayMaskSurvivesEditAndFollowsTheTrip() throws Exception {
        NewDailyTripAddPage form = newTemplate();
        text(form, R.id.PassengerNumber).setText("55500012");
        tap(text(form, R.id.Save));
        String id = (String) ((Map<?, ?>) get("TRIPS/DAILY")).keySet().iterator().next();
        Object pickup = get("TRIPS/DAILY/" + id + "/Coordinate");
        Map<String, Object> days = new HashMap<>();
        // Keys follow Calendar.DAY_OF_WEEK, with Sunday as 1, so Monday is "2" and Wednesday is
        // "4".
        for (int d = 1; d <= 7; d++) days.put(String.valueOf(d), d == 2 || d == 4 ? "1" : "0");
        assertEquals(days, get("TRIPS/DAILY/" + id + "/DAYS"));

        GridView grid = tab(FragmentDailyTrips.class, 2).getView().findViewById(R.id.gridView);
        press(grid, row(grid, id));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        NewDailyTripAddPage edit = (NewDailyTripAddPage) open(shadowOf(trips).getNextStartedActivity());
        assertEquals("07-30 AM", text(edit, R.id.TimeButton).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.mondayLabel)).isChecked());
        ((CheckBox) edit.findViewById(R.id.fridayLabel)).setChecked(true);
        text(edit, R.id.DropingLocation).setText("New School");
        tap(text(edit, R.id.Save));
        assertEquals(27000000L, get("TRIPS/DAILY/" + id + "/Time"));
        // Friday is key "6".
        assertEquals("1", get("TRIPS/DAILY/" + id + "/DAYS/6"));
        assertEquals("Al Waab", get("TRIPS/DAILY/" + id + "/PickUpLocation"));
        assertEquals(pickup, get("TRIPS/DAILY/" + id + "/Coordinate"));
        // The row label is rebuilt from a worker, so the test waits for "_M_W_F_", Friday being
        // the sixth position from Sunday.
        await(() -> ((TextView) row(grid, id).findViewById(R.id.tvStatus)).getText().toString().equals("_M_W_F_"));

        NewDailyTripAddPage withVehicle = newTemplate();
        text(withVehicle, R.id.PassengerNumber).setText("55500013");
        text(withVehicle, R.id.AssignVehicle).setText("QA101 RAVI KUMAR");
        idle();
        tap(text(withVehicle, R.id.Save));
        Map<?, ?> center = (Map<?, ?>) get("TRIPS/CENTER");
        String other = (String) center.keySet().iterator().next();
        assertEquals(days, ((Map<?, ?>) center.get(other)).get("DAYS"));
        // A template with a vehicle is expected only under CENTER, so there is no DAILY entry for
        // its id and the grid still lists just the first template.
        assertNull(get("TRIPS/DAILY/" + other));
        row(grid, id);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * Saves a new trip from DailyTripAddPage. Vehicle text that is not a listed suggestion is
     * refused; a listed vehicle fills its driver. The trip is expected under TRIPS/LIVE with the
     * customer's pickup data and the weekday map, not under DAILY.
     */
    @Test
    public void dailyFormWithVehicleWritesItsWeekdaysWithTheTrip() throws Exception {
        customer();
        DailyTripAddPage form = (DailyTripAddPage) open(new Intent(RuntimeEnvironment.getApplication(), DailyTripAddPage.class)
                .putExtra("Uid", ADMIN).putExtra("From", "NEW"));
        text(form, R.id.CustomerName).setText("JOHN SMITH 55522222 55522222");
        idle();
        assertEquals("Pearl Tower", text(form, R.id.PickupLocation).getText().toString());
        assertEquals("Gate 2", text(form, R.id.Description).getText().toString());
        tap(text(form, R.id.TimeButton));
        pickTime(7, 30);
        ((CheckBox) form.findViewById(R.id.mondayLabel)).setChecked(true);
        // "QA 101" with a space matches no listed vehicle, so Save must fail even with a driver
        // typed by hand.
        text(form, R.id.AssignVehicle).setText("QA 101");
        text(form, R.id.AssignDriver).setText("RAVI KUMAR");
        tap(text(form, R.id.Save));
        assertEquals("Select a listed vehicle", String.valueOf(text(form, R.id.AssignVehicle).getError()));
        assertNull(get("TRIPS/LIVE"));
        text(form, R.id.AssignVehicle).setText("QA101 4 OWN");
        idle();
        assertEquals("QA101", text(form, R.id.AssignVehicle).getText().toString());
        assertEquals("RAVI KUMAR", text(form, R.id.AssignDriver).getText().toString());
        tap(text(form, R.id.Save));

        assertTrue(form.isFinishing());
        Map<?, ?> live = (Map<?, ?>) get("TRIPS/LIVE");
        Map<?, ?> trip = (Map<?, ?>) live.values().iterator().next();
        assertEquals("QA101", trip.get("VehicleNumber"));
        assertEquals("1002", trip.get("DriverID"));
        assertEquals("ChIJPearlTower", trip.get("Coordinate"));
        assertEquals("2000", trip.get("CustomerID"));
        assertNull(get("TRIPS/DAILY"));
        assertEquals(2, ((Map<?, ?>) get("VEHICLES")).size());
        // Monday was checked and maps to key "2"; Sunday, key "1", stays "0".
        assertEquals("1", ((Map<?, ?>) trip.get("DAYS")).get("2"));
        assertEquals("0", ((Map<?, ?>) trip.get("DAYS")).get("1"));
    }

    /**
     * Edits a stored template on DailyTripAddPage. Changing the drop-off must be saved, while the
     * time, date label, customer name and id stay as stored even though the name field was
     * retyped.
     */
    @Test
    public void dailyFormEditKeepsTheTemplateTimeAndCustomer() throws Exception {
        customer();
        Map<String, Object> days = new HashMap<>();
        // Only Monday, key "2", is set.
        for (int d = 1; d <= 7; d++) days.put(String.valueOf(d), d == 2 ? "1" : "0");
        // A template as NewDailyTripAddPage saves it.
        put("TRIPS/DAILY/T1", map("TripID", "T1", "Date", "07-30 AM", "Time", 27000000L, "CustomerName", "JOHN SMITH",
                "CustomerID", "2000", "CustomerPhone", "55522222", "PickUpLocation", "Pearl Tower", "PickUpLocationDetails", "Gate 2",
                "Coordinate", "ChIJPearlTower", "DropingLocation", "Doha School", "PassengerNumber", "55522222", "Comments", "NIL",
                "Status", "Booked", "VehicleNumber", "NIL", "DriverName", "NIL", "DriverID", "NIL", "ExpectedTime", "0.75",
                "Radio", "Home", "DAYS", days));
        DailyTripAddPage edit = (DailyTripAddPage) open(new Intent(RuntimeEnvironment.getApplication(), DailyTripAddPage.class)
                .putExtra("Uid", ADMIN).putExtra("From", "Edit").putExtra("TripID", "T1"));
        assertTrue(((CheckBox) edit.findViewById(R.id.mondayLabel)).isChecked());
        assertEquals("JOHN SMITH", text(edit, R.id.CustomerName).getText().toString());
        text(edit, R.id.CustomerName).setText("John Smith");
        text(edit, R.id.DropingLocation).setText("New School");
        tap(text(edit, R.id.Save));
        // The first Save opens a dialog; answering it negative and saving again is expected to
        // finish the form.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        tap(text(edit, R.id.Save));

        assertTrue(edit.isFinishing());
        assertEquals("New School", get("TRIPS/DAILY/T1/DropingLocation"));
        assertEquals(27000000L, get("TRIPS/DAILY/T1/Time"));
        assertEquals("07-30 AM", get("TRIPS/DAILY/T1/Date"));
        assertEquals("JOHN SMITH", get("TRIPS/DAILY/T1/CustomerName"));
        assertEquals("2000", get("TRIPS/DAILY/T1/CustomerID"));
    }

    /**
     * On the fleet board tab, a tap on a vehicle starts NewTrip with that vehicle filled in, and a
     * long press lists the vehicle's booked slots. A tap on the driverless vehicle gives a form
     * whose Save is refused.
     */
    @Test
    public void fleetBoardStartsTripForVehicleAndListsItsSlots() throws Exception {
        GridView grid = tab(FragmentFreeVehicle.class, 3).getView().findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is expected to be QA101.
        View qa101 = grid.getAdapter().getView(0, null, grid);
        assertEquals("QA101", ((TextView) qa101.findViewById(R.id.SubText1)).getText().toString());
        assertEquals("RAVI KUMAR", ((TextView) qa101.findViewById(R.id.vehnumber2)).getText().toString());
        tap(grid, qa101);
        Intent start = shadowOf(trips).getNextStartedActivity();
        assertEquals("Vehicle", start.getStringExtra("From"));
        assertEquals(ADMIN, start.getStringExtra("Uid"));
        NewTrip form = (NewTrip) open(start);
        assertEquals("QA101 RAVI KUMAR", text(form, R.id.AssignVehicle).getText().toString());
        text(form, R.id.PassengerNumber).setText("55500099");
        tap(text(form, R.id.TimeButton));
        // 23:50 is entered as a 24-hour value.
        pickTime(23, 50);
        tap(text(form, R.id.Save));
        Map<?, ?> trip = (Map<?, ?>) ((Map<?, ?>) get("TRIPS/CENTER")).values().iterator().next();
        assertEquals("QA101", trip.get("VehicleNumber"));

        press(grid, qa101);
        ListView slots = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, slots.getAdapter().getCount());
        // The slot line is expected as the start in "dd-MM-yyyy : hh-mm", then "  --->  UnKnown".
        String shown = new java.text.SimpleDateFormat("dd-MM-yyyy : hh-mm").format(new Date((Long) trip.get("Time")));
        assertEquals(shown + "  --->  UnKnown", slots.getAdapter().getItem(0));

        tap(grid, grid.getAdapter().getView(1, null, grid));
        NewTrip driverless = (NewTrip) open(shadowOf(trips).getNextStartedActivity());
        assertEquals("No Driver Asssigned", text(driverless, R.id.AssignDriver).getText().toString());
        text(driverless, R.id.PassengerNumber).setText("55500098");
        tap(text(driverless, R.id.Save));
        // Without a driver the form stays open and CENTER still holds only the first trip.
        assertTrue(!driverless.isFinishing());
        assertEquals(1, ((Map<?, ?>) get("TRIPS/CENTER")).size());
    }

    /**
     * Builds a map from alternating key and value arguments. Keys must be Strings, and an odd
     * count fails on the missing last value. A repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A trip as NewTrip saves it (and dispatch completes it when it has a vehicle). */
    private static Map<String, Object> trip(String id, long time, String vehicle, String company) {
        // A vehicle of "NIL" means an order not yet dispatched, so the driver fields are NIL too;
        // otherwise they name the seeded driver. The company is passed as given either way.
        boolean none = vehicle.equals("NIL");
        // DateFormat.format accepts a Number and reads it as epoch millis, so the long time can be
        // formatted directly into the Date label.
        return map("TripID", id, "Time", time, "Date", new java.text.SimpleDateFormat("dd-MM-yyyy : hh-mm a").format(time),
                "CustomerName", "GUEST", "CustomerID", "NEW", "CustomerPhone", "55500001", "PassengerNumber", "55500001",
                "PickUpLocation", "Souq Waqif", "PickUpLocationDetails", "", "Coordinate", "ChIJSouqWaqif", "DropingLocation", "Airport",
                "Comments", "NIL", "Status", "Booked", "VehicleNumber", vehicle, "VehicleCompany", company,
                "DriverName", none ? "NIL" : "RAVI KUMAR", "DriverID", none ? "NIL" : "1002", "ExpectedTime", "1.75",
                "Radio", "Other", "UpdatedBy", ADMIN);
    }

    /** A customer as the add-customer dialogs and the Customers screen save one. */
    private static void customer() {
        // The Home entry is the source of the pickup place, details and coordinate that the edit
        // and daily forms are expected to copy into trips.
        put("CUSTOMERS/2000", map("Id", 2000L, "Name", "JOHN SMITH", "PhoneNumber", "55522222", "UpatedBy", ADMIN,
                "Home", map("Details", "Gate 2", "Coordinate", "ChIJPearlTower", "Location", "Pearl Tower"),
                "Office", map("Details", "Office", "Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU", "Location", "JOHN SMITH Office")));
    }

    /**
     * Fills a new template on the daily tab with everything except the passenger number, so each
     * caller decides whether Save is refused or succeeds. The trips field must be open first.
     */
    private NewDailyTripAddPage newTemplate() throws Exception {
        tab(FragmentDailyTrips.class, 2).getView().findViewById(R.id.AddButton).performClick();
        NewDailyTripAddPage form = (NewDailyTripAddPage) open(shadowOf(trips).getNextStartedActivity());
        text(form, R.id.CustomerName).setText("SCHOOL RUN");
        ((RadioButton) form.findViewById(R.id.radio_other)).setChecked(true);
        place((EditText) form.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView(), "Al Waab");
        text(form, R.id.DropingLocation).setText("Doha School");
        tap(text(form, R.id.TimeButton));
        pickTime(7, 30);
        ((CheckBox) form.findViewById(R.id.mondayLabel)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.wednesdayLabel)).setChecked(true);
        expected(form, 0, 45);
        return form;
    }

    /**
     * Sets a duration through the dialog behind the form's timepicker view; for example, 1 and 45
     * become ExpectedTime 1.75 on NewTrip.
     */
    private static void expected(Activity form, int hours, int minutes) {
        tap(form.findViewById(R.id.timepicker));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = first(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hours);
        picker.setMinute(minutes);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens the app's launch activity, types ADMIN into its first EditText and taps its first
     * Button, then opens whatever activity that starts. It returns that activity without setting
     * any field.
     */
    private static Activity signIn() throws Exception {
        Activity login = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        first(login.getWindow().getDecorView(), EditText.class).setText(ADMIN);
        tap(first(login.getWindow().getDecorView(), Button.class));
        return open(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Clicks every menu tile whose Code text matches and opens the next activity the menu started;
     * when none matches there is no started intent to open.
     */
    private Activity tile(String code) throws Exception {
        GridView grid = menu.findViewById(R.id.menugrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // Fresh tile views are built from the adapter, and the position is passed as both
            // position and id.
            if (code.equals(((TextView) tile.findViewById(R.id.Code)).getText().toString())) grid.performItemClick(tile, i, i);
        }
        return open(shadowOf(menu).getNextStartedActivity());
    }

    /**
     * Switches the hub's pager to index and returns the first attached fragment of the given type;
     * index must be that tab's position or the search fails with the type's name.
     */
    private Fragment tab(Class<? extends Fragment> type, int index) {
        ((ViewPager) trips.findViewById(R.id.viewpager_id)).setCurrentItem(index);
        // Idling lets the pager attach and create the fragment before the fragment manager is
        // searched.
        idle();
        for (Fragment f : ((FragmentActivity) trips).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The grid's row of that trip, waiting (bounded) for the screen's worker thread. */
    private static View row(GridView grid, String tripId) {
        // Idles between passes until WAIT runs out; the adapter may still be null before the first
        // load.
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; idle()) {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                // Each pass builds new row views with a null convertView, so a returned row
                // reflects the data at that moment.
                View row = grid.getAdapter().getView(i, null, grid);
                if (tripId.equals(((TextView) row.findViewById(R.id.TripID)).getText().toString())) return row;
            }
        }
        throw new AssertionError("no row " + tripId);
    }

    /** Waits (bounded) until the condition holds, for results that come from worker threads. */
    private static void await(BooleanSupplier condition) {
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of passing silently.
        for (long end = System.currentTimeMillis() + WAIT; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) idle();
        assertTrue(condition.getAsBoolean());
    }

    private static Activity open(Intent intent) throws Exception {
        // Only explicit intents work here, because the class is looked up from the component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test touches them.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper, giving the screens' worker threads time to post back. */
    private static void idle() {
        // Four rounds of draining the main looper, each followed by a 10 ms sleep (about 40 ms in
        // all), give worker threads time to post results back.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An interrupt stops the sleep but is restored on the thread.
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void tap(GridView grid, View row) {
        // Passes 0 as position and id for every row, so the row view is what identifies the trip.
        grid.performItemClick(row, 0, 0);
        idle();
    }

    private static void press(GridView grid, View row) {
        // Calls the grid's long-click listener directly; a grid with none set fails here.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row, 0, 0);
        idle();
    }

    private static void pickDate(int year, int month, int day) {
        // Month is zero-based, as in Calendar.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Hour is given in 24-hour form.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static TextView text(Activity activity, int id) {
        // EditText, Button and AutoCompleteTextView are all TextViews, so one cast serves every
        // field the tests read or set.
        return activity.findViewById(id);
    }

    private static void place(EditText field, String typed) {
        field.setText(typed);
        // The Done action stands for the user finishing entry, and the idle lets the place result
        // come back.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static void click(Dialog dialog, int which) {
        // Both support and platform AlertDialogs are handled; which is one of DialogInterface's
        // button constants.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Returns the first match in a depth-first search, or null when there is none.
        return type.cast(find(view, type::isInstance));
    }

    private static View find(View view, Predicate<View> match) {
        // Tests the parent before its children, so an outer match wins over a nested one.
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static void put(String path, Object value) {
        // The path may contain slashes, which child() treats as nested keys.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    private static Object get(String path) {
        Object[] value = new Object[1];
        // Returns null when the path is absent, or when the listener has not fired by the time the
        // idle ends.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    private static DocumentSnapshot doc(String path) {
        DocumentSnapshot[] found = new DocumentSnapshot[1];
        // The path must have exactly four parts: collection, document, collection, document.
        String[] part = path.split("/");
        // found stays null if the read fails or has not completed by the end of the idle.
        FirebaseFirestore.getInstance().collection(part[0]).document(part[1]).collection(part[2]).document(part[3]).get()
                .addOnSuccessListener(d -> found[0] = d);
        idle();
        return found[0];
    }
}
