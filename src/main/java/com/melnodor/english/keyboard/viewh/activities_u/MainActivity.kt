/*
 * Acts as the home screen. It tracks whether the keyboard service is enabled and chosen as
 * default, routes menu taps to system settings, store pages, sharing, the privacy page or in-app
 * screens, and shows interstitial and native ads. onCreate starts the ad loads, wires the buttons
 * and may push the permission screen. onResume, and checkKeyboardSetup half a second after each
 * focus gain, re-read the system input method settings into isKeyboardEnabled. Settings, themes
 * and the Testing screen sit behind the interstitial, whose listener opens the screen and reloads
 * the ad on close.
 */
package com.melnodor.english.keyboard.viewh.activities_u

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import ads.loader.nativead.helper.NativeAdHelper
import com.airbnb.lottie.LottieAnimationView
import com.melnodor.english.keyboard.Datash.prefKey
import com.melnodor.english.keyboard.Datash.privacyPolicyUrl
import com.melnodor.english.keyboard.Testing
import com.melnodor.english.keyboard.ViewIds
import com.melnodor.english.keyboard.serviceh.KeyboardInputMethodService
import com.melnodor.english.keyboard.solutionapp.R
import com.melnodor.english.keyboard.util.PermissionUtil
import com.melnodor.keyboard.arabickeypad.view.activity.SettingsActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import de.hdodenhof.circleimageview.CircleImageView
import app.keyboard.prefs.store.KeyboardPrefs

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The title and the animation placeholder are hidden once populateNativeAd shows a native ad.
     */
    private lateinit var titleText: TextView
    private lateinit var lottieView: LottieAnimationView
    /**
     * Created and first loaded in onCreate, which onClick relies on; each onAdClosed listener
     * starts the next load.
     */
    private lateinit var interstitialAd:InterstitialAd
    /**
     * Written by onResume and checkKeyboardSetup from the enabled input method list, and read back
     * by checkKeyboardSetup when the keyboard is enabled but not default.
     */
    private var isKeyboardEnabled = false
    // Check if keyboard is set to default
    fun isDefaultKeyboard(): Boolean {
        // The secure setting holds the default keyboard as a flattened component such as "p/.S",
        // which unflattens to package p and class p.S. ComponentName equality compares both parts
        // against this app's service.
        val defaultKeyboard = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        val myComponent = ComponentName(this, KeyboardInputMethodService::class.java)
        val defaultComponent = ComponentName.unflattenFromString(defaultKeyboard)
        return myComponent == defaultComponent

    }

    fun isKeyboardEnabled(): Boolean {
        return isKeyboardEnabled
    }
    fun setKeyboardEnabled(enabled: Boolean){
        isKeyboardEnabled = enabled
    }
    fun setKeyboardActive(active: Boolean) {
    }
    fun onNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
    }
    private var lastIntent:Intent ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that views inflate with it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        titleText = findViewById(R.id.txt)
        lottieView=findViewById(R.id.lottie)
        // This request's ad goes to onNativeAdLoaded; the request below is the one whose ad
        // populateNativeAd draws into the layout.
        loadNativeAd()
        interstitialAd= InterstitialAd(this)
        interstitialAd.setAdUnitId(getString(R.string.intrestitial_ad))
        interstitialAd.loadAd(AdRequest.Builder().build())

        val activity = this
        NativeAdHelper.loadNativeAd(
            this,1,getString(R.string.native_advance), 0
        ) { nativeAd ->
            forwardNativeAd(activity,nativeAd)
        }

        findViewById<RelativeLayout>(ViewIds.btnEnableKeyboard).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.btnSettings).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.btnThemes).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.rateusMe).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.rateMe).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.shareMe).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.moreMe).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.privacyMe).setOnClickListener(this)

        // Without microphone permission, the permission screen opens on top of this one each time
        // the activity is created.
        if(!PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)){
            startActivity(Intent(this, PermissonActivity::class.java))
        }

        // The flag is read from prefKey(), while enablePredictionPref writes true under the
        // literal "prefPrediction" key.
        if(!KeyboardPrefs.getInstance(this).getBoolean(prefKey())){
            enablePredictionPref()
        }
    }

    private fun enablePredictionPref() {
        KeyboardPrefs.getInstance(this).putBoolean("prefPrediction",true)
    }

    override fun onBackPressed() {
        // ExitActivity is started first and super then finishes this activity, so ExitActivity's
        // back_to_app button starts a fresh MainActivity.
        startActivity(Intent(this, ExitActivity::class.java))
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        val imManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Whether the keyboard is enabled is a substring test of packageName against the string
        // form of the enabled input method list.
        val inputMethodProperties = imManager.enabledInputMethodList.toString()
        // Not enabled gives false, and enabled and default gives true. Enabled but not default
        // leaves the previous value unchanged.
        if (!inputMethodProperties.contains(packageName)) {
            isKeyboardEnabled = false
        } else {
            if (isDefaultKeyboard()) {
                if (inputMethodProperties.contains(packageName)) {
                    isKeyboardEnabled = true
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val activity = this
            // Runs checkKeyboardSetup 500 ms later on the main looper each time the window regains
            // focus, such as on returning from system settings or the permission screen.
            Handler().postDelayed({
                checkKeyboardSetup(activity)
            }, 500)
        }
    }

    override fun onClick(v: View?) {
        // Branches that navigate on their own return early. The rest yield an Intent that the
        // single startActivity at the end launches, and a null view or an unknown id returns
        // without launching anything.
        val intent = when (v?.id) {
            R.id.btnEnableKeyboard -> {
                 Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            R.id.btnSettings->{

                // When isLoaded is true, the screen is not opened here. The listener's onAdClosed
                // override opens it and reloads the ad. Otherwise the screen opens immediately.
                if (interstitialAd.isLoaded){
                    interstitialAd.show()
                }else{
                    startActivity(Intent(this,SettingsActivity::class.java))
                }
                // The listener is replaced on every click, so onAdClosed opens the target of the most
                // recently clicked button.
                interstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val intent=Intent(this@MainActivity,SettingsActivity::class.java)
                        startActivity(intent)
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                })
                // Returning here skips the shared startActivity below, because this branch has
                // already opened the screen or left that to onAdClosed.
                return
            }
            R.id.btnThemes->{
                // Works like the settings button: a loaded ad is shown and its close listener
                // opens ThemesActivity; otherwise the screen opens now.
                if (interstitialAd.isLoaded){
                    interstitialAd.show()
                }else{
                    startActivity(Intent(this,ThemesActivity::class.java))
                }
                interstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val intent=Intent(this@MainActivity,ThemesActivity::class.java)
                        startActivity(intent)
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                })
                return
            }
            R.id.rateus_me -> {
                // Unlike the two branches above, a new load also starts when no ad is ready, so a
                // later tap may find one.
                if (interstitialAd.isLoaded){
                    interstitialAd.show()
                }else{
                    startActivity(Intent(this,Testing::class.java))
                    interstitialAd.loadAd(AdRequest.Builder().build())
                }
                interstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                       startActivity(Intent(this@MainActivity,Testing::class.java))
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                })
                return
            }
            // Opens the store listing for this app's own package name.
            R.id.rate_me ->  Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${packageName}"))
            R.id.share_me->{
                val shareAppLink="https://play.google.com/store/apps/details?id=$packageName"
                // trimIndent strips the shared indentation, leaving the share text, a newline and
                // the store link.
                val shareBody="""
                    ${resources.getString(R.string.share_app)}
                    $shareAppLink
                    """.trimIndent()
                val intent= ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setText(shareBody)
                    .intent
                // The chooser wraps the plain-text share intent, so startActivity below shows the
                // app picker.
                Intent.createChooser(intent,"Share App!")
            }
            R.id.more_me -> {
                lastIntent=Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://play.google.com/store/apps/developer?id=Sample+Dev+Studio&hl=en"
                    )
                )
                // The intent is stored in lastIntent and also returned as the value to launch.
                lastIntent
            }

            R.id.privacy_me -> { Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(privacyPolicyUrl())
                }
            }
            else -> return
        }
        startActivity(intent)
    }



    /**
     * Uses the listener-object form of the helper call; its ad goes to onNativeAdLoaded, not to
     * populateNativeAd.
     */
    fun loadNativeAd(){
        NativeAdHelper.loadNativeAd(this, 1, getString(R.string.native_advance), 0, object: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(nativeAd:UnifiedNativeAd?) {
                onNativeAdLoaded(nativeAd)
            }
        })
    }

    private fun populateNativeAd(nativeAd: UnifiedNativeAd?) {
        // A null ad returns early and leaves the title and the animation showing.
        if (nativeAd == null) {
            return
        }
        // Inside run, lookups and the asset assignments act on the UnifiedNativeAdView;
        // setNativeAd binds the ad only after mediaView and callToActionView are set.
        findViewById<UnifiedNativeAdView>(ViewIds.nativeAdView).run {
            findViewById<TextView>(ViewIds.adHeadline).text = nativeAd.headline
            mediaView = findViewById(ViewIds.adMedia)


            // Listen for Hierarchy
            with(mediaView) {
                // Allow the media content to scale without distortion
                setOnHierarchyChangeListener(CenterCropListener())
            }

            // Show Icon
            if (nativeAd.icon == null) {
                findViewById<CircleImageView>(ViewIds.adIcon).visibility = View.GONE
            } else {
                findViewById<CircleImageView>(ViewIds.adIcon).visibility = View.VISIBLE
                findViewById<CircleImageView>(ViewIds.adIcon).background = nativeAd.icon.drawable
            }

            //Show CallToAction
            if (nativeAd.callToAction == null) {
                findViewById<Button>(ViewIds.adCallToAction).visibility = View.GONE
            } else {
                findViewById<Button>(ViewIds.adCallToAction).visibility = View.VISIBLE
                findViewById<Button>(ViewIds.adCallToAction).text = nativeAd.callToAction
                // The button is registered as callToActionView only when the ad has call-to-action
                // text.
                callToActionView = findViewById(ViewIds.adCallToAction)
            }

            setNativeAd(nativeAd)
            val animation = TransitionSet()
            animation.addTransition(Fade())
            animation.addTransition(Slide(Gravity.END))
            val transition = animation.addTarget(this)
            // The transition targets only the ad view and must begin before the visibility change,
            // which fades the view in while sliding from the end. The title and the animation
            // placeholder are then removed from the layout.
            TransitionManager.beginDelayedTransition(this@MainActivity.findViewById<ScrollView>(ViewIds.mainScroll), transition)
            visibility = View.VISIBLE
            titleText.visibility=View.GONE
            lottieView.visibility=View.GONE

        }
    }
    /**
     * Sets CENTER_CROP on ImageView children that the ad SDK adds to mediaView, so they fill it
     * with proportions kept and the overflow cropped.
     */
    class CenterCropListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {

        }
    }
    /**
     * The ad is forwarded only when the activity reference is non-null.
     */
    private fun forwardNativeAd(activity: MainActivity?, nativeAd: UnifiedNativeAd?){
        activity?.populateNativeAd(nativeAd)
    }

    companion object {
        /**
         * There are three outcomes. If the keyboard is not enabled, isKeyboardEnabled becomes
         * false. If it is enabled and default, it is marked active and the permission screen opens
         * when microphone permission is missing. If it is enabled but not default,
         * setKeyboardActive(true) is called and the flag kept false when it was false, and
         * setKeyboardActive(false) is called when it was true.
         */
        private fun checkKeyboardSetup(activity:MainActivity) {
            // Check if the keyboard is enabled
            val imManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val inputMethodProperties = imManager.enabledInputMethodList.toString()
            if (!inputMethodProperties.contains(activity.packageName)) {
                activity.setKeyboardEnabled(false)
            }
            // Check if the keyboard is set as default
            else {
                val defaultIME = Settings.Secure.getString(activity.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD)
                // Compared the same way as in isDefaultKeyboard, with the expected component built
                // from the application context's package.
                if (ComponentName.unflattenFromString(defaultIME) == ComponentName(activity.applicationContext, KeyboardInputMethodService::class.java)) {
                    activity.setKeyboardActive(true)
                    if (!PermissionUtil.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                        activity.startActivity(Intent(activity, PermissonActivity::class.java))
                    }
                }else{
                    // Check if keyboard is enabled, but not set as default
                    if (!activity.isKeyboardEnabled()) {
                        activity.setKeyboardEnabled(false)
                        activity.setKeyboardActive(true)
                    }else{
                        activity.setKeyboardActive(false)
                    }
                }
            }
        }
    }

}
