package be.mt.corelib.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one provider per data type. Adding a second provider for the same data type replaces the
 * first.
 */
public class DataManager implements DAO {

	private final Map<Class<?>, DataProvider<?>> mProviders = new LinkedHashMap<Class<?>, DataProvider<?>>();

	public void addProvider(DataProvider<?> provider) {
		mProviders.put(provider.getDataType(), provider);
	}

	/**
	 * Matches on the provider's class, so a subclass of providerClass is found as well. The first
	 * one added wins.
	 */
	@Override
	public <T> T getProvider(Class<T> providerClass) {
		for (DataProvider<?> provider : mProviders.values()) {
			if (providerClass.isInstance(provider)) {
				return providerClass.cast(provider);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> DataProvider<T> getProviderForData(Class<T> dataType) {
		// Safe: addProvider files each provider under its own getDataType().
		return (DataProvider<T>) mProviders.get(dataType);
	}
}
