// Compile-only stand-in for a library internal: Room's DBUtil.query, under the name and with the
// arguments that WorkWidgetHelper's unreached WorkManager DAO role calls.
package validation;

public final class Validation {
    public static android.database.Cursor query(sql.Database database, sql.SqlQuery query) {
        throw new UnsupportedOperationException("compile-only");
    }
}
