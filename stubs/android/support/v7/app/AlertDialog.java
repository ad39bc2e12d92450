// Stand-in for the support library's AlertDialog and its Builder, under the shrunk names that the
// app calls; the framework AlertDialog does the work.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        /** Sets the title. */
        public Builder a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Sets the message. */
        public Builder b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Sets the positive button. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            return a(dialog.getContext().getText(textId), listener);
        }

        /** Sets the negative button. */
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            return b(dialog.getContext().getText(textId), listener);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog c() {
            return dialog;
        }
    }
}
