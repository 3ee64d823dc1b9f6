/*
 * Robolectric tests that drive the app's real activities the way a user would. They seed the
 * Realtime Database and Firestore in the form the screens write, type into fields, and click
 * buttons, grid tiles and dialog buttons. They then follow the intents each screen starts and read
 * back what was stored. Every helper that acts on the UI idles the main looper, so listeners and
 * database callbacks have run before the next check. The list search filter and field suggestions
 * run on their own threads and are polled for up to WAIT. Started activities are taken from one
 * queue in the order screens started them.
 */
package com.jallara.limousineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.StandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.jallara.limousineservice.DeliveryManagement.Deliveries;
import com.jallara.limousineservice.DeliveryManagement.SupplierPage;
import com.jallara.limousineservice.HRDepartment.EmployeeList;
import com.jallara.limousineservice.HRDepartment.EmployeeProfile;
import com.jallara.limousineservice.Reports.BalanceReports;
import com.jallara.limousineservice.Reports.LedgerReport;
import com.jallara.limousineservice.Reports.SubGroupReports;
import com.jallara.limousineservice.Reports.VehicleList;
import com.jallara.limousineservice.Update.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 1-13 (start, sign-in, menu, access, people, ledger entries) through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
    /**
     * The administrator's sign-in number. Tests expect it to belong to employee 1001 named ADMIN,
     * a record they never write themselves, so it must already be present after setUp.
     */
    private static final String ADMIN = "+97455500000";
    /** How long a wait for the screens' own threads may run: CI machines are shared and busy. */
    private static final long WAIT = 20_000;
    /**
     * Fixtures are written and results are read back through these handles.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseReference rtdb = FirebaseDatabase.getInstance().getReference();
    private final FirebaseFirestore fs = FirebaseFirestore.getInstance();

    @Before
    public void setUp() {
        StandIn.reset();
        // Granted before any screen opens, so screens that check this permission find it already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs any work posted during reset and grant, so a test begins with nothing pending on
        // the main thread.
        idle();
    }

    /** The employee and customer lists load photos with Glide, which keeps its own threads. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // ---- jobs 1-4: start, sign-in, menu, access ----

    @Test
    public void updateScreenShowsTheNoticeOpensTheAddressAndLetsAMatchingVersionIn() {
        // "1.1" differs from "1.0", the only value the gated screens accept (see
        // everyGatedScreenOpensUpdateOnAVersionMismatch), so the menu starts Update.
        rtdb.child("0/UPDATE").setValue("1.1");
        signIn(ADMIN);
        follow(MenuPage.class);
        Update update = follow(Update.class);
        assertEquals("A new version of the app is available.", text(update, R.id.text133));
        // The update button starts an ACTION_VIEW intent. It is taken from the queue here, so the
        // later follow call does not skip over it.
        click(update, R.id.button16);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/app"), view.getData());
        // After the stored version is set back to the accepted one, the Update screen must start
        // LoginPage on its own, which follow then checks.
        rtdb.child("0/UPDATE").setValue("1.0");
        idle();
        follow(LoginPage.class);
    }

    @Test
    public void signInOpensTheMenuAndLogOutReturnsToLoginPage() {
        signIn(ADMIN);
        MenuPage menu = follow(MenuPage.class);
        assertEquals("ADMIN", text(menu, R.id.TvName));
        // Sign-in stores the signed-in phone as Uid and the employee id as Did in the "M"
        // preferences.
        SharedPreferences m = app.getSharedPreferences("M", 0);
        assertEquals(ADMIN, m.getString("Uid", null));
        assertEquals("1001", m.getString("Did", null));
        // With a matching version, the menu starts nothing more.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A second LoginPage opened while Uid is stored skips the form and starts the menu again.
        open(LoginPage.class);
        follow(MenuPage.class);

        // Logging out goes through a confirm dialog. Afterwards the Firebase user and the stored
        // Uid are gone, and the new login form shows an empty phone field.
        click(menu, R.id.logout);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        LoginPage login = follow(LoginPage.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(m.getString("Uid", null));
        assertEquals("", text(login, R.id.PhoneNumber));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void driverAndSupplierSignInOpenTheirPages() {
        fleet();
        employee("1004", "WAAD", "55588888", "SUPPLIER");
        // A DRIVER designation sends sign-in to DriverPage. It carries the employee id and the
        // vehicle that fleet() stored under EMPLOYEES/1002/Vehicle, starts MyService, and records
        // the user type.
        signIn("+97455522222");
        Intent driver = shadowOf(app).getNextStartedActivity();
        assertEquals(DriverPage.class.getName(), driver.getComponent().getClassName());
        assertEquals("1002", driver.getStringExtra("Did"));
        assertEquals("Q1234", driver.getStringExtra("vehicle"));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Driver", app.getSharedPreferences("M", 0).getString("User", null));

        // Signs the driver out so the supplier's sign-in begins with no current user.
        FirebaseAuth.getInstance().signOut();
        signIn("+97455588888");
        Intent supplier = shadowOf(app).getNextStartedActivity();
        // A SUPPLIER goes to SupplierPage with the signed-in phone as Uid.
        assertEquals(SupplierPage.class.getName(), supplier.getComponent().getClassName());
        assertEquals("+97455588888", supplier.getStringExtra("Uid"));
    }

    @Test
    public void unregisteredOrMalformedPhoneIsRefused() {
        // A well-formed number with no USERS entry gets a toast, no Firebase user and no new
        // screen.
        LoginPage login = signIn("+97411112222");
        assertEquals("This number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without the +974 prefix, the phone field's error is set and nothing starts.
        type(login, R.id.PhoneNumber, "55500000");
        click(login, R.id.Login);
        assertEquals("Enter the phone number as +974XXXXXXXX", error(login, R.id.PhoneNumber));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menuTileOpensItsScreen() {
        signIn(ADMIN);
        GridView grid = follow(MenuPage.class).findViewById(R.id.menugrid);
        assertEquals(19, grid.getAdapter().getCount());
        // Index 0 is null, so screens[code] lines up with tile codes 1 to 19.
        Class<?>[] screens = {null, EmployeeList.class, Trips.class, TripRequest.class, PaymentPortal.class,
                ReceiptPortal.class, FuelEntry.class, VehicleDetails.class, MaintenansEntry.class, LedgerReport.class,
                Grouping.class, CustomerList.class, TripHistoryNew.class, BalanceReports.class, SubGroupReports.class,
                ProfitReport.class, VehicleList.class, DriverTripReport.class, Deliveries.class, internal_transaction.class};
        for (int code = 1; code <= 19; code++) {
            // Each tile is found by the text of its Code view. Clicking it must start its screen
            // and pass the admin's phone as Uid.
            clickItem(grid, R.id.Code, String.valueOf(code), false);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("tile " + code, screens[code].getName(), started.getComponent().getClassName());
            assertEquals(ADMIN, started.getStringExtra("Uid"));
        }
    }

    @Test
    public void tileGrantedInAccessControlShowsInThatEmployeesMenuAndOpensItsScreen() {
        // A blank Id makes EmployeeProfile create a new employee. The access button opens
        // AccessControl for that employee before it is saved.
        EmployeeProfile profile = open(EmployeeProfile.class, "Id", "", "Uid", ADMIN);
        select(profile, R.id.spinner, "USER");
        type(profile, R.id.nameetxt, "Ravi Kumar");
        type(profile, R.id.numberetxt, "55511111");
        click(profile, R.id.access);
        AccessControl access = follow(AccessControl.class);
        GridView grid = access.findViewById(R.id.accesscontrolmenu);
        assertEquals(19, grid.getAdapter().getCount());
        // Each tap toggles a grant. CUSTOMERS writes AccessControl/11 for the new employee 1000,
        // and tapping GROUP CREATE twice first adds AccessControl/10 and then removes it.
        clickItem(grid, R.id.Name, "CUSTOMERS", false);
        clickItem(grid, R.id.Name, "GROUP CREATE", false);
        assertEquals("CUSTOMERS", doc("Users/1000/AccessControl/11").getString("Name"));
        clickItem(grid, R.id.Name, "GROUP CREATE", false);
        assertFalse(doc("Users/1000/AccessControl/10").exists());
        // AccessControl is finished directly, so the profile still open beneath it can be saved
        // through its dialog.
        access.finish();
        save(profile);
        // The typed name is stored in upper case.
        assertEquals("RAVI KUMAR", value("EMPLOYEES/1000/Name"));

        signIn("+97455511111");
        GridView tiles = follow(MenuPage.class).findViewById(R.id.menugrid);
        // The new USER sees only granted tiles: exactly one, and it opens CustomerList.
        assertEquals(1, tiles.getAdapter().getCount());
        clickItem(tiles, R.id.Name, "CUSTOMERS", false);
        follow(CustomerList.class);
    }

    @Test
    public void revokingTheLastTileEmptiesTheOpenMenu() {
        employee("1005", "RAVI", "55511111", "USER");
        GridView grants = open(AccessControl.class, "Uid", ADMIN, "Eid", "1005").findViewById(R.id.accesscontrolmenu);
        clickItem(grants, R.id.Name, "CUSTOMERS", false);
        signIn("+97455511111");
        // The menu stays open while the grant is removed. Its grid must go from 1 tile to 0
        // without being reopened, so the open menu has to follow changes to the grants.
        GridView tiles = follow(MenuPage.class).findViewById(R.id.menugrid);
        assertEquals(1, tiles.getAdapter().getCount());
        clickItem(grants, R.id.Name, "CUSTOMERS", false);
        assertFalse(doc("Users/1005/AccessControl/11").exists());
        assertEquals(0, tiles.getAdapter().getCount());
    }

    // ---- jobs 5-9: people and groups ----

    @Test
    public void employeeListSearchesAndDeletesButNotYourself() {
        employee("1002", "RAVI KUMAR", "55511111", "USER");
        employee("1003", "SAJID", "55522222", "DRIVER");
        EmployeeList list = open(EmployeeList.class, "Uid", ADMIN);
        GridView grid = list.findViewById(R.id.GridView);
        // The admin from setUp plus the two employees written here make three rows.
        assertEquals(3, grid.getAdapter().getCount());
        // The filter runs on its own thread, so search waits for the row count. A name fragment
        // matches one row, and an empty query restores all three.
        search(list, grid, "Ravi", 1);
        search(list, grid, "", 3);

        // A long press opens the delete dialog. Confirming removes the EMPLOYEES node, the USERS
        // entry for that phone and the Firestore Users document, and the grid shrinks to two rows.
        clickItem(grid, R.id.h1, "1002", true);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNode("", "EMPLOYEES/1002", null, "USERS/+97455511111", null);
        assertFalse(doc("Users/1002").exists());
        assertEquals(2, grid.getAdapter().getCount());

        // Deleting the signed-in admin's own record is refused with a toast, and the record stays.
        clickItem(grid, R.id.h1, "1001", true);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("You can't delete yourself", ShadowToast.getTextOfLatestToast());
        assertNotNull(value("EMPLOYEES/1001"));

        // A plain click opens the profile for editing, carrying that Id.
        clickItem(grid, R.id.h1, "1003", false);
        assertEquals("1003", follow(EmployeeProfile.class).getIntent().getStringExtra("Id"));
    }

    @Test
    public void employeeProfileCreatesWithAutoAndManualIdAndPhotoThenEdits() throws Exception {
        // With Id left blank, the first automatic id is 1000, as the EMPLOYEES/1000 checks below
        // show.
        EmployeeProfile profile = open(EmployeeProfile.class, "Id", "", "Uid", ADMIN);
        select(profile, R.id.spinner, "DRIVER");
        type(profile, R.id.nameetxt, "Sajid");
        type(profile, R.id.numberetxt, "55522222");
        // A DRIVER needs a licence number, so the first save stops with an error on that field and
        // no dialog.
        click(profile, R.id.savebtn);
        assertEquals("Please Fill Licence Number", error(profile, R.id.licenseetxt));
        type(profile, R.id.licenseetxt, "L-778");
        save(profile);
        assertNode("EMPLOYEES/1000", "Name", "SAJID", "LicenceNumber", "L-778", "UpatedBy", ADMIN);
        // Saving also writes the USERS entry for the phone with +974 in front, a SALARY subgroup
        // keyed by the employee id, and a LedgerData document named from group and subgroup, here
        // SALARY_1000_1000.
        assertNode("", "USERS/+97455522222/DESIGNATION", "DRIVER", "GROUPS/SALARY/1000", "SAJID");
        assertTrue(doc("LedgerData/SALARY_1000_1000").exists());

        profile = open(EmployeeProfile.class, "Id", "", "Uid", ADMIN);
        // A typed Id of 1005 is used in place of the next automatic id.
        type(profile, R.id.id, "1005");
        select(profile, R.id.spinner, "ACCOUNTANT");
        type(profile, R.id.nameetxt, "Noor");
        type(profile, R.id.numberetxt, "55544444");
        pickPhoto(profile);
        save(profile);
        assertDoc("Users/1005", "Name", "NOOR", "UpatedBy", ADMIN);
        assertDoc("MASTER/SALARY/SUBGROUP/1005", "Name", "NOOR");
        // The picked photo must be in Firebase Storage under a name built from the creator's Uid
        // and the saved name.
        assertTrue(FirebaseStorage.getInstance().getReference()
                .child("image/profile_photo/" + ADMIN + "_NOOR..jpg").getDownloadUrl().isSuccessful());

        // Editing by Id fills in the stored name. Changing the phone moves the USERS entry: the
        // old number's node is removed, and the new one carries the new name.
        profile = open(EmployeeProfile.class, "Id", "1005", "Uid", ADMIN);
        assertEquals("NOOR", text(profile, R.id.nameetxt));
        type(profile, R.id.nameetxt, "Noor Ali");
        type(profile, R.id.numberetxt, "55588888");
        save(profile);
        assertNode("EMPLOYEES/1005", "Name", "NOOR ALI", "DESIGNATION", "ACCOUNTANT");
        assertNode("", "USERS/+97455544444", null, "USERS/+97455588888/NAME", "NOOR ALI");
    }

    @Test
    public void takenOrOverlongIdIsRefused() {
        EmployeeProfile profile = open(EmployeeProfile.class, "Id", "", "Uid", ADMIN);
        // 1001 already belongs to the admin, so the save is refused with an error on the Id field,
        // the stored name is unchanged, and nothing is written for the new phone.
        type(profile, R.id.id, "1001");
        select(profile, R.id.spinner, "USER");
        type(profile, R.id.nameetxt, "Other");
        type(profile, R.id.numberetxt, "55566666");
        click(profile, R.id.savebtn);
        assertEquals("ID is already taken use another one", error(profile, R.id.id));
        assertNode("", "EMPLOYEES/1001/Name", "ADMIN", "USERS/+97455566666", null);

        customer("2000", "FATIMA", "55533333");
        Customers customers = open(Customers.class, "Id", "", "From", "New", "Uid", ADMIN);
        type(customers, R.id.id, "2000");
        type(customers, R.id.nameetxt, "Omar");
        type(customers, R.id.numberetxt, "55577777");
        click(customers, R.id.savebtn);
        assertEquals("ID is already taken use another one", error(customers, R.id.id));
        // "20011" has five digits, and customer ids must be exactly four.
        type(customers, R.id.id, "20011");
        click(customers, R.id.savebtn);
        assertEquals("ID must be 4 digit number", error(customers, R.id.id));
        // Neither refusal changed the stored customer or added a CUSTOMER group entry for the
        // refused name.
        assertNode("", "CUSTOMERS/2000/Name", "FATIMA", "GROUPS/CUSTOMER/OMAR", null);
    }

    @Test
    public void blankIdNeverReplacesAStoredCustomer() {
        customer("2000", "FATIMA", "55533333");
        Customers customers = open(Customers.class, "Id", "", "From", "New", "Uid", ADMIN);
        type(customers, R.id.nameetxt, "Omar");
        type(customers, R.id.numberetxt, "55577777");
        save(customers);
        // With 2000 taken, a blank Id gets the next number, 2001, and 2000 keeps its name.
        assertNode("", "CUSTOMERS/2000/Name", "FATIMA", "CUSTOMERS/2001/Name", "OMAR");
    }

    @Test
    public void customerListSearchesAndDeletesTheCustomersOwnRecords() {
        customer("2000", "FATIMA", "55533333");
        customer("2001", "OMAR", "55577777");
        CustomerList list = open(CustomerList.class, "Uid", ADMIN);
        GridView grid = list.findViewById(R.id.GridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Search matches both names and phone digits. "5557" finds only the second customer's
        // number.
        search(list, grid, "Fatima", 1);
        search(list, grid, "5557", 1);
        search(list, grid, "", 2);

        // Deleting removes the customer's CUSTOMERS node, its CUSTOMER group entry and its MASTER
        // subgroup document, and leaves the other customer's group entry in place.
        clickItem(grid, R.id.h1, "2001", true);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNode("", "CUSTOMERS/2001", null, "GROUPS/CUSTOMER/OMAR", null, "GROUPS/CUSTOMER/FATIMA", "FATIMA");
        assertFalse(doc("MASTER/CUSTOMER/SUBGROUP/OMAR").exists());
        assertEquals(1, grid.getAdapter().getCount());

        // A plain click opens Customers in Edit mode with the stored fields filled in.
        clickItem(grid, R.id.h1, "2000", false);
        Customers edit = follow(Customers.class);
        assertEquals("Edit", edit.getIntent().getStringExtra("From"));
        assertEquals("FATIMA", text(edit, R.id.nameetxt));
    }

    @Test
    public void customerIsCreatedWithAddressesThenEdited() {
        Customers customers = open(Customers.class, "Id", "", "From", "New", "Uid", ADMIN);
        type(customers, R.id.nameetxt, "Fatima");
        type(customers, R.id.numberetxt, "55533333");
        // Only a home address is given. The office location is then saved as the name followed by
        // " Office".
        place(customers, R.id.autocomplete_fragment3, "Pearl Tower");
        type(customers, R.id.Deatails, "Flat 12");
        save(customers);
        assertNode("CUSTOMERS/2000", "Name", "FATIMA", "Home/Location", "Pearl Tower", "Home/Details", "Flat 12",
                "Office/Location", "FATIMA Office", "UpatedBy", ADMIN);
        assertNode("GROUPS/CUSTOMER", "FATIMA", "FATIMA");
        assertDoc("MASTER/CUSTOMER/SUBGROUP/FATIMA", "PhoneNumber", "55533333");
        assertTrue(doc("LedgerData/CUSTOMER_FATIMA_FATIMA").exists());

        // Name uniqueness ignores case. A lower-case repeat is refused, and no 2001 record is
        // created.
        customers = open(Customers.class, "Id", "", "From", "New", "Uid", ADMIN);
        type(customers, R.id.nameetxt, "fatima");
        type(customers, R.id.numberetxt, "55599999");
        click(customers, R.id.savebtn);
        assertEquals("Name already used", error(customers, R.id.nameetxt));
        assertNull(value("CUSTOMERS/2001"));

        // Editing keeps the Id and the home address and changes only the phone and the office
        // location.
        customers = open(Customers.class, "Id", "2000", "From", "Edit", "Uid", ADMIN);
        assertEquals("Pearl Tower", text(customers, R.id.Location));
        type(customers, R.id.numberetxt, "55500001");
        place(customers, R.id.autocomplete_fragment2, "West Bay");
        save(customers);
        assertNode("CUSTOMERS/2000", "Id", "2000", "PhoneNumber", "55500001", "Home/Location", "Pearl Tower", "Office/Location", "West Bay");
    }

    @Test
    public void groupingAddsAndDeletesSubgroups() {
        Grouping grouping = open(Grouping.class, "Uid", ADMIN);
        type(grouping, R.id.txtGroup, "bank");
        click(grouping, R.id.Save);
        // The subgroup is required; without it the save stops with an error on that field.
        assertEquals("Please Fill Sub Group", error(grouping, R.id.txtSubGroup));
        // Typed as "qnb " with a trailing space, the subgroup is saved trimmed and in upper case
        // as QNB. It goes under GROUPS/BANK, into MASTER with STATUS STARTED, and into a
        // LedgerData document, and the screen then finishes.
        type(grouping, R.id.txtSubGroup, "qnb ");
        click(grouping, R.id.Save);
        assertTrue(grouping.isFinishing());
        assertNode("GROUPS/BANK", "QNB", "QNB");
        assertDoc("MASTER/BANK/SUBGROUP/QNB", "STATUS", "STARTED");
        assertTrue(doc("LedgerData/BANK_QNB_QNB").exists());

        // A second subgroup written directly shows that DELETE removes only the typed one. Typing
        // the group lists both of its subgroups in the grid.
        rtdb.child("GROUPS/BANK/CBQ").setValue("CBQ");
        grouping = open(Grouping.class, "Uid", ADMIN);
        select(grouping, R.id.AddDelSpinner, "DELETE");
        type(grouping, R.id.txtGroup, "BANK");
        assertEquals(2, ((GridView) grouping.findViewById(R.id.GridView)).getAdapter().getCount());
        type(grouping, R.id.txtSubGroup, "QNB");
        click(grouping, R.id.Save);
        assertNode("GROUPS/BANK", "QNB", null, "CBQ", "CBQ");
    }

    // ---- jobs 10-13: ledger entries ----

    @Test
    public void paymentAndReceiptArePostedToTheLedger() {
        rtdb.child("GROUPS/BANK/QNB").setValue("QNB");
        rtdb.child("GROUPS/SALARY/1001").setValue("ADMIN");
        PaymentPortal payment = open(PaymentPortal.class, "Uid", ADMIN, "From", "User");
        // The serial number is read before saving, because the entry is keyed by it in both
        // stores.
        String serial = text(payment, R.id.SerialNo);
        type(payment, R.id.SubGroup, "QNB");
        // Typing a known subgroup fills in its group.
        assertEquals("BANK", text(payment, R.id.Group));
        type(payment, R.id.Amount, "250");
        click(payment, R.id.savebtn);
        // Payments are stored as negative amounts: 250 typed becomes -250.0. With no invoice
        // number typed, INVOICE_NO is the serial number.
        assertDoc("MASTER/BANK/SUBGROUP/QNB/Ledger/" + serial, "Amount", -250.0, "TYPE", "PAYMENT", "INVOICE_NO", serial, "UpdatedBy", ADMIN);
        assertNode(ledger("BANK", "QNB") + serial, "TYPE", "PAYMENT", "SubGroup", "QNB");

        ReceiptPortal receipt = open(ReceiptPortal.class, "Uid", ADMIN, "From", "User");
        serial = text(receipt, R.id.SerialNo);
        // A SALARY subgroup typed as "name id" is filed under the id. Receipts keep a positive
        // amount and the typed invoice number.
        type(receipt, R.id.SubGroup, "ADMIN 1001");
        assertEquals("SALARY", text(receipt, R.id.Group));
        type(receipt, R.id.Amount, "400");
        type(receipt, R.id.InvoiceNo, "INV-9");
        click(receipt, R.id.savebtn);
        assertDoc("MASTER/SALARY/SUBGROUP/1001/Ledger/" + serial, "Amount", 400.0, "TYPE", "RECEIPT", "INVOICE_NO", "INV-9");
        assertNode(ledger("SALARY", "1001") + serial, "TYPE", "RECEIPT");

        payment = open(PaymentPortal.class, "Uid", ADMIN, "From", "User");
        serial = text(payment, R.id.SerialNo);
        // The bare id with a trailing space also resolves to that subgroup, and 75 is stored as
        // -75.0.
        type(payment, R.id.SubGroup, "1001 ");
        type(payment, R.id.Amount, "75");
        click(payment, R.id.savebtn);
        assertDoc("MASTER/SALARY/SUBGROUP/1001/Ledger/" + serial, "Amount", -75.0);
    }

    @Test
    public void entryUnderASubgroupThatTwoGroupsHoldGoesToTheGroupPicked() {
        // CASH exists under both BANK and PARTY.
        rtdb.child("GROUPS/BANK/CASH").setValue("CASH");
        rtdb.child("GROUPS/PARTY/CASH").setValue("CASH");
        // Opened from a subgroup report with Group and SubGroup extras, the screen uses PARTY as
        // given.
        PaymentPortal payment = open(PaymentPortal.class, "Uid", ADMIN, "From", "SubGroupReport", "Group", "PARTY", "SubGroup", "CASH");
        String serial = text(payment, R.id.SerialNo);
        assertEquals("PARTY", text(payment, R.id.Group));
        type(payment, R.id.Amount, "30");
        click(payment, R.id.savebtn);
        assertDoc("MASTER/PARTY/SUBGROUP/CASH/Ledger/" + serial, "Amount", -30.0);
        assertNode(ledger("PARTY", "CASH") + serial, "TYPE", "PAYMENT");

        payment = open(PaymentPortal.class, "Uid", ADMIN, "From", "User");
        serial = text(payment, R.id.SerialNo);
        // focus shows and focuses the window; without it the suggestion dropdown never opens. The
        // test expects the entry at position 1 to be PARTY's CASH.
        focus(payment, R.id.SubGroup);
        type(payment, R.id.SubGroup, "CA");
        pickSuggestion(1);
        assertEquals("CASH", text(payment, R.id.SubGroup));
        assertEquals("PARTY", text(payment, R.id.Group));
        type(payment, R.id.Amount, "20");
        click(payment, R.id.savebtn);
        assertDoc("MASTER/PARTY/SUBGROUP/CASH/Ledger/" + serial, "Amount", -20.0);
        // Nothing reaches BANK's CASH ledger for today.
        assertNull(value(ledger("BANK", "CASH")));

        ReceiptPortal receipt = open(ReceiptPortal.class, "Uid", ADMIN, "From", "User");
        serial = text(receipt, R.id.SerialNo);
        focus(receipt, R.id.SubGroup);
        type(receipt, R.id.SubGroup, "CA");
        pickSuggestion(1);
        assertEquals("PARTY", text(receipt, R.id.Group));
        type(receipt, R.id.Amount, "15");
        click(receipt, R.id.savebtn);
        assertDoc("MASTER/PARTY/SUBGROUP/CASH/Ledger/" + serial, "Amount", 15.0);
        assertNull(value(ledger("BANK", "CASH")));
    }

    @Test
    public void entryWithoutAmountOrKnownSubgroupIsRefused() {
        rtdb.child("GROUPS/BANK/QNB").setValue("QNB");
        // Both portals must refuse the same three cases.
        for (Class<? extends Activity> portal : new Class[]{PaymentPortal.class, ReceiptPortal.class}) {
            Activity screen = open(portal, "Uid", ADMIN, "From", "User");
            type(screen, R.id.SubGroup, "QNB");
            click(screen, R.id.savebtn);
            assertEquals("Please fill AMOUNT", error(screen, R.id.Amount));
            // A lone "." is not a number. Only the presence of "AMOUNT" in the error text is
            // checked.
            type(screen, R.id.Amount, ".");
            click(screen, R.id.savebtn);
            assertTrue(error(screen, R.id.Amount).contains("AMOUNT"));
            type(screen, R.id.SubGroup, "QNBX");
            type(screen, R.id.Amount, "10");
            click(screen, R.id.savebtn);
            // The subgroup error is compared trimmed and in lower case, so its exact casing and
            // spacing don't matter. The screen must stay open.
            assertEquals("enter valid subgroup", error(screen, R.id.SubGroup).trim().toLowerCase());
            assertFalse(screen.isFinishing());
        }
        // Nothing was stored: no ledger document for QNB and no LEDGER node for any day.
        assertTrue(fs.collection("MASTER/BANK/SUBGROUP/QNB/Ledger").get().getResult().getDocuments().isEmpty());
        assertNull(value("LEDGER"));
    }

    @Test
    public void transferPostsBothSides() {
        rtdb.child("GROUPS/BANK/QNB").setValue("QNB");
        rtdb.child("GROUPS/SALARY/1001").setValue("ADMIN");
        internal_transaction transfer = open(internal_transaction.class, "Uid", ADMIN, "From", "NEW");
        // Groups and subgroups are filled in, so the first save fails only on the missing amount.
        type(transfer, R.id.group, "BANK");
        type(transfer, R.id.subgroup, "QNB");
        type(transfer, R.id.tgroup, "SALARY");
        type(transfer, R.id.tsubgroup, "ADMIN 1001");
        click(transfer, R.id.savebtn);
        assertEquals("Please Fill Amount", error(transfer, R.id.amt));
        type(transfer, R.id.amt, "150");
        click(transfer, R.id.savebtn);
        assertTrue(transfer.isFinishing());
        // The source side is recorded as a RECEIPT of +150 with a comment naming its subgroup, and
        // the target side as a PAYMENT of -150. only() requires each ledger to hold exactly one
        // document and returns its path.
        String from = assertDoc(only("MASTER/BANK/SUBGROUP/QNB/Ledger"), "Amount", 150.0, "TYPE", "RECEIPT", "Comment", "INTERNAL TRANSACTION FROM QNB");
        String to = assertDoc(only("MASTER/SALARY/SUBGROUP/1001/Ledger"), "Amount", -150.0, "TYPE", "PAYMENT");
        assertNode(ledger("BANK", "QNB") + from, "TYPE", "RECEIPT");
        assertNode(ledger("SALARY", "1001") + to, "TYPE", "PAYMENT");
        // Today's DATA node for SALARY/1001 holds exactly one entry, so the payment side was
        // written only once.
        assertEquals(1, ((Map<?, ?>) value(ledger("SALARY", "1001"))).size());
    }

    @Test
    public void fuelFillIsRecordedForTheVehicleAndDriver() {
        fleet();
        rtdb.child("GROUPS/PUMPS/SHELL").setValue("SHELL");
        FuelEntry fuel = open(FuelEntry.class, "Uid", ADMIN, "From", "Menupage");
        // Choosing a vehicle by its "number company" text keeps only the number and fills in the
        // driver assigned in fleet().
        type(fuel, R.id.vehnumber, "Q1234 TOYOTA");
        assertEquals("Q1234", text(fuel, R.id.vehnumber));
        assertEquals("SAJID", text(fuel, R.id.driver));
        type(fuel, R.id.litrerate, "2.5");
        type(fuel, R.id.amount, "100");
        // Litres are computed as amount divided by rate: 100 / 2.5 = 40.0.
        assertEquals("40.0", text(fuel, R.id.litre));
        pickToday(fuel);
        click(fuel, R.id.savebtn);
        // A missing kilometer reading blocks the save.
        assertEquals("Please fill the kilometer", error(fuel, R.id.kmr));
        type(fuel, R.id.kmr, "12000");
        click(fuel, R.id.savebtn);
        // The fuel cost goes to the driver's SALARY ledger as a positive amount. The same id keys
        // the FUEL_ENTRY document, today's node for the vehicle and the RTDB ledger entry.
        String id = assertDoc(only("MASTER/SALARY/SUBGROUP/1002/Ledger"), "Amount", 100.0, "TYPE", "FUEL_ENTRY");
        assertDoc("FUEL_ENTRY/" + id, "Litres", 40.0, "Kilometer Reading", 12000.0, "Driver", "SAJID");
        // The pump comes from the PUMPS group, which holds one entry here.
        assertNode("FUELENTRY/Q1234/" + day() + "/DATA/" + id, "TYPE", "FUEL_ENTRY", "Pump", "SHELL");
        assertNode(ledger("SALARY", "1002") + id, "TYPE", "FUEL_ENTRY");
    }

    @Test
    public void fuelFillOfTheSecondOfTwoNamesakesGoesToHisLedger() {
        fleet();
        // Two drivers share a name. Typing "id name" selects the second one, the field then shows
        // just the name, and the cost goes to 1003's ledger with nothing in 1002's.
        employee("1003", "SAJID", "55533333", "DRIVER");
        FuelEntry fuel = open(FuelEntry.class, "Uid", ADMIN, "From", "Menupage");
        type(fuel, R.id.vehnumber, "Q5678 NISSAN");
        type(fuel, R.id.driver, "1003 SAJID");
        assertEquals("SAJID", text(fuel, R.id.driver));
        type(fuel, R.id.litrerate, "2");
        type(fuel, R.id.amount, "50");
        type(fuel, R.id.kmr, "600");
        pickToday(fuel);
        click(fuel, R.id.savebtn);
        assertDoc(only("MASTER/SALARY/SUBGROUP/1003/Ledger"), "Amount", 50.0, "DriverName", "SAJID");
        assertNull(value(ledger("SALARY", "1002")));
    }

    @Test
    public void maintenanceExpenseIsRecordedWithItsSuggestions() {
        fleet();
        MaintenansEntry entry = open(MaintenansEntry.class, "Uid", ADMIN, "From", "Menu");
        type(entry, R.id.vehnumber, "Q5678 NISSAN");
        assertEquals("Q5678", text(entry, R.id.vehnumber));
        // Q5678 has no assigned driver, so the driver field stays empty until one is typed.
        assertEquals("", text(entry, R.id.driver));
        type(entry, R.id.driver, "1002 SAJID");
        assertEquals("SAJID", text(entry, R.id.driver));
        type(entry, R.id.cat, "Engine");
        type(entry, R.id.subcat, "Oil change");
        type(entry, R.id.amount, "300");
        pickToday(entry);
        click(entry, R.id.savebtn);
        // Workshop is required, so the first save stops with an error on that field.
        assertEquals("Please Fill Workshop", error(entry, R.id.workshop));
        type(entry, R.id.workshop, "Al Futtaim");
        click(entry, R.id.savebtn);
        String id = assertDoc(only("MASTER/SALARY/SUBGROUP/1002/Ledger"), "Amount", 300.0, "TYPE", "MAINTENANCE");
        // Category, sub category and workshop are stored in upper case, and the workshop is added
        // to SUGGESTION for later entries.
        assertNode("MAINTENANCE/Q5678/" + day() + "/DATA/" + id, "Category", "ENGINE", "Sub Category", "OIL CHANGE", "Workshop", "AL FUTTAIM");
        assertNode("SUGGESTION/MAINTENANCE/WorkShop", "AL FUTTAIM", "AL FUTTAIM");
    }

    @Test
    public void everyGatedScreenOpensUpdateOnAVersionMismatch() {
        // Each row pairs a gated screen with the extras it needs to open.
        Object[][] screens = {
                {MenuPage.class, new String[]{"Uid", ADMIN, "EmployID", "1001", "NAME", "ADMIN"}},
                {AccessControl.class, new String[]{"Eid", "1001"}},
                {EmployeeList.class, new String[]{"Uid", ADMIN}},
                {EmployeeProfile.class, new String[]{"Id", "", "Uid", ADMIN}},
                {Customers.class, new String[]{"Id", "", "From", "New", "Uid", ADMIN}},
                {Grouping.class, new String[]{"Uid", ADMIN}},
                {PaymentPortal.class, new String[]{"Uid", ADMIN, "From", "User"}},
                {ReceiptPortal.class, new String[]{"Uid", ADMIN, "From", "User"}},
                {internal_transaction.class, new String[]{"Uid", ADMIN, "From", "NEW"}}};
        // Versions tried: the accepted string "1.0", another string, a Long 1 and a missing value.
        // Only "1.0" lets a screen stay, so the number and null must also lead to Update.
        for (Object version : new Object[]{"1.0", "0.9", 1L, null}) {
            // Reset as in setUp before each version is written.
            StandIn.reset();
            rtdb.child("0/UPDATE").setValue(version);
            for (Object[] screen : screens) {
                @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
                open(type, (String[]) screen[1]);
                boolean updated = false;
                // Drains every started intent, so one screen's intents are never counted for the
                // next. A screen counts as updated if any of its intents starts Update.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    updated |= i.getComponent() != null && i.getComponent().getClassName().equals(Update.class.getName());
                }
                assertEquals(type.getSimpleName() + " at " + version, !"1.0".equals(version), updated);
            }
        }
    }

    // ---- fixtures, in the form the app's screens write them ----

    /** An employee as EmployeeProfile saves one (manual ID, no photo). */
    private void employee(String id, String name, String phone, String designation) {
        // Writes an employee everywhere the screens read one: the same map to EMPLOYEES and to
        // Firestore Users, the SALARY group entry keyed by id, and the USERS entry under the phone
        // with +974 in front. Drivers get LicenceNumber "L-" plus the id; everyone else gets 0.
        Map<String, Object> user = map("Id", id, "Name", name, "PhoneNumber", phone, "UpatedBy", ADMIN,
                "DESIGNATION", designation, "LicenceNumber", designation.equals("DRIVER") ? "L-" + id : 0, "ProfilePhoto", "null");
        rtdb.child("EMPLOYEES").child(id).updateChildren(user);
        fs.collection("Users").document(id).set(user);
        rtdb.child("GROUPS/SALARY").child(id).setValue(name);
        rtdb.child("USERS").child("+974" + phone).setValue(map("ID", id, "NAME", name, "DESIGNATION", designation));
        // Lets the writes' callbacks run before the test goes on.
        idle();
    }

    /** A customer as Customers saves one. */
    private void customer(String id, String name, String phone) {
        // Id is stored as an Integer, although it is passed in as text.
        Map<String, Object> user = map("Id", Integer.valueOf(id), "Name", name, "PhoneNumber", phone, "UpatedBy", ADMIN);
        rtdb.child("CUSTOMERS").child(id).setValue(user);
        fs.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(name).set(user);
        rtdb.child("GROUPS/CUSTOMER").child(name).setValue(name);
        idle();
    }

    /** Driver 1002 SAJID with vehicle Q1234, and Q5678 with no driver, as EmployeeProfile and ManageVehicle write them. */
    private void fleet() {
        // Q1234 and driver 1002 point at each other: the vehicle names its driver, and
        // EMPLOYEES/1002/Vehicle names the vehicle.
        employee("1002", "SAJID", "55522222", "DRIVER");
        Map<String, Object> vehicle = map("Vehicle Number", "Q1234", "Company", "TOYOTA", "Capacity", 7.0,
                "Status", "Free", "KiloMeter", "11500", "Driver", "SAJID", "DriverID", "1002");
        rtdb.child("VEHICLES/Q1234").updateChildren(vehicle);
        rtdb.child("VEHICLES/Q5678").updateChildren(map("Vehicle Number", "Q5678", "Company", "NISSAN", "Capacity", 4.0,
                "Status", "Free", "KiloMeter", "500"));
        rtdb.child("EMPLOYEES/1002/Vehicle").setValue("Q1234");
        idle();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // ---- driving the screens ----

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        // Extras alternate name and value, all strings.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        // Idling afterwards runs whatever the screen posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Takes the started activities in order up to the first of this type, and opens it. */
    private <T extends Activity> T follow(Class<T> type) {
        // Started activities of other types are discarded, so a test can pass over intents it does
        // not check.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return open(type, i);
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private LoginPage signIn(String phone) {
        // A fresh LoginPage for each sign-in. Whatever it starts is left queued for follow or
        // getNextStartedActivity.
        LoginPage login = open(LoginPage.class);
        type(login, R.id.PhoneNumber, phone);
        click(login, R.id.Login);
        return login;
    }

    /**
     * Idling after each action lets text watchers and the database callbacks they trigger finish
     * before the next step.
     */
    private static void type(Activity screen, int id, String text) { ((TextView) screen.findViewById(id)).setText(text); idle(); }

    private static void click(Activity screen, int id) { screen.findViewById(id).performClick(); idle(); }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    /**
     * String.valueOf turns an unset error into the text "null", so callers can call string methods
     * on it without a null check.
     */
    private static String error(Activity screen, int id) { return String.valueOf(((TextView) screen.findViewById(id)).getError()); }

    private static void select(Activity screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by their string form. The assert below fails if none matched.
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        idle();
        assertEquals(item, String.valueOf(spinner.getSelectedItem()));
    }

    /** Clicks (or long-presses) the grid item whose view id shows this text. */
    private static void clickItem(AdapterView<?> grid, int id, String shown, boolean longPress) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            // getView with no recycled view builds each item from the adapter, so the lookup does
            // not depend on which items the grid has laid out.
            View item = grid.getAdapter().getView(p, null, grid);
            if (shown.equals(((TextView) item.findViewById(id)).getText().toString())) {
                // The long-press listener is called directly, bypassing the view's own touch
                // handling.
                if (longPress) grid.getOnItemLongClickListener().onItemLongClick(grid, item, p, p);
                else grid.performItemClick(item, p, p);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + shown);
    }

    /** Puts the cursor in a field of a shown, focused window (Robolectric leaves the window hidden and unfocused to its views, so no suggestions would open). */
    private static void focus(Activity screen, int id) {
        ViewRootImpl root = screen.getWindow().getDecorView().getViewRootImpl();
        root.dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        screen.findViewById(id).requestFocus();
        idle();
    }

    /** Waits for the suggestions of the field typed into last (they are filtered on their own thread) and taps one. */
    private static void pickSuggestion(int position) {
        // Polls every 20 ms, idling the looper each time, until the latest popup is showing. It
        // fails once WAIT has passed.
        for (long end = System.currentTimeMillis() + WAIT; ShadowListPopupWindow.getLatestListPopupWindow() == null
                || !ShadowListPopupWindow.getLatestListPopupWindow().isShowing(); ) {
            assertTrue("no suggestions", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Taps by position, so the caller must know the order of the suggestions.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Saves a profile screen through its confirm dialog. */
    private static void save(Activity screen) {
        click(screen, R.id.savebtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // A save counts as done only if the screen is finishing.
        assertTrue(screen.isFinishing());
    }

    /** Types into the list's search box and waits for the filter (it runs on its own thread). */
    private static void search(Activity list, GridView grid, String query, int rows) {
        ((SearchView) list.findViewById(R.id.SearchView)).setQuery(query, false);
        // Stops when the row count matches or time runs out. The assert then reports the query
        // together with both counts.
        for (long end = System.currentTimeMillis() + WAIT; grid.getAdapter().getCount() != rows && System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(query, rows, grid.getAdapter().getCount());
    }

    private static void place(FragmentActivity screen, int fragment, String typed) {
        // The fragment's root view is taken as the EditText itself. The DONE editor action then
        // submits the typed text.
        EditText field = (EditText) screen.getSupportFragmentManager().findFragmentById(fragment).getView();
        field.setText(typed);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Opens the screen's date picker and confirms the day it shows (today). */
    private static void pickToday(Activity screen) {
        click(screen, R.id.cal);
        // The picker's confirm button is found by the calendar library's own id. The date field
        // must show something afterwards.
        ShadowDialog.getLatestDialog().findViewById(com.applandeo.materialcalendarview.R.id.positiveButton).performClick();
        idle();
        assertFalse(text(screen, R.id.date).trim().isEmpty());
    }

    private void pickPhoto(Activity screen) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is registered at a media content Uri. The photo button's started intent is
        // taken from the queue, and the Uri is returned to the screen as a successful result.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(screen, R.id.dpimage);
        shadowOf(screen).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private Object value(String path) {
        // The one-element array lets the listener hand back its value. Idling runs the
        // single-value callback before the value is returned, and a cancelled read leaves null.
        Object[] out = new Object[1];
        rtdb.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    private DocumentSnapshot doc(String path) {
        String[] parts = path.split("/");
        DocumentReference ref = fs.collection(parts[0]).document(parts[1]);
        // The path alternates collection and document names, so it must have an even number of
        // parts. getResult is read without waiting, so the task must already be complete.
        for (int i = 2; i < parts.length; i += 2) ref = ref.collection(parts[i]).document(parts[i + 1]);
        return ref.get().getResult();
    }

    private String only(String collection) {
        List<DocumentSnapshot> docs = fs.collection(collection).get().getResult().getDocuments();
        // Fails unless the collection holds exactly one document.
        assertEquals(collection, 1, docs.size());
        return collection + "/" + docs.get(0).getId();
    }

    /** Checks the given fields of an RTDB node ("" for the root). */
    private void assertNode(String path, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A null expected value asserts that the node is absent.
            assertEquals(path + "/" + keysAndValues[i], keysAndValues[i + 1], value(path + "/" + keysAndValues[i]));
        }
    }

    /** Checks the given fields of a Firestore document; returns its id. */
    private String assertDoc(String path, Object... keysAndValues) {
        DocumentSnapshot d = doc(path);
        assertTrue(path, d.exists());
        for (int i = 0; i < keysAndValues.length; i += 2) assertEquals(path + " " + keysAndValues[i], keysAndValues[i + 1], d.getData().get(keysAndValues[i]));
        return d.getId();
    }

    /** Today as the entry screens key their nodes: y/M/d, no zero padding. */
    private static String day() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the +1. Month index 2 becomes 3, and nothing is
        // zero-padded.
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The RTDB DATA node of today's entries of a ledger. */
    private static String ledger(String group, String sub) {
        // The subgroup name appears twice in the path, under SUBGROUPS and under COUSEENTER.
        return "LEDGER/" + day() + "/GROUPS/" + group + "/SUBGROUPS/" + sub + "/COUSEENTER/" + sub + "/DATA/";
    }
}
