/*
 * Static helpers shared by the app's screens that store, list and render a hive-visit log kept as
 * one string under the "visit" key of the default SharedPreferences. insVisit and effaceVisite
 * write that string, and setLV parses it into the date and colony lists. doPlage walks sPlage
 * token by token through getToken and filteredData, and hands each token to doLine, which gets its
 * text from doItem and appends spans built by spn to tv. All state lives in static fields, so ctx,
 * tv, lvDates and lvRuches must be set before these methods run. Rendering carries ps, pf,
 * lastDat, lastRuch, sUnit, sFiltre and reine from one call to the next, and confirm casts ctx to
 * Activity.
 */
package com.obbeTia;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TabStopSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {
	/**
	 * One colour letter per year, picked by the two-digit year mod 5 in putYear; for example 17 %
	 * 5 = 2 gives 'j', pale yellow.
	 */
	static String clYear = "bBjrv"; // couleur de fond selon l'année
	/**
	 * Used for toasts, dialogs, preferences, clipboard, adapters and intents, so it must be set
	 * before any of these helpers is called.
	 */
	static Context ctx;
	static final int rouge= 0xFFFF0000;
	static final int vertClair= 0xFFB6EA9E;
	static TextView tv;
	static ListView lvRuches, lvDates;
	/**
	 * sVisits holds the whole stored log, sPlage the range being rendered, sOut a visit body to
	 * insert, sDate the selected visit date, and sUnit the unit set by the last treatment or
	 * feeding item for the next quantity item.
	 */
	static String sDate="", sOut="", sPlage="", sVisits="", sFind="", sRuche="", sUnit="";
	/**
	 * Start and end of the current token in sPlage: getToken sets pf, and doPlage then moves ps to
	 * pf.
	 */
	static int ps, pf;
	/**
	 * When not empty, only tokens whose first character appears here are shown; filteredData turns
	 * the others into "-".
	 */
	static String sFiltre=""; 
	/**
	 * Pending colony name and visit date, printed only when a matching token shows up, so
	 * filtered-out visits leave no header.
	 */
	static String lastRuch="", lastDat="";
	/**
	 * reine switches headings and 'c' items to queen-history mode; xPlan draws frame plans as
	 * vertical columns.
	 */
	static Boolean reine=false, xPlan=false;
	/**
	 * Finishes the current activity after starting the next one, so Back does not return to it.
	 */
	static void gotoAct(Activity a, Class NextAct) {
		Intent I=new Intent(ctx,NextAct);
		a.startActivity(I);
		a.finish();
	}
	/**
	 * The count is s parsed as an int when s is not empty, otherwise n; sPlur("3",0) gives "s" and
	 * sPlur("",1) gives "". A non-numeric s throws NumberFormatException.
	 */
	static String sPlur(String s, int n){
		int qte = n;
		if(!s.isEmpty()) qte = Integer.parseInt(s);
		if(qte > 1) return "s";
		return "";
	}
	static void saisirVisite(){
		info("Saisir une visite SVP");
	}
	static void info(String s)  {   Toast.makeText(ctx,s,Toast.LENGTH_SHORT).show();    }
	/**
	 * Today as dd/MM/yyyy, always 10 characters, which is the date format the visit log and setLV
	 * rely on.
	 */
	static String date() {
		SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy");
		return dtf.format(new Date());
	}
	/**
	 * Drops the century and the leading zeros of day and month: "05/04/2017" becomes "05/04/17",
	 * then "05/4/17", then "5/4/17".
	 */
	static String condensDate(String s){ // 20/04/2017>20/4/17
		if(s.length()<10) return s;
		s = s.substring(0, 6)+s.substring(8);
		if(s.charAt(3)=='0') s = s.substring(0,3)+s.substring(4);
		if(s.charAt(0)=='0') s = s.substring(1);
		return s;
	}
	/**
	 * Counts 30-day months: 400 days gives 400/365 = 1 year and (400 % 365)/30 = 1 month, so "1 an
	 * 1 mois". A date that cannot be parsed returns "".
	 */
	static String age(String s){// '3 mois 12 jours' OR '2 ans 9 mois' OR "32 jours"
		try{
			Date DateVisite = new SimpleDateFormat("dd/MM/yy").parse(s);
			long diff = new Date().getTime() - DateVisite.getTime();
			int jours = (int) (diff / (1000*60*60*24));
			if(jours < 90) return jours +" jour"+sPlur("",jours);
			if(jours < 365) return (jours/30)+" mois "+(jours%30)+" jours";
			return (jours/365) +" an"+sPlur("",(jours/365))+" "+(jours%365)/30 +" mois";
		}catch(Exception e){
			return "";
		}
	}
	static void toClip(String s){
		ClipboardManager clipboard = (ClipboardManager) 
		ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		android.content.ClipData clip = android.content.ClipData.newPlainText("text", s);
		clipboard.setPrimaryClip(clip);
	}
	/**
	 * Drops the last character when it equals ch, and always drops it when ch is '§'; null or
	 * empty input gives "".
	 */
	static String removeLastChar(String s, char ch) {
		if (s==null || s.isEmpty()) return "";
		char lc = s.charAt(s.length() - 1);
		if(ch=='§' || lc == ch) return s.substring(0, s.length() - 1);
		return s;
	}
	static void aide(){
		Intent I=new Intent(Intent.ACTION_VIEW);
		I.setData(Uri.parse("http://apiary-docs.example/doc/obbeTia/obbeTia.htm"));
		ctx.startActivity(I);
	}
	static void don(){
		Intent I = new Intent(Intent.ACTION_VIEW);
		I.setData(Uri.parse("http://apiary-docs.example/boutonDon.htm"));
		ctx.startActivity(I);
	}
	/**
	 * The positive button opens the donation page through don, and the neutral button only closes
	 * the dialog.
	 */
	static void infos(String s) {
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(ctx).create();
		alertDialog.setTitle("Application \"obbeTia\"");
		alertDialog.setMessage(s);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "FAIRE UN DON",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						don();
					}
				});
		alertDialog.show();
	}
	/**
	 * Letters are case-sensitive ('b' blue, 'B' white), and any letter not listed falls back to
	 * mid-grey.
	 */
	static int cl(char ch){ // avant-plan(arrière-plan)
		switch (ch) {
			case 'n': return Color.BLACK; 	// noir
			case 'B': return Color.WHITE; 	// blanc
			case 'r': return Color.RED; 	// rouge
			case 'j': return 0xffffffaa; 	// jaune pâle
			case 'g': return 0xFF666666; 	// grisé
			case 'G': return 0xFF999999; 	// gris clair
			case 'c': return 0xff008080; 	// bleu sourd
			case 'b': return 0xff0040ff; 	// bleu
			case 'C': return 0xff80ffff; 	// cyan pâle
			case 'V': return 0xff00ff00; 	// vert
			case 'R': return 0xffff8080; 	// rose clair
			case 'u': return 0xff000080; //  bleu marine
			case 'v': return 0xFF80FF80; //  vert clair
			case 'o': return 0xffff8040; 	// orange
			case 'J': return 0xffffff80; 	// jaune citron
		}
		return 0xff807f80;
	}
	/**
	 * col must have at least two letters; for example "rnbm" gives red on black, bold, and
	 * monospace at 0.9 size. "bi" takes precedence over separate 'b' and 'i'.
	 */
	static Spannable spn(String s, String col) { // col= fg+bg+optionStyle: optionStyle=bi|b|i|u|p|g|m|t
		int len=s.length();
		Spannable word = new SpannableString(s);
		word.setSpan(new BackgroundColorSpan(cl(col.charAt(1))), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		word.setSpan(new ForegroundColorSpan(cl(col.charAt(0))), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(col.length()>2) {
			String o=col.substring(2); // option style in TextView
			if(o.contains("bi"))  word.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, len, 0);
			else  {
				if(o.contains("b")) word.setSpan(new StyleSpan(Typeface.BOLD), 0, len, 0);
				if(o.contains("i")) word.setSpan(new StyleSpan(Typeface.ITALIC), 0, len, 0);
			}
			if(o.contains("u")) word.setSpan(new UnderlineSpan(), 0, len, 0);
			if(o.contains("p")) word.setSpan(new RelativeSizeSpan(0.8f),  0, len, 0);
			if(o.contains("g")) word.setSpan(new RelativeSizeSpan(1.6f),  0, len, 0);
			if(o.contains("m")) {
				word.setSpan(new TypefaceSpan("monospace"), 0, len, 0);
				word.setSpan(new RelativeSizeSpan(0.9f),  0, len, 0);
			}
			if(o.indexOf('t')>0) word.setSpan(new TabStopSpan.Standard(10), 0, len, 0);
		}
		return word;
	}
	static void putPlan(String plan){ // affiche le plan des cadres en colonnes verticales de 9 lettres
		String t = "";
		// Each label is exactly 9 characters and each colour code 3, so index k in the letter
		// string below selects cadre[k*9, k*9+9] and couleurs[k*3, k*3+3].
		final String cadre = "partition"+" vide    "+" couvain "+" nectar  "+" miel    "+  " pollen  "+"mixte m+p"+" gaufré  "+"nourriss "+"bati vide"+ " à màles "+" amorce  "+" jambage ";
		final String couleurs = "nCm"+"Bgm"+"nvm"+"nRm"+"nom"+"nJm"+"Bum"+"Jgm"+"nGm"+"Jgm"+"nVm"+"rjm"+"ogm";
		String [] C = new String[15];
		String [] Co = new String[15];
		// Arrays hold 15 columns; doLine calls this only for plans shorter than 16 letters.
		for(int i=0; i<plan.length(); i++){
			t += plan.charAt(i)+" ";
			// For example 'c' gives k = 2, so " couvain " with "nvm", black on light green in
			// monospace; unknown letters keep the blank black column.
			int k = "|vcnmpxg:baoj".indexOf(plan.charAt(i));
			C[i] = "                ";
			Co[i] = "nnm";
			if(k >= 0) {
				C[i] = cadre.substring(k*9,k*9+9);
				Co[i] = couleurs.substring(k*3,k*3+3);
			}
		}
		t = removeLastChar(t,' ');
		tv.append( spn(t+"\n","nBm") );
		// Nine rows, row i showing the i-th character of every column's label, so each label reads
		// top to bottom.
		for(int i=0; i<9; i++){
			tv.append(" ");
			tv.append( spn("                ","nnm") );
			for(int k=0; k<plan.length(); k++) {
				tv.append( spn(String.valueOf(C[k].charAt(i)),Co[k]) );
				tv.append( spn(" ","nnm") );
			}
			tv.append("\n");
		}
		tv.append("\n");
	}
	/**
	 * n picks the action: 0 goes home, 1 deletes the visit sDate, 2 deletes all visits, 3 returns
	 * to visit entry; only for 3 is the confirmation question left off.
	 */
	static void confirm(final Activity a, final int n, String msg, String oui, String non){
		if(oui.isEmpty()) oui = "Oui";
		if(non.isEmpty()) non = "Non";
		android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(a);
		adb.setTitle(R.string.app_name);
		if(msg.isEmpty()) msg = "Cette action est irréversible.";
		if(n != 3) msg += "\n\nConfirmer ce choix ?";
		adb.setMessage(msg);
		adb.setIcon(R.drawable.fg_icon);
		adb.setPositiveButton(oui, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (n) {
					case 0: // retour à l'accueil
						Util.gotoAct((Activity) ctx, MainActivity.class);
						break;
					case 1: // suppression de la visite sDate
					case 2: // suppression de toutes les visites
						// Refreshes the lists from the in-memory sVisits that effaceVisite has
						// just updated, or goes home when nothing is left.
						effaceVisite(n==2);
						if(sVisits.isEmpty()) Util.gotoAct((Activity) ctx, MainActivity.class);
						else  setLV(false);
						// Case 1 stays on the screen and restores the green date list; case 2
						// always ends on the main activity.
						if(n==1) lvDates.setBackgroundColor(vertClair);
						else Util.gotoAct( (Activity) ctx, MainActivity.class);
						 break;
					case 3: // revient en saisie visite
						Util.gotoAct((Activity) ctx, VisitActivity.class);
						break;
				}//switch
			}
		});
		adb.setNegativeButton(non, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (n) {
					case 1: lvDates.setBackgroundColor(vertClair); // fond vert listeDates
						break;
					// Refusing in case 3 drops today's visit, then reopens entry for today's date.
					case 3: sDate = Util.date(); // date pour saisie
						effaceVisite(false);
						Util.gotoAct( (Activity) ctx, VisitActivity.class);
						break;
				}//switch
				dialog.dismiss();
			}
		});
		adb.create().show();
	}
	/**
	 * Deleting everything removes the preference key but leaves sVisits in memory unchanged.
	 */
	static void effaceVisite(Boolean toutEffacer){// SP: enlève la visite sDate (ou toutes) de la propriété "visit"
		if(toutEffacer)
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("visit").apply();
		else{
			if(sVisits !=null && !sVisits.isEmpty()){
				// The visit runs from its date to the next '}'.
				int iDebut = sVisits.indexOf(sDate);
				// For example, with "01/05/2017{a}20/04/2017{b}" and sDate "20/04/2017", only
				// "01/05/2017{a}" is kept. Nothing is written when the date is not found.
				int iFin = sVisits.indexOf("}",iDebut);
				if(iDebut >= 0 && iFin > 0){
					if(iDebut == 0) sVisits = sVisits.substring(iFin+1);
					else  sVisits = sVisits.substring(0,iDebut)+sVisits.substring(iFin+1);
					PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("visit", sVisits).apply();
				}
			}
		}
	}
	/**
	 * sOut must carry its own closing '}': when today's visit exists, its '}' is replaced by sOut,
	 * so the new items join that visit. Otherwise the new visit is put first, so the log runs
	 * newest first. Only the preference is written; setLV(true) reloads sVisits.
	 */
	static void insVisit(){ // Ecrit visite dans SP "visit"
		int p = sVisits.indexOf(date()); // la date de rajout
		String s;
		if(p >= 0) {
			int i = sVisits.indexOf('}', p);
			s = sVisits.substring(0, i) + sOut + sVisits.substring(i + 1);
		} else {
			s = date() + "{" + sOut + sVisits;
		}
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("visit",s).apply();
	} // insVisit
	/**
	 * With chgm false the in-memory sVisits is used; an empty log leaves both lists as they were.
	 */
	static void setLV (Boolean chgm){ // rempli les listes des dates et colonies
		if(chgm) sVisits = PreferenceManager.getDefaultSharedPreferences(ctx).getString("visit", "");
		if(!sVisits.isEmpty()) {
			List<String> ld = new ArrayList<String>();
			int pos = 0; // chaque visite commence par "jj/mm/aaaa{"
			// Each '{' follows its 10-character date, so "20/04/2017{" yields "20/04/2017".
			while ((pos = sVisits.indexOf("{", pos + 5)) >= 0) // crée liste dates
				ld.add(sVisits.substring(pos - 10, pos));
			ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, ld);
			lvDates.setAdapter(adp);
			List<String> lr = new ArrayList<String>();// crée liste colonies
			int i1 = 0,  i2;
			String s, l=""; // noms déjà ajoutés, pour éviter les doublons
			// Each '£' starts a colony name that ends at '`'; names are kept once, in first-seen
			// order, using the space-wrapped list in l.
			while ((i1= sVisits.indexOf("£", i1 + 2)) >= 0) { // parcourt les visites
				s = sVisits.substring(i1+1);
				i2 = s.indexOf('`');
				s = s.substring(0,i2); // nom de la colonie jusqu'au '`'
				if(!l.contains(' '+s+' ')){
					lr.add(s);
					l += ' '+s+' ';
				}
				i1 += s.length();
			}
			ArrayAdapter<String> adr = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, lr);
			lvRuches.setAdapter(adr);
		}
	} // setLV
