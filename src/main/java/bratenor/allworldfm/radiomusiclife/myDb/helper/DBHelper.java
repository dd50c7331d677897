/*
 * Shared access point to the userSession DAO, where every method delegates one call to it.
 * getInstance must run before any instance method, because it is what sets the static database.
 * Each call also replaces the stored context and database, while the helper object itself is
 * created only once.
 */
package bratenor.allworldfm.radiomusiclife.myDb.helper;

import android.content.Context;

import bratenor.allworldfm.radiomusiclife.myDb.database.MyDataBase;
import bratenor.allworldfm.radiomusiclife.myDb.entity.UserModel;

import java.util.Date;

public class DBHelper {
    public static DBHelper dbHelper;
    static MyDataBase database;
    static Context context;

    public static DBHelper getInstance(Context context) {
        DBHelper.context = context;
        database = MyDataBase.getAppDatabase(DBHelper.context);
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    public UserModel getCurrentUserModel(){
        return  database.userSessionDao().getActUser(true);
    }
    public void updateUserSession(UserModel userModel){
        database.userSessionDao().update(userModel);
    }
    public void insertUserSession(UserModel userModel){
        database.userSessionDao().insert(userModel);
    }

    public UserModel getUserById(String userId){
        return  database.userSessionDao().getUserById(userId);
    }

    /**
     * Returns false when no row matches, so an unknown user never counts as expired. It returns
     * true only when endTime lies strictly before now.
     */
    public boolean isExpired(String userId){
        UserModel userById = database.userSessionDao().getUserById(userId);
        if ( userById != null && userById.endTime.before(new Date())) {
            return true;
        }
        return false;
    }
}
