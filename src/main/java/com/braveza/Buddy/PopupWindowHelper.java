/*
 * Builds one focusable, wrap-content PopupWindow around the given view and reuses it for every
 * show and dismiss. The transparent background and outside-touchable setting let a tap outside
 * close it.
 */
package com.braveza.Buddy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view (the reaction bar) in a popup just above an anchor. A tap outside closes it.
 */
public class PopupWindowHelper {
    private PopupWindow popupWindow;
    private View contentView;

    public PopupWindowHelper(View contentView) {
        this.contentView = contentView;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsPopUp(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured here because it has not been laid out yet, so its measured
        // height would otherwise be 0. showAsDropDown puts the popup under the anchor. Shifting it
        // up by the anchor height plus the content height puts its bottom at the anchor's top; for
        // example, a 48 px anchor and 120 px content give a y offset of -168.
        popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + contentView.getMeasuredHeight()));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
