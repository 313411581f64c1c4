package be.mt.corelib.dao;

/**
 * Base of the list providers. Subclasses load and cache the list themselves; this class only
 * keeps the element type given by the subclass.
 */
public abstract class BaseDataListProvider<T> implements DataListProvider<T> {

	private final Class<T> mType;

	public BaseDataListProvider(Class<T> type) {
		mType = type;
	}

	public Class<T> getDataType() {
		return mType;
	}
}
