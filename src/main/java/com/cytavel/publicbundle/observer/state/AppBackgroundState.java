/*
 * Keeps one shared app-in-background flag, which starts as true, and a source string; each flag
 * change is also pushed to LiveData observers.
 */
package com.cytavel.publicbundle.observer.state;

import androidx.lifecycle.MutableLiveData;

public class AppBackgroundState {

    private static AppBackgroundState instance = new AppBackgroundState();

    // app在后台
    private boolean background = true;

    public final MutableLiveData<Boolean> backgroundLiveData = new MutableLiveData<>();

    private String source;

    private AppBackgroundState(){}

    public static AppBackgroundState getInstance(){
        return instance;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
        // LiveData setValue must be called on the main thread; until the first call, observers get
        // no value despite the true default.
        backgroundLiveData.setValue(background);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
