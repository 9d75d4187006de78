package org.cylenor.workflow.xpdl.activity;

/**
 * A manual activity done on a page, as its PAGE_URL attribute names it.
 */
public class PageImplementation extends NoImplementation {
    private final String pageURL;

    public PageImplementation(String pageURL) {
        this.pageURL = pageURL;
    }

    public String getPageURL() {
        return pageURL;
    }
}
