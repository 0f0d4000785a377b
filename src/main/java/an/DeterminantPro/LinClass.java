package an.DeterminantPro;

/**
 * A class to get two to five dimensional determinants.
 * It will expand in the first column. 
 * It is not practicable to use it for higher dimensional determinants. 
 */
public class LinClass {

    //the global matrix.
    public static double[][]kmat;

    //Sets the A matrix. This method must be called first. 
    public static void setMatrix(double[][] mat){
	// The array reference itself is kept, so later changes to mat by the caller change the result
	// of determinant().
	kmat = mat;
    }

    //gets the determinant
    public static double determinant (){
	// Only the row count picks the method; any size other than 2 to 5, including 1, quietly gives
	// 0.0 rather than an error.
	return (kmat.length == 2) ? determinant_22(kmat):(kmat.length == 3) ? determinant_33(kmat):(kmat.length == 4) ? determinant_44(kmat):(kmat.length == 5) ? determinant_55(kmat):0.0;
    }

    // - - - -    D E T E R M I N A N T
    // determinant of an 2 * 2
    public static double determinant_22 (double[][] mat){
	return mat[0][0] * mat[1][1] - mat[1][0] * mat[0][1]; 
    }

    // determinant of an 3 * 3
    public static double determinant_33 (double[][] mat){
	double det_sum = 0.0; 
	for (int i = 0 ; i < 3 ; i++){
	    // The sign alternates +, -, + down the first column; pow(-1, i) gives 1, -1, 1 for i = 0,
	    // 1, 2.
	    det_sum += Math.pow(-1.0 , i) * mat[i][0] * determinant_22(mat3to2(mat,i,0));
	}
	return det_sum; 
    }

    // determinant of an 4 * 4
    public static double determinant_44 (double[][] mat){
	double det_sum = 0.0; 
	for (int i = 0 ; i <  4 ; i++){
	    det_sum += Math.pow(-1.0 , i) * mat[i][0] * determinant_33(mat4to3(mat,i,0));
	}
	return det_sum; 
    }

    // determinant of an 5 * 5
    public static double determinant_55 (double[][] mat){
	double det_sum = 0.0; 
	for (int i = 0 ; i < 5 ; i++){
	    det_sum += Math.pow(-1.0 , i) * mat[i][0] * determinant_44(mat5to4(mat,i,0));
	}
	return det_sum; 
    }
    // - - - -

    //  - - - - HELPER METHODS
    //cuts the 2 * 2 minor out of the mat by removing row r and column c
    public static double[][] mat3to2 (double[][] mat, int r, int c){
	double[][] neu_mat = new double[2][2];
	int r_count = 0;
	int c_count = 0;

	for (int j = 0 ; j < 3 ; j++){
	    // The row count is raised on the skipped row itself, so every later row moves up by one.
	    if (j == r)
		r_count++;
	    // The column shift restarts for every row; without the reset each row would be shifted
	    // further left and run out of bounds.
	    c_count = 0;
	    for (int k = 0 ; k < 3 ; k++){
		if (k == c)
		    c_count++;
		// Indices are shifted down by the rows and columns already skipped, so with r=1, c=0 the
		// entry mat[2][1] lands at neu_mat[1][0].
		if (k != c && j != r)
		    neu_mat[j - r_count][k - c_count] = mat[j][k];
	    }
	}
	return neu_mat;
    }

    //cuts the 3 * 3 minor out of the mat by removing row r and column c
    public static double[][] mat4to3 (double[][] mat, int r, int c){
	double[][] neu_mat = new double[3][3];
	int r_count = 0;
	int c_count = 0;

	for (int j = 0 ; j < 4 ; j++){
	    if (j == r)
		r_count++;
	    c_count = 0;
	    for (int k = 0 ; k < 4 ; k++){
		if (k == c)
		    c_count++;
		if (k != c && j != r)
		    neu_mat[j - r_count][k - c_count] = mat[j][k];
	    }
	}
	return neu_mat;
    }

    //cuts the 4 * 4 minor out of the mat by removing row r and column c
    public static double[][] mat5to4 (double[][] mat, int r, int c){
	double[][] neu_mat = new double[4][4];	
	int r_count = 0;
	int c_count = 0;

	for (int j = 0 ; j < 5 ; j++){
	    if (j == r)
		r_count++;
	    c_count = 0;
	    for (int k = 0 ; k < 5 ; k++){
		if (k == c)
		    c_count++;
		if (k != c && j != r)
		    neu_mat[j - r_count][k - c_count] = mat[j][k];
	    }
	}
	return neu_mat;
    }

    // this method will print the matrix in the bash
    public static void zeige (){
	for (int i = 0 ; i < kmat.length ; i++){
	    for (int k = 0 ; k < kmat[i].length ; k++){
		System.out.print(kmat[i][k] + " ");
	    }
	    System.out.println("");
	}
	System.out.println("-");
    }
    //  - - - - ENDE HELPER METHODS
}
