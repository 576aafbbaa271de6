/*
 * Reads three counters from daily_usage, shows them as text and binds one switch to
 * settings_data/dark_mode. Today's entry is found by formatting the current date, so a value
 * stored under another day's key is not shown.
 */
package com.velnotec.xsafevpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import b.a.c.h_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Usage and settings: today's data used, today's and total connections from daily_usage, and the
 * dark mode switch that the home screen rereads on return.
 */
public class UsageActivity extends h_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage);

        // same day key as MainActivity.todayDate
        String todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        SharedPreferences dailyUsage = getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
        // These are the bytes summed by App.h0 for today, or 0 when nothing was recorded.
        long todayUsage = dailyUsage.getLong(todayDate, 0);
        String todayData;
        // Thresholds use decimal units with integer division: 0 or below gives "0KB", 999 gives
        // "1KB", 1500 gives "1KB", 1000000 gives "1000KB" and 2500000 gives "2MB".
        if (todayUsage <= 0) {
            todayData = "0KB";
        }
        else if (todayUsage < 1000) {
            todayData = "1KB";
        }
        else if (todayUsage <= 1000000) {
            todayData = todayUsage / 1000 + "KB";
        }
        else {
            todayData = todayUsage / 1000000 + "MB";
        }
        ((TextView)findViewById(R.id.tv_usage_today_data)).setText("Data used today: " + todayData);
        ((TextView)findViewById(R.id.tv_usage_today_connections)).setText("Connections today: " + dailyUsage.getLong(todayDate + "_connections", 0));
        ((TextView)findViewById(R.id.tv_usage_total_connections)).setText("Total connections: " + dailyUsage.getLong("total_connections", 0));

        // dark mode switch
        SharedPreferences settingsData = getSharedPreferences("settings_data", Context.MODE_PRIVATE);
        Switch darkModeSwitch = (Switch)findViewById(R.id.sw_dark_mode);
        // Only the exact text "true" checks the switch; an absent key counts as off.
        darkModeSwitch.setChecked(settingsData.getString("dark_mode", "false").equals("true"));
        // The listener is attached after setChecked, so showing the stored state does not write it
        // back.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes "true" or "false" as text, matching how it is read above; the home screen
                // sees the change only when it resumes.
                settingsData.edit().putString("dark_mode", String.valueOf(isChecked)).apply();
            }
        });
    }
}
