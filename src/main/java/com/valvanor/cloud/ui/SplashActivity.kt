/*
 * Acts as the launch screen and holds startup until the user has accepted the privacy terms. On
 * first launch it shows a dialog that cannot be cancelled, whose text carries tappable agreement
 * and privacy links. Accepting records consent and then runs CCApplicationDelegate.init() followed
 * by init(); declining finishes without initializing. Returning users go straight to both init
 * calls. init() leads to navigateNext, which opens the main screen for logged-in users and
 * IntroActivity for everyone else, finishing this activity either way.
 */
package com.valvanor.cloud.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valvanor.cloud.CCApplicationDelegate
import com.valvanor.cloud.R
import com.valvanor.cloud.api.CCPlusAPI
import com.valvanor.cloud.api.http.Callback
import com.valvanor.cloud.api.http.HttpError
import com.valvanor.cloud.model.IndexConfig
import com.valvanor.cloud.uinew.MainFirstActivity
import com.valvanor.cloud.utils.CommonUtils
import com.valvanor.cloud.utils.PrefUtil
import com.valvanor.cloud.utils.ToActivity

import okhttp3.Response

open class SplashActivity : AppCompatActivity() {

    var mSplashIv: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cc_splash)
        CommonUtils.setup(this, true)
        //首次进入应用，弹出协议框
        if (!PrefUtil.isPrivacyAgreed()) {
            // Declared before the listeners so both button handlers can dismiss the same dialog.
            var dialog: Dialog
            val dialogBuilder = AlertDialog.Builder(this@SplashActivity, R.style.MyDialog_Permission_style)
            val inflater = LayoutInflater.from(this@SplashActivity)
            val root = inflater.inflate(R.layout.alert_dialog_yinsi, null)
            val titleText = root.findViewById<TextView>(R.id.title_text) as TextView
            val infoText = root.findViewById<TextView>(R.id.tv_update_info) as TextView
            val done = root.findViewById<TextView>(R.id.dialog_btn_sure) as TextView
            val cancel = root.findViewById<TextView>(R.id.dialog_btn_cancel) as TextView
            titleText.setText(createAgreementText())
            titleText.setHighlightColor(Color.TRANSPARENT) //设置点击后的颜色为透明
            titleText.setMovementMethod(LinkMovementMethod.getInstance()) //开始响应点击事件
            dialog = dialogBuilder.create()
            dialog.setCanceledOnTouchOutside(false)
            val dialogWindow = dialog.getWindow()!!;
            dialogWindow.setDimAmount(0.5f);
            dialog.setCancelable(false)
            dialog.show()
            // Set after show(), once AlertDialog has installed its own layout, so root replaces
            // that layout rather than being overwritten by it.
            dialog.getWindow()!!.setContentView(root)
            done.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Consent is saved before app initialization, so later launches take the else
                    // branch below.
                    PrefUtil.setPrivacyAgreed(true)
                    dialog.dismiss()
                    CCApplicationDelegate.init()
                    init()
                }
            })
            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Consent is not recorded here, so the dialog appears again on the next
                    // launch.
                    dialog.dismiss()
                    finish()
                    System.gc()
                }
            })
        } else {
            CCApplicationDelegate.init()
            init()
        }
    }

    /**
     * 做到和界面融为一体的设计。
     * api 21 及以上：状态栏设为白色；api 19：状态栏和导航栏半透明。
     */
    protected fun setStatusBarStyle() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21表示5.0
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.WHITE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19表示4.4
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Builds the consent text with two tappable ranges, 59–65 and 66–72, each paired with a blue
     * colour span over the same range. Both ranges are character offsets into spanStr, so any
     * change to the sentence must move them too. The first range opens the user agreement page and
     * the second opens the privacy page, both built from CCPlusAPI.smartiApiBase plus a path.
     */
    private fun createAgreementText(): SpannableString {
        val agreement = object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToActivity.openWebPage(this@SplashActivity, getString(R.string.user_agreement), CCPlusAPI.smartiApiBase + CCPlusAPI.userAgreementPath)
            }
        }
        val privacy = object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToActivity.openWebPage(this@SplashActivity, getString(R.string.privacy_agreement), CCPlusAPI.smartiApiBase + CCPlusAPI.privacyPolicyPath)
            }
        }
        val spanStr = "感谢您使用智慧园区Cloud，Cloud非常重视对您的个人信息的保护,在您使用Cloud提供的服务之前,请您阅读并同意《用户协议》及《隐私政策》。Cloud App将可能申请并使用到如下权限："
        val spString = SpannableString(spanStr)
        spString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline; the separate ForegroundColorSpan provides the
                // link colour.
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                agreement.onClick(widget)
            }

        }, 59, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spString.setSpan(ForegroundColorSpan(Color.parseColor("#0066FF")), 59, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                privacy.onClick(widget)
            }

        }, 66, 72, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spString.setSpan(ForegroundColorSpan(Color.parseColor("#0066FF")), 66, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spString
    }


    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    protected fun getMainClass(): Class<*>? {
        PrefUtil.getCurrentPark();
        return MainActivity::class.java;
    }

    protected fun getIntroClass(): Class<*>? {
        return IntroActivity::class.java
    }

    protected fun init() {
        mSplashIv = findViewById<ImageView>(R.id.splash_splash_iv) as ImageView
        navigateNext()
    }

    override fun onNewIntent(intent: Intent) {
        // Stores the new intent so that later getIntent() calls return it instead of the launch
        // intent.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    protected fun navigateNext() {
        if (PrefUtil.isLoggedIn()) {
            // Fires the config request but does not wait for it. The next screen starts at once,
            // success stores the config in preferences whenever it arrives, and failures are
            // ignored.
            CCPlusAPI.getInstance().getIndexConfig(object : Callback<IndexConfig> {
                override fun success(indexConfig: IndexConfig, response: Response) {
                    PrefUtil.setIndexConfig(indexConfig);
                }

                override fun failure(error: HttpError) {
                }
            })
            // isNewVersion() decides which main screen opens for a logged-in user.
            startActivity(Intent(this, if (PrefUtil.isNewVersion()) MainFirstActivity::class.java else MainActivity::class.java))
            finish()
        } else {
            // Users who are not logged in always land on IntroActivity, which getIntroClass
            // returns.
            startActivity(Intent(this, getIntroClass()))
            finish()
        }
    }

}
