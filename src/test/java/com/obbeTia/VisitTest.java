/*
 * Drives the visit-entry screen the way a user would and checks three results: the encoded visit
 * kept in Util.sOut, the readable text echoed in the output view, and the visit history in
 * preferences after a save. Each test stores a history, starts the main screen, presses Visite,
 * and then types hive numbers and remarks, picks topic menu items and taps grid keys through the
 * helpers below. Those helpers build on ScreenTest's store, start, next, tap and answer.
 */
package com.obbeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The visit-entry screen's jobs, from the main screen's Visite button. */
public class VisitTest extends ScreenTest {

  /**
   * An earlier visit in the stored form, a date followed by entries in braces; the save tests
   * expect it to stay after any visit written today.
   */
  static final String OLD = "16/12/2025{£7`e3}";
  VisitActivity visit;
  GridView grid;

  void open(String visits) {
    store(visits);
    start().findViewById(R.id.b_visite).performClick();
    // A stored history that begins with today's date makes the app ask a question first, so the
    // test presses its positive button before the entry screen opens.
    if (visits.startsWith(Util.date())) answer(DialogInterface.BUTTON_POSITIVE); // Compléter
    visit = next(VisitActivity.class);
    // Runs main-looper work posted up to 200 ms ahead, so the grid is read after the screen has
    // settled.
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    grid = visit.findViewById(R.id.gv_kb);
  }

  void openOnHive12() {
    open("");
    done(R.id.ed_ruche, "12");
  }

  /** Types into a field and confirms with the keyboard's Done. */
  void done(int field, String text) {
    EditText edit = visit.findViewById(field);
    // Makes the field the activity's current focus, as it would be for a real keyboard entry,
    // before the Done action fires the field's editor listener.
    shadowOf(visit).setCurrentFocus(edit);
    edit.setText(text);
    edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
  }

  /** Taps a topic of the grid and picks an item of the popup menu it opens. */
  void pick(int topic, int item) {
    tap(grid, topic);
    // Runs the item's action directly on the popup's menu, without showing it, and then lets
    // delayed work run for half a second.
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
  }

  /** Taps the cells of the grid on screen by their labels. */
  void keys(String... labels) {
    for (String label : labels) {
      // The adapter is read again for each label because a tap can swap the grid's adapter, for
      // example from digits back to the topic menu. A label that matches no cell taps nothing.
      ListAdapter cells = grid.getAdapter();
      for (int i = 0; i < cells.getCount(); i++)
        if (cells.getItem(i).toString().trim().equals(label)) tap(grid, i);
    }
  }

  String text(int view) {
    return ((TextView) visit.findViewById(view)).getText().toString();
  }

  @Test
  public void hiveNumberOpensTheEntryAndStartsEachHive() {
    open("");
    assertEquals(View.INVISIBLE, grid.getVisibility());
    done(R.id.ed_ruche, "12");
    assertEquals(View.VISIBLE, grid.getVisibility());
    assertEquals(View.VISIBLE, visit.findViewById(R.id.ed_rem).getVisibility());
    assertEquals("obbeTia - 12", visit.getTitle().toString());
    done(R.id.ed_ruche, "7");
    // Each hive number is stored as a pound sign, the number and a backquote, so hive 12 followed
    // by hive 7 gives two such groups.
    assertEquals("£12`£7`", Util.sOut);
    assertEquals("Travail sur la colonie 12\nTravail sur la colonie 7\n", text(R.id.tv_out));
  }

  @Test
  public void remarkIsStoredAndShown() {
    openOnHive12();
    done(R.id.ed_rem, "Bonne colonie");
    assertEquals("£12`FBonne colonie`", Util.sOut);
    assertTrue(text(R.id.tv_out).endsWith("\n   Remarque: Bonne colonie\n"));
    assertEquals("", text(R.id.ed_rem));
  }

  @Test
  public void topicItemStoresItsCodeOnceOrAsksForAQuantity() {
    openOnHive12();
    pick(0, R.id.f1);
    assertEquals("£12`f1", Util.sOut);
    pick(0, R.id.f1);
    assertEquals("Abeilles :Abeilles calmes \nest déjà fait !", ShadowToast.getTextOfLatestToast());
    // An item that needs a quantity switches the grid to digits and stores nothing until the
    // quantity is confirmed, so sOut still holds only f1.
    pick(2, R.id.h);
    assertEquals("Ruche  Poids de la ruche (kg) ", text(R.id.lb_nature));
    assertEquals(visit.adDigit, grid.getAdapter());
    assertEquals("£12`f1", Util.sOut);
    assertTrue(text(R.id.tv_out).endsWith("\n   Abeilles calmes\n"));
  }

  @Test
  public void digitGridEditsTheQuantityAndATabItemTakesOneDigit() {
    openOnHive12();
    pick(2, R.id.h);
    // After 1, comma, 5, minus and back, the display reads 1,5. Then << discards it, so only 3 is
    // stored, as h3. The item o then finishes on a single digit, with no Ok.
    keys("1", ",", "5", "-", "<");
    assertEquals("1,5", text(R.id.tv_result));
    keys("<<", "3", "Ok");
    pick(2, R.id.o);
    keys("4");
    assertEquals("£12`h3o4", Util.sOut);
    assertEquals(visit.adMenu, grid.getAdapter());
  }

