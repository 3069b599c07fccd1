/*
 * Implements a vertical number picker as a LinearLayout holding one EditText. The rows above and
 * below the field are painted in onDraw rather than being views. value, minValue, maxValue and
 * wrapSelectorWheel are the shared state: every setter goes through setValue, which wraps or
 * clamps the value, then refreshes the field text and redraws. Touches are intercepted on
 * ACTION_DOWN and handled in onTouchEvent, which posts delayed runnables for long presses. Typed
 * text is read back through validateInput, and the helper runnables keep a reference to the picker
 * and read its package-private fields.
 */
package ru.bellevio.android.iptv.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.bellevio.android.iptv.common.ViewIds;

/**
 * Picks an integer between a minimum and a maximum. The current value stands in a text field
 * between two dividers; the previous value is drawn above it and the next one below. A tap above
 * the field steps down, a tap below steps up, and holding either keeps stepping. A long press on
 * the field opens it for typing, and the typed value is taken when the field loses focus.
 */
public class NumberPicker extends LinearLayout {

    /**
     * Digits plus the minus sign, so negative values can be represented.
     */
    static final char[] ACCEPTED_CHARS = "-0123456789".toCharArray();

    final EditText inputText;
    /**
     * When set, entry i is shown for the value minValue + i, so it needs maxValue - minValue + 1
     * entries.
     */
    String[] displayedValues;
    int minValue;
    int maxValue;
    int value;
    boolean wrapSelectorWheel;
    long longPressUpdateInterval = 300;

    /** Set while the area above (top) or below (bottom) the field is drawn pressed. */
    boolean topButtonPressed;
    boolean bottomButtonPressed;

    /** The top edge of the upper divider and the bottom edge of the lower one. */
    int topSelectionDividerTop;
    int bottomSelectionDividerBottom;
    /**
     * Divider thickness in pixels, 2dp rounded: for example 3 at density 1.5.
     */
    final int selectionDividerHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final PressStateRunnable pressState = new PressStateRunnable(this);
    private final LongPressChangeRunnable longPressChange = new LongPressChangeRunnable(this);
    private final NumberPickerLongClickTask longClickTask = new NumberPickerLongClickTask(this);
    private final SelectionRunnable selectionRunnable = new SelectionRunnable(this);
    private NumberPickerAccessibilityProvider accessibilityProvider;
    /** The button a touch went down on: 1 below the field, 2 above it, 0 the field itself. */
    private int touchedButton;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // LinearLayout skips onDraw by default. Without this call the dividers and the
        // neighbouring values would not be painted.
        setWillNotDraw(false);

        inputText = new EditText(context);
        inputText.setId(ViewIds.number_picker_input);
        inputText.setGravity(Gravity.CENTER);
        inputText.setMinEms(3);
        // Only the keyboard type is set. setRawInputType installs no key listener, so what the
        // field accepts is left to the filter.
        inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        inputText.setFilters(new InputFilter[] {new NumberInputFilter(this)});
        inputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
        addView(inputText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        selectionDividerHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The painted neighbours use the field's text size, so all three rows match.
        textPaint.setTextSize(inputText.getTextSize());
        // Fills the field for the starting state, where value, minimum and maximum are all 0.
        updateInputText();
    }

    public int getValue() {
        return value;
    }

    /** A value out of range is wrapped round when the wheel wraps, else clamped to the range. */
    public void setValue(int value) {
        // Example with range 1..10: setValue(12) gives 1 + floorMod(11, 10) = 2 when the wheel
        // wraps, and 10 when it does not.
        this.value = wrapSelectorWheel ? getWrappedSelectorIndex(value) : Math.max(minValue, Math.min(maxValue, value));
        updateInputText();
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Re-applies the current value so it is pulled into the new range. Raising the minimum
        // above the value moves the value up to it.
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    void changeValueByOne(boolean increment) {
        // Goes through setValue, so at a bound the value either stays put or wraps to the other
        // end.
        setValue(increment ? value + 1 : value - 1);
    }

    /** Maps any index into the range, counting on from the other end past either bound. */
    int getWrappedSelectorIndex(int index) {
        // floorMod keeps the remainder non-negative. With range 1..10, index 0 gives 1 +
        // floorMod(-1, 10) = 1 + 9 = 10.
        return minValue + Math.floorMod(index - minValue, maxValue - minValue + 1);
    }

    String formatNumber(int value) {
        return String.valueOf(value);
    }

    /**
     * The value of a text: the first displayed value that it starts (in any case), else the
     * number it holds, else the minimum.
     */
    int parseValue(String text) {
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                // Prefix match. With displayed values January to December and minimum 1, typing
                // "fe" gives 2. The first match wins, so an ambiguous prefix takes the earlier
                // entry.
                if (displayedValues[i].toLowerCase().startsWith(text.toLowerCase())) {
                    return minValue + i;
                }
            }
        }
        try {
            // parseValue does not clamp a number outside the range. validateInput hands the result
            // to setValue, which clamps or wraps it.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    void postSetSelection(int start, int end) {
        // Removing the pending runnable first means only the latest requested selection is
        // applied, since its fields are overwritten in place.
        removeCallbacks(selectionRunnable);
        selectionRunnable.selectionStart = start;
        selectionRunnable.selectionEnd = end;
        post(selectionRunnable);
    }

    /** Takes the typed value; an empty field shows the current value again. */
    void validateInput(View view) {
        String text = String.valueOf(((TextView) view).getText());
        setValue(TextUtils.isEmpty(text) ? value : parseValue(text));
    }

