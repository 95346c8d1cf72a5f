/*
 * Runs the first screen. On the first launch it shows an agree button and a policy text whose
 * links open in a Custom Tab. After agreement, or on any later launch, it waits and then either
 * shows a loaded interstitial ad or moves on to EnableFirst. The agreed flag in KeyboardPrefs
 * decides which branch onCreate takes. waitForAWhile starts a coroutine in lifecycleScope that
 * onPause cancels and onResume restarts, and paused blocks the ad from showing. Closing the ad
 * also leads to EnableFirst through the AdListener, and the Custom Tabs connection is bound on a
 * link tap and unbound in onDestroy.
 */
package com.melnodor.english.keyboard.viewh.activities_u

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.admob.helper.AdsManager
import app.keyboard.prefs.store.KeyboardPrefs
import com.melnodor.english.keyboard.Datash.agreedKey
import com.melnodor.english.keyboard.EnableFirst
import com.melnodor.english.keyboard.ViewIds
import com.melnodor.english.keyboard.solutionapp.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.intentFor

open class SplashActivity : AppCompatActivity() {
    var customTabsSession: CustomTabsSession? = null
    /**
     * The wait in milliseconds (5 s) before the ad or the next screen.
     */
    var delay = 5000L
    /**
     * Set in onPause and cleared in onResume, and read by the coroutine before it shows the ad.
     */
    var paused = false
    /**
     * Kept so that onPause can cancel the wait and onResume can tell that it was cancelled.
     */
    private var job: Job? = null
    private var interstitialAd: InterstitialAd? = null
    lateinit var mCustomTabsServiceConnection: CustomTabsServiceConnection
    lateinit var customTabsIntent: CustomTabsIntent
    var customTabsClient: CustomTabsClient? = null
    private fun startEnableFirstActivity() {
        val intent = intentFor<EnableFirst>()
        // NEW_TASK together with CLEAR_TASK empties the task, so going back from EnableFirst does
        // not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
    /**
     * true hides the agree button and the terms text and shows the progress bar, and false does
     * the reverse.
     */
    private fun setLoadingState(enterLoadingState: Boolean) {
        if (enterLoadingState) {
            findViewById<View>(ViewIds.agreeButton).visibility = View.GONE
            findViewById<View>(ViewIds.tvTermsAndConditions).visibility = View.GONE
            findViewById<View>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.agreeButton).visibility = View.VISIBLE
            findViewById<View>(ViewIds.tvTermsAndConditions).visibility = View.VISIBLE
            findViewById<View>(ViewIds.progressBar).visibility = View.GONE
        }
    }
    private fun onAgreeClicked(view: View) {
        setLoadingState(true)
        waitForAWhile()
        // Saving the flag makes later launches take the waiting branch in onCreate straight away.
        KeyboardPrefs.getInstance(this)
                .putBoolean(agreedKey(), true)
    }
    private fun waitForAWhile() {
        job = lifecycleScope.launch {
            kotlinx.coroutines.delay(delay)
            // The ad is shown only when the screen is in the foreground and the ad has finished
            // loading. If it is shown, onAdClosed moves on to EnableFirst later, and otherwise the
            // next screen starts now.
            if (!paused && interstitialAd != null && interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            } else {
                startEnableFirstActivity()
            }
        }
    }
    /**
     * Puts a ClickableSpan on the same start, end and flags as the URLSpan, so tapping the link
     * opens it in a Custom Tab instead of the default handler.
     */
    protected fun replaceUrlSpan(strBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
        val flags: Int
        val end: Int
        val start: Int
        start = strBuilder.getSpanStart(urlSpan)
        end = strBuilder.getSpanEnd(urlSpan)
        flags = strBuilder.getSpanFlags(urlSpan)
        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // One connection serves every tap; onDestroy unbinds it.
                if (!::mCustomTabsServiceConnection.isInitialized) mCustomTabsServiceConnection = CustomTabsConnection(this@SplashActivity)
                try {
                    // Binding is asynchronous, so customTabsSession may still be null on the first
                    // tap, and the builder is then made without a session. Each tap binds again
                    // with the same connection.
                    CustomTabsClient.bindCustomTabsService(this@SplashActivity, "com.android.chrome", mCustomTabsServiceConnection)
                    val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder(customTabsSession)
                    builder.setToolbarColor(ContextCompat.getColor(this@SplashActivity, R.color.colorPrimary))
                    //Generate an Intent for Custom Tab
                    builder.setShowTitle(true)
                    customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(this@SplashActivity, Uri.parse(urlSpan.url))
                } catch (e: Exception) {
                    // Any failure is only printed, and the tap then has no effect.
                    e.printStackTrace()
                }
            }
        }, start, end, flags)
        // Removing the URLSpan leaves the ClickableSpan as the only link on that range.
        strBuilder.removeSpan(urlSpan)
    }
    /**
     * Parses the HTML with the legacy mode on API 24 and above, or with the older overload below
     * that. It copies the result into a mutable builder and replaces every URLSpan.
     */
    protected fun setHtmlText(text: TextView, html: String) {
        val sequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html,
                Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
        val strBuilder = SpannableStringBuilder(sequence)
        val urls: Array<URLSpan> = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(strBuilder, span)
        }
        text.text = strBuilder
        // ClickableSpans react to taps only when LinkMovementMethod is set.
        text.movementMethod = LinkMovementMethod.getInstance()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The ad starts loading here so that it may be ready when the wait ends. If the result is
        // null, no listener is set and the wait always goes straight to EnableFirst.
        interstitialAd = AdsManager.loadInterstitialAd(this, getString(
                R.string.intrestitial_ad))
        interstitialAd?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                startEnableFirstActivity()
            }
            override fun k() {
                super.k()
            }
        })
        // If the flag is false, this is a first launch and the agreement UI is shown. If it is
        // true, the wait starts at once behind the progress bar.
        if (!KeyboardPrefs.getInstance(this)
                        .getBoolean(agreedKey()
            )) {
            setLoadingState(false)
            try {
                findViewById<View>(ViewIds.agreeButton).isClickable = true
                val htmlLink = resources.getString(R.string.agree_policy_link)
                try {
                    val textView = findViewById<TextView>(ViewIds.tvTermsAndConditions)
                    setHtmlText(textView, htmlLink)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                findViewById<View>(ViewIds.agreeButton).setOnClickListener { view: View -> onAgreeClicked(view) }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            waitForAWhile()
            setLoadingState(true)
        }
    }

    override fun onDestroy() {
        // The connection exists only if a link was tapped, and the isInitialized check avoids an
        // UninitializedPropertyAccessException.
        if (::mCustomTabsServiceConnection.isInitialized) unbindService(mCustomTabsServiceConnection)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the pending delay, so neither the ad nor the next screen starts while
        // the app is in the background.
        job?.cancel()
        paused = true
    }
    override fun onResume() {
        super.onResume()
        findViewById<View>(ViewIds.agreeButton).isClickable = true
        paused = false
        // The wait restarts only after a cancellation, and it starts over from the beginning. For
        // example, pausing at 3 s and resuming gives a fresh 5 s wait. If job is null, as on a
        // first launch before agreeing, or if it completed normally, nothing restarts.
        if (job != null && job!!.isCancelled) {
            waitForAWhile()
        }
    }
    /**
     * When connected, it stores the client, warms up the browser and opens a session that later
     * link taps pass to the builder. When disconnected, it clears only the client.
     */
    private class CustomTabsConnection internal constructor(private val activity: SplashActivity) : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            activity.customTabsClient = client
            activity.customTabsClient!!.warmup(0L)
            activity.customTabsSession = activity.customTabsClient!!.newSession(null)
        }
        override fun onServiceDisconnected(name: ComponentName) {
            activity.customTabsClient = null
        }
    }
}
