/*
 * Device part of the host: Robolectric gives an app one external files directory; this shadow
 * gives one on each storage volume that Host.addVolume mounted, as a phone with a card does. It also
 * notes the intents the app binds services with, which Robolectric queues among the started ones,
 * so that Host hands a service only what the app started.
 */
package com.milalix.start;

import android.content.Intent;
import android.content.ServiceConnection;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ContextShadow extends ShadowContextImpl {
	/**
	 * Keyed by identity: Host must recognise the very Intent object that Robolectric queued, not
	 * one that merely looks the same.
	 */
	static final Set<Intent> bindIntents = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	@Implementation
	@Override
	protected File[] getExternalFilesDirs(String type) {
		// With no volumes mounted, Robolectric's single directory is kept.
		if (Host.volumes.isEmpty()) {
			return super.getExternalFilesDirs(type);
		}
		File[] dirs = new File[Host.volumes.size()];
		for (int i = 0; i < dirs.length; i++) {
			// Follows Android's per-app layout on each volume,
			// <volume>/Android/data/<package>/files, with the volumes in the order they were
			// mounted.
			dirs[i] = new File(Host.volumes.get(i), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
			// Created before they are returned, as Android does.
			dirs[i].mkdirs();
		}
		return dirs;
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		// Noted before the super call, which queues the same intent among the started services.
		bindIntents.add(intent);
		return super.bindService(intent, connection, flags);
	}
}
