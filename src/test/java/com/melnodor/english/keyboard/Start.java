/*
 * Boots the app from its manifest and the keyboard service without a device, then renders each to
 * a PNG. start() resolves the launcher activity through the package manager, then hands
 * startKeyboard a screen holding a text field. startKeyboard does by hand what the system does
 * when an input method binds to a focused field: set a window token, initialize, start input, show
 * the window. save measures, lays out and draws a view into a bitmap at the configured screen
 * size.
 */
package com.melnodor.english.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric hosts the app as Android would. It starts the launcher
 * activity that the manifest names and the keyboard on a focused text field, and saves a PNG of
 * each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Resolves the activity the manifest marks as the main launcher entry for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The same launch intent is passed in, so the activity sees what a home screen tap would
        // deliver.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(launcher.getWindow().getDecorView(), "start-launcher.png");

        // The keyboard is tested against the Testing screen's text field.
        InputMethodService service = startKeyboard(Robolectric.buildActivity(Testing.class).setup().get());
        // InputMethodService.getWindow() returns the keyboard's dialog; its own getWindow() gives
        // the Window whose decor view is drawn.
        save(service.getWindow().getWindow().getDecorView(), "start-keyboard.png");
    }

    /**
     * Focuses the screen's text field and starts the input method on that field's own input
     * connection and editor info, then shows its input view, as the system does on focus.
     */
    static KeyboardInputMethodService startKeyboard(Activity activity) {
        EditText field = findEditText(activity.getWindow().getDecorView());
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        // Fills editorInfo from the field (input type, options), and the same object goes to
        // startInput.
        android.view.inputmethod.InputConnection connection = field.onCreateInputConnection(editorInfo);
        // Creates the service and runs its onCreate.
        KeyboardInputMethodService service = Robolectric.setupService(KeyboardInputMethodService.class);
        InputMethodService.InputMethodImpl input =
                (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
        // The system normally supplies this token on bind; a plain Binder lets the keyboard window
        // be shown here.
        android.os.IBinder token = new android.os.Binder();
        ReflectionHelpers.setField(service, "mToken", token);
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", ClassParameter.from(android.os.IBinder.class, token));
        // initialize is private, so it is called by reflection, after the token is set and before
        // input starts.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "initialize");
        input.startInput(connection, editorInfo);
        service.showWindow(true);
        // Runs the layout and other tasks posted by showWindow, so the input view is built before
        // it is drawn.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return service;
    }

    /**
     * Depth-first over children in order; returns the first EditText found, or null.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void save(View view, String name) throws Exception {
        android.util.DisplayMetrics display = view.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        // At w411dp-xhdpi the width is exactly 822 px; height is at most 1640 px, so the view
        // takes its natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // createBitmap rejects a zero height, so an empty view still gets a 1-pixel-high bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, the stream fails to open.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
