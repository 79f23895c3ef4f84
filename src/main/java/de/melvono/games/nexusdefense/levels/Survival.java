/*
 * Holds thirty wave definitions as public static int arrays, using the same kind of entries as
 * Camp3. Nothing here calls setWave or overrides a hook, so registering these waves and supplying
 * level behaviour is left to a subclass.
 */
package de.melvono.games.nexusdefense.levels;

/**
 * The LEVEL_ names match Camp3's fields but are separate static fields of this class; Camp3 does
 * not extend Survival and reads only its own arrays.
 */
public abstract class Survival extends AbstractLevel {
	
	// level constants
	public static int[] LEVEL_1 = new int[] 
    	{ -2, -1, -1, -1};
    public static int[] LEVEL_2 = new int[] 
    	{ -1, -1, -1, -1, -2 };
    public static int[] LEVEL_3 = new int[] 
    	{ -2, -2, -2, -1};
    public static int[] LEVEL_4 = new int[]
    	{ -1, -1, -2, -1, -2, -1 };
    public static int[] LEVEL_5 = new int[] 
    	{ -3, -2, -1, -1 };
    public static int[] LEVEL_6 = new int[] 
    	{ -1, -1, -2, -1, -1, -2, -1, -3 };
    public static int[] LEVEL_7 = new int[] 
    	{ -2, -3, -2, -2, -2 };
    public static int[] LEVEL_8 = new int[] 
    	{ -2, -3, -2, -1, -2, -1 };
    public static int[] LEVEL_9 = new int[] 
    	{ -3, -1, -1, -2, -1, -1, -1 };
    public static int[] LEVEL_10 = new int[] 
    	{ -5, -2 };
    public static int[] LEVEL_11 = new int[]
    	{ -1, -1, -2, -1, -4, -1, -1 };
    /**
     * The only wave in this class with a positive entry, 1000, which sits between negative entries
     * as in Camp3's LEVEL_12.
     */
    public static int[] LEVEL_12 = new int[]
    	{ -5, 1000, -2, -1, -1, -1, -3 };
    public static int[] LEVEL_13 = new int[]
    	{ -1, -4, -1, -1, -1, -1, -1 };
    public static int[] LEVEL_14 = new int[]
    	{ -2, -2, -2, -2, -2, -2, -2 };
    public static int[] LEVEL_15 = new int[]
    	{ -3, -1, -2, -1, -1, -1 };
    public static int[] LEVEL_16 = new int[]
    	{ -5, -1, -2, -2, -1 };
    public static int[] LEVEL_17 = new int[]
    	{ -1, -1, -2, -4, -1 };
    public static int[] LEVEL_18 = new int[]
    	{ -1, -3, -1, -2, -1, -2, -1 };
    public static int[] LEVEL_19 = new int[]
    	{ -2, -2, -1, -3, -1 };
    public static int[] LEVEL_20 = new int[]
    	{ -3, -2, -1, -3, -1, -2 };
    public static int[] LEVEL_21 = new int[]
    	{ -4, -1, -2, -2, -1, -1, -1 };
    public static int[] LEVEL_22 = new int[]
    	{ -1, -2, -1, -3, -2, -4, -2 };
    /**
     * Waves 23 to 30 each hold eight entries, so the later waves here stay much shorter than
     * Camp3's.
     */
    public static int[] LEVEL_23 = new int[]
    	{ -1, -4, -1, -1, -1, -5, -2, -2 };
    public static int[] LEVEL_24 = new int[]
    	{ -5, -2, -1, -1, -1, -2, -2, -2 };
    public static int[] LEVEL_25 = new int[]
    	{ -2, -5, -1, -1, -4, -1, -2, -2 };
	public static int[] LEVEL_26 = new int[]
    	{ -3, -2, -1, -2, -4, -1, -5, -2 };
	public static int[] LEVEL_27 = new int[]
		{ -5, -1, -1, -1, -4, -1, -1, -2 };
	public static int[] LEVEL_28 = new int[]
		{ -1, -2, -3, -1, -4, -1, -5, -2 };
	public static int[] LEVEL_29 = new int[]
		{ -1, -2, -3, -1, -4, -1, -2, -2 };
	public static int[] LEVEL_30 = new int[]
		{ -1, -2, -1, -4, -2, -1, -5, -2 };
	
}
