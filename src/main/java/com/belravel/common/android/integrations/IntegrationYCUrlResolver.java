package com.belravel.common.android.integrations;

import com.belravel.common.android.util.AbstractYcUrlResolver;

/**
 * A resolver that an outside integration registers for features the app's own resolvers defer
 * to it (YCUrlResolver.addIntegrationResolver).
 */
public abstract class IntegrationYCUrlResolver extends AbstractYcUrlResolver
{
}
