package dalvaria

import android.database.sqlite.SQLiteDatabase
import com.cytavel.dalvaria.table.user.LoginInfo
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseHelperTest {

    @Test
    fun olderDatabaseIsMigratedToVersion13() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("mainNew.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`adCode` TEXT,`cityCode` TEXT,`time` INTEGER)")
            db.execSQL("CREATE TABLE `login_info`(`userid` TEXT,`token` TEXT,`key` TEXT, PRIMARY KEY(`userid`))")
            db.execSQL("INSERT INTO `login_info` VALUES ('g-old', 't', 'k')")
            db.version = 9
        }

        DatabaseHelper.initDatabase(app)

        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(13, db.version)
            val columns = { table: String ->
                db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet() }
            }
            assertTrue(columns("search_his").containsAll(listOf("poiId", "cityName", "type", "adName", "distance", "userId")))
            assertTrue(columns("login_info").containsAll(listOf("userNewId", "ticket")))
            assertTrue(columns("hitch_location_report").contains("productType"))
            db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null).use { c ->
                c.moveToFirst(); assertEquals(19, c.getInt(0))
            }
        }
        // The rows of the older version stay.
        assertEquals("g-old", Select().from(LoginInfo::class.java).querySingle().userId)
    }
}
