/*
 * Routes LiveData updates to one of several quiz screens, picked by the integer kind given at
 * construction. For each kind, the target is cast to that screen's type and the data to that
 * screen's payload. Kind 0 reacts to a match reaching GO_READY, 1 tracks emoji loading, 2 fills
 * the emoji picker grid, and 3 builds and refreshes a question screen. Kind 4 and any unlisted
 * kind show reaction balloons with optional sound, and kind 5 moves the activity between screens
 * as the socket connects or closes. All lasting state (timers, balloon maps, media players, load
 * flags, container tags) lives on the target screens, which this observer reads and changes
 * directly.
 */
package ir.caldenix.quiz.quizup.ui

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.Observer
import com.skydoves.balloon.BalloonAnimation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import android.os.VibrationEffect
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.skydoves.balloon.Balloon
import util.DimensionUtils
import ir.caldenix.quiz.R
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.CacheDirs
import ir.caldenix.quiz.app.ExceptionCategory
import ir.caldenix.quiz.app.ProjApp
import ir.caldenix.quiz.app.NtpClock
import ir.caldenix.quiz.quizup.ui.view.QuizButton
import quiz.model.Card
import quiz.model.Match
import quiz.model.Question
import quiz.model.ReactionEvent
import app.error.NetworkChecker
import app.report.FileLogger
import resource.Resource
import resource.ResourceStatus
import app.util.ToastUtils
import java.io.File
import java.io.IOException
import java.util.Timer

// One observer type shared by several quiz screens; [kind] selects which screen [target] is and how it is updated.
class QuizUiObserver(val kind: Int, val target: Any) : Observer<Any?> {

