/*
 * Stand-in for the report schedule of the analytics reporter (app.analytics.report), a service
 * that can't be had.
 */
package app.analytics.report;

public enum ReportInterval {
    APP_START
}
