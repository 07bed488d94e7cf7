// Stand-in: a renamed copy of kotlin.jvm.internal.Intrinsics; see intrinsics.NullChecks.
package runtime;

public class NullChecks extends intrinsics.NullChecks {
}