  @Test
  public void planGridStoresAFramePlan() {
    openOnHive12();
    // Topic 4 opens the plan grid directly rather than a popup.
    tap(grid, 4);
    // Five frames are added and back drops mixte, so four symbols remain, which matches the four
    // frames in the output.
    keys("partition", "vide", "couvain", "mixte", "<", "amorce", "Ok");
    assertEquals("£12`J0|vco`", Util.sOut);
    assertTrue(text(R.id.tv_out).endsWith("\n  Plan 4 cadres  |vco\n"));
  }

  @Test
  public void tapOnTheOutputFlushesPendingInput() {
    openOnHive12();
    pick(3, R.id.t);
    keys("3");
    // Quantity 3 was typed but never confirmed with Ok; the tap on the output commits it.
    visit.findViewById(R.id.tv_out).performClick();
    assertEquals("£12`t3", Util.sOut);
    assertTrue(text(R.id.tv_out).endsWith("\n   3 cadres de couvain apportés\n"));
  }

  @Test
  public void saveWritesANewVisitFirst() {
    open(OLD);
    done(R.id.ed_ruche, "12");
    pick(0, R.id.f1);
    menu(visit, R.id.save_visit);
    assertEquals(Util.date() + "{£12`f1}" + OLD, stored());
    // The return to the main screen is delayed, so a second of looper time passes before that
    // screen is expected.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    next(MainActivity.class);
  }

  @Test
  public void saveMergesIntoTodaysVisitWhichThenReadsBack() {
    open(Util.date() + "{£12`f1}" + OLD);
    done(R.id.ed_ruche, "7");
    pick(0, R.id.e3);
    menu(visit, R.id.save_visit);
    // When today's visit already exists, the new entries are merged inside its braces instead of
    // starting a second dated entry.
    assertEquals(Util.date() + "{£12`f1£7`e3}" + OLD, stored());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    tap(next(MainActivity.class).findViewById(R.id.lv_dates), 0);
    assertEquals("Colonie 12\n   Abeilles calmes\nColonie 7\n   Population normale\n",
        memo(next(MemoActivity.class)));
  }

  @Test
  public void eraseLastRemovesTheLastEntry() {
    openOnHive12();
    pick(0, R.id.f1);
    menu(visit, R.id.erase_last);
    assertEquals("£12`", Util.sOut);
    assertEquals("Colonie 12\n", text(R.id.tv_out));
    pick(0, R.id.f1);
    assertEquals("£12`f1", Util.sOut);

    // An entry with a quantity, then a remark: each erase leaves "f1" done and the screen redrawn.
    pick(2, R.id.h);
    keys("2", "5", "Ok");
    menu(visit, R.id.erase_last);
    pick(0, R.id.f1);
    done(R.id.ed_rem, "Bon");
    menu(visit, R.id.erase_last);
    assertEquals("£12`f1", Util.sOut);
    assertEquals("Colonie 12\n   Abeilles calmes\n", text(R.id.tv_out));
  }

  @Test
  public void terminerDropsTheVisit() {
    open(OLD);
    done(R.id.ed_ruche, "12");
    pick(0, R.id.f1);
    menu(visit, R.id.terminer);
    answer(DialogInterface.BUTTON_POSITIVE);
    next(MainActivity.class);
    assertEquals(OLD, stored());
  }

  static String words(String s) {
    // The first parenthesis pattern is greedy and removes everything from the first opening
    // bracket to the last closing one. The rest drops digits and punctuation, collapses spaces and
    // lowercases the text, so titles and output compare on their words alone.
    return s.replaceAll("\\(.*\\)", "").replaceAll("[^\\p{L} ]", "").replaceAll(" +", " ").trim()
        .toLowerCase();
  }

  /** Each item of each topic's menu stores a code that the output decodes into its title. */
  @Test
  public void everyMenuItemReadsAsItsTitle() {
    openOnHive12();
    // Topic 4 is left out because tapping it opens the plan grid, not a menu.
    for (int topic : new int[] {0, 1, 2, 3, 5, 6, 7}) {
      tap(grid, topic);
      Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        ((TextView) visit.findViewById(R.id.tv_out)).setText("");
        int stored = Util.sOut.length();
        pick(topic, item.getItemId());
        char first = item.getTitle().charAt(0);
        // A title starting with a control character or a space takes a quantity of 5; only a
        // leading space also needs Ok, as in the h case, while a control character ends the entry
        // on one digit, as in the o case.
        if (first <= ' ') keys("5");
        if (first == ' ') keys("Ok");
        String code = visit.getResources().getResourceEntryName(item.getItemId());
        assertEquals(code + (first <= ' ' ? "5" : ""), Util.sOut.substring(stored));
        String out = words(text(R.id.tv_out));
        assertTrue(code + ": " + out, out.contains(words(item.getTitle().toString())));
      }
    }
  }
}
