// Stand-in for Anko's intentFor (org.jetbrains.anko), which is not served from Maven Central.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/** The Intent that starts T from this context. */
inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)
