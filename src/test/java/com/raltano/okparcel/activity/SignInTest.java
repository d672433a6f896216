package com.raltano.okparcel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import app.parcel.common.utils.SessionManager;

import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTest {

    @Test
    public void hindiChoiceOpensRegisterInHindi() {
        SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
        ListView list = select.findViewById(R.id.lv1);
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", next.getStringExtra("lang"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("पंजीकरण करें", ((TextView) register.findViewById(R.id.title)).getText().toString());
    }
}
