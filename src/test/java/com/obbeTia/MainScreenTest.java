/*
 * Robolectric tests of the main screen and the reading screen it opens. Each test seeds the stored
 * visit string with store, launches the main activity with start, then drives menus, taps and
 * dialog buttons and checks the next activity, the memo text, toasts, intents or the stored
 * string. Visits are written newest first as "dd/mm/yyyy{...}" with colony tokens "£name`"
 * followed by item codes, which is the format Util parses.
 */
package com.obbeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main screen's jobs and the reading screen they open. */
public class MainScreenTest extends ScreenTest {

  /**
   * Two visits, newest first: colony 12 with f1 ("Abeilles calmes") and c2 ("Reine vue"), then
   * colony 7 with e3 ("Population normale").
   */
  static final String TWO_VISITS = "17/12/2025{£12`f1c2}16/12/2025{£7`e3}";

  /**
   * Casts the background to ColorDrawable, so it throws ClassCastException if the view's
   * background is not a plain colour.
   */
  static int colour(View v) {
    return ((ColorDrawable) v.getBackground()).getColor();
  }

  @Test
  public void opensWithDatesHivesAndVisitButtonColour() {
    store(TWO_VISITS);
    MainActivity main = start();
    assertEquals("   obbeTia - " + Util.condensDate(Util.date()), main.getTitle().toString());
    ListView dates = main.findViewById(R.id.lv_dates);
    ListView hives = main.findViewById(R.id.lv_ruches);
    // The dates list keeps stored order, so index 1 is the older visit; the hive list holds 12
    // then 7, in order of first appearance with no duplicates.
    assertEquals("16/12/2025", dates.getAdapter().getItem(1));
    assertEquals(2, hives.getAdapter().getCount());
    assertEquals("7", hives.getAdapter().getItem(1));
    assertEquals(0xff00ff00, colour(main.findViewById(R.id.b_visite)));

    // Prepending a visit dated today turns the visit button from green 0xff00ff00 to orange
    // 0xffff8040 and adds a third date.
    store(Util.date() + "{£12`f1}" + TWO_VISITS);
    main = start();
    assertEquals(0xffff8040, colour(main.findViewById(R.id.b_visite)));
    assertEquals(3, ((ListView) main.findViewById(R.id.lv_dates)).getAdapter().getCount());
  }

  @Test
  public void visitButtonOffersToCompleteOrReplaceTodaysVisit() {
    store(TWO_VISITS);
    start().findViewById(R.id.b_visite).performClick();
    next(VisitActivity.class);

    store(Util.date() + "{£12`f1}" + TWO_VISITS);
    start().findViewById(R.id.b_visite).performClick();
    AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Compléter", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    assertEquals("Remplacer", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    // "Compléter" leaves the store as it was, while "Remplacer" removes the visit under today's
    // date before visit entry opens.
    answer(DialogInterface.BUTTON_POSITIVE);
    next(VisitActivity.class);
    assertEquals(Util.date() + "{£12`f1}" + TWO_VISITS, stored());
    start().findViewById(R.id.b_visite).performClick();
    answer(DialogInterface.BUTTON_NEGATIVE);
    next(VisitActivity.class);
    assertEquals(TWO_VISITS, stored());
  }

  @Test
  public void tapOnADateReadsThatVisit() {
    store(TWO_VISITS);
    tap(start().findViewById(R.id.lv_dates), 0);
    MemoActivity memo = next(MemoActivity.class);
    assertEquals("obbeTia - Visite du 17/12/25", memo.getTitle().toString());
    // The colony name line is not indented; each item under it gets three leading spaces.
    assertEquals("Colonie 12\n   Abeilles calmes\n   Reine vue\n", memo(memo));
  }

  @Test
  public void tapOnAHiveReadsItAcrossVisits() {
    // Colony 7 has no entry in the 15/12 visit, so that visit's header must be absent, and colony
    // 12's items are filtered out.
    store("17/12/2025{£12`f1£7`e3}16/12/2025{£7`c2}15/12/2025{£12`c4}");
    tap(start().findViewById(R.id.lv_ruches), 1);
    MemoActivity memo = next(MemoActivity.class);
    assertEquals("obbeTia - 7", memo.getTitle().toString());
    String text = memo(memo);
    assertTrue(text, text.contains("Visite du 17/12/25 \n   Population normale\n"));
    assertTrue(text, text.contains("Visite du 16/12/25 \n   Reine vue\n"));
    assertFalse(text, text.contains("15/12/25"));
    assertFalse(text, text.contains("Abeilles calmes"));
  }

