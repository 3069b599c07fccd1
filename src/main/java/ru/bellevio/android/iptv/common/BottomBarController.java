/*
 * Drives a message bar inside a PagerActivity that has optional positive and negative buttons; its
 * views are looked up once at construction. Setting a listener enables or disables the matching
 * button, and setMessage shows a button only if it was both asked for and enabled, so listeners
 * must be set before the message. show and hide swap the bar with the pager content and refresh
 * the options menu.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class BottomBarController {
    final PagerActivity activity;
    private View container;
    private TextView messageText;
    private View buttonsLayout;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * PagerActivity.isContentShown reads this to treat the bar as covering the pager.
     */
    boolean visible;

    private BottomBarController(PagerActivity activity) {
        this.activity = activity;

        container = activity.findViewById(ViewIds.message);
        messageText = container.findViewById(ViewIds.messageText);
        buttonsLayout = container.findViewById(ViewIds.buttons);
        positiveButton = buttonsLayout.findViewById(ViewIds.positiveButton);
        negativeButton = buttonsLayout.findViewById(ViewIds.negativeButton);
    }

    private static void setButtonListener(Button button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        // A null listener disables the button, and updateButton will then keep it hidden.
        button.setEnabled(listener != null);
    }

    private void setVisible(boolean visible) {
        // Unchanged states are skipped, so the content, visibility and menu are not toggled again
        // for nothing.
        if (this.visible != visible)
        {
            this.visible = visible;
            activity.setContentShown(!visible);
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
            activity.supportInvalidateOptionsMenu();
        }
    }

    private static boolean updateButton(Button button, boolean visibility)
    {
        // A disabled button stays hidden even when asked for: requested true with no listener
        // gives GONE and returns false.
        visibility &= button.isEnabled();
        button.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return visibility;
    }

    public final void show() {
        setVisible(true);
    }

    public final void setPositiveListener(View.OnClickListener listener) {
        setButtonListener(positiveButton, listener);
    }

    public final void setMessage(CharSequence text, boolean positiveButtonVisible, boolean negativeButtonVisible) {
        messageText.setText(text);
        boolean hasPositiveButton = updateButton(positiveButton, positiveButtonVisible);
        boolean hasNegativeButton = updateButton(negativeButton, negativeButtonVisible);

        // The row collapses when neither button ends up shown.
        buttonsLayout.setVisibility(hasPositiveButton || hasNegativeButton ? View.VISIBLE : View.GONE);
    }

    public final void hide() {
        setVisible(false);
    }

    /**
     * Package-level route to the private constructor; the byte argument is ignored.
     */
    BottomBarController(PagerActivity activity, byte b) {
        this(activity);
    }

    public final void setNegativeListener(View.OnClickListener listener) {
        setButtonListener(negativeButton, listener);
    }
}
