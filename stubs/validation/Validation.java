// Stand-in: the build's renamed copy of the Play services Preconditions under the name this code
// imports; each member hands over to the real class (GUIDE §2), so the callers' lines stay as written.
package validation;

import com.google.android.gms.common.internal.Preconditions;

public class Validation {
    protected Validation() {
    }

    public static <T> T checkNotNull(T value) {
        return Preconditions.checkNotNull(value);
    }

    public static <T> T checkNotNull(T value, Object message) {
        return Preconditions.checkNotNull(value, message);
    }

    // compile-only, for WorkWidgetHelper's unreached WorkManager DAO role (Room's DBUtil.query)
    public static android.database.Cursor query(sql.Database database, sql.SqlQuery query) {
        throw new UnsupportedOperationException("compile-only");
    }
}
