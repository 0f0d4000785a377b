/*
 * Saves the array reference in static state, hands it to LinClass and caches the result, so
 * getDeterminant reports the latest solve, or 0.0 before any.
 */
package solver;

import an.DeterminantPro.LinClass;

/**
 * Keeps the last matrix it was given and its determinant, which LinClass computes.
 */
public class DeterminantSolver {

	//the last solved matrix
	public static double[][] matrix;

	static double determinant;

	//keeps the matrix and gets its determinant from LinClass
	public static void solve(double[][] mat){
		matrix = mat;
		LinClass.setMatrix(mat);
		determinant = LinClass.determinant();
	}

	public static double getDeterminant(){
		return determinant;
	}
}
