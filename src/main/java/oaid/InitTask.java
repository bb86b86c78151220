/*
 * Runnable that calls init on the given provider, so it can run on another thread.
 */
package oaid;

public class InitTask implements Runnable {
    public final BaseIdProvider provider;

    public InitTask(BaseIdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.init();
    }
}
