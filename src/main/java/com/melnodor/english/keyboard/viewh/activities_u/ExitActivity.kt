/*
 * Shows a full-screen exit screen that offers leaving the app, going back to MainActivity, sending
 * feedback by email, opening the developer's store page or rating the app, and reveals a native ad
 * once one loads. onCreate wires each button to this activity's onClick and starts the ad request.
 * The helper's callback goes through forwardNativeAd to showNativeAd, which fills the ad view and
 * animates it in. Rate us opens a dialog whose submit button hands the stars to submitRating,
 * which chooses email or store by the rating.
 */
package com.melnodor.english.keyboard.viewh.activities_u

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import ads.loader.nativead.helper.NativeAdHelper
import com.melnodor.english.keyboard.Datash.developerId
import com.melnodor.english.keyboard.Datash.feedbackEmail
import com.melnodor.english.keyboard.ViewIds
import com.melnodor.english.keyboard.solutionapp.R
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import de.hdodenhof.circleimageview.CircleImageView
import intents.helper.links.IntentHelper

class ExitActivity : AppCompatActivity(),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView adds content, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.exit_act)

        // onClick matches R.id constants, so the ViewIds values wired here must be those same ids;
        // otherwise a tap reaches onClick and falls through the when with no effect.
        setClickListeners()


        val activity = this
        NativeAdHelper.loadNativeAd(
            this, 1, getString(R.string.native_advance), 0

        ) { nativeAd ->
            forwardNativeAd(activity,nativeAd)
        }
    }

    private fun setClickListeners() {
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener(this)
        findViewById<Button>(ViewIds.backToApp).setOnClickListener(this)
        findViewById<Button>(ViewIds.feedback).setOnClickListener(this)
        findViewById<Button>(ViewIds.moreApps).setOnClickListener(this)
        findViewById<Button>(ViewIds.rateUs).setOnClickListener(this)
        findViewById<Button>(ViewIds.exitLayout).setOnClickListener(this)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_apps -> IntentHelper.openUrl(
                this,
                "https://play.google.com/store/apps/developer?id=" + developerId()
            )

            R.id.exit_layout, R.id.back_btn -> finish()

            R.id.back_to_app -> {
                // MainActivity finishes itself when its back press opens this screen, so a new
                // MainActivity is started before this one closes.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }


            R.id.rate_us -> {
                showRatingDialog()
            }
            R.id.feedback -> {
                val emailId = feedbackEmail()
                val title = resources.getString(R.string.app_name)
                IntentHelper.sendEmail(this, emailId, title, "Feedback")
            }
        }
    }


    /// Rating Dialog Popup  :)
    private fun showRatingDialog() {
        // Builds the rating dialog; the stars are read only when submit is tapped, through
        // submitRating.
        val ratingDialog = Dialog(this)
        try {
            // A transparent window background lets only the dialog layout's own shape show; any
            // failure here is ignored and the dialog still opens.
            ratingDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
        }

        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        ratingDialog.setContentView(R.layout.rating_dialoug)

        val submitButton = ratingDialog.findViewById<Button>(R.id.submit)
        val ratingBar = ratingDialog.findViewById<RatingBar>(R.id.rating_bar)
        ratingBar.numStars = 5
        val activity = this

        submitButton.setOnClickListener { submitRating(ratingBar,activity, ratingDialog) }
        ratingDialog.show()
    }


    private fun showNativeAd(nativeAd: UnifiedNativeAd?) {
        if (nativeAd == null) {
            return
        }
        // Inside run, findViewById and the mediaView and callToActionView assignments act on the
        // UnifiedNativeAdView, so assets are looked up inside it; a null ad has already returned
        // above.
        findViewById<UnifiedNativeAdView>(ViewIds.nativeAdView).run {
            findViewById<TextView>(ViewIds.adHeadline).text = nativeAd.headline
            mediaView = findViewById(ViewIds.adMedia)

            with(mediaView) {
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
                // The button is registered as callToActionView only when the ad supplies
                // call-to-action text; otherwise it stays hidden and unregistered.
                callToActionView = findViewById(ViewIds.adCallToAction)
            }

            // Called after the asset views are assigned, so the SDK binds the ad to them.
            setNativeAd(nativeAd)
            val animation = TransitionSet()
            animation.addTransition(Fade())
            animation.addTransition(Slide(Gravity.END))
            // addTarget returns the same set, so the fade and slide apply only to the ad view.
            val transition = animation.addTarget(this)
            // This must begin before the visibility change below so that the switch to visible is
            // captured and animated, fading in while sliding from the end edge.
            TransitionManager.beginDelayedTransition(this@ExitActivity.findViewById<RelativeLayout>(ViewIds.exitRoot), transition)
            visibility = View.VISIBLE
        }
    }

    /// Native Ad Loaded
    private fun forwardNativeAd(activity:ExitActivity ?,nativeAd: UnifiedNativeAd?){
        // A null activity, or a null ad checked inside showNativeAd, leaves the screen unchanged.
        activity?.showNativeAd(nativeAd)
    }


    /**
     * The ad SDK adds the media image into mediaView; this listener sets any ImageView child to
     * CENTER_CROP, so it fills the view with its proportions kept and the overflow cropped.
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



    /// Rating Button Clicked
    companion object {

         /**
          * Ratings at or below 3 open a feedback email and return with the dialog still showing.
          * Anything above opens the store listing of a fixed package id and dismisses the dialog.
          * For example, 3.0 stars sends an email and 3.5 stars opens the store.
          */
         private fun submitRating(
             ratingBar:RatingBar, activity: ExitActivity, ratingDialog: Dialog
         ) {
             if (ratingBar.rating <= 3) {
                 val emailId = feedbackEmail()
                 val title = activity.resources.getString(R.string.app_name)
                 IntentHelper.sendEmail(activity, emailId, title, "Feedback")
                 return
             } else IntentHelper.openUrl(
                 activity,
                 "https://play.google.com/store/apps/details?id=com.melnodor.urdu.english.keyboard"
             )
             ratingDialog.dismiss()
         }
    }
}
