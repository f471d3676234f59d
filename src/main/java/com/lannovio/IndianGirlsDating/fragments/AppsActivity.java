package com.lannovio.IndianGirlsDating.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lannovio.IndianGirlsDating.R;

public class AppsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        AboutFragment fragment = new AboutFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment).commit();
    }
}
