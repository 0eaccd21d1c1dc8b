/*
 * Ranking periods read by Gson as overall, monthly and weekly, with ids 1, 2 and 4. Each period
 * also gives a localized title and hint string.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public enum RankingPeriod {
	@SerializedName("overall")
	OVERALL(1),

	@SerializedName("monthly")
	MONTHLY(2),

	@SerializedName("weekly")
	WEEKLY(4);

	int Id;
	RankingPeriod(int id) {
		Id = id;
	}

	public int getId() {
		return Id;
	}

	public String getTitle(Context context) {
		switch (this) {
			case OVERALL:
				return context.getString(2131886487);
			case MONTHLY:
				return context.getString(2131886355);
			case WEEKLY:
				return context.getString(2131886553);
		}
		// Never reached for the three constants. Java still needs a return after a switch without
		// a default.
		return "";
	}

	public CharSequence getHint(Context context) {
		switch (this) {

			case OVERALL:
				// OVERALL has no hint, so it gets the empty string.
				return "";
			case MONTHLY:
				return context.getText(2131886242);
			case WEEKLY:
				return context.getText(2131886243);
		}
		return "";
	}
}
