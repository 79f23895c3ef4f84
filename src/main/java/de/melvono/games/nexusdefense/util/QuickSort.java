package de.melvono.games.nexusdefense.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-place sorting of lists and array ranges.
 */
public class QuickSort {
	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		Collections.sort(list, comparator);
	}

	/**
	 * Sorts array[from] up to, not including, array[to].
	 */
	@SuppressWarnings("unchecked")
	public static void sort(Object[] array, int from, int to, Comparator comparator) {
		Arrays.sort(array, from, to, comparator);
	}
}
