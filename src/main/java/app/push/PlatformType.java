package app.push;

import encoding.CodedEnum;

/**
 * Codes run from 0 to 3, and UNKNOWN_OS holds 0; getCode returns the explicit code.
 */
public enum PlatformType implements CodedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int code;

    PlatformType(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }

}
