/*
 * Shows the welcome layout and, when its button is tapped, sets the static AppConfig.welcomeDone
 * before closing.
 */
package com.velnotec.xsafevpn;

import android.os.Bundle;
import android.view.View;

import b.a.c.h_2;

import vpn.app.helpers.AppConfig;

/**
 * Welcome screen, opened on every home screen resume until its button completes the welcome.
 */
public class WelcomeActivity extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btn_welcome_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives only in a static field, so it is not saved and is false again
                // whenever the process starts anew.
                AppConfig.welcomeDone = true;
                finish();
            }
        });
    }
}
