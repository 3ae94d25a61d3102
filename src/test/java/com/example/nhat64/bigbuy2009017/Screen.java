/*
 * Drives the app's visible windows for tests. It looks up views by resource id name or by exact
 * trimmed text, searching the top dialog's window before the activity's, depth first, and skipping
 * hidden subtrees. Presses are routed either to the enclosing AdapterView's item handling or to
 * the nearest clickable view. Each action ends by idling the main looper, so callers see its
 * effects at once. Static helpers read Robolectric's list of shown dialogs; Presentations count as
 * windows on other displays and are kept out of roots.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives the visible screen as a person would: find views by id name or by their text, tap them. */
public class Screen {
    /**
     * Its window is searched after any dialog that is showing.
     */
    final Activity activity;

    public Screen(Activity activity) {
        this.activity = activity;
    }

    /** The windows a person sees on the main display: the open dialog on top, else the activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        // The dialog goes first, so a view in it wins over one with the same id or text in the
        // activity below.
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** The latest dialog showing on the main display; a Presentation shows on another display. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scanning from the end returns the most recently shown dialog; isShowing skips dialogs
        // that are dismissed but still listed.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof Presentation)) return shown.get(i);
        return null;
    }

    /** Every visible text of the windows on other displays (the customer display). */
    public static String otherDisplayTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof Presentation) collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    public <T extends View> T view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // getIdentifier returns 0 when the app has no such id, so the platform ids (for example
        // "button1") are tried next.
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        for (View root : roots()) {
            View v = find(root, id);
            // The cast is unchecked; a caller expecting the wrong view type fails where it uses
            // the result.
            if (v != null) return (T) v;
        }
        throw new AssertionError("no visible view " + idName);
    }

    private View find(View v, int id) {
        // A hidden view ends the search below it, but a view with no parent is still searched even
        // though isShown is false.
        if (!v.isShown() && v.getParent() != null) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    public TextView text(String text) {
        for (View root : roots()) {
            TextView t = findText(root, text);
            if (t != null) return t;
        }
        throw new AssertionError("no visible text " + text);
    }

    private TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        // The first match in depth-first order wins, and surrounding spaces are ignored, so a view
        // showing " Xóa " matches "Xóa".
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Into a text field; on a list box (Spinner), chooses the entry of that text. */
    public void type(String idName, String text) {
        View v = view(idName);
        if (!(v instanceof Spinner)) {
            ((TextView) v).setText(text);
            return;
        }
        Spinner box = (Spinner) v;
        for (int i = 0; i < box.getCount(); i++)
            if (String.valueOf(box.getItemAtPosition(i)).equals(text)) {
                box.setSelection(i);
                return;
            }
        throw new AssertionError("no entry " + text + " in " + idName);
    }

    public void click(String idName) {
        press(view(idName), false);
    }

    public void tap(String text) {
        press(text(text), false);
    }

    public void longTap(String text) {
        press(text(text), true);
    }

    /** A row of a list or grid goes to its AdapterView's listener; anything else to the first clickable view. */
    public void press(View v, boolean longPress) {
        View child = v;
        // Climbs from the view toward the window root, stopping at the first parent that is not a
        // View.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // child is the AdapterView's direct child on the path, that is the row, which is
                // what getPositionForView expects.
                int position = list.getPositionForView(child);
                long id = list.getItemIdAtPosition(position);
                if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, child, position, id);
                else list.performItemClick(child, position, id);
                idle();
                return;
            }
            // For a view outside a list, the first clickable view on the way up is pressed; for
            // example a label inside a clickable tile presses the tile.
            if (longPress ? p.isLongClickable() : p.isClickable()) {
                if (longPress) p.performLongClick();
                else p.performClick();
                idle();
                return;
            }
            // Tracks the view just passed, so child holds the row once an AdapterView is reached.
            child = p;
        }
        throw new AssertionError("nothing to press at " + v);
    }

    public static void idle() {
        // In paused looper mode, this runs every main-looper task that is due now.
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text, one per line, top window first. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        // Empty texts are skipped, and each text ends with '\n', so tests can match runs such as
        // "CF01\nCà phê\n5\n".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public void screenshot(String path) throws Exception {
        // Only the top window is drawn: the dialog if one is open, else the activity.
        View root = roots().get(0);
        // Bitmap.createBitmap rejects a zero size, so an unmeasured root still gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
