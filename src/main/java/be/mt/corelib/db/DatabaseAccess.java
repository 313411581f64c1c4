/*
 * Wraps an ORMLite DAO for one model class over the app's single SQLite database. Every instance
 * gets its DAO from one static DatabaseHelper, created on first use through OpenHelperManager, so
 * all model types share the same database file. Each operation catches SQLException, prints it and
 * returns a neutral value: 0 for counts, null for lookups and lists. The nested helper creates a
 * table for each class the BaseApplication reports when the database file is first created.
 */
package be.mt.corelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.util.DebugLog;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatabaseAccess<T> {

    /**
     * Stays null if getDao fails in the constructor, because that SQLException is only printed.
     */
    private Dao<T, Integer> mDao;
    private static final String DATABASE_NAME = "mondialstore.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Static, so the Context passed on first use is the one the helper is built with.
     */
    private static DatabaseHelper mHelper = null;

    public DatabaseAccess(Context context, Class<T> type) {
        try {
            DatabaseHelper helper = getDatabaseHelperInstance(context);
            mDao = helper.getDao(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the single DatabaseHelper shared by all instances.
     */
    private static DatabaseHelper getDatabaseHelperInstance(Context context) {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return mHelper;
    }

    public int create(T model) {
        // Holds the number of rows inserted and stays 0 if the insert fails.
        int created = 0;
        try {
            created = mDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return created;
    }

    public int update(T model) {
        int updated = 0;
        try {
            updated = mDao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updated;
    }

    public int delete(T model) {
        int deleted = 0;
        try {
            deleted = mDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public T getById(int id) {
        T result = null;
        try {
            QueryBuilder<T, Integer> qb = mDao.queryBuilder();
            // Assumes the model table has a column named id; returns the first matching row, or
            // null when none matches.
            qb.where().eq("id", id);
            PreparedQuery<T> pq = qb.prepare();
            result = mDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public T getByKeyAndValue(String key, String value) {
        T result = null;
        try {
            QueryBuilder<T, Integer> qb = mDao.queryBuilder();
            // key is used as a column name and compared for equality with value; only the first
            // match is returned.
            qb.where().eq(key, value);
            PreparedQuery<T> pq = qb.prepare();
            result = mDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<T> getAll() {
        // A failed query leaves this null, while an empty table yields an empty list.
        List<T> list = null;
        try {
            list = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<T> getAllOrderBy(String column, boolean ascending) {
        List<T> list = null;
        try {
            QueryBuilder<T, Integer> qb = mDao.queryBuilder();
            // ascending true sorts smallest first; column must name an existing column.
            qb.orderBy(column, ascending);
            PreparedQuery<T> pq = qb.prepare();
            list = mDao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int deleteAll() {
        int deleted = 0;
        try {
            DeleteBuilder<T, Integer> db = mDao.deleteBuilder();
            // The delete builder has no where clause, so every row of the table is removed, and
            // the count of removed rows is returned.
            deleted = mDao.delete(db.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        Context mContext;

        public DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Important to do BEFORE onCreate is called!
            mContext = context;
	
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            // Runs only when the database file is first created, and takes its table list from the
            // Context given to the constructor.
            createDatabases(db, connectionSource, mContext);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Do not use, for the moment.
        }
	
        private void createDatabases(SQLiteDatabase db, ConnectionSource connectionSource, Context context) {
            try {
                // The helper's Context must be the BaseApplication instance itself; any other
                // Context makes table creation throw.
                if (context instanceof BaseApplication) {
                    BaseApplication app = (BaseApplication) context;
                    Class<?>[] databases = app.getDatabaseClasses();
                    for (Class<?> c : databases) {
                        TableUtils.createTable(connectionSource, c);
                    }
                } else {
                    throw new RuntimeException("The Application must be a custom class of type BaseApplication, defined in AndroidManifest.xml");
                }
            } catch (SQLException e) {
                DebugLog.e(DatabaseHelper.class.getName() + " - Can't create database", e);
                // Rethrown unchecked because the overridden onCreate cannot declare SQLException.
                throw new RuntimeException(e);
            }
        }

    }
}
