/*
 * Redraws the color grid on message 0, which ColorClickListener sends after a swatch is picked.
 * Other message codes are ignored, and any exception is only printed.
 */
package com.ixririx.minidar.calendar;

import android.os.Handler;
import android.os.Message;

class ColorGridHandler extends Handler {
	
	final NewCalColorFragment fragment;

	ColorGridHandler(NewCalColorFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		
		try {
			
			switch( msg.what ) {
			
			case 0 :
				
				fragment.colorAdapter.notifyDataSetChanged();
				
				break;
			}
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
		
	}
	
}
