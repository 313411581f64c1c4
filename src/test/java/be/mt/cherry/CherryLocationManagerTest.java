/*
 * Registers HandoverNumberProvider under the app's authority, stores one number for country code
 * 206 and one for 208, then sets the network operator on the telephony shadow and reads the number
 * CherryLocationManager picks. An operator string starts with the three-digit country code, so
 * "20801" selects 208.
 */
package be.mt.cherry;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;

import be.mt.cherry.provisioning.HandoverNumberProvider;
import be.mt.cherry.provisioning.HandoverNumbers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import be.mt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Handover numbers stored in the provider are picked by the country code of the network.
 */
@RunWith(AppTestRunner.class)
public class CherryLocationManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // setUp runs before each test, so each one gets a freshly registered provider with the
        // same two rows.
        Robolectric.setupContentProvider(HandoverNumberProvider.class, HandoverNumbers.getAuthority(context));
        insert(206, "+32470000001");
        insert(208, "+33600000001");
    }

    private void insert(int mcc, String number) {
        ContentValues values = new ContentValues();
        values.put("mcc", mcc);
        // Each country has one number, so the equal weight leaves a single possible choice.
        values.put("weight", 1);
        values.put("number", number);
        context.getContentResolver().insert(HandoverNumbers.getContentUri(context), values);
    }

    private String numberOnNetwork(String networkOperator) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setNetworkOperator(networkOperator);
        return new CherryLocationManager(context).getHandoverNumberToGSM(context);
    }

    @Test
    public void numberOfTheNetworkCountryIsUsed() {
        assertEquals("+33600000001", numberOnNetwork("20801"));
    }

    @Test
    public void unknownNetworkFallsBackToBelgium() {
        // An empty operator string has no country code, and the number stored for 206 is returned.
        assertEquals("+32470000001", numberOnNetwork(""));
    }

    @Test
    public void countryWithoutNumbersGivesNone() {
        // Country code 262 has no stored row, and the result is an empty string rather than null.
        assertEquals("", numberOnNetwork("26201"));
    }
}
