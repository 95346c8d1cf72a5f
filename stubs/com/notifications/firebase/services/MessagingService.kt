// Stand-in for a push messaging service (an outside service, not rebuilt): initialize only logs.
package com.notifications.firebase.services

import android.content.Context
import android.util.Log

class MessagingService {
    companion object {
        fun initialize(context: Context) {
            Log.d("MessagingService", "push messaging is not available in this build")
        }
    }
}
