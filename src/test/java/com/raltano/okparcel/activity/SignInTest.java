/*
 * Walks the sign-in screens: the language list in SelectActivity leading to RegisterActivity,
 * phone sign-in with a six-digit code in RegisterActivity and MobileActivity, and failure paths
 * that must leave no session. sendCode types a number and waits for the code field or a toast.
 * codeSentTo reads the code that the phone-auth provider logged for that number. verify types a
 * code and waits for the activity to finish or show a toast. Tests call these three in that order.
 */
package com.raltano.okparcel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.parcel.common.utils.SessionManager;

import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void hindiChoiceOpensRegisterInHindi() {
        SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
        ListView list = select.findViewById(R.id.lv1);
        // Item 1 is the Hindi choice. Picking it stores hi under the language key and passes it as
        // lang, and the register screen built from that intent shows its title in Hindi.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", next.getStringExtra("lang"));
        assertEquals("hi", select.getSharedPreferences("LanguagePrefs", 0).getString("language", null));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("पंजीकरण करें", ((TextView) register.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void registerWithCodeSignsInToDashboard() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.name, "Asha");
        // A ten-digit number entered without a country code is sent with +91 in front, as the
        // lookup in codeSentTo below shows.
        sendCode(register, "9876543210");
        assertEquals(View.VISIBLE, register.otpView.getVisibility());
        assertEquals(View.GONE, register.phoneInputView.getVisibility());
        assertEquals(View.GONE, register.phoneSubmitView.getVisibility());

        Intent dashboard = verify(register, codeSentTo("+919876543210"));
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(register.isFinishing());
        HashMap<String, String> user = new SessionManager(register).getUserDetails();
        assertEquals("Asha", user.get("Name"));
        assertEquals("+919876543210", user.get("Number"));
        // The session takes the name from the register form and the number in its prefixed form,
        // and it holds a non-empty token.
        assertFalse(user.get("Token").isEmpty());
    }

    @Test
    public void mobileSignInKeepsNumberWithoutName() throws Exception {
        MobileActivity mobile = Robolectric.setupActivity(MobileActivity.class);
        sendCode(mobile, "+919876500000");
        assertEquals(View.VISIBLE, mobile.codeLayout.getVisibility());
        assertEquals(View.GONE, mobile.phoneLayout.getVisibility());

        verify(mobile, codeSentTo("+919876500000"));
        HashMap<String, String> user = new SessionManager(mobile).getUserDetails();
        // MobileActivity has no name field, so the session keeps a null name.
        assertNull(user.get("Name"));
        assertEquals("+919876500000", user.get("Number"));
    }

    @Test
    public void failuresSaveNoSession() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // empty name
        register.findViewById(R.id.phone_submit).performClick();
        assertEquals(register.getString(R.string.details_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // a number the service refuses
        type(register, R.id.name, "Asha");
        // The service refuses this number with a toast, and the code view stays hidden.
        sendCode(register, "12345");
        assertEquals("Your number is blocked for some time, please try later.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.otpView.getVisibility());
        // a wrong code
        sendCode(register, "9876543210");
        String code = codeSentTo("+919876543210");
        // Picks a code that cannot match the one sent: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        assertNull(verify(register, code.equals("000000") ? "111111" : "000000"));
        assertEquals(register.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(new SessionManager(register).isLoggedIn());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void sendCode(Activity activity, String number) throws InterruptedException {
        // Clearing the log first means codeSentTo reads its last entry from this send.
        ShadowLog.clear();
        type(activity, R.id.number, number);
        activity.findViewById(R.id.phone_submit).performClick();
        // Waits until a toast appears or the code field becomes visible, which covers both refused
        // and accepted numbers.
        idleUntil(() -> ShadowToast.shownToastCount() > 0 || activity.findViewById(R.id.code).isShown());
    }

    /**
     * The code the sign-in service "sent" as an SMS, read from the log.
     */
    private static String codeSentTo(String number) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // Pattern.quote makes the + in the number match literally; the code is the six digits that
        // follow the number and a colon in the newest log line.
        Matcher m = Pattern.compile(Pattern.quote(number) + ": (\\d{6})").matcher(logs.get(logs.size() - 1).msg);
        assertTrue(m.find());
        return m.group(1);
    }

    private static Intent verify(Activity activity, String code) throws InterruptedException {
        // Counting toasts before the click lets the wait notice a new failure toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        type(activity, R.id.code, code);
        activity.findViewById(R.id.verify).performClick();
        idleUntil(() -> activity.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // Returns null when verification failed and nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
