/*
 * Abstract sorting strategy; subclasses sort an array given a length and a comparator.
 */
package de.melvono.games.nexusdefense.util;

import java.util.Comparator;

public abstract class Sorter<Type>{
	
	public Sorter(){
		
	}
	
	public abstract void sort(Type[] toBeSorted, int length, Comparator<Type> sorting);
}
