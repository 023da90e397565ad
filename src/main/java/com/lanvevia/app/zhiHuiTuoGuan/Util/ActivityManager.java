/*
 * Keeps a process-wide list of activities in the order they were added, so they can be finished
 * all at once, by simple class name, or all but one. Finished entries mostly stay in the list, so
 * the count and top queries skip any that are finishing.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager
{
	/**
	 * Shared static registry where duplicates are kept and the last added entry counts as the top.
	 */
	public static List<Activity> list = new ArrayList<Activity>();

	public static void addActivity(Activity act)
	{
		if (null != act)
			list.add(act);
	}

	/*关闭所有Activity*/
	public static void closeAll()
	{
		for (Activity activity : list)
		{
			if (!activity.isFinishing())
			{
				activity.finish();
			}
		}
	}

	/*根据名称获取指定activity*/
	public static Activity getActivity(String activityName)
	{
		// Scans from the end so the most recently added match wins, even one already finishing.
		for (int i = list.size() - 1; i >= 0; i--)
		{
			Activity activity = list.get(i);
			String currentName = activity.getClass().getSimpleName();
			if (currentName.equals(activityName))
			{
				return activity;
			}
		}

		return null;
	}

	/*关闭指定activity*/
	public static void close(String activityName)
	{
		// Finishes every matching entry, not just the first, and leaves them listed.
		for (Activity activity : list)
		{
			String currentName = activity.getClass().getSimpleName();
			boolean contains = activityName.equals(currentName);

			if (!activity.isFinishing())
			{
				if (contains)
				{
					activity.finish();
				}
			}
		}
	}

	/*关闭除了指定activity以外的activity*/
	public static void closeOthersExcept(String activityName)
	{
		// Iterator so that removal during the loop is safe
		Iterator<Activity> iterator = list.iterator();
		while (iterator.hasNext())
		{
			Activity activity = iterator.next();
			String currentName = activity.getClass().getSimpleName();
			boolean contains = activityName.equals(currentName);

			if (!activity.isFinishing())
			{
				if (!contains)
				{
					// Only this method removes entries; already-finishing ones stay listed.
					iterator.remove();
					activity.finish();
				}
			}
		}
	}

	/*Activity栈数量*/
	public static int getActivityCount()
	{
		int count = 0;

		for (Activity activity : list)
		{
			if (!activity.isFinishing())
			{
				count += 1;
			}
		}

		return count;
	}

	/*栈顶未关闭的Activity*/
	public static Activity getTopActivity()
	{
		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (!list.get(i).isFinishing())
			{
				return list.get(i);
			}
		}

		return null;
	}
}
