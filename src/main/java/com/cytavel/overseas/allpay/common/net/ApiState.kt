package com.cytavel.overseas.allpay.common.net

object ApiState {
    /**
     * Each state carries an optional code and a message that the factory functions below write
     * into a new state of the constant's name before returning it; states of one name are equal.
     */
    class State(val name: String, var code: Int? = null, var message: String = "") {
        override fun equals(other: Any?) = other is State && other.name == name
        override fun hashCode() = name.hashCode()

        companion object {
            @JvmField val SHOW_LOADING = State("SHOW_LOADING")
            @JvmField val HIDE_LOADING = State("HIDE_LOADING")
            @JvmField val ERROR = State("ERROR")
            @JvmField val EMPTY = State("EMPTY")
            @JvmField val SUCCESS = State("SUCCESS")
        }
    }

    /**
     * The default message is the loading text shown when the caller passes none.
     */
    fun showLoading(msg: String = "加载中..."): State {
        return State(State.SHOW_LOADING.name).apply { message = msg }
    }

    fun hideLoading(): State {
        return State.HIDE_LOADING
    }

    fun success(): State {
        return State.SUCCESS
    }

    fun error(code: Int, msg: String): State {
        return State(State.ERROR.name).apply {
            this.code = code
            this.message = msg
        }
    }

    fun empty(code: Int, msg: String): State {
        return State(State.EMPTY.name).apply {
            this.code = code
            this.message = msg
        }
    }
}
