/*
 * Room converters that store a Date as its epoch milliseconds in a Long column, keeping null as
 * null in both directions.
 */
package bratenor.allworldfm.radiomusiclife.myDb.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
