/*
 * Models a flow cross-section of one named shape, holding its governing dimension D, side ratio
 * Ar, wetted area A, wetted perimeter C and hydraulic mean depth M. A constructor picks the shape
 * from a name or letter code and derives the other values from it. The setters D, A and AR then
 * change one value and recompute the rest by testing the stored shape name. An unrecognised or
 * null type leaves Shape empty, so every setter then only stores its argument.
 */
package com.prirevel.fluff;

public class AShape {
	private String Shape = "";         	// Section shape-can be circular, square, rectangular,
									// elliptical, annular or irregular
  	private double M = 0.0;      		// Hydraulic mean depth
  	private double D = 0.0;      		// Diameter/side of square or minor axis of 
                          			// rectangle/ellipse
  	private double W = 0.0;
  	/**
  	 * Series factor K derived from W for the elliptical perimeter.
  	 */
  	private double K = 0.0;
  	private double A = 0.0;      		// Wetted area
  	private double Ar = 1.0;     		// Side ratio of rectangle/ellipse
  	private double C = 0.0;      		// Wetted Perimeter
  	private double pi = Math.PI;    	// Value of pi

	// debug flag
  	public boolean debug = false;

  	// Constructor for circular and square shapes
  	AShape(String type, double diameter) {
    	// Set up object
    	if (type != null) {                    // May be null
      		// Circular case: M = D/4, so D = 0.1 gives A ≈ 0.00785 and M = 0.025.
      		if (type.equals("Circular") || type.equals("C") || type.equals("c")) {
		  		Shape = "Circular";
		  		D = diameter;
		  		M = D / 4d;
		  		A = pi * D * D / 4d;
      		}
      		// For a square, A/C also reduces to D/4.
      		if (type.equals("Square") || type.equals("square") || type.equals("S") || type.equals("s")) {
      			Shape = "Square";
		  		D = diameter;
		  		A = D * D;
		  		C = 4d * D;
		  		M = A / C;
      		}     
    	}
  	}

  	// Constructor for rectangular, elliptical, annular and irregular shapes
  	AShape(String type, double ar, double diameter) {
    	// Set up object
    	if (type != null) {                    // May be null
      		// D is one side and D/Ar the other, so D = 2 and Ar = 2 give A = 2, C = 6 and M = 1/3.
      		if (type.equals("Rectangular") || type.equals("R") || type.equals("r")) {
		  		Shape = "Rectangular";
		  		D = diameter;
		  		Ar = ar;
		  		A = D * D / Ar;
		  		C = 2d * D * (1d + 1d / Ar);
		  		M = A / C;
      		}
      		// D and D/Ar are the two axes; K is the series 1 + W²/4 + W⁴/64 + W⁶/256, so Ar = 1
      		// gives W = 0, K = 1 and C = πD, as for a circle.
      		if (type.equals("Elliptical") || type.equals("E") || type.equals("e")) {
      			Shape = "Elliptical";
      			D = diameter;
		  		Ar = ar;
		  		W = (1d - 1d / Ar) / (1d + 1d / Ar);
		  		K = 1d + W * W / 4d + W * W * W * W / 64d + W * W * W * W * W * W / 256d;
		  		C = pi * (D / 2d) * (1d + 1d / Ar) * K;
		  		A = pi * D * D / Ar / 4d;
		  		M = A / C;
      		}
			// D is the outer diameter and D/Ar the inner one, and C counts both walls: D = 2 and
			// Ar = 2 give A = 0.75π, C = 3π and M = 0.25.
			if (type.equals("Annular") || type.equals("A") || type.equals("a")) {
				Shape = "Annular";
		  		D = diameter;
		  		Ar = ar;
		  		A = pi * D * D * (1d + 1d / Ar) * (1d - 1d / Ar) / 4d;
		  		C = pi * D * (1d + 1d / Ar);
		  		M = A / C;
      		}
      		// Here the diameter argument is taken as M and the ar argument as the area A, with D
      		// copying M.
      		if (type.equals("Irregular") || type.equals("irregular") || type.equals("I") || type.equals("i")) {
				Shape = "Irregular";
		  		M = diameter;
		  		A = ar;
		  		D = M;
		  		C = M * A;
      		}
    	}
  	}

  	public double D() {
    	return D;
  	}

  	public double M() {
    	return M;
  	}

  	public double A() {
    	return A;
  	}

  	public double AR() {
    	return Ar;
  	}

