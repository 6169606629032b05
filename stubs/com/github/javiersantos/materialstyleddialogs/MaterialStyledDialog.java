/*
 * Stand-in for the MaterialStyledDialogs library, which no registry here serves: the builder
 * calls the app makes, shown through material-dialogs' real MaterialDialog with a header in the
 * given colour holding the icon, then the title, the description and the positive button.
 * withDialogAnimation is accepted and shows no animation.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private final Context context;
    private final ImageView header;
    private final TextView description;
    private final MaterialDialog.Builder builder;

    public MaterialStyledDialog(Context context) {
        this.context = context;
        header = new ImageView(context);
        description = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        description.setPadding(padding, padding, padding, 0);
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.addView(description);
        builder = new MaterialDialog.Builder(context).customView(view, false);
    }

    public MaterialStyledDialog setHeaderColor(int colorRes) {
        header.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public MaterialStyledDialog withDialogAnimation(boolean animate) {
        return this;
    }

    public MaterialStyledDialog setIcon(int iconRes) {
        header.setImageResource(iconRes);
        return this;
    }

    public MaterialStyledDialog setCancelable(boolean cancelable) {
        builder.cancelable(cancelable);
        return this;
    }

    public MaterialStyledDialog setTitle(String title) {
        builder.title(title);
        return this;
    }

    public MaterialStyledDialog setDescription(String text) {
        description.setText(text);
        return this;
    }

    public MaterialStyledDialog setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.positiveText(text).onPositive(callback);
        return this;
    }

    public MaterialDialog show() {
        return builder.show();
    }
}
