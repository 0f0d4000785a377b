/*
 * Checks LinClass's static determinant against known 3-, 4- and 5-square values, and checks the
 * console layout of zeige.
 */
package an.DeterminantPro;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LinClassTest {

	@Test
	public void expansionAlongFirstColumnGivesKnownDeterminants(){
		LinClass.setMatrix(new double[][]{{2,0,1},{1,3,2},{1,1,4}});
		assertEquals(18.0, LinClass.determinant(), 1e-9);
		LinClass.setMatrix(new double[][]{{1,2,0,1},{0,1,3,2},{2,0,1,1},{1,1,1,0}});
		assertEquals(-15.0, LinClass.determinant(), 1e-9);
		LinClass.setMatrix(new double[][]{{2,1,0,0,1},{1,3,1,0,0},{0,1,4,1,0},{0,0,1,5,1},{1,0,0,1,6}});
		assertEquals(442.0, LinClass.determinant(), 1e-9);
	}

	@Test
	public void zeigePrintsEveryValueOfEachRow(){
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// System.out is redirected to capture zeige's output, and the finally block restores it so
		// later tests print normally.
		System.setOut(new PrintStream(printed));
		try{
			LinClass.setMatrix(new double[][]{{1,2},{3,4}});
			LinClass.zeige();
		}finally{
			System.setOut(out);
		}
		// Carriage returns are stripped so the check passes where println ends lines with \r\n;
		// each value is followed by a space, each row ends a line, and a "-" line closes the
		// output.
		assertEquals("1.0 2.0 \n3.0 4.0 \n-\n", printed.toString().replace("\r", ""));
	}
}
