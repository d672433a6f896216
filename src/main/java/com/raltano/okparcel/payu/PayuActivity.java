/*
 * Shows the amount and order id from its intent. The pay button starts a PayU checkout for them in
 * the application's current Environment. The screen finishes on success and stays open with a
 * message on failure.
 */
package com.raltano.okparcel.payu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.payu.checkout.PayUCheckout;
import com.raltano.okparcel.R;

/**
 * Pays for a booked order through PayU, in the environment the application runs in.
 */
public class PayuActivity extends AppCompatActivity {
    int amount;
    String orderId, customerId;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payu);
        // A missing TotalAmount extra gives 0, which is still shown and sent to checkout.
        amount = getIntent().getIntExtra("TotalAmount", 0);
        orderId = getIntent().getStringExtra("order_id");
        customerId = getIntent().getStringExtra("customer_id");
        ((TextView) findViewById(R.id.payu_amount)).setText("Amount: ₹" + amount);
        ((TextView) findViewById(R.id.payu_order)).setText("Order: " + orderId);
        statusText = findViewById(R.id.payu_status);
        findViewById(R.id.payu_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    private void pay() {
        // The application object must be a BaseApplication, or this cast throws
        // ClassCastException.
        Environment environment = ((BaseApplication) getApplication()).getEnvironment();
        // The environment is passed by name, "SANDBOX" or "PRODUCTION".
        PayUCheckout.pay(this, environment.name(), orderId, amount, new PayUCheckout.PaymentCallback() {
            @Override
            public void onPaymentResult(boolean paid, String message) {
                if (paid) {
                    Toast.makeText(PayuActivity.this, "Payment successful", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The activity stays open, so the user can tap pay again.
                    statusText.setText("Payment failed: " + message);
                }
            }
        });
    }
}
