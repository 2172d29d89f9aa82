/*
 * Finish callback handed to the CodeTimer of ResetPasswordActivity; its onFinish does nothing.
 */
package com.renvenix.buhuoapp.ui.activity

import common.quick.core.base.timer.CodeTimer

class ResetPasswordFinishListener : CodeTimer.OnFinishListener
{
    override fun onFinish()
    {
    }
}
