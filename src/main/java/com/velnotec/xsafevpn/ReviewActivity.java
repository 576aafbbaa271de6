/*
 * A one-screen activity with no logic beyond a single click handler, which writes one preference
 * and closes the page.
 */
package com.velnotec.xsafevpn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import b.a.c.h_2;

/**
 * Rate-us page. Only its Rate button records settings_data/rate, so the page is not offered again.
 */
public class ReviewActivity extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored as the text "true", so readers must compare strings; apply
                // queues the write asynchronously and finish does not wait for it.
                getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").apply();
                finish();
            }
        });
    }
}
