/*
 * A custom IM message is stored as a UTF-8 JSON envelope, {"type": ..., "data": ...}, in the bytes
 * of a custom element. For sending, subclasses supply the type string and the payload. from reads
 * the envelope back and picks the subclass by type, and RoomCustomMessage keeps its data as a raw
 * JsonObject.
 */
package com.galmeto.im.msg

import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.msg.custom.MomentMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

abstract class BaseCustomMessage : IMMessage<TIMCustomElem> {

    constructor() : super()

    constructor(timMessage: TIMMessage) : super(timMessage)

    protected abstract fun customType(): String

    protected abstract fun payload(): Any

    override fun createElem(): TIMCustomElem = TIMCustomElem().also {
        val json = JsonObject()
        json.addProperty("type", customType())
        json.add("data", gson.toJsonTree(payload()))
        it.data = json.toString().toByteArray()
    }

    companion object {
        internal val gson = Gson()

        @JvmStatic
        fun from(msg: TIMMessage): BaseCustomMessage? {
            // Expects the first element to be a custom element, which IMMessage.from checks before
            // calling this. Missing bytes, unparseable JSON or an unknown type all give null.
            val data = (msg.getElement(0) as TIMCustomElem).data ?: return null
            val json = try {
                gson.fromJson(String(data), JsonObject::class.java)
            } catch (e: Exception) {
                return null
            } ?: return null
            val payload = json.get("data")
            return when (json.get("type")?.asString) {
                MomentMessage.TYPE -> MomentMessage(msg, gson.fromJson(payload, com.galmeto.base.bean.MomentModel::class.java))
                GuildInviteMessage.TYPE -> GuildInviteMessage(msg, gson.fromJson(payload, com.galmeto.base.bean.InviteModel::class.java))
                RoomCustomMessage.TYPE -> RoomCustomMessage(msg, payload.asJsonObject)
                else -> null
            }
        }
    }
}

/** 直播间群里的房间消息（RoomMessageSender 写的 "room"）：code 为消息类型，另有 uid、nickname、content、extra */
class RoomCustomMessage(timMessage: TIMMessage, private val data: JsonObject) : BaseCustomMessage(timMessage) {
    /**
     * A missing field reads as a default: code as 0 and any other key as an empty string.
     */
    val code: Int
        get() = data.get("code")?.asInt ?: 0

    fun get(key: String): String = data.get(key)?.asString ?: ""

    override fun customType(): String = TYPE

    /**
     * Returns the received object itself, so rebuilding the element writes the same data back
     * under type "room".
     */
    override fun payload(): Any = data

    companion object {
        const val TYPE = "room"
    }
}
