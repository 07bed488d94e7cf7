// Stand-in under a renamed name: androidx.room.RoomDatabase, as RequestManager's unreached Room
// statement role names it; every member is the real class's.
package database;

import androidx.room.RoomDatabase;

public abstract class Database extends RoomDatabase {
}
