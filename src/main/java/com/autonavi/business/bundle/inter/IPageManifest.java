package com.autonavi.business.bundle.inter;

/**
 * 页面清单: the page class for a scheme without its query.
 */
public interface IPageManifest {
    /**
     * @return the page class, or null when no page has that action
     */
    Class getPage(String action);
}
