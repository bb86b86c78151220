/*
 * ViewModel holding one LiveData of ApiState.State. The getter hands out the mutable instance
 * itself, so any caller holding this ViewModel can set or post new states to its observers.
 */
package com.cytavel.overseas.allpay.card.vm;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cytavel.overseas.allpay.common.net.ApiState;

import org.jetbrains.annotations.NotNull;

public final class CardViewModel extends ViewModel {
    @NotNull
    private final MutableLiveData<ApiState.State> stateLiveData = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<ApiState.State> getStateLiveData() {
        return this.stateLiveData;
    }
}
