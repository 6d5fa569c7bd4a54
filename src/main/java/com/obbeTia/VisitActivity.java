/*
 * Runs the data entry for one hive visit. The user types a hive name, then picks actions from a
 * grid that switches between a category menu, a numeric keypad and a frame-plan keypad. completer
 * appends each finished entry to the shared string Util.sOut as a coded item and pushes its start
 * offset on lstOut, so eraseLastItem can cut the last entry off again. visRuche keeps the codes
 * already recorded in this visit; it blocks repeats and lets an erase drop the code too. Saving
 * closes Util.sOut with '}' and passes it to Util.insVisit.
 */
package com.obbeTia;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class VisitActivity extends AppCompatActivity {

    EditText edRuche;
    TextView edRem;
    TextView tvResult;
    TextView tvOut;
    TextView tvNatur;
    GridView grille;

    ArrayAdapter<String> adMenu;
    ArrayAdapter<String> adDigit;
    ArrayAdapter<String> adPlan;

    /**
     * The order fixes which popup menu each position opens in the grid listener.
     */
    final String[] asMenu = {"Abeilles", "Reine","Ruche", "Cadres", "Plan", "Nourrir", "Traiter", "Varroas"};
    final String[] asDigit = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ",", "-", "<", "<<", "Ok"};

    /**
     * Labels at positions 0, 6, 8 and 10 are written as symbols; positions 12 to 14 are the edit
     * and Ok keys, as in asDigit.
     */
    final String[] asPlan = {"partition ", "vide","couvain", "nectar", "miel", "pollen", "mixte ",
            "gaufré", "nourrisseur", "bati vide","amorce ","jambage","<","<<","Ok "};

    /**
     * Holds the hive name as typed, while orCour holds the name last written to Util.sOut; a hive
     * entry is written only when the two differ.
     */
    String rCour="";
    String orCour="";
    /**
     * Codes recorded in this visit, each followed by one space, e.g. "ab cd "; it is searched with
     * code+" " for repeats and trimmed by eraseLastItem.
     */
    String visRuche ="";
    /**
     * Label of the chosen category and option, shown above the keypad while a quantity is typed
     * and in the repeat warning.
     */
    String sComment="";
    /**
     * A code waiting for its quantity; completer writes it with the keypad value while choixMenuOk
     * is set.
     */
    String sCode="";
    /**
     * Start offset in Util.sOut of each entry, in the order written; it is static, so instances
     * share it, and each onCreate resets it.
     */
    static List<Integer> lstOut;
    /**
     * Set when a recorded code is waiting to be written by completer.
     */
    Boolean choixMenuOk=false;
    int gvMode=0;
    /**
     * First character of the chosen option's title: a value below '!' (space or tab) asks for a
     * quantity, and a tab closes the entry after one key.
     */
    char chQuant;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);

        // A new visit starts with the plan flag off, an empty output string and an empty offset
        // list, so the offsets in lstOut match Util.sOut.
        Util.xPlan=false;
        Util.sOut="";
        lstOut= new ArrayList<>();

        edRuche=findViewById(R.id.ed_ruche);
        edRem=findViewById(R.id.ed_rem);
        tvNatur=findViewById(R.id.lb_nature);
        tvResult=findViewById(R.id.tv_result);
        tvOut=findViewById(R.id.tv_out);
        // Hands the log view to Util through a shared static field.
        Util.tv=tvOut;
        tvOut.setMovementMethod(new ScrollingMovementMethod());
        tvOut.setHorizontallyScrolling(true);
        tvOut.setVisibility(View.INVISIBLE);

        grille=findViewById(R.id.gv_kb);

        // Confirming the hive name reveals the rest of the screen and records the name through
        // completer.
        edRuche.setOnEditorActionListener((v,actionId,event) -> {
            boolean handled=false;
            if(actionId== EditorInfo.IME_ACTION_DONE){
                hideKeyboard();
                rCour = edRuche.getText().toString();
                setTitle("obbeTia - "+rCour);
                edRem.setVisibility(View.VISIBLE);
                tvResult.setVisibility(View.VISIBLE);
                grille.setVisibility(View.VISIBLE);
                tvOut.setVisibility(View.VISIBLE);
                handled=true;
                completer();
            }
            return handled;
        });

        edRem.setOnEditorActionListener((v,actionId,event) -> {
            boolean handled=false;
            if(actionId == EditorInfo.IME_ACTION_DONE){
                hideKeyboard();
                handled=true;
                completer();
            }
            return handled;
        });


        // One listener serves all three grid layouts, and gvMode decides how the tapped position
        // is read; in digit mode sComment is kept, so the label shown for the quantity stays.
        grille.setOnItemClickListener((p,v,pos,i)-> {
            String s = ((TextView) v).getText().toString();
            if(gvMode!=1) sComment = s +  " ";
            switch (gvMode){
                case 0 : //MENU1
                    int menuRes=R.menu.mn_abeille;
                    // Positions follow asMenu: position 0 keeps the default bee menu, and position
                    // 4 opens the plan keypad instead of a popup.
                    switch (pos){
                        case 1: menuRes=R.menu.mn_reine; break;
                        case 2: menuRes=R.menu.mn_ruche; break;
                        case 3: menuRes=R.menu.mn_cadre; break;
                        case 4: gvConfig(2); return;
                        case 5: menuRes=R.menu.mn_nourrir; break;
                        case 6: menuRes=R.menu.mn_traiter; break;
                        case 7: menuRes=R.menu.mn_varroa; break;
                        default: break;
                    }
                    PopupMenu pop=new PopupMenu(this,edRuche);
                    pop.getMenuInflater().inflate(menuRes,pop.getMenu());
                    pop.setOnMenuItemClickListener(choix -> {
                        String sOption=choix.toString();
                        chQuant=sOption.charAt(0);
                        // code = nom de ressource de l'item ; un nom commençant par '_' n'est pas enregistré
                        String code= getResources().getResourceName(choix.getItemId()).split("/")[1];
                        choixMenuOk= code.charAt(0) != '_';
                        // A title that starts with a visible character needs no quantity, so a
                        // colon separates the category from the option in the label.
                        if(choixMenuOk && chQuant>' ') sComment+=":" ;
                        sComment +=sOption +  " ";
                        if(choixMenuOk){
                            // A code already recorded in this visit is refused: the user is warned
                            // and nothing stays pending.
                            if (visRuche.contains(code+" ")){
                                Util.info(sComment + "\nest déjà fait !");
                                sComment="";
                                choixMenuOk=false;
                            }
                            else {
                                sCode=code;
                                visRuche += code + " ";
                                // A title starting with a space or tab opens the numeric keypad
                                // for a quantity; any other recorded option is written at once.
                                if(chQuant<'!') getQuant(sComment);
                                else completer();
                            }
                        }
                        return true;
                    });
                    pop.show();
                    break;
                case 1: //Digit
                    switch(pos){
                        // Positions 12 to 14 are the '<', '<<' and 'Ok' keys of asDigit: drop one
                        // character, clear the line, or write the entry.
                        case 12: tvResult.setText(Util.removeLastChar(tvResult.getText().toString(),'§')); break;
                        case 13:tvResult.setText(""); break ;
                        case 14:completer(); return;
                        default:
                            tvResult.append(s);
                            // With a tab-led option a single key finishes the entry, so the
                            // quantity is one character long.
                            if(chQuant=='\t') completer(); //hack/side-effect
                    }
                    break;
                case 2 : //Plan
                    char ic;
                    switch(pos){
                        case 12: tvResult.setText(Util.removeLastChar(tvResult.getText().toString(),'§')); break;
                        case 13: tvResult.setText(""); break;
                        case 14: completer();  return;
                        default:
                            // Most plan keys are written as the first letter of their label, e.g.
                            // 'couvain' as 'c'; the four labels below are remapped to symbols.
                            ic= s.charAt(0);
                            switch(pos){
                                case 0: ic='|'; break; //partition
                                case 6: ic='x'; break; //mixte
                                case 8: ic=':'; break; //nourrisseur
                                case 10: ic='o'; break; //amorce
                            }
                            tvResult.append( Character.toString(ic));
                    }
                    break;
            }
        });

        // Tapping the log also flushes any pending input.
        tvOut.setOnClickListener(p -> { completer(); });

        adMenu = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, asMenu) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The Plan entry at position 4 gets its own dark blue, since it opens a keypad
                // rather than a popup.
                tv.setBackgroundColor(position==4 ? 0xFF000066 : Color.BLACK );
                tv.setTextColor(Color.WHITE) ;
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER) ;
                return view;
            }
        };

        adDigit = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, asDigit) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                int k;
                int size;
                // Positions 0 to 9 are the digit keys; the rest are the larger punctuation and
                // edit keys.
                if (position < 10) {
                    k = 0xFF500000;
                    size = 20;
                } else {
                    k = 0xFF000050;
                    size = 32;
                }
                view.setBackgroundColor(k);
                tv.setTextColor(Color.WHITE) ;
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER) ;
                tv.setTextSize(size);
                return view;
            }
        };

        adPlan = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, asPlan) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Positions 12 to 14 are the edit and Ok keys, shown in yellow.
                int k=position>11 ? 0xffeeee00 : 0xffbbbbff;
                view.setBackgroundColor(k );
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK) ;
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER) ;
                return view;
            }
        };

        // The screen starts in menu mode.
        gvConfig(0);
        grille.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START) ;

        // After 200 ms, a synthetic press and release at the top-left corner of the hive field
        // acts as a tap on it, so the field is ready for the name.
        new Handler().postDelayed(()-> {
            edRuche.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            edRuche.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        },200);
    }


    /**
     * Needs a focused view for the window token; it is called only from the two editor listeners,
     * where a text field holds focus.
     */
    void hideKeyboard(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.visit_option_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any pending input is flushed into Util.sOut first, so the save, erase or end action sees
        // the latest entry.
        completer();
        int itemId = item.getItemId();
        // Save closes the output with '}', stores the visit, and returns to the main screen after
        // one second.
        if (itemId == R.id.save_visit) {
            Util.sOut=Util.sOut+"}";
            Util.insVisit();
            new Handler().postDelayed(()-> Util.gotoAct(this,MainActivity.class),1000);
        } else if (itemId == R.id.erase_last) {
            eraseLastItem() ;
        } else if (itemId == R.id.terminer) {
            Util.confirm(this,0,"Les données de cette\nvisite seront perdues","","");
        }
        return true;
    }

    void eraseLastItem(){
        try{
            // With no entries ilast is -1, the get below throws, and the catch reports that the
            // action is impossible.
            int ilast=lstOut.size()-1;
            // Length of the last code in visRuche with its trailing space. It is cut from the tail
            // of visRuche only when the last entry starts with that code; a hive, a remark or a
            // plan entry has no code there, and a quantity follows the code in Util.sOut only.
            String sLast=visRuche.substring(visRuche.lastIndexOf(' ',visRuche.length()-2)+1);
            // E.g. visRuche "ab cd " gives lastIndexOf(' ', 4) = 2 and sLast "cd "; if the last
            // entry starts with "cd", 3 characters come off visRuche, leaving "ab ".
            int lcmd=Util.sOut.startsWith(sLast.trim(),lstOut.get(ilast)) ? sLast.length() : 0 ;
            Util.sOut = Util.sOut.substring(0, lstOut.get(ilast) );
            lstOut.remove(ilast);
            visRuche=visRuche.substring(0,visRuche.length()-lcmd );
            tvOut.setText("");
            // Util.sPlage gets the shortened output with a closing '}' and is passed to
            // Util.doPlage, while Util.sOut itself stays unclosed.
            Util.sPlage=Util.sOut+"}";
            Util.doPlage(false);
        }
        catch (Exception e){Util.info("Action impossible");}
    }

    /**
     * Waits 500 ms, then shows the label and switches the grid to the numeric keypad; the entry is
     * written later by 'Ok' or by a tab-led key.
     */
    void getQuant(String nature){
        new Handler().postDelayed(()->{
            tvNatur.setText(nature);
            tvNatur.setVisibility(View.VISIBLE);
            gvConfig(1);
        },500);
    }

    //ajoute les éléments non vides à Util.sOut
    void completer(){
        rCour=edRuche.getText().toString();
        if(!rCour.equals(orCour)){
            // Records where this entry starts in Util.sOut so eraseLastItem can cut back to it. The
            // same add-then-append order is kept for every entry below.
            lstOut.add(Util.sOut.length());
            // E.g. hive "R3" with an empty Util.sOut pushes 0 and writes "£R3`".
            Util.sOut+="£"+rCour+ "`";
            tvOut.append(Util.spn("Travail sur la colonie ","Cn"));
            tvOut.append(Util.spn(rCour+"\n","nC"));
            orCour=rCour;
        }
        String rem=edRem.getText().toString();
        if(!rem.isEmpty()){
            lstOut.add(Util.sOut.length());
            String remItem="F"+rem+"`";
            Util.sOut+=remItem;Util.addLine(remItem);edRem.setText("");
        }

        // A pending code is written with whatever the keypad holds, e.g. code "ab" with "12" gives
        // "ab12" with no closing backquote; the value may be empty.
        if (choixMenuOk) {
            String val=tvResult.getText().toString();
            String oneCode=sCode+val;
            lstOut.add(Util.sOut.length());
            Util.sOut += oneCode;
            Util.addLine(oneCode);
            sCode="";choixMenuOk=false;
        }

        tvNatur.setVisibility(View.INVISIBLE);

        String res=tvResult.getText().toString();
        // A plan is kept only if it starts with a non-digit and has at least two characters, e.g.
        // "|cc|" becomes "J0|cc|`".
        if(!res.isEmpty()){
            char c1= res.charAt(0);
            if(!Character.isDigit(c1)) {
                if (res.length() >1){
                    lstOut.add(Util.sOut.length());
                    res = "J0" + res+"`";
                    Util.sOut = Util.sOut + res;
                    Util.addLine(res);
                }
            }
        }
        tvResult.setText("");
        // Every call ends in menu mode with an empty keypad line.
        gvConfig(0);
    }

    void gvConfig(int mode){ //MENU
        gvMode=mode;
        // Modes 0, 1 and 2 match the branches of the grid click listener; any other value changes
        // only gvMode.
        switch(mode){
            case 0 : //Menu1 => Action
                tvResult.setVisibility(View.INVISIBLE);
                grille.setNumColumns(2);
                grille.setAdapter(adMenu);
                break;
            case 1 : //Digit
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setHint("Quantité");
                grille.setNumColumns(3);
                grille.setAdapter(adDigit);
                break;
            case 2 : //Plan
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setHint("Plan corps");
                grille.setAdapter(adPlan);
                grille.setNumColumns(3);
                break;
        }
    }
}
