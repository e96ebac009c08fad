/*
 * Launches the app on a named device, waits for the main screen's goods list to have items, lays
 * the window out at 720x1280, then prints the activity name, the banner's picture count and every
 * visible text. find walks the view tree for the first view of a given type, and texts gathers
 * shown text with one line per list row. Both run after the measure and layout pass, because a
 * RecyclerView only has bound rows after layout.
 */
package com.misanix.xiamen.findcouponsnet;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the backend stand-in starts, the host launches the manifest's
 * launcher activity, the splash runs its course to the main screen, and what that screen shows is
 * printed. Not one of the tests: surefire's name patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.device("start-device");
        Activity main = Host.launch();
        System.out.println("started " + main.getClass().getSimpleName() + ", backend at " + App.apiAddress);
        RecyclerView goods = main.findViewById(R.id.recycler_view);
        // The condition requires an adapter with at least one item. Measuring before the data
        // arrives would lay out an empty list, and no goods text would be printed.
        Host.idleUntil(() -> goods != null && goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        View root = main.getWindow().getDecorView();
        // RecyclerView creates and binds its row views only during layout. Without this measure
        // and layout step, the tree would hold no row text to print.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        Banner banner = find(root, Banner.class);
        // The Banner is searched for its inner ViewPager, whose adapter count is the number of
        // pictures. If no banner is found, the search is skipped and 0 is printed.
        ViewPager pages = banner == null ? null : find(banner, ViewPager.class);
        System.out.println("banner: " + (pages == null ? 0 : pages.getAdapter().getCount()) + " pictures");
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println(text);
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match in child order wins. It returns null when nothing in the subtree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every shown text, a line for each group of texts. */
    private static void texts(View view, StringBuilder out) {
        // A view that is invisible or gone skips its whole subtree, so text inside collapsed
        // sections is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                // Newlines inside one view's text are flattened so it stays on the current line,
                // and " | " separates consecutive texts. Empty texts add nothing.
                out.append(text.toString().replace('\n', ' ')).append(" | ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int before = out.length();
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
            // A line break follows only a group whose parent is a RecyclerView, that is one list
            // row, and only if that row added text. For example, rows holding "A","B" and "C" give
            // "A | B | \nC | \n".
            if (out.length() > before && group.getParent() instanceof RecyclerView) {
                out.append('\n');
            }
        }
    }
}
