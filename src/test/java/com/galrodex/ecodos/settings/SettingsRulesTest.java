/*
 * Tests settings rules without the UI. EcodosProducts converts between dispenser time units and
 * millilitres with a per-product multiplier, and it holds a product list indexed by id.
 * SettingsPresenter formats the date, time and wait commands, which are captured by overriding
 * BleDeviceManager.write.
 */
package com.galrodex.ecodos.settings;

import com.galrodex.ecodos.ble.BaseBleDeviceManager;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.EcodosProducts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    private final EcodosProducts products = new EcodosProducts();

    @Test
    public void dosesConvertBetweenTimeAndMillilitres() {
        // 7 units at 0.434782609 ml each is 3.043, so the exact 3.0 expected means the result is
        // rounded to one decimal. This matches the 8.7 ml for 20 units in the dashboard test,
        // which rules out truncation.
        assertEquals(3.0, products.timeToMilliliters(7, 0.434782609), 0);
        assertEquals(10.0, products.timeToMilliliters(23, products.getDosageMultiplier(9)), 0);
        // 3.0 ml at 0.5 ml per unit is 6 units.
        assertEquals(6, products.millilitersToTime(3.0, 0.5));
        // 7.2 ml gives 23 units at product 10's multiplier, the same 23 units the EASY settings
        // test keeps after switching products.
        assertEquals(23, products.millilitersToTime(7.2, products.getDosageMultiplier(10)));
    }

    @Test
    public void unknownProductHasNoMultiplierAndNoEntry() {
        // Ids run from 0 to 16. Id 17 has multiplier -1.0 and a null product, and the list of 17
        // keeps each product at the index of its id, with the same product code.
        assertEquals(-1.0, products.getDosageMultiplier(17), 0);
        assertNull(EcodosProducts.getProduct(17));
        assertEquals(17, EcodosProducts.getProducts().size());
        for (int id = 0; id < 17; id++) {
            assertEquals(id, EcodosProducts.getProducts().get(id).getId());
            assertEquals(id, EcodosProducts.getProduct(id).getParameters().getProductCode());
        }
    }

    @Test
    public void presenterSendsDateAsDdMMyyAndTimeAsHHmm() {
        List<String> sent = new ArrayList<>();
        SettingsPresenter presenter = new SettingsPresenter();
        // Wraps a BleDeviceManager whose write records each command and reports success, so the
        // presenter's output can be read back.
        presenter.deviceManager = new BaseBleDeviceManager(new BleDeviceManager(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean write(String command) {
                sent.add(command);
                return true;
            }
        });

        // The month is zero-based, so 2027, 0, 5 becomes DATE=050127. Hours and minutes are
        // zero-padded, so 9:05 becomes TIME=0905. WAIT is not padded, and every command ends in CR
        // LF.
        presenter.setDeviceDate(2027, 0, 5);
        presenter.setDeviceTime(9, 5);
        presenter.setDeviceTime(23, 59);
        presenter.setWaitTime(7);

        assertEquals(Arrays.asList("DATE=050127\r\n", "TIME=0905\r\n", "TIME=2359\r\n", "WAIT=7\r\n"), sent);
    }
}
