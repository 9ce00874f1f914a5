/*
 * Opens the app's SQLite database through an inner SQLiteOpenHelper and wraps select, insert,
 * update and delete calls on it. open first gets a writable database and closes it again, which
 * creates the schema on a fresh install or migrates an older file. The helper's isNew flag then
 * shows whether tables were just created, and open reopens the database and reports whether a
 * UserDM row exists. The handle lives in a static field, so every instance and every run*Query
 * call works on whatever handle open last assigned; open must therefore run before any query
 * method.
 */
package com.welvador.a24mediaquiz.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.util.ErrorHandler;
import com.welvador.a24mediaquiz.util.Logger;

/**
 * Each instance keeps its own openHelper, but all instances share the static sqliteDatabase
 * handle.
 */
public class SQLDBase {
    //tag
    private static final String TAG = "SQLDBase";
    //db itself
    public static SQLiteDatabase sqliteDatabase = null;
    //name
    private final String DB_NAME = "a24mediaquiz";

    /**
     * open replaces this with a fresh helper on every call, so isNew starts false and describes
     * only that call.
     */
    private OpenHelper openHelper = null;

    //constructor
    public SQLDBase() {

    }

    //open db
    public int openDefault(boolean _create) {

        // The result is RC_OK or RC_NO_RECORD, the only two codes open produces.
        return open(DB_NAME, _create);

    }

    //open db
    public int open(String _dbName, boolean _create) {
        // Every branch below sets this: RC_OK when an existing UserDM table has a row, otherwise
        // RC_NO_RECORD.
        int retCode;

        //create db
        openHelper = new OpenHelper();

        //first call
        SQLiteDatabase __db = openHelper.getWritableDatabase();
        // This first getWritableDatabase is the schema step, because SQLiteOpenHelper runs
        // onCreate or onUpgrade inside it; it is closed at once, and the handle used for queries
        // is opened again further down.
        __db.close();

        //when db open - wait
        while (__db.isOpen()) {
            // Each pass sleeps two seconds, and the loop ends only once isOpen reports false.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt is passed to ErrorHandler with code 1 and does not end the wait.
                ErrorHandler.handleError(TAG, 1, e);
            }
        } //db is closed


        // isNew is true only if onCreate ran during the first call above, so an existing file,
        // including one that was just upgraded, counts as existing.
        boolean __dbExists = !openHelper.isNew;
        if (__dbExists) {
            //load db
            sqliteDatabase = openHelper.getWritableDatabase();

            //check UserDM table
            final String tableName = "UserDM";
            // Reads all rows and columns of UserDM just to test for emptiness; moveToFirst returns
            // false when the table is empty.
            Cursor __cursor = sqliteDatabase.query(tableName, null, null, null, null,
                    null, null);

            //move curson to first
            if (!__cursor.moveToFirst()) {
                //no user record
                __cursor.close();
                // The database exists, but the UserDM table has no rows.
                retCode =  DatabaseConstants.RC_NO_RECORD;
            } else {
                //ok
                __cursor.close();
                // At least one user row exists; both branches close the cursor before a code is
                // chosen.
                retCode =  DatabaseConstants.RC_OK;
            }

        } else {
            // With _create false, the fresh file still exists, because the first
            // getWritableDatabase made it, but sqliteDatabase is not assigned here and keeps any
            // earlier value.
            if (_create) {
                //create db
                sqliteDatabase = openHelper.getWritableDatabase();
            }
            //a new db has no user record yet
            retCode =  DatabaseConstants.RC_NO_RECORD;
        }

