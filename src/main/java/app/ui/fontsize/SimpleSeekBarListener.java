/*
 * Leaves start and stop tracking callbacks empty, so subclasses need only implement
 * onProgressChanged.
 */
package app.ui.fontsize;

import android.widget.SeekBar;

public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
