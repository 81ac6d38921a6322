/*
 * Callback contract that receives a view and a list position from its caller.
 */
package com.evdatix.zhufenshenqi.myinterface;

import android.view.View;

public interface MyInterface {
	
	void cancleCare(View view,int position);
}
