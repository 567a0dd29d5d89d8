// Stand-in for AwesomeDialog (com.awesomedialog.blennersilva), not served by any registry: common part of the dialogs, shown as a platform AlertDialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    private final Context context;
    private final AlertDialog.Builder builder;
    private String message = "";
    private String message2;
    private int circleColor, iconRes, iconColor;
    private String positiveText, negativeText;
    private int positiveBackground, positiveTextColor, negativeBackground, negativeTextColor;
    private Closure positiveClick, negativeClick;

    AwesomeDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(int title) {
        builder.setTitle(title);
        return self();
    }

    public T setTitle(String title) {
        builder.setTitle(title);
        return self();
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setMessage2(String message2) {
        this.message2 = message2;
        return self();
    }

    public T setColoredCircle(int colorRes) {
        circleColor = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.iconColor = colorRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return self();
    }

    public T setPositiveButtonText(String text) {
        positiveText = text;
        return self();
    }

    public T setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackground = colorRes;
        return self();
    }

    public T setPositiveButtonTextColor(int colorRes) {
        positiveTextColor = colorRes;
        return self();
    }

    public T setPositiveButtonClick(Closure click) {
        positiveClick = click;
        return self();
    }

    public T setNegativeButtonText(String text) {
        negativeText = text;
        return self();
    }

    public T setNegativeButtonbackgroundColor(int colorRes) {
        negativeBackground = colorRes;
        return self();
    }

    public T setNegativeButtonTextColor(int colorRes) {
        negativeTextColor = colorRes;
        return self();
    }

    public T setNegativeButtonClick(Closure click) {
        negativeClick = click;
        return self();
    }

    public void show() {
        builder.setMessage(message2 == null ? message : message + "\n" + message2);
        if (iconRes != 0) {
            // the icon in its colour on a filled circle
            Drawable icon = ContextCompat.getDrawable(context, iconRes).mutate();
            if (iconColor != 0) icon.setTint(ContextCompat.getColor(context, iconColor));
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(circleColor == 0 ? 0 : ContextCompat.getColor(context, circleColor));
            // The library draws the coloured circle and icon in its own dialog header; here they
            // are layered, circle behind icon, into the AlertDialog's title icon, which the
            // platform hides together with the title row when no title is set.
            builder.setIcon(new LayerDrawable(new Drawable[]{circle, icon}));
        }
        if (positiveText != null) builder.setPositiveButton(positiveText, clicks(positiveClick));
        if (negativeText != null) builder.setNegativeButton(negativeText, clicks(negativeClick));
        AlertDialog dialog = builder.show();
        colour(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveBackground, positiveTextColor);
        colour(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeBackground, negativeTextColor);
    }

    private static DialogInterface.OnClickListener clicks(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (closure != null) closure.exec();
            }
        };
    }

    private void colour(Button button, int backgroundRes, int textColorRes) {
        if (button == null) return;
        if (backgroundRes != 0) button.setBackgroundColor(ContextCompat.getColor(context, backgroundRes));
        if (textColorRes != 0) button.setTextColor(ContextCompat.getColor(context, textColorRes));
    }
}
