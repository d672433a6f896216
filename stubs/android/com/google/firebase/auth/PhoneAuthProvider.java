// Stand-in for Firebase Auth phone sign-in: the real sign-in service cannot be reached from this
// host. No SMS is sent: the code is written to the log, and the pending
// verifications are kept in this process.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+[0-9]{10,15}");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Verification id -> {phone number, code sent}. */
    static final Map<String, String[]> SENT_CODES = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The timeout, unit and activity are ignored and no auto-retrieval runs, so
     * onVerificationCompleted is never called, whereas the real service may complete verification
     * by itself.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !PHONE_NUMBER.matcher(phoneNumber).matches()) {
            final FirebaseException error = new FirebaseException("Invalid phone number: " + phoneNumber);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        final String verificationId = UUID.randomUUID().toString();
        SENT_CODES.put(verificationId, new String[] {phoneNumber, code});
        Log.i("PhoneAuthProvider", "Verification code for " + phoneNumber + ": " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static class ForceResendingToken {
    }
}
