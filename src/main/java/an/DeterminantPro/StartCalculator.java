/*
 * Runs an Android determinant calculator on a single screen: a menu picks a fixed 2x2 to 5x5 grid
 * of input cells or a free-text mode, and each choice swaps the content view and rebinds the
 * shared on-screen keypad. On calculate, cell text is parsed into a double matrix and its
 * determinant is computed, either through the static DeterminantSolver for the grids or through
 * linalg.Matrix for free text. The value is then shown rounded or as returned. Each result is also
 * posted in the background by StatsUploadTask. SharedPreferences keep a launch count and a rated
 * flag, which decide whether backing out of the menu asks for a rating first.
 */
package an.DeterminantPro;

import linalg.Matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import solver.DeterminantSolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class StartCalculator extends Activity {
    /**
     * Grid input as parsed by the last calculateNxN call; it is rebuilt with the chosen size on
     * each calculation and handed to DeterminantSolver.
     */
    double[][] matrix;
	/**
	 * Bound to the views of whichever grid layout is shown; each showNxNLayout only reassigns the
	 * cells its size uses, so cells outside the current size may still refer to views of an
	 * earlier layout.
	 */
	EditText cell11,cell12,cell13,cell14,cell15,
	cell21,cell22,cell23,cell24,cell25,
	cell31,cell32,cell33,cell34,cell35,
	cell41,cell42,cell43,cell44,cell45,
	cell51,cell52,cell53,cell54,cell55;
	/**
	 * Loaded in showMenu, and every layout method applies it afterwards, so showMenu must have run
	 * at least once before any grid or text layout is shown.
	 */
	Typeface typeface;
	Button exitButton,calcButton;
	/**
	 * Static, so it keeps its value across activity re-creations within the same process; onCreate
	 * only resets it once more than 60 seconds have passed.
	 */
	static long lastAdTime;
	String pendingText="";
	/**
	 * Limits the rating prompt to once per activity instance, whatever the launch count says.
	 */
	Boolean ratePromptShown=false;
	String serverId="";
	/**
	 * Decides what Back does: from the menu it leaves the app (possibly via the rating prompt),
	 * from any input screen it returns to the menu.
	 */
	Boolean atMainMenu=false;
	String infoText="";
	// Inserts the key at the cursor of the focused cell, or deletes the character before it
	public void pressKey(String aKeyValue){
		// Falls back to the first cell when nothing below has focus; editx11 is looked up without
		// a null check because every grid and text layout has it.
		EditText theControl=(EditText)findViewById(R.id.editx11);
    	// The other cells are null-checked because smaller layouts do not contain them, e.g. the
    	// 2x2 layout has no editx13.
    	if(((EditText)findViewById(R.id.editx11)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx11);
    	}else if(findViewById(R.id.editx12)!=null&&((EditText)findViewById(R.id.editx12)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx12);
    	}else if(findViewById(R.id.editx13)!=null&&((EditText)findViewById(R.id.editx13)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx13);
    	}else if(findViewById(R.id.editx14)!=null&&((EditText)findViewById(R.id.editx14)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx14);
    	}else if(findViewById(R.id.editx15)!=null&&((EditText)findViewById(R.id.editx15)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx15);
    	}else if(findViewById(R.id.editx21)!=null&&((EditText)findViewById(R.id.editx21)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx21);
    	}else if(findViewById(R.id.editx22)!=null&&((EditText)findViewById(R.id.editx22)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx22);
    	}else if(findViewById(R.id.editx23)!=null&&((EditText)findViewById(R.id.editx23)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx23);
    	}else if(findViewById(R.id.editx24)!=null&&((EditText)findViewById(R.id.editx24)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx24);
    	}else if(findViewById(R.id.editx25)!=null&&((EditText)findViewById(R.id.editx25)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx25);
    	}else if(findViewById(R.id.editx31)!=null&&((EditText)findViewById(R.id.editx31)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx31);
    	}else if(findViewById(R.id.editx32)!=null&&((EditText)findViewById(R.id.editx32)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx32);
    	}else if(findViewById(R.id.editx33)!=null&&((EditText)findViewById(R.id.editx33)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx33);
    	}else if(findViewById(R.id.editx34)!=null&&((EditText)findViewById(R.id.editx34)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx34);
    	}else if(findViewById(R.id.editx35)!=null&&((EditText)findViewById(R.id.editx35)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx35);
    	}else if(findViewById(R.id.editx41)!=null&&((EditText)findViewById(R.id.editx41)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx41);
    	}else if(findViewById(R.id.editx42)!=null&&((EditText)findViewById(R.id.editx42)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx42);
    	}else if(findViewById(R.id.editx43)!=null&&((EditText)findViewById(R.id.editx43)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx43);
    	}else if(findViewById(R.id.editx44)!=null&&((EditText)findViewById(R.id.editx44)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx44);
    	}else if(findViewById(R.id.editx45)!=null&&((EditText)findViewById(R.id.editx45)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx45);
    	}else if(findViewById(R.id.editx51)!=null&&((EditText)findViewById(R.id.editx51)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx51);
    	}else if(findViewById(R.id.editx52)!=null&&((EditText)findViewById(R.id.editx52)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx52);
    	}else if(findViewById(R.id.editx53)!=null&&((EditText)findViewById(R.id.editx53)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx53);
    	}else if(findViewById(R.id.editx54)!=null&&((EditText)findViewById(R.id.editx54)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx54);
    	}else if(findViewById(R.id.editx55)!=null&&((EditText)findViewById(R.id.editx55)).hasFocus()){
    		theControl=(EditText)findViewById(R.id.editx55);
    	}
    	
    	// getSelectionStart is negative when the field has no selection, in which case the key
    	// goes at the end of the text.
    	int aCursorPosition=theControl.getSelectionStart();
    	if(aCursorPosition<0){
    		aCursorPosition=theControl.getText().toString().length();
    	}
    	// Every key passed in is one character, which is why the cursor simply moves one place:
    	// "12" with cursor at 1 and key "5" becomes "152" with cursor at 2.
    	if(aKeyValue!="del"){
    		String aValue=theControl.getText().toString();
    		theControl.setText(aValue.substring(0, aCursorPosition)+aKeyValue+aValue.substring(aCursorPosition, aValue.length()));
    		theControl.setSelection(aCursorPosition+1);
    	}else{
    		// Removes the character before the cursor: "152" with cursor at 2 becomes "12" with
    		// cursor at 1; at cursor 0 the max(...,0) leaves the text unchanged and the cursor at
    		// 0.
    		String aValue=theControl.getText().toString();
    		theControl.setText(aValue.substring(0, Math.max(aCursorPosition-1,0) ) +aValue.substring(aCursorPosition, aValue.length()));
    		theControl.setSelection(Math.max(aCursorPosition-1,0));
    	}	
	}
	/**
	 * The solver works on the field matrix, and showResult reads the determinant and matrix back
	 * from DeterminantSolver's static members, so this must run before showResult.
	 */
	public void prepareMatrix(){
		DeterminantSolver.solve(matrix);
	}
	/**
	 * Cell fields follow row then column, so cellRC fills matrix[R-1][C-1]; any unparsable value
	 * throws out of here and the calculate button turns it into the error dialog before anything
	 * is solved or shown.
	 */
	public void calculate2x2(){
            matrix= new double[2][2];
		matrix[0][0]=parseValue(cell11.getText().toString());
		matrix[0][1]=parseValue(cell12.getText().toString());
		matrix[1][0]=parseValue(cell21.getText().toString());
		matrix[1][1]=parseValue(cell22.getText().toString());
		
		prepareMatrix();
		// Shows the value and also starts the statistics upload for it.
		showResult();
        }
	public void calculate3x3(){
            matrix= new double[3][3];
		matrix[0][0]=parseValue(cell11.getText().toString());
		matrix[0][1]=parseValue(cell12.getText().toString());
		matrix[0][2]=parseValue(cell13.getText().toString());
		matrix[1][0]=parseValue(cell21.getText().toString());
		matrix[1][1]=parseValue(cell22.getText().toString());
        matrix[1][2]=parseValue(cell23.getText().toString());
		matrix[2][0]=parseValue(cell31.getText().toString());
		matrix[2][1]=parseValue(cell32.getText().toString());
		matrix[2][2]=parseValue(cell33.getText().toString());
		
		prepareMatrix();
		showResult();
	}
	public void calculate4x4(){
            matrix= new double[4][4];
		matrix[0][0]=parseValue(cell11.getText().toString());
		matrix[0][1]=parseValue(cell12.getText().toString());
		matrix[0][2]=parseValue(cell13.getText().toString());
		matrix[0][3]=parseValue(cell14.getText().toString());
		matrix[1][0]=parseValue(cell21.getText().toString());
		matrix[1][1]=parseValue(cell22.getText().toString());
                matrix[1][2]=parseValue(cell23.getText().toString());
		matrix[1][3]=parseValue(cell24.getText().toString());
		matrix[2][0]=parseValue(cell31.getText().toString());
		matrix[2][1]=parseValue(cell32.getText().toString());
		matrix[2][2]=parseValue(cell33.getText().toString());
		matrix[2][3]=parseValue(cell34.getText().toString());
		matrix[3][0]=parseValue(cell41.getText().toString());
		matrix[3][1]=parseValue(cell42.getText().toString());
		matrix[3][2]=parseValue(cell43.getText().toString());
		matrix[3][3]=parseValue(cell44.getText().toString());		
		prepareMatrix();
		showResult();
	}
	/**
	 * Same pattern as the smaller sizes but reads all 25 cells, which only show5x5Layout binds.
	 */
	public void calculate5x5(){
           matrix= new double[5][5];
		matrix[0][0]=parseValue(cell11.getText().toString());
		matrix[0][1]=parseValue(cell12.getText().toString());
		matrix[0][2]=parseValue(cell13.getText().toString());
		matrix[0][3]=parseValue(cell14.getText().toString());
		matrix[0][4]=parseValue(cell15.getText().toString());
		
		matrix[1][0]=parseValue(cell21.getText().toString());
		matrix[1][1]=parseValue(cell22.getText().toString());
		matrix[1][2]=parseValue(cell23.getText().toString());
		matrix[1][3]=parseValue(cell24.getText().toString());
		matrix[1][4]=parseValue(cell25.getText().toString());
                
		matrix[2][0]=parseValue(cell31.getText().toString());
		matrix[2][1]=parseValue(cell32.getText().toString());
		matrix[2][2]=parseValue(cell33.getText().toString());
		matrix[2][3]=parseValue(cell34.getText().toString());
		matrix[2][4]=parseValue(cell35.getText().toString());
		
                
		matrix[3][0]=parseValue(cell41.getText().toString());
		matrix[3][1]=parseValue(cell42.getText().toString());
		matrix[3][2]=parseValue(cell43.getText().toString());
		matrix[3][3]=parseValue(cell44.getText().toString());		
		matrix[3][4]=parseValue(cell45.getText().toString());
		
                
		matrix[4][0]=parseValue(cell51.getText().toString());
		matrix[4][1]=parseValue(cell52.getText().toString());
		matrix[4][2]=parseValue(cell53.getText().toString());
		matrix[4][3]=parseValue(cell54.getText().toString());		
		matrix[4][4]=parseValue(cell55.getText().toString());
		prepareMatrix();
		showResult();
	}
	/**
	 * State shared with StatsUploadTask: the flattened matrix as "a|b|c|...", the determinant and
	 * the row count, filled in before each upload starts.
	 */
	String matrixLog="";
	double determinant=0;
	int matrixSize=0;
	/**
	 * Free-text mode: the single text field holds one matrix row per line with values separated by
	 * commas, e.g. "1,2\n3,4" gives [[1,2],[3,4]].
	 */
	public void calculateFromText(){
		matrixLog="";
		String aMatrixTxt[]=cell11.getText().toString().split("\n");
		// The matrix is always square with side equal to the number of lines; a row with fewer
		// values leaves its remaining entries at 0.
		double aMatrix[][]=new double[aMatrixTxt.length][aMatrixTxt.length];
		
		for(int z=0;z<aMatrixTxt.length;z++){
			String aRowTxt=aMatrixTxt[z];
			
			String aValueTxt[]=aRowTxt.split(",");
			// A row with more values than there are lines indexes past the row length and throws,
			// which the calculate button turns into the error dialog.
			for(int zz=0;zz<aValueTxt.length;zz++){
				aMatrix[z][zz]=parseValue(aValueTxt[zz]);
				matrixLog+=aMatrix[z][zz]+"|";
			}
			
		}
		
		// Unlike the grid modes, this path uses linalg.Matrix rather than DeterminantSolver, so
		// DeterminantSolver's static state is not touched.
		Matrix aActiveMatrix=new Matrix(aMatrix);
		((TextView)findViewById(R.id.det)).setText(getResources().getString(R.string.det_name)+": "+Math.round(1000.0*aActiveMatrix.determinant())/1000.0);
		// Rounded to three decimals: 2.34567 becomes 2345.67 after scaling, rounds to 2346 and
		// ends as 2.346.
		determinant=Math.round(1000.0*aActiveMatrix.determinant())/1000.0;
		
		matrixSize=aMatrix.length;
		// The log, value and size have been set above, so the background upload sends this
		// calculation.
		new StatsUploadTask().execute();
	}
	/**
	 * Wires the keypad for the grid layouts: digits, decimal point, minus, fraction slash and
	 * delete, all routed to whichever cell has focus.
	 */
	public void bindKeypad(){
		((Button)findViewById(R.id.beins3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("1");
					}
				}
				);
		((Button)findViewById(R.id.bzwei3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("2");
					}
				}
				);
		((Button)findViewById(R.id.bdrei3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("3");
					}
				}
				);
		((Button)findViewById(R.id.bvier3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("4");
					}
				}
				);
		((Button)findViewById(R.id.bfuenf3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("5");
					}
				}
				);
		((Button)findViewById(R.id.bsechs3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("6");
					}
				}
				);
		((Button)findViewById(R.id.bsieben3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("7");
					}
				}
				);
		((Button)findViewById(R.id.bacht3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("8");
					}
				}
				);
		((Button)findViewById(R.id.bneun3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("9");
					}
				}
				);
		((Button)findViewById(R.id.bnull3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("0");
					}
				}
				);
		((Button)findViewById(R.id.bpunkt3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey(".");
					}
				}
				);
		((Button)findViewById(R.id.bminus3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("-");
					}
				}
				);
		
		((Button)findViewById(R.id.bdiv)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("/");
					}
				}
				);
		
		((Button)findViewById(R.id.bdel)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("del");
					}
				}
				);

	}
	/**
	 * Same keypad plus a comma key to separate values and a new-line key to start the next row,
	 * which calculateFromText needs for splitting.
	 */
	public void bindKeypadWithComma(){
		((Button)findViewById(R.id.beins3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("1");
					}
				}
				);
		((Button)findViewById(R.id.bzwei3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("2");
					}
				}
				);
		((Button)findViewById(R.id.bdrei3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("3");
					}
				}
				);
		((Button)findViewById(R.id.bvier3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("4");
					}
				}
				);
		((Button)findViewById(R.id.bfuenf3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("5");
					}
				}
				);
		((Button)findViewById(R.id.bsechs3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("6");
					}
				}
				);
		((Button)findViewById(R.id.bsieben3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("7");
					}
				}
				);
		((Button)findViewById(R.id.bacht3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("8");
					}
				}
				);
		((Button)findViewById(R.id.bneun3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("9");
					}
				}
				);
		((Button)findViewById(R.id.bnull3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("0");
					}
				}
				);
		((Button)findViewById(R.id.bpunkt3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey(".");
					}
				}
				);
		((Button)findViewById(R.id.bminus3)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("-");
					}
				}
				);
		
		((Button)findViewById(R.id.bdiv)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("/");
					}
				}
				);
		((Button)findViewById(R.id.bkomma)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey(",");
					}
				}
				);
		((Button)findViewById(R.id.bdel)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("del");
					}
				}
				);
		((Button)findViewById(R.id.bnew)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						pressKey("\n");
					}
				}
				);

	}
	/**
	 * Replaces the whole content view with the menu, so any earlier input screen and its typed
	 * values are dropped.
	 */
	public void showMenu(){
		setContentView(R.layout.menu);
		// Reloaded from assets each time the menu is shown.
		typeface=Typeface.createFromAsset(getAssets(), "fonts/DidactGothic.ttf");
		((TextView)findViewById(R.id.text0)).setTypeface(typeface);
		((TextView)findViewById(R.id.sel22)).setTypeface(typeface);
		((TextView)findViewById(R.id.sel33)).setTypeface(typeface);
		((TextView)findViewById(R.id.sel44)).setTypeface(typeface);
		((TextView)findViewById(R.id.sel55)).setTypeface(typeface);
		((TextView)findViewById(R.id.selnn)).setTypeface(typeface);
		
		// Set here and cleared by each menu choice below, so Back always knows which screen is
		// active.
		atMainMenu=true;
		
		((TextView)findViewById(R.id.sel33)).setOnClickListener(
				new OnClickListener(){
					// The layout must be set before bindKeypad, because the keypad buttons are
					// looked up in the newly set view.
					public void onClick(View v) {
						atMainMenu=false;
						show3x3Layout();
						bindKeypad();
					}
				}
				);
		((TextView)findViewById(R.id.sel44)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						atMainMenu=false;
						show4x4Layout();
						bindKeypad();
					}
				}
				);
		((TextView)findViewById(R.id.sel55)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						atMainMenu=false;
						show5x5Layout();
						bindKeypad();
					}
				}
				);
		((TextView)findViewById(R.id.sel22)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						atMainMenu=false;
						show2x2Layout();
						bindKeypad();
					}
				}
				);
		((TextView)findViewById(R.id.selnn)).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						atMainMenu=false;
						showTextLayout();
						bindKeypadWithComma();
					}
				}
				);
	}
	/**
	 * The stored flag is only read back into ratedCount by loadPreferences, so the prompt stops
	 * appearing from the next launch onward.
	 */
	public void markRated(){
		Editor myEditor=getPreferences(MODE_PRIVATE).edit();
        myEditor.putInt("rated", 1);
        myEditor.apply();
	}
	int ratedCount=0;
	int startCount=0;
	/**
	 * Reads the stored count rather than the field, adds one and writes it back; apply stores it
	 * asynchronously.
	 */
	public void incrementStarts(){
		startCount=getPreferences(MODE_PRIVATE).getInt("starts", 0)+1;
		Editor myEditor=getPreferences(MODE_PRIVATE).edit();
        myEditor.putInt("starts", startCount);
        myEditor.apply();
	}
	/**
	 * Used by every calculate button for any exception, whether a bad number, a malformed row or a
	 * solver failure.
	 */
	public void showError(){
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);  
		AlertDialog aDialog=aBuilder.create();
			aDialog.setTitle("Error");
		    aDialog.setMessage("Value is not valid!");
		    aDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		        return;
		      } });
		    aDialog.setIcon(R.drawable.icon4);
		    aDialog.show();
	}
	/**
	 * Marks the prompt as shown first, so a second Back press from the menu leaves instead of
	 * prompting again.
	 */
	public void showRateDialog(){
		ratePromptShown=true;
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);  
		aDialog.setTitle("Rate this App!");
		// Opens the store page for this package; any failure to start it is ignored, and the
		// activity stays open without counting this launch.
		aDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
		            markRated();
		            try {
		                Intent intent = new Intent(Intent.ACTION_VIEW);  
		                intent.setData(Uri.parse("market://details?id=" + "an.DeterminantPro"));  
		                startActivity(intent); 
		              } catch(Exception ex) {  
		              } 
			      }
			 });
		 // Declining still counts the launch before closing, so the next prompt comes only after
		 // further launches.
		 aDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
		            incrementStarts();
		            finish();
			      }
			 });
		 aDialog.setIcon(R.drawable.icon4);
		 aDialog.show();
	}
	/**
	 * Each layout method sets a new content view and then rebinds the views it uses; the cell
	 * fields must be reassigned because views from the old layout are gone.
	 */
	public void show2x2Layout(){
		setContentView(R.layout.lin22);
		((TextView)findViewById(R.id.text1)).setTypeface(typeface);
		((TextView)findViewById(R.id.det)).setTypeface(typeface);
			
		cell11=(EditText) findViewById(R.id.editx11);
		cell12=(EditText) findViewById(R.id.editx12);
		cell21=(EditText) findViewById(R.id.editx21);
		cell22=(EditText) findViewById(R.id.editx22);
		exitButton=(Button)findViewById(R.id.exitbutton);
		exitButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						showMenu();
					}
				}
				);
		calcButton=(Button)findViewById(R.id.buttoncalc);
		calcButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						// Catches every exception from parsing or solving and reports it with the
						// same dialog.
						try{
				        	calculate2x2();
				        }catch(Exception z){
				        	showError();
				        }					}
				}
				);
	}
	/**
	 * The prompt only appears when the app is not rated, the stored launch count is a multiple of
	 * 20 and the prompt was not shown yet; e.g. a count of 0 on first use prompts, 1 to 19 exit
	 * directly.
	 */
	public void onBackPressed(){
		if(atMainMenu){
			if(ratedCount==0&&(startCount %20==0)&&ratePromptShown==false){
				showRateDialog();
			}else{
				incrementStarts();
				finish();
			}
		}else{
			// From any input screen Back goes to the menu instead of closing the activity.
			showMenu();
		}
		backPressed=true;
	}
	Boolean ready=true;
	/**
	 * Loads the counters before showing the menu, since the Back handling on the menu depends on
	 * them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TRANSAPP", "AD TIME DIFF"+(System.currentTimeMillis()-lastAdTime));
		// Only refreshed after a gap of more than 60000 ms, so repeated re-creations within a
		// minute keep the earlier timestamp.
		if(System.currentTimeMillis()-lastAdTime>60000){
			lastAdTime=System.currentTimeMillis();
		}
		// If reading the preferences fails, the counters stay at 0, which makes the next Back from
		// the menu eligible for the rating prompt.
		try{
			loadPreferences();
		}catch(Exception z){
			
		}
		showMenu();
	}
	protected void onStart(){
		super.onStart();
	}
	protected void onStop(){
		super.onStop();
	}
	public void show3x3Layout(){
		setContentView(R.layout.lin33);
		((TextView)findViewById(R.id.text1)).setTypeface(typeface);
		((TextView)findViewById(R.id.det)).setTypeface(typeface);
			
		cell11=(EditText) findViewById(R.id.editx11);
		cell12=(EditText) findViewById(R.id.editx12);
		cell13=(EditText) findViewById(R.id.editx13);
		cell21=(EditText) findViewById(R.id.editx21);
		cell22=(EditText) findViewById(R.id.editx22);
		cell23=(EditText) findViewById(R.id.editx23);
		cell31=(EditText) findViewById(R.id.editx31);
		cell32=(EditText) findViewById(R.id.editx32);
		cell33=(EditText) findViewById(R.id.editx33);
		exitButton=(Button)findViewById(R.id.exitbutton);
		exitButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						showMenu();
					}
				}
				);
		calcButton=(Button)findViewById(R.id.buttoncalc);
		calcButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						try{
				        	calculate3x3();
				        }catch(Exception z){
				        	showError();
				        }
					}
				}
				);
	}
	public void show4x4Layout(){
		setContentView(R.layout.lin44);
		((TextView)findViewById(R.id.text1)).setTypeface(typeface);
		((TextView)findViewById(R.id.det)).setTypeface(typeface);
			
		cell11=(EditText) findViewById(R.id.editx11);
		cell12=(EditText) findViewById(R.id.editx12);
		cell13=(EditText) findViewById(R.id.editx13);
		cell14=(EditText) findViewById(R.id.editx14);		
		cell21=(EditText) findViewById(R.id.editx21);
		cell22=(EditText) findViewById(R.id.editx22);
		cell23=(EditText) findViewById(R.id.editx23);
		cell24=(EditText) findViewById(R.id.editx24);
		cell31=(EditText) findViewById(R.id.editx31);
		cell32=(EditText) findViewById(R.id.editx32);
		cell33=(EditText) findViewById(R.id.editx33);
		cell34=(EditText) findViewById(R.id.editx34);
		cell41=(EditText) findViewById(R.id.editx41);
		cell42=(EditText) findViewById(R.id.editx42);
		cell43=(EditText) findViewById(R.id.editx43);
		cell44=(EditText) findViewById(R.id.editx44);
		exitButton=(Button)findViewById(R.id.exitbutton);
		exitButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						showMenu();
					}
				}
				);
		calcButton=(Button)findViewById(R.id.buttoncalc);
		calcButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						try{
				        	calculate4x4();
				        }catch(Exception z){
				        	showError();
				        }
					}
				}
				);
	}
	public void show5x5Layout(){
		setContentView(R.layout.lin55);
		((TextView)findViewById(R.id.text1)).setTypeface(typeface);
		((TextView)findViewById(R.id.det)).setTypeface(typeface);
			
		cell11=(EditText) findViewById(R.id.editx11);
		cell12=(EditText) findViewById(R.id.editx12);
		cell13=(EditText) findViewById(R.id.editx13);
		cell14=(EditText) findViewById(R.id.editx14);
		cell15=(EditText) findViewById(R.id.editx15);
		cell21=(EditText) findViewById(R.id.editx21);
		cell22=(EditText) findViewById(R.id.editx22);
		cell23=(EditText) findViewById(R.id.editx23);
		cell24=(EditText) findViewById(R.id.editx24);
		cell25=(EditText) findViewById(R.id.editx25);
		cell31=(EditText) findViewById(R.id.editx31);
		cell32=(EditText) findViewById(R.id.editx32);
		cell33=(EditText) findViewById(R.id.editx33);
		cell34=(EditText) findViewById(R.id.editx34);
		cell35=(EditText) findViewById(R.id.editx35);
		cell41=(EditText) findViewById(R.id.editx41);
		cell42=(EditText) findViewById(R.id.editx42);
		cell43=(EditText) findViewById(R.id.editx43);
		cell44=(EditText) findViewById(R.id.editx44);
		cell45=(EditText) findViewById(R.id.editx45);
		cell51=(EditText) findViewById(R.id.editx51);
		cell52=(EditText) findViewById(R.id.editx52);
		cell53=(EditText) findViewById(R.id.editx53);
		cell54=(EditText) findViewById(R.id.editx54);
		cell55=(EditText) findViewById(R.id.editx55);
		exitButton=(Button)findViewById(R.id.exitbutton);
		exitButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						showMenu();
					}
				}
				);
		calcButton=(Button)findViewById(R.id.buttoncalc);
		calcButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						try{
				        	calculate5x5();
				        }catch(Exception z){
				        	showError();
				        }
					}
				}
				);
	}
	/**
	 * Free-text layout: only the first cell exists here, and it holds the whole matrix as text.
	 */
	public void showTextLayout(){
		setContentView(R.layout.linnm);
		((TextView)findViewById(R.id.text1)).setTypeface(typeface);
		((TextView)findViewById(R.id.det)).setTypeface(typeface);
		((TextView)findViewById(R.id.text2)).setTypeface(typeface);
		
		cell11=(EditText) findViewById(R.id.editx11);
		exitButton=(Button)findViewById(R.id.exitbutton);
		exitButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						showMenu();
					}
				}
				);
		calcButton=(Button)findViewById(R.id.buttoncalc);
		calcButton.setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						try{
				        	calculateFromText();
				        }catch(Exception z){
				        	showError();
				        }
					}
				}
				);
	}
	// Parses a number or a fraction like "1/3"; an empty value counts as 0
	public double parseValue(String aValue){
		// An empty cell counts as 0, so blank grid cells are valid input.
		if(aValue.equals("")){
			aValue="0";
		}
		// Commas become decimal points, so "1,5" parses as 1.5; in text mode the commas have
		// already been used to split values.
		aValue=aValue.replaceAll(",", ".");
		if(aValue.contains("/")){
			// Only the first two parts are used: "1/3" gives about 0.333, "1/2/3" gives 0.5, and
			// "3/" leaves one part and throws, which becomes the error dialog.
			String aValueRaw[]=aValue.split("[/]");
			return Double.parseDouble(aValueRaw[0])/Double.parseDouble(aValueRaw[1]);
		}
		return Double.parseDouble(aValue);
	}
	/**
	 * Displays the solver's determinant without rounding, then copies it and the solver's matrix
	 * into the fields the upload reads.
	 */
	public void showResult(){
		((TextView)findViewById(R.id.det)).setText(getResources().getString(R.string.det_name)+": "+DeterminantSolver.getDeterminant());
			
		determinant=DeterminantSolver.getDeterminant();
		// The log is built from DeterminantSolver.matrix, not from the field matrix, so it records
		// whatever the solver holds after solve.
		matrixSize=DeterminantSolver.matrix.length;
		matrixLog="";
		for(int z=0;z<DeterminantSolver.matrix.length;z++){
			for(int bz=0;bz<DeterminantSolver.matrix[z].length;bz++){
				matrixLog+=DeterminantSolver.matrix[z][bz]+"|";
			}
		}
		// A new task is created for each calculation, since an AsyncTask instance can only be
		// executed once.
		new StatsUploadTask().execute();
	}
	Boolean backPressed=false;
	/**
	 * Posts the current size, determinant and matrix log as a form; it reads the activity fields
	 * at run time on a background thread and ignores the response.
	 */
	private class StatsUploadTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(StartCalculator.this);
		protected void onPreExecute() {
		  super.onPreExecute();
		  
		}

		protected Void doInBackground(Void... values) {
			// The outer catch swallows anything the inner handlers miss, such as a serverId that
			// is not a number, so a failed upload never reaches the user.
			try {
				int serverIdL=0;
				HttpClient httpclient = new DefaultHttpClient();
				try{
					// serverIdL is computed but is not among the posted fields.
					if(!serverId.equals("")){
						serverIdL=Integer.parseInt(serverId);
					}
					// The endpoint comes from the system property detstats.url when set, otherwise
					// from the built-in default.
					HttpPost httppost = new HttpPost(System.getProperty("detstats.url", "http://determinant-stats.example/android/detstats.php"));
					
					// Sent as UTF-8 form fields "size", "value" and "matrix"; e.g. a 2x2 result
					// sends size=2 and a matrix log of four values each followed by "|".
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("size",""+matrixSize));
					nameValuePairs.add(new BasicNameValuePair("value", ""+determinant));
					nameValuePairs.add(new BasicNameValuePair("matrix", ""+matrixLog));
	
					// Add the information to send to the Server
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	
					httpclient.execute(httppost);
		
				} catch (ClientProtocolException e) {  
			
			
				} catch (IOException e) {  
			
			
				} finally {
					// Shuts the connection manager down on success and on failure alike, so each
					// task releases its client.
					httpclient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				
			}
			return null;
		}
	
		protected void onProgressUpdate(Void... values) {
			
		}

		protected void onPostExecute(Void result) {
	
		}

	}
	/**
	 * Copies the stored rated flag and launch count into fields, which onBackPressed then uses for
	 * the rating decision.
	 */
	public void loadPreferences(){
		SharedPreferences myPreferences=getPreferences(MODE_PRIVATE);
    	ratedCount=myPreferences.getInt("rated", 0);
    	startCount=myPreferences.getInt("starts", 0);
    	Log.i("Prefs Rated start: ",""+ratedCount);
    	Log.i("Prefs Starts",""+startCount);
	}
}
