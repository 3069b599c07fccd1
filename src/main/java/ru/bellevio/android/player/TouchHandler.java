package ru.bellevio.android.player;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns clicks, keys and touches into a PressStateAction run through the player; subclasses
 * receive whether the press ended.
 */
abstract class TouchHandler implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener{

    final MediaControllerView controllerView;

    private TouchHandler(MediaControllerView view) {
        controllerView = view;
    }

    TouchHandler(MediaControllerView view, byte b) {
        this(view);
    }

    private void dispatch(boolean enable) {
        controllerView.player.perform(new PressStateAction(this, enable));
    }

    protected abstract void apply(PlaybackControls playbackControls, boolean enable);

    @Override
    public void onClick(View view) {
        dispatch(true);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        // Only keycode 23, DPAD center, is handled; action 1 is ACTION_UP, so key down dispatches
        // false and key up true.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        } else {
            dispatch(keyevent.getAction() == KeyEvent.ACTION_UP);
            return true;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0, ACTION_DOWN, dispatches false and the end of the touch true; moves (2) do
        // not dispatch. Returning true consumes the gesture.
        if (motionevent.getAction() != MotionEvent.ACTION_MOVE) {
            dispatch(motionevent.getAction() != MotionEvent.ACTION_DOWN);
        }
        return true;
    }
}
