/*
 * Raw AsyncTask that keeps an SdkRequest and a ResultListener in public fields set by the
 * constructor. Each method, framework callback or not, forwards itself, its argument, a fixed int
 * and a long to Utils.rL.
 */
package netease.wrapper;

import android.os.AsyncTask;

import com.netease.nis.sdkwrapper.Utils;

import sdk.SdkRequest;

// Method bodies are dispatched through the protection wrapper by index.
public class SdkAsyncTask extends AsyncTask {

    public SdkRequest request;
    public ResultListener listener;

    public SdkAsyncTask(SdkRequest request, ResultListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * A non-Boolean result from Utils.rL makes this cast throw ClassCastException.
     */
    public Boolean runInBackground(Void... args) {
        return (Boolean) Utils.rL(new Object[]{this,args,108, 1606976968580L});
    }

    public void handleResult(Boolean flag) {
        Utils.rL(new Object[]{this, flag,110, 1606976968582L});
    }

    @Override
    public Object doInBackground(Object[] args) {
        return Utils.rL(new Object[]{this, args, 109, 1606976968581L});
    }

    @Override
    public void onPostExecute(Object result) {
      Utils.rL(new Object[]{this, result,111, 1606976968583L});
    }

}
