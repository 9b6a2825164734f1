/*
 * Progress callback for JoinTask. Its report body is empty, so each progress value is dropped.
 */
package com.ixririx.minidar;

class JoinProgressCallback extends c.a.a.a_2 {
	
	final JoinActivity.JoinTask parentTask;
	
	JoinProgressCallback(JoinActivity.JoinTask parentTask) {
		this.parentTask = parentTask;
	}
	
	@Override
	public void report(c.a.b.a.b_2 progress) {
	}
}
