package com.melnodor.english.keyboard.Datash

/**
 * Preference keys and app links. A key that both Kotlin (as a function) and Java (as a getter)
 * reads is one property plus a function returning it.
 */
val themeKey = "prefTheme"
fun themeKey() = themeKey

/**
 * Set once the user changes prediction or key preview; until then the home screen turns
 * prediction on.
 */
val settingsChangedKey = "prefSettingsChanged"
fun prefKey() = settingsChangedKey

fun agreedKey() = "prefAgreed"

fun privacyPolicyUrl() = "https://example.com/privacy-policy"

/** The store developer id that the home screen's more-apps link names. */
fun developerId() = "Sample+Dev+Studio"

fun feedbackEmail() = "feedback@example.com"
