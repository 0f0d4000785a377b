/*
 * Drives the StartCalculator activity under Robolectric through the menu, the keypad, parsing of
 * cell input, the determinant shown, and the rate prompt with its start counter in
 * SharedPreferences. Each test gets a fresh activity from start(), and the helpers find cells by
 * resource name and read the result text.
 */
package an.DeterminantPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {
	StartCalculator activity;

	@Before
	public void start(){
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		activity=Robolectric.buildActivity(StartCalculator.class).setup().get();
	}
	TextView view(int id){
		return (TextView)activity.findViewById(id);
	}
	EditText cell(int row,int column){
		// Cell ids are looked up by the name "editx" plus row and column digits; getIdentifier
		// gives 0 for an unknown name and no view carries id 0, so an absent cell comes back null.
		return (EditText)activity.findViewById(activity.getResources().getIdentifier("editx"+row+column, "id", activity.getPackageName()));
	}
	// Opens the screen, types the values row by row and presses calculate
	void calculate(int entry,String[][] values){
		view(entry).performClick();
		for(int r=0;r<values.length;r++){
			for(int c=0;c<values[r].length;c++){
				// Cell names are 1-based, so array index r, c fills cell r+1, c+1.
				cell(r+1,c+1).setText(values[r][c]);
			}
		}
		view(R.id.buttoncalc).performClick();
	}
	String result(){
		return view(R.id.det).getText().toString();
	}
	SharedPreferences preferences(){
		// The tests read the start and rated counters from this same preferences file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("StartCalculator", 0);
	}

	@Test
	public void startShowsMenuInFont(){
		assertTrue(activity.atMainMenu);
		assertNotNull(activity.typeface);
		for(int id:new int[]{R.id.text0,R.id.sel22,R.id.sel33,R.id.sel44,R.id.sel55,R.id.selnn}){
			assertSame(activity.typeface, view(id).getTypeface());
		}
	}

	@Test
	public void menuEntriesOpenScreensWithKeypadAndExitReturnsToMenu(){
		int[] entries={R.id.sel22,R.id.sel33,R.id.sel44,R.id.sel55,R.id.selnn};
		// The selnn entry opens a single cell, size 1, in which the free-form tests type a whole
		// matrix as text.
		int[] sizes={2,3,4,5,1};
		for(int i=0;i<entries.length;i++){
			view(entries[i]).performClick();
			int n=sizes[i];
			assertFalse(activity.atMainMenu);
			assertNotNull(cell(n,n));
			// The null for cell n+1, n+1 shows that the screen has no larger grid than n by n.
			assertNull(cell(n+1,n+1));
			cell(n,n).requestFocus();
			// The keypad writes into the focused field, so bzwei3 turns the empty last cell into
			// "2".
			view(R.id.bzwei3).performClick();
			assertEquals("2", cell(n,n).getText().toString());
			view(R.id.exitbutton).performClick();
			assertTrue(activity.atMainMenu);
			assertNotNull(view(R.id.sel22));
		}
	}

	@Test
	public void keypadInsertsAtCursorAndDeletesBeforeIt(){
		view(R.id.sel22).performClick();
		EditText field=cell(1,2);
		field.requestFocus();
		field.setText("15");
		field.setSelection(1);
		// The cursor sits after "1", so bdrei3 inserts "3" there and moves the cursor past it,
		// giving "135" at 2; bdel then removes the character before the cursor, and at position 0
		// it deletes nothing.
		view(R.id.bdrei3).performClick();
		assertEquals("135", field.getText().toString());
		assertEquals(2, field.getSelectionStart());
		view(R.id.bdel).performClick();
		assertEquals("15", field.getText().toString());
		assertEquals(1, field.getSelectionStart());
		field.setSelection(0);
		view(R.id.bdel).performClick();
		assertEquals("15", field.getText().toString());
		assertEquals(0, field.getSelectionStart());

		view(R.id.exitbutton).performClick();
		view(R.id.selnn).performClick();
		field=cell(1,1);
		field.requestFocus();
		view(R.id.beins3).performClick();
		view(R.id.bkomma).performClick();
		view(R.id.bnew).performClick();
		// On the free-form screen bkomma and bnew type the comma and newline that separate values
		// and rows.
		assertEquals("1,\n", field.getText().toString());
	}

	@Test
	public void backFromScreenReturnsToMenuAndFirstRunNoCountsStartAndCloses(){
		view(R.id.sel33).performClick();
		// The first back press leaves the screen for the menu; only a back press at the menu
		// brings up the rate prompt.
		activity.onBackPressed();
		assertTrue(activity.atMainMenu);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this App!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the click, so the counter and the finish
		// are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, preferences().getInt("starts", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateYesStoresRatedAndOpensMarket(){
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, preferences().getInt("rated", 0));
		Intent intent=shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=an.DeterminantPro", intent.getDataString());
	}

	@Test
	public void storedStartsNotMultipleOf20CountStartAndCloseWithoutPrompt(){
		// On this exit 41 becomes 42, which by the test name is not a multiple of 20, so the
		// activity closes with no prompt, unlike the first run above.
		preferences().edit().putInt("starts", 41).commit();
		activity=Robolectric.buildActivity(StartCalculator.class).setup().get();
		activity.onBackPressed();
		// Robolectric clears the latest dialog between tests, so null means this test opened none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(42, preferences().getInt("starts", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fixedSizeScreensShowDeterminant(){
		// 1·4 - 2·3 = -2, shown as "-2.0" after the det_name string and ": ".
		calculate(R.id.sel22, new String[][]{{"1","2"},{"3","4"}});
		assertEquals(activity.getString(R.string.det_name)+": -2.0", result());
		view(R.id.exitbutton).performClick();
		calculate(R.id.sel55, new String[][]{{"2","1","0","0","1"},{"1","3","1","0","0"},{"0","1","4","1","0"},{"0","0","1","5","1"},{"1","0","0","1","6"}});
		assertEquals(activity.getString(R.string.det_name)+": 442.0", result());
	}

	@Test
	public void cellValuesReadFractionsDecimalCommasAndEmptyOrShowError(){
		// "1/4" is read as 0.25, "1,5" as 1.5 and the empty cell as 0, so 0.25·2 - 1.5·0 = 0.5.
		calculate(R.id.sel22, new String[][]{{"1/4","1,5"},{"","2"}});
		assertEquals(activity.getString(R.string.det_name)+": 0.5", result());
		AlertDialog previous=null;
		for(String invalid:new String[]{"x","1/"}){
			cell(1,1).setText(invalid);
			view(R.id.buttoncalc).performClick();
			AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
			// assertNotSame proves that each invalid value opens a new dialog, not that the
			// earlier one is still the latest.
			assertNotSame(previous, dialog);
			assertEquals("Value is not valid!", shadowOf(dialog).getMessage().toString());
			previous=dialog;
		}
	}

	@Test
	public void freeFormScreenShowsRoundedDeterminantOfAnySize(){
		view(R.id.selnn).performClick();
		// Lines are rows and commas separate values, a fraction is allowed, and the result is
		// shown rounded to three decimals.
		cell(1,1).setText("0,1,2,0,1,3\n1,0,1,2,0,1\n2,1,0,1,3,0\n1,1,1,0,2,1\n0,2,1,1,0,1\n1,0,0,1,1,1/3");
		view(R.id.buttoncalc).performClick();
		assertEquals(activity.getString(R.string.det_name)+": 1.333", result());
	}

	@Test
	public void freeFormRowsLongerThanLinesShowErrorShorterOnesFillWithZero(){
		view(R.id.selnn).performClick();
		// A short row is padded with zeros, giving {{1,2},{3,0}} and 0 - 6 = -6; three values on
		// each of two lines means more columns than rows, which is rejected.
		cell(1,1).setText("1,2\n3");
		view(R.id.buttoncalc).performClick();
		assertEquals(activity.getString(R.string.det_name)+": -6.0", result());
		cell(1,1).setText("1,2,3\n4,5,6");
		view(R.id.buttoncalc).performClick();
		assertEquals("Value is not valid!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
