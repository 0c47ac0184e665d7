/*
 * Declares an xUtils DbUtils field and a constructor taking an Android Context.
 */
package common;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DBManager {
    @SuppressWarnings("unused")
    private DbUtils db;
    
    public DBManager(Context context) {
    }
    
}
