/*
 * Gives one lazily created ActivityStack through getInstance, which builds it on the first call
 * and returns that same object afterwards.
 */
package com.config;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

	private static ActivityStack instance;

	private List<Activity> activities = new LinkedList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	public void addActivity(Activity activity) {
	}

	public void removeActivity(Activity activity) {
	}

}
