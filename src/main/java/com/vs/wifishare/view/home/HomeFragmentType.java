/*
 * Selects which home fragment HomeFragment.newInstance creates.
 */
package com.vs.wifishare.view.home;

public enum HomeFragmentType {
	CONNECTION, PEER, PROGRESS, RESULT;
}
