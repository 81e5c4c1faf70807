/*
 * Routes tag settings into per-type tables through DbHelper instances that all the writers share.
 * The qs and ct writers look up table 1 and table 2 by type and uid. They then update their own
 * entry in place, or remove the other table's entry and create their own. The lk writer updates or
 * creates in table 3, and the al writer inserts into table 4 and returns the new id. The MM
 * writers insert into the MM table and then delete every table-1 row for the uid through
 * clearQsDb. Each helper is created lazily on the calling thread before any worker starts.
 */
package com.dalvevo.nfctaskediter.db;

import android.content.SharedPreferences;

import com.dalvevo.nfctaskediter.constant.MyConstant;
import com.obnonix.timer.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Writes tag settings to four typed tables and the MM table, keeping an entry for one uid in only
 * one of table 1 (qs) or table 2 (ct). Each write but start_al_write runs on a new background
 * thread, so calls return before the data is stored and two calls may interleave.
 */
public class DBWriteHelper {

	/**
	 * getSimpleName gives "DBWriteHelper", so every log line here starts with "[DBWriteHelper]".
	 */
	private static final String TAG_ASSIST = "[" +  DBWriteHelper.class.getSimpleName() + "]";
	
	
	/**
	 * Shared by every writer and by clearQsDb; each is created on first use and not reset in this
	 * class. The null checks are not synchronized, but DbHelper keeps no instance state, so a
	 * second instance from two racing callers behaves the same as one.
	 */
	public static DbHelper<DBParameters1> dbHelper1 = null;
	public static DbHelper<DBParameters2> dbHelper2 = null;
	public static DbHelper<DBParameters3> dbHelper3 = null;
	public static DbHelper<DBParameters4> dbHelper4 = null;
	public static DbHelper<DBParametersMM> dbHelperMM = null;
	
	
	/**
	 * Before the worker starts, the uid's preferences file is rewritten to hold only uid and
	 * switch_open 0. commit() writes synchronously, so that reset is finished when this method
	 * returns, even though the table write may not be.
	 */
	public static void start_qs_write(final String uid, final String content, final int action)
	{
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_qs_write into...");
		
		SharedPreferences shared = MyApplication.getContext().getSharedPreferences(uid + "EditMMOCSetActivityUidSave", MyApplication.getContext().MODE_PRIVATE);
		if (shared != null) {
			// Clearing first drops every other key left in the file, so only the two values
			// written below remain.
			shared.edit().clear().commit();
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("uid", uid);
			editor.putInt("switch_open", 0);
			editor.commit();
		}
		
		
		// Both helpers are needed, because the worker may read from table 2 and remove from it.
		if(dbHelper1 == null)
		{
			dbHelper1 = new DbHelper<DBParameters1>();
		}
		if(dbHelper2 == null)
		{
			dbHelper2 = new DbHelper<DBParameters2>();
		}

		// The Runnable captures the final parameters, and the caller returns right after start().
		new Thread(new Runnable()/*做一个判重机制*/
		{
			@Override
			public void run()
			{
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + ",uid=" + uid + ",content=" + content + ",action=" + action);
				
				DBParameters1 para1 = new DBParameters1(1, uid, content, action);
				Map<String, Object> tmpMap1 = new HashMap<String, Object>();
				tmpMap1.put("_type", 1);
				tmpMap1.put("_uid", uid);
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map1 put...");
				
				// Matches on type 1 plus uid. An error inside exists reads as false, which sends
				// the write to the create path.
				boolean qsExists = dbHelper1.exists(para1, tmpMap1);
               if(qsExists==true)
               {
           		dbHelper1.update(para1);
               }
               
               else{
            	    // No ct name exists on this path; the literal "NULL" fills it because para2 is
            	    // only passed to exists and remove here.
            	    DBParameters2 para2 = new DBParameters2(2, uid, content, action, "NULL");
    				Map<String, Object> tmpMap2 = new HashMap<String, Object>();
    				tmpMap2.put("_type", 2);
    				tmpMap2.put("_uid", uid);
    				
    				// Reached only when no qs entry exists; a ct entry found for the same uid is
    				// removed before the qs entry is created.
    				boolean ctExists = dbHelper2.exists(para2, tmpMap2);
                    if(ctExists==true)
                    {
                          /*删除表2中一样的数据记录*/
                      dbHelper2.remove(para2);
                      
                      dbHelper1.create(para1);
                      
                    }
                    else 
                    {
                    	// Created in both branches, so the qs entry is stored whether or not a ct
                    	// entry was found.
                    	dbHelper1.create(para1);
                    }
            	   
               }
        	
			
			}
		}
		).start();
	}
	 
	/**
	 * Same flow as start_qs_write with the tables swapped, carrying CtName into the row; it does
	 * not touch the preferences file.
	 */
	public static void start_ct_write(final String uid, final String content, final int action, final String CtName)
	{
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_ct_write into...");
		
		if(dbHelper1 == null)
		{
			dbHelper1 = new DbHelper<DBParameters1>();
		}
		if(dbHelper2 == null)
		{
			dbHelper2 = new DbHelper<DBParameters2>();
		}
	
		new Thread(new Runnable()/*做一个判重机制*/
		{
			@Override
			public void run()
			{
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid=" + uid + ",content=" + content + ",action=" + action + ",name=" + CtName);
				
				DBParameters2 para2 = new DBParameters2(2, uid, content, action, CtName);
				Map<String, Object> tmpMap = new HashMap<String, Object>();
				tmpMap.put("_type", 2);
				tmpMap.put("_uid", uid);
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map2 put...");
				
				// Matches on type 2 plus uid; a failed check counts as absent and leads to the
				// create path.
				boolean ctExists = dbHelper2.exists(para2, tmpMap);
                if(ctExists==true)
                {
                dbHelper2.update(para2);
                  LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "update 2...");
                    
                   
                }
            else /*否则查看一下qs的数据表中有没有一致的数据记录，有就删除它*/
            {
              
            	  DBParameters1 para1 = new DBParameters1(1, uid, content, action);
     			Map<String, Object> tmpMap1 = new HashMap<String, Object>();
     			tmpMap1.put("_type", 1);
     			tmpMap1.put("_uid", uid);
     			
     			boolean qsExists = dbHelper1.exists(para1, tmpMap1);
               if(qsExists==true)
               {
                /*将相同的数据删掉*/
            	  dbHelper1.remove(para1);
                  LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "remove 1...");
                  // Created in both branches, so the ct entry is stored whether or not a qs entry
                  // was removed.
                  dbHelper2.create(para2);
                 
               }
               else
               {
              	dbHelper2.create(para2);
               }
            }
			}
		}
		).start();
	}
	
	
	
	
	/**
	 * Checks only table 3, by type 3 plus uid; tables 1 and 2 are left as they are.
	 */
	public static void start_lk_write2(final String uid, final String content, final int action){
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_lk_write into...");
		
		if(dbHelper3 == null)
		{
			dbHelper3 = new DbHelper<DBParameters3>();
		}
		
	
		new Thread(new Runnable()/*判重*/
		{
			@Override
			public void run()
			{
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid=" + uid + ",content=" + content + ",action=" + action);
				
				DBParameters3 para3 = new DBParameters3(3, uid, content, action);
				Map<String, Object> tmpMap = new HashMap<String, Object>();
				
				tmpMap.put("_type", 3);
				tmpMap.put("_uid", uid);
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map3 put...");
				
				/*如果在表3中已经存在一模一样的记录，则直接将内容进行替换就好*/
				boolean lkExists = dbHelper3.exists(para3, tmpMap);
                if(lkExists==true)
                {
                dbHelper3.update(para3);
                  LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "update 3...");
               
                }
                else
                {
                // Reached when no type-3 entry for uid exists, and also when the check itself
                // failed.
                dbHelper3.create(para3);
              }
			}
		}
		).start();
	}
	

	
	
	/** Stores the row at once and returns its _id (the id of its alarm), -1 when that fails. */
	public static int start_al_write(final String uid, final String content, final int action, final String alName)
	{
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_al_write into...");
		
		if(dbHelper4 == null)
		{
			dbHelper4 = new DbHelper<DBParameters4>();
		}
		
		
	
		
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid=" + uid + ",content=" + content + ",action=" + action + ",name=" + alName);
		
		// Built and stored on the calling thread, so unlike the other writers this call blocks
		// until the insert finishes.
		DBParameters4 para4 = new DBParameters4(4, uid, content, action, alName);
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "map4 put...");
		
		// Dao.create returns the number of rows inserted, so 1 means success. The -1 from a caught
		// SQLException, or any other count, gives -1 here. There is no existence check, so
		// repeated calls for one uid add one row each.
		return dbHelper4.create(para4) == 1 ? para4._id : -1;
	}
	
	/**
	 * Inserts a type-5 MM entry with no duplicate check. Then, on the same worker and only after
	 * the insert call returns, it deletes every table-1 row for the uid.
	 */
	public static void start_mm_write(final String uid, final String content, final String title,final int action ,final int mm_switch){
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_mm_write into...");
		if(dbHelperMM == null)
		{
			dbHelperMM = new DbHelper<DBParametersMM>();
		}
		
		// clearQsDb creates this helper too; this only makes it exist earlier, on the calling
		// thread.
		if(dbHelper1 == null)
		{
			dbHelper1 = new DbHelper<DBParameters1>();
		}
	      
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid=" + uid + ",content=" + content + ",title=" + title +",action=" + action  +",mm_switch=" + mm_switch);
				
				DBParametersMM paraMM = new DBParametersMM(5, uid, content , title ,action , mm_switch);
				
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "mapMM put...");
				
				
				/*将标题名字写入数据库中*/
				dbHelperMM.create(paraMM);
				
				/*清除该uid的所有qs记录*/
				clearQsDb(uid);
			}
		}
		).start();
	}
	
	/**
	 * Runs on the caller's thread, and both MM writers call it from their worker. A query error
	 * makes queryForEq return an empty list, so nothing is removed.
	 */
	public static void clearQsDb(String uid)
	{
		if(dbHelper1 == null)
		{
			dbHelper1 = new DbHelper<DBParameters1>();
		}
		
		/*清空该uid下所有qs的设置*/
				List<DBParameters1> listDao_db1 = new ArrayList<DBParameters1>(); 	
				listDao_db1 = dbHelper1.queryForEq(DBParameters1.class, "_uid", uid);
				
				 if(listDao_db1!=null)
				 {
					
					 for (DBParameters1 para : listDao_db1)
					 {
						 LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "----------remove the qs");
						 // Each remove opens and closes its own database helper. A failed remove
						 // is logged inside DbHelper and the loop goes on to the next row.
						 dbHelper1.remove(para);
					 }
				 }
				
		
	}
	
	/**
	 * Before creating the new row, removes the uid's MM rows whose stored title equals the given one.
	 */
	public static void start_mm_write_again(final String uid, final String content, final String title,final int action ,final int mm_switch)
	{
		LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "start_mm_write_again into...");
		if(dbHelperMM == null)
		{
			dbHelperMM = new DbHelper<DBParametersMM>();
		}
	
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "uid=" + uid + ",content=" + content + ",title=" + title +",action=" + action  +",mm_switch=" + mm_switch);
				
				
				/*********剔除重复的数据*********/
				Map<String, Object> tmpMap = new HashMap<String, Object>();
				tmpMap.put("_uid", uid);
				tmpMap.put("_title", title);
				
				List<DBParametersMM> listDao_dbmm = new ArrayList<DBParametersMM>();
				
				// Loads every MM row for the uid; the title filter is applied per row below.
				listDao_dbmm = dbHelperMM.queryForEq(DBParametersMM.class, "_uid",uid);
				
                if(listDao_dbmm!=null)
                {                  		
                	  	for (DBParametersMM para : listDao_dbmm) 
                	  	{					
                			// tmpMap does not depend on para, so exists gives the same answer for
                			// every row: true when any MM row has this uid and title. The equals
                			// test then selects the rows to remove.
                			if (dbHelperMM.exists(para, tmpMap)==true&&para.getTitle().equals(title)) 
                			{
                					dbHelperMM.remove(para);								
                			}
                	    }			
        		}
				// Created after the removals, so the new row takes the place of any earlier rows
				// for this uid with the same title.
				DBParametersMM paraMM = new DBParametersMM(5, uid, content , title ,action , mm_switch);			
				LibLogUtils2.v("daldenex/nfc", TAG_ASSIST + "mapMM put...");
				
				
				/*--将标题名字写入数据库中*/
				dbHelperMM.create(paraMM);
				

				/*清除该uid的所有qs记录*/
				clearQsDb(uid);
	         
			}
		}
		).start();
	}
	
}
