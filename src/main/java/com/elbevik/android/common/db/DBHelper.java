/*
 * Wraps ORMLite DAO calls for one entity type T in one-call helpers. They cover inserting, looking
 * up by equality maps or by one field, and deleting by up to three equalities or a NOT IN set.
 * They also update chosen columns from a ContentValues, run ordered and paged queries and a raw
 * LIKE search, and batch-upsert four fixed model types. Each method builds its own OrmSQLiteHelper
 * from the stored Context, runs one operation through it and closes it in finally, so calls share
 * no open connection and can be made in any order. The operation goes through a DAO for the class,
 * or, when clearing, through the helper's connection source. Failures are caught rather than
 * thrown; the caller gets -1, 0, false, an empty list or null depending on the method.
 */
package com.elbevik.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

public class DBHelper<T> {

	private OrmSQLiteHelper dbhelper;
	/**
	 * Source for the OrmSQLiteHelper that every method creates and closes by itself, so no method
	 * depends on a helper left open by another.
	 */
	private Context context;

	final String TAG = "DBHelper";

	public DBHelper(Context context) {
		this.context = context;
		dbhelper = new OrmSQLiteHelper(context);
	}

	/**
	 * 清空表
	 * 
	 * @param clazz
	 * @return
	 */
	public int clearTable(Class<T> clazz) {
		// Empties the table mapped to clazz through TableUtils.clearTable on the helper's
		// connection source, which leaves the table itself in place. Its count is returned. This
		// catch takes any Exception, not only SQL ones, prints it and returns 0.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = 0;
		try {
			ConnectionSource connection = dbHelper.getConnectionSource();
			result = TableUtils.clearTable(connection, clazz);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * 创建
	 * 
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public int create(T po) {
		// The DAO is looked up from the runtime class of po, not from T. dao.create reports the
		// rows inserted, 1 for one object. Either SQL exception type ends in -1, which tells a
		// failure apart from a success.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = 0;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po
					.getClass());
			result = dao.create(po);
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return -1;
	}

	/**
	 * 判断一行记录是否存在
	 * 
	 * @param po
	 * @param where
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean exists(T po, Map<String, Object> where) {
		Log.d(TAG, "--exists(T po, Map<String, Object> where)--");
		// po is used only to pick the DAO through its class. Every column-to-value pair in where
		// must match the same row. Any SQL error is read as "not there", so false can mean either
		// that the row is absent or that the query failed.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po
					.getClass());
			int result = dao.queryForFieldValues(where).size();
			if (result > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			// 捕获到错误，假定不存在
			return false;
		} catch (java.sql.SQLException e) {
			// 捕获到错误，假定不存在
			return false;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * 根据查询条件条件获取对象
	 * 
	 * 注意：如果查询出来的记录不止一条则默认返回第一条
	 * 
	 * @param clazz
	 *            实体类
	 * @param where
	 *            查询条件
	 * */
	@SuppressWarnings("unchecked")
	public T queryForWhere(Class<T> clazz, Map<String, Object> where) {
		// Returns the first matching row in the order the DAO returns them. It returns null both
		// when nothing matches and when the query throws. For example, a map {groupId: 5} matching
		// three rows yields the first of those three.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		T t = null;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() > 0) {
				t = list.get(0);
			}
		} catch (SQLException e) {
			return t;
		} catch (java.sql.SQLException e) {
			return t;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return t;
	}

