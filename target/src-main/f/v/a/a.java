package f.v.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Notifies registered observers through a_4, and one extra observer held in b.
 */
public abstract class a {
    public final DataSetObservable a_4 = new DataSetObservable();
    public DataSetObserver b;

    public abstract void a(ViewGroup viewGroup, int i, Object obj);

    public void b(ViewGroup viewGroup) {
    }

    public abstract int c();

    public int d(Object obj) {
        return -1;
    }

    public CharSequence e(int i) {
        return null;
    }

    public abstract Object f(ViewGroup viewGroup, int i);

    public abstract boolean g(View view, Object obj);

    /**
     * b is read and called under this instance's lock, and may be null. The a_4 observers are told
     * afterwards, outside the lock.
     */
    public void h() {
        synchronized (this) {
            if (this.b != null) {
                this.b.onChanged();
            }
        }
        this.a_4.notifyChanged();
    }

    public void i(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable j() {
        return null;
    }

    public void k(ViewGroup viewGroup, int i, Object obj) {
    }

    public void l(ViewGroup viewGroup) {
    }
}
