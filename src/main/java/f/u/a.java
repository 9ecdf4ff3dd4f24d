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
 * between start f and end g of the Parcel.
 */
public class a extends VersionedParcel {
    public final int g;
    public final String h;
    public final Parcel e;
    public final SparseIntArray d = new SparseIntArray();
    public int i = -1;
    public int j_3 = 0;
    public final int f;
    public int k = -1;

    public a(Parcel parcel) {
        // Spans from the current position to the end of the data, with no indent and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public a(Parcel parcel, int startPosition, int endPosition, String indent, ArrayMap<String, Method> firstMethodCache, ArrayMap<String, Method> secondMethodCache, ArrayMap<String, Class> classCache) {
        super(firstMethodCache, secondMethodCache, classCache);
        this.e = parcel;
        this.f = startPosition;
        this.g = endPosition;
        // The read cursor j_3 starts at the first header.
        this.j_3 = this.f;
        this.h = indent;
    }

    // Patches the size slot written in setOutputField() with the length of the finished field.
    @Override
    public void closeField() {
        int fieldId = this.i;
        // i is -1 until setOutputField() runs, so the first call patches nothing.
        if (fieldId >= 0) {
            int start = this.d.get(fieldId);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(start);
            // The size includes the 8-byte header, e.g. header at 100 and field ending at 120
            // stores 20.
            this.e.writeInt(dataPosition - start);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int position = this.j_3;
        // A child ends at the next header, or inherits g if no header has been read yet.
        return new a(parcel, dataPosition, position == this.f ? this.g : position, this.h + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.e.readInt();
        // A length of -1, as written by writeByteArray(null), gives null.
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    // Skips forward over field headers until the requested field id is reached.
    @Override
    public boolean readField(int fieldId) {
        while (true) {
            int position = this.j_3;
            // Past the end, the last header read is still a match.
            if (position >= this.g) {
                return this.k == fieldId;
            }
            int key = this.k;
            if (key == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings, so 10 sorts before 9, and the search stops once
            // the current id sorts after the wanted one.
            if (String.valueOf(key).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j_3);
            int readInt = this.e.readInt();
            this.k = this.e.readInt();
            // The size covers the header, so j_3 lands on the next header while the Parcel stays
            // at this payload.
            this.j_3 += readInt;
        }
    }

    @Override
    public int readInt() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.e.readParcelable(a.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.e.readString();
    }

    // Writes a size placeholder followed by the field id.
    @Override
    public void setOutputField(int fieldId) {
        // Closes the previous field before this one records its header position.
        closeField();
        this.i = fieldId;
        this.d.put(this.i, this.e.dataPosition());
        this.e.writeInt(0);
        this.e.writeInt(this.i);
    }

    @Override
    public void writeBoolean(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override
    public void writeInt(int value) {
        this.e.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String str) {
        this.e.writeString(str);
    }
    @Override
    public void writeByteArray(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes, offset, len);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override
    public void writeLong(long value) {
        this.e.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.e.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.e.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.e.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface iInterface) {
        this.e.writeStrongInterface(iInterface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.e.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.e.readLong();
    }

    @Override
    public float readFloat() {
        return this.e.readFloat();
    }

    @Override
    public double readDouble() {
        return this.e.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.e.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.e.readBundle(a.class.getClassLoader());
    }
}
