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
    x.xPlan= true;
    x.tv = tvMemo = findViewById(R.id.tv_memo);
    tvMemo.setText("");
    tvMemo.setMovementMethod(new ScrollingMovementMethod());
    x.lastDat= "";
    x.lastRuch= "";

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    String sTitle= "";
    if (x.sRuche.isEmpty()) {
      if (x.sDate.isEmpty()) {
        femin= "";
        if (!x.sFind.isEmpty())
          if (!x.reine) {
            if (x.sFind.charAt(x.sFind.length()-1) == 'e')
              femin= "e";
          }
        sTitle= "obbeTia - "+ (x.sFiltre.isEmpty() ? "Toutes visites" : x.sFind+"s");
        x.sPlage= x.sVisits;
        x.doPlage(true);
        // Fewer than 4 characters means nothing matched, so the message is shown and the main
        // screen reopens after 3 seconds.
        if (tvMemo.getText().toString().length() < 4) {
          new Handler().postDelayed(() -> x.gotoAct(MemoActivity.this, MainActivity.class), 3000);
          tvMemo.append("\n\n");
          tvMemo.append(x.spn("Aucun"+femin + " ", "rn"));
          tvMemo.append(x.spn(x.sFind, "on"));
          tvMemo.append(x.spn(" trouvé" +femin + "...", "rn"));
        }
      }
      else {
        sTitle= "obbeTia - "+ "Visite du " + x.condensDate(x.sDate);
        decodeVisite();
      }
    }
    else  {
      sTitle= "obbeTia - " + x.sRuche;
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
        x.gotoAct(MemoActivity.this, MainActivity.class);
        break;
      case R.id.copier:
        x.toClip(x.tv.getText().toString());
        x.info("Texte dans le presse-papier");
        break;
      case R.id.quitter:
        finish();
        System.exit(0);
        break;
    }
    return true;
  }

  void decodeVisite() {
    x.ps= x.sVisits.indexOf(x.sDate);
    x.pf= x.sVisits.indexOf("}", x.ps);
    // Skips the 11-character date header and keeps the closing '}' in the range.
    x.sPlage= x.sVisits.substring(x.ps + 11, x.pf + 1);
    x.ps= 0;
    x.doPlage(false);
  }

  void decodeRuche() {
    int mark, caret= 0;
    do {
      // Each visit is an 11-char date header followed by a block ending with '}'
      mark = x.sVisits.indexOf("}", caret);
      // Example: with caret 0 and '}' at 40, the range is chars 11 to 40, and caret then moves by
      // 30 + 11 to 41, just past that '}'.
      x.sPlage = x.sVisits.substring(caret + 11, mark + 1);
      x.ps = x.sPlage.indexOf(x.sRuche + "`");
      if (x.ps > 0) {
        // Only the first 10 of the 11 header characters are passed.
        x.putYear(x.sVisits.substring(caret, caret + 10));
        x.ps += x.sRuche.length() + 1;
        while (true) {
          final String sToken = x.getToken();
          if (sToken.equals("}") || sToken.charAt(0) == '£')
            break;
          x.doLine(sToken);
          x.ps = x.pf;
        }
        caret += x.sPlage.length();
      } else
        caret += x.sPlage.length();
      caret += 11;
    } while (mark < (x.sVisits.length() - 3));
  }
}
