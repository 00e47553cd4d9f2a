package com.valmelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a tap on its icon would, against the stub server, and prints what the screen shows.
 * Run by the README's start command; left out of the test run.
 */
public class StartApp extends ServerTest {

    @Test
    public void start() {
        signIn("1001", "张三");
        // The launcher intent matches what a tap on the icon sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, resume and visible, so the layout is attached before
        // printing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs anything posted during startup before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Stub server: " + server.base() + "\nScreen of " + main.getClass().getName() + ":");
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // isShown also requires every ancestor to be visible, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Views without an id (NO_ID is -1) print no id name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an id or text are printed, but their children are still walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
