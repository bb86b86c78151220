/*
 * Tracking event built with the names "appInstall" and "platform" and no extra data.
 */
package app.ubt.events;

import com.cytavel.hiubt.event.BaseUbtEvent;

public class AppInstallEvent extends BaseUbtEvent {

    public AppInstallEvent() {
        super("appInstall", "platform");
    }

}
