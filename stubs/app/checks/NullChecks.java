// Stand-in: a renamed copy of kotlin.jvm.internal.Intrinsics; see intrinsics.NullChecks.
package app.checks;

public class NullChecks extends intrinsics.NullChecks {
}
