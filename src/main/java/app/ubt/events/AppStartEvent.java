/*
 * Tracking event for app start whose two flags are stored as "1" or "0" strings.
 */
package app.ubt.events;

import com.cytavel.hiubt.event.BaseUbtEvent;

public class AppStartEvent extends BaseUbtEvent {

    public AppStartEvent() {
        super("appStart", "platform");
        // Seeded to "0" so both keys are present even if the setters are never called.
        putBusinessInfo("isFirst", "0");
        putBusinessInfo("resumeFromBackground", "0");
    }

    public void setIsFirst(boolean isFirst) {
        putBusinessInfo("isFirst", isFirst ? "1" : "0");
    }

    public void setResumeFromBackground(boolean resumeFromBackground) {
        putBusinessInfo("resumeFromBackground", resumeFromBackground ? "1" : "0");
    }
}
