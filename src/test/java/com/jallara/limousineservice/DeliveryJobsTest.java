/*
 * Drives the delivery screens end to end in Robolectric against the database and Firestore reached
 * through their getInstance() calls. Each test seeds records with put() in the shapes the app's
 * screens save, opens activities with open(), acts on fields, grids and dialogs, then checks
 * screen text and stored paths through val(), onlyKey() and firestore(). Work the screens post
 * runs when idle() drains the main looper; results computed on other threads are waited for by
 * await(), which polls for up to 20 seconds. The fixture builders mutate and return the same map,
 * so order() output is passed on to settled() or settle().
 */
package com.jallara.limousineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.StandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.DeliveryManagement.Deliveries;
import com.jallara.limousineservice.DeliveryManagement.DeliveryDetails;
import com.jallara.limousineservice.DeliveryManagement.FragmentDeliveryDetails;
import com.jallara.limousineservice.DeliveryManagement.FragmentLiveDeliveryDetails;
import com.jallara.limousineservice.DeliveryManagement.FragmentLiveDeliveryDetailsNew;
import com.jallara.limousineservice.DeliveryManagement.FragmentSupllierWorkPage;
import com.jallara.limousineservice.DeliveryManagement.SupplierPage;
import com.jallara.limousineservice.TripManagement.DeliveryTripAddPage;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;
import com.jallara.limousineservice.Views.ButtonMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs 24-28: delivery orders, dispatch, live deliveries, delivered-orders report, supplier home. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {
    /**
     * Used as the signed-in Uid passed to screens, the number typed at login, and the UpdatedBy
     * and VehicleAssignedBy value the assertions expect.
     */
    private static final String ADMIN = "+97455500000";

    /**
     * Runs before every test; each test then seeds only the paths it needs on top of whatever
     * StandIn.reset() leaves.
     */
    @Before
    public void reset() {
        StandIn.reset();
    }

    // ---- jobs ----

    @Test
    public void job24_bookAndEditDeliveryOrderFromTheMenu() throws Exception {
        // Signing in by phone is the route into the menu; the menu is whatever activity the login
        // click started.
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginPage.class));
        type(login.findViewById(R.id.PhoneNumber), ADMIN);
        login.findViewById(R.id.Login).performClick();
        idle();
        Activity menu = open(shadowOf(login).getNextStartedActivity());
        GridView tiles = find(menu.getWindow().getDecorView(), GridView.class);
        // Scans the menu adapter for the tile with code "18"; the loop has no upper bound, so it
        // relies on that tile being present.
        int pos = 0;
        while (!((ButtonMenu) tiles.getAdapter().getItem(pos)).getCode().equals("18")) pos++;
        // The tile view is built from the adapter rather than taken from the grid, and its
        // position doubles as the item id.
        tiles.performItemClick(tiles.getAdapter().getView(pos, null, tiles), pos, pos);
        Activity hub = open(shadowOf(menu).getNextStartedActivity());
        // The pending-orders page is found by fragment class, not by pager position.
        View orders = frag(hub, FragmentDeliveryTrips.class).getView();

        orders.findViewById(R.id.AddButton).performClick();
        Activity form = open(shadowOf(hub).getNextStartedActivity());
        type(form.findViewById(R.id.PassengerNumber), "55590001");
        type(form.findViewById(R.id.BillNumber), "B1");
        type(form.findViewById(R.id.Amount), "100");
        // The first save leaves the Delivery box unticked, so the form only toasts and
        // TRIPS/DELIVERY stays absent.
        form.findViewById(R.id.Save).performClick();
        idle();
        assertEquals("Select Delivery Type", ShadowToast.getTextOfLatestToast());
        assertNull(val("TRIPS/DELIVERY"));
        ((CheckBox) form.findViewById(R.id.Delivery)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.Paid)).setChecked(true);
        // With Delivery ticked and Paid chosen, the save writes one order under a key the app
        // picks, recovered by onlyKey().
        form.findViewById(R.id.Save).performClick();
        idle();
        assertTrue(form.isFinishing());
        String id = onlyKey("TRIPS/DELIVERY");
        // The form fills the customer name itself; the DeliveryDetails node carries the type and
        // payment chosen above.
        assertEquals("WAAD DELIVERY", val("TRIPS/DELIVERY/" + id + "/CustomerName"));
        assertEquals("Booked", val("TRIPS/DELIVERY/" + id + "/Status"));
        assertEquals("DELIVERY", val("TRIPS/DELIVERY/" + id + "/DeliveryDetails/TripType"));
        assertEquals("PAID", val("TRIPS/DELIVERY/" + id + "/DeliveryDetails/PaymentStatus"));

        GridView grid = orders.findViewById(R.id.gridView);
        // The grid fills from a listener, so the count is awaited before the row is pressed.
        await(() -> grid.getCount() == 1);
        // The long-press dialog's positive button starts DeliveryTripAddPage for editing, with the
        // saved bill filled in.
        longClickRow(grid, 0);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeliveryTripAddPage.class.getName(), edit.getComponent().getClassName());
        Activity editForm = open(edit);
        assertEquals("B1", ((EditText) editForm.findViewById(R.id.BillNumber)).getText().toString());
        type(editForm.findViewById(R.id.Amount), "120");
        editForm.findViewById(R.id.Save).performClick();
        idle();
        // Editing rewrites the same key instead of adding an order: still one child, now with
        // amount 120.
        assertEquals(id, onlyKey("TRIPS/DELIVERY"));
        assertEquals("120", val("TRIPS/DELIVERY/" + id + "/DeliveryDetails/Amount"));
    }

    @Test
    public void job25_searchDispatchAndCancelPendingOrders() throws Exception {
        // Only Q100 has a driver; Q300 has none, which sends dispatch to vehicle management
        // instead of assigning it.
        driver("2001", "RAVI", "55511111");
        vehicle("Q100", "RAVI", "2001");
        vehicle("Q300", null, null);
        // Both orders wait in TRIPS/DELIVERY with "NIL" vehicle fields, so STOCK starts at 2.
        put("TRIPS/DELIVERY/T1", order("T1", "B1", "100", "DELIVERY", "PAID", "NIL", "NIL", "NIL"));
        put("TRIPS/DELIVERY/T2", order("T2", "B2", "80.5", "RETURN", "NOT PAID", "NIL", "NIL", "NIL"));
        Activity hub = open(deliveries());
        View orders = frag(hub, FragmentDeliveryTrips.class).getView();
        GridView grid = orders.findViewById(R.id.gridView);
        await(() -> grid.getCount() == 2);
        assertEquals("STOCK = 2", text(orders, R.id.Stock));

        SearchView search = orders.findViewById(R.id.Search);
        // The search matches the bill number regardless of case: "b2" leaves only the second
        // order.
        search.setQuery("b2", false);
        await(() -> grid.getCount() == 1);
        assertEquals("T2", ((TextView) row(grid, 0).findViewById(R.id.TripID)).getText().toString());
        search.setQuery("", false);
        await(() -> grid.getCount() == 2);

        // A plain click opens the dispatch dialog; confirming with the vehicle field empty only
        // toasts and writes nothing to TRIPS/CENTER.
        clickRow(grid, 0);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Assign Driver", ShadowToast.getTextOfLatestToast());
        assertNull(val("TRIPS/CENTER"));

        clickRow(grid, 0);
        // The vehicle field takes number then driver name, so the driverless vehicle reads "Q300
        // null"; the first confirm raises a second dialog whose positive button opens
        // ManageVehicle for Q300, and nothing is dispatched.
        type(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class), "Q300 null");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent manage = shadowOf(hub).getNextStartedActivity();
        assertEquals(ManageVehicle.class.getName(), manage.getComponent().getClassName());
        assertEquals("Q300", manage.getStringExtra("VNumber"));
        assertNull(val("TRIPS/CENTER"));

        // Row 0 is still T1; choosing the vehicle with a driver moves it from TRIPS/DELIVERY to
        // TRIPS/CENTER, copying in vehicle, driver, driver id, dispatcher and bill.
        clickRow(grid, 0);
        AutoCompleteTextView vehicleField = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class);
        type(vehicleField, "Q100 RAVI");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(val("TRIPS/DELIVERY/T1"));
        assertEquals("Q100", val("TRIPS/CENTER/T1/VehicleNumber"));
        assertEquals("RAVI", val("TRIPS/CENTER/T1/DriverName"));
        assertEquals("2001", val("TRIPS/CENTER/T1/DriverID"));
        assertEquals(ADMIN, val("TRIPS/CENTER/T1/VehicleAssignedBy"));
        assertEquals("B1", val("TRIPS/CENTER/T1/DeliveryDetails/BillNO"));
        // Dispatch also writes a Firestore document under Vehicles/Times/<vehicle>/<trip>.
        assertTrue(firestore("Vehicles", "Times", "Q100", "T1").exists());
        // STOCK stays 2 after dispatch: one pending order plus the dispatched one, which still
        // carries a bill.
        await(() -> grid.getCount() == 1);
        assertEquals("STOCK = 2", text(orders, R.id.Stock));

        // The neutral button asks to cancel and the next positive button confirms; the order is
        // archived under today's TRIPS/OLD key with both status fields set.
        longClickRow(grid, 0);
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        String day = today();
        assertNull(val("TRIPS/DELIVERY"));
        assertEquals("Cancelled", val("TRIPS/OLD/" + day + "/T2/Status"));
        assertEquals("CANCELED", val("TRIPS/OLD/" + day + "/T2/DeliveryDetails/DeliveryStatus"));
        // Only the billed live trip is left, so STOCK drops to 1.
        await(() -> "STOCK = 1".equals(text(orders, R.id.Stock)));
    }

    @Test
    public void job26_liveDeliveriesWithTotalsByDriver() throws Exception {
        driver("2001", "RAVI", "55511111");
        driver("2002", "SAMI", "55522222");
        // Three live trips: two for the first driver (100 and 20.5) and one return for the second
        // (40).
        put("TRIPS/CENTER/T1", order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"));
        put("TRIPS/CENTER/T2", order("T2", "B2", "20.5", "DELIVERY", "NOT PAID", "Q100", "RAVI", "2001"));
        put("TRIPS/CENTER/T3", order("T3", "B3", "40", "RETURN", "PAID", "Q200", "SAMI", "2002"));
        Activity hub = open(deliveries());
        View live = frag(hub, FragmentLiveDeliveryDetailsNew.class).getView();
        // Totals over all drivers: 3 trips and 100 + 20.5 + 40 = 160.50, shown with two decimals.
        await(() -> "TRIPS : 3".equals(text(live, R.id.TotalTrip)));
        assertEquals("BILL : 160.50", text(live, R.id.TotalBillAmount));
        GridView grid = live.findViewById(R.id.gridView);
        SearchView search = live.findViewById(R.id.Search);
        search.setQuery("B3", false);
        await(() -> grid.getCount() == 1);
        search.setQuery("", false);
        await(() -> grid.getCount() == 3);

        Spinner drivers = live.findViewById(R.id.Spinner);
        // Position 1 is the first driver, labelled name then id, whose trips give 100 + 20.5 =
        // 120.50.
        drivers.setSelection(1);
        await(() -> "TRIPS : 2".equals(text(live, R.id.TotalTrip)));
        assertEquals("RAVI 2001", drivers.getSelectedItem());
        assertEquals("BILL : 120.50", text(live, R.id.TotalBillAmount));
        // Position 2 is the second driver: one trip, 40.00, with that driver's name in the row's
        // Nine column.
        drivers.setSelection(2);
        await(() -> "TRIPS : 1".equals(text(live, R.id.TotalTrip)));
        assertEquals("BILL : 40.00", text(live, R.id.TotalBillAmount));
        assertEquals("SAMI", ((TextView) row(grid, 0).findViewById(R.id.Nine)).getText().toString());

        supplier();
        // The supplier home is opened directly with the supplier's number as Uid, not through
        // login; it lists the same three live trips with its top bar GONE.
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), SupplierPage.class).putExtra("Uid", "+97455533333"));
        View supplierLive = frag(home, FragmentLiveDeliveryDetails.class).getView();
        GridView all = supplierLive.findViewById(R.id.gridView);
        await(() -> all.getCount() == 3);
        assertEquals(View.GONE, supplierLive.findViewById(R.id.TopLayout).getVisibility());
    }

    @Test
    public void job27_deliveredOrdersByRangeAndDriver() throws Exception {
        driver("2001", "RAVI", "55511111");
        driver("2002", "SAMI", "55522222");
        // Two orders that the drivers ran, settled 50/50 today; no customer WAAD DELIVERY is on the books.
        settle(order("T5", "B5", "70", "DELIVERY", "PAID", "Q100", "RAVI", "2001"));
        settle(order("T6", "B6", "40", "DELIVERY", "PAID", "Q200", "SAMI", "2002"));
        // Day 10 or 20 of this month: after the 14th the 10th is picked, otherwise the 20th, so it
        // is never today.
        Calendar day10 = Calendar.getInstance();
        day10.set(Calendar.DAY_OF_MONTH, day10.get(Calendar.DAY_OF_MONTH) > 14 ? 10 : 20); // another day of this month
        // d12 swaps the key's last segment for the day two later, 12 or 22, so year/month/10
        // becomes year/month/12, still this month and still not today.
        String d10 = key(day10), d12 = d10.substring(0, d10.lastIndexOf('/')) + "/" + (day10.get(Calendar.DAY_OF_MONTH) + 2);
        put("TRIPS/OLD/" + d10 + "/T1", settled(order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 50, "50"));
        put("TRIPS/OLD/" + d10 + "/T2", settled(order("T2", "B2", "60", "DELIVERY", "NOT PAID", "Q100", "RAVI", "2001"), "PAID", 60, "50"));
        // The return order adds its 40 to the bill but nothing to the amount received.
        put("TRIPS/OLD/" + d10 + "/T3", settled(order("T3", "B3", "40", "RETURN", "NOT PAID", "Q200", "SAMI", "2002"), "RETURN", 0, "0"));
        // Two days later lies outside a one-day pick, so this 999 never reaches the totals.
        put("TRIPS/OLD/" + d12 + "/T4", settled(order("T4", "B4", "999", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 999, "50"));
        Activity hub = open(deliveries());
        ((ViewPager) hub.findViewById(R.id.viewpager_id)).setCurrentItem(2);
        idle();
        View report = frag(hub, FragmentDeliveryDetails.class).getView();
        // Waits for the most recent dialog to close before reading totals; with no dialog at all
        // this line would throw.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Today's totals: 2 trips, bill 70 + 40 = 110.00, received 50 + 50 = 100.00.
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 110.00", text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : 100.00", text(report, R.id.TotalRecivedAmount));

        report.findViewById(R.id.CalendarButton).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // One tap picks a single-day range and OK applies it.
        pickDay(picker.getWindow().getDecorView(), day10);
        clickText(picker.getWindow().getDecorView(), "OK");
        // On that day T1, T2 and T3 give bill 100 + 60 + 40 = 200.00 and received 50 + 60 + 0 =
        // 110.00.
        await(() -> "TRIPS : 3".equals(text(report, R.id.TotalTrip)));
        String shown = new SimpleDateFormat("dd-MM-yyyy").format(day10.getTime());
        // A one-day range shows the same dd-MM-yyyy date at both ends.
        assertEquals("From : " + shown + "     To : " + shown, text(report, R.id.CalendarText));
        assertEquals("BILL : 200.00", text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : 110.00", text(report, R.id.TotalRecivedAmount));

        ((Spinner) report.findViewById(R.id.Spinner)).setSelection(2);
        // The driver at position 2 ran only the return order: 1 trip, 40.00, with RETURN in the
        // Eight column.
        await(() -> "TRIPS : 1".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 40.00", text(report, R.id.TotalBillAmount));
        assertEquals("RETURN", ((TextView) row(report.<GridView>findViewById(R.id.gridView), 0).findViewById(R.id.Eight)).getText().toString());
    }

    @Test
    public void job28_supplierAddsEditsCancelsOrdersAndLogsOut() throws Exception {
        // Seeds the supplier's EMPLOYEES and USERS records; signing in with that number must start
        // SupplierPage.
        supplier();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginPage.class));
        type(login.findViewById(R.id.PhoneNumber), "+97455533333");
        login.findViewById(R.id.Login).performClick();
        idle();
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(SupplierPage.class.getName(), start.getComponent().getClassName());
        Activity home = open(start);
        View orders = frag(home, FragmentSupllierWorkPage.class).getView();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.LogOut).getVisibility());

        orders.findViewById(R.id.AddButton).performClick();
        Activity form = open(shadowOf(home).getNextStartedActivity());
        // The supplier's form hides the customer name and vehicle assignment.
        assertEquals(View.GONE, form.findViewById(R.id.CustomerName).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.AssignVehicle).getVisibility());
        type(form.findViewById(R.id.PassengerNumber), "55590001");
        ((CheckBox) form.findViewById(R.id.Delivery)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.NotPaid)).setChecked(true);
        // With the bill number empty, the save sets a field error and writes nothing.
        form.findViewById(R.id.Save).performClick();
        idle();
        assertEquals("Fill Bill Number", ((EditText) form.findViewById(R.id.BillNumber)).getError().toString());
        assertNull(val("TRIPS/DELIVERY"));
        type(form.findViewById(R.id.BillNumber), "S1");
        type(form.findViewById(R.id.Amount), "60");
        form.findViewById(R.id.Save).performClick();
        idle();
        String id = onlyKey("TRIPS/DELIVERY");
        // The saved order records the supplier's number as UpdatedBy.
        assertEquals("+97455533333", val("TRIPS/DELIVERY/" + id + "/UpdatedBy"));
        assertEquals("NOT PAID", val("TRIPS/DELIVERY/" + id + "/DeliveryDetails/PaymentStatus"));
        // A second pending order is written directly, so the supplier's grid lists one order of
        // each origin.
        put("TRIPS/DELIVERY/T9", order("T9", "S9", "30", "DELIVERY", "PAID", "NIL", "NIL", "NIL"));

        GridView grid = orders.findViewById(R.id.gridView);
        await(() -> grid.getCount() == 2);
        // Row order is not fixed, so the supplier's own row is found by trip id and the other one
        // is 1 - mine.
        int mine = ((TextView) row(grid, 0).findViewById(R.id.TripID)).getText().toString().equals(id) ? 0 : 1;
        longClickRow(grid, mine);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(home).getNextStartedActivity();
        // Edits started from the supplier home pass Visibility "Hide" to the form.
        assertEquals("Hide", edit.getStringExtra("Visibility"));
        Activity editForm = open(edit);
        type(editForm.findViewById(R.id.Amount), "65");
        editForm.findViewById(R.id.Save).performClick();
        idle();
        assertEquals("65", val("TRIPS/DELIVERY/" + id + "/DeliveryDetails/Amount"));

        // Cancelling the other order archives it under today's TRIPS/OLD key and leaves one row.
        longClickRow(grid, 1 - mine);
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(val("TRIPS/DELIVERY/T9"));
        assertEquals("CANCELED", val("TRIPS/OLD/" + today() + "/T9/DeliveryDetails/DeliveryStatus"));
        await(() -> grid.getCount() == 1);

        // Log out must start LoginPage, sign out of FirebaseAuth and empty the "M" preferences.
        orders.findViewById(R.id.LogOut).performClick();
        idle();
        assertEquals(LoginPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.getSharedPreferences("M", 0).getAll().isEmpty());
    }

    // ---- rules ----

    @Test
    public void stockCountsPendingOrdersAndBilledLiveTripsOnly() throws Exception {
        // Stock counts pending orders plus live trips that carry DeliveryDetails: two pending and
        // one billed live trip give 3, and the unbilled trip built below is not counted.
        put("TRIPS/DELIVERY/T1", order("T1", "B1", "100", "DELIVERY", "PAID", "NIL", "NIL", "NIL"));
        put("TRIPS/DELIVERY/T2", order("T2", "B2", "50", "DELIVERY", "PAID", "NIL", "NIL", "NIL"));
        put("TRIPS/CENTER/T3", order("T3", "B3", "40", "DELIVERY", "PAID", "Q100", "RAVI", "2001"));
        Map<String, Object> plain = order("T4", null, null, null, null, "Q200", "SAMI", "2002");
        plain.put("CustomerName", "ALI");
        put("TRIPS/CENTER/T4", plain);
        Activity hub = open(deliveries());
        View orders = frag(hub, FragmentDeliveryTrips.class).getView();
        await(() -> "STOCK = 3".equals(text(orders, R.id.Stock)));
        // Changes to either path show live: a billed trip makes 4, and removing one node from
        // either path takes off 1 each time; writing null removes the node.
        put("TRIPS/CENTER/T5", order("T5", "B5", "10", "DELIVERY", "PAID", "Q100", "RAVI", "2001"));
        await(() -> "STOCK = 4".equals(text(orders, R.id.Stock)));
        put("TRIPS/CENTER/T3", null);
        await(() -> "STOCK = 3".equals(text(orders, R.id.Stock)));
        put("TRIPS/DELIVERY/T2", null);
        await(() -> "STOCK = 2".equals(text(orders, R.id.Stock)));
    }

    @Test
    public void deliveredTotalsCountSettledOrdersOnceAndBalanceIsReceivedLessCharges() throws Exception {
        // Today holds two settled trips and one cancelled trip, and a key from an earlier year
        // holds one more.
        String day = today();
        put("TRIPS/OLD/" + day + "/T1", settled(order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 50, "50"));
        put("TRIPS/OLD/" + day + "/T2", settled(order("T2", "B2", "60", "RETURN", "NOT PAID", "Q100", "RAVI", "2001"), "RETURN", 60, "0"));
        Map<String, Object> cancelled = order("T3", "B3", "70", "DELIVERY", "PAID", "NIL", "NIL", "NIL");
        // The cancelled order gets its status and pick-up time here and its delivery status by a
        // separate write to the nested path.
        cancelled.putAll(map("Status", "Cancelled", "PickUpTime", System.currentTimeMillis()));
        put("TRIPS/OLD/" + day + "/T3", cancelled);
        put("TRIPS/OLD/" + day + "/T3/DeliveryDetails/DeliveryStatus", "CANCELED");
        put("TRIPS/OLD/2020/1/5/T4", settled(order("T4", "B4", "30", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 30, "50"));
        Activity hub = open(deliveries());
        ((ViewPager) hub.findViewById(R.id.viewpager_id)).setCurrentItem(2);
        idle();
        View report = frag(hub, FragmentDeliveryDetails.class).getView();
        // The cancelled trip is left out: bill 100 + 60 = 160.00, received 50 + 60 = 110.00,
        // charges 50 + 0 = 50, balance 110 - 50 = 60. Charge and balance show one decimal, not
        // two.
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 160.00", text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : 110.00", text(report, R.id.TotalRecivedAmount));
        assertEquals("DELIVERY CHARGE :50.0", text(report, R.id.TotalDeliveryCharge));
        assertEquals("BALANCE : 60.0", text(report, R.id.TotalBalanceAmount));
        // A delivery settled while the report is open does not make it count the day twice.
        put("TRIPS/OLD/" + day + "/T5", settled(order("T5", "B5", "10", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 10, "50"));
        // The sleep and drain give any update time to arrive; totals must still read 2 trips and
        // 160.00.
        Thread.sleep(200);
        idle();
        assertEquals("TRIPS : 2", text(report, R.id.TotalTrip));
        assertEquals("BILL : 160.00", text(report, R.id.TotalBillAmount));

        // Full details covers every day key: T1, T2, T4 and T5 give bill 100 + 60 + 30 + 10 =
        // 200.00 and received 150.00; charges 50 + 0 + 50 + 50 = 150, so the balance is 0.0.
        report.findViewById(R.id.FullDetails).performClick();
        await(() -> "TRIPS : 4".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 200.00", text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : 150.00", text(report, R.id.TotalRecivedAmount));
        assertEquals("BALANCE : 0.0", text(report, R.id.TotalBalanceAmount));
        GridView grid = report.findViewById(R.id.gridView);
        // The return bill's row must show RETURN in its Eight column, wherever it lands in the
        // grid.
        for (int i = 0; i < grid.getCount(); i++) {
            View r = row(grid, i);
            if (((TextView) r.findViewById(R.id.Second)).getText().toString().equals("B2")) {
                assertEquals("RETURN", ((TextView) r.findViewById(R.id.Eight)).getText().toString());
            }
        }
    }

    @Test
    public void olderDeliveredReportTotalsEveryDayOfThePickedRange() throws Exception {
        driver("2001", "RAVI", "55511111");
        driver("2002", "SAMI", "55522222");
        // first is day 10 or 20, so the three days run 10-12 or 20-22, all in this month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, first.get(Calendar.DAY_OF_MONTH) > 14 ? 10 : 20); // a range of this month without today
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DATE, 2);
        Calendar middle = (Calendar) first.clone();
        middle.add(Calendar.DATE, 1);
        put("TRIPS/OLD/" + key(first) + "/T1", settled(order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 50, "50"));
        put("TRIPS/OLD/" + key(middle) + "/T2", settled(order("T2", "B2", "60", "DELIVERY", "PAID", "Q200", "SAMI", "2002"), "PAID", 60, "50"));
        put("TRIPS/OLD/" + key(last) + "/T3", settled(order("T3", "B3", "40", "RETURN", "NOT PAID", "Q100", "RAVI", "2001"), "RETURN", 0, "0"));
        // DeliveryDetails is opened as its own activity; the report views are read from its decor
        // view.
        View report = open(new Intent(RuntimeEnvironment.getApplication(), DeliveryDetails.class)).getWindow().getDecorView();
        report.findViewById(R.id.CalendarButton).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Two taps mark the start and end of the range.
        pickDay(picker, first);
        pickDay(picker, last);
        clickText(picker, "OK");
        // Range totals: bill 100 + 60 + 40 = 200.00, received 50 + 60 + 0 = 110.00, one grid row
        // per trip.
        await(() -> "TRIPS : 3".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 200.00", text(report, R.id.TotalBillAmount));
        assertEquals("RECEIVED : 110.00", text(report, R.id.TotalRecivedAmount));
        assertEquals(3, report.<GridView>findViewById(R.id.gridView).getCount());
        // A delivery settled later under one day of the range adds to the others once.
        put("TRIPS/OLD/" + key(middle) + "/T4", settled(order("T4", "B4", "10", "DELIVERY", "PAID", "Q200", "SAMI", "2002"), "PAID", 10, "50"));
        // The trip settled on the middle day adds one trip and 10: 4 trips and 210.00.
        await(() -> "TRIPS : 4".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 210.00", text(report, R.id.TotalBillAmount));
        assertEquals(4, report.<GridView>findViewById(R.id.gridView).getCount());

        ((Spinner) report.findViewById(R.id.Spinner)).setSelection(1);
        // Position 1, the first driver, keeps T1 and T3: 100 + 40 = 140.00.
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 140.00", text(report, R.id.TotalBillAmount));
    }

    @Test
    public void olderDeliveredReportKeepsThePickedRangeAfterFullDetails() throws Exception {
        driver("2001", "RAVI", "55511111");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 14 ? 10 : 20);
        put("TRIPS/OLD/" + key(day) + "/T1", settled(order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 50, "50"));
        put("TRIPS/OLD/2020/1/5/T2", settled(order("T2", "B2", "30", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 30, "50"));
        // FULL DETAILS tapped before the driver list has arrived reports all drivers.
        View early = Robolectric.buildActivity(DeliveryDetails.class).create().get().getWindow().getDecorView();
        early.findViewById(R.id.FullDetails).performClick();
        await(() -> "TRIPS : 2".equals(text(early, R.id.TotalTrip)));
        // The fully set-up report lists 2 trips under full details, then a one-day pick narrows it
        // to T1.
        View report = open(new Intent(RuntimeEnvironment.getApplication(), DeliveryDetails.class)).getWindow().getDecorView();
        report.findViewById(R.id.FullDetails).performClick();
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        report.findViewById(R.id.CalendarButton).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickDay(picker, day);
        clickText(picker, "OK");
        await(() -> "TRIPS : 1".equals(text(report, R.id.TotalTrip)));
        // A delivery settled today, outside the picked range, leaves the range report as it is.
        put("TRIPS/OLD/" + today() + "/T3", settled(order("T3", "B3", "10", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 10, "50"));
        // The trip settled today lies outside the range; after sleep and drain the totals still
        // read 1 trip and 100.00.
        Thread.sleep(200);
        idle();
        assertEquals("TRIPS : 1", text(report, R.id.TotalTrip));
        assertEquals("BILL : 100.00", text(report, R.id.TotalBillAmount));
    }

    @Test
    public void driverFilterPassesOverTripsWithoutADriver() throws Exception {
        driver("2001", "RAVI", "55511111");
        // With a null bill T0 has no DeliveryDetails, and its DriverID key is removed entirely
        // rather than set to "NIL".
        Map<String, Object> noDriver = order("T0", null, null, null, null, "NIL", "NIL", "NIL");
        noDriver.remove("DriverID");
        put("TRIPS/CENTER/T0", noDriver);
        put("TRIPS/CENTER/T1", order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"));
        put("TRIPS/CENTER/T2", order("T2", "B2", "40", "DELIVERY", "PAID", "Q200", "SAMI", "2002"));
        // The live screen counts only T1 and T2; T0 has no bill.
        View live = open(new Intent(RuntimeEnvironment.getApplication(), LiveDeliveryDetails.class)).getWindow().getDecorView();
        await(() -> "TRIPS : 2".equals(text(live, R.id.TotalTrip)));
        ((Spinner) live.findViewById(R.id.Spinner)).setSelection(1);
        // Position 1, the one seeded driver, keeps T1 alone at 100.00; the trip with no driver id
        // is passed over.
        await(() -> "TRIPS : 1".equals(text(live, R.id.TotalTrip)));
        assertEquals("BILL : 100.00", text(live, R.id.TotalBillAmount));

        String day = today();
        // The same driverless record is archived today beside the settled T1, and an earlier
        // year's key holds a 5 bill for the same driver.
        put("TRIPS/OLD/" + day + "/T0", noDriver);
        put("TRIPS/OLD/" + day + "/T1", settled(order("T1", "B1", "100", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 50, "50"));
        put("TRIPS/OLD/2020/1/5/T3", settled(order("T3", "B3", "5", "DELIVERY", "PAID", "Q100", "RAVI", "2001"), "PAID", 5, "50"));
        View report = open(new Intent(RuntimeEnvironment.getApplication(), DeliveryDetails.class)).getWindow().getDecorView();
        // Opening on today counts T1 only; a trip archived under today afterwards raises the count
        // to 2.
        await(() -> "TRIPS : 1".equals(text(report, R.id.TotalTrip)));
        put("TRIPS/OLD/" + day + "/T2", settled(order("T2", "B2", "40", "DELIVERY", "PAID", "Q200", "SAMI", "2002"), "PAID", 40, "50"));
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        ((Spinner) report.findViewById(R.id.Spinner)).setSelection(1);
        await(() -> "TRIPS : 1".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 100.00", text(report, R.id.TotalBillAmount));
        // Full details keeps the driver filter: all days for that driver give T1 and T3, 100 + 5 =
        // 105.00.
        report.findViewById(R.id.FullDetails).performClick();
        await(() -> "TRIPS : 2".equals(text(report, R.id.TotalTrip)));
        assertEquals("BILL : 105.00", text(report, R.id.TotalBillAmount));
    }

    // ---- fixtures, in the form the app's screens write them ----

    /** EmployeeProfile's record of a driver with a hand-typed 4-digit Id, and its USERS entry. */
    private static void driver(String id, String name, String phone) {
        // The licence is "L" followed by the id, e.g. "L2001".
        employee(id, name, phone, "DRIVER", "L" + id);
    }

    private static void supplier() {
        // The supplier's licence is the number 0, an Integer rather than a string.
        employee("3001", "WAAD SHOP", "55533333", "SUPPLIER", 0);
    }

    private static void employee(String id, String name, String phone, String designation, Object licence) {
        // Two records per employee: EMPLOYEES keyed by the id, and USERS keyed by the phone with
        // "+974" prepended.
        put("EMPLOYEES/" + id, map("Id", id, "Name", name, "PhoneNumber", phone, "UpatedBy", ADMIN,
                "UpdatedTime", new Date(), "DESIGNATION", designation, "LicenceNumber", licence));
        put("USERS/+974" + phone, map("ID", id, "NAME", name, "DESIGNATION", designation));
    }

    /** ManageVehicle's record of a vehicle, with its driver assigned when driver is not null. */
    private static void vehicle(String number, String driver, String driverId) {
        // Capacity is a double and due dates are dd-MM-yyyy strings; Driver and DriverID are null
        // for a vehicle without a driver.
        put("VEHICLES/" + number, map("Vehicle Number", number, "Company", "TOYOTA", "Capacity", 7.0,
                "Tax Due Date", "01-01-2030", "Insurance Due Date", "01-01-2030", "Fitness Due Date", "01-01-2030",
                "UpdatedBy", ADMIN, "Status", "Free", "UpdatedTime", new Date(), "EngineOilKM", "5000",
                "GearOilKM", "5000", "KiloMeter", "1000", "Driver", driver, "DriverID", driverId));
        // An assigned vehicle is also named in its driver's EMPLOYEES record under Vehicle.
        if (driverId != null) put("EMPLOYEES/" + driverId + "/Vehicle", number);
    }

    /** A delivery order as DeliveryTripAddPage saves it ("NIL" vehicle for TRIPS/DELIVERY); bill null: no DeliveryDetails. */
    private static Map<String, Object> order(String id, String bill, String amount, String type, String pay, String vehicle, String driver, String driverId) {
        // The top-level Time and DeliveryDetails/Time share this one millisecond timestamp.
        long time = System.currentTimeMillis();
        // The phone fields are "5559" + id, e.g. "5559T1"; vehicle must not be null, since
        // VehicleCompany is chosen by calling equals on it.
        Map<String, Object> o = map("TripID", id, "Date", "17-12-2026 : 04-01 PM", "Time", time, "CustomerName", "WAAD DELIVERY",
                "CustomerID", "NEW", "CustomerPhone", "5559" + id, "PassengerNumber", "5559" + id, "PickUpLocation", "No Location",
                "Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU", "PickUpLocationDetails", "", "DropingLocation", "NIL", "Comment", "NIL",
                "Comments", "BillNO:" + bill, "Status", "Booked", "VehicleNumber", vehicle,
                "VehicleCompany", vehicle.equals("NIL") ? "NIL" : "TOYOTA", "DriverName", driver, "DriverID", driverId,
                "ExpectedTime", "0", "Radio", "Other", "UpdatedBy", ADMIN);
        // With a null bill, the amount, type and payment arguments go unused and no
        // DeliveryDetails node is built.
        if (bill != null) {
            o.put("DeliveryDetails", map("BillNO", bill, "NumberofAbayas", "1", "Amount", amount, "TripType", type,
                    "PaymentStatus", pay, "Date", "17-12-2026", "Time", time, "UpdatedBy", ADMIN, "PhoneNumber", "5559" + id));
        }
        return o;
    }

    /** The dispatched order as DriverWorkDetails finishes it, settled on SettilementPage for 50 received in full. */
    private static void settle(Map<String, Object> order) throws Exception {
        // Pick-up an hour ago and drop ten minutes ago: a 50-minute trip.
        long now = System.currentTimeMillis();
        order.putAll(map("Status", "Finished", "PickUpTime", now - 3600000, "DropingTime", now - 600000, "StartingKM", "NIL", "EndingKM", "NIL"));
        // The finished trip is written to TRIPS/CENTER first, then the page is opened with its
        // TripID.
        put("TRIPS/CENTER/" + order.get("TripID"), order);
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), SettilementPage.class)
                .putExtra("TripID", (String) order.get("TripID")).putExtra("Uid", ADMIN));
        // Bill and amount received are both 50, a full settlement.
        type(page.findViewById(R.id.etBillAmount), "50");
        type(page.findViewById(R.id.etReceivedAmt), "50");
        page.findViewById(R.id.Submit).performClick();
        idle();
        // Submit raises a dialog whose neutral button goes on; idleFor then moves the looper clock
        // three seconds, running delayed work, before the page must be finishing.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
    }

    /** The order as DriverWorkDetails finishes it and SettilementPage archives it (TRIPS/OLD). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> settled(Map<String, Object> o, String deliveryStatus, double received, String charge) {
        // PaymentStatus is NotPaid when nothing was received and PartialyPaid otherwise; the
        // charge string is parsed and split 30/70, so "50" gives DriverBatha 15.0 and
        // CompanyProfit 35.0.
        long now = System.currentTimeMillis();
        o.putAll(map("Status", "Finished", "PickUpTime", now - 3600000, "DropingTime", now - 600000,
                "PaymentStatus", received == 0 ? "NotPaid" : "PartialyPaid", "TotalAmount", charge, "TotalKM", "Not Applicable",
                "DriverBatha", Double.valueOf(charge) * 0.3, "TotalTime", "00:50 Min", "LimousineAmount", "250.0",
                "Adjustment", "-200.0", "RecivedAmount", received, "CompanyProfit", Double.valueOf(charge) * 0.7));
        ((Map<String, Object>) o.get("DeliveryDetails")).putAll(map("RecivedAmount", received, "DeliveryStatus", deliveryStatus, "DeliveryCharge", charge));
        // The order needs DeliveryDetails, so a non-null bill, or the nested cast fails; the same
        // map comes back with received amount at both levels.
        return o;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        // Arguments alternate key and value; keys must be Strings, a repeated key keeps the later
        // value, and an odd count fails on the missing value.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // ---- helpers ----

    private static Intent deliveries() {
        // The hub is opened as the admin with From set to "NEW".
        return new Intent(RuntimeEnvironment.getApplication(), Deliveries.class).putExtra("Uid", ADMIN).putExtra("From", "NEW");
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, 20 s at most (screens also compute on their own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, draining the main looper each time, until the condition holds or 20
        // seconds pass.
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        // One more pause and drain, then the assertion: a timeout fails here, and so does a
        // condition that held only briefly.
        Thread.sleep(50);
        idle();
        assertTrue(condition.getAsBoolean());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, so a null from getNextStartedActivity()
        // fails here; setup() takes the activity through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static <F extends Fragment> F frag(Activity activity, Class<F> type) {
        // Returns the first attached fragment of the class; the activity must be a
        // FragmentActivity.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(View field, String text) {
        ((TextView) field).setText(text);
        // Drains so work posted by text-change handlers has run before the next step.
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void dialogButton(int which) {
        // Acts on the most recent dialog, framework or AppCompat AlertDialog; which is one of the
        // DialogInterface BUTTON_ constants.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private static View row(GridView grid, int position) {
        // Uses the on-screen child when that position is laid out, since getChildAt returns null
        // out of range; otherwise builds a detached row from the adapter, enough for reading its
        // text.
        View shown = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return shown != null ? shown : grid.getAdapter().getView(position, null, grid);
    }

    private static void clickRow(GridView grid, int position) {
        // The position doubles as the row id.
        grid.performItemClick(row(grid, position), position, position);
        idle();
    }

    private static void longClickRow(GridView grid, int position) {
        // Calls the long-click listener directly instead of through a touch, so a grid without one
        // throws.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, position), position, position);
        idle();
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        // Pre-order, depth-first: the root first, then each child subtree in order, appended to
        // found.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The first match in that order; no match throws IndexOutOfBoundsException.
        return all(view, type, new ArrayList<>()).get(0);
    }

    private static void clickText(View view, String text) {
        // Clicks every button whose label equals the text exactly, then drains once.
        for (Button b : all(view, Button.class, new ArrayList<>())) if (b.getText().toString().equals(text)) b.performClick();
        idle();
    }

    /** Taps the day in the range picker's month grid that holds it. */
    private static void pickDay(View view, Calendar day) {
        // Every grid item must be a Date; a cell matches on year and day of year, whatever its
        // time of day, and each matching cell in every grid is clicked.
        Calendar cell = Calendar.getInstance();
        for (GridView grid : all(view, GridView.class, new ArrayList<>())) {
            for (int i = 0; i < grid.getCount(); i++) {
                cell.setTime((Date) grid.getItemAtPosition(i));
                if (cell.get(Calendar.YEAR) == day.get(Calendar.YEAR) && cell.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) clickRow(grid, i);
            }
        }
    }

    private static String key(Calendar c) {
        // Calendar.MONTH is zero-based and nothing is zero-padded, so the fifth day of the first
        // month gives year/1/5.
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static String today() {
        return key(Calendar.getInstance());
    }

    private static void put(String path, Object value) {
        // The path may hold slashes for nested children; null removes the node.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    private static Object val(String path) {
        // The one-element array lets the anonymous listener hand its value out.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is read only after draining; if the callback has not run or was cancelled,
        // null comes back, and object nodes come back as Maps.
        idle();
        return value[0];
    }

    private static String onlyKey(String path) {
        // Asserts the node exists and has exactly one child, then returns that child's key.
        Map<?, ?> children = (Map<?, ?>) val(path);
        assertNotNull(children);
        assertEquals(1, children.size());
        return (String) children.keySet().iterator().next();
    }

    private static DocumentSnapshot firestore(String collection, String document, String subcollection, String id) {
        final DocumentSnapshot[] doc = new DocumentSnapshot[1];
        // Reads collection/document/subcollection/id; a failed read returns null.
        FirebaseFirestore.getInstance().collection(collection).document(document).collection(subcollection).document(id).get()
                .addOnSuccessListener(snapshot -> doc[0] = snapshot);
        idle();
        return doc[0];
    }
}
