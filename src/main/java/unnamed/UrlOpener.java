/*
 * Forwards a URL to the starter's platform request, ignoring any exception.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

public final class UrlOpener {

	public static void open(BBSStarter starter, String url) {
		try {
			starter.platformRequest(url);
		} catch (Exception ex) {
		}
	}
}