//filtrage sur une date, une colonie
	static String filteredData( char ch ){
		if(!sFiltre.isEmpty() && sFiltre.indexOf( ch )<0) return "-";
		if(!lastDat.isEmpty() && !reine) { putYear( lastDat ); lastDat= ""; }
		String s= sPlage.substring(ps,pf);
		if(!lastRuch.isEmpty()){
			if(reine){
				if( s.equals("c256") || s.equals("c4") || s.equals("c8") || s.charAt(0)=='d'){
					// lastDat "20/04/2017" gives substring(7) "017", so year 17 and 17 % 5 = 2,
					// yellow background "nJb".
					String [] cl ={"nCb","nBb","nJb","nRb","nvb"}; // couleur selon l'année
					int aa = Integer.parseInt(lastDat.substring(7));
					tv.append( spn(lastRuch, cl[ aa % 5 ]));
				}
				else return s; // the name waits for the colony's next marking, numbering or birth
			}
			else tv.append( spn( "Colonie "+lastRuch+"\n","nCb") );
			lastRuch = "";
		}
		return s;
	}
	/**
	 * Sets pf to the end of the token at ps; a '}' token leaves pf alone, so it still points at
	 * that '}' from the previous token.
	 */
	static String getToken() { // suppose qu'un token est une colonie ? , une date ? ou un item - remplit lastDat et lastRuch si filtrage
		char ch= sPlage.charAt(ps);
		if(ch =='}' ) return "}";
		if("£FJ".indexOf(ch)<0){ // date ou item: jusqu'au séparateur suivant
			// Scans on while characters are at or below '9' (digits and punctuation), stopping at
			// a letter, '{', '}' or '`'; "20/04/2017{" stops at the '{'. The range must end with a
			// character above '9'.
			for (pf=ps+1; sPlage.charAt(pf)<='9'; ++pf );  // cherche sep suivant: [^[0-9&]]
			if(!sFiltre.isEmpty() && "£0123".indexOf(ch)>=0) lastDat= sPlage.substring(ps,pf);
			return filteredData( ch );
		}
		else{ // colonie, remarque ou plan: jusqu'au '`'
			 pf= sPlage.indexOf('`',ps)+1;
			 // Unfiltered, the trailing '`' is left out of the token; on the filtered path the
			 // token still ends with it.
			 if(sFiltre.isEmpty()) return sPlage.substring(ps,pf-1);
			 else{
				if(ch=='£') lastRuch= sPlage.substring(ps+1,pf-1);
				return filteredData( ch );
			}
		}
	}//getToken
	static void putYear( String s ) { // écrit l'en-tête de la visite
		if(s.isEmpty()) return;
		// The last two characters give the year: "20/04/2017" gives 17, background 'j', and text "
		// Visite du 20/4/17 ".
		int aa = Integer.parseInt(s.substring( s.length()-2 ));
		tv.append("                                 ");
		tv.append( spn(" Visite du "+condensDate(s)+" ","n"+clYear.charAt( aa % 5 )+"b")); // couleur selon année
		tv.append("\n");
	}//putYear
	/**
	 * For example "12 cadres" gives "12"; commas, dashes and slashes count as numeric.
	 */
	static String numPart(String s){ // début numérique de s
		int i;
		for(i=0;i<s.length() && "0123456789,-/".indexOf(s.charAt(i)) >= 0; i++ );
		return s.substring(0,i);
	}
	/**
	 * With suite false, rendering stops at the first visit's '}'. With suite true, it continues
	 * past each '}' unless that '}' is one of the last two characters.
	 */
	static void doPlage( Boolean suite ) {// Parcourt plage: 1 ruche ou tout le fichier sPlage;
		lastDat="";
		lastRuch="";
		String s;
		ps = 0;
		while(true){
			s = Util.getToken();
			if(s.charAt(0)=='}'){
				if(!suite || pf > sPlage.length()-3) return;
				// pf still points at the '}', since getToken did not move it, so this steps past
				// it before ps = pf.
				pf++; // saute le '}' et continue avec la visite suivante
			}
			Util.doLine(s);
			ps= pf;
		}
	}//doPlage
	/**
	 * Splits a compound item so each part prints as its own item; "c256d12/03/15" becomes "c256"
	 * and "d12/03/15".
	 */
	static void addLine(String s) { // découpe un item composé en lignes
		char ch = s.charAt(0);
		switch(ch) {
			case 'z':
			case 'E':
				doLine(s.substring(0,2));
				doLine(s.substring(2));
				break;
			case 'A':
				int i = s.indexOf('I');
				doLine(s.substring(0,2));
				doLine(s.substring(2,i));
				doLine(s.substring(i));
				break;
			case 'c':
				int j = s.indexOf('d');
				if(j > 0) {
					doLine(s.substring(0,j));
					doLine(s.substring(j));
				}
				else doLine(s);
				break;
			default:
				doLine(s);
		}
	}//addLine
	/**
	 * In queen mode "c8" does not end its line.
	 */
	static void doLine(String s){ //affiche items
		char ch= s.charAt(0);
		String r= doItem(s);
		boolean gàm = reine && s.equals("c8"); // reine numérotée: pas de saut de ligne
		String blank= "   ";
		switch(ch){
			case 'J': // affiche plan
				int sl = r.length();
				tv.append(" ");
				tv.append( spn(" Plan ","Bnm"));
				// The plan length is the frame count, padded by one space when it has a single
				// digit.
				tv.append( spn( Integer.toString( sl ),"rnbm"));
				tv.append( spn( " cadres "+ (sl<10? " ": ""),"Bnm"));
				if(xPlan && sl < 16)  putPlan(r);
				else tv.append( spn(r+"\n","onb"));
				break;
			case 'F': // remarque
				// The first 10 characters of r are the "Remarque: " label, printed plain; the
				// remark itself follows in yellow on black.
				tv.append(blank+ r.substring(0,10));
				tv.append( spn(r.substring(10)+"\n","jn"));
				break;
			case '0': case '1': case '2': case '3': // date: en-tête de visite
				putYear( s );
				break;
			default:{
				// The text after the first '.' is read as a number and shown bold red. ".3 cadres
				// de miel vus" prints "3" in red, then " cadres de miel vus". Text that precedes
				// the dot is prefixed ": " unless it starts with 'P'.
				int i = r.indexOf('.'); //  premier .nnn. impr numBr
				if( i >=0 ) { //impr str + numBr
					String s1 = (i!=0 && r.charAt(0)!='P') ? ": " : blank;
					try{
						tv.append(s1+r.substring(0,i)); //avant le premier .nn.
						s1 = numPart( r.substring(i+1));
						tv.append(spn(s1,"rnb")); //couleur du terme
						tv.append(r.substring(i+s1.length()+1)+"\n");//imp après .nn
					}catch(Exception e) {}
				}
				else if(!r.isEmpty()) {
					if(ch == '£' ) tv.append(spn(r+"\n","nC")); // titre
					else {
						tv.append(blank+r);
						// Labels containing ':' leave the line open so the next quantity item
						// continues it.
						if(!gàm && r.indexOf(':')<0) tv.append("\n");// sauf si ':'
					}
				}
			}//default
		} // selon char
	}//doLine
	/**
	 * The leading '.' marks the number for doLine; pCadre("1","de miel vu") gives ".1 cadre de
	 * miel vu", and "3" adds both plurals.
	 */
	static String pCadre(String n, String d){ return "."+n+" cadre"+sPlur(n,0)+" "+d+sPlur(n,0); }
	/**
	 * The first character picks the item kind and the rest is its payload, often a numeric code
	 * parsed with parseInt. A code that is not listed gives "", which doLine prints as nothing.
	 */
	static String doItem(String s){ // transcode les données et les traduit
		char ch= s.charAt(0);
		String r= s.substring(1);
		String label = "";
		switch(ch){
			case 't': 	return pCadre(r, "de couvain apporté");
			case 's': 	return pCadre(r, "de couvain vu");
			case 'u': 	return pCadre(r, "de couvain enlevé");
			case 'r': 	return pCadre(r, "de cire batie ajouté");
			case 'q': 	return pCadre(r, "de cire gaufrée ajouté");
			case 'v':  	return pCadre(r, "de miel vu");
			case 'w':   return pCadre(r, "de miel apporté");
			case 'x':   return pCadre(r, "de miel enlevé");
			case 'G':   return pCadre(r, "avec amorce ajouté");
			case 'O':   return pCadre(r, "à jambage ajouté");
			case 'J':   return removeLastChar(r,'`').substring(1); // plan ruche

			case 'B': return ".1 grille à reine " + ( r.equals("1") ? "ajoutée":"enlevée" );
			case 'i':
				switch(Integer.parseInt(r)){
					case 0: return "La ruche est "+"placée";
					case 1: return "La ruche est "+"déplacée";
					case 2: return "La ruche est "+"tournée";
					case 3: return "La ruche est "+"enlevée";
					case 4: return "La ruche est "+"chargée sur le camion";
					case 5: return "La ruche est "+"confinée en cave";
					case 6: return "La ruche est "+"déchargée du camion";
					case 7: return "La ruche est "+"sortie de cave";
					case 8: return "La ruche est "+"éloignée en quarantaine";
					case 9: return "La ruche est "+"dispersée";
					case 10: return "La ruche est "+"détruite";
				}
				break;
			case 'a':
				// Only the listed single values match; a code such as 3 gives "".
				switch(Integer.parseInt(r)){
					case 1: 	return "Ponte fraiche vue";
					case 2:		return "Cellules royales vues";
					case 4:		return "Cellules royales enlevées";
					case 64:	return "Aucun couvain";
				}
				break;
			case 'H':
				switch(Integer.parseInt(r)){
					case 1: return ".1 hausse ajoutée";
					case 6: return ".2 hausses ajoutées";
					case 11: return ".1 hausse retirée";
					case 12: return ".2 hausses retirées";
					case 13: return ".3 hausses retirées";
					case 14: return ".4 hausses retirées";
					case 18: return ".1 hausse remplacée";
				}
				break;
			case 'D': return "."+r;
			case 'o': return "Partition à droite: Position ."+r;
			case 'p': return "Partition à gauche: Position ."+r;
			case 'j':
				// 0 to 3 mean n+1 bodies added and 4 or more mean n-3 removed, so 5 gives ".2
				// corps retirés".
				int n = Integer.parseInt(r);
				if(n < 4) return "."+(n+1)+" corps ajouté"+sPlur("",n+1);
				else return "."+(n-3)+" corps retiré"+sPlur("",n-3);
			case 'h': return "Poids de la ruche; ."+r+" kg";
			case 'C':
				// Each treatment sets sUnit for the 'I' or 'y' quantity item that follows it.
				switch (Integer.parseInt(r)){
					case 0: sUnit = "ml"; return "Traiter: Liquide"+" avec "+"acide formique, flash";
					case 1: sUnit = "ml"; return "Traiter: Liquide"+" avec "+"acide formique, lent";
					case 2: sUnit = "g";  return "Traiter: Liquide"+" avec "+"acide oxalique";
					case 3: sUnit = "g"; return "Traiter: Vapeur"+" avec "+"AO (sublimation)";
					case 4: sUnit = ""; return "Traiter: Lanières"+" avec "+"amitraze";
					case 5: sUnit = ""; 	return "Traiter: Barquette"+" avec "+"thymol";
					case 12: sUnit = "ml"; 	return "Traiter: Liquide"+" avec "+"huile essentielle";
					case 13: sUnit = "gouttes"; return "Traiter: Liquide"+" avec "+"huile essentielle";
					case 14: sUnit = "ml"; return "Traiter: Nozevit";
					case 15: sUnit = "ml"; return "Traiter: Protofil";
					case 16: sUnit = ""; return "Traiter: Lanières"+" avec "+"flumétrine";
					case 17: sUnit = ""; return "Traiter: Lanières"+" avec "+"acide oxalique";
					case 18: sUnit = ""; return "Traiter: Tampon"+" avec "+"acide oxalique";
					case 19: sUnit = "ml"; return "Traiter: Varromed";
					case 20: sUnit = " mg"; return "Traiter: Vapeur"+" avec "+"AO (fumigation)";
				}
				break;
			case 'S': return pCadre(r, "occupé");
			case 'c':
				// Queen mode dates marking, numbering and birth with lastDat kept by filteredData;
				// birth also shows the age and ends its own line.
				if(reine){
					switch(Integer.parseInt(r)){
						case 4: return " marquée le "+condensDate(lastDat);
						case 8: return " Numérotée le "+condensDate(lastDat);
						case 256: return " née le "+condensDate(lastDat)+"  "+"( age: "+age(lastDat)+" )\n";
					}
				} // si filtrage reines
				else{
					switch(Integer.parseInt(r)){
						case 1:	return "Reine"+" non trouvée";
						case 2:	return "Reine"+" vue";
						case 4:	return "Reine"+" marquée";
						case 8:	return "Reine"+": Numérotée";
						case 16: return "Reine"+" introduite";
						case 32: return  "Reine"+" remplacée";
						case 64: return "Reine"+" clipée";
						case 128: return "Reine"+" encagée";
						case 256: return "Reine"+" née";
					}
				}
				break;
			case 'f':
				switch(Integer.parseInt(r)){
					case 0: return "Abeilles "+"très calmes";
					case 1: return "Abeilles "+"calmes";
					case 2: return "Abeilles "+"excitées";
					case 3: return "Abeilles "+"agressives";
					case 4: return "Abeilles "+"très agressives";
					case 5: return "Abeilles "+"rentrent du pollen";
					case 6: return "Abeilles "+"font la barbe";
				}
				break;
			case 'g':
				switch(Integer.parseInt(r)){
					case 1: return "Abeilles mortes "+"sur planche d'envol";
					case 2: return "Abeilles mortes "+"sur le fond de ruche";
					case 4: return "Abeilles mortes "+"nombreuses devant la ruche";
				}
				break;
			case 'e':
				switch(Integer.parseInt(r)){ // selon importance
					case 0: label = "Pas d'abeilles"; break;
					case 1: label = "Abeilles rares"; break;
					case 2: label = "Peu d'abeilles"; break;
					case 3: label = "Population normale"; break;
					case 4: label = "Beaucoup d'abeilles"; break;
					case 5: label = "Trop d'abeilles";
				}
				return label;
			case 'E':
				// Only the first payload character, the number of days, picks the label, which
				// ends with ':' to keep the line open for the count.
				switch(r.charAt(0)){ // selon nb jours
					case '1': label = "Varroas tombés en "+"24h:"; break;
					case '2': label = "Varroas tombés en "+"48h:"; break;
					case '3': label = "Varroas tombés en "+"3 jours:"; break;
					case '7': label = "Varroas tombés en "+"1 semaine:"; break;
				}//switch 'E'
				return label;
			case 'F':  return "Remarque: "+removeLastChar(r,'`');
			case 'z':
				// Sets the unit for the following quantity; the label contains ':' so doLine keeps
				// the line open.
				switch(r.charAt(0)){
					case '0': sUnit = "l"; return "Nourrir: "+"sirop léger";
					case '1': sUnit = "kg"; return "Nourrir: "+"candi";
					case '3': sUnit = "kg"; return "Nourrir: "+"miel, pollen";
					case '6': sUnit = "l"; return "Nourrir: "+"sirop lourd";
					case '9': sUnit = "kg"; 		return "Nourrir: "+"pâte protéinée";
				}//switch 'z'
				return label;
			case '£':  return "Colonie "+r;
			case 'd':  return " ."+r;
			case 'I':
			// Uses whatever unit the last 'C' or 'z' item left in sUnit.
			case 'y':  return " ."+r+" "+sUnit; // quantité dans l'unité courante
		}//case
		return "";
	}//doItem
} // class
