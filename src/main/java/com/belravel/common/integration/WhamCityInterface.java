package com.belravel.common.integration;

/**
 * Implemented by an Application that hosts the venue integration; the home screen asks it to
 * refresh when it resumes.
 */
public interface WhamCityInterface
{
	void update();
}
