package ir.caldenix.quiz.quizup.ui;

import java.util.List;

import app.async.Result;
import app.ui.common.PagedListFragment;
import ir.caldenix.quiz.quizup.data.ApiClient;
import quiz.model.Match;

/**
 * A paged list of the player's matches (GET matches?page&limit), one QuizItem per match; the rows
 * are those of the match history.
 */
public abstract class QuizItemBinder extends PagedListFragment<Match, QuizItemBinder.QuizItem> {

    @Override
    public QuizItem createItem(Object item) {
        QuizItem quizItem = new QuizItem();
        quizItem.data = (Match) item;
        quizItem.match = quizItem.data;
        return quizItem;
    }

    @Override
    public Result<List<Match>> fetchPage(int pageNo, int pageSize) {
        return ApiClient.getInstance().getQuizzesPage(pageNo, pageSize);
    }

    /** A row of the list: the match it shows, drawn as a match-history row. */
    public static class QuizItem extends MatchHistoryFragment.MatchHistoryItem {
        public Match data;
    }
}
