/*
 * Reads and rewrites the package database, and open must run first, since every other method uses
 * the database it sets. Each replace method empties one table and refills it from a JSON array
 * string, mapping JSON keys to columns by position. The cursor-returning queries leave closing to
 * the caller. queryPackages instead ranks packages by closeness to a wanted size and validity and
 * returns them as PackageInfo objects.
 */
package com.zenvodor.internetpackage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import com.zenvodor.internetpackage.model.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageRepository {
    private SQLiteDatabase database;
    public PackageRepository() {

    }

    public void open(Context context){
        database= NetDatabaseHelper.getInstance(context).getWritableDatabase();
    }
    public void close(){
    }

    public void replaceOperators(String jsonStr){
        // The delete runs before parsing and outside a transaction, so bad JSON leaves the table
        // empty, and a failure partway keeps the rows inserted so far.
        database.execSQL("delete from operators");
           try {
               JSONArray array=new JSONArray(jsonStr);
               for (int index=0;index<array.length();index++){
                   JSONObject object=array.getJSONObject(index);
                   String str="insert into operators values(?,?,?,?,?)";
                   // JSON keys differ from column names: detail fills details, icon_url fills
                   // image_url and theme fills color.
                   database.execSQL(str, new Object[]{object.getInt("id"), object.getString("name"), object.getString("detail"), object.getString("icon_url"), object.getString("theme")});
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
    }

    public void replaceTableNames(String jsonStr){
        database.execSQL("delete from table_names");
        try {
            JSONArray array=new JSONArray(jsonStr);
            for (int index=0;index<array.length();index++){
                JSONObject object=array.getJSONObject(index);
                String str="insert into table_names values(?,?,?,?,?)";
                database.execSQL(str, new Object[]{object.getInt("id"), object.getString("name"), object.getString("details"), object.getString("prepaid_postpaid"), object.getInt("operator_id")});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void replacePackages(String jsonStr)  {
        database.execSQL("delete from internet_packages");
        try {
            JSONArray array=new JSONArray(jsonStr);
            for (int index=0;index<array.length();index++){
                JSONObject object=array.getJSONObject(index);
                String str="insert into internet_packages values(?,?,?,?,?,?,?,?,?,?,?)";
                // Price is bound as text and stored through the real column's affinity. Validity
                // is converted to hours first, and a NumberFormatException from that conversion
                // ends the import like a JSON error.
                database.execSQL(str, new Object[]{object.getInt("id"), object.getString("name"),
                        object.getString("details"), object.getInt("size"),
                        object.getString("price"), parseValidityHours(object.getString("validity")), object.getString("speed"),
                        object.getString("time_limit"), object.getString("MSG_RECIEVER"), object.getString("USSD_MSG"), object.getInt("table_name_id")});
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void replaceAds(String jsonStr){
        database.execSQL("delete from ads");
        try {
            JSONArray array=new JSONArray(jsonStr);
            for (int index=0;index<array.length();index++){
                JSONObject object=array.getJSONObject(index);
                String str="insert into ads values(?,?,?,?,?,?)";
                database.execSQL(str, new Object[]{object.getInt("id"), object.getString("title"), object.getString("description"), object.getString("package"), object.getString("link"), object.getString("size")});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Converts a validity text to hours; "Unlimited" gives -1.
    private int parseValidityHours(String str){
        if (str.equals("Unlimited"))return -1;
        // Every digit is kept and everything else dropped. For example, "7 Days" gives digits "7"
        // and unit "days", so 168 hours, while "12 Hours" gives 12, since any unit other than day
        // or days is taken as hours. With no digits, parseInt throws.
        String digits=str.replaceAll("[^0-9]","");
        String unit=str.replaceAll("[\\s0-9]","").toLowerCase();
        android.util.Log.e("precessValidity","digs: "+digits+"     vals: "+unit);
        if (unit.equals("days")||unit.equals("day")){
            return Integer.parseInt(digits)*24;
        }else return Integer.parseInt(digits);
    }

    /**
     * Builds the SQL by concatenation. operatorId 0 means every operator, and size or validity 0
     * leaves that criterion out. A positive validity is in days and is turned into hours, while a
     * negative one is kept as it is, so -1 matches Unlimited rows.
     */
    public ArrayList<PackageInfo> queryPackages(int operatorId, int size, int validity, int limit){

        ArrayList<PackageInfo> packages=new ArrayList<>();
        String query="select * from internet_packages";
        if (operatorId!=0){
            query="select * from internet_packages where table_name_id in (select id from table_names where operator_id="+operatorId+")";

        }
        boolean isHasOrder=false;
        boolean isHasSize=false;
        boolean isHasValidity=false;

        if (size!=0) {
            query += " order by abs(size-" + size + ")" ;
            isHasOrder=true;
            isHasSize=true;
        }

        if (validity!=0){
            if (validity>0){
                validity=validity*24;
            }
            if (isHasSize){
                query+=",";
            }else query+=" order by";
             // The value is wrapped in parentheses so that a negative one reads validity-(-1).
             // With size 1024, validity 7 and limit 5, the query ends "order by abs(size-1024),
             // abs(validity-(168)) , price limit 5".
             query+=" abs(validity-("+validity+")) ";
             isHasOrder=true;
             isHasValidity=true;
        }

        // Price is always the last sort key: it breaks ties after the distance terms, or orders
        // alone when neither is given.
        if (isHasOrder||isHasSize||isHasValidity) {
            query+=", price";
        }else query+=" order by price";

        query+=" limit "+limit;
        Log.e("sql", query);
        Cursor c=database.rawQuery(query,null);
        c.moveToFirst();
        for(int index=0;index<c.getCount();index++){
            c.moveToPosition(index);
            int valid=c.getInt(c.getColumnIndex("validity"));
            int sz=c.getInt(c.getColumnIndex("size"));
            // Price is read as an int, so a fractional price is truncated.
            int price=c.getInt(c.getColumnIndex("price"));
            int id=c.getInt(c.getColumnIndex("id"));
            int operator_id=0;
            String name="";
            String details="";
            Cursor tableCursor=getOperatorForTable(c.getInt(c.getColumnIndex("table_name_id")));
            // A package whose table has no operator row is left out of the result.
            if (tableCursor.getCount()>0) {
                tableCursor.moveToFirst();
                Log.e("sql", "curson size:" + tableCursor.getCount());
            operator_id=tableCursor.getInt(tableCursor.getColumnIndex("id"));
            name=tableCursor.getString(tableCursor.getColumnIndex("name"));
            // The operator's color goes into the PackageInfo description, which ResultAdapter
            // parses as a color.
            details=tableCursor.getString(tableCursor.getColumnIndex("color"));
                packages.add(new PackageInfo(sz, valid,price,operator_id,name,id,details));
       }
            tableCursor.close();
        }
        c.close();
        return packages;
    }

    public Cursor getOperators(){
        String query="select * from operators";
        return database.rawQuery(query,null);
    }

    public Cursor getOperatorById(int id){
        String query="select * from operators where id="+id;
        return database.rawQuery(query,null);
    }

    public Cursor getTableNames(int operatorId, String prepaid){
        if (prepaid==null){
         prepaid="prepaid";
        }

        // The value is flipped to the type to exclude. "postpaid" excludes prepaid rows, while
        // null or anything else excludes postpaid rows, so "prepaid" keeps every row not marked
        // postpaid.
        prepaid=prepaid.equals("postpaid")?"prepaid":"postpaid";
       String query="select *  from table_names where operator_id="+operatorId+" and " +
                " prepaid_postpaid  != '"+prepaid+"'";
        return database.rawQuery(query,null);
    }

    public Cursor getAds(){
        // Rows come back in a new random order on each call.
        String query="select * from ads order by RANDOM()";
        return database.rawQuery(query,null);
    }

    public Cursor getPackagesByTable(int table_id){
        String query="select * from internet_packages where table_name_id="+table_id+" order by size";
        return database.rawQuery(query,null);
    }

    public Cursor getPackageById(String id){
        String query="select * from internet_packages where id=?";
        return database.rawQuery(query,new String[]{id});
    }
    public Cursor getSimilarPackages(String id,String size){
        // Excludes the given package and returns at most five others, closest in size first.
        String query="select * from internet_packages where id!=? order by abs(size-?) limit 5";
        return database.rawQuery(query,new String[]{id, size});
    }

    public Cursor getOperatorForTable(int table_id){
        // Joins through table_names on primary keys, so the cursor holds at most the one operator
        // that owns that table.
        String query="select operators.*  from table_names, operators where operators.id=table_names.operator_id and table_names.id= "+table_id;
        return database.rawQuery(query,null);
    }
}
