package findinpage;

/**
 * Observer to receive callback from FindInPageController. These methods will be called in
 * {@link FindInPageController} lifecycle.
 */
public class FindInPageObserver {
    /**
     * Notifies that find in page is open.
     */
    public void onOpen() {
    }

    /**
     * Notifies that find in page is closed.
     */
    public void onClose() {
    }
}