  @Test
  public void searchesListMatchingItemsUnderTheirVisits() {
    String visits = "17/12/2025{£12`f1c2c8d5c256FBonne colonie`A0C0I20H1h25z0y3J0|vc`}16/12/2025{£7`e3c4}";
    // Each row holds a menu id, the expected title suffix and a fragment of the memo. For
    // "traitements", C0 sets the unit to "ml" and I20 gives " .20 ml"; the ':' in the label
    // suppresses the newline and the '.' turns the quantity into ":  20 ml".
    Object[][] cases = {
        {R.id.voir_tout, "Toutes visites", "Visite du 16/12/25 \nColonie 7\n   Population normale\n"},
        {R.id.reine, "reines", "Colonie 12\n   Reine vue\n   Reine: Numérotée:  5\n   Reine née\n"},
        {R.id.rn_state, "Etat de reines", "12    Numérotée le 17/12/25:  5\n    née le 17/12/25  ( age: "},
        {R.id.rem, "remarques", "Colonie 12\n   Remarque: Bonne colonie\n"},
        {R.id.traiter, "traitements", "   Traiter: Liquide avec acide formique, flash:  20 ml\n"},
        {R.id.hausse, "hausses", "Colonie 12\n   1 hausse ajoutée\n"},
        {R.id.poids, "pesées", "Colonie 12\n   Poids de la ruche; 25 kg\n"},
        {R.id.nourrir, "nourritures", "Colonie 12\n   Nourrir: sirop léger:  3 l\n"},
        {R.id.plan, "plans", "Colonie 12\n  Plan 3 cadres  | v c\n"},
    };
    for (Object[] c : cases) {
      store(visits);
      menu(start(), (int) c[0]);
      MemoActivity memo = next(MemoActivity.class);
      assertEquals("obbeTia - " + c[1], memo.getTitle().toString());
      String text = memo(memo);
      assertTrue(text, text.contains((String) c[2]));
      // Only "Toutes visites" may show the f1 item; every filter must drop it.
      assertEquals(text, c[0].equals(R.id.voir_tout), text.contains("Abeilles calmes"));
    }

    store("16/12/2025{£7`e3c4}");
    MainActivity main = start();
    for (String none : new String[] {"Aucun traitement trouvé...", "Aucune remarque trouvée..."}) {
      menu(main, none.contains("remarque") ? R.id.rem : R.id.traiter);
      assertTrue(memo(next(MemoActivity.class)).endsWith("\n\n" + none));
      // The main looper is idled three seconds before MainActivity is expected next, so the
      // reading screen must go back home on its own once that time passes.
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      main = next(MainActivity.class);
    }

    // With nothing stored, "voir tout" only shows a toast and starts no activity.
    store("");
    menu(start(), R.id.voir_tout);
    assertEquals("Rien à afficher", ShadowToast.getTextOfLatestToast());
    assertNull(nextIntent());
  }

  @Test
  public void eraseOneVisitFromTheRedDatesList() {
    store(TWO_VISITS);
    MainActivity main = start();
    ListView dates = main.findViewById(R.id.lv_dates);
    menu(main, R.id.erase_visit);
    // The erase menu tints the dates list red; refusing the confirm restores the light green and
    // keeps the store unchanged.
    assertEquals(0xffff0000, colour(dates));
    tap(dates, 1);
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(Util.vertClair, colour(dates));
    assertEquals(TWO_VISITS, stored());

    menu(main, R.id.erase_visit);
    tap(dates, 1);
    answer(DialogInterface.BUTTON_POSITIVE);
    // Deleting index 1 cuts from "16/12/2025" to its '}', leaving one visit, and colony 7 vanishes
    // from the hive list because it was only in that visit.
    assertEquals("17/12/2025{£12`f1c2}", stored());
    assertEquals(1, dates.getAdapter().getCount());
    assertEquals(1, ((ListView) main.findViewById(R.id.lv_ruches)).getAdapter().getCount());
    assertEquals(Util.vertClair, colour(dates));
    tap(dates, 0);
    assertTrue(memo(next(MemoActivity.class)).contains("Reine vue"));
  }

  @Test
  public void eraseAllVisits() {
    store(TWO_VISITS);
    menu(start(), R.id.erase_all_visits);
    answer(DialogInterface.BUTTON_POSITIVE);
    // Erasing everything removes the stored value, and the reopened main screen sets no adapter
    // since there is nothing to list.
    assertNull(stored());
    assertNull(((ListView) next(MainActivity.class).findViewById(R.id.lv_dates)).getAdapter());
  }

  @Test
  public void aboutShowsVersionAndSizeAndOpensTheDonationPage() {
    store(TWO_VISITS);
    menu(start(), R.id.a_propos);
    String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    // The size shown is the stored string's length in chars.
    assertTrue(message, message.startsWith("Version 21.05\n\nDonnées enregistrées: " + TWO_VISITS.length() + " octets"));
    answer(DialogInterface.BUTTON_POSITIVE); // FAIRE UN DON
    Intent don = nextIntent();
    assertEquals(Intent.ACTION_VIEW, don.getAction());
    assertEquals("http://apiary-docs.example/boutonDon.htm", don.getDataString());
  }

  @Test
  public void helpOpensTheHelpPage() {
    menu(start(), R.id.aide);
    Intent help = nextIntent();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals("http://apiary-docs.example/doc/obbeTia/obbeTia.htm", help.getDataString());
  }

  @Test
  public void readingScreenMenuGoesHomeAndCopiesTheText() {
    store(TWO_VISITS);
    tap(start().findViewById(R.id.lv_dates), 1);
    MemoActivity memo = next(MemoActivity.class);
    menu(memo, R.id.copier);
    assertEquals("Texte dans le presse-papier", ShadowToast.getTextOfLatestToast());
    ClipboardManager clip = (ClipboardManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(memo(memo), clip.getPrimaryClip().getItemAt(0).getText().toString());
    // Both the home item and the grilles item must lead back to MainActivity.
    menu(memo, android.R.id.home);
    next(MainActivity.class);
    menu(memo, R.id.grilles);
    next(MainActivity.class);
  }
}
