/*
 * Orders downloads by local path, ascending, mapping compareTo to -1, 0 or 1. For example, "a/2"
 * against "a/10" gives 1, because the comparison goes character by character.
 */
package com.milalix.xpkc.fragment.offLine;

import com.milalix.xpkc.model.DownloadInfo;

import java.util.Comparator;

class DownloadInfoComparator implements Comparator<DownloadInfo> {
	final DownloadedUI ui;

	DownloadInfoComparator(DownloadedUI ui) {
		this.ui = ui;
	}

	@Override
	public int compare(DownloadInfo lhs, DownloadInfo rhs) {
		int result = lhs.getLocalPath().compareTo(rhs.getLocalPath());
		if (result > 0) {
			return 1;
		} else if (result < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
