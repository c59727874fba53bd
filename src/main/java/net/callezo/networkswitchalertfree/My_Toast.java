/*
 * Shows a long toast centred vertically; notify builds a fresh Toast from the stored context on
 * each call instead of using this instance.
 */
package net.callezo.networkswitchalertfree;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class My_Toast extends Toast {

	Thread thread;

	private Context c;
	private Toast t;
	public My_Toast(Context context) {
		super(context);
		c=context;
	}

	public void notify(String msg){
		t = Toast.makeText(c,msg, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}
}
