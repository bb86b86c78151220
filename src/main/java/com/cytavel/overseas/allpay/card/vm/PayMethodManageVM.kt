/*
 * Loads card info for the pay method management screen: loadCardInfo posts a loading state, runs
 * GetCardInfoAction in viewModelScope, hides loading, then publishes either the card map with a
 * success state or an error state.
 */
package com.cytavel.overseas.allpay.card.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cardapi.CardApi
import com.cytavel.overseas.allpay.card.model.api.GetCardInfoAction
import com.cytavel.overseas.allpay.common.net.ApiState
import kotlinx.coroutines.launch

/**
 * @description 支付方式管理 viewmodel
 */
class PayMethodManageVM: ViewModel() {

    val cardInfo = MutableLiveData<Map<String, Any>>() // 卡信息
    val state = MutableLiveData<ApiState.State>()

    fun loadCardInfo(context: Context) {
        state.value = ApiState.showLoading()

        viewModelScope.launch {
            val resp = CardApi.request(context, GetCardInfoAction())
            // Loading is hidden before the result is checked, so it ends on both paths.
            state.value = ApiState.hideLoading()

            if (resp.isSuccess) {
                cardInfo.value = resp.data
                state.value = ApiState.success()
            } else {
                // A null message becomes an empty string.
                state.value = ApiState.error(resp.code, resp.msg ?: "")
            }
        }
    }
}
