package ru.velrira.systemboard;

import java.util.Comparator;
import java.util.Map;

class ValueComparator implements Comparator<Stat> {

	Map<Stat, Integer> map;

	public ValueComparator(Map<Stat, Integer> base) {
		this.map = base;
	}

	// Sorts descending by value; never returns 0 so entries with equal values are all kept
	@Override
	public int compare(Stat a, Stat b) {
		// Never returning 0 breaks the comparator contract, but keeps equal scores from replacing
		// each other.
		if (map.get(a) >= map.get(b)) {
			return -1;
		} else {
			return 1;
		}
	}
}
