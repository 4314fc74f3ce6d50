/*
 * Subclasses ProgressDialog and adds nothing beyond passing the context through.
 */
package jalveno.base.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

}