    /**
     * LiveData calls this on every new value. Each branch returns early when its data is null or
     * not in a state it handles. A payload or target of the wrong type makes the unchecked casts
     * throw ClassCastException.
     */
    override fun onChanged(data: Any?) {
        when (kind) {
            0 -> {
                // A null match, or any phase other than GO_READY, leaves the screen untouched.
                val match = data as Match?
                val frag = target as MatchFragment
                if (match != null && match.state == Match.MatchPhase.GO_READY) {
                    // The phone only vibrates once the fragment's started flag is set; a GO_READY
                    // that arrives earlier still updates the views, just silently.
                    if (frag.started) {
                        val vibrator = frag.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // API 26 and later take a VibrationEffect, while older releases use the
                        // millisecond overload; both buzz for 250 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            vibrator.vibrate(250)
                        }
                    }
                    val handler = frag.handler
                    // The pending timeout is cancelled so it cannot fire once the match is ready.
                    // bind then refreshes the views from this match before the spinner is hidden.
                    handler.removeCallbacks(frag.timeoutRunnable)
                    frag.binding.bind(match)
                    frag.binding.spinner.visibility = View.GONE
                    frag.binding.statusText.setText(R.string.go)
                    // After 800 ms, a ProgressRunnable with argument 1 runs on the same handler,
                    // so the GO text stays on screen at least that long.
                    handler.postDelayed(ProgressRunnable(frag, 1), 800)
                    FileLogger.purgeOthers(match.userId)
                }
                return
            }
            1 -> {
                // Bit 2 of loadState records whether the emoji data has arrived; the and/or masks
                // leave every other bit as it is.
                val resource = data as Resource<*>?
                val frag = target as EmojiLoadingFragment
                if (resource != null) {
                    when (resource.status) {
                        ResourceStatus.LOADING -> {
                            // Clearing bit 2 marks the data as not ready (e.g. loadState 3 becomes
                            // 1), then startProgressIfEmpty is called.
                            frag.loadState = frag.loadState and 2.inv()
                            frag.startProgressIfEmpty()
                            return
                        }
                        ResourceStatus.SUCCESS -> {
                            // Setting bit 2 marks the data as ready (e.g. 1 becomes 3) before
                            // loadEmojis runs.
                            frag.loadState = frag.loadState or 2
                            frag.loadEmojis()
                            return
                        }
                        ResourceStatus.FAILURE -> {
                            // Connection failures get a dialog whose message depends on current
                            // connectivity: the unknown-error text when the device is online, the
                            // no-network text otherwise. A ProgressSupplier built with 0 is passed
                            // as the try-again action.
                            if (ExceptionCategory.from(resource.error) == ExceptionCategory.CONNECTION_ERROR) {
                                frag.activity.showErrorDialog(
                                    if (NetworkChecker.isConnected()) frag.getString(R.string.err_unknown) else frag.getString(R.string.err_no_network),
                                    frag.getString(R.string.try_again),
                                    ProgressSupplier(0, frag)
                                )
                                return
                            }
                            // Every other error category is shown as a toast and logged with the
                            // same message, and no retry is offered.
                            ToastUtils.showToast(
                                frag.activity,
                                ExceptionCategory.getMessage(resource.error)
                            )
                            ToastUtils.logError(
                                "ERROR LOADING DATA",
                                "api call failed: " + ExceptionCategory.getMessage(
                                    resource.error
                                )
                            )
                            return
                        }
                        else -> return
                    }
                } else {
                    // A null resource is ignored.
                    return
                }
            }
            2 -> {
                val resource2 = data as Resource<*>?
                val picker = target as EmojiPickerDialog
                // Only a SUCCESS resource rebuilds the grid; loading and failure states keep
                // whatever the picker already shows.
                if (resource2 != null && resource2.status == ResourceStatus.SUCCESS) {
                    // The data is cast unchecked to Array<Card>. Cards should arrive grouped by
                    // type, because a group break is inserted every time the type changes from the
                    // previous card.
                    val cardsList = resource2.data as Array<Card>
                    // The grid is cleared first, so repeated successes rebuild it instead of
                    // appending duplicate cells.
                    picker.emojiGrid.removeAllViews()
                    // Thumbnails are read from the quiz/emoji folder inside the external cache
                    // dir; the reaction branches load their images from the same folder.
                    val cacheDir = File(
                        CacheDirs.getExternalCacheDir(ProjApp.appContext), "quiz" + File.separator + "emoji"
                    )
                    val radius = DimensionUtils.dpToPx(picker.activity, 8.0f)
                    // previousType starts at 0, so a first card with a non-zero type still enters
                    // the group-break step. That step adds no spacers while currentIndex is 0 and
                    // skips the group spacing.
                    var previousType = 0
                    // currentIndex counts every cell added, spacers included, so currentIndex %
                    // columnCount is the column the next cell lands in.
                    var currentIndex = 0
                    // extraTopPadding is the top margin for cells in the first row of a new group;
                    // it drops back to 0 once that row is full.
                    var extraTopPadding = 0
                    for (card in cardsList) {
                        if (card.type != previousType) {
                            // Fill the rest of the row so that a new group starts on its own row
                            while (currentIndex % picker.emojiGrid.getColumnCount() > 0) {
                                // Example: with 4 columns and currentIndex 6, two spacers are
                                // added and currentIndex becomes 8, which puts the next card at
                                // column 0.
                                val spacer = Space(picker.activity)
                                val p: ViewGroup.MarginLayoutParams = GridLayout.LayoutParams(
                                    GridLayout.spec(GridLayout.UNDEFINED),
                                    GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, 1.0f)
                                )
                                // Width 0, combined with FILL and weight 1.0 on the column spec,
                                // lets GridLayout split the row evenly among its cells, spacers
                                // included.
                                p.width = 0
                                picker.emojiGrid.addView(spacer, p)
                                currentIndex++
                            }
                            // The first group gets no extra spacing; each later group gets the
                            // emoji_group_spacing dimension, resolved to pixels.
                            if (previousType != 0) {
                                extraTopPadding = picker.activity.getResources()
                                    .getDimensionPixelSize(R.dimen.emoji_group_spacing)
                            }
                        }

                        val emojiImage = ShapeableImageView(picker.activity)
                        val shapeBuilder = emojiImage.getShapeAppearanceModel().toBuilder()
                        shapeBuilder.setAllCornerSizes(radius.toFloat())
                        emojiImage.setShapeAppearanceModel(shapeBuilder.build())
                        // The theme's selectableItemBackground is resolved to give each cell press
                        // feedback. Any exception is swallowed, and the cell then simply has no
                        // background.
                        try {
                            val typedValue = TypedValue()
                            picker.activity.getTheme().resolveAttribute(
                                android.R.attr.selectableItemBackground, typedValue, true
                            )
                            emojiImage.setBackgroundResource(typedValue.resourceId)
                        } catch (e: Exception) {
                        }

                        // This is float division, so a thumbnail height of 0 gives Infinity
                        // instead of throwing.
                        // The view keeps the thumbnail's aspect ratio across the cell width.
                        emojiImage.adjustViewBounds = true
                        // Glide loads the cached thumbnail file asynchronously, so the cell joins
                        // the grid before its image appears.
                        Glide.with(emojiImage)
                            .load(File(cacheDir, card.thumbnail.fileName))
                            .into(emojiImage)

                        val params: ViewGroup.MarginLayoutParams = GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED),
                            GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, 1.0f)
                        )
                        // Every cell in the first row of a later group carries the group spacing
                        // as its top margin, so the whole row moves down together.
                        params.topMargin = extraTopPadding
                        params.width = 0
                        picker.emojiGrid.addView(emojiImage, params)
                        // The Card is stored on the view under tag_card, and the shared
                        // emojiClickListener is attached to every cell.
                        emojiImage.setTag(R.id.tag_card, card)
                        emojiImage.setOnClickListener(picker.emojiClickListener)

