/*
 * Checks the miss statistics shown by the MissFragment classes against an independent count made
 * from the same draw file. For each kind of number set, top walks the draws in order. It keeps,
 * per set, the gap since the last hit and the longest finished gap, then formats the five sets
 * with the largest current gap. sets and add list the sets in the fragments' order, and the stable
 * sort keeps that order for equal gaps. The first test then restarts with only the later 60 lines
 * on the server, and expects the same strings.
 */
package com.gardaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardaza.k10.Lottery;
import com.gardaza.k10.LotteryLab;
import com.gardaza.miss.MissFragment1;
import com.gardaza.miss.MissFragment10;
import com.gardaza.miss.MissFragment11;
import com.gardaza.miss.MissFragment12;
import com.gardaza.miss.MissFragment3;
import com.gardaza.miss.MissFragment4;
import com.gardaza.miss.MissFragment5;
import com.gardaza.miss.MissFragment6;
import com.gardaza.miss.MissFragment7;
import com.gardaza.miss.MissFragment8;
import com.gardaza.miss.MissFragment9;
import com.gardaza.tabhost.Chartold2k10;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void missStatisticsFollowTheDrawsAndComeBackFromMissDat() throws Exception {
		host = new Host();
		// The draw file then has at least 120 lines, as the sublist taken before the restart
		// shows.
		host.addDraws(2, 60);
		List<int[]> draws = new ArrayList<>();
		for (String line : Files.readAllLines(host.server.draws)) {
			// Each line is a period followed by the drawn numbers; the period is skipped and the
			// numbers stay in draw order, which the position checks below rely on.
			draws.add(Arrays.stream(line.trim().split("\\s+")).skip(1).mapToInt(Integer::parseInt).toArray());
		}
		assertTrue(host.startLoaded("1", 301) instanceof Chartold2k10);

		List<Supplier<String>> fragments = List.of(MissFragment1::getMiss, MissFragment3::getMiss,
				MissFragment4::getMiss, MissFragment5::getMiss, MissFragment6::getMiss, MissFragment7::getMiss,
				MissFragment8::getMiss, MissFragment9::getMiss);
		// Expected strings in the fragments' order: the first number drawn equals n of 1..18; n
		// and m stand next to each other in either order; a stands right before b; all three of a
		// set are among the first three drawn; then all 2, 3, 4 or 5 numbers of a set are drawn.
		List<String> expected = List.of(
				top(draws, sets(1, 18, 1, false), (set, d) -> d[0] == set[0]),
				top(draws, sets(1, 20, 2, false), (set, d) -> adjacent(d, set[0], set[1]) || adjacent(d, set[1], set[0])),
				top(draws, sets(1, 20, 2, true), (set, d) -> adjacent(d, set[0], set[1])),
				top(draws, sets(1, 20, 3, false), (set, d) -> drawn(Arrays.copyOf(d, 3), set)),
				top(draws, sets(1, 20, 2, false), MissTest::drawn),
				top(draws, sets(1, 20, 3, false), MissTest::drawn),
				top(draws, sets(1, 20, 4, false), MissTest::drawn),
				top(draws, sets(1, 20, 5, false), MissTest::drawn));
		List<String> shown = new ArrayList<>();
		fragments.forEach(fragment -> shown.add(fragment.get()));
		assertEquals(expected, shown);

		// The sets of 6, 7 and 8 out of 1..12 are fed by nothing in the app; given the same draws
		// they rank the same way.
		for (Lottery lottery : LotteryLab.get(host.app).getLotterys()) {
			MissFragment10.addMissInfo(lottery);
			MissFragment11.addMissInfo(lottery);
			MissFragment12.addMissInfo(lottery);
		}
		assertEquals(List.of(top(draws, sets(1, 12, 6, false), MissTest::drawn),
				top(draws, sets(1, 12, 7, false), MissTest::drawn), top(draws, sets(1, 12, 8, false), MissTest::drawn)),
				List.of(MissFragment10.getMiss(), MissFragment11.getMiss(), MissFragment12.getMiss()));

		// The next start finds only today's draws on the server: the rest comes from miss.dat.
		List<String> today = Files.readAllLines(host.server.draws).subList(60, 120);
		Files.write(host.server.draws, today);
		host = host.restart();
		assertTrue(host.waitForActivity(Chartold2k10.class, 30000) != null);
		// Only the 60 rewritten lines are loaded as draws, yet the fragments must still match the
		// counts over all draws read at the start.
		assertEquals(60, LotteryLab.get(host.app).getLotterys().size());
		List<String> again = new ArrayList<>();
		fragments.forEach(fragment -> again.add(fragment.get()));
		assertEquals(expected, again);
	}

	@Test
	public void topTenMissesKeepTheTenLongestRuns() throws Exception {
		// A null server: draws are fed to MissFragment1 directly instead of being loaded.
		host = new Host((Host.Server) null);
		// 1 is drawn first after runs of 5..14 other draws, then after a run of 1
		int period = 0;
		for (int run : new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 1 }) {
			for (int i = 0; i <= run; i++) {
				Lottery lottery = new Lottery();
				// Within each run, 2 comes first on run draws and 1 on the draw after them, so 1
				// ends gaps of 5 through 14 and finally one of 1.
				lottery.setContent3(++period, i < run ? 2 : 1, 3, 4, 5, 6, 7, 8, 9);
				MissFragment1.addMissInfo(lottery);
			}
		}
		int[] saved = new int[18 * 41];
		MissFragment1.saveToArray(0, saved);
		int[] kept = new int[10];
		for (int j = 0; j < 10; j++) {
			// The longest misses of number 1 sit every fourth int from index 2; the ten kept are
			// 5..14, so the last gap of 1, shorter than all of them, is not among them.
			kept[j] = saved[j * 4 + 2];
		}
		assertArrayEquals(new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, kept);
	}

	/** The sets of size k out of from..to in the fragments' order; ordered pairs when ordered. */
	private static List<int[]> sets(int from, int to, int k, boolean ordered) {
		List<int[]> sets = new ArrayList<>();
		if (ordered) {
			for (int a = from; a <= to; a++) {
				for (int b = from; b <= to; b++) {
					if (a != b) {
						sets.add(new int[] { a, b });
					}
				}
			}
		} else {
			add(sets, new int[k], 0, from, to);
		}
		return sets;
	}

	/**
	 * Fills slot i with each value from from to to and recurses for the next slot, so sets come
	 * out ascending and in lexicographic order; from 1, to 3 and a length of 2 give {1,2}, {1,3},
	 * {2,3}.
	 */
	private static void add(List<int[]> sets, int[] set, int i, int from, int to) {
		if (i == set.length) {
			// The array is reused for every choice, so a copy is stored.
			sets.add(set.clone());
			return;
		}
		for (int n = from; n <= to; n++) {
			set[i] = n;
			add(sets, set, i + 1, n + 1, to);
		}
	}

	private static boolean adjacent(int[] draw, int a, int b) {
		// Checks the seven neighbouring pairs of positions 0..7, so a draw needs at least eight
		// numbers.
		for (int i = 0; i < 7; i++) {
			if (draw[i] == a && draw[i + 1] == b) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The set comes first and the draw second, matching the argument order top passes to its
	 * predicate.
	 */
	private static boolean drawn(int[] set, int[] draw) {
		for (int n : set) {
			if (Arrays.stream(draw).noneMatch(d -> d == n)) {
				return false;
			}
		}
		return true;
	}

	/** The five sets missed longest now, as "a,b-longest finished miss-current miss", joined by "-". */
	private static String top(List<int[]> draws, List<int[]> sets, BiPredicate<int[], int[]> hit) {
		int[] current = new int[sets.size()];
		int[] longest = new int[sets.size()];
		for (int[] draw : draws) {
			for (int s = 0; s < sets.size(); s++) {
				// A hit closes the open gap into longest and restarts it; a miss extends it. The
				// gap still open at the end never counts in longest: misses at draws 1 and 2, a
				// hit at 3, a miss at 4, a hit at 5 and misses at 6 and 7 give longest 2 and
				// current 2.
				if (hit.test(sets.get(s), draw)) {
					longest[s] = Math.max(longest[s], current[s]);
					current[s] = 0;
				} else {
					current[s]++;
				}
			}
		}
		List<Integer> order = new ArrayList<>();
		for (int s = 0; s < sets.size(); s++) {
			order.add(s);
		}
		// Largest current gap first; List.sort is stable, so sets with equal gaps keep the order
		// sets gave them.
		order.sort((a, b) -> current[b] - current[a]);
		List<String> top = new ArrayList<>();
		for (int s : order.subList(0, 5)) {
			StringBuilder set = new StringBuilder();
			for (int n : sets.get(s)) {
				set.append(set.length() > 0 ? "," : "").append(n);
			}
			// A set {3,7} with longest 12 and current 9 gives "3,7-12-9".
			top.add(set + "-" + longest[s] + "-" + current[s]);
		}
		return String.join("-", top);
	}
}
