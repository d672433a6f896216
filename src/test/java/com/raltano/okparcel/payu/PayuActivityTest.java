/*
 * Robolectric tests of the payment screen. Each test books an order through
 * ParcelActivityTest.bookOrder, opens PayuActivity with the resulting intent, checks the sandbox
 * environment and the shown amount and order, taps pay, then drains the main looper.
 * PayUCheckout.setPaidForTests chooses the outcome: true leads to a success toast and a finishing
 * activity, false to a failure message with the activity left open. The After hook resets the flag
 * to false so that a paid run never carries over into the next test.
 */
package com.raltano.okparcel.payu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.payu.checkout.PayUCheckout;
import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;
import com.raltano.okparcel.activity.ParcelActivityTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayuActivityTest extends AppTest {

    /** Books an order from ParcelActivity, opens PayuActivity from its intent and taps pay. */
    private static PayuActivity bookAndPay() throws Exception {
        PayuActivity payu = Robolectric.buildActivity(PayuActivity.class, ParcelActivityTest.bookOrder()).setup().get();
        assertEquals(Environment.SANDBOX, ((BaseApplication) payu.getApplication()).getEnvironment());
        assertEquals("Amount: ₹120", ((TextView) payu.findViewById(R.id.payu_amount)).getText().toString());
        assertEquals("Order: 1", ((TextView) payu.findViewById(R.id.payu_order)).getText().toString());
        payu.findViewById(R.id.payu_pay).performClick();
        // idle() runs whatever the click queued on the main looper. The status text, toast and
        // isFinishing assertions all depend on that work having run.
        shadowOf(Looper.getMainLooper()).idle();
        return payu;
    }

    @After
    public void unpaid() {
        PayUCheckout.setPaidForTests(false);
    }

    @Test
    public void sandboxPaymentIsUnpaidAndSaysSo() throws Exception {
        PayuActivity payu = bookAndPay();
        assertEquals("Payment failed: Payment of ₹120 for order 1 not completed (SANDBOX)",
                ((TextView) payu.findViewById(R.id.payu_status)).getText().toString());
        assertFalse(payu.isFinishing());
    }

    @Test
    public void paidPaymentToastsAndFinishes() throws Exception {
        PayUCheckout.setPaidForTests(true);
        PayuActivity payu = bookAndPay();
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertTrue(payu.isFinishing());
    }
}
