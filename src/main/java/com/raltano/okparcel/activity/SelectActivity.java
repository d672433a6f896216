/*
 * Lets the user pick the app language from a two-item list, stores the choice through
 * LanguagePrefs, and opens RegisterActivity with the same code in a "lang" extra.
 */
package com.raltano.okparcel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.parcel.common.utils.LanguagePrefs;

import com.raltano.okparcel.R;

import java.util.ArrayList;

public class SelectActivity extends AppCompatActivity {
    ListView languageList;
    ArrayList<String> languages;
    ArrayAdapter<String> adapter;
    LanguagePrefs languagePrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        languagePrefs = new LanguagePrefs(this);
        languageList = findViewById(R.id.lv1);
        languages = new ArrayList<>();
        // The click handler matches these exact labels, so any change to a label here must be made
        // there too.
        languages.add("Continue in English");
        languages.add("हिंदी में ऐप चलाएँ");
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, languages);
        languageList.setAdapter(adapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the label text, not on the position. A label that matches neither
                // branch does nothing.
                String selectedLanguage = parent.getItemAtPosition(position).toString();
                if (selectedLanguage.equalsIgnoreCase("Continue in English")) {
                    // The language is saved before RegisterActivity starts, and the "lang" extra
                    // carries the same value.
                    languagePrefs.setLanguage("en");
                    Intent intent = new Intent(SelectActivity.this, RegisterActivity.class);
                    intent.putExtra("lang", "en");
                    startActivity(intent);
                }
                else if (selectedLanguage.equalsIgnoreCase("हिंदी में ऐप चलाएँ")) {
                    // The second label stores "hi" and passes it to RegisterActivity in the same
                    // way.
                    languagePrefs.setLanguage("hi");
                    Intent intent = new Intent(SelectActivity.this, RegisterActivity.class);
                    intent.putExtra("lang", "hi");
                    startActivity(intent);
                }
            }
        });
    }
}
