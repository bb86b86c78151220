/*
 * Binds each PayChannel to an oap_item_pay_type row: a name, a logo loaded with Glide, and either
 * a selection check or a link icon, chosen by channel code. Only the first card in cardInfoList is
 * ever shown.
 */
package com.cytavel.overseas.allpay.jaltalio.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.response.PayChannel

class PayChannelAdapter(data: List<PayChannel>) : BaseQuickAdapter<PayChannel, BaseViewHolder>(R.layout.oap_item_pay_type, data) {

    override fun convert(helper: BaseViewHolder?, item: PayChannel?) {

        // Nothing is bound when the holder or the item is null.
        if (helper == null || item == null) {
            return
        }
        val context = helper.itemView.context
        val nameTv = helper.getView<TextView>(R.id.channel_name_tv)
        val logoIv = helper.getView<ImageView>(R.id.channel_iv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val linkIv = helper.getView<ImageView>(R.id.link_iv)


        val channelCode = item.channelCode
        // For B1801 the name becomes the first card's org and number, so cardOrg VISA and cardNo
        // 1234 give VISA(1234), with missing parts left blank. An empty or null card list falls
        // back to payChannel.
        val isCardChannel = "B1801" == item.channelCode
        if (isCardChannel) {
            val cardInfoList = item.cardInfoList
            var mainName = item.payChannel ?: ""
            if (!cardInfoList.isNullOrEmpty()) {
                val cardNo = cardInfoList?.get(0)?.cardNo ?: ""
                val cardOrg = cardInfoList?.get(0)?.cardOrg ?: ""
                mainName = "${cardOrg}(${cardNo})"
            }
            nameTv.text = mainName
        } else {
            nameTv.text = item.payChannel ?: ""
        }
        val iconUrl = item.iconUrl
        if (iconUrl.isNullOrEmpty()) {
            // INVISIBLE keeps the logo's layout space, unlike GONE.
            logoIv.visibility = View.INVISIBLE
        } else {
            try {
                logoIv.visibility = View.VISIBLE
                Glide.with(context)
                        .load(iconUrl)
                        .into(logoIv)
            } catch (e: Exception) {
                e.printStackTrace()
                logoIv.visibility = View.INVISIBLE
            }
        }

        // B000 rows show link_iv and no check. Every other row shows check_iv, selected according
        // to item.selected.
        if ("B000" == channelCode) {
            checkIv.visibility = View.GONE
            linkIv.visibility = View.VISIBLE
        } else {
            checkIv.visibility = View.VISIBLE
            linkIv.visibility = View.GONE
            checkIv.isSelected = item.selected
        }

    }
}
