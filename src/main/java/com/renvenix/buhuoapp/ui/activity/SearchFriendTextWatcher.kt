/*
 * Text watcher that SearchFriendActivity attaches to its search field; searches on that screen are
 * started from the title bar's right button, not from this watcher.
 */
package com.renvenix.buhuoapp.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class SearchFriendTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        TextUtils.isEmpty(text)
    }
}
