package com.melnodor.english.keyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnodor.english.keyboard.solutionapp.R;

/**
 * A text field to try the keyboard in.
 */
public class Testing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
    }
}
