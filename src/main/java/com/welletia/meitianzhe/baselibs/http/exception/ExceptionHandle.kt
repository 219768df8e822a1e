/*
 * Chooses a fixed user message by the exception's type, checking the types in order and using a
 * catch-all text for anything unmatched.
 */
package com.welletia.meitianzhe.baselibs.http.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a failed request into the message the user sees.
 */
class ExceptionHandle {
    companion object {
        /**
         * An HttpException carries its status code into the text, so a 502 shows 502 in brackets.
         * An ApiException shows its cause's message, or a generic failure text when there is no
         * cause.
         */
        fun handleException(e: Throwable): String = when (e) {
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is ConnectException, is UnknownHostException -> "网络连接异常，请检查网络"
            is HttpException -> "服务器异常(${e.code()})"
            is JsonParseException, is IllegalStateException -> "数据解析异常"
            is ApiException -> e.cause?.message ?: "请求失败"
            else -> "未知错误，请稍后重试"
        }
    }
}
