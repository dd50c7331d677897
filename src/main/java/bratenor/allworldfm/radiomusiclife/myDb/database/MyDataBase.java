/*
 * Room database of the UserModel table, built lazily once per process into user_session.db on the
 * application context. Main-thread queries are allowed, so DAO calls may run on the UI thread.
 */
package bratenor.allworldfm.radiomusiclife.myDb.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import bratenor.allworldfm.radiomusiclife.myDb.entity.UserModel;

@Database(entities = {UserModel.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class MyDataBase extends RoomDatabase {
    private static MyDataBase instance;

    public abstract UserSessionDao userSessionDao();

    // Synchronized so that two threads cannot each build an instance.
    public static synchronized MyDataBase getAppDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), MyDataBase.class, "user_session.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
