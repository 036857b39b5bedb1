/*
 * Static helpers that read a bundled resource into bytes, split text on a separator, and do small
 * integer sign, clamp and seeded-random arithmetic.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class GameUtils {

	public static byte[] loadResource(GameCanvasBase canvas, String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = canvas.getClass().getResourceAsStream("/res/" + name);
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			in.close();
		} catch (Exception ex) {
		}
		return out.toByteArray();
	}

	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		// The remainder is always appended, so "a,,b" split on "," gives "a", "", "b".
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static int sign(int value) {
		if (value > 0) return 1;
		if (value < 0) return -1;
		return 0;
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public static int randomRange(long time, int min, int max, int seed) {
		// The same time and seed always give the same value, in [min, max); max must exceed min.
		return min + new Random(time ^ seed).nextInt(max - min);
	}
}
