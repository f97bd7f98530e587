/*
 * Base adapter for a paged view: each ViewGroup-form callback casts the container to View and
 * forwards it to a deprecated View-form overload. Those overloads do nothing for startUpdate,
 * setPrimaryItem and finishUpdate, but throw for instantiateItem and destroyItem, so a subclass
 * must override one form of each of these two, plus getCount and isViewFromObject. Observers
 * passed to registerDataSetObserver are kept in mObservable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	/**
	 * Holds every observer added through registerDataSetObserver and removed through
	 * unregisterDataSetObserver; being public and final, other code can reach the same set
	 * directly.
	 */
	public final DataSetObservable mObservable = new DataSetObservable();

	@Deprecated
	public void startUpdate(View container) {
	}

	public void startUpdate(ViewGroup container) {
		// The cast selects the deprecated View overload; without it this call would resolve to
		// this same method and recurse until the stack overflows.
		startUpdate((View) container);
	}

	/**
	 * If a subclass overrides neither instantiateItem form, the call ends here and throws.
	 */
	@Deprecated
	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	/**
	 * Overriding either this form or the View form is enough, since this one only forwards to the
	 * other.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}

	@Deprecated
	public void destroyItem(View container, int position, Object object) {
		// Like instantiateItem, this throws unless a subclass overrides either destroyItem form.
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View) container, position, object);
	}

	@Deprecated
	public void setPrimaryItem(View container, int position, Object object) {
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryItem((View) container, position, object);
	}

	@Deprecated
	public void finishUpdate(View container) {
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdate((View) container);
	}

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public Parcelable saveState() {
		// A null result means there is no adapter state to save, which matches the empty
		// restoreState below.
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public int getItemPosition(Object object) {
		// position unchanged
		return -1;
	}

	public void notifyDataSetChanged(DataSetObserver observer) {
		synchronized (this) {
			// the observer is not kept; nothing to do
		}
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public float getPageWidth(int position) {
		return 1.f;
	}
}
