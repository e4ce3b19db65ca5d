package com.prirevel.fluff;

/**
 * Shared flow formulas. Several multiply M by 1000 or nu by 1e6 internally, so callers pass M in
 * metres.
 */
public class Equations {
	
	    // Acceleration due to gravity
	    public static double g = 9.80665;	
		public static double pi = Math.PI;    	// Value of pi
	
	public static double DarcyWeisbach_Hl(double f, double V, double L, double M, double nu) {
	    // Hl = f·(L/4M)·V²/2g, 4M being the hydraulic diameter; with f = 64/Re and Re = 4MV/nu
	    // this is the laminar loss 2·V·nu·L / (g·M²).
	    double Hl;
	    // M = mean hydraulic depth
	    //    L = test length
	    //    Hl = head loss
	    Hl = f * L / (4d * M) * V * V / (2d * g);
   	    return Hl;
	  }

	/**
	 * 4M is the hydraulic diameter, e.g. M = 0.025, V = 1, nu = 1e-6 give R = 100000.
	 */
	public static double Reynolds(double M, double V, double nu) {
	    double R;
	    // R = mean hydraulic depth
	    R = 4d * (M);
	    R = R * V / nu;
   	    return R;
	  }	

	// Determine mass per unit length of pipe from its annular cross-section.
	public static double mass(double DNominalIn, double WallThicknessIn, double DTrueIn, double LengthIn) {
		// LengthIn acts as a unit divisor: DNominal 100, wall 5, LengthIn 1000, DTrue 1 give ri =
		// 0.05, re = 0.055 and mass ≈ 1.649.
		double ri, re, mass;
		// ri = inner radius, re = outer radius
		ri = DNominalIn / LengthIn / 2d;
		re = ri + WallThicknessIn / LengthIn;
		mass = 1000d * pi * (re * re - ri * ri) * DTrueIn;
		return mass;
	}

	public static double LaminarFlow_f(double R) {
	    double lamf;
	    
	    // Avoids dividing by zero, so R = 0 gives 0 instead of infinity.
	    if (R != 0.0) {
	      	lamf = 64d / R;
	    } else {
	      	lamf = 0.0;
	    }
   	    return lamf;
	  }

	/**
	 * Inverse of the laminar head loss, M = sqrt(2VLnu/(gHl)); Hl = 0 gives infinity.
	 */
	public static double LaminarFlow_M(double Hl, double L, double nu, double V) {
 	    double M;

 	    // Determine Hydraulic Mean Depth using GIVEN Hl in laminar flow.
 	    M =  Math.sqrt(2d * V * L * nu / (g * Hl));
   	    return M;
 	 }

 	 public static double LaminarFlow_V(double Hl, double L, double nu, double M) {
 	    double V;
 	    
    	// Determine velocity from GIVEN parameters by flow equation.
    	// M = mean hydraulic depth
 	    // L = test length
 	    // Hl = head loss
 	    // Same relation solved for V: V = g·M²·Hl/(2·nu·L).
 	    V = Hl / L * (M * M) * (2d * g / (4d * nu));
   	    return V;
 	 }

 	public static double TurbulentFlow_V(double Hl, double L, double nu, double M, double k0) {
 	    double R, V, Vg, k1;
 	    
    	// Determine velocity (V) from GIVEN parameters
    	// M = mean hydraulic depth
 	    // L = test length
    	// Vg = dummy velocity
    	R = 4d * (M * 1000d / 1000d);
    	Vg = Math.sqrt(2d * g * R * (Hl / L));
    	// 4·M·1000 is the hydraulic diameter in millimetres, so k0 is in millimetres while M is in
    	// metres. Vg divides here, so Hl must be positive.
    	k1 = k0 / 3.707d + 0.002523d * (nu * 1E+06d) / Vg;
    	V = 2d * Vg * Math.log (4d * (M * 1000d) / k1) / Math.log (10.0d);
   	    return V;
 	 }

