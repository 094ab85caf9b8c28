/*
 * A single-method interface, so a lambda can serve as a breadcrumb source.
 */
package app.analytics;

import breadcrumbs.BreadcrumbReceiver;

/**
 * A source of breadcrumbs: register() gives it the receiver that its breadcrumbs go to.
 */
public interface BreadcrumbListener {
    void register(BreadcrumbReceiver breadcrumbReceiver);
}
