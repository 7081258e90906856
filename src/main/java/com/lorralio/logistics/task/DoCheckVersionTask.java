/*
 * Supplies SimpleLoadVersionTask with UrlHelper's no-argument version method, looked up by
 * reflection. It also supplies a message map that gives codes 0 and -1 empty strings.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.UrlHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DoCheckVersionTask extends SimpleLoadVersionTask {
	
    private Map<Integer,String> messages = new HashMap<Integer,String>(){{
    	put(0,"");
    	put(-1,"");
    }};

    public DoCheckVersionTask(BaseTask.TaskCallback callback, Context context) {
        super(callback, context);
    }

	@Override
	public Map<Integer, String> getMessages() {
		return messages;
	}

	@Override
	public Method getMethod() throws Exception {
		// The lookup only works while UrlHelper has a public no-argument method named exactly
		// "version". Otherwise getMethod throws NoSuchMethodException.
		return UrlHelper.class.getMethod("version");
	}

}
