package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.JsonObject;

import app.ui.bottomsheet.ActionClickListener;
import compat.ContextColors;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.app.AppSettings;
import ui.listeners.ClickDispatcher;
import quiz.model.Card;
import realtime.SocketClient;
import sockets.EmitAck;
import store.PreferenceStore;
import utils.DimensionUtils;
import viewmodel.AdsViewModel;
import viewmodel.QuizViewModel;

import org.greenrobot.eventbus.ThreadMode;

public class EmojiPickerDialog extends com.google.android.material.bottomsheet.c_2 {
	public static final int DIALOG_STYLE = 0;

	public QuizUpActivity activity;
	public ImageView emojiToggle;
	public GridLayout emojiGrid;

	public QuizViewModel viewModel;

	/**
	 * The "o" tag keeps a second picker from opening while one is already shown.
	 */
	public static void show(QuizUpActivity activity) {
		androidx.fragment.app.G_2 fm = activity.A();
		if (fm.B("o") == null) {
			androidx.fragment.app.j_2 dialog = new EmojiPickerDialog();
			if (Log.isLoggable("FragmentManager", 2)) {
				Log.d("FragmentManager", "Setting style and theme for DialogFragment " + dialog + " to 0, 2131952314");
			}
			dialog.o0 = 0;
			dialog.p0 = 2131952314;
			dialog.g0(fm, "o");
		}
	}

	@Override
	public final void H(Context context) {
		super.H(context);
		androidx.fragment.app.r_2 hostActivity = W();
		if (hostActivity instanceof QuizUpActivity) {
			this.activity = (QuizUpActivity) hostActivity;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public final View J(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(2131492935, container, false);
		viewModel = new androidx.lifecycle.I_2(activity).a(QuizViewModel.class);
		AdsViewModel adsViewModel = new androidx.lifecycle.I_2(activity).a(AdsViewModel.class);

		// Observes emojiCards on the activity-scoped AdsViewModel, so it sees the same cards as
		// the loading screen.
		adsViewModel.emojiCards.e(y(), new QuizUiObserver(2, this));

		emojiGrid = (GridLayout) view.findViewById(R.id.emoji_grid);
		View transparentLayout = (View) view.findViewById(R.id.background);
		transparentLayout.setBackground(DimensionUtils.getGradientDrawable(activity, 2131165355, ContextColors.getColor(activity, 2131035138)));
		emojiToggle = (ImageView) view.findViewById(R.id.emoji_toggle);

		PreferenceStore preferences = AppSettings.preferences;
		boolean quizEmojisEnabled = AppSettings.AppPreferencesHolder.getInstance().isQuizEmojisEnabled();
		// The toggle and grid start in the saved emojis-enabled state; later changes arrive
		// through messageEventSubscriber.
		updateButtons(quizEmojisEnabled);

		transparentLayout.setOnClickListener(new ClickDispatcher(6, this));
		view.setOnClickListener(new ActionClickListener(4, this));

		// Registration here is matched by k(...) in L(); keep the two paired so the subscriber is
		// not left registered after the view goes.
		l9.b_2.b().i(messageEventSubscriber);
		return view;
	}

	@Override
	public final void L() {
		super.L();
		l9.b_2.b().k(messageEventSubscriber);
	}

	/**
	 * Only ShapeableImageView children are switched. Disabled ones drop to half opacity and other
	 * grid children are left as they are.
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

	public final Object messageEventSubscriber = new Object() {
		// Runs on the main thread, because it touches views through updateButtons.
		@l9.h_2(threadMode = ThreadMode.MAIN)
		public void onMessageEvent(AppSettings.EmojiToggleEvent event) {
			boolean enabled = event.enabled;
			updateButtons(enabled);
		}
	};

	/**
	 * Each emoji view must carry its Card under R.id.emoji_id. Nothing is sent unless both the
	 * socket and its client exist, and the payload is {"a": cardId}.
	 */
	public final View.OnClickListener emojiClickListener = view -> {
		h0();
		Card card = (Card) view.getTag(R.id.emoji_id);
		Socket socket = viewModel.socket;
		if (socket != null) {
			JsonObject object = new JsonObject();
			object.addProperty("a", Integer.valueOf(card.getId()));
			SocketClient client = socket.client;
			if (client != null) {
				client.emit("send_emoji", object.toString(), new EmitAck(socket));
			}
		}
	};
}
