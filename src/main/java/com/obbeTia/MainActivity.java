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
    setTitle("   obbeTia - " +x.condensDate(x.date()));

    // Reset on every creation so that only the queen-state menu entry has the flag set when a
    // search opens MemoActivity.
    x.reine= false;

    x.ctx = this;
    x.lvDates = findViewById(R.id.lv_dates);
    x.lvRuches = findViewById(R.id.lv_ruches);
    bV = findViewById(R.id.b_visite);
    Button bQ = findViewById(R.id.b_quit);
    x.setLV(true);

    // Orange when a visit for today already exists, green otherwise.
    if (x.sVisits.contains(x.date()))
      bV.setBackgroundColor(0xffff8040);
    else bV.setBackgroundColor(0xff00ff00);

    bV.setOnClickListener(view -> {
      if (x.sVisits.contains(x.date()))
        x.confirm(
          MainActivity.this, 3, "Une visite au " +x.date()+" existe déjà..\n\nLa remplacer ou la compléter ?",
          "Compléter", "Remplacer");
      else
        x.gotoAct(MainActivity.this, VisitActivity.class);
    });

    bQ.setOnClickListener(view -> {
      // System.exit ends the whole process, not only this activity.
      finish();
      System.exit(0);
    });

    x.lvDates.setOnItemClickListener((adapterView, view, i, l) -> {
      CharSequence item = ((TextView)view).getText();
      if (!x.sVisits.isEmpty()) {
        x.sDate= item.toString();
        // A red background means the list is in delete mode
        if (((ColorDrawable)x.lvDates.getBackground()).getColor() == 0xffff0000)
          x.confirm(MainActivity.this, 1, "Effacer la visite du "+ x.sDate, "", "");
        else {
          // Clearing the hive and filter makes MemoActivity take its single-visit branch, because
          // it tests the hive before the date.
          x.sRuche= "";
          x.sFiltre= "";
          x.gotoAct(MainActivity.this, MemoActivity.class);
        }
      }
      else x.saisirVisite();
    });

    x.lvRuches.setOnItemClickListener((adapterView, view, i, l) -> {
      CharSequence item = ((TextView)view).getText();
      if (!x.sVisits.isEmpty()) {
        // With only the hive set, MemoActivity lists that hive across all visits.
        x.sDate= "";
        x.sRuche= item.toString();
        x.sFiltre= "";
        x.gotoAct(MainActivity.this, MemoActivity.class);
      }
      else x.saisirVisite();
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_option_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.voir_tout:
        chercher("", "");
        break;
      case R.id.reine:
        chercher("cd", "reine");
        break;
      case R.id.rn_state:
        x.reine= true;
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
        // The date list click handler reads this red background as delete mode, so it must be set
        // as a plain colour for that check to work.
        x.lvDates.setBackgroundColor(0xffff0000);
        x.info("Toucher la date à supprimer");
        break;
      case R.id.erase_all_visits:
        x.confirm(MainActivity.this, 2, "Effacer toutes les visites", "", "");
        break;
      case R.id.a_propos:
        x.infos("Version "+version+
          "\n\nDonnées enregistrées: "+ x.sVisits.length()+" octets\n\n"+
          "Site: http://ruchers.example\nAuteur ZSoft: auteur@ruchers.example"
        );
        break;
      case R.id.aide:
        x.aide();
        break;
    }
    return true;
  }

  /**
   * Clears the date and hive so MemoActivity takes its filtered-list branch; an empty filter shows
   * every visit.
   */
  void chercher(String sFiltre, String sFind) {
    if (x.sVisits.isEmpty())
      x.info("Rien à afficher");
    else {
      x.sFiltre= sFiltre;
      x.sFind= sFind;
      x.sDate= "";
      x.sRuche= "";
      x.gotoAct(MainActivity.this, MemoActivity.class);
    }
  }
}
