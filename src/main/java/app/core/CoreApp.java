/*
 * In the connector test both flags are true, and the default then appears as
 * dataCollectionDefaultEnabled.
 */
package app.core;

/**
 * The app as the analytics connector sees it: whether it sets a data-collection default, and
 * which.
 */
public interface CoreApp {
    boolean hasDataCollectionDefault();

    boolean isDataCollectionDefaultEnabled();
}