	/**
	 * 如果不存在，就创建
	 * 
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public int createIfNotExists(T po, Map<String, Object> where) {
		// Checks and then inserts as two separate DAO calls. It returns -1 when at least one row
		// already matches where or when an SQL error occurs; otherwise it returns dao.create's
		// inserted-row count, normally 1.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po
					.getClass());
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() < 1) {
				result = dao.create(po);
				return result;
			} else {
				return result;
			}
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * 根据条件查询
	 * 
	 * @param clazz
	 * @param where
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryForFieldValues(Class<T> clazz, Map<String, Object> where) {
		// On an SQL error a fresh empty list is returned, so a failed query and a query with no
		// matches look the same to the caller.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			List<T> list = dao.queryForFieldValues(where);
			return list;
		} catch (SQLException e) {
			// 捕获到错误，假定不存在
		} catch (java.sql.SQLException e) {
			// 捕获到错误，假定不存在
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return new ArrayList<T>();
	}

	/**
	 * 根据目标字段、表达式判断一行记录是否存在
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param keyWords
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean queryForExist(Class<T> clazz, String fieldName,
			Object keyWords) {
		// Tests a single column for equality with keyWords. It is true when at least one row
		// matches, and false both for no match and for any SQL error.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			int result = dao.queryForEq(fieldName, keyWords).size();
			if (result > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			// 捕获到错误，假定不存在
			return false;
		} catch (java.sql.SQLException e) {
			// 捕获到错误，假定不存在
			return false;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * 根据条件查询
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param keywords
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryForEq(Class<T> clazz, String fieldName, Object keywords) {
		// Returns every row whose fieldName column equals keywords, or a new empty list when the
		// query throws.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			List<T> list = dao.queryForEq(fieldName, keywords);
			return list;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return new ArrayList<T>();
	}

	/**
	 * 删除
	 * 
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public int remove(T po) {
		// dao.delete matches po by its id field, so po must carry the id of the stored row. The
		// deleted-row count is returned, or -1 on an SQL error.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po
					.getClass());
			result = dao.delete(po);
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * 根据条件删除
	 * 
	 * @param clazz
	 * @param where
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteForWhere(Class<T> clazz, Map<String, Object> where) {
		Log.d(TAG, "--deleteForWhere(Class<T> clazz, Map<String, Object> where)--");
		// A null or empty where map skips the delete and returns false, so this method never
		// empties the whole table.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			if (where != null && where.size() > 0) {
				// where() 每次调用都会新建条件，所有条件都加在同一个 Where 上
				Where<T, Integer> condition = deleteBuilder.where();
				Iterator<Entry<String, Object>> iterator = where.entrySet()
						.iterator();
				// i counts the entries already written so the last one can be told apart. Every
				// entry but the last gets eq(...).and(); the last gets a bare eq and breaks. For
				// {a: 1, b: 2, c: 3} the filter is a = 1 AND b = 2 AND c = 3, in the map's
				// iteration order.
				int i = 0;
				int size = where.entrySet().size();
				while (iterator.hasNext()) {
					Entry<String, Object> entry = iterator.next();
					if (i == size - 1) { // 最后一个
						condition.eq(entry.getKey(), entry.getValue());
						break;
					} else {
						condition.eq(entry.getKey(), entry.getValue()).and();
					}
					i++;
				}
				// True only when at least one row was deleted. Zero matches and SQL errors both
				// return false.
				int cont = dao.delete(deleteBuilder.prepare());
				if (cont > 0)
					return true;
				return false;
			}
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return false;
	}

	/**
	 * 根据条件删除
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param value
	 * @param fieldName2
	 * @param value2
	 * @param fieldName3
	 * @param value3
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteByWhere(Class<T> clazz, String fieldName, Object value,
			String fieldName2, Object value2, String fieldName3, Object value3) {
		Log.d(TAG, "--deleteByWhere(Class<T> clazz, ContentValues wheres)--");
		// A row is deleted only when all three equalities hold together, since they are joined by
		// AND.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			Where<T, Integer> where = deleteBuilder.where();
			where.eq(fieldName, value).and().eq(fieldName2, value2).and()
					.eq(fieldName3, value3);
			int cont = dao.delete(deleteBuilder.prepare());
			if (cont > 0)
				return true;
			return false;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return false;
	}

	/**
	 * 根据条件删除
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteByWhere(Class<T> clazz, String fieldName, Object value) {
		Log.d(TAG, "--deleteByWhere(Class<T> clazz, ContentValues wheres)--");
		// Deletes every row whose fieldName column equals value; true when at least one row went.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			Where<T, Integer> where = deleteBuilder.where();
			where.eq(fieldName, value);
			int cont = dao.delete(deleteBuilder.prepare());
			if (cont > 0)
				return true;
			return false;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return false;
	}
	
	/**
	 * 根据条件删除
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param value
	 * @param fieldName2
	 * @param value2
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteByWhere(Class<T> clazz, String fieldName, Object value,
			String fieldName2, Object value2) {
		Log.d(TAG, "--deleteByWhere(Class<T> clazz, ContentValues wheres)--");
		// Both equalities must hold on the same row for it to be deleted.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			Where<T, Integer> where = deleteBuilder.where();
			where.eq(fieldName, value).and().eq(fieldName2, value2);
			int cont = dao.delete(deleteBuilder.prepare());
			if (cont > 0)
				return true;
			return false;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public void deleteAll(Class<T> clazz) {
		// Reads every row into a list first and hands the whole list to dao.delete, so memory use
		// grows with the table. releaseMemory in finally asks SQLite to free memory it is not
		// using, whether or not the delete succeeded.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} finally {
			SQLiteDatabase.releaseMemory();
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * 根据条件删除
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param value
	 * @param fieldName2
	 * @param fieldValues
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteNotInByWhere(Class<T> clazz, String fieldName, Object value,
			String fieldName2, HashSet fieldValues) {
			// Deletes rows where fieldName equals value and fieldName2 holds none of the values in
			// fieldValues. For example, groupId 7 with userCode and the set {a, b} removes the
			// group-7 rows except those whose userCode is a or b.
			OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
			try {
				Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
				DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
				Where<T, Integer> where=deleteBuilder.where();
				
				where.eq(fieldName, value).and().notIn(fieldName2, fieldValues);
				
				int cont = dao.delete(deleteBuilder.prepare());
				if (cont > 0)
					return true;
				return false;
				
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			return false;
		}

	
	/**
	 * 根据条件删除,参考deletebywhere
	 * 
	 * @param clazz
	 * @param fieldName
	 * @param fieldValues
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean deleteNotInByWhere2(Class<T> clazz,String fieldName,HashSet fieldValues){
		
		// Same NOT IN filter without the equality, so every row whose field value is outside
		// fieldValues is deleted. The second catch takes any Exception, so every failure ends as
		// false, just as a delete of zero rows does.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
			Where<T, Integer> where=deleteBuilder.where();
			where.notIn(fieldName, fieldValues);
			int cont = dao.delete(deleteBuilder.prepare());
			if (cont > 0)
				return true;
			return false;
		} catch (SQLException e) {
		} catch (Exception e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return false;
	}
	
	
	@SuppressWarnings("unchecked")
	public int update(Class<T> clazz, ContentValues cv, String fieldName,
			Object value) {
		// Builds UPDATE with SET col = ? for each ContentValues entry, bound as a SelectArg so
		// values go in as arguments rather than SQL text, and WHERE fieldName = value. For
		// example, cv {unReadCount: 0} with groupId 7 clears the count on every group-7 row. It
		// returns how many rows changed, or -1 on an SQL error.
		Log.d(TAG,"--update(Class<T> c, ContentValues values, String columnName, Object value)--");
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			UpdateBuilder<T, Integer> stmt = dao.updateBuilder();
			stmt.where().eq(fieldName, value);
			Iterator<Entry<String, Object>> iterator = cv.valueSet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				stmt.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
			}
			result = stmt.update();
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public int update(Class<T> clazz, ContentValues cv, String fieldName,
			Object value, String fieldName2, Object value2) {
		// Same as the one-condition update, but a row must match both equalities, joined by AND,
		// to be changed.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			UpdateBuilder<T, Integer> stmt = dao.updateBuilder();
			stmt.where().eq(fieldName, value).and().eq(fieldName2, value2);
			Iterator<Entry<String, Object>> iterator = cv.valueSet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				stmt.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
			}
			result = stmt.update();
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public int update(Class<T> clazz, ContentValues cv, String fieldName,
			Object value, String fieldName2, Object value2, String fieldName3,
			Object value3) {
		// Same as the one-condition update with three equalities joined by AND; -1 on an SQL
		// error.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			UpdateBuilder<T, Integer> stmt = dao.updateBuilder();
			stmt.where().eq(fieldName, value).and().eq(fieldName2, value2).and()
					.eq(fieldName3, value3);
			Iterator<Entry<String, Object>> iterator = cv.valueSet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				stmt.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
			}
			result = stmt.update();
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return -1;
	}
	
	/**
	 * 更新
	 * 
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public int update(T po) {
		// dao.update writes every mapped field of po to the row with po's id. It returns the
		// updated-row count, which is 0 when no row has that id, or -1 on an SQL error.
		Log.d(TAG,"---update(T po)--");
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = -1;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po
					.getClass());
			result = dao.update(po);
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * 查询所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryForAll(Class<T> clazz) {
		// All rows in the database's own order, or a new empty list when the query throws.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			List<T> list = dao.queryForAll();
			return list;
		} catch (SQLException e) {
			// 捕获到错误，假定不存在
		} catch (java.sql.SQLException e) {
			// 捕获到错误，假定不存在
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return new ArrayList<T>();
	}

	/**
	 * 查询所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryForAll(Class<T> clazz, String orderColumn) {
		// Sorts ascending on orderColumn when it is given. A null orderColumn leaves the order to
		// the database.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			if (orderColumn != null) {
				queryBuilder.orderBy(orderColumn, true);
			}
			PreparedQuery<T> prepareQuery = queryBuilder.prepare();
			List<T> list = dao.query(prepareQuery);
			return list;
		} catch (SQLException e) {
			// 捕获到错误，假定不存在
		} catch (java.sql.SQLException e) {
			// 捕获到错误，假定不存在
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return new ArrayList<T>();
	}

	/**
	 * 功能：查询数据库表 参数说明： columns目标字段，where查询条件，
	 * groupBy分组，having分组条件，orderBy排序规则，page偏移量，limit分页查询，isLike最后一个条件是否模糊匹配
	 * 
	 * @param clazz
	 * @param columns
	 * @param where
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param page
	 * @param limit
	 * @param isLike
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> query(Class<T> clazz, String[] columns,
			Map<String, Object> where, String groupBy, String having,
			String orderBy, Integer page, Integer limit, boolean isLike) {
		// Every part of the query is optional and is skipped when null or empty. Unlike the other
		// list methods, this one returns null on an SQL error, so callers must check for null.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			// Only the named columns are read; fields of T outside columns keep their default
			// values in the returned objects.
			if (columns != null && columns.length > 0) {
				queryBuilder.selectColumns(columns);
			}
			if (where != null && where.size() > 0) {
				// where() 每次调用都会新建条件，所有条件都加在同一个 Where 上
				Where<T, Integer> condition = queryBuilder.where();
				Iterator<Entry<String, Object>> iterator = where.entrySet()
						.iterator();
				// Chains entries the same way as deleteForWhere, except that with isLike the last
				// entry becomes LIKE. A LinkedHashMap {classId: 3, trueName: "%Li%"} gives classId
				// = 3 AND trueName LIKE '%Li%'. The value is used as given, so the caller supplies
				// the % wildcards. With a HashMap, which key comes last is not up to the caller.
				int i = 0;
				int size = where.entrySet().size();
				while (iterator.hasNext()) {
					Entry<String, Object> entry = iterator.next();
					if (i == size - 1) { // 最后一个
						if (isLike) {
							condition.like(entry.getKey(), entry.getValue());
							break;
						} else { 
							condition.eq(entry.getKey(), entry.getValue());
							break;
						}
					} else {
						condition.eq(entry.getKey(), entry.getValue()).and();
					}
					i++;
				}
			}
			if (groupBy != null) {
				queryBuilder.groupBy(groupBy);
			}
			if (having != null) {
				queryBuilder.having(having);
			}
			if (orderBy != null) {
				// The orderBy column is always sorted descending.
				queryBuilder.orderBy(orderBy, false);
			}
			// page is passed to offset as a row count, not a page number. page 20 with limit 10
			// returns rows 21 to 30 of the result.
			if (page != null) {
				queryBuilder.offset(page);
			}
			if (limit != null) {
				queryBuilder.limit(limit);
			}
			PreparedQuery<T> prepareQuery = queryBuilder.prepare();
			List<T> list = dao.query(prepareQuery);
			return list;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return null;
	}
	
	/**
	 * 模糊查询所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryForFluzzy(Class<T> clazz, String tableName,String[] fields,String whereColum,String fluzzyField,ConvertToBean<T> convertor) {
		// Runs raw SQL through the DAO. tableName, the column list and whereColum are put into the
		// statement text as they are, and only the search text is bound, with % added on both
		// sides.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		List<T> list = new ArrayList<T>();
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(clazz);
			List<String[]> results;
			if (fields == null || fields.length == 0) {
				results = dao.queryRaw(
						"select * from "+tableName+" where "+ whereColum + " like ?", "%" + fluzzyField + "%").getResults();
			} else {
				// Joins fields with commas and no spaces. Fields {trueName, mobile}, table
				// MemberInfo, whereColum trueName and the text Li give "select trueName,mobile
				// from MemberInfo where trueName like ?" with %Li% bound.
				StringBuilder sb = new StringBuilder(); 
				for (int i = 0; i < fields.length; i++) {
					if (i == fields.length - 1) {
						sb.append(fields[i]);
					}else {
						sb.append(fields[i]).append(",");
					}
				}
				results = dao.queryRaw(
						"select " + sb.toString() + " from "+tableName+" where "+ whereColum + " like ?", "%" + fluzzyField + "%").getResults();
			}
			if (results != null && results.size() >= 0) {
				// Each result row is a String[] in select order. The converter turns them into T
				// objects, so its column positions must follow fields, or the table's column order
				// for select *.
				list.addAll(convertor.convertToBean(results));
			}
		} catch (java.sql.SQLException e) {
			// Only java.sql.SQLException is caught here; when it occurs the returned list stays
			// empty.
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return list;
	}
	
	/**
	 * 批量添加、更新表-HomeEvent，集中提交操作
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void batchInsertHomeEvent(final Class<T> po, final ArrayList<HomeEvent> list) {
		// Upserts a list of HomeEvent rows. Each item is looked up by targetId and eventType; a
		// match is updated in place with the non-empty incoming fields, and an item with no match
		// is inserted whole.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			// The DAO is obtained for po and cast through the raw Dao type to HomeEvent, so po has
			// to be the HomeEvent class for the rows to map.
			final Dao<HomeEvent, Integer> dao = (Dao<HomeEvent, Integer>) (Dao) dbHelper.getDao(po);
			// callBatchTasks runs the whole loop as one ORMLite batch call. An exception from any
			// item ends the loop and is caught below, so the items after it are not processed.
			dao.callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws java.sql.SQLException {			
					for (HomeEvent homeEvent : list) {
						// Two events are the same when targetId and eventType both match. With
						// several matching rows only the first is updated.
						Map<String, Object> params = new HashMap<String, Object>();
                        params.put("targetId", homeEvent.getTargetId());
                        params.put("eventType", homeEvent.getEventType());
                        List<HomeEvent> findList = dao.queryForFieldValues(params);
                        HomeEvent find = null;
                        if (findList.size() > 0) {
                        	find = findList.get(0);
						}
                        if (find != null) {
							UpdateBuilder<HomeEvent, Integer> updateBuilder = dao.updateBuilder();
							updateBuilder.where().eq("id", find.getId());
							ContentValues contentValues = new ContentValues();
							// Empty strings and an orderNum of 0 or less keep the stored value,
							// while unReadCount is always written, so an incoming 0 resets it.
							// Stored {description: x, unReadCount: 4} plus incoming {description:
							// "", unReadCount: 0} becomes {description: x, unReadCount: 0}.
							if (!StringUtil.isEmpty(homeEvent.getCurTime())) {
								contentValues.put("curTime", homeEvent.getCurTime());
							}
							if (!StringUtil.isEmpty(homeEvent.getCategoryName())) {
								contentValues.put("categoryName", homeEvent.getCategoryName());
							}
							if (!StringUtil.isEmpty(homeEvent.getDescription())) {
								contentValues.put("description", homeEvent.getDescription());
							}
							if (!StringUtil.isEmpty(homeEvent.getIconRemote())) {
								contentValues.put("iconRemote", homeEvent.getIconRemote());
							}
							if (homeEvent.getOrderNum() > 0) {
								contentValues.put("orderNum", homeEvent.getOrderNum());
							}
							contentValues.put("unReadCount", homeEvent.getUnReadCount());
							Iterator<Entry<String, Object>> iterator = contentValues.valueSet().iterator();
							while (iterator.hasNext()) {
								Entry<String, Object> entry = iterator.next();
								// bound as an argument, so a quote in a description stays in it
								updateBuilder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
							}
							updateBuilder.update();
                        }else{
                        	// With no match, the full incoming object is inserted as given.
                        	dao.create(homeEvent);
                        }
					}
					return 0;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * 批量添加、更新表-群组GroupInfo
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void batchInsertGroup(final Class<T> po, final ArrayList<GroupInfo> list) {
		// Upserts GroupInfo rows keyed by groupId. A match is updated only with non-empty strings
		// and a positive unread count, and new groups are inserted whole.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			final Dao<GroupInfo, Integer> dao = (Dao<GroupInfo, Integer>) (Dao) dbHelper.getDao(po);
			dao.callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws java.sql.SQLException {			
					for (GroupInfo groupInfo : list) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("groupId", groupInfo.getGroupId());
                        List<GroupInfo> findList = dao.queryForFieldValues(params);
                        GroupInfo find = null;
                        if (findList.size() > 0) {
                        	find = findList.get(0);
						}
                        if (find != null) {
							UpdateBuilder<GroupInfo, Integer> updateBuilder = dao.updateBuilder();
							updateBuilder.where().eq("id", find.getId());
							ContentValues contentValues = new ContentValues();
							if (!StringUtil.isEmpty(groupInfo.getCreateDate())) {
								contentValues.put("createDate", groupInfo.getCreateDate());
							}
							if (!StringUtil.isEmpty(groupInfo.getGroupIcon())) {
								contentValues.put("groupIcon", groupInfo.getGroupIcon());
							}
							if (!StringUtil.isEmpty(groupInfo.getGroupName())) {
								contentValues.put("groupName", groupInfo.getGroupName());
							}
							if (!StringUtil.isEmpty(groupInfo.getLastTalk())) {
								contentValues.put("lastTalk", groupInfo.getLastTalk());
							}
							if (!StringUtil.isEmpty(groupInfo.getMemberIds())) {
								contentValues.put("memberIds", groupInfo.getMemberIds());
							}
							// Unlike HomeEvent, unReadCount is written only when positive, so an
							// incoming 0 leaves the stored count as it was.
							if (groupInfo.getUnReadCount() > 0) {
								contentValues.put("unReadCount", groupInfo.getUnReadCount());
							}
							Iterator<Entry<String, Object>> iterator = contentValues.valueSet().iterator();
							while (iterator.hasNext()) {
								Entry<String, Object> entry = iterator.next();
								updateBuilder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
							}
							updateBuilder.update();
                        }else{
                        	dao.create(groupInfo);
                        }
					}
					return 0;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * 批量添加、更新表-班级成员MemberInfo
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void batchInsertMember(final Class<T> po, final ArrayList<MemberInfo> list) {
		// Upserts MemberInfo rows keyed by userCode. Non-empty name, avatar and mobile overwrite
		// the stored values, and unknown members are inserted.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			final Dao<MemberInfo, Integer> dao = (Dao<MemberInfo, Integer>) (Dao) dbHelper.getDao(po);
			dao.callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws java.sql.SQLException {			
					for (MemberInfo memberInfo : list) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userCode", memberInfo.getUserCode());
                        List<MemberInfo> findList = dao.queryForFieldValues(params);
                        MemberInfo find = null;
                        if (findList.size() > 0) {
                        	find = findList.get(0);
						}
                        if (find != null) {
							UpdateBuilder<MemberInfo, Integer> updateBuilder = dao.updateBuilder();
							updateBuilder.where().eq("id", find.getId());
							ContentValues contentValues = new ContentValues();
							// userCode is written back with the same value it was matched on, so
							// it never changes the key.
							if (!StringUtil.isEmpty(memberInfo.getUserCode())) {
								contentValues.put("userCode", memberInfo.getUserCode());
							}
							if (!StringUtil.isEmpty(memberInfo.getTrueName())) {
								contentValues.put("trueName", memberInfo.getTrueName());
							}
							if (!StringUtil.isEmpty(memberInfo.getAvatar())) {
								contentValues.put("avatar", memberInfo.getAvatar());
							}
							if (!StringUtil.isEmpty(memberInfo.getMobile())) {
								contentValues.put("mobile", memberInfo.getMobile());
							}
							Iterator<Entry<String, Object>> iterator = contentValues.valueSet().iterator();
							while (iterator.hasNext()) {
								Entry<String, Object> entry = iterator.next();
								// bound as an argument, so a quote in a name stays in it
								updateBuilder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
							}
							updateBuilder.update();
                        }else{
                        	dao.create(memberInfo);
                        }
					}
					return 0;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * 批量添加、更新表-单聊单表SingleInfo
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void batchInsertSingleInfo(final Class<T> po, final ArrayList<SingleInfo> list) {
		// Upserts SingleInfo rows. A row is identified by the pair oppositeUid and loginUid, so
		// the same opposite user seen under two logins gives two rows.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		try {
			final Dao<SingleInfo, Integer> dao = (Dao<SingleInfo, Integer>) (Dao) dbHelper.getDao(po);
			dao.callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws java.sql.SQLException {			
					for (SingleInfo singleInfo : list) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("oppositeUid", singleInfo.getOppositeUid());
						params.put("loginUid", singleInfo.getLoginUid());
                        List<SingleInfo> findList = dao.queryForFieldValues(params);
                        SingleInfo find = null;
                        if (findList.size() > 0) {
                        	find = findList.get(0);
						}
                        if (find != null) {
							UpdateBuilder<SingleInfo, Integer> updateBuilder = dao.updateBuilder();
							updateBuilder.where().eq("id", find.getId());
							ContentValues contentValues = new ContentValues();
							if (!StringUtil.isEmpty(singleInfo.getOppositeName())) {
								contentValues.put("oppositeName", singleInfo.getOppositeName());
							}
							if (!StringUtil.isEmpty(singleInfo.getOppositeAvatar())) {
								contentValues.put("oppositeAvatar", singleInfo.getOppositeAvatar());
							}
							if (!StringUtil.isEmpty(singleInfo.getCreateDate())) {
								contentValues.put("createDate", singleInfo.getCreateDate());
							}
							// As for groups, a zero or negative unread count leaves the stored one
							// untouched.
							if (singleInfo.getUnReadCount() > 0) {
								contentValues.put("unReadCount", singleInfo.getUnReadCount());
							}
							if (!StringUtil.isEmpty(singleInfo.getLastTalk())) {
								contentValues.put("lastTalk", singleInfo.getLastTalk());
							}
							Iterator<Entry<String, Object>> iterator = contentValues.valueSet().iterator();
							while (iterator.hasNext()) {
								Entry<String, Object> entry = iterator.next();
								updateBuilder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
							}
							updateBuilder.update();
                        }else{
                        	dao.create(singleInfo);
                        }
					}
					return 0;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	
	
	/**
	 * 查询总表记录数
	 * 
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public int queryCount(Class<T> po) {
		// countOf returns a long, which is narrowed to int. SQL failures return 0, so an empty
		// table and a failed count look the same.
		OrmSQLiteHelper dbHelper = new OrmSQLiteHelper(context);
		int result = 0;
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) dbHelper.getDao(po);
			result = (int)dao.countOf();
			return result;
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * Callback that turns raw String[] rows into T objects. queryForFluzzy passes it all rows of
	 * one query at once and appends whatever list it returns.
	 */
	public interface ConvertToBean<T> {
		/**
		 * 对象转化接口
		 * 
		 * @param list
		 * @return
		 */
		public List<T> convertToBean(List<String[]> list);
	}

}
