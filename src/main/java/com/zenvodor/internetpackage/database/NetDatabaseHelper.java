/*
 * Opens the app's SQLite file net.db at schema version 1 and, on first open, creates its four
 * tables: operators, table_names, internet_packages and ads. getInstance keeps one helper per
 * process on the application context, so all callers share the same connection. The empty upgrade
 * and downgrade handlers leave the existing data and schema as they are, instead of the default
 * downgrade failure.
 */
package com.zenvodor.internetpackage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    private static NetDatabaseHelper instance;
    public SQLiteDatabase database;
    private static String databaseName = "net.db";
    private static String databasePath;

    public static synchronized NetDatabaseHelper getInstance(Context context) {
        if (instance==null){
           instance= new NetDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public NetDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath=this.context.getDatabasePath(databaseName).getAbsolutePath();
    }

    @Override
    public synchronized void close() {
        if(database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       // The positional inserts in PackageRepository rely on the column order given here.
       db.execSQL("create table operators(id integer primary key,name TEXT,details TEXT,image_url TEXT,color TEXT)");
       db.execSQL("create table table_names(id integer primary key,name TEXT,details TEXT,prepaid_postpaid TEXT,operator_id integer)");
       db.execSQL("create table internet_packages(id integer primary key,name TEXT,details TEXT,size int,price real,validity int,speed TEXT,time_limit TEXT,MSG_RECIEVER TEXT,USSD_MSG TEXT,table_name_id integer)");
       db.execSQL("create table ads(id integer primary key,title TEXT,description TEXT,package TEXT,link TEXT,size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
