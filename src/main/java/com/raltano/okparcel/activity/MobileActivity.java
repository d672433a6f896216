/*
 * Collects a mobile number and sends a code to it through RegisterActivity.sendCode, using a
 * PhoneAuthCallbacks bound to this screen. On verify it hands the entered code to
 * RegisterActivity.signIn with no name.
 */
package com.raltano.okparcel.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.raltano.okparcel.R;

/**
 * Signs in with the mobile number alone, as RegisterActivity does.
 */
public class MobileActivity extends AppCompatActivity {
    String verificationId;
    ProgressDialog progressDialog;
    LinearLayout codeLayout, phoneLayout;
    EditText numberField, codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        progressDialog = RegisterActivity.createProgressDialog(this);
        numberField = findViewById(R.id.number);
        codeField = findViewById(R.id.code);
        phoneLayout = findViewById(R.id.phone_layout);
        codeLayout = findViewById(R.id.code_layout);
        final PhoneAuthCallbacks callbacks = new PhoneAuthCallbacks();
        // Set before either button can be tapped, so the callbacks always hold this activity when
        // sendCode uses them.
        callbacks.mobileActivity = this;
        findViewById(R.id.phone_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.sendCode(MobileActivity.this, progressDialog, numberField, callbacks);
            }
        });
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verificationId is read when the button is tapped, not when the listener is
                // built. The null name means the session keeps no user name.
                RegisterActivity.signIn(MobileActivity.this, verificationId, codeField, numberField, null);
            }
        });
    }
}
