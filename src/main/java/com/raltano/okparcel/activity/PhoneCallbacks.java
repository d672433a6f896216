package com.raltano.okparcel.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import c.f.d.f_2;

import com.google.firebase.auth.k0;
import com.google.firebase.auth.l0;

/**
 * Help us to validate the user's phone number, sending and recieving sms
 * code
 */
class PhoneCallbacks extends l0.b_2 {
    RegisterActivity registerActivity;
    @Override
    public void b(String s2, l0.a_2 forceResendingToken)
    {
        super.b(s2, forceResendingToken);
        registerActivity.verificationId = s2;
        registerActivity.progressDialog.dismiss();
        registerActivity.otpView.setVisibility(View.VISIBLE);
        registerActivity.phoneInputView.setVisibility(View.GONE);
        registerActivity.phoneSubmitView.setVisibility(View.GONE);
    }
    @Override
    public void c(k0 phoneAuthCredential)
    {
        Log.e("dome1", phoneAuthCredential.toString());
    }
    @Override
    public void d(f_2 e)
    {
        registerActivity.progressDialog.dismiss();
        Toast.makeText(registerActivity,
                "Your number is blocked for some time, please try later.",
                Toast.LENGTH_LONG).show();
        Log.e("dome2", e.toString());
    }
}
