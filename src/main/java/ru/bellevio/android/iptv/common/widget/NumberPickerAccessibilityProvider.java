/*
 * Presents a NumberPicker to accessibility services as a root node with up to three virtual
 * children under fixed ids. createAccessibilityNodeInfo builds these nodes with bounds taken from
 * the picker's selection dividers. performAction turns focus, click and scroll requests into
 * picker calls and events, and findAccessibilityNodeInfosByText matches the children's texts. The
 * only state kept is which virtual node holds accessibility focus, plus a scratch Rect and int
 * array reused by every node build. Button texts are the neighbouring values, either formatted
 * numbers or entries of displayedValues.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Virtual view ids: 1 - increment button, 2 - input text, 3 - decrement button.
final class NumberPickerAccessibilityProvider extends AccessibilityNodeProvider {
    /**
     * Picker whose fields (value, limits, dividers, inputText) this provider reads and drives
     * directly.
     */
    final NumberPicker picker;
    /**
     * Scratch objects shared by every node build; each build overwrites them.
     */
    private final Rect tempRect = new Rect();
    private final int[] tempArray = new int[2];
    /**
     * Virtual id holding accessibility focus: View.NO_ID for the root, 1 to 3 for a child,
     * Integer.MIN_VALUE for none.
     */
    private int accessibilityFocusedView = Integer.MIN_VALUE;

    NumberPickerAccessibilityProvider(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * Builds a Button-class node for increment or decrement. Bounds are given relative to the
     * picker, then shifted by its screen location. Example: parent bounds (0,120,300,180) with the
     * picker at (50,400) become screen bounds (50,520,350,580).
     */
    private AccessibilityNodeInfo createVirtualButtonNodeInfo(int virtualViewId, String text, int left, int top, int right, int bottom) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setClassName(Button.class.getName());
        info.setPackageName(picker.getContext().getPackageName());
        // The node is sourced as picker plus virtual id, so actions on it come back to
        // performAction with that id.
        info.setSource(picker, virtualViewId);
        info.setParent(picker);
        info.setText(text);
        info.setClickable(true);
        info.setLongClickable(true);
        info.setEnabled(picker.isEnabled());
        Rect bounds = tempRect;
        bounds.set(left, top, right, bottom);
        info.setBoundsInParent(bounds);
        int[] locationOnScreen = tempArray;
        picker.getLocationOnScreen(locationOnScreen);
        bounds.offset(locationOnScreen[0], locationOnScreen[1]);
        info.setBoundsInScreen(bounds);
        // Exactly one of the two focus actions is added, depending on whether this id holds
        // accessibility focus; click is offered only while the picker is enabled.
        if (accessibilityFocusedView != virtualViewId) {
            info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        }
        if (accessibilityFocusedView == virtualViewId) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        }
        if (picker.isEnabled()) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        return info;
    }

    /**
     * Does nothing while accessibility is off. Otherwise the event carries the button text and is
     * sent through the picker with the virtual id as source.
     */
    private void sendAccessibilityEventForVirtualButton(int virtualViewId, int eventType, String text) {
        AccessibilityManager manager = (AccessibilityManager) picker.getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (manager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            event.setClassName(Button.class.getName());
            event.setPackageName(picker.getContext().getPackageName());
            event.getText().add(text);
            event.setEnabled(picker.isEnabled());
            event.setSource(picker, virtualViewId);
            picker.requestSendAccessibilityEvent(picker, event);
        }
    }

    /**
     * Adds a child node when its text contains the lower-cased query: id 1 matches the next
     * value's text, id 3 the previous one's, id 2 the input field. Unknown ids add nothing.
     */
    private void findAccessibilityNodeInfosByTextInChild(String searchedLowerCase, int virtualViewId, List<AccessibilityNodeInfo> outResult) {
        switch (virtualViewId) {
            case 1:
                String nextVirtualButtonText = getNextVirtualText();
                if (!TextUtils.isEmpty(nextVirtualButtonText)
                        && nextVirtualButtonText.toString().toLowerCase().contains(searchedLowerCase)) {
                    outResult.add(createAccessibilityNodeInfo(1));
                }
                return;
            case 2:
                CharSequence text = picker.inputText.getText();
                if (!TextUtils.isEmpty(text) && text.toString().toLowerCase().contains(searchedLowerCase)) {
                    outResult.add(createAccessibilityNodeInfo(2));
                    return;
                }
                text = picker.inputText.getText();
                if (!TextUtils.isEmpty(text) && text.toString().toLowerCase().contains(searchedLowerCase)) {
                    outResult.add(createAccessibilityNodeInfo(2));
                }
                return;
            case 3:
                String previousVirtualButtonText = getPreviousVirtualText();
                if (!TextUtils.isEmpty(previousVirtualButtonText)
                        && previousVirtualButtonText.toString().toLowerCase().contains(searchedLowerCase)) {
                    outResult.add(createAccessibilityNodeInfo(3));
                }
                return;
            default:
                return;
        }
    }

    /**
     * The decrement node exists while wrapping is on or the value is above the minimum; the
     * increment check mirrors this against the maximum.
     */
    private boolean hasVirtualDecrementButton() {
        return picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue();
    }

    private boolean hasVirtualIncrementButton() {
        return picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue();
    }

    /**
     * Text of the value one below the current value, wrapped when the wheel wraps. Without
     * wrapping at min 0 and value 0, previousValue is -1, below minValue, so null is returned.
     * With displayedValues the index is offset by minValue: min 5 and value 7 read
     * displayedValues[1].
     */
    private String getPreviousVirtualText() {
        int previousValue = picker.value - 1;
        if (picker.wrapSelectorWheel) {
            previousValue = picker.getWrappedSelectorIndex(previousValue);
        }
        if (previousValue >= picker.minValue) {
            return picker.displayedValues == null ? picker.formatNumber(previousValue)
                    : picker.displayedValues[previousValue - picker.minValue];
        }
        return null;
    }

    /**
     * Mirror of getPreviousVirtualText for value + 1. Example: max 10, value 10 and no wrapping
     * give null.
     */
    private String getNextVirtualText() {
        int nextValue = picker.value + 1;
        if (picker.wrapSelectorWheel) {
            nextValue = picker.getWrappedSelectorIndex(nextValue);
        }
        if (nextValue <= picker.maxValue) {
            return picker.displayedValues == null ? picker.formatNumber(nextValue)
                    : picker.displayedValues[nextValue - picker.minValue];
        }
        return null;
    }

    /**
     * Button ids send an event only while that button exists, using the text it currently shows.
     * For id 2, inputText fills in the event's class, text and state, and the source is then set
     * back to the virtual id.
     */
    public final void sendAccessibilityEvent(int virtualViewId, int eventType) {
        AccessibilityEvent event;
        switch (virtualViewId) {
            case 3:
                if (hasVirtualDecrementButton()) {
                    sendAccessibilityEventForVirtualButton(virtualViewId, eventType, getPreviousVirtualText());
                    return;
                }
                return;
            case 2:
                AccessibilityManager am = (AccessibilityManager) picker.getContext().getSystemService(
                        Context.ACCESSIBILITY_SERVICE);
                if (am.isEnabled()) {
                    event = AccessibilityEvent.obtain(eventType);
                    picker.inputText.onInitializeAccessibilityEvent(event);
                    picker.inputText.onPopulateAccessibilityEvent(event);
                    event.setSource(picker, 2);
                    picker.requestSendAccessibilityEvent(picker, event);
                    return;
                }
                return;
            case 1:
                if (hasVirtualIncrementButton()) {
                    sendAccessibilityEventForVirtualButton(virtualViewId, eventType, getNextVirtualText());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A child id builds that child, and View.NO_ID builds the root. Example with scroll 0, height
     * 300, divider height 2, top divider top 98 and bottom divider bottom 202: decrement spans 0
     * to 100, input 100 to 200, and increment 200 to 300.
     */
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        if (virtualViewId != View.NO_ID) {
            int top;
            int right;
            int left;
            int bottom;
            String text;
            switch (virtualViewId) {
                case 1:
                    text = getNextVirtualText();
                    left = picker.getScrollX();
                    top = picker.bottomSelectionDividerBottom - picker.selectionDividerHeight;
                    right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
                    bottom = picker.getScrollY() + (picker.getBottom() - picker.getTop());
                    return createVirtualButtonNodeInfo(1, text, left, top, right, bottom);
                case 2:
                    left = picker.getScrollX();
                    top = picker.topSelectionDividerTop + picker.selectionDividerHeight;
                    right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
                    bottom = picker.bottomSelectionDividerBottom - picker.selectionDividerHeight;
                    // Starts from inputText's own node so it keeps that view's text and actions,
                    // then re-sources it as virtual id 2 of the picker.
                    AccessibilityNodeInfo info = picker.inputText.createAccessibilityNodeInfo();
                    info.setSource(picker, 2);
                    if (accessibilityFocusedView != 2) {
                        info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                    }
                    if (accessibilityFocusedView == 2) {
                        info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                    }
                    Rect bounds = tempRect;
                    bounds.set(left, top, right, bottom);
                    info.setBoundsInParent(bounds);
                    int[] locationOnScreen = tempArray;
                    picker.getLocationOnScreen(locationOnScreen);
                    bounds.offset(locationOnScreen[0], locationOnScreen[1]);
                    info.setBoundsInScreen(bounds);
                    return info;
                case 3:
                    text = getPreviousVirtualText();
                    left = picker.getScrollX();
                    top = picker.getScrollY();
                    right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
                    bottom = picker.topSelectionDividerTop + picker.selectionDividerHeight;
                    return createVirtualButtonNodeInfo(3, text, left, top, right, bottom);
                default:
                    return super.createAccessibilityNodeInfo(virtualViewId);
            }
        }
        // The root covers the whole picker and adds its children top to bottom: decrement, input,
        // increment. Button children appear only while hasVirtualDecrementButton or
        // hasVirtualIncrementButton allows them.
        int left = picker.getScrollX();
        int top = picker.getScrollY();
        int right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
        int bottom = picker.getScrollY() + (picker.getBottom() - picker.getTop());
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setClassName(NumberPicker.class.getName());
        info.setPackageName(picker.getContext().getPackageName());
        info.setSource(picker);
        Rect bounds = tempRect;
        bounds.set(left, top, right, bottom);
        info.setBoundsInParent(bounds);
        int[] locationOnScreen = tempArray;
        picker.getLocationOnScreen(locationOnScreen);
        bounds.offset(locationOnScreen[0], locationOnScreen[1]);
        info.setBoundsInScreen(bounds);
        if (hasVirtualDecrementButton()) {
            info.addChild(picker, 3);
        }
        info.addChild(picker, 2);
        if (hasVirtualIncrementButton()) {
            info.addChild(picker, 1);
        }
        info.setParent((View) picker.getParentForAccessibility());
        info.setEnabled(picker.isEnabled());
        info.setScrollable(true);
        if (accessibilityFocusedView != View.NO_ID) {
            info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        }
        if (accessibilityFocusedView == View.NO_ID) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        }
        // Scroll actions follow the same range rules as the buttons, so a non-wrapping picker at
        // its maximum offers only scroll backward.
        if (picker.isEnabled()) {
            if ((picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue())) {
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }
            if ((picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue())) {
                info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
            }
        }
        return info;
    }

    /**
     * An empty query returns an empty list. The query is lower-cased once for case-insensitive
     * matching. For the root, children are searched top to bottom so results keep screen order,
     * and other unknown ids go to the base provider.
     */
    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String searched, int virtualViewId) {
        if (TextUtils.isEmpty(searched)) {
            return Collections.emptyList();
        }
        String searchedLowerCase = searched.toLowerCase();
        List<AccessibilityNodeInfo> result = new ArrayList<>();
        switch (virtualViewId) {
            case View.NO_ID:
                findAccessibilityNodeInfosByTextInChild(searchedLowerCase, 3, result);
                findAccessibilityNodeInfosByTextInChild(searchedLowerCase, 2, result);
                findAccessibilityNodeInfosByTextInChild(searchedLowerCase, 1, result);
                return result;
            case 1:
            case 2:
            case 3:
                findAccessibilityNodeInfosByTextInChild(searchedLowerCase, virtualViewId, result);
                return result;
            default:
                return super
                        .findAccessibilityNodeInfosByText(searched, virtualViewId);
        }
    }

    /**
     * Dispatches first by virtual id, then by action. The root takes or drops accessibility focus
     * for the picker itself and scrolls by one value. The buttons change the value on click and
     * repaint only their own band on focus changes. The input routes focus, click and long click
     * to inputText or the picker. Unhandled root actions and unknown ids fall through to the base
     * class.
     */
    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        switch (virtualViewId) {
            case View.NO_ID:
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView != virtualViewId) {
                            // Focus is recorded before delegating, and a repeated request returns
                            // false with no side effects.
                            accessibilityFocusedView = virtualViewId;
                            picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                                    null);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView == virtualViewId) {
                            accessibilityFocusedView = Integer.MIN_VALUE;
                            picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS,
                                    null);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                        if (picker.isEnabled()
                                && (picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue())) {
                            // Same enabled-and-range test that decides which scroll actions the
                            // root node advertises, so an action not offered is refused.
                            picker.changeValueByOne(true);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                        if (picker.isEnabled()
                                && (picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue())) {
                            picker.changeValueByOne(false);
                            return true;
                        }
                        return false;
                    default:
                        break;
                }
                break;
            case 1:
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_CLICK:
                        if (picker.isEnabled()) {
                            // Only the enabled state is checked here; whether the value can still
                            // move is left to changeValueByOne.
                            picker.changeValueByOne(true);
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_CLICKED);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView != virtualViewId) {
                            accessibilityFocusedView = virtualViewId;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            // Repaints from bottomSelectionDividerBottom to the bottom, the band
                            // the increment node covers.
                            picker.invalidate(0, picker.bottomSelectionDividerBottom,
                                    picker.getRight(), picker.getBottom());
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView == virtualViewId) {
                            accessibilityFocusedView = Integer.MIN_VALUE;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            picker.invalidate(0, picker.bottomSelectionDividerBottom,
                                    picker.getRight(), picker.getBottom());
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            case 2:
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView != virtualViewId) {
                            accessibilityFocusedView = virtualViewId;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            picker.inputText.invalidate();
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView == virtualViewId) {
                            accessibilityFocusedView = Integer.MIN_VALUE;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            picker.inputText.invalidate();
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_FOCUS:
                        if (picker.isEnabled() && !picker.inputText.isFocused()) {
                            // Returns what requestFocus reports, so a refused request reports
                            // failure.
                            return picker.inputText.requestFocus();
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS:
                        if (picker.isEnabled() && picker.inputText.isFocused()) {
                            picker.inputText.clearFocus();
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLICK:
                        if (picker.isEnabled()) {
                            picker.performClick();
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_LONG_CLICK:
                        if (picker.isEnabled()) {
                            picker.performLongClick();
                            return true;
                        }
                        return false;
                    default:
                        // Any other action is passed to inputText unchanged.
                        return picker.inputText.performAccessibilityAction(action, arguments);
                }
            case 3:
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_CLICK:
                        if (picker.isEnabled()) {
                            // For id 3 the argument is false, so a click decrements.
                            picker.changeValueByOne(virtualViewId == 1);
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_CLICKED);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView != virtualViewId) {
                            accessibilityFocusedView = virtualViewId;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            // Repaints from the top down to topSelectionDividerTop, the band above
                            // the input area.
                            picker.invalidate(0, 0, picker.getRight(),
                                    picker.topSelectionDividerTop);
                            return true;
                        }
                        return false;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (accessibilityFocusedView == virtualViewId) {
                            accessibilityFocusedView = Integer.MIN_VALUE;
                            sendAccessibilityEvent(virtualViewId,
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            picker.invalidate(0, 0, picker.getRight(),
                                    picker.topSelectionDividerTop);
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            default:
                break;
        }
        return super.performAction(virtualViewId, action, arguments);
    }
}
