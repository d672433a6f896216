/*
 * Drives a two-step phone sign-up. The submit button checks that a name is given and asks the
 * verification service to send a code to the normalised number. The verify button then exchanges
 * verificationId plus the typed code for a sign-in. The static helpers hold the shared steps, so
 * MobileActivity reuses the same dialog, number rule, code sending and session writing. On success
 * the session records the user and the dashboard replaces this screen.
 */
package com.raltano.okparcel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.parcel.common.utils.SessionManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.raltano.okparcel.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Signs a new user up with a name and a mobile number, verified by a code sent to that number.
 * MobileActivity signs in the same way through sendCode and signIn.
 */
public class RegisterActivity extends AppCompatActivity {
    String verificationId;
    ProgressDialog progressDialog;
    View otpView, phoneInputView, phoneSubmitView;
    EditText nameField, numberField, codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language chosen on SelectActivity decides which strings this screen shows.
        String lang = getIntent().getStringExtra("lang");
        if (lang != null) {
            Configuration config = getResources().getConfiguration();
            // The locale is changed before setContentView so the layout is inflated with strings
            // of the chosen language. Without a lang extra the device configuration is left as it
            // is.
            config.setLocale(new Locale(lang));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_register);
        progressDialog = createProgressDialog(this);
        nameField = findViewById(R.id.name);
        numberField = findViewById(R.id.number);
        codeField = findViewById(R.id.code);
        phoneInputView = findViewById(R.id.phone_input);
        phoneSubmitView = findViewById(R.id.phone_submit);
        otpView = findViewById(R.id.otp_view);
        final PhoneCallbacks callbacks = new PhoneCallbacks();
        callbacks.registerActivity = this;
        phoneSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is checked here, because sendCode checks the number itself.
                if (TextUtils.isEmpty(nameField.getText())) {
                    showRequired(RegisterActivity.this);
                } else {
                    sendCode(RegisterActivity.this, progressDialog, numberField, callbacks);
                }
            }
        });
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read when verify is tapped, so edits made after sending the code
                // still reach the session.
                signIn(RegisterActivity.this, verificationId, codeField, numberField,
                        nameField.getText().toString());
            }
        });
    }

    static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // Not cancelable, so back presses and outside taps cannot dismiss it while it is showing.
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.sending_code));
        return dialog;
    }

    static void showRequired(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.details_required)
                .setPositiveButton("Okay", null)
                .show();
    }

    /**
     * A number without a country code is taken as an Indian one.
     */
    static String phoneNumber(EditText numberField) {
        // Surrounding spaces are trimmed before the check. "12345" becomes "+9112345", while
        // "+4412345" is kept as typed.
        String number = numberField.getText().toString().trim();
        return number.startsWith("+") ? number : "+91" + number;
    }

    static void sendCode(Activity activity, ProgressDialog progressDialog, EditText numberField,
                         PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        if (TextUtils.isEmpty(numberField.getText())) {
            showRequired(activity);
            return;
        }
        progressDialog.show();
        // 60 seconds is the timeout given to the verification request, and passing the activity
        // ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber(numberField), 60,
                TimeUnit.SECONDS, activity, callbacks);
    }

    /**
     * Checks the code; on success the session keeps the name, the number and the user's id as
     * Token, and the dashboard opens.
     */
    static void signIn(final Activity activity, String verificationId, EditText codeField,
                       EditText numberField, final String name) {
        // The number is normalised the same way sendCode did it, so the stored number matches the
        // one the code was sent to, as long as the field was not edited in between.
        final String number = phoneNumber(numberField);
        FirebaseAuth.getInstance()
                .signInWithCredential(PhoneAuthProvider.getCredential(verificationId,
                        codeField.getText().toString().trim()))
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Token holds the signed-in user's uid. name may be null, which is
                            // what MobileActivity passes.
                            new SessionManager(activity).createLoginSession(name, number,
                                    task.getResult().getUser().getUid());
                            activity.startActivity(new Intent(activity, DashboardActivity.class));
                            // Finishing removes the sign-in screen from the back stack, so Back
                            // from the dashboard does not return here.
                            activity.finish();
                        } else {
                            // Any failure, not only a mistyped code, shows the same wrong-code
                            // message.
                            Toast.makeText(activity, R.string.wrong_code, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
