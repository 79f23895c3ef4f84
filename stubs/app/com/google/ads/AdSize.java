/*
 * Stand-in for the ads SDK's banner size (com.google.ads); see AdView.
 */
package com.google.ads;

public enum AdSize {
	BANNER
}
