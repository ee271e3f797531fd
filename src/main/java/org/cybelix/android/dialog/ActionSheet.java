package org.cybelix.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cybelix.R;

/**
 * A simple action sheet that can be used to display a list of actions or options to a user.
 * <p></p>
 * Common usage is as follows:
 * <pre> {@code
 * ActionSheet sheet = new ActionSheet(parentActivity)
 *  .setCancelTitle(parentActivity.getString(R.string.cancel))
 *  .addAction(1, "Action 1")
 *  .addAction(2, "Action 2")
 *  .setListener(new ActionSheetListener() {
 *  
 *  @Override
 *  public void onCancel(ActionSheet actionSheet) {
 * // Do something if they need to cancel
 *  }
 *  @Override
 *  public void onAction(ActionSheet actionSheet, int id) {
 * // Handle the menu action
 *  }
 *  });
 *
 * // Display the ActionSheet to the user
 * sheet.show();
 * } </pre>
 * <p>Actions are identified to the <code>ActionSheetListener</code> by their ids, so each id
 * must be unique and differ from <code>CANCEL_ID</code></p>
 *
 */
public class ActionSheet implements View.OnClickListener {
	/**
	 * The id of the <code>ActionItem</code> used to cancel the sheet
	 */
	public static final int CANCEL_ID = 0;
	
	/**
	 * The text color of the title in the sheet
	 */
	private static final int TITLE_TEXT_COLOR = Color.parseColor("#ff181819");
	/**
	 * The text color of the items listed in the sheet
	 */
	private static final int ITEM_TEXT_COLOR = Color.parseColor("#ff181819");
	/**
	 * The cancel button text color
	 */
	private static final int CANCEL_TEXT_COLOR = Color.parseColor("#ff181819");
	/**
	 * The color of the dividers between action items
	 */
	private static final int DIVIDER_COLOR = Color.parseColor("#f2f2f4");
	/**
	 * The background color of the content of the sheet
	 */
	private static final int BACKGROUND_COLOR = Color.parseColor("#ffffff");
	/**
	 * The drawable used as the background of the sheet window and of its body layout
	 */
	private static final ColorDrawable BACKGROUND_DRAWABLE = new ColorDrawable(Color.parseColor("#f2f2f4"));
	/**
	 * The padding around the title and action items in dips (dp)
	 */
	private static final int ITEM_PADDING_DP = 16;
	/**
	 * Reserved spacing in <code>dp</code>; currently unused
	 */
	private static final int RESERVED_A = 0;
	/**
	 * The number of <code>dp</code> of padding around the contents of the
	 * <code>LinearLayout</code> created by the sheet
	 */
	private static final int RESERVED_B = 0;
	
	/**
	 * The callback listener
	 */
	private ActionSheetListener listener;
	/**
	 * The activity that owns the sheet
	 */
	private Activity activity;
	/**
	 * The list of actions in the sheet
	 */
	private List<ActionItem> actions;
	
	/**
	 * The title to be displayed on the sheet
	 */
	private CharSequence title;
	/**
	 * The cancel button
	 */
	private ActionItem cancelAction;
	/**
	 * The sheet dialog 
	 */
	private Dialog dialog;
	
	/**
	 * The width of the screen
	 */
	private int screenWidth;
	
	/**
	 * Non-zero if the dialog should use the pop animation
	 */
	private int animation;
	
