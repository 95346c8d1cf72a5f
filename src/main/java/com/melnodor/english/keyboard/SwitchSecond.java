/*
 * Waits for the user to make this app's input method the current one. The button opens the system
 * input method picker. Each resume, and each time the window gets focus back, compares the secure
 * default-input-method setting with this app's KeyboardInputMethodService component. Once they
 * match, it starts MainActivity and finishes, so the user does not come back to this step.
 */
package com.melnodor.english.keyboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;
import com.melnodor.english.keyboard.solutionapp.R;
import com.melnodor.english.keyboard.viewh.activities_u.MainActivity;

/**
 * Setup step 2: the user picks this keyboard as the current one, then moves on to MainActivity.
 */
public class SwitchSecond extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_second);
        // The picker only lets the user choose; this handler never reads the choice, which
        // checkCurrent picks up when the screen gets focus again.
        findViewById(R.id.btnSwitch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
            }
        });
    }

    /**
     * The picker is a dialog, so closing it gives focus back without a resume: both are checked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkCurrent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            checkCurrent();
        }
    }

    private void checkCurrent() {
        // The setting holds a flattened component name and is null when no default is set;
        // unflattenFromString turns a leading-dot short class name into the full one, so the short
        // and full forms both match the service's ComponentName.
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The isFinishing check stops a resume and a focus change that both arrive after the
        // choice from starting MainActivity twice.
        if (!isFinishing() && current != null
                && new ComponentName(this, KeyboardInputMethodService.class).equals(ComponentName.unflattenFromString(current))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
