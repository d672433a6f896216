/*
 * Receives Firebase phone-verification events and applies them to a RegisterActivity's fields.
 * When a code is sent, its id is stored and the screen switches from phone entry to code entry. On
 * failure, the progress dialog is dismissed and a message is shown.
 */
package com.raltano.okparcel.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.FirebaseException;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Help us to validate the user's phone number, sending and recieving sms
 * code
 */
class PhoneCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    /**
     * Must be assigned before verification starts, since every callback reads it without a null
     * check.
     */
    RegisterActivity registerActivity;
    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken)
    {
        super.onCodeSent(verificationId, forceResendingToken);
        // Stored on the activity before the views switch, so the id is available once the code
        // view appears.
        registerActivity.verificationId = verificationId;
        registerActivity.progressDialog.dismiss();
        registerActivity.otpView.setVisibility(View.VISIBLE);
        registerActivity.phoneInputView.setVisibility(View.GONE);
        registerActivity.phoneSubmitView.setVisibility(View.GONE);
    }
    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential)
    {
        // Only logs the credential; no sign-in happens in this callback.
        Log.e("dome1", phoneAuthCredential.toString());
    }
    @Override
    public void onVerificationFailed(FirebaseException e)
    {
        registerActivity.progressDialog.dismiss();
        // Every failure shows this same blocked-number message, whatever the exception.
        Toast.makeText(registerActivity,
                "Your number is blocked for some time, please try later.",
                Toast.LENGTH_LONG).show();
        Log.e("dome2", e.toString());
    }
}
