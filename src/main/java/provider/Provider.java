package provider;


/** An interface for retrieving objects based on a provider. */
public interface Provider extends javax.inject.Provider {}
