/*
 * Drives the app's fleet, report and ledger screens end to end under Robolectric and checks what
 * they show and store. Each test first seeds Realtime Database and Firestore data, either written
 * directly in the shape the app's own screens write or entered by filling and saving the app's
 * forms. It then opens a menu tile, taps rows, picks calendar days and reads back the flattened
 * visible text of the screen along with stored values. Screens are opened through start, next and
 * open, which keep each activity's controller so a test can later pause and resume it. The main
 * looper is idled after each action so database callbacks and posted work finish before the next
 * step, and waitFor extends this for screens that finish their work on a worker thread.
 */
package com.jallara.limousineservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.firebase.StandIn;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Reports.SubGroupReports;
import com.jallara.limousineservice.Reports.SubgroupReportDriver;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

/** Jobs 14-18 and 36-41: fleet, vehicle reports, balances, statements, registers, finished trips, ledger rebuild. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Passed as the Uid extra to the menu, settlement and statement screens, and written as the
     * updater field of the trip and ledger fixtures.
     */
    private static final String UID = "+97455500000";
    /**
     * Keyed by the activity that open returns, because a test holds only the Activity but must
     * call pause().resume() on its controller, for example to make a statement re-read after a
     * receipt is saved.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * Runs before each test, so no test depends on data another test left behind.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        // Drains whatever the reset queued on the main looper before the test drives its first
        // screen.
        idle();
    }

    // ---- jobs ----

    @Test
    public void fleetBoardAddsEditsAndDeletesVehicles() throws Exception {
        driver("1002", "ALI", "55501002");
        driver("1003", "BOB", "55501003");
        // Menu tile "7" opens the fleet board, which lists each vehicle as number, company, due
        // flags and driver.
        Activity board = menu("7");
        click(board, R.id.addbtn);
        // Confirming the add dialog with its number field empty is refused with a toast, and no
        // vehicle form is opened.
        button(Dialog.BUTTON_POSITIVE);
        assertEquals("Enter Vehicle Number", ShadowToast.getTextOfLatestToast());
        // The driver code is typed as name, phone and id. The checks below show that it links both
        // ways: the vehicle stores the name, and employee 1002 stores the vehicle number.
        vehicle(board, "Q-100", "ALI 55501002 1002", days(100), "20000", "15000");
        vehicle(board, "Q-200", "", days(100), "30000", "10000");
        assertEquals("ALI", rtdb("VEHICLES/Q-100/Driver"));
        assertEquals("Q-100", rtdb("EMPLOYEES/1002/Vehicle"));
        // The flags column is empty because every due date is 100 days away and KM 15000 is far
        // below the oil KM of 20000.
        assertTrue(text(board).contains("Q-100 | OUTSIDE |  | ALI"));
        Activity edit = tap(board, R.id.VehicleDtlsGridView, 0);
        assertEquals("15000", ((TextView) edit.findViewById(R.id.KM)).getText().toString());
        type(edit, R.id.AssignDriver, "BOB 55501003 1003");
        // 19950 is 50 km short of the oil KM of 20000. The board then flags both oils, as the
        // assertion after the save shows.
        type(edit, R.id.KM, "19950");
        click(edit, R.id.savebtn);
        assertEquals("BOB", rtdb("VEHICLES/Q-100/Driver"));
        assertEquals("19950", rtdb("VEHICLES/Q-100/KiloMeter"));
        // Reassigning the vehicle removes the link from the old driver's employee record as well
        // as adding it to the new one.
        assertNull(rtdb("EMPLOYEES/1002/Vehicle"));
        assertEquals("Q-100", rtdb("EMPLOYEES/1003/Vehicle"));
        assertTrue(text(board).contains("Q-100 | OUTSIDE | ENGINE OIL, GEAR OIL | BOB"));
        edit = tap(board, R.id.VehicleDtlsGridView, 0);
        // An empty driver code unassigns the vehicle on both sides. This is checked by the two
        // null reads after the save.
        type(edit, R.id.AssignDriver, "");
        click(edit, R.id.savebtn);
        assertNull(rtdb("VEHICLES/Q-100/Driver"));
        assertNull(rtdb("EMPLOYEES/1003/Vehicle"));
        // An edit keeps the status that DriverWorkDetails set when the trip started.
        root().child("VEHICLES").child("Q-200").child("Status").setValue("InTrip");
        // Row 1 is Q-200, the vehicle added without a driver, so its assign field opens empty.
        edit = tap(board, R.id.VehicleDtlsGridView, 1);
        assertEquals("", ((TextView) edit.findViewById(R.id.AssignDriver)).getText().toString());
        type(edit, R.id.KM, "10500");
        click(edit, R.id.savebtn);
        assertEquals("10500", rtdb("VEHICLES/Q-200/KiloMeter"));
        assertNull(rtdb("VEHICLES/Q-200/Driver"));
        assertEquals("InTrip", rtdb("VEHICLES/Q-200/Status"));
        // Q-200 is now both marked InTrip and carrying a finished trip record. A delete of its row
        // is refused with a toast.
        trip("T1", "Q-200", "1003", "BOB");
        longPressDelete(board, 1);
        assertEquals("Vehicle is in Trip", ShadowToast.getTextOfLatestToast());
        // Q-100 has no trip and is removed from the database and from the board. The toast text is
        // compared exactly as the app spells it.
        longPressDelete(board, 0);
        assertEquals("Sucessfully Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(rtdb("VEHICLES/Q-100"));
        assertFalse(text(board).contains("Q-100"));
    }

    @Test
    public void vehicleListOpensTheReportHubOfTheTappedVehicle() throws Exception {
        fleetOfTwoWithDrivers();
        Activity list = menu("16");
        // The vehicle list repeats the board's columns and adds the capacity typed into the form
        // ("7") as "7 Seats".
        assertTrue(text(list).contains("Q-100 | OUTSIDE |  | ALI |  | 7 Seats | Q-200 | OUTSIDE |  | BOB"));
        Activity hub = tap(list, R.id.VehicleDtlsGridView, 1);
        // The hub opened from this list hides its Expense button.
        assertEquals(View.GONE, hub.findViewById(R.id.Expense).getVisibility());
        click(hub, R.id.Fuel);
        Activity report = next(hub);
        // The fuel report opens its date picker on start, so today is picked before any rows show.
        pick(Calendar.getInstance());
        // The vehicle spinner is preselected to the vehicle tapped in the list, not to the first
        // one.
        assertEquals("Q-200", ((Spinner) report.findViewById(R.id.GroupSpinner)).getSelectedItem());
        assertTrue(text(report).contains("Vehicle Number : Q-200"));
    }

    @Test
    public void tripReportListsTheSettledTripsOfTheVehicleAndRange() throws Exception {
        fleetOfTwoWithDrivers();
        settle("T1", "Q-100", "1002", "ALI", "300", "300");
        settle("T2", "Q-100", "1002", "ALI", "200", "50");
        settle("T3", "Q-200", "1003", "BOB", "100", "100");
        // Row 0 of the vehicle list is Q-100, so only T1 and T2 belong to this report.
        Activity report = vehicleReport(0, R.id.Trip);
        // Days without trips in the range leave the range's totals as they are.
        pick(days(-3), days(-2), days(-1), days(0));
        String shown = waitFor(report, "AIRPORT T2");
        // Worked totals: T1 is 300 billed and 300 received and T2 is 200 billed and 50 received,
        // giving 500 billed, 350 received and a balance of 150.
        assertTrue(shown.contains("TRIPS : 2 | BILL : 500.00 | RECEIVED : 350.00 | BALANCE : 150.0"));
        // The 45min column is drop time minus pickup time. The trip fixture sets these 90 and 45
        // minutes before now, which is 5400000 − 2700000 = 2700000 ms.
        assertTrue(shown.contains("ACME | AIRPORT T1 | 45min | 300 | 300"));
        assertTrue(shown.contains("ACME | AIRPORT T2 | 45min | 200 | 50"));
        assertFalse(shown.contains("AIRPORT T3"));
        ((Spinner) report.findViewById(R.id.Spinner)).setSelection(0);
        // Spinner position 0 widens the report to all vehicles, which adds BOB's T3 at 100/100: 3
        // trips, 600 billed and 450 received.
        assertTrue(waitFor(report, "AIRPORT T3").contains("TRIPS : 3 | BILL : 600.00 | RECEIVED : 450.00"));
        click(report, R.id.CalendarButton);
        pick(days(-1));
        // All trips were settled today, so a range of only yesterday shows zero trips and zero
        // bill.
        assertTrue(waitFor(report, "TRIPS : 0").contains("BILL : 0.00"));
        // A trip settled afterwards is not added again into the range on show by an earlier pick.
        settle("T4", "Q-100", "1002", "ALI", "50", "50");
        assertTrue(waitFor(report, "TRIPS : 0").contains("BILL : 0.00"));
    }

    @Test
    public void fuelReportShowsTheLogAndMileage() throws Exception {
        fleetOfTwoWithDrivers();
        fuel("Q-100", "2", "60", "1000");
        fuel("Q-100", "2", "40", "1300");
        fuel("Q-100", "2", "50", "1600");
        fuel("Q-200", "2", "90", "5000");
        // Fuel spend is posted to the assigned driver's salary ledger. ALI's three fills of 60, 40
        // and 50 make 150. Q-200's 90 goes to BOB's ledger instead.
        assertEquals(150.0, fs("LedgerData", "SALARY_1002_1002").get("Amount"));
        Activity report = vehicleReport(0, R.id.Fuel);
        pick(Calendar.getInstance());
        String shown = text(report);
        assertTrue(shown.contains(" | DATE | "));
        // Worked mileage: the first fill at 1000 km opens the log and its litres are not counted.
        // 1600 − 1000 = 600 km over 20 + 25 = 45 litres gives 13.33.
        assertTrue(shown.contains("Mileage : 13.33 | Kilometre : 600.0 | Litre : 45.00"));
        // Columns are amount, rate, litres (amount / rate), KM, mileage since the previous fill,
        // and driver. The first row has no previous fill, so it shows NIL.
        assertTrue(shown.contains("60.0 | 2.0 | 30.0 | 1000.0 | NIL | ALI"));
        // (1300 − 1000) km / 20 litres = 15.00. The next row gives (1600 − 1300) / 25 = 12.00.
        assertTrue(shown.contains("40.0 | 2.0 | 20.0 | 1300.0 | 15.00 | ALI"));
        assertTrue(shown.contains("50.0 | 2.0 | 25.0 | 1600.0 | 12.00 | ALI"));
        assertFalse(shown.contains("5000.0"));
        click(report, R.id.CalendarButton);
        pick(days(-1));
        // Yesterday has no fills, so distance and litres fall to zero.
        assertTrue(text(report).contains("Kilometre : 0.0 | Litre : 0.00"));
    }

    @Test
    public void aRangePickedWhileAnotherLoadsShowsOnlyItsOwnEntries() throws Exception {
        fleetOfTwoWithDrivers();
        fuel("Q-100", "2", "60", "1000");
        fuel("Q-100", "2", "40", "1300");
        Activity report = vehicleReport(0, R.id.Fuel);
        // Today in the startup picker, then yesterday picked before today's entries have come in.
        choose(Calendar.getInstance());
        report.findViewById(R.id.CalendarButton).performClick();
        choose(days(-1));
        // Both picks' answers are delivered in this single idle. The assertions then show whether
        // the stale one was dropped.
        idle();
        String shown = text(report);
        assertTrue(shown, shown.contains("Kilometre : 0.0 | Litre : 0.00"));
        assertFalse(shown, shown.contains("1000.0"));

        customer("2000", "ACME");
        portal(ReceiptPortal.class, "ACME", "500");
        Activity statement = menu("14");
        Spinner groups = statement.findViewById(R.id.GroupSpinner);
        for (int i = 0; i < groups.getCount(); i++) if ("CUSTOMER".equals(groups.getItemAtPosition(i))) groups.setSelection(i);
        idle();
        type(statement, R.id.SubGroupAuto, "ACME");
        // Today picked twice, the second time before the first one's entries have come in.
        for (int i = 0; i < 2; i++) {
            statement.findViewById(R.id.CalendarButton).performClick();
            choose(Calendar.getInstance());
        }
        idle();
        shown = text(statement);
        assertTrue(shown, shown.contains("Receipt  : 500.00 | Opening Balance : 0.00 | Balance : 500.00"));
    }

    @Test
    public void driverStatementScreenShowsThePickedRange() throws Exception {
        driver("1002", "ALI", "55501002");
        portal(ReceiptPortal.class, "ALI 1002", "100");
        portal(PaymentPortal.class, "ALI 1002", "30");
        // Opens the driver statement directly with the extras a balance row sends for a driver,
        // then picks today on the calendar.
        Activity statement = start(SubgroupReportDriver.class, "Group", "SALARY", "SubGroup", "1002", "SUB", "ALI", "Uid", UID, "From", "BalanceReport");
        click(statement, R.id.CalendarButton);
        pick(Calendar.getInstance());
        // Rows show payment, receipt and running balance. The receipt of 100 comes first, then the
        // payment of 30 as −30.00, which leaves 70.00.
        String shown = waitFor(statement, "| -30.00 | -- | 70.00 | PAYMENT");
        assertTrue(shown.contains("| -- | 100.00 | 100.00 | RECEIPT"));
        assertTrue(shown.contains("Payment  : -30.00 | Receipt  : 100.00 |  | TotalBalance  : 70.00"));
    }

    @Test
    public void maintenanceReportShowsTheLogAndSpend() throws Exception {
        fleetOfTwoWithDrivers();
        // Three entries through the maintenance form: two on Q-100 and one on Q-200, each with
        // remark "note" plus the category.
        maintenance("Q-100", "ENGINE", "150");
        maintenance("Q-100", "TYRE", "300");
        maintenance("Q-200", "BRAKE", "75");
        Activity report = vehicleReport(0, R.id.Maintanence);
        pick(Calendar.getInstance());
        String shown = text(report);
        assertTrue(shown.contains(" | DATE | "));
        assertTrue(shown.contains("Vehicle No : Q-100"));
        // 150 + 300 = 450. Q-200's 75 brake job is left out.
        assertTrue(shown.contains("Total Amount : 450.0"));
        // Columns are amount, category, subcategory, remark and the vehicle's driver.
        assertTrue(shown.contains("150.0 | ENGINE | PARTS | note ENGINE | ALI"));
        assertTrue(shown.contains("300.0 | TYRE | PARTS | note TYRE | ALI"));
        assertFalse(shown.contains("BRAKE"));
        ((Spinner) report.findViewById(R.id.GroupSpinner)).setSelection(1);
        idle();
        assertTrue(text(report).contains("Total Amount : 75.0"));
    }

    @Test
    public void balanceTabsKeepOnlyTheirSignAndOpenTheStatement() throws Exception {
        driver("1002", "ALI", "55501002");
        customer("2000", "ACME");
        customer("2001", "ZED");
        customer("2002", "EVEN");
        portal(ReceiptPortal.class, "ACME", "500");
        portal(PaymentPortal.class, "ACME", "120");
        portal(PaymentPortal.class, "ZED", "80.5");
        portal(PaymentPortal.class, "ALI 1002", "70");
        portal(ReceiptPortal.class, "EVEN", "45");
        portal(PaymentPortal.class, "EVEN", "45");
        // Receipts raise and payments lower the stored balance: 500 − 120 = 380.
        assertEquals(380.0, fs("LedgerData", "CUSTOMER_ACME_ACME").get("Amount"));
        FragmentActivity balances = (FragmentActivity) menu("13");
        // The fragment tagged "Minus" holds negative balances and "Plus" holds positive ones. EVEN
        // nets to 45 − 45 = 0 and appears in neither tab.
        Fragment receipt = tab(balances, "Minus"), payment = tab(balances, "Plus");
        String minus = text(receipt.getView()), plus = text(payment.getView());
        // The minus tab's total −150.50 is ZED's −80.50 plus ALI's −70.00. Each row shows the
        // group, the subgroup, the label and the balance.
        assertTrue(minus.contains("-150.50 | CUSTOMER | ZED | ZED | -80.50 | SALARY | ALI | 1002 | -70.00"));
        assertTrue(plus.contains("380.00 | CUSTOMER | ACME | ACME | 380.00"));
        assertFalse(minus.contains("ACME") || minus.contains("EVEN") || plus.contains("ZED") || plus.contains("ALI") || plus.contains("EVEN"));
        ((SearchView) receipt.getView().findViewById(R.id.searchView)).setQuery("salary", false);
        assertFalse(waitFor(receipt.getView(), "ZED", false).contains("ZED"));
        // Row 0 of the plus tab is ACME. Tapping it opens the customer statement with its closing
        // balance of 380 and both entries.
        Activity statement = tap(balances, payment.getView(), 0);
        assertEquals(SubGroupReports.class, statement.getClass());
        String shown = text(statement);
        assertTrue(shown.contains("Closing Balance : 380.00"));
        assertTrue(shown.contains("| -- | 500.00 | 500.00 | RECEIPT"));
        assertTrue(shown.contains("| -120.00 | -- | 380.00 | PAYMENT"));
    }

    @Test
    public void subGroupStatementCoversTheRangeAndPostsFromItsShortcuts() throws Exception {
        customer("2000", "ACME");
        driver("1002", "ALI", "55501002");
        portal(ReceiptPortal.class, "ALI 1002", "100");
        portal(ReceiptPortal.class, "ACME", "500");
        portal(PaymentPortal.class, "ACME", "120");
        Activity statement = menu("14");
        Spinner groups = statement.findViewById(R.id.GroupSpinner);
        for (int i = 0; i < groups.getCount(); i++) if ("CUSTOMER".equals(groups.getItemAtPosition(i))) groups.setSelection(i);
        idle();
        // A misspelled subgroup matches nothing, so the range shows none of ACME's entries.
        type(statement, R.id.SubGroupAuto, "ACMEE");
        click(statement, R.id.CalendarButton);
        pick(Calendar.getInstance());
        assertFalse(text(statement).contains("500.00"));
        type(statement, R.id.SubGroupAuto, "ACME");
        click(statement, R.id.CalendarButton);
        pick(Calendar.getInstance());
        String shown = text(statement);
        assertTrue(shown.contains("Payment  : -120.00 | Receipt  : 500.00"));
        assertTrue(shown.contains("Balance : 380.00"));
        click(statement, R.id.ReceiptButton);
        Activity receipt = next(statement);
        // The receipt shortcut opens the receipt form with the subgroup already filled from the
        // statement.
        assertEquals("ACME", ((TextView) receipt.findViewById(R.id.SubGroup)).getText().toString());
        type(receipt, R.id.Amount, "20");
        click(receipt, R.id.savebtn);
        assertTrue(receipt.isFinishing());
        // Pausing and resuming the statement makes it re-read, so the new 20 receipt appears:
        // receipts 520, balance 520 − 120 = 400.
        controllers.get(statement).pause().resume();
        idle();
        shown = text(statement);
        assertTrue(shown.contains("Receipt  : 520.00 | Opening Balance : 0.00 | Balance : 400.00"));
        assertEquals(400.0, fs("LedgerData", "CUSTOMER_ACME_ACME").get("Amount"));
        // The trip-related totals are hidden on a customer's statement.
        assertFalse(shown.contains("TripAmount"));
        click(statement, R.id.CalendarButton);
        pick(days(-1));
        assertTrue(text(statement).contains("Payment  : 0.00 | Receipt  : 0.00"));

        // A driver's statement next on the same screen shows the totals that a customer's hides.
        for (int i = 0; i < groups.getCount(); i++) if ("SALARY".equals(groups.getItemAtPosition(i))) groups.setSelection(i);
        idle();
        type(statement, R.id.SubGroupAuto, "ALI 1002");
        click(statement, R.id.CalendarButton);
        pick(Calendar.getInstance());
        // Switching the same screen to a driver shows the closing balance of 100 from the single
        // receipt, plus the bill, received, trip and batha totals, all 0.
        assertTrue(text(statement).contains("Closing Balance : 100.00 | BillAmount  : 0.00 | RecivedAmount  : 0.00 | TripAmount  : 0.00 | Batha  : 0.00"));
    }

    @Test
    public void statementFromABalanceOrTheDriverPageCoversTheLastMonth() throws Exception {
        driver("1002", "ALI", "55501002");
        // A −40 payment written 20 days back, straight into both ledger stores, without changing
        // the stored balance in LedgerData.
        pastEntry(days(-20), "SALARY", "1002", "ALI 1002", "S40", -40.0, "old advance");
        portal(ReceiptPortal.class, "ALI 1002", "100");
        Activity driverPage = driverPage();
        click(driverPage, R.id.Statement);
        Activity own = next(driverPage);
        String shown = text(own);
        Calendar monthAgo = Calendar.getInstance();
        // Lowering the month by one gives the start of the default range. Calendar is lenient, so
        // in January this rolls back to December of the previous year.
        monthAgo.set(Calendar.MONTH, monthAgo.get(Calendar.MONTH) - 1);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        assertTrue(shown.contains("From : " + format.format(monthAgo.getTime()) + "  -> To : " + format.format(new Date())));
        // The 20-day-old payment falls inside the month range. The running balance then goes from
        // −40 to 60 with today's 100 receipt.
        assertTrue(shown.contains("old advance | -40.00 | -- | -40.00 | PAYMENT"));
        assertTrue(shown.contains("| -- | 100.00 | 60.00 | RECEIPT"));
        // The driver's own view of the statement hides the payment shortcut.
        assertEquals(View.GONE, own.findViewById(R.id.PaymentButton).getVisibility());
        FragmentActivity balances = (FragmentActivity) menu("13");
        Activity statement = tap(balances, tab(balances, "Plus").getView(), 0);
        // Tapping ALI's balance row opens the same one-month statement, so it also closes at 60.
        assertTrue(text(statement).contains("Closing Balance : 60.00"));
        click(statement, R.id.PaymentButton);
        Activity payment = next(statement);
        type(payment, R.id.Amount, "25");
        click(payment, R.id.savebtn);
        controllers.get(statement).pause().resume();
        idle();
        shown = text(statement);
        assertTrue(shown.contains("old advance | -40.00 | -- | -40.00 | PAYMENT"));
        // 60 − 25 = 35 after the payment saved from the shortcut, and the old entry is still
        // listed after the reload.
        assertTrue(shown.contains("Closing Balance : 35.00"));
    }

    @Test
    public void ledgerReportListsPaymentsAndReceiptsWithOpeningAndClosing() throws Exception {
        customer("2000", "ACME");
        pastEntry(days(-40), "CUSTOMER", "ACME", "ACME", "R1000", 1000.0, "last month");
        portal(ReceiptPortal.class, "ACME", "500");
        portal(PaymentPortal.class, "ACME", "120");
        // Today's day node keeps a running total of the day's entries: 500 − 120 = 380. Numbers
        // come back as Number, so the value is compared as a double.
        assertEquals(380.0, ((Number) rtdb("LEDGER/" + day(days(0)) + "/LedgerTotal")).doubleValue(), 0);
        Activity register = menu("9");
        String shown = text(register);
        // Entries from days before today fold into the opening balance: 1000, then 1000 + 380 =
        // 1380 at closing.
        assertTrue(shown.contains("Opening Balance : 1000.00 | Closing Balance : 1380.00"));
        // Register columns are payment, receipt, running day total, type, group, subgroup and the
        // user who entered it.
        assertTrue(shown.contains("| -- | 500.0 | 500.0 | RECEIPT | CUSTOMER | ACME | ADMIN"));
        assertTrue(shown.contains("| -120.0 | -- | 380.0 | PAYMENT | CUSTOMER | ACME"));
        assertFalse(shown.contains("last month"));
    }

    @Test
    public void dayReportShowsTheDriversFinishedTrips() throws Exception {
        fleetOfTwoWithDrivers();
        settle("T1", "Q-100", "1002", "ALI", "300", "300");
        settle("T2", "Q-100", "1002", "ALI", "200", "50");
        settle("T3", "Q-200", "1003", "BOB", "100", "100");
        Activity driverPage = driverPage();
        // The day report covers today's finished trips of the driver whose page it is, so BOB's T3
        // is left out.
        click(driverPage, R.id.DayReport);
        Activity report = next(driverPage);
        String shown = waitFor(report, "AIRPORT T2");
        assertTrue(shown.contains("TRIPS : 2 | BILL : 500.00 | RECEIVED : 350.00 | BALANCE : 150.0"));
        assertTrue(shown.contains("AIRPORT T1 | PEARL | 45min | 300 | 300"));
        assertFalse(shown.contains("AIRPORT T3"));
        click(report, R.id.CalendarButton);
        pick(days(-1));
        assertTrue(waitFor(report, "TRIPS : 0").contains("BILL : 0.00"));
    }

    @Test
    public void finishedTripsHistoryListsNewestFirstAndSearches() throws Exception {
        fleetOfTwoWithDrivers();
        settle("T1", "Q-100", "1002", "ALI", "300", "300");
        settle("T2", "Q-200", "1003", "BOB", "200", "50");
        Activity history = menu("12");
        String shown = text(history);
        // T2 was settled after T1 and is listed above it.
        assertTrue(shown.indexOf("AIRPORT T2") >= 0 && shown.indexOf("AIRPORT T2") < shown.indexOf("AIRPORT T1"));
        // T2 was billed 200 but only 50 was received, so it is marked partly paid.
        assertTrue(shown.contains("PartialyPaid"));
        ((SearchView) history.findViewById(R.id.Search)).setQuery("Q-100", false);
        // Waits until T2 has dropped out of the filtered list, then checks that the Q-100 trip T1
        // remains.
        shown = waitFor(history.getWindow().getDecorView(), "AIRPORT T2", false);
        assertTrue(shown.contains("AIRPORT T1"));
        assertFalse(shown.contains("AIRPORT T2"));
    }

    @Test
    public void dataRecoveryRebuildsTheLedgerAndItsTotals() throws Exception {
        fleetOfTwoWithDrivers();
        portal(ReceiptPortal.class, "ACME", "500");
        portal(PaymentPortal.class, "ALI 1002", "70");
        fuel("Q-100", "2", "60", "1000");
        // Wipes every ledger day. LedgerData still has documents, but the read that follows shows
        // ALI's balance as 0.
        root().child("LEDGER").removeValue();
        idle();
        assertEquals(0.0, fs("LedgerData", "SALARY_1002_1002").get("Amount"));
        // Opening DataRecovery rebuilds the ledger days and balances from the saved entries while
        // it starts.
        start(DataRecovery.class);
        Map<?, ?> salary = (Map<?, ?>) rtdb("LEDGER/" + day(days(0)) + "/GROUPS/SALARY/SUBGROUPS/1002/COUSEENTER/1002/DATA");
        // ALI's day holds two entries: the 70 payment and the 60 fuel fill.
        assertEquals(2, salary.size());
        assertEquals(500L, rtdb("LEDGER/" + day(days(0)) + "/GROUPS/CUSTOMER/SUBGROUPS/ACME/SubGroupTotal"));
        // Rebuilt balance: the −70 payment plus the +60 fuel fill gives −10.
        assertEquals(-10.0, fs("LedgerData", "SALARY_1002_1002").get("Amount"));
        assertEquals(500.0, fs("LedgerData", "CUSTOMER_ACME_ACME").get("Amount"));
    }

    // ---- rules ----

    @Test
    public void dueDatesAndOilAreFlaggedOnBothFleetScreens() throws Exception {
        driver("1002", "ALI", "55501002");
        Activity board = menu("7");
        // Worked oil boundary: Q-1 has 10112 − 10000 = 112 km left and is not flagged for engine
        // oil, while Q-2 with 111 km left is flagged.
        vehicle(board, "Q-1", "ALI 55501002 1002", days(10), "10112", "10000");
        vehicle(board, "Q-2", "ALI 55501002 1002", days(3), "10111", "10000");
        vehicle(board, "Q-3", "ALI 55501002 1002", days(-2), "9000", "10000");
        Activity edit = tap(board, R.id.VehicleDtlsGridView, 0);
        // Gear oil at 10050 leaves Q-1 only 50 km, so GEAR OIL is added. Its tax date moved to 6
        // days ahead adds TAX DUE. Insurance and fitness, still 10 days ahead, stay unflagged.
        type(edit, R.id.GearOil, "10050");
        type(edit, R.id.taxdate, new SimpleDateFormat("dd-MM-yyyy").format(days(6).getTime()));
        click(edit, R.id.savebtn);
        // The board and the vehicle list (tile "16") must flag the same vehicles in the same way.
        for (Activity screen : new Activity[]{board, menu("16")}) {
            String shown = text(screen);
            assertTrue(shown.contains("Q-1 | OUTSIDE | TAX DUE, GEAR OIL | ALI"));
            assertTrue(shown.contains("Q-2 | OUTSIDE | TAX DUE, INSURANCE DUE, FITNESS DUE, ENGINE OIL, GEAR OIL | ALI"));
            assertTrue(shown.contains("Q-3 | OUTSIDE | TAX DUE, INSURANCE DUE, FITNESS DUE, ENGINE OIL, GEAR OIL | ALI"));
        }
        // Dates 30 days ahead and 10000 km left raise no flags.
        vehicle(board, "Q-4", "ALI 55501002 1002", days(30), "20000", "10000");
        assertTrue(text(board).contains("Q-4 | OUTSIDE |  | ALI"));
    }

    // ---- fixtures, in the form the app's own screens write them ----

    private void driver(String id, String name, String phone) {
        // One employee record shared by the Realtime Database, the Users collection and the SALARY
        // master subgroup, keyed by the employee id.
        Map<String, Object> e = map("Id", id, "Name", name, "PhoneNumber", phone, "UpatedBy", UID, "UpdatedTime", new Date(),
                "DESIGNATION", "DRIVER", "LicenceNumber", "L" + id);
        root().child("EMPLOYEES").child(id).updateChildren(e);
        FirebaseFirestore.getInstance().collection("Users").document(id).set(e);
        FirebaseFirestore.getInstance().collection("MASTER").document("SALARY").collection("SUBGROUP").document(id).set(e);
        FirebaseFirestore.getInstance().collection("MASTER").document("SALARY").set(new HashMap<>());
        root().child("GROUPS").child("SALARY").child(id).setValue(name);
        // USERS is keyed by "+974" plus the phone, so "55501002" becomes "+97455501002", the Uid
        // that driverPage sends.
        root().child("USERS").child("+974" + phone).child("ID").setValue(id);
        root().child("USERS").child("+974" + phone).child("NAME").setValue(name);
        root().child("USERS").child("+974" + phone).child("DESIGNATION").setValue("DRIVER");
        // Balance documents are named group_subgroup_subgroup and start at 0.
        ledgerData("SALARY_" + id + "_" + id);
    }

    private void customer(String id, String name) {
        // Both the Home and Office entries share this one place map.
        Map<String, Object> place = map("Details", "Home", "Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU", "Location", name + " Home");
        Map<String, Object> c = map("Id", id, "Name", name, "PhoneNumber", "55502000", "UpdatedTime", new Date().getTime(), "Home", place, "Office", place);
        root().child("CUSTOMERS").child(id).setValue(c);
        // Customers are keyed by id in CUSTOMERS but by name in the master subgroups, the GROUPS
        // node and the balance document.
        FirebaseFirestore.getInstance().collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(name).set(c);
        FirebaseFirestore.getInstance().collection("MASTER").document("CUSTOMER").set(map("Started", "1"));
        root().child("GROUPS").child("CUSTOMER").child(name).setValue(name);
        ledgerData("CUSTOMER_" + name + "_" + name);
    }

    private void ledgerData(String id) {
        FirebaseFirestore.getInstance().collection("LedgerData").document(id).set(map("Amount", 0));
        // The Firestore write is only delivered once the looper runs, so it is idled here before
        // the next fixture reads it.
        idle();
    }

    /** A booked trip as DriverWorkDetails leaves it at DROP: picked up 90 and dropped 45 minutes ago. */
    private void trip(String id, String vehicle, String driverId, String driverName) {
        // All times are set relative to now, so the trip falls on today's day key and the report
        // ranges that include today.
        long now = System.currentTimeMillis();
        root().child("TRIPS").child("CENTER").child(id).setValue(map("TripID", id, "Date", new SimpleDateFormat("dd-MM-yyyy : hh-mm a").format(new Date(now - 7200000L)),
                "Time", now - 7200000L, "CustomerName", "ACME", "CustomerID", "2000", "CustomerPhone", "55502000", "PickUpLocation", "AIRPORT " + id,
                "PickUpLocationDetails", "T1", "Coordinate", "NIL", "DropingLocation", "PEARL", "PassengerNumber", "2", "Comments", "NIL",
                "Status", "Finished", "VehicleNumber", vehicle, "VehicleCompany", "OUTSIDE", "DriverName", driverName, "DriverID", driverId,
                "ExpectedTime", "1", "Radio", "Home", "UpdatedBy", UID, "EngageTime", now - 7000000L, "ArrivedTime", now - 6000000L,
                "PickUpTime", now - 5400000L, "DropingTime", now - 2700000L, "StartingKM", "1000", "EndingKM", "1040"));
        idle();
    }

    /** A payment or receipt as PaymentPortal/ReceiptPortal save it, on an earlier day. */
    private void pastEntry(Calendar when, String group, String subgroup, String label, String serial, double amount, String comment) {
        // CODE is 1 and TYPE is PAYMENT for negative amounts, otherwise 2 and RECEIPT. The serial
        // is used as the document key and as the Realtime Database key.
        Map<String, Object> entry = map("Group", group, "SubGroup", label, "Amount", amount, "Date", when.getTime(), "SERIAL_NO", serial,
                "INVOICE_NO", serial, "CODE", amount < 0 ? 1 : 2, "DateMillis", when.getTimeInMillis(), "TYPE", amount < 0 ? "PAYMENT" : "RECEIPT",
                "UpdatedBy", UID, "Comment", comment);
        FirebaseFirestore.getInstance().collection("MASTER").document(group).collection("SUBGROUP").document(subgroup).collection("Ledger").document(serial).set(entry);
        // Same day/group/subgroup path that DataRecovery rebuilds and that the ledger register
        // reads.
        root().child("LEDGER").child(day(when)).child("GROUPS").child(group).child("SUBGROUPS").child(subgroup).child("COUSEENTER").child(subgroup)
                .child("DATA").child(serial).setValue(entry);
        idle();
    }

    // ---- entries through the app's screens ----

    private void fleetOfTwoWithDrivers() throws Exception {
        driver("1002", "ALI", "55501002");
        driver("1003", "BOB", "55501003");
        customer("2000", "ACME");
        Activity board = menu("7");
        // Due dates 100 days ahead and oil KM well above current KM keep both vehicles unflagged.
        // Tests rely on Q-100 being row 0 and Q-200 row 1.
        vehicle(board, "Q-100", "ALI 55501002 1002", days(100), "20000", "15000");
        vehicle(board, "Q-200", "BOB 55501003 1003", days(100), "30000", "10000");
    }

    private void vehicle(Activity board, String number, String driverCode, Calendar due, String oilKm, String km) throws Exception {
        click(board, R.id.addbtn);
        // The number goes into the first EditText found in the add dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(number);
        button(Dialog.BUTTON_POSITIVE);
        Activity form = next(board);
        assertEquals(ManageVehicle.class, form.getClass());
        String date = new SimpleDateFormat("dd-MM-yyyy").format(due.getTime());
        int[] ids = {R.id.company, R.id.capacity, R.id.insdate, R.id.taxdate, R.id.brakedate, R.id.EngineOil, R.id.GearOil, R.id.KM, R.id.AssignDriver};
        // One date fills the insurance, tax and third due-date fields. oilKm fills both engine and
        // gear oil.
        String[] values = {"OUTSIDE", "7", date, date, date, oilKm, oilKm, km, driverCode};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        click(form, R.id.savebtn);
        // A finishing form means the save was accepted. A refused save leaves the form open and
        // fails here.
        assertTrue(form.isFinishing());
    }

    private void fuel(String vehicle, String rate, String amount, String km) throws Exception {
        // Menu tile "6" is the fuel form. The vehicle field takes the number followed by its
        // company, as the forms expect.
        Activity form = form("6", R.id.vehnumber, vehicle + " OUTSIDE", R.id.litrerate, rate, R.id.amount, amount, R.id.kmr, km);
        click(form, R.id.cal);
        pick(Calendar.getInstance());
        save(form);
    }

    private void maintenance(String vehicle, String category, String amount) throws Exception {
        Activity form = form("8", R.id.vehnumber, vehicle + " OUTSIDE", R.id.cat, category, R.id.subcat, "PARTS", R.id.workshop, "GARAGE",
                R.id.amount, amount, R.id.remark, "note " + category);
        click(form, R.id.cal);
        pick(Calendar.getInstance());
        save(form);
    }

    private void portal(Class<? extends Activity> screen, String subgroup, String amount) throws Exception {
        // Tile "4" is the payment form and tile "5" the receipt form.
        save(form(screen == PaymentPortal.class ? "4" : "5", R.id.SubGroup, subgroup, R.id.Amount, amount));
    }

    /** Opens a menu tile's form and types each (view id, text) pair into it. */
    private Activity form(String code, Object... idsAndTexts) throws Exception {
        Activity form = menu(code);
        // Arguments alternate a view id (Integer) and its text. An odd count makes the last index
        // read past the array.
        for (int i = 0; i < idsAndTexts.length; i += 2) type(form, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        return form;
    }

    private static void save(Activity form) throws InterruptedException {
        click(form, R.id.savebtn);
        assertTrue(form.isFinishing());
        // Waiting 2 ms lets the next save start in a later millisecond than this one.
        Thread.sleep(2); // one entry key per millisecond
    }

    private void settle(String id, String vehicle, String driverId, String driverName, String bill, String received) {
        trip(id, vehicle, driverId, driverName);
        Activity page = start(SettilementPage.class, "Uid", UID, "TripID", id);
        type(page, R.id.etBillAmount, bill);
        type(page, R.id.etReceivedAmt, received);
        click(page, R.id.Submit);
        // The confirmation button differs by whether the bill is paid in full: neutral when bill
        // equals received, positive otherwise.
        button(bill.equals(received) ? Dialog.BUTTON_NEUTRAL : Dialog.BUTTON_POSITIVE);
        // Advances the looper clock 3 seconds so work the page posted with a delay runs before the
        // page is expected to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
    }

    // ---- driving the screens ----

    private Activity menu(String code) throws Exception {
        // The menu is opened as the admin with employee id 1001.
        Activity menu = start(MenuPage.class, "Uid", UID, "EmployID", "1001", "NAME", "ADMIN");
        AdapterView<?> grid = menu.findViewById(R.id.menugrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tile is built from the adapter to read its Code label, so tiles not yet laid
            // out are found too.
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.Code)).getText().toString().equals(code)) {
                grid.performItemClick(tile, i, i);
                idle();
                return next(menu);
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /** ALI's home, with the extras that LoginPage sends a driver. */
    private Activity driverPage() {
        // The Uid matches the USERS key that driver("1002", ...) writes.
        return start(DriverPage.class, "Uid", "+97455501002", "Did", "1002", "EmployID", "1002", "NAME", "ALI", "From", "Driver", "vehicle", "Q-100");
    }

    private Activity vehicleReport(int row, int button) throws Exception {
        Activity hub = tap(menu("16"), R.id.VehicleDtlsGridView, row);
        click(hub, button);
        return next(hub);
    }

    private Activity start(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(intent, type);
    }

    private Activity next(Activity from) throws Exception {
        // Takes the most recent intent the screen started. If nothing was started, the null intent
        // fails on the next call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
    }

    private Activity open(Intent intent, Class<? extends Activity> type) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private Activity tap(Activity screen, int gridId, int row) throws Exception {
        return tap(screen, screen.findViewById(gridId), row);
    }

    /** Taps a row of the list in view (a balance tab's grid) and opens the screen that it starts. */
    private Activity tap(Activity screen, View view, int row) throws Exception {
        // The first AdapterView found depth-first is used, so a view with a single list works
        // without knowing its id.
        AdapterView<?> grid = find(view, AdapterView.class);
        // Row views are built fresh through getView, so a row can be tapped without being laid out
        // on screen.
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        idle();
        return next(screen);
    }

    private void longPressDelete(Activity board, int row) {
        AdapterView<?> grid = board.findViewById(R.id.VehicleDtlsGridView);
        // The long-click listener is called directly with a built row view, then the confirmation
        // dialog's positive button is pressed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(row, null, grid), row, row);
        idle();
        button(Dialog.BUTTON_POSITIVE);
    }

    private static Fragment tab(FragmentActivity balances, String code) {
        for (Fragment f : balances.getSupportFragmentManager().getFragments())
            if (code.equals(f.getArguments().getString("Code"))) return f;
        throw new AssertionError("no tab " + code);
    }

    /**
     * setText triggers the field's text watchers. Idling then lets any lookups they start finish.
     */
    private static void type(Activity screen, int id, String text) { ((TextView) screen.findViewById(id)).setText(text); idle(); }

    private static void click(Activity screen, int id) { screen.findViewById(id).performClick(); idle(); }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast fails.
     */
    private static void button(int which) { ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick(); idle(); }

    /** Picks the days in the calendar dialog that the screen opened, then confirms. */
    private static void pick(Calendar... days) throws Exception {
        choose(days);
        idle();
    }

    /** As pick, but returns before the screen's reads are answered. */
    private static void choose(Calendar... days) throws Exception {
        // The calendar dialog is the most recently shown dialog, so this must follow the click
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = find(dialog.getWindow().getDecorView(), CalendarView.class);
        try {
            // A single-day picker refuses a list of days with a RuntimeException. In that case
            // only the first day is set.
            calendar.setSelectedDates(java.util.Arrays.asList(days));
        } catch (RuntimeException oneDayPicker) {
            calendar.setDate(days[0]);
        }
        dialog.findViewById(com.applandeo.materialcalendarview.R.id.positiveButton).performClick();
    }

    private static Calendar days(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so days(-3) early in a month lands in
        // the previous month.
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /** The LEDGER and TRIPS/OLD key of a day: year/month/day, unpadded. */
    private static String day(Calendar c) {
        // Calendar months are 0-based, so one is added. No field is zero-padded.
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        // A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search that returns the view itself if it matches, else the first match
        // among its descendants, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity screen) { return text(screen.getWindow().getDecorView()); }

    /** The visible texts of a view tree, list rows included, joined by " | ". */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE or INVISIBLE views are skipped together with all their children, which is how the
        // tests check that a button or total is hidden.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditTexts are left out, so typed input never shows in the text.
        if (view instanceof TextView && !(view instanceof EditText)) out.append(((TextView) view).getText()).append(" | ");
        // List adapters are expanded row by row, including rows that are off screen. A Spinner
        // falls to the ViewGroup branch, so only its shown selection is read.
        if (view instanceof AdapterView && !(view instanceof Spinner)) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                collect(list.getAdapter().getView(i, null, (ViewGroup) view), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** For screens that compute on a worker thread: runs the looper until the text shows (bounded). */
    private static String waitFor(Activity screen, String expected) throws InterruptedException {
        String shown = waitFor(screen.getWindow().getDecorView(), expected, true);
        assertTrue(shown, shown.contains(expected));
        return shown;
    }

    /** Runs the looper until the text shows (or is gone) and the screen has stayed the same for 5 rounds (20 s at most). */
    private static String waitFor(View view, String text, boolean shows) throws InterruptedException {
        String shown = text(view);
        // Keeps rounding while time remains and either the text's presence is not yet as wanted or
        // the screen has changed within the last 5 rounds. Each round is a 20 ms sleep and an
        // idle, so waiting takes at least about 100 ms.
        for (long end = System.currentTimeMillis() + 20_000, same = 0; System.currentTimeMillis() < end && (shown.contains(text) != shows || same < 5); ) {
            Thread.sleep(20);
            idle();
            same = text(view).equals(shown) ? same + 1 : 0;
            shown = text(view);
        }
        // Returns whatever is shown when the loop ends, including at the 20-second cap. Callers
        // make their own assertions.
        return shown;
    }

    /**
     * Runs only the main-looper tasks that are due now, without advancing the clock.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static DatabaseReference root() { return FirebaseDatabase.getInstance().getReference(); }

    private static Object rtdb(String path) {
        Object[] value = {null};
        root().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            // Numbers come back as the database stores them, for example a Long for a whole-number
            // total.
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        // Returns null if the path holds no value or the listener was not called during the idle.
        return value[0];
    }

    private static Map<String, Object> fs(String collection, String document) {
        List<Map<String, Object>> value = new ArrayList<>();
        FirebaseFirestore.getInstance().collection(collection).document(document).get().addOnSuccessListener(d -> value.add(d.getData()));
        idle();
        // Fails with an index error if the read was not answered during the idle. A missing
        // document yields null.
        return value.get(0);
    }
}
