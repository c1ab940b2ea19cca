// Stand-in for the analytics SDK's EvenBaseArg, written for this project from the module's calls
// (not the SDK's code): one event to report, with its arguments and the page it happened on.
package com.teldalia.analytics;

import java.util.Map;

public class EvenBaseArg {

    final String eventId;
    final String eventName;
    final Map<String, String> args;
    String pageId;

    public EvenBaseArg(String eventId, String eventName, Map<String, String> args) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.args = args;
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }
}
