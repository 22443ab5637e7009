/*
 * Starts the app's launcher activity under Robolectric and keeps its own back stack of activity
 * controllers, with a request code for each one. open pushes an activity. After each click, follow
 * mirrors what the top activity did: a clear-top intent pops down to its target, a plain start
 * pauses the top and pushes the new one, and a finished activity is popped and its result
 * delivered. print lists visible texts and clickable ids, and find picks what to click. Finally
 * the top window is drawn to a bitmap, with any shown dialog composited over a dimmed screen.
 */
package virtues.ag.puzzle.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start command (README): starts the launcher activity, waits for its setup and intro, prints
 * the visible texts (and id names of views without text) and writes target/screen.png. With
 * -Dclick=NAME[,NAME...] it presses, in turn, the visible views with those texts or id names and
 * follows into what opens. Its name matches no Surefire include, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * Kept in step with requestCodes: each push or pop on one happens on the other too.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * -1 marks an activity that was not started for a result, such as the launcher.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves the launcher activity through the package manager and takes the first match.
        main.setClassName(context, context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        open(main, -1);
        TestSupport.waitForSetup(top());
        // Two idle seconds let the intro finish before texts are printed.
        TestSupport.idle(2000);
        print("== " + top().getClass().getName());
        // Without the property the split yields one empty name, which is skipped.
        for (String name : System.getProperty("click", "").split(",")) {
            if (!name.isEmpty()) {
                View view = find(root(), name);
                if (view == null) {
                    throw new AssertionError("no visible view with text or id " + name);
                }
                view.performClick();
                TestSupport.idle(1000);
                follow();
                print("== after " + name + ": " + top().getClass().getName());
            }
        }
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = TestSupport.shownDialog();
        if (dialog != null) { // dimmed below it, in the middle, as on a device
            View window = dialog.getWindow().getDecorView();
            // Dims everything under the dialog with translucent black.
            canvas.drawColor(0x99000000);
            // Centres the dialog window on the screen before drawing it.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        // Needs an explicit component in the intent; setup runs the new activity through resume.
        stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        requestCodes.push(requestCode);
    }

    /** Opens what the top activity started, or returns to the one below when it finished. */
    private void follow() throws ClassNotFoundException {
        IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        // A clear-top intent returns to an activity already on the stack, so those above it are
        // destroyed rather than a new one pushed.
        if (next != null && (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (!top().getClass().getName().equals(next.intent.getComponent().getClassName())) {
                stack.pop().destroy();
                requestCodes.pop();
            }
            stack.peek().resume();
        } else if (next != null) {
            // The current top is paused before the new activity is pushed, as happens on a device.
            stack.peek().pause();
            open(next.intent, next.requestCode);
        } else if (top().isFinishing() && stack.size() > 1) {
            Activity finished = stack.pop().destroy().get();
            int requestCode = requestCodes.pop();
            // Only activities started for a result report back to the one below.
            if (requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            stack.peek().resume();
        }
        // Runs tasks posted by the resumed or newly opened activity.
        TestSupport.idle(0);
    }

    private View root() {
        Dialog dialog = TestSupport.shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void print(String heading) {
        System.out.println(heading);
        print(top().getWindow().getDecorView());
        if (TestSupport.shownDialog() != null) {
            System.out.println("-- dialog " + TestSupport.shownDialog().getClass().getName());
            print(root());
        }
    }

    private static String idName(View view) {
        try {
            // Views without an id, or with one that has no resource name, give an empty name.
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static void print(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // A view is listed when it shows text, or when it is clickable and has an id name.
        if (view.isShown() && (text.length() > 0 || (view.isClickable() && !idName(view).isEmpty()))) {
            System.out.println(view.getClass().getSimpleName() + " #" + idName(view) + ": " + text);
        }
        // The isShown check in the loop condition skips the children of hidden groups.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The visible view with this text or id name, or its nearest clickable parent. */
    private static View find(View view, String name) {
        // Id names must match exactly, while texts match ignoring case.
        if (view.isShown() && (name.equals(idName(view))
                || (view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString())))) {
            // Climbs to the nearest clickable ancestor; if none is clickable, it stops at the top
            // view.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
