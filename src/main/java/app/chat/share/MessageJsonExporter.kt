/*
 * Builds a JSON string from a chat message: direction becomes flow "in" or "out", sender, session,
 * id, push text, time and type are copied, and non-empty attachment text is nested as objects; the
 * result is logged, then returned.
 */
package app.chat.share

import android.text.TextUtils
import app.util.Logger
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject

class MessageJsonExporter {

    companion object {
        fun exportMessage(message: IMMessage): String {
            val json = JSONObject()

            if (message.direct == MsgDirectionEnum.In)
                json.put("flow", "in")
            else
                json.put("flow", "out")

            json.put("from", message.fromAccount)
            json.put("fromNick", message.fromNick)
            json.put("to", message.sessionId)

            json.put("idClient", message.uuid)
            json.put("pushContent", message.pushContent)
            json.put("time", message.time)
            json.put("type", message.msgType)
            // A null attachment gives null, which TextUtils.isEmpty treats as empty, so the key is
            // left out.
            val attachment = message.attachment?.toJson(true)
            if (!TextUtils.isEmpty(attachment))
                json.put("attachment", JSONObject(attachment))

            if (!TextUtils.isEmpty(message.attachStr))
                json.put("content", JSONObject(message.attachStr))

            Logger.logWebView(json.toString())
            return json.toString()
        }

    }

}
