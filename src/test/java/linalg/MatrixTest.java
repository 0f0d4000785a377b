/*
 * Checks that a zero first pivot is handled by row swaps, giving -4, and that a 1-by-1 matrix
 * gives its own entry.
 */
package linalg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixTest {

	@Test
	public void zeroOnDiagonalIsSwappedAwayAndOneByOneIsItsValue(){
		assertEquals(-4.0, new Matrix(new double[][]{{0,2,1},{1,1,1},{2,0,3}}).determinant(), 1e-9);
		assertEquals(7.0, new Matrix(new double[][]{{7}}).determinant(), 1e-9);
	}
}
