/*
 * Shows a signed-in greeting. It reads the stored logo URL and employee name from preferences,
 * puts greeting text into three text views, and loads the logo with Glide when the stored URL is
 * not empty. About fifteen seconds after onActivityCreated, it calls simpleCallback with (null, 1,
 * "Time completed"), so simpleCallback must be assigned before that delay ends. onDestroyView
 * removes the pending call, so it does not fire once the view is gone. The fade helpers swap two
 * views and step a slide index through 0 to 3.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cysario.delta_sales_app.databinding.FragmentLoginAnimationBinding
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import java.util.Timer

class FragmentLoginAnimation : Fragment() {
    val TAG = "FragmentLoginAnimation"
    lateinit var binding: FragmentLoginAnimationBinding
     /**
      * Full fade cycle in milliseconds; the fade-out and the fade-in each take half, 1000 ms.
      */
     private val visibleTime = 2000L
    lateinit var timer: Timer
    lateinit var simpleCallback: SimpleCallback<Any>
    /**
     * Kept so onDestroyView can cancel the delayed callback; null until showName runs.
     */
    private var pendingHandler: Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

     }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,

    savedInstanceState: Bundle?): View? {
    binding = FragmentLoginAnimationBinding.inflate(inflater)

    return binding.root
     }

    override fun onDestroyView() {
        pendingHandler?.removeCallbacksAndMessages(null)
        pendingHandler = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logUserDate()

     }

    private fun logUserDate() {
        // Any exception while reading preferences or starting the logo load is printed and
        // swallowed; if it happens before showName, the delayed callback is never scheduled.
        try {
            val url = MFunction.getMyPrefVal("logoUrl", MyApp.getContext())
            val empName = MFunction.getMyPrefVal(
                "empName",
                MyApp.getContext()
            )
            MFunction.getMyPrefVal(
                "comName",
                MyApp.getContext()
            )
            showName(empName)
            var get = "" + url
            if (!TextUtils.isEmpty(url)) {
                Glide.with(requireContext()).load(get).apply(RequestOptions()).into(binding.ivComLog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showName(empName: String) {
        // The no-argument Handler posts to the calling thread's looper, here the main thread,
        // since this runs from onActivityCreated.
        val mainLooper = Handler()
        pendingHandler = mainLooper

        typingTextAnimation(binding.tvName, "Hello! $empName", 0)
        typingTextAnimation(binding.tvSignIn, "You are successfully signed in.", 0)
        typingTextAnimation(binding.tvPleaseWait, "Please wait for a few seconds while we setup the app and load your data.", 0)

        // Fires after 5 * 3000 ms = 15000 ms. The runnable runs outside logUserDate's try block,
        // so an unassigned simpleCallback throws here.
        mainLooper.postDelayed({
            simpleCallback.call(null,1,"Time completed")
        },5 * 3000L)
    }

    private fun typingTextAnimation(typingTextView: TextView, s: String, pos: Int) {
        // Sets the whole string at once.
        typingTextView.text = s
    }

    private fun showAnimation() {
        replaceSlide(0)
    }

    private fun replaceSlide(pos: Int) {
        Log.d(TAG, "$pos ${System.currentTimeMillis()}")
    }

    private fun manageVisibility(unVisible: View, visible: View, pos: Int) {
        val goneToVisibility = AlphaAnimation(1f, 0f)
        goneToVisibility.duration = visibleTime / 2

        val goneToVisible = AlphaAnimation(0f, 1f)
        goneToVisible.duration = visibleTime / 2

        // The fade-out starts first; its end listener hides this view, shows the other and starts
        // the fade-in.
        unVisible.animation = goneToVisibility
        unVisible.animate().start()

        goneToVisibility.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                Log.d(TAG, "@onAnimationStart")
            }

            override fun onAnimationEnd(p0: Animation?) {

                unVisible.visibility = View.GONE
                visible.visibility = View.VISIBLE
                visible.animation = goneToVisible
                visible.animate()

            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })

        goneToVisible.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                Log.d(TAG, "@onAnimationStart")
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Advances the slide index modulo 4, so 3 wraps to 0.
                replaceSlide((pos + 1) % 4)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
    }



}
