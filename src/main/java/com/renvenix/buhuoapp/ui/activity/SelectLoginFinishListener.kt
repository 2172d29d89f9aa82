/*
 * Finish callback handed to the CodeTimer of SelectLoginActivity; its onFinish does nothing.
 */
package com.renvenix.buhuoapp.ui.activity

import common.quick.core.base.timer.CodeTimer

class SelectLoginFinishListener : CodeTimer.OnFinishListener
{
    override fun onFinish()
    {
    }
}
