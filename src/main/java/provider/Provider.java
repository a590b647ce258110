package provider;

import inject.ObjectProvider;

/** An interface for retrieving objects based on a provider. */
public interface Provider extends ObjectProvider {}
