package probe;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutProbe {
    static final int W = 360, H = 740;
    @Test
    public void all() throws Exception {
        Activity act = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("probe.out", "/tmp/probe.tsv")));
        String only = System.getProperty("probe.only", "");
        for (Field f : jalveno.inbody2014.inbody.R.layout.class.getFields()) {
            String name = f.getName();
            if (!only.isEmpty() && !name.matches(only)) continue;
            FrameLayout host = new FrameLayout(act);
            try {
                View v = LayoutInflater.from(act).inflate(f.getInt(null), host, true);
            } catch (Throwable e) {
                out.println(name + "\tINFLATE\t" + e.getClass().getSimpleName() + ": " + String.valueOf(e.getMessage()).replace('\n', ' '));
                continue;
            }
            try {
                fill(host);
                host.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
                host.layout(0, 0, W, H);
                check(name, host, host, out, false, false);
            } catch (Throwable e) {
                out.println(name + "\tLAYOUT\t" + e);
            }
        }
        out.close();
    }

    static void fill(View v) {
        if (v.getVisibility() == View.GONE) return;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() == 0 && v.getId() != View.NO_ID
                && !(v instanceof CompoundButton && ((TextView) v).getText().length() == 0 && false)) {
            ((TextView) v).setText("Text 12");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i));
    }

    static String id(View v) {
        if (v.getId() == View.NO_ID) return v.getClass().getSimpleName();
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    static void check(String layout, View root, View v, PrintWriter out, boolean hscroll, boolean vscroll) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        int l = loc[0], t = loc[1], r = l + v.getWidth(), b = t + v.getHeight();
        boolean content = v.getId() != View.NO_ID || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null || v.isClickable();
        boolean emptyGroup = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0;
        if (emptyGroup && v != root && (v.getHeight() > H / 3 && v.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                || v.getWidth() > W / 2 && v.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            out.println(layout + "\tEMPTYBIG\t" + id(v) + "\t" + l + "," + t + " " + v.getWidth() + "x" + v.getHeight() + "\t" + path(v));
        }
        if (content && !emptyGroup && v != root) {
            String where = l + "," + t + " " + v.getWidth() + "x" + v.getHeight();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                if (!(v instanceof ImageView && ((ImageView) v).getDrawable() == null))
                    out.println(layout + "\tZERO\t" + id(v) + "\t" + where + "\t" + path(v));
            } else if (!hscroll && (r > W + 1 || l < -1)) {
                out.println(layout + "\tOFFX\t" + id(v) + "\t" + where + "\t" + path(v));
            } else if (!vscroll && (b > H + 1 || t < -1)) {
                out.println(layout + "\tOFFY\t" + id(v) + "\t" + where + "\t" + path(v));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean h = hscroll || v instanceof HorizontalScrollView || v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof androidx.viewpager.widget.ViewPager || v instanceof AdapterView;
            boolean vs = vscroll || v instanceof ScrollView || v instanceof androidx.core.widget.NestedScrollView || v instanceof AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView;
            if (g instanceof FrameLayout && !(g instanceof ScrollView) && !(g instanceof HorizontalScrollView) || g instanceof RelativeLayout || g.getClass().getSimpleName().equals("ConstraintLayout")) {
                List<View> shown = new ArrayList<>();
                for (int i = 0; i < g.getChildCount(); i++) {
                    View c = g.getChildAt(i);
                    if (c.getVisibility() == View.VISIBLE && c.getWidth() > 0 && c.getHeight() > 0) shown.add(c);
                }
                for (int i = 0; i < shown.size(); i++) for (int j = i + 1; j < shown.size(); j++) {
                    Rect a = new Rect(shown.get(i).getLeft(), shown.get(i).getTop(), shown.get(i).getRight(), shown.get(i).getBottom());
                    Rect c = new Rect(shown.get(j).getLeft(), shown.get(j).getTop(), shown.get(j).getRight(), shown.get(j).getBottom());
                    if (Rect.intersects(a, c)) {
                        Rect x = new Rect(a); x.intersect(c);
                        int small = Math.min(a.width() * a.height(), c.width() * c.height());
                        if (x.width() * x.height() * 2 > small && g != root)
                            out.println(layout + "\tOVERLAP\t" + id(shown.get(i)) + " / " + id(shown.get(j)) + "\t" + a.toShortString() + " " + c.toShortString() + "\t" + path(g));
                    }
                }
            }
            for (int i = 0; i < g.getChildCount(); i++) check(layout, root, g.getChildAt(i), out, h, vs);
        }
    }

    static String path(View v) {
        StringBuilder s = new StringBuilder();
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) s.insert(0, id((View) p) + "/");
        return s.toString();
    }
}
