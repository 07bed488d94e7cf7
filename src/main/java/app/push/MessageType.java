package app.push;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Codes run from 0 to 3, and UNKNOWN holds 0; getNumber returns the explicit code.
 */
public enum MessageType implements ProtoEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }

    @Override
    public final int getNumber() {
        return code;
    }

}
