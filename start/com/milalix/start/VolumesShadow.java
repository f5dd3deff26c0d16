/*
 * Device part of the host: Robolectric gives an app one external files directory; this shadow
 * gives one on each storage volume that Host.addVolume mounted, as a phone with a card does.
 */
package com.milalix.start;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class VolumesShadow extends ShadowContextImpl {

	@Implementation
	@Override
	protected File[] getExternalFilesDirs(String type) {
		if (Host.volumes.isEmpty()) {
			return super.getExternalFilesDirs(type);
		}
		File[] dirs = new File[Host.volumes.size()];
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = new File(Host.volumes.get(i), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
			dirs[i].mkdirs();
		}
		return dirs;
	}
}
