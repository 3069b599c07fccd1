/*
 * Drives the pressed highlight of the picker's top and bottom areas through runs posted on the
 * picker. A tap check marks one area pressed after the tap timeout. A long press flashes the area:
 * it turns on at once and turns off after the pressed-state duration. Both start methods call
 * reset first, which cancels pending runs and clears and redraws any highlighted area, so only one
 * press state is active at a time. Mode 1 refers to the bottom area and mode 2 to the top area.
 */
package ru.bellevio.android.iptv.common.widget;

import android.view.ViewConfiguration;

final class PressStateRunnable implements Runnable {

    final NumberPicker picker;
    private final int incrementButton;
    private final int decrementButton;
    /**
     * 0 means idle, 1 means waiting for a tap check and 2 means a long-press flash; the start
     * methods set it and run reads it.
     */
    private int state;
    private int mode;

    PressStateRunnable(final NumberPicker picker) {
        this.picker = picker;
        incrementButton = 1;
        decrementButton = 2;
    }

    /**
     * Only flags that are set are cleared and redrawn. The invalidated strips run from the bottom
     * divider to the view's bottom, and from the top of the view to the top divider.
     */
    public final void reset() {
        state = 0;
        mode = 0;
        picker.removeCallbacks(this);
        if (picker.bottomButtonPressed) {
            picker.bottomButtonPressed = false;
            picker.invalidate(0, picker.bottomSelectionDividerBottom, picker.getRight(), picker.getBottom());
        }
        if (picker.topButtonPressed) {
            picker.topButtonPressed = false;
            picker.invalidate(0, 0, picker.getRight(), picker.topSelectionDividerTop);
        }
    }

    public final void startTapCheck(final int mode) {
        reset();
        state = 1;
        this.mode = mode;
        // Because this run waits for the tap timeout, a reset before then cancels the highlight
        // before it appears.
        picker.postDelayed(this, ViewConfiguration.getTapTimeout());
    }

    public final void startLongPress(final int mode) {
        reset();
        state = 2;
        this.mode = mode;
        // Posted with no delay, so the flash starts on the next message loop pass.
        picker.post(this);
    }

    @Override
    public final void run() {
        switch (state) {
            case 1: {
                switch (mode) {
                    case 1: {
                        picker.bottomButtonPressed = true;
                        picker.invalidate(0, picker.bottomSelectionDividerBottom, picker.getRight(), picker.getBottom());
                        break;
                    }
                    case 2: {
                        picker.topButtonPressed = true;
                        picker.invalidate(0, 0, picker.getRight(), picker.topSelectionDividerTop);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (mode) {
                    case 1: {
                        // The first run turns the highlight on and schedules a second run after
                        // the pressed-state duration. The second run finds the flag set, schedules
                        // nothing and turns the highlight off, so one long press gives exactly one
                        // flash.
                        if (!picker.bottomButtonPressed) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        picker.bottomButtonPressed = !picker.bottomButtonPressed;
                        picker.invalidate(0, picker.bottomSelectionDividerBottom, picker.getRight(), picker.getBottom());
                        break;
                    }
                    case 2: {
                        if (!picker.topButtonPressed) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        picker.topButtonPressed = !picker.topButtonPressed;
                        picker.invalidate(0, 0, picker.getRight(), picker.topSelectionDividerTop);
                        break;
                    }
                }
                break;
            }
        }
    }

}
