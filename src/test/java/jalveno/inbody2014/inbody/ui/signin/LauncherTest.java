/*
 * Checks that the app's launcher entry starts the SignIn activity and that this screen shows the
 * phone number field, the password field and the login button. The launch intent comes from the
 * package manager, so the test depends on the manifest's launcher declaration and not on a
 * hard-coded class.
 */
package jalveno.inbody2014.inbody.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalveno.inbody2014.inbody.R;
import jalveno.testing.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensAndShowsSignInFields() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is what a home screen would fire, so it is also the intent the activity is
        // built with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
        // AppFlow is set up only after the launcher check and before the activity is created.
        AppFlow.setUp();

        // setup() takes the activity through create, start and resume, so its views are attached
        // and isShown() can be true.
        SignIn signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();

        EditText phone = signIn.findViewById(R.id.et_main_ui_signin_mobile_number);
        EditText password = signIn.findViewById(R.id.et_main_ui_signin_password);
        Button login = signIn.findViewById(R.id.btn_main_ui_signin);
        assertTrue(phone.isShown());
        assertTrue(password.isShown());
        assertTrue(login.isShown());
    }
}
