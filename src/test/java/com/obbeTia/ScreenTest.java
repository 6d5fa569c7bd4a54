package com.obbeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests share: stored visits, the app's start, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

  /** The app's statics live as long as its process; each test starts a fresh one. */
  @Before
  public void freshProcess() {
    Util.sFiltre = "";
    Util.sFind = "";
  }

  static void store(String visits) {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("visit", visits).commit();
  }

  static String stored() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("visit", null);
  }

  static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** The activity that the app started last, as the phone would bring it up. */
  static <T extends Activity> T next(Class<T> expected) {
    Intent intent = nextIntent();
    assertNotNull("no activity started", intent);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  static Intent nextIntent() {
    idle();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** What the reading screen shows. */
  static String memo(MemoActivity memo) {
    return ((TextView) memo.findViewById(R.id.tv_memo)).getText().toString();
  }

  static void menu(Activity a, int id) {
    shadowOf(a).clickMenuItem(id);
    idle();
  }

  static void tap(AdapterView<?> list, int position) {
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    idle();
  }

  /** Presses a button of the dialog on screen. */
  static void answer(int which) {
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(which).performClick();
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
