package flatbuffer;

import java.nio.ByteBuffer;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public class Table {
    public ByteBuffer buffer;
    public int position;

    public int offset(int field) {
        return 0;
    }
}
