package app.push;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Each constant carries an explicit code that getNumber returns; it is not the ordinal.
 */
public enum MessageEvent implements ProtoEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int code;

    MessageEvent(int code) {
        this.code = code;
    }

    @Override
    public final int getNumber() {
        return code;
    }

}
