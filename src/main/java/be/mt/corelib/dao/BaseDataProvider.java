package be.mt.corelib.dao;

/**
 * Base of the single-object providers. Subclasses load and cache the data themselves; this class
 * only keeps the data type given by the subclass.
 */
public abstract class BaseDataProvider<T> implements DataProvider<T> {

	private final Class<T> mType;

	public BaseDataProvider(Class<T> type) {
		mType = type;
	}

	@Override
	public Class<T> getDataType() {
		return mType;
	}
}
