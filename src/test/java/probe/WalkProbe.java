package probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import java.util.*;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.testing.AppFlow;
import jalveno.testing.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkProbe {
    static int n = 0;
    static void report(String name, View root) {
        n++;
        String tag = String.format("%02d-%s", n, name);
        Screens.picture(root, tag);
        System.out.println("=== " + tag + " " + root.getWidth() + "x" + root.getHeight());
        for (String f : Screens.faults(root)) System.out.println("   " + f);
    }
    static void report(Activity a) { report(a.getClass().getSimpleName(), a.getWindow().getDecorView()); }

    @Test
    public void walk() throws Exception {
        AppFlow.setUp();
        String phone = AppFlow.newAccount();
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        AppFlow.idleFor(200);
        report(signIn);
        String[] links = System.getProperty("walk.signin", "tv_main_ui_newmembersignup,tv_main_ui_forgotpassword,btn_main_ui_signinwithbodykey").split(",");
        for (String link : links) {
            View v = signIn.findViewById(signIn.getResources().getIdentifier(link, "id", signIn.getPackageName()));
            try { Screens.tap(v); } catch (Throwable e) { System.out.println("TAP FAIL " + link + ": " + e); continue; }
            Intent next = AppFlow.nextStarted();
            if (next == null) { System.out.println("no start after " + link); continue; }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = AppFlow.open(type, next);
            report(a);
            a.finish();
        }
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
        Screens.tap(signIn.findViewById(R.id.btn_main_ui_signin));
        AppFlow.idle();
        Activity cur = null;
        for (int i = 0; i < 6; i++) {
            Intent next = AppFlow.nextStarted();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            cur = AppFlow.open(type, next);
            AppFlow.idleFor(600);
            report(cur);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) report("dialog-" + d.getClass().getSimpleName(), d.getWindow().getDecorView());
        }
    }
}
