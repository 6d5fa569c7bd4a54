/*
 * Main screen: it shows the list of visit dates and the list of hives, and lets the user start a
 * visit, open a date or hive, run a search from the menu, or delete visits. It talks to
 * MemoActivity only through Util's static fields. Util.sDate, Util.sRuche, Util.sFiltre and
 * Util.sFind are set just before Util.gotoAct opens MemoActivity, which picks its view from them.
 * The visit button's colour and click behaviour both depend on whether Util.sVisits already
 * contains today's date.
 */
package com.obbeTia;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

  Button bV;
  String version= "21.05";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    setTitle("   obbeTia - " +Util.condensDate(Util.date()));

    // Menu item rn_state sets this flag to true, so it is reset each time this screen is created
    // and does not carry into a later search.
    Util.reine= false;

    // The context and both list views go into Util's static fields before Util.setLV(true) is
    // called below.
    Util.ctx = this;
    Util.lvDates = findViewById(R.id.lv_dates);
    Util.lvRuches = findViewById(R.id.lv_ruches);
    bV = findViewById(R.id.b_visite);
    Button bQ = findViewById(R.id.b_quit);
    Util.setLV(true);

    // Orange means a visit for today already exists, and green means it does not. The click
    // listener below repeats the same check to choose between a confirm dialog and opening
    // VisitActivity directly.
    if (Util.sVisits.contains(Util.date()))
      bV.setBackgroundColor(0xffff8040);
    else bV.setBackgroundColor(0xff00ff00);

    bV.setOnClickListener(view -> {
      if (Util.sVisits.contains(Util.date()))
        Util.confirm(
          MainActivity.this, 3, "Une visite au " +Util.date()+" existe déjà..\n\nLa remplacer ou la compléter ?",
          "Compléter", "Remplacer");
      else
        Util.gotoAct(MainActivity.this, VisitActivity.class);
    });

    bQ.setOnClickListener(view -> {
      finish();
      // System.exit ends the process after finish, so Util's static state is dropped as well.
      System.exit(0);
    });

    Util.lvDates.setOnItemClickListener((adapterView, view, i, l) -> {
      CharSequence item = ((TextView)view).getText();
      if (!Util.sVisits.isEmpty()) {
        // sDate is stored before the branch because both the delete confirmation and MemoActivity
        // use it.
        Util.sDate= item.toString();
        // A red background means the list is in delete mode
        if (((ColorDrawable)Util.lvDates.getBackground()).getColor() == Util.rouge)
          Util.confirm(MainActivity.this, 1, "Effacer la visite du "+ Util.sDate, "", "");
        else {
          // With sRuche empty and sDate set, MemoActivity takes its single-visit branch
          // (decodeVisite).
          Util.sRuche= "";
          Util.sFiltre= "";
          Util.gotoAct(MainActivity.this, MemoActivity.class);
        }
      }
      else Util.saisirVisite();
    });

    Util.lvRuches.setOnItemClickListener((adapterView, view, i, l) -> {
      CharSequence item = ((TextView)view).getText();
      if (!Util.sVisits.isEmpty()) {
        // With sDate cleared and sRuche set, MemoActivity takes its per-hive branch (decodeRuche).
        Util.sDate= "";
        Util.sRuche= item.toString();
        Util.sFiltre= "";
        Util.gotoAct(MainActivity.this, MemoActivity.class);
      }
      else Util.saisirVisite();
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_option_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each search item passes a filter code and a display word. MemoActivity titles the result as
    // the word plus "s", so "hausse" becomes "hausses".
    switch (item.getItemId()) {
      case R.id.voir_tout:
        chercher("", "");
        break;
      case R.id.reine:
        chercher("cd", "reine");
        break;
      case R.id.rn_state:
        // Only this item sets reine. MemoActivity then skips the feminine "e" in its not-found
        // message, even though "Etat de reine" ends in 'e'.
        Util.reine= true;
        chercher("cd", "Etat de reine");
        break;
      case R.id.rem:
        chercher("F", "remarque");
        break;
      case R.id.traiter:
        chercher("ACI", "traitement");
        break;
      case R.id.hausse:
        chercher("H", "hausse");
        break;
      case R.id.poids:
          chercher("h", "pesée");
        break;
      case R.id.nourrir:
        chercher("zy", "nourriture");
        break;
      case R.id.plan:
        chercher("J", "plan");
        break;
      case R.id.erase_visit:
        // The red background is the delete-mode marker that the date click listener compares
        // against Util.rouge.
        Util.lvDates.setBackgroundColor(Util.rouge);
        Util.info("Toucher la date à supprimer");
        break;
      case R.id.erase_all_visits:
        Util.confirm(MainActivity.this, 2, "Effacer toutes les visites", "", "");
        break;
      case R.id.a_propos:
        Util.infos("Version "+version+
          "\n\nDonnées enregistrées: "+ Util.sVisits.length()+" octets\n\n"+
          "Site: http://ruchers.example\nAuteur ZSoft: auteur@ruchers.example"
        );
        break;
      case R.id.aide:
        Util.aide();
        break;
    }
    return true;
  }

  /**
   * Clearing sDate and sRuche sends MemoActivity into its all-visits branch. An empty sFiltre, as
   * from voir_tout, gives the title "Toutes visites".
   */
  void chercher(String sFiltre, String sFind) {
    if (Util.sVisits.isEmpty())
      Util.info("Rien à afficher");
    else {
      Util.sFiltre= sFiltre;
      Util.sFind= sFind;
      Util.sDate= "";
      Util.sRuche= "";
      Util.gotoAct(MainActivity.this, MemoActivity.class);
    }
  }
}
