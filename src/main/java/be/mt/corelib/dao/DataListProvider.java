package be.mt.corelib.dao;

import java.io.IOException;
import java.util.List;

/**
 * Gives a list of T, e.g. the server URLs to use.
 */
public interface DataListProvider<T> {

	public List<T> getData();

	/**
	 * Fetches the list again from its source.
	 */
	public void refresh() throws IOException;
}
