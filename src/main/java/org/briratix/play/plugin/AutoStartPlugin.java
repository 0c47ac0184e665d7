/*
 * A deprecated Play plugin that, once the application is ready, calls Play.start() only in dev
 * mode.
 */
package org.briratix.play.plugin;

import org.briratix.log.Log;

import play.Play;
import play.PlayPlugin;

@Deprecated
public class AutoStartPlugin extends PlayPlugin {

	private static final Log log = new Log(AutoStartPlugin.class);

	@Override
	public void onApplicationReady() {

		log.info("onApplicationReady");
		if (Play.mode.isDev()) {
			Play.start();
		}
	}

}
