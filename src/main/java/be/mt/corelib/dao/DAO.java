package be.mt.corelib.dao;

/**
 * Application-wide access to the registered data providers, published as
 * BaseApplication.App.Data.
 */
public interface DAO {

	/**
	 * Returns the registered provider of the given class, e.g. FaqProvider.class, or null if none
	 * is registered.
	 */
	public <T> T getProvider(Class<T> providerClass);

	/**
	 * Returns the registered provider whose data is of the given type, e.g. OrganizationUrls.class,
	 * or null if none is registered.
	 */
	public <T> DataProvider<T> getProviderForData(Class<T> dataType);
}
