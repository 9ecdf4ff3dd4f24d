package f.v.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Notifies registered observers through observable, and one extra observer held in viewPagerObserver.
 */
public abstract class a {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver viewPagerObserver;

    public abstract void destroyItem(ViewGroup viewGroup, int i, Object obj);

    public void finishUpdate(ViewGroup viewGroup) {
    }

    public abstract int getCount();

    public int getItemPosition(Object obj) {
        return -1;
    }

    public CharSequence getPageTitle(int i) {
        return null;
    }

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract boolean isViewFromObject(View view, Object obj);

    /**
     * viewPagerObserver is read and called under this instance's lock, and may be null. The observable observers are told
     * afterwards, outside the lock.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            if (this.viewPagerObserver != null) {
                this.viewPagerObserver.onChanged();
            }
        }
        this.observable.notifyChanged();
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
    }

    public void startUpdate(ViewGroup viewGroup) {
    }
}
