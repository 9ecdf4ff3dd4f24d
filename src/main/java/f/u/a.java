/*
 * Stores values in an Android Parcel for VersionedParcel, framing each field with a size-and-id
 * header so a reader can skip fields it does not want. On write, setOutputField() reserves the
 * header and records its position in positionLookup, and closeField() back-fills the size after
 * the payload is written, so each field's payload must follow its own setOutputField() call. On
 * read, readField() walks headers from nextRead and leaves the Parcel at the wanted payload, so
 * the typed read methods must come after it. createSubParcel() shares the caches and narrows the
 * range for nested objects.
 */
package f.u;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Reads and writes fields as headers of two ints (size, then field id) followed by the payload,
 * between offset and end of the Parcel.
 */
public class a extends VersionedParcel {
    /**
     * Exclusive end of this instance's region; readField() stops walking headers once nextRead
     * reaches it.
     */
    public final int end;
    public final String indent;
    public final Parcel parcel;
    /**
     * Maps each output field id to the position of its size slot for closeField(); writing the
     * same id again replaces the earlier entry.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();
    public int currentField = -1;
    /**
     * Position of the next header to read; readField() moves it forward and createSubParcel() uses
     * it as a child's end.
     */
    public int nextRead = 0;
    public final int offset;
    /**
     * Id taken from the last header read, or -1 before any header has been read.
     */
    public int readFieldId = -1;

    public a(Parcel parcel) {
        // Spans from the Parcel's current position to its data size, with no indent and new empty
        // caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public a(Parcel parcel, int startPosition, int endPosition, String indent, ArrayMap<String, Method> firstMethodCache, ArrayMap<String, Method> secondMethodCache, ArrayMap<String, Class> classCache) {
        // The caches are passed on unchanged to every sub-parcel made by createSubParcel().
        super(firstMethodCache, secondMethodCache, classCache);
        this.parcel = parcel;
        this.offset = startPosition;
        this.end = endPosition;
        // The read cursor nextRead starts at the first header.
        this.nextRead = this.offset;
        this.indent = indent;
    }

    // Patches the size slot written in setOutputField() with the length of the finished field.
    @Override
    public void closeField() {
        int fieldId = this.currentField;
        // currentField is -1 until setOutputField() runs, so the first call patches nothing.
        if (fieldId >= 0) {
            // Example: a size slot at 100 and a payload ending at 128 store 28, so the size counts
            // the 8-byte header too.
            int start = this.positionLookup.get(fieldId);
            int dataPosition = this.parcel.dataPosition();
            // Seeks back to patch the slot, then restores the write position so later writes
            // continue after the payload.
            this.parcel.setDataPosition(start);
            this.parcel.writeInt(dataPosition - start);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        // The child region starts wherever the Parcel now stands, normally at a payload found by
        // readField().
        int dataPosition = parcel.dataPosition();
        int position = this.nextRead;
        // A child ends at the next header, or inherits end if no header has been read yet.
        return new a(parcel, dataPosition, position == this.offset ? this.end : position, this.indent + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true.
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.parcel.readInt();
        // A length of -1, as written by writeByteArray(null), gives null.
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        // Parcel.readByteArray expects its own length prefix, so the int read above is an extra
        // prefix that writeByteArray() adds.
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    // Skips forward over field headers until the requested field id is reached.
    @Override
    public boolean readField(int fieldId) {
        while (true) {
            int position = this.nextRead;
            // At the region's end the answer depends only on the last header read.
            if (position >= this.end) {
                return this.readFieldId == fieldId;
            }
            int key = this.readFieldId;
            if (key == fieldId) {
                return true;
            }
            if (String.valueOf(key).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Reads size then id, leaving the Parcel at that field's payload; a header at 40 with
            // size 16 moves nextRead to 56.
            this.parcel.setDataPosition(this.nextRead);
            int readInt = this.parcel.readInt();
            this.readFieldId = this.parcel.readInt();
            // The size covers the header, so nextRead lands on the next header while the Parcel stays
            // at this payload.
            this.nextRead += readInt;
        }
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(a.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    // Writes a size placeholder followed by the field id.
    @Override
    public void setOutputField(int fieldId) {
        // Closing first back-fills the previous field's size, so starting each field takes only
        // this one call.
        closeField();
        this.currentField = fieldId;
        this.positionLookup.put(this.currentField, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(this.currentField);
    }

    @Override
    public void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        // Null is written as -1 with no payload.
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        // Writes the text together with its parcelable spans, in the format CHAR_SEQUENCE_CREATOR
        // reads back.
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String str) {
        this.parcel.writeString(str);
    }
    @Override
    public void writeByteArray(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes, offset, len);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface iInterface) {
        this.parcel.writeStrongInterface(iInterface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(a.class.getClassLoader());
    }
}
