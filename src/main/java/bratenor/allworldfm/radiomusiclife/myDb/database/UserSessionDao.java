/*
 * Room queries on the userSession table: the first row found by session flag or by user id, or
 * null when none matches, plus insert and update.
 */
package bratenor.allworldfm.radiomusiclife.myDb.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import bratenor.allworldfm.radiomusiclife.myDb.entity.UserModel;

@Dao
public interface UserSessionDao {
    @Query("SELECT * FROM userSession WHERE isAnySession = :isAnySession LIMIT 1")
    UserModel getActUser(boolean isAnySession);

    @Query("SELECT * FROM userSession WHERE user_id = :userId LIMIT 1")
    UserModel getUserById(String userId);

    @Insert
    void insert(UserModel userModel);

    @Update
    void update(UserModel userModel);
}
