// Stand-in for Firebase Auth phone sign-in: the real sign-in service cannot be reached from this
// host. A credential is checked against the codes PhoneAuthProvider
// "sent" in this process; each phone number gets one uid, made the first time it signs in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, String> UIDS = new ConcurrentHashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = credential == null || credential.getVerificationId() == null
                ? null : PhoneAuthProvider.SENT_CODES.get(credential.getVerificationId());
        if (sent == null || !sent[1].equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseException("The verification code is invalid"));
        }
        String phoneNumber = sent[0];
        // Uids live only in this process, so after a restart a number gets a new uid; the real
        // service keeps one uid per user.
        String uid = UIDS.computeIfAbsent(phoneNumber, number -> UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult(new FirebaseUser(uid, phoneNumber)));
    }
}
