package com.melnodor.english.keyboard.util;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PermissionHelper {

    /**
     * Asks Android for the permissions and receives the answer itself, so the activity needs no
     * onRequestPermissionsResult (registered without a lifecycle owner, so it
     * works at any time). onGranted runs when all are granted, else onDenied with the
     * first denied permission.
     */
    public static void requestPermissions(Context context, ComponentActivity activity,
                                          Function1<String, Unit> onDenied, Function0<Unit> onGranted,
                                          String... permissions) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permissions" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            onDenied.invoke(permission);
                            return;
                        }
                    }
                    onGranted.invoke();
                });
        launcher[0].launch(permissions);
    }
}
