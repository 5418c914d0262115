/*
 * Drives the location-sending and iBeacon screens under Robolectric against StubServer, with
 * openLocationSettings logging in before each screen is built. The first test picks a frequency
 * from a list dialog and switches sending on. It then runs the started GpsSendService by hand and
 * advances the main looper clock to check the gap between fixes posted to gpsPoints. Last, it
 * switches sending off and reopens the screen to read back the kept settings. The second test
 * turns on the Bluetooth LE feature, feeds adverts built by advert into the scan callback the list
 * screen registers, and follows a listed row to the detail screen.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.alsavan.DataCollect.gps.service.GpsSendService;
import com.google.gson.JsonObject;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.util.SPUtils;
import stub.server.StubServer;

/** Clock-in settings (location sending) and nearby iBeacons, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class InspectionDevicesTest {

    @Before
    public void server() {
        StubServer.start();
        // Start comes before reset, and both run before every test, so counts asserted below, such
        // as the two gpsPoints, begin from the state reset leaves.
        StubServer.reset();
    }

    /**
     * Login, then 打卡管理 as the Me tab's location_layout opens it (MeFragment: goTo without extras); the Me tab's
     * own layout is the Me area's (area-me), so the screen is started here by that Intent.
     */
    static LocationSendActivity openLocationSettings() {
        // setup() takes the activity through create, start and resume in one call, so the login
        // has to finish first.
        StartTest.loginAs("zhangsan", "123456");
        return Robolectric.buildActivity(LocationSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationSendActivity.class)).setup().get();
    }

    /** the switch starts the service, which sends the location fix at the chosen frequency; the choice is kept. */
    @Test
    public void locationSendingStartsSendsAtTheChosenFrequencyAndStops() {
        LocationSendActivity screen = openLocationSettings();
        // 1分钟 is the label before any choice is made.
        assertEquals("1分钟", ((TextView) screen.findViewById(R.id.tv_frequency)).getText().toString());
        Ui.tap(screen, R.id.layout_frequency);
        // clickOnItem(1) picks the second entry of the dialog the tap opened, which sets 5分钟; the
        // timing checks further down depend on that choice.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("5分钟", ((TextView) screen.findViewById(R.id.tv_frequency)).getText().toString());

        Ui.tap(screen, R.id.cb_location);
        // getNextStartedService takes the intent off the shadow's queue, so it can be read only
        // once; the tap records the start request but creates no service.
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(GpsSendService.class.getName(), started.getComponent().getClassName());
        // The service is built from that same intent and given startCommand(0, 1) by hand, because
        // Robolectric only records the request.
        GpsSendService service = Robolectric.buildService(GpsSendService.class, started).create().startCommand(0, 1).get();
        Ui.until(() -> StubServer.state().list("gpsPoints").size() == 1);
        JsonObject fix = StubServer.state().list("gpsPoints").get(0).getAsJsonObject();
        assertEquals("u1", fix.get("userId").getAsString());
        // The latitude arrives as a string, and only a nonzero value is required.
        assertTrue(Double.parseDouble(fix.get("latitude").getAsString()) != 0);

        // the next fix comes after the chosen 5 minutes, not after 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Four minutes after the first fix the count is still 1; a 1-minute interval would have
        // posted about four more by now.
        assertEquals(1, StubServer.state().list("gpsPoints").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The fifth minute completes the chosen interval, so a second fix is expected.
        Ui.until(() -> StubServer.state().list("gpsPoints").size() == 2);

        Ui.tap(screen, R.id.cb_location);
        // Unchecking records a stop request for the same service; onDestroy is then called by hand
        // so the instance built above ends as well.
        assertEquals(GpsSendService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        // sendloc_on is kept as the string "0" once sending is off.
        assertEquals("0", SPUtils.get(screen, "sendloc_on", ""));

        // reopened, the screen shows the kept frequency
        LocationSendActivity again = Robolectric.buildActivity(LocationSendActivity.class).setup().get();
        // This screen is built without the Intent used by openLocationSettings and without logging
        // in again, so 5分钟 and the unchecked box come only from what was kept.
        assertEquals("5分钟", ((TextView) again.findViewById(R.id.tv_frequency)).getText().toString());
        assertTrue(!((CheckBox) again.findViewById(R.id.cb_location)).isChecked());
    }

    /** An iBeacon advert: flags, then Apple manufacturer data 0x4C00 0x02 0x15, UUID, major, minor, tx power. */
    static byte[] advert(int major, int minor, int tx) {
        // 30 bytes: the nine header bytes at 0–8, the UUID at 9–24, major at 25–26, minor at 27–28
        // and tx power at 29.
        byte[] r = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // Each UUID byte is 0xe2 + i*0x11, cut to its low 8 bits: i=0 gives 0xe2, i=1 gives
            // 0xf3, and i=2 gives 0x104, stored as 0x04; this builds the UUID checked on the
            // detail screen.
            r[9 + i] = (byte) (0xe2 + i * 0x11);
        }
        // Major and minor are stored high byte first: 10001 is 0x2711, so r[25]=0x27 and
        // r[26]=0x11; bits above 16 are lost.
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        // The cast stores -59 as the signed byte 0xC5.
        r[29] = (byte) tx;
        return r;
    }

    /** the LE scan lists the iBeacons found (other adverts and repeats left out); a row opens that beacon. */
    @Test
    public void nearbyIbeaconsAreListedFromTheScanAndOpenOne() {
        // The LE feature is set before any screen is built, because the list screen is expected to
        // have its scan callback registered as soon as it opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationSendActivity screen = openLocationSettings();
        Ui.tap(screen, R.id.layout_register);
        IbeaconListActivity list = Ui.next(screen, IbeaconListActivity.class);

        BluetoothAdapter adapter = ((BluetoothManager) list.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Exactly one LeScanCallback is registered once the list screen opens.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        BluetoothDevice beacon = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        callback.onLeScan(beacon, -60, advert(10001, 7, -59));
        // The same device reported again, this time with RSSI -58, must not add a second row.
        callback.onLeScan(beacon, -58, advert(10001, 7, -59));
        // These five bytes hold only the flags structure and no iBeacon data, so they must not
        // appear in the list.
        callback.onLeScan(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02"), -70, new byte[] {0x02, 0x01, 0x06, 0, 0});
        // idle() runs whatever the callbacks posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView lv = (ListView) list.findViewById(R.id.ibeacon_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the count comes from the
        // wrapped adapter: 1 row, after the repeat and the plain advert are left out.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(1, a.getCount());
        // Data rows begin after the header views, so the first beacon sits at position
        // getHeaderViewsCount().
        android.view.View row = Ui.row(lv, lv.getHeaderViewsCount());
        assertTrue(((TextView) row.findViewById(R.id.tv_major)).getText().toString().endsWith("10001"));
        // Only the endings are compared: 10001 from r[25..26] and -59 from r[29].
        assertTrue(((TextView) row.findViewById(R.id.tv_txpower)).getText().toString().endsWith("-59"));

        // the scan stops after its 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s of looper time the adapter has no scan callbacks left.
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());

        // The row is fetched again here, and the tap goes to its layout_detail child rather than
        // to the row itself.
        Ui.tap(Ui.row(lv, lv.getHeaderViewsCount()).findViewById(R.id.layout_detail));
        IbeaconRegisterAcitivity detail = Ui.next(list, IbeaconRegisterAcitivity.class);
        assertEquals("10001", ((TextView) detail.findViewById(R.id.tv_major)).getText().toString());
        assertEquals("7", ((TextView) detail.findViewById(R.id.tv_minor)).getText().toString());
        // The UUID bytes from advert appear as hex, split into groups of 4, 2, 2, 2 and 6 bytes.
        assertEquals("e2f30415-2637-4859-6a7b-8c9daebfd0e1", ((TextView) detail.findViewById(R.id.tv_uuid)).getText().toString());
    }
}
