package com.garvaria.findmylostphone.lostphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class myDbAdapter {

    myDbHelper myhelper;
    Context context;
    /**
     * Result of the last search call: 1 if a matching name was found, 0 otherwise.
     */
    int flag=0;

    public myDbAdapter(Context context){
        myhelper = new myDbHelper(context);
    }

    /**
     * Adds a new myTable row with both columns set. No column is unique, so the same name can be
     * stored many times. Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insertData(String name, String pass)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.NAME, name);
        contentValues.put(myDbHelper.MyPASSWORD, pass);
        long id = dbb.insert(myDbHelper.TABLE_NAME, null , contentValues);
        return id;
    }

    public long insertTODO(String todo)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.PASS2, todo);
        long id = dbb.insert(myDbHelper.TABLE_TODO, null , contentValues);
        return id;
    }

    /**
     * Each call adds another phone row, even when the number is already stored, and getPhones then
     * returns every stored value.
     */
    public long insertPhone(String phone)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.PHONE, phone);
        long id = dbb.insert(myDbHelper.TABLE_PHONE, null , contentValues);
        return id;
    }

    /**
     * Adds a myTable row with only Name set, leaving Password NULL.
     */
    public long insertname(String value)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.NAME, value);
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    /**
     * Adds an info row. Because updateInfo finds rows by their text, the inserted text is also
     * what later updates must match.
     */
    public long insertInfo(String value)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.INFO, value);
        long id = dbb.insert(myDbHelper.TABLE_INFO, null , contentValues);
        return id;
    }

    /**
     * Rewrites every info row whose Info equals oldInfo and returns how many changed; 0 means no
     * row matched.
     */
    public int updateInfo(String oldInfo,String newInfo)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.INFO,newInfo);
        String[] whereArgs= {oldInfo};
        int count =dbb.update(myDbHelper.TABLE_INFO,contentValues, myDbHelper.INFO+" = ?",whereArgs);
        return count;
    }

    /**
     * Joins the Info values of all rows in query order with no separator, so rows "ab" and "cd"
     * give "abcd". An empty table gives "".
     */
    public String getinfo() {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        //select everything from table name
        String[] columns = {myDbHelper.KEY_IDP, myDbHelper.INFO};
        Cursor cursor =dbb.query(myDbHelper.TABLE_INFO,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext()) {
            try{
                String info =cursor.getString(cursor.getColumnIndex(myDbHelper.INFO));
                buffer.append( info);
            }catch(Exception e){
                buffer.append("");
            }
        }
        cursor.close();
        return buffer.toString();
    }
    public String gettodo() {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        //select everything from table name

        String[] columns = {myDbHelper.KEY_ID, myDbHelper.PASS2};
        Cursor cursor =dbb.query(myDbHelper.TABLE_TODO,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext()) {
            try{
                String todo =cursor.getString(cursor.getColumnIndex(myDbHelper.PASS2));
                buffer.append( todo);
            }catch(Exception e){
                buffer.append("");
            }
        }
        cursor.close();
        return buffer.toString();
    }

    /**
     * Same pattern for the phone table, so two stored numbers come back joined with nothing
     * between them.
     */
    public String getPhones() {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        //select everything from table name
        String[] columns = {myDbHelper.KEY_IDS, myDbHelper.PHONE};
        Cursor cursor =dbb.query(myDbHelper.TABLE_PHONE,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext()) {
            try{
                String phone =cursor.getString(cursor.getColumnIndex(myDbHelper.PHONE));
                buffer.append( phone);
            }catch(Exception e){
                buffer.append("");
            }
        }
        cursor.close();
        return buffer.toString();
    }

    //update data on phone table
    public int updatephone(String oldphone,String newphone)
    {
        // Changes every phone row equal to oldphone and returns the count of changed rows.
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.PHONE,newphone);
        String[] whereArgs= {oldphone};
        int count =dbb.update(myDbHelper.TABLE_PHONE,contentValues, myDbHelper.PHONE+" = ?",whereArgs);
        return count;
    }

    //update data on todo table
    public int updatetodo(String oldname,String newname)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.PASS2,newname);
        String[] whereArgs= {oldname};
        int count =dbb.update(myDbHelper.TABLE_TODO,contentValues, myDbHelper.PASS2+" = ?",whereArgs);
        return count;
    }

    //insert value in database
    public long insertpw(String password)
    {
        // Adds a myTable row with only Password set, leaving Name NULL. Such a row has no name for
        // delete, updateName or search to match.
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.MyPASSWORD, password);
        long id = dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
        return id;
    }

    //get query for UID,name and password display
    public String getData()
    {
        // Builds one line per row: the id, name and password separated by three spaces and
        // followed by " \n", for example "1   x   pw \n".
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.UID, myDbHelper.NAME,myDbHelper.MyPASSWORD};
        Cursor cursor =dbb.query(myDbHelper.TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
            String name =cursor.getString(cursor.getColumnIndex(myDbHelper.NAME));
            String password =cursor.getString(cursor.getColumnIndex(myDbHelper.MyPASSWORD));
            buffer.append(cid + "   " + name + "   " + password + " \n");
        }
        cursor.close();
        return buffer.toString();

    }

    //get query for field name
    public String getname()
    {
        // Builds one line per row containing only the Name followed by " \n"; an empty table gives
        // "".
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.UID, myDbHelper.NAME};
        Cursor cursor =dbb.query(myDbHelper.TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            buffer.append(cursor.getString(cursor.getColumnIndex(myDbHelper.NAME)) + " \n");
        }
        cursor.close();
        return buffer.toString();
    }

    //get query for paswword field
    public String getpw()
    {
        // Same as getname, but for the Password column.
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.UID, myDbHelper.MyPASSWORD};
        Cursor cursor =dbb.query(myDbHelper.TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            buffer.append(cursor.getString(cursor.getColumnIndex(myDbHelper.MyPASSWORD)) + " \n");
        }
        cursor.close();
        return buffer.toString();

    }

    //TO delete query on matching key
    public  int delete(String uname)
    {
        // Deletes every myTable row whose Name equals uname and returns the count; 0 means nothing
        // matched.
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        String[] whereArgs ={uname};
        int count =dbb.delete(myDbHelper.TABLE_NAME ,  myDbHelper.NAME+" = ?",whereArgs);
        return count;
    }

    //update on myTable for name
    public int updateName(String oldName , String newName)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.NAME,newName);
        String[] whereArgs= {oldName};
        int count =dbb.update(myDbHelper.TABLE_NAME,contentValues, myDbHelper.NAME+" = ?",whereArgs);
        return count;
    }

    //update password compare old and new pass
    public int updatePass(String oldPassword , String newPassword)
    {
        // Matches on the current password text rather than a row key, so every row sharing
        // oldPassword gets newPassword.
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.MyPASSWORD,newPassword);
        String[] whereArgs= {oldPassword};
        int count =dbb.update(myDbHelper.TABLE_NAME,contentValues, myDbHelper.MyPASSWORD+" = ?",whereArgs);
        return count;
    }

    //returns name and password of the first row
    public String search3(String skey)
    {
        // Reads only the first row of myTable and returns its name and password joined directly,
        // with " \n" appended. An empty table returns "".
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        //select everything from table name
        String[] columns = {myDbHelper.UID, myDbHelper.NAME, myDbHelper.MyPASSWORD};
        Cursor cursor =dbb.query(myDbHelper.TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        if (!cursor.moveToNext()) {
            cursor.close();
            return buffer.toString();
        }
        int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
        String name =cursor.getString(cursor.getColumnIndex(myDbHelper.NAME));
        String password =cursor.getString(cursor.getColumnIndex(myDbHelper.MyPASSWORD));
        if(!skey.equals(name))
        {
            skey.equals(password);
        }
        cursor.close();
        return buffer.append(name + password+" \n").toString();
    }

    //search data
    public int search(String skey)
    {
        // Scans all myTable rows and returns 1 when any Name equals skey, else 0. The same value
        // is left in flag.
        SQLiteDatabase dbb = myhelper.getReadableDatabase();
        //select everything from table name
        String[] columns = {myDbHelper.UID, myDbHelper.NAME};
        Cursor cursor =dbb.query(myDbHelper.TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        // Reset first so that a match from a previous call does not carry over.
        flag = 0;
        while (cursor.moveToNext())
        {

            int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.UID));
            String name =cursor.getString(cursor.getColumnIndex(myDbHelper.NAME));
            buffer.append(cid + "   " + name + "    \n");
            if (skey.equals(name)) {
                flag = 1;
            }
        }
        cursor.close();
        return flag;
    }


    /**
     * Opens myDatabase at version 1. SQLiteOpenHelper calls onCreate on the first open of a new
     * file, and calls onUpgrade when the stored version is lower than DATABASE_Version.
     */
    static class myDbHelper extends SQLiteOpenHelper
    {
        private static final String TABLE_TAG = "tags" ;
        private static final String KEY_STATUS ="status";
        private static final String TABLE_TODO_TAG ="todo_tags" ;
        // Database Version
        private static final int DATABASE_Version =1;
        //Database name
        private static final String DATABASE_NAME = "myDatabase";
        //Table name
        private static final String TABLE_NAME = "myTable";
        private static final String TABLE_TODO = "todos";
        private static final String TABLE_PHONE = "phone";
        private static final String TABLE_INFO ="info" ;
        //Table columns
        private static final String UID ="_id";
        private static final String NAME = "Name";
        private static final String MyPASSWORD = "Password";
        private static final String PASS2 = "Pass2";
        private static final String PHONE = "Phone";
        private static final String INFO = "Info";

        private static final String KEY_ID ="id";
        private static final String KEY_IDP ="idp";
        private static final String KEY_IDS ="ids";
        private static final String KEY_TODO = "todo";
        private static final String KEY_CREATED_AT = "created_at";
        //create table
        private static final String CREATE_TABLE_PHONE = "CREATE TABLE " + TABLE_PHONE
                + " (" + KEY_IDS + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PHONE + " VARCHAR(255)"
                + ");";

        /**
         * SQLite does not enforce VARCHAR lengths, so longer names and passwords are stored as
         * given.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+
                " ("+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                NAME + " VARCHAR(255) ," + MyPASSWORD+" VARCHAR(225));";

        private static final String CREATE_TABLE_TODO = "CREATE TABLE "+TABLE_TODO+
                " ("+KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+PASS2+ " VARCHAR(255)"+");";

        private static final String CREATE_TABLE_INFO = "CREATE TABLE "+TABLE_INFO+
                " ("+ KEY_IDP +" INTEGER PRIMARY KEY AUTOINCREMENT, "+ INFO+ " VARCHAR(255)"+");";

        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
        /**
         * Kept only so that errors and the upgrade notice can be shown through Message.
         */
        private Context context;

        public myDbHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context=context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs once when the database file is first created. A failing statement skips the
            // remaining ones, and its error text is shown through Message.
            try {
                db.execSQL(CREATE_TABLE);
                db.execSQL(CREATE_TABLE_TODO);
                db.execSQL(CREATE_TABLE_PHONE);
                db.execSQL(CREATE_TABLE_INFO);
            }catch (Exception e)
            {
                Message.message(context,""+e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Shows OnUpgrade, drops myTable, and reruns onCreate.
            try {
                Message.message(context, "OnUpgrade");
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }catch (Exception e){
                Message.message(context,""+e);
            }
        }
    }
}
