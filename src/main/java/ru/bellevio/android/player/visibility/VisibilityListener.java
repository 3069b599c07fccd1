/*
 * Receives the fade animation callbacks from VisibilityToggle and applies the real visibility
 * change. When showing, it makes the view visible at the start with alpha 0. When hiding, it makes
 * the view GONE only at the end, and only if pendingState was not cleared by a cancel.
 */
package ru.bellevio.android.player.visibility;

import android.animation.Animator;
import android.view.View;

final class VisibilityListener implements Animator.AnimatorListener {

    final VisibilityToggle owner;
    final boolean visible;

    VisibilityListener(VisibilityToggle owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    private void setVisibility(boolean visible) {
        owner.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        owner.view.setEnabled(visible);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Clearing this marks the animation as superseded, so onAnimationEnd skips the hide.
        owner.pendingState = null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!visible) {
            // Hide the view only if the hiding was not cancelled
            if (owner.pendingState != null) {
                owner.hideAction.run();
                setVisibility(visible);
            }
        }

        owner.pendingState = null;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // NOOP
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Set visible state at start of showing
        if (visible) {
            owner.showAction.run();
            // Starting from transparent makes the fade-in begin invisible even if the view was
            // previously opaque.
            owner.view.setAlpha(0);
            setVisibility(visible);
        }
    }
}
