/*
 * Judges and drives a laid-out window the way a user sees it. faults() walks the view tree from
 * the root, carrying the area each view must fit in, and uses bounds(), target() and blank() to
 * find controls that are empty, 0 px, out of place or covered. tap() scrolls a view into sight and
 * sends a press and release to the root, so hit testing decides which view takes it, then waits
 * with AppFlow.idle(). picture() draws the root into a PNG file. All positions are in px relative
 * to the root, so the views need their sizes from layout first.
 */
package jalveno.testing;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's view of a screen on a phone: what each shown control measures and where it lies, a
 * touch at a control's middle as a finger gives it, and a picture of the screen. For tests run
 * with native graphics and a phone's screen qualifiers.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * The controls of the window's root that a user can't use: each shown view that the code
	 * looks up (it has an id), that takes a touch or that shows a word, and that measures 0 px
	 * or lies outside the window, or outside the scrolling view (list, pager) that holds it.
	 */
	public static List<String> faults(View root) {
		List<String> faults = new ArrayList<>();
		// The root's own rectangle, from (0, 0) to its size, is the area its top-level controls
		// must lie in.
		collect(root, new Rect(0, 0, root.getWidth(), root.getHeight()), root, faults);
		return faults;
	}

	private static void collect(View view, Rect area, View root, List<String> faults) {
		// A view that is not VISIBLE is skipped with all it holds, as the user sees none of it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean control = view.getId() != View.NO_ID || view.isClickable()
				|| view instanceof TextView && ((TextView) view).getText().length() > 0;
		Rect bounds = bounds(view, root);
		// The root itself is never judged; only the first fault found for a view is reported, in
		// the order blank, size, place, cover.
		if (control && view != root) {
			if (blank(view)) {
				// a bare View that takes a touch is a touch area, drawn by what lies under it
				if (view.isClickable() && view.getClass() != View.class) {
					faults.add(name(view) + " takes a touch and shows nothing");
				}
			} else if (view.getWidth() == 0 || view.getHeight() == 0) {
				faults.add(name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
			} else if (!area.contains(bounds)) {
				faults.add(name(view) + " at " + bounds.toShortString() + " lies outside " + area.toShortString());
			} else if (view.isClickable()) {
				// Finds what a touch at the view's middle would hit; it is a fault only when that
				// is neither the view nor inside it and the middle is on screen.
				View top = target(root, bounds.centerX(), bounds.centerY());
				if (top != null && !within(top, view) && onScreen(view, bounds)) {
					faults.add(name(view) + " is covered by " + name(top));
				}
			}
		}
		if (view instanceof ViewGroup) {
			Rect inner = area;
			if (view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView
					|| view instanceof AdapterView || view instanceof RecyclerView || view instanceof ViewPager) {
				// what a scrolling view holds lies within its content, which the user scrolls to
				inner = view instanceof ViewPager || view instanceof HorizontalScrollView ? new Rect(Integer.MIN_VALUE / 2, area.top, Integer.MAX_VALUE / 2, area.bottom)
						: new Rect(area.left, Integer.MIN_VALUE / 2, area.right, Integer.MAX_VALUE / 2);
			}
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), inner, root, faults);
			}
		}
	}

	/** The view that takes a touch at (x, y) of the root: the topmost one there that takes touches. */
	private static View target(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first, since a later child draws over an earlier
			// one.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Bounds are taken against the root view, the same frame as the x, y that faults()
				// passes.
				Rect bounds = bounds(child, view.getRootView());
				if (child.getVisibility() == View.VISIBLE && bounds.contains(x, y)) {
					View found = target(child, x, y);
					if (found != null) {
						return found;
					}
				}
			}
		}
		// A view with no clickable child at the point answers for itself only if it is clickable;
		// otherwise null lets its parent's loop go on.
		return view.isClickable() ? view : null;
	}

	private static boolean within(View view, View ancestor) {
		// The walk ends at the first parent that is not a View, the top of the window.
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (v == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static boolean onScreen(View view, Rect bounds) {
		Rect visible = new Rect();
		// getGlobalVisibleRect is false when nothing of the view is visible; otherwise the middle
		// must fall within the part that is.
		return view.getGlobalVisibleRect(visible) && visible.contains(bounds.centerX(), bounds.centerY());
	}

	/**
	 * True when the view has no word or hint, picture or background of its own and shows no child;
	 * a check box, a bar or a view of the app's own kind (a graph, a calendar day) draws itself.
	 */
	private static boolean blank(View view) {
		// Its own text or hint, picture or background makes a view not blank at once.
		if (view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null
				|| view instanceof TextView && !(TextUtils.isEmpty(((TextView) view).getText()) && TextUtils.isEmpty(((TextView) view).getHint()))) {
			return false;
		}
		String type = view.getClass().getName();
		// Only the platform's own text, image and bare views can be empty; a CompoundButton or any
		// other class, such as the app's own, is taken as drawing itself.
		boolean plain = (view instanceof TextView || view instanceof ImageView || view.getClass() == View.class)
				&& !(view instanceof CompoundButton) && (type.startsWith("android.") || type.startsWith("androidx."));
		if (!(view instanceof ViewGroup || plain)) {
			return false;
		}
		// A group is blank only when every visible child is blank too, e.g. a layout holding only
		// an empty TextView.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).getVisibility() == View.VISIBLE && !blank(group.getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static Rect bounds(View view, View root) {
		int[] at = new int[2];
		int[] origin = new int[2];
		view.getLocationInWindow(at);
		root.getLocationInWindow(origin);
		// Positions are taken against the root, e.g. a view at (100, 300) in a root at (0, 60)
		// gives left 100, top 240.
		int left = at[0] - origin[0];
		int top = at[1] - origin[1];
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}

	/** The view's id name, or its class. */
	public static String name(View view) {
		if (view.getId() != View.NO_ID) {
			try {
				// getResourceEntryName throws a RuntimeException for an id that has no resource
				// name.
				return view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				// an id made in code
			}
		}
		return view.getClass().getSimpleName();
	}

	/**
	 * Touches the middle of the view as a finger does: scrolls the views that hold it until it is
	 * in sight, then sends a press and a release to the window at that point, so the view that
	 * lies on top there takes it. Fails if the view is 0 px or its middle is not on the screen.
	 */
	public static void tap(View view) {
		View root = view.getRootView();
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView || p instanceof NestedScrollView) {
				// Only the first scrolling ancestor triggers this; immediate true scrolls without
				// animation, and idle() lets the new layout settle.
				view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
				AppFlow.idle();
				break;
			}
		}
		Rect bounds = bounds(view, root);
		assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		// Both checks come after the scroll, so a view inside a scroll need only be reachable, not
		// shown at first.
		assertTrue(name(view) + " is not on the screen", onScreen(view, bounds));
		long now = SystemClock.uptimeMillis();
		// The release comes 50 ms after the press, at the same point, and both carry no meta keys.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0);
		// Sent to the root, not the view, so the window's own hit testing picks the view that gets
		// the touch.
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		// recycle returns the events to MotionEvent's pool once dispatched.
		down.recycle();
		up.recycle();
		// Waits for whatever the click started before the caller checks it.
		AppFlow.idle();
	}

	/** Writes a picture of the window's root to target/screens/NAME.png. */
	public static void picture(View root, String name) {
		// createBitmap rejects a 0 size, so a root not yet laid out still gives a 1 x 1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bitmap starts transparent; white shows where the root draws nothing.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		// The path is relative to the working directory of the test run; mkdirs makes
		// target/screens when it is missing.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
