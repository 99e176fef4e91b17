/*
 * Opens the app's SQLite database through OrmLite and hands out one DAO per model class. onCreate,
 * and onUpgrade through it, create the eight model tables when missing. Each getter builds its DAO
 * on first call from the helper's connection source and caches it in a field, and close drops
 * every cached DAO so the next getter call builds a fresh one. All DAOs are typed with a String
 * id.
 */
package org.pridevan.civilmac.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.pridevan.civilmac.Config;
import org.pridevan.civilmac.model.Author;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.model.Link;
import org.pridevan.civilmac.model.Meta;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.model.Site;
import org.pridevan.civilmac.model.Terms;
import org.pridevan.civilmac.model.User;

public class DBHelper extends OrmLiteSqliteOpenHelper{
	
	/**
	 * Passed to the open helper; raising it makes an existing database on the device go through
	 * onUpgrade the next time it is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Cached DAOs, each null until its getter first runs and null again after close.
	 */
	private Dao<Category, String> categoryDao;
	private Dao<Author, String> authorDao;
	private Dao<Link, String> linkDao;
	private Dao<Meta, String> metaDao;
	private Dao<Post, String> postDao;
	private Dao<Site, String> siteDao;
	private Dao<Terms, String> termsDao;
	private Dao<User, String> userDao;
	
	public DBHelper(Context context) {
		// The null argument selects the default cursor factory; the file name comes from Config.
		super(context, Config.DATABASE_NAME, null, DATABASE_VERSION );
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		
		// Every table listed here gets created when it does not exist yet. A new model persisted
		// through a DAO needs its own createTable line, or queries on it fail.
		try {
			TableUtils.createTableIfNotExists(connectionSource, Category.class);
			TableUtils.createTableIfNotExists(connectionSource, Author.class);
			TableUtils.createTableIfNotExists(connectionSource, Link.class);
			TableUtils.createTableIfNotExists(connectionSource, Meta.class);
			TableUtils.createTableIfNotExists(connectionSource, Post.class);
			TableUtils.createTableIfNotExists(connectionSource, Site.class);
			TableUtils.createTableIfNotExists(connectionSource, Terms.class);
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			
		} catch (SQLException e) {
			// onCreate cannot declare SQLException, so a failed table creation is rethrown
			// unchecked and opening the database fails instead of going on with missing tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Upgrade only reruns onCreate, which creates the tables that are missing. No table is
		// dropped and no data is migrated between versions.
		onCreate(db, connectionSource);
	}
	
	public Dao<Category, String> getCategoryDao() throws SQLException {
		// Same pattern as every getter below: build on first use, then return the cached field; a
		// SQLException from createDao reaches the caller.
		if (categoryDao == null)
			categoryDao = DaoManager.createDao(getConnectionSource(), Category.class);
		return categoryDao;
	}
	public Dao<Author, String> getAuthorDao() throws SQLException {
		if (authorDao == null)
			authorDao = DaoManager.createDao(getConnectionSource(), Author.class);
		return authorDao;
	}
	public Dao<Link, String> getLinkDao() throws SQLException {
		if (linkDao == null)
			linkDao = DaoManager.createDao(getConnectionSource(), Link.class);
		return linkDao;
	}
	public Dao<Meta, String> getMetaDao() throws SQLException {
		if (metaDao == null)
			metaDao = DaoManager.createDao(getConnectionSource(), Meta.class);
		return metaDao;
	}
	public Dao<Post, String> getPostDao() throws SQLException {
		if (postDao == null)
			postDao = DaoManager.createDao(getConnectionSource(), Post.class);
		return postDao;
	}
	public Dao<Site, String> getSiteDao() throws SQLException {
		if (siteDao == null)
			siteDao = DaoManager.createDao(getConnectionSource(), Site.class);
		return siteDao;
	}
	public Dao<Terms, String> getTermsDao() throws SQLException {
		if (termsDao == null)
			termsDao = DaoManager.createDao(getConnectionSource(), Terms.class);
		return termsDao;
	}
	public Dao<User, String> getUserDao() throws SQLException {
		if (userDao == null)
			userDao = DaoManager.createDao(getConnectionSource(), User.class);
		return userDao;
	}
	
	@Override
	public void close() {
		// The superclass closes the connection first; clearing the fields afterwards means a later
		// getter builds its DAO again rather than reusing one tied to the closed source.
		super.close();
		categoryDao = null;
		authorDao = null;
		linkDao = null;
		metaDao = null;
		postDao = null;
		siteDao = null;
		termsDao = null;
		userDao = null;
	}
}
