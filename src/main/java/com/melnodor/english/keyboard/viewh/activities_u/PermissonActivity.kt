/*
 * Asks for microphone (RECORD_AUDIO) access through a dialog when it is not yet granted, and
 * finishes itself at once when it already is. onCreate sets the layout and then calls
 * requestAudioPermission, which checks the permission with PermissionUtil. In the dialog, Cancel
 * ends the activity, and Allow passes the request to PermissionHelper. Both callbacks handed to
 * PermissionHelper close the dialog and finish, so every path out of this screen ends with
 * finish().
 */
package com.melnodor.english.keyboard.viewh.activities_u

import android.Manifest
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.melnodor.english.keyboard.solutionapp.R
import com.melnodor.english.keyboard.util.PermissionHelper
import com.melnodor.english.keyboard.util.PermissionUtil

class PermissonActivity : FragmentActivity() {
    private var layout: RelativeLayout? = null
    private fun onLayoutClick(view: View) {}
    private fun showPermissionDialog(message: String, isPermanentlyDeclined: Boolean) {
        val builder = AlertDialog.Builder(this)
        val alert = builder.create()
        alert.setTitle("Alert")
        // Because the dialog cannot be cancelled, back presses and outside taps do nothing, and
        // the user must pick one of the two buttons.
        alert.setCancelable(false)
        alert.setMessage(message)
        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
                "Cancel"
        ) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                "Allow"
        ) { dialog, which ->
            PermissionHelper.requestPermissions(this,
                    this,
                    { rationale: String ->
                        dialog.dismiss()
                        finish()
                    },
                    {
                        dialog.dismiss()
                        finish()
                    }, Manifest.permission.RECORD_AUDIO)
        }
        alert.show()
    }
    private fun requestAudioPermission() {
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            val message = resources.getString(R.string.audio_permission_dialoug_message)
            showPermissionDialog(message, false)
        } else {
            finish()
        }
    }
    /**
     * finish() inside requestAudioPermission does not stop this method, so the layout lookup below
     * still runs even when the permission was already held.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_activity)
        requestAudioPermission()
        layout = findViewById(R.id.main_layout)
        // The !! throws if the layout has no main_layout view.
        layout!!.setOnClickListener { view: View -> onLayoutClick(view) }
    }
}
