/*
 * Shows the entry screen for users who are not logged in. It routes the login, register and
 * language buttons through one shared click listener, and it labels the language button from the
 * saved preference. Login and register hand off through ToActivity and then finish this screen,
 * while the language button opens LanguageActivity and keeps this screen alive. AdPageAdapter
 * turns each string in mIcons into a full-size ImageView loaded with Glide. Because mIcons starts
 * empty, the adapter reports zero pages until the array is filled.
 */
package com.valvanor.cloud.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.valvanor.cloud.R
import com.valvanor.cloud.utils.PrefUtil
import com.valvanor.cloud.utils.StatusBarUtil
import com.valvanor.cloud.utils.ToActivity

import java.util.Locale

class IntroActivity : BaseActivity() {
    var mIcons: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cc_intro)

        val logoIv = findViewById<ImageView>(R.id.cc_intro_logo_iv)

        val loginBtn = findViewById<TextView>(R.id.cc_intro_login_tv) as TextView
        loginBtn.setOnClickListener(onClickListener)

        val registerBtn = findViewById<TextView>(R.id.cc_intro_register_tv)
        registerBtn?.setOnClickListener(onClickListener)


        val change_language = findViewById<TextView>(R.id.change_language) as TextView
        change_language.setOnClickListener(onClickListener)
        val language = PrefUtil.getLanguage();
        // An empty or null preference means automatic and shows R.string.language. A saved code
        // other than Chinese or English matches neither branch, so the button keeps the layout's
        // own text.
        if (TextUtils.isEmpty(language)) {
            change_language.setText(R.string.language);
        } else {
            if (Locale.CHINESE.getLanguage().equals(language)) {
                change_language.setText("简体中文");
            } else if (Locale.ENGLISH.getLanguage().equals(language)) {
                change_language.setText("English");
            }
        }
        StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background);

    }


    /**
     * Dispatches on the clicked view's id. An id that matches none of the three branches is
     * ignored.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.cc_intro_login_tv -> openLogin()
                R.id.cc_intro_register_tv -> openRegister()
                R.id.change_language -> {
                    var intent: Intent = Intent(this@IntroActivity, LanguageActivity::class.java);
                    startActivity(intent);
                }
            }
        }
    }

    protected fun openRegister() {
        ToActivity.openRegister(this)
        finish()
    }

    inner class AdPageAdapter(var mContext: Context) : PagerAdapter() {
        /**
         * The count is read from mIcons on each call. If the array is replaced after the adapter
         * is attached, the pager needs notifyDataSetChanged to notice the new size.
         */
        override fun getCount() = mIcons.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any = createPageView(container, position)

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough
         * to match them.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        fun createPageView(container: ViewGroup, position: Int): View {
            val view = ImageView(mContext)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            // PagerAdapter requires instantiateItem to add the page to the container itself. The
            // returned view is also the page's key object.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            Glide.with(mContext).load(mIcons[position]).centerCrop().into(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that createPageView added for this position.
            container.removeView(`object` as View)
        }
    }

    protected fun openLogin() {
        ToActivity.openLogin(this)
        finish()
    }
}
