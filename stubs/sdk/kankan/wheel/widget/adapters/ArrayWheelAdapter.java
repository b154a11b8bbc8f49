// Stand-in for the wheel widget's array adapter: holds the items.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * An index outside the array throws here, unlike the wheel library's adapter, which returns
	 * null for it.
	 */
	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
