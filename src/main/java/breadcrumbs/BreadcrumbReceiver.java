/*
 * Single-method sink; each record call hands over one breadcrumb string.
 */
package breadcrumbs;

/**
 * Keeps the breadcrumbs (short text records) it is given.
 */
public interface BreadcrumbReceiver {
    void record(String breadcrumb);
}
