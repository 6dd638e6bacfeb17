/*
 * Lists three language choices (automatic, Chinese and English) and checks the one that matches
 * the saved preference. When the title bar's save button is pressed, the checked row's code is
 * stored. The codes and items arrays are parallel by index: row 0 maps to an empty code meaning
 * automatic, and rows 1 and 2 map to the Locale language codes. CHANGE_LANGUAGE_ACTION is
 * broadcast only when the stored code actually changes, and the screen finishes in either case.
 */
package com.valvanor.cloud.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import butterknife.ButterKnife

import com.valvanor.cloud.R
import com.valvanor.cloud.utils.PrefUtil
import com.valvanor.cloud.widget.DebouncingClickListener
import com.valvanor.cloud.widget.TitleBar

import java.util.Locale

class LanguageActivity : BaseActivity() {
    var codes: Array<String> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        ButterKnife.bind(this)
        val titlebar = findViewById<TitleBar>(R.id.titlebar)
        // Must stay in the same order as items below, because the checked row index is used
        // directly as an index into codes.
        codes = arrayOf("", Locale.CHINESE.language, Locale.ENGLISH.language)
        titlebar.getRightTv().setText(R.string.button_save)
        val language = PrefUtil.getLanguage()
        val items = arrayOf(getString(R.string.auto), "简体中文", "English")
        val adapter = ArrayAdapter(this, R.layout.simple_list_item_check, items)
        val lv = findViewById<ListView>(R.id.content_listview) as ListView
        lv.adapter = adapter
        // A saved code that is neither empty, Chinese nor English leaves no row checked.
        if (TextUtils.isEmpty(language)) {
            lv.setItemChecked(0, true)
        } else {
            if (Locale.CHINESE.getLanguage().equals(language)) {
                lv.setItemChecked(1, true)
            } else if (Locale.ENGLISH.getLanguage().equals(language)) {
                lv.setItemChecked(2, true)
            }
        }
        titlebar.setRightBtnOnClickListener(object : DebouncingClickListener() {
            override fun doClick(v: View) {
                val position = lv.getCheckedItemPosition()
                // With no row checked the position is -1, so save does nothing and the screen
                // stays open. For example, checking row 2 reads codes[2], the English code; if the
                // saved value was empty, that code is written and the broadcast is sent.
                if (-1 != position) {
                    val saveLanguage = PrefUtil.getLanguage()
                    val code = codes[position]
                    if (code != saveLanguage) {
                        PrefUtil.setLanguage(code)
                        val intent: Intent = Intent(BaseActivity.CHANGE_LANGUAGE_ACTION)
                        sendBroadcast(intent);
                    }
                    finish()
                }
            }
        })
    }
}
