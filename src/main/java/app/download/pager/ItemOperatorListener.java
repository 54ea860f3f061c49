/*
 * Declares no methods; the pager adapter implements it to register with pages.
 */
package app.download.pager;

public interface ItemOperatorListener {
}
