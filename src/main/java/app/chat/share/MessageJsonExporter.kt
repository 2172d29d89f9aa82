package app.chat.share

import android.text.TextUtils
import app.util.Logger
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import g.c.b_2

class MessageJsonExporter {

    companion object {
        fun exportMessage(message: IMMessage): String {
            val json = b_2()

            // Every direction other than In is exported as "out".
            if (message.direct == MsgDirectionEnum.In)
                json.G("flow", "in")
            else
                json.G("flow", "out")

            json.G("from", message.fromAccount)
            json.G("fromNick", message.fromNick)
            json.G("to", message.sessionId)

            json.G("idClient", message.uuid)
            json.G("pushContent", message.pushContent)
            json.F("time", message.time)
            json.G("type", message.msgType)
            val attachment = message.attachment.toJson(true)
            // Attachment and content are added only when non-empty. Each is embedded as a nested
            // object built from its string, not as a plain string.
            if (!TextUtils.isEmpty(attachment))
                json.G("attachment", b_2(attachment))

            if (!TextUtils.isEmpty(message.attachStr))
                json.G("content", b_2(message.attachStr))

            // The logged text and the returned text are the same.
            Logger.logWebView(json.toString())
            return json.toString()
        }

    }

}
