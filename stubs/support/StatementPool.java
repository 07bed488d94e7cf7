// Stand-in under a renamed name: androidx.room.SharedSQLiteStatement, as RequestManager's unreached
// Room statement role names it; every member is the real class's.
package support;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public abstract class StatementPool extends SharedSQLiteStatement {
    public StatementPool(RoomDatabase database) {
        super(database);
    }
}
