/*
 * Fragment-capable base activity. It joins the shared ActivityStackUtil stack on creation and
 * removes itself from that stack directly when destroyed. It also turns the back key into a
 * press-twice-to-finish gesture, with a long toast as the first-press hint.
 */
package com.lorvaro.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorvaro.util.ActivityStackUtil;

public class FragmentBaseActivity extends FragmentActivity {
	
	
	/**  
     * 保存上次点击BACK的时间
     */
    private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityStackUtil.getInstance().pushActivity(this);
		
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean isExit = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {   
            // The first press always shows the toast, because exitTime starts at 0. A second press
            // within 2000 ms, e.g. 1500 ms later, finishes the activity; a slower one restarts the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_LONG).show();  
                exitTime = System.currentTimeMillis();  
            } else {    
            	finish();
            }   
        } else {  
        	isExit = super.onKeyDown(keyCode, event);
        }
        
        // Back is always reported as handled, so the framework's default back action never runs
        // here.
        return isExit;
	}

	@Override
	protected void onDestroy() {
		ActivityStackUtil.getInstance().getStack().remove(this);
		super.onDestroy();
	}

}
