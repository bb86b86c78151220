package com.cytavel.overseas.allpay.common.net

object ApiState {
    /**
     * Each constant carries an optional code and a message that the factory functions below write
     * before returning it.
     */
    enum class State(var code: Int? = null, var message: String = "") {
        SHOW_LOADING,
        HIDE_LOADING,
        ERROR,
        EMPTY,
        SUCCESS
    }

    /**
     * The default message is the loading text shown when the caller passes none.
     */
    fun showLoading(msg: String = "加载中..."): State {
        return State.SHOW_LOADING.apply { message = msg }
    }

    fun hideLoading(): State {
        return State.HIDE_LOADING
    }

    fun success(): State {
        return State.SUCCESS
    }

    fun error(code: Int, msg: String): State {
        return State.ERROR.apply {
            this.code = code
            this.message = msg
        }
    }

    fun empty(code: Int, msg: String): State {
        return State.EMPTY.apply {
            this.code = code
            this.message = msg
        }
    }
}
