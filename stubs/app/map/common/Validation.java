// Stand-in: another renamed copy of the Play services Preconditions; see validation.Validation.
package app.map.common;

public final class Validation extends validation.Validation {
    private Validation() {
    }
}
