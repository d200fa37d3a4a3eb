/*
 * Opens the app's SQLite database through ORMLite at the per-account path from AccountPrefsHelper,
 * with one table per model class. On a fresh database, onCreate creates every table. When an older
 * stored version is opened, onUpgrade drops every table and creates them all again, so each
 * upgrade discards all cached rows instead of migrating them. The create list in onCreate, the
 * drop list and the rebuild list in onUpgrade name the same classes in the same order. A model
 * added to only some of these lists ends up missing or stale after an upgrade.
 */
package com.elbevik.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.MyXiaoyuanDao;
import com.elbevik.app.xxt.model.MyXiaoyuanWenDao;
import com.elbevik.app.xxt.model.XxtActivitisDataPinglunHome;
import com.elbevik.app.xxt.model.XxtActivitisHome;
import com.elbevik.app.xxt.model.XxtAttendanceHome;
import com.elbevik.app.xxt.model.XxtAttendanceHomeBofang;
import com.elbevik.app.xxt.model.XxtAttendanceHomeSelect;
import com.elbevik.app.xxt.model.XxtBabyOnline;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathClassList;
import com.elbevik.app.xxt.model.XxtGrowPathMySelf;
import com.elbevik.app.xxt.model.XxtGrowPathPersonal;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.model.XxtJourmalismHome;
import com.elbevik.app.xxt.model.XxtNoticeHome;
import com.elbevik.app.xxt.model.XxtNoticeSelectErji;
import com.elbevik.app.xxt.model.XxtNoticeSelectYiji;
import com.elbevik.app.xxt.model.XxtRecipe;
import com.elbevik.app.xxt.model.XxtRecipeParents;
import com.elbevik.app.xxt.model.XxtSelectErjiBanji;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectErjiZijian;
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;
import com.elbevik.app.xxt.model.XxtSelectYijiNeibu;
import com.elbevik.app.xxt.model.XxtSelectYijiZijian;
import com.elbevik.app.xxt.model.XxtVacate;
import com.elbevik.app.xxt.model.XxtVacateParents;
import com.elbevik.app.xxt.model.XxtWeekPlan;
import com.elbevik.app.xxt.model.XxtWeekPlanParents;
import com.elbevik.app.xxt.model.XxtZuoyeHome;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufa;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufaData;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowen;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowenPinglun;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowenTwo;
import com.elbevik.app.xxt.model.db.ChatFileMsg;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.db.PersonalArchivesDao;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Extends ORMLite's open helper, which supplies the ConnectionSource passed to both callbacks; the
 * raw SQLiteDatabase argument is not used by either method here.
 */
