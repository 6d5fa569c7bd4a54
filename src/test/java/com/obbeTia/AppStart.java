package com.obbeTia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host: Robolectric launches the manifest's launcher activity, as the
 * phone's launcher would, and this prints what the main screen shows. It asserts nothing, so its
 * name keeps it out of the plain test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(launch, 0);
    Activity main = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Title: " + main.getTitle());
    System.out.println("Dates: " + items(main.findViewById(R.id.lv_dates)));
    System.out.println("Hives: " + items(main.findViewById(R.id.lv_ruches)));
    int colour = ((ColorDrawable) main.findViewById(R.id.b_visite).getBackground()).getColor();
    System.out.printf("Visite button: #%08X (%s)%n", colour,
        colour == 0xff00ff00 ? "green: no visit today" : "orange: today has a visit");
  }

  static String items(ListView list) {
    StringBuilder s = new StringBuilder("[");
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
      s.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
    return s.append("]").toString();
  }
}
