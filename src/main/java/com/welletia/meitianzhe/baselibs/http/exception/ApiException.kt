/*
 * Runtime exception carrying an integer code with a wrapped cause, or only a message.
 */
package com.welletia.meitianzhe.baselibs.http.exception

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
