/*
 * Sends a step-log request for an event type through a lazily recreated singleton; the request's
 * callback ignores the response, so reporting never waits on a result.
 */
package sdk.manager;

import app.network.BaseParams;
import app.promo.request.StepLogRequest;

public class EventReporter {
    public static EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventReporter();
        }
        return INSTANCE;
    }

    public void reportEvent(int type) {
        new StepLogRequest() {
            @Override
            public void callback(BaseParams params) {

            }
        }.logStep(type);
    }
}
