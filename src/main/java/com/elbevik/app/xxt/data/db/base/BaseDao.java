package com.elbevik.app.xxt.data.db.base;

/**
 * The common base of the app's stores: the ORMLite DAOs and the SharedPreferences stores.
 */
public abstract class BaseDao {
}
