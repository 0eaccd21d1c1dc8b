/*
 * Bottom-sheet picker of emoji buttons for QuizUpActivity. It fills its grid from the shared
 * AdsViewModel's emoji cards and sends a tapped card's id over the QuizViewModel's socket. Buttons
 * are greyed and disabled while quiz emojis are off in AppPreferences. A Toggle event on EventBus
 * re-runs updateButtons, so the grid follows the setting for as long as the view exists.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.JsonObject;

import app.ui.bottomsheet.ActionClickListener;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import android.content.SharedPreferences;
import app.socket.SendEmojiListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.app.AppPreferences;
import ui.listeners.ClickDispatcher;
import quiz.model.Card;
import util.DimensionUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiPickerDialog extends BottomSheetDialogFragment {
	public static final int DIALOG_STYLE = 0;

	public QuizUpActivity activity;
	/**
	 * Set in onCreateView. updateButtons reads this field and emojiGrid, so it can only run after
	 * both are found.
	 */
	public ImageView emojiToggle;
	public GridLayout emojiGrid;

	/**
	 * Activity-scoped, so its socket is the one the quiz session holds.
	 */
	public QuizViewModel viewModel;

	public static void show(QuizUpActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// Does nothing when a fragment with this tag is already in the manager, which keeps a
		// second sheet from stacking on the first.
		if (fm.findFragmentByTag("o") == null) {
			DialogFragment dialog = new EmojiPickerDialog();
			// Style 0 is DialogFragment.STYLE_NORMAL. The second argument is a theme resource.
			dialog.setStyle(0, 2131952314);
			dialog.show(fm, "o");
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity hostActivity = getActivity();
		if (hostActivity instanceof QuizUpActivity) {
			this.activity = (QuizUpActivity) hostActivity;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(2131492935, container, false);
		viewModel = new ViewModelProvider(activity).get(QuizViewModel.class);
		AdsViewModel adsViewModel = new ViewModelProvider(activity).get(AdsViewModel.class);

		// Bound to the view lifecycle, so the observer stops when the view is destroyed and is
		// added again with a new view.
		adsViewModel.emojiCards.observe(getViewLifecycleOwner(), new QuizUiObserver(2, this));

		emojiGrid = view.findViewById(R.id.emoji_grid);
		View transparentLayout = view.findViewById(R.id.background);
		transparentLayout.setBackground(DimensionUtils.getTintedDrawable(activity, 2131165355, ContextCompat.getColor(activity, 2131035138)));
		emojiToggle = view.findViewById(R.id.emoji_toggle);

		SharedPreferences preferences = AppPreferences.getInstance().getPrefs();
		// The buttons start in the stored state. Later changes arrive through the Toggle events.
		boolean quizEmojisEnabled = AppPreferences.getInstance().isQuizEmojisEnabled();
		// This must come after emojiToggle and emojiGrid are looked up, or it would read null
		// fields.
		updateButtons(quizEmojisEnabled);

		transparentLayout.setOnClickListener(new ClickDispatcher(6, this));
		view.setOnClickListener(new ActionClickListener(4, this));

		// Registration here is matched by unregister in onDestroyView; keep the two paired so the subscriber is
		// not left registered after the view goes.
		EventBus.getDefault().register(messageEventSubscriber);
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(messageEventSubscriber);
	}

	/**
	 * Only ShapeableImageView children count as emoji buttons here; other children of the grid
	 * keep their state. Disabled buttons are drawn at half alpha, enabled ones at full.
	 */
	public final void updateButtons(boolean enabled) {
		emojiToggle.setImageResource(enabled ?
				2131165375 :
				2131165432);
		for (int i = 0; i < emojiGrid.getChildCount(); i++) {
			View child = emojiGrid.getChildAt(i);
			if (child instanceof ShapeableImageView) {
				child.setEnabled(enabled);
				child.setAlpha(enabled ? 1f : 0.5f);
			}
		}
	}

	/**
	 * One instance is kept so the very object registered is the one unregistered, because EventBus
	 * tracks subscribers by object.
	 */
	public final Object messageEventSubscriber = new ToggleSubscriber();

	// A named public class: EventBus invokes subscriber methods by reflection, which an
	// anonymous class does not allow.
	public final class ToggleSubscriber {
		/**
		 * MAIN delivery makes updateButtons touch views on the main thread even when the event is
		 * posted from another thread.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onMessageEvent(AppPreferences.Toggle event) {
			boolean enabled = event.getValue();
			updateButtons(enabled);
		}
	}

	/**
	 * Each emoji view must carry its Card under R.id.tag_card, as QuizUiObserver(2) sets it. Nothing is sent unless both the
	 * socket and its client exist, and the payload is {"a": cardId}.
	 */
	public final View.OnClickListener emojiClickListener = view -> {
		// The sheet closes first, so it closes even when no socket or client exists and nothing is
		// sent.
		dismiss();
		Card card = (Card) view.getTag(R.id.tag_card);
		Socket socket = viewModel.socket;
		if (socket != null) {
			JsonObject object = new JsonObject();
			object.addProperty("a", Integer.valueOf(card.getId()));
			io.socket.client.Socket client = socket.client;
			if (client != null) {
				// The payload goes out as a JSON string, not as the JsonObject itself.
				client.emit("send_emoji", object.toString(), new SendEmojiListener(socket));
			}
		}
	};
}
