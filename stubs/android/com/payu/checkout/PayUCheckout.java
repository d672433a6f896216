// Stand-in for PayU checkout: the real billing service cannot be reached from this host, and no
// money may move. It always answers unpaid; only a test's own call to setPaidForTests(true) makes
// it answer paid.
package com.payu.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayUCheckout {
    private static volatile boolean paidForTests;

    private PayUCheckout() {
    }

    public interface PaymentCallback {
        void onPaymentResult(boolean paid, String message);
    }

    public static void pay(Activity activity, String environment, String orderId, int amount,
            final PaymentCallback callback) {
        final boolean paid = paidForTests;
        final String message = "Payment of \u20B9" + amount + " for order " + orderId
                + (paid ? " completed (" : " not completed (") + environment + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentResult(paid, message);
            }
        });
    }

    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }
}
