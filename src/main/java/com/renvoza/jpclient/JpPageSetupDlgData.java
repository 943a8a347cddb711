/*
 * Empty type with only a no-argument constructor; JpPageSetupDlgFrame.getData returns a field of
 * this type.
 */
package com.renvoza.jpclient;

class JpPageSetupDlgData {

	public JpPageSetupDlgData() {
		super();
	}
}
