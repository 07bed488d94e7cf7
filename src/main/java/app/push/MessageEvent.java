package app.push;

import encoding.CodedEnum;

/**
 * Each constant carries an explicit code that getCode returns; it is not the ordinal.
 */
public enum MessageEvent implements CodedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int code;

    MessageEvent(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }

}
