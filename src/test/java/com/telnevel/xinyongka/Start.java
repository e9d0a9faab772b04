/*
 * Walks the app's first and second start end to end, printing each screen's class name and its
 * visible texts to standard output. launch starts whatever activity the manifest names as
 * launcher, next waits for and builds the screen an activity starts, and show with texts dumps the
 * view tree. The second launch sees the preferences and state left by the first run's registration
 * and log-in.
 */
package com.telnevel.xinyongka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start (README): the host's part only. AppCase starts the server stand-in and sets root.url and a location. */
public class Start extends AppCase {

    @Test
    public void start() throws Exception {
        System.out.println("-- first start");
        Activity guide = next(launch());
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // Printed again after paging to index 2, so the output includes the page with the start
        // button.
        show(guide);
        click(guide, R.id.guide_btn_start);
        Activity login = next(guide);
        click(login, R.id.login_register);
        Activity reg = next(login);
        String mobile = register(reg, "");
        // next(login) then waits for whatever the log-in screen starts once the registered number
        // logs in.
        logIn(login, mobile);
        next(login);
        System.out.println("-- second start");
        // Only the screen the launcher picks this time is printed.
        next(launch());
    }

    /** Launches the manifest's launcher, as the host does. */
    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher class, which is loaded by reflection and driven
        // through setup.
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get());
    }

    /** Waits (in real time, idling the main looper) for the screen the given one starts, and shows it. */
    private static Activity next(Activity from) throws Exception {
        // peek leaves the intent queued so the get on the next line can consume it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // The real-time sleep lets timers and requests progress, and the following await idles the
        // main looper once more, so the printed texts come from the loaded screen.
        Thread.sleep(500);
        await(() -> true);
        return show(a);
    }

    private static Activity show(Activity a) {
        System.out.println("[" + a.getClass().getSimpleName() + "]");
        texts(a.getWindow().getDecorView());
        return a;
    }

    private static void texts(View v) {
        // Prints only TextViews that are shown and non-empty; the loop recurses into every
        // ViewGroup's children depth-first in child order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) System.out.println("    " + ((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
