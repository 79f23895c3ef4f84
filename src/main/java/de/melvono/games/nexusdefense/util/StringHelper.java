package de.melvono.games.nexusdefense.util;

/**
 * Appends integers to a StringBuilder without going through
 * String.format or similar number formatters.
 */
public class StringHelper {
	
	// one char per decimal digit, up to 8 digits
	private static char[] integerBuffer = new char[8];

	
	/**
	 * Adds a positive integer (to be exact: a positive 
	 * number less or equal than 99 999 999) to a string-builder. 
	 * 
	 * @param strBuilder a string-builder to add the given number to
	 * @param integer the integer to add (positive, less or equal than 99 999 999) 
	 */
	public static void appendInteger(StringBuilder strBuilder, int integer) {
		// extract each decimal digit, e.g. 1234 -> (1234 % 10000) / 1000 = 1
		integerBuffer[7] = (char) ((integer % 10) + 48);
		// 48 is the character code of '0', so digit d becomes the character for d.
		integerBuffer[6] = (char) ((integer % 100/10) + 48);
		integerBuffer[5] = (char) ((integer % 1000/100) + 48);
		integerBuffer[4] = (char) ((integer % 10000/1000) + 48);
		integerBuffer[3] = (char) ((integer % 100000/10000) + 48);
		integerBuffer[2] = (char) ((integer % 1000000/100000) + 48);
		integerBuffer[1] = (char) ((integer % 10000000/1000000) + 48);
		integerBuffer[0] = (char) ((integer % 100000000/10000000) + 48);
		
		// skip leading zeros
		boolean reachedFirstChar = false;
		
		// Only the last eight digits are kept, so 123456789 appends 23456789. Leading zeros are
		// skipped, so 00001234 appends 1234.
		for(int i = 0; i < integerBuffer.length; i++){
			if(integerBuffer[i] != '0')
				reachedFirstChar = true;
			
			if(reachedFirstChar)
				strBuilder.append(integerBuffer[i]);
		}
		
		// number is 0
		if(!reachedFirstChar)
			strBuilder.append('0');
	}
}
