/*
 * Turns a Retrofit callback for the experiment list into a single ExperimentListener call and logs
 * each outcome under the "abtest" tag.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import log.AppLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExperimentCallbackAdapter(private val listener:ExperimentListener?) : Callback<HiResponse<List<Experiment>>> {

    override fun onFailure(call: Call<HiResponse<List<Experiment>>>, t: Throwable) {
        AppLog.logDebugWithTag("abtest","onFailure")
        listener?.onExperimentsLoaded(null)
    }

    override fun onResponse(call: Call<HiResponse<List<Experiment>>>,response: Response<HiResponse<List<Experiment>>>) {
        AppLog.logDebugWithTag("abtest","onResponse , ${response.isSuccessful}")
        // Network failures and non-2xx responses both report null, so the listener cannot tell
        // them apart; a successful response without a body or data also gives null.
        if (response.isSuccessful){
            listener?.onExperimentsLoaded(response.body()?.data)
        }else{
            listener?.onExperimentsLoaded(null)
        }
    }
}
