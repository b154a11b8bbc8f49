// Stand-in for the wheel widget: holds the adapter and current item, tells listeners of changes, draws the current item.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/**
	 * Ignored here, whereas the android-wheel WheelView shows this many rows.
	 */
	public void setVisibleItems(int count) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : listeners) {
			l.onChanged(this, old, index);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the current item, centred, whereas the library also draws the rows around it.
		if (adapter != null && currentItem < adapter.getItemsCount()) {
			String text = adapter.getItemText(currentItem);
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, (getHeight() + paint.getTextSize()) / 2, paint);
		}
	}
}
