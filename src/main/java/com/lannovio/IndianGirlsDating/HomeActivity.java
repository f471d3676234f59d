/*
 * Shows a full-screen menu of fourteen buttons above a banner ad and turns each tap into an Intent
 * that starts WebFragment with an integer index. onCreate inflates the layout and starts the ad
 * load. It then fills the button fields and registers this activity as their single shared click
 * listener. That order matters because setListiners dereferences the fields that findeViews
 * assigns. onClick converts the tapped button's view id into an index from 0 to 13 and starts the
 * target.
 */
package com.lannovio.IndianGirlsDating;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannovio.IndianGirlsDating.fragments.WebFragment;

/**
 * Home menu of fourteen buttons. Every button opens WebFragment, and the extra it sends is the
 * button's index rather than a URL string.
 */
public class HomeActivity extends FragmentActivity implements OnClickListener {

    /**
     * Each field stays null until findeViews runs, so any code that touches a button must run
     * after that call.
     */
    private Button bt1MainMenu,
                   bt2MainMenu,
                   bt3MainMenu,
                   bt4MainMenu,
                   bt5MainMenu,
                   bt6MainMenu,
           bt7MainMenu,
           bt8MainMenu,
           bt9MainMenu,
           bt10MainMenu,
           bt11MainMenu,
           bt12MainMenu,
           bt13MainMenu,
           bt14MainMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call, or every lookup below returns
        // null.
        setContentView(R.layout.home);

       /* display admob*/

        AdView mAdView = (AdView) findViewById(R.id.adView_home);
        // This is a default request with no extra targeting, and loadAd returns at once while the
        // banner loads in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // findeViews must run before setListiners; swapping the two calls would throw
        // NullPointerException on the first setOnClickListener.
        findeViews();
        setListiners();
    }

    /**
     * One listener serves all fourteen buttons, and onClick tells them apart by view id.
     */
    private void setListiners() {
        bt1MainMenu.setOnClickListener(HomeActivity.this);
        bt2MainMenu.setOnClickListener(HomeActivity.this);
        bt3MainMenu.setOnClickListener(HomeActivity.this);
        bt4MainMenu.setOnClickListener(HomeActivity.this);
        bt5MainMenu.setOnClickListener(HomeActivity.this);
        bt6MainMenu.setOnClickListener(HomeActivity.this);
        bt7MainMenu.setOnClickListener(HomeActivity.this);
        bt8MainMenu.setOnClickListener(HomeActivity.this);
        bt9MainMenu.setOnClickListener(HomeActivity.this);
        bt10MainMenu.setOnClickListener(HomeActivity.this);
        bt11MainMenu.setOnClickListener(HomeActivity.this);
        bt12MainMenu.setOnClickListener(HomeActivity.this);
        bt13MainMenu.setOnClickListener(HomeActivity.this);
        bt14MainMenu.setOnClickListener(HomeActivity.this);
    }

    private void findeViews() {
        bt1MainMenu = (Button) findViewById(R.id.bt1MainMenu);
        bt2MainMenu = (Button) findViewById(R.id.bt2MainMenu);
        bt3MainMenu = (Button) findViewById(R.id.bt3MainMenu);
        bt4MainMenu = (Button) findViewById(R.id.bt4MainMenu);
        bt5MainMenu = (Button) findViewById(R.id.bt5MainMenu);
        bt6MainMenu = (Button) findViewById(R.id.bt6MainMenu);
        bt7MainMenu = (Button) findViewById(R.id.bt7MainMenu);
        bt8MainMenu = (Button) findViewById(R.id.bt8MainMenu);
        bt9MainMenu = (Button) findViewById(R.id.bt9MainMenu);
        bt10MainMenu = (Button) findViewById(R.id.bt10MainMenu);
        bt11MainMenu = (Button) findViewById(R.id.bt11MainMenu);
        bt12MainMenu = (Button) findViewById(R.id.bt12MainMenu);
        bt13MainMenu = (Button) findViewById(R.id.bt13MainMenu);
        bt14MainMenu = (Button) findViewById(R.id.bt14MainMenu);
    }

    @Override
    public void onClick(View v) {

        // The Intent is built before the switch, so a view id that matches no case still starts
        // WebFragment, only without the extra.
        Intent intent = new Intent(HomeActivity.this, WebFragment.class);

        // Each index is the button's number minus one; for example, bt10MainMenu sends 9 and
        // bt14MainMenu sends 13.
        switch (v.getId()) {
            case R.id.bt1MainMenu:
                intent.putExtra(WebFragment.URL, 0);

                break;
            case R.id.bt2MainMenu:
                intent.putExtra(WebFragment.URL, 1);
                break;
            case R.id.bt3MainMenu:
                intent.putExtra(WebFragment.URL, 2);
                break;
            case R.id.bt4MainMenu:
                intent.putExtra(WebFragment.URL, 3);
                break;
            case R.id.bt5MainMenu:
                intent.putExtra(WebFragment.URL, 4);
                break;
            case R.id.bt6MainMenu:
                intent.putExtra(WebFragment.URL, 5);
                break;
            case R.id.bt7MainMenu:
                intent.putExtra(WebFragment.URL, 6);
                break;
            case R.id.bt8MainMenu:
                intent.putExtra(WebFragment.URL, 7);
                break;
            case R.id.bt9MainMenu:
                intent.putExtra(WebFragment.URL, 8);
                break;

            case R.id.bt10MainMenu:
                intent.putExtra(WebFragment.URL, 9);
                break;

            case R.id.bt11MainMenu:
                intent.putExtra(WebFragment.URL, 10);
                break;
            case R.id.bt12MainMenu:
                intent.putExtra(WebFragment.URL, 11);
                break;
            case R.id.bt13MainMenu:
                intent.putExtra(WebFragment.URL, 12);
                break;

            case R.id.bt14MainMenu:
                intent.putExtra(WebFragment.URL, 13);
                break;
        }
        // Every click starts a new activity.
        this.startActivity(intent);
    }
}