  	// Set diameter and update other relevant variables
  	public void D(double diameter) {
    	// Each shape keeps its current Ar and recomputes area, perimeter and depth from the new D.
    	D = diameter;
    	if (Shape.equals("Circular")) {
      		M = D / 4d;
      		A = pi * D * D / 4d;
    	}
    	if (Shape.equals("Square")) {
      		A = D * D;
      		C = 4d * D;
      		M = A / C;
    	}
    	if (Shape.equals("Rectangular")) {
      		A = D * D / Ar;
      		C = 2d * D * (1d + 1d / Ar);
      		M = A / C;
    	}
    	if (Shape.equals("Elliptical")) {
		  	W = (1d - 1d / Ar) / (1d + 1d / Ar);
		  	K = 1d + W * W / 4d + W * W * W * W / 64d + W * W * W * W * W * W / 256d;
		  	C = pi * (D / 2d) * (1d + 1d / Ar) * K;
      		A = pi * D * D / Ar / 4d;
		  	M = A / C;
    	}
    	// D is already set above, so this branch only makes M follow D and rescales C.
    	if (Shape.equals("Irregular")) {
    		D = diameter;
      		M = D;
      		C = A * M;
    	}
    	if (Shape.equals("Annular")) {
      		A = pi * D * D * (1d + 1d / Ar) * (1d - 1d / Ar) / 4d;
      		C = pi * D * (1d + 1d / Ar);
      		M = A / C;
    	}
  	}

  	// Set wetted area and update other relevant variables
  	public void A(double area) {
    	// Inverts each area formula for D while holding Ar; a Rectangular area of 2 with Ar = 2
    	// gives D = √4 = 2. An Irregular shape keeps D and M and only rescales C.
    	A = area;
    	if (debug) {
      		System.out.println("AShape A    A = " + A + ",   " + pi);
    	}
    	if (Shape.equals("Circular")) {
      		D = 2d * Math.sqrt(A / pi);
      		M = D / 4d;
      		if (debug) {
				System.out.println("AShape A Circular  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}
    	if (Shape.equals("Square")) {
      		D = Math.sqrt(A);
      		C = 4d * D;
      		M = A / C;
      		if (debug) {
				System.out.println("AShape A Square  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}

    	if (Shape.equals("Rectangular")) {
      		D = Math.sqrt(A * Ar);
      		C = 2d * D * (1d + 1d / Ar);
      		M = A / C;
      		if (debug) {
				System.out.println("AShape A Rectangular  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}
    	if (Shape.equals("Elliptical")) {
      		D = 2d * Math.sqrt(A * Ar / pi);
      		W = (1d - 1d / Ar) / (1d + 1d / Ar);
      		K = 1d + W * W / 4d + W * W * W * W / 64d + W * W * W * W * W * W / 256d;
      		C = pi * (D / 2d) * (1d + 1d / Ar) * K;
      		M = A / C;
      		if (debug) {
				System.out.println("AShape A Elliptical  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}
    	if (Shape.equals("Irregular")) {
      		C = A * M;
      		if (debug) {
				System.out.println("AShape A Irregular  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}
    	if (Shape.equals("Annular")) {
      		// Solves πD²(1 − 1/Ar²)/4 = A for D, so a finite D needs Ar to differ from 1.
      		D = 2d * Math.sqrt(A / (pi * ((1d + 1d / Ar) * (1d - 1d / Ar))));
      		C = pi * D * (1d + 1d / Ar);
      		M = A / C;
      		if (debug) {
				System.out.println("AShape A Annular  A, D, M = " + A +", " + D +", " + M + ",   " + pi);
      		}
    	}
  	}

	// Set side ratio and update other relevant variables
  	public void AR(double ar) {
    	// Circular and Square force the ratio back to 1. The other shapes keep D fixed, so a new
    	// Ar changes the area. An Irregular shape only stores the ratio.
    	Ar = ar;
    	if (Shape.equals("Circular")) {
      		Ar = 1d;
    	}
    	if (Shape.equals("Square")) {
      		Ar = 1d;
    	}
    	if (Shape.equals("Rectangular")) {
      		A = D * D / Ar;
      		C = 2d * D * (1d + 1d / Ar);
      		M = A / C;
    	}
    	if (Shape.equals("Elliptical")) {
      		W = (1d - 1d / Ar) / (1d + 1d / Ar);
      		K = 1d + W * W / 4d + W * W * W * W / 64d + W * W * W * W * W * W / 256d;
      		C = pi * (D / 2d) * (1d + 1d / Ar) * K;
      		A = pi * D * D / Ar / 4d;
      		M = A / C;
    	}
    	if (Shape.equals("Annular")) {
      		A = pi * D * D * (1d + 1d / Ar) * (1d - 1d / Ar) / 4d;
      		C = pi * D * (1d + 1d / Ar);
      		M = A / C;
    	}
  	}
}
