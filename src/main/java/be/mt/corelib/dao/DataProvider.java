package be.mt.corelib.dao;

import java.io.IOException;

/**
 * Gives one object of type T.
 */
public interface DataProvider<T> {

	/**
	 * Returns the current data, which may be null while nothing has been loaded.
	 */
	public T getData();

	/**
	 * Fetches the data again from its source.
	 */
	public void refresh() throws IOException;

	/**
	 * The class of the data, under which a DataManager files this provider.
	 */
	public Class<T> getDataType();
}
