/*
 * Callback for toolbar open, close, reset, scroll-fraction and type-selection events.
 */
package swipe;

public interface ToolbarCallback {
    void onOpen();

    void onScroll(int scrolledDistanceFraction);

    void onClose();

    void onReset();

    void onSelect(int type);
}
