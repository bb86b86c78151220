package com.cytavel.overseas.allpay.card.vm;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.y_2;

import com.cytavel.overseas.allpay.common.net.ApiState;

import org.jetbrains.annotations.NotNull;

public final class CardViewModel extends ViewModel {
    @NotNull
    private final y_2<ApiState.State> stateLiveData = new y_2<>();

    /**
     * Returns the one holder created with the view model; every caller gets the same instance.
     */
    @NotNull
    public final y_2<ApiState.State> getStateLiveData() {
        return this.stateLiveData;
    }
}
