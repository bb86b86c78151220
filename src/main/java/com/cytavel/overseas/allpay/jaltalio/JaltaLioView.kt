/*
 * Cashier-desk panel that inflates its layout into itself, sends backdrop and close taps to
 * onCancelListener and pay taps to onPayListener, and lists pay channels through a
 * PayChannelAdapter. Callers set the listeners and call showAmount to fill the amount, currency
 * and channel list, while row clicks are handed to the adapter through setOnItemClickListener.
 */
package com.cytavel.overseas.allpay.jaltalio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.jaltalio.adapter.PayChannelAdapter
import com.cytavel.overseas.allpay.common.model.response.PayChannelData
import app.core.MapState
import kotlin.jvm.JvmOverloads

class JaltaLioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The RecyclerView receives this instance once, in init, but showAmount and
     * setOnItemClickListener act on whatever the field holds when they are called, so the two stop
     * matching if it is reassigned.
     */
    var adapter: PayChannelAdapter = PayChannelAdapter(emptyList())
    var onCancelListener: (() -> Unit)? = null
    var onPayListener: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.oap_view_cashier_desk, this)

        // 消费点击，防止穿透到 rootLayer 触发取消
        view.findViewById<View>(R.id.contentLt).setOnClickListener {

        }

        view.findViewById<View>(R.id.bottom_layer).setOnClickListener {

        }

        // Only taps that reach the backdrop itself land here, because contentLt and bottom_layer
        // consume their own.
        view.findViewById<View>(R.id.rootLayer).setOnClickListener {
            onCancelListener?.invoke()
        }

        view.findViewById<View>(R.id.close_iv).setOnClickListener {
            onCancelListener?.invoke()
        }

        view.findViewById<View>(R.id.pay_btn).setOnClickListener {
            onPayListener?.invoke()
        }

        setupChannelList()

    }

    private fun setupChannelList() {
        val channelRv = findViewById<RecyclerView>(R.id.channelRv)
        channelRv.layoutManager = LinearLayoutManager(context)
        (channelRv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // With the animator removed, rows refreshed by setNewData change in place without
        // animation.
        channelRv.itemAnimator = null
        channelRv.isNestedScrollingEnabled = false
        channelRv.adapter = adapter
    }

    fun showAmount(amount: String?, data: PayChannelData) {
        findViewById<TextView>(R.id.amount_tv).text = amount ?: ""
        // The currency comes from the shared MapState.overlayCover, not from the arguments, and is
        // blank while that is null.
        findViewById<TextView>(R.id.amount_currency_tv).text = MapState.overlayCover?.currency ?: ""

        adapter.setNewData(data.channelList)
    }

    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        adapter.setOnItemClickListener(listener)
    }
}
