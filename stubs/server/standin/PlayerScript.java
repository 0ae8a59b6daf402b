// Part of the video site stand-in (standin.VideoSite): the watch page's player script (base.js).
// Each script hash gives its own signature function: a helper object with reverse, splice and swap
// methods, applied in a sequence of steps. encipher() produces the "s" value that this script's
// steps turn back into the real signature.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Only the signature function is emitted, unlike the real player script, which holds the whole
 * player; names and steps come from a Random seeded by the hash, and encipher runs the steps
 * backward so the emitted function undoes it.
 */
final class PlayerScript {

	private static final int REVERSE = 0, SPLICE = 1, SWAP = 2;

	private final String object;
	private final String function;
	private final String[] methods = new String[3];
	private final List<int[]> steps = new ArrayList<int[]>();

	PlayerScript(String hash) {
		Random random = new Random(hash.hashCode());
		object = name(random, true);
		String fn;
		do {
			fn = name(random, true);
		} while (fn.equals(object));
		function = fn;
		for (int i = 0; i < 3; i++) {
			String method;
			do {
				method = name(random, false);
			} while (method.equals(methods[0]) || method.equals(methods[1]));
			methods[i] = method;
		}
		List<Integer> kinds = new ArrayList<Integer>(List.of(REVERSE, SPLICE, SWAP));
		for (int extra = random.nextInt(3); extra > 0; extra--) {
			kinds.add(random.nextInt(3));
		}
		Collections.shuffle(kinds, random);
		for (int kind : kinds) {
			steps.add(new int[] { kind, kind == SPLICE ? 1 + random.nextInt(3) : 1 + random.nextInt(70) });
		}
	}

	private static String name(Random random, boolean upper) {
		char first = (char) ((upper ? 'A' : 'a') + random.nextInt(26));
		return "" + first + (char) ('a' + random.nextInt(26));
	}

	String source() {
		String[] bodies = { "function(a){a.reverse()}", "function(a,b){a.splice(0,b)}",
				"function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c}" };
		List<Integer> order = new ArrayList<Integer>(List.of(REVERSE, SPLICE, SWAP));
		Collections.shuffle(order, new Random(function.hashCode()));
		StringBuilder js = new StringBuilder("var _yt_player={};(function(g){\nvar ").append(object).append("={");
		for (int i : order) {
			js.append(i == order.get(0) ? "" : ",").append(methods[i]).append(':').append(bodies[i]);
		}
		js.append("};\nfunction ").append(function).append("(a){a=a.split(\"\");");
		for (int[] step : steps) {
			js.append(object).append('.').append(methods[step[0]]).append("(a,").append(step[1]).append(");");
		}
		js.append("return a.join(\"\")}\n");
		js.append("g.Ds=function(c){if(c.s){c.set(\"signature\",").append(function).append("(c.s))}return c};\n");
		return js.append("})(_yt_player);\n").toString();
	}

	String encipher(String signature) {
		Random filler = new Random(signature.hashCode());
		StringBuilder s = new StringBuilder(signature);
		for (int i = steps.size() - 1; i >= 0; i--) {
			int n = steps.get(i)[1];
			switch (steps.get(i)[0]) {
			case REVERSE:
				s.reverse();
				break;
			case SPLICE:
				for (int k = 0; k < n; k++) {
					s.insert(0, "0123456789ABCDEF".charAt(filler.nextInt(16)));
				}
				break;
			default:
				char c = s.charAt(0);
				s.setCharAt(0, s.charAt(n % s.length()));
				s.setCharAt(n % s.length(), c);
			}
		}
		return s.toString();
	}
}
