/*
 * A fixed table of fruit specs, plus the lookups that choose one by fruit count, by _mode or by
 * difficulty. In specs, _mode is strictly ascending and _hard never decreases (30 appears twice),
 * and findByMode and findByHard depend on that order. For every entry, _number equals the digit
 * sum of _mode. The static block groups the specs by _number into fruitsByNumber, which pickFruit
 * reads. fillRandomSequence turns a digit pattern into concrete values taken from a shared pool
 * and RNG.
 */
package com.drabeto.fruitcut.fruit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FruitTable {
	public static class FruitSpec {
		public int _mode;
		public int _hard;
		public int _number;

		public FruitSpec(int mode, int hard, int number) {
			_mode = mode;
			_hard = hard;
			_number = number;
		}
        @Override
        public String toString() {
        	return "{_mode:" + _mode + ", _hard:" + _hard + ", _number:" + _number + '}';
        }
	};
	
	public static final FruitSpec specs[] = {
		new FruitSpec(1, 10, 1),
		new FruitSpec(2, 11, 2),
		new FruitSpec(3, 12, 3),
		new FruitSpec(4, 13, 4),
		new FruitSpec(5, 14, 5),
		
		new FruitSpec(11, 20, 2),
		new FruitSpec(12, 22, 3),
		new FruitSpec(13, 24, 4),
		new FruitSpec(14, 26, 5),
		
		new FruitSpec(22, 28, 4),
		new FruitSpec(23, 30, 5),
		
		new FruitSpec(111, 30, 3),
		new FruitSpec(112, 34, 4),
		new FruitSpec(113, 38, 5),
		
		new FruitSpec(122, 42, 5),
		
		new FruitSpec(1111, 48, 4),
		new FruitSpec(1112, 56, 5),
		
		new FruitSpec(11111, 65, 5),
	};
	
	/**
	 * The resulting group sizes for _number 1 to 5 are 1, 2, 3, 5 and 7.
	 */
	public static final FruitSpec[][] fruitsByNumber = new FruitSpec[5][];
	// Group the specs by their _number (1..5)
	static {
		int len = specs.length;
		List<FruitSpec> tmp = new ArrayList<FruitSpec>();
		for (int i = 0; i < 5; ++i) {
			int n = i + 1;
			for(int j=0; j<len; ++j)
				if (specs[j]._number == n)
					tmp.add(specs[j]);
			FruitSpec[] a = new FruitSpec[tmp.size()];
			fruitsByNumber[i] = a;
			tmp.toArray(a);
			tmp.clear();
		}
	}
	
	/**
	 * pos is treated as a fraction in [0,1): for num 3 and pos 0.5, the index is floor(3 * 0.5) =
	 * 1, which gives mode 12. A num outside 1 to 5, or a pos that lands outside the group (pos
	 * 1.0, for instance), falls back to specs[0].
	 */
	public static FruitSpec pickFruit(int num, float pos) {
		if (num > 5 || num < 1)
			return specs[0];
		FruitSpec[] arr = fruitsByNumber[num-1];
		if (arr.length == 1)
			return arr[0];
		int i = (int) Math.floor(arr.length * pos);
		return (i >= arr.length || i < 0) ? specs[0] : arr[i];
	}
	
	// Each decimal digit of seq (lowest first) writes a distinct random pool value that many times.
	public static int fillRandomSequence(int[] list, int seq) {
		// pool is reloaded from the first 10 entries of indexOrder on each call, and the value
		// picked for each digit is removed. A digit 0 writes nothing but still uses up a value.
		// With a spec's _mode as seq, exactly _number entries are written: 122 writes a twice, b
		// twice and c once, and returns 5.
		int pl = pool.length;
		System.arraycopy(FruitConstants.indexOrder, 0, pool, 0, pl);
		int p = 0;
		while (seq > 0) {
			int s = seq % 10;
			int i = random.nextInt(pl);
			int v = pool[i];
			System.arraycopy(pool, i + 1, pool, i, pl - i - 1);
			--pl;
			for(i=0; i<s; ++i) {
				list[p++] = v;
			}
			seq /= 10;
		}
		return p;
	}
	
	public static final int[] pool = new int[10];
	public static final Random random = new Random();

	// Binary search over the ascending _mode values; null when no spec matches.
	public static FruitSpec findByMode(int mode) {
		int l = 0;
		int h = specs.length - 1;
		FruitSpec s = specs[l];
		if (mode == s._mode)
			return s;
		s = specs[h];
		if (mode == s._mode)
			return s;
		while(true) {
			int m = (l + h) / 2;
			s = specs[m];
			if (mode < s._mode) {
				h = m;
			} else {
				l = m;
			}
			if (l + 2 >= h)
				break;
		}
		for(int i=h; i>=l; --i) {
			s = specs[i];
			if (s._mode == mode)
				return s;
		}
		return null;
	}
	
	// Last spec whose _hard does not exceed hard, clamped to the first and last spec.
	public static FruitSpec findByHard(int hard) {
		int l = 0;
		int h = specs.length - 1;
		FruitSpec s = specs[l];
		if (hard <= s._hard)
			return s;
		s = specs[h];
		if (hard > s._hard)
			return s;
		while(true) {
			int m = (l + h) / 2;
			s = specs[m];
			if (hard < s._hard) {
				h = m;
			} else {
				l = m;
			}
			if (l + 2 >= h)
				break;
		}
		for(int i=h; i>=l; --i) {
			s = specs[i];
			if (s._hard <= hard)
				return s;
		}
		return specs[l];
	}
}
