/*
 * Builds a dialog from a fixed layout. The Builder stores a title, a content view and two labelled
 * buttons with their listeners. create() inflates the layout, moves the content view into its
 * content container and wires each button to pass the new dialog and that button's constant to its
 * listener. The buttons do nothing else, so a listener must dismiss the dialog itself if that is
 * wanted.
 */
package com.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sn.account.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * setContentView and both listeners are required: create dereferences the content view,
		 * and each click calls its listener without a null check.
		 */
		public CustomDialog create() {
			// Final so the click handlers below can hand it to the listeners.
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			if (contentView.getParent() != null) // a caller may hand the same view to each new dialog
				((ViewGroup) contentView.getParent()).removeView(contentView);
			((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