 	public static double Velocity(double Hl, double L, double nu, double M, double k0) {
 	    double Vt = 0;
 	    double V, Vl;
 	    double R;

    	// Determine velocity (V) from GIVEN parameters
    	// Vt = turbulent velocity
    	// Vl = laminar velocity
    	// R = Reynolds number
    	// L = test length
 	    
     	Vt = TurbulentFlow_V(Hl, L, nu, M, k0);

    	// Determine Reynolds number
    	V = Vt;
    	R = Reynolds(M, Vt, nu);
    	// Turbulent velocity is tried first. Below Re 2000 the laminar velocity is used, or the
    	// mean of both when the laminar velocity would itself exceed 2000.
    	if (R < 2000d) {
    		Vl = LaminarFlow_V(Hl, L, nu, M);
    		R = Reynolds(M, Vl, nu);
    		if (R > 2000d) {
        		V = (Vt + Vl) / 2d;	// Halfway between transient flows
       		}
    		if (R <= 2000d) {
    			V = Vl;					// Laminar flow
    		}
    	}
    	
    	return V;	// Final velocity at given Hl
 	 }
	
	public static double VolumetricEquality_Q(double A, double V) {
	    double Q;
	    Q = A * V;
   	    return Q;
 	 }

	public static double VolumetricEquality_V(double Q, double A) {
	    double V;
	    V = Q / A;
   	    return V;
 	 }

	public static double VolumetricEquality_A(double Q, double V) {
	    double A;
	    A = Q / V;
   	    return A;
 	 }

 	public static double ColebrookWhite_f(double k0, double R, double M) {
        double CF = 0;
        double lhs, rhs, diff, diff1, upper, lower, f;
        boolean useUpper;
        
        // This routine uses colebrook-white.
        // M = mean hydraulic radius
        // R = Reynolds number
        lhs = 0d; rhs = 0d;          	// Both sides of Eqn.
        // diff and diff1 start 1 apart so the loop condition holds on entry.
        diff = 1d;
        diff1 = 2d;

        // Define root boundaries
		upper = 0.999d; lower = 0.001d;
		useUpper = true;
		// Bisection on f within 0.001 to 0.999. Each step replaces the end on the midpoint's side
		// of the root: the lower end while 1/sqrt(f) still exceeds the right-hand side. The loop
		// stops when successive residuals differ by 0.1 or less; they keep their sign, so two
		// midpoints either side of the root stop it only when both are near it.
		while (Math.abs(diff - diff1) > 0.1d) {
			f = (upper + lower) / 2d;
			CF = f;
        	lhs = 1d / Math.sqrt(CF);
        	rhs = -2d * Math.log10(2.53d / (R * Math.sqrt(CF)) + k0 / (14.83d * M * 1000d));
			diff1 = diff;
			diff = lhs - rhs;
			useUpper = false;
			if (lhs > rhs) {
				useUpper = true;
			}
			if (!(useUpper)) {
				upper = CF;
			}
			if (useUpper) {
				lower = CF;
			}
		}
		// The last midpoint, e.g. about 0.018 for a smooth pipe at R = 100000.
		return CF;
 	 }
   
	public static double Viscosity(boolean units, double temperatureC) {
	    double nu;
		// Calculate the kinematic viscosity of air (units true) or water (units false)
		if (units) {
			    // Result is scaled by 1e6: at 20 °C air gives about 15.2 and the water branch
			    // about 1.00.
			    nu = (1.33e-5d + 9.58d * temperatureC * Math.pow(10d, -8d)) * 1e06d;
		} else {
				nu = Math.exp(-7.856d - 1.455d*Math.log(temperatureC + 40d)) * 1e06d;
		}
		return nu;
	}
	
	public static double Lame(double DExternal, double DesignStress, double Pressure) {
		double ratio, pipeSize;
		// Pressure is divided by 10 here but not in Barlow, so Lame with P = 10 and Barlow with P
		// = 1 agree closely: De = 100 and stress 10 give 4.77 and 4.76.
		ratio = DesignStress / (Pressure / 10d);
		pipeSize = DExternal / 2d * (1d - Math.sqrt((ratio - 1d) / (ratio + 1d)));
		return pipeSize;
	}
	
	public static double Barlow(double DExternal, double DesignStress, double Pressure) {
		double pipeSize;
		pipeSize = DExternal / (2d * DesignStress / Pressure + 1d);
		return pipeSize;
	}
}
