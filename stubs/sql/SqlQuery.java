// Compile-only stand-in for a library internal (Room's RoomSQLiteQuery, with its bind arguments in
// the order WorkWidgetHelper passes them): only the members WorkWidgetHelper's unreached library
// roles call.
package sql;

public class SqlQuery {
    public static SqlQuery acquire(String query, int argumentCount) {
        return new SqlQuery();
    }

    public void bindNull(int index) {
    }

    public void bindString(String value, int index) {
    }

    public void release() {
    }
}
