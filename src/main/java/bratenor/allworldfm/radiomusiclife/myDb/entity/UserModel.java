/*
 * Room entity for the "userSession" table, where each row holds a user id, a session flag, a
 * details string, a coin count and two timestamps. Both timestamps default to the moment the
 * object is built.
 */
package bratenor.allworldfm.radiomusiclife.myDb.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "userSession")
public class UserModel {

    /**
     * Room assigns this key on insert while it is left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @NonNull
    public int u_Id;
    @ColumnInfo(name = "user_id")
    public String userId;
    @ColumnInfo(name = "isAnySession")
    public boolean isAnySession;
    @ColumnInfo(name = "userDetail")
    public String userDetails = "";

    @ColumnInfo(name = "coins")
    public int coins = 0;
    @ColumnInfo(name = "coinEndTime")
    public Date coinEndTime = new Date();

    @ColumnInfo(name = "endTime")
    public Date endTime = new Date();

    public UserModel() {
    }

    /**
     * Leaves isAnySession false and coinEndTime at construction time, so callers set those
     * separately.
     */
    public UserModel(String userId, String userDetails,int coins,Date endTime) {
        this.userDetails = userDetails;
        this.coins = coins;
        this.userId = userId;
        this.endTime = endTime;
    }

}
