/*
 * Shows a full-screen dialog with no title bar whose whole content is the custom_loading_dialog
 * layout.
 */
package jalveno.base.ui;

import jalveno.base.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        // The translucent theme lets the screen behind show through.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loading_dialog);
    }

}