    /** The text for a value, or null when it lies outside the range and the wheel does not wrap. */
    private String getValueText(int index) {
        if (wrapSelectorWheel) {
            index = getWrappedSelectorIndex(index);
        }
        // Without wrapping, minValue - 1 and maxValue + 1 have no text, so no neighbour is painted
        // past either end.
        if (index < minValue || index > maxValue) {
            return null;
        }
        return displayedValues == null ? formatNumber(index) : displayedValues[index - minValue];
    }

    private void updateInputText() {
        String text = getValueText(value);
        // Identical text is not set again, which would move the cursor and run the input filter
        // once more.
        if (!TextUtils.equals(text, inputText.getText())) {
            inputText.setText(text);
        }
    }

    private int getButtonAt(float y) {
        // Above the upper divider gives 2 and below the lower divider gives 1. Anything between
        // them, the dividers included, gives 0.
        return y < topSelectionDividerTop ? 2 : y > bottomSelectionDividerBottom ? 1 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Three rows: the previous value, the field and the next value.
        int height = inputText.getMeasuredHeight() * 3 + getPaddingTop() + getPaddingBottom();
        // The width stays as LinearLayout measured it. resolveSize keeps the height within the
        // parent's spec.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The dividers sit just outside the field, one divider height above its top and one below
        // its bottom. getButtonAt relies on these two edges.
        topSelectionDividerTop = inputText.getTop() - selectionDividerHeight;
        bottomSelectionDividerBottom = inputText.getBottom() + selectionDividerHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int color = inputText.getCurrentTextColor();
        dividerPaint.setColor(color);
        // A pressed area gets a faint fill in the text colour, alpha 0x30 out of 0xff.
        dividerPaint.setAlpha(0x30);
        if (topButtonPressed) {
            canvas.drawRect(0, 0, width, topSelectionDividerTop, dividerPaint);
        }
        if (bottomButtonPressed) {
            canvas.drawRect(0, bottomSelectionDividerBottom, width, getHeight(), dividerPaint);
        }
        // Alpha is set back to full, because the dividers use the same paint as the pressed fill.
        dividerPaint.setAlpha(0xff);
        canvas.drawRect(0, topSelectionDividerTop, width, topSelectionDividerTop + selectionDividerHeight, dividerPaint);
        canvas.drawRect(0, bottomSelectionDividerBottom - selectionDividerHeight, width, bottomSelectionDividerBottom,
                dividerPaint);

        textPaint.setColor(color);
        // Ascent is negative and descent positive, so subtracting half their sum places the
        // baseline so that the text is centred on the given y.
        float centre = (textPaint.ascent() + textPaint.descent()) / 2;
        String previous = getValueText(value - 1);
        if (previous != null) {
            // The previous value is centred in the band from the view's top to the upper divider.
            // The next value is centred in the band from the lower divider to the bottom.
            canvas.drawText(previous, width / 2f, topSelectionDividerTop / 2f - centre, textPaint);
        }
        String next = getValueText(value + 1);
        if (next != null) {
            canvas.drawText(next, width / 2f, (bottomSelectionDividerBottom + getHeight()) / 2f - centre, textPaint);
        }
    }

    /** Until the field is open for typing, a touch on it is the picker's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting ACTION_DOWN routes the whole gesture to onTouchEvent, so an unfocused field
        // sees neither taps nor long presses.
        return !inputText.hasFocus() && event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled picker does not consume the touch, so it passes on to the parent.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedButton = getButtonAt(event.getY());
                if (touchedButton == 0) {
                    // A press on the field posts longClickTask after the long-press timeout. An UP
                    // or CANCEL before then removes it.
                    postDelayed(longClickTask, ViewConfiguration.getLongPressTimeout());
                } else {
                    // A press above or below starts that button's pressed look. After the timeout
                    // longPressChange starts stepping: below (1) increments and above (2)
                    // decrements.
                    pressState.startTapCheck(touchedButton);
                    longPressChange.increment = touchedButton == 1;
                    postDelayed(longPressChange, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longClickTask);
                removeCallbacks(longPressChange);
                // A short tap steps once and flashes its button; a hold has stepped already.
                if (touchedButton != 0 && getButtonAt(event.getY()) == touchedButton
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    // Example: a quick tap below the field moves the value from 5 to 6. A release
                    // over a different area only clears the pressed look.
                    changeValueByOne(touchedButton == 1);
                    pressState.startLongPress(touchedButton);
                } else {
                    pressState.reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops both pending tasks, so neither fires after the gesture is taken
                // away.
                removeCallbacks(longClickTask);
                removeCallbacks(longPressChange);
                pressState.reset();
                break;
            default:
                break;
        }
        return true;
    }

    /** Opens the field for typing, with the soft keyboard. */
    @Override
    public boolean performLongClick() {
        // If the field cannot take focus, the normal long-click handling runs instead.
        if (!inputText.requestFocus()) {
            return super.performLongClick();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts on the focused field, which is why requestFocus runs first.
        imm.showSoftInput(inputText, 0);
        return true;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // Created lazily and kept, so the framework gets the same provider on every call.
        if (accessibilityProvider == null) {
            accessibilityProvider = new NumberPickerAccessibilityProvider(this);
        }
        return accessibilityProvider;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending posts are removed so nothing steps the value or sets a selection after the view
        // has left the window.
        removeCallbacks(longClickTask);
        removeCallbacks(longPressChange);
        removeCallbacks(selectionRunnable);
        pressState.reset();
    }
}
