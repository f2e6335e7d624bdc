/*
 * Sync states that the task runnables pass to the activity's setSyncStatus.
 */
package com.fenvatro.triplex;

public enum ConnectionState {
	OK, FAILED, CONNECTING
}
