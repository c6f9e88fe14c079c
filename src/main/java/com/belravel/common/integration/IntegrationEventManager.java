package com.belravel.common.integration;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands app events ("sso login event action type", "gcm tag register action type"...) to the
 * integration actions registered for their type. Types without an action are ignored.
 */
public class IntegrationEventManager
{
	private static final HashMap<String, List<IntegrationEventAction>> actions = new HashMap<String, List<IntegrationEventAction>>();

	public static synchronized void registerAction(IntegrationEventAction action)
	{
		List<IntegrationEventAction> list = actions.get(action.getActionType());
		if (list == null)
		{
			list = new ArrayList<IntegrationEventAction>();
			actions.put(action.getActionType(), list);
		}
		list.add(action);
	}

	public static synchronized void unregisterAction(IntegrationEventAction action)
	{
		List<IntegrationEventAction> list = actions.get(action.getActionType());
		if (list != null)
			list.remove(action);
	}

	@SuppressWarnings("unchecked")
	public static void performActionEvent(String actionType, Object param)
	{
		List<IntegrationEventAction> list;
		synchronized (IntegrationEventManager.class)
		{
			List<IntegrationEventAction> registered = actions.get(actionType);
			if (registered == null)
				return;
			list = new ArrayList<IntegrationEventAction>(registered);
		}
		for (IntegrationEventAction action : list)
		{
			Class type = action.getParamType();
			if (param == null || type == null || type.isInstance(param))
				action.action(param);
			else
				DLog.v("IntegrationEvent", "Skipping action for " + actionType + ": parameter is not a " + type.getName());
		}
	}
}
