// Stand-in for the analytics SDK's PageBaseArg, written for this project from the module's calls
// (not the SDK's code): names a page whose start and end are reported.
package com.teldalia.analytics;

public class PageBaseArg {

    final String pageId;
    final String pageName;

    public PageBaseArg(String pageId, String pageName) {
        this.pageId = pageId;
        this.pageName = pageName;
    }
}
