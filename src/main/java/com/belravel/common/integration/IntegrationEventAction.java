package com.belravel.common.integration;

/**
 * Something an integration does when the app reports an event of its action type, with a
 * parameter of getParamType().
 */
public interface IntegrationEventAction<T>
{
	String getActionType();

	Class getParamType();

	void action(T param);
}
