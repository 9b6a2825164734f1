/*
 * Keeps the ConfirmNumActivity.SendConfirmNumTask given to its constructor, in a subclass of
 * c.a.a.a_2.
 */
package com.ixririx.minidar.join;

class ReportForwarder extends c.a.a.a_2 {

	final ConfirmNumActivity.SendConfirmNumTask reporter;
	
	ReportForwarder(ConfirmNumActivity.SendConfirmNumTask r) {
		reporter = r;
	}
	
	// Reports are ignored
	@Override
	public void report(c.a.b.a.b_2 ar) {
	}
}
