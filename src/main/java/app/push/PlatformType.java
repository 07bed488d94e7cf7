package app.push;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Codes run from 0 to 3, and UNKNOWN_OS holds 0; getNumber returns the explicit code.
 */
public enum PlatformType implements ProtoEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int code;

    PlatformType(int code) {
        this.code = code;
    }

    @Override
    public final int getNumber() {
        return code;
    }

}
