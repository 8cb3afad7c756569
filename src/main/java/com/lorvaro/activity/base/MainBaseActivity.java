/*
 * Base for the root screen. It uses the same press-back-twice-within-2000-ms rule with a short
 * toast. When destroyed, it clears every activity held in the shared stack rather than only
 * itself.
 */
package com.lorvaro.activity.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.lorvaro.util.ActivityStackUtil;

public class MainBaseActivity extends BaseActivity {

	/**  
     * 保存上次点击BACK的时间
     */
    private long exitTime = 0;
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean isExit = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {   
            // A gap over 2000 ms only shows the toast, and that press becomes the new reference
            // time. For example, presses at 0 ms and 3000 ms do not exit, but a third press at
            // 4000 ms does.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();  
                exitTime = System.currentTimeMillis();  
            } else {    
            	finish();
            }   
        } else {  
        	isExit = super.onKeyDown(keyCode, event);
        }
        
        return isExit;
	}
    
	@Override
	protected void onDestroy() {
		//清除所有activity
        ActivityStackUtil.getInstance().popAllActivity();

		super.onDestroy();
	}
	
	
}