public class OrmSQLiteHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this number makes Android run onUpgrade on devices whose database has a lower stored
	 * version, which here wipes and rebuilds every table; a stored version above it does not reach
	 * onUpgrade.
	 */
	private static final int DB_VERSION = 4;// 数据库版本号

	public OrmSQLiteHelper(Context context) {
		// The file name comes from AccountPrefsHelper.getDatabasePath, so different paths give
		// separate databases, each with its own version and tables; null selects the default
		// cursor factory.
		super(context, AccountPrefsHelper.getDatabasePath(context), null, DB_VERSION);
	}

	/**
	 * Runs only when the database has no schema yet. All tables are created in list order inside
	 * one try. If any createTable throws, the exception is only printed, and every class after it
	 * in the list is left without a table. Android still records DB_VERSION afterwards, so
	 * onCreate is not retried on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// createTable issues a plain CREATE TABLE, which fails if the table already exists;
			// that is why onUpgrade drops before it creates.
			TableUtils.createTable(connectionSource, HomeEvent.class);
			TableUtils.createTable(connectionSource, GroupInfo.class);
			TableUtils.createTable(connectionSource, SingleInfo.class);
			TableUtils.createTable(connectionSource, MemberInfo.class);
			TableUtils.createTable(connectionSource, ChatFileMsg.class);
			// 通知列表缓存
			TableUtils.createTable(connectionSource, XxtNoticeHome.class);
			// 作业列表缓存
			TableUtils.createTable(connectionSource, XxtZuoyeHome.class);
			// 活动列表缓存
			TableUtils.createTable(connectionSource, XxtActivitisHome.class);
			// 活动详情的缓存
			TableUtils.createTable(connectionSource, XxtActivitisDataPinglunHome.class);
			// 快讯的详情缓存
			TableUtils.createTable(connectionSource, XxtJourmalismHome.class);
			// 日常考勤首页
			TableUtils.createTable(connectionSource, XxtAttendanceHome.class);

            // 日常考勤首页
            TableUtils.createTable(connectionSource, XxtAttendanceHomeSelect.class);

			// Like each class below, this one sits at the same place in the drop list and in the
			// rebuild list of onUpgrade; a new model needs a line in all three lists.
			TableUtils.createTable(connectionSource, XxtAttendanceHomeBofang.class);

			// 内部_缓存
			TableUtils.createTable(connectionSource, XxtSelectYijiNeibu.class);
			// 通知的一级
			TableUtils.createTable(connectionSource, XxtNoticeSelectYiji.class);
			// 通知的2级
			TableUtils.createTable(connectionSource, XxtNoticeSelectErji.class);
			TableUtils.createTable(connectionSource, XxtSelectYijiBanji.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiBanji.class);
			TableUtils.createTable(connectionSource, XxtSelectYijiZijian.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiZijian.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiNeibuZancun.class);

			// 学生档案首页 缓存
			TableUtils.createTable(connectionSource, PersonalArchivesDao.class);
			// 原创作品中的作文
			TableUtils.createTable(connectionSource, XxtOriginalityZuowen.class);
			// 原创作品中的作文暂时用于√和x状态
			TableUtils.createTable(connectionSource, XxtOriginalityZuowenTwo.class);

			TableUtils.createTable(connectionSource, XxtOriginalityZuowenPinglun.class);
			TableUtils.createTable(connectionSource, XxtOriginalityShufa.class);
			TableUtils.createTable(connectionSource, XxtOriginalityShufaData.class);
			TableUtils.createTable(connectionSource, MyXiaoyuanWenDao.class);
			TableUtils.createTable(connectionSource, MyXiaoyuanDao.class);
			TableUtils.createTable(connectionSource, XxtRecipe.class);
			TableUtils.createTable(connectionSource, XxtRecipeParents.class);
			TableUtils.createTable(connectionSource, XxtWeekPlan.class);
			TableUtils.createTable(connectionSource, XxtWeekPlanParents.class);
			TableUtils.createTable(connectionSource, XxtBabyOnline.class);
			//成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathClassList.class);
			//请假
			TableUtils.createTable(connectionSource, XxtVacate.class);
			TableUtils.createTable(connectionSource, XxtVacateParents.class);
			//成长轨迹班班通
			TableUtils.createTable(connectionSource, XxtGrowPathClass.class);
			//成长轨迹个人风采
			TableUtils.createTable(connectionSource, XxtGrowPathPersonal.class);
			//我的成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathMySelf.class);
			//学校成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathSchool.class);


		} catch (SQLException e) {
			// The caller gets no sign of a failure; the only trace is the printed stack trace.
			e.printStackTrace();
		}
	}

	/**
	 * oldVersion and newVersion are ignored: whatever range an upgrade spans, this body runs once
	 * and rebuilds everything. For example, going from version 2 to 4 drops and recreates each
	 * table a single time, not once per step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes ORMLite ignore errors from the drop statements, so a table that
			// was never created is skipped and the remaining drops still run.
			TableUtils.dropTable(connectionSource, HomeEvent.class, true);
			TableUtils.dropTable(connectionSource, GroupInfo.class, true);
			TableUtils.dropTable(connectionSource, SingleInfo.class, true);
			TableUtils.dropTable(connectionSource, MemberInfo.class, true);
			TableUtils.dropTable(connectionSource, ChatFileMsg.class, true);
			// 通知列表缓存
			TableUtils.dropTable(connectionSource, XxtNoticeHome.class, true);
			// 作业列表缓存
			TableUtils.dropTable(connectionSource, XxtZuoyeHome.class, true);
			// 活动列表缓存
			TableUtils.dropTable(connectionSource, XxtActivitisHome.class, true);
			// 活动详情的缓存
			TableUtils.dropTable(connectionSource, XxtActivitisDataPinglunHome.class, true);
			// 快讯的详情缓存
			TableUtils.dropTable(connectionSource, XxtJourmalismHome.class, true);
			// 日常考勤首页
			TableUtils.dropTable(connectionSource, XxtAttendanceHome.class, true);

            // 日常考勤首页
            TableUtils.dropTable(connectionSource, XxtAttendanceHomeSelect.class, true);

			TableUtils.dropTable(connectionSource, XxtAttendanceHomeBofang.class, true);

			// 内部_缓存
			TableUtils.dropTable(connectionSource, XxtSelectYijiNeibu.class, true);
			// 通知的一级
			TableUtils.dropTable(connectionSource, XxtNoticeSelectYiji.class, true);
			// 通知的2级
			TableUtils.dropTable(connectionSource, XxtNoticeSelectErji.class, true);
			TableUtils.dropTable(connectionSource, XxtSelectYijiBanji.class, true);
			TableUtils.dropTable(connectionSource, XxtSelectErjiBanji.class, true);
			TableUtils.dropTable(connectionSource, XxtSelectYijiZijian.class, true);
			TableUtils.dropTable(connectionSource, XxtSelectErjiZijian.class, true);
			TableUtils.dropTable(connectionSource, XxtSelectErjiNeibuZancun.class, true);
			// 学生档案首页 缓存
			TableUtils.dropTable(connectionSource, PersonalArchivesDao.class, true);
			// 原创作品中的作文
			TableUtils.dropTable(connectionSource, XxtOriginalityZuowen.class, true);

			// 原创作品中的作文暂时用于√和x状态
			TableUtils.dropTable(connectionSource, XxtOriginalityZuowenTwo.class, true);

			TableUtils.dropTable(connectionSource, XxtOriginalityZuowenPinglun.class, true);
			TableUtils.dropTable(connectionSource, XxtOriginalityShufa.class, true);
			TableUtils.dropTable(connectionSource, XxtOriginalityShufaData.class, true);
			TableUtils.dropTable(connectionSource, MyXiaoyuanWenDao.class, true);
			TableUtils.dropTable(connectionSource, MyXiaoyuanDao.class, true);
			TableUtils.dropTable(connectionSource, XxtRecipe.class, true);
			TableUtils.dropTable(connectionSource, XxtRecipeParents.class, true);
			TableUtils.dropTable(connectionSource, XxtWeekPlan.class, true);
			TableUtils.dropTable(connectionSource, XxtWeekPlanParents.class, true);
			TableUtils.dropTable(connectionSource, XxtBabyOnline.class, true);
			//成长轨迹
			TableUtils.dropTable(connectionSource, XxtGrowPathClassList.class, true);
			//请假
			TableUtils.dropTable(connectionSource, XxtVacate.class, true);
			TableUtils.dropTable(connectionSource, XxtVacateParents.class, true);
			//成长轨迹班班通
			TableUtils.dropTable(connectionSource, XxtGrowPathClass.class, true);
			//成长轨迹个人风采
			TableUtils.dropTable(connectionSource, XxtGrowPathPersonal.class, true);
			//我的成长轨迹
			TableUtils.dropTable(connectionSource, XxtGrowPathMySelf.class, true);
			//学校成长轨迹
			TableUtils.dropTable(connectionSource, XxtGrowPathSchool.class, true);
		} catch (SQLException e) {
			// A failure here is printed, and control still reaches the create block, which has its
			// own try.
			e.printStackTrace();
		}
		// The drops and the rebuild use separate try blocks, so an exception while dropping does
		// not stop the rebuild. If a table was not dropped, its createTable throws, and every
		// class after it goes uncreated, as in onCreate.
		try {

			// The rebuild repeats onCreate's list rather than calling onCreate, so any change to
			// one list has to be copied to the other.
			TableUtils.createTable(connectionSource, HomeEvent.class);
			TableUtils.createTable(connectionSource, GroupInfo.class);
			TableUtils.createTable(connectionSource, SingleInfo.class);
			TableUtils.createTable(connectionSource, MemberInfo.class);
			TableUtils.createTable(connectionSource, ChatFileMsg.class);
			// 通知列表缓存
			TableUtils.createTable(connectionSource, XxtNoticeHome.class);
			// 作业列表缓存
			TableUtils.createTable(connectionSource, XxtZuoyeHome.class);
			// 活动列表缓存
			TableUtils.createTable(connectionSource, XxtActivitisHome.class);
			// 活动详情的缓存
			TableUtils.createTable(connectionSource, XxtActivitisDataPinglunHome.class);
			// 快讯的详情缓存
			TableUtils.createTable(connectionSource, XxtJourmalismHome.class);
			// 日常考勤首页
			TableUtils.createTable(connectionSource, XxtAttendanceHome.class);

			// 日常考勤首页
			TableUtils.createTable(connectionSource, XxtAttendanceHomeSelect.class);

			TableUtils.createTable(connectionSource, XxtAttendanceHomeBofang.class);
			// 内部_缓存
			TableUtils.createTable(connectionSource, XxtSelectYijiNeibu.class);
			// 通知的一级
			TableUtils.createTable(connectionSource, XxtNoticeSelectYiji.class);
			// 通知的2级
			TableUtils.createTable(connectionSource, XxtNoticeSelectErji.class);
			TableUtils.createTable(connectionSource, XxtSelectYijiBanji.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiBanji.class);
			TableUtils.createTable(connectionSource, XxtSelectYijiZijian.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiZijian.class);
			TableUtils.createTable(connectionSource, XxtSelectErjiNeibuZancun.class);
			// 学生档案首页 缓存
			TableUtils.createTable(connectionSource, PersonalArchivesDao.class);
			// 原创作品中的作文
			TableUtils.createTable(connectionSource, XxtOriginalityZuowen.class);
			// 原创作品中的作文暂时用于√和x状态
			TableUtils.createTable(connectionSource, XxtOriginalityZuowenTwo.class);
			TableUtils.createTable(connectionSource, XxtOriginalityZuowenPinglun.class);
			TableUtils.createTable(connectionSource, XxtOriginalityShufa.class);
			TableUtils.createTable(connectionSource, XxtOriginalityShufaData.class);
			TableUtils.createTable(connectionSource, MyXiaoyuanWenDao.class);
			TableUtils.createTable(connectionSource, MyXiaoyuanDao.class);

			TableUtils.createTable(connectionSource, XxtRecipe.class);
			TableUtils.createTable(connectionSource, XxtRecipeParents.class);
			TableUtils.createTable(connectionSource, XxtWeekPlan.class);
			TableUtils.createTable(connectionSource, XxtWeekPlanParents.class);
			TableUtils.createTable(connectionSource, XxtBabyOnline.class);

			//成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathClassList.class);
			//请假
			TableUtils.createTable(connectionSource, XxtVacate.class);
			TableUtils.createTable(connectionSource, XxtVacateParents.class);

			//成长轨迹班班通
			TableUtils.createTable(connectionSource, XxtGrowPathClass.class);
			//成长轨迹个人风采
			TableUtils.createTable(connectionSource, XxtGrowPathPersonal.class);
			//我的成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathMySelf.class);
			//学校成长轨迹
			TableUtils.createTable(connectionSource, XxtGrowPathSchool.class);

		} catch (SQLException e) {
			// Errors are printed only; Android still stores the new version, so this rebuild does
			// not run again for it.
			e.printStackTrace();
		}
	}
}
