// Compile-only stand-in for a library internal (Room's RoomDatabase, with a renamed member): only
// the members WorkWidgetHelper's unreached library roles call.
package sql;

public class Database {
    public void assertNotSuspending() {
    }
}
