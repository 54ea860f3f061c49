/*
 * Plain holder of one tab's saved fields. ActivityViewImpl writes url, timestampMillis and the
 * contents buffer to its state file, and on restore sets index to the tab's position in the normal
 * model.
 */
package app.tab;

import java.nio.ByteBuffer;

/**
 * What is kept of a {@link Tab} between runs: its URL, its place in the model, when it was last
 * active and the saved history of its contents.
 */
public class TabState {
    public WebContentsState contentsState;
    public String url;
    public int index;
    public long timestampMillis;

    /** The saved contents of a tab, as written by {@link TabList#saveState()}. */
    public static class WebContentsState {
        private final ByteBuffer buffer;
        /**
         * Not written to the state file, so a state rebuilt by restore keeps 0.
         */
        private int version;

        public WebContentsState(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer buffer() {
            return buffer;
        }

        public int version() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
