/*
 * Sorter that passes the array, the range 0 to length and the comparator to QuickSort.sort.
 */
package de.melvono.games.nexusdefense.util;

import java.util.Comparator;

public class QuickSortSorter<T> extends Sorter {
	
	@Override
	public void sort(Object[] toBeSorted, int length, Comparator comparator){
		QuickSort.sort(toBeSorted, 0, length,comparator);
	}
}
