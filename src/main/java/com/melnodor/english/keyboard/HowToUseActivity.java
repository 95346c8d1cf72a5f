/*
 * Help screen that loads the banner ad from its layout and, on creation, loads an interstitial ad
 * built on the application context; back closes the screen.
 */
package com.melnodor.english.keyboard;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melnodor.english.keyboard.solutionapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HowToUseActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    AdView adView;

    /**
     * Takes a View, the signature a layout click handler needs; finishing returns to the screen
     * that started this one.
     */
    public void back(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_how_to_use);
            adView = findViewById(R.id.adView1);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


        // The interstitial is built on the application context rather than this activity.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitialAd.loadAd(new AdRequest.Builder().build());

        }


}
