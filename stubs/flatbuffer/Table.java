package flatbuffer;

import java.nio.ByteBuffer;

/** Compile-only stand-in for a library internal (emoji2's flatbuffer Table, whose members are protected there) that an unreached branch of app.core.RequestManager names. */
public class Table {
    public ByteBuffer buffer;
    public int position;

    public int offset(int field) {
        return 0;
    }
}
