/*
 * Exposes one setter that takes a nullable message listener of any type.
 */
package com.galmeto.base.bridge

interface IConversationProvider {
    fun setMessageListener(listener: Any?)
}