	/**
	 * Actions start empty; at least one action or a cancel title is needed before show().
	 */
	public ActionSheet(Activity activity) {
		this.actions = new ArrayList<ActionItem>(4);
		this.activity = activity;
		this.screenWidth = this.activity.getWindowManager()
				.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Same as the one-argument constructor, plus the animation flag read by show().
	 */
	public ActionSheet(Activity activity, int animation) {
		this(activity);
		this.animation = animation;
	}
	
	/**
	 * Sets the callback listener and returns the <code>ActionSheet</code> so
	 * that further commands can be easily chained
	 * 
	 * @param listener
	 *            the callback listener to set
	 * 
	 * @return this
	 */
	public ActionSheet setListener(ActionSheetListener listener) {
		this.listener = listener;
		return this;
	}
	
	/**
	 * Sets the title of the cancel button and returns the
	 * <code>ActionSheet</code> so that further commands can be easily chained
	 * 
	 * @param title
	 *            the title of the cancel button
	 * @return this
	 */
	public ActionSheet setCancelTitle(CharSequence title) {
		// A null title leaves any earlier cancel item in place, so passing null does not remove
		// it.
		if(title != null)
			this.cancelAction = new ActionItem(CANCEL_ID, title);
		
		return this;
	}
	
	/**
	 * Sets the display title of the action sheet and returns the
	 * <code>ActionSheet</code> so that further commands can be easily chained
	 * 
	 * @param title
	 *            the title of the action sheet
	 * @return this
	 */
	public ActionSheet setTitle(CharSequence title) {
		this.title = title;
		return this;
	}
	
	/**
	 * Displays the action sheet
	 */
	public void show() {
		// Each call builds a new dialog and new views from the current actions, title and cancel
		// item, so changes made after a previous show() appear on the next one.
		dialog = new Dialog(activity);
		// Window features must be requested before setContentView below, otherwise the platform
		// throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(BACKGROUND_DRAWABLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		// Any non-zero value passed to the two-argument constructor turns on the pop animation.
		if(animation != 0)
			dialog.getWindow().setWindowAnimations(R.anim.pop_dialog_anim); 
		// The width is the screen width read in the constructor, not at the time show() is called.
		dialog.setContentView(buildContentView(), new LayoutParams(
				(int) screenWidth, LayoutParams.MATCH_PARENT));
		dialog.show();
	}
	
	/**
	 * Dismisses the action sheet
	 */
	public void dismiss() {
		// Calling this before show() does nothing, because no dialog exists yet.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * @return true if the sheet is currently showing on the screen, false otherwise
	 */
	public boolean isShowing() {
		// Returns false until show() has created a dialog.
		if(dialog == null) {
			return false;
		}
		else {
			return dialog.isShowing();
		}
	}
	
	/**
	 * Constructs a content view to be placed in the dialog window
	 * 
	 * @return the action sheet content view
	 */
	private View buildContentView() {
		// show() fails here when there is neither a cancel item nor any action, so an empty sheet
		// is never displayed.
		if(cancelAction == null && actions.isEmpty()) {
			throw new RuntimeException("Must specify at least one action");
		}
		
		final int reservedB = (int) dipToPixels(activity, RESERVED_B);
		
		LinearLayout bodyLayout = new LinearLayout(activity);
		bodyLayout.setBackgroundDrawable(BACKGROUND_DRAWABLE);
		bodyLayout.setPadding(reservedB, reservedB, reservedB, reservedB);
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The title and its divider are added only when a title was set; an empty sheet title
		// still gets a view.
		if(title != null) {
			bodyLayout.addView(createTitleView(title),
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			// This divider separates the title from the action group below it.
			bodyLayout.addView(createDivider());
		}
		
		LinearLayout innerLayout = new LinearLayout(activity);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setBackgroundDrawable(createBackgroundDrawable());
		bodyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
		bodyLayout.addView(innerLayout);
		
		for(int i = 0, size = actions.size(); i < size; i++) {
			ActionItem item = actions.get(i);
			innerLayout.addView(createActionView(item),
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			// Dividers go only between actions, never after the last one; for example, 3 actions
			// get 2 dividers.
			if(i != size - 1) {
				innerLayout.addView(createDivider());
			}
		}
		
		// The cancel item sits outside innerLayout with its own background and a 6dp top margin,
		// which sets it apart from the action group.
		if(cancelAction != null) {
			TextView cancelView = createActionView(cancelAction);
			cancelView.setBackgroundDrawable(createBackgroundDrawable());
			cancelView.setTextColor(CANCEL_TEXT_COLOR);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 6dp becomes 12 px at density 2.
			params.topMargin = (int) dipToPixels(activity, 6);
			bodyLayout.addView(cancelView, params);
		}
		
		return bodyLayout;
	}
	
	private TextView createTitleView(CharSequence title) {
		final int padding = (int) dipToPixels(activity, ITEM_PADDING_DP);
		
		TextView tv = new TextView(activity);
		tv.setBackgroundDrawable(createBackgroundDrawable());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(TITLE_TEXT_COLOR);
		tv.setTextSize(13.0F);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(this);
		
		return tv;
	}
	
	private TextView createActionView(ActionItem action) {
		final int padding = (int) dipToPixels(activity, ITEM_PADDING_DP);
		
		TextView tv = new TextView(activity);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(ITEM_TEXT_COLOR);
		tv.setTextSize(16.0F);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(this);
		// This runs after setOnClickListener and sets the view id that onClick reads to tell
		// actions apart.
		action.apply(tv);
		
		return tv;
	}
	
	private View createDivider() {
		View divider = new View(activity);
		divider.setBackgroundColor(DIVIDER_COLOR);
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) dipToPixels(activity, 1)));
		return divider;
	}
	
	/**
	 * Each view gets its own drawable instance instead of sharing one.
	 */
	private Drawable createBackgroundDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(dipToPixels(activity, 0));
		drawable.setColor(BACKGROUND_COLOR);
		return drawable;
	}
	
