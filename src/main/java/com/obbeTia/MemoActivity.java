/*
 * Shows the notes for whichever selection MainActivity left in Util: a non-empty sRuche picks one
 * hive across every visit, otherwise a non-empty sDate picks one visit, otherwise all visits are
 * filtered. Each path puts a slice of Util.sVisits into Util.sPlage and a start index into
 * Util.ps, then passes it to Util.doPlage or to the Util.getToken/doLine loop. Stored visits are
 * read as an 11-char date header followed by a block ending in '}'.
 */
package com.obbeTia;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MemoActivity extends AppCompatActivity {

  TextView tvMemo;
  String femin= "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_memo);
    Util.xPlan= true;
    // Util.tv is also what the copy menu item reads.
    Util.tv = tvMemo = findViewById(R.id.tv_memo);
    tvMemo.setText("");
    tvMemo.setMovementMethod(new ScrollingMovementMethod());
    Util.lastDat= "";
    Util.lastRuch= "";

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    String sTitle= "";
    if (Util.sRuche.isEmpty()) {
      if (Util.sDate.isEmpty()) {
        femin= "";
        if (!Util.sFind.isEmpty())
          if (!Util.reine) {
            // A search word ending in 'e' makes the message feminine: "remarque" gives "Aucune
            // remarque trouvée...".
            if (Util.sFind.charAt(Util.sFind.length()-1) == 'e')
              femin= "e";
          }
        sTitle= "obbeTia - "+ (Util.sFiltre.isEmpty() ? "Toutes visites" : Util.sFind+"s");
        Util.sPlage= Util.sVisits;
        Util.doPlage(true);
        // Output under 4 characters counts as nothing found. The screen shows a message and
        // returns to MainActivity after 3000 ms.
        if (tvMemo.getText().toString().length() < 4) {
          new Handler().postDelayed(() -> Util.gotoAct(MemoActivity.this, MainActivity.class), 3000);
          tvMemo.append("\n\n");
          tvMemo.append(Util.spn("Aucun"+femin + " ", "rn"));
          tvMemo.append(Util.spn(Util.sFind, "on"));
          tvMemo.append(Util.spn(" trouvé" +femin + "...", "rn"));
        }
      }
      else {
        sTitle= "obbeTia - "+ "Visite du " + Util.condensDate(Util.sDate);
        decodeVisite();
      }
    }
    else  {
      sTitle= "obbeTia - " + Util.sRuche;
      decodeRuche();
    }
    setTitle(sTitle);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.memo_option_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
      case R.id.grilles:
        Util.gotoAct(MemoActivity.this, MainActivity.class);
        break;
      case R.id.copier:
        Util.toClip(Util.tv.getText().toString());
        Util.info("Texte dans le presse-papier");
        break;
      case R.id.quitter:
        finish();
        System.exit(0);
        break;
    }
    return true;
  }

  void decodeVisite() {
    // This relies on sDate appearing in sVisits. The block runs from 11 characters after the date
    // up to and including the next '}'.
    Util.ps= Util.sVisits.indexOf(Util.sDate);
    Util.pf= Util.sVisits.indexOf("}", Util.ps);
    Util.sPlage= Util.sVisits.substring(Util.ps + 11, Util.pf + 1);
    // ps now indexes into the new sPlage, so it starts at 0.
    Util.ps= 0;
    Util.doPlage(false);
  }

  void decodeRuche() {
    int mark, caret= 0;
    do {
      // Each visit is an 11-char date header followed by a block ending with '}'
      mark = Util.sVisits.indexOf("}", caret);
      // This skips the 11-char header and keeps the closing '}'.
      Util.sPlage = Util.sVisits.substring(caret + 11, mark + 1);
      // It looks for the hive name followed by a backtick inside this visit's block.
      Util.ps = Util.sPlage.indexOf(Util.sRuche + "`");
      if (Util.ps > 0) {
        // The first 10 header characters go to Util.putYear before the lines are printed.
        Util.putYear(Util.sVisits.substring(caret, caret + 10));
        // This moves ps past the name and backtick so the first token is the hive's data.
        Util.ps += Util.sRuche.length() + 1;
        while (true) {
          final String sToken = Util.getToken();
          // Reading stops at the end of the block or at a token starting with '£'.
          if (sToken.equals("}") || sToken.charAt(0) == '£')
            break;
          Util.doLine(sToken);
          Util.ps = Util.pf;
        }
        caret += Util.sPlage.length();
      } else
        caret += Util.sPlage.length();
      // The 11 header characters are added to reach the next visit. A header at 0 with a 40-char
      // block puts the next header at 51.
      caret += 11;
    } while (mark < (Util.sVisits.length() - 3));
  }
}