                        previousType = card.type
                        // The pre-increment counts this cell before the check. When the cell
                        // completes a row (e.g. currentIndex 3 becomes 4 with 4 columns), later
                        // rows of the group get no top margin.
                        if (++currentIndex % picker.emojiGrid.getColumnCount() == 0) {
                            extraTopPadding = 0
                        }
                    }
                    // Once the grid is built, the picker's buttons are refreshed from the emoji
                    // preference.
                    picker.updateButtons(AppPreferences.instance.isQuizEmojisEnabled())
                    return
                }
                return
            }
            3 -> {
                val currentQuestion = data as Question?
                val frag = target as QuizFragment
                val matchVal = frag.viewModel.match.value
                // A match and a question are both required; if either is null, the update ends
                // here.
                if (matchVal == null || currentQuestion == null) {
                    return
                }
                // The container's tag holds the question its views were built for. Updates for a
                // different question id are ignored, so views for another question are only built
                // after the tag has been set back to null.
                if (frag.container.tag != null && (frag.container.tag as Question).id != currentQuestion.id) {
                    return
                }

                // The first update for a question builds the layout once. Later updates for the
                // same id skip straight to the title, answer highlighting and progress below.
                if (frag.container.tag == null) {
                    frag.container.tag = currentQuestion
                    frag.container.removeAllViews()
                    // TEXT questions inflate the text layout and every other kind inflates the
                    // image layout, attached directly into the container.
                    LayoutInflater.from(frag.activity).inflate(
                        if (currentQuestion.kind == Question.QuestionKind.TEXT) R.layout.fragment_text_quiz else R.layout.fragment_image_quiz,
                        frag.container
                    )
                    // These view references are stored on the fragment and reused by the steps
                    // below and by later updates for this question.
                    frag.progressBar = frag.container.findViewById(R.id.progress_bar)
                    frag.titleView = frag.container.findViewById(R.id.title)
                    frag.subtitleView = frag.container.findViewById(R.id.subtitle)
                    frag.optionsGrid = frag.container.findViewById(R.id.grid)
                    // The progress bar's maximum is timeToAnswer, the same unit as the remaining
                    // time and answer times used below.
                    frag.progressBar.setMax(currentQuestion.timeToAnswer)
                    // Any timer left over from a previous question is cancelled, so two countdowns
                    // never drive the same progress bar.
                    val oldTimer = frag.timer
                    if (oldTimer != null) {
                        oldTimer.cancel()
                    }

                    // remaining is the time until answerEndTime on the NTP clock, capped at
                    // timeToAnswer. For example, with timeToAnswer 10000, an end 7000 ms away
                    // gives 7000, while one 12000 ms away gives 10000. The value goes negative
                    // once the end time has passed.
                    val updatedMatch = frag.viewModel.match.value
                    if (updatedMatch != null) {
                        val remaining = Math.min(
                            updatedMatch.answerEndTime.getTime() - NtpClock.currentMillis(),
                            updatedMatch.currentQuestion.timeToAnswer.toLong()
                        )
                        val newTimer = Timer()
                        frag.timer = newTimer
                        // The CountdownTask starts at once and repeats every 20 ms on the Timer's
                        // own background thread.
                        newTimer.scheduleAtFixedRate(CountdownTask(frag, remaining), 0L, 20L)
                    }

                    if (currentQuestion.text != null) {
                        frag.subtitleView.setText(currentQuestion.text)
                    }
                    if (currentQuestion.kind == Question.QuestionKind.IMAGE) {
                        val imageView: ImageView = frag.container.findViewById<ImageView>(R.id.image)!!
                        // Question images are loaded by their fileName as given, not from the
                        // emoji cache folder, and only image questions make the view visible.
                        Glide.with(frag.activity).load(currentQuestion.image.fileName).into(imageView)
                        imageView.visibility = View.VISIBLE
                    }

                    // The option buttons are set up from a global layout listener, which runs only
                    // after the grid has been laid out.
                    frag.optionsGrid.getViewTreeObserver()
                        .addOnGlobalLayoutListener(OptionsLayoutListener(frag, currentQuestion))
                }

                // Shows a 1-based position with thin spaces around the slash; e.g. index 2 of 10
                // reads 3 / 10.
                frag.titleView.setText(
                    (matchVal.currentQuestionIndex + 1)
                        .toString() + "\u2009/\u2009" + matchVal.questionCount
                )
                val answer = matchVal.currentAnswer
                // The code treats -1 here as meaning nobody has answered yet; any other value is
                // compared against this user's and the opponent's index.
                val answeredIndex = answer.findFastestIndex()
                when {
                    // This user answered first: every option is locked, and the chosen button gets
                    // a corner icon and a colour for correct or incorrect.
                    answeredIndex == matchVal.computeMyIndex() -> {
                        frag.clickListener.disable()
                        val childCount = frag.optionsGrid.getChildCount()
                        for (i in 0 until childCount) {
                            val button = frag.optionsGrid.getChildAt(i) as QuizButton
                            button.setEnabled(false)
                            button.setFocusable(false)
                            // The chosen button is found by comparing its text with the choice
                            // recorded for this user's index.
                            if (button.getText().toString() == answer.getChoice(answeredIndex)) {
                                // -1 is 0xFFFFFFFF, opaque white.
                                button.setTextColor(-1)
                                button.addView(frag.createCornerIcon(true))
                                if (answer.isCorrect(answeredIndex)) {
                                    button.setCardBackgroundColor(
                                        ContextCompat.getColor(
                                            frag.activity,
                                            R.color.correctAnswerColor
                                        )
                                    )
                                    frag.activity.playVoice(VoiceClip.USER_ANSWER_CORRECT)
                                    // A correct answer needs only this one button coloured, so the
                                    // search ends here.
                                    break
                                }
                                button.setCardBackgroundColor(
                                    ContextCompat.getColor(
                                        frag.activity,
                                        R.color.incorrectAnswerColor
                                    )
                                )
                                frag.activity.playVoice(VoiceClip.USER_ANSWER_INCORRECT)
                                // On a wrong answer, the button whose text equals answer.selected
                                // is also painted in the correct colour with white text.
                                for (j in 0 until childCount) {
                                    val selected = frag.optionsGrid.getChildAt(j) as QuizButton
                                    if (selected.getText().toString() == answer.selected) {
                                        selected.setCardBackgroundColor(
                                            ContextCompat.getColor(
                                                frag.activity,
                                                R.color.correctAnswerColor
                                            )
                                        )
                                        selected.setTextColor(-1)
                                        break
                                    }
                                }
                                break
                            }
                        }
                    }
                    // When the opponent answered first, only a sound plays, chosen by whether the
                    // opponent's answer is correct. The buttons stay as they are until
                    // answer.answered is set.
                    answeredIndex != -1 -> {
                        frag.activity.playVoice(
                            if (answer.isCorrect(matchVal.computeOpponentIndex())) VoiceClip.COMPETITOR_ANSWER_CORRECT else VoiceClip.COMPETITOR_ANSWER_INCORRECT
                        )
                    }
                }

                // The secondary progress marks when the first answer arrived. If both times are
                // positive the smaller wins; otherwise whichever is positive is used. Example:
                // timeToAnswer 10000 with times 3200 and 4100 gives 3200, so the secondary
                // progress is 6800.
                if (answeredIndex >= 0) {
                    var myTime = answer.getTime(matchVal.computeMyIndex())
                    val opponentTime = answer.getTime(matchVal.computeOpponentIndex())
                    if (myTime > 0 && opponentTime > 0) {
                        myTime = Math.min(myTime, opponentTime)
                    } else if (myTime <= 0) {
                        myTime = opponentTime
                    }
                    if (myTime > 0) {
                        frag.progressBar.setSecondaryProgress((currentQuestion.timeToAnswer - myTime).toInt())
                    }
                }
                // Once the answer is final, every option is disabled and the click listener is
                // turned off, whoever answered.
                if (answer.answered) {
                    for (i in 0 until frag.optionsGrid.getChildCount()) {
                        frag.optionsGrid.getChildAt(i).setEnabled(false)
                    }
                    frag.clickListener.disable()
                    return
                }
                return
            }
            4 -> {
                // Each ReactionEvent is shown at most once: consumed events are skipped, and the
                // flag is set only after a balloon has been shown.
                val event = data as ReactionEvent?
                val frag = target as QuizFragment2
                if (event == null || event.consumed) {
                    return
                }
                // Nothing is shown while emojis are turned off in preferences, or while there is
                // no match or no loaded emoji cards.
                if (!AppPreferences.instance.isQuizEmojisEnabled()) {
                    return
                }
                val currentMatch = frag.viewModel.match.value
                val emojiRes = frag.adsViewModel.emojiCards.value
                if (currentMatch == null || emojiRes == null || emojiRes.data == null) {
                    return
                }
                // frag.cache maps a user index to the balloon currently shown for that user.
                val balloons = frag.cache
                // Only one balloon is kept per user index. Any existing one is dismissed before it
                // is replaced.
                val existing = balloons[event.userIndex] as Balloon?
                if (existing != null) {
                    existing.dismiss()
                }

                val emotes = emojiRes.data as Array<Card>
                // The card is looked up by id in the loaded list. An unknown id or a non-media
                // card stops here with the event left unconsumed, after any old balloon has
                // already been dismissed.
                val selectedCard = emotes.firstOrNull { it.id == event.cardId }
                if (selectedCard == null || !selectedCard.isMediaType()) {
                    return
                }

                // The layout is chosen by card type: 1 takes the first resource, and every other
                // type takes the second. No arrow, no padding, dismissed after 2.5 s; a dismissed
                // balloon is dropped from the map.
                val balloon = Balloon.Builder(frag.activity)
                    .setLayout(if (selectedCard.type == 1) 2131492901 else 2131492902)
                    .setIsVisibleArrow(false)
                    .setPadding(0)
                    .setBackgroundColor(0)
                    .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                    .setDismissWhenTouchOutside(false)
                    .setAutoDismissDuration(2500L)
                    .setLifecycleOwner(frag.viewLifecycleOwner)
                    .setOnBalloonDismissListener { balloons.remove(event.userIndex) }
                    .build()
                // Both balloon layouts need an R.id.image_view, which receives the card's image.
                val balloonImage: ImageView = balloon.getContentView().findViewById<ImageView>(R.id.image_view)!!
                val cacheDir = File(
                    CacheDirs.getExternalCacheDir(ProjApp.appContext), "quiz" + File.separator + "emoji"
                )
                // Type 1 cards are decoded as animated GIFs; every other type loads as a still
                // image with animation turned off.
                if (selectedCard.type == 1) {
                    Glide.with(frag.activity)
                        .asGif()
                        .load(File(cacheDir, selectedCard.image.fileName))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(balloonImage)
                } else {
                    Glide.with(frag.activity)
                        .load(File(cacheDir, selectedCard.image.fileName))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(balloonImage)
                }
                // The balloon is stored before it is shown, so the dismiss listener always finds
                // an entry to remove.
                balloons[event.userIndex] = balloon

                // This user's balloon drops from the primary avatar, shifted right by 65% of the
                // avatar's width; the opponent's drops from the secondary avatar, shifted left by
                // the same amount. A 100 px avatar gives offsets of 65 and -65.
                if (currentMatch.computeMyIndex() == event.userIndex) {
                    val anchor = frag.binding.primaryAvatar
                    balloon.showAsDropDown(anchor, (anchor.getWidth() * 0.65f).toInt(), 0)
                    if (AppPreferences.instance.isQuizEventSoundEnabled()) {
                        // frag.correctSound serves this user's reactions and frag.wrongSound the
                        // opponent's. A reused MediaPlayer must be reset back to idle before
                        // setDataSource is called.
                        var mediaPlayer = frag.correctSound
                        // The player is created on first use at half volume and kept on the
                        // fragment for later reactions.
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            frag.correctSound = mediaPlayer
                            mediaPlayer.setVolume(0.5f, 0.5f)
                        } else {
                            mediaPlayer.reset()
                        }
                        // Cards without a voice file show the balloon silently. An IOException
                        // from setDataSource or prepare is swallowed, so the balloon still appears
                        // without sound.
                        if (selectedCard.voice != null) {
                            try {
                                frag.correctSound.setDataSource(
                                    frag.activity,
                                    Uri.fromFile(File(cacheDir, selectedCard.voice.fileName))
                                )
                                frag.correctSound.prepare()
                                frag.correctSound.start()
                            } catch (e: IOException) {
                            }
                        }
                    }
                } else {
                    val anchor = frag.binding.secondaryAvatar
                    balloon.showAsDropDown(anchor, -(anchor.getWidth() * 0.65f).toInt(), 0)
                    if (AppPreferences.instance.isQuizEventSoundEnabled()) {
                        var mediaPlayer = frag.wrongSound
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            frag.wrongSound = mediaPlayer
                            mediaPlayer.setVolume(0.5f, 0.5f)
                        } else {
                            mediaPlayer.reset()
                        }
                        if (selectedCard.voice != null) {
                            try {
                                frag.wrongSound.setDataSource(
                                    frag.activity,
                                    Uri.fromFile(File(cacheDir, selectedCard.voice.fileName))
                                )
                                frag.wrongSound.prepare()
                                frag.wrongSound.start()
                            } catch (e: IOException) {
                            }
                        }
                    }
                }
                // The event is marked as handled, so a value LiveData delivers again, for example
                // after the observer is re-attached, does not show the balloon twice.
                event.consumed = true
                return
            }
            5 -> {
                // Socket state changes move the activity between screens depending on which
                // fragment is currently showing.
                val state = data as Socket.SocketState
                val activity = target as QuizUpActivity
                val currentFragment = activity.currentFragment()
                when (state) {
                    // If the socket connects while the emoji loading screen is showing and there
                    // is no match yet, the activity goes to the home screen.
                    Socket.SocketState.CONNECTED -> if (currentFragment is EmojiLoadingFragment && activity.quizViewModel.match
                            .value == null
                    ) {
                        activity.showHomeScreen()
                    }
                    // If the socket closes during loading, the match screen or the quiz, the
                    // activity goes to the result screen with false; on any other fragment nothing
                    // happens.
                    Socket.SocketState.CLOSED -> if (currentFragment is EmojiLoadingFragment || currentFragment is MatchFragment || currentFragment is QuizFragment2) {
                        activity.showResultScreen(false)
                    }
                    else -> {
                    }
                }
                return
            }
            else -> {
                // Kind values outside 0 to 5 show reactions on the home fragment. The steps match
                // kind 4, but the fragment's extras map and its own pair of players are used.
                val event = data as ReactionEvent?
                val frag = target as QuizUpHomeFragment
                if (event == null || event.consumed) {
                    return
                }
                if (!AppPreferences.instance.isQuizEmojisEnabled()) {
                    return
                }
                val currentMatch = frag.quizViewModel.match.value
                val emojiRes = frag.adsViewModel.emojiCards.value
                if (currentMatch == null || emojiRes == null || emojiRes.data == null) {
                    return
                }
                val extras = frag.extras
                val existing = extras[event.userIndex] as Balloon?
                if (existing != null) {
                    existing.dismiss()
                }

                val emotes = emojiRes.data as Array<Card>
                val selectedCard = emotes.firstOrNull { it.id == event.cardId }
                if (selectedCard == null || !selectedCard.isMediaType()) {
                    return
                }

                // Unlike kind 4, this builder also sets the margin to 0.
                val balloon = Balloon.Builder(frag.activity)
                    .setLayout(if (selectedCard.type == 1) 2131492901 else 2131492902)
                    .setIsVisibleArrow(false)
                    .setPadding(0)
                    .setMargin(0)
                    .setBackgroundColor(0)
                    .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                    .setDismissWhenTouchOutside(false)
                    .setAutoDismissDuration(2500L)
                    .setLifecycleOwner(frag.viewLifecycleOwner)
                    .setOnBalloonDismissListener { extras.remove(event.userIndex) }
                    .build()
                val balloonImage: ImageView = balloon.getContentView().findViewById<ImageView>(R.id.image_view)!!
                val cacheDir = File(
                    CacheDirs.getExternalCacheDir(ProjApp.appContext), "quiz" + File.separator + "emoji"
                )
                if (selectedCard.type == 1) {
                    Glide.with(frag.activity)
                        .asGif()
                        .load(File(cacheDir, selectedCard.image.fileName))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(balloonImage)
                } else {
                    Glide.with(frag.activity)
                        .load(File(cacheDir, selectedCard.image.fileName))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(balloonImage)
                }
                extras[event.userIndex] = balloon
                // Offsets here are 30% of the avatar width on both axes: this user's balloon moves
                // right and up, the opponent's moves left and up. A 120 px avatar gives offsets of
                // 36 and -36.
                if (currentMatch.computeMyIndex() == event.userIndex) {
                    val offset = (frag.binding.avatar.width * 0.3f).toInt()
                    balloon.showAsDropDown(frag.binding.avatar, offset, -offset)
                    if (AppPreferences.instance.isQuizEventSoundEnabled()) {
                        var mediaPlayer = frag.correctPlayer
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            frag.correctPlayer = mediaPlayer
                            mediaPlayer.setVolume(0.5f, 0.5f)
                        } else {
                            mediaPlayer.reset()
                        }
                        if (selectedCard.voice != null) {
                            try {
                                // Calls go through the local mediaPlayer, which is the same object
                                // stored on the fragment.
                                mediaPlayer.setDataSource(
                                    frag.activity,
                                    Uri.fromFile(File(cacheDir, selectedCard.voice.fileName))
                                )
                                mediaPlayer.prepare()
                                mediaPlayer.start()
                            } catch (e: IOException) {
                            }
                        }
                    }
                } else {
                    val offset = (frag.binding.friendAvatar.width * 0.3f).toInt()
                    val negOffset = -offset
                    balloon.showAsDropDown(frag.binding.friendAvatar, negOffset, negOffset)
                    if (AppPreferences.instance.isQuizEventSoundEnabled()) {
                        var mediaPlayer = frag.wrongPlayer
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            frag.wrongPlayer = mediaPlayer
                            mediaPlayer.setVolume(0.5f, 0.5f)
                        } else {
                            mediaPlayer.reset()
                        }
                        if (selectedCard.voice != null) {
                            try {
                                mediaPlayer.setDataSource(
                                    frag.activity,
                                    Uri.fromFile(File(cacheDir, selectedCard.voice.fileName))
                                )
                                mediaPlayer.prepare()
                                mediaPlayer.start()
                            } catch (e: IOException) {
                            }
                        }
                    }
                }
                // The consumed flag is set only on the paths that actually showed a balloon.
                event.consumed = true
                return
            }
        }
    }
}
