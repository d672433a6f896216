// Stand-in for Firebase Auth phone sign-in: the real sign-in service cannot be reached from this
// host.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    /**
     * Package-private here; the real getSmsCode is public.
     */
    String getSmsCode() {
        return smsCode;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId
                + ", smsCode=" + (smsCode == null ? "null" : "******") + "}";
    }
}
