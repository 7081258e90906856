/*
 * Plugs UrlHelper's contact method, which takes one String and is found by reflection, into
 * SimpleLoadDataTask. It also supplies texts for codes OK (0) and USER_INVAILD (1).
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.UrlHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DoLoadPublisherTask extends SimpleLoadDataTask {

	public static final int OK = 0;
	public static final int USER_INVAILD = 1;

    private Map<Integer,String> messages = new HashMap<Integer,String>(){{
    	put(OK,"操作成功");
    	put(USER_INVAILD,"无效用户");
    }};

    public DoLoadPublisherTask(BaseTask.TaskCallback callback, Context context) {
        super(callback, context);
    }

	@Override
	public Map<Integer, String> getMessages() {
		return messages;
	}

	@Override
	public Method getMethod() throws Exception {
		// The parameter list must match contact(String) exactly, or the lookup throws
		// NoSuchMethodException.
		return UrlHelper.class.getMethod("contact",String.class);
	}

}
