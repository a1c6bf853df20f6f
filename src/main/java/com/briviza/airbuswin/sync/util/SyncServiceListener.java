/*
 * Callback pair reporting that a sync finished, or failed with a message.
 */
package com.briviza.airbuswin.sync.util;

public interface SyncServiceListener {
	void onSyncServiceSuccess();

	void onSyncServiceError(final String error);
}
