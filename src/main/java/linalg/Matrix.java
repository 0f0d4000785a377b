/*
 * Matrix holds the given array by reference, and each determinant() call reduces its own row copy
 * to upper-triangular form, so repeated calls give the same result. Every row must have at least
 * mat.length entries, and a 0-by-0 array gives 1.0 because the loop never runs.
 */
package linalg;

/**
 * A square matrix of any size from 1 up. The determinant is found by Gaussian elimination
 * with row swaps on a copy, so the given array is left as it was.
 */
public class Matrix {

	//the given matrix
	double[][] mat;

	public Matrix(double[][] mat){
		this.mat = mat;
	}

	//gets the determinant as the product of the pivots, its sign turned by each row swap
	public double determinant(){
		int n = mat.length;
		double[][] neu_mat = new double[n][];
		for (int i = 0 ; i < n ; i++)
			neu_mat[i] = mat[i].clone();

		double det = 1.0;
		for (int c = 0 ; c < n ; c++){
			// the pivot is the largest value left in column c
			int p = c;
			for (int j = c + 1 ; j < n ; j++){
				if (Math.abs(neu_mat[j][c]) > Math.abs(neu_mat[p][c]))
					p = j;
			}
			// The check is for an exact zero, which happens only when the whole column from row c
			// down is zero; a tiny pivot left by rounding goes ahead.
			if (neu_mat[p][c] == 0.0)
				return 0.0;
			// With {{0,2,1},{1,1,1},{2,0,3}} there are two swaps and the pivots are 2, 2 and -1,
			// so det = 2·2·(-1) = -4.
			if (p != c){
				double[] row = neu_mat[p];
				neu_mat[p] = neu_mat[c];
				neu_mat[c] = row;
				det = -det;
			}
			det *= neu_mat[c][c];
			for (int j = c + 1 ; j < n ; j++){
				double f = neu_mat[j][c] / neu_mat[c][c];
				// k starts at c because the entries left of column c are already zero in both
				// rows.
				for (int k = c ; k < n ; k++)
					neu_mat[j][k] -= f * neu_mat[c][k];
			}
		}
		return det;
	}
}