        // Example: on a first install with _create true, onCreate sets isNew, the database is
        // reopened and the result is RC_NO_RECORD. A later start finds isNew false and a UserDM
        // row and returns RC_OK.
        return retCode;
    }

    //run select query
    public Cursor runSelectQuery(String _tableName, String _selection, String _orderBy) {

        //make and run select query and get cursor
        Cursor __cursor = sqliteDatabase.query(_tableName, null, _selection, null, null,
                null, _orderBy);

        //move to first if exists
        __cursor.moveToFirst();

        //ret value
        return __cursor;

    }

    //run insert query
    public int runInsertQuery(String _tableName, ContentValues _contentValues) {

        //get id
        int __recId = (int)sqliteDatabase.insert(_tableName, null, _contentValues);
        // insert returns the new row id, or -1 when the insert fails; the long id is narrowed to
        // int before it is logged and returned.
        Logger.logToConsole("Created "+_tableName+" with id = "+__recId);

        //return id
        return __recId;

    }

    //run update query
    public int runUpdateQuery(String _tableName, ContentValues _contentValues, String _whereClause) {

        //execute query
        sqliteDatabase.update(_tableName, _contentValues, _whereClause, null);
        // The affected-row count from update is not kept, so callers get RC_OK even when the where
        // clause matched nothing. No bind arguments are passed, so any values must already be
        // written into the clause text.
        Logger.logToConsole("Updated "+_tableName+" where "+_whereClause);

        //ok return
        return DatabaseConstants.RC_OK;
    }

    //run delete query
    public int runDeleteQuery(String _tableName, String _whereClause) {

        //execute query
        sqliteDatabase.delete(_tableName, _whereClause, null);
        // As with update, the deleted-row count is not kept and RC_OK is returned; a null where
        // clause makes SQLiteDatabase.delete remove every row in the table.
        Logger.logToConsole("Deleted "+_tableName+" where "+_whereClause);

        //ok return
        return DatabaseConstants.RC_OK;

    }

    //close db
    public int close() {

        // Returns 1 when the static handle was never assigned; otherwise it closes the handle and
        // reports RC_OK.
        if (sqliteDatabase == null)
            return 1;
        else
            sqliteDatabase.close();

        return DatabaseConstants.RC_OK;
    }

    //helper inner class
    public class OpenHelper extends SQLiteOpenHelper {
        /**
         * SQLiteOpenHelper compares this value with the version stored in the file. A missing file
         * gets onCreate, and a lower stored version gets onUpgrade, which handles stored versions
         * 1 and 2.
         */
        private static final int DATABASE_VERSION = 3;
        //identifies db creation
        public boolean isNew = false, isUpgrade = false;

        //constructor
        public OpenHelper() {
            // Takes the context from Application.getInstance() and always opens DB_NAME at
            // DATABASE_VERSION with the default cursor factory.
            super(Application.getInstance().getApplicationContext(),
                    DB_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds the full current schema of six tables, including lastChangeLogCheckDateTime in
         * UserDM, so a fresh install never passes through onUpgrade; a column change here needs a
         * matching step in onUpgrade. isNew is set last, so it becomes true only after every
         * CREATE has succeeded.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //create tables
            //UserDM table
            db.execSQL("CREATE TABLE " + "UserDM" + " ("
                    + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ServerID" + " TEXT NOT NULL,"
                    + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                    + "lastChangeLogCheckDateTime" + " INTEGER NOT NULL,"
                    + "phoneNumber" + " TEXT NOT NULL,"
                    + "nickname" + " TEXT NOT NULL,"
                    + "score" + " INTEGER NOT NULL"
                    + ");");


            //QuizResultDM table
            db.execSQL("CREATE TABLE " + "QuizResultDM" + " ("
                    + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ServerID" + " TEXT NOT NULL,"
                    + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                    + "quizId" + " INTEGER NOT NULL,"
                    + "attempts" + " INTEGER NOT NULL,"
                    + "completed" + " INTEGER NOT NULL,"
                    + "score" + " INTEGER NOT NULL,"
                    + "playDuration" + " INTEGER NOT NULL"
                    + ");");

            //CategoryDM table
            db.execSQL("CREATE TABLE " + "CategoryDM" + " ("
                    + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ServerID" + " TEXT NOT NULL,"
                    + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                    + "parentId" + " INTEGER NOT NULL,"
                    + "categoryThumbnailImageUrl" + " TEXT NOT NULL,"
                    + "categoryName" + " TEXT NOT NULL,"
                    + "categoryDescription" + " TEXT NOT NULL,"
                    + "displayOrder" + " INTEGER NOT NULL"
                    + ");");

            //QuizDM table
            db.execSQL("CREATE TABLE " + "QuizDM" + " ("
                    + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ServerID" + " TEXT NOT NULL,"
                    + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                    + "categoryId" + " INTEGER NOT NULL,"
                    + "quizDescription" + " TEXT NOT NULL,"
                    + "quizLength" + " INTEGER NOT NULL,"
                    + "quizTime" + " INTEGER NOT NULL,"
                    + "quizScore" + " INTEGER NOT NULL,"
                    + "videoImageUrl" + " TEXT NOT NULL,"
                    + "videoUrl" + " TEXT NOT NULL,"
                    + "displayOrder" + " INTEGER NOT NULL"
                    + ");");

            //QuizQuestionDM table
            db.execSQL("CREATE TABLE " + "QuizQuestionDM" + " ("
                    + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ServerID" + " TEXT NOT NULL,"
                    + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                    + "quizId" + " INTEGER NOT NULL,"
                    + "question" + " TEXT NOT NULL,"
                    + "score" + " INTEGER NOT NULL,"
                    + "answer" + " INTEGER NOT NULL,"
                    + "choices" + " TEXT NOT NULL,"
                    + "displayOrder" + " INTEGER NOT NULL"
                    + ");");

            //ImageDM table
            db.execSQL("CREATE TABLE "+"ImageDM"+"(" +
                    "ID"+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "ServerID"+ " INTEGER NOT NULL," +
                    "CreatedDateTimeStamp"+ " INTEGER NOT NULL,"+
                    "imagePath"+ " TEXT NOT NULL,"+
                    "imageUrl"+ " TEXT NOT NULL,"+
                    "imageSize"+ " INTEGER NOT NULL "+");");

            //identify as new
            isNew = true;
        }

        /**
         * The steps run one after another because each one increments _oldVersion. A version 1
         * file gets both steps, the four tables and then the UserDM column, while a version 2 file
         * gets only the column. Neither step creates UserDM or QuizResultDM.
         */
        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {

            // Creates CategoryDM, QuizDM, QuizQuestionDM and ImageDM with the same column
            // definitions as onCreate, so the two must be kept in step.
            if (_oldVersion == 1) {
                //create new tables - CategoryDM
                _db.execSQL("CREATE TABLE " + "CategoryDM" + " ("
                        + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "ServerID" + " TEXT NOT NULL,"
                        + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                        + "parentId" + " INTEGER NOT NULL,"
                        + "categoryThumbnailImageUrl" + " TEXT NOT NULL,"
                        + "categoryName" + " TEXT NOT NULL,"
                        + "categoryDescription" + " TEXT NOT NULL,"
                        + "displayOrder" + " INTEGER NOT NULL"
                        + ");");

                //QuizDM table
                _db.execSQL("CREATE TABLE " + "QuizDM" + " ("
                        + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "ServerID" + " TEXT NOT NULL,"
                        + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                        + "categoryId" + " INTEGER NOT NULL,"
                        + "quizDescription" + " TEXT NOT NULL,"
                        + "quizLength" + " INTEGER NOT NULL,"
                        + "quizTime" + " INTEGER NOT NULL,"
                        + "quizScore" + " INTEGER NOT NULL,"
                        + "videoImageUrl" + " TEXT NOT NULL,"
                        + "videoUrl" + " TEXT NOT NULL,"
                        + "displayOrder" + " INTEGER NOT NULL"
                        + ");");

                //QuizQuestionDM table
                _db.execSQL("CREATE TABLE " + "QuizQuestionDM" + " ("
                        + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "ServerID" + " TEXT NOT NULL,"
                        + "CreatedDateTimeStamp" + " INTEGER NOT NULL,"
                        + "quizId" + " INTEGER NOT NULL,"
                        + "question" + " TEXT NOT NULL,"
                        + "score" + " INTEGER NOT NULL,"
                        + "answer" + " INTEGER NOT NULL,"
                        + "choices" + " TEXT NOT NULL,"
                        + "displayOrder" + " INTEGER NOT NULL"
                        + ");");

                //ImageDM table
                _db.execSQL("CREATE TABLE "+"ImageDM"+"(" +
                        "ID"+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "ServerID"+ " INTEGER NOT NULL," +
                        "CreatedDateTimeStamp"+ " INTEGER NOT NULL,"+
                        "imagePath"+ " TEXT NOT NULL,"+
                        "imageUrl"+ " TEXT NOT NULL,"+
                        "imageSize"+ " INTEGER NOT NULL "+");");

                // Moves on to the version 2 step below instead of returning.
                _oldVersion++;
            }

            // Existing user rows get the column filled with the upgrade time in whole seconds; for
            // example, currentTimeMillis 1234567 gives 1234. Here the column has a DEFAULT and no
            // NOT NULL, which differs from onCreate.
            if (_oldVersion == 2) {
                // lastChangeLogCheckDateTime
                String __sql = "ALTER TABLE UserDM ADD COLUMN lastChangeLogCheckDateTime INTEGER DEFAULT "+(int)(System.currentTimeMillis()/1000)+";";
                _db.execSQL(__sql);
                // Leaves _oldVersion at 3, the value of DATABASE_VERSION.
                _oldVersion++;
            }

            //identify as upgraded
            isUpgrade = true;
        }
    }
}
