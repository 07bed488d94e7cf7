// Stand-in: a renamed copy of kotlin.jvm.internal.Intrinsics; see intrinsics.NullChecks.
package util;

public class NullChecks extends intrinsics.NullChecks {
}
