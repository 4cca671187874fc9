package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for Material Dialogs' MaterialDialog (com.afollestad.materialdialogs), the host's dialog
 * library, whose last release of this API is built on the Android support library that no registry
 * here serves: a progress dialog with a title and a text, built by its Builder.
 */
public class MaterialDialog extends ProgressDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public static class Builder {
        private final Context context;
        private int title;
        private int content;
        private boolean indeterminate = true;
        private int max;
        private boolean showMinMax;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder content(int content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            this.max = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != 0) {
                dialog.setTitle(title);
            }
            if (content != 0) {
                dialog.setMessage(context.getString(content));
            }
            dialog.setProgressStyle(indeterminate ? STYLE_SPINNER : STYLE_HORIZONTAL);
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            if (!showMinMax) {
                dialog.setProgressNumberFormat(null);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
