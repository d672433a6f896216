/*
 * Receives phone-verification events and pushes them into the MobileActivity held in
 * mobileActivity. When a code is sent, it stores the verification ID and swaps the phone-entry
 * layout for the code-entry layout. On failure, it dismisses the progress dialog and shows a
 * toast. onCodeSent and onVerificationFailed both dereference mobileActivity, so it must be
 * assigned before verification starts.
 */
package com.raltano.okparcel.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.FirebaseException;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

class PhoneAuthCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    MobileActivity mobileActivity;
    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        // Save verification ID
        super.onCodeSent(verificationId, forceResendingToken);
        mobileActivity.verificationId = verificationId;
        mobileActivity.progressDialog.dismiss();
        mobileActivity.codeLayout.setVisibility(View.VISIBLE);
        mobileActivity.phoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        // An automatically completed verification is only logged here. Nothing on the activity
        // changes.
        Log.e("dome1",phoneAuthCredential.toString());
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {

        mobileActivity.progressDialog.dismiss();
        Toast.makeText(mobileActivity, "Your number is blocked for some time, please try later.", Toast.LENGTH_LONG).show();
        Log.e("dome2",e.toString());
    }
}
