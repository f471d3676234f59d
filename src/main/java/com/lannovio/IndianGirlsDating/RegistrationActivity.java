/*
 * Registration screen whose two buttons each start their own screen through an explicit Intent,
 * with this activity as the shared click listener. The class also holds a country and city in
 * process-wide static fields.
 */
package com.lannovio.IndianGirlsDating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.lannovio.IndianGirlsDating.fragments.CreateAccountFragment;
import com.lannovio.IndianGirlsDating.fragments.SignInFragment;

/**
 * Registration screen: leads to sign-in and to account creation. MyActivity fills in the country
 * and city from a GPS fix.
 */
public class RegistrationActivity extends SherlockActivity implements View.OnClickListener {

    /**
     * Static and shared by the whole process, so the value outlives this activity; it is null
     * until something outside this class assigns it, and nothing here reads it.
     */
    public static String my_country;
    public static String my_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        // Both buttons get the same listener, so onClick tells them apart by view id.
        findViewById(R.id.registration_sign_in).setOnClickListener(this);
        findViewById(R.id.registration_create_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registration_sign_in:
                startActivity(new Intent(this, SignInFragment.class));
                break;
            case R.id.registration_create_account:
                startActivity(new Intent(this, CreateAccountFragment.class));
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
