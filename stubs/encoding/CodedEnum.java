// Compile-only stand-in for a library internal: firebase-encoders' ProtoEnum (an enum with an
// explicit number), under the name and member the app/push enums use.
package encoding;

public interface CodedEnum {
    int getCode();
}