	/**
	 * Adds an action to the <code>ActionSheet</code> and returns the
	 * <code>ActionSheet</code> so that further commands can be easily chained
	 * 
	 * @param id
	 *            the id of the action
	 * @param title
	 *            the title of the action
	 * 
	 * @return this
	 */
	public ActionSheet addAction(int id, CharSequence title) {
		// Duplicate ids are accepted here, but the listener cannot tell such actions apart.
		this.actions.add(new ActionItem(id, title));
		return this;
	}
	
	/**
	 * Adds an action to the <code>ActionSheet</code> and returns the
	 * <code>ActionSheet</code> so that further commands can be easily chained
	 * 
	 * @param action
	 *            the <code>ActionItem</code> to add to the sheet
	 * 
	 * @return this
	 */
	public ActionSheet addAction(ActionItem action) {
		// The item is stored as given and is only read when show() builds the views.
		this.actions.add(action);
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		if(listener != null) {
			// Dispatch depends only on the view id set by ActionItem.apply, so an action added
			// with id 0 is reported through onCancel, not onAction.
			if(v.getId() == CANCEL_ID) {
				listener.onCancel(this);
			}
			else {
				listener.onAction(this, v.getId());
			}
		}
		// The dialog is dismissed after the listener returns, so the listener still sees
		// isShowing() as true. Any click dismisses the sheet, even with no listener set.
		dialog.dismiss();
	}
	
	private static float dipToPixels(Context context, int dipValue) {
		// Rounds to the nearest pixel by adding 0.5 and truncating. For example, 16dp at density
		// 1.5 gives 24.5, which becomes 24 px, and 1dp at density 0.75 gives 1.25, which becomes 1
		// px.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Represents an action in the <code>ActionSheet</code>
	 * 
	 */
	public static class ActionItem {
		/**
		 * The id of the action that can be used to identify the action to the
		 * {@link ActionSheetListener}
		 */
		int id;
		/**
		 * The title of the action to display
		 */
		CharSequence title;
		
		/**
		 * Constructs an action with an id to identify it to the
		 * {@link ActionSheetListener} and a title to display
		 * 
		 * @param id
		 *            the id of the action
		 * @param title
		 *            the title of the action
		 */
		public ActionItem(int id, CharSequence title) {
			this.id = id;
			this.title = title;
		}
		
		/**
		 * Applies the action to the view that is sent in. Sets the title of the
		 * view and the id of the view to that of the <code>ActionItem</code>
		 * 
		 * @param view the view to apply the action to
		 */
		public void apply(TextView view) {
			// The id set here is the value later passed to the listener.
			view.setText(title);
			view.setId(id);
		}
	}
	
	/**
	 * The listener callbacks for an <code>ActionSheet</code>
	 * 
	 */
	public static interface ActionSheetListener {
		/**
		 * Called when the action sheet is displayed and the <code>CANCEL</code>
		 * button is clicked on
		 * 
		 * @param actionSheet
		 *            the <code>ActionSheet</code> that the cancel button was on
		 */
		public abstract void onCancel(ActionSheet actionSheet);
		
		/**
		 * Called when the action sheet is displayed and a non-cancel value item
		 * is clicked on
		 * 
		 * @param actionSheet
		 *            the <code>ActionSheet</code> that the clicked item was on
		 * @param id
		 *            the id of the action that was clicked on
		 */
		public abstract void onAction(ActionSheet actionSheet, int id);
	}
	
	/**
	 * An adapter for an {@link ActionSheetListener} with no-op methods
	 * 
	 */
	public static class ActionSheetListenerAdapter implements
			ActionSheetListener {
		@Override
		public void onCancel(ActionSheet actionSheet) {
			// do nothing
		}
		
		@Override
		public void onAction(ActionSheet actionSheet, int id) {
			// do nothing
		}
	}
}
