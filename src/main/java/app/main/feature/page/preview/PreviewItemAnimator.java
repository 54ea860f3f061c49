/*
 * Removals take 150 ms and moves 200 ms. Change animations are off, so an updated item is redrawn
 * in place.
 */
package app.main.feature.page.preview;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the window grid: the previews left in place move quickly into the gap of a
 * removed one, without the cross-fade on change.
 */
public class PreviewItemAnimator extends DefaultItemAnimator {
    public PreviewItemAnimator() {
        setSupportsChangeAnimations(false);
        setRemoveDuration(150);
        setMoveDuration(200);
    }
}
